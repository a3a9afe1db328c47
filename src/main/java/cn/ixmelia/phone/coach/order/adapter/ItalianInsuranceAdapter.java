/*
 * Lists insurance plans, each showing its name with the premium per person, the highest sum
 * insured, a tick and a recommend mark. The tick comes from the plan's own selected state, so the
 * caller changes selection on the plan and then asks for a redraw. The recommend mark shows when
 * the plan id equals the id given to setRecommonId.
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
import cn.ixmelia.phone.coach.order.bean.PolyList;

import java.util.List;

/**
 * Insurance plans: premium per passenger and sum insured, the selected and the recommended plan.
 */
public class ItalianInsuranceAdapter extends BaseAdapter {
	private final Context context;
	private final List<PolyList> plans;
	private String recommendpolicyid;

	public ItalianInsuranceAdapter(Context context, List<PolyList> plans) {
		this.context = context;
		this.plans = plans;
	}

	public void setRecommonId(String recommendpolicyid) {
		this.recommendpolicyid = recommendpolicyid;
	}

	@Override
	public int getCount() {
		return plans == null ? 0 : plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_insurance_item, parent, false);
		// Premium and sum insured are shown as received; for example varname "A" with premium "5"
		// reads "A ￥5/份".
		PolyList plan = plans.get(position);
		((TextView) convertView.findViewById(R.id.insurance_type_price)).setText(plan.getVarname() + " ￥" + plan.getPremium() + "/份");
		((TextView) convertView.findViewById(R.id.insurance_maximum)).setText("最高保额" + plan.getDieinsureamountval());
		((ImageView) convertView.findViewById(R.id.iv_gou)).setImageResource(plan.isSelected() ? R.drawable.select_true : R.drawable.select_false);
		// A plan with a null id never shows the mark, and with no recommended id set no plan shows
		// it.
		convertView.findViewById(R.id.iv_recommend).setVisibility(plan.getId() != null && plan.getId().equals(recommendpolicyid) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
