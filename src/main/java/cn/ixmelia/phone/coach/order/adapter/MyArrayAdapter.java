/*
 * Supplies the rows of a dropdown picker from a fixed string array and draws every entry in black
 * at one of two sizes. The closed picker shows the chosen string at 16sp in fake bold with a small
 * left pad. The open list shows each string at 22sp.
 */
package cn.ixmelia.phone.coach.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MyArrayAdapter extends ArrayAdapter<String> {
	private Context mContext;
	private String[] mStringArray;

	public MyArrayAdapter(Context ctx, String[] stringArray) {
		super(ctx, android.R.layout.simple_spinner_item, stringArray);
		this.mContext = ctx;
		this.mStringArray = stringArray;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Inflates the platform dropdown row only when no recycled view is passed in; a reused row
		// is restyled below, so every row ends up looking the same.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);

			convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}

		TextView spinnerItem = (TextView) convertView.findViewById(android.R.id.text1);
		spinnerItem.setText(mStringArray[position]);
		spinnerItem.setTextSize(22);
		spinnerItem.setTextColor(Color.BLACK);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);

			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		TextView spinnerItem = (TextView) convertView.findViewById(android.R.id.text1);
		spinnerItem.setText(mStringArray[position]);
		// Padding is in pixels, while setTextSize with a plain number is in sp.
		spinnerItem.setPadding(5, 0, 0, 0);
		spinnerItem.setTextSize(16);
		spinnerItem.setTextColor(Color.BLACK);
		spinnerItem.getPaint().setFakeBoldText(true);
		return convertView;
	}
}
