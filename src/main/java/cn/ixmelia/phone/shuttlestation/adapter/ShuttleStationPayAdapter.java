/*
 * A RecyclerView list of payment methods. Each row shows a name, an icon chosen by the gateway
 * code, and a selection marker. Tapping a row's marker stores its position in select, redraws all
 * rows, and then passes the position to ClickInter. setGateVos must be called with a non-null list
 * before the list is laid out, because getItemCount reads its size.
 */
package cn.ixmelia.phone.shuttlestation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.shuttlestation.bean.SGatewayVo;

import java.util.List;

public class ShuttleStationPayAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    List<SGatewayVo> gatewayVos;
    /**
     * The default of 0 marks the first row as selected until the user taps a marker.
     */
    int select;
    ClickInter clickInter;

    public ShuttleStationPayAdapter(Context context, ClickInter clickInter) {
        this.context = context;
        this.clickInter = clickInter;
    }

    /**
     * This does not notify the adapter, so the caller must refresh the list after setting it.
     */
    public void setGateVos(List<SGatewayVo> gatewayVos) {
        this.gatewayVos = gatewayVos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout parameters on the layout's root view are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_netcar_pay, null);
        MyViewHolder holder = new MyViewHolder(view);
        // The adapter itself serves as the listener for every row's marker, and the bound position
        // is read back from the tag.
        holder.iv_select.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // The tag is rewritten on every bind, so a recycled view reports the position it currently
        // shows.
        viewHolder.iv_select.setTag(position);
        viewHolder.tv_payname.setText(gatewayVos.get(position).paytradenameval);
        // Exactly one row, the one at select, gets the checked background. All other rows get the
        // unchecked one.
        if (select == position) {
            viewHolder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select_true));
        } else {
            viewHolder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select_false));
        }
        // Only codes "6" and "1" set an icon; any other code clears it.
        if (gatewayVos.get(position).paytradename.equals("6")) {//6：微信支付
            viewHolder.iv_payimage.setImageResource(R.drawable.wx_pays);
        } else if (gatewayVos.get(position).paytradename.equals("1")) {//1：支付宝支付
            viewHolder.iv_payimage.setImageResource(R.drawable.zfb_pays);
        } else {
            viewHolder.iv_payimage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return gatewayVos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_payimage;
        ImageView iv_select;
        TextView tv_payname;

        public MyViewHolder(View view) {
            super(view);
            iv_payimage = (ImageView) view.findViewById(R.id.iv_payimage);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            tv_payname = (TextView) view.findViewById(R.id.tv_payname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select:
                // select is updated and the rows are redrawn before the callback runs. The
                // listener therefore sees the new selection already applied.
                select = (int) v.getTag();
                notifyDataSetChanged();
                clickInter.select(select);
                break;
        }
    }

    public interface ClickInter {
        void select(int select);
    }

}
