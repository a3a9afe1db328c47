/*
 * Caches child-view lookups for one view: a SparseArray kept in the view's tag maps each id to its
 * child, so findViewById runs once per id unless that lookup returned null.
 */
package cn.ixmelia.phone.app.adapter;

import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder {
	@SuppressWarnings("unchecked")
	public static <V extends View> V get(View view, int id) {
		SparseArray<View> viewArray = (SparseArray<View>) view.getTag();
		if (viewArray == null) {
			viewArray = new SparseArray<>();
			view.setTag(viewArray);
		}
		View childView = viewArray.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewArray.put(id, childView);
		}
		return (V) childView;
	}
}
