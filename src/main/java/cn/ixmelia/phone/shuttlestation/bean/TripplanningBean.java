/*
 * Describes one trip planning entry as plain string fields: carpool, operation, address and
 * coordinate data, timestamps, a sort value, and user and driver contact fields. Even sort is held
 * as a string.
 */
package cn.ixmelia.phone.shuttlestation.bean;

public class TripplanningBean {

    public String id;
    public String carpoolId;
    public String operationType;
    public String operationName;
    public String address;
    public String coordinate;
    public String completeStatus;
    public String createTime;
    public String updateTime;
    public String operatorCode;
    public String operatorName;
    public String userid;
    public String sort;
    public String coordinateList;
    public String userphone;

    public String userphoneLastFour;
    public String orderno;
    public String drivernum;
    public String driverphone;

}
