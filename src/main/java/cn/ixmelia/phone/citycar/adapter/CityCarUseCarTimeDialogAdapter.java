/*
 * Backs a two-level picker. The outer adapter shows a row of dates, each one third of the given
 * width, with exactly one highlighted. Tapping a date moves the highlight and hands that date's
 * TimeVO list to an ItemClick callback. The nested static adapter lists time slots with two times,
 * a price and two tags chosen by serviceRange, and reports taps through ItemClickCallBack. The
 * highlighted index mPosition is the state shared between binding and clicks. It is set either by
 * a tap, which refreshes the list, or by setDate, which does not.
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
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.bean.DateVO;
import cn.ixmelia.phone.citycar.bean.TimeVO;

import java.util.List;

public class CityCarUseCarTimeDialogAdapter extends RecyclerView.Adapter<CityCarUseCarTimeDialogAdapter.DateViewHolder> {
    private Context context;
    /**
     * Index of the highlighted date. Starts at the first entry.
     */
    private int mPosition=0;
    private List<DateVO> list;
    private int screenWidth;
    public CityCarUseCarTimeDialogAdapter(Context context,List<DateVO> list,int screenWidth){
        this.context=context;
        this.list=list;
        this.screenWidth=screenWidth;
    }
    private ItemClick clickCallBack;

    public void setClickCallBack(ItemClick clickCallBack) {
        this.clickCallBack=clickCallBack;
    }
    /**
     * Only stores the index. The caller must refresh the adapter afterwards for the highlight to
     * move on views that already exist.
     */
    public void setDate(int position){
        this.mPosition=position;
    }
    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.itemdialog_citycar_usecardate,parent,false);
        ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
        // Each date cell is forced to a third of screenWidth. For example, 1080 gives 360 px
        // cells. Integer division drops the remainder, so 1081 also gives 360. The layout params
        // exist because the view was inflated against parent.
        layoutParams.width=screenWidth/3;
        view.setLayoutParams(layoutParams);
        DateViewHolder dateViewHolder=new DateViewHolder(view);
        // The listener is attached once per holder and reads getAdapterPosition at click time, so
        // it stays correct after the holder is recycled or items move.
        dateViewHolder.ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=dateViewHolder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to an item, for example during
                // removal. Returning avoids indexing the list with -1.
                if(position==RecyclerView.NO_POSITION){
                    return;
                }
                mPosition=position;
                // A full rebind clears the old highlighted cell and draws the new one.
                notifyDataSetChanged();
                // Requires setClickCallBack to have been called before the first tap. It passes
                // the selected date's own time list together with its index.
                clickCallBack.itemClickListener(list.get(mPosition).timeVOList,mPosition);
            }
        });
        return dateViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
        DateVO vo=list.get(position);
        if(vo==null){
            return;
        }
        holder.tv_day.setText(StringUtils.nullToEmpty(vo.dateval));
        holder.tv_date.setText(StringUtils.nullToEmpty(vo.dateStr));
        // Both branches set the line's visibility and both text colours, because recycled holders
        // keep the last row's look.
        if(mPosition==position){
            holder.view_orangeline.setVisibility(View.VISIBLE);
            holder.tv_day.setTextColor(context.getResources().getColor(R.color.common_text));
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.common_text));
        }else {
            holder.view_orangeline.setVisibility(View.GONE);
            holder.tv_day.setTextColor(context.getResources().getColor(R.color.common_text_second));
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.common_text_second));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class DateViewHolder extends RecyclerView.ViewHolder{
        TextView tv_day;
        TextView tv_date;
        View view_orangeline;
        LinearLayout ll_date;
        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_day=itemView.findViewById(R.id.tv_day);
            tv_date=itemView.findViewById(R.id.tv_date);
            view_orangeline=itemView.findViewById(R.id.view_orangeline);
            ll_date=itemView.findViewById(R.id.ll_date);
        }
    }
    public interface ItemClick{
        void itemClickListener(List<TimeVO> lists,int position);
    }
    public interface ItemClickCallBack{
        void onItemClickListener(int positionTime);
    }
    /**
     * Being static, this adapter cannot see the date adapter's selection. Its rows come only from
     * the list passed to its constructor.
     */
    public static class CityCarUseCarTimeAdapter extends RecyclerView.Adapter<CityCarUseCarTimeAdapter.TimeViewHolder>{
        private Context context;
        private List<TimeVO> lists;
        public CityCarUseCarTimeAdapter(Context context,List<TimeVO> lists){
            this.context=context;
            this.lists=lists;
        }
        private ItemClickCallBack clickCallBack;

        public void setClickCallBack(ItemClickCallBack clickCallBack) {
            this.clickCallBack = clickCallBack;
        }

        @NonNull
        @Override
        public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(context).inflate(R.layout.itemdialog_citycar_usecartime,parent,false);
            return new TimeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
            TimeVO vo=lists.get(position);
            if(vo==null){
                return;
            }
            holder.tv_jdrivetime.setText(StringUtils.nullToEmpty(vo.driverStartDate));
            holder.tv_departtime.setText(StringUtils.nullToEmpty(vo.startDate));
            holder.tv_price.setText(StringUtils.nullToEmpty(vo.price));
            // nullToEmpty lets a null serviceRange reach the switch without throwing. "0" shows
            // both tags, "1" shows only tv_pin, and "2" shows only tv_bao. Any other value matches
            // no case and leaves both tags as the recycled view last had them.
            switch (StringUtils.nullToEmpty(vo.serviceRange)){
                case "0":
                    holder.tv_bao.setVisibility(View.VISIBLE);
                    holder.tv_pin.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    holder.tv_bao.setVisibility(View.GONE);
                    holder.tv_pin.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    holder.tv_pin.setVisibility(View.GONE);
                    holder.tv_bao.setVisibility(View.VISIBLE);
                    break;
            }
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time. setClickCallBack must have been
                    // called before the first tap.
                    clickCallBack.onItemClickListener(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        public class TimeViewHolder extends RecyclerView.ViewHolder{
            TextView tv_jdrivetime;//预计出车时间
            TextView tv_departtime;//预计上车时间
            TextView tv_price;
            TextView tv_pin;
            TextView tv_bao;
            LinearLayout ll_item;
            public TimeViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_jdrivetime=itemView.findViewById(R.id.tv_jdrivetime);
                tv_departtime=itemView.findViewById(R.id.tv_departtime);
                tv_price=itemView.findViewById(R.id.tv_price);
                tv_pin=itemView.findViewById(R.id.tv_pin);
                tv_bao=itemView.findViewById(R.id.tv_bao);
                ll_item=itemView.findViewById(R.id.ll_item);
            }
        }
    }

}
