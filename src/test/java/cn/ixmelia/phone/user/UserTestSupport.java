package cn.ixmelia.phone.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;
import cn.ixmelia.phone.user.ui.VerificationCodeForLoginActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Shared steps of the account and order tests: waiting, typing, clicking, signing in through the app. */
public final class UserTestSupport {
	public static final String DEMO_PHONE = "13800000001", DEMO_PASSWORD = "demo1234";

	/** Server up and BouncyCastle answering Cipher "RSA" as on a device (start.Host), nobody signed in. */
	public static void start() {
		start.Host.prepare();
		AppState.isFirstLaunch = false;
		AppState.isLocationEnabled = true;
		AppState.fromCity = null;
	}

	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 600) throw new AssertionError("timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The screens drop taps closer than 200-400 ms to the last one. */
	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	public static void click(View v) {
		try {
			Thread.sleep(450);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The image code the screen shows, once shown (BitmapLoader fetches the image twice when the
	 *  stream can't be re-read, and the server keeps the last code drawn). */
	public static String freshCaptcha(Activity a) {
		ImageView image = a.findViewById(R.id.img_imageCode);
		waitFor(() -> image.getDrawable() != null);
		return captcha();
	}

	/** The image code the server drew for this device ("0000" when none was drawn). */
	public static String captcha() {
		String c = StubServer.issuedCaptcha(MyApplication.deviceId);
		return c == null ? "0000" : c;
	}

	public static VipUser user() {
		return MyApplication.getConfigManager().getConfig(VipUser.class);
	}

	public static UserLoginAcitivty openLogin() {
		return Robolectric.buildActivity(UserLoginAcitivty.class, new Intent()).setup().get();
	}

	/** Password login on the login screen (consent ticked); returns the screen once it has an answer. */
	public static UserLoginAcitivty passwordLogin(String name, String password) {
		UserLoginAcitivty a = openLogin();
		type(a, R.id.et_name, name);
		type(a, R.id.et_password, password);
		((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
		ShadowToast.reset();
		click(a, R.id.btn_login);
		waitFor(() -> a.isFinishing() || (toast() != null && !"登录成功".equals(toast())));
		return a;
	}

	/** Message-code login with a phone (a new phone gets an account): login screen → code screen → back. */
	public static UserLoginAcitivty smsLogin(String phone) {
		UserLoginAcitivty a = openLogin();
		click(a, R.id.tv_domain_phonepassword);
		type(a, R.id.et_name, phone);
		((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
		click(a, R.id.btn_next);
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		VerificationCodeForLoginActivity v = Robolectric.buildActivity(VerificationCodeForLoginActivity.class, next.intent).setup().get();
		waitFor(() -> StubServer.issuedCode(phone) != null);
		type(v, R.id.et_verification_code, StubServer.issuedCode(phone));
		shadowOf(a).receiveResult(next.intent, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
		waitFor(a::isFinishing);
		// the code screen stays in the started list (getNextStartedActivityForResult keeps it there)
		shadowOf(a).clearNextStartedActivities();
		return a;
	}
}
