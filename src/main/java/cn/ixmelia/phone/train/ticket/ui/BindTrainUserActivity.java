/*
 * Logs in to a train-ticket account with a user name and password, then polls for the account's
 * passenger list until it arrives or a wait window runs out. When login succeeds, the server's
 * wait settings and a start time are stored, and a message is posted to handler, which calls
 * loadPassengers for every message. A failed passenger query schedules itself again after
 * intervaltime seconds while fewer than totaltime seconds have passed since login; after that it
 * shows an error. The activity finishes once a passenger list comes back.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.train.ticket.server.TrainServer;
import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;
import cn.ixmelia.phone.train.ticket.bean.TrainSarchWait;

import com.ta.annotation.TAInject;

import java.util.Date;
import java.util.List;

public class BindTrainUserActivity extends BaseTranslucentActivity {

	@TAInject
	private Button btn_logintrain;
	@TAInject
	private ToggleButton togglePwd;	
	/**
	 * Created only when polling gives up with a long error message, and kept in a field so its
	 * button can dismiss it.
	 */
	private TipDialog tipDialog;
	private EditText et_nametrain;
	private EditText et_passwordtrain;
	/**
	 * Copied from the inputs at tap time; username is reused by every polling request.
	 */
	String username;
	String password;
	/**
	 * Set when login succeeds; its totaltime and intervaltime, read as whole seconds, control the
	 * polling, and startTime marks when the wait began.
	 */
	TrainSarchWait trainSearchWait;
	Date startTime;
	private ProgressDialog progressDialog;
	private TrainServer trainServer;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("绑定12306账号", R.drawable.back, 0);
		setContentView(R.layout.bindtrainuser);
		initViews();
	}
	
	private void initViews(){
		btn_logintrain = (Button)findViewById(R.id.btn_logintrain);
		setClickListeners(btn_logintrain);
		// Prefills the account field only when the caller passes a non-empty "username" extra.
		String account = getIntent().getStringExtra("username");
		if(StringUtils.isNotEmpty(account)){
			et_nametrain.setText(account);
		}
		//小眼睛
		setPasswordToggle();
		trainServer = new TrainServer();
		// The dialog is built with the same TrainServer instance that sends the requests.
		progressDialog = new ProgressDialog(this, trainServer);
	}
	
	private void setClickListeners(View... views) {
		for (View view : views)
			view.setOnClickListener(this);
	}

	@Override
	public void setListenerAction(View v) {
		int id = v.getId();

		// Nothing is sent until both the account and the password are non-empty, and a toast
		// reports the first empty one.
		if (id == R.id.btn_logintrain) {
			// 账号不能为空
			if (StringUtils.isEmpty(et_nametrain.getText().toString())) {
				MyApplication.showToast("账号不能为空");
				return;
			}
			// 密码不能为空
			if (StringUtils.isEmpty(et_passwordtrain.getText().toString())) {
				MyApplication.showToast("密码不能为空");
				return;
			}
			username = et_nametrain.getText().toString();
			password = et_passwordtrain.getText().toString();
			login();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Every message, whatever its what value, triggers one passenger query, so both the first
	 * query and each retry arrive here on this handler's thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadPassengers();
		}
	};
	
	private void setPasswordToggle() {
		// 密码显示不显示
		togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text, and unchecked masks it again.
				if(isChecked){
					et_passwordtrain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					et_passwordtrain.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	private void login(){
		trainServer.login(username,password, new HttpCallback() {
			
			@Override
			protected void handleSuccessMessage(Object data) {
				handleSearchWait((TrainSarchWait)data);
			}

			protected void handleSearchWait(TrainSarchWait data) {
				trainSearchWait = data;
				// The wait window is measured from login success, not from the button tap.
				startTime=new Date();
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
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
	
	private void loadPassengers() {
		trainServer.queryPassengers(username,new HttpCallback() {
			
			@Override
			protected void handleSuccessMessage(Object data) {
				handlePassengers((List<TrainPassenger>)data);
			}

			protected void handlePassengers(List<TrainPassenger> data) {
				// This callback's dialogDissmiss does nothing, so the progress dialog stays open
				// across retries and is closed only here or when polling gives up.
				progressDialog.dismiss();
				finish();
			}
			
			@Override
			protected void handleFailMessage(String message) {
				Date nowTime=new Date();
				// Example: with totaltime "30" and intervaltime "3", a failure 10000 ms after
				// login is below 30000, so the next query is posted 3000 ms later. A failure after
				// 30 s stops the polling.
				int betweenTime = (int) (nowTime.getTime() - startTime.getTime());
				if(betweenTime < Integer.valueOf(trainSearchWait.totaltime)*1000){
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessageDelayed(msg,Integer.valueOf(trainSearchWait.intervaltime)*1000);
				}else{
					// Server messages longer than 30 characters are replaced by a fixed
					// password-lockout warning in a dialog, and shorter ones are toasted as they
					// are.
					if(message.length()>30){
						tipDialog = new TipDialog(BindTrainUserActivity.this, "", "密码输入错误，超过4次您的账号将被锁定，为避免您的账号被锁定，请通过12306官网找回密码", new String[]{"确定"}, new View.OnClickListener[]{new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								tipDialog.dismiss();
							}
						}}, 3);
						tipDialog.show();
						progressDialog.dismiss();
					}else{
						progressDialog.dismiss();
						MyApplication.showToast(message);
					}
				}
			}
			
			@Override
			protected void dialogShow(String message) {
				progressDialog.show();
			}
			
			@Override
			protected void dialogDissmiss(String message) {
				
			}
			
			@Override
			protected void mHandleMessage(Message msg) {
				
			}
		});
	}
}
