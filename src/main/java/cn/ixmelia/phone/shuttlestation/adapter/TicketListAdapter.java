/*
 * Lists a user's tickets with a checkbox on each row so that passengers can be picked for one
 * order. Selection is stored in each TicketsBean's select flag, and getSelectedList recounts it by
 * scanning the whole list. A row tap enforces a limit of four passengers, shows a warning toast
 * when the count reaches three or four, and then redraws every row.
 */
package cn.ixmelia.phone.shuttlestation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.shuttlestation.bean.TicketListBean;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Must not be null: getItemCount and getSelectedList use it without a check. The beans' select
     * flags are changed in place, so the caller's list reflects the taps.
     */
    private List<TicketListBean.TicketsBean> list;

    public TicketListAdapter(Context context, List<TicketListBean.TicketsBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ticket_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TicketListBean.TicketsBean ticketsBean = list.get(position);
        // A null entry is skipped without touching the holder. A recycled row may then still show
        // the previous ticket's text and checkbox.
        if (ticketsBean == null) {
            return;
        }
        holder.tv_name.setText(StringUtils.safeString(ticketsBean.getBuyername()));
        holder.tv_departure.setText(StringUtils.safeString(ticketsBean.getDepartaddress()));
        holder.tv_destination.setText(StringUtils.safeString(ticketsBean.getReachaddress()));
        holder.tv_date.setText(StringUtils.safeString(ticketsBean.getDate()));
        holder.tv_time.setText(StringUtils.safeString(ticketsBean.getDepartstarttime()));
        holder.iv_select.setImageResource(ticketsBean.isSelect() ? R.drawable.select_true : R.drawable.select_falses);
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //每单最多只能选择4个乘客
                List<TicketListBean.TicketsBean> selectedList = getSelectedList();
                // Blocks adding a fifth passenger: a tap on an unselected row when four are
                // already selected only shows the limit toast. Deselecting stays allowed at any
                // count.
                if (!ticketsBean.isSelect() && selectedList.size() == 4) {
                    MyApplication.showToast("每单最多只能选择4名乘客");
                    return;
                }
                if (ticketsBean.isSelect()) {
                    ticketsBean.setSelect(false);
                } else {
                    ticketsBean.setSelect(true);
                }

                // The count is taken again after the toggle so the toasts reflect the new state.
                // For example, with 2 selected, tapping a new row gives 3 and the warning that
                // more than two people can only take the express car. Tapping a selected row while
                // 4 are selected drops to 3 and shows that warning again.
                selectedList = getSelectedList();
                if (selectedList.size() == 3) {
                    MyApplication.showToast("人数超过两人，只能选择快车");
                }
                if (selectedList.size() == 4) {
                    MyApplication.showToast("每单最多只能选择4名乘客");
                }
                // A full refresh is needed because only the tapped bean's flag changed and its
                // checkbox image is set in onBindViewHolder.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds a new list on each call, in adapter order. It holds the same bean objects as the
     * adapter, so changing a returned bean changes the adapter's data.
     */
    public List<TicketListBean.TicketsBean> getSelectedList() {
        List<TicketListBean.TicketsBean> selectedList = new ArrayList<>();
        for (TicketListBean.TicketsBean bean : list) {
            if (bean.isSelect()) {
                selectedList.add(bean);
            }
        }
        return selectedList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_name, tv_departure, tv_destination, tv_time;
        ImageView iv_select;
        LinearLayout ll_item;


        public ViewHolder(View view) {
            super(view);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_departure = (TextView) view.findViewById(R.id.tv_departure);
            tv_destination = (TextView) view.findViewById(R.id.tv_destination);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }
}
