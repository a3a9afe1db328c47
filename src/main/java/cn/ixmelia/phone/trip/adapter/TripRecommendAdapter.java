/*
 * Shows hot goods rows with a picture, name and lowest price. MyBaseAdapter gets the layout, data,
 * holder class and a click listener. This class only fills the holder's three views for each item
 * in setItemView.
 */
package cn.ixmelia.phone.trip.adapter;

import android.content.Context;
import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.adapter.MyBaseAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.trip.bean.RecommentResult;

import com.bumptech.glide.Glide;

import java.util.List;

/** Hot goods near a scenic spot or on a route: picture, name and lowest price. */
public class TripRecommendAdapter extends MyBaseAdapter<TripRecommendHolder, RecommentResult.DataBean.HotGoodListBean> {

	public TripRecommendAdapter(Context context, int layout, List<RecommentResult.DataBean.HotGoodListBean> data,
			Class<TripRecommendHolder> holder, View.OnClickListener listener) {
		super(context, layout, data, holder, listener);
	}

	@Override
	protected void setItemView(TripRecommendHolder holder, RecommentResult.DataBean.HotGoodListBean item, int position) {
		holder.tv_trip_name.setText(StringUtils.nullToEmpty(item.goodsName));
		// The price is framed as "￥" + minPrice + "起", the same format as the home cards.
		holder.tv_trip_price.setText("￥" + StringUtils.nullToEmpty(item.minPrice) + "起");
		// context comes from MyBaseAdapter. The placeholder shows while the picture loads.
		Glide.with(context).load(item.imgUrl).placeholder(R.drawable.default_netnone_270x180).into(holder.iv_trip_image);
	}
}
