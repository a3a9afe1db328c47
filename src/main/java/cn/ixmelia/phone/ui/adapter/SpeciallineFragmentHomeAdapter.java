/*
 * Shows the hot routes as plain rows built in code, each with its two end stations and its via
 * stops. A tap passes the row's route to the listener. The list and the listener are fixed at
 * construction, so changing them needs a new adapter.
 */
package cn.ixmelia.phone.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusResults;

import java.util.List;

/**
 * 专线巴士首页热门线路: each row shows the route's two ends and its stops; a tap on the row goes to
 * the listener (the route's schedule list).
 */
public class SpeciallineFragmentHomeAdapter extends BaseAdapter {
	private final Context context;
	private final List<SpecialBusResults.Hotroutelist> routes;
	private final OutViewClickListener listener;

	public interface OutViewClickListener {
		void setOutViewClickListener(SpecialBusResults.Hotroutelist hotroutelist);
	}

	public SpeciallineFragmentHomeAdapter(Context context, List<SpecialBusResults.Hotroutelist> routes,
			OutViewClickListener listener) {
		this.context = context;
		this.routes = routes;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return routes == null ? 0 : routes.size();
	}

	@Override
	public SpecialBusResults.Hotroutelist getItem(int position) {
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and builds a fresh row on every call, so nothing from a recycled row
		// carries over.
		final SpecialBusResults.Hotroutelist route = routes.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		// The padding values are raw pixels, so the spacing looks different on screens of
		// different density.
		row.setPadding(30, 20, 30, 20);
		TextView ends = new TextView(context);
		ends.setTextColor(Color.parseColor("#333333"));
		ends.setText(route.startstationname + " → " + route.endstationname);
		TextView stops = new TextView(context);
		stops.setTextColor(Color.parseColor("#999999"));
		// A route with no via stops shows an empty second line.
		stops.setText(route.schedulerouteviasval == null ? "" : route.schedulerouteviasval);
		row.addView(ends);
		row.addView(stops);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over the route captured for this row; with a null listener the tap does
				// nothing.
				if (listener != null) listener.setOutViewClickListener(route);
			}
		});
		return row;
	}
}
