package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** 订单 of the rating screen (OrderService.queryOrderInfo). */
public class OrderInfo implements Serializable {
	public String orderno;
	public String departdate;
	public String departname;
	public String reachname;
}
