/*
 * Order summary of public fields; the status exists both as the int clientorderstate and as the
 * string clientorderstateval, and amounts and times are kept as strings.
 */
package cn.ixmelia.phone.order.bean;

public class OrderInfoVo {

    public String contactphone;

    public String contactname;

    public String orderproductname;

    public String orderno;

    public String createtime;

    public String updatetime; //更新时间

    public String expiretime; //订单失效时间

    public String totalprice; //订单总价

    public String business; //订单业务类型

    public String userid; //用户ID

    public int clientorderstate; //订单状态

    public String clientorderstateval; //订单状态

    public String isbook; //是否可预订

    public String from;

}
