package cn.ixmelia.phone.coach.festicity.config;

/**
 * Activity codes the screens look for in the server's activity lists.
 */
public class ActivityCodeKeys {
	/** 班次列表活动 */
	public static String activeId = "2147";
	/** 旅游首页浮动活动 */
	public static String floatActiveId = "2165";
	public static String floatActivePath = "public/www/active/float/index.html";
	public static String summerTripActiveId = "2152";
	/** 下单页活动码 */
	public static final String SECURE_CODE = "secure";
	public static final String INSURANCE_CODE = "insurance";
	public static final String orderActivity = "orderactivity";
	public static final String secureGift = "securegift";
}
