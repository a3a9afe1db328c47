/*
 * Lets a GridView inside a ScrollView show every row, not just one. onMeasure swaps the height
 * spec for a very large AT_MOST bound, so the grid reports its full content height.
 */
package cn.ixmelia.phone.train.ticket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义类:解决GridView嵌套在ScrollView里面只显示一行,无法全部显示的问题
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size inside the spec's 30 size bits, because the top two
        // bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
