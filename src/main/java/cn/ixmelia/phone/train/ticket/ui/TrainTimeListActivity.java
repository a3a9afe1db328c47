/*
 * Shows a train's stop-by-stop timetable. The stop list and the journey's departure and arrival
 * station names come in as intent extras, and an inner list adapter renders one row per stop. Each
 * row shows "---" in place of any placeholder time, and colours the rows whose station matches
 * either end of the journey in the highlight colour and all others in grey. Tapping the back area
 * closes the screen with a fade.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.train.ticket.bean.TrainTime;

import java.util.List;

/**
 * 列车时刻表
 */
public class TrainTimeListActivity extends BaseTranslucentActivity implements android.view.View.OnClickListener {
	private ListView xlist;
	private MyAdapter mAdapter;
	private LinearLayout ll_backhome;
	/**
	 * Stop list read from the launching intent; the adapter keeps this same reference and reads it
	 * on every count and row request.
	 */
	private List<TrainTime> traintimes;
	/**
	 * Compared by exact string equality with each stop's station name to decide which rows are
	 * highlighted.
	 */
	private String departstation;
	private String arrivestation;
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitle(null);
		hideTitleBar();
		setBackgroundColorRes(R.color.alltransparent);
		setContentView(R.layout.activity_timelist);
		xlist=(ListView) findViewById(R.id.list);
		ll_backhome=(LinearLayout) findViewById(R.id.ll_backhome);
		ll_backhome.setOnClickListener(this);
		// The extras must hold "traintimes" as a List of TrainTime; a wrong type fails at this
		// cast before any row is shown.
		traintimes=(java.util.List<TrainTime>) getIntent().getExtras().get("traintimes");
		departstation=(String) getIntent().getExtras().get("departstation");
		arrivestation=(String) getIntent().getExtras().get("arrivestation");
		mAdapter = new MyAdapter(traintimes);
		xlist.setAdapter(mAdapter);
	}
	/**
	 * Adapter over the stop list; item ids are just positions, so an id follows the row's place in
	 * the list, not the stop itself.
	 */
	class MyAdapter extends BaseAdapter {
		List<TrainTime> trainTimes;
		public MyAdapter(List<TrainTime> trainTimes){
			this.trainTimes=trainTimes;
		}
		@Override
		public int getCount() {
			return trainTimes.size();
		}
		@Override
		public Object getItem(int position) {
			return trainTimes.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its four text views cached in a ViewHolder
			// tag only when no old row is given; reused rows get the holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(TrainTimeListActivity.this, R.layout.item_timelist,null);
				holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
				holder.tv_reach = (TextView) convertView.findViewById(R.id.tv_reach);
				holder.starttime = (TextView) convertView.findViewById(R.id.starttime);
				holder.stay_time = (TextView) convertView.findViewById(R.id.stay_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String stationName=trainTimes.get(position).getStationName();
			holder.tv_start.setText(stationName);
			String arriveTime=trainTimes.get(position).getArrivalTime();
			// Empty, "0" or any value containing a dash is treated as having no time and shown as
			// "---"; the same rule is used for the departure and stop times below.
			if(StringUtils.isEmpty(arriveTime)||"0".equals(arriveTime)||arriveTime.contains("-")){
				holder.tv_reach.setText("---");
			}else{
				holder.tv_reach.setText(arriveTime);
			}
			String startTime=trainTimes.get(position).getDepartTime();
			if(StringUtils.isEmpty(startTime)||"0".equals(startTime)||startTime.contains("-")){
				holder.starttime.setText("---");
			}else{
				holder.starttime.setText(startTime);
			}
			String stopTime=trainTimes.get(position).getStopTime();
			if(StringUtils.isEmpty(stopTime)||"0".equals(stopTime)||stopTime.contains("-")){
				holder.stay_time.setText("---");
			}else{
				// The stop duration gets a minutes suffix, so "3" is shown as 3 followed by the
				// minutes unit.
				holder.stay_time.setText(stopTime+"分钟");
			}
			// Colours are set in both branches because a recycled row keeps the previous row's
			// colours. stationName must not be null here, since equals is called on it.
			if(stationName.equals(departstation)||stationName.equals(arrivestation)){
				holder.tv_start.setTextColor(getResources().getColor(R.color.green_title));
				holder.tv_reach.setTextColor(getResources().getColor(R.color.green_title));
				holder.starttime.setTextColor(getResources().getColor(R.color.green_title));
				holder.stay_time.setTextColor(getResources().getColor(R.color.green_title));
			}else{
				holder.tv_start.setTextColor(getResources().getColor(R.color.station_gray));
				holder.tv_reach.setTextColor(getResources().getColor(R.color.station_gray));
				holder.starttime.setTextColor(getResources().getColor(R.color.station_gray));
				holder.stay_time.setTextColor(getResources().getColor(R.color.station_gray));
			}
			return convertView;
		}
		class ViewHolder {
			TextView tv_start;
			TextView tv_reach;
			TextView starttime;
			TextView stay_time;
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ll_backhome:
			finish();
			// Called right after finish so that closing this screen uses a fade transition.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
	}
	/**
	 * Left empty; the only click handled on this screen, the back area, goes through onClick.
	 */
	@Override
	public void setListenerAction(View v) {

	}
}
