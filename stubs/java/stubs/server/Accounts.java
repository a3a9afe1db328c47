// Stand-in for the app's own server (see StubServer): accounts kept in memory while it runs
// (seeded from /server/accounts.json), the RSA key pair handed out by user/getRSAData, the
// message codes it sends to phones and the image codes (captcha) it draws per uuid.
package stubs.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts {
	public static class Account {
		public String userid, username, phonenum, password, nickname = "", realname = "", idnum = "",
				cardtype = "0", email = "", province = "", city = "", countyname = "", headimageurl = "";
		public boolean active = true;
		/** Set by the last login; the app sends it back as the clienttoken header / token field. */
		public String clienttoken = "";
		/** Free storage for parts (passengers, contacts, orders...), keyed by the part's own names. */
		public final Map<String, Object> data = Collections.synchronizedMap(new LinkedHashMap<>()); // the server answers on several threads

		@SuppressWarnings("unchecked")
		public <T> List<T> list(String key) {
			return (List<T>) data.computeIfAbsent(key, k -> new ArrayList<T>());
		}

		/** The "data" of a login answer, as the app's VipUser reads it. */
		public Map<String, Object> vipUser() {
			return Resp.map("userid", userid, "id", userid, "username", username, "clienttoken", clienttoken,
					"phonenum", phonenum, "isbindmobilephone", !phonenum.isEmpty(), "activecheck", active ? "1" : "0",
					"usernickname", nickname, "realname", realname, "idnum", idnum, "cardtype", cardtype,
					"headimageurl", headimageurl,
					"userActiveLottery", Resp.map("isactive", active ? "1" : "0", "islottery", "0", "paracode", ""));
		}

		/** "userinfo" of user/userinfo: the UserInfo bean's fields, plus the VipUser ones. */
		public Map<String, Object> userInfo() {
			Map<String, Object> m = vipUser();
			m.putAll(Resp.map("email", email, "province", province, "city", city, "countyname", countyname,
					"userlevel", "0", "couponcount", "0", "usergrowthvalue", UserOrderRoutes.currentScore(this, "1"),
					"userintegral", UserOrderRoutes.currentScore(this, "0"),
					"passengercount", String.valueOf(UserOrderRoutes.rows(this, "passengers", "passengers.json").size())));
			return m;
		}
	}

	private static final Map<String, Account> byId = new LinkedHashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private static KeyPair keyPair;
	private static int nextId = 20001;

	static synchronized void seed() {
		if (!byId.isEmpty()) return;
		for (JsonObject o : Data.list(Data.load("accounts.json"))) {
			Account a = new Account();
			a.userid = Data.str(o, "userid");
			a.username = Data.str(o, "username");
			a.phonenum = Data.str(o, "phonenum");
			a.password = Data.str(o, "password");
			a.nickname = Data.str(o, "usernickname");
			a.realname = Data.str(o, "realname");
			a.idnum = Data.str(o, "idnum");
			a.active = !"false".equals(Data.str(o, "active"));
			if ("true".equals(Data.str(o, "tripRecording"))) a.data.put("tripRecording", true); // agreed to trip recording
			byId.put(a.userid, a);
		}
	}

	/** By user name or phone number; null if none. */
	public static synchronized Account find(String usernameOrPhone) {
		if (usernameOrPhone == null || usernameOrPhone.isEmpty()) return null;
		for (Account a : byId.values()) {
			if (usernameOrPhone.equals(a.username) || usernameOrPhone.equals(a.phonenum)) return a;
		}
		return null;
	}

	public static synchronized Account byId(String userid) {
		return byId.get(userid);
	}

	public static synchronized Account byToken(String clienttoken) {
		if (clienttoken == null || clienttoken.isEmpty()) return null;
		for (Account a : byId.values()) {
			if (clienttoken.equals(a.clienttoken)) return a;
		}
		return null;
	}

	public static synchronized Account create(String phone, String password, boolean active) {
		Account a = new Account();
		a.userid = String.valueOf(nextId++);
		a.username = phone;
		a.phonenum = phone;
		a.password = password;
		a.active = active;
		byId.put(a.userid, a);
		return a;
	}

	/** A fresh client token for a login (the old one stops working). */
	public static synchronized String newToken(Account a) {
		a.clienttoken = new BigInteger(128, random).toString(16);
		return a.clienttoken;
	}

	public static boolean isPhone(String s) {
		return s != null && s.matches("^1\\d{10}$");
	}

	// ---- message codes (key "sms:" + phone) and image codes (key "img:" + uuid) ----

	static final Map<String, String> CODES = new java.util.concurrent.ConcurrentHashMap<>();

	/** Makes and keeps a 6-digit message code for the phone ("sent by SMS"). */
	public static String issueCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		CODES.put("sms:" + phone, code);
		CODES.put("sms:last", code); // the start command's {sms}: the code that reached the user's phone
		return code;
	}

	/** True and consumed when the code is the one last sent to the phone. */
	public static boolean useCode(String phone, String code) {
		String issued = CODES.get("sms:" + phone);
		if (issued == null || code == null || !issued.equals(code.trim())) return false;
		CODES.remove("sms:" + phone);
		return true;
	}

	/** True (and kept for a retry) when the code matches without consuming it. */
	public static boolean checkCode(String phone, String code) {
		String issued = CODES.get("sms:" + phone);
		return issued != null && code != null && issued.equals(code.trim());
	}

	public static String issueCaptcha(String uuid) {
		String code = String.format("%04d", random.nextInt(10000));
		CODES.put("img:" + uuid, code);
		CODES.put("img:last", code); // the start command's {image}: the code the user reads off the image
		return code;
	}

	/** Image code check: once an image was drawn for the uuid, the typed code must match it. */
	public static void requireCaptcha(String uuid, String typed) {
		String issued = CODES.get("img:" + uuid);
		if (issued != null && !issued.equalsIgnoreCase(typed == null ? "" : typed.trim())) {
			throw new ApiError("randomverifyCode", "图片验证码错误");
		}
	}

	// ---- RSA (user/getRSAData; the app encrypts with app.tool.RsaUtil) ----

	static synchronized KeyPair keys() {
		if (keyPair == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024, random);
				keyPair = g.generateKeyPair();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return keyPair;
	}

	/** {"module": hex modulus, "empoent": hex exponent} as the app reads them. */
	public static Map<String, Object> publicKey() {
		RSAPublicKey pk = (RSAPublicKey) keys().getPublic();
		return Resp.map("module", pk.getModulus().toString(16), "empoent", pk.getPublicExponent().toString(16));
	}

	/**
	 * Decrypts what RsaUtil.encryptRsa + Base64 made: blocks of the key size, each with PKCS#1 v1.5
	 * padding or none (Cipher "RSA" differs between providers). Throws ApiError when it is not ours.
	 */
	public static String decrypt(String base64, String key) {
		try {
			byte[] all = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
			RSAPrivateKey sk = (RSAPrivateKey) keys().getPrivate();
			BigInteger n = sk.getModulus(), d = sk.getPrivateExponent();
			int k = (n.bitLength() + 7) / 8;
			if (all.length == 0 || all.length % k != 0) throw new IllegalArgumentException("length");
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (int off = 0; off < all.length; off += k) {
				byte[] c = java.util.Arrays.copyOfRange(all, off, off + k);
				byte[] m = new BigInteger(1, c).modPow(d, n).toByteArray();
				byte[] block = new byte[k];
				int len = Math.min(m.length, k);
				System.arraycopy(m, m.length - len, block, k - len, len);
				int start;
				if (block[0] == 0 && block[1] == 2) {
					start = 2;
					while (start < k && block[start] != 0) start++;
					start++;
				} else {
					start = 0;
					while (start < k && block[start] == 0) start++;
				}
				out.write(block, start, k - start);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			throw new ApiError(key, "密码解密失败，请重试");
		}
	}

}
