package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;

public class QualityRecomendZby implements Serializable {
	public String goodsId;
	public String goodsName;
	public String imgUrl;
	public String minPrice;
	public String getGoodsId() { return goodsId; }
	public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getMinPrice() { return minPrice; }
	public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
}
