/*
 * Carries a trips response as nested plain objects. A top-level status record holds a list of
 * per-date groups, and each group holds its own order entries. The outer class exposes its fields
 * only through getters and setters, while the nested classes use public fields. The nested classes
 * are static, so a group or an order can be built on its own without an outer instance.
 */
package cn.ixmelia.phone.shuttlestation.bean;

import java.util.List;

public class MyTripsBean {

    private String status;
    /**
     * Typed as Object, so any value the response carries is kept as is, and callers must check its
     * type before use.
     */
    private Object message;
    private String iscoodinatecovertor;
    private String businessType;
    /**
     * Also Object at this level; the typed order entries live in each date group's orderList
     * instead.
     */
    private Object orderList;
    private List<DateOrderVOListBean> dateOrderVOList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getIscoodinatecovertor() {
        return iscoodinatecovertor;
    }

    public void setIscoodinatecovertor(String iscoodinatecovertor) {
        this.iscoodinatecovertor = iscoodinatecovertor;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public Object getOrderList() {
        return orderList;
    }

    public void setOrderList(Object orderList) {
        this.orderList = orderList;
    }

    public List<DateOrderVOListBean> getDateOrderVOList() {
        return dateOrderVOList;
    }

    public void setDateOrderVOList(List<DateOrderVOListBean> dateOrderVOList) {
        this.dateOrderVOList = dateOrderVOList;
    }

    /**
     * One date bucket that pairs two date strings with the orders filed under that day.
     */
    public static  class DateOrderVOListBean {

        public String date;
        public String dateStr;
        public List<OrderListBean> orderList;

        /**
         * One order row. Every field here, including totalprice and the status codes, is a String,
         * so any arithmetic or numeric comparison needs parsing first.
         */
        public static class OrderListBean {

            public String orderno;
            public String orderstartDay;
            public String orderstartHour;
            public String status;
            public String statusName;
            public String businesscode;
            public String businessname;
            public String businessType;
            public String businessTypeName;
            public String serviceType;
            public String serviceTypeName;
            public String timeEffectType;
            public String timeEffectTypeName;
            public String orderchannel;
            public String departstationname;
            public String reachstationname;
            public String mark;
            public String receivetime;
            public String orderstarttime;
            public String totalprice;
            public String isComment;
            public String userphone;
            public String userhead;
            public String useCarWay;
            public String useCarWayName;
            public String driverIncomeAmount;
            public String orderType;
            public String flightInfo;
            public String showLabelName;
            public String showLabelText;
            public String commentLevel;
        }
    }
}
