/*
 * Drives the user center screen. It switches the header between a login-prompt layout and a
 * profile layout, fills the counts, level badge and avatar from a UserInfo reply, and routes taps
 * on its rows to other screens. onResume calls refreshLoginState, which branches on
 * AppState.isFirstLaunch. In the true branch, a UserInfoRequest reply is stored through the config
 * manager and handed to fillUserInfo, which may download the avatar with OkHttpUtils.
 * AppState.userName is shared with the tap handler as the number to dial, and loadCustomerPhone
 * fills it when it is empty.
 */
package cn.ixmelia.phone.user.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.PermissionUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.RoundImageView;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.help.ui.NewsNotificationActivity;
import cn.ixmelia.phone.coach.help.ui.NoticeListActivity;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.order.ui.EticketListActivity;
import cn.ixmelia.phone.order.ui.OrderListActivity;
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
 * 个人中心
 */
public class HomePageUserActivity extends BaseTranslucentActivity {
	@TAInject
	private LinearLayout ll_notice, ll_about, ll_suggest, ll_etitcket, ll_address, ll_coachorder_search;
	@TAInject
	private LinearLayout ll_helpcenter, ll_coupon, ll_terms_regulations, ll_elecinvoice;
	@TAInject
	private ImageView img_homeuser_back, img_homeuser_message, img_homeuser_phone;
	@TAInject
	private TextView tv_allorder, tv_waitpay, tv_waitgo, tv_waitevaluate, tv_user_growrate;
	@TAInject
	private LinearLayout ll_cooperation;

	@TAInject
	private LinearLayout ll_passengers;
	private TextView tv_passengercount;
	@TAInject
	private RelativeLayout rl_login, rl_user_coupon, rl_user_accumulate;
	private TextView tv_login, tv_nickname;
	private TextView tv_coupon_amount, tv_coupon_amount_zero;
	private RoundImageView img_head;
	private ImageView img_head_lv;
	private ImageView img_head_without;
	private TextView tv_accumulate_count, tv_accumulate_count_zero;
	/**
	 * Latest profile reply. fillUserInfo reads userlevel and headimageurl from this field rather
	 * than from its argument, so the field must be set before fillUserInfo runs.
	 */
	private UserInfo myUserInfo;
	/**
	 * Created on the first refresh that takes the true branch, then reused by later refreshes.
	 */
	private UserInfoRequest userInfoServer;
	private TextView vv_developer;
	@Override
	public void initPage(Bundle icicle) {
		// The layout is set before initViews, which works on vv_developer.
		setContentView(R.layout.activity_homepage_user);
		setTitle(null);
		setRootFitsSystemWindows(false);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running the refresh here rather than in initPage re-reads the state each time the screen
		// comes back to the front, for example after UserLoginAcitivty or UserInfoActivity closes.
		refreshLoginState();
	}

