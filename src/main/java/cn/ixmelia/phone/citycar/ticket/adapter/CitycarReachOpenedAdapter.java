/*
 * Drives an alphabetised arrival-city list. The list has three fixed rows at positions 0, 1 and 2
 * for the current city, the search history and hot cities, followed by city rows grouped into
 * sections. initialList holds the section titles, initialPositionList holds the list position
 * where each section starts, and map holds each title's cities. Every lookup turns a position into
 * a section by binary search and then into an offset within that section. The same section data
 * also feeds the pinned header: onScroll passes the first visible row to PinnedHeaderListView,
 * which asks getPinnedHeaderState and configurePinnedHeader how to draw the header.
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
import cn.ixmelia.phone.citycar.ticket.bean.OpenedReachCityResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * @contain 到达城市列表使用
 */

public class CitycarReachOpenedAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter
{
	/**
	 * Only its size is read here; it fixes the row count as cities plus the three fixed rows.
	 */
	private List<OpenedReachCityResponse> cityList = null;
	private List<String> initialList;
	/**
	 * This must be ascending and index-aligned with initialList, because getSectionForPosition
	 * binary-searches it.
	 */
	private List<Integer> initialPositionList;
	private Context context;
	/**
	 * Keyed by section title. Each value's indices must line up with position minus the section's
	 * start position.
	 */
	private Map<String, List<OpenedReachCityResponse>> map;
	private String locationName = "";
	private LayoutInflater inflater;
	private HotCityInterface hotLoactionCityInter;
	private MiddleWareInterFace middleWareInterface;
	/**
	 * The adapter keeps its own list. setHistories copies entries into it and never replaces the
	 * reference.
	 */
	private List<OpenedReachCityResponse> histories = new ArrayList<OpenedReachCityResponse>();

