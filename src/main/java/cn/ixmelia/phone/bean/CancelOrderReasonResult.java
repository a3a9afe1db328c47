package cn.ixmelia.phone.bean;

import java.util.List;

/**
 * 取消订单理由
 */
public class CancelOrderReasonResult {
	/**
	 * status is text such as "Y" or "N"; the reason list starts null, not empty.
	 */
	public String status;//	Y	处理标识 Y:处理成功 N:处理失败
	public List<CancelOrderReason> cancelorderreasonlist;// {status:'Y',cancelorderreasonlist:[]}

}
