/*
 * Shows cities grouped by initial letter in a list with a pinned header. Rows are numbered across
 * all groups, and initialPositionList holds each group's first row. getSectionForPosition finds a
 * row's group by binary search over those starts, and the city is then read from the map under
 * that group's letter. getView, the SectionIndexer methods and the header callbacks all use these
 * same lookups. onScroll passes the first visible row to the PinnedHeaderListView.
 */
package cn.ixmelia.phone.ui.adapter;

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

public class GroupCityAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, SectionIndexer,
        PinnedHeaderListView.PinnedHeaderAdapter {

    private List<String> initialList; // 存放首字母表头
    private List<CityVO> cityList = null;
    private Map<String, List<CityVO>> map; // 对应到每个字母下所有的地区
    private LayoutInflater inflater;
    private List<Integer> initialPositionList; // 每个首字母分组开始的位置的list
    private Context context;

    public GroupCityAdapter(Context context, List<CityVO> list,
                            Map<String, List<CityVO>> map, List<String> initialList,
                            List<Integer> initialPositionList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.cityList = list;
        this.map = map;
        this.initialList = initialList;
        this.initialPositionList = initialPositionList;

    }

    /**
     * Only swaps references; the caller must call notifyDataSetChanged afterwards, as
     * SwitchCityActivity does.
     */
    public void setData(List<CityVO> list,
                        Map<String, List<CityVO>> map,
                        List<String> initialList,
                        List<Integer> initialPositionList) {
        this.cityList = list;
        this.map = map;
        this.initialList = initialList;
        this.initialPositionList = initialPositionList;

    }

    public int getCount() {
        // The row count comes from the flat list, which has to equal the total of the group sizes
        // in the map.
        return cityList.size();
    }

    public CityVO getItem(int position) {
        // With starts [0, 3], row 4 falls in section 1 and is city 4 - 3 = 1 of the second
        // letter's list.
        int section = getSectionForPosition(position);
        int pos = position - getPositionForSection(section);
        return map.get(initialList.get(section)).get(pos);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("null")
    public View getView(final int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        viewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_city_item, null);
            try {
                holder = new viewHolder();
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.group = (TextView) convertView
                    .findViewById(R.id.group_title);
            holder.city = (TextView) convertView
                    .findViewById(R.id.column_title);
            holder.alpha_line = convertView
                    .findViewById(R.id.alpha_line);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Only a group's first row shows the letter title; every other row shows the divider line
        // instead.
        int realPos = getPositionForSection(section);
        if (realPos == position) {
            holder.group.setVisibility(View.VISIBLE);
            holder.alpha_line.setVisibility(View.GONE);
        } else {
            holder.group.setVisibility(View.GONE);
            holder.alpha_line.setVisibility(View.VISIBLE);
        }

        String group = "";
        group = initialList.get(section);
        holder.group.setText(group);

        holder.city.setVisibility(View.VISIBLE);
        CityVO city = map.get(initialList.get(section)).get(
                position - getPositionForSection(section));
        holder.city.setText(city.cityname);

        if (getPositionForSection(section) == position) {
            holder.alpha_line.setVisibility(View.GONE);
        } else {
            holder.alpha_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the three child views so a recycled row skips findViewById.
     */
    private class viewHolder {
        TextView group;
        TextView city;
        View alpha_line;
    }

    @Override
    public Object[] getSections() {
        return initialList.toArray();
    }

    public int getPositionForSection(int section) {
        // An out-of-range section gives -1, which getPinnedHeaderState reads as "no next group".
        if (section < 0 || section >= initialPositionList.size()) {
            return -1;
        }
        return initialPositionList.get(section);
    }

    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // The start positions are ascending running totals, so binary search applies. On a miss,
        // Java returns minus the insertion point minus one, and -index - 2 is the group just
        // before it. With starts [0, 3], row 4 gives insertion point 2, so the search returns -3
        // and the section is 3 - 2 = 1.
        int index = Arrays.binarySearch(initialPositionList.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 for a row out of range, 2 for the last row of a group that has a following
        // group, and 1 otherwise. With starts [0, 3], row 2 gives 2 because the next group starts
        // at 3.
        if (position < 0 || position >= getCount()) {
            return 0;
        }

        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = getSectionForPosition(position);
        String title = (String) getSections()[section];
        ((TextView) header.findViewById(R.id.group_title)).setText(title);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The list uses the first visible row to reconfigure its pinned header through the methods
        // above.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
