/*
 * Backs a city search result list. setDepartCities supplies the entries, and getView shows each
 * entry's showname. A bracketed extendmsg tip is added only for an entry whose isopen is "0" and
 * whose extendmsg is not empty; every other row hides the tip.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.ticket.bean.OpenedReachCityResponse;

import java.util.List;

/**
 * 查询城市的Adapter
 * 
 */
public class CitycarReachCitySearchAdapter extends BaseAdapter {
	private final LayoutInflater inflate;
	private List<OpenedReachCityResponse> departCities;

	public CitycarReachCitySearchAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	/**
	 * Stores the given list reference. It must be non-null before the list is shown, because
	 * getCount and getItem read it without checking for null.
	 */
	public void setDepartCities(List<OpenedReachCityResponse> departCities) {
		this.departCities = departCities;
	}

	@Override
	public int getCount() {
		return departCities.size();
	}

	@Override
	public Object getItem(int position) {
		return departCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_search_citycar_city, null);
			holder.txt_show_city = (TextView) convertView.findViewById(R.id.txt_item_search_city);
			holder.txt_item_search_tip = (TextView) convertView.findViewById(R.id.txt_item_search_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_show_city.setText(departCities.get(position).showname);
		// Both branches set the text and the visibility of the tip. A recycled row may still carry
		// the tip of the city it showed before, and clearing the text as well as hiding it leaves
		// no stale bracket behind.
		if ("0".equals(departCities.get(position).isopen) && StringUtils.isNotEmpty(departCities.get(position).extendmsg)) {
			holder.txt_item_search_tip.setVisibility(View.VISIBLE);// 扩展开句显示
			holder.txt_item_search_tip.setText("(" + departCities.get(position).extendmsg + ")");
		} else {
			holder.txt_item_search_tip.setText("");
			holder.txt_item_search_tip.setVisibility(View.GONE);// 扩展开句不显示
		}

		return convertView;
	}

	class ViewHolder {
		TextView txt_show_city;
		TextView txt_item_search_tip;
	}
}
