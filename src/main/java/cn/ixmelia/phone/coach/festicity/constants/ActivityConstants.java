/*
 * Holds activity ids, region and city codes and two endpoint paths as mutable static strings. The
 * two paths join a name with UrlConstants.apiSuffix when this class initializes. CouponService
 * prefixes queryUnuseCouponUrl with UrlConfig.busInterfaceUrl.
 */
package cn.ixmelia.phone.coach.festicity.constants;

import cn.ixmelia.phone.coach.api.UrlConstants;

/**
 * 节日活动共享常量
 */
public class ActivityConstants {

    /**
     * These are not final, so any caller can reassign them at runtime and every later reader sees
     * the new value.
     */
    public static String activeCityCode = "033";
    public static String activeRegionCode = "101";
    public static String shareActivityId = "2147";
    public static String luckyDrawActivityId = "2143";
    public static String checkinActivityId = "2144";
    public static String inviteActivityId = "2152";
    public static String newUserActivityId = "2162";
    public static String holidayActivityId = "2165";

    // 活动介绍页路径
    public static String zhaoshangIntroUrl = "public/www/active/2018/zhaoshang/introduce.html";

    public static String cityCode086 = "086";
    public static String cityCode051 = "051";

    // 查询活动是否有效
    public static String isActiveEffectiveUrl = "isactiveeffective" + UrlConstants.apiSuffix;

    // ========== 优惠券 ==========
    // 用户可用优惠券列表接口
    public static String queryUnuseCouponUrl = "queryUnuseCoupon" + UrlConstants.apiSuffix;

}
