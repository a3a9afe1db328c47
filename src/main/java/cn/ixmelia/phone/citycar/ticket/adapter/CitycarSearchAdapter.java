/*
 * Shows route search results. Each row takes a RouteResponse and fills in the start and end names,
 * rangekmval, minhourval and price, each passed through StringUtils.nullToEmpty. It also shows a
 * pick-up tag from stationlockval, which is hidden when stationlock is "3". A null list gives zero
 * rows.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.ticket.bean.RouteResponse;

import java.util.List;

/**
 * @contain 查询页面的路线
 * 
 */
public class CitycarSearchAdapter extends BaseAdapter {

	private List<RouteResponse> responseList;
	private final LayoutInflater inflater;

	public CitycarSearchAdapter(Context context, List<RouteResponse> responseList) {
		inflater = LayoutInflater.from(context);
		this.responseList = responseList;
	}

	@Override
	public int getCount() {
		// Only the count guards against a null list. getItem and getView read the list directly
		// and are reached only when the count is above zero.
		return responseList == null ? 0 : responseList.size();
	}

	@Override
	public Object getItem(int position) {
		return responseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_citycar_search, null);
			holder.tv_jiesong = (TextView) convertView.findViewById(R.id.tv_jiesong);
			holder.tv_startcity = (TextView) convertView.findViewById(R.id.tv_startcity);
			holder.tv_reachcity = (TextView) convertView.findViewById(R.id.tv_reachcity);
			holder.tv_rangekm = (TextView) convertView.findViewById(R.id.tv_rangekm);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RouteResponse info = responseList.get(position);
		holder.tv_startcity.setText(StringUtils.nullToEmpty(info.showstartname));
		holder.tv_reachcity.setText(StringUtils.nullToEmpty(info.showendname));
		holder.tv_rangekm.setText(StringUtils.nullToEmpty(info.rangekmval));
		holder.tv_time.setText(StringUtils.nullToEmpty(info.minhourval));
		holder.tv_price.setText(StringUtils.nullToEmpty(info.price));

		// INVISIBLE keeps the tag's space in the row, unlike GONE, so the other columns stay in
		// place when stationlock is "3". Visibility is set in both branches because rows are
		// recycled.
		if("3".equals(info.stationlock))
		{
			holder.tv_jiesong.setVisibility(View.INVISIBLE);
		}else
		{
			holder.tv_jiesong.setVisibility(View.VISIBLE);
			holder.tv_jiesong.setText(StringUtils.nullToEmpty(info.stationlockval));
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_startcity;
		TextView tv_reachcity;
		TextView tv_rangekm;
		TextView tv_time;
		TextView tv_jiesong;
		TextView tv_price;
	}
}
