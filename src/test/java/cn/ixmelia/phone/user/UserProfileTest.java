/*
 * Tests the signed-in user screens, each built fresh by open and checked through its views,
 * toasts, dialogs, the stub server's recorded parameters and the UserInfo kept by the app's config
 * manager. Tests that change the account sign in a new number by message code, so the shared demo
 * account's nickname, avatar and real name stay as seeded. The demo account is used where its
 * seeded data, user id 10001 and 120 points, is expected. Screens that need a login are also
 * opened as a guest.
 */
package cn.ixmelia.phone.user;

import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.ui.AuthenActivity;
import cn.ixmelia.phone.user.ui.CertificationActivity;
import cn.ixmelia.phone.user.ui.ClipImageActivity;
import cn.ixmelia.phone.user.ui.EditPersonalInfoActivity;
import cn.ixmelia.phone.user.ui.HomePageUserActivity;
import cn.ixmelia.phone.user.ui.MyCouponActivity;
import cn.ixmelia.phone.user.ui.MyPointsActivity;
import cn.ixmelia.phone.user.ui.PersonalcenterActivity;
import cn.ixmelia.phone.user.ui.SettingActivity;
import cn.ixmelia.phone.user.ui.UserChoiceHeadActivity;
import cn.ixmelia.phone.user.ui.UserInfoActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;
import cn.ixmelia.phone.user.ui.UserSuggestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServerTestSupport;

