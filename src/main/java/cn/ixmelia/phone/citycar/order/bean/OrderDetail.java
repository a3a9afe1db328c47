/*
 * Collects the fields of one order's detail as public fields: route, passenger, vehicle, driver
 * and organisation data, a price breakdown, status text and a list of OrderNode steps. It nests an
 * OldOrderInfo and is itself nested in SeachorderdetailResult. Because it is Serializable, writing
 * it out also writes those nested objects, and both of their classes implement Serializable.
 */
package cn.ixmelia.phone.citycar.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public String orderno;
	public String businesscode;
	public String flightno;
	public String orgcode;
	public String createtime;
	public String pretrialtimeout;
	public String scheduleflagdescription;
	public String departtime;
	public String startname;
	public String startcode;
	public String startaddress;
	public String reachname;
	public String reachcode;
	public String reachaddress;
	public String origin;
	public String destination;
	public String passengername;
	public String passengerphone;
	public String passengernum;
	public String vttypename;
	public String vehicletypename;

	public String startprice;
	public String hour;
	public String timeprice;
	public String rangekm;
	public String rangekmprice;
	public String remaindertime;
	public String remainderrangekm;
	public String accruedtime;
	public String accruedrangekm;
	public String accruedprice;
	public String ridingprice;
	public String appendprice;

	public String premiumamount;

	public String totalprice;
	public String deductamount;
	public String userpay;
	public String drivername;
	public String driverphone;
	public String vehicleno;
	public String orgphone;
	public String orgname;

	public String cuewords;
	public String orderstatus;

    /**
     * The list implementation must itself be serializable for the detail to be written out.
     */
    public List<OrderNode> ordernodelist;
    public OldOrderInfo oldorderinfo;
	public String isorderpretrial;
	public String ispostpaid;
	public String paymenttime;
	/**
	 * The only numeric field: it reads 0 when never set, while every string field reads null.
	 */
	public int isdeduct;
	public String statusdescription;
	public String realstatus;


	public String hourval;// 几小时
	public String rangekmval;// 多少公里
	public String userpayval;

	/**
	 * A string flag, not a boolean; this class sets no default, so it reads null until assigned.
	 */
	public String isShowCancleBtn;
}
