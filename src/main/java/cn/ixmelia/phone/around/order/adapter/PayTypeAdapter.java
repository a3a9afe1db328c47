/*
 * Binds each PayWay to a row through MyBaseAdapter's view holder, showing its name, a fixed icon,
 * and a check mark on the position chosen with selectOne.
 */
package cn.ixmelia.phone.around.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.adapter.MyBaseAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.around.order.bean.PayWay;

import java.util.List;

/** Pay ways of a trip order, one of them ticked. */
public class PayTypeAdapter extends MyBaseAdapter<PayTypeAdapter.ViewHolder, PayWay> {

	public static class ViewHolder {
		public ImageView iv_paytype_icon;
		public TextView tv_paytype_name;
		public ImageView iv_paytype_check;
	}

	/**
	 * Index of the chosen way. It is -1 until selectOne is called, so no row is checked at first.
	 */
	private int select = -1;

	public PayTypeAdapter(Context context, int layout, List<PayWay> data, Class<ViewHolder> holder, View.OnClickListener listener) {
		super(context, layout, data, holder, listener);
	}

	public int getSelect() {
		return select;
	}

	public void selectOne(int position) {
		select = position;
		// Rebinds all rows so the old check mark is cleared and the new one is drawn.
		notifyDataSetChanged();
	}

	@Override
	protected void setItemView(ViewHolder holder, PayWay way, int position) {
		// Uses paytradenameval unless it is null, then falls back to bankname; an empty
		// paytradenameval is still used.
		holder.tv_paytype_name.setText(StringUtils.nullToEmpty(way.paytradenameval != null ? way.paytradenameval : way.bankname));
		holder.iv_paytype_icon.setImageResource(R.drawable.train_pay_way);
		holder.iv_paytype_check.setImageResource(position == select ? R.drawable.train_check_on : R.drawable.train_check_off);
	}
}
