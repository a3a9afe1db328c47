/*
 * Base grid adapter for the city pickers. It shows one text cell per CityMessage, recycled through
 * convertView and labelled with the start name, or the city name when that is null. A cell is
 * marked selected when its label equals the text given at construction.
 */
package cn.ixmelia.phone.coach.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;

import java.util.List;

/**
 * A grid of city names; the one equal to the current selection is shown selected.
 */
abstract class CityGridAdapter extends BaseAdapter {
	private final List<CityMessage> cities;
	private final Context context;
	private final String selectedtext;

	CityGridAdapter(Context context, List<CityMessage> cities, String selectedtext) {
		this.context = context;
		this.cities = cities;
		this.selectedtext = selectedtext;
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_city_grid_item, parent, false);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_city_name);
		CityMessage city = cities.get(position);
		String name = city.getStartname() != null ? city.getStartname() : city.getCityName();
		tv.setText(name);
		// A null label is never selected, and a null selectedtext selects nothing because
		// equals(null) is false.
		tv.setSelected(name != null && name.equals(selectedtext));
		return convertView;
	}
}
