/*
 * Full order record for display: status and payment texts, business, driver and vehicle, trip
 * points and time, track fields, prices, passengers and schedule flag. Every field is a String,
 * counts and prices included, so any arithmetic or comparison needs parsing first.
 */
package cn.ixmelia.phone.citycar.bean;

public class OrderDetail {
    public String orderno;
    /**
     * status and paystatus are codes; statusname and paystatusname are their display texts.
     */
    public String status;
    public String statusname;

    public String paystatus;
    public String paystatusname;
    public String bubbletxt;
    public String obviousshow;
    public String text;
    public String secondtext;

    public String businesscode;
    public String businessname;
    public String ordertype;

    /**
     * Driver and vehicle fields describe the assigned car and its driver.
     */
    public String drivername;
    public String driverphone;
    public String drivernum;
    public String driverordercount;
    public String drivericon;
    public String vehiclecolor;
    public String vehiclebrandname;
    public String vehicleno;
    public String driverscore;
    public String commentstatus;

    public String isduty;
    public String origin;
    public String destination;
    public String departtimestr;

    public String startname;
    public String startaddress;
    public String reachcode;
    public String reachname;
    public String reachaddress;
    public String startcode;

    /**
     * Track id and terminal that identify this order's position trace.
     */
    public String trackid;
    public String terminal;

    /**
     * Prices arrive as strings and must be parsed before adding or comparing amounts.
     */
    public String totalprice;
    public String refundprice;
    public String userpay;

    public String passengernum;
    /**
     * Same codes as ScheduleVo.scheduleflag, but held here as a string.
     */
    public String scheduleflag;
    public String scheduleflagdescription;
}
