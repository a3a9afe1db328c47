package cn.ixmelia.phone.app.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView inside a ScrollView: measures to the full height of all its rows.
 */
public class XListViewInScrollView extends XListView {

    public XListViewInScrollView(Context context) {
        super(context);
    }

    public XListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
