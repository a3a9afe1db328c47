/*
 * Tests the login screen and the consent dialog through the UserTestSupport helpers and the stub
 * server. Password and message-code logins finish with RESULT_OK and store the account read back
 * by user(). AppState.isFirstLaunch is true after a good login and false after a failed one. Input
 * checks, the password length and the consent tick, stop a login before any server request. The
 * third-party buttons only toast when their apps are absent. The consent dialog answers OK or
 * CANCELED and ignores back.
 */
package cn.ixmelia.phone.user;

import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.user.ui.AgreementActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerTestSupport;

/** Jobs: password login, message-code login, third-party logins, the consent dialog; the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

	@Before
	public void setUp() {
		start();
	}

	@Test
	public void passwordLoginStoresTheUserAndReturnsOk() {
		// A good password login finishes with RESULT_OK. It sent the phone as user.username and
		// stored user id "10001" with a non-empty client token.
		UserLoginAcitivty a = passwordLogin(DEMO_PHONE, DEMO_PASSWORD);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(DEMO_PHONE, ServerTestSupport.lastParams("useraction/login").get("user.username"));
		assertEquals("10001", user().getUserid());
		assertFalse(user().getClienttoken().isEmpty());
		assertTrue(AppState.isFirstLaunch);
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndStays() {
		// The server's "wrong username or password" message is shown, the password field is
		// emptied, and the screen stays open.
		UserLoginAcitivty a = passwordLogin(DEMO_PHONE, "wrong999");
		assertFalse(a.isFinishing());
		assertEquals("用户名或密码错误", toast());
		assertEquals("", ((EditText) a.findViewById(R.id.et_password)).getText().toString());
		assertFalse(AppState.isFirstLaunch);
	}

	@Test
	public void loginNeedsConsentAndAValidPassword() {
		UserLoginAcitivty a = openLogin();
		ServerTestSupport.clearRequests();
		type(a, R.id.et_name, DEMO_PHONE);
		type(a, R.id.et_password, "12345");
		click(a, R.id.btn_login);
		assertEquals("密码长度应该为6-20个字符", toast());
		type(a, R.id.et_password, DEMO_PASSWORD);
		click(a, R.id.btn_login);
		assertEquals("请勾选下方用户政策与协议", toast());
		assertNull(ServerTestSupport.lastRequest("user/getRSAData"));
	}

	@Test
	public void shownPasswordStillTakesLetters() {
		UserLoginAcitivty a = openLogin();
		click(a, R.id.iv_look_password);
		EditText password = a.findViewById(R.id.et_password);
		password.requestFocus();
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D));
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		assertEquals("d1", password.getText().toString());
	}

	@Test
	public void messageCodeLoginSignsInANewPhone() {
		// A number not yet known signs in by message code through useraction/dynamiclogin, and the
		// stored username is that number.
		UserLoginAcitivty a = smsLogin("13911110001");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("13911110001", ServerTestSupport.lastParams("useraction/dynamiclogin").get("user.username"));
		assertEquals("13911110001", user().getUsername());
	}

	@Test
	public void thirdPartyLoginsWithoutTheirAppsStayOnTheLoginPage() {
		UserLoginAcitivty a = openLogin();
		click(a, R.id.btn_weixin_login);
		assertEquals("该手机没有安装微信客户端", toast());
		click(a, R.id.btn_qq_login);
		assertEquals("该手机没有安装QQ客户端", toast());
		click(a, R.id.btn_weibo_login);
		waitFor(() -> "该手机未安装微博客户端".equals(toast()));
		assertEquals("该手机未安装微博客户端", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void consentDialogAnswersAgreeOrDisagree() {
		AgreementActivity agree = org.robolectric.Robolectric.buildActivity(AgreementActivity.class, new android.content.Intent()).setup().get();
		click(agree, R.id.btn_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());
		AgreementActivity refuse = org.robolectric.Robolectric.buildActivity(AgreementActivity.class, new android.content.Intent()).setup().get();
		refuse.onBackPressed();
		assertFalse(refuse.isFinishing());
		click(refuse, R.id.btn_exit);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refuse).getResultCode());
		assertTrue(refuse.isFinishing());
	}
}
