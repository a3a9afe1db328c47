/*
 * Holds the values describing one planned order: route id, start and end addresses with origin and
 * destination, initial price, departure time text, passenger phone, vehicle brand id and schedule
 * flag. Unlike most beans in this package, it keeps private fields behind plain getters and
 * setters. No getter or setter checks or converts its value, and the class does not implement
 * Serializable.
 */
package cn.ixmelia.phone.citycar.order.bean;

public class OrderInfo {
	private String operationrouteid;
	private String startaddress;
	private String origin;
	private String reachaddress;
	private String destination;
	/**
	 * Price is kept as text; nothing here parses or validates it.
	 */
	private String initprice;
	/**
	 * Departure time is stored as the supplied text; no date parsing happens here.
	 */
	private String departtimeval;
	private String passengerphone;
	private String vehiclebrandid;
	/**
	 * Schedule flag as a string; no value range is enforced.
	 */
	private String scheduleflag;


	public String getOperationrouteid() {
		return operationrouteid;
	}

	public void setOperationrouteid(String operationrouteid) {
		this.operationrouteid = operationrouteid;
	}

	public String getStartaddress() {
		return startaddress;
	}

	public void setStartaddress(String startaddress) {
		this.startaddress = startaddress;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getReachaddress() {
		return reachaddress;
	}

	public void setReachaddress(String reachaddress) {
		this.reachaddress = reachaddress;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getInitprice() {
		return initprice;
	}

	public void setInitprice(String initprice) {
		this.initprice = initprice;
	}

	public String getDeparttimeval() {
		return departtimeval;
	}

	public void setDeparttimeval(String departtimeval) {
		this.departtimeval = departtimeval;
	}

	public String getPassengerphone() {
		return passengerphone;
	}

	public void setPassengerphone(String passengerphone) {
		this.passengerphone = passengerphone;
	}

	public String getVehiclebrandid() {
		return vehiclebrandid;
	}

	public void setVehiclebrandid(String vehiclebrandid) {
		this.vehiclebrandid = vehiclebrandid;
	}

	public String getScheduleflag() {
		return scheduleflag;
	}

	public void setScheduleflag(String scheduleflag) {
		this.scheduleflag = scheduleflag;
	}
}
