/*
 * Backs a sectioned city picker shown in a pinned-header list. The list has three fixed leading
 * rows (a location row, a history grid row and an empty row), followed by city rows grouped under
 * section titles. A position is mapped to its section by binary-searching the start offsets in
 * initialPositionList. A city is then found by its offset within that section's list in map.
 * getItem, getView and the pinned-header callbacks all rely on this mapping, so the four
 * collections must agree with each other.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.cityusecar.adapter.MiddleWareInterFace;
import cn.ixmelia.phone.citycar.ticket.bean.OpenedStartCityResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CitycarOpenedAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {
	private HotCityInterface hotLoactionCityInter;

	/**
	 * Only its size is read, to size the list; the city rows themselves are fetched from map.
	 */
	private List<OpenedStartCityResponse> cityList = null;
	/**
	 * Keyed by section title from initialList; each value holds that section's cities in row
	 * order.
	 */
	private Map<String, List<OpenedStartCityResponse>> map;
	/**
	 * Section titles in display order, parallel to initialPositionList; getSections also returns
	 * these.
	 */
	private List<String> initialList;
	/**
	 * Adapter position where each section starts, in ascending order; getSectionForPosition
	 * binary-searches it, so it must stay sorted.
	 */
	private List<Integer> initialPositionList;
	private LayoutInflater inflater;
	private Context context;
	private String locationName = "";

	/**
	 * Owned list that setHistories fills; whether it is empty decides if the history header and
	 * grid appear.
	 */
	private List<OpenedStartCityResponse> histories = new ArrayList<OpenedStartCityResponse>();
	private MiddleWareInterFace middleWareInterface;
	/**
	 * Compared with "1" when row 0 binds; any other value shows locationTextTip.
	 */
	private String isOpen = "1";

	@SuppressWarnings("unused")
	public CitycarOpenedAdapter(Context context,
			List<OpenedStartCityResponse> cityList,
			Map<String, List<OpenedStartCityResponse>> map,
			List<String> initialList, List<Integer> initialPositionList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.cityList = cityList;
		this.map = map;
		this.initialList = initialList;
		this.initialPositionList = initialPositionList;
	}

	/**
	 * Swaps references only and does not refresh the list; pass collections that agree with each
	 * other, then notify the list.
	 */
	public void setLists(List<OpenedStartCityResponse> cityList,
			Map<String, List<OpenedStartCityResponse>> map,
			List<String> initialList, List<Integer> initialPositionList) {
		this.cityList = cityList;
		this.map = map;
		this.initialList = initialList;
		this.initialPositionList = initialPositionList;
	}

	public void setLoactionName(String locationment) {
		this.locationName = locationment;
	}

	@Override
	public int getCount() {
		// Positions 0 to 2 are the fixed rows and carry no city; for example, 20 cities give 23
		// rows.
		return cityList.size() + 3;
	}

	@Override
	public OpenedStartCityResponse getItem(int position) {
		OpenedStartCityResponse city = null;
		if (position == 0 || position == 1 || position == 2) {
			city = null;
		} else {
			// Finds the section whose start is at or before position, then offsets into that
			// section's list; with starts [0,1,2,3,7], position 5 is section 3 and item 2 of its
			// list.
			int section = getSectionForPosition(position);
			city = map.get(initialList.get(section)).get(
					position - getPositionForSection(section));
		}
		return city;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int select_positon, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		// Computed first because the header block and the line block below both depend on it.
		final int section = getSectionForPosition(select_positon);
		// Views are looked up once per inflated row and kept in the tag; recycled rows reuse them,
		// so each branch below must reset every visibility it relies on.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.opened_item_city, null);
			try {
				holder = new viewHolder();
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.group = (TextView) convertView
					.findViewById(R.id.group_title);
			holder.city = (TextView) convertView
					.findViewById(R.id.column_title);
			holder.txtlocation = (TextView) convertView
					.findViewById(R.id.locationText);
			holder.locationTextTip = (TextView) convertView.findViewById(R.id.locationTextTip);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.hotcityGridView);
			holder.listhistory = (GridView) convertView
					.findViewById(R.id.listhistory);
			holder.viewWhite = convertView.findViewById(R.id.viewWhite);
			holder.alpha_line = convertView.findViewById(R.id.alpha_line);
			holder.tv_two_line = convertView.findViewById(R.id.tv_two_line);
			holder.ll_local = (LinearLayout) convertView
					.findViewById(R.id.ll_local);
			holder.ll_title = (LinearLayout) convertView
					.findViewById(R.id.ll_title);

			convertView.setTag(holder);

		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// 控制分组头的显示隐藏
		if (getPositionForSection(section) == select_positon) {
			// 如果是历史检索，且 历史记录为空则隐藏分组
			if ("历史检索".equals(initialList.get(section))
					&& histories.size() <= 0) {
				holder.group.setVisibility(View.GONE);
				holder.alpha_line.setVisibility(View.GONE);
				holder.ll_title.setVisibility(View.GONE);
			} else {
				holder.group.setVisibility(View.VISIBLE);
				holder.alpha_line.setVisibility(View.GONE);
				holder.ll_title.setVisibility(View.VISIBLE);
			}

			holder.group.setText(initialList.get(section));

		} else {
			// Rows that do not start a section hide the header, which a recycled first-of-section
			// row may have left visible.
			holder.group.setVisibility(View.GONE);
		}

		// Row 0 is the location row: it shows a fixed city text and the tip unless isOpen is "1",
		// then hands the text view to hotLoactionCityInter, which must be set before this row
		// binds.
		if (select_positon == 0) {
			holder.city.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.VISIBLE);
			holder.txtlocation.setVisibility(View.VISIBLE);
			holder.txtlocation.setText("北京市");
			if ("1".equals(isOpen)) {
				holder.locationTextTip.setVisibility(View.GONE);
			} else {
				holder.locationTextTip.setVisibility(View.VISIBLE);
			}
			holder.gridView.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			holder.listhistory.setVisibility(View.GONE);
			hotLoactionCityInter.bindLocationView(holder.txtlocation);
			holder.alpha_line.setVisibility(View.GONE);

		} else if (select_positon == 1) {
			holder.city.setVisibility(View.GONE);
			// The history grid shows only when setHistories supplied at least one entry;
			// middleWareInterface, when set, fills it.
			if (histories.size() <= 0) {
				holder.listhistory.setVisibility(View.GONE);
			} else {
				holder.listhistory.setVisibility(View.VISIBLE);
			}
			holder.txtlocation.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			if (middleWareInterface != null) {
				middleWareInterface.setHistoryCityData(holder.listhistory);
			}
			holder.group.setBackgroundColor(context.getResources().getColor(
					R.color.gray));
		} else if (select_positon == 2) {
			// Row 2 shows nothing and also hides the group header, overriding the header block
			// above.
			holder.city.setVisibility(View.GONE);
			holder.listhistory.setVisibility(View.GONE);
			holder.txtlocation.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			holder.group.setVisibility(View.GONE);
			holder.group.setBackgroundColor(context.getResources().getColor(
					R.color.gray));
		} else {
			holder.listhistory.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.GONE);
			holder.city.setVisibility(View.VISIBLE);
			holder.txtlocation.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);

			// Same section-offset lookup as getItem; only showname is displayed.
			OpenedStartCityResponse city = map.get(initialList.get(section)).get(
					select_positon - getPositionForSection(section));

			holder.city.setText(city.showname);
			if (getPositionForSection(section) == select_positon) {
				holder.group.setBackgroundColor(context.getResources().getColor(
						R.color.gray));
				holder.group.setVisibility(View.VISIBLE);
				holder.alpha_line.setVisibility(View.GONE);
			} else {
				holder.alpha_line.setVisibility(View.VISIBLE);
			}
		}

		// 设置item线条
		if (section == 0 || section == 1 || section == 2) {
			// Runs last, so it overrides the alpha_line choices made above: sections 0 to 2 show
			// no lines, and later sections show alpha_line on every row except their first.
			holder.alpha_line.setVisibility(View.GONE);
			holder.tv_two_line.setVisibility(View.GONE);
		} else {
			if (getPositionForSection(section) == select_positon) {
				holder.alpha_line.setVisibility(View.GONE);
			} else {
				holder.alpha_line.setVisibility(View.VISIBLE);
			}
			holder.tv_two_line.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches one inflated row's views, so that rebinding a recycled row skips findViewById.
	 */
	private class viewHolder {
		TextView group;
		TextView city;
		TextView txtlocation;
		TextView locationTextTip;
		GridView gridView;
		View viewWhite;
		GridView listhistory;
		View alpha_line;
		View tv_two_line;
		LinearLayout ll_local;
		LinearLayout ll_title;
	}

	@Override
	public Object[] getSections() {
		return initialList.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 past the last section, which getPinnedHeaderState treats as "no next
		// section".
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

		// An exact match means position starts a section; otherwise binarySearch returns
		// -(insertion point)-1, and -index-2 gives the preceding section. For starts [0,1,2,3,7],
		// position 5 yields -5 and then 3.
		int index = Arrays.binarySearch(initialPositionList.toArray(),
				position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Keeps the pinned header in step with the first visible row; other list types are
		// ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount()) {
			return 0;
		}

		// Returns 2 on the last row before the next section begins and 1 otherwise; for example,
		// starts [0,1,2,3,7] and position 6 give section 3, next start 7, so 2.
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
		// Positions 0 and 1 get fixed titles; every other position shows its section's title.
		String title = (String) getSections()[section];

		if (position == 0) {
			((TextView) header.findViewById(R.id.group_title))
					.setText("当前城市");
		} else if (position == 1) {
			((TextView) header.findViewById(R.id.group_title))
					.setText("历史检索");
		} else {
			((TextView) header.findViewById(R.id.group_title)).setText(title);
		}
	}

	public void setHotCityInterface(HotCityInterface hotLoactionCityInter) {
		this.hotLoactionCityInter = hotLoactionCityInter;
	}

	public void setHistories(List<OpenedStartCityResponse> historyData) {
		// A null argument leaves the previous history in place; otherwise the entries are copied,
		// so later changes to the caller's list are not seen.
		if (historyData != null && historyData.size() >= 0) {
			histories.clear();
			histories.addAll(historyData);
		}
	}

	public void setMiddleWareInterface(MiddleWareInterFace middleWareInterface) {
		this.middleWareInterface = middleWareInterface;
	}

	/**
	 * 开通城市
	 */
	public void setLocCityIsopen(String isOpen) {
		this.isOpen = isOpen;
	}

}
