/*
 * Lists the via stations of a line, with each station's departure time and name. A null list is
 * replaced by an empty one at construction, so the adapter then shows no rows; any other list is
 * kept by reference.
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
import cn.ixmelia.phone.specialline.ticket.bean.ScheduleRoutevia;

import java.util.ArrayList;
import java.util.List;

/**
 * 专线购票》》经过点
 */
public class SpecialLineDetialAdapter extends BaseAdapter {

	private List<ScheduleRoutevia> list;
	private final LayoutInflater inflate;

	public SpecialLineDetialAdapter(Context context, List<ScheduleRoutevia> list) {
		if (null != list) {
			this.list = list;
		} else {
			this.list = new ArrayList<ScheduleRoutevia>();
		}

		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are inflated once and their text views cached in the tag, so later binds skip
		// findViewById.
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_speciallinedetial, null);
			holder.tv_speciallinedetial_stationtime = (TextView) convertView.findViewById(R.id.tv_speciallinedetial_stationtime);
			holder.tv_speciallinedetial_station = (TextView) convertView.findViewById(R.id.tv_speciallinedetial_station);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both text fields are set on every bind, so a recycled row never keeps a previous
		// station's values.
		ScheduleRoutevia scheduleRoutevia = list.get(position);
		holder.tv_speciallinedetial_stationtime.setText(scheduleRoutevia.getDeparttime());
		holder.tv_speciallinedetial_station.setText(scheduleRoutevia.getStationname());
		return convertView;
	}

	class ViewHolder {
		TextView tv_speciallinedetial_stationtime;
		TextView tv_speciallinedetial_station;
	}
}
