/*
 * Shows a list of CityVO entries as tappable rows, each displaying the entry's routeName. When a
 * row is tapped, its position is passed to an optional listener. The caller owns the list. The
 * adapter keeps that reference and reads its size and elements directly on every count and bind.
 */
package cn.ixmelia.phone.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.bean.CityVO;

import java.util.List;

public class CityCarEndCityAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so changes the caller makes appear only after a notify call
     * on this adapter.
     */
    private List<CityVO> mList;
    private Context context;
    private LayoutInflater layoutInflater;
    public CityCarEndCityAdapter(Context context,List<CityVO> list){
        this.context=context;
        this.mList=list;
        layoutInflater=LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_citycar_cityname,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder=(ViewHolder) holder;
        // The click listener is replaced on every bind, so a recycled row reports the position it
        // was last bound to.
        viewHolder.tv_cityname.setText(mList.get(position).routeName);
        viewHolder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been registered, taps are ignored.
                if (onItemClickListener!=null){
                    onItemClickListener.setOnItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
    /**
     * Despite the setter-like method name, this is the callback: it is invoked on each row tap
     * with that row's position.
     */
    public interface OnItemClickListener{
        void setOnItemClickListener(int position);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_cityname;
        private LinearLayout ll_parent;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_cityname=itemView.findViewById(R.id.tv_cityname);
            ll_parent=itemView.findViewById(R.id.ll_parent);
        }
    }
}
