/*
 * Splash screen that either shows the first-launch privacy prompt or moves to HomeActivity after a
 * short delay. initPage shows the version label and records the current version, then reads the
 * "first" flag in "prefs", which IntroduceActivity clears. On a first launch the privacy panel
 * with two linked documents is shown and nothing else starts until the user agrees, which opens
 * the guide, or exits. On later launches agreement is applied at once, and MSG_LOAD_AD schedules
 * MSG_TIMEOUT one second later to open home.
 */
package cn.ixmelia.phone.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.api.UserApi;
import cn.ixmelia.phone.app.bean.Device;
import cn.ixmelia.phone.app.inter.LinkSpan;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.Agreement;

import com.amap.api.maps.MapsInitializer;
import com.ta.annotation.TAInject;

public class LogoActivity extends BaseLocationActivity {
	/**
	 * Both constants are in seconds; MSG_LOAD_AD turns downTimeS into a 1,000 ms delay.
	 */
	private static final int timeoutSecond = 1;
	private static final int downTimeS = timeoutSecond;// 秒数
	private static final int MSG_TIMEOUT = 501;
	private static final int MSG_LOAD_AD = 502;
	@TAInject
	private TextView btn_exit;
	@TAInject
	private Button btn_ok;
	private TextView mTv_version;

	private View v_privacy_all;
	private TextView tv_privacy_content;
	private CountDownTimer countDownTimer;

	String versionName = "1.0";
	/**
	 * The file and key that IntroduceActivity writes false into under "first".
	 */
	public static final String PREFS_NAME = "prefs";
	public static final String FIRST_START = "first";
	/**
	 * Separate preference file; once its "deviceid" entry is non-empty, the device upload is
	 * skipped.
	 */
	public static final String UPLODDEVCEID = "uploaddeviceid";
	private boolean first;
	private SharedPreferences spn, spndeviceid;
	private UserApi phoneparaminfoServer;
	private int versionCode;

	@Override
	public void initPage(Bundle savedInstanceState) {
		initLogoViews();
		checkFirstLaunch();
	}

	/**
	 * Tells the AMap SDK the privacy notice was shown and agreed to before user state is set up
	 * and network requests start; both launch paths pass through here.
	 */
	private void agreePrivacy(){
		MapsInitializer.updatePrivacyShow(this,true,true);
		MapsInitializer.updatePrivacyAgree(this,true);
		MyApplication.instance.initUserState();
		initData();
	}

