package cn.ixmelia.phone.specialline.order.bean;

import cn.ixmelia.phone.coach.order.bean.PolyList;

import java.io.Serializable;
import java.util.List;

/** 下单准备 (OrderService.prepareOrder): the chosen schedule, fare, purchase rules, notices and insurance plans. */
public class SpeciallineOrderReady implements Serializable {
	public String scheduleid;
	public String orgcode;
	public String schedulecode;
	public String businesscode;
	public String departdate;
	public String departtime;
	public String hourval;
	public String departname;
	public String reachname;
	public String startstationcode;
	public String startstationname;
	public String endstationcode;
	public String endstationname;
	public String lineprice;
	public String vehicleno;
	/** tickets one order may hold */
	public String canbuynum;
	/** "1" a paper invoice can be asked for */
	public String haveinvoice;
	/** 购票须知 (text or address) */
	public String NoticeDetails;
	public String childticketnotice;
	public String billticketnotice;
	/** "1" insurance must be bought */
	public String mustbuyinsur;
	public String recommendpolicyid;
	public String insureexplainurl;
	/** the card types accepted, e.g. "1" or "1,2" */
	public String specialcertsupport;
	public List<InsuranceInfoVOs> insuranceInfoVOs;

	/** An insurance plan, as the coach order's */
	public static class InsuranceInfoVOs extends PolyList {
	}
}
