/*
 * Backs a sectioned city picker list with pinned section headers. Rows 0 and 1 are special: row 0
 * shows the located city and hands its text view to the HotCityInterface, and row 1 shows a
 * history grid filled through the MiddleWareInterFace; later rows are cities looked up by section.
 * Sections come from three parallel structures: initialList holds section titles,
 * initialPositionList holds each section's first list position in ascending order, and map holds
 * each title's cities. getSectionForPosition and getPositionForSection convert between rows and
 * sections, and getView, getItem and the pinned-header callbacks all build on them.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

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
import cn.ixmelia.phone.specialline.ticket.bean.AllCityResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SpecialBusCityAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

	private LayoutInflater inflater;
    private List<AllCityResults.City> cityList = null;
    /**
     * Cities per section title; a row's city is the entry at the row's offset from its section's
     * first position.
     */
    private Map<String, List<AllCityResults.City>> map;
    private List<String> initialList;
    /**
     * Start position of each section, parallel to initialList; it must be sorted ascending because
     * getSectionForPosition binary-searches it.
     */
    private List<Integer> initialPositionList;
    private Context context;
    private String locationName= "";
	private HotCityInterface hotLoactionCityInter;
	/**
	 * Adapter-owned copy of the history cities; its size decides whether row 1's grid is shown and
	 * whether the hot-city section title is shown.
	 */
	private List<AllCityResults.City> histories=new ArrayList<>();

	/**
	 * Copies the given entries into the owned list, so later changes to the caller's list are not
	 * seen; a null argument leaves the current history unchanged.
	 */
	public void setHistories(List<AllCityResults.City> histories) {
		if(null!=histories && histories.size()>=0){
			this.histories.clear();
			this.histories.addAll(histories);
		}
	}

    public SpecialBusCityAdapter(Context ctx, List<AllCityResults.City> cityList, Map<String,
            List<AllCityResults.City>> map,
                                 List<String> initialList, List<Integer> initialPositionList) {
        this.inflater = LayoutInflater.from(ctx);
        this.context=ctx;
        this.cityList = cityList;
        this.map = map;
        this.initialList = initialList;
        this.initialPositionList = initialPositionList;
    }
    /**
     * Swaps in new section data by reference without notifying the list, so a refresh needs
     * notifyDataSetChanged afterwards; the four arguments must stay consistent with each other, as
     * described for the fields.
     */
    public void setLists(List<AllCityResults.City> cityList, Map<String, List<AllCityResults.City>> map,
    					 List<String> initialList, List<Integer> initialPositionList){
        this.cityList = cityList;
        this.map = map;
        this.initialList = initialList;
        this.initialPositionList = initialPositionList;
    }

    public void setLoactionName(String locationName) {
    	this.locationName=locationName;
    }
	@Override
	public int getCount() {
		// Two rows more than cityList: rows 0 and 1 (current and hot cities) hold none.
		return cityList.size() + 2;

	}

	/**
	 * Returns null for the two fixed rows; other rows resolve to the city at the row's offset
	 * within its section, the same lookup getView uses.
	 */
	@Override
	public AllCityResults.City getItem(int position) {
		if (position == 0 || position == 1) {
			return null;
		}
		int section = getSectionForPosition(position);
		return map.get(initialList.get(section)).get(
		        position - getPositionForSection(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int section = getSectionForPosition(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.opened_item_city, null);
			try {
				holder = new ViewHolder();
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.group = (TextView) convertView.findViewById(R.id.group_title);
			holder.city = (TextView) convertView.findViewById(R.id.column_title);
			holder.txtlocation = (TextView) convertView.findViewById(R.id.locationText);
			holder.gridView = (GridView) convertView.findViewById(R.id.hotcityGridView);
			holder.listhistory = (GridView) convertView.findViewById(R.id.listhistory);

			holder.viewWhite = convertView.findViewById(R.id.viewWhite);
			holder.alpha_line=convertView.findViewById(R.id.alpha_line);
			holder.tv_two_line=convertView.findViewById(R.id.tv_two_line);
			holder.ll_local=(LinearLayout) convertView.findViewById(R.id.ll_local);
			holder.ll_title=(LinearLayout) convertView.findViewById(R.id.ll_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row of a section shows the group title; the hot-city section hides its
		// title and title bar when there is no history, since the history grid is then hidden too.
		if (getPositionForSection(section) == position) {
			if("热门城市".equals(initialList.get(section))&&histories.size()<=0){
				holder.group.setVisibility(View.GONE);
				holder.ll_title.setVisibility(View.GONE);
			}else {
				holder.group.setVisibility(View.VISIBLE);
				holder.ll_title.setVisibility(View.VISIBLE);
			}
			holder.group.setText(initialList.get(section));
		} else {
			holder.group.setVisibility(View.GONE);
		}
		// Row 0 shows only the location block: the fixed text is written first and the view is
		// then passed to hotLoactionCityInter, which must be set through setHotCityInterface
		// before this row is drawn.
		if (position == 0) {
			holder.city.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.VISIBLE);
			holder.txtlocation.setVisibility(View.VISIBLE);
			holder.txtlocation.setText("北京市");
			holder.gridView.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			holder.listhistory.setVisibility(View.GONE);
			hotLoactionCityInter.bindLocationView(holder.txtlocation);
			holder.alpha_line.setVisibility(View.GONE);
		}  else if (position == 1) {
			holder.city.setVisibility(View.GONE);
			
			// Row 1 shows the history grid only when there are histories; the grid's contents come
			// from middleWareInterface, which may be left unset.
			if(histories.size()<=0){
				holder.listhistory.setVisibility(View.GONE);
			}else{
				holder.listhistory.setVisibility(View.VISIBLE);
			}
			holder.txtlocation.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			if(middleWareInterface!=null){
				middleWareInterface.setHistoryCityData(holder.listhistory);
			}

			holder.group.setBackgroundColor(context.getResources().getColor(R.color.gray));
		}else {
			holder.listhistory.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.ll_local.setVisibility(View.GONE);

			holder.city.setVisibility(View.VISIBLE);
			holder.txtlocation.setVisibility(View.GONE);
			holder.viewWhite.setVisibility(View.GONE);
			// Resolves the city by the row's offset from its section start: with a section
			// starting at 5, row 7 binds the entry at index 2 of that section's list.
			final AllCityResults.City city = map.get(initialList.get(section)).get(
			        position - getPositionForSection(section));
			// set text
			holder.city.setText(city.getCityname());
			if (getPositionForSection(section) == position) {
					holder.group.setBackgroundColor(context.getResources().getColor(R.color.gray));
					holder.alpha_line.setVisibility(View.GONE);
					holder.group.setVisibility(View.VISIBLE);
			}else{
				holder.alpha_line.setVisibility(View.GONE);
			}
		}
		// The divider is hidden in the first two sections and on the first row of every section,
		// and shown on the other city rows; tv_two_line is hidden in every case.
		if(section==0 ||section==1){
			holder.alpha_line.setVisibility(View.GONE);
			holder.tv_two_line.setVisibility(View.GONE);
		}else{
			if (getPositionForSection(section) == position) {
				holder.alpha_line.setVisibility(View.GONE);
			}else{
				holder.alpha_line.setVisibility(View.VISIBLE);
			}
			holder.tv_two_line.setVisibility(View.GONE);
		}

		return convertView;

	}

	@Override
	public Object[] getSections() {
		return initialList.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= initialPositionList.size()) {
			return -1;
		}
		return initialPositionList.get(section);
	}

	/**
	 * Finds the section with the greatest start not above the position. A hit returns its index; a
	 * miss returns -(insertion point)-1, so -index-2 is the section before the insertion point.
	 * With starts [0,1,2,5,9] and position 7, the search returns -5, giving section 3, which
	 * starts at 5. Out-of-range positions give -1.
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		int index = Arrays.binarySearch(initialPositionList.toArray(), position);
		if(index < 0)
			return -index - 2;
		else
			return index;
	}

	/**
	 * Returns 0 for an out-of-range position, 2 for the last row before the next section's first
	 * row, and 1 otherwise; for the final section getPositionForSection returns -1, so the check
	 * is skipped.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount()) {
			return 0;
		}
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	/**
	 * Sets the pinned header's title from the section of the given position, and fixed titles
	 * replace it for rows 0 and 1.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		String title = (String) getSections()[section];
		if(position==0){
			((TextView) header.findViewById(R.id.group_title)).setText("当前城市");
		}else if(position==1){
			((TextView) header.findViewById(R.id.group_title)).setText("热门城市");
		}else {
			((TextView) header.findViewById(R.id.group_title)).setText(title);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Forwards each scroll to the pinned header so it follows the first visible row; this happens
	 * only when the adapter is registered as the list's scroll listener.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
	}

	private class ViewHolder {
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

	public void setHotCityInterface(HotCityInterface hotvoiceInt){
		this.hotLoactionCityInter = hotvoiceInt;
	}
	private MiddleWareInterFace middleWareInterface;
	  public void setMiddleWareInterface(MiddleWareInterFace middleWareInterface){
        this.middleWareInterface = middleWareInterface;
	}
}
