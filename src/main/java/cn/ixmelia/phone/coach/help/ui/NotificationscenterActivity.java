/*
 * Shows locally stored notification messages in a list, newest first, with a separate view for the
 * empty case. On every resume it loads all messages from MessageStore, sorts them by parsed
 * datetime, passes the sorted list back to saveAll, and binds it to the list through one reused
 * adapter. Clearing joins every loaded message id into a comma-separated string and submits it to
 * the server. Only a reply whose "success" is the string "true" leads to the local messages being
 * deleted and the list reloaded. The field extendMessages links these steps, so clearing acts on
 * whatever list the last refresh loaded.
 */
package cn.ixmelia.phone.coach.help.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.inter.ResponseHandler;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.support.MessageStore;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.bean.ExtendMessage;
import cn.ixmelia.phone.coach.help.sort.ItemComparator;
import cn.ixmelia.phone.coach.help.sort.BubbleSorter;
import cn.ixmelia.phone.coach.api.CoachApi;
import cn.ixmelia.phone.coach.help.adapter.MessageCenterAdapter;
import cn.ixmelia.phone.coach.help.service.NotificationService;
import cn.ixmelia.phone.coach.help.date.DateParser;
import cn.ixmelia.phone.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述: 通知中心   读取全部通知，按时间排序后写回并进行显示。
 * 点击清空是全部清空
 */
public class NotificationscenterActivity extends BaseTranslucentActivity{
	/**
	 * Row view slots; the class object is handed to the adapter when the adapter is first built.
	 */
	public static class ViewHolder{
		public TextView tv_content;
		public TextView tv_ticketname;
		public TextView tv_date;
		public TextView tv_time;
	}

	/**
	 * The list from the most recent refresh, shared by sorting, display and clearing.
	 */
	private List<ExtendMessage> extendMessages;
	private ListView lv_showmes;
	private MessageCenterAdapter notificationAdapter;
	private RelativeLayout rv_noresult;
	private ProgressDialog progressDialog;
	private NotificationService notificationServer;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonTexts("通知中心", "返回", "清空",
				R.drawable.back, 0);
		setContentView(R.layout.notificationscenter);
		
		// Both are created once here and used later by clearMessages and its callbacks.
		notificationServer = new NotificationService();
		progressDialog = new ProgressDialog(NotificationscenterActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each resume, so messages stored while the screen was hidden appear on return.
		refreshMessages();
	}

	@Override
	protected void onRightButtonClick(TextView view) {
		clearMessages();
	}

	@Override
	public  void setListenerAction(View v){ 
		switch(v.getId()){
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// This click path and onRightButtonClick both lead to the same clear.
			clearMessages();
			break;
		}

	}

	private void refreshMessages() {
		extendMessages = new ArrayList<ExtendMessage>();
		extendMessages = new MessageStore().queryAll();
		// Sorting comes before saveAll, so the sorted order is what gets handed back to the store.
		sortMessages();
		new MessageStore().saveAll(extendMessages);
		// An empty list shows the empty-state view; any messages hide it.
		if (extendMessages.size() < 1) {
			rv_noresult.setVisibility(View.VISIBLE);
		} else {
			rv_noresult.setVisibility(View.GONE);
		}
		// The adapter is built only once; later refreshes swap its data and notify it.
		if (notificationAdapter == null) {
			notificationAdapter = new MessageCenterAdapter(this, R.layout.notificationscenter_item, extendMessages, ViewHolder.class, this);
		} else {
			notificationAdapter.setData(extendMessages);
			notificationAdapter.notifyDataSetChanged();
		}
		lv_showmes.setAdapter(notificationAdapter);
	}

	private void sortMessages() {
		// A null or empty list is left untouched.
		if(extendMessages == null || extendMessages.size()<=0) return;
		BubbleSorter listSorter = new BubbleSorter<ExtendMessage>();
		listSorter.setComparator(new ItemComparator() {
			@Override
			public int compare(Object object, Object object2) {
				ExtendMessage m1 = (ExtendMessage) object;
				ExtendMessage m2 = (ExtendMessage) object2;
				// Both datetimes are parsed and compared by millisecond time: the result is 1 only
				// when m1 is earlier than m2, and 0 otherwise, never negative; e.g. m1 09:00 and
				// m2 10:00 gives 1, while reversed or equal times give 0.
				DateParser dateUtils = DateParser.getInstance();
				//降序
				return (dateUtils.parse(m1.datetime).getTime() < dateUtils.parse(m2.datetime).getTime() ? 1 : 0);
			}
		});
		// The list is not reassigned, so the new order depends on sort rearranging extendMessages
		// itself.
		listSorter.sort(extendMessages);
	}


	@SuppressLint("HandlerLeak")
	private void clearMessages() {
		// Nothing is sent when there are no loaded messages.
		if(extendMessages != null && extendMessages.size()>0){
			// a marks whether the first id has been written, so commas go only between ids: ids 3,
			// 7, 9 give "3,7,9".
			int a = 0;
			StringBuffer sb = new StringBuffer();
			for (ExtendMessage extendMessage : extendMessages) {
				if(a < 1){
					a++;
					sb.append(extendMessage.myid);
				}else{
					sb.append(",");
					sb.append(extendMessage.myid);
				}

			}
			HashMap<String,Object> map = new  HashMap<String, Object>();
			try {
				map.put("ids", Class.forName("java.lang.String"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			String url = AppConfig.baseUrl + CoachApi.clearMessagesPath;
			// The joined id string, the endpoint and both handlers are passed to the service,
			// which drives the parser and callbacks below.
			notificationServer.submit(sb.toString(),1, url,
					new ResponseHandler() {
				@Override
				public void parse(String jsonArraysonStringStr, Handler handler) {
					JSONObject jsonObject = null;
					try {
						// Unparseable text returns without posting, so the success callback never
						// fires.
						jsonObject = new JSONObject(jsonArraysonStringStr);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					String success = null;
					try {
						// A missing key leaves success null, which the check below treats as
						// failure.
						success = jsonObject.getString("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only the exact string "true" posts a ResultHandler.success message carrying
					// the server's "message" text.
					if("true".equals(success)){
						Message message = Message.obtain();// 利用Handler更新UI
						try {
							message.obj = jsonObject.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						message.what = ResultHandler.success; 
						handler.sendMessage(message);
					}
				}
			}, new HttpCallback() {

				@Override
				protected void handleSuccessMessage(Object obj) {
					onClearSuccess((String)obj);
				}

				protected void onClearSuccess(String obj) {
					try {
						// Dismissing is guarded, so a failure there cannot stop the local delete
						// and reload.
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					//清空整个表
					new MessageStore().deleteAll(extendMessages);
					// Reloading from the store makes the list and the empty-state view reflect
					// whatever the delete left.
					refreshMessages();
				}

				@Override
				protected void handleFailMessage(String object) {
					// On failure only the dialog is closed; local messages stay as they are.
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void mHandleMessage(Message msg) {

				}

				@Override
				protected void dialogDissmiss(String object) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void dialogShow(String object) {
					progressDialog.show();
				}

			}
					);
		}
	}

	
}
