/*
 * Changes the logged-in user's password. The commit button checks the old, new and confirmation
 * fields in turn, then calls UserAccountApi.changePassword with the stored VipUser's id and name.
 * The reply reaches myHandler, which shows failures as a toast. On success it stores any returned
 * token as the user's client token and closes the page.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.tool.IdCardUtil;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.user.account.UserAccountApi;
import cn.ixmelia.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;

/**
 * 密码重置页面
 * 
 */
public class ChangePasswordActivity extends BaseTranslucentActivity {
	@TAInject
	private EditText et_secret_new, et_secret_reset, et_secret_old;
	@TAInject
	private Button btn_commit_reset;
	private UserAccountApi server;
	private ProgressDialog dialog;
	private PreferenceConfig preferenceHandle;
	private VipUser user;

	@Override
	public void initPage(Bundle bundle) {
		setTitleAndButtonIcons(getString(R.string.title_reset_secretnum),
				R.drawable.back, 0);
		setContentView(R.layout.changepassword);
		server = new UserAccountApi();
		dialog = new ProgressDialog(this, server);
		preferenceHandle = MyApplication.getConfigManager();
		// Read once here and used both for the request and for saving the returned token.
		user = preferenceHandle.getConfig(VipUser.class);
	}

	@Override
	protected void onDestroy() {
		// Removes pending messages so no reply is handled after destruction.
		if (myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void setListenerAction(View widget) {
		switch (widget.getId()) {
		case R.id.btn_commit_reset: {
			String oldPassword = et_secret_old.getText().toString();
			String newPassword = et_secret_new.getText().toString();
			String resetPassword = et_secret_reset.getText().toString();
			// Lengths are counted in chars, so a 5- or 21-character password fails the 6 to 20
			// range.
			int oldPasswordLength = oldPassword.length();
			int newPasswordLength = newPassword.length();
			/** 验证旧密码并比较长度 */
			if (TextUtils.isEmpty(oldPassword)) {
				MyApplication.showToast("请输入旧密码");
				et_secret_old.setFocusable(true);
				et_secret_old.setText("");
				return;
			} else if (IdCardUtil.hasSpace(oldPassword)) {
				MyApplication.showToast("旧密码不可以包含空格,请重新填写");
				et_secret_old.setFocusable(true);
				et_secret_old.setText("");
				return;
			} else if (oldPasswordLength < 6 || oldPasswordLength > 20) {
				MyApplication.showToast("密码长度应为6~20个字符");
				et_secret_old.setText("");
				et_secret_old.requestFocus();
				return;
			}
			/** 验证新密码长度 */
			if (TextUtils.isEmpty(newPassword)) {
				MyApplication.showToast("请输入新密码");
				et_secret_new.requestFocus();
				return;
			} else if (IdCardUtil.hasSpace(newPassword)) {
				MyApplication.showToast("新密码不可以包含空格,请重新填写");
				et_secret_new.setFocusable(true);
				et_secret_new.setText("");
				return;
			} else if (newPasswordLength < 6 || newPasswordLength > 20) {
				MyApplication.showToast("新密码长度应为6~20个字符");
				et_secret_new.setText("");
				et_secret_new.requestFocus();
				return;
			} 
			// The confirmation is checked only after both passwords pass. A mismatch clears only
			// the confirmation field, and the request is sent only when the confirmation equals
			// the new password exactly.
			if (TextUtils.isEmpty(resetPassword)) {
				MyApplication.showToast("请输入确认密码");
				return;
			} else if (newPassword != null
					&& !newPassword.equals(resetPassword)) {
				MyApplication.showToast("两次密码输入不一致");
				et_secret_reset.setText("");
				et_secret_reset.requestFocus();
			} else
				server.changePassword(user.getUserid(), user.getUsername(),
						oldPassword, newPassword, myHandler);
			break;
		}
		default:
			break;
		}
	}

	private final ResultHandler<String> myHandler = new ResultHandler<String>() {

		@Override
		protected void dialogShow(String msg) {
			dialog.show();
		}

		@Override
		protected void dialogDissmiss(String msg) {
			// Any exception from dismiss is printed and swallowed, so the rest of the reply
			// handling still runs.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void mHandleMessage(Message msg) {
		}

		@Override
		protected void handleSuccessMessage(String that) {
			onPasswordReset(that);
		}

		@Override
		protected void handleFailMessage(String msg) {
			MyApplication.showToast(msg);
		}

		protected void onPasswordReset(String token) {
			// A null token leaves the stored user unchanged; the page closes either way.
			if (token != null) {
				user.setClienttoken(token);
				preferenceHandle.setConfig(user);
			}
			finish();
		}
	};

}
