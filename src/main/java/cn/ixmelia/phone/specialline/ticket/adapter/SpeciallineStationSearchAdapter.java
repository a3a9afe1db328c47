/*
 * Shows search hits as rows of place name and city, recycling row views through a ViewHolder; the
 * list comes later through setDepartCities, not through the constructor.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.specialline.ticket.bean.LocationVO;

import java.util.List;

/**
 * 校园/景区/机场 search results (place name, its city).
 */
public class SpeciallineStationSearchAdapter extends BaseAdapter {

	private List<LocationVO> departCities;
	private final LayoutInflater inflate; 
	
	public SpeciallineStationSearchAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}
	
	/**
	 * Stored by reference. It must be set before the adapter is attached, since getCount reads it
	 * without a null check, and changes need notifyDataSetChanged.
	 */
	public void setDepartCities(List<LocationVO> locationData){
		this.departCities = locationData;
	}
	
	@Override
	public int getCount() {
		return departCities.size();
	}

	@Override
	public Object getItem(int position) {
		return departCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated without a parent, and its two TextViews are looked up once and
		// cached in the tag; recycled rows reuse that holder.
		if(null == convertView){
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.end_search_item, null);
			holder.searchcityitems = (TextView) convertView.findViewById(R.id.searchcityitems);
			holder.tv_province_des=(TextView)convertView.findViewById(R.id.tv_province_des);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row never keeps the previous item's name
		// or city.
		holder.searchcityitems.setText(this.departCities.get(position).locationname);
		holder.tv_province_des.setText(this.departCities.get(position).cityname);
		return convertView;
	}
	
	/**
	 * A non-static inner class that holds the two TextViews of an end_search_item row.
	 */
	class ViewHolder{
		TextView searchcityitems;
		TextView tv_province_des;
	}
}