	@Override
	public void setListenerAction(View view) {
		// Most rows follow one pattern. When AppState.isFirstLaunch is true, the target opens
		// directly; otherwise UserLoginAcitivty is launched with the target passed as the next
		// screen. Help center, notices, terms, about, suggestions, cooperation and messages skip
		// this check. Grade and points open only UserLoginAcitivty, with no follow-on target.
		Bundle bundle = null;
		String weburl;
		switch (view.getId()) {

		case R.id.tv_allorder:

			bundle = new Bundle();
			if (AppState.isFirstLaunch)
				launchActivityWithBundle(MytripsActivity.class, bundle);
			else
				launchNextActivityWithBundle(UserLoginAcitivty.class, MytripsActivity.class, bundle);
			break;
		case R.id.tv_waitpay:

			bundle = new Bundle();
			// filtertype 4 here and 5 for tv_waitgo pick the OrderListActivity list. The same
			// bundle goes to both launch paths.
			bundle.putInt("filtertype", 4);
			if (AppState.isFirstLaunch)
				launchActivityWithBundle(OrderListActivity.class, bundle);
			else
				launchNextActivityWithBundle(UserLoginAcitivty.class, OrderListActivity.class, bundle);
			break;
		case R.id.tv_waitgo:

			bundle = new Bundle();
			bundle.putInt("filtertype", 5);
			if (AppState.isFirstLaunch)
				launchActivityWithBundle(OrderListActivity.class, bundle);
			else
				launchNextActivityWithBundle(UserLoginAcitivty.class, OrderListActivity.class, bundle);
			break;
		case R.id.tv_waitevaluate:

			if (AppState.isFirstLaunch)
				startTargetActivity(OrderEvaluateActivity.class);
			else
				launchActivityWithNext(UserLoginAcitivty.class, OrderEvaluateActivity.class);
			break;
		case R.id.ll_etitcket:
			if (AppState.isFirstLaunch)
				startTargetActivity(EticketListActivity.class);
			else
				launchActivityWithNext(UserLoginAcitivty.class, EticketListActivity.class);
			break;
		case R.id.ll_address:
			// The address page URL is built from baseUrl and passed as the url extra on both
			// paths.
			weburl = UrlConfig.baseUrl + UrlConfig.myAddressPath;
			bundle = new Bundle();
			bundle.putString("url", weburl);
			if (AppState.isFirstLaunch) {
				Intent intent=new Intent(mContext,UserAddressWebBrowserActivity.class);
				intent.putExtras(bundle);
				launchIntent(intent);
			}
			else
				launchNextActivityWithBundle(UserLoginAcitivty.class, UserAddressWebBrowserActivity.class, bundle);
			break;
		case R.id.tv_user_growrate:
			if (AppState.isFirstLaunch)
				startTargetActivity(UserMyGradeActivity.class);
			else
				startTargetActivity(UserLoginAcitivty.class);
			break;
		case R.id.ll_coupon:
			if (AppState.isFirstLaunch)
				startTargetActivity(SelectCouponActivity.class);
			else
				launchActivityWithNext(UserLoginAcitivty.class, SelectCouponActivity.class);
			break;
		case R.id.ll_helpcenter: // 帮助中心
			startTargetActivity(HelperCenterActivity.class);
			break;
		case R.id.ll_notice: {
			startTargetActivity(NoticeListActivity.class);
			break;
		}
		case R.id.rl_user_coupon: // 我的卡券
			if (AppState.isFirstLaunch)
				startTargetActivity(MyCouponActivity.class);
			else
				launchActivityWithNext(UserLoginAcitivty.class, MyCouponActivity.class);
			break;
		case R.id.rl_user_accumulate:
			if (AppState.isFirstLaunch)
				startTargetActivity(MyPointsActivity.class);
			else
				startTargetActivity(UserLoginAcitivty.class);
			break;
		case R.id.ll_terms_regulations: {
			// The terms page sits under rootUrl, not baseUrl, and opens without the isFirstLaunch
			// check.
			String url = UrlConfig.rootUrl + "public/www/netcar/help/client-legalsandrules.html";
			WebBrowseActivity.open(mContext, url, getString(R.string.user_terms_regulations));
			break;
		}
		case R.id.ll_about:
			startTargetActivity(WycAboutActivity.class);

			break;
		case R.id.ll_suggest: {
			startTargetActivity(UserSuggestActivity.class);
			break;
		}
		case R.id.ll_cooperation:
			// Fills the title and url extras by hand for WebBrowseActivity, unlike the terms case,
			// which goes through WebBrowseActivity.open.
			String url = UrlConfig.rootUrl + "public/www/user/help/cooperation4.html";
			Intent intent = new Intent(mContext, WebBrowseActivity.class);
			Bundle myBundle = new Bundle();
			myBundle.putString("title", "商务合作");
			myBundle.putString("url", url);
			intent.putExtras(myBundle);
			launchIntent(intent);
			break;
		case R.id.ll_elecinvoice:
			if ( AppState.isFirstLaunch ) {
				// No url extra is passed, because InvoiceWebBrowserActivity sets its own address.
				Intent elecInvIntent = new Intent(mContext, InvoiceWebBrowserActivity.class);
				launchIntent(elecInvIntent);
			}
			else
				launchActivityWithNext(UserLoginAcitivty.class, InvoiceWebBrowserActivity.class);
			break;
		case R.id.rl_login:
			if (!AppState.isFirstLaunch)
				startTargetActivity(UserLoginAcitivty.class);
			else
				startTargetActivity(UserInfoActivity.class); // 进入个人设置中心
			break;
		case R.id.img_homeuser_back:
			finish();
			break;
		case R.id.img_homeuser_message:
			startTargetActivity(NewsNotificationActivity.class);
			break;
		case R.id.img_homeuser_phone:
			// AppState.userName holds the service number saved by loadCustomerPhone. If it is
			// still empty, this tap only starts the lookup, and a later tap dials.
			if ( StringUtils.isNotEmpty(AppState.userName) )
				// 拨打客服电话
				MyApplication.callPhone(AppState.userName, mContext);
			else
				loadCustomerPhone();
			break;
		default:
			break;
		}
	}

