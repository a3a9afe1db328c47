/*
 * List adapter for a city picker whose rows are drawn from a map of cities grouped by initial,
 * with a pinned section header. Row 0 shows the current location and row 1 a grid of hot cities,
 * and both are filled through the HotCityInterface callback. Every later row maps to one city
 * through the section start positions in initialPositionList. The PinnedHeaderListView calls
 * getPinnedHeaderState and configurePinnedHeader while onScroll forwards the first visible row.
 */
package cn.ixmelia.phone.citycar.appointment.adapter;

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
import cn.ixmelia.phone.citycar.appointment.bean.City;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CityAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

	/**
	 * Caches the row's views in the row's tag so recycled rows skip findViewById; each row layout
	 * holds all four kinds of content and getView toggles their visibility.
	 */
	private class viewHolder {
		TextView group, city,txtlocation;
		GridView gridView;
		View viewWhite;
	}

	private LayoutInflater inflater;
	private List<City> cityList = null;
	/**
	 * Cities keyed by section title; each list is indexed by a row's offset from its section's
	 * start position.
	 */
	private Map<String, List<City>> map;
	/**
	 * Section titles in display order; index i is the section that starts at
	 * initialPositionList.get(i).
	 */
	private List<String> initialList;
	/**
	 * Must be sorted ascending, because getSectionForPosition binary-searches it.
	 */
	private List<Integer> initialPositionList;
	private HotCityInterface hotLoactionCityInter;
	/**
	 * Empty means no location is known yet, so row 0 asks the callback to fill its text.
	 */
	private String locationName = "";

	public CityAdapter(Context context, List<City> cityList,
			Map<String, List<City>> map, List<String> initialList,
			List<Integer> initialPositionList) {
		this.inflater = LayoutInflater.from(context);
		this.cityList = cityList;
		this.map = map;
		this.initialList = initialList;
		this.initialPositionList = initialPositionList;
	}

	/**
	 * Replaces the data without notifying the list, so the new rows show only after
	 * notifyDataSetChanged.
	 */
	public void setLists(List<City> cityList, Map<String, List<City>> map,
			List<String> initialList, List<Integer> initialPositionList) {
		this.cityList = cityList;
		this.map = map;
		this.initialList = initialList;
		this.initialPositionList = initialPositionList;
	}
	
	public void setLoactionName(String name){
		locationName = name;
	}
	
	@Override
	public int getCount() {
		// The row count comes from cityList's size, so cityList must also count the two fixed rows
		// at positions 0 and 1.
		return cityList.size();
	}

	@Override
	public City getItem(int position) {

		// Rows 0 and 1 hold no single city, so they yield null.
		if(position != 0 && position != 1){
			int  section =  getSectionForPosition(position);
			// Example: with section starts [0, 1, 2, 5], position 6 is in section 3, so it returns
			// the city at index 6 - 5 = 1 of that section's list.
			return  map.get(initialList.get(section)).get(position - getPositionForSection(section));
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final viewHolder holder;
		// setHotCityInterface must be called before the list draws rows 0 and 1, because those
		// rows call the callback.
		int section = getSectionForPosition(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_city_item, null);
			holder = new viewHolder();
			holder.group = (TextView) convertView
					.findViewById(R.id.group_title);
			holder.city = (TextView) convertView
					.findViewById(R.id.column_title);
			holder.txtlocation = (TextView) convertView
					.findViewById(R.id.locationText);
			holder.gridView = (GridView)convertView.findViewById(R.id.hotcityGridView);
			holder.viewWhite = convertView.findViewById(R.id.viewWhite);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		// The group title shows only on the first row of a section, which gives each letter one
		// visible heading.
		if (getPositionForSection(section) == position) {
			holder.group.setVisibility(View.VISIBLE);
			holder.group.setText(initialList.get(section));
		} else {
			holder.group.setVisibility(View.GONE);
			
		}
		// Every branch sets all four views' visibility, because a recycled row may still carry
		// another branch's state.
		if(position == 0){
			holder.city.setVisibility(View.GONE);
			holder.txtlocation.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			// Until a name is set, the callback supplies the location text.
			if("".equals(locationName))
			{
				hotLoactionCityInter.bindLocationView(holder.txtlocation);
			}
			else
			{
				holder.txtlocation.setText(locationName);
			}
			
		}else if(position == 1){
			holder.city.setVisibility(View.GONE);
			holder.txtlocation.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			holder.viewWhite.setVisibility(View.VISIBLE);
			hotLoactionCityInter.setHotCityData(holder.gridView);
		} else {
			holder.gridView.setVisibility(View.GONE);
			holder.city.setVisibility(View.VISIBLE);
			holder.txtlocation.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			// The city is found the same way as in getItem: section list plus offset from the
			// section's start.
			City item = map.get(initialList.get(section)).get(position - getPositionForSection(section));
			holder.city.setText(item.getCityname());
		}

		return convertView;
	}

	@Override
	public Object[] getSections() {

		return initialList.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Out of range returns -1, which getPinnedHeaderState reads as "there is no next section".
		if (section < 0 || section >= initialPositionList.size()) {
			return -1;
		}
		return initialPositionList.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// When the position is not a section start, binarySearch returns -(insertion point) - 1,
		// and -index - 2 gives the section just before it. Example: with starts [0, 1, 2, 5],
		// position 3 gives -4, then 4 - 2 = 2, the section starting at 2.
		int index = Arrays.binarySearch(initialPositionList.toArray(), position);
		// not found: the section is the one whose start lies just before the position
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount()) {
			// header gone
			return 0;
		}
		int section = getSectionForPosition(position);
		// Example: if the next section starts at 5, position 4 is the last row of its section and
		// returns 2.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			// header pushed up by the next section
			return 2;
		}
		// header visible
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		// The title is always taken from the sections, but rows 0 and 1 replace it with fixed
		// labels below; alpha is not used.
		String title = (String) getSections()[section];
		if(position == 0){
			((TextView) header.findViewById(R.id.group_title)).setText("所在城市");
		}else if(position == 1){
			((TextView) header.findViewById(R.id.group_title)).setText("热门城市");
		}else {
			((TextView) header.findViewById(R.id.group_title)).setText(title);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The header is repositioned only when the list is a PinnedHeaderListView, so plain lists
		// can still use this listener.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * The same callback serves both fixed rows: location binding for row 0 and the hot city grid
	 * for row 1.
	 */
	public void setHotCityInterface(HotCityInterface inter) {
		hotLoactionCityInter = inter;
	}
}
