/*
 * Holds a list of OrderInfoVo together with an int pagecount.
 */
package cn.ixmelia.phone.order.bean;

import java.util.List;

public class OrderListResult {

    public int pagecount;
    public List<OrderInfoVo> orderinfos;

}
