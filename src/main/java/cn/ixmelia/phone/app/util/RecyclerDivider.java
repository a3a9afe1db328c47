/*
 * Draws a solid divider of a fixed pixel size after every child of a RecyclerView. getItemOffsets
 * reserves the gap below each item (orientation 0) or to its right, and onDraw fills that gap with
 * the paint colour before the items themselves are drawn.
 */
package cn.ixmelia.phone.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given height (px) and colour between the rows of a vertical list (orientation 0
 * = vertical, else horizontal).
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {
	private final int orientation;
	private final int height;
	private final Paint paint = new Paint();

	public RecyclerDivider(Context context, int orientation, int height, int color) {
		this.orientation = orientation;
		this.height = height;
		paint.setColor(color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every item gets the gap, the last one included, so a divider also follows the final row.
		if (orientation == 0) {
			outRect.set(0, 0, 0, height);
		} else {
			outRect.set(0, 0, height, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (orientation == 0) {
				// Fills exactly the band reserved in getItemOffsets, from the child's bottom edge
				// down by height.
				c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
			} else {
				c.drawRect(child.getRight(), child.getTop(), child.getRight() + height, child.getBottom(), paint);
			}
		}
	}
}
