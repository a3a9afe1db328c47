/*
 * One around-trip product of a list, held as plain strings: id, name, picture address, lowest
 * price, aLiData and an H5 detail link. Its fields are public and it is Serializable.
 */
package cn.ixmelia.phone.around.ticket.bean;

import java.io.Serializable;

public class AroundGoods implements Serializable {
	public String goodsId;
	public String goodsName;
	public String aLiData;
	public String h5ALiDetailLink;
	public String imgUrl;
	public String minPrice;
	/**
	 * getaLiData and getALiData both return aLiData, so either name reads the same field.
	 */
	public String getaLiData() { return aLiData; }
	public String getGoodsId() { return goodsId; }
	public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public String getALiData() { return aLiData; }
	public void setALiData(String aLiData) { this.aLiData = aLiData; }
	public String getH5ALiDetailLink() { return h5ALiDetailLink; }
	public void setH5ALiDetailLink(String h5ALiDetailLink) { this.h5ALiDetailLink = h5ALiDetailLink; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getMinPrice() { return minPrice; }
	public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
}
