/*
 * Lists the bound account's contacts, kept in the static PassengerCache.passengers list, and
 * merges newly fetched contacts into that list. initPage runs three steps in order. initData
 * creates the server and dialog and reads the "bindname" extra. initAdapter makes sure the cache
 * list exists before the adapter is given it. loadContacts then adds the fetched passengers and
 * calls notifyDataSetChanged after each merge.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.train.cache.PassengerCache;
import cn.ixmelia.phone.train.ticket.server.TrainServer;
import cn.ixmelia.phone.train.ticket.adapter.ContactsTrainAdapter;
import cn.ixmelia.phone.train.ticket.bean.PassengersSearchResult;
import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

public class ContactsTrainActivity extends BaseTranslucentActivity {

	/**
	 * Read from the "bindname" extra; if it is missing, the label shows "null" through string
	 * concatenation.
	 */
	private String bindName; // 12306绑定账号
	private TextView tv_trainaccount; // 12306账号
	@TAInject
	private ListView lv_rider;
	private ProgressDialog progressDialog;
	private TrainServer trainServer;
	private ContactsTrainAdapter adapter;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonTexts("12306常用联系人", "", "", R.drawable.back, 0);
		setContentView(R.layout.contactstrain);

		initData();

		initAdapter();

		loadContacts();
	}

	private void initData() {
		trainServer = new TrainServer();
		progressDialog = new ProgressDialog(this, trainServer);
		bindName = getIntent().getStringExtra("bindname");
		tv_trainaccount.setText("12306账号 (" + bindName + ")");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initAdapter() {
		// The list is static, so it is created only once, and contacts from earlier loads are
		// still there when the screen opens again.
		if (PassengerCache.passengers == null) {
			PassengerCache.passengers = new ArrayList<TrainPassenger>();
		}

		// Rows use the contactstrain_item layout with ViewHolder as the holder type for their
		// views.
		adapter = new ContactsTrainAdapter(this,
				R.layout.contactstrain_item, PassengerCache.passengers,
				ViewHolder.class, this);
		lv_rider.setAdapter(adapter);
		lv_rider.setOnItemClickListener(listener);
	}

	@Override
	public void setListenerAction(View v) {
		v.getId();
	}

	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TrainPassenger passenger = adapter.getItem(position);
			// Turns the adapter position into an index among the visible rows. For example,
			// position 12 with the first visible position at 10 gives child 2.
			int index = position
					- lv_rider.getFirstVisiblePosition();
			lv_rider.getChildAt(index);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	private void loadContacts() {
		trainServer.queryContacts(new HttpCallback() {
			
			@Override
			protected void handleSuccessMessage(Object data) {
				handleResult((PassengersSearchResult)data);
			}

			protected void handleResult(PassengersSearchResult data) {
				// An empty result leaves the cache and the list unchanged.
				if (data.getData().size()>0) {
					// When the cache already has entries, a fetched passenger is added only if
					// contains() finds no equal one, so duplicate filtering depends on
					// TrainPassenger.equals. When the cache is empty, the whole result is appended
					// unfiltered.
					if(PassengerCache.passengers.size()>0){
						for(int i=0;i<data.getData().size();i++){
							if(!PassengerCache.passengers.contains(data.getData().get(i))){
								PassengerCache.passengers.add(data.getData().get(i));
							}
						}
						adapter.notifyDataSetChanged();
					}else{
						PassengerCache.passengers.addAll(data.getData());
						adapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			protected void handleFailMessage(String message) {
				MyApplication.showToast(message);
			}
			
			@Override
			protected void dialogDissmiss(String message) {
				progressDialog.dismiss();
			}
			
			@Override
			protected void dialogShow(String message) {
				progressDialog.show();
			}
			
			@Override
			protected void mHandleMessage(Message msg) {
				
			}
		});
	}

	@Override
	protected void onTitleClick(TextView tv_title) {
		
	}

	/**
	 * Holds the views of one contact row: name, ID number, phone number and review status.
	 */
	public static class ViewHolder {
		@TAInject
		public TextView tv_name; // 乘客姓名
		@TAInject
		public TextView tv_cardid; // 证件号码
		@TAInject
		public TextView tv_phone; // 手机号码
		@TAInject
		public TextView tv_ispass; // 是否能通过审核
	}
}
