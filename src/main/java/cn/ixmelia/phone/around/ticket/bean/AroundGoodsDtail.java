/*
 * Detail of one around-trip product, as AroundGoodsServer.getGoodsDetail asks for it. Names, ids,
 * day count, prices, notes, scheduling, score and summary are all text. Share data, theme and
 * image lists, and the priced departure dates sit beside them. Every field is public and also has
 * a getter and setter. Nothing here checks a field or gives it a default, so any of them may stay
 * null when the reply lacks it.
 */
package cn.ixmelia.phone.around.ticket.bean;

import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import java.io.Serializable;
import java.util.List;

public class AroundGoodsDtail implements Serializable {
	public String goodsName;
	public String goodsType;
	public String departureCity;
	public String lvProductId;
	public String packageId;
	/**
	 * A text flag, not a boolean, so callers compare it as a string.
	 */
	public String isPackage;
	public String lineDay;
	/**
	 * Kept as text exactly as it comes and never parsed here. Whatever form the reply uses is
	 * passed straight on to the screen.
	 */
	public String minPrice;
	public String minPriceNote;
	public String orderNote;
	public String priceExplainList;
	public String scheduling;
	public String score;
	public String summary;
	/**
	 * The share data is a ShareBean from the coach package and is read by whichever screen shares
	 * the product.
	 */
	public ShareBean sharebean;
	public List<String> themes;
	public List<String> imageList;
	/**
	 * These rows are what DataCostAdapter shows. That adapter treats a null list as empty, so a
	 * detail without dates shows no rows instead of failing.
	 */
	public List<DateCost> dateCostList;
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public String getGoodsType() { return goodsType; }
	public void setGoodsType(String goodsType) { this.goodsType = goodsType; }
	public String getDepartureCity() { return departureCity; }
	public void setDepartureCity(String departureCity) { this.departureCity = departureCity; }
	public String getLvProductId() { return lvProductId; }
	public void setLvProductId(String lvProductId) { this.lvProductId = lvProductId; }
	public String getPackageId() { return packageId; }
	public void setPackageId(String packageId) { this.packageId = packageId; }
	public String getIsPackage() { return isPackage; }
	public void setIsPackage(String isPackage) { this.isPackage = isPackage; }
	public String getLineDay() { return lineDay; }
	public void setLineDay(String lineDay) { this.lineDay = lineDay; }
	public String getMinPrice() { return minPrice; }
	public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
	public String getMinPriceNote() { return minPriceNote; }
	public void setMinPriceNote(String minPriceNote) { this.minPriceNote = minPriceNote; }
	public String getOrderNote() { return orderNote; }
	public void setOrderNote(String orderNote) { this.orderNote = orderNote; }
	public String getPriceExplainList() { return priceExplainList; }
	public void setPriceExplainList(String priceExplainList) { this.priceExplainList = priceExplainList; }
	public String getScheduling() { return scheduling; }
	public void setScheduling(String scheduling) { this.scheduling = scheduling; }
	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
	public ShareBean getSharebean() { return sharebean; }
	public void setSharebean(ShareBean sharebean) { this.sharebean = sharebean; }
	public List<String> getThemes() { return themes; }
	public void setThemes(List<String> themes) { this.themes = themes; }
	public List<String> getImageList() { return imageList; }
	public void setImageList(List<String> imageList) { this.imageList = imageList; }
	public List<DateCost> getDateCostList() { return dateCostList; }
	public void setDateCostList(List<DateCost> dateCostList) { this.dateCostList = dateCostList; }
}
