/*
 * A ListView adapter for one day's orders. Each row shows the departure, destination, start hour,
 * status, business name and service type, and tapping the row opens a detail screen. On a click,
 * getType maps the order's business code to one of the four type constants. The switch then picks
 * an activity from that type, and for some types also from status or serviceType. Every screen it
 * opens receives the order number under the "orderno" extra.
 */
package cn.ixmelia.phone.shuttlestation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.ui.CityCarOrderDetailActivity;
import cn.ixmelia.phone.citycar.ui.CityCarWaitPayActivity;
import cn.ixmelia.phone.netcar.ui.NetCarOrderdetailActivity;
import cn.ixmelia.phone.netcar.ui.NetCarWaitResponseActivity;
import cn.ixmelia.phone.oldmancar.ui.OldManOrderdetailActivity;
import cn.ixmelia.phone.shuttlestation.bean.MyTripsBean;
import cn.ixmelia.phone.shuttlestation.ui.OrderDetailActivity;
import cn.ixmelia.phone.specialline.order.ui.SpecialOrderDetailActivity;

import java.util.List;

public class MytripSubclassListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held as given. A null list yields a count of 0.
     */
    private List<MyTripsBean.DateOrderVOListBean.OrderListBean> list;

    /**
     * These four values are the only results getType can return, and they are the cases the click
     * switch dispatches on.
     */
    public static final int OrderType_WYKC = 6;//网约快车
    public static final int OrderType_CJPC = 7;//城际拼车
    public static final int OrderType_JSZ = 8;
    public static final int OrderType_ZXBS = 9;//专线巴士

    public MytripSubclassListAdapter(Context context, List<MyTripsBean.DateOrderVOListBean.OrderListBean> orderList) {
        this.context = context;
        this.list = orderList;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check, so it needs a non-null list and a valid
        // position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. The holder set as the
        // tag is never read back in this class.
        View view = View.inflate(context, R.layout.item_mytrip_subclass_list, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_departure = (TextView) view.findViewById(R.id.tv_departure);
        holder.tv_destination = (TextView) view.findViewById(R.id.tv_destination);
        holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
        holder.tv_service_type = (TextView) view.findViewById(R.id.tv_service_type);
        holder.tv_businessname = (TextView) view.findViewById(R.id.tv_businessname);
        view.setTag(holder);
        //绑定数据
        final MyTripsBean.DateOrderVOListBean.OrderListBean orderListBean = list.get(position);

        holder.tv_departure.setText(StringUtils.nullToEmpty(orderListBean.departstationname));
        //设置目的地TextView
        if (StringUtils.isEmpty(orderListBean.reachstationname)) {
            holder.tv_destination.setText("未选择目的地");
            holder.tv_destination.setTextColor(context.getResources().getColor(R.color.gray_text));
        } else {
            holder.tv_destination.setText(StringUtils.nullToEmpty(orderListBean.reachstationname));
            holder.tv_destination.setTextColor(context.getResources().getColor(R.color.common_text));
        }
        holder.tv_time.setText(StringUtils.nullToEmpty(orderListBean.orderstartHour));
        holder.tv_status.setText(StringUtils.nullToEmpty(orderListBean.statusName));
        holder.tv_businessname.setText(StringUtils.nullToEmpty(orderListBean.businessname));
        holder.tv_service_type.setText(StringUtils.nullToEmpty(orderListBean.serviceTypeName));
        //设置状态字体颜色
        if ("5".equals(orderListBean.status)) {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.wyc_yellow));
        } else {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.common_text));
        }
        //给当前item添加点击
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is computed when the row is tapped, so it reflects whatever entry is at
                // this position in the list at that moment.
                int type = getType(position);
                switch (type) {
                    // The special-line bus codes jdbs, jcbs and xybs open the special-line detail
                    // screen. The order number is passed with null turned into an empty string.
                    case OrderType_ZXBS:
                        context.startActivity(new Intent(context, SpecialOrderDetailActivity.class)
                                .putExtra("orderno", StringUtils.nullToEmpty(orderListBean.orderno)));
                        break;
                    // This case covers "jsz" and also every unknown or null business code, because
                    // getType falls back to OrderType_JSZ.
                    case OrderType_JSZ:
                        Intent intent_jsz = new Intent(context, OrderDetailActivity.class);
                        intent_jsz.putExtra("orderno", StringUtils.nullToEmpty(orderListBean.orderno));
                        context.startActivity(intent_jsz);
                        break;
                    case OrderType_WYKC:
                        // A status of "0" opens the waiting-for-response screen. Otherwise
                        // serviceType picks the screen. For example, businesscode "yydc" with
                        // status "2" and serviceType "10" maps to OrderType_WYKC and opens
                        // OldManOrderdetailActivity. The same order with serviceType "3" opens
                        // NetCarOrderdetailActivity.
                        if (orderListBean.status.equals("0")) {
                            Intent intent2_wykc = new Intent(context, NetCarWaitResponseActivity.class);
                            intent2_wykc.putExtra("orderno", StringUtils.nullToEmpty(orderListBean.orderno));
                            context.startActivity(intent2_wykc);
                        } else {
                            if ("10".equals(orderListBean.serviceType)) {
                                Intent intent3_wykc = new Intent(context, OldManOrderdetailActivity.class);
                                intent3_wykc.putExtra("orderno", StringUtils.nullToEmpty(orderListBean.orderno));
                                context.startActivity(intent3_wykc);
                            } else {
                                Intent intent4_wykc = new Intent(context, NetCarOrderdetailActivity.class);
                                intent4_wykc.putExtra("orderno", StringUtils.nullToEmpty(orderListBean.orderno));
                                context.startActivity(intent4_wykc);
                            }
                        }
                        break;
                    case OrderType_CJPC:
                        // A status of "1" opens the pay screen. For example, businesscode "cjpcbc"
                        // with status "1" opens CityCarWaitPayActivity, and any other status opens
                        // CityCarOrderDetailActivity.
                        if (orderListBean.status.equals("1")) {
                            //待支付
                            Intent intent_dzf = new Intent(context, CityCarWaitPayActivity.class);
                            intent_dzf.putExtra("orderno", StringUtils.nullToEmpty(orderListBean.orderno));
                            context.startActivity(intent_dzf);
                        } else {
                            Intent intent_cjpc = new Intent(context, CityCarOrderDetailActivity.class);
                            intent_cjpc.putExtra("orderno", StringUtils.nullToEmpty(orderListBean.orderno));
                            context.startActivity(intent_cjpc);
                        }
                        break;
                }
            }
        });
        return view;
    }

    /**
     * A plain holder for the six text views. It is created once per getView call and is not
     * reused.
     */
    class ViewHolder {
        TextView tv_time;//出发时间
        TextView tv_status;//状态
        TextView tv_departure;//出发地
        TextView tv_destination;//目的地
        TextView tv_service_type;//预订类型
        TextView tv_businessname;//业务类型
    }

    /**
     * Maps the business code to an order type. "wykc" and "yydc" give OrderType_WYKC, and the
     * three "cjpc" codes give OrderType_CJPC, the special-line codes OrderType_ZXBS. "jsz", null or any
     * other code gives OrderType_JSZ.
     */
    private int getType(int position) {
        // Every comparison puts the literal first, so a null businesscode matches no code and
        // reaches the final else.
        MyTripsBean.DateOrderVOListBean.OrderListBean orderListBean = list.get(position);
        if ("wykc".equals(orderListBean.businesscode) || "yydc".equals(orderListBean.businesscode)) {
            return OrderType_WYKC;
        } else if ("cjpc".equals(orderListBean.businesscode)
                || "cjpcpc".equals(orderListBean.businesscode)
                || "cjpcbc".equals(orderListBean.businesscode)) {//城际拼车
            return OrderType_CJPC;
        } else if ("jsz".equals(orderListBean.businesscode)) {
            return OrderType_JSZ;
        } else if ("jdbs".equals(orderListBean.businesscode) || "jcbs".equals(orderListBean.businesscode)
                || "xybs".equals(orderListBean.businesscode)) {//专线巴士
            return OrderType_ZXBS;
        } else {
            return OrderType_JSZ;//其他业务默认按OrderType_JSZ处理
        }
    }

}
