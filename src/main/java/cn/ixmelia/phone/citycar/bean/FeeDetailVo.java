/*
 * Fee breakdown of an order: base and added prices, coupon, passengers, totals, payment state and
 * the trip's end points.
 */
package cn.ixmelia.phone.citycar.bean;

public class FeeDetailVo {
    public String paywayname;
    /**
     * Boxed Double and Integer fields stay null when unset; unboxing them into primitives would
     * throw NullPointerException.
     */
    public Double initprice;
    public Double appendprice;
    public String endappendfeedesc;
    public String startappendfeedesc;
    public Double couponamount;
    public Double endstationappendprice;
    public Double startstationappendprice;
    public Integer passengernum;
    public Double totalprice;
    /**
     * refundprice and cancelprice are strings, unlike the numeric price fields.
     */
    public String refundprice;
    public String cancelprice;
    public Integer paystatus;
    public Double userpay;
    public String businessname;
    public String businesscode;
    public String orderno;
    public Integer status;
    public String startname;
    public String reachname;
    public Integer scheduleflag;
    public String scheduleflagdescription;
}
