/*
 * Lets the user submit a real name and ID number for identity verification, or shows them masked
 * and read-only once verified. initPage loads the stored UserInfo, masks the name, and chooses
 * editable or locked mode from the "authenticated" intent extra. tv_sure validates both fields and
 * sends them through UserAccountApi.updateUserInfo, whose reply comes back to the shared
 * ResultHandler. On success the handler saves the entered values, locks the fields and masks them.
 * Leaving with changed input asks for confirmation through a TipDialog.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.tool.IdCardUtil;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.user.account.UserAccountApi;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.util.IdNumberMask;

import com.ta.annotation.TAInject;

/**
 * 身份认证界面
 * 
 */
public class AuthenActivity extends BaseTranslucentActivity {

	@TAInject
	private EditText realname;
	@TAInject
	private EditText id_number;
	private PreferenceConfig config;
	@TAInject
	private Button tv_sure;
	private UserAccountApi accountSafeServer;
	private ProgressDialog progressDialog;
	private TipDialog tipDialog;
	private UserInfo userInfo;

	@TAInject
	private TextView authen_title;
	@TAInject
	private TextView identification;
	private String name;
	private String idNum;

	/**
	 * Read from the intent in initPage; true switches the page to the locked, masked display.
	 */
	private boolean authenticated = false;

	@Override
	public void initPage(Bundle bundle) {
		setTitleAndButtonIcons("身份认证", R.drawable.back, 0);
		setContentView(R.layout.activity_authen);
		accountSafeServer = new UserAccountApi();
		progressDialog = new ProgressDialog(this, accountSafeServer);
		config = MyApplication.getConfigManager();
		userInfo = config.getConfig(UserInfo.class);
		authenticated = getIntent().getBooleanExtra(
				"authenticated", false);
		if (StringUtils.isNotEmpty(userInfo.realname)) {
			
			// Keeps the first character and masks the rest: "AB" becomes "A*", and "ABCD" becomes
			// "A*D" (first, star, last). The masked form is written back into userInfo.realname,
			// not only into the view.
			if (userInfo.realname.length()<=2) {
				userInfo.realname = userInfo.realname.substring(
						0, 1)
						+ "*";
			}else {
				userInfo.realname = userInfo.realname.substring(
						0, 1)
						+ "*"
						+userInfo.realname.charAt(userInfo.realname.length()-1);
			}
			realname.setText(userInfo.realname);
		}

		if (!authenticated) {
			authen_title.setVisibility(View.VISIBLE);
			identification.setVisibility(View.GONE);
			id_number.setEnabled(true);
			realname.setEnabled(true);
			tv_sure.setVisibility(View.VISIBLE);

		} else {
			authen_title.setVisibility(View.GONE);
			identification.setVisibility(View.VISIBLE);
			id_number.setEnabled(false);
			realname.setEnabled(false);
			String idnum = userInfo.idnum;
			// Replaces the middle of the stored number with eight asterisks and keeps the first 6
			// and last 4 characters, so an 18-character number shows as 6 characters, ********,
			// then 4. This branch needs userInfo.idnum set and at least 10 characters long.
			id_number.setText(idnum.replace(
					idnum.substring(6, idnum.length() - 4), "********"));
			tv_sure.setVisibility(View.GONE);
		}
		// A transformation method only changes how the text is drawn; getText still returns the
		// characters actually held by the field.
		id_number.setTransformationMethod(new IdNumberMask());
		id_number.addTextChangedListener(new EditTextWatcher(id_number));
	}

