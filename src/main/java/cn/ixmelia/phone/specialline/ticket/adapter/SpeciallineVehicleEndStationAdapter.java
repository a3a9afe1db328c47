/*
 * Lists a schedule's drop-off stations as plain TextViews, one per EndStation, built in code
 * rather than from a layout.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.specialline.ticket.bean.EndStation;

import java.util.List;

/**
 * 下车站点 of a schedule: name, arrival time and fare.
 */
public class SpeciallineVehicleEndStationAdapter extends BaseAdapter {
	private final Context context;
	private final List<EndStation> stations;

	public SpeciallineVehicleEndStationAdapter(Context context, List<EndStation> stations) {
		this.context = context;
		this.stations = stations;
	}

	@Override
	public int getCount() {
		// A null station list shows as empty instead of failing.
		return stations == null ? 0 : stations.size();
	}

	@Override
	public EndStation getItem(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		EndStation s = stations.get(position);
		tv.setPadding(30, 20, 30, 20);
		// One line per station; for example, name East Gate, arrival 09:40 and fare 25 give "East
		// Gate  09:40  ￥25".
		tv.setText(s.stationname + "  " + s.reachtime + "  ￥" + s.lineprice);
		return tv;
	}
}
