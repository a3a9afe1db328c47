/*
 * Holds one row of an order list: the order number, status, schedule label and total price,
 * departure and arrival times and places, and the organisation name.
 */
package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** 订单列表项 */
public class OrderInfoVO implements Serializable {
	public String orderno;
	public int status;
	public String scheduleflagval;
	public String totalprice;
	public String departdate;
	public String departtime;
	public String departname;
	public String reachtime;
	public String reachname;
	public String orgname;
}
