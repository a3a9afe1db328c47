/*
 * Shows the available payment gateways as a single-choice list. The adapter itself keeps the
 * selected index. selectOne changes that index and redraws the list, and getSelect reads it back.
 * Each row shows a check mark if its position equals that index. The row also gets an icon chosen
 * by the gateway's paytradename code, and a tip line that appears only when getwaydecription is
 * non-empty.
 */
package cn.ixmelia.phone.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.order.bean.PayGateWay;

import java.util.List;

/**
 * 支付列表
 */
public class PaylistAdapter extends BaseAdapter implements ListAdapter {
	/**
	 * Stored as given; it may be null for getCount, but getView and getItem read it directly.
	 */
	private List<PayGateWay> data;
	/**
	 * Starts at 0, so the first row is shown as chosen until selectOne is called; it is not
	 * checked against the list size.
	 */
	private int select = 0;
	private Context mContext;
	public PaylistAdapter(Context context, List<PayGateWay> data) {
		super();
		this.mContext = context;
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
		ViewHolder holder;
		if (convertView==null) {
			// Inflated against the parent without attaching, so the row takes its layout
			// parameters from the list view.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_specialline_paylist, parent, false);

			holder = new ViewHolder();
			holder.tv_head_paytype = (TextView) convertView
					.findViewById(R.id.tv_head_paytype);// 支付类型名称
			holder.img_select = (ImageView) convertView
					.findViewById(R.id.img_select);// 选择框
			holder.iv_left_paytype = (ImageView) convertView.findViewById(R.id.iv_left_paytype);
			holder.tv_activite_tip = (TextView) convertView.findViewById(R.id.tv_activite_tip);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Guards against a position past the current end of the list.
		if(position>=data.size()){
			return null;
		}
		PayGateWay payway = data.get(position);
		if (payway == null) {
			return null;
		}
		// Exactly one row, the one at position select, gets the chosen image; every other row is
		// reset to the unchosen image.
		if (select == position) {
			holder.img_select
					.setImageResource(R.drawable.icon_paychoosed);
		} else {
			holder.img_select.setImageResource(R.drawable.select_falses);
		}
		holder.tv_head_paytype.setText(StringUtils
				.emptyIfNull(payway.paytradenameval));

		// Codes 2 and 5 share the same icon. An unlisted code clears the background, so a
		// recycled view keeps no earlier icon.
		switch (payway.paytradename) {
		case PAYWAY_ZFB:
			holder.iv_left_paytype.setBackgroundResource(R.drawable.paylist_square_zfb);
			break;
		case PAYWAY_YL:
			holder.iv_left_paytype.setBackgroundResource(R.drawable.paylist_square_yl);
			break;
		case PAYWAY_YLQ:
			holder.iv_left_paytype.setBackgroundResource(R.drawable.paylist_square_yl);
			break;
		case PAYWAY_WX:// 微信
			holder.iv_left_paytype.setBackgroundResource(R.drawable.paylist_square_wx);
			break;
		case PAYWAY_JD:// 京东
			holder.iv_left_paytype.setBackgroundResource(R.drawable.jd_pays);
			break;
		case PAYWAY_YZF:
			holder.iv_left_paytype.setBackgroundResource(R.drawable.yzf_pays);
			break;
		case PAYWAY_WT:
			holder.iv_left_paytype.setBackgroundResource(R.drawable.paylist_square_ywt);
			break;
		default:
			holder.iv_left_paytype.setBackgroundResource(0);
			break;
		}
		// Hidden when empty, so a recycled row does not keep the tip of the gateway it showed
		// before.
		if(StringUtils.isNotEmpty(data.get(position).getwaydecription)){
			holder.tv_activite_tip.setText(data.get(position).getwaydecription);
			holder.tv_activite_tip.setVisibility(View.VISIBLE);
		}else{
			holder.tv_activite_tip.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 选择支付方式
	 */
	public void selectOne(int position) {
		// Redraw is needed so that the previously chosen row loses its check mark.
		this.select = position;
		notifyDataSetChanged();
	}

	/**
	 * 获取当前选择位置
	 */
	public int getSelect() {
		return select;
	}

	class ViewHolder {
		TextView tv_head_paytype;
		TextView tv_bottom_paytype;
		ImageView img_select;
		ImageView iv_left_paytype;
		TextView tv_activite_tip;
	}
	
	/**
	 * Codes matched against paytradename in getView. They are final with constant initializers,
	 * which is what allows their use as switch case labels.
	 */
	private final int PAYWAY_ZFB = 1; // 支付宝
	private final int PAYWAY_YL = 2; // 银联
	private final int PAYWAY_YLQ = 5;
	private final int PAYWAY_WX = 6; // 微信
	private final int PAYWAY_JD = 9;// 京东
	private final int PAYWAY_YZF = 10;
	private final int PAYWAY_WT = 33;
}
