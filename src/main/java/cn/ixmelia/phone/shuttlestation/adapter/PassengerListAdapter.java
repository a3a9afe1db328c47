/*
 * A single-choice RecyclerView list of passenger labels. Tapping a row selects it. Each bind then
 * checks the verified ticket count against the selected count, which is the selected index plus
 * one. The state mposition, ticketCount, isUpdate and isDialogShown is shared across all binds.
 * Every bind reports the selection and the accept flag through Click.ItemClick, and a rejected
 * selection calls Click.showDialog at most once. setClick must be called before any row is bound,
 * because bind calls the callback without a null check.
 */
package cn.ixmelia.phone.shuttlestation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;

import java.util.List;

public class PassengerListAdapter extends RecyclerView.Adapter<PassengerListAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> list;
    /**
     * This is the index of the selected row, and the selected count is mposition + 1.
     */
    private int mposition = 0;//记录item位置
    private Click click;//接口回调
    /**
     * A value of 0 means there is no verified count, and then any selection is accepted.
     */
    private int ticketCount = 0;//实际验证票数
    private boolean isUpdate = false;//控制是否更新数据
    /**
     * This flag limits showDialog to one call per selection. A row tap and setMposition both reset
     * it.
     */
    private boolean isDialogShown = false;//当前选择是否已提示重新选择

    public PassengerListAdapter(Context context, List<String> list) {
        mContext = context;
        this.list = list;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    /**
     * This does not refresh the list, so the caller must notify the adapter for the new selection
     * to show.
     */
    public void setMposition(int mposition) {
        this.mposition = mposition;
        isDialogShown = false;
    }

    @Override
    public PassengerListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_jsz_passengerlist, parent, false);
        final MyViewHolder viewHolder = new MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is NO_POSITION while the holder is not bound to a current item.
                // Such taps are ignored.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mposition = position;
                isDialogShown = false;
                // A full refresh is needed so that the previously selected row gets unchecked.
                notifyDataSetChanged();
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_num.setText(list.get(position));
        //当前item为选中状态
        if (position == mposition) {
            //如果实际检票个数不为零
            if (ticketCount != 0) {
                //如果实际检票个数小于等于选中的位置加一，检票通过
                if (ticketCount <= mposition + 1) {
                    holder.tv_ticket.setVisibility(View.VISIBLE);
                    holder.tv_ticket.setText("已验证车票" + ticketCount + "人");
                    isUpdate = true;
                    holder.checkbox.setChecked(true);
                } else {
                    isUpdate = false;
                    holder.tv_ticket.setVisibility(View.GONE);
                    //重新选择
                    if (!isDialogShown) {
                        isDialogShown = true;
                        click.showDialog();
                    }
                }
            } else {
                isUpdate = true;
                holder.checkbox.setChecked(true);
            }
        } else {
            // Rows that are not selected compute the same verdict for mposition. This keeps
            // isUpdate consistent whichever row happens to bind last.
            isUpdate = ticketCount == 0 || ticketCount <= mposition + 1;
            holder.checkbox.setChecked(false);
            holder.tv_ticket.setVisibility(View.GONE);
        }
        //接口回调
        click.ItemClick(mposition, isUpdate);
    }

    @Override
    public int getItemCount() {
        // This requires a non-null list, because there is no null check here.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_num, tv_ticket;
        CheckBox checkbox;

        public MyViewHolder(View view) {
            super(view);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            //验证车票
            tv_ticket = (TextView) view.findViewById(R.id.tv_ticket);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    public interface Click {
        void ItemClick(int position, boolean isUpdate);

        void showDialog();
    }

    public void setClick(Click click) {
        this.click = click;
    }
}
