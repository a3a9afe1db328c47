/*
 * Holds the server base URL, the URLs derived from it, endpoint path suffixes and embedded page
 * paths. baseUrl comes from the app.baseUrl system property, falling back to a built-in default.
 * wycUrl, rootUrl, busInterfaceUrl and siteUrl are concatenated once when the class loads, so
 * assigning baseUrl later does not change them.
 */
package cn.ixmelia.phone.config;

public class UrlConfig {

	//生产环境接口地址
	static public String baseUrl = System.getProperty("app.baseUrl", "https://www.transit-app.example");

	//welcome页面url
	static public String wycUrl = baseUrl + "/wyc/";
	//原生接口域名地址
	static public String rootUrl = baseUrl + "/";

	//原生接口地址
	static public String busInterfaceUrl = baseUrl + "/bus/interface/";

	// 站内信URL
	static public String siteUrl = baseUrl + "/";
	// 返回超时时间
	static public long timeoutMillis = 1000 * 30;

	// 接口路径后缀编码
	public static String codeOne = "1";
	public static String codeTwo = "2";
	public static String codeFour = "4";
	public static String codeFive = "5";
	public static String codeSix = "6";
	public static String codeZero = "0";

	// 接口
	public static String businessNotePath = "/businessnote" + codeZero;
	/**
	 * Paths append codeZero at class load, e.g. "dynamichtml" + "0" gives "dynamichtml0"; changing
	 * codeZero afterwards leaves them unchanged.
	 */
	public static String dynamicHtmlPath = "dynamichtml" + codeZero;// 首页动态数据列表更新

	/** 班次列表 */
	public static String scheduleListPath = "schedulelist/reproduct";

	/** 积分 */
	public static final String scoreGrowDetailsPath = "user/scoregrowdetails" + codeZero;

	/*****
	 * H5内嵌页面路径
	 *****/
	/** 电子发票首页 */
	public static String elecInvoiceIndexPath = "/public/www/elecinvoice4/elecinvoice-index.html";
	/** 我的地址 */
	public static String myAddressPath = "/public/www/user/myaddress.html";
	/** 网约车帮助页面 */
	public static String netcarServerHelpPath = "/public/www/netcar/help/netcar-server.html";
	/** 个人中心-隐私-客户端个人信息隐私 */
	public static String clientPersonPrivacyPath = "/public/www/netcar/help/client-personandprivacy.html";
	/** 个人中心-隐私-注销账号 */
	public static String privacyWithdrawPath = "/public/www/netcar/privacy/privacy-withdraw.html";
}
