/*
 * Holds one featured good as text fields (id, type, name, image address, lowest price, detail
 * references) plus an int position. Every field is public and also has a getter and setter, so
 * writing through either path changes the same value.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;

/**
 * QualityRecomendZby extends this class, so adding, renaming or removing a field here also changes
 * that type and its serialized form.
 */
public class LocalHot implements Serializable {
	public String aLiData;
	public String goodsId;
	public String goodsType;
	public String goodsName;
	public String imgUrl;
	/**
	 * The price is kept as text, so callers that compare or add prices must parse it first and
	 * handle null or non-numeric values themselves.
	 */
	public String minPrice;
	public String h5ALiDetailLink;
	public String lvProductId;
	public String mp_scenicId;
	/**
	 * This is the only field that is not text. An instance that never had it set reads 0, so 0
	 * cannot tell an unset position from a real position 0.
	 */
	public int localposition;
	public String getALiData() { return aLiData; }
	public void setALiData(String aLiData) { this.aLiData = aLiData; }
	public String getGoodsId() { return goodsId; }
	public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
	public String getGoodsType() { return goodsType; }
	public void setGoodsType(String goodsType) { this.goodsType = goodsType; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getMinPrice() { return minPrice; }
	public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
	public String getH5ALiDetailLink() { return h5ALiDetailLink; }
	public void setH5ALiDetailLink(String h5ALiDetailLink) { this.h5ALiDetailLink = h5ALiDetailLink; }
	public String getLvProductId() { return lvProductId; }
	public void setLvProductId(String lvProductId) { this.lvProductId = lvProductId; }
	public String getMp_scenicId() { return mp_scenicId; }
	public void setMp_scenicId(String mp_scenicId) { this.mp_scenicId = mp_scenicId; }
	public int getLocalposition() { return localposition; }
	public void setLocalposition(int localposition) { this.localposition = localposition; }
}
