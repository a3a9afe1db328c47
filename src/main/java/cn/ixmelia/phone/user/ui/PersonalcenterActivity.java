package cn.ixmelia.phone.user.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.PermissionUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.RoundImageView;
import cn.ixmelia.phone.app.view.TipsDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.shuttlestation.ui.MytripsActivity;
import cn.ixmelia.phone.user.account.UserInfoRequest;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.view.clipimage.ClipImageUtils;

import com.ta.annotation.TAInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Personal centre: user name and masked phone, a head image cached on disk, and the customer
 * service phone dialog.
 */
public class PersonalcenterActivity extends BaseTranslucentActivity {
	@TAInject
	private RelativeLayout rl_user_data;

	@TAInject
	private RelativeLayout rl_my_tyip;

	@TAInject
	private RelativeLayout rl_customer_service;

	@TAInject
	private RelativeLayout rl_setting;

	@TAInject
	private RelativeLayout rl_discount_coupon;

	private TipsDialog callPhoneDialog;

	private UserInfo myUserInfo;

	private static final String CODE_HEAD_DIR = "HEAD";
	private TextView user_name;
	private TextView user_phone;
	private RoundImageView img_head;
	private UserInfoRequest userInfoServer;
	private TextView vv_developer;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personalcenter);
		setTitle("个人中心");
		setTitleLineVisibility(View.GONE);
		initData();
		refreshUserInfo();
	}

	private void initData() {
		userInfoServer = new UserInfoRequest();
		// Fetched up front so showCallDialog usually has a number on the first tap.
		fetchServicePhone();
		// The developer entry is hidden and its click handler removed.
		vv_developer.setOnClickListener(null);
		vv_developer.setVisibility(View.GONE);
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// When AppState.isFirstLaunch is true, the stored UserInfo is shown and the server is
		// asked only if none is stored. Otherwise the login/register prompt replaces the user
		// details.
		if (AppState.isFirstLaunch) {
			myUserInfo = MyApplication.getConfigManager().getConfig(UserInfo.class);
			if (myUserInfo == null) {
				fetchUserInfo();
			} else {
				showUserInfo();
			}
		} else {
			user_name.setText("登录/注册");
			user_phone.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示用户信息
	 */
	private void showUserInfo() {
		if (myUserInfo == null) {
			return;
		}
		String nickName = myUserInfo.usernickname;
		if (StringUtils.isEmpty(nickName)) {
			nickName = "尊敬的会员";
		}
		user_name.setText(nickName);
		user_phone.setVisibility(View.VISIBLE);
		user_phone.setText(StringUtils.maskPhone(myUserInfo.phonenum));
		String imgPath = myUserInfo.headimageurl;
		if (StringUtils.isEmpty(imgPath)) {
			img_head.setImageResource(R.drawable.icon_homeuser_headbig);
			return;
		}
		String[] needPermissions = new String[]{
				Manifest.permission.READ_EXTERNAL_STORAGE,//读取权限
				Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入权限
		};
		//检查权限是否可用
		boolean havePermission = PermissionUtils.checkPermissions(mContext, needPermissions);
		// Without both storage permissions the current head image stays; no permission is
		// requested here.
		if (!havePermission) {
			return;
		}
		// A cache hit decodes the file without network access. A changed URL gives a new hash and
		// so a new download.
		File saveFile = getHeadFile(imgPath);
		if (saveFile == null || !saveFile.exists()) {
			String targetPath = getHeadDir();
			String targetFile = getHeadFileName(imgPath);
			try {
				if (!imgPath.contains("http")) {
					imgPath = "http:" + imgPath;
				}
				OkHttpUtils.get()//
						.url(imgPath)//
						.addHeader("Accept-Encoding", "*")//
						.build()//
						.execute(new FileCallBack(targetPath, targetFile) {
							@Override
							public void onBefore(Request request, int id) {
							}

							@Override
							public void inProgress(float progress, long total, int id) {
							}

							@Override
							public void onError(Call call, Exception exp, int id) {
								// Download failures are only logged and the current image stays.
								LogUtils.logDebug("user", exp.getMessage());
							}

							@Override
							public void onResponse(File obj, int id) {
								showHeadFile(obj, id);
							}

							public void showHeadFile(File file, int id) {
								Bitmap bitmap = ClipImageUtils.readBitmapShow(file.getPath());
								img_head.setImageBitmap(bitmap);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Bitmap bitmap = ClipImageUtils.readBitmapShow(saveFile.getPath());
			img_head.setImageBitmap(bitmap);
		}
	}

	private void fetchUserInfo() {
		if (userInfoServer == null) {
			userInfoServer = new UserInfoRequest();
		}
		userInfoServer.getUserInfo(new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				handleUserInfo((UserInfo) obj);
			}

			// A null result is ignored. A non-null one is persisted so later refreshUserInfo calls
			// skip the network.
			protected void handleUserInfo(UserInfo userInfo) {
				if (userInfo != null) {
					myUserInfo = userInfo;
					MyApplication.getConfigManager().setConfig(myUserInfo);
					showUserInfo();
				}
			}

			@Override
			protected void handleFailMessage(String failMsg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogShow(String text) {

			}

			@Override
			protected void dialogDissmiss(String text) {
			}
		});
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
			case R.id.rl_user_data: {
				// 前往登录或个人信息页
				if (AppState.isFirstLaunch) {
					startTargetActivity(UserInfoActivity.class);
				} else {
					startTargetActivity(UserLoginAcitivty.class);
				}
				break;
			}
			case R.id.rl_my_tyip: {
				Bundle bundle = new Bundle();
				if (AppState.isFirstLaunch) {
					launchActivityWithBundle(MytripsActivity.class, bundle);
				} else {
					launchNextActivityWithBundle(UserLoginAcitivty.class, MytripsActivity.class, bundle);
				}
				break;
			}
			case R.id.rl_customer_service: {
				showCallDialog();
				break;
			}
			case R.id.rl_setting: {
				startTargetActivity(SettingActivity.class);
				break;
			}
			case R.id.rl_discount_coupon:
				// 打开优惠券页面
				if (AppState.isFirstLaunch) {
					startTargetActivity(SelectCouponActivity.class);
				} else {
					launchActivityWithNext(UserLoginAcitivty.class, SelectCouponActivity.class);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 显示拨打客服电话提示框
	 */
	private void showCallDialog() {
		// AppState.userName holds the service phone set by fetchServicePhone. If it is empty, the
		// number is fetched again and the user must tap once more.
		if (StringUtils.isNotEmpty(AppState.userName)) {
			// The dialog is built once and reused; each tap shows it when it is not already showing.
			if (callPhoneDialog == null) {
				callPhoneDialog = new TipsDialog(this, -1, "温馨提示", AppState.userName, new String[]{"取消", "确定"},
						new android.view.View.OnClickListener[]{new android.view.View.OnClickListener() {
							@Override
							public void onClick(android.view.View v) {
								if (callPhoneDialog != null) {
									callPhoneDialog.dismiss();
								}
							}
						}, new android.view.View.OnClickListener() {
							@Override
							public void onClick(android.view.View v) {
								MyApplication.callPhone(AppState.userName, mContext);
								if (callPhoneDialog != null) {
									callPhoneDialog.dismiss();
								}
							}
						}});
			}
			if (!callPhoneDialog.isShow()) {
				callPhoneDialog.show();
			}
		} else {
			fetchServicePhone();
		}
	}

	private void fetchServicePhone() {
		NetcarApi server = new NetcarApi();
		server.getServicePhone(new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				handleServicePhone((String) obj);
			}

			protected void handleServicePhone(String servicePhone) {
				if (StringUtils.isNotEmpty(servicePhone)) {
					// Dashes are stripped before storing, e.g. "400-123-4567" becomes
					// "4001234567".
					AppState.userName = servicePhone.replace("-", "");
				}
			}

			@Override
			protected void handleFailMessage(String failMsg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogShow(String text) {

			}

			@Override
			protected void dialogDissmiss(String text) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppState.isFirstLaunch) {
			// A stored user is refreshed from the server on each resume. With none stored, nothing
			// is fetched here.
			myUserInfo = MyApplication.getConfigManager().getConfig(UserInfo.class);
			if (myUserInfo != null) {
				fetchUserInfo();
			}
		} else {
			user_name.setText("登录/注册");
			user_phone.setVisibility(View.GONE);
			// Resets the head image so a previous user's picture is not left on screen.
			img_head.setImageResource(R.drawable.icon_homeuser_headbig);
		}
	}

	/**
	 * 获取头像图片缓存目录
	 *
	 * @return 缓存目录路径
	 */
	public static String getHeadDir() {
		return CommonUtils.getCachePath(MyApplication.getApplication()) + "/" + CODE_HEAD_DIR;
	}

	/**
	 * 获取头像图片文件
	 *
	 * @param url 头像图片路径
	 * @return 图片文件
	 */
	public static File getHeadFile(String url) {
		// Returns null for an empty URL, so callers must check before use.
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		// The name is the URL's hashCode: "abc" maps to HEAD/96354.jpg. Different URLs with the
		// same hash share one file.
		String fileName = String.valueOf(url.hashCode());
		String filePath = getHeadDir() + "/" + fileName + ".jpg";
		return new File(filePath);
	}

	/**
	 * 获取头像图片文件名称
	 *
	 * @param url 头像图片路径
	 * @return 头像图片文件名称
	 */
	public static String getHeadFileName(String url) {
		if (StringUtils.isEmpty(url)) {
			return "";
		}
		// This must match the name built in getHeadFile, or a downloaded image is never found in
		// the cache.
		return String.valueOf(url.hashCode()) + ".jpg";
	}
}
