/*
 * Carries one recommended trip as string fields and maps its business code to a display name and a
 * price. Both methods branch on rebusinesscode. For train and bus the price comes from minprice,
 * and for cjyc and zx it comes from lineprice. Any other code gives an empty name or a price of 0.
 */
package cn.ixmelia.phone.app.bean;

import java.io.Serializable;

/**
 * 业务推荐信息
 */
public class BusinessRecommend implements Serializable {

    public String operationroutecode;

    public String recommenddate;

    public String extendcode;

    public String routecode;

    public String startcode;

    public String endstationcoordinate;

    public String reachcityname;

    public String orgname;

    public String departtype;

    public String adword;

    public String iscollection;

    public String reachstationflag;

    public String departstationflag;

    public String vehicletypedescription;

    public String vttypenameval;

    public String departure;

    public String minrangekm;

    public String showendname;

    public String destinationid;

    public String departcityname;

    public String minhour;

    public String destination;

    public String endstationname;

    public String orgcode;

    public String lineprice;

    public String stationlock;

    public String startstationcoordinate;

    public String startstationname;

    public String businesscode;

    public String minhourval;

    public String netname;

    public String departid;

    public String reachcode;

    public String reachname;

    public String departdate;

    public String stationlockval;

    public String minrangekmval;

    public String netaddress;

    public String departname;

    public String reposition;

    /**
     * Drives both getters; the comparisons are case-sensitive, so "Train" falls through to the
     * defaults.
     */
    public String rebusinesscode;

    public String minprice;

    public String showstartname;

    public String startname;

    public String businesename;

    /**
     * 获取业务名称(火车，汽车，专线，拼车)
     */
    public String getBusinessName(){
        if("train".equals(rebusinesscode)){
            return "火车票";
        }else if("bus".equals(rebusinesscode)){
            return "汽车票";
        }else if("cjyc".equals(rebusinesscode)){
            return "城际拼车";
        }else if("zx".equals(rebusinesscode)){
            return "专线巴士";
        }

        return "";
    }

    /**
     * 当前价格
     */
    public double getCurPrice(){
        // parseDouble runs without a guard. A null price field throws NullPointerException and
        // text like "¥12" throws NumberFormatException to the caller, while "12.50" yields 12.5.
        if("train".equals(rebusinesscode)){
            return Double.parseDouble(minprice);
        }else if("bus".equals(rebusinesscode)){
            return Double.parseDouble(minprice);
        }else if("cjyc".equals(rebusinesscode)){
            return Double.parseDouble(lineprice);
        }else if("zx".equals(rebusinesscode)){
            return Double.parseDouble(lineprice);
        }

        // Reached for unknown or null codes, so this 0 cannot be told apart from a parsed price of
        // 0.
        return 0;
    }
}