	@Override
	public void setListenerAction(View clickView) {
		switch (clickView.getId()) {
		case R.id.btn_ok:
			agreePrivacy();
			// Navigation is posted to the view's queue, so it runs after this click handling
			// returns.
			mTv_version.post(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					intent.setClass(LogoActivity.this, IntroduceActivity.class);
					startActivity(intent);
					finish();
				}
			});
			break;
		case R.id.btn_exit:
			// Exit finishes the screen and then ends the process with status 1.
			finish();
			System.exit(1);
			break;
		default:
			break;
		}
	}

	private void showPrivacyText() {
		StringBuilder builder = new StringBuilder();
		// Two ideographic spaces (U+3000) indent the first line of the privacy text.
		builder.append("\u3000\u3000");
		builder.append(getString(R.string.privacy_content));
		String privacyContent = builder.toString();
		String linkOneTxt = getString(R.string.privacy_link_one);
		String linkTwoTxt = getString(R.string.privacy_link_two);
		// Adds two orange clickable links for the two link texts, each opening WebBrowseActivity
		// on a different path under UrlConfig.baseUrl.
		new LinkSpan.LinkBuilder()
				.addLink(linkOneTxt, new LinkSpan(getResources().getColor(
				R.color.orange), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LogoActivity.this, WebBrowseActivity.class);
				intent.putExtra("url", UrlConfig.baseUrl + UrlConfig.netcarServerHelpPath);
				LogoActivity.this.startActivity(intent);
			}
		}))
				.addLink(linkTwoTxt, new LinkSpan(getResources().getColor(
				R.color.orange), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LogoActivity.this, WebBrowseActivity.class);
				intent.putExtra("url", UrlConfig.baseUrl + UrlConfig.clientPersonPrivacyPath);
				LogoActivity.this.startActivity(intent);
			}
		}))
				.linkify(tv_privacy_content, privacyContent);
	}

	private void initLogoViews() {
		setTitle(null);
		setContentView(R.layout.logo);
		mTv_version = (TextView)findViewById(R.id.tv_version);

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
			// The version name is also copied into AppState.searchKeyword; if the package lookup
			// fails, the name stays "1.0" and the code stays 0.
			AppState.searchKeyword = versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Version codes of 999 and above show a Beta label instead of the version name.
		if (versionCode >= 999){
			mTv_version.setText("© 版本号Beta");
		}else {
			mTv_version.setText("© 版本号" + versionName);
		}
		// 记录当前版本号
		clearOldCacheOnUpdate();
	}

	private void initData(){
		try {
			// Both calls share one try block, so an exception from the device upload also skips
			// the agreement check.
			uploadDeviceIdIfNeeded();
			checkAgreement();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed, so the splash can only be left through its buttons or the
		// timer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case MSG_LOAD_AD: {
				// Schedules the move to home downTimeS seconds later; this message does nothing
				// else.
				adHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, downTimeS * 1000);
				break;
			}
			// 各种情况的跳转的代码块
			case MSG_TIMEOUT: {
				// Clearing and nulling the handler drops any further queued messages and lets
				// onDestroy skip its own cleanup.
				if (adHandler != null) {
					adHandler.removeCallbacksAndMessages(null);
					adHandler = null;
				}
				Intent intent = new Intent();
				intent.setClass(LogoActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				break;
			}
			default:
				break;
			}
		};
	};

	/*
	 * 检测是否是第一次启动
	 */
	public void checkFirstLaunch() {
		spn = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		first = spn.getBoolean(FIRST_START, true);
		// A first launch waits for btn_ok; later launches agree immediately and start the timed
		// move to home.
		if (first) {
			v_privacy_all.setVisibility(View.VISIBLE);
			showPrivacyText();
		} else {
			agreePrivacy();
			adHandler.sendEmptyMessage(MSG_LOAD_AD);
		}
	}

	private void uploadDeviceIdIfNeeded() {
		spndeviceid = getSharedPreferences(UPLODDEVCEID, MODE_PRIVATE);
		String uploaddeviceid = spndeviceid.getString("deviceid", "");
		if (phoneparaminfoServer == null) {
			phoneparaminfoServer = new UserApi();
		}
		// Requested only while no id is stored; a failure stores nothing, so the next launch tries
		// again.
		if ("".equals(uploaddeviceid)) {
			phoneparaminfoServer.requestDeviceInfo((Handler) new ResultHandler() {
				@Override
				protected void handleSuccessMessage(Object object) {
					Device device = (Device) object;
					saveDeviceId(device);
				}

				protected void saveDeviceId(Device device) {
					SharedPreferences.Editor editor = spndeviceid.edit();
					// Stores MyApplication.deviceId, not a value read from the returned device.
					editor.putString("deviceid", MyApplication.deviceId );
					editor.commit();
				}

				@Override
				protected void handleFailMessage(String msg) {
				}

				@Override
				protected void dialogShow(String pregress) {

				}

				@Override
				protected void dialogDissmiss(String pregress) {
				}

				@Override
				protected void mHandleMessage(Message msg) {
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed so MSG_TIMEOUT cannot open home after the splash is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (adHandler != null) {
			adHandler.removeCallbacksAndMessages(null);
			adHandler = null;
		}
		super.onDestroy();
	}
	/**
	 * 版本变化后记录当前版本号
	 */
	private void clearOldCacheOnUpdate() {
		// 检查是否有版本更新
		PreferenceConfig manager = MyApplication.getConfigManager();
		// A missing key reads as "1.0", and a null version name is compared and stored as an empty
		// string; the value is written only when it differs.
		String lastClearVersion = manager.getString("lastCleasrVersion", "1.0");
		if (StringUtils.nullToEmpty(versionName).equals(lastClearVersion) == false) {
			manager.setString("lastCleasrVersion",
					StringUtils.nullToEmpty(versionName));
		}
	}

	private void checkAgreement() {
		// Skipped unless AppState.isFirstLaunch is set.
		if (!AppState.isFirstLaunch) return;
		UserApi userApiServer = new UserApi();
		userApiServer.requestWycAgreement(new ResultHandler() {

			@Override
			protected void handleSuccessMessage(Object object) {
				onAgreementLoaded((Agreement) object);
			}

			protected void onAgreementLoaded(Agreement agreement) {
				AppState.agreementData = agreement.getData();
				try {
					// A false token status logs the user out; any exception while reading it, such
					// as null data, is logged and ignored.
					if (!agreement.getData().isTokenstatus()) {
						logout();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
				// A failed request clears any earlier agreement data.
				AppState.agreementData = null;
			}

			@Override
			protected void dialogShow(String pregress) {

			}

			@Override
			protected void dialogDissmiss(String pregress) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