/** Jobs: personal centre, avatar, nickname, real name, points, feedback, coupons (gated H5), settings / logout. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	@Before
	public void setUp() {
		start();
	}

	/**
	 * setup takes the activity through create, start and resume.
	 */
	private static <T extends android.app.Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void personalCentreShowsTheAccountOnceSignedIn() {
		org.robolectric.android.controller.ActivityController<PersonalcenterActivity> screen =
				Robolectric.buildActivity(PersonalcenterActivity.class, new Intent()).setup();
		PersonalcenterActivity a = screen.get();
		assertEquals("登录/注册", text(a, R.id.user_name));
		click(a, R.id.rl_user_data);
		assertEquals(UserLoginAcitivty.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		screen.pause();
		passwordLogin(DEMO_PHONE, DEMO_PASSWORD);
		screen.resume();
		waitFor(() -> "示例乘客".equals(text(a, R.id.user_name)));
		assertEquals("示例乘客", text(a, R.id.user_name));
		// The user name is filled in asynchronously. The test waits for it before tapping customer
		// service, whose first tap shows a dialog.
		waitFor(() -> AppState.userName != null && !AppState.userName.isEmpty());
		click(a, R.id.rl_customer_service); // the first tap shows the service number to dial
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void olderMenuShowsTheAccountsPointsAndPassengers() {
		stubs.server.Accounts.Account demo = stubs.server.Accounts.find(DEMO_PHONE);
		// The removal is done while holding the account object's lock.
		synchronized (demo) {
			demo.data.remove("passengers"); // the seeded one, whatever other tests added
		}
		passwordLogin(DEMO_PHONE, DEMO_PASSWORD);
		HomePageUserActivity a = open(HomePageUserActivity.class, new Intent());
		waitFor(() -> "120".equals(text(a, R.id.tv_accumulate_count)));
		assertEquals("120", text(a, R.id.tv_accumulate_count));
		shadowOf(android.os.Looper.getMainLooper()).idle(); // lays the header out with the count
		assertTrue(a.findViewById(R.id.tv_accumulate_count_zero).getLeft() >= a.findViewById(R.id.tv_accumulate_count).getRight()); // 分 beside 120
		assertEquals("1位", text(a, R.id.tv_passengercount));
	}

	@Test
	public void nicknameIsSavedOnTheServer() {
		smsLogin("13944440001");
		EditPersonalInfoActivity a = open(EditPersonalInfoActivity.class, new Intent());
		type(a, R.id.et_nickname, "abcd");
		click(a, R.id.btn_save);
		assertEquals("昵称不能为英文,请重新填写", toast());
		type(a, R.id.et_nickname, "小明");
		click(a, R.id.btn_save);
		waitFor(a::isFinishing);
		assertEquals("2", ServerTestSupport.lastParams("user/updateuserinfo").get("modifytype"));
		assertEquals("小明", ServerTestSupport.lastParams("user/updateuserinfo").get("user.usernickname"));
		assertEquals("小明", cn.ixmelia.phone.MyApplication.getConfigManager().getConfig(UserInfo.class).usernickname);
	}

	@Test
	public void titleBarSaveSendsNoFixedRegion() {
		smsLogin("13944440004");
		EditPersonalInfoActivity a = open(EditPersonalInfoActivity.class, new Intent());
		type(a, R.id.et_nickname, "小刚");
		click(a, R.id.btn_right);
		waitFor(a::isFinishing);
		java.util.Map<String, String> sent = ServerTestSupport.lastParams("user/updateuserinfo");
		assertEquals("小刚", sent.get("user.usernickname"));
		// Concatenating the three values gives "" only if each was sent as an empty string, since
		// a null would add "null".
		assertEquals("", sent.get("user.province") + sent.get("user.city") + sent.get("user.countyname"));
	}

	@Test
	public void leavingAChangedNicknameAsksFirst() {
		EditPersonalInfoActivity a = open(EditPersonalInfoActivity.class, new Intent());
		type(a, R.id.et_nickname, "小红");
		click(a, R.id.btn_left);
		assertFalse(a.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void avatarIsClippedAndUploaded() throws Exception {
		smsLogin("13944440003");
		UserInfoActivity info = open(UserInfoActivity.class, new Intent());
		click(info, R.id.img_iconchange);
		Intent choose = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(UserChoiceHeadActivity.class.getName(), choose.getComponent().getClassName());

		java.io.File picture = java.io.File.createTempFile("head", ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ClipImageActivity clip = open(ClipImageActivity.class, new Intent().putExtra(ClipImageActivity.KEY, picture.getPath()));
		click(clip, R.id.btn_right);
		assertTrue(clip.isFinishing());
		// Passing the intent it started lets the info screen match the result to its request.
		shadowOf(info).receiveResult(choose, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		waitFor(() -> cn.ixmelia.phone.MyApplication.getConfigManager().getConfig(UserInfo.class).headimageurl != null
				&& cn.ixmelia.phone.MyApplication.getConfigManager().getConfig(UserInfo.class).headimageurl.contains("/user/headimage/"));
		assertNotNull(ServerTestSupport.lastRequest("user/uploadpic"));
		assertTrue(cn.ixmelia.phone.MyApplication.getConfigManager().getConfig(UserInfo.class).headimageurl.contains("/user/headimage/"));
	}

	@Test
	public void realNameIsCheckedAndSubmitted() {
		smsLogin("13944440002");
		AuthenActivity a = open(AuthenActivity.class, new Intent().putExtra("authenticated", false));
		type(a, R.id.realname, "王小二");
		type(a, R.id.id_number, "110101199003074512");
		click(a, R.id.tv_sure);
		assertEquals("请输入18位合法身份证号码", toast());
		type(a, R.id.id_number, "110101199003074514");
		click(a, R.id.tv_sure);
		waitFor(() -> a.findViewById(R.id.identification).getVisibility() == android.view.View.VISIBLE);
		assertEquals("110101199003074514", ServerTestSupport.lastParams("user/updateuserinfo").get("user.idnum"));
		assertEquals("王*二", text(a, R.id.realname));
	}

	@Test
	public void realNamePageGetsItsParameters() {
		passwordLogin(DEMO_PHONE, DEMO_PASSWORD);
		CertificationActivity a = open(CertificationActivity.class, new Intent());
		android.net.Uri page = android.net.Uri.parse(shadowOf((WebView) a.findViewById(R.id.core_webview)).getLastLoadedUrl());
		assertEquals("", page.getQueryParameter("idnum"));
		assertEquals("android", page.getQueryParameter("fromto"));
	}

	@Test
	public void pointsListTheServersScoreDetails() {
		passwordLogin(DEMO_PHONE, DEMO_PASSWORD);
		MyPointsActivity a = open(MyPointsActivity.class, new Intent());
		androidx.recyclerview.widget.RecyclerView rv = a.findViewById(R.id.rvTrace);
		waitFor(() -> rv.getAdapter().getItemCount() == 3);
		assertEquals("0", ServerTestSupport.lastParams("user/scoregrowdetails0").get("scoretype"));
		assertEquals("120", text(a, R.id.tv_mypoint));
	}

	@Test
	public void feedbackIsSentAndThanked() {
		UserSuggestActivity a = open(UserSuggestActivity.class, new Intent());
		type(a, R.id.et_suggestcontent, "希望增加夜间班次");
		type(a, R.id.et_suggestcontact, "1390000");
		click(a, R.id.btn_commint);
		assertEquals("请输入正确的手机号", toast());
		type(a, R.id.et_suggestcontact, "13900000009");
		click(a, R.id.btn_commint);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
		assertEquals("希望增加夜间班次", ServerTestSupport.lastParams("advice0").get("content"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		assertTrue(a.isFinishing());
	}

	@Test
	public void couponsPageNeedsALogin() {
		MyCouponActivity guest = open(MyCouponActivity.class, new Intent());
		assertTrue(guest.isFinishing());
		assertEquals(UserLoginAcitivty.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		passwordLogin(DEMO_PHONE, DEMO_PASSWORD);
		MyCouponActivity a = open(MyCouponActivity.class, new Intent());
		WebView web = (WebView) a.findViewById(R.id.core_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("mycoupon.html?fromto=android&suserid=10001"));
	}

	@Test
	public void settingsLogOutAfterConfirming() {
		passwordLogin(DEMO_PHONE, DEMO_PASSWORD);
		SettingActivity a = open(SettingActivity.class, new Intent());
		click(a, R.id.tv_loginout);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
		assertTrue(a.isFinishing());
		assertFalse(AppState.isFirstLaunch);
		assertTrue(user().getClienttoken() == null || user().getClienttoken().isEmpty());
	}
}