	// 页面设置
	private void refreshLoginState() {
		// The service phone is reloaded whenever it is still unknown, whichever branch runs below.
		if ( StringUtils.isEmpty(AppState.userName) )
			loadCustomerPhone();

		if ( AppState.isFirstLaunch ) {
			// 初始化
			tv_login.setVisibility(View.GONE);
			img_head.setVisibility(View.VISIBLE);
			img_head_without.setVisibility(View.VISIBLE);
			img_head_lv.setVisibility(View.GONE);
			tv_nickname.setVisibility(View.VISIBLE);
			tv_user_growrate.setVisibility(View.GONE);
			myUserInfo = MyApplication.getConfigManager().getConfig(UserInfo.class);

			// 需要从服务端获取最新数据填充以上变量
			myUserInfo = null;
			if ( null != myUserInfo )
				fillUserInfo(myUserInfo);

			// 最新数据
			if ( userInfoServer == null )
				userInfoServer = new UserInfoRequest();

			// The reply arrives later. Only success is handled, so on failure the header keeps
			// what it showed before.
			userInfoServer.getUserInfo(new ResultHandler() {
				@Override
				protected void handleSuccessMessage(Object obj) {
					showUserInfo((UserInfo) obj);
				}

				@Override
				protected void dialogShow(String dialogTitle) {
				}

				@Override
				protected void dialogDissmiss(String dialogTitle) {
				}

				@Override
				protected void handleFailMessage(String message) {
				}

				@Override
				protected void mHandleMessage(Message msg) {
				}

				protected void showUserInfo(UserInfo userInfo) {
					// A null reply leaves the stored config, the field and the views unchanged.
					if ( userInfo == null )
						return;

					myUserInfo = userInfo;
					// Stored so that a later getConfig(UserInfo.class) returns this reply.
					MyApplication.getConfigManager().setConfig(myUserInfo);
					fillUserInfo(myUserInfo);
				}
			});
		}
		else {
			// Login-prompt layout: counts are reset to zero texts, the number views are hidden and
			// the default head image is restored. This replaces any values left from an earlier
			// profile fill.
			tv_login.setVisibility(View.VISIBLE);
			img_head.setVisibility(View.VISIBLE);
			img_head_without.setVisibility(View.VISIBLE);
			img_head_lv.setVisibility(View.GONE);
			tv_nickname.setVisibility(View.GONE);
			tv_user_growrate.setVisibility(View.GONE);
			tv_coupon_amount.setText("0");
			tv_coupon_amount.setVisibility(View.INVISIBLE);
			tv_coupon_amount_zero.setText("0张");
			tv_accumulate_count.setText("0");
			tv_accumulate_count.setVisibility(View.INVISIBLE);
			tv_accumulate_count_zero.setText("0分");
			tv_passengercount.setText("");
			img_head.setImageResource(R.drawable.icon_homeuser_headbig);
		}
	}

