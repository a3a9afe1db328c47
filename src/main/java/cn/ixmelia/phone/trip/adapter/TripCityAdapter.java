/*
 * Drives a pinned-header city list. Rows 0, 1 and 2 are the located city, the history grid and the
 * hot-city grid, and city rows follow. Sections come from two parallel lists: initialList holds
 * the header texts, and initialPositionList holds each section's first row in ascending order. map
 * holds each header's cities. getCount, getItem and the header methods all derive rows from these
 * lists. setLists swaps them without notifying, so the caller must call notifyDataSetChanged. The
 * grids and the location text are filled by the supplied interfaces; this adapter only toggles
 * their visibility.
 */
package cn.ixmelia.phone.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.cityusecar.adapter.MiddleWareInterFace;
import cn.ixmelia.phone.citycar.cityusecar.bean.DepartArea;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * City list of the trip and train city screens: row 0 the located city, row 1 the history grid
 * (with its clear button), row 2 the hot-city grid, then the cities grouped by initial.
 */
public class TripCityAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter {

	private static class ViewHolder {
		TextView group, city, txtlocation, clear;
		GridView hotGrid, historyGrid;
	}

	private final LayoutInflater inflater;
	private List<DepartArea> cityList;
	private Map<String, List<DepartArea>> map;
	private List<String> initialList;
	private List<Integer> initialPositionList;
	private List<DepartArea> histories;
	private HotCityInterface hotCityInterface;
	private MiddleWareInterFace middleWareInterface;
	private ClearListener clearListener;

	public TripCityAdapter(Context context, List<DepartArea> cityList, Map<String, List<DepartArea>> map,
			List<String> initialList, List<Integer> initialPositionList) {
		this.inflater = LayoutInflater.from(context);
		setLists(cityList, map, initialList, initialPositionList);
	}

	public void setLists(List<DepartArea> cityList, Map<String, List<DepartArea>> map, List<String> initialList,
			List<Integer> initialPositionList) {
		this.cityList = cityList;
		this.map = map;
		this.initialList = initialList;
		this.initialPositionList = initialPositionList;
	}

	public void setHistories(List<DepartArea> histories) {
		this.histories = histories;
	}

	public void setHotCityInterface(HotCityInterface inter) {
		hotCityInterface = inter;
	}

	public void setMiddleWareInterface(MiddleWareInterFace inter) {
		middleWareInterface = inter;
	}

	public void setClearListener(ClearListener listener) {
		clearListener = listener;
	}

	@Override
	public int getCount() {
		int n = initialPositionList == null ? 0 : initialPositionList.size();
		if (n == 0) return 0;
		List<DepartArea> last = map.get(initialList.get(n - 1));
		// Count is the last section's start plus its group size, and at least 1. With starts
		// [0,3,7] and a last group of 4 cities, that is 7+4 = 11. With an empty or missing last
		// group, it is 7+1 = 8. map and initialList must be set whenever positions exist.
		return initialPositionList.get(n - 1) + Math.max(1, last == null ? 0 : last.size());
	}

	@Override
	public DepartArea getItem(int position) {
		// Rows 0 to 2 are the special rows and carry no city.
		if (position < 3) return null;
		int section = getSectionForPosition(position);
		List<DepartArea> list = map.get(initialList.get(section));
		// The offset within the section's group. With starts [0,3,7], row 5 is in section 1, so i
		// = 5-3 = 2 and the third city of that group is returned.
		int i = position - getPositionForSection(section);
		return list == null || i >= list.size() ? null : list.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trip_city_item, parent, false);
			holder = new ViewHolder();
			holder.group = (TextView) convertView.findViewById(R.id.group_title);
			holder.city = (TextView) convertView.findViewById(R.id.column_title);
			holder.txtlocation = (TextView) convertView.findViewById(R.id.locationText);
			holder.clear = (TextView) convertView.findViewById(R.id.tv_clear_history);
			holder.hotGrid = (GridView) convertView.findViewById(R.id.hotcityGridView);
			holder.historyGrid = (GridView) convertView.findViewById(R.id.historyGridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// One layout serves every row kind, so each part's visibility is set on every bind to undo
		// what a recycled view showed before.
		int section = getSectionForPosition(position);
		if (getPositionForSection(section) == position) {
			holder.group.setVisibility(View.VISIBLE);
			holder.group.setText(initialList.get(section));
		} else {
			holder.group.setVisibility(View.GONE);
		}
		holder.city.setVisibility(position > 2 ? View.VISIBLE : View.GONE);
		holder.txtlocation.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.historyGrid.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		holder.clear.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		holder.hotGrid.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
		if (position == 0) {
			if (hotCityInterface != null) hotCityInterface.bindLocationView(holder.txtlocation);
		} else if (position == 1) {
			// no history yet: the row keeps only its title
			boolean empty = histories == null || histories.isEmpty();
			// These two lines override the generic visibility set above for row 1.
			holder.historyGrid.setVisibility(empty ? View.GONE : View.VISIBLE);
			holder.clear.setVisibility(empty ? View.GONE : View.VISIBLE);
			if (middleWareInterface != null) middleWareInterface.setHistoryCityData(holder.historyGrid);
			if (clearListener != null) clearListener.setClearOnClickListener(holder.clear);
		} else if (position == 2) {
			if (hotCityInterface != null) hotCityInterface.setHotCityData(holder.hotGrid);
		} else {
			DepartArea item = getItem(position);
			holder.city.setText(item == null ? "" : item.getCityname());
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// The section objects are the header strings, in initialList order.
		return initialList.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 for a section past the end, which getPinnedHeaderState uses to detect the
		// last section.
		if (section < 0 || section >= initialPositionList.size()) return -1;
		return initialPositionList.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) return -1;
		// Needs ascending section starts. A miss returns -(insertion point)-1, and -index-2 turns
		// that into the section just before. For starts [0,3,7] and row 5: the insertion point is
		// 2, the index is -3, and the section is 3-2 = 1. If two sections share a start, either
		// may be returned.
		int index = Arrays.binarySearch(initialPositionList.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount()) return PINNED_HEADER_GONE;
		int next = getPositionForSection(getSectionForPosition(position) + 1);
		// The last row of a section returns pushed-up, so the next header can push the pinned one
		// away. In the last section next is -1, and the header just stays visible.
		if (next != -1 && position == next - 1) return PINNED_HEADER_PUSHED_UP;
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		// Rows beyond getCount give -1, and the header is left unchanged.
		if (section < 0) return;
		((TextView) header.findViewById(R.id.group_title)).setText(initialList.get(section));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Refreshes the pinned header for the top visible row on every scroll.
		if (view instanceof PinnedHeaderListView) ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
