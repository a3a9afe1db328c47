/*
 * Collects every value the client sends when placing a car order, mostly as public strings, plus a
 * nested remark and a passenger list. Only two fields start with a value: isroutetype is "all" and
 * needinvoice is "0". A request built without setting them still carries both values. Every other
 * field stays null until it is filled.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import cn.ixmelia.phone.specialline.order.bean.PassengerVO;

import java.io.Serializable;
import java.util.List;

/**
 * 我要用车下单Request
 */
public class CitycarCreateorderRequest implements Serializable {
    public String orgcode;
    public String operationrouteid;
    /**
     * 1：起点为站点，0：起点为地址
     */
    public String stationlock;
    public String origin;
    public String startname;
    public String startaddress;
    public String destination;
    public String reachname;
    public String reachaddress;
    public String vehicletypeid;
    public String scheduleflag;
    /**
     * 格式：不传时间表示尽快乘车
     */
    public String departtime;
    public String appendprice;
    public String totalprice;
    /**
     * true：真名乘车false：用户的乘车人
     */
    public String isrealname;
    public String passengername;
    public String passengerphone;
    public CitycarCreateOrderRemark remark;
    /**
     * 标识字段，默认为 all
     */
    public String isroutetype = "all";
    public String needinvoice = "0";//0：不需要，1：要
    public String passengernum;
    public String reduceid;

    public String couponid;//优惠券ID
    public String couponamount;//优惠金额
    public String luggageamount;//行李费：非必填

    /**
     * Passenger entries for the order, kept beside the single passengername and passengerphone
     * fields; null unless set.
     */
    public List<PassengerVO> passengers;
}
