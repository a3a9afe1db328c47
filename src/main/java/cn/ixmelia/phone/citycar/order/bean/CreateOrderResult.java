/*
 * Wraps a status string together with one CreateOrderResponse; either may be null.
 */
package cn.ixmelia.phone.citycar.order.bean;

import java.io.Serializable;

public class CreateOrderResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public String status;
    public CreateOrderResponse createorderresponse;
}
