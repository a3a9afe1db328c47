/*
 * Draws a flat list that mixes letter headers and stations, and styles each row by its cityTitle.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.specialline.ticket.bean.SpeacilBusStation;

import java.util.List;

/**
 * Stations by letter: a row whose cityTitle has no "-" is a letter header (its cityname is the
 * letter), the others are stations.
 */
public class StationCityItemAdapter extends BaseAdapter {
	private final List<SpeacilBusStation> stations;
	private final Context context;

	public StationCityItemAdapter(List<SpeacilBusStation> stations, Context context) {
		this.stations = stations;
		this.context = context;
	}

	@Override
	public int getCount() {
		return stations == null ? 0 : stations.size();
	}

	@Override
	public SpeacilBusStation getItem(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; otherwise a new one is made.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		SpeacilBusStation s = stations.get(position);
		// A null title also counts as a header: cityTitle "B" gives a header, and "B-East Gate"
		// gives a station.
		boolean header = s.getCityTitle() == null || s.getCityTitle().indexOf("-") == -1;
		// Padding, background and text colour are set for both kinds, so a recycled header row
		// turned into a station loses its grey style.
		tv.setPadding(30, header ? 10 : 30, 10, header ? 10 : 30);
		tv.setText(header ? s.getCityname() : s.getLocationname());
		tv.setBackgroundColor(header ? Color.parseColor("#F2F2F2") : Color.WHITE);
		tv.setTextColor(Color.parseColor(header ? "#999999" : "#333333"));
		return tv;
	}
}
