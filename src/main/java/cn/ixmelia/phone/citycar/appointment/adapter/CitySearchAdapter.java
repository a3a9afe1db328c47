/*
 * Shows city search results as a simple text list, one city name per row. It reads from the list
 * set by setDepartCities, which must be called before the list asks for its count. Replacing the
 * data does not notify the list by itself.
 */
package cn.ixmelia.phone.citycar.appointment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.bean.DepartCity;

import java.util.List;

public class CitySearchAdapter extends BaseAdapter {

	private final LayoutInflater inflate;
	private List<DepartCity> departCities;

	public CitySearchAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference, not copied; call notifyDataSetChanged after setting it.
	 */
	public void setDepartCities(List<DepartCity> departCities) {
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
		// Row views are reused through the holder kept in each view's tag, so only newly inflated
		// rows look up the text view.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_search_city, null);
			holder.txt_show_city = (TextView) convertView
					.findViewById(R.id.txt_item_search_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_show_city.setText(departCities.get(position).getCityname());
		return convertView;
	}

	class ViewHolder {
		TextView txt_show_city;
	}

}
