/*
 * Serializable snapshot of an earlier order's addresses, departure time, schedule flag, vehicle
 * type and prices, nested in OrderDetail as oldorderinfo.
 */
package cn.ixmelia.phone.citycar.order.bean;

import java.io.Serializable;

public class OldOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String startaddress;
    public String reachaddress;
    public String departtime;
    public String scheduleflag;
    public String scheduleflagdescription;
    public String vttypename;
    public String totalprice;
    public String userpay;
}
