/*
 * Binds the insurance options passed to the constructor to rows. Each row shows the premium, the
 * maximum death cover, a recommended marker and a check image. The recommended marker is chosen by
 * comparing each item's id with the id given to setRecommonId. The check image comes from each
 * item's own isSelected flag, so selection lives in the items and the caller changes it and
 * refreshes. The constructor list must be non-null, because getCount calls size on it directly.
 */
package cn.ixmelia.phone.specialline.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.specialline.order.bean.SpeciallineOrderReady.InsuranceInfoVOs;

import java.util.List;

public class SpeciallineItalianInsuranceAdapter extends BaseAdapter {
	private List<InsuranceInfoVOs> polyListLists;
	private Context context;
	/**
	 * Stays null until setRecommonId is called; a null value is compared as an empty string.
	 */
	private String recommendpolicyid;

	public SpeciallineItalianInsuranceAdapter(Context context, List<InsuranceInfoVOs> polyListLists) {
		this.polyListLists = polyListLists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return polyListLists.size();
	}

	@Override
	public Object getItem(int position) {
		return polyListLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView insurance_type_price, insurance_maximum;
		ImageView iv_gou, iv_recommend;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.rance_item, null);
			holder = new ViewHolder();
			holder.insurance_type_price = (TextView) convertView.findViewById(R.id.insurance_type_price);
			holder.insurance_maximum = (TextView) convertView.findViewById(R.id.insurance_maximum);
			holder.iv_gou = (ImageView) convertView.findViewById(R.id.iv_gou);
			holder.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, a premium of 5 renders as "乘意险 ¥5/份".
		holder.insurance_type_price.setText("乘意险 ¥" + polyListLists.get(position).premium + "/份");
		holder.insurance_maximum.setText("最高保额" + polyListLists.get(position).dieinsureamountval + "元");
		// The call is made on the recommended id's side, so an item with a null id simply does not
		// match. INVISIBLE keeps the marker's space, so rows do not shift.
		if (StringUtils.nullToEmpty(recommendpolicyid).equals(polyListLists.get(position).id)) {
			holder.iv_recommend.setVisibility(View.VISIBLE);
		} else {
			holder.iv_recommend.setVisibility(View.INVISIBLE);
		}
		// The adapter keeps no selection state of its own and only reflects the item's flag.
		if (polyListLists.get(position).isSelected()) {
			holder.iv_gou.setImageResource(R.drawable.select_true);
		} else {
			holder.iv_gou.setImageResource(R.drawable.select_false);
		}
		return convertView;
	}

	/**
	 * This setter does not redraw; call notifyDataSetChanged afterwards for the marker to move.
	 */
	public void setRecommonId(String recommendpolicyid) {
		this.recommendpolicyid = recommendpolicyid;

	}

}
