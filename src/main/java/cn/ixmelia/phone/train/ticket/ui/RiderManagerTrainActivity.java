/*
 * Lets the user pick up to five train passengers from a list and return to the caller with
 * RESULT_OK once at least one is picked. The list adapter and the selection both work directly on
 * the static lists in PassengerCache, so other screens see the result there rather than in an
 * Intent. On start the passengers are loaded through TrainServer, and the footer row can add more.
 * The refresh action first triggers a contact refresh, stores the server's polling interval and
 * total time, and then polls for the result. Polling is driven by getRefreshResultHandler until
 * the server reports success or the total time has passed, and then the list is reloaded.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.help.ui.WebForLunboActivity;
import cn.ixmelia.phone.train.cache.PassengerCache;
import cn.ixmelia.phone.train.ticket.server.TrainServer;
import cn.ixmelia.phone.train.ticket.adapter.RiderManagerTrainAdapter;
import cn.ixmelia.phone.train.ticket.bean.PassengersSearchResult;
import cn.ixmelia.phone.train.ticket.bean.RefreshContactResult;
import cn.ixmelia.phone.train.ticket.bean.RefreshResult;
import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

public class RiderManagerTrainActivity extends BaseTranslucentActivity {
	
	
	
	/**
	 * A relative path that onRightButtonClick prefixes with AppConfig.serverUrl.
	 */
	private  String  identityNoteUrl = "/public/www/train/help/indentityexplain.html";
	/**
	 * Request code used to match the result from AddTrainRiderActivity in onActivityResult.
	 */
	private static final int CODE_PASSENGER = 1001;
	@TAInject
	private LinearLayout ll_add_passenger;
	@TAInject
	private TextView tv_refresh;

	private ListView lv_rider;
	private RiderManagerTrainAdapter adapter;
	private TrainServer trainServer;
	private ProgressDialog pd;
	private TextView tv_certverification;
	private TextView tv_trainaccount;
	/**
	 * Taken from the "bindname" extra and passed to both refresh calls, so it may be null; the
	 * label uses nullToEmpty for that case.
	 */
	private String bindName;

	/**
	 * The views are set up before the first load so that the adapter exists when
	 * handlePassengersResult calls notifyDataSetChanged.
	 */
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonTexts("选择乘客", "", "身份核检说明", R.drawable.back, 0);
		setContentView(R.layout.ridermanagertrain);
		initPassengerViews();
		initRiderList();

		loadPassengers();
	}

	private void initPassengerViews() {
		bindName = getIntent().getStringExtra("bindname");
		trainServer = new TrainServer();
		pd = new ProgressDialog(this, trainServer);

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.bottomview_trainuserlist, null);
		// The footer holds the add-passenger row, so ll_add_passenger must be looked up in
		// contentView rather than in the activity layout.
		lv_rider.addFooterView(contentView);

		ll_add_passenger = (LinearLayout) contentView
				.findViewById(R.id.ll_add_passenger);
		ll_add_passenger.setOnClickListener(this);
		tv_certverification = (TextView) findViewById(R.id.tv_certverification);
		tv_certverification.setOnClickListener(this);

		tv_trainaccount.setText("12306账号 ("
				+ StringUtils.nullToEmpty(bindName) + ")");
	}

	/**
	 * Clearing the handler drops any pending poll message, and nulling it makes the poll callbacks
	 * skip rescheduling after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getRefreshResultHandler != null) {
			getRefreshResultHandler.removeCallbacksAndMessages(null);
			getRefreshResultHandler = null;
		}
	}

	/**
	 * Guarantees both shared lists exist, because the click listener and the confirm check call
	 * contains and size on them.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (PassengerCache.selectedPassengers == null) {
			PassengerCache.selectedPassengers = new ArrayList<TrainPassenger>();
		}
		if (PassengerCache.passengers == null) {
			PassengerCache.passengers = new ArrayList<TrainPassenger>();
		}
	}

	/**
	 * The adapter wraps the PassengerCache.passengers list itself, so adding to that list plus
	 * notifyDataSetChanged is enough to update the rows.
	 */
	private void initRiderList() {
		if (PassengerCache.passengers == null) {
			PassengerCache.passengers = new ArrayList<TrainPassenger>();
		}
		adapter = new RiderManagerTrainAdapter(this,
				R.layout.ridiermanagertrain_item, PassengerCache.passengers,
				ViewHolder.class, this);
		lv_rider.setAdapter(adapter);
		lv_rider.setOnItemClickListener(listener);

	}

	/**
	 * Field holder that the adapter fills for each row; ct_status is the check box that the item
	 * click toggles.
	 */
	public static class ViewHolder {
		@TAInject
		public CheckedTextView ct_status;
		public TextView tv_cardid;
		public TextView tv_name;
		public TextView tv_ispass;
		public TextView tv_type;
	}

	/**
	 * Toggles the row's check box and keeps PassengerCache.selectedPassengers in step with it,
	 * skipping duplicate adds and removes.
	 */
	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			TrainPassenger p = adapter.getItem(position);

			// position在原始数据源中的位置，而不是在adapter适配数据
			int childIndex = position - lv_rider.getFirstVisiblePosition();
			// getChildAt counts only the visible rows, so for example position 7 with first
			// visible position 4 gives child 3.
			View v = lv_rider.getChildAt(childIndex);

			// 组合控件被调用onItemClick，组合控件无法获取焦点和焦点，因此getChildAt方法将获取到的组件无法获取到内部的子组件
			// 因此先找到出对应的位置的组件，然后再次findViewById。
			CheckedTextView ct = (CheckedTextView) v
					.findViewById(R.id.ct_status);
			ct.toggle();
			boolean isChecked = ct.isChecked();

			if (isChecked && !PassengerCache.selectedPassengers.contains(p)) {

				// With five already selected, a sixth check is undone at once, so the box and the
				// list stay consistent.
				if (PassengerCache.selectedPassengers.size() >= 5) {
					ct.toggle();
					MyApplication.showToast("最多选择5位乘车人");
					return;
				}

				// 选中并且集合没有包含该乘车人时加入数组
				PassengerCache.selectedPassengers.add(p);

			} else if (!isChecked
					&& PassengerCache.selectedPassengers.contains(p)) {

				// 如果没有选中并且存在于集合新删除
				PassengerCache.selectedPassengers.remove(p);
			}

		}

	};

	

	/**
	 * Dispatches the three clickable views: refresh, add passenger, and confirm selection.
	 */
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_refresh:
			refreshContact();

			break;

		case R.id.ll_add_passenger:
			startActivityForResult(new Intent(this, AddTrainRiderActivity.class), CODE_PASSENGER);

			break;
		case R.id.tv_certverification:
			// A null selection list passes this check, so the screen finishes without a toast in
			// that case.
			if (PassengerCache.selectedPassengers != null
					&& PassengerCache.selectedPassengers.size() <= 0) {
				MyApplication.showToast("请至少选择一位乘车人");
				return;
			}
			// No data is attached; the caller reads the chosen passengers from
			// PassengerCache.selectedPassengers.
			setResult(RESULT_OK);
			RiderManagerTrainActivity.this.finish();

			break;
		}
	}
	
	//init页面标题身份核检说明 监听
	@Override
	protected void onRightButtonClick(TextView tv_title) {
		Intent intent=new Intent(this,WebForLunboActivity.class);
		// identityNoteUrl is a path appended to the configured server address.
		intent.putExtra("url",AppConfig.serverUrl + identityNoteUrl);
		intent.putExtra("title","身份核检说明");
		startActivity(intent);
	}
	

	// 添加12306成员返回页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned passenger is appended only if the shared list does not already contain it;
		// otherwise a toast reports the duplicate.
		if (requestCode == CODE_PASSENGER) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					TrainPassenger tp = (TrainPassenger) data
							.getSerializableExtra("trainpassenger");
					if (!PassengerCache.passengers.contains(tp)) {
						PassengerCache.passengers.add(tp);
						adapter.notifyDataSetChanged();
					} else {
						MyApplication.showToast("该乘车人已添加");
					}

				}
			}
		}
	}
	

	/**
	 * Also called at the end of polling, so it must merge into the existing list rather than
	 * replace it. The progress dialog is shown and hidden through dialogShow and dialogDissmiss.
	 */
	private void loadPassengers() {
		trainServer.queryPassengers(new HttpCallback() {
			@Override
			protected void mHandleMessage(Message msg) {
			}
			
		
			
		// 乘客查询结果返回的监听
		@Override
		protected void handleSuccessMessage(Object obj) {
			handlePassengersResult((PassengersSearchResult) obj);
		}
			
		protected void handlePassengersResult(PassengersSearchResult result) {
			// An empty result leaves the current list untouched.
			if (result.getData().size() > 0) {
				// When the list already has entries, each result is added only if contains finds
				// no match, which avoids duplicate rows after a refresh.
				if(PassengerCache.passengers.size()>0){
					for (int i = 0; i < result.getData().size(); i++) {
						if (!PassengerCache.passengers.contains(result.getData().get(i))) {
							PassengerCache.passengers.add(result.getData().get(i));
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					PassengerCache.passengers.addAll(result.getData());
					adapter.notifyDataSetChanged();
				}
				
			}
		}
			
			

		@Override
		protected void handleFailMessage(String failMessage) {
			MyApplication.showToast(failMessage);

		}

		@Override
		protected void dialogDissmiss(String method) {
			pd.dismiss();
		}

		@Override
		protected void dialogShow(String method) {
			pd.show();
		}
                 });
                }

	/**
	 * The server and dialog are created lazily in case they are not set yet. The dialog stays
	 * visible through the whole trigger-and-poll sequence, and this callback's dialog hooks are
	 * empty on purpose.
	 */
	private void refreshContact() {
		if (trainServer == null) {
			trainServer = new TrainServer();
		}
		if (pd == null) {
			pd = new ProgressDialog(this, trainServer);
		}
		pd.show();
		
		// 触发刷新联系人
		trainServer.triggerRefreshContact(bindName, new HttpCallback() {

			// 请求结果成功的监听
			@Override
			protected void handleSuccessMessage(Object obj) {

				handleRefreshContactResult((RefreshContactResult) obj);

			}
			
			

			protected void handleRefreshContactResult(
					RefreshContactResult result) {
				// Status "0000" means the refresh was accepted; any other status ends the sequence
				// here with the server's message.
				if ("0000".equals(result.status)) {
					// 在执行刷新联系人时，需要设置轮询的时间间隔及总的轮询时间跨度
					RefreshContactResult.TimeData timeData = result.data;
					intervaltime = timeData.intervaltime;
					totaltime = timeData.totaltime;
					// This start time is what the handler compares against totaltime to stop
					// polling.
					begainTimeRefreshContact = System.currentTimeMillis();
					pollRefreshResult();

				} else {
					pd.dismiss();
					MyApplication.showToast(StringUtils.nullToEmpty(result.msg));
				}
			}

			// 网络请求失败的监听
			@Override
			protected void handleFailMessage(String failMessage) {
				pd.dismiss();
				MyApplication.showToast(failMessage);

			}

			// 取消dialog的触发方法
			@Override
			protected void dialogDissmiss(String method) {

			}

			// 显示dialog的触发方法
			@Override
			protected void dialogShow(String method) {

			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

		});
	}



	/**
	 * Each call makes one status request. A non-"0000" status or a network failure schedules
	 * message 100, and the handler then either polls again or gives up.
	 */
	private void pollRefreshResult() {
		if (trainServer == null) {
			trainServer = new TrainServer();
		}
		if (pd == null) {
			pd = new ProgressDialog(this, trainServer);
		}
		pd.show();
		trainServer.queryRefreshResult(bindName, new HttpCallback() {

			// 请求结果成功的监听
			@Override
			protected void handleSuccessMessage(Object obj) {
				handleRefreshResult((RefreshResult) obj);
			}
			
			
			   protected void handleRefreshResult(RefreshResult result) {
				// Success closes the dialog and reloads the passengers so that the refreshed
				// contacts are merged in.
				if ("0000".equals(result.status)) {
					pd.dismiss();
					loadPassengers();
				} else {
					// 优于后的执行时间轮询
					if (getRefreshResultHandler != null) {
						// intervaltime is in seconds, so a value of 3 schedules the next check
						// after 3000 ms.
						getRefreshResultHandler.sendEmptyMessageDelayed(100,
								intervaltime * 1000);
					}
				}
			}

			// 网络请求失败的监听
			@Override
			protected void handleFailMessage(String failMessage) {
				// A failed request is retried on the same interval instead of ending the sequence.
				if (getRefreshResultHandler != null) {
					getRefreshResultHandler.sendEmptyMessageDelayed(100,
							intervaltime * 1000);
				}
			}

			// 取消dialog的触发方法
			@Override
			protected void dialogDissmiss(String method) {

			}

			// 显示dialog的触发方法
			@Override
			protected void dialogShow(String method) {
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

		});
	}

	/**
	 * Both values are copied from the trigger response before polling starts; while still 0, a
	 * retry is scheduled with no delay.
	 */
	private int intervaltime = 0;
	private int totaltime = 0;

	private long begainTimeRefreshContact;

	/**
	 * Handles only message 100. Once the time since begainTimeRefreshContact exceeds totaltime, it
	 * stops polling and reloads the list; otherwise it starts another poll.
	 */
	private Handler getRefreshResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// The elapsed time here is in milliseconds, and totaltime is used exactly as the
				// server returned it.
				if ((System.currentTimeMillis() - begainTimeRefreshContact) > totaltime) {
					pd.dismiss();
					loadPassengers();
				} else {
					pollRefreshResult();
				}

			}
			super.handleMessage(msg);
		}
	};

	
}
