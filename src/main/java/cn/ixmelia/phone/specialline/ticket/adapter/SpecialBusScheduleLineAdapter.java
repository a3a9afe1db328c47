/*
 * Draws a route's stations as a vertical timeline, one row per station in list order. The first
 * row hides its upper connector and uses the start marker, and the last row hides its lower
 * connector and uses the end marker. The rows between show both connectors with a hollow circle.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusScheduleResults;

import java.util.List;

public class SpecialBusScheduleLineAdapter extends BaseAdapter{

	private Context context;
	private List<SpecialBusScheduleResults.Routes.SchedulerouteviaList> schedulerouteviaLists;
	
	public SpecialBusScheduleLineAdapter(Context context,List<SpecialBusScheduleResults.Routes.SchedulerouteviaList> schedulerouteviaLists) {
		this.context = context;
		this.schedulerouteviaLists=schedulerouteviaLists;
	}

	@Override
	public int getCount() {
		return schedulerouteviaLists.size();
	}

	@Override
	public Object getItem(int position) {
		return schedulerouteviaLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (null == convertView) {
			view= View.inflate(context, R.layout.specialbus_timeline_item, null);
			holder = new ViewHolder();
			holder.tv_name=(TextView)view.findViewById(R.id.tv_name);
			holder.top_line=view.findViewById(R.id.top_line);
			holder.bottom_line=view.findViewById(R.id.bottom_line);
			holder.iv_dot=(ImageView)view.findViewById(R.id.iv_dot);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_name.setText(schedulerouteviaLists.get(position).stationname);

		// INVISIBLE hides the connector but keeps its layout space, unlike GONE.
		if(position==0){
			holder.top_line.setVisibility(View.INVISIBLE);
		}else{
			holder.top_line.setVisibility(View.VISIBLE);
		}
		// The last-row check comes first, so a one-station route gets the end marker and no
		// connectors at all.
		if(position==schedulerouteviaLists.size()-1){
			holder.iv_dot.setImageDrawable(context.getResources().getDrawable(R.drawable.buslistendstation_solid));
			holder.bottom_line.setVisibility(View.INVISIBLE);
		}else{
			holder.bottom_line.setVisibility(View.VISIBLE);
			if(position==0){
				holder.iv_dot.setImageDrawable(context.getResources().getDrawable(R.drawable.buslistbeginstation_solid));
			}else{
				holder.iv_dot.setImageDrawable(context.getResources().getDrawable(R.drawable.specialbus_stroke_circle));
			}
		}
		return view;
	}
	class ViewHolder{
		 TextView tv_name;
		 View top_line;
		 View bottom_line;
		 ImageView iv_dot;
		
	}


}
