/*
 * Located-city grid. It adds nothing to CityGridAdapter, and its constructor takes context first,
 * like the base.
 */
package cn.ixmelia.phone.coach.ticket.adapter;

import android.content.Context;

import cn.ixmelia.phone.coach.ticket.bean.CityMessage;

import java.util.List;

/**
 * 定位城市 grid (one cell).
 */
public class LocalAdapter extends CityGridAdapter {
	public LocalAdapter(Context context, List<CityMessage> cities, String selectedtext) {
		super(context, cities, selectedtext);
	}
}
