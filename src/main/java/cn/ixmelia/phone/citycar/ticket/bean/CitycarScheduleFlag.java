package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;

/**
 * 
 * 文件名：CitycarScheduleFlag.java
 * 功能说明：用车班号列表
 *
 **/
public class CitycarScheduleFlag implements Serializable {
    /**
     * Several route ids can share one flag, e.g. operationrouteid "12,15".
     */
    public String scheduleflag;
    /**
     * 为逗号分隔的 班号 集
     */
    public String operationrouteid;
    /**
     * 本地接口点计算
     */
    public String initprice;
    public String appendprice;//缺省读这个
    /**
     * 本地接口点计算
     * 避免维护点共 (appendpricedescription + insuranceprice)
     */
    public String price;
    public String description;//缺省读这个
    public String vehicletypevalue;

    public String vehicletypename;
    public String appendpricedescription;
    /**
     * 增加车型ID
     */
    public String vehicletypeid;
    /**
     * Seat count as a string, like VehicleType.seatnum; parse before arithmetic.
     */
    public String seatnum;
    /**
     * 默认图片url
     */
    public String defaulturl;
    /**
     * 选中后地址
     */
    public String activeurl;
    /**
     *  车辆类别（特惠拼车（电动车），经济型用车（铃木旗舰店），舒适型用车7折（凯美瑞）
     */
    public String scheduleflagname;
    /**
     *   类型（特惠班，电动车 -》 class=’1’）(动态优惠，司机已派单 —》 class=’2’)(特惠拼车出现标签：一个小时8元，限时优惠)
     */
    public String strategytype;

    /**
     * 1:1特惠班 进行中 
     * 2：尽快拼车价格 拼车0元
     * 3：限定时间特惠班价格 进行中
     * 4：司机已派单
     * 其他：没有活动
     */
    public String strategyvalue;
    /**
     * 最多2个标签
     */
    public String strategymarks;
}
