/*
 * Lets the user sign in to a railway booking account and returns it to the caller through
 * setResult. The user can type a username and password, or tap one of the previously used accounts
 * listed each time the screen resumes. A typed login has two stages: the login request replies
 * with wait parameters, then a Handler repeats a passenger query for that username until one
 * succeeds or the total wait time runs out. Choosing a history account clears the shared passenger
 * caches and sends a switch request. Both paths finish with RESULT_OK and an "accountinfo" extra,
 * and all requests share one TrainServer and its progress dialog.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import cn.ixmelia.phone.train.ticket.bean.ThreePlatformAccountInfo;
import cn.ixmelia.phone.train.ticket.bean.TrainAcountSwitchResult;
import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;
import cn.ixmelia.phone.train.ticket.bean.TrainSarchWait;

import com.ta.annotation.TAInject;

import java.util.Date;
import java.util.List;

/**
 * 登录12306账号页
 */
public class UserLoginTrainActivity extends BaseTranslucentActivity {
	private CheckedTextView ct_trainagree;
	private TextView tv_agreement;
	@TAInject
	private LinearLayout line_container;
	private TextView tv_history_word;
	/**
	 * Copied from the inputs only after all checks pass; pollLoginStatus sends the same userName
	 * on every retry.
	 */
	String userName;
    String password;
	private EditText et_nametrain;
	private EditText et_passwordtrain;
	private Button btn_logintrain;
	private TrainServer trainServer;
	private ProgressDialog progressDialog;
    /**
     * Wait parameters from the login reply. totaltime and intervaltime are numeric strings counted
     * in seconds and are read again on each failed query.
     */
    TrainSarchWait trainSearchWait;
    /**
     * Set when the login reply arrives; the elapsed polling time is measured from this moment.
     */
    Date searchStartTime;
	/**
	 * Relative path added to AppConfig.baseUrl to build the address of the agreement page.
	 */
	private String Url="/public/www/train/help/accountagreement.html";
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("登录12306账号",R.drawable.back,0);
		setContentView(R.layout.userlogintrain);
		initView();
	}
	private void initView() {
		line_container=(LinearLayout) findViewById(R.id.line_container);
		setClickListeners(line_container,btn_logintrain,tv_agreement);
		// The agreement box gets its own listener, which only toggles it, instead of the shared
		// click handler.
		ct_trainagree.setOnClickListener(listener);
		trainServer=new TrainServer();
		progressDialog=new ProgressDialog(this ,trainServer);
	}
	private void setClickListeners(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}
	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.btn_logintrain:
			// Checks run in order: username, password, then the agreement box. The first failure
			// shows a toast and returns without sending any request.
			ThreePlatformAccountInfo accountInfo=new ThreePlatformAccountInfo();
			accountInfo.setUsername(et_nametrain.getText().toString());
			if (StringUtils.isEmpty(accountInfo.getUsername())) {
				MyApplication.showToast("账号不能为空");
				return;
			}
			if (StringUtils.isEmpty(et_passwordtrain.getText().toString())) {
				MyApplication.showToast("密码不能为空");
				return;
			}
			if(!ct_trainagree.isChecked()){
				MyApplication.showToast("请同意账户授权协议");
				return;
			}
		  	userName=et_nametrain.getText().toString();
	        password=et_passwordtrain.getText().toString();
	        login();
			break;
		case R.id.tv_agreement:
			Intent intent =new Intent(this,WebForLunboActivity.class);
			// Opens the agreement page in the in-app web screen under the given title.
			intent.putExtra("url", AppConfig.baseUrl + Url);
			intent.putExtra("title", "账户授权协议");
			startActivity(intent);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The history is reloaded on every resume, so coming back to this screen refreshes the
		// account list.
		loadHistoryAccounts();
	}
	private void loadHistoryAccounts() {
		trainServer.getAccountHistory(new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object response) {
				showAccounts((List<ThreePlatformAccountInfo>) response);
			}
			protected void showAccounts(final List<ThreePlatformAccountInfo> accounts) {
			 // An empty history leaves the container as it is. A non-empty history removes the old
			 // rows first, so repeated resumes don't stack duplicate entries.
			 if(accounts.size()>0){
				 line_container.setVisibility(View.VISIBLE);
				 tv_history_word.setVisibility(View.VISIBLE);
				 line_container.removeAllViews();
				for (int i = 0; i < accounts.size(); i++) {
					View lines=View.inflate(UserLoginTrainActivity.this, R.layout.lines, null);
					final ThreePlatformAccountInfo account = accounts.get(i);
					TextView tv_existingaccount =(TextView) lines.findViewById(R.id.tv_existingaccount);
					View view_divider=lines.findViewById(R.id.view_divider);
					// The divider is shown only from the second row on, so no divider appears
					// above the first account.
					if(i>0){
						view_divider.setVisibility(View.VISIBLE);
					}
					tv_existingaccount.setText(accounts.get(i).getUsername());
					lines.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The passenger caches are cleared before the switch request is sent,
							// and again after a switch succeeds.
							if(PassengerCache.passengers!=null){
								PassengerCache.passengers.clear();
							}
							if(PassengerCache.selectedPassengers!=null){
								PassengerCache.selectedPassengers.clear();
							}
							switchAccount(account);
						}
					});
					line_container.addView(lines);
				 }
			}
			}
			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showToast(msg);
			}
			@Override
			protected void dialogShow(String title) {
				progressDialog.show();
			}
			@Override
			protected void dialogDissmiss(String title) {
				progressDialog.dismiss();
			}
			@Override
			protected void mHandleMessage(Message what) {
			}
		});
	}

	private void login() {
		 trainServer.login(userName, password, new HttpCallback() {
				@Override
				protected void handleSuccessMessage(Object response) {
					onSearchWaitReceived((TrainSarchWait)response);
				}
				protected void onSearchWaitReceived(TrainSarchWait response) {
					trainSearchWait=response;
					// Polling starts at once with an undelayed message, and the clock for the
					// total wait starts here.
					searchStartTime=new Date();
					Message msg=Message.obtain();
					msg.what=1;
					retryHandler.sendMessage(msg);
				}

				@Override
				protected void handleFailMessage(String msg) {
					MyApplication.showToast(msg);
				}

				@Override
				protected void dialogShow(String title) {
					progressDialog.show();
				}

				@Override
				protected void dialogDissmiss(String title) {
					progressDialog.dismiss();
				}

				@Override
				protected void mHandleMessage(Message what) {
				}});
	}
	/**
	 * Every message, whatever its what value, runs one passenger query. The delayed messages sent
	 * after failed queries are what make the retries.
	 */
	Handler retryHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pollLoginStatus();
		}
	};
	private void pollLoginStatus(){
		 trainServer.queryPassengers(userName, new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object response) {
			 	onPassengersReceived((List<TrainPassenger>)response);
			}
			protected void onPassengersReceived(List<TrainPassenger> response) {
				// A successful passenger query means the login is complete. Only the
				// username is returned in "accountinfo".
				progressDialog.dismiss();
				ThreePlatformAccountInfo account = new ThreePlatformAccountInfo();
				account.setUsername(userName);
				Intent intent = new Intent();
				intent.putExtra("accountinfo", account);
				setResult(RESULT_OK, intent);
				finish();
			}
			@Override
			protected void handleFailMessage(String msg) {
				// Example: with totaltime "30" and intervaltime "3", a failure 12,000 ms after the
				// login reply schedules another query 3,000 ms later. A failure at 30,000 ms or
				// later dismisses the dialog and shows the error.
				long elapsed=(new Date().getTime()-searchStartTime.getTime());
				if((int)elapsed<Integer.valueOf(trainSearchWait.totaltime)*1000){
					Message retryMessage=Message.obtain();
					retryMessage.what=1;
					retryHandler.sendMessageDelayed(retryMessage, Integer.valueOf(trainSearchWait.intervaltime)*1000);
				}else{
					progressDialog.dismiss();
					MyApplication.showToast(msg);
				}
			}
			@Override
			protected void dialogShow(String title) {
				progressDialog.show();
			}
			// Left empty so the dialog stays up between retries; it is closed only on success or
			// on the final failure.
			@Override
			protected void dialogDissmiss(String title) {
			}
			@Override
			protected void mHandleMessage(Message what) {
			}
		});
	}
	private void switchAccount(final ThreePlatformAccountInfo account) {
		 trainServer.switchAccount(account.getId(), account.getUsername(), new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object response) {
						onSwitchResultReceived((TrainAcountSwitchResult)response);
					}
					protected void onSwitchResultReceived(TrainAcountSwitchResult response) {
						// Only status "0000" counts as a successful switch. A null response or any
						// other status leaves the screen open and shows no message.
						if(response!=null&&"0000".equals(response.getStatus())){
							if(PassengerCache.passengers!=null){
								PassengerCache.passengers.clear();
							}
							if(PassengerCache.selectedPassengers!=null){
								PassengerCache.selectedPassengers.clear();
							}
							Intent intent = new Intent();
							intent.putExtra("accountinfo", account);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
					@Override
					protected void handleFailMessage(String msg) {
						MyApplication.showToast(msg);
					}
					@Override
					protected void dialogShow(String title) {
						progressDialog.show();
					}
					@Override
					protected void dialogDissmiss(String title) {
						progressDialog.dismiss();
					}
					@Override
					protected void mHandleMessage(Message what) {
					}
				});
	}
	/**
	 * Each tap flips the agreement box, and its checked state is what allows the login request to
	 * go out.
	 */
	private final View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			ct_trainagree.toggle();
		}

	};


}
