/*
 * Gives every item the same space on all four sides. Neighbouring items therefore sit two spaces
 * apart, while the outer edges get one.
 */
package cn.ixmelia.phone.trip.view;

import android.graphics.Rect;
import android.view.View;

import android.support.v7.widget.RecyclerView;

/** Equal space (px) around each card of a RecyclerView. */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private final int space;

	public SpacesItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = space;
		outRect.right = space;
		outRect.bottom = space;
		outRect.top = space;
	}
}
