/*
 * Lists stations as single text rows and filters them by typed text. The filter always searches a
 * fixed snapshot, mOriginalValues, and writes the matches back into the screen's own list, then
 * redraws. Every filter pass therefore changes the screen's list in place.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.ixmelia.phone.specialline.ticket.bean.SpeacilBusStation;

import java.util.ArrayList;
import java.util.List;

/**
 * Station search results. The filter keeps, in the list the screen gave (so positions match its
 * clicks), the stations whose name or city contains the text.
 */
public class ResultCityItemAdapter extends BaseAdapter implements Filterable {
	private final Context context;
	private final List<SpeacilBusStation> values;
	/**
	 * The snapshot the filter searches; it is null until setmOriginalValues or the first filter
	 * pass fills it.
	 */
	private List<SpeacilBusStation> mOriginalValues;

	public ResultCityItemAdapter(Context context, List<SpeacilBusStation> values) {
		this.context = context;
		this.values = values;
	}

	/** the stations the filter starts from */
	public void setmOriginalValues(List<SpeacilBusStation> originalValues) {
		// Copied, so later changes to the caller's list, including the clearing done by
		// publishResults, do not shrink what the filter searches.
		this.mOriginalValues = new ArrayList<SpeacilBusStation>(originalValues);
	}

	@Override
	public int getCount() {
		return values == null ? 0 : values.size();
	}

	@Override
	public SpeacilBusStation getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		SpeacilBusStation s = values.get(position);
		tv.setPadding(30, 30, 10, 30);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setText(s.getLocationname() + "  " + (s.getCityname() == null ? "" : s.getCityname()));
		return tv;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// With no snapshot yet, the current values are copied once and later passes reuse
				// that copy, so narrowing and then widening the text still finds stations that
				// were filtered out.
				if (mOriginalValues == null) mOriginalValues = new ArrayList<SpeacilBusStation>(values);
				List<SpeacilBusStation> kept = new ArrayList<SpeacilBusStation>();
				// A null constraint becomes "", which every non-null string contains, so empty
				// text keeps each station that has a name or a city.
				String text = constraint == null ? "" : constraint.toString();
				for (SpeacilBusStation s : mOriginalValues) {
					// Matching is a case-sensitive substring test on name or city: text "Bei"
					// keeps a station whose city is "Beijing" but not one whose city is "beijing".
					if (contains(s.getLocationname(), text) || contains(s.getCityname(), text)) kept.add(s);
				}
				FilterResults results = new FilterResults();
				results.values = kept;
				results.count = kept.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The same list object is cleared and refilled, and notifyDataSetChanged then
				// makes getCount and getView read the new rows.
				values.clear();
				values.addAll((List<SpeacilBusStation>) results.values);
				notifyDataSetChanged();
			}
		};
	}

	private static boolean contains(String s, String text) {
		return s != null && s.contains(text);
	}
}
