/*
 * Feeds a pinned-header list whose rows are the location row (position 0), the history grid
 * (position 1) or a place under a letter section. Four parallel structures describe the rows:
 * cityList only sets the row count, initialPositionList holds each section's first row in
 * ascending order, initialList holds the matching letters, and map gives each letter's places in
 * row order. getView, getItem and the pinned header all find a row's section by binary search over
 * the start positions, then take the place at the row's offset inside that section. Rows 0 and 1
 * are filled by the HotCityInterface, so it has to be set before the list draws.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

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
import cn.ixmelia.phone.specialline.ticket.bean.LocationVO;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 校园/景区/机场 places grouped by letter for the pinned-header list of SpeciallineStationActivity;
 * rows 0 and 1 are the location row and the history grid (filled by the HotCityInterface).
 */
public class SpeciallineStationAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer,PinnedHeaderListView.PinnedHeaderAdapter{
	
	private HotCityInterface hotLoactionCityInter;//热门、定位城市的监听者对象
	
	/**
	 * Its size is the row count, so it has to count the two fixed rows plus every place in map.
	 */
	private  List<LocationVO> cityList = null; 
	
	private List<String> initialList;
	
	/**
	 * First row of each section, parallel to initialList; it must stay ascending for the binary
	 * search in getSectionForPosition.
	 */
	private List<Integer> initialPositionList;
	
	private Map<String, List<LocationVO>> map;
	
	/**
	 * While empty, the location row's text is left to the HotCityInterface.
	 */
	private String locationName="";
	
	private LayoutInflater inflater;
	
