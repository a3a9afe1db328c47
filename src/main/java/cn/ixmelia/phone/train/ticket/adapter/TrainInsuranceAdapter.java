/*
 * Lists the insurance options, one row per InsuranceInfoVO, showing the premium, the death cover
 * and a tick on the selected option. The tick follows each item's isSelected value when the row is
 * drawn, so after the selection changes the list must be refreshed to move it.
 */
package cn.ixmelia.phone.train.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.train.order.bean.InsuranceInfoVO;

import java.util.List;

/** Insurance choices: premium, death cover and a check mark on the selected one. */
public class TrainInsuranceAdapter extends BaseAdapter {
	private final Context context;
	private final List<InsuranceInfoVO> items;

	public TrainInsuranceAdapter(Context context, List<InsuranceInfoVO> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters here, the list is read without a null check.
		return items.size();
	}

	@Override
	public InsuranceInfoVO getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_train_insurance, parent, false);
		InsuranceInfoVO vo = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_insurance_premium)).setText("￥" + vo.premium + "/份");
		((TextView) convertView.findViewById(R.id.tv_insurance_amount)).setText("意外身故保额" + vo.dieinsureamount);
		// INVISIBLE keeps the tick's space, so rows line up whether or not they are selected.
		convertView.findViewById(R.id.iv_insurance_check).setVisibility(vo.isSelected() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
