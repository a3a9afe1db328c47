package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;

public class TicketProduct implements Serializable {
	public String goodsId;
	public String goodsName;
	public String aLiData;
	public String distance;
	public String h5ALiDetailLink;
	public String imgUrl;
	public String lvProductId;
	public String minPrice;
	public String rate;
	public String scenicCity;
	public String scenicId;
	public String scenicLevel;
	public String getGoodsId() { return goodsId; }
	public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public String getALiData() { return aLiData; }
	public void setALiData(String aLiData) { this.aLiData = aLiData; }
	public String getDistance() { return distance; }
	public void setDistance(String distance) { this.distance = distance; }
	public String getH5ALiDetailLink() { return h5ALiDetailLink; }
	public void setH5ALiDetailLink(String h5ALiDetailLink) { this.h5ALiDetailLink = h5ALiDetailLink; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getLvProductId() { return lvProductId; }
	public void setLvProductId(String lvProductId) { this.lvProductId = lvProductId; }
	public String getMinPrice() { return minPrice; }
	public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
	public String getRate() { return rate; }
	public void setRate(String rate) { this.rate = rate; }
	public String getScenicCity() { return scenicCity; }
	public void setScenicCity(String scenicCity) { this.scenicCity = scenicCity; }
	public String getScenicId() { return scenicId; }
	public void setScenicId(String scenicId) { this.scenicId = scenicId; }
	public String getScenicLevel() { return scenicLevel; }
	public void setScenicLevel(String scenicLevel) { this.scenicLevel = scenicLevel; }
}
