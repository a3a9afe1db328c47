/*
 * Carries the fields of a newly created order as public strings: order number, status and its
 * description, schedule flag, total price, departure time, vehicle type, passenger data and start
 * and end names, codes and addresses. It is Serializable and reaches callers nested inside
 * CreateOrderResult.
 */
package cn.ixmelia.phone.citycar.order.bean;

import java.io.Serializable;

public class CreateOrderResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String businesscode;
    public String departtime;
    public String isorderpretrial;
    public String orderno;
    public String orderstatus;
    public String orgcode;
    public String pretrialtimeout;
    public String totalprice;
    public String scheduleflag;
    public String scheduleflagdescription;
    public String statusdescription;
    public String vttypename;
    public String passengerphone;
    public String passengername;
    public String startname;
    public String reachname;
    public String passengernum;
    public String reachaddress;
    public String startaddress;
    public String reachcode;
    public String startcode;
}
