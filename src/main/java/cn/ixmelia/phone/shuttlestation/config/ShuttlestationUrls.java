package cn.ixmelia.phone.shuttlestation.config;

/**
 * 通勤短链接
 *
 */
public class ShuttlestationUrls {

    // 通勤起点搜索
    public static String searchStartPointPath = "app/wyc/passenger/seachStartPoint";
    // 通勤终点搜索
    public static String searchStopPointPath = "app/wyc/passenger/seachStopPoint";
    // 规划路线
    public static String driveRoutePlanPath = "app/wyc/driveRoutePlan";
    // 获取行程轨迹信息
    public static String trackInfoPath = "app/wyc/passenger/getTrackInfo";
    // 获取评价信息
    public static String commentInfoPath = "app/wyc/passenger/getCommentInfo";
    // 获取客服电话
    public static String servicePhonePath = "app/wyc/passenger/getServicePhone";
    // 城市列表查询
    public static String openedCityListPath = "app/wyc/passenger/listOpenedCity";
    // 用户信息
    public static String userInfoPath = "/user/userinfo";
    // 授权记录开启
    public static String openTripRecordingPath = "app/wyc/passenger/openTripRecordingAuthority";
    // 查看授权记录
    public static String searchTripRecordingPath = "app/wyc/passenger/searchTripRecordingAuthority";
    // 信息协议
    public static String agreementMessagePath ="app/wyc/agreement/message";

}
