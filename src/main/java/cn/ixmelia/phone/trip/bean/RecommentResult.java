/*
 * Holds a recommendation reply: a status and a DataBean whose hotGoodList lists goods with ids,
 * name, image, lowest price and detail references. Reaching a good takes two steps, getData() and
 * then getHotGoodList(). Either step returns null when that part was never set.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class RecommentResult implements Serializable {
	public String status;
	public DataBean data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public DataBean getData() { return data; }
	public void setData(DataBean data) { this.data = data; }
	/**
	 * Being static, this type holds no reference to an outer RecommentResult and can be built on
	 * its own.
	 */
	public static class DataBean implements Serializable {
		public List<HotGoodListBean> hotGoodList;
		public List<HotGoodListBean> getHotGoodList() { return hotGoodList; }
		public void setHotGoodList(List<HotGoodListBean> hotGoodList) { this.hotGoodList = hotGoodList; }
		/**
		 * Carries the same text fields as LocalHot except goodsType, mp_scenicId and
		 * localposition, and has scenicId where LocalHot has mp_scenicId. Copying between the two
		 * types therefore needs that field mapped by hand.
		 */
		public static class HotGoodListBean implements Serializable {
			public String aLiData;
			public String lvProductId;
			public String scenicId;
			public String h5ALiDetailLink;
			public String goodsId;
			public String goodsName;
			public String imgUrl;
			public String minPrice;
			public String getALiData() { return aLiData; }
			public void setALiData(String aLiData) { this.aLiData = aLiData; }
			public String getLvProductId() { return lvProductId; }
			public void setLvProductId(String lvProductId) { this.lvProductId = lvProductId; }
			public String getScenicId() { return scenicId; }
			public void setScenicId(String scenicId) { this.scenicId = scenicId; }
			public String getH5ALiDetailLink() { return h5ALiDetailLink; }
			public void setH5ALiDetailLink(String h5ALiDetailLink) { this.h5ALiDetailLink = h5ALiDetailLink; }
			public String getGoodsId() { return goodsId; }
			public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
			public String getGoodsName() { return goodsName; }
			public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
			public String getImgUrl() { return imgUrl; }
			public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
			public String getMinPrice() { return minPrice; }
			public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
		}
	}
}
