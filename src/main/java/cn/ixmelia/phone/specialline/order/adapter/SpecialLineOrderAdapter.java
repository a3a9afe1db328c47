/*
 * Binds a list of OrderInfoVO to order rows. Each row shows the order number, price, departure and
 * arrival times and places, and the org name, plus a label whose background cycles through three
 * drawables. The list and the IPassenger callback are both supplied through setters after
 * construction. Tapping the buy view passes the row position to the callback. The buy view is
 * shown only for orders whose status is 0.
 */
package cn.ixmelia.phone.specialline.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.specialline.order.bean.OrderInfoVO;

import java.util.List;

public class SpecialLineOrderAdapter extends BaseAdapter {
	private List<OrderInfoVO> orderInfoVOs;
	private LayoutInflater inflater;
	private IPassenger iPassenger;

	/**
	 * Label backgrounds are taken by position modulo 3, so rows 0, 1, 2, 3 and 4 use entries 0, 1,
	 * 2, 0 and 1.
	 */
	private int[] drawables = { R.drawable.shape_radus10_green, R.drawable.shape_radus10_blue,
			R.drawable.shape_radus10_red };

	public SpecialLineOrderAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setIPassenger(IPassenger mIPassenger) {
		iPassenger = mIPassenger;
	}

	/**
	 * Only the reference is stored and nothing is redrawn here, so the caller must call
	 * notifyDataSetChanged after setting or changing the list.
	 */
	public void setOrderInfoVOs(List<OrderInfoVO> mOrderInfoVOs) {
		orderInfoVOs = mOrderInfoVOs;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		if (orderInfoVOs != null && orderInfoVOs.size() > 0) {
			return orderInfoVOs.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Without a list this returns null. With a non-empty list, a position out of range throws
		// from List.get.
		if (orderInfoVOs != null && orderInfoVOs.size() > 0) {
			return orderInfoVOs.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated. Recycled rows reuse the
		// ViewHolder kept in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the item layout's root layout parameters are not
			// applied.
			convertView = inflater.inflate(R.layout.speciallineorderlist_item, null);
			holder.iv_plan_off = (TextView) convertView.findViewById(R.id.iv_plan_off);
			holder.tv_speciallinelist_ordernumber = (TextView) convertView
					.findViewById(R.id.tv_speciallinelist_ordernumber);
			holder.tv_speciallinelist_price = (TextView) convertView.findViewById(R.id.tv_speciallinelist_price);
			holder.tv_speciallinelist_fromtime = (TextView) convertView.findViewById(R.id.tv_speciallinelist_fromtime);
			holder.tv_speciallinelist_from = (TextView) convertView.findViewById(R.id.tv_speciallinelist_from);
			holder.tv_speciallinelist_totime = (TextView) convertView.findViewById(R.id.tv_speciallinelist_totime);
			holder.tv_speciallinelist_to = (TextView) convertView.findViewById(R.id.tv_speciallinelist_to);
			holder.tv_speciallinelist_facilitator = (TextView) convertView
					.findViewById(R.id.tv_speciallinelist_facilitator);
			holder.tv_speciallinelist_buy = (TextView) convertView.findViewById(R.id.tv_speciallinelist_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_plan_off.setBackgroundResource(drawables[position % 3]);
		OrderInfoVO orderInfoVO = orderInfoVOs.get(position);
		holder.iv_plan_off.setText(StringUtils.nullToEmpty(orderInfoVO.scheduleflagval));
		holder.tv_speciallinelist_ordernumber.setText(StringUtils.nullToEmpty(orderInfoVO.orderno));
		// Concatenating with an empty string turns totalprice into text whatever its type, and the
		// yuan sign is prefixed.
		holder.tv_speciallinelist_price.setText("¥" + StringUtils.nullToEmpty("" + orderInfoVO.totalprice));
		holder.tv_speciallinelist_fromtime.setText(StringUtils.nullToEmpty(orderInfoVO.departtime));
		holder.tv_speciallinelist_from.setText(StringUtils.nullToEmpty(orderInfoVO.departname));
		holder.tv_speciallinelist_totime.setText(StringUtils.nullToEmpty(orderInfoVO.reachtime));
		holder.tv_speciallinelist_to.setText(StringUtils.nullToEmpty(orderInfoVO.reachname));
		holder.tv_speciallinelist_facilitator.setText(StringUtils.nullToEmpty(orderInfoVO.orgname));

		// Both branches set visibility, because a recycled row may still carry the state of the
		// order it showed before.
		if (orderInfoVO.status == 0) {
			holder.tv_speciallinelist_buy.setVisibility(View.VISIBLE);
		} else {
			holder.tv_speciallinelist_buy.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind and captures this call's position, so a
		// recycled view always reports the row it currently shows. iPassenger must be set before
		// any tap.
		holder.tv_speciallinelist_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iPassenger.selectPassenger(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView iv_plan_off, tv_speciallinelist_ordernumber, tv_speciallinelist_price, tv_speciallinelist_fromtime,
				tv_speciallinelist_from, tv_speciallinelist_totime, tv_speciallinelist_to, tv_speciallinelist_buy,
				tv_speciallinelist_facilitator;
	}

}
