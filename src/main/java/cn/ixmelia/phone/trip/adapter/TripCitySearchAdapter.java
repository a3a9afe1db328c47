/*
 * Shows the cities matching a search word as one row per city name. The owner sets the results
 * with setDepartCities and then notifies the adapter itself. Starts with an empty list, so the
 * adapter can be attached before any search.
 */
package cn.ixmelia.phone.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.cityusecar.bean.DepartArea;

import java.util.ArrayList;
import java.util.List;

/** Cities found by a search word: one row per city name. */
public class TripCitySearchAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<DepartArea> departCities = new ArrayList<DepartArea>();

	public TripCitySearchAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** keyword: the search word the cities were found by (rows show the names only) */
	public TripCitySearchAdapter(Context context, String keyword) {
		this(context);
	}

	public void setDepartCities(List<DepartArea> departCities) {
		// A null result becomes an empty list, so getCount gives 0 instead of failing.
		this.departCities = departCities == null ? new ArrayList<DepartArea>() : departCities;
	}

	@Override
	public int getCount() {
		return departCities.size();
	}

	@Override
	public DepartArea getItem(int position) {
		return departCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = inflater.inflate(R.layout.trip_city_search_item, parent, false);
		((TextView) convertView.findViewById(R.id.tv_cityname)).setText(getItem(position).getCityname());
		return convertView;
	}
}
