/*
 * Holds one intercity car order as a serializable record: times, status fields, start and end
 * points, driver and vehicle data, payment details, ratings and a list of product details. Every
 * field is set and read through plain getters and setters with no checks or conversion, so values
 * such as distance, fees and times stay in whatever string form they were given. Only the state
 * field takes part in equality and hashing, which makes orders with the same state interchangeable
 * in collections.
 */
package cn.ixmelia.phone.citycar.order.bean;

import cn.ixmelia.phone.citycar.appointment.bean.ProductDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 城际用车实体类
 *
 */
public class CityCarOrder implements Serializable {

	/**
	 * Serialized orders only load into a class with the same value; a mismatch throws
	 * InvalidClassException on reading.
	 */
	private static final long serialVersionUID = 1L;

	private String orderTime;// 下单时间
	private String state;// 订单状态
	private String startName;// 起点名称
	private String reachName;// 终点名称
	private String pictureaddress;
	/**
	 * Kept separately from state and stateNum; no setter here keeps these status fields in step
	 * with each other.
	 */
	private String realstatus;
	private String operatetype;

	private String scheduleflagdescription;

	public String getScheduleflagdescription() {
		return scheduleflagdescription;
	}

	public void setScheduleflagdescription(String scheduleflagdescription) {
		this.scheduleflagdescription = scheduleflagdescription;
	}

	private String orderIdNumber;// 订单号
	/**
	 * The three ratings are doubles that read 0.0 until set, unlike the string fields, which read
	 * null.
	 */
	private double carstars;
	private double driverstars;
	private double totalstars;

	/**
	 * Independent of state: setState never updates this value, and only state is used by equals
	 * and hashCode.
	 */
	private String stateNum;

	public String getPictureaddress() {
		return pictureaddress;
	}

	public void setPictureaddress(String pictureaddress) {
		this.pictureaddress = pictureaddress;
	}


	public String getRealstatus() {
		return realstatus;
	}

	public void setRealstatus(String realstatus) {
		this.realstatus = realstatus;
	}

	public String getOperatetype() {
		return operatetype;
	}

	public void setOperatetype(String operatetype) {
		this.operatetype = operatetype;
	}
	public String getStateNum() {
		return stateNum;
	}

	public void setStateNum(String stateNum) {
		this.stateNum = stateNum;
	}

	private String followTime;// 跟单时间
	private String followTip;// 跟单状态描述
	private String followState;// 跟单状态

	private String useCarTime;// 用车时间
	private String distance;// 里程
	/**
	 * 出发位置
	 */
	private String startAddress;
	/**
	 * 到达位置
	 */
	private String reachAddress;
	/**
	 * 联系电 话
	 */
	private String userPhoneNum;
	/**
	 * Serializing an order also serializes this list, so the list and each ProductDetail in it
	 * must be serializable, or writeObject throws NotSerializableException.
	 */
	private List<ProductDetail> productdetails;//套餐
	private String servicePhoneNum;// 客服电话
	private String serviceName;//客服
	/**
	 * Stored as text; this class never parses it, so callers convert it themselves.
	 */
	private String rangekm;

	public String getRangekm() {
		return rangekm;
	}

	public void setRangekm(String rangekm) {
		this.rangekm = rangekm;
	}

	public double getTotalstars() {
		return totalstars;
	}

	public void setTotalstars(double totalstars) {
		this.totalstars = totalstars;
	}

	public double getDriverstars() {
		return driverstars;
	}

	public void setDriverstars(double driverstars) {
		this.driverstars = driverstars;
	}

	public double getCarstars() {
		return carstars;
	}

	public void setCarstars(double carstars) {
		this.carstars = carstars;
	}

	/**
	 * Plain text with no link in this class to useCarTime or orderTime.
	 */
	private String hour;

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	private String paystatusdescription;

	public String getPaystatusdescription() {
		return paystatusdescription;
	}

	public void setPaystatusdescription(String paystatusdescription) {
		this.paystatusdescription = paystatusdescription;
	}

	private String vehicleno;

	public String getVehicleno() {
		return vehicleno;
	}

	public void setVehicleno(String vehicleno) {
		this.vehicleno = vehicleno;
	}

	private String drivername;
	/**
	 * Driver phone is kept exactly as given; no format check is made.
	 */
	private String driversphone;

