/*
 * Holds the data for preparing a car order: invoice and real-name flags, the extra and insurance
 * price notes, and the dates and station times that can be chosen. It also holds the schedule
 * types to pick from, the discount id and amount, and the remark options. haveinvoice starts as
 * "0", so an object whose value is never set reads as not able to issue an invoice. Every amount,
 * flag and time is kept as a string.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import cn.ixmelia.phone.citycar.cityusecar.bean.RemarkItems;

import java.io.Serializable;
import java.util.List;

/**
 * 我要用车下单结果
 */
public class CitycarOrderPrepareResult implements Serializable {
    public String status;
    /**
     * 0:无法开通发票，1:可开通发票
     */
    public String haveinvoice = "0";
    /**
     * 增加费用，单位：元
     */
    public String appendprice;
    /**
     * 是否需要实名乘车
     0,非实名，1，实名
     */
    public String isrealname;
    /**
     * 超远里程加价说明
     */
    public String routeremark;
    /**
     * 用车协议
     */
    public String useragreement;
    /**
     * 保险费用，单位：元
     */
    public String insuranceprice;

    /**
     * 班次执行日期列表、
     仅站站班次有返回值，包含日期，时间，秒字段
     */
    public List<CitycarDateVO> datelist;

    public String pricedescription;

    /**
     * 可选班号类型列表，(必 须选择一个班号)
     */
    public List<CitycarScheduleFlag> scheduleflaglist;
    public String orgname;
    public String orgcode;
    public String operationroutecode;
    /**
     * 1:站点班次,0:非站点班次
     */
    public String stationlock;
    /**
     * 用车开始时间
     */
    public String ontime;
    /**
     * 用车结束时间
     */
    public String offtime;
    /**
     * 用车开始时间
     */
    public String dayontime;
    /**
     * 用车结束时间
     */
    public String dayofftime;
    /**
     * 更新频次（分钟）
     */
    public String timestep;
	/**
     * 车辆班次时间列表
     */
    public List<String> stationtimes;
    /**
     * 车次类型时间列表
     */
    public List<CitycarDateVO> stationtimesval;
    
    public String reduceid;
    public String reduceamount;
    
    public String scheduledescription;
    /**
     * Selectable remark options for the order, using the RemarkItems type from the cityusecar
     * package.
     */
    public List<RemarkItems> remarkitems;
}
