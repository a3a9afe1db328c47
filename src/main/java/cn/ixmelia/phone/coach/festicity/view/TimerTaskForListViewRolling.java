/*
 * Scrolls a ListView slowly and endlessly through a list. Each Timer tick calls run on the timer
 * thread, which only posts a message. The handler then scrolls the list by smoothBy pixels on the
 * thread that built this task, so the task must be constructed on the UI thread. The adapter
 * reports an almost unlimited row count and wraps positions back into the list.
 */
package cn.ixmelia.phone.coach.festicity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.festicity.bean.Laureates;

import java.util.List;
import java.util.TimerTask;

/**
 * 列表自动滚动定时任务
 */
public class TimerTaskForListViewRolling<T> extends TimerTask {

	private final ListView	listView;
	private final Context	context;
	private final Handler	handler	= new Handler() {
										@Override
										public void handleMessage(Message msg) {
											// A duration of 0 applies the 2-pixel step at once;
											// the pace comes from how often the timer fires.
											listView.smoothScrollBy(smoothBy, 0);
										}
									};

	private final int			smoothBy= 2;
	
	public TimerTaskForListViewRolling(List<T> list, ListView listView,Context context) {
		this.listView = listView;
		this.context = context;
		this.listView.setAdapter(new MyBaseAdapter(list));
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

	/************************************************************
	 * 内部序列对象列表展示
	 ************************************************************/
	private class MyBaseAdapter extends BaseAdapter {
		private final List<T>	baseList;

		public MyBaseAdapter(List<T> baseList) {
			this.baseList = baseList;
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE rows keep the list from reaching an end, while getView wraps each
			// position.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int pinion) {
			return baseList.get(pinion);
		}

		@Override
		public long getItemId(int pinion) {
			return pinion;
		}

		@Override
		public View getView(int pinion, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sponser_item, null);
			}
			TextView sponsor_nameTV = (TextView) convertView.findViewById(R.id.sponsor_name);
			TextView sponsor_infoTV = (TextView) convertView.findViewById(R.id.sponsor_info);
			
			if(baseList != null && baseList.size() > 0){
				if(baseList.get(0) instanceof Laureates){
					List<Laureates> laureates = (List<Laureates>) baseList;
					// For a list of 3, position 7 makes get throw, the catch reduces it to 7 % 3 =
					// 1, and row 1 is shown.
					try {
						sponsor_nameTV.setText(laureates.get(pinion).username+"用户");  
						sponsor_infoTV.setText("摇中了"+laureates.get(pinion).strategyname);  
					} catch (Exception e) {
						// 位置超出列表长度时取余循环显示
						pinion %= laureates.size();
						sponsor_nameTV.setText(laureates.get(pinion).username+"用户");  
						sponsor_infoTV.setText("摇中了"+laureates.get(pinion).strategyname);  
					}
				}
			}else{
				// A null or empty list shows a fixed sample row instead.
				sponsor_nameTV.setText("155****1234用户  ");
				sponsor_infoTV.setText("摇中了一等奖");
			}
			
			return convertView;
		}
	}
}
