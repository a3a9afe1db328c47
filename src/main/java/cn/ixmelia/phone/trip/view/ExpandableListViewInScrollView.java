package cn.ixmelia.phone.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** ExpandableListView inside a ScrollView: measured at its full height so it does not scroll itself. */
public class ExpandableListViewInScrollView extends ExpandableListView {

	public ExpandableListViewInScrollView(Context context) {
		super(context);
	}

	public ExpandableListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
