package cn.ixmelia.phone.app.util;

/**
 * The token parameter H5 pages get (the same JSON the requests send) and the app version.
 */
public class TokenUtil {
	public static String getToken() {
		return HttpHeaders.getTokenJson();
	}

	public static String getVersion() {
		return HttpHeaders.getAppVersion();
	}
}
