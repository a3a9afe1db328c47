/*
 * Data for the around-trip fill-in page, the class AroundOrderServer.getOrderFillInfo parses its
 * result into. Every field is public and also has a getter and a setter. Prices, counts, days and
 * nights are kept as the strings received, while a few flags are booleans.
 */
package cn.ixmelia.phone.around.order.bean;

import java.io.Serializable;

public class AroundOrderFillInfo implements Serializable {
	public String goods_id;
	public String goods_name;
	public String lvProductId;
	/**
	 * Prices stay strings as received, so any arithmetic needs parsing first.
	 */
	public String adultPrice;
	public String kidPrice;
	public String adultnums;
	public String travellernum;
	/**
	 * Boolean fields read as false when the parsed data lacks them, whereas missing string fields
	 * stay null.
	 */
	public boolean booker_email;
	public boolean emergency;
	public String change_info;
	public String diff;
	public String diffPrice;
	public String whereDiff;
	public String html;
	public boolean ispackage;
	public String lineDay;
	public String lineNights;
	public String room_max;
	public String getGoods_id() { return goods_id; }
	public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
	public String getGoods_name() { return goods_name; }
	public void setGoods_name(String goods_name) { this.goods_name = goods_name; }
	public String getLvProductId() { return lvProductId; }
	public void setLvProductId(String lvProductId) { this.lvProductId = lvProductId; }
	public String getAdultPrice() { return adultPrice; }
	public void setAdultPrice(String adultPrice) { this.adultPrice = adultPrice; }
	public String getKidPrice() { return kidPrice; }
	public void setKidPrice(String kidPrice) { this.kidPrice = kidPrice; }
	public String getAdultnums() { return adultnums; }
	public void setAdultnums(String adultnums) { this.adultnums = adultnums; }
	public String getTravellernum() { return travellernum; }
	public void setTravellernum(String travellernum) { this.travellernum = travellernum; }
	public boolean isBooker_email() { return booker_email; }
	public void setBooker_email(boolean booker_email) { this.booker_email = booker_email; }
	public boolean isEmergency() { return emergency; }
	public void setEmergency(boolean emergency) { this.emergency = emergency; }
	public String getChange_info() { return change_info; }
	public void setChange_info(String change_info) { this.change_info = change_info; }
	public String getDiff() { return diff; }
	public void setDiff(String diff) { this.diff = diff; }
	public String getDiffPrice() { return diffPrice; }
	public void setDiffPrice(String diffPrice) { this.diffPrice = diffPrice; }
	public String getWhereDiff() { return whereDiff; }
	public void setWhereDiff(String whereDiff) { this.whereDiff = whereDiff; }
	public String getHtml() { return html; }
	public void setHtml(String html) { this.html = html; }
	public boolean isIspackage() { return ispackage; }
	public void setIspackage(boolean ispackage) { this.ispackage = ispackage; }
	public String getLineDay() { return lineDay; }
	public void setLineDay(String lineDay) { this.lineDay = lineDay; }
	public String getLineNights() { return lineNights; }
	public void setLineNights(String lineNights) { this.lineNights = lineNights; }
	public String getRoom_max() { return room_max; }
	public void setRoom_max(String room_max) { this.room_max = room_max; }
}
