/*
 * Shows vehicle types with their prices as equal-width cards and marks one card as selected.
 * getCarWidth derives the card width from the item count and the width passed in, once in the
 * constructor and again in setSelectPosition, and every bind applies that width. Tapping a card
 * gives the OnItemClickListener the type id and then makes that card the only selected one.
 * Tapping the price instead reports the id and the price through onClockDetail. The selected flag
 * is kept on each list element, so it survives rebinds and is shared with whoever else holds the
 * list.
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
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.netcar.bean.VechicleTypeBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class NetcarVechicleTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VechicleTypeBean.VehicleTypePrice> list;
    /**
     * screenWidth is the available width given by the caller, in the same pixel units as layout
     * params; contentWidth is the derived width of one card.
     */
    private int screenWidth, contentWidth;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public NetcarVechicleTypeAdapter(Context context, List<VechicleTypeBean.VehicleTypePrice> list, int screenWidth) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        // Uses the constructor argument, because the screenWidth field is only stored on the next
        // line.
        this.contentWidth = getCarWidth(list == null ? 0 : list.size(), screenWidth);
        this.screenWidth = screenWidth;
        notifyDataSetChanged();
    }

    /**
     * 设置选择项
     *
     * @param position
     */
    public void setSelectPosition(int position) {
        if (this.list == null) {
            return;
        }
        // Out-of-range positions, including negative ones, fall back to the first card.
        if (position < 0 || position >= list.size()) {
            position = 0;
        }
        // Every element's flag is rewritten, so exactly one card is selected afterwards.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isSelected = (i == position);
        }

        // Recomputed from the current size in case the list changed since construction.
        contentWidth = getCarWidth(list == null ? 0 : list.size(), screenWidth);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.vehicletype_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder baseHolder = (ViewHolder) viewHolder;
        try {
            // Applied on every bind because a recycled card may have been sized when the item
            // count was different.
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            layoutParams.width = contentWidth;//宽度是自适应计算的(重点)
            viewHolder.itemView.setLayoutParams(layoutParams);
            viewHolder.itemView.setBackgroundResource(list.get(position).isSelected ? R.drawable.bg_type_shape3_selected : R.drawable.bg_white_shape3);
            baseHolder.tv_name.setText(list.get(position).vhicletypename);
            baseHolder.tv_price.setText(list.get(position).totalPrice);
            // Without a registered listener, tapping a card does nothing, not even changing the
            // selection. With one, the caller is told first and the selection then moves to this
            // card.
            baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(list.get(position).vhicletypeid);
                        setSelectPosition(position);
                    }
                }
            });

            // The price view has its own click listener, so a tap on it is handled here and does
            // not reach the card's listener. It reports the details without changing the
            // selection.
            baseHolder.tv_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        VechicleTypeBean.VehicleTypePrice data = list.get(position);
                        onItemClickListener.onClockDetail(data.vhicletypeid, data.totalPrice);
                    }
                }
            });

            baseHolder.tv_name.setTextColor(context.getResources().getColor(list.get(position).isSelected ? R.color.common_text : R.color.common_text_second));
            baseHolder.tv_price.setTextColor(context.getResources().getColor(list.get(position).isSelected ? R.color.common_text : R.color.common_text_second));
            baseHolder.tv_price.setVisibility(View.VISIBLE);

            // A selected card loads activeurl and the others load defaulturl; the placeholder
            // shows until the image arrives.
            Glide.with(context)
                    .load(list.get(position).isSelected ? list.get(position).activeurl : list.get(position).defaulturl) //加载url地址
                    .placeholder(R.drawable.vehicletyle_default)//未获取到图片资源前的占位图
                    .into(baseHolder.tv_vechicletype_pic);

        } catch (Exception e) {
            // Any failure during binding is only logged, and the card stays as far as binding got.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 获取item宽度
     *
     * @param count        列总数，也是条目总数
     * @param screenWidth  控件宽度
     */
    private int getCarWidth(int count, int screenWidth) {
        //1到3个时平分宽度，其他数量按3列计算
        if (count == 1 || count == 2 || count == 3) {
            // The 2dp gaps between cards are subtracted before sharing out the width. For example,
            // with 1080 and 2dp equal to 6px, three cards get (1080 - 12) / 3 = 356 each, and a
            // single card gets the full 1080.
            return (screenWidth - CommonUtils.dipToPx(context, 2) * (count - 1)) / count;
        }
        // Zero items and four or more both land here, so there is never a division by zero; for
        // example, 1080 gives (1080 - 20) / 3 = 353.
        return (screenWidth - 20) / 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_price;
        private ImageView tv_vechicletype_pic;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_vechicletype_pic = itemView.findViewById(R.id.tv_vechicletype_pic);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * onItemClick receives the type id of a tapped card; onClockDetail receives the type id and
     * total price of a tapped price label.
     */
    public interface OnItemClickListener {
        void onItemClick(String typeId);

        void onClockDetail(String typeId, String totalPrice);
    }
}
