/*
 * Feeds the station-type column of the station pickers, with one centred TextView per type showing
 * its name. The row whose index equals select gets a white background and its own text color, and
 * every other row gets the grey list colors. select starts at 0, so the first type is highlighted
 * until setSelect is called. setSelect does not redraw anything, so the caller must refresh the
 * list afterwards, for example with notifyDataSetChanged.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.specialline.ticket.bean.StationType;

import java.util.List;

/**
 * 站点类型 column of the station pickers; the selected type is highlighted.
 */
public class StationTypeAdapter extends BaseAdapter {
	private final Context context;
	private final List<StationType> types;
	/**
	 * Index of the highlighted row. It is not checked against the list size, so a negative index
	 * or one past the end highlights no row.
	 */
	private int select = 0;

	public StationTypeAdapter(Context context, List<StationType> types) {
		this.context = context;
		this.types = types;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.size();
	}

	@Override
	public StationType getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is already a TextView. Every styling call below
		// runs on each bind, so a reused row never keeps the previous row's highlight.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(10, 30, 10, 30);
		tv.setText(types.get(position).getTypename());
		tv.setBackgroundColor(position == select ? Color.WHITE : Color.parseColor("#F2F2F2"));
		tv.setTextColor(position == select ? Color.parseColor("#2EB872") : Color.parseColor("#333333"));
		return tv;
	}
}
