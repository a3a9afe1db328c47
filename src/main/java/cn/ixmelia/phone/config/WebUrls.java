package cn.ixmelia.phone.config;

/**
 * H5 pages opened by the trip screens.
 */
public class WebUrls {
	/** Calendar page that picks the play date. */
	public static String chooseDayUrl = UrlConfig.rootUrl + "public/www/trip/order/trip-chooseday.html";
}
