/*
 * Fills rows of the item_orderlist layout from a list of OrderInfoVo orders. Every row's action
 * button shares one click listener. That button is re-tagged with the row position on each bind,
 * so the listener can tell which order was tapped. The button label comes from changeButtonText,
 * keyed by clientorderstate. States 3 and 5 draw the whole row in gray and hide the bottom bar.
 * The type icon and label come from changeGrayIconID or changeIconID, keyed by the business code.
 * The product name is split on "-" into the start and end station names.
 */
package cn.ixmelia.phone.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.order.bean.OrderInfoVo;

import java.util.List;

/**
 * 我的订单列表适配器
 */
public class OrderlistAdapter extends BaseAdapter {
	/**
	 * Labels that changeButtonText can return for the row's action button.
	 */
	public static final String BTN_PAY = "去支付";
	public static final String BTN_EVALUATE = "去点评";
	public static final String BTN_EVALUATED = "查看点评";
	public static final String BTN_BUYAGAIN = "继续下单";
	private Context context;
	private List<OrderInfoVo> data;
	/**
	 * Attached once to each inflated row's btn_orderlist; it can read the row position from the
	 * Integer tag that getView sets on the button.
	 */
	private View.OnClickListener listener;

	/**
	 * Holds one row's child views and is stored in the row's tag so recycled rows skip the
	 * lookups.
	 */
	private class ViewHolder {
		private ImageView img_ordericon; // 订单图标
		private TextView tv_ordertime; // 下单时间
		private TextView start_station_name; // 上车站点名称
		private TextView end_station_name; // 下车站点名称
		private TextView tv_orderstate; // 订单状态
		private TextView tv_price; // 订单价格
		private TextView tv_orderno; // 订单号
		private TextView btn_orderlist; // 订单操作按钮
		private ImageView iv_type; // 订单类型ICON
		private TextView ticket_type;// 订单类型文字
		private LinearLayout ll_bottom_state; // 底部状态栏
		private TextView orderno_left; // 订单号左侧文字
		private TextView orderno_right; // 订单号的#
		private TextView tv_money_left; // 价格栏左侧小字
	}

	/**
	 * The list is stored as given; the listener must be supplied here, because getView attaches it
	 * only when it inflates a new row.
	 */
	public OrderlistAdapter(Context context, List<OrderInfoVo> data, View.OnClickListener listener) {
		super();
		this.context = context;
		this.data = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		// The listener is attached only when a row is first inflated, because a recycled row keeps
		// the listener it already has.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderlist, null);
			holder.img_ordericon = (ImageView) convertView.findViewById(R.id.img_ordericon);

			holder.tv_ordertime = (TextView) convertView.findViewById(R.id.tv_ordertime);
			holder.start_station_name = (TextView) convertView.findViewById(R.id.start_station_name);
			holder.end_station_name = (TextView) convertView.findViewById(R.id.end_station_name);
			holder.tv_orderstate = (TextView) convertView.findViewById(R.id.tv_orderstate);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);

