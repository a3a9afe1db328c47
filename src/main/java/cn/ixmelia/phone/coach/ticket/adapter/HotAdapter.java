/*
 * Hot-city grid. It adds nothing to CityGridAdapter except a constructor that takes cities first.
 */
package cn.ixmelia.phone.coach.ticket.adapter;

import android.content.Context;

import cn.ixmelia.phone.coach.ticket.bean.CityMessage;

import java.util.List;

/**
 * 热门城市 grid.
 */
public class HotAdapter extends CityGridAdapter {
	public HotAdapter(List<CityMessage> cities, Context context, String selectedtext) {
		super(context, cities, selectedtext);
	}
}
