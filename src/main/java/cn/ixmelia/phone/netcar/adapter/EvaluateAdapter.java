/*
 * Shows evaluation labels as tappable chips and records which positions the user has toggled on.
 * The adapter itself is the click listener of every chip. Binding stores the row position in the
 * chip's tag, and onClick reads it back to flip that position in the select map. Callers read that
 * map through getSelect. setAdapter swaps in a new label list and clears the map, and
 * setIsCanSelect can freeze toggling.
 */
package cn.ixmelia.phone.netcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.bean.CommentInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Holds only selected positions, each mapped to true; a deselected position is removed, so an
     * absent key means off.
     */
    Map<Integer, Boolean> select = new HashMap<>();
    List<CommentInfo.LabelInfo> labelInfos;
    Context context;
    SelectListener selectListener;
    boolean iscanSelect = true;

    public EvaluateAdapter(Context context, SelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    public void setAdapter(List<CommentInfo.LabelInfo> labelInfos) {
        this.labelInfos = labelInfos;
        // Keys are positions in the previous list, so they no longer apply and are dropped.
        select.clear();
    }

    public void setIsCanSelect(boolean can) {
        iscanSelect = can;
    }

    public Map<Integer, Boolean> getSelect() {
        // Returns the field itself, so the caller sees later toggles without asking again.
        return select;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_netcar_evaluate, null);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        myViewHolder.tv_evaluate.setOnClickListener(this);
        return myViewHolder;
    }

    public interface SelectListener {
        void select(int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = ((MyViewHolder) viewHolder);
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) holder.tv_evaluate.getLayoutParams();
        // Even rows pin to the left edge and odd rows to the right; for example, position 3 goes
        // right. Passing 0 removes the opposite rule, which is needed because recycled rows keep
        // their earlier layout params and would otherwise carry both rules.
        if (i % 2 == 0) {
            rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        holder.tv_evaluate.setLayoutParams(rllp);
        boolean isselect;
        try {
            // An absent key gives null, and unboxing it throws; the catch turns that into false.
            isselect = select.get(i);
        } catch (Exception e) {
            isselect = false;
        }
        if (isselect) {
            holder.tv_evaluate.setBackground(context.getResources().getDrawable(R.drawable.gray_circle_rec_2));
            holder.tv_evaluate.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tv_evaluate.setBackground(context.getResources().getDrawable(R.drawable.green_radius_shape));
            holder.tv_evaluate.setTextColor(context.getResources().getColor(R.color.common_text_second));
        }
        holder.tv_evaluate.setText(labelInfos.get(i).labeldesc);
        // The shared click handler reads this tag to know which label was tapped.
        holder.tv_evaluate.setTag(i);

    }

    @Override
    public int getItemCount() {
        return labelInfos.size();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_evaluate) {
            // While selection is switched off, taps change nothing.
            if (iscanSelect == false) {
                return;
            }
            int position = (Integer) view.getTag();
            notifyDataSetChanged();
            boolean isselect;
            try {
                isselect = select.get(position);
            } catch (Exception e) {
                isselect = false;
            }
            // Tapping a selected label removes it from the map; tapping any other label adds it.
            if (isselect) {
                select.remove(position);
            } else {
                select.put(position, true);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_evaluate;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_evaluate = itemView.findViewById(R.id.tv_evaluate);
        }
    }
}
