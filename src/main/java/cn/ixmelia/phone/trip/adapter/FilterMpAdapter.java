/*
 * Binds MpGoodsVo items to tourist_mp_list_item rows and reuses rows through a ViewHolder kept in
 * the view tag. Each row is filled with the name, scenic city, level, rate followed by 分, distance
 * in km and minimum price. The level, rate and distance labels are filled first, then hidden with
 * INVISIBLE when their value is empty or a placeholder. The divider is hidden on the first row,
 * and images load through Glide with 3dp rounded corners.
 */
package cn.ixmelia.phone.trip.adapter;

import image.transform.rounded.corners.RoundedCornerTransformation;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.trip.bean.MpGoodsVo;

import com.bumptech.glide.Glide;

import java.util.List;

public class FilterMpAdapter extends BaseAdapter {
    /**
     * Read on every getCount and getView call, so it must be non-null and changes need
     * notifyDataSetChanged.
     */
    private List<MpGoodsVo> goodsVos;
    private Context context;

    public FilterMpAdapter(Context context, List<MpGoodsVo> goodsVos) {
        this.goodsVos = goodsVos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goodsVos.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tourist_mp_list_item, null);
            holder = new ViewHolder();
            holder.tv_trip_hot_scenicname = (TextView) convertView.findViewById(R.id.tv_trip_hot_scenicname);
            holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            holder.tv_trip_scenicCity = (TextView) convertView.findViewById(R.id.tv_trip_scenicCity);
            holder.tv_scenicLevel = (TextView) convertView.findViewById(R.id.tv_scenicLevel);
            holder.tv_trip_rate = (TextView) convertView.findViewById(R.id.tv_trip_rate);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_trip_hot_price = (TextView) convertView.findViewById(R.id.tv_trip_hot_price);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because recycled views keep the state of the row they
        // last showed; only row 0 hides the divider.
        if (position==0){
            holder.view_line.setVisibility(View.GONE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);
        }
        holder.tv_trip_hot_scenicname.setText(goodsVos.get(position).getGoodsName());
        // Only the city goes through nullToEmpty. A null rate becomes the text "null分" here, and
        // the check below then hides it.
        holder.tv_trip_scenicCity.setText(StringUtils.nullToEmpty(goodsVos.get(position).getScenicCity()));
        holder.tv_scenicLevel.setText(goodsVos.get(position).getScenicLevel());
        holder.tv_trip_rate.setText(goodsVos.get(position).getRate() + "分");
        holder.tv_distance.setText("距离约" + goodsVos.get(position).getDistance() + "公里");
        //判断是否有景区评级
        if (StringUtils.isNotEmpty(goodsVos.get(position).getScenicLevel()) && !"无评级".equals(goodsVos.get(position).getScenicLevel())) {
            holder.tv_scenicLevel.setVisibility(View.VISIBLE);
        } else {
            holder.tv_scenicLevel.setVisibility(View.INVISIBLE);
        }
        //判断是否有满意度
        if (StringUtils.isNotEmpty(goodsVos.get(position).getRate()) && !"--".equals(goodsVos.get(position).getRate())) {
            holder.tv_trip_rate.setVisibility(View.VISIBLE);
        } else {
            holder.tv_trip_rate.setVisibility(View.INVISIBLE);
        }
        //判断是否有距离
        if (StringUtils.isNotEmpty(goodsVos.get(position).getDistance()) && !"0".equals(goodsVos.get(position).getDistance())) {
            holder.tv_distance.setVisibility(View.VISIBLE);
        } else {
            holder.tv_distance.setVisibility(View.INVISIBLE);
        }
        holder.tv_trip_hot_price.setText(goodsVos.get(position).getMinPrice());

        //圆角
        int r_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());

        // Exceptions thrown while the Glide request is built are printed and the row is still
        // returned; load failures show the error drawable.
        try {
            Glide.with(context).load(goodsVos.get(position).getImgUrl()).placeholder(R.drawable.default_netnone_270x180).error(R.drawable.default_netnone_270x180).bitmapTransform(new RoundedCornerTransformation(context, r_px, 0, RoundedCornerTransformation.CornerType.ALL)).into((holder.iv_title));
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_trip_hot_scenicname;
        TextView tv_trip_scenicCity;
        TextView tv_scenicLevel;
        TextView tv_trip_hot_price;
        TextView tv_trip_rate;
        TextView tv_distance;
        ImageView iv_title;
        private View view_line;
    }
}
