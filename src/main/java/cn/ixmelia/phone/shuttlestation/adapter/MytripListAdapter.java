/*
 * A RecyclerView adapter that shows trips grouped by day. Each row binds one date entry: it shows
 * the date text and fills a nested list with that day's orders through a new
 * MytripSubclassListAdapter. The list reference is shared with the caller, and setData replaces it
 * and refreshes every row.
 */
package cn.ixmelia.phone.shuttlestation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.shuttlestation.bean.MyTripsBean;

import java.util.List;

public class MytripListAdapter extends RecyclerView.Adapter<MytripListAdapter.ViewHolder> {
    private Context mContext;
    private List<MyTripsBean.DateOrderVOListBean> list;

    public MytripListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is stored as passed, not copied. Passing null empties the view, because
     * getItemCount then reports 0.
     */
    public void setData(List<MyTripsBean.DateOrderVOListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MytripListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定item布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mytrip_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MytripListAdapter.ViewHolder holder, int position) {
        // The position is always below list.size(), because getItemCount bounds it, so this lookup
        // stays within range.
        MyTripsBean.DateOrderVOListBean dateOrderVOList = list.get(position);
        //给textview赋值
        holder.tv_date.setText(StringUtils.nullToEmpty(dateOrderVOList.dateStr));
        List<MyTripsBean.DateOrderVOListBean.OrderListBean> orderList = dateOrderVOList.orderList;
        //给listview填充数据
        if (orderList != null) {
            // A fresh nested adapter is built on every bind. A recycled row therefore never keeps
            // the orders of the date it showed before.
            MytripSubclassListAdapter adapter = new MytripSubclassListAdapter(mContext, orderList);
            holder.lv_subclass.setAdapter(adapter);
            // These three calls turn off clicking, the pressed state and the enabled state on the
            // nested list view itself.
            holder.lv_subclass.setClickable(false);
            holder.lv_subclass.setPressed(false);
            holder.lv_subclass.setEnabled(false);
        } else {
            // Clearing the adapter stops a recycled row from still showing the previous day's
            // orders when this entry has none.
            holder.lv_subclass.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date;//日期
        ListViewInScrollView lv_subclass;//当天的订单列表

        public ViewHolder(View view) {
            super(view);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            lv_subclass = (ListViewInScrollView) view.findViewById(R.id.lv_subclass);
        }
    }

}
