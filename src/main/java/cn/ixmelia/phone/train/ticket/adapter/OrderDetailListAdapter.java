/*
 * Lists the tickets of the order on the payment screen, one row per OrderDetail. Rows are inflated
 * once and then recycled. Every text is set again on each call, so a reused row never keeps the
 * previous ticket's values.
 */
package cn.ixmelia.phone.train.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.train.order.bean.OrderDetail;

import java.util.List;

/** Tickets of the order being paid: rider, ticket kind and price. */
public class OrderDetailListAdapter extends BaseAdapter {
	/**
	 * Used only for the LayoutInflater in getView.
	 */
	private final Context context;
	private final List<OrderDetail> items;

	public OrderDetailListAdapter(Context context, List<OrderDetail> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list can be attached before the data has
		// arrived.
		return items == null ? 0 : items.size();
	}

	@Override
	public OrderDetail getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates with attachToRoot false, so the ListView can attach the row itself.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_train_order_detail, parent, false);
		OrderDetail d = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_passenger_name)).setText(StringUtils.nullToEmpty(d.passengername));
		((TextView) convertView.findViewById(R.id.tv_passenger_type)).setText("2".equals(d.passengertype) ? "儿童票" : "成人票");
		((TextView) convertView.findViewById(R.id.tv_ticket_price)).setText("￥" + StringUtils.nullToEmpty(d.ticketprice));
		return convertView;
	}
}
