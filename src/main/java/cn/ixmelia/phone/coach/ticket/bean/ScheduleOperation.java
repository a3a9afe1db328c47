/*
 * Holds one coach schedule from a search result as a serializable bean, mostly public String
 * fields whose getters and setters return or store them unchanged. A few accessors derive values
 * instead: isBook turns the isbook flag into a boolean, getHalfprice and getDiscountprice pass
 * their stored strings through StringUtils.formatPrice, and getDeparttime shortens the departure
 * time. getPaixunprice and getPaixundepartdate build numeric sort keys for price and departure
 * time on every call. hashCode and equals depend on stationorgid alone.
 */
package cn.ixmelia.phone.coach.ticket.bean;

import cn.ixmelia.phone.app.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 功能：车次对象
 */
public class ScheduleOperation implements Serializable {
	/**
	 * Kept as the String "false" or whatever is set, not as a boolean; getIseffective and
	 * isIseffective both return it as stored.
	 */
	public String iseffective = "false";// 该车次有效

	/**
	 * Default "0"; isBook treats only the exact string "1" as bookable.
	 */
	public String isbook = "0";// 是否可以预定 1为可以 0为不可以
	/**
	 * Starts as an empty string, so getCenterscheduleplanid returns "" rather than null before
	 * setCenterscheduleplanid runs.
	 */
	public String centerscheduleplanid = "";
	public String bookstr;

	public String id;

	/** 车次价格 */
	public String fullprice;// 车次价格

	/** 当前剩余票数 */
	public int residualnumber;// 余票
	/**
	 * No accessor exists for this value; it is read and written only as a public field.
	 */
	public String residualnumberval;

	/** 发车日期 */
	public String departdate; // 发车日期
	public String departinterval; // 发车间隔时间
	/**
	 * The empty-string default is the marker getPaixunprice checks to fall back to fullprice, so
	 * clearing a discount means setting "" again.
	 */
	public String discountprice = ""; // 折扣价格
	public String schedulediscounttype = ""; // 折扣类型

	public String datatype;// 数据类型

	/** 站ID */
	public long stationorgid; // 站ID

	/**
	 * Defaults to an empty string, so getAddress returns "" until set.
	 */
	public String address = "";

	/**
	 * Overwritten by every getPaixunprice call, so a value stored through setPaixunprice only
	 * lasts until the next read through the getter.
	 */
	public double paixunprice;// 价格排序
	/**
	 * getPaixundepartdate computes its result from departtime and neither reads nor updates this
	 * field.
	 */
	public long paixundepartdate;// 时间排序
	public String seattype;

	public String passedstationshow;
	public String stationname;

