// Stand-in for the app's own server (see StubServer): sign-in and account calls (user/account/*,
// UserLoginAcitivty, RegisterActivity, ForgetSecretActivity, ChangePasswordActivity). Passwords
// come RSA-encrypted with the key of user/getRSAData (Accounts.decrypt), except user/modifypassword.
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

public class UserRoutes {
	/** user names whose message code was checked by user/checkusername_phone/0 (may now reset the password). */
	private static final Map<String, Boolean> verifiedForReset = new java.util.concurrent.ConcurrentHashMap<>();
	private static final int CODE_SECONDS = 60;

	static void register(Router r) {
		r.get("user/getRSAData", q -> Resp.json(Accounts.publicKey()));
		r.post("useraction/login", UserRoutes::login);
		r.post("useraction/dynamiclogin", UserRoutes::dynamicLogin);
		r.get("useraction/sendmessage", UserRoutes::sendMessage);
		r.get("imagevalidate/createValidateImageToAndroidOrIOS", UserRoutes::captcha);
		r.post("user/register", UserRoutes::register);
		r.post("user/sendverifycodetophone", UserRoutes::sendVerifyCode);
		r.post("user/activephoneuser", UserRoutes::activate);
		r.get("user/sendcheckcodebyusername/0", UserRoutes::sendResetCode);
		r.get("user/checkusername_phone/0", UserRoutes::checkResetCode);
		r.post("user/modifypassword", UserRoutes::modifyPassword);
		r.post("user/updatepassword", UserRoutes::updatePassword);
		r.get("user/userinfo", q -> Resp.json(Resp.map("success", true, "userinfo", q.requireAccount().userInfo())));
	}

	private static Resp loginAnswer(Accounts.Account a) {
		Accounts.newToken(a);
		return Resp.json(Resp.map("status", "0000", "success", true, "message", "登录成功", "data", a.vipUser()));
	}

	/** POST useraction/login (user.username, user.password RSA): {data: VipUser} or {message} (UserAccountApi2.handleLoginError). */
	static Resp login(Req q) {
		String name = q.require("user.username");
		String password = Accounts.decrypt(q.require("user.password"), "user.password");
		Accounts.Account a = Accounts.find(name);
		if (a == null || !a.password.equals(password)) return Resp.fail("用户名或密码错误");
		if (!a.active) return Resp.fail("用户没有激活");
		return loginAnswer(a);
	}

	/** POST useraction/dynamiclogin (user.username phone, user.dynamiccode RSA): the code sent to the phone signs in (a new phone gets an account). */
	static Resp dynamicLogin(Req q) {
		String phone = q.require("user.username");
		String code = Accounts.decrypt(q.require("user.dynamiccode"), "user.dynamiccode");
		if (!Accounts.useCode(phone, code)) return Resp.fail("验证码错误或已失效");
		Accounts.Account a = Accounts.find(phone);
		if (a == null) a = Accounts.create(phone, "", true);
		a.active = true;
		return loginAnswer(a);
	}

	/** GET useraction/sendmessage (phone, verifycode, messagetype): sends a code, {status:true, data:{time}}. */
	static Resp sendMessage(Req q) {
		String phone = q.require("phone");
		if (!Accounts.isPhone(phone)) throw new ApiError("phone", "请输入正确的手机号码");
		q.require("messagetype");
		Accounts.issueCode(phone);
		return Resp.json(Resp.map("status", true, "data", Resp.map("time", CODE_SECONDS)));
	}

