/*
 * Groups the values needed to create an order as public strings: route, business and vehicle ids,
 * start and end codes and addresses, departure time, passenger details, coupon data, price and
 * pretrial and postpaid flags. Unlike the response classes, it does not implement Serializable.
 */
package cn.ixmelia.phone.citycar.order.bean;

public class CreateorderRequest {
    public String flightno;
    public String orgcode;
    public String businesscode;
    public String operationrouteid;
    public String businesstype;
    public String startcode;
    public String reachcode;
    public String startaddress;
    public String reachaddress;
    public String vehicletypeid;
    public String couponid;
    public String couponamount;
    public String ispostpaid;
    public String departtime;
    public String passengernum;
    public String passengername;
    public String passengerphone;
    public String isorderpretrial;
    public String totalprice;
    public String tripplanid;
    public String origin;
    public String destination;
}
