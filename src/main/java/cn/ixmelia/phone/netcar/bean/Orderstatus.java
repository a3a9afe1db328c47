package cn.ixmelia.phone.netcar.bean;

/**
 * Declaration order fixes ordinal() and compareTo, so inserting or reordering constants changes
 * both.
 */
public enum Orderstatus {
	driver_wait, //等待司机接单
	driver_wait_start, //等待司机出发
	driver_driving,  //行程中
	driver_cancel,  //取消（司机有责）
	overtime_cancel,//取消（超时未支付）
	passenger_cancel, //取消（乘客有责）
	driver_reach,  //行程中（司机已到达）
	driver_go,  //行程中（乘客已上车）
	driver_finish, //行程中(司机到达目的地)
	driver_expense,  //待支付
	driver_pay_finish,  //待评价（司机已完成）
	pay, //已支付
	evalute_start, //已评价
	evalutate_finish, //评价后
	evaluate_finish_init,
	order_close, //订单关闭
}
