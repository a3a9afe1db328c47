/*
 * Shows the account-and-security entries: bound phone, real-name status and account withdrawal. On
 * each resume it reads the cached UserInfo. If none is cached, it fetches one through
 * UserInfoRequest, saves it to the config and renders it. Row clicks branch on the current
 * myUserInfo: the phone row goes to the unbind flow when a number exists and to
 * ModifyPhoneActivity otherwise. Certification passes an authenticated flag to AuthenActivity, and
 * withdrawal opens a web page.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.account.UserInfoRequest;
import cn.ixmelia.phone.user.bean.UserInfo;

import com.ta.annotation.TAInject;

public class UserAccountsafetyActivity extends BaseTranslucentActivity {

	@TAInject
	private LinearLayout ll_userphone;
	@TAInject
	private LinearLayout ll_certification;
	@TAInject
	private LinearLayout ll_logout;
	private TextView tv_phone_num;
	private TextView tv_goauthen;

	private UserInfoRequest userInfoServer;
	private UserInfo myUserInfo;

	private PreferenceConfig preferenceHandle;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitle("账户与安全");
		setContentView(R.layout.activity_user_accountsafety);
		setTitleLineVisibility(View.GONE);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_userphone:// 绑定手机号
			// Until user info is loaded, myUserInfo is null and the user is treated as having no
			// phone, so ModifyPhoneActivity opens.
			if(myUserInfo!=null && StringUtils.isNotEmpty(myUserInfo.phonenum)){
				startTargetActivity(UnbindPhoneActivity.class);
			}else{
				startTargetActivity(ModifyPhoneActivity.class);
			}
			break;
		case R.id.ll_certification:// 实名认证
			Intent  intent =new Intent(UserAccountsafetyActivity.this,AuthenActivity.class);
			// True only when info is loaded and idnum is non-empty.
			intent.putExtra("authenticated", myUserInfo!=null
					&& StringUtils.isNotEmpty(myUserInfo.idnum));
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.ll_logout:// 账户注销			
			Intent intent1 = new Intent(this, WebBrowseActivity.class);
			// The URL is the base URL concatenated with the withdrawal path.
			intent1.putExtra("url", UrlConfig.baseUrl + UrlConfig.privacyWithdrawPath);
			startActivity(intent1);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this page, so UserInfo changed by the child pages is read again
		// from the config.
		initViews();
	}
 
	private void initViews() {
		preferenceHandle = MyApplication.getConfigManager();
		myUserInfo = MyApplication.getConfigManager().getConfig(UserInfo.class);
		if (myUserInfo != null) {
			showUserInfo(myUserInfo);
		} else {
			// The request object is created on first need and reused on later resumes.
			if (userInfoServer == null) {
				userInfoServer = new UserInfoRequest();
			}
			userInfoServer.getUserInfo(new ResultHandler() {
				@Override
				protected void mHandleMessage(Message msg) {
				}

				@Override
				protected void dialogShow(String dialogKey) {
				}

				@Override
				protected void handleSuccessMessage(Object obj) {
					onUserInfoLoaded((UserInfo) obj);
				}

				@Override
				protected void handleFailMessage(String obj) {
					MyApplication.showToast(obj);
				}

				@Override
				protected void dialogDissmiss(String dialogKey) {
				}

				protected void onUserInfoLoaded(UserInfo userInfo) {
					// A null result is ignored. A non-null one is cached, so later resumes render
					// from the config without a request.
					if (userInfo != null) {
						myUserInfo = userInfo;
						MyApplication.getConfigManager().setConfig(myUserInfo);
						showUserInfo(myUserInfo);
					}
				}
			});
		}
	}

	/**
	 * A missing value shows an orange call to action; a present value shows gray text. The phone
	 * is shown through getDisplayPhone.
	 */
	private void showUserInfo(UserInfo userInfo) {
		String phonenum = userInfo.phonenum;
		if (StringUtils.isEmpty(phonenum)) {
			tv_phone_num.setTextColor(getResources().getColor(R.color.text_orange));
			tv_phone_num.setText("去绑定");
		} else {
			tv_phone_num.setTextColor(getResources().getColor(R.color.gray_text));
			tv_phone_num.setText(StringUtils.getDisplayPhone(phonenum));
		}
		if (StringUtils.isEmpty(userInfo.idnum)) {
			tv_goauthen.setText("去认证");
			tv_goauthen.setTextColor(getResources().getColor(R.color.orange));
		} else {
			tv_goauthen.setText("已认证");
			tv_goauthen.setTextColor(getResources().getColor(R.color.gray_text));
		}
	}
}