			holder.btn_orderlist = (TextView) convertView.findViewById(R.id.btn_orderlist);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);

			holder.ticket_type = (TextView) convertView.findViewById(R.id.ticket_type);
			holder.ll_bottom_state = (LinearLayout) convertView.findViewById(R.id.ll_bottom_state);
			holder.orderno_left = (TextView) convertView.findViewById(R.id.orderno_left);
			holder.orderno_right = (TextView) convertView.findViewById(R.id.orderno_right);
			holder.tv_money_left = (TextView) convertView.findViewById(R.id.tv_money_left);
			holder.btn_orderlist.setOnClickListener(listener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfoVo vo = data.get(position);
		// Reset on every bind because the train branch below may have hidden the button on this
		// recycled row.
		holder.btn_orderlist.setVisibility(View.VISIBLE);
		// Train orders in state 1 or 6 show no button and the fixed text "已完成" instead of
		// clientorderstateval. For example, a train order in state 6 hides the button, while a
		// non-train order in state 6 shows "查看点评".
		if ("train".equals(vo.business)) {
			if (1 != vo.clientorderstate && 6 != vo.clientorderstate) {
				holder.btn_orderlist.setText(changeButtonText(vo.clientorderstate));
				holder.tv_orderstate.setText(StringUtils.emptyIfNull(vo.clientorderstateval));
			} else {
				holder.btn_orderlist.setVisibility(View.GONE);
				holder.tv_orderstate.setText("已完成");
			}
		} else {
			holder.btn_orderlist.setText(changeButtonText(vo.clientorderstate));
			holder.tv_orderstate.setText(StringUtils.emptyIfNull(vo.clientorderstateval));
		}

		// States 3 and 5 get the gray icon and gray text and hide the bottom bar; every other
		// state gets the colored branch.
		if (vo.clientorderstate == 3 || vo.clientorderstate == 5) {
			holder.ll_bottom_state.setVisibility(View.GONE);
			holder.orderno_left.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.orderno_right.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.iv_type.setImageResource(changeGrayIconID(vo.business, holder.ticket_type));
			// This runs after changeGrayIconID has returned, so this color replaces the one the
			// helper set on the same label.
			holder.ticket_type.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.tv_orderno.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.tv_orderstate.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.start_station_name.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.end_station_name.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.tv_money_left.setTextColor(context.getResources().getColor(R.color.gray_text));
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.gray_text));
		} else {
			holder.ll_bottom_state.setVisibility(View.VISIBLE);
			holder.orderno_left.setTextColor(context.getResources().getColor(R.color.black_text));
			holder.orderno_right.setTextColor(context.getResources().getColor(R.color.black_text));
			holder.iv_type.setImageResource(changeIconID(vo.business, holder.ticket_type));
			// As in the gray branch, this color replaces the one set inside changeIconID.
			holder.ticket_type.setTextColor(context.getResources().getColor(R.color.common_text));
			holder.tv_orderno.setTextColor(context.getResources().getColor(R.color.common_text));
			holder.tv_orderstate.setTextColor(0xfffa9520);
			holder.start_station_name.setTextColor(context.getResources().getColor(R.color.black_text_title));
			holder.end_station_name.setTextColor(context.getResources().getColor(R.color.black_text_title));
			// The small price prefix is shown only when there is a price to follow it.
			if (StringUtils.isEmpty(vo.totalprice)) {
				holder.tv_money_left.setVisibility(View.GONE);
			} else {
				holder.tv_money_left.setVisibility(View.VISIBLE);
				holder.tv_money_left.setTextColor(context.getResources().getColor(R.color.text_price));
			}
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.text_price));
		}

		// For example, "A-B" gives start "A" and end "B"; "A" alone gives end ""; any part after a
		// second "-" is not shown. When the name is empty, the station views are not set here.
		if (!TextUtils.isEmpty(vo.orderproductname)) {
			String[] names = vo.orderproductname.split("-");
			holder.start_station_name.setText(names[0]);
			holder.end_station_name.setText(names.length > 1 ? names[1] : "");
		}
		holder.tv_orderno.setText(StringUtils.emptyIfNull(vo.orderno));
		holder.tv_ordertime.setText(StringUtils.emptyIfNull(vo.createtime));
		// An empty totalprice gives empty price text.
		holder.tv_price.setText(StringUtils.isEmpty(vo.totalprice) ? "" : StringUtils.emptyIfNull(vo.totalprice));
		// Re-tagged on every bind so a recycled button reports the position of the order it now
		// shows.
		holder.btn_orderlist.setTag(position);
		return convertView;
	}

	/** 更换订单type 的icon */
	private int changeIconID(String business, TextView tv) {
		// Clears the label and then names the business. The four listed codes share the
		// netcar_green icon; any other code returns 0 and leaves the label empty.
		int id = 0;
		tv.setText("");
		if ("wykc".equals(business)) {
			id = R.drawable.netcar_green;
			tv.setText("实时专车");
		} else if ("yydc".equals(business)) {
			id = R.drawable.netcar_green;
			tv.setText("预约专车");
		} else if ("cjpcpc".equals(business)) {
			id = R.drawable.netcar_green;
			tv.setText("拼车");
		} else if ("cjpcbc".equals(business)) {
			id = R.drawable.netcar_green;
			tv.setText("包车");
		}
		tv.setTextColor(0xff333333);

		return id;
	}

	/** 更换灰色订单type 的icon */
	private int changeGrayIconID(String business, TextView tv) {
		// Same mapping as changeIconID but with the netcar_gray icon and gray label text; it is
		// used for orders in states 3 and 5.
		int id = 0;
		tv.setText("");
		if ("wykc".equals(business)) {
			id = R.drawable.netcar_gray;
			tv.setText("实时专车");
		} else if ("yydc".equals(business)) {
			id = R.drawable.netcar_gray;
			tv.setText("预约专车");
		} else if ("cjpcpc".equals(business)) {
			id = R.drawable.netcar_gray;
			tv.setText("拼车");
		} else if ("cjpcbc".equals(business)) {
			id = R.drawable.netcar_gray;
			tv.setText("包车");
		}
		tv.setTextColor(0xff999999);

		return id;
	}

	public int changeGohomeTag(String business) {
		// Groups business codes into tag 1, 2 or 3. "zby", "mp" and any unlisted code return 0;
		// for example, "dzbs" returns 2 and "train" returns 3.
		int tag = 0;
		if ("cjyc".equals(business) || "yyyc".equals(business) || "yyyc".equals(business) || "xzyc".equals(business)
				|| "yc".equals(business)) {
			tag = 1;
		} else if ("bs".equals(business) || "dzbs".equals(business) || "cjkc".equals(business) || "jdbs".equals(business)
				|| "xybs".equals(business) || "jcbs".equals(business)) {
			tag = 2;
		} else if ("zby".equals(business) || "mp".equals(business)) {

		} else if ("train".equals(business)) {
			tag = 3;
		}
		return tag;
	}

	/**
	 * 列表的操作按钮
	 */
	public String changeButtonText(int status) {
		// Only states 0, 1 and 6 get their own label. Every other value, for example 7 or -1,
		// falls back to BTN_BUYAGAIN.
		String btnTxt = BTN_BUYAGAIN;
		switch (status) {
		case 0: // 待支付 -> 去支付
			btnTxt = BTN_PAY;
			break;
		case 1: // 已完成 未点评 -> 去点评
			btnTxt = BTN_EVALUATE;
			break;
		case 3: // 继续下单
			btnTxt = BTN_BUYAGAIN;
			break;
		case 4: // 继续下单
			btnTxt = BTN_BUYAGAIN;
			break;
		case 5: // 继续下单
			btnTxt = BTN_BUYAGAIN;
			break;
		case 6: // 已完成 已点评 -> 查看点评
			btnTxt = BTN_EVALUATED;
			break;
		case 7: // 继续下单
			btnTxt = BTN_BUYAGAIN;
			break;
		default:
			btnTxt = BTN_BUYAGAIN;
		}
		return btnTxt;
	}
}
