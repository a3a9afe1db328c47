/*
 * Lists an order's passengers as rows showing name, card number and ticket type, with edit and
 * delete buttons that report the row position to IPassenger. Adult rows also show an add-child
 * button, which hands its position to the children-tickets callback, when the child ticket setting
 * is not zero. That setting is read from preferences once, in the constructor, so a later change
 * in preferences only reaches a new adapter.
 */
package cn.ixmelia.phone.coach.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.order.bean.OftenUse;

import java.util.List;

/**
 * Passengers of a logged-in coach order: name, card, ticket type, with edit, delete and (when the
 * schedule sells child tickets) "add a child" on adult rows.
 */
public class CoachOrderPassengerAdapter extends BaseAdapter {
	private final Context context;
	private List<OftenUse> oftenUses;
	private IPassenger iPassenger;
	private childrenTicketsCallback childrenTicketsCallback;
	private final int childticket;

	public CoachOrderPassengerAdapter(Context context) {
		this.context = context;
		// A missing setting reads as "0", and a value that does not parse is caught and also
		// leaves 0; either way every add-child button stays hidden.
		int childTicketSetting = 0;
		try {
			childTicketSetting = Integer.parseInt(MyApplication.getPreferences().getString("childticket", "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		childticket = childTicketSetting;
	}

	public void setChildrenTicketsCallback(childrenTicketsCallback callback) { this.childrenTicketsCallback = callback; }
	public void setOftenUserData(List<OftenUse> oftenUses) { this.oftenUses = oftenUses; }
	public void setIPassenger(IPassenger iPassenger) { this.iPassenger = iPassenger; }

	@Override
	public int getCount() {
		return oftenUses == null ? 0 : oftenUses.size();
	}

	@Override
	public Object getItem(int position) {
		return oftenUses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_order_passenger_item, parent, false);
		OftenUse p = oftenUses.get(position);
		((TextView) convertView.findViewById(R.id.user_name)).setText(p.getName());
		((TextView) convertView.findViewById(R.id.user_castId)).setText(p.getCardid());
		// The children flag wins over the ticket type: flag "1" shows 携童票 and "2" shows 半价票.
		// Otherwise ticket type "5" shows 优惠票 and anything else 全价票, so a row with flag "2" and
		// type "5" shows 半价票.
		String type = "1".equals(p.getChildrenFlag()) ? "携童票" : "2".equals(p.getChildrenFlag()) ? "半价票"
				: "5".equals(p.getTickettype()) ? "优惠票" : "全价票";
		((TextView) convertView.findViewById(R.id.tv_ticket_type)).setText(type);
		View addChild = convertView.findViewById(R.id.ll_add_childrenticket);
		// Adult means the flag is neither "1" nor "2", so a null or any other flag counts as
		// adult.
		boolean adult = !"1".equals(p.getChildrenFlag()) && !"2".equals(p.getChildrenFlag());
		// INVISIBLE rather than GONE keeps the button's space in the row layout.
		addChild.setVisibility(adult && childticket != 0 ? View.VISIBLE : View.INVISIBLE);
		// Listeners are set again on every bind, so a recycled view reports its current position;
		// a null callback or IPassenger makes the tap do nothing.
		addChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (childrenTicketsCallback != null) childrenTicketsCallback.setChildrenTickets(position);
			}
		});
		convertView.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iPassenger != null) iPassenger.removePassenger(position);
			}
		});
		convertView.findViewById(R.id.img_editor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iPassenger != null) iPassenger.editorPassenger(position);
			}
		});
		return convertView;
	}

	/**
	 * Receives the position of the adult row whose add-child button was tapped.
	 */
	public interface childrenTicketsCallback {
		void setChildrenTickets(int select_positon);
	}
}
