/*
 * Binds GoodsVo items to tourist_common_list_item rows and reuses inflated rows through a
 * ViewHolder kept in the view tag. Rows differ by business code. Code "1" shows a tag, the
 * departure city with days and nights, and a rate when one exists. Code "4" shows the scenic city,
 * its level, the rate and the distance when each exists. Every row shows the name and minimum
 * price, and loads its image through Glide with 3dp rounded corners and a placeholder.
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
import cn.ixmelia.phone.trip.bean.GoodsVo;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 描述：通用筛选列表适配器
 */
public class FilterCommonAdapter extends BaseAdapter {
    /**
     * Read on every getCount and getView call, so it must be non-null and changes to it need
     * notifyDataSetChanged.
     */
    private List<GoodsVo> goodsVos;
    private Context context;

    public FilterCommonAdapter(Context context, List<GoodsVo> goodsVos) {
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
        // The position doubles as the id, so ids follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; the cached holder saves
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tourist_common_list_item, null);
            holder = new ViewHolder();
            holder.tv_trip_hot_scenicname = (TextView) convertView.findViewById(R.id.tv_trip_hot_scenicname);
            holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            holder.img_titlemark = (ImageView) convertView.findViewById(R.id.img_titlemark);
            holder.tv_trip_distcity = (TextView) convertView.findViewById(R.id.tv_trip_distcity);
            holder.tv_scenicLevel = (TextView) convertView.findViewById(R.id.tv_scenicLevel);
            holder.tv_trip_rate = (TextView) convertView.findViewById(R.id.tv_trip_rate);
            holder.tv_trip_scenicCity = (TextView) convertView.findViewById(R.id.tv_trip_scenicCity);
            holder.tv_trip_hot_price = (TextView) convertView.findViewById(R.id.tv_trip_hot_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_trip_hot_scenicname.setText(goodsVos.get(position).getGoodsName());
        //周边游
        if ("1".equals(goodsVos.get(position).getBusiness())) {
            holder.img_titlemark.setImageResource(R.drawable.tourist_tag_around);
            holder.tv_trip_distcity.setVisibility(View.GONE);
            holder.tv_scenicLevel.setVisibility(View.GONE);
            holder.tv_trip_rate.setVisibility(View.VISIBLE);
            // Example: srcCity Hangzhou, 2 days and 1 night gives "出发地:Hangzhou  (2天1晚)".
            holder.tv_trip_rate.setText("出发地:" + goodsVos.get(position).getSrcCity() + "  ("
                    + goodsVos.get(position).getLineDays() + "天" + goodsVos.get(position).getLineNights() + "晚" + ")");
            //判断是否有满意度
            if (StringUtils.isNotEmpty(goodsVos.get(position).getRate()) && !"--".equals(goodsVos.get(position).getRate())) {
                holder.tv_trip_scenicCity.setVisibility(View.VISIBLE);
                holder.tv_trip_scenicCity.setText(goodsVos.get(position).getRate() + "满意度");
            } else {
                holder.tv_trip_scenicCity.setVisibility(View.INVISIBLE);
            }
        }
        //门票
        if ("4".equals(goodsVos.get(position).getBusiness())) {
            // Both labels are made visible again because a recycled row that showed a "1" item has
            // them GONE.
            holder.tv_trip_distcity.setVisibility(View.VISIBLE);
            holder.tv_scenicLevel.setVisibility(View.VISIBLE);
            holder.img_titlemark.setImageResource(R.drawable.tourist_tag_mp);
            holder.tv_trip_distcity.setText(goodsVos.get(position).getScenicCity());
            //判断是是否有景区评级
            if (StringUtils.isNotEmpty(goodsVos.get(position).getScenicLevel()) && !"无评级".equals(goodsVos.get(position).getScenicLevel())) {
                holder.tv_scenicLevel.setText(goodsVos.get(position).getScenicLevel());
            } else {
                holder.tv_scenicLevel.setVisibility(View.INVISIBLE);
            }
            //判断是否有满意度
            if (StringUtils.isNotEmpty(goodsVos.get(position).getRate()) && !"--".equals(goodsVos.get(position).getRate())) {
                holder.tv_trip_rate.setVisibility(View.VISIBLE);
                holder.tv_trip_rate.setText(goodsVos.get(position).getRate() + "满意度");
            } else {
                holder.tv_trip_rate.setVisibility(View.INVISIBLE);
            }
            //判断是否有距离
            if (StringUtils.isNotEmpty(goodsVos.get(position).getDistance()) && !"--".equals(goodsVos.get(position).getDistance())) {
                holder.tv_trip_scenicCity.setVisibility(View.VISIBLE);
                holder.tv_trip_scenicCity.setText("距离约" + goodsVos.get(position).getDistance() + "公里");
            } else {
                holder.tv_trip_scenicCity.setVisibility(View.INVISIBLE);
            }
        }
        holder.tv_trip_hot_price.setText(goodsVos.get(position).getMinPrice());

        //圆角
        int r_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());

        // Load failures fall back to the error drawable. This catch only covers exceptions thrown
        // while the request is built; these are printed and the row is still returned.
        try {
            Glide.with(context).load(goodsVos.get(position).getImgUrl()).placeholder(R.drawable.default_netnone_270x180).error(R.drawable.default_netnone_270x180).bitmapTransform(new RoundedCornerTransformation(context, r_px, 0, RoundedCornerTransformation.CornerType.ALL)).into((holder.iv_title));
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Child views of one row, found once and stored as that row's tag.
     */
    class ViewHolder {
        TextView tv_trip_hot_scenicname;
        TextView tv_trip_scenicCity;
        TextView tv_scenicLevel;
        TextView tv_trip_hot_price;
        ImageView iv_title;
        ImageView img_titlemark;
        TextView tv_trip_distcity;
        TextView tv_trip_rate;
    }
}
