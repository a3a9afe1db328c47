/*
 * Shows OrderTimeFilter labels as selectable chips and highlights the one at defaultSelect.
 * setDefaultSelect only stores the index. The highlight moves when the rows are next drawn, for
 * example after notifyDataSetChanged. Both branches of getView set text color and background, so
 * recycled rows never keep the old highlight.
 */
package cn.ixmelia.phone.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.order.bean.OrderTimeFilter;

import java.util.List;

public class TimeFilterAdapter extends BaseAdapter {
	/**
	 * Must be non-null: getCount and getItem call it without a check.
	 */
	private List<OrderTimeFilter> timeFilters;
	private int defaultSelect=0;
	private Context context;
	
	/**
	 * Does not redraw the list; the caller must trigger a refresh for the new highlight to show.
	 */
	public void setDefaultSelect(int defaultSelect) {
		this.defaultSelect = defaultSelect;
	}
	public TimeFilterAdapter(Context context, List<OrderTimeFilter> timeFilters) {
		this.timeFilters = timeFilters;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return timeFilters.size();
	}
	@Override
	public Object getItem(int position) {
		return timeFilters.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.orderlist_filter_item, null);
			holder = new ViewHolder();
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			holder.ll_outside = (LinearLayout) convertView.findViewById(R.id.ll_outside);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The chosen chip gets white text on the green background, and every other chip gets gray
		// text on the grey-white background.
		if (defaultSelect == position) {
			holder.tv_item.setTextColor(context.getResources().getColor(R.color.white_text));
			holder.ll_outside.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_bg_green_3));
		} else {
			holder.tv_item.setTextColor(context.getResources().getColor(R.color.common_text_gray));
			holder.ll_outside.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_bg_grey_white_3));
		}
		holder.tv_item.setText(timeFilters.get(position).filterVal);
		
		return convertView;
	}
	class ViewHolder {
		TextView tv_item;
		LinearLayout ll_outside;
	}
	
}
