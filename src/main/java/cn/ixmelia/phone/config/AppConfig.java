package cn.ixmelia.phone.config;

/**
 * Server addresses under the names the older screens use (all the server root, which ends in "/")
 * and the recommendation/advertisement position codes they request.
 */
public class AppConfig {

	public static String baseUrl = UrlConfig.rootUrl;
	public static String BASE_URL = baseUrl;
	public static String HOST_URL = baseUrl;
	public static String hostUrl = baseUrl;
	public static String serverUrl = baseUrl;
	public static String apiUrl = baseUrl;
	public static String travelBaseUrl = baseUrl;
	public static String imageBaseUrl = baseUrl;
	public static String URL_PUBLIC = baseUrl;
	public static String WEB_ROOT = baseUrl;
	public static String WEB_URL = baseUrl;
	public static String webUrl = baseUrl;
	public static String defaultHost = baseUrl;
	public static String currentHost = baseUrl;

	/** H5 page that picks the date of a trip product. */
	public static String aroundDateSelectPath = "public/www/travelaround/order/travelaround-dateselect.html";

	// position codes of recommendations and advertisements
	public static String bannerPositionCode = "banner";
	public static String themePositionCode = "theme";
	public static String recommendPosition = "recommend";
	public static String recommendTrainDataName = "train";
	public static String speciallineTermId = "specialline";
	public static String tripProductCode = "trip";
	public static String packageName = "around";
	public static String RECOMMEND_TYPE_AROUND = "around";
	public static String adTicket1 = "adTicket1";
	public static String adTicket2 = "adTicket2";
	public static String adTicket3 = "adTicket3";
	public static String adTicketMiddle = "adTicketMiddle";
	public static String adTicketTop = "adTicketTop";
}
