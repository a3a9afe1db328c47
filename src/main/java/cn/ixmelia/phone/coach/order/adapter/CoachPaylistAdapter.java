/*
 * Lists the pay gateways, each with a name and a tick image, and tracks one selected position that
 * starts at the first row. selectOne moves the tick and redraws, and getSelect hands the position
 * back to the caller.
 */
package cn.ixmelia.phone.coach.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.bean.WayOfPay;

import java.util.List;

/**
 * Pay gateways of a coach order; one is selected.
 */
public class CoachPaylistAdapter extends BaseAdapter {
	private final Context context;
	private final List<WayOfPay> data;
	private int select = 0;

	public CoachPaylistAdapter(Context context, List<WayOfPay> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_paylist_item, parent, false);
		TextView name = (TextView) convertView.findViewById(R.id.tv_head_paytype);
		ImageView check = (ImageView) convertView.findViewById(R.id.img_select);
		name.setText(payName(data.get(position).getPaytradename()));
		// The tick follows the row position only, not the gateway object, so it stays on the same
		// row number if the list changes.
		check.setImageResource(position == select ? R.drawable.select_true : R.drawable.select_false);
		return convertView;
	}

	/**
	 * Maps the gateway's trade code to the shown name; codes 2 and 5 both show 银联, and any
	 * unlisted code shows 其他支付.
	 */
	private static String payName(int paytradename) {
		switch (paytradename) {
			case 1: return "支付宝";
			case 2:
			case 5: return "银联";
			case 6: return "微信";
			case 33: return "一网通";
			default: return "其他支付";
		}
	}

	public void selectOne(int position) {
		this.select = position;
		// Redraws all rows, so the old tick clears and the new one shows.
		notifyDataSetChanged();
	}

	public int getSelect() {
		return select;
	}
}
