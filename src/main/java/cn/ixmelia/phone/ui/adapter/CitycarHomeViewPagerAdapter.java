/*
 * Supplies a fixed list of home fragments to a view pager: page i is list item i, and a null list
 * gives zero pages.
 */
package cn.ixmelia.phone.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.ixmelia.phone.app.ui.BaseHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class CitycarHomeViewPagerAdapter extends FragmentPagerAdapter {
    private List<BaseHomeFragment> mList = new ArrayList<>();

    public CitycarHomeViewPagerAdapter(FragmentManager fm, List<BaseHomeFragment> list) {
        super(fm);
        // The caller's list replaces the empty default and is kept by reference. Null is allowed,
        // since both methods below check for it.
        this.mList = list;
    }

    @Override
    public Fragment getItem(int id) {
        return mList == null ? null : mList.get(id);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }
}
