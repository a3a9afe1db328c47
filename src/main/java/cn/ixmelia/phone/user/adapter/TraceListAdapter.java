/*
 * Shows ScoreDetail records as a vertical timeline in a RecyclerView, with each row giving the
 * reason, change time and score change. onBindViewHolder hides the top connector line on the first
 * row. For every later row it sets the dot's background to the drawable id returned by
 * getItemViewType. The view type is therefore a drawable resource id, while onCreateViewHolder
 * inflates the same item layout for every type.
 */
package cn.ixmelia.phone.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.user.bean.ScoreDetail;

import java.util.ArrayList;
import java.util.List;

public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor's list replaces this default and is held by reference, so edits to it appear
     * only after a RecyclerView notify call.
     */
    private List<ScoreDetail> traceList = new ArrayList<>(1);
    private LayoutInflater inflater;

    public TraceListAdapter(Context context, List<ScoreDetail> traceList) {
        this.inflater = LayoutInflater.from(context);
        this.traceList = traceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Row 0 only hides its top line and never sets its dot background here.
        if (position == 0) {
            viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvTopLine.setVisibility(View.VISIBLE);
            int rid = this.getItemViewType(position);
            viewHolder.tvDot.setBackgroundResource(rid);
        }
        ScoreDetail traceRecord = traceList.get(position);
        viewHolder.bindHolder(traceRecord);
    }

    @Override
    public int getItemCount() {
        return traceList.size();
    }

    /**
     * Every path returns R.drawable.icon_processing, so all rows share one view type and one dot
     * drawable.
     */
    @Override
    public int getItemViewType(int position) {
        ScoreDetail traceRecord = traceList.get(position);
        if (traceRecord.getCurrentState() != null) {
            if (traceList.get(position).getCurrentState() == "PROCESSING") {
                return R.drawable.icon_processing;
            } else if (traceList.get(position).getCurrentState() == "COMPLETED") {

            }
        }
        return R.drawable.icon_processing;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDot;
        private TextView tvTopLine;

        private TextView description_tv;
        private TextView tv_date;
        private TextView tv_points;

        public ViewHolder(View itemView) {
            super(itemView);

            this.description_tv = (TextView) itemView.findViewById(R.id.description_tv);
            this.tv_date = (TextView) itemView.findViewById((R.id.tv_date));
            this.tv_points = (TextView) itemView.findViewById((R.id.tv_points));
            this.tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
            this.tvDot = (TextView) itemView.findViewById(R.id.tvDot);
        }

        /**
         * Fills only the three text fields. The dot and top line are set in onBindViewHolder.
         */
        public void bindHolder(ScoreDetail traceRecord){
            this.description_tv.setText(traceRecord.getReason());
            this.tv_date.setText(traceRecord.getChangetime());
            this.tv_points.setText(traceRecord.getChangescore());
        }
    }
}
