/*
 * Shows the available payment gateways as rows, each with a name, an icon chosen from the gateway
 * code and a single-choice selector. The adapter listens to every selector icon. A tap stores the
 * row position in select, rebinds all rows so only that one shows as chosen, and then tells the
 * ClickInter. setGateVos must be called before the list is shown, because the item count reads the
 * list directly.
 */
package cn.ixmelia.phone.netcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.bean.GatewayVo;

import java.util.List;

public class NetcarPayAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    List<GatewayVo> gatewayVos;
    private Context context;
    ClickInter clickInter;
    /**
     * Position of the chosen gateway; starting at 0 makes the first row appear chosen before any
     * tap.
     */
    int select = 0;

    public NetcarPayAdapter(Context context, ClickInter clickInter) {
        this.context = context;
        this.clickInter = clickInter;
    }

    public void setGateVos(List<GatewayVo> gatewayVos) {
        // Does not refresh the view; callers notify the adapter after setting the list.
        this.gatewayVos = gatewayVos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_netcar_pay, null);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        myViewHolder.iv_select.setOnClickListener(this);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // The tag carries the position to onClick, which every row shares.
        holder.iv_select.setTag(i);
        holder.tv_payname.setText(gatewayVos.get(i).paytradenameval);
        // Only the row whose position equals select gets the checked drawable.
        if (select == i) {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select_true));
        } else {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select_false));
        }

        // paytradename must not be null. Codes other than "6" and "1" clear the image.
        if (gatewayVos.get(i).paytradename.equals("6")) {
            holder.iv_payimage.setImageResource(R.drawable.wx_pays);

        }
        else if (gatewayVos.get(i).paytradename.equals("1")) {
            holder.iv_payimage.setImageResource(R.drawable.zfb_pays);
        }
        else {
            holder.iv_payimage.setImageDrawable(null);
        }
    }


    @Override
    public int getItemCount() {
        return gatewayVos.size();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_select) {
            int position = (Integer) view.getTag();
            select = position;
            // All rows are rebound so the previously chosen row loses its checked drawable; the
            // listener then receives the new position.
            notifyDataSetChanged();
            clickInter.select(position);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_payimage;
        ImageView iv_select;
        TextView tv_payname;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_payimage = itemView.findViewById(R.id.iv_payimage);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_payname = itemView.findViewById(R.id.tv_payname);
        }
    }

    public interface ClickInter {
        void select(int position);
    }
}
