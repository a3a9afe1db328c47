/*
 * Plain text holder for a trip's fee total plus driver, vehicle and service-phone details. Values
 * such as feetotal stay strings until a caller parses them.
 */
package cn.ixmelia.phone.netcar.bean;

public class ActualPay {
    public String feetotal;

    public String drivername;
    public String drivericon;
    public String driverphone;
    public String driverscore;
    public String totalorder;

    public String vehiclebrandname;
    public String vehiclecolor;
    public String vehiclenum;
    public String vehicletypename;

    public String servicephone;

}
