/*
 * Relative server paths for the city-car features, as public static Strings that can be reassigned
 * at runtime. Paths fall under app/carpool, app/cjyc/passenger and app/wyc/passenger. Most have no
 * leading slash, but listCityByLetterPath and validateRoutePath do, so any code that joins them to
 * a base address must handle both forms.
 */
package cn.ixmelia.phone.citycar.cache;

public class CitycarUrls {

	/***
	 * 评论车主
	 * **/
	public static String commentDriverPath = "app/carpool/commentDriver";

	/**
	 * Path for checking whether the passenger joins an activity.
	 */
	public static String checkJoinActivityPath = "app/cjyc/passenger/checkJoinActivity";

	/****
	 * 获取开通拼车城市
	 ***/
	@Deprecated
	public static String validateCityOpenedForCjycPath = "app/cjyc/passenger/validateCityOpenedForCJYC";

	public static String validateCityOpenedPath = "app/wyc/passenger/v1/validateCityOpened";

	/****
	 * 获取开通拼车起点城市
	 ***/
	public static String listOpenedDepartRouteNamePath = "app/cjyc/passenger/listOpenedDepartRouteName";

	/***
	 * 获取字母城市
	 * **/
	public static String listCityByLetterPath = "/app/wyc/passenger/listCityByLetter";
	/****
	 * 获取车站信息
	 ***/
	public static String recommendPointListPath = "app/cjyc/passenger/recommendPointList";

	/****
	 * 获取开通拼车到达城市
	 ***/
	public static String listOpenedReachRouteNamePath = "app/cjyc/passenger/listOpenedReachRouteName";

	/****
	 * 到达区域
	 ***/
	public static String reachCityAreaPath = "app/cjyc/passenger/reachCityArea";

	/***
	 * 校验到达区域
	 * **/
	public static String openedReachAreaPath = "app/cjyc/passenger/cjyc_openedreacharea";

	/****
	 * 获取起点到达线路信息
	 ***/
	public static String operatRouteByDepartCityPath = "app/cjyc/passenger/getOperatRouteByDepartCity";

	/****
	 * 获取线路
	 ***/
	public static String validateRoutePath = "/app/cjyc/passenger/validateRoute";

	/****
	 * 拼车服务点信息接口
	 ***/
	public static String departInServicePath = "app/cjyc/passenger/getDepartInService";

	/****
	 * 准备下单界面
	 ***/
	public static String createOrderPreparePath = "app/cjyc/passenger/createorderprepare";

	/****
	 * 拼车下单接口
	 ***/
	public static String cjycCreateOrderPath = "app/carpool/cjyccreateorder";

	/****
	 * 已下单未支付行程详情
	 ***/
	public static String orderDetailPath = "app/carpool/seachorderdetail";

	/****
	 * 费用详情
	 ***/
	public static String orderFeeDetailPath = "app/carpool/orderfeedetail";

	/****
	 * 取消订单前确认订单
	 ***/
	public static String waitPayOrderDetailPath = "app/carpool/waitpayorderdetail";

	/****
	 * 取消订单(包车/拼车)设置取消原因
	 ***/
	public static String cancelOrderPreparePath = "app/carpool/cancelorderprepare";

	/****
	 * 取消订单(包车/拼车)提交取消原因
	 ***/
	public static String cancelOrderPath = "app/carpool/cancelorder";

	/****
	 * 取消规则
	 ***/
	public static String cancelRulePath = "app/cjyc/passenger/cancelRule";

	/****
	 * 获取司机位置
	 ***/
	public static String driverPositionPath = "app/carpool/driverposition";

	/****
	 * 选择支付方式
	 ***/
	public static String gatewaysPath = "app/carpool/gateways";

	/**
	 * Path for fetching payment parameters.
	 */
	public static String payParamPath = "app/carpool/payparam";

	/**
	 * Path for querying payment status.
	 */
	public static String payStatusPath = "app/carpool/paystatus";

	/**
	 * Path for the payment callback.
	 */
	public static String payCallbackPath = "app/carpool/paycallback";

	/***
	 * 获取评价详情
	 * **/
	public static String commentInfoPath = "app/carpool/getCommentInfo";

	/***
	 * 退款
	 * */
	public static String refundPath = "app/carpool/refund";

}