	@Override
	protected void onDestroy() {
		// Drops any queued messages so none are handled after the activity is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	/**
	 * Receives the updateUserInfo reply. dialogShow and dialogDissmiss wrap the request with the
	 * progress dialog, a success payload is cast to String, and a failure message is shown as a
	 * toast.
	 */
	private ResultHandler handler = new ResultHandler() {
		@Override
		protected void dialogShow(String msg) {
			progressDialog.show();
		}

		@Override
		protected void dialogDissmiss(String msg) {
			progressDialog.dismiss();
		}

		@Override
		protected void mHandleMessage(Message msg) {

		}

		@Override
		protected void handleSuccessMessage(Object that) {
			onAuthenSuccess((String) that);
		}

		protected void onAuthenSuccess(String url) {
			authen_title.setVisibility(View.GONE);
			identification.setVisibility(View.VISIBLE);
			id_number.setEnabled(false);
			realname.setEnabled(false);
			// Values are read from the fields before they are masked, so the stored name and
			// number are the ones the user typed.
			userInfo.realname = realname.getText().toString();
			userInfo.idnum = id_number.getText().toString();

			// Saved here, before the masking below overwrites userInfo.realname.
			MyApplication.getConfigManager().setConfig(userInfo);
			
			String idnum = userInfo.idnum;
			// 身份证号中间部分用星号代替
			id_number.setText(idnum.replace(
					idnum.substring(6, idnum.length() - 4), "********"));
			tv_sure.setVisibility(View.GONE);

			// Same masking rule as in initPage, applied to the name just saved.
			if (userInfo.realname != null && !"".equals(userInfo.realname)) {
				if (userInfo.realname.length()<=2) {
					userInfo.realname = userInfo.realname.substring(
							0, 1)
							+ "*";
				}else {
					userInfo.realname = userInfo.realname.substring(
							0, 1)
							+ "*"
							+ userInfo.realname.charAt(userInfo.realname.length() - 1);
				}
				realname.setText(userInfo.realname);
			}
		}

		@Override
		protected void handleFailMessage(String msg) {
			MyApplication.showToast(msg);
		}
	};

	class EditTextWatcher implements TextWatcher {

		private EditText watchedView;

		public EditTextWatcher(EditText view) {
			this.watchedView = view;
		}

		public void afterTextChanged(Editable s) {
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	@Override
	protected void onLeftButtonClick(TextView widget) {
		// The dialog is built on every press: "放弃" finishes the page and "点错了" dismisses the
		// dialog. It is shown only in the case below.
		tipDialog = new TipDialog(AuthenActivity.this, "", "是否放弃当前修改的信息",
				new String[] { "放弃", "点错了" }, new View.OnClickListener[] {
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								tipDialog.dismiss();
							}
						} });
		String name = realname.getText().toString();
		String idNum = id_number.getText().toString();
			
			// Only an unverified, still-editable page can hold unsaved input. After initPage a
			// non-empty userInfo.realname holds the masked form, so the name matches only while
			// the field still shows that masked text.
			if (!authenticated
					&& identification.getVisibility() == View.GONE) {
				if (name.equals(userInfo.realname)
						&& idNum.equals(userInfo.idnum)) {
					finish();

				} else {
					tipDialog.show();
				}
			} else {
				finish();
			}
		}


	@Override
	public void setListenerAction(View widget) {
		switch (widget.getId()) {
		case R.id.tv_sure:
			String realNameString = realname.getText().toString();
			String idnumStr = id_number.getText().toString();
			// Stops at the first failing check; that check's toast tells the user what to fix.
			if (!validateRealName(realNameString, realname)) {
				return;
			}
			if (!validateIdNum(idnumStr, id_number)) {
				return;
			}
			submitAuthen("1", realNameString, idnumStr);
			break;
		default:
			break;
		}
	}

	/**
	 * 校验真实姓名
	 * 
	 * @param realnameString
	 * @param realnameEditText
	 * @return
	 */
	private boolean validateRealName(String realnameString,
			EditText realnameEditText) {
		// Checks run in order and return at the first failure: empty, spaces, special characters,
		// digits, letters only, non-Chinese, then length. The first five call setFocusable(true),
		// while the last two call requestFocus.
		if (TextUtils.isEmpty(realnameString)) {
			MyApplication.showToast("请填写真实姓名");
			realnameEditText.setFocusable(true);
			return false;
		}
		if (IdCardUtil.hasSpace(realnameString)) {
			MyApplication.showToast("姓名不可以包含空格,请重新填写");
			realnameEditText.setFocusable(true);
			return false;
		}
		if (IdCardUtil.hasSpecialChars(realnameString)) {
			MyApplication.showToast("姓名不可以包含特殊字符,请重新填写");
			realnameEditText.setFocusable(true);
			return false;
		}
		if (IdCardUtil.hasDigit(realnameString)) {
			MyApplication.showToast("姓名不可以包含数字,请重新填写");
			realnameEditText.setFocusable(true);
			return false;
		}
		if (IdCardUtil.isLettersOnly(realnameString)) {
			MyApplication.showToast("姓名不能为英文,请重新填写");
			realnameEditText.setFocusable(true);
			return false;
		}
		// Dots and middle dots are removed only for this test, so names joined with "·" still
		// pass.
		if (!IdCardUtil.isChineseOnly(realnameString.replace(".", "").replace("·", ""))) {
			MyApplication.showToast("姓名必须为中文汉字");
			realnameEditText.requestFocus();
			return false;
		}
		// Length is counted on the original string, so two characters plus one "·" count as 3.
		if (realnameString.length() < 2||realnameString.length() > 20) {
			MyApplication.showToast("姓名长度为2~20位");
			realnameEditText.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 校验身份证号码
	 * 
	 * @param idNumString
	 * @return
	 */
	private boolean validateIdNum(String idNumString, EditText idNumberEditText) {
		if (TextUtils.isEmpty(idNumString)) {
			MyApplication.showToast("请输入身份证号码");
			idNumberEditText.setFocusable(true);
			return false;
		}
		if (IdCardUtil.hasSpace(idNumString)) {
			MyApplication.showToast("身份证号码不可以包含空格,请重新填写");
			idNumberEditText.setFocusable(true);
			return false;
		}
		if (IdCardUtil.hasSpecialChars(idNumString)) {
			MyApplication.showToast("身份证号码不可以包含特殊字符,请重新填写");
			idNumberEditText.setFocusable(true);
			return false;
		}
		// Acceptance depends on IdCardUtil.isValidIdCard; the toast asks for an 18-character
		// number.
		if (!IdCardUtil.isValidIdCard(idNumString)) {
			MyApplication.showToast("请输入18位合法身份证号码");
			idNumberEditText.setFocusable(true);
			return false;
		}
		return true;
	}

	/**
	 * 提交个人信息更改
	 * 
	 * @param realNameString
	 * @param idNumString
	 */
	private void submitAuthen(String updateType, String realNameString,
			String idNumString) {
		// Only the real name, the ID number and the two "1" flags carry values; the other
		// arguments are empty strings, and the reply goes to handler.
		accountSafeServer.updateUserInfo(updateType, "", "", "", "",
				realNameString, "1", idNumString, handler);
	}

}
