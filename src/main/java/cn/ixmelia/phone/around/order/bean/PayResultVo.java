/*
 * Pay result of a trip order: order and goods ids, mobile, source and destination cities, depart
 * date and product ids. Its field names match the data text that queryPayResult sends along with
 * CONFIRM_PAID.
 */
package cn.ixmelia.phone.around.order.bean;

import java.io.Serializable;

public class PayResultVo implements Serializable {
	public String orderCode;
	public String goodsId;
	public String mobile;
	public String src_city;
	public String dist_city;
	/**
	 * Kept as the string received; no date format is checked here.
	 */
	public String departdate;
	public String goodsDistCity;
	public String lvProductId;
	public String lvScenicId;
	public String getOrderCode() { return orderCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public String getGoodsId() { return goodsId; }
	public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getSrc_city() { return src_city; }
	public void setSrc_city(String src_city) { this.src_city = src_city; }
	public String getDist_city() { return dist_city; }
	public void setDist_city(String dist_city) { this.dist_city = dist_city; }
	public String getDepartdate() { return departdate; }
	public void setDepartdate(String departdate) { this.departdate = departdate; }
	public String getGoodsDistCity() { return goodsDistCity; }
	public void setGoodsDistCity(String goodsDistCity) { this.goodsDistCity = goodsDistCity; }
	public String getLvProductId() { return lvProductId; }
	public void setLvProductId(String lvProductId) { this.lvProductId = lvProductId; }
	public String getLvScenicId() { return lvScenicId; }
	public void setLvScenicId(String lvScenicId) { this.lvScenicId = lvScenicId; }
}
