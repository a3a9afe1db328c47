/*
 * Draws a divider after every child of a RecyclerView laid out as a vertical or horizontal list.
 * getItemOffsets reserves dividerHeight pixels after each item, and onDraw paints a strip of that
 * thickness next to each child. The strip uses the theme's listDivider drawable and, with the
 * four-argument constructor, also a filled rectangle in the given color.
 */
package cn.ixmelia.phone.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Names the theme's android:listDivider attribute, which the first constructor resolves into
     * divider.
     */
    private static final int[] ATTRS = {android.R.attr.listDivider};

    private Drawable divider;

    private Paint paint;

    /**
     * Also sets the thickness of the drawn strip, whatever the drawable's own height.
     */
    private int dividerHeight = 2;// 分割线高度，默认为2px

    private int orientation;// 列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL

    public SimpleDividerDecoration(Context context, int orientation) {
        // Any value other than the two LinearLayoutManager constants is rejected, because both the
        // offset and the drawing code assume one of them.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The drawable is read before recycle(); it may be null if the theme defines no list
        // divider, and the draw loops skip it then.
        a.recycle();
    }

    public SimpleDividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The theme drawable from the first constructor is kept, so both it and the colored
        // rectangle are drawn in the same strip.
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Reserves dividerHeight below each item of a vertical list, and right of each item of a
     * horizontal one.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        // Only children currently attached to the RecyclerView are visited, and the last one gets
        // a strip too.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child whose bottom is at 100 with an 8px bottom margin and dividerHeight
            // 2 gets a strip from y=108 to y=110.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical with the axes swapped: the strip starts past the child's right
            // margin and spans the parent's padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

}
