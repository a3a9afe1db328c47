/*
 * Lays out vehicle types side by side and marks one as selected. Each item's width depends on how
 * many types there are. Each price is shown for the current passenger count and is reduced by the
 * best voucher once a voucher list is set. Amounts are handled as decimal strings through
 * AmountMath. getPrice derives the base fare. dealDiscountView then picks a coupon, records its
 * discount on the item and in the couponamount field, and overwrites the price text. The selected
 * flag lives on each ScheduleVo, so selection survives rebinds and is visible to whoever holds the
 * list. setList, setNum, setSelectPosition and setCouponInfoList each trigger a full rebind.
 */
package cn.ixmelia.phone.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.AmountMath;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.citycar.bean.ScheduleVo;
import cn.ixmelia.phone.user.bean.UserCouponInfo;

import com.bumptech.glide.Glide;

import java.util.List;

public class CityCarVechicleTypeAdapter extends RecyclerView.Adapter<CityCarVechicleTypeAdapter.ViewHolder> {
    private List<ScheduleVo> list;
    private Context context;
    private LayoutInflater layoutInflater;
    private int contentWidth;
    private int screenWidth;
    //代金券信息列表
    private List<UserCouponInfo> couponInfoList;
    //设置代金券信息列表
    public void setCouponInfoList(List<UserCouponInfo> couponInfoList) {
        this.couponInfoList = couponInfoList;
        notifyDataSetChanged();
    }
    /**
     * Holds the discount from the most recently bound item while a voucher list was present,
     * formatted without trailing zeros. It stays null until such a bind happens.
     */
    private String couponamount;
    public String getCouponamount(){
        return couponamount;
    }
    //当前人数
    private int passengernum=1;
    public CityCarVechicleTypeAdapter(Context context,int screenWidth){
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
        this.screenWidth=screenWidth;
    }
    public void setList(List<ScheduleVo> list){
        this.list=list;
        // The item width is recomputed from the new count. A null list counts as 0, which falls
        // through to the three-column width.
        contentWidth=getCarWidth(list==null?0:list.size(),screenWidth);
        notifyDataSetChanged();
    }
    public void setNum(int num){
        this.passengernum=num;
        notifyDataSetChanged();
    }
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
    public void setSelectPosition(int position) {
        if(list == null) return;
        // Out-of-range positions, including -1, select the first item. On an empty list the loop
        // does nothing.
        if (position < 0 || position >= list.size()) position = 0;
        for (int i = 0; i < list.size(); i++) {
            // Every other flag is cleared, so at most one item is selected.
            list.get(i).selected = i == position;
        }
        contentWidth = getCarWidth(list == null ? 0 : list.size(), screenWidth);
        notifyDataSetChanged();
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
        void checkDetail(int position,ScheduleVo scheduleVo);
    }
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=layoutInflater.inflate(R.layout.citycar_vehicletype_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScheduleVo scheduleFlag = list.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                    // The listener is told first, then the flags are updated and the list redrawn.
                    // Without a listener, taps do not change the selection.
                    setSelectPosition(position);
                }
            }
        });
        holder.ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.checkDetail(position,scheduleFlag);
                }
            }
        });

        // Any exception during binding is printed and swallowed, which can leave the row only
        // partly bound.
        try {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = contentWidth;
            holder.itemView.setLayoutParams(layoutParams);
            //根据当前选中状态设置背景
            if(scheduleFlag.selected){
                holder.itemView.setBackgroundResource(R.drawable.bg_type_shape3_selected);
            }else{
                holder.itemView.setBackgroundResource(R.drawable.bg_white_shape3);
            }

            holder.tv_name.setText(scheduleFlag.scheduleflagname);
            if(scheduleFlag.selected){
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.common_text));
            }else{
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.common_text_gray));
            }

            //根据当前车型的预约人数、费用计算预约费用
            String asterPrice = String.valueOf(getPrice(passengernum, scheduleFlag));
            if(scheduleFlag.selected){
                holder.tv_price.setTextColor(context.getResources().getColor(R.color.common_text));
            }else{
                holder.tv_price.setTextColor(context.getResources().getColor(R.color.common_text_gray));
            }
            holder.tv_price.setText(asterPrice);
            if(scheduleFlag.selected){
                holder.tv_price_unit.setTextColor(context.getResources().getColor(R.color.common_text));
            }else{
                holder.tv_price_unit.setTextColor(context.getResources().getColor(R.color.common_text_gray));
            }

            // 获取车型图片
            Glide.with(context).load(list.get(position).selected ? list.get(position).activeurl : list.get(position).defaulturl).placeholder(R.drawable.vehicletyle_default).into(holder.iv_vechicletype_pic);

            dealDiscountView(holder,scheduleFlag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 处理优惠金额
     */
    private void dealDiscountView(ViewHolder holder, ScheduleVo scheduleFlag){

            // With no vouchers, the undiscounted price set earlier stays and the discount label
            // keeps its previous visibility.
            if (couponInfoList!=null&&couponInfoList.size()>0) {
                //根据当前车型的预约人数、费用计算预约费用
                String asterPrice = String.valueOf(getPrice(passengernum, scheduleFlag));

                // The base price is passed for both amount arguments of getBestOne and
                // discountAmount.
                UserCouponInfo couponInfo = UserCouponInfo.getBestOne(couponInfoList,asterPrice,asterPrice);
                float discount = couponInfo.discountAmount(asterPrice, asterPrice);

                // INVISIBLE hides the label but keeps its layout space.
                if (discount <= 0) {
                    holder.tv_discount_price.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_discount_price.setVisibility(View.VISIBLE);
                }
                // Written both to the item and to the adapter field, so getCouponamount reflects
                // whichever item was bound last.
                scheduleFlag.couponamount=  couponamount= AmountMath.trimTrailingZeros(Float.valueOf(discount));
                String discountPrice = AmountMath.subtract(asterPrice, discount);
                // Keeps the payable amount positive. For example, a price of 30 with a discount of
                // 30 gives 0, which is shown as 0.01.
                if (Double.parseDouble(discountPrice) <= 0) {
                    discountPrice = "0.01";
                }
                String price = "券已抵" + discount + "元";
                holder.tv_discount_price.setText(price);
                holder.tv_price.setText(AmountMath.trimTrailingZeros(discountPrice));
            }


    }
    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        //车型名称
        private TextView tv_name;
        //车型价格
        private TextView tv_price;
        //价格单位
        private TextView tv_price_unit;
        //车型详情
        private LinearLayout ll_detail;
        //优惠金额
        private TextView tv_discount_price;
        //车型图片
        private ImageView iv_vechicletype_pic;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_price=itemView.findViewById(R.id.tv_price);
            ll_detail=itemView.findViewById(R.id.ll_detail);
            tv_price_unit=itemView.findViewById(R.id.tv_price_unit);
            tv_discount_price=itemView.findViewById(R.id.tv_discount_price);
            iv_vechicletype_pic=itemView.findViewById(R.id.iv_vechicletype_pic);
        }
    }
    /**
     * 获取页面展示价格（包含起步价）
     *
     * @param num             乘车人数
     */
    private String getPrice(int num, ScheduleVo scheduleFlagVO) {
        // A null item yields null. A count below 1 becomes 1.
        if(scheduleFlagVO == null) return null;
        if (num <= 0) num = 1;
        // With scheduleflag 1 the fare ignores passenger count. For example, initprice 20,
        // appendprice 5 and num 3 give 20*3 + 5*3 = 75 for other flags, but 25 for flag 1.
        if(scheduleFlagVO.scheduleflag==1){
            num=1;
        }
        String appendTotal = AmountMath.multiply(scheduleFlagVO.appendprice, num);
        String initTotal = AmountMath.multiply(scheduleFlagVO.initprice, Integer.valueOf(num));
        return AmountMath.add(initTotal, appendTotal);
    }
    /**
     * 获取车型展示宽度
     * @param size 车型个数
     * @param totalWidth 总宽度
     */
    private int getCarWidth(int size, int totalWidth) {
        // For 1 to 3 items, the width is split evenly after subtracting one gap of dipToPx(2)
        // between neighbours. If that gap is 4 px, three items on 1080 get (1080 - 8) / 3 = 357.
        // Any other count, including 0 and 4 or more, uses three columns with 10 px per gap, (1080
        // - 20) / 3 = 353, so extra items extend past the width.
        int maxColumn = 3;
        if (size == 1 || size == 2 || size == maxColumn) {
            return (totalWidth - CommonUtils.dipToPx(context, maxColumn - 1) * (size - 1)) / size;
        } else {
            return (totalWidth - 10 * (maxColumn - 1)) / maxColumn;
        }
    }
}
