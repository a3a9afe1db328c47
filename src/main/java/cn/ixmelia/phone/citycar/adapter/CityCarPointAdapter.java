/*
 * Renders departure stations as rows with a title, an address line and a flag label. Each part is
 * hidden when it has no data. Stations whose inscope value is not "1" are drawn in a pale colour.
 * A tap on a row forwards its bound position to an optional listener. The list reference comes
 * from the caller and is read live for the count and for binding, so it must not be null.
 */
package cn.ixmelia.phone.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.bean.DepartStation;

import java.util.List;

public class CityCarPointAdapter extends RecyclerView.Adapter {
    private List<DepartStation> mList;
    private LayoutInflater layoutInflater;
    private Context context;
    public CityCarPointAdapter(Context context,List<DepartStation> mList){
        this.context=context;
        this.mList=mList;
        layoutInflater=LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.citycar_item_point,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder=(ViewHolder) holder;
        DepartStation departStation = mList.get(position);
        // A null entry returns early, so the recycled view keeps whatever text, visibility and
        // colours its previous binding set.
        if(null == departStation){
            return;
        }
        // Each branch sets visibility explicitly because recycled views keep the previous row's
        // state. An empty or missing name collapses the title's space rather than showing blank
        // text.
        if(StringUtils.isNotEmpty(departStation.stationname)){
            viewHolder.tv_title.setText(StringUtils.nullToEmpty(departStation.stationname));
            viewHolder.tv_title.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_title.setVisibility(View.GONE);
        }
        if(StringUtils.isNotEmpty(departStation.address)){
            viewHolder.tv_subtitle.setText(StringUtils.nullToEmpty(departStation.address));
            viewHolder.tv_subtitle.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_subtitle.setVisibility(View.GONE);
        }
        // The flag label shows only when stationflag is exactly "0" or "1". Any other value,
        // including null, hides it. Calling equals on the literal keeps a null field from
        // throwing.
        if("0".equals(departStation.stationflag) || "1".equals(departStation.stationflag)){
            viewHolder.tv_flag.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_flag.setVisibility(View.GONE);
        }
        // Only an exact "1" uses the normal title and grey subtitle colours. A null or any other
        // value gives both lines the same pale colour.
        if("1".equals(departStation.inscope)){
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.common_text));
            viewHolder.tv_subtitle.setTextColor(context.getResources().getColor(R.color.common_text_gray));
        }else {
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.text_hiht_cc));
            viewHolder.tv_subtitle.setTextColor(context.getResources().getColor(R.color.text_hiht_cc));
        }
        viewHolder.v_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    public interface OnItemClickListener{
        void setOnItemClickListener(int position);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_flag;
        private TextView tv_title;
        private TextView tv_subtitle;
        private View v_parent;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_flag=itemView.findViewById(R.id.tv_flag);
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_subtitle=itemView.findViewById(R.id.tv_subtitle);
            v_parent=itemView.findViewById(R.id.v_parent);
        }
    }
}
