/*
 * Shows the vehicle types offered for a shuttle call as fixed-width cards in a RecyclerView, with
 * exactly one card marked as selected. Selection lives in each CarInfoBean's isSelected flag:
 * setSelectPosition rewrites every flag, caches the chosen item's openCarpool value and redraws
 * the list. onBindViewHolder reads those flags to pick the background, text colours, car image and
 * whether a discount line shows. Call setContentWidth after the list is filled, because the
 * per-card width depends on the item count at that moment. Taps on a card or its detail area go to
 * the registered OnItemClickListener.
 */
package cn.ixmelia.phone.shuttlestation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.shuttlestation.bean.CallBeforeBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class ShuttleVehicleTypeAdapter extends RecyclerView.Adapter<ShuttleVehicleTypeAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Shared with the caller. The isSelected flags on these beans are written here in place, so
     * the caller sees selection changes in its own list.
     */
    private List<CallBeforeBean.CarInfoBean> list;
    /**
     * Width of one card rather than of the whole row. setContentWidth has already halved it when
     * the list holds more than one item.
     */
    private int contentWidth;
    private String price="";
    private OnItemClickListener onItemClickListener;
    /**
     * openCarpool value of the most recently selected item. It is null for an empty list, and it
     * stays null until setSelectPosition first runs.
     */
    private String openCarpool;

    public String getOpenCarpool() {
        return openCarpool;
    }

    public void setContentWidth(int contentWidth) {
        // The item count is read now and the width is not recomputed later. A list that grows from
        // 1 to 3 items after this call keeps full-width cards until this method is called again.
        this.contentWidth = getCarWidth(list == null ? 0 : list.size(), contentWidth);
    }

    /**
     * 获取单个item的宽度
     */
    private int getCarWidth(int size, int contentWidth) {
        // One item takes the full width, and any other count, including 0, gets half. For example,
        // with contentWidth 1000 a single car gets 1000 and three cars get 500 each.
        int availableWidth = contentWidth;
        switch (size){
            case 1:
                return availableWidth;
            case 2:
                return availableWidth / 2;
            default:
                return availableWidth / 2;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ShuttleVehicleTypeAdapter(Context context, List<CallBeforeBean.CarInfoBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 切换选中的位置
     *
     * @param position
     */

    public void setSelectPosition(int position) {
        if (list == null) {
            return;
        }
        // An out-of-range position falls back to the first item. For example, position 5 on a
        // 3-item list selects index 0. On an empty list the loop does nothing and the cached
        // openCarpool becomes null.
        if (position < 0 || position >= list.size()) {
            position = 0;
        }
        for (int i = 0; i < list.size(); i++) {
            boolean isSelect = i == position ? true : false;
            list.get(i).isSelected = isSelect;
        }
        // Must run after the index clamp above so that list.get(position) stays in range.
        openCarpool=list.isEmpty() ? null : list.get(position).getOpenCarpool();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder viewHolder = new ViewHolder(layoutInflater.inflate(R.layout.itme_shuttle_vehicletype, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Any exception raised while binding is only printed. The row then keeps whatever was set
        // before the failing step, for example a null getBcPrice() stops binding after the name is
        // shown.
        try {

        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        layoutParams.width = contentWidth;
        viewHolder.itemView.setLayoutParams(layoutParams);

        if (list.get(position).isSelected) {
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_type_shape3_selected);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_white_shape3);
        }
        viewHolder.tv_name.setText(list.get(position).getName());

        // Carpool items ("1") show the ll_noprice block, with the fixed label and the getBcPrice()
        // total in it, next to the current price. Other items hide that block with INVISIBLE, so
        // the card keeps its layout space, and show the quotation-way text as the label.
        if("1".equals(list.get(position).getOpenCarpool())){
            viewHolder.ll_noprice.setVisibility(View.VISIBLE);
            viewHolder.tv_pricestr.setText("拼到人");
            viewHolder.tv_noprice.setText(StringUtils.safeString(list.get(position).getBcPrice().getTotalPriceJSZ()));
            viewHolder.tv_price.setText(StringUtils.safeString(list.get(position).getCurrentPrice()));
        }else{
            viewHolder.ll_noprice.setVisibility(View.INVISIBLE);
            viewHolder.tv_price.setText(StringUtils.safeString(list.get(position).getCurrentPrice()));
            viewHolder.tv_pricestr.setText(StringUtils.safeString(list.get(position).getQuotationWayStr()));
        }


        if (list.get(position).isSelected) {
            // The discount line appears only on the selected card, and only when the amount is
            // non-empty and not exactly "0". For example, "5" shows as 活动立减5元. Every other case
            // hides the line and clears its text so a recycled view shows no old amount.
            if(StringUtils.isNotEmpty(list.get(position).getPreferentialAmount())
                    &&!"0".equals(list.get(position).getPreferentialAmount())){
                viewHolder.tv_discount_price.setVisibility(View.VISIBLE);
                viewHolder.tv_discount_price.setText("活动立减" + StringUtils.safeString(list.get(position).getPreferentialAmount())+"元");
            }else{
                viewHolder.tv_discount_price.setVisibility(View.INVISIBLE);
                viewHolder.tv_discount_price.setText("");
            }
        } else {
            viewHolder.tv_discount_price.setVisibility(View.INVISIBLE);
            viewHolder.tv_discount_price.setText("");
        }


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The listener is told first and the selection moves second. Inside
                    // onItemClick, getOpenCarpool() still returns the previous selection's value,
                    // so the callback gets the new value as its argument. With no listener set, a
                    // tap does not change the selection.
                    onItemClickListener.onItemClick(position,list.get(position).getOpenCarpool());
                    setSelectPosition(position);
                }
            }
        });
        viewHolder.ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    CallBeforeBean.CarInfoBean carInfoBean=list.get(position);
                    // Only the position is reported. The selection is not changed by a detail tap.
                    onItemClickListener.onClockDetail(position);

                }
            }
        });

        viewHolder.tv_name.setTextColor(context.getResources().getColor(list.get(position).isSelected?R.color.common_text:R.color.common_text_second));
        viewHolder.tv_price.setTextColor(context.getResources().getColor(list.get(position).isSelected?R.color.common_text:R.color.common_text_second));
        viewHolder.tv_price.setVisibility(View.VISIBLE);
        // The selected card loads the item's active image URL and the others load the default URL.
        // Any load failure falls back to the local vehicletyle_default drawable.
        Glide.with(context)
                .load(list.get(position).isSelected?list.get(position).getActiveurl():list.get(position).getDefaulturl())
                .error(R.drawable.vehicletyle_default)
                .into(viewHolder.tv_vechicletype_pic);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which matches the null checks in setSelectPosition and
        // setContentWidth.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_discount_price;
        private ImageView tv_vechicletype_pic;
        private LinearLayout ll_noprice;
        private TextView tv_noprice;
        private LinearLayout ll_detail;
        private TextView tv_pricestr;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_vechicletype_pic = itemView.findViewById(R.id.tv_vechicletype_pic);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_noprice = itemView.findViewById(R.id.tv_noprice);
            tv_discount_price = itemView.findViewById(R.id.tv_discount_price);
            ll_noprice = itemView.findViewById(R.id.ll_noprice);
            ll_detail = itemView.findViewById(R.id.ll_detail);
            tv_pricestr = itemView.findViewById(R.id.tv_pricestr);
        }
    }

    /**
     * Receives the taps forwarded from the cards. onItemClick also carries the tapped item's
     * openCarpool value, and onClockDetail fires for the ll_detail area only.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String openCarpool);

        void onClockDetail(int position);
    }
}