	public String getCenterscheduleplanid() {
		return centerscheduleplanid;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	/** 发车时间 */
	public String departtime;

	/** 有效时间(开) */
	public String sellstarttime; // 有效时间(开)
	/** 有效时间(关) */
	public String sellendtime; // 有效时间(关)

	/** 是否上下线路班 */
	public String islineschedule; // 是否上下线路班

	/** 是否加班 */
	public String isaddschedule; // 是否加班

	/**
	 * Their accessors are declared near the top of the class, before these fields; they are
	 * separate from sellstarttime and sellendtime, and nothing here copies one pair into the
	 * other.
	 */
	public String starttime; // 有效时间(开)
	public String endtime; // 有效时间(关)
	public String schedulecode;
	public String vehicletype;
	public String vehicletypeval;
	public String enable;

	/** 是否可以在网络订票 */
	public String iscansell; // 是否可以在网络订票
	public String iscansellval;
	public String flag;

	public String escapedscheduletype;
	public String escapedscheduletypeval;

	/** 班次名称 */
	public String busname; // 班次名称

	/** 班次简称 */
	public String busshortname; // 班次简称

	public String isaddrefund; // 是否支持退票

	public String amount;

	public String halfprice;

	public String isaddrefundmsg;

	public String rundistance;

	public String runTime;

	/**
	 * Defaults to an empty string rather than null.
	 */
	public String scheduletype = "";
	public String scheduletypeval;
	public String starttimeval;
	public String endtimeval;
	public String runtimeval;

	public String reachcity;// 到达城市信息

	public String getIsbook() {
		return isbook;
	}

	/**
	 * Calling equals on the literal means a null isbook returns false instead of throwing; "0",
	 * "true" and "" are also false.
	 */
	public boolean isBook() {
		return "1".equals(isbook);
	}

	public void setIsbook(String isbook) {
		this.isbook = isbook;
	}

	public String getBookstr() {
		return bookstr;
	}

	public void setBookstr(String bookstr) {
		this.bookstr = bookstr;
	}

	public String getSchedulecode() {
		return schedulecode;
	}

	public void setSchedulecode(String schedulecode) {
		this.schedulecode = schedulecode;
	}

	public String getFullprice() {
		return fullprice;
	}

	public void setFullprice(String fullprice) {
		this.fullprice = fullprice;
	}

	public String getIseffective() {
		return iseffective;
	}

	public String getIscansellval() {
		return iscansellval;
	}

	public void setIscansellval(String iscansellval) {
		this.iscansellval = iscansellval;
	}

	public String getVehicletype() {
		return vehicletype;
	}

	public void setVehicletype(String vehicletype) {
		this.vehicletype = vehicletype;
	}

	public String getVehicletypeval() {
		return vehicletypeval;
	}

	public void setVehicletypeval(String vehicletypeval) {
		this.vehicletypeval = vehicletypeval;
	}

	public String getScheduletypeval() {
		return scheduletypeval;
	}

	public void setScheduletypeval(String scheduletypeval) {
		this.scheduletypeval = scheduletypeval;
	}

	public String getEscapedscheduletype() {
		return escapedscheduletype;
	}

	public void setEscapedscheduletype(String escapedscheduletype) {
		this.escapedscheduletype = escapedscheduletype;
	}

	public String getEscapedscheduletypeval() {
		return escapedscheduletypeval;
	}

	public void setEscapedscheduletypeval(String escapedscheduletypeval) {
		this.escapedscheduletypeval = escapedscheduletypeval;
	}

	public String getRuntimeval() {
		return runtimeval;
	}

	public void setRuntimeval(String runtimeval) {
		this.runtimeval = runtimeval;
	}

	public String getIsaddrefund() {
		return isaddrefund;
	}

	public void setIsaddrefund(String isaddrefund) {
		this.isaddrefund = isaddrefund;
	}

	/**
	 * Returns the stored half price after StringUtils.formatPrice; setHalfprice stores the string
	 * unformatted, so the field and this getter's result can differ.
	 */
	public String getHalfprice() {
		return StringUtils.formatPrice(halfprice);
	}

	public void setHalfprice(String halfprice) {
		this.halfprice = halfprice;
	}

	public String getIsaddrefundmsg() {
		return isaddrefundmsg;
	}

	public void setIsaddrefundmsg(String isaddrefundmsg) {
		this.isaddrefundmsg = isaddrefundmsg;
	}

	/**
	 * Returns the same String as getIseffective; despite the is prefix it gives the text, not a
	 * boolean.
	 */
	public String isIseffective() {
		return iseffective;
	}

	public void setIseffective(String iseffective) {
		this.iseffective = iseffective;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getScheduletype() {
		return scheduletype;
	}

	public void setScheduletype(String scheduletype) {
		this.scheduletype = scheduletype;
	}

	public String getStarttimeval() {
		return starttimeval;
	}

	public void setStarttimeval(String starttimeval) {
		this.starttimeval = starttimeval;
	}

	public String getEndtimeval() {
		return endtimeval;
	}

	public void setEndtimeval(String endtimeval) {
		this.endtimeval = endtimeval;
	}

	public String getDepartinterval() {
		return departinterval;
	}

	public void setDepartinterval(String departinterval) {
		this.departinterval = departinterval;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getIslineschedule() {
		return islineschedule;
	}

	public void setIslineschedule(String islineschedule) {
		this.islineschedule = islineschedule;
	}

	public String getIsaddschedule() {
		return isaddschedule;
	}

	public void setIsaddschedule(String isaddschedule) {
		this.isaddschedule = isaddschedule;
	}

	public String getSellendtime() {
		return sellendtime;
	}

	public void setSellendtime(String sellendtime) {
		this.sellendtime = sellendtime;
	}

	public String getSellstarttime() {
		return sellstarttime;
	}

	public void setSellstarttime(String sellstarttime) {
		this.sellstarttime = sellstarttime;
	}

	public String getBusshortname() {
		return busshortname;
	}

	public void setBusshortname(String busshortname) {
		this.busshortname = busshortname;
	}

	public String getBusname() {
		return busname;
	}

	public void setBusname(String busname) {
		this.busname = busname;
	}

	public long getStationorgid() {
		return stationorgid;
	}

	public void setStationorgid(long stationorgid) {
		this.stationorgid = stationorgid;
	}

	/**
	 * Formats on read like getHalfprice; getPaixunprice bypasses this getter and parses the raw
	 * field.
	 */
	public String getDiscountprice() {
		return StringUtils.formatPrice(discountprice);
	}

	public void setDiscountprice(String discountprice) {
		this.discountprice = discountprice;
	}

	public String getIscansell() {
		return iscansell;
	}

	public void setIscansell(String iscansell) {
		this.iscansell = iscansell;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getRundistance() {
		return rundistance;
	}

	public void setRundistance(String rundistance) {
		this.rundistance = rundistance;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	/**
	 * Reparses discountprice on every call and overwrites the cached field, e.g. "12.50" gives
	 * 12.5. The default empty string falls back to fullprice; Double.valueOf throws
	 * NullPointerException on null.
	 */
	public double getPaixunprice() {
		// The check uses equals, so only an exactly empty discountprice falls back to fullprice; a
		// blank or other non-numeric string still goes to Double.valueOf, which throws
		// NumberFormatException.
		paixunprice = Double.valueOf("".equals(discountprice) ? fullprice : discountprice);
		return paixunprice;
	}

	public void setPaixunprice(double paixunprice) {
		this.paixunprice = paixunprice;
	}

	/**
	 * Builds a fresh SimpleDateFormat on each call, so no formatter is shared between callers. A
	 * pattern with only hours and minutes yields an instant on the epoch day in the default time
	 * zone: with UTC as the default, "08:30" gives 30600000 ms. parse(String) ignores text after
	 * the match, so "08:30:00" gives the same value.
	 */
	public long getPaixundepartdate() {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式
		Date date = new Date();
		try {
			// If departtime is null or does not start with HH:mm, the exception is printed and
			// date keeps the current time from new Date(), a far larger key than a parsed
			// epoch-day value, so such schedules sort after the parsed ones in ascending order.
			date = df.parse(departtime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	public void setPaixundepartdate(long paixundepartdate) {
		this.paixundepartdate = paixundepartdate;
	}

	public String getReachcity() {
		return reachcity;
	}

	public void setReachcity(String reachcity) {
		this.reachcity = reachcity;
	}

	public String getSeattype() {
		return seattype;
	}

	public void setSeattype(String seattype) {
		this.seattype = seattype;
	}

	public String getPassedstationshow() {
		return passedstationshow;
	}

	public void setPassedstationshow(String passedstationshow) {
		this.passedstationshow = passedstationshow;
	}

	public String getStationname() {
		return stationname;
	}

	public void setStationname(String stationname) {
		this.stationname = stationname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCenterscheduleplanid(String centerscheduleplanid) {
		this.centerscheduleplanid = centerscheduleplanid;
	}

	public String getDepartdate() {
		return departdate;
	}

	public void setDepartdate(String departdate) {
		this.departdate = departdate;
	}

	/**
	 * Keeps the first five characters, e.g. "08:30:00" becomes "08:30"; shorter values come back
	 * unchanged and a null departtime throws NullPointerException. getPaixundepartdate reads the
	 * field directly, not this result.
	 */
	public String getDeparttime() {
		return departtime.length() > 5 ? departtime.substring(0, 5) : departtime;
	}

	public void setDeparttime(String departtime) {
		this.departtime = departtime;
	}

	public int getResidualnumber() {
		return residualnumber;
	}

	public void setResidualnumber(int residualnumber) {
		this.residualnumber = residualnumber;
	}

	@Override
	public int hashCode() {
		// The cast keeps only the low 32 bits, so stationorgid 4294967297 hashes to 1, the same as
		// stationorgid 1, and through equals those two schedules also compare equal.
		return (int) this.stationorgid;
	}

	/**
	 * Because the argument's own hashCode is compared, an object of another class whose hashCode
	 * matches also counts as equal; an Integer 5, for example, matches stationorgid 5.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality rests only on hashCode. Every schedule from the same station compares equal and
		// collapses to one entry in a set or as a map key. A null argument is unequal.
		return obj != null && obj.hashCode() == hashCode();
	}

}
