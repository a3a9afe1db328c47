package cn.ixmelia.phone.user;

import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.user.ui.ModifyPhoneActivity;
import cn.ixmelia.phone.user.ui.UnbindPhoneActivity;
import cn.ixmelia.phone.user.ui.UserAccountsafetyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Jobs: account safety, verify the old phone, bind the new phone. */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneTest {

	@Before
	public void setUp() {
		start();
	}

	@Test
	public void oldPhoneIsVerifiedThenTheNewOneBound() {
		String oldPhone = "13955550001", newPhone = "13955550002";
		smsLogin(oldPhone);
		UserAccountsafetyActivity safety = Robolectric.buildActivity(UserAccountsafetyActivity.class, new Intent()).setup().get();
		android.widget.TextView shown = safety.findViewById(R.id.tv_phone_num);
		waitFor(() -> shown.getText().length() > 0);
		click(safety, R.id.ll_userphone);
		Intent next = shadowOf(safety).getNextStartedActivity();
		assertEquals(UnbindPhoneActivity.class.getName(), next.getComponent().getClassName());

		StubServer.clearRequests();
		UnbindPhoneActivity unbind = Robolectric.buildActivity(UnbindPhoneActivity.class, next).setup().get();
		type(unbind, R.id.et_phone_num, "13955550009");
		type(unbind, R.id.et_imageCode, freshCaptcha());
		click(unbind, R.id.btn_get_code);
		assertEquals("原绑定手机号不正确", toast());
		type(unbind, R.id.et_phone_num, oldPhone);
		click(unbind, R.id.btn_get_code);
		waitFor(() -> StubServer.issuedCode(oldPhone) != null);
		type(unbind, R.id.et_check_code, StubServer.issuedCode(oldPhone));
		click(unbind, R.id.tv_resetphone_commit);
		waitFor(unbind::isFinishing);
		next = shadowOf(unbind).getNextStartedActivity();
		assertEquals(ModifyPhoneActivity.class.getName(), next.getComponent().getClassName());

		StubServer.clearRequests();
		ModifyPhoneActivity bind = Robolectric.buildActivity(ModifyPhoneActivity.class, next).setup().get();
		type(bind, R.id.et_phone_num, newPhone);
		type(bind, R.id.et_imageCode, freshCaptcha());
		click(bind, R.id.btn_get_code);
		waitFor(() -> StubServer.issuedCode(newPhone) != null);
		type(bind, R.id.et_check_code, "000000".equals(StubServer.issuedCode(newPhone)) ? "111111" : "000000");
		click(bind, R.id.tv_resetphone_commit);
		waitFor(() -> "验证码错误或已失效".equals(toast()));
		assertFalse(bind.isFinishing());
		type(bind, R.id.et_check_code, StubServer.issuedCode(newPhone));
		click(bind, R.id.tv_resetphone_commit);
		waitFor(bind::isFinishing);
		assertEquals(newPhone, StubServer.lastParams("user/bindphone").get("phone"));
		assertEquals(newPhone, user().getPhonenum());
		assertTrue(bind.isFinishing());
	}
}