	/**
	 * Holds the caller's collections by reference, as setLists also does. The four arguments must
	 * describe the same layout.
	 */
	public CitycarReachOpenedAdapter(Context context, List<OpenedReachCityResponse> cityList,
			Map<String, List<OpenedReachCityResponse>> map, List<String> initialList, List<Integer> initialPositionList)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.cityList = cityList;
		this.map = map;
		this.initialList = initialList;
		this.initialPositionList = initialPositionList;
	}

	public void setLists(List<OpenedReachCityResponse> cityList, Map<String, List<OpenedReachCityResponse>> map,
			List<String> initialList, List<Integer> initialPositionList)
	{
		this.cityList = cityList;
		this.map = map;
		this.initialList = initialList;
		this.initialPositionList = initialPositionList;
	}

	public void setLoactionName(String locationName)
	{
		this.locationName = locationName;
	}

	@Override
	public int getCount()
	{
		// The extra 3 covers the current-city, history and hot-city rows that come before the city
		// rows.
		return cityList.size() + 3;
	}

	@Override
	public OpenedReachCityResponse getItem(int position)
	{
		// The three fixed rows have no city behind them and return null.
		if (position == 0 || position == 1 || position == 2)
		{
			return null;
		} else
		{
			int section = getSectionForPosition(position);
			// The item is found by subtracting the section's start position. With a section
			// starting at 3, position 5 is entry 2 of that section's list.
			return map.get(initialList.get(section)).get(position - getPositionForSection(section));
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The section is computed once and reused for the header-title check and the divider logic
		// below.
		final int section = getSectionForPosition(position);
		viewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.opened_item_city, null);
			try
			{
				holder = new viewHolder();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			holder.group = (TextView) convertView.findViewById(R.id.group_title);
			holder.city = (TextView) convertView.findViewById(R.id.column_title);
			holder.txtlocation = (TextView) convertView.findViewById(R.id.locationText);
			holder.gridView = (GridView) convertView.findViewById(R.id.hotcityGridView);
			holder.listhistory = (GridView) convertView.findViewById(R.id.listhistory);
			holder.viewWhite = convertView.findViewById(R.id.viewWhite);
			holder.alpha_line = convertView.findViewById(R.id.alpha_line);
			holder.tv_two_line = convertView.findViewById(R.id.tv_two_line);
			holder.ll_local = (LinearLayout) convertView.findViewById(R.id.ll_local);
			holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
			convertView.setTag(holder);
		} else
		{
			holder = (viewHolder) convertView.getTag();
		}
		// The group title is shown only on the first row of a section. The history section's title
		// and title bar are hidden while histories is empty, so an empty history takes up no
		// header.
		if (this.getPositionForSection(section) == position)
		{
			if ("历史检索".equals(initialList.get(section)) && histories.size() <= 0)
			{
				holder.group.setVisibility(View.GONE);
				holder.ll_title.setVisibility(View.GONE);
			} else
			{
				holder.group.setVisibility(View.VISIBLE);
				holder.ll_title.setVisibility(View.VISIBLE);
			}
			holder.group.setText(initialList.get(section));
		} else
		{
			holder.group.setVisibility(View.GONE);
		}
		// Every branch below sets the visibility of each part it uses, because a recycled view may
		// have been any of the four row kinds.
		if (position == 0)
		{
			// 当前城市
			holder.city.setVisibility(View.GONE);
			holder.group.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.GONE);
			holder.txtlocation.setVisibility(View.GONE);
			holder.txtlocation.setText("北京市");
			holder.gridView.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			holder.listhistory.setVisibility(View.GONE);
			// The location text gets a default value first and is then handed to
			// hotLoactionCityInter. setHotCityInterface must therefore be called before position 0
			// is drawn, since this call has no null check.
			hotLoactionCityInter.bindLocationView(holder.txtlocation);
			holder.alpha_line.setVisibility(View.GONE);
		} else if (position == 1)
		{// 历史检索
			holder.city.setVisibility(View.GONE);
			// The history grid shows only when histories has entries. Its contents are filled by
			// middleWareInterface when one has been set.
			if (histories.size() > 0)
			{
				holder.listhistory.setVisibility(View.VISIBLE);
			} else
			{
				holder.listhistory.setVisibility(View.GONE);
			}
			holder.txtlocation.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			if (middleWareInterface != null)
			{
				middleWareInterface.setHistoryCityData(holder.listhistory);
			}
			holder.group.setBackgroundColor(context.getResources().getColor(R.color.gray));
		} else if (position == 2)
		{// hot城市
			holder.city.setVisibility(View.GONE);
			holder.listhistory.setVisibility(View.GONE);
			holder.txtlocation.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			holder.group.setVisibility(View.GONE);
			holder.group.setBackgroundColor(context.getResources().getColor(R.color.gray));
		} else
		{// 城市
			holder.listhistory.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.GONE);
			holder.city.setVisibility(View.VISIBLE);
			holder.txtlocation.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			// City rows show the looked-up showname. The gray title background is reapplied on a
			// section's first row because fixed rows recolor the same view.
			OpenedReachCityResponse city = map.get(initialList.get(section)).get(position - this.getPositionForSection(section));
			holder.city.setText(city.showname);
			if (this.getPositionForSection(section) == position)
			{// 是否是首字母出现位置
				holder.group.setBackgroundColor(context.getResources().getColor(R.color.gray));
				holder.alpha_line.setVisibility(View.GONE);
				holder.group.setVisibility(View.VISIBLE);
			} else
			{
				holder.alpha_line.setVisibility(View.GONE);
			}
		}
		// Sections 0 to 2 never show either divider. In the other sections alpha_line appears on
		// every row except a section's first row, and tv_two_line stays hidden.
		if (section == 0 || section == 1 || section == 2)
		{// 前3个不加分割线
			holder.alpha_line.setVisibility(View.GONE);
			holder.tv_two_line.setVisibility(View.GONE);
		} else
		{
			if (this.getPositionForSection(section) == position)
			{// 是否是首字母出现位置
				holder.alpha_line.setVisibility(View.GONE);
			} else
				holder.alpha_line.setVisibility(View.VISIBLE);
			holder.tv_two_line.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public Object[] getSections()
	{
		return initialList.toArray();
	}

	@Override
	public int getPositionForSection(int section)
	{
		// An out-of-range section returns -1. getPinnedHeaderState relies on this to detect that
		// no next section exists.
		if (section < 0 || section >= initialPositionList.size())
		{
			return -1;
		}
		return initialPositionList.get(section);
	}

	@Override
	public int getSectionForPosition(int position)
	{
		if (position < 0 || position >= getCount())
		{
			return -1;
		}

		// binarySearch returns the match index, or minus the insertion point minus one when there
		// is no match.
		int index = Arrays.binarySearch(initialPositionList.toArray(), position);

		// With no exact match, -index-2 is the insertion point minus one, which is the section
		// whose start lies just before the position. For example, with starts [0,1,2,3,10],
		// position 7 gives -5, and 5-2 is section 3. Position 10 matches exactly and gives section
		// 4.
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public int getPinnedHeaderState(int position)
	{
		// 0 means no header for an out-of-range position, and 1 means a normal pinned header. With
		// the next section starting at 10, only position 9 returns 2.
		if (position < 0 || position >= getCount())
		{
			return 0;
		}

		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);

		// 下一分组标题的前一项时标题被顶起
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1)
		{
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha)
	{
		int section = getSectionForPosition(position);
		// The title is looked up for every position. Positions 0 and 1 then use their own fixed
		// labels instead, and all later positions show the section title.
		String title = (String) getSections()[section];

		if (position == 0)
		{
			((TextView) header.findViewById(R.id.group_title)).setText("当前城市");
		} else if (position == 1)
		{
			((TextView) header.findViewById(R.id.group_title)).setText("历史检索");
		} else
		{
			((TextView) header.findViewById(R.id.group_title)).setText(title);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Only a PinnedHeaderListView is told about the first visible row, so plain lists scroll
		// without header updates.
		if (view instanceof PinnedHeaderListView)
		{
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	private class viewHolder
	{
		TextView group;
		TextView city;
		TextView txtlocation;
		GridView gridView;
		GridView listhistory;
		View viewWhite;
		View alpha_line;
		View tv_two_line;
		LinearLayout ll_local;
		LinearLayout ll_title;

	}

	public void setHotCityInterface(HotCityInterface hotCityInterface)
	{
		this.hotLoactionCityInter = hotCityInterface;
	}

	public void setHistories(List<OpenedReachCityResponse> arrlistStationInfo)
	{
		// A null argument leaves the current histories unchanged, and an empty list clears them.
		// The new entries are copied in, so later changes to the caller's list are not seen.
		if (arrlistStationInfo != null && arrlistStationInfo.size() >= 0)
		{
			histories.clear();
			histories.addAll(arrlistStationInfo);
		}

	}

	public void setMiddleWareInterface(MiddleWareInterFace middleWareInterface)
	{
		this.middleWareInterface = middleWareInterface;
	}
}
