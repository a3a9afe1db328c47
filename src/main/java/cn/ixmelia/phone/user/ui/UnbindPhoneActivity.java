/*
 * Verifies the user's currently bound phone number before they can change it. On start it reads
 * the saved VipUser, loads an image captcha and watches the SMS-code field to show or hide a clear
 * icon. The get-code button checks the typed number against the stored one and the captcha. It
 * then calls checkVerifyCode, and a reset-password callback starts a countdown that keeps the
 * button disabled. Submitting validates the number and a six-digit SMS code, then calls
 * unbindPhone with the shared ResultHandler; on success it opens ModifyPhoneActivity and closes.
 * The countdown timer is shared between that callback and onDestroy, which cancels it.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.IdCardUtil;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.user.account.UserAccountApi;
import cn.ixmelia.phone.user.account.UserEventHandler;
import cn.ixmelia.phone.user.account.VerifyCodeApi;
import cn.ixmelia.phone.user.bean.ResetPasswordUse;
import cn.ixmelia.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;

public class UnbindPhoneActivity extends BaseTranslucentActivity implements TextWatcher {
	/**
	 * Number from the saved VipUser. Typed numbers are compared against it only when it is
	 * non-null and non-empty.
	 */
	private String phonenum;
	private PreferenceConfig preferenceHandle;
	private VipUser user;
	@TAInject
	private TextView tv_bindphonenum;
	@TAInject
	private TextView tv_originPhone;
	@TAInject
	private Button tv_resetphone_commit;
	@TAInject
	private EditText et_check_code;
	@TAInject
	private EditText et_phone_num;
	private EditText et_imageCode;
	@TAInject
	private TextView btn_get_code;
	@TAInject
	private ImageView img_imageCode;
	@TAInject
	private ImageView image_clear;
	private UserAccountApi server;
	private TipDialog tipDialog;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("验证原手机号", R.drawable.back, 0);
		setContentView(R.layout.activity_unbindphone);
		preferenceHandle = MyApplication.getConfigManager();
		server = new UserAccountApi();
		// Shown and hidden by the handler's dialogShow and dialogDissmiss callbacks around the
		// unbind request.
		dialog = new ProgressDialog(this, server);
		
		// The result is dereferenced straight away, so a VipUser must already be saved in the
		// config before this page opens.
		user = preferenceHandle.getConfig(VipUser.class);
		phonenum = user.getPhonenum();
		// The literal text "null" is treated like an empty value, so both show "无".
		boundPhone = TextUtils.isEmpty(phonenum) || "null".equals(phonenum) ? "无" : phonenum;
		loadImage();
		// Only onTextChanged does work; it toggles the clear icon for the SMS-code field.
		et_check_code.addTextChangedListener(this);
	}

	private void loadImage() {
		// 显示验证码
		new VerifyCodeApi().loadVerifyImage(img_imageCode);
	}

	@Override
	protected void onDestroy() {
		if (downTime != null) {
			downTime.cancel();
			downTime = null;
		}
		super.onDestroy();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			// Checks run in this order: empty number, empty captcha, mismatch with the stored
			// number, spaces, then format. The first failure shows a toast and stops.
			String code = et_imageCode.getText().toString();
			String phoneNum = et_phone_num.getText().toString();
			if (TextUtils.isEmpty(phoneNum)) {
				MyApplication.showToast("请输入原绑定的手机号");
				et_phone_num.setFocusable(true);
				return;
			}
			if (StringUtils.isEmpty(code)) {
				MyApplication.showToast("请输入图片验证码");
				return;
			}
			// When no number is stored, this check is skipped, so any correctly formatted number
			// can request a code.
			if (phonenum != null && !phonenum.equals("") && !phonenum.equals(phoneNum)) {
				MyApplication.showToast("原绑定手机号不正确");
				et_phone_num.setFocusable(true);
				return;
			}
			if (IdCardUtil.hasSpace(phoneNum)) {
				MyApplication.showToast("手机号码不可以包含空格,请重新填写");
				et_phone_num.setFocusable(true);
				return;
			}
			// Format is checked with IdCardUtil.isPhoneNumber here, but with
			// CommonUtils.isMobileNumber on submit.
			if (!IdCardUtil.isPhoneNumber(phoneNum)) {
				MyApplication.showToast("手机号码格式不正确");
				et_phone_num.requestFocus();
				return;
			}
			sendVerifyCode(phoneNum, code);
			break;
		case R.id.img_imageCode:
			loadImage();
			break;
		case R.id.image_clear:
			// Clearing the text fires onTextChanged with an empty value, which hides the clear
			// icon again.
			et_check_code.setText(null);
			break;
		case R.id.tv_originPhone:
			// Button labels and listeners are matched by index: the first only dismisses, the
			// second dials AppState.userName after formatting it. The dialog is kept in a field so
			// both anonymous listeners can dismiss it.
			tipDialog = new TipDialog(this,"提示", "拨打客服电话："+AppState.userName,new String[] { "取消", "拨打电话"}, new View.OnClickListener[] {new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipDialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.callPhone(StringUtils.formatPhoneNumber(AppState.userName),mContext);
					tipDialog.dismiss();
				}
			}});
			tipDialog.show();
			break;
		case R.id.tv_resetphone_commit:
			String check_code = et_check_code.getText().toString();
			String phone_num = et_phone_num.getText().toString();
			// On submit, the mismatch check runs before the empty check. An empty entry with a
			// stored number therefore reports a wrong number, not a missing one.
			if (phonenum != null && !phonenum.equals("") && !phonenum.equals(phone_num)) {
				MyApplication.showToast("原绑定手机号不正确");
				et_phone_num.setFocusable(true);
				return;
			}
			if (TextUtils.isEmpty(phone_num)) {
				MyApplication.showToast("请输入手机号码");
				et_phone_num.setFocusable(true);
				return;
			}
			if (IdCardUtil.hasSpace(phone_num)) {
				MyApplication.showToast("手机号码不可以包含空格,请重新填写");
				et_phone_num.setFocusable(true);
				return;
			}
			if (!CommonUtils.isMobileNumber(phone_num)) { 
				MyApplication.showToast("手机号码格式不正确");
				et_phone_num.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(check_code)) {
				MyApplication.showToast("请输入短信验证码");
				et_check_code.setFocusable(true);
				return;
			}
			if (IdCardUtil.hasSpace(check_code)) {
				MyApplication.showToast("短信验证码不可以包含空格,请重新填写");
				et_check_code.setFocusable(true);
				return;
			}
			// Accepts exactly six digits: "123456" passes, while "12345" or "1234567" go to the
			// error branch.
			if (check_code.matches("^\\d{6}$")) {
				server.unbindPhone(check_code, phone_num, user.getUserid(), handler);
				// The field is cleared and the captcha reloaded as soon as the request is issued.
				// The outcome arrives later through handler.
				et_check_code.setText("");
				loadImage();
			} else {
				MyApplication.showToast("短信验证码填写错误，请重新输入");
				et_check_code.setFocusable(true);
			}
			break;
		}
	}

	private void sendVerifyCode(final String phoneNum, String code) {
		// Disabled before the request. It is enabled again in onSuccess or when the countdown
		// finishes.
		btn_get_code.setEnabled(false);
		server.checkVerifyCode(phoneNum, code, new UserEventHandler() {
			@Override
			protected void onText(String text) {
			}

			@Override
			protected void onWarn(String warn) {
			}

			@Override
			protected void onFail(String error) {
			}

			@Override
			protected void onNotify(String notify) {
			}

			@Override
			protected void onOtherMessage(Message msg) {
				btn_get_code.setEnabled(false);
			}

			@Override
			protected void onStart() {
			}

			@Override
			protected void onFinish() {
			}

			@Override
			protected void onCancel() {
			}

			@Override
			protected void onRetry() {
			}

			@Override
			protected void onSuccess(String message) {
				// Restores the idle look: green text and the default label.
				btn_get_code.setTextColor(getResources().getColor(R.color.green_title));
				MyApplication.showToast(message);
				btn_get_code.setText(getString(R.string.btn_get_code));
				btn_get_code.setEnabled(true);
			}

			@Override
			protected void onResetPassword(ResetPasswordUse rpu) {
				// A null payload is replaced with a new ResetPasswordUse so getTimeout can still
				// be read.
				if (rpu == null) {
					rpu = new ResetPasswordUse();
				}
				btn_get_code.setTextColor(getResources().getColor(R.color.gray_text));
				// The timeout is in seconds. For 60, the timer runs 60000 ms with 1000 ms ticks.
				// Each tick shows millisUntilFinished / 1000 truncated, so 59999 ms displays 59.
				timeCount = rpu.getTimeout();
				btn_get_code.setText(String.format(getString(R.string.btn_code_countdown), timeCount + ""));
				// Replaces the field so that onDestroy cancels whichever timer is current.
				downTime = new CountDownTimer(timeCount * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						long second = millisUntilFinished / 1000;
						btn_get_code.setText(String.format(getString(R.string.btn_code_countdown), second + ""));
					}

					@Override
					public void onFinish() {
						btn_get_code.setTextColor(getResources().getColor(R.color.green_title));
						btn_get_code.setText(getString(R.string.btn_get_code));
						btn_get_code.setEnabled(true);
					}
				};
				downTime.start();
			}

			@Override
			protected void onVipUser(VipUser user) {
			}
		});
	}

	@Deprecated
	private String boundPhone;
	/**
	 * Defaults to 180. It is overwritten by the server timeout and set to 0 after a successful
	 * unbind.
	 */
	private int timeCount = 180;
	private ProgressDialog dialog;
	private CountDownTimer downTime;
	/**
	 * Receives the unbindPhone result. A success string is passed to onUnbindSuccess, and a
	 * failure message is shown as a toast.
	 */
	private final ResultHandler<String> handler = new ResultHandler() {
		@Override
		protected void mHandleMessage(Message msg) {
		}

		@Override
		protected void dialogShow(String dialogKey) {
			dialog.show();
		}

		@Override
		protected void handleSuccessMessage(Object obj) {
			onUnbindSuccess((String) obj);
		}

		@Override
		protected void handleFailMessage(String obj) {
			MyApplication.showToast(obj);
		}

		@Override
		protected void dialogDissmiss(String dialogKey) {
			// Any exception from dismissing is printed and swallowed, so it does not propagate out
			// of the callback.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Resets the get-code button, opens the page for entering a new number, then finishes this
		// one.
		protected void onUnbindSuccess(String phoneNum) {
			timeCount = 0;
			btn_get_code.setText(getString(R.string.btn_get_code));
			btn_get_code.setEnabled(true);
			startTargetActivity(ModifyPhoneActivity.class);
			finish();
		}
	};

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon is visible only while the SMS-code field holds text.
		if (null != s && s.length() > 0) {
			image_clear.setVisibility(View.VISIBLE);
		} else {
			image_clear.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
