/*
 * Shows history cities with CityGridAdapter's cell and selection rules. Only the constructor
 * differs, taking cities before context.
 */
package cn.ixmelia.phone.coach.ticket.adapter;

import android.content.Context;

import cn.ixmelia.phone.coach.ticket.bean.CityMessage;

import java.util.List;

/**
 * 历史城市 grid.
 */
public class HistoryAdapter extends CityGridAdapter {
	public HistoryAdapter(List<CityMessage> cities, Context context, String selectedtext) {
		super(context, cities, selectedtext);
	}
}
