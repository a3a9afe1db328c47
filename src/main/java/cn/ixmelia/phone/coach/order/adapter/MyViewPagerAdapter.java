/*
 * Pages a fixed list of prebuilt views. Each page is added to the container when the pager asks
 * for it and removed when the pager drops it. The view itself serves as the page key, so
 * isViewFromObject compares by identity. The page most recently made primary is kept for
 * getPrimaryItem.
 */
package cn.ixmelia.phone.coach.order.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
	private List<View> mLists;
	private View mCurrentView; // 当前主界面

	public MyViewPagerAdapter(Context context, List<View> mList) {
		this.mLists = mList;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Stays null until the pager first calls this, so getPrimaryItem can return null before
		// that.
		mCurrentView = (View) object;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mLists.get(position));
		return mLists.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mLists.get(position));
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
