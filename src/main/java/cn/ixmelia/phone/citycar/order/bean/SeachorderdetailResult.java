/*
 * Wraps a status string with one OrderDetail; both are serializable.
 */
package cn.ixmelia.phone.citycar.order.bean;

import java.io.Serializable;

public class SeachorderdetailResult implements Serializable {
    private static final long serialVersionUID = 1L;

	public String status;
	public OrderDetail orderdetail;

}
