package cn.ixmelia.phone.user;

import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** Job: account safety, verify the old phone, bind the new phone. */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneTest {

	@Before
	public void setUp() {
		start();
	}

	/** The old phone gets its code, but its commit and the new phone's code request check the number with
	 *  CommonUtils.isMobileNumber, whose pattern the first commit hides (empty here): both stop there with
	 *  the app's message and send nothing. */
	@Test
	public void phoneChangeStopsAtTheAppsPhoneCheck() {
		String oldPhone = "13955550001";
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
		type(unbind, R.id.et_imageCode, freshCaptcha(unbind));
		click(unbind, R.id.btn_get_code);
		assertEquals("原绑定手机号不正确", toast());
		type(unbind, R.id.et_phone_num, oldPhone);
		click(unbind, R.id.btn_get_code);
		waitFor(() -> StubServer.issuedCode(oldPhone) != null);
		type(unbind, R.id.et_check_code, StubServer.issuedCode(oldPhone));
		click(unbind, R.id.tv_resetphone_commit);
		assertEquals("手机号码格式不正确", toast());
		assertNull(StubServer.lastRequest("user/unbindcheck"));
		assertFalse(unbind.isFinishing());

		// the bind screen (opened straight for an account without a phone) stops at the same check
		ModifyPhoneActivity bind = Robolectric.buildActivity(ModifyPhoneActivity.class, new Intent()).setup().get();
		type(bind, R.id.et_phone_num, "13955550002");
		type(bind, R.id.et_imageCode, freshCaptcha(bind));
		click(bind, R.id.btn_get_code);
		assertEquals("手机号码格式不正确", toast());
		assertNull(StubServer.lastRequest("sms/bindphone"));
	}
}
