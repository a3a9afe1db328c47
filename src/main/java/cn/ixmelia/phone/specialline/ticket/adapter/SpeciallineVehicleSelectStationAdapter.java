/*
 * Renders a route's stations as a vertical timeline, one row per RouteStation, marking the rider's
 * boarding and alighting picks, the first and last stops, and stops whose time has passed. getView
 * fills each row in a fixed order: pick state, connector lines, first/last badges, outdated
 * graying, then the text fields. Later steps overwrite what earlier ones set on the same views.
 * The station list is held by reference and scheduletype is read on every bind, so callers change
 * either and then call notifyDataSetChanged to redraw.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.specialline.ticket.bean.RouteStation;

import java.util.List;

/**
 * 专线班车选择站点listview适配器
 * 
 *
 */

public class SpeciallineVehicleSelectStationAdapter extends BaseAdapter{
	private Context context;
	/**
	 * May be null; getCount is then 0 and getItem returns null. Because it is held by reference,
	 * the owner's edits show after a refresh.
	 */
	private List<RouteStation> curselectlsit; // 当前正在选择的站点集合

	/**
	 * Compared as a string in getView. Only "0" shows the last-run tags on the first and last
	 * rows; any other value hides them.
	 */
	private String scheduletype = "1";//1 正常 0末班

	public SpeciallineVehicleSelectStationAdapter(Context context,List<RouteStation> curselectlsit) {
		this.context=context;
		this.curselectlsit = curselectlsit;
	}

	/**
	 * Takes effect on the next bind; it does not refresh the list itself.
	 */
	public void setScheduletype(String scheduletype) {
		this.scheduletype = scheduletype;
	}

	@Override
	public int getCount() {
		return curselectlsit==null?0:curselectlsit.size();
	}

