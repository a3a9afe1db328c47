/*
 * Draws a ListView timeline of shuttle stops for a trip, each with a status icon, a short label,
 * the address and connector lines above and below. Each row's look is chosen from three of the
 * bean's values. orderno, compared with the order number given to the constructor, decides whether
 * the label speaks to the current user or names another passenger by the last four phone digits.
 * operationType "1" gives pick-up labels and "2" drop-off labels, while completeStatus "0", "1"
 * and "2" give the waiting, in-progress and finished styles.
 */
package cn.ixmelia.phone.shuttlestation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.shuttlestation.bean.TripplanningBean;

import java.util.List;

public class TripplanningListAdapter extends BaseAdapter {
    private Context context;
    private List<TripplanningBean> list;
    /**
     * Order number of the viewing user's own order. It must not be null, because getView calls
     * equals on it for every row.
     */
    private String mOrderno;


    public TripplanningListAdapter(Context context, List<TripplanningBean> list,String orderno) {
        this.context = context;
        this.list=list;
        this.mOrderno=orderno;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check is made here, so a position outside the list throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 1.初始化布局
        convertView = View.inflate(context, R.layout.item_shuttle_tripplanning, null);
        ViewHolder holder = new ViewHolder();
        holder.addressName = (TextView) convertView.findViewById(R.id.addressName);
        holder.tv_line_one = (TextView) convertView.findViewById(R.id.tv_line_one);
        holder.tv_line_two = (TextView) convertView.findViewById(R.id.tv_line_two);
        holder.addressDetail = (TextView) convertView.findViewById(R.id.addressDetail);
        holder.iv_line = (ImageView)convertView.findViewById(R.id.iv_line);
        convertView.setTag(holder);
        TripplanningBean bean = list.get(position);

        //第一项隐藏上方连线，否则最后一项隐藏下方连线
        if(position==0){
            holder.tv_line_one.setVisibility(View.INVISIBLE);
        }else if((position==list.size()-1)){
            holder.tv_line_two.setVisibility(View.INVISIBLE);
        }
        // Rows of the current order use second-person labels. The else branch labels other
        // passengers' stops with their last four phone digits instead. Both branches pick the same
        // icon and line colours for the same status codes.
        if(mOrderno.equals(bean.orderno)){ //当前订单
            // Waiting for pick-up: the "no" icon, both lines in common_text and the label in
            // common_text.
            if ("1".equals(bean.operationType) && "0".equals(bean.completeStatus)) {
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_no);//未接
                holder.tv_line_one.setBackgroundResource(R.color.common_text);
                holder.tv_line_two.setBackgroundResource(R.color.common_text);
                holder.addressName.setText("接您");
                holder.addressName.setTextColor(context.getResources().getColor(R.color.common_text));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
            // Pick-up in progress: the upper line turns green while the lower one stays
            // common_text, marking progress as reaching this stop but not beyond it.
            if ("1".equals(bean.operationType) && "1".equals(bean.completeStatus)) {
                holder.tv_line_one.setBackgroundResource(R.color.green);
                holder.tv_line_two.setBackgroundResource(R.color.common_text);
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_yes);//正在接
                holder.addressName.setText("司机正在接您");
                holder.addressName.setTextColor(context.getResources().getColor(R.color.green));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
            // Picked up: both lines and the label are green and the "yes" icon is shown. The
            // following drop-off checks repeat the same three styles for operationType "2".
            if ("1".equals(bean.operationType) && "2".equals(bean.completeStatus)) {
                holder.tv_line_one.setBackgroundResource(R.color.green);
                holder.tv_line_two.setBackgroundResource(R.color.green);
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_yes);//已上车
                holder.addressName.setText("您已上车");
                holder.addressName.setTextColor(context.getResources().getColor(R.color.green));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
            if ("2".equals(bean.operationType) && "0".equals(bean.completeStatus)) {
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_no);
                holder.tv_line_two.setBackgroundResource(R.color.common_text);//未送
                holder.tv_line_one.setBackgroundResource(R.color.common_text);
                holder.addressName.setText("送您");
                holder.addressName.setTextColor(context.getResources().getColor(R.color.common_text));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
            if ("2".equals(bean.operationType) && "1".equals(bean.completeStatus)) {
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_yes);
                holder.tv_line_two.setBackgroundResource(R.color.common_text);//正在送
                holder.tv_line_one.setBackgroundResource(R.color.green);
                holder.addressName.setText("司机正在送您");
                holder.addressName.setTextColor(context.getResources().getColor(R.color.green));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
            if ("2".equals(bean.operationType) && "2".equals(bean.completeStatus)) {
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_yes);//已送达
                holder.tv_line_two.setBackgroundResource(R.color.green);
                holder.tv_line_one.setBackgroundResource(R.color.green);
                holder.addressName.setText("您已送达");
                holder.addressName.setTextColor(context.getResources().getColor(R.color.green));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
        }else{

            // Same status table as the current-order branch, but each label is built from a fixed
            // prefix plus bean.userphoneLastFour. For example, "1"/"0" with digits 1234 reads
            // 接尾号1234.
            if ("1".equals(bean.operationType) && "0".equals(bean.completeStatus)) {
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_no);
                holder.tv_line_two.setBackgroundResource(R.color.common_text);
                holder.tv_line_one.setBackgroundResource(R.color.common_text);
                holder.addressName.setText("接尾号"+StringUtils.safeString(bean.userphoneLastFour));
                holder.addressName.setTextColor(context.getResources().getColor(R.color.common_text));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
            if ("1".equals(bean.operationType) && "1".equals(bean.completeStatus)) {
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_yes);
                holder.tv_line_two.setBackgroundResource(R.color.common_text);
                holder.tv_line_one.setBackgroundResource(R.color.green);
                holder.addressName.setText("司机正在接尾号"+StringUtils.safeString(bean.userphoneLastFour));
                holder.addressName.setTextColor(context.getResources().getColor(R.color.green));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
            // For finished states the digits sit in the middle of the text, so "1"/"2" with 1234
            // reads 尾号1234已上车.
            if ("1".equals(bean.operationType) && "2".equals(bean.completeStatus)) {
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_yes);
                holder.tv_line_two.setBackgroundResource(R.color.green);
                holder.tv_line_one.setBackgroundResource(R.color.green);
                holder.addressName.setText("尾号"+StringUtils.safeString(bean.userphoneLastFour)+"已上车");
                holder.addressName.setTextColor(context.getResources().getColor(R.color.green));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
            if ("2".equals(bean.operationType) && "0".equals(bean.completeStatus)) {
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_no);
                holder.tv_line_two.setBackgroundResource(R.color.common_text);
                holder.tv_line_one.setBackgroundResource(R.color.common_text);
                holder.addressName.setText("送尾号"+StringUtils.safeString(bean.userphoneLastFour));
                holder.addressName.setTextColor(context.getResources().getColor(R.color.common_text));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
            if ("2".equals(bean.operationType) && "1".equals(bean.completeStatus)) {
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_yes);
                holder.tv_line_two.setBackgroundResource(R.color.common_text);
                holder.tv_line_one.setBackgroundResource(R.color.green);
                holder.addressName.setText("司机正在送尾号"+StringUtils.safeString(bean.userphoneLastFour));
                holder.addressName.setTextColor(context.getResources().getColor(R.color.green));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
            if ("2".equals(bean.operationType) && "2".equals(bean.completeStatus)) {
                holder.iv_line.setImageResource(R.drawable.shuttle_trip_icon_yes);
                holder.tv_line_two.setBackgroundResource(R.color.green);
                holder.tv_line_one.setBackgroundResource(R.color.green);
                holder.addressName.setText("尾号"+StringUtils.safeString(bean.userphoneLastFour)+"已送达");
                holder.addressName.setTextColor(context.getResources().getColor(R.color.green));
                holder.addressDetail.setText(StringUtils.safeString(bean.address));
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views. It is stored as the row's tag, but getView finds the views again on
     * every call instead of reading the tag.
     */
    class ViewHolder {
        private TextView addressName;
        private TextView tv_line_one;
        private TextView tv_line_two;
        private TextView addressDetail;
        private ImageView iv_line;//状态图标
    }

}
