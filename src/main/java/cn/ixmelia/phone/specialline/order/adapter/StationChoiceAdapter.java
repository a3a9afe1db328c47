/*
 * Binds ScheduleRoutevia stations to rows showing the station name, address and a checkbox. The
 * constructor and setDatas both replace a null list with an empty one, so datas is never null. A
 * row is checked when its station code and station name both equal those of the chosen station.
 * setChoiceRoutevia ignores null, so a choice cannot be cleared through it. Neither setter
 * redraws, so the caller must call notifyDataSetChanged.
 */
package cn.ixmelia.phone.specialline.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.specialline.ticket.bean.ScheduleRoutevia;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点选择适配器
 */
public class StationChoiceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ScheduleRoutevia> datas;
	private ScheduleRoutevia choiceRoutevia;

	public StationChoiceAdapter(Context context, List<ScheduleRoutevia> mdatas) {

		inflater = LayoutInflater.from(context);
		// Substituting an empty list lets getCount and getView use datas without a null test.
		if (mdatas != null) {
			datas = mdatas;
		} else {
			datas = new ArrayList<ScheduleRoutevia>();
		}
	}

	public void setDatas(List<ScheduleRoutevia> mdatas) {
		if (mdatas != null) {
			datas = mdatas;
		} else {
			datas = new ArrayList<ScheduleRoutevia>();
		}

	}

	@Override
	public int getCount() {
		if (datas != null && datas.size() > 0) {
			return datas.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// The upper bound is checked here, but a negative position still reaches List.get.
		if (datas != null && datas.size() > 0 && position < datas.size()) {
			return datas.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_specialline_choicestation, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_summery = (TextView) convertView.findViewById(R.id.tv_summery);
			viewHolder.cb_choice = (CheckBox) convertView.findViewById(R.id.cb_choice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ScheduleRoutevia routevia = datas.get(position);
		viewHolder.tv_title.setText(StringUtils.nullToEmpty(routevia.getStationname()));
		viewHolder.tv_summery.setText(StringUtils.nullToEmpty(routevia.getAddress()));
		// Both code and name must match; for example, the same code with a different name stays
		// unchecked. equals is called on the row's values, so those must be non-null. Both
		// branches set the checkbox, because rows are recycled.
		if (routevia != null && choiceRoutevia != null
				&& routevia.getStationcode().equals(choiceRoutevia.getStationcode())
				&& routevia.getStationname().equals(choiceRoutevia.getStationname())) {
			viewHolder.cb_choice.setChecked(true);
		} else {
			viewHolder.cb_choice.setChecked(false);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_title;
		public TextView tv_summery;
		public CheckBox cb_choice;
	}

	/**
	 * A null argument keeps the previous choice rather than clearing it.
	 */
	public void setChoiceRoutevia(ScheduleRoutevia mroutevia) {
		if (mroutevia != null) {
			choiceRoutevia = mroutevia;
		}
	}
}
