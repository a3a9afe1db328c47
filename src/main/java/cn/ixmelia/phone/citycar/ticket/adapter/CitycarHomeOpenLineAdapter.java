/*
 * Backs the home list of intercity routes and shows at most ten RouteResponse rows. Each row has a
 * price, start and end names, a circled text and a composed info line, and the rows alternate
 * between two color schemes by position. A tap on a row hands its RouteResponse to the public
 * InterCityOutClickListener, which is read at click time. setRouteResponses replaces the list
 * without refreshing, so a notifyDataSetChanged is needed to show the change.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.ticket.bean.RouteResponse;

import java.util.List;

/**
 * 城际拼车首页列表适配器
 */
public class CitycarHomeOpenLineAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Context mContext;
    private List<RouteResponse> routeResponses;

    /**
     * Public and read on each click, so replacing it also affects rows already bound; null makes
     * taps do nothing.
     */
    public InterCityOutClickListener interCityOutClickListener;

    public CitycarHomeOpenLineAdapter(Context mContext, List<RouteResponse> routeResponses, InterCityOutClickListener interCityOutClickListener) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.routeResponses = routeResponses;
        this.interCityOutClickListener = interCityOutClickListener;
    }

    public void setRouteResponses(List<RouteResponse> routeResponses) {
        this.routeResponses = routeResponses;
    }

    @Override
    public int getCount() {
        int count = routeResponses == null ? 0 : routeResponses.size();
        // Caps the count at ten: with 15 routes only positions 0 to 9 are shown. A null list
        // counts as zero.
        return count > 10 ? 10 : count;
    }

    @Override
    public Object getItem(int position) {
        return routeResponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the item root's layout params are not applied.
            convertView = inflater.inflate(R.layout.intercity_hotline_item, null);
            holder.image_cartype_arrow = (ImageView) convertView.findViewById(R.id.image_cartype_arrow);
            holder.image_bussiness_type = (ImageView) convertView.findViewById(R.id.image_bussiness_type);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_endname = (TextView) convertView.findViewById(R.id.tv_endname);
            holder.tv_startname = (TextView) convertView.findViewById(R.id.tv_startname);
            holder.tv_lineinfo = (TextView) convertView.findViewById(R.id.tv_lineinfo);
            holder.tv_cartype_hotline = (TextView) convertView.findViewById(R.id.tv_cartype_hotline);
            holder.ll_intercity_item = (LinearLayout) convertView.findViewById(R.id.ll_intercity_item);
            holder.rl_cirle_cartype = (RelativeLayout) convertView.findViewById(R.id.rl_cirle_cartype);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the listener below hands back this row's route. A reused row gets a
        // fresh listener on each bind, so it never reports an older position.
        final RouteResponse routeResponse = routeResponses.get(position);
        holder.tv_price.setText(StringUtils.nullToEmpty(routeResponse.price));
        holder.tv_cartype_hotline.setText(StringUtils.nullToEmpty(routeResponse.minhourval));
        holder.tv_endname.setText(StringUtils.nullToEmpty(routeResponse.showendname));
        holder.tv_startname.setText(StringUtils.nullToEmpty(routeResponse.showstartname));

        // The info line starts with the fixed label. It then appends "/" plus rangekmval when
        // StringUtils.isNotEmpty accepts it, and "/" plus stationlockval when that is non-empty
        // and stationlock is not "3". For example, rangekmval "120km", stationlock "1" and
        // stationlockval "X" give label/120km/X, while stationlock "3" gives label/120km.
        StringBuilder builder = new StringBuilder();
        builder.append("城际拼车");
        boolean boo = StringUtils.isNotEmpty(routeResponse.rangekmval);
        if (boo) {
            builder.append("/");
            builder.append(routeResponse.rangekmval);
        }
        if (!"3".equals(routeResponse.stationlock)) {
            boolean bool = StringUtils.isNotEmpty(routeResponse.stationlockval);
            if (bool) {
                builder.append("/");
                builder.append(routeResponse.stationlockval);
            }
        }
        holder.tv_lineinfo.setText(builder.toString());

        holder.ll_intercity_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interCityOutClickListener != null) {
                    interCityOutClickListener.setOutClickListener(routeResponse);
                }
            }
        });

        // Even positions get the blue scheme and odd ones the yellow, so 0 is blue, 1 yellow and 2
        // blue. Both branches set the same six properties, so a reused row never keeps the other
        // scheme.
        if (position % 2 == 0) {
            holder.ll_intercity_item.setBackgroundResource(R.drawable.specialbus_hotline_blue);
            holder.rl_cirle_cartype.setBackgroundResource(R.drawable.specialbus_hotline_blue_circle_rec);
            holder.image_bussiness_type.setImageResource(R.drawable.home_cjpc_blue);
            holder.image_cartype_arrow.setImageResource(R.drawable.blue_arrow);
            holder.tv_cartype_hotline.setTextColor(mContext.getResources().getColor(R.color.blue_specialbus_text));
            holder.tv_lineinfo.setTextColor(mContext.getResources().getColor(R.color.blue_specialbus_text));
        } else {
            holder.ll_intercity_item.setBackgroundResource(R.drawable.specialbus_hotline_yellow);
            holder.rl_cirle_cartype.setBackgroundResource(R.drawable.specialbus_hotline_yellow_circle_rec);
            holder.image_bussiness_type.setImageResource(R.drawable.home_cjpc_yellow);
            holder.image_cartype_arrow.setImageResource(R.drawable.yellow_arrow);
            holder.tv_cartype_hotline.setTextColor(mContext.getResources().getColor(R.color.yellow_specialbus_text));
            holder.tv_lineinfo.setTextColor(mContext.getResources().getColor(R.color.yellow_specialbus_text));
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * 识别图标
         */
        ImageView image_cartype_arrow;
        /**
         * 业务类型图标
         */
        ImageView image_bussiness_type;
        /**
         * 价格
         */
        TextView tv_price;
        /**
         * 线路名称
         */
        TextView tv_endname;
        /**
         * 出发城市
         */
        TextView tv_startname;
        /**
         * 线路特殊标记
         */
        TextView tv_lineinfo;
        /**
         * 圆圈中文本描述
         */
        TextView tv_cartype_hotline;
        /**
         * 单条item
         */
        LinearLayout ll_intercity_item;

        /**
         * Holds the circle behind tv_cartype_hotline; its background follows the row's color
         * scheme.
         */
        RelativeLayout rl_cirle_cartype;
    }

    /**
     * 外部监听
     */
    public interface InterCityOutClickListener {
        /**
         * Receives the route of the tapped row, called on the UI thread from the row's click.
         */
        public void setOutClickListener(RouteResponse routeResponse);
    }
}
