/*
 * Tests changing the bound phone. The account safety screen shows the masked number and opens
 * UnbindPhoneActivity. That screen rejects a number other than the bound one and, after the code
 * is committed, opens ModifyPhoneActivity. The second screen checks the new number's format, then
 * binds it by message code. The safety screen, paused and resumed, then shows the new masked
 * number. Both phone screens commit through commitWithTheMessageCode, which relies on the caller
 * having typed the image captcha already.
 */
package cn.ixmelia.phone.user;

import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.user.ui.ModifyPhoneActivity;
import cn.ixmelia.phone.user.ui.UnbindPhoneActivity;
import cn.ixmelia.phone.user.ui.UserAccountsafetyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/** Job: account safety, verify the old phone, bind the new phone. */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneTest {

	@Before
	public void setUp() {
		start();
	}

	/** The phone screens' common step: the code sent to the phone, typed and committed; the screen closes. */
	private static void commitWithTheMessageCode(Activity a, String phone) {
		// Replaces whatever number the caller typed before, such as a rejected one, keeping the
		// captcha already entered.
		type(a, R.id.et_phone_num, phone);
		click(a, R.id.btn_get_code);
		waitFor(() -> StubServer.issuedCode(phone) != null);
		type(a, R.id.et_check_code, StubServer.issuedCode(phone));
		click(a, R.id.tv_resetphone_commit);
		waitFor(a::isFinishing);
	}

	@Test
	public void oldPhoneIsVerifiedThenTheNewOneBound() {
		String oldPhone = "13955550001", newPhone = "13955550002";
		smsLogin(oldPhone);
		// The controller is kept so the safety screen can be paused and resumed at the end to show
		// the new number.
		ActivityController<UserAccountsafetyActivity> safetyScreen = Robolectric.buildActivity(UserAccountsafetyActivity.class, new Intent()).setup();
		UserAccountsafetyActivity safety = safetyScreen.get();
		TextView shown = safety.findViewById(R.id.tv_phone_num);
		// The shown number keeps the first three and last four digits: 13955550001 becomes
		// 139****0001.
		assertEquals("139****0001", shown.getText().toString());
		click(safety, R.id.ll_userphone);
		Intent next = shadowOf(safety).getNextStartedActivity();
		assertEquals(UnbindPhoneActivity.class.getName(), next.getComponent().getClassName());

		UnbindPhoneActivity unbind = Robolectric.buildActivity(UnbindPhoneActivity.class, next).setup().get();
		// A number other than the bound 13955550001 is refused with a toast before any code is
		// sent.
		type(unbind, R.id.et_phone_num, "13955550009");
		type(unbind, R.id.et_imageCode, freshCaptcha(unbind));
		click(unbind, R.id.btn_get_code);
		assertEquals("原绑定手机号不正确", toast());
		commitWithTheMessageCode(unbind, oldPhone);
		next = shadowOf(unbind).getNextStartedActivity();
		assertEquals(ModifyPhoneActivity.class.getName(), next.getComponent().getClassName());

		ModifyPhoneActivity bind = Robolectric.buildActivity(ModifyPhoneActivity.class, next).setup().get();
		// A number beginning 12 fails the phone format check.
		type(bind, R.id.et_phone_num, "12955550002");
		type(bind, R.id.et_imageCode, freshCaptcha(bind));
		click(bind, R.id.btn_get_code);
		assertEquals("手机号码格式不正确", toast());
		commitWithTheMessageCode(bind, newPhone);
		// Pause then resume makes the screen read the account again, so the same label now shows
		// the new number.
		safetyScreen.pause().resume();
		assertEquals("139****0002", shown.getText().toString());
	}
}
