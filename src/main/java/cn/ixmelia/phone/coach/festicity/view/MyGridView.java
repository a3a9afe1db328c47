/*
 * Two-column grid that measures itself tall enough to show every row. Only the one-argument
 * constructor applies the fixed layout, spacing and padding; the XML constructors leave those to
 * the layout attributes.
 */
package cn.ixmelia.phone.coach.festicity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * 我的GridView展示
 */
public class MyGridView extends GridView {

	private Context mContext;

	public MyGridView(Context context, android.util.AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Needs an Activity context, because setGirdView casts it to Activity to read the display
	 * width.
	 */
	public MyGridView(Context context) {
		super(context);
		mContext = context;
		setGirdView();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge bound makes GridView measure every row; shifting MAX_VALUE right by
		// 2 keeps the size clear of the two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private void setGirdView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		this.setLayoutParams(params);
		
		this.setNumColumns(2); // 2列
		this.setMinimumHeight(1);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setVerticalSpacing(5); // 垂直间距
		this.setHorizontalSpacing(12); // 水平间距
		
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		int allWidth = display.getWidth();
		int minWidth = allWidth / 2;
		// For a 1081-pixel display, minWidth is 540, moreWidth is 1, and the left padding
		// moreWidth / 2 comes to 0.
		int moreWidth = allWidth - minWidth * 2;
		this.setPadding(moreWidth / 2, 0, 0, 0);
	}
}
