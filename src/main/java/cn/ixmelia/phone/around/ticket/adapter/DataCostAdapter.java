/*
 * Shows each DateCost as one row with its date, weekday and price, and marks a single row as
 * chosen. The screen calls changeState with a position. getView compares each row's position with
 * that stored index, so the mark follows a position rather than an item.
 */
package cn.ixmelia.phone.around.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.around.ticket.bean.DateCost;

import java.util.List;

/** Departure dates of a product with their prices; the chosen one is marked. */
public class DataCostAdapter extends BaseAdapter {
	private final Context context;
	private final List<DateCost> items;
	/**
	 * At -1 no row matches, so nothing is marked. An index past the list size also marks none.
	 */
	private int selected = -1;

	public DataCostAdapter(Context context, List<DateCost> items) {
		this.context = context;
		this.items = items;
	}

	public void changeState(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return items == null ? 0 : items.size();
	}

	@Override
	public DateCost getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_around_datecost, parent, false);
		DateCost item = items.get(position);
		// nullToEmpty keeps null out of the substring and the concatenation. A date of five
		// characters or fewer is shown whole; for a ten-character date only its last five
		// characters are shown.
		String date = StringUtils.nullToEmpty(item.departdate);
		((TextView) convertView.findViewById(R.id.tv_datecost_date)).setText((date.length() > 5 ? date.substring(5) : date) + " " + StringUtils.nullToEmpty(item.week));
		((TextView) convertView.findViewById(R.id.tv_datecost_price)).setText("￥" + StringUtils.nullToEmpty(item.price));
		convertView.setSelected(position == selected);
		// Both the selected state and the background are set on every call, because a recycled row
		// still carries the look of the row it last showed.
		convertView.setBackgroundResource(position == selected ? R.color.train_selected_bg : android.R.color.transparent);
		return convertView;
	}
}
