package cn.ixmelia.phone.trip.adapter;

import android.content.Context;

import cn.ixmelia.phone.trip.bean.QualityRecomendZby;

import java.util.List;

/** Around-trip cards of the trip home: the same cards as StaggeredHomeAdapter. */
public class StaggeredHomeZbyAdapter extends StaggeredHomeAdapter {

	public StaggeredHomeZbyAdapter(Context context, List<QualityRecomendZby> items) {
		super(context, items);
	}
}
