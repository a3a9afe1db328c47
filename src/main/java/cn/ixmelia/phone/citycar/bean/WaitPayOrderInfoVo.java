/*
 * Summary of an order waiting for payment: type, times, end points and addresses, amounts,
 * passengers, schedule flag and expiry.
 */
package cn.ixmelia.phone.citycar.bean;

public class WaitPayOrderInfoVo {
    public String orderno;
    public String ordertype;
    public String ordertypedesc;
    public String createtime;
    public String startname;
    public String reachname;

    public String userPay;
    public String totalPrice;

    public String startaddress;
    public String reachaddress;
    public String departtime;
    public String departtimestr;

    public String startRouteName;
    public String endRouteName;
    public String orgcode;

    public Integer passengernum;
    public Integer scheduleflag;
    public String scheduleflagdesc;
    /**
     * A boxed Integer that is null when unset, so unboxing it would throw NullPointerException.
     */
    public Integer orderexpiretime;
    /**
     * True only for the exact string "0"; null or any other type gives false.
     */
    public boolean isPhoneOrder(){
        return "0".equals(ordertype);
    }
}
