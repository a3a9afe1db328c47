/*
 * Shows a list of e-tickets. initViews sets up an adapter over a shared ticket list and starts
 * EticketListLoader. The ResultHandler callbacks then either fill that list or switch to an error
 * or no-data view. After each result exactly one of the list, tv_error and tv_nodata is visible.
 * Tapping a ticket that has a non-empty eticket_url opens that URL in WebBrowseActivity.
 */
package cn.ixmelia.phone.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.order.adapter.EticketListAdapter;
import cn.ixmelia.phone.order.bean.ETicket;
import cn.ixmelia.phone.order.bean.EticketListResult;
import cn.ixmelia.phone.order.pay.EticketListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子票列表
 */
public class EticketListActivity extends
		BaseTranslucentActivity {
	
	private ListView lv_list;
	private EticketListAdapter adapter;
	/**
	 * The adapter shows this same instance; showTickets refills it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<ETicket> tickets;
	private TextView tv_error;
	private TextView tv_nodata;

	private ProgressDialog progressDialog;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("", R.drawable.back, 0);
		setContentView(R.layout.activity_eticketlist);
		initViews();
	}

	private void initViews() {
		tickets = new ArrayList<ETicket>();
		adapter = new EticketListAdapter(EticketListActivity.this, tickets);
		lv_list.setAdapter(adapter);
		progressDialog = new ProgressDialog(EticketListActivity.this);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Out-of-range positions (for example position 2 with 2 tickets), null entries and
				// empty URLs all do nothing.
				if (tickets == null || tickets.size() <= arg2) {
					return;
				}
				ETicket eticket = tickets.get(arg2);
				if(eticket == null){
					return;
				}
				String url = eticket.eticket_url;
				if (StringUtils.isEmpty(url)) {
					return;
				}
				Intent intent = new Intent(EticketListActivity.this, WebBrowseActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", url);
				launchIntent(intent);
			}
		});
		
		//加载电子票列表
		new EticketListLoader().loadEticketList(new ResultHandler(){

			@Override
			protected void handleSuccessMessage(Object obj) {
				showTickets((EticketListResult)obj);
			}

			@Override
			protected void handleFailMessage(String failType) {
				lv_list.setVisibility(View.GONE);
				tv_error.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				// A failure type of "404" shows tv_error with no toast; any other value shows
				// tv_nodata and toasts the failure text itself.
				if("404".equals(failType)){
					tv_error.setVisibility(View.VISIBLE);
				}else{
					tv_nodata.setVisibility(View.VISIBLE);
					MyApplication.showToast(failType);
				}
			}

			@Override
			protected void handleErrorMessage(String htErrorCode) {
				// Handled like a failure but keyed on the error code: "404" shows tv_error,
				// anything else shows tv_nodata with a toast.
				lv_list.setVisibility(View.GONE);
				tv_error.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				if("404".equals(htErrorCode)){
					tv_error.setVisibility(View.VISIBLE);
				}else{
					tv_nodata.setVisibility(View.VISIBLE);
					MyApplication.showToast(htErrorCode);
				}
			}

			@Override
			protected void dialogShow(String msg) {
				// The msg argument is ignored; the one dialog created in initViews is used for
				// every show and dismiss.
				progressDialog.show();
			}

			@Override
			protected void dialogDissmiss(String msg) {
				progressDialog.dismiss();
			}

			@Override
			protected void mHandleMessage(Message msg) {
				
			}
			
			protected void showTickets(EticketListResult result){
				tickets.clear();
				// Only resultCode "0000" with a non-empty data list fills the list. Any other
				// result, such as "0001" or an empty data list, leaves it empty and shows
				// tv_nodata.
				if("0000".equals(result.resultCode) && result.data != null && result.data.size() > 0){
					tickets.addAll(result.data);
				}
				if(tickets.size() > 0){
					tv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					lv_list.setVisibility(View.VISIBLE);
				}else{
					tv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void setListenerAction(View v) {
	}

}
