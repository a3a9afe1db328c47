/*
 * Shows evaluation labels, placing even positions against the left edge of their cell and odd
 * positions against the right. The user can toggle labels on and off. Selected positions are kept
 * in a map keyed by adapter index, which getSelect exposes to the caller. setAdapter replaces the
 * labels and clears that map, and setIsCanSelect can freeze toggling. The adapter itself is the
 * single click handler for every row and identifies the row from the view's tag.
 */
package cn.ixmelia.phone.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.bean.CommentInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    List<CommentInfo.LabelInfo> labelInfos;
    /**
     * Stores only selected indices, each mapped to true. Deselecting removes the key, so the map's
     * size equals the number of selected labels.
     */
    Map<Integer, Boolean> select = new HashMap<>();
    boolean iscanSelect = true;
    Context context;
    SelectListener selectListener;

    public EvaluateAdapter(Context context, SelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    /**
     * Does not refresh the view. Labels must be set before the list is laid out, because
     * getItemCount reads their size.
     */
    public void setAdapter(List<CommentInfo.LabelInfo> labelInfos) {
        this.labelInfos = labelInfos;
        select.clear();
    }

    public void setIsCanSelect(boolean iscanSelect) {
        this.iscanSelect = iscanSelect;
    }

    public Map<Integer, Boolean> getSelect() {
        return select;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the root's own layout attributes from the XML are not
        // applied.
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_netcar_evaluate, null));
        myViewHolder.tv_evaluate.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myViewHolder.tv_evaluate
                .getLayoutParams();
        if (i % 2 == 0) {
            // On every bind the opposite rule is cleared before adding the new one, because
            // recycled holders keep the rule from their previous position.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        myViewHolder.tv_evaluate.setLayoutParams(layoutParams);

        boolean isSelect;
        // A missing key makes get return null, and the unboxing then throws; the catch turns that
        // case into false.
        try {
            isSelect = select.get(i);
        } catch (Exception e) {
            isSelect = false;
        }
        if (isSelect) {
            myViewHolder.tv_evaluate.setBackground(context.getResources()
                    .getDrawable(R.drawable.gray_circle_rec_2));
            myViewHolder.tv_evaluate.setTextColor(context.getResources()
                    .getColor(R.color.white));
        } else {
            myViewHolder.tv_evaluate.setBackground(context.getResources()
                    .getDrawable(R.drawable.green_radius_shape));
            myViewHolder.tv_evaluate.setTextColor(context.getResources()
                    .getColor(R.color.common_text_second));
        }
        myViewHolder.tv_evaluate.setText(labelInfos.get(i).labeldesc);

        // The position tag is how the shared onClick finds which label was tapped.
        myViewHolder.tv_evaluate.setTag(i);
    }

    @Override
    public int getItemCount() {
        return labelInfos.size();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_evaluate) {
            if (!iscanSelect) {
                return;
            }
            // The rebind that notifyDataSetChanged triggers runs after this handler returns, so it
            // sees the map already toggled below.
            int index = (int) view.getTag();
            notifyDataSetChanged();
            boolean isSelect;
            try {
                isSelect = select.get(index);
            } catch (Exception e) {
                isSelect = false;
            }

            // Toggles the label: a selected one is removed from the map, and an unselected one is
            // stored as true.
            if (isSelect) {
                select.remove(index);
            } else {
                select.put(index, true);
            }

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_evaluate;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_evaluate = itemView.findViewById(R.id.tv_evaluate);
        }
    }

    public interface SelectListener {
        void select(int num);
    }
}
