/*
 * Fills home-list rows with an AroundGoods item's name, its lowest price with "￥" before it and
 * "起" after it, and its picture loaded through Glide. A row handed back by the list is reused.
 * Every field is set again on each call, so a reused row never keeps another item's text or image.
 */
package cn.ixmelia.phone.around.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.around.ticket.bean.AroundGoods;

import com.bumptech.glide.Glide;

import java.util.List;

/** Around-trip goods of the home list: picture, name and lowest price. */
public class TuijianHomeAdapter extends BaseAdapter {
	private final Context context;
	private final List<AroundGoods> items;

	public TuijianHomeAdapter(Context context, List<AroundGoods> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list must not be null, since size() is called on it directly.
		return items.size();
	}

	@Override
	public AroundGoods getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_around_goods, parent, false);
		AroundGoods item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(StringUtils.nullToEmpty(item.goodsName));
		((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + StringUtils.nullToEmpty(item.minPrice) + "起");
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
		// The placeholder shows until the image arrives. Loading into the same ImageView again on
		// reuse lets Glide replace the earlier request made for that view.
		Glide.with(context).load(item.imgUrl).placeholder(R.drawable.default_netnone_270x180).into(image);
		return convertView;
	}
}
