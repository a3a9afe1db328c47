/*
 * Shows each OftenUse of the given list as a row with the name, the mobile and id number, a tick
 * box and a delete icon. Taps change nothing here: both report the row position to the
 * OutterListener. Its owner decides what to change, calls setCurrentSelect for ticks and refreshes
 * the list. Because currentSelect holds one position, at most one row is shown ticked.
 */
package cn.ixmelia.phone.around.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.order.bean.OftenUse;

import java.util.List;

/** Travellers of an around-trip order: delete a row, or tick one whose details fill the contact. */
public class AroundPlayerAdapter extends BaseAdapter {

	public interface OutterListener {
		void deleteListener(int position);

		void checkedListener(int position);
	}

	private final Context context;
	private final List<OftenUse> items;
	private OutterListener outterListener;
	/**
	 * Position of the ticked row, or -1 for none.
	 */
	private int currentSelect = -1;

	public AroundPlayerAdapter(Context context, List<OftenUse> items) {
		this.context = context;
		// The owner's list is held by reference, so changes it makes to that list show after
		// notifyDataSetChanged.
		this.items = items;
	}

	public void setOutterListener(OutterListener listener) {
		this.outterListener = listener;
	}

	/** Ticking the ticked row again unticks it (-1) */
	public void setCurrentSelect(int position) {
		currentSelect = currentSelect == position ? -1 : position;
	}

	public int getCurrentSelect() {
		return currentSelect;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public OftenUse getItem(int position) {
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
		OftenUse item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_player_name)).setText(StringUtils.nullToEmpty(item.getName()));
		((TextView) convertView.findViewById(R.id.tv_player_info)).setText(StringUtils.nullToEmpty(item.getMobile()) + " " + StringUtils.nullToEmpty(item.getCardid()));
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_player_contact);
		// Set on every bind, because a recycled row would otherwise keep the tick of the row it
		// showed before.
		check.setChecked(position == currentSelect);
		// A click toggles the box on screen, but the next bind resets it from currentSelect. The
		// listener receives the position captured for this bind.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (outterListener != null) outterListener.checkedListener(position);
			}
		});
		// The delete icon only reports the position; removing the row from items is left to the
		// listener.
		convertView.findViewById(R.id.iv_player_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (outterListener != null) outterListener.deleteListener(position);
			}
		});
		return convertView;
	}
}
