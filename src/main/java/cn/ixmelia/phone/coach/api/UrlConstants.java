/*
 * Collects relative endpoint paths that callers append to a base such as UrlConfig.rootUrl, each
 * formed by joining a path literal with apiSuffix. The final paths are computed once, when the
 * class initializes, so they capture apiSuffix as it is at that moment. Reassigning apiSuffix
 * later affects only code that reads it afterwards, such as ActivityConstants if that class
 * initializes after the change.
 */
package cn.ixmelia.phone.coach.api;

import cn.ixmelia.phone.config.UrlConfig;

/**
 * UrlConstants — API endpoint path constants.
 */
public class UrlConstants {


    /**
     * Read from UrlConfig.codeZero at class initialization and left non-final, so it can be
     * reassigned, but the final paths below keep the value they were built with.
     */
    public static String apiSuffix = UrlConfig.codeZero;

    public static final String lotteryUrl = "lottery" + apiSuffix;
    public static final String phoneParamUrl = "phoneparam" + apiSuffix;       // app参数
    /**
     * Some paths put a slash before the suffix and some do not, so the separator belongs to each
     * literal and must be kept when editing.
     */
    public static final String lotteryDynamicUrl = "lotteryDynamic/" + apiSuffix;
    public static final String lotteryListUrl    = "lottery/" + apiSuffix;
    public static final String topDepartCitysUrl = "schedule/topdepartcitys/" + apiSuffix; // 热门始发城市
    public static final String reachRecommendUrl = "schedule/reachrecommend/" + apiSuffix;
    public static final String lotteryNumUrl     = "findsellticket/lotterynum" + apiSuffix;
    /**
     * Here the suffix sits in the middle, followed by a fixed segment, and the three order paths
     * differ only in that last segment.
     */
    public static final String userOrder1Url     = "user/order" + apiSuffix + "/1";
    public static final String userOrder2Url     = "user/order" + apiSuffix + "/2";
    public static final String userOrder3Url     = "user/order" + apiSuffix + "/3";

    /**
     * Starts null and is not derived from anything here, so it can only be used after some caller
     * assigns it.
     */
    public static String apiBaseUrl              = null;
    public static final String findShareUrl      = "findShare/" + apiSuffix;       // 查询是否要分享
    public static final String shareSuccessUrl   = "shareSuccess/" + apiSuffix; // 获取一个可用红包
    public static final String queryWaitAssessmentUrl = "queryWaitAssessment/" + apiSuffix; //未评价接口
    public static final String saveAssessmentUrl     = "saveAssessment/" + apiSuffix; //提交评价
    public static final String queryAssessmentInfoUrl = "queryassessmentinfo/" + apiSuffix; // 评价总览信息
    public static final String adviceUrl     = "advice" + apiSuffix; // 意见建议
    public static final String appNoticeUrl  = "app/notice" + apiSuffix; // APP公告
    public static final String appNoticePageUrl = "app/noticepage/" + apiSuffix;// 公告分页数据
    public static final String serviceFeeUrl = "servicefee" + apiSuffix;
    public static final String appHomeNoticeUrl = "app/homenotice" + apiSuffix; // 首页通知
    public static final String notifyQueryUrl = "notify/query" + apiSuffix; // 查询消息列表
    public static final String notifyDeleteUrl = "notify/delete" + apiSuffix; // 删除通知消息
    public static final String bannersUrl    = "phoneparam/banners" + apiSuffix;
    public static final String startImgsUrl  = "phoneparam/startimgs" + apiSuffix;  // 启动图
    public static final String scheduleExchangeUrl = "shedule/exchange" + apiSuffix;
    public static final String devicesUrl    = "common/devices" + apiSuffix;
    public static final String advertisementUrl = "common/app/v1_0/getAdvertisement" + apiSuffix;


}