	public String getDrivername() {
		return drivername;
	}

	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}

	public String getDriversphone() {
		return driversphone;
	}

	public void setDriversphone(String driversphone) {
		this.driversphone = driversphone;
	}

	private String destination;

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	private String origin;

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * 车辆分类
	 */
	private String carType;
	/**
	 * 车辆品牌
	 */
	private String carBrand;

	/**
	 * The fee fields here, containtFee, payFee and singleFee, are plain strings; no arithmetic or
	 * rounding happens in this class.
	 */
	private String containtFee;
	/**
	 * 支付方式
	 */
	private String payType;
	/**
	 * 支付金额
	 */

	private String payFee;
	/**
	 * 支付时间
	 */
	private String payTime;
	/**
	 * 评论
	 */
	private String evaluateTotality;
	/**
	 * 评价司机
	 */
	private String evaluateDriver;
	/**
	 * 评价车辆
	 */
	private String evaluateCar;
	private String singleFee;

	public String getSingleFee() {
		return singleFee;
	}

	public void setSingleFee(String singleFee) {
		this.singleFee = singleFee;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public String getReachName() {
		return reachName;
	}

	public void setReachName(String reachName) {
		this.reachName = reachName;
	}

	public String getFollowState() {
		return followState;
	}

	public void setFollowState(String followState) {
		this.followState = followState;
	}

	public String getFollowTip() {
		return followTip;
	}

	public void setFollowTip(String followTip) {
		this.followTip = followTip;
	}

	public String getFollowTime() {
		return followTime;
	}

	public void setFollowTime(String followTime) {
		this.followTime = followTime;
	}

	public String getOrderIdNumber() {
		return orderIdNumber;
	}

	public void setOrderIdNumber(String orderIdNumber) {
		this.orderIdNumber = orderIdNumber;
	}

	public String getUseCarTime() {
		return useCarTime;
	}

	public void setUseCarTime(String useCarTime) {
		this.useCarTime = useCarTime;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getReachAddress() {
		return reachAddress;
	}

	public void setReachAddress(String reachAddress) {
		this.reachAddress = reachAddress;
	}

	public String getUserPhoneNum() {
		return userPhoneNum;
	}

	public void setUserPhoneNum(String userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
	}

	public String getServicePhoneNum() {
		return servicePhoneNum;
	}

	public void setServicePhoneNum(String servicePhoneNum) {
		this.servicePhoneNum = servicePhoneNum;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getContaintFee() {
		return containtFee;
	}

	public void setContaintFee(String containtFee) {
		this.containtFee = containtFee;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayFee() {
		return payFee;
	}

	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getEvaluateTotality() {
		return evaluateTotality;
	}

	public void setEvaluateTotality(String evaluateTotality) {
		this.evaluateTotality = evaluateTotality;
	}

	public String getEvaluateDriver() {
		return evaluateDriver;
	}

	public void setEvaluateDriver(String evaluateDriver) {
		this.evaluateDriver = evaluateDriver;
	}

	public String getEvaluateCar() {
		return evaluateCar;
	}

	public void setEvaluateCar(String evaluateCar) {
		this.evaluateCar = evaluateCar;
	}

	/**
	 * Two orders are equal only when both are CityCarOrder instances whose state strings match;
	 * order numbers, addresses and every other field are ignored. For example, two orders with
	 * different orderIdNumber values but state "3" compare equal, so list.contains, indexOf or
	 * remove may match either one.
	 */
	@Override
	public boolean equals(Object o) {
		// 判断o是否为CityCarOrder对象
		if (o instanceof CityCarOrder) {
			// o对象强制转换为CityCarOrder对象
			CityCarOrder order = (CityCarOrder) o;
			// With a null state on this order, the result is false for any argument, including
			// this same object.
			if (getState() == null) {
				return false;
			}
			// When the other order's state is null, String.equals returns false.
			return getState().equals(order.getState());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes state alone, so equal orders share a hash, and a null state hashes to 0. In a
		// HashSet, adding two orders with the same state keeps only the first.
		return getState() == null ? 0 : getState().hashCode();
	}


	/**
	 * Returns the stored list itself, so changes made through it change this order.
	 */
	public List<ProductDetail> getProductdetails() {
		return productdetails;
	}

	/**
	 * Keeps the given list by reference rather than copying it.
	 */
	public void setProductdetails(List<ProductDetail> productdetails) {
		this.productdetails = productdetails;
	}
}