	/** GET imagevalidate/createValidateImageToAndroidOrIOS (uuid): a PNG of a fresh 4-digit image code. */
	static Resp captcha(Req q) throws Exception {
		String code = Accounts.issueCaptcha(q.require("uuid"));
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		g.setColor(new Color(0x1565C0));
		// seven-segment digits: no fonts needed on a headless machine
		int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		for (int i = 0; i < code.length(); i++) {
			int s = segs[code.charAt(i) - '0'], x = 10 + i * 22, y = 6, w = 14, h = 13, t = 3;
			if ((s & 1) != 0) g.fillRect(x, y, w, t);
			if ((s & 2) != 0) g.fillRect(x + w - t, y, t, h);
			if ((s & 4) != 0) g.fillRect(x + w - t, y + h, t, h);
			if ((s & 8) != 0) g.fillRect(x, y + 2 * h - t, w, t);
			if ((s & 16) != 0) g.fillRect(x, y + h, t, h);
			if ((s & 32) != 0) g.fillRect(x, y, t, h);
			if ((s & 64) != 0) g.fillRect(x, y + h - 1, w, t);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		// As bytes: the app reads it with URL.getContent(), which on the JVM host turns image/png into
		// an image producer where a device hands back the stream.
		return Resp.bytes("application/octet-stream", out.toByteArray());
	}

	/** POST user/register (user.username, user.password RSA, user.confirmpassword, user.phonenum): a not yet activated account. */
	static Resp register(Req q) {
		String phone = q.require("user.username");
		if (!Accounts.isPhone(phone)) throw new ApiError("user.username", "请输入正确的手机号码");
		String password = Accounts.decrypt(q.require("user.password"), "user.password");
		String confirm = q.has("user.confirmpassword")
				? Accounts.decrypt(q.param("user.confirmpassword"), "user.confirmpassword") : password;
		if (!password.equals(confirm)) throw new ApiError("user.confirmpassword", "两次输入的密码不一致");
		if (password.length() < 6) throw new ApiError("user.password", "密码长度不能少于6位");
		if (Accounts.find(phone) != null) throw new ApiError("user.username", "该手机号已注册");
		Accounts.Account a = Accounts.create(phone, password, false);
		a.email = q.param("user.email");
		return Resp.json(Resp.map("id", a.userid, "username", a.username, "email", a.email, "phonenum", a.phonenum,
				"activecheck", "0"));
	}

	/** POST user/sendverifycodetophone (phonenum, randomverifyCode, uuid): image code checked, message code sent. */
	static Resp sendVerifyCode(Req q) {
		String phone = q.require("phonenum");
		if (!Accounts.isPhone(phone)) return Resp.json(Resp.map("success", false, "message", "请输入正确的手机号码"));
		Accounts.requireCaptcha(q.param("uuid"), q.require("randomverifyCode"));
		Accounts.issueCode(phone);
		return Resp.json(Resp.map("success", true, "message", "验证码已发送", "timeout", CODE_SECONDS));
	}

	/** POST user/activephoneuser (userid, username, verifycode): activates the account with the code sent to its phone. */
	static Resp activate(Req q) {
		Accounts.Account a = Accounts.byId(q.param("userid")); // sign-in's activation sends userid empty, with the username
		if (a == null) a = Accounts.find(q.param("username"));
		if (a == null) throw new ApiError("userid", "用户不存在");
		if (!Accounts.useCode(a.phonenum, q.require("verifycode"))) throw new ApiError("verifycode", "验证码错误或已失效");
		a.active = true;
		return Resp.json(Resp.map("success", true, "message", "激活成功", "isactive", "1", "islottery", "0",
				"paracode", "", "lotterymessage", ""));
	}

	/** GET user/sendcheckcodebyusername/0 (username, randomverifyCode, uuid): code sent to the account's phone; {id, active, phoneNum, timeout}. */
	static Resp sendResetCode(Req q) {
		String name = q.require("username");
		Accounts.requireCaptcha(q.param("uuid"), q.require("randomverifyCode"));
		Accounts.Account a = Accounts.find(name);
		if (a == null) throw new ApiError("username", "该用户不存在");
		Accounts.issueCode(a.phonenum);
		verifiedForReset.remove(a.userid);
		return Resp.json(Resp.map("id", a.userid, "active", a.active, "phoneNum", a.phonenum, "timeout", CODE_SECONDS));
	}

	/** GET user/checkusername_phone/0 (username, checkcode): {success, message} when the code is right. */
	static Resp checkResetCode(Req q) {
		Accounts.Account a = Accounts.find(q.require("username"));
		if (a == null) throw new ApiError("username", "该用户不存在");
		if (!Accounts.useCode(a.phonenum, q.require("checkcode"))) throw new ApiError("checkcode", "验证码错误或已失效");
		verifiedForReset.put(a.userid, true);
		return Resp.json(Resp.map("success", true, "message", "验证成功"));
	}

	/** POST user/modifypassword (user.username, user.newpassword, user.confirmpassword; plain): after checkusername_phone. */
	static Resp modifyPassword(Req q) {
		Accounts.Account a = Accounts.find(q.require("user.username"));
		if (a == null) throw new ApiError("user.username", "该用户不存在");
		if (verifiedForReset.remove(a.userid) == null) throw new ApiError("checkcode", "请先验证手机验证码");
		String pwd = q.require("user.newpassword");
		if (!pwd.equals(q.param("user.confirmpassword"))) throw new ApiError("user.confirmpassword", "两次输入的密码不一致");
		if (pwd.length() < 6) throw new ApiError("user.newpassword", "密码长度不能少于6位");
		a.password = pwd;
		a.clienttoken = "";
		return Resp.json(Resp.map("success", true, "message", "密码修改成功"));
	}

	/** POST user/updatepassword (user.username, user.password, user.newpassword, user.confirmpassword; RSA): signed in; {message, clienttoken, success}. */
	static Resp updatePassword(Req q) {
		Accounts.Account a = q.requireAccount();
		String old = Accounts.decrypt(q.require("user.password"), "user.password");
		String pwd = Accounts.decrypt(q.require("user.newpassword"), "user.newpassword");
		String confirm = q.has("user.confirmpassword")
				? Accounts.decrypt(q.param("user.confirmpassword"), "user.confirmpassword") : pwd;
		if (!a.password.equals(old)) throw new ApiError("user.password", "原密码错误");
		if (!pwd.equals(confirm)) throw new ApiError("user.confirmpassword", "两次输入的密码不一致");
		if (pwd.length() < 6) throw new ApiError("user.newpassword", "密码长度不能少于6位");
		a.password = pwd;
		return Resp.json(Resp.map("success", true, "message", "密码修改成功", "clienttoken", Accounts.newToken(a)));
	}
}
