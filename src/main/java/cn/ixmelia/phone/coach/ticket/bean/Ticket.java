/*
 * Holds one issued ticket as a serializable bean: passenger, bus, seat, price, refund and
 * notification details sit in private fields. The accessors only return or store values; none
 * converts, formats or validates them. Numbers use boxed Double, Long and Short, so unset ones
 * read as null, while the int and boolean flags start at 0 and false. The state field alone starts
 * with a value other than its type's default, "3".
 */
package cn.ixmelia.phone.coach.ticket.bean;

import java.io.Serializable;

/**
 * 
 * 功能：电子票
 */
public class Ticket implements Serializable {
	private String id;
	public String getCardtype() {
		return cardtype;
	}



	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	private String cardtype;

	private String tickettype;

	public String getTickettype() {
		return tickettype;
	}



	public void setTickettype(String tickettype) {
		this.tickettype = tickettype;
	}



	/**
	 * Boxed Double stored apart from price; null until set, so unboxing it to a double before
	 * setStationprice runs throws NullPointerException.
	 */
	private Double stationprice;// 票面价

	private String passengername;

	public String getIdnum() {
		return idnum;
	}



	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}



	public String getPassengername() {
		return passengername;
	}



	public void setPassengername(String passengername) {
		this.passengername = passengername;
	}

	/**
	 * An int here, while ScheduleOperation keeps islineschedule and isaddschedule as Strings, so
	 * moving values between the two beans needs a conversion.
	 */
	private int islineschedule;// 是否上下线路班

	private int isaddschedule;// 是否加班

	public int getIslineschedule() {
		return islineschedule;
	}

	public void setIslineschedule(int islineschedule) {
		this.islineschedule = islineschedule;
	}

	public int getIsaddschedule() {
		return isaddschedule;
	}

	public String getBarcodeURL() {
		return barcodeURL;
	}



	public void setBarcodeURL(String barcodeURL) {
		this.barcodeURL = barcodeURL;
	}

	private String barcodeURL;
	
	public void setIsaddschedule(int isaddschedule) {
		this.isaddschedule = isaddschedule;
	}

	private String stateval;

	public String getStateval() {
		return stateval;
	}

	public void setStateval(String stateval) {
		this.stateval = stateval;
	}

	/**
	 * Returns the primitive iscanrefund, which is false until setIscanrefund(true) runs.
	 */
	public boolean isIscanrefund() {
		return iscanrefund;
	}

	public void setIscanrefund(boolean iscanrefund) {
		this.iscanrefund = iscanrefund;
	}

	private boolean iscanrefund;

	private String scheduletype;

	public String getScheduletype() {
		return scheduletype;
	}

	public void setScheduletype(String scheduletype) {
		this.scheduletype = scheduletype;
	}

	/** 乘车人身份证号 */
	private String idnum;// 乘车人身份证号

	/** 乘车人电话 */
	private String passengephone;// 乘车人电话

	/** 席别 */
	private String seattype; // 席别

	/**
	 * Kept separately from tickettype; setting one never changes the other.
	 */
	private String tickettypeval;

	private String type;

	public String getPassengephone() {
		return passengephone;
	}

	public void setPassengephone(String passengephone) {
		this.passengephone = passengephone;
	}

	public String getSeattype() {
		return seattype;
	}

	public void setSeattype(String seattype) {
		this.seattype = seattype;
	}

	public String getTickettypeval() {
		return tickettypeval;
	}

	public void setTickettypeval(String tickettypeval) {
		this.tickettypeval = tickettypeval;
	}

	public Double getStationprice() {
		return stationprice;
	}

	public void setStationprice(Double stationprice) {
		this.stationprice = stationprice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The Short, Long and Double fields in this block read as null until set; the two boolean send
	 * flags start as false.
	 */
	private Short seatno;
	private String bustype;
	private String busbrand;
	private String busno;
	private Double premium;
	private String ticketno;
	private Long vipid;
	private String username;
	private String userphone;
	private String useremail;
	private String useridcard;
	private boolean issmssend;
	private boolean ismailsend;
	private Long distance;
	private String freeflag;
	private Double chargecoat;
	private Double returncost;
	private String payorderno;
	private Double price;
	/**
	 * Only field with a non-default initializer; stateval is a separate string that this class
	 * never derives from state.
	 */
	private String state = "3";

	public Short getSeatno() {
		return seatno;
	}

	public void setSeatno(Short seatno) {
		this.seatno = seatno;
	}

	public String getBustype() {
		return bustype;
	}

	public void setBustype(String bustype) {
		this.bustype = bustype;
	}

	public String getBusbrand() {
		return busbrand;
	}

	public void setBusbrand(String busbrand) {
		this.busbrand = busbrand;
	}

	public String getBusno() {
		return busno;
	}

	public void setBusno(String busno) {
		this.busno = busno;
	}

	public Double getPremium() {
		return premium;
	}

	public void setPremium(Double premium) {
		this.premium = premium;
	}

	public String getTicketno() {
		return ticketno;
	}

	public void setTicketno(String ticketno) {
		this.ticketno = ticketno;
	}

	public Long getVipid() {
		return vipid;
	}

	public void setVipid(Long vipid) {
		this.vipid = vipid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getUseremail() {
		return useremail;
	}

	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}

	public String getUseridcard() {
		return useridcard;
	}

	public void setUseridcard(String useridcard) {
		this.useridcard = useridcard;
	}

	/**
	 * Uses a get prefix rather than is, though it returns a primitive boolean; getIsmailsend
	 * follows the same form.
	 */
	public boolean getIssmssend() {
		return issmssend;
	}

	public void setIssmssend(boolean issmssend) {
		this.issmssend = issmssend;
	}

	public boolean getIsmailsend() {
		return ismailsend;
	}

	public void setIsmailsend(boolean ismailsend) {
		this.ismailsend = ismailsend;
	}

	public Long getDistance() {
		return distance;
	}

	public void setDistance(Long distance) {
		this.distance = distance;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getFreeflag() {
		return freeflag;
	}

	public void setFreeflag(String freeflag) {
		this.freeflag = freeflag;
	}

	public Double getChargecoat() {
		return chargecoat;
	}

	public void setChargecoat(Double chargecoat) {
		this.chargecoat = chargecoat;
	}

	public Double getReturncost() {
		return returncost;
	}

	public void setReturncost(Double returncost) {
		this.returncost = returncost;
	}

	public String getPayorderno() {
		return payorderno;
	}

	public void setPayorderno(String payorderno) {
		this.payorderno = payorderno;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * Fixed at 1L, so the stream identifier stays the same when fields are added or removed.
	 * Fields missing from an older stream take their Java defaults on deserialization, and
	 * initializers do not run, so state comes back null rather than "3".
	 */
	private static final long serialVersionUID = 1L;
}
