/*
 * Holds the result of a call-a-car request: top-level call outcome and timing values, plus an
 * inner Orderinfo describing the order's status, payment, people, fares, stations and vehicle.
 * Both classes are Serializable so they can be passed between components. Orderinfo is a
 * non-static inner class, so each instance needs an enclosing CallCarBean, and serializing it
 * writes that outer object too. Almost every order value, including prices and times, is a string
 * that callers must parse.
 */
package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;

public class CallCarBean implements Serializable{

    public int callSuccess; // 呼叫的状态; 0:呼叫司机状态
    // 1:呼叫成功 2.呼叫等待 3:呼叫失败
    public String failureText; // 失败描述
    /**
     * The int fields default to 0 when never set, so a stored 0 cannot be told apart from a
     * missing value.
     */
    public int allowWaitTime; // 最长等待时间
    public int callStatus; // 1:抢单 4.普通单 0:抢单
    public int grabTime; // 抢单时间
    public int waitTime;// 进度条等待时间
    public String businessType;
	/**
	 * This is a string code, so compare it with equals against "1", "2" or "3" rather than
	 * numerically.
	 */
	public String isWaiting;// 等待状态：1抢单中，2等待已结束，3抢单成功
    public Orderinfo orderInfo;
    public String status;
    public String iscoodinatecovertor;

    public class Orderinfo implements Serializable{
        public String status;
        public String statusname;
        public String canceldutystatus;// 1000:乘客有责 2000：司机有责
        public String canceltime;
        public String cancelDate;// 取消订单时间
        public String paystatus;// 0：未支付 1：部分付款，2：已全部付款
        public String paystatusname;
        public String orderno;
        public String id;
        public String businesscode;
        public String businessname;

        public String userphone;
        public String userhead;
        public String driverphone;
        public String drivername;
        public String paywayname;
        public String drivernum;// 司机工号
        public String userid;
        public String username;
        public String driverreachtime;// 为预约时到达目的地接车时间，为即时接车时间为0。
        public String totalprice;
        public String trackid;
        public String journeystarttime;
        public String journeyendtime;
        public String updatetime;// 最新接单时间，重新调度时用于等待计算进度条用
        public String createtime;// 订单创建时间
        public String receivetime;// 订单接单时间，为空显示等待司机接单
        public String infoText;
        /**
         * The fee and estimate fields are text. Callers must parse them before doing arithmetic,
         * and a null or empty value fails a plain numeric parse.
         */
        public String thirdpartyfee;// 车辆服务费
        public String timeEffectTyp;// 业务有效期
        public String highwayfee;// 高速费
        public String parkingfee;// 停车费
        public String tollfee;// 路桥费
        public String otherfee;// 其他费用
        public String predictduration;// 预计时长
        public String predictfee;// 预计车费
        public String predictmileage;// 预计里程
		public String realduration;
		public String realmileage;
		public String mileagefee;
		public String durationfee;
		public String userpayprice;

        /**
         * Station coordinates are single strings. To pass one to CoordinateBean's one-argument
         * constructor, it must be in "latitude,longitude" form.
         */
        public String reachcitycode;
        public String reachstationcoordinate;
        public String reachstationname;
        public String departcitycode;
        public String departstationcoordinate;
        public String departstationname;

        public String appointdate;
        public String vttypeid;
        public String vttypename;
        public String vehicleno;
        public String unifyorderno;
        public String brandid;
        public String brandname;
		public String usercommenttime;
        public String drivercommentlevel;
        public String drivercommenttime;
        public String usercommentlevel;
		public String serviceType;
		public String freeCancelTime;
		public String vehicleColor;
		public String terminalid;
		/**
		 * sid is the only field with a preset value. Every Orderinfo built through its constructor
		 * starts with it until something assigns another value.
		 */
		public String sid = "10113";
    }
}