	@Override
	public Object getItem(int position) {
		return curselectlsit==null?null:curselectlsit.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are recycled, so the holder is built once per inflated row, and every later bind
		// must reset each property it touches.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=View.inflate(context, R.layout.item_specialline_select_station, null);
			holder.lv_lineDown=convertView.findViewById(R.id.lv_lineDown);
			holder.lv_lineUp=convertView.findViewById(R.id.lv_lineUp);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time); //到达时间
			holder.tv_station=(TextView) convertView.findViewById(R.id.tv_station);//站点名称
			holder.tv_stationAdd=(TextView) convertView.findViewById(R.id.tv_stationAdd);//站点描述
			holder.tv_selectStaute=(TextView) convertView.findViewById(R.id.tv_selectStaute); //我的上下车状态
			holder.tv_stationStaute=(TextView) convertView.findViewById(R.id.tv_stationStaute); //始终状态
			holder.tv_schedule_tag=(TextView) convertView.findViewById(R.id.tv_schedule_tag); //末班状态
			holder.v_oval=convertView.findViewById(R.id.v_oval);
			holder.ll_item_parent= (LinearLayout) convertView.findViewById(R.id.ll_item_parent);
			// Captures the layout's default colors once, before any graying, so rows recycled from
			// an outdated station can restore them below.
			holder.stationColors=holder.tv_station.getTextColors();
			holder.stationAddColors=holder.tv_stationAdd.getTextColors();
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Guards only the data lookups. With a null list getCount is 0, so the list view normally
		// asks for no rows at all.
		if(curselectlsit==null)
			return convertView;
		//当处于选择站点状态时，判断上下车选择状态
		if(curselectlsit.get(position).curselect == 1
				&&(curselectlsit.get(position).isupdown>0||curselectlsit.get(position).isupdown==0)){ //上车站
			// Boarding pick: curselect is 1 and isupdown is zero or positive. The row hides its
			// upper line and shows a green "上" badge.
			holder.lv_lineUp.setVisibility(View.INVISIBLE);
			holder.lv_lineDown.setVisibility(View.VISIBLE);
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.black_text_33));
			holder.tv_selectStaute.setText("上");
			holder.tv_selectStaute.setBackground(context.getResources().getDrawable(R.drawable.oval_green_shape));
		}else if(curselectlsit.get(position).curselect == -1
				&&(curselectlsit.get(position).isupdown<0||curselectlsit.get(position).isupdown==0)){
			// Alighting pick: curselect is -1 and isupdown is zero or negative. Curselect 1 with a
			// negative isupdown, or -1 with a positive one, falls through to the plain style.
			holder.lv_lineUp.setVisibility(View.VISIBLE);
			holder.lv_lineDown.setVisibility(View.INVISIBLE);
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.black_text));
			holder.tv_selectStaute.setText("下");
			holder.tv_selectStaute.setBackground(context.getResources().getDrawable(R.drawable.oval_green_shape));
			holder.v_oval.setVisibility(View.GONE);
		}else {
			// Unpicked station: the badge is empty with a gray outline, and the middle dot is
			// shown.
			holder.lv_lineUp.setVisibility(View.VISIBLE);
			holder.lv_lineDown.setVisibility(View.VISIBLE);
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.black_text));
			holder.tv_selectStaute.setText("");
			holder.tv_selectStaute.setBackground(context.getResources().getDrawable(R.drawable.oval_gray_shape_stroke));
			holder.v_oval.setVisibility(View.VISIBLE);
		}
		//是否隐藏始发线
		if(position == 0){
			// This check and the next set both line views again for every row, so the final line
			// visibility depends only on position. The first row has no upper line, the last row
			// no lower line, and a one-row list has neither.
			holder.lv_lineUp.setVisibility(View.INVISIBLE);
		}else {
			holder.lv_lineUp.setVisibility(View.VISIBLE);
		}
		//是否隐藏终点线
		if(position == curselectlsit.size()-1){
			holder.lv_lineDown.setVisibility(View.INVISIBLE);
		}else {
			holder.lv_lineDown.setVisibility(View.VISIBLE);
		}
		//判断始终状态
		if(position == 0){ //始发
			// A one-row list matches this first branch, so its only station is tagged as the
			// start, not the end.
			holder.tv_stationStaute.setText("始");
			holder.v_oval.setVisibility(View.GONE);
			holder.tv_stationStaute.setVisibility(View.VISIBLE);
			if("0".equals(scheduletype)) {
				holder.tv_schedule_tag.setVisibility(View.VISIBLE);
				holder.tv_schedule_tag.setText("末班发车");
			}else {
				holder.tv_schedule_tag.setVisibility(View.GONE);
			}
			holder.tv_stationStaute.setTextColor(context.getResources().getColor(R.color.green));
			holder.tv_stationStaute.setBackground(context.getResources().getDrawable(R.drawable.oval_green_shape_stroke));
			holder.ll_item_parent.setBackgroundColor(context.getResources().getColor(R.color.specialbus_detail_gray_bg));
		}else if(position == curselectlsit.size()-1){//终点
			holder.tv_stationStaute.setText("终");
			holder.v_oval.setVisibility(View.GONE);
			holder.tv_stationStaute.setVisibility(View.VISIBLE);
			if("0".equals(scheduletype)) {
				holder.tv_schedule_tag.setVisibility(View.VISIBLE);
				holder.tv_schedule_tag.setText("末班到达");
			}else {
				holder.tv_schedule_tag.setVisibility(View.GONE);
			}
			holder.tv_stationStaute.setTextColor(context.getResources().getColor(R.color.special_yellow));
			holder.tv_stationStaute.setBackground(context.getResources().getDrawable(R.drawable.oval_yellow_shape_stroke));
			holder.ll_item_parent.setBackgroundColor(context.getResources().getColor(R.color.specialbus_detail_gray_bg));
		}else {
			// Middle stations clear the badge text and tag and return to a white background,
			// undoing what a recycled first or last row had set.
			holder.tv_schedule_tag.setVisibility(View.GONE);
			holder.tv_stationStaute.setText("");
			holder.v_oval.setVisibility(View.VISIBLE);
			holder.tv_stationStaute.setVisibility(View.GONE);
			holder.ll_item_parent.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		//判断是否已经过时间
		if(curselectlsit.get(position).isouttime==1 && position!=curselectlsit.size()-1){ //过时
			// Passed stations turn gray, except the last row, which keeps its colors even when
			// isouttime is 1. The time color chosen by the pick branch above is overwritten here.
			holder.tv_stationStaute.setBackground(context.getResources().getDrawable(R.drawable.oval_gray_shape_stroke));
			holder.tv_station.setTextColor(context.getResources().getColor(R.color.specialbus_detail_drakgray));
			holder.tv_stationStaute.setTextColor(context.getResources().getColor(R.color.specialbus_detail_drakgray));
			holder.tv_stationAdd.setTextColor(context.getResources().getColor(R.color.specialbus_detail_drakgray));
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.specialbus_detail_drakgray));
		}else {
			// Restores the colors captured at inflation so that a recycled gray row does not carry
			// its gray over.
			holder.tv_station.setTextColor(holder.stationColors);
			holder.tv_stationAdd.setTextColor(holder.stationAddColors);
		}
		holder.tv_station.setText(curselectlsit.get(position).stationname);
		holder.tv_stationAdd.setText(curselectlsit.get(position).remarks);
		holder.tv_time.setText(curselectlsit.get(position).departtime);
		return convertView;
	}
	
	/**
	 * Holds a row's views so findViewById runs once per inflated row. The two ColorStateList
	 * fields keep the default colors of the station name and description.
	 */
	class ViewHolder{
		//标签部分
		View lv_lineDown;   //下部标签
		View lv_lineUp;   //上部标签
		TextView tv_time;  //到达时间
		TextView tv_station; //站点名称
		TextView tv_stationAdd;//站点描述
		TextView tv_selectStaute; //我的上下车状态
		TextView tv_stationStaute; //始终状态
		TextView tv_schedule_tag; //末班状态
		View v_oval; //中间站圆点
		LinearLayout ll_item_parent; //背景
		ColorStateList stationColors;
		ColorStateList stationAddColors;
	}
}
