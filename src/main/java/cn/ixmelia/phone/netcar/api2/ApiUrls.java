/*
 * Collects the server endpoint paths for the passenger-side ride-hailing features, one public
 * static string per remote operation. The values are relative paths, so callers must join them to
 * a host or base address before sending a request. Nothing here builds or sends requests. The
 * fields are static but not final, so a reassignment anywhere changes the path for every later
 * reader.
 */
package cn.ixmelia.phone.netcar.api2;

public class ApiUrls {

	public static String autoShareRouteUrl = "app/wyc/passenger/autoShareRoute";   //自动分享行程
	public static String batchUpdateParamUrl = "/app/wyc/passenger/batchUpdateParam";	//批量自动分享行程设置
	public static String oneCallUrl = "app/wyc/passenger/oneCall";	//联动接口
	public static String addOrEditContactUrl = "app/wyc/passenger/addOrEditContact";	//添加或编辑联系人
	public static String remContactUrl = "app/wyc/passenger/remContact";	//删除联系人
	public static String getAllContactUrl = "app/wyc/passenger/getAllContact";	//获取所有联系人
	public static String orderInfoUrl = "app/wyc/passenger/orderInfo";	//查看进行中的订单
	public static String cancelOrderPrepareUrl = "app/wyc/passenger/cancelOrderPrepare";
	public static String findWaitOrderUrl = "app/wyc/passenger/findWaitOrder";

	public static String getTrackInfoUrl = "app/wyc/passenger/getTrackInfo";	//获取轨迹信息
	public static String getAppointTimeUrl = "app/wyc/passenger/getAppointTime";	//查看预约时间
	/**
	 * Keep the lowercase getbusinessLabelList segment exactly as written. URL paths are matched
	 * case-sensitively, so changing it to match the field name's casing would point to a different
	 * endpoint.
	 */
	public static String getBusinessLabelListUrl = "app/wyc/passenger/getbusinessLabelList";	//查看司机评价信息
	/**
	 * This path sits under app/v1/midnum instead of app/wyc, so it does not share the prefix the
	 * other paths use.
	 */
	public static String getMidNumUrl = "app/v1/midnum/getMidNum";	//中间号


	/**
	 * This differs from passengerDriveRoutePlanUrl only by the missing passenger segment. The two
	 * are distinct endpoints, so choose between them by path, not by their similar names.
	 */
	public static String driveRoutePlanUrl = "app/wyc/driveRoutePlan";	//导航策略订单
	/**
	 * This is the only passenger path here with a v1 segment between passenger and the operation
	 * name.
	 */
	public static String loginInfoUrl = "app/wyc/passenger/v1/loginInfo";	//获取上次登录信息

	public static String validateCityOpenedUrl = "app/wyc/passenger/validateCityOpened";	// 先校验是否已开城

	public static String recommendPointListUrl = "app/wyc/passenger/recommendPointList";	// 获取推荐上车地点
	public static String seachNearCarUrl = "app/wyc/passenger/seachNearCar";	// 附近车辆探测

	public static String listOpenedCityUrl = "app/wyc/passenger/listOpenedCity";	// 获取可预订的城市（不分区列表）

	public static String listHostCityUrl = "app/wyc/passenger/listHostCity";	// 获取可预订过的城市（分区列表）

	public static String selectCityUrl = "app/wyc/passenger/selectCity";	// 选择所在区域

	public static String seachStartPointUrl = "app/wyc/passenger/seachStartPoint";	// 模糊查询出发地

	public static String seachStopPointUrl = "app/wyc/passenger/seachStopPoint";	// 模糊查询目的地

	public static String callBeforeUrl = "app/wyc/passenger/callBefore";	// 获取天气和预约时间

	public static String passengerDriveRoutePlanUrl = "app/wyc/passenger/driveRoutePlan";	// 获取最短时间和距离接口

	// ----------------------------------------------------------------------------------
	public static String baseUrl = "app/wyc/";

	/**
	 * From here on each path spells out the full app/wyc/ prefix instead of appending to baseUrl,
	 * so changing baseUrl alone does not move any of them.
	 */
	public static String callDriverUrl = "app/wyc/passenger/callDriver"; // 呼叫司机

	public static String getServicePhoneUrl = "app/wyc/passenger/getServicePhone";// 获取服务电话

	public static String cancelOrderUrl = "app/wyc/passenger/cancelOrder";// 取消订单

	public static String cancelRuleUrl = "app/wyc/passenger/cancelRule";// 取消规则和取消手续费

	public static String dpSameShowUrl = "app/wyc/passenger/dpSameShow";// 获取订单实时金额

	public static String getActualPayUrl = "app/wyc/passenger/getActualPay";// 获取实际支付金额

	public static String orderPayDetailUrl = "app/wyc/passenger/orderPayDetail";// 订单支付详情

	public static String gateWaysUrl = "app/wyc/passenger/gateWays";// 查询可用支付方式

	public static String paymentUrl = "app/wyc/passenger/payment";// 支付请求

	public static String payStatusUrl = "app/wyc/passenger/payStatus";// 查询支付状态

	public static String getCommentInfoUrl = "app/wyc/passenger/getCommentInfo";// 获取司机评价信息

	public static String commentDriverUrl = "app/wyc/passenger/commentDriver";// 评价司机

	public static String shareRouteUrl = "app/wyc/passenger/shareRoute";// 分享行程

}
