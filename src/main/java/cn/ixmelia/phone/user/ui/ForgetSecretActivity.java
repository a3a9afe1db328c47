/*
 * Runs a two-step password reset: the first panel takes a username, an image captcha and a
 * six-digit code, and the second takes a new password and its confirmation. Each click handler
 * checks its input locally and then calls a UserAccountApi2 method, passing the shared handler.
 * The handler's callbacks show toasts, show and dismiss the progress dialog, swap ll_rp_one for
 * ll_rp_two, and run the resend countdown. The countdown works by posting message 100, which
 * re-posts itself every second until timeCount drops below zero. The username stored in phone
 * during the first step is the one sent with the new password in the second step.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.tool.IdCardUtil;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.user.account.UserAccountApi2;
import cn.ixmelia.phone.user.account.UserEventHandler;
import cn.ixmelia.phone.user.account.VerifyCodeApi;
import cn.ixmelia.phone.user.bean.ResetPasswordUse;
import cn.ixmelia.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;

public class ForgetSecretActivity extends BaseTranslucentActivity {

	@TAInject
	private Button btn_commit1;
	@TAInject
	private Button btn_commit2;
	@TAInject
	private Button btn_get_code;
	@TAInject
	private EditText et_check_code;
	@TAInject
	private EditText et_password;
	@TAInject
	private EditText et_repassword;
	@TAInject
	private EditText et_phone_num;
	@TAInject
	private ImageView img_imageCode;
	@TAInject
	private LinearLayout ll_rp_one;
	@TAInject
	private LinearLayout ll_rp_two;
	@TAInject
	private TextView tv_time_count;
	private LinearLayout ll_time_count;
	private EditText et_imageCode;

	/**
     * email or phone
     */
	private String phone = "";

	/**
	 * Seconds left before the code button is enabled again. onResetPassword overwrites it with the
	 * server timeout, each message 100 decrements it, and it is reset to 180 once it falls below
	 * zero.
	 */
	private int timeCount = 180;
	private UserAccountApi2 loginServer;

	/**
	 * Created with loginServer; onNotify shows it and onWarn dismisses it.
	 */
	private ProgressDialog progressDialog;

	@SuppressWarnings("deprecation")
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.forgetsecret);
		showTitle(getString(R.string.title_secret_forget));
		loginServer = new UserAccountApi2();
		progressDialog = new ProgressDialog(this, loginServer);

		// The tip is formatted with the starting count of 180 and its HTML is rendered, but the
		// ll_time_count row is hidden right after.
		String time_add = getString(R.string.tip_time_count_code);
		tv_time_count.setText(Html.fromHtml(String.format(time_add, timeCount)));
		ll_time_count.setVisibility(View.GONE);
		
		// A captcha image is loaded when the page opens; tapping img_imageCode loads a fresh one.
		VerifyCodeApi v = new VerifyCodeApi();
		v.loadVerifyImage(img_imageCode);
	}
	
	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.btn_get_code:
			// Stored in the field rather than a local variable because btn_commit2 later sends it
			// along with the new password.
			phone = et_phone_num.getText().toString();
			String imageCod = et_imageCode.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				MyApplication.showToast("请输入用户名");
				et_phone_num.requestFocus();
				return;
			}
			if (StringUtils.isEmpty(imageCod)) {
				MyApplication.showToast("请输入图片验证码");
				return;
			}
			//不允许包含空格
			if(IdCardUtil.hasSpace(phone)){
				MyApplication.showToast("用户名不可以包含空格,请重新填写");
				et_phone_num.setFocusable(true);
				return;
			}
			if (!CommonUtils.isMobileNumber(phone) && !CommonUtils.isMobileNumber(phone)) {
				MyApplication.showToast("用户名格式不正确");
				et_phone_num.requestFocus();
				return;
			}
			loginServer.sendResetPasswordCode(phone,imageCod, handler);
			// The button stays disabled until onSuccess, onFail, the inactive-account branch of
			// onResetPassword, or the end of the countdown enables it again.
			btn_get_code.setEnabled(false);
			break;
		case R.id.btn_commit1://提交验证码
			phone = et_phone_num.getText().toString();
			String check_code = et_check_code.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				MyApplication.showToast("请输入用户名");
				et_phone_num.requestFocus();
				return;
			}else if(IdCardUtil.hasSpace(phone)){
				MyApplication.showToast("用户名不可以包含空格,请重新填写");
				et_phone_num.setFocusable(true);
				return;
			}else if (!IdCardUtil.isPhoneNumber(phone)&& !CommonUtils.isValidFormat(phone)) {
				MyApplication.showToast("用户名格式不正确");
				et_phone_num.requestFocus();
				return;
			}else if (TextUtils.isEmpty(check_code)) {
				MyApplication.showToast("请输入验证码");
				et_check_code.requestFocus();
				return;
			} 
			//不允许包含空格
			if(IdCardUtil.hasSpace(check_code)){
				MyApplication.showToast("验证码不可以包含空格,请重新填写");
				et_check_code.setFocusable(true);
				return;
			}
			// Only exactly six digits are sent, so "123456" goes to verifyUsername while "12345"
			// or "12a456" only shows the error toast. The field is cleared after sending.
			if (check_code.matches("^\\d{6}$")) {
				loginServer.verifyUsername(phone,check_code, handler);
				et_check_code.setText("");
			} else {
				MyApplication.showToast("验证码填写错误，请重输入");
			}
			break;
		case R.id.btn_commit2://提交重新设置密码
			String password = et_password.getText().toString();
			String repassword = et_repassword.getText().toString();
			// The length is read before the empty check. An empty password has length 0 but is
			// caught by the next check before the range test runs.
			int pwdLength = password.length();
			if (TextUtils.isEmpty(password)) {
				MyApplication.showToast("请设置新密码");
				return;
			}
			//不允许包含空格
			if(IdCardUtil.hasSpace(password)){
				MyApplication.showToast("密码不可以包含空格,请重新填写");
				et_password.setFocusable(true);
				return;
			}
			// Both bounds are inclusive: 6 or 20 characters pass, while 5 or 21 clear both fields
			// and refocus the first one.
			if (pwdLength < 6 || pwdLength > 20) {
				MyApplication.showToast("密码长度应为6~20个字符");
				et_password.setText("");
				et_repassword.setText("");
				et_password.requestFocus();
				return;
			} else if (TextUtils.isEmpty(repassword)) {
				MyApplication.showToast("请再次输入密码");
				et_repassword.requestFocus();
				return;
			} else if (password != null && !password.equals(repassword)) {
				MyApplication.showToast("两次密码输入不一致");
				et_password.setText("");
				et_repassword.setText("");
				et_password.requestFocus();
				return;
			} else {
				// Sends phone as it was stored by the last btn_get_code or btn_commit1 click, not
				// the current contents of the field.
				loginServer.modifyPassword(phone, phone, password, handler);
			}
			break;
		case R.id.img_imageCode:
			VerifyCodeApi v = new VerifyCodeApi();
			v.loadVerifyImage(img_imageCode);
			break;
		}
	}

	private void showTitle(String title) {
		this.setTitleAndButtonIcons(title, R.drawable.back, 0);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so it does not fire after the activity is destroyed.
		handler.removeMessages(100);
		super.onDestroy();
	}

	private final UserEventHandler handler = new UserEventHandler() {
		@Override
		protected void onStart() {
			ll_rp_one.setVisibility(View.GONE);
			ll_rp_two.setVisibility(View.VISIBLE);
			// hide otherView show resetPassword first!
			showTitle(getString(R.string.title_secret_reset));
		}
		@Override
		protected void onFinish() {
			ForgetSecretActivity.this.finish();
		}
		@Override
		protected void onWarn(String msg) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onNotify(String msg) {
			progressDialog.show();
		}
		@Override
		protected void onText(String msg) {
			MyApplication.showToast(msg);
		}
		@Override
		protected void onSuccess(String msg) {
			MyApplication.showToast(msg);
			btn_get_code.setText(getString(R.string.btn_get_code));
			btn_get_code.setEnabled(true);
		}
		@Override
		protected void onFail(String msg) {
			MyApplication.showToast(msg);
			btn_get_code.setText(getString(R.string.btn_get_code));
			btn_get_code.setEnabled(true);
		}
		@Override
		protected void onVipUser(VipUser vipUser) {
		}
		@Override
		protected void onResetPassword(ResetPasswordUse user) {
			// For an inactive account, the user id and phone number go to RegisterActivity as
			// extras, and the code button is restored instead of starting a countdown.
			if (!user.isActive()) {
				Intent intent = new Intent(ForgetSecretActivity.this,RegisterActivity.class);
				intent.putExtra("userid", user.getUserId());// 将要参与注册的用户ID和手机号码传递过去
				intent.putExtra("phone", user.getPhoneNum());
				startActivity(intent);
				btn_get_code.setText(getString(R.string.btn_get_code));
				btn_get_code.setEnabled(true);
			} else {
				// For an active account, the server timeout seeds the countdown. For example, a
				// timeout of 60 shows 60, 59 and so on down to 0, one per second, and then
				// restores the label.
				timeCount = user.getTimeout();
				handler.sendEmptyMessage(100);
			}
		}
		@Override
		protected void onCancel() {
			MyApplication.showToast("重置密码失败!");
		}
		@Override
		protected void onRetry() {
		}
		@Override
		protected void onOtherMessage(Message msg) {
			if (msg.what == 100) {
				// Each tick shows the current count, posts the next tick one second later and then
				// decrements. So a count of 0 is still shown, and the tick that finds -1 enables
				// the button and resets the count to 180.
				if (timeCount < 0) {
					btn_get_code.setText(getString(R.string.btn_get_code));
					btn_get_code.setEnabled(true);
					timeCount = 180;
				} else {
					btn_get_code.setText(String.format(getString(R.string.btn_code_countdown),String.valueOf(timeCount)));
					btn_get_code.setEnabled(false);
					handler.sendEmptyMessageDelayed(100, 1000);
					timeCount--;
				}
			}
		}
	};
	
}
