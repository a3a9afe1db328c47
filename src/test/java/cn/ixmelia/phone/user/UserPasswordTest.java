/*
 * Tests registration, forgotten password and password change against the stub server. Message
 * codes are read from StubServer.issuedCode once the app has asked for them, after an image
 * captcha from freshCaptcha is typed. Registration runs in two steps: user/register, then
 * activation by code, finishing with AUTO_LOGIN and the password for the caller. A reset password
 * is proven by a password login with it. Changing the password replaces the stored client token.
 * The test then changes it back so later tests can still sign in with DEMO_PASSWORD.
 */
package cn.ixmelia.phone.user;

import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.user.ui.ChangePasswordActivity;
import cn.ixmelia.phone.user.ui.ForgetSecretActivity;
import cn.ixmelia.phone.user.ui.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** Jobs: register and activate, forgot password, change password. */
@RunWith(RobolectricTestRunner.class)
public class UserPasswordTest {

	@Before
	public void setUp() {
		start();
	}

	@Test
	public void registerThenActivateWithTheMessageCode() {
		String phone = "13922220001";
		ServerTestSupport.clearRequests();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
		type(a, R.id.et_phone_num, phone);
		type(a, R.id.et_password, "secret11");
		// Mismatched passwords are rejected on the device with a toast.
		type(a, R.id.et_repassword, "secret12");
		click(a, R.id.btn_register);
		assertEquals("两次密码输入不一致", toast());
		type(a, R.id.et_repassword, "secret11");
		click(a, R.id.btn_register);
		// The second step panel appears only after the server accepted user/register.
		waitFor(() -> a.findViewById(R.id.ll_register_two).getVisibility() == View.VISIBLE);
		assertEquals(phone, ServerTestSupport.lastParams("user/register").get("user.username"));

		// The image captcha must be filled before a message code is requested.
		type(a, R.id.et_imageCode, freshCaptcha(a));
		click(a, R.id.btn_get_code);
		waitFor(() -> StubServer.issuedCode(phone) != null);
		type(a, R.id.et_check_code, StubServer.issuedCode(phone));
		click(a, R.id.btn_commit);
		waitFor(a::isFinishing);
		// AUTO_LOGIN and the password extra hand the caller what it needs to sign the new account
		// in.
		assertEquals(RegisterActivity.AUTO_LOGIN, shadowOf(a).getResultCode());
		assertEquals("secret11", shadowOf(a).getResultIntent().getStringExtra("password"));
		assertEquals(phone, ServerTestSupport.lastParams("user/activephoneuser").get("username"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheMessageCode() {
		String phone = "13922220002";
		smsLogin(phone);
		ForgetSecretActivity a = Robolectric.buildActivity(ForgetSecretActivity.class, new Intent()).setup().get();
		// A number beginning 12 fails the username format check, so no code is sent.
		type(a, R.id.et_phone_num, "12922220002");
		type(a, R.id.et_imageCode, freshCaptcha(a));
		click(a, R.id.btn_get_code);
		assertEquals("用户名格式不正确", toast());
		type(a, R.id.et_phone_num, phone);
		click(a, R.id.btn_get_code);
		waitFor(() -> StubServer.issuedCode(phone) != null);
		type(a, R.id.et_check_code, StubServer.issuedCode(phone));
		click(a, R.id.btn_commit1);
		waitFor(() -> a.findViewById(R.id.ll_rp_two).getVisibility() == View.VISIBLE);
		type(a, R.id.et_password, "newpass88");
		type(a, R.id.et_repassword, "newpass88");
		click(a, R.id.btn_commit2);
		waitFor(a::isFinishing);
		// The reset took effect: a password login with the new password finishes.
		assertTrue(passwordLogin(phone, "newpass88").isFinishing());
	}

	@Test
	public void changePasswordKeepsTheNewClientToken() {
		passwordLogin(DEMO_PHONE, DEMO_PASSWORD);
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent()).setup().get();
		type(a, R.id.et_secret_old, "wrongold1");
		type(a, R.id.et_secret_new, "demo5678");
		type(a, R.id.et_secret_reset, "demo5678");
		click(a, R.id.btn_commit_reset);
		// A wrong old password is rejected by the server, so the toast arrives asynchronously and
		// the screen stays open.
		waitFor(() -> "原密码错误".equals(toast()));
		assertFalse(a.isFinishing());

		// The token is read before the successful change and must differ afterwards.
		String before = user().getClienttoken();
		type(a, R.id.et_secret_old, DEMO_PASSWORD);
		click(a, R.id.btn_commit_reset);
		waitFor(a::isFinishing);
		assertFalse(before.equals(user().getClienttoken()));
		// back to the demo password, signed in with the new token
		ChangePasswordActivity b = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent()).setup().get();
		type(b, R.id.et_secret_old, "demo5678");
		type(b, R.id.et_secret_new, DEMO_PASSWORD);
		type(b, R.id.et_secret_reset, DEMO_PASSWORD);
		click(b, R.id.btn_commit_reset);
		waitFor(b::isFinishing);
		assertTrue(b.isFinishing());
	}
}