	private void fillUserInfo(UserInfo userInfo) {

		if ( userInfo == null )
			return;

		// An empty nickname falls back to a generic member greeting.
		String nickName = userInfo.usernickname;
		if ( StringUtils.isEmpty(nickName) )
			nickName = "尊敬的会员";
		tv_nickname.setText(nickName);

		// 成长等级
		String usergrowthvalue = StringUtils.safeString(userInfo.usergrowthvalue);
		tv_user_growrate.setText(usergrowthvalue + "成长值 >");

		// 卡券 和 积分
		tv_coupon_amount.setText(StringUtils.safeString(userInfo.couponcount));
		// Once a real count is shown beside them, the unit labels drop their zero-state text and
		// show only the unit.
		tv_coupon_amount_zero.setText("张");
		tv_coupon_amount.setVisibility(View.VISIBLE);
		tv_accumulate_count.setText(StringUtils.safeString(userInfo.userintegral));
		tv_accumulate_count_zero.setText("分");
		tv_accumulate_count.setVisibility(View.VISIBLE);

		// 乘客数量
		Integer passengersCount = Integer.valueOf(StringUtils.safeString(userInfo.passengercount));
		tv_passengercount.setText(passengersCount.toString() + "位");
		if ( passengersCount <= 0 )
			tv_passengercount.setText("去添加旅客信息");

		// LOGO 会员等级
		String userlevel = myUserInfo.userlevel;
		// A blank level counts as 0. Values at or below 0 use lv0, values of 5 and up use lv5, and
		// 1 to 4 use their own badge; for example, "3" gives lv3 and "7" gives lv5.
		int level = 0;
		if ( StringUtils.isNotEmpty(userlevel) )
			level = Integer.valueOf(userlevel);

		if ( level <= 0 )
			img_head_lv.setImageResource(R.drawable.homepage_user_lv0);
		else if ( level >= 5 )
			img_head_lv.setImageResource(R.drawable.homepage_user_lv5);
		else {
			switch (level) {
			case 0:
				img_head_lv.setImageResource(R.drawable.homepage_user_lv0);
				break;
			case 1:
				img_head_lv.setImageResource(R.drawable.homepage_user_lv1);
				break;
			case 2:
				img_head_lv.setImageResource(R.drawable.homepage_user_lv2);
				break;
			case 3:
				img_head_lv.setImageResource(R.drawable.homepage_user_lv3);
				break;
			case 4:
				img_head_lv.setImageResource(R.drawable.homepage_user_lv4);
				break;
			default:
				img_head_lv.setImageResource(R.drawable.homepage_user_lv0);
				break;
			}
		}

		// 头像
		String headimageurl = myUserInfo.headimageurl;
		// With no avatar URL, the default head image is restored and the file and download steps
		// are skipped.
		if ( StringUtils.isEmpty(headimageurl) ) {
			img_head.setImageResource(R.drawable.icon_homeuser_headbig);
			return;
		}

		// 判断是否存在,存在则加载
		String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
											Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Without both storage permissions, neither the stored file nor a download is tried, and
		// the avatar stays as it is.
		if (!PermissionUtils.checkPermissions(mContext,permissions))
			return;

		File imgFile = UserInfoActivity.getHeadFile(headimageurl);
		// A file already present for this URL is shown without a network call.
		if ( imgFile != null && imgFile.exists() ) {
			Bitmap bmp = ClipImageUtils.readBitmapShow(imgFile.getPath());
			img_head.setImageBitmap(bmp);
			return;
		}

		// 不存在,下载头像
		String picPath = UserInfoActivity.getHeadDir();
		String picName = UserInfoActivity.getHeadFileName(headimageurl);

		try {
			if ( !headimageurl.contains("http") ) {
				headimageurl = "http:" + headimageurl;
			}

			// The download is saved as picName under picPath and then decoded into img_head.
			// Errors are only logged, leaving the current image in place.
			OkHttpUtils.get().url(headimageurl).addHeader("Accept-Encoding", "*").build().//
			execute(new FileCallBack(picPath, picName) {
				@Override
				public void onResponse(File response, int id) {
					showHeadImage(response, id);
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					LogUtils.logDebug("user", e.getMessage());
				}

				@Override
				public void inProgress(float progress, long total, int id) {
				}

				@Override
				public void onBefore(Request request, int id) {
				}

				public void showHeadImage(File file, int id) {
					Bitmap bmp = ClipImageUtils.readBitmapShow(file.getPath());
					img_head.setImageBitmap(bmp);
				}
			});

		}
		catch (Exception e) {
			// Exceptions thrown while building or starting the request are printed, and the avatar
			// stays as it is.
			e.printStackTrace();
		}
	}

	void initViews() {
		// The developer entry is hidden and given no click handler.
		vv_developer.setOnClickListener(null);
		vv_developer.setVisibility(View.GONE);
		String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
											Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Storage access is requested up front with request code 1116. fillUserInfo later checks
		// the same two permissions before reading or downloading the avatar file.
		if (!PermissionUtils.checkPermissions(this,permissions))
			PermissionUtils.requestPermissions(this,permissions,1116);
	}

	/**
	 * 加载客服电话
	 */
	private void loadCustomerPhone() {
		NetcarApi netcarApi = new NetcarApi();
		netcarApi.getServicePhone(new ResultHandler() {
			@Override
			protected void handleFailMessage(String message) {
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogShow(String dialogTitle) {
			}

			@Override
			protected void dialogDissmiss(String dialogTitle) {
			}

			@Override
			protected void handleSuccessMessage(Object obj) {
				// The reply is cast to String. savePhoneNumber strips dashes, so "400-800-1234" is
				// saved as "4008001234", and an empty reply keeps the old value.
				String userPhone = (String) obj;
				savePhoneNumber(userPhone);
			}

			private void savePhoneNumber(String userPhone) {
				if ( StringUtils.isNotEmpty(userPhone) ) {
					userPhone = userPhone.replace("-", "");
					AppState.userName = userPhone;
				}
			}
		});
	}

	@Override
	public void onGranted(int requestCode) {
		super.onGranted(requestCode);
		// Request code 1114 dials AppState.userName. Any other code only reaches the base handler.
		if (requestCode == 1114)      // 拨打电话
			MyApplication.callPhone(AppState.userName, mContext);

	}
}
