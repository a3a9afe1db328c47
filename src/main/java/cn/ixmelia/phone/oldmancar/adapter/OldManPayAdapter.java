/*
 * Shows payment gateways as rows, each with a name, an optional image and a selection mark, and
 * tracks one selected row index. The list comes from setGateVos and is read again on every bind
 * and count, so it must be set before the RecyclerView asks for items. A tap on a row's selection
 * image reads the row position stored in that view's tag and records it as the selection. It then
 * redraws every row so that only that row looks selected, and reports the index through
 * ClickInter.
 */
package cn.ixmelia.phone.oldmancar.adapter;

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

public class OldManPayAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Index of the selected row. It starts at 0, so the first row shows as selected before any
     * tap.
     */
    int select;
    List<GatewayVo> gatewayVos;
    ClickInter clickInter;

    /**
     * Receives the row index after each tap, once the rows have been redrawn.
     */
    public interface  ClickInter {
        void select(int select);
    }

    public OldManPayAdapter(Context context,ClickInter clickInter) {
        this.context = context;
        this.clickInter = clickInter;
    }

    public void setGateVos(List<GatewayVo> gatewayVos){
        this.gatewayVos = gatewayVos;
    }
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_oldman_pay,null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        // The adapter handles every selection tap itself. The row is found later from the tag set
        // on bind, not from this holder.
        viewHolder.iv_select.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder myViewHolder = (MyViewHolder)viewHolder;
        // Stores the position on the view so onClick can recover it. Rebinding a recycled holder
        // overwrites it with the new position.
        myViewHolder.iv_select.setTag(i);
        myViewHolder.tv_payname.setText(gatewayVos.get(i).paytradenameval);
        // Both branches set a background because a recycled holder keeps its last one. Without the
        // else branch, a reused row could still look selected.
        if(select==i){
            myViewHolder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.oldman_select_true));
        }else{
            myViewHolder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.oldman_select_no));
        }
        // Only codes "6" and "1" set an image; any other code clears the image view.
        if(gatewayVos.get(i).paytradename.equals("6")){
            myViewHolder.iv_payimage.setImageResource(R.drawable.wx_pays);
        }else if(gatewayVos.get(i).paytradename.equals("1")){
            myViewHolder.iv_payimage.setImageResource(R.drawable.zfb_pays);
        }else{
            myViewHolder.iv_payimage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return gatewayVos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_payname;
        ImageView iv_select,iv_payimage;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_payimage = itemView.findViewById(R.id.iv_payimage);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_payname = itemView.findViewById(R.id.tv_payname);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.iv_select:
                // The tag holds the position from the last bind, for example 2 for the third row.
                select = (int)view.getTag();
                // Redraws all rows, because the row that was selected before must lose its mark
                // too.
                notifyDataSetChanged();
                clickInter.select(select);
                break;
        }
    }
}
