/*
 * Binds each passenger's name and mobile into the insurance dialog's row holder, a type taken from
 * the order page, and ticks the box when the flag is "1".
 */
package cn.ixmelia.phone.coach.order.adapter;

import android.content.Context;
import android.view.View;

import cn.ixmelia.phone.app.adapter.MyBaseAdapter;
import cn.ixmelia.phone.coach.order.ui.OrderActivity;
import cn.ixmelia.phone.order.bean.OftenUse;

import java.util.List;

/**
 * Passengers in the free-insurance dialog, each with a check box (flag "1" = insured).
 */
public class DialogInsureAdapter extends MyBaseAdapter<OrderActivity.ViewHolder, OftenUse> {

	public DialogInsureAdapter(Context context, int layout, List<OftenUse> data,
			Class<OrderActivity.ViewHolder> viewHolder, View.OnClickListener listener) {
		super(context, layout, data, viewHolder, listener);
	}

	@Override
	protected void setItemView(OrderActivity.ViewHolder holder, OftenUse item, int position) {
		holder.ed_uesrname.setText(item.getName());
		holder.ed_phone.setText(item.getMobile());
		// The position is stored as the box's tag, so a click handler can read back which row's
		// box it is.
		holder.cb_insurance_checked.setTag(position);
		holder.cb_insurance_checked.setChecked("1".equals(item.getFlag()));
	}
}
