/*
 * Pages a fixed list of image views in a ViewPager, reporting 32767 pages when there are at least
 * two so scrolling appears endless, and mapping each page back to a view by position modulo the
 * list size.
 */
package cn.ixmelia.phone.app.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/** 轮播图适配器 */
public class PageScrollAdapter extends PagerAdapter {
	private final List<View> views;

	public PageScrollAdapter(List<View> views, Context context) {
		this.views = views;
	}
	@Override
	public int getCount() {
		return views != null && views.size() > 1 ? 32767 : views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Example: with 3 views, position 7 gives index 1; the index is also stored as the view's
		// tag.
		int index = Math.abs(position % views.size());
		ImageView imageView = (ImageView) views.get(index);
		imageView.setTag(index);
		View view = views.get(index);
		// The same view can serve several page positions, and a view can have only one parent, so
		// it is detached before being added.
		ViewParent parent = view.getParent();
		if (parent != null) {
			ViewGroup viewGroup = (ViewGroup) parent;
			viewGroup.removeView(view);
		}
		((ViewPager) container).addView(view);
		return view;
	}



	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

    @Override
    public void startUpdate(View arg0) {

    }

}
