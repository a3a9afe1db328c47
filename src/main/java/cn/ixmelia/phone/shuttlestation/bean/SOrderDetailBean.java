/*
 * Wraps an order detail response: top-level status and waiting fields, plus an Orderinfo record
 * with driver, vehicle, fee, time and route strings. The presenters read data.orderno,
 * data.businesscode, data.departcitycode and data.vttypeid from it. Both classes implement
 * Serializable. Orderinfo is a non-static inner class, so serializing it also pulls in its
 * enclosing SOrderDetailBean, and that would fail if the outer class stopped being Serializable.
 */
package cn.ixmelia.phone.shuttlestation.bean;

import java.io.Serializable;

public class SOrderDetailBean implements Serializable{

    public String status;
    public String businessType;
    public String iscoodinatecovertor;
    /**
     * The presenters dereference this directly, so it must be set before setOrderDetail is called
     * on them.
     */
    public Orderinfo data;
    public String failureText;
    public String isWaiting;
    /**
     * These int fields default to 0 when never assigned, so a missing value reads the same as an
     * explicit zero.
     */
    public int callStatus;
    public int grabTime;
    public int allowWaitTime;
    public int waitTime;
    public int callSuccess;

    /**
     * Inner class: constructing one needs an SOrderDetailBean instance, as in outer.new
     * Orderinfo().
     */
    public class Orderinfo implements Serializable{
        public String id;
        public String vttypeid;
        public String vttypename;
        public String driverphone;
        public String drivername;
        public String drivernum;
        public String vehicleno;
        public String brandname;
        public String brandid;
        public String userphone;
        public String userhead;
        public String userpayprice;
        public String paystatus;
        /**
         * The only boolean among mostly String fields; it defaults to false.
         */
        public boolean isfirst;
        public String otherfee;
        public String tollfee;
        public String parkingfee;
        public String thirdpartyfee;
        public String createtime;
        public String updatetime;
        public String canceltime;
        public String cancelDate;
        public String orderno;
        public String carpoolId;
        public String trackid;
        public String terminalid;
        public String userid;
        public String username;
        public String status;
        public String appointdate;
        public String receivetime;
        public String receivingDownTime;
        public String drivercommenttime;
        public String drivercommentlevel;
        public String departstationname;
        public String reachstationname;
        public String departstationcoordinate;
        public String reachstationcoordinate;
        public String departcitycode;
        public String reachcitycode;
        public String businesscode;
        public String businessname;
        public String realmileage;
        public String realduration;
        public String predictmileage;
        public String predictduration;
        public String predictfee;
        public String mileagefee;
        public String durationfee;
        public String highwayfee;
        public String totalprice;
        public String usercommenttime;
        public String usercommentlevel;
        public String paywayname;
        public String paystatusname;
        public String statusname;
        public String infoText;
        public String canceldutystatus;
        public String timeEffectType;
        public String timeEffectTypeText;
        public String useCarWay;
        public String useCarWayText;
        public String watiDeadline;
        public String freeCancelTime;
        public String secondtext;
        public String driverordercount;
        public String journeystarttime;
        public String journeyendtime;
        public String unifyorderno;
        public String driverreachtime;
        /**
         * Starts as a fixed preset string on every new Orderinfo and keeps it unless reassigned.
         */
        public String sid = "10113";
    }

}
