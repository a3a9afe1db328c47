/*
 * Binds a list of operated routes into a RecyclerView, one row per route showing its route name.
 * Taps are reported by adapter position to an optional listener.
 */
package cn.ixmelia.phone.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.bean.OperatRoute;

import java.util.List;

public class NearLinesAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OperatRoute> mList;
    private LayoutInflater layoutInflater;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public NearLinesAdapter(Context context, List<OperatRoute> list) {
        this.context = context;
        this.mList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        // Passes the parent so layout params come from it, with attachToRoot false because
        // RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.item_select_near_line, parent, false);
        holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_line_name.setText(mList.get(position).routename);
        // A new click listener is made on each bind and captures the position as it was when the
        // row was bound.
        viewHolder.ll_select_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    // The index passed is a position in the list given to the constructor, so the
                    // caller can look up the OperatRoute there.
                    onItemClickListener.setOnItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; the adapter keeps the caller's list reference, so it shows
        // the caller's later edits only after a notify call.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_line_name;
        private LinearLayout ll_select_line;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_line_name = itemView.findViewById(R.id.tv_line_name);
            ll_select_line = itemView.findViewById(R.id.ll_select_line);
        }


    }

    public interface OnItemClickListener {
        void setOnItemClickListener(int pos);
    }

}
