/*
 * Binds bus route summaries to list rows and opens a line-detail screen for a route. Each row
 * shows the route's stations, price, vehicle type, first and last departure times and hourval. It
 * marks frequently used routes with an icon, highlights the nearest station's name inside the
 * distance text, and shows either the remark or the via-stations line. Tapping the row's
 * watch-more area records a tracking event and then starts SpecialBusScheduleLineActivity with the
 * route's via-station list and remark.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusScheduleResults;
import cn.ixmelia.phone.specialline.ticket.ui.SpecialBusScheduleLineActivity;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SpecialBusScheduleAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Backing routes, set only by the two-argument constructor and read by position on every bind.
	 */
	List<SpecialBusScheduleResults.Routes> routes;
	
	private String stationType = "goDown";
	public SpecialBusScheduleAdapter(Context context) {
		this.context = context;
	}
	
	public void setStationType(String stationType) {
		this.stationType = stationType;
	}

	public SpecialBusScheduleAdapter(Context context, List<SpecialBusScheduleResults.Routes> routes) {
		this.context = context;
		this.routes = routes;
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		return routes.get(position);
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
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.specicalbus_schedulelist_item, null);
			holder.txtStartStation = (TextView) view.findViewById(R.id.txtStartStation);
			holder.txtReachStation = (TextView) view.findViewById(R.id.txtReachStation);
			holder.txtDiscountPrice = (TextView) view.findViewById(R.id.txtDiscountPrice);
			holder.tv_runtimeval=(TextView)view.findViewById(R.id.tv_runtimeval);
			holder.tv_bus_type=(TextView)view.findViewById(R.id.tv_bus_type);
			holder.tv_bus_firstime=(TextView)view.findViewById(R.id.tv_bus_firstime);
			holder.tv_bus_lasttime=(TextView)view.findViewById(R.id.tv_bus_lasttime);
			holder.tv_ticketnum=(TextView)view.findViewById(R.id.tv_ticketnum);
			holder.tv_tj=(TextView)view.findViewById(R.id.tv_tj);//途经和备注
			holder.tv_watch_more=(TextView)view.findViewById(R.id.tv_watch_more);
			holder.iv_scheduletype_ofteuse=(ImageView)view.findViewById(R.id.iv_scheduletype_ofteuse);
			holder.tv_local_station=(TextView)view.findViewById(R.id.tv_local_station);//附近
			holder.tv_comments=(TextView)view.findViewById(R.id.tv_comments);//备注
			holder.ll_local_near=(LinearLayout)view.findViewById(R.id.ll_local_near);//附近
			holder.ll_watch_more=(LinearLayout)view.findViewById(R.id.ll_watch_more);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Every bound field is rewritten on each call because a recycled row still holds the
		// previous route's text.
		holder.txtStartStation.setText(routes.get(position).departname);
		holder.txtReachStation.setText(routes.get(position).reachname);
		holder.txtDiscountPrice.setText(routes.get(position).minprice);
		holder.tv_bus_type.setText(routes.get(position).vehicletypeval);
		holder.tv_bus_firstime.setText(routes.get(position).mindeparttime);
		holder.tv_bus_lasttime.setText(routes.get(position).maxdeparttime);
		holder.tv_ticketnum.setText(routes.get(position).hourval);
		holder.tv_tj.setText("途径："+routes.get(position).schedulerouteviasval);

		// Any value other than the string 0, including null, shows the frequently used icon.
		if(!"0".equals(routes.get(position).isfrequently)){
			holder.iv_scheduletype_ofteuse.setVisibility(View.VISIBLE);
		}else{
			holder.iv_scheduletype_ofteuse.setVisibility(View.GONE);
		}
		final List<SpecialBusScheduleResults.Routes.SchedulerouteviaList> schedulerouteviaLists = routes.get(position).schedulerouteviaList;//途经站
		// Nearby-station text: a null value clears it, a non-empty value has each occurrence of
		// minstationname coloured, and an empty value yields an empty span, so the block is hidden
		// below.
		if(routes.get(position).mindistanceval!=null){
			String str=routes.get(position).mindistanceval;
			if(!TextUtils.isEmpty(str)){
		        // Pattern.quote makes the station name match literally, so regex characters in it
		        // need no escaping; the empty-string concatenation turns a null name into the text
		        // null.
		        Pattern p = Pattern.compile(Pattern.quote(routes.get(position).minstationname+""));
		        Matcher mm = p.matcher(str);
		        SpannableString ss=new SpannableString(str);
		        while (mm.find()) {
		            String matchedValue = str.substring(mm.start(), mm.end());
		            if (str.contains(matchedValue)) {
		              // The colour is an opaque ARGB value, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the
		              // highlight from spreading to text inserted at its edges.
		              ss.setSpan(new ForegroundColorSpan(0xfffa9462),  mm.start(), mm.end(),
		            		  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		           } 
		        }
				holder.tv_local_station.setText(ss);
			}else{
				SpannableString ss=new SpannableString(str);
				ss.setSpan(new ForegroundColorSpan(0xff666666),  0, str.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_local_station.setText(ss);
			}
		}else{
			holder.tv_local_station.setText("");
		}
		// Visibility follows the final text, so a null or empty distance value hides the whole
		// nearby block.
		if(!TextUtils.isEmpty(holder.tv_local_station.getText())){
			holder.ll_local_near.setVisibility(View.VISIBLE);
		}else{
			holder.ll_local_near.setVisibility(View.GONE);
		}
		// A non-empty remark replaces the via-stations line; otherwise the via line is shown and
		// the remark is hidden.
		if(!TextUtils.isEmpty(routes.get(position).routedecription)){
			holder.tv_tj.setVisibility(View.GONE);
			holder.tv_comments.setVisibility(View.VISIBLE);
			holder.tv_comments.setText("备注："+routes.get(position).routedecription);
		}else{
			holder.tv_tj.setVisibility(View.VISIBLE);
			holder.tv_comments.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled row opens the route now at this
		// position rather than the one it showed earlier.
		holder.ll_watch_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tracking runs first in its own try block, so a failure there is printed and
				// navigation still happens.
				try {
					JSONObject json=new JSONObject();
					json.putOpt("线路编码",routes.get(position).routecode);
					json.putOpt("线路名称",routes.get(position).routename);
					json.putOpt("站点数量",schedulerouteviaLists.size()+"");
					MyApplication.trackEvent("专线巴士_线路列表_查看线路",json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent=new Intent(context, SpecialBusScheduleLineActivity.class);
				// The cast needs the list's runtime class to implement Serializable, or it throws
				// before the activity starts.
				intent.putExtra("scheduleroutevialists", (Serializable) schedulerouteviaLists);
				intent.putExtra("routedecription",routes.get(position).routedecription);
				context.startActivity(intent);
			}
		});
		return view;
	}
	class ViewHolder{
		TextView txtStartStation;  //出发站 
		TextView txtReachStation;  //到达站 
		TextView txtDiscountPrice;  //出价 
		TextView tv_runtimeval;  //运行时间
		TextView tv_bus_type;  //班车类型
		TextView tv_bus_firstime;  //首班时间
		TextView tv_bus_lasttime;  //末班时间
		TextView tv_ticketnum;  //发车班次
		TextView tv_tj; //途径站点
		TextView tv_watch_more;  //查看路线
		ImageView iv_scheduletype_ofteuse; //常用班车
		TextView tv_local_station; //附近班车
		TextView tv_comments; //备注
		LinearLayout ll_local_near;
		LinearLayout ll_watch_more;
	}


}
