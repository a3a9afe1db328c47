/*
 * Feeds a ListView of cities grouped under initial-letter headings and supplies the title for a
 * pinned header over the list. Rows are addressed by a flat position. initialPositionList holds
 * the ascending first position of each group, and initialList holds the matching keys into map.
 * getSectionForPosition binary-searches those start positions, and getItem and getView subtract
 * the group start to index into that group's list in map. onScroll hands the first visible row to
 * the pinned list view. getPinnedHeaderState and configurePinnedHeader give the header state and
 * title for a position.
 */
package cn.ixmelia.phone.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GroupCityAdapter extends BaseAdapter
        implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

    private LayoutInflater inflater;

    private Context context;
    /**
     * Group key to that group's cities in display order; the keys used are exactly the entries of
     * initialList.
     */
    private Map<String, List<CityVO>> map;
    /**
     * Only its size is read here. It must equal the total of all group lists in map, or getItem
     * can index past the end of a group.
     */
    private List<CityVO> cityList = null;
    private List<String> initialList;
    /**
     * Index-aligned with initialList and must be ascending, because getSectionForPosition
     * binary-searches it.
     */
    private List<Integer> initialPositionList;

    public GroupCityAdapter(Context context, List<CityVO> cityList, Map<String, List<CityVO>> map, List<String> initialList, List<Integer> initialPositionList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.cityList = cityList;
        this.map = map;
        this.initialList = initialList;
        this.initialPositionList = initialPositionList;
    }

    /**
     * Replaces all four references together so they stay consistent; it does not notify the list,
     * so call notifyDataSetChanged afterwards.
     */
    public void setData(List<CityVO> cityList, Map<String, List<CityVO>> map, List<String> initialList, List<Integer> initialPositionList) {
        this.cityList = cityList;
        this.map = map;
        this.initialList = initialList;
        this.initialPositionList = initialPositionList;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CityVO getItem(int position) {
        // With starts [0,3,7], position 5 falls in section 1 and gives offset 5-3=2, the third
        // city of group initialList[1].
        int section =getSectionForPosition(position);
        return map.get(initialList.get(section)).get(position-getPositionForSection(section));
    }

    private class viewHolder{
        TextView group;
        TextView city;
        View alpha_line;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        viewHolder hodler = null;
        final int section = getSectionForPosition(position);
        // Inflates and caches the three child views only for a new row; recycled rows reuse the
        // holder stored in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.group_startcity_item, null);
            try {
                hodler = new viewHolder();
            } catch (Exception e) {
                e.printStackTrace();

            }

            hodler.group = (TextView) view.findViewById(R.id.group_title);
            hodler.city = (TextView) view.findViewById(R.id.column_title);
            hodler.alpha_line = view.findViewById(R.id.alpha_line);
            view.setTag(hodler);
        } else {
            hodler = (viewHolder) view.getTag();
        }

        if (getPositionForSection(section) == position) { // 同一组中的第一行展示
            hodler.group.setVisibility(View.VISIBLE);
            hodler.alpha_line.setVisibility(View.GONE);
        } else {
            hodler.group.setVisibility(View.GONE);
            hodler.alpha_line.setVisibility(View.VISIBLE);
        }
        // Set on every row, even when hidden, so a recycled row shows the right title once it
        // becomes a group's first row.
        hodler.group.setText(initialList.get(section));
        hodler.city.setVisibility(View.VISIBLE);


        // Same section-and-offset lookup as getItem; routeName is the text shown for the row.
        CityVO vo = map.get(initialList.get(section)).get(position-getPositionForSection(section));
        hodler.city.setText(vo.routeName);

        if (getPositionForSection(section) == position) {
            hodler.alpha_line.setVisibility(View.GONE);
        } else {
            hodler.alpha_line.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public Object[] getSections() {
        // Section i in the returned array is initialList entry i, matching the indexes used by the
        // two methods below.
        return initialList.toArray();
    }

    /**
     * 根据分组索引查询该组第一项的Item position
     */
    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections return -1, which getPinnedHeaderState uses to detect that there is
        // no next group.
        if(section >= 0 && section < initialPositionList.size()){
            return initialPositionList.get(section);
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取所在分组的索引
     */
    @Override
    public int getSectionForPosition(int position) {
        if(position >= 0 && position < getCount()){
            // binarySearch returns the index on an exact hit, else -(insertion point)-1; -index-2
            // turns that into insertion point minus one, the group whose start precedes the
            // position. With starts [0,3,7], position 5 gives -3, then 1.
            int index = Arrays.binarySearch(initialPositionList.toArray(), position);
            return index >= 0 ? index : -index - 2;
        }
        return -1;
    }

    /**
     * 获取的listview的item的状态
     * 0 //不可见的缺省状态
     * 1 //可见的状态
     * 2 //可向上推的状态
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 2 on the last row of a group that has a following group. With starts [0,3,7],
        // position 6 sees the next start 7 and returns 2. Rows in the last group return 1, and
        // out-of-range positions return 0.
        if(position >= 0 && position < getCount()){
            int realPosition = position;
            int section = getSectionForPosition(realPosition);
            int nextSectionPosition = getPositionForSection(section + 1);
            if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
                return 2;
            }
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * pinned的header要显示的内容
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        // The position must be in range: a section of -1 would throw when indexing the sections
        // array.
        int section = getSectionForPosition(realPosition);
        String title = (String) getSections()[section];
        ((TextView)header.findViewById(R.id.group_title)).setText(title);
    }

    /**
     * pinned的header的滚动监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Only PinnedHeaderListView gets the first visible row; other list types are ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
