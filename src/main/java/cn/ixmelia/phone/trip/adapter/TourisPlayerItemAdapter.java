/*
 * Lists the travellers of a ticket order with a name line, a phone-and-credential line, a tick box
 * and a delete icon. The adapter only reports taps through OutListener. It changes neither the
 * list nor the selection itself: the owner removes rows and calls selectOne. selected holds at
 * most one ticked row, and every getView redraws the box from it.
 */
package cn.ixmelia.phone.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.around.order.bean.Traveller;

import java.util.List;

/** Travellers of a ticket order: delete a row, or tick one whose details fill the contact. */
public class TourisPlayerItemAdapter extends BaseAdapter {

	public interface OutListener {
		void deleteListener(int postion);

		void contactListener(int postion, boolean check);
	}

	private final Context context;
	private final List<Traveller> items;
	private OutListener outListener;
	/**
	 * -1 means no row is ticked. Any index outside the list also ticks nothing.
	 */
	private int selected = -1;

	public TourisPlayerItemAdapter(Context context, List<Traveller> items) {
		this.context = context;
		this.items = items;
	}

	public void setOutListener(OutListener outListener) {
		this.outListener = outListener;
	}

	/** Ticks only the given row (-1: none) */
	public void selectOne(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Traveller getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_trip_player, parent, false);
		Traveller item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_player_name)).setText(StringUtils.nullToEmpty(item.name));
		((TextView) convertView.findViewById(R.id.tv_player_info)).setText(StringUtils.nullToEmpty(item.mobile) + " " + StringUtils.nullToEmpty(item.credentials));
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_player_contact);
		// Recycled views reuse the box, so its state is always reset from selected. If the owner
		// does not call selectOne after a tap, the tick reverts on the next redraw.
		check.setChecked(position == selected);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the box's new state right after its own toggle.
				if (outListener != null) outListener.contactListener(position, check.isChecked());
			}
		});
		convertView.findViewById(R.id.iv_player_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter only reports the row; the owner must remove it from the list and
				// call notifyDataSetChanged.
				if (outListener != null) outListener.deleteListener(position);
			}
		});
		return convertView;
	}
}
