/*
 * Builds a list of passenger counts from 1 to seatnum, one row per count, and marks as selected
 * the row whose count equals the index given to the constructor.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;

public class CitycarPassengerNumAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int index = 0;
	private int seatnum = 0;

	/**
	 * index is the currently chosen count, and it is 1-based. seatnum is the number of rows; a
	 * seatnum of 0 gives an empty list.
	 */
	public CitycarPassengerNumAdapter(Context context, int index, int seatnum) {
		inflater = LayoutInflater.from(context);
		this.index = index;
		this.seatnum = seatnum;
	}

	@Override
	public int getCount() {
		return seatnum;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.citycar_passengernum_item,
					null);
			holder.textItem = (TextView) convertView.findViewById(R.id.textItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row text is the 1-based count followed by the unit character, so position 0 shows 1
		// and position 2 shows 3.
		holder.textItem.setText(position + 1 + "人");

		// The index is compared with the 1-based count, so an index of 3 selects position 2 and an
		// index of 0 selects no row. Both branches set the state because a recycled row may still
		// be selected from its earlier use.
		if (index == position + 1) {

			holder.textItem.setSelected(true);
		} else {

			holder.textItem.setSelected(false);
		}
		return convertView;
	}

	class ViewHolder {
		TextView textItem;
	}
}