	@Override      
    public void onScrollStateChanged(AbsListView view, int scrollState) {  
    }  
	
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem,  
            int visibleItemCount, int totalItemCount) {
         // Keeps the floating header in step with the first visible row on every scroll.
         if (view instanceof PinnedHeaderListView){
        	 ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem); 
         }
    }

	public SpeciallineStationAdapter(Context context,List<LocationVO> cityList,
			Map<String, List<LocationVO>> map, List<String> initialList, List<Integer> initialPositionList){
       inflater = LayoutInflater.from(context);  
       this.cityList = cityList;
       this.map = map;
       this.initialList = initialList;
       this.initialPositionList = initialPositionList;
	}
	
	/**
	 * Replaces all four structures together so they stay consistent; it does not refresh the list,
	 * so the caller still calls notifyDataSetChanged.
	 */
	public void setLists(List<LocationVO> cityList,
			Map<String, List<LocationVO>> map, List<String> initialList, List<Integer> initialPositionList){
	    this.cityList = cityList;
	    this.map = map;
	    this.initialList = initialList;
	    this.initialPositionList = initialPositionList;
	}
	
	public void setLoactionName(String locationName){
		this.locationName = locationName;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public LocationVO getItem(int position) {
		// Rows 0 and 1 hold no place.
		if (position == 0 || position == 1) {
			return null;
		}
		int section = getSectionForPosition(position);
		List<LocationVO>  list =  map.get(initialList.get(section));
		// With starts [0,1,2,7], row 5 is in section 2 at offset 5 - 2 = 3, the fourth place of
		// that letter.
		return  list.get(position - getPositionForSection(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
        
		viewHolder holder		   =  null;
        int        section         = getSectionForPosition(position);
        // Recycled rows keep their earlier visibility, so each branch below sets every child's
        // visibility again.
        if (convertView == null) {  
            holder                 =  new viewHolder();  
            view            = inflater.inflate(R.layout.select_port_item_start, null); 
            holder.group            =   (TextView)view.findViewById(R.id.group_title);  
            holder.city             = (TextView)view.findViewById(R.id.column_title);
            holder.txtlocation = (TextView)view.findViewById(R.id.locationText);
            holder.gridView = (GridView)view.findViewById(R.id.hotcityGridView);
            holder.viewWhite =view.findViewById(R.id.viewWhite);
            view.setTag(holder);
        } else {  
	        view           = convertView;  
	        holder  = ((viewHolder) convertView.getTag());  
        }
        
        //当前项是否为所在分组的第一项
        if(getPositionForSection(section) == position){  
            holder.group.setVisibility(View.VISIBLE);
            holder.group.setText(initialList.get(section));  
        }else{ 
            holder.group.setVisibility(View.GONE);  
        }
        
        if(position == 0)
        {
        	holder.group.setVisibility(View.GONE); 
        	holder.city.setVisibility(View.GONE);
        	holder.txtlocation.setVisibility(View.VISIBLE);
        	holder.gridView.setVisibility(View.GONE);
        	holder.viewWhite.setVisibility(View.GONE);
        	// With no known location name the listener binds the text view itself, which needs
        	// setHotCityInterface to have been called.
        	if ("".equals(locationName)) {
        		// 由监听者设置定位城市
        		hotLoactionCityInter.bindLocationView(holder.txtlocation);
        	} else {
        		holder.txtlocation.setText(locationName);
        	}
    		
        }else if(position == 1){
        	
        	holder.city.setVisibility(View.GONE);
        	holder.txtlocation.setVisibility(View.GONE);
        	holder.gridView.setVisibility(View.VISIBLE);
        	holder.viewWhite.setVisibility(View.VISIBLE);
        	// The grid's contents come wholly from the listener.
        	hotLoactionCityInter.setHotCityData(holder.gridView);
        }else{
        	holder.gridView.setVisibility(View.GONE);
        	holder.city.setVisibility(View.VISIBLE);
        	holder.txtlocation.setVisibility(View.GONE);
        	holder.viewWhite.setVisibility(View.GONE);
        	// Same section-and-offset lookup as getItem.
        	LocationVO city = map.get(initialList.get(section)).get(position - getPositionForSection(section));
        	holder.city.setText(city.locationname);
        }
       
        return view;  
	}

	@Override
	public Object[] getSections() {
		
		return initialList.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
        // Returns -1 for a section past the end, which getPinnedHeaderState reads as "no next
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
        // A miss returns -(insertion point) - 1, so -index - 2 is the section starting just before
        // the position: with starts [0,1,2,7], position 5 gives -4 and then section 2; a position
        // before the first start gives -1.
        int index = Arrays.binarySearch(initialPositionList.toArray(), position);  
  
        return index >= 0 ? index : -index - 2; 
	}
	@Override  
	public int getPinnedHeaderState(int position) {
        // Header (negative positions will throw an ArrayIndexOutOfBoundsException)  
		if (position < 0 || position >= getCount()){
			// State codes: 0 for positions outside the rows, 2 for the last row before the next
			// section starts, 1 otherwise.
			return 0;
		}
        // The header should get pushed up if the top item shown  
        // is the last item in a section for a particular letter.  
        int section             = getSectionForPosition(position);
        // For the last section this is -1, so its final row stays at state 1.
        int nextSectionPosition = getPositionForSection(section+1);
	        
        if (nextSectionPosition != -1  &&  position == nextSectionPosition - 1) {  
             return 2;  
        }  
  
     return 1;  
	}
	
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int    section       = getSectionForPosition(position);  
		String title         = (String) getSections()[section];
		// Rows 0 and 1 get fixed titles; every other row shows its section letter.
		if(position == 0)
		{
			((TextView)header.findViewById(R.id.group_title)).setText("所在城市");
		}
		else if(position == 1)
		{
			((TextView)header.findViewById(R.id.group_title)).setText("历史查询");
		}
		else
		{
			((TextView)header.findViewById(R.id.group_title)).setText(title);
		}
	}

	/**
	 * Children of one inflated row, cached in its tag so recycled rows skip findViewById.
	 */
	private class viewHolder{
		TextView group ;
		TextView city;
		TextView txtlocation;
		GridView gridView;
		View viewWhite;
	}

	/** 设置定位、热门城市的监听者对象 */
	public void setHotCityInterface(HotCityInterface hotLoactionCityInter){
		// getView calls it for rows 0 and 1.
		this.hotLoactionCityInter = hotLoactionCityInter;
	}
}
