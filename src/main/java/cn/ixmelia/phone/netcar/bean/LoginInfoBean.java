/*
 * Captures state restored at login: grab-order timing, any unfinished or booked order, an
 * unfinished-order count, contact presence, and frame and redirect status codes.
 */
package cn.ixmelia.phone.netcar.bean;

import cn.ixmelia.phone.citycar.bean.CjpcOrderinfo;

import java.io.Serializable;

public class LoginInfoBean implements Serializable{

	public int waitTime; //正在抢单倒计时
	public int allowWaitTime; //可容忍时长
	public int grabTime; //正在抢单的时间
	/**
	 * This reuses CallCarBean's inner Orderinfo type, so these orders carry the same fields as a
	 * call response.
	 */
	public CallCarBean.Orderinfo unfinishedOrder; //未完成订单
	public CallCarBean.Orderinfo appointOrder; //预约订单
	public String orderno;//订单号
	public String frameStatus;// 0,登陆低层框子1,乘客端已登陆 2，无订单
	public int unfinshOrderNum;// 未完成订单数
	public String unfinshedOrderBusinessCode;
	public String unfinshedOrderBusinessName;
	/**
	 * Both booleans default to false when never set, so missing data reads as no unfinished order
	 * and no contact.
	 */
	public boolean hasUnfinshedOrder; //是否有未完成订单 true:有 false:没有
	public boolean hasContact;//是否有联系人
	public String status;
	public String redirectStatus;
	public String iscoodinatecovertor;

	/**
	 * This is a separate order type from the citycar package, held apart from unfinishedOrder
	 * above.
	 */
	public CjpcOrderinfo cjycUnfinishedOrder;//未完成订单
}
