/*
 * Binds a list of OrderInfo records to order rows for a list view. getView inflates a row only
 * when no view is recycled, caches its views in a ViewHolder stored as the view tag, and then
 * fills the state text, business label and icon, order number, time and price. The action button's
 * text comes from changeButtonText, and its tag is set to the row position, so the single listener
 * given to the constructor can tell which order was tapped. changeIconID maps each business code
 * to a label and an icon.
 */
package cn.ixmelia.phone.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.user.bean.OrderInfo;

import java.util.List;

public class OrderEvaluatelistAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference. getCount treats null as empty, but getItem and getView read
	 * it without a check.
	 */
	private List<OrderInfo> data;
	private View.OnClickListener listener;

	/**
	 * Button labels chosen by changeButtonText. They are public so code outside the adapter can
	 * compare a button's text with them.
	 */
	public static final String BTN_PAY = "去支付";
	public static final String BTN_BUYAGAIN = "继续下单";
	public static final String BTN_EVALUATE = "去点评";
	public static final String BTN_EVALUATED = "查看点评";

	public OrderEvaluatelistAdapter(Context context, List<OrderInfo> data,View.OnClickListener listener) {
		this.context = context;
		this.data = data;
		this.listener = listener;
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
		// The position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the parent's layout params are not applied to the
            // row root.
            view = LayoutInflater.from(context).inflate(R.layout.item_orderlist, null);
            holder.img_ordericon = (ImageView) view.findViewById(R.id.img_ordericon);
            holder.ticket_type = (TextView) view.findViewById(R.id.ticket_type);
            holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
            holder.tv_ordertime = (TextView) view.findViewById(R.id.tv_ordertime);
            holder.tv_orderstate = (TextView) view.findViewById(R.id.tv_orderstate);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_orderno = (TextView) view.findViewById(R.id.tv_orderno);
            holder.btn_orderlist = (TextView) view.findViewById(R.id.btn_orderlist);
            holder.end_station_name = (TextView) view.findViewById(R.id.end_station_name);
            holder.start_station_name = (TextView) view.findViewById(R.id.start_station_name);
            // The listener is attached only when a row is created. Recycled rows keep it, so every
            // button shares the same listener.
            holder.btn_orderlist.setOnClickListener(listener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

		OrderInfo info = data.get(position);
        // Visibility is reset on every bind, because a recycled row may have had its button hidden
        // by a completed train order.
        holder.btn_orderlist.setVisibility(View.VISIBLE);
        if ("train".equals(info.business)) {
            // Example: a train order in state 6 shows the fixed completed text and no button. The
            // same state for another business shows the button labelled BTN_EVALUATED.
            if (1 == info.clientorderstate || 6 == info.clientorderstate) {
                holder.tv_orderstate.setText("已完成");
                holder.btn_orderlist.setVisibility(View.GONE);
            } else {
                holder.btn_orderlist.setText(changeButtonText(info.clientorderstate));
                holder.tv_orderstate.setText(StringUtils.nullToEmpty(info.clientorderstateval));
            }
        } else {
            holder.btn_orderlist.setText(changeButtonText(info.clientorderstate));
            holder.tv_orderstate.setText(StringUtils.nullToEmpty(info.clientorderstateval));
        }

		int icon_id = changeIconID(info.business, holder.ticket_type);
		holder.iv_type.setImageResource(icon_id);

        holder.tv_orderno.setText(StringUtils.nullToEmpty(info.orderno));
        holder.tv_ordertime.setText(StringUtils.nullToEmpty(info.createtime));
		holder.tv_price.setText(StringUtils.nullToEmpty(info.totalprice));

        // The tag must be reset on every bind, because a recycled button moves to a new position.
        // The listener reads it back to find the row.
        holder.btn_orderlist.setTag(position);
        return view;
    }

	/**
	 * Sets the business label on tv and returns the matching icon resource.
	 */
	private int changeIconID(String business, TextView tv) {
		// Any code without a branch, including null, gets the bus icon and label. wykc, yydc,
		// cjpcpc and cjpcbc set only a label and keep this default netcar icon.
		int ic = R.drawable.netcar_green;
		if ("cjyc".equals(business)) {
			ic = R.drawable.cjpc_green;
			tv.setText("城际拼车");
		} else if ("yyyc".equals(business) || "yyyc".equals(business) || "xzyc".equals(business) || "yc".equals(business)) {
			ic = R.drawable.cjpc_green;
			tv.setText("城际拼车");
		} else if ("bs".equals(business) || "jdbs".equals(business) || "xybs".equals(business) || "jcbs".equals(business)) {
			ic = R.drawable.zxbs_green;
			tv.setText("专线巴士");
		} else if ("zby".equals(business)) {
			ic = R.drawable.zby_green;
			tv.setText("周边游");
		} else if ("mp".equals(business)) {
			ic = R.drawable.mp_green;
			tv.setText("景点门票");
		} else if ("train".equals(business)) {
			ic = R.drawable.train_green;
			tv.setText("火车票");
		} else if ("wykc".equals(business)) {
			tv.setText("实时专车");
		}else if("yydc".equals(business)){
			tv.setText("预约打车");
		}else if ("cjpcpc".equals(business)){
			tv.setText("拼车");
		}else if ("cjpcbc".equals(business)){
			tv.setText("包车");
		}
		else {
			ic = R.drawable.bus_green;
			tv.setText("汽车票");
		}
		// The colour is set on every call, so every row, recycled or new, shows the label in the
		// same colour.
		tv.setTextColor(0xff333333);
		return ic;
	}

    /**
     * Example: state 0 gives BTN_PAY, 1 gives BTN_EVALUATE, 6 gives BTN_EVALUATED, and any other
     * state, such as 3, gives BTN_BUYAGAIN.
     */
    public String changeButtonText(int clientorderstate) {
        String btnName;
        switch (clientorderstate) {
            case 0:
                btnName = BTN_PAY;
                break;
            case 1:
                btnName = BTN_EVALUATE;
                break;
            case 6:
                btnName = BTN_EVALUATED;
                break;
            default:
                btnName = BTN_BUYAGAIN;
                break;
        }
        return btnName;
    }

    /**
     * Caches a row's views so that findViewById runs only when the row is inflated.
     */
    private class ViewHolder {
		private TextView ticket_type;
		private TextView tv_ordername;
		private TextView end_station_name;
		private TextView start_station_name;
		private TextView tv_ordertime;
		private TextView tv_orderstate;
		private TextView tv_price;
		private TextView tv_orderno;
		private TextView btn_orderlist;
		private ImageView img_ordericon;
		private ImageView iv_type;
	}
}
