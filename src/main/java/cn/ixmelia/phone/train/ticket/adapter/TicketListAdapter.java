/*
 * Draws each ticket row and decides from the ticket status and the order's pay status which of the
 * five action texts are visible. Every action text gets the row's ticket as tag. The texts are
 * then passed to the listener so the screen can attach click handlers, which find the ticket
 * through the tag. Call setTrainOrderInfo and setOuterClikListener before the rows are drawn, or
 * refresh the list afterwards; otherwise rows drawn earlier lack the refund and change options or
 * the click bindings.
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
import cn.ixmelia.phone.train.order.bean.TrainOrderDetail;
import cn.ixmelia.phone.train.order.bean.TrainOrderInfo;
import cn.ixmelia.phone.train.order.listener.TicketActionListener;

import java.util.List;

/**
 * Tickets of a train order. Each row's action texts carry the ticket as tag and are handed to the
 * screen to bind: refund and change for an issued ticket, pay and cancel for a change waiting to
 * be paid, the timetable always.
 */
public class TicketListAdapter extends BaseAdapter {
	private final Context context;
	private final List<TrainOrderDetail> items;
	private TicketActionListener listener;
	/**
	 * Stays null until setTrainOrderInfo is called. While it is null, no ticket is treated as
	 * issued.
	 */
	private TrainOrderInfo orderInfo;

	public TicketListAdapter(Context context, List<TrainOrderDetail> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Bindings happen inside getView. A listener set after rows are drawn reaches those rows only
	 * when they are rebuilt.
	 */
	public void setOuterClikListener(TicketActionListener listener) {
		this.listener = listener;
	}

	public void setTrainOrderInfo(TrainOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	@Override
	public int getCount() {
		// A null ticket list yields zero rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public TrainOrderDetail getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sets both the tag and the visibility on every call, because a recycled row still carries the
	 * previous ticket's tag and visibility.
	 */
	private TextView action(View row, int id, TrainOrderDetail d, boolean shown) {
		TextView tv = (TextView) row.findViewById(id);
		tv.setTag(d);
		// GONE, not INVISIBLE, so hidden actions free their space and the visible ones close up.
		tv.setVisibility(shown ? View.VISIBLE : View.GONE);
		return tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_train_ticket, parent, false);
		TrainOrderDetail d = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_passenger_name)).setText(StringUtils.nullToEmpty(d.passengername));
		((TextView) convertView.findViewById(R.id.tv_passenger_type)).setText("2".equals(d.passengertype) ? "儿童票" : "成人票");
		((TextView) convertView.findViewById(R.id.tv_ticket_price)).setText("￥" + StringUtils.nullToEmpty(d.ticketprice));
		((TextView) convertView.findViewById(R.id.tv_ticket_status)).setText(StringUtils.nullToEmpty(d.ticketstatusval));
		// Example: paystatus "1" with ticketstatus "1" shows refund, change and timetable. The
		// same ticket in an order whose paystatus is "0" shows only the timetable.
		boolean orderPaid = orderInfo != null && "1".equals(orderInfo.paystatus);
		boolean issued = orderPaid && "1".equals(d.ticketstatus);
		// Does not check orderPaid, so a ticket with status "5" shows pay and cancel even when the
		// order is not marked as paid.
		boolean changeUnpaid = "5".equals(d.ticketstatus);
		TextView refund = action(convertView, R.id.tv_ticket_refund, d, issued);
		TextView change = action(convertView, R.id.tv_ticket_change, d, issued);
		TextView pay = action(convertView, R.id.tv_ticket_pay, d, changeUnpaid);
		TextView cancel = action(convertView, R.id.tv_ticket_cancel, d, changeUnpaid);
		TextView timetable = action(convertView, R.id.tv_ticket_timetable, d, true);
		// Runs on every getView, so handlers are bound again on each redraw. Hidden texts are
		// bound as well, but stay unclickable because they are GONE.
		if (listener != null) {
			listener.bindRefundClick(refund);
			listener.bindChangeClick(change);
			listener.bindPayClick(pay);
			listener.bindCancelClick(cancel);
			listener.bindTimeTableClick(timetable);
		}
		return convertView;
	}
}
