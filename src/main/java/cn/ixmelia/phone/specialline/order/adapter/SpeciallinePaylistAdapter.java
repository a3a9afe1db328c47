/*
 * Binds GateWay entries to payment-method rows. Each row shows a name, an icon chosen by gateway
 * code, an optional tip, and a selected or unselected marker. A single selection is kept as a row
 * index in select. selectOne changes that index and redraws, and getSelect reads it back.
 */
package cn.ixmelia.phone.specialline.order.adapter;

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
import cn.ixmelia.phone.specialline.order.bean.GateWay;

import java.util.List;

/**
 * 支付方式适配器
 */
public class SpeciallinePaylistAdapter extends BaseAdapter implements
		ListAdapter {
	private Context context;
	private List<GateWay> data;
	/**
	 * Index of the selected row. It starts at 0, so the first row is marked before any choice is
	 * made, and it is never checked against the list size.
	 */
	private int select = 0;

	public SpeciallinePaylistAdapter(Context context, List<GateWay> data) {
		this.context = context;
		this.data = data;

	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null guard and indexes the list directly.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false applies the item layout's
			// parameters while leaving the list to add the view itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_specialline_paylist, parent, false);
			holder = new ViewHolder();
			holder.tv_head_paytype = (TextView) convertView
					.findViewById(R.id.tv_head_paytype);
			holder.img_select = (ImageView) convertView
					.findViewById(R.id.img_select);
			holder.iv_left_paytype = (ImageView) convertView
					.findViewById(R.id.iv_left_paytype);
			holder.tv_activite_tip = (TextView) convertView
					.findViewById(R.id.tv_activite_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These checks run after the row is inflated. A position past the end or a null entry
		// returns no view.
		if (position >= data.size()) {
			return null;
		}
		GateWay bean = data.get(position);
		if (bean == null) {
			return null;
		}
		// With select equal to 2, only row 2 gets the green check and every other row gets the
		// gray ring. Both branches set an image, so recycled rows are reset.
		if (select == position) {
			holder.img_select
					.setImageResource(R.drawable.icon_choosed_green);
		} else {
			holder.img_select
					.setImageResource(R.drawable.icon_annular_gray);
		}
		holder.tv_head_paytype.setText(StringUtils.nullToEmpty(bean
				.getPaytradenameval()));
		// The icon is chosen by gateway code, and PAYWAY_YL and PAYWAY_YLQ share the same icon. A
		// code not listed here clears the icon, so a recycled row keeps no earlier one.
		switch (bean.getPaytradename()) {
		case PAYWAY_ZFB:
			holder.iv_left_paytype
					.setBackgroundResource(R.drawable.paylist_square_zfb);
			break;
		case PAYWAY_YL:
			holder.iv_left_paytype
					.setBackgroundResource(R.drawable.paylist_square_yl);
			break;
		case PAYWAY_WX:
			holder.iv_left_paytype
					.setBackgroundResource(R.drawable.paylist_square_wx);
			break;
		case PAYWAY_WT:
			holder.iv_left_paytype
					.setBackgroundResource(R.drawable.paylist_square_ywt);
			break;
		case PAYWAY_YLQ:
			holder.iv_left_paytype
					.setBackgroundResource(R.drawable.paylist_square_yl);
			break;
		case PAYWAY_JD:
			holder.iv_left_paytype.setBackgroundResource(R.drawable.jd_pays);
			break;
		case PAYWAY_YZF:
			holder.iv_left_paytype.setBackgroundResource(R.drawable.yzf_pays);
			break;
		default:
			holder.iv_left_paytype.setBackgroundResource(0);
		}
		// The tip is shown only when getwaydecription is non-empty; otherwise it is hidden, which
		// also clears a recycled row's earlier tip.
		if (StringUtils.isNotEmpty(data.get(position).getwaydecription)) {
			holder.tv_activite_tip.setText(data.get(position).getwaydecription);
			holder.tv_activite_tip.setVisibility(View.VISIBLE);
		} else {
			holder.tv_activite_tip.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 支付宝支付 */
	private final int PAYWAY_ZFB = 1;
	/** 银联支付 */
	private final int PAYWAY_YL = 2;
	/** 银联支付（另一通道） */
	private final int PAYWAY_YLQ = 5;
	/** 微信支付 */
	private final int PAYWAY_WX = 6;
	/** 京东支付 */
	private final int PAYWAY_JD = 9;
	/** 翼支付 */
	private final int PAYWAY_YZF = 10;
	/**
	 * Code 33 is mapped to the paylist_square_ywt icon in getView.
	 */
	private final int PAYWAY_WT = 33;

	class ViewHolder {
		TextView tv_head_paytype, tv_bottom_paytype, tv_activite_tip;
		ImageView img_select, iv_left_paytype;
	}

	/**
	 * No bounds check is made. notifyDataSetChanged rebinds the visible rows, so the old row loses
	 * its check and the new one gains it.
	 */
	public void selectOne(int position) {
		select = position;
		notifyDataSetChanged();
	}

	public int getSelect() {
		return select;
	}

}
