/*
 * Lists departure search entries and filters them by typed text. Entries are flat: a title without
 * "-" marks a city, "city-n" marks a place under it, and getView indents places by four spaces.
 * The Filter scans all, builds a new list on its worker thread, and publishResults swaps that list
 * into shown on the UI thread. all itself is never changed, so each filter pass starts again from
 * the full list.
 */
package cn.ixmelia.phone.coach.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Departure search results: a city (title "i") and under it its places (title "i-j", indented).
 * The filter keeps entries whose name contains the typed text, and a city whose places match.
 */
public class StartSearchAdapter extends BaseAdapter implements Filterable {
	private final Context context;
	private final List<CityMessage> all;
	private List<CityMessage> shown;

	public StartSearchAdapter(Context context, List<CityMessage> items) {
		this.context = context;
		this.all = items;
		// shown begins as the same list object as all, so every entry is shown until the first
		// filter runs.
		this.shown = items;
	}

	@Override
	public int getCount() {
		return shown == null ? 0 : shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_search_city_item, parent, false);
		CityMessage city = shown.get(position);
		TextView tv = (TextView) convertView.findViewById(R.id.searchcityitems);
		boolean owned = city.getTitle() != null && city.getTitle().contains("-");
		tv.setText(owned ? "    " + city.getStartname() : city.getStartname());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence key) {
				List<CityMessage> list = new ArrayList<CityMessage>();
				// The key is lowercased, and names are lowercased before contains, so matching
				// ignores case. An empty or null key matches every entry that has a non-null name.
				String k = key == null ? "" : key.toString().toLowerCase();
				for (CityMessage c : all) {
					String title = c.getTitle() == null ? "" : c.getTitle();
					String parent = title.contains("-") ? title.substring(0, title.indexOf('-')) : title;
					// Example with key "xi": place "3-1" named "Station A" is kept because city
					// "3", Xiamen, matches. City "5", Fuzhou, is kept because its place "5-2", Xi
					// Road, matches. Each check scans all, so a pass is quadratic in the list
					// size.
					if (match(c, k) || matchesParent(parent, k)
							|| (!title.contains("-") && matchesChild(title, k))) list.add(c);
				}
				FilterResults r = new FilterResults();
				r.values = list;
				r.count = list.size();
				return r;
			}

			private boolean matchesParent(String parentTitle, String k) {
				for (CityMessage c : all)
					if (parentTitle.equals(c.getTitle()) && match(c, k)) return true;
				return false;
			}

			private boolean matchesChild(String parentTitle, String k) {
				for (CityMessage c : all)
					if (c.getTitle() != null && c.getTitle().startsWith(parentTitle + "-") && match(c, k)) return true;
				return false;
			}

			private boolean match(CityMessage c, String k) {
				return (c.getStartname() != null && c.getStartname().toLowerCase().contains(k))
						|| (c.getCityName() != null && c.getCityName().toLowerCase().contains(k));
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence key, FilterResults results) {
				shown = (List<CityMessage>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
