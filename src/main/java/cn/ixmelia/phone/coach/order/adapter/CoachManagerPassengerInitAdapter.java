/*
 * Shows a user's frequent passengers as rows with name, card number and a check box, fed through
 * the setters before the list is drawn. A row's box starts ticked only when order comparison is on
 * and the passenger's id matches one in the selected list. Each tick or untick is reported to
 * IPassenger by row position, and the passenger's card type is looked up in the comma-joined
 * support list to enable or disable the box.
 */
package cn.ixmelia.phone.coach.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.order.bean.OftenUse;

import java.util.List;

/**
 * A user's frequent passengers to choose from. Ticking a row selects (or drops) it through
 * IPassenger; rows already in the order start ticked. Passengers whose card type is not in the
 * support list (card types joined with ",") cannot be chosen.
 */
public class CoachManagerPassengerInitAdapter extends BaseAdapter {
	private final Context context;
	private List<OftenUse> passengers;
	private List<OftenUse> selected;
	private IPassenger iPassenger;
	private String supportList;
	private boolean compareSelected;

	public CoachManagerPassengerInitAdapter(Context context) {
		this.context = context;
	}

	public void setSupportList(String supportList) { this.supportList = supportList; }
	public void setOftenUserData(List<OftenUse> passengers) { this.passengers = passengers; }
	public void setIPassenger(IPassenger iPassenger) { this.iPassenger = iPassenger; }
	/** Start rows ticked when they are among the passengers of the order. */
	public void setIsSelectOrderCompare(boolean compareSelected) { this.compareSelected = compareSelected; }
	public void setSelectPassenger(List<OftenUse> selected) { this.selected = selected; }

	@Override
	public int getCount() {
		return passengers == null ? 0 : passengers.size();
	}

	@Override
	public Object getItem(int position) {
		return passengers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean inOrder(OftenUse p) {
		// Without comparison, or with no selected list, nothing starts ticked; a selected entry
		// with a null id never matches.
		if (!compareSelected || selected == null) return false;
		for (OftenUse s : selected)
			if (s.getId() != null && s.getId().equals(p.getId())) return true;
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_passenger_choice_item, parent, false);
		OftenUse p = passengers.get(position);
		((TextView) convertView.findViewById(R.id.user_name)).setText(p.getName());
		((TextView) convertView.findViewById(R.id.user_castId)).setText(p.getCardid());
		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_passenger_checked);
		// The old listener is cleared before setChecked, so restoring a recycled row's state does
		// not report a select or remove to IPassenger.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(inOrder(p));
		// An absent or empty support list, or a null card type, leaves the box enabled. Wrapping
		// both sides in commas makes the match whole-token: with support list "1,3", card type "1"
		// finds ",1," in ",1,3,", while card type "13" does not find ",13,".
		boolean supported = supportList == null || supportList.length() == 0 || p.getCardtype() == null
				|| ("," + supportList + ",").contains("," + p.getCardtype() + ",");
		cb.setEnabled(supported);
		// The position is captured on each bind, so a recycled view reports the row it was last
		// bound to; a null IPassenger makes the change do nothing.
		cb.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
				if (iPassenger == null) return;
				if (checked) iPassenger.selectPassenger(position);
				else iPassenger.removePassenger(position);
			}
		});
		return convertView;
	}
}
