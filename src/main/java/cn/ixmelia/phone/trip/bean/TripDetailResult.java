/*
 * Carries the detail reply for one scenic spot: a status and a DataBean holding the spot info, its
 * tickets grouped by ticket type name, an image list and a ShareBean. Callers go through
 * getData(), then either getScenicInfo() for the spot or getTicketMapList() and each group's
 * getTicketList() for the tickets. Every level is a reference that stays null until set, so each
 * step needs a null check.
 */
package cn.ixmelia.phone.trip.bean;

import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import java.io.Serializable;
import java.util.List;

public class TripDetailResult implements Serializable {
	public String status;
	public DataBean data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public DataBean getData() { return data; }
	public void setData(DataBean data) { this.data = data; }
	/**
	 * Static, so it is built without any outer TripDetailResult. Serializing it with sharebean set
	 * also needs ShareBean to be Serializable, or Java throws NotSerializableException.
	 */
	public static class DataBean implements Serializable {
		public ScenicInfoBean scenicInfo;
		public List<TicketMapListBean> ticketMapList;
		/**
		 * Image addresses as strings, kept in the order of the list that was set.
		 */
		public List<String> imageList;
		public ShareBean sharebean;
		public ScenicInfoBean getScenicInfo() { return scenicInfo; }
		public void setScenicInfo(ScenicInfoBean scenicInfo) { this.scenicInfo = scenicInfo; }
		public List<TicketMapListBean> getTicketMapList() { return ticketMapList; }
		public void setTicketMapList(List<TicketMapListBean> ticketMapList) { this.ticketMapList = ticketMapList; }
		public List<String> getImageList() { return imageList; }
		public void setImageList(List<String> imageList) { this.imageList = imageList; }
		public ShareBean getSharebean() { return sharebean; }
		public void setSharebean(ShareBean sharebean) { this.sharebean = sharebean; }
		/**
		 * Spot details, all as text. goodsId and lvProductId here are fields separate from the ids
		 * held in TicketListBean.
		 */
		public static class ScenicInfoBean implements Serializable {
			public String goodsId;
			public String goodsName;
			public String lvProductId;
			public String scenicLevel;
			public String distCity;
			public String scenicNotice;
			public String scenicIntroduce;
			/**
			 * Latitude and longitude are text, so map code must parse both. For example,
			 * Double.parseDouble("31.2") gives 31.2, and a null value throws NullPointerException.
			 */
			public String baiduLatitude;
			public String baiduLongitude;
			public String scenicDetailAddress;
			public String getGoodsId() { return goodsId; }
			public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
			public String getGoodsName() { return goodsName; }
			public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
			public String getLvProductId() { return lvProductId; }
			public void setLvProductId(String lvProductId) { this.lvProductId = lvProductId; }
			public String getScenicLevel() { return scenicLevel; }
			public void setScenicLevel(String scenicLevel) { this.scenicLevel = scenicLevel; }
			public String getDistCity() { return distCity; }
			public void setDistCity(String distCity) { this.distCity = distCity; }
			public String getScenicNotice() { return scenicNotice; }
			public void setScenicNotice(String scenicNotice) { this.scenicNotice = scenicNotice; }
			public String getScenicIntroduce() { return scenicIntroduce; }
			public void setScenicIntroduce(String scenicIntroduce) { this.scenicIntroduce = scenicIntroduce; }
			public String getBaiduLatitude() { return baiduLatitude; }
			public void setBaiduLatitude(String baiduLatitude) { this.baiduLatitude = baiduLatitude; }
			public String getBaiduLongitude() { return baiduLongitude; }
			public void setBaiduLongitude(String baiduLongitude) { this.baiduLongitude = baiduLongitude; }
			public String getScenicDetailAddress() { return scenicDetailAddress; }
			public void setScenicDetailAddress(String scenicDetailAddress) { this.scenicDetailAddress = scenicDetailAddress; }
		}
		/**
		 * One group of tickets under a shared ticketTypeName. ticketList holds that group's
		 * tickets and is null until set.
		 */
		public static class TicketMapListBean implements Serializable {
			public String ticketTypeName;
			public List<TicketListBean> ticketList;
			public String getTicketTypeName() { return ticketTypeName; }
			public void setTicketTypeName(String ticketTypeName) { this.ticketTypeName = ticketTypeName; }
			public List<TicketListBean> getTicketList() { return ticketList; }
			public void setTicketList(List<TicketListBean> ticketList) { this.ticketList = ticketList; }
			/**
			 * One bookable ticket with text fields for name, booking time, notice, id, type,
			 * lowest price and two flags. Only countDownTime is numeric.
			 */
			public static class TicketListBean implements Serializable {
				public String lvGoodsName;
				public String bookTime;
				public String bookTicketNotice;
				public String lvGoodsId;
				/**
				 * A long that reads 0 when never set. Its unit is not recorded here.
				 */
				public long countDownTime;
				public String ticketType;
				public String minPrice;
				/**
				 * msFlag and state are text values that this type neither checks nor interprets.
				 */
				public String msFlag;
				public String state;
				public String getLvGoodsName() { return lvGoodsName; }
				public void setLvGoodsName(String lvGoodsName) { this.lvGoodsName = lvGoodsName; }
				public String getBookTime() { return bookTime; }
				public void setBookTime(String bookTime) { this.bookTime = bookTime; }
				public String getBookTicketNotice() { return bookTicketNotice; }
				public void setBookTicketNotice(String bookTicketNotice) { this.bookTicketNotice = bookTicketNotice; }
				public String getLvGoodsId() { return lvGoodsId; }
				public void setLvGoodsId(String lvGoodsId) { this.lvGoodsId = lvGoodsId; }
				public long getCountDownTime() { return countDownTime; }
				public void setCountDownTime(long countDownTime) { this.countDownTime = countDownTime; }
				public String getTicketType() { return ticketType; }
				public void setTicketType(String ticketType) { this.ticketType = ticketType; }
				public String getMinPrice() { return minPrice; }
				public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
				public String getMsFlag() { return msFlag; }
				public void setMsFlag(String msFlag) { this.msFlag = msFlag; }
				public String getState() { return state; }
				public void setState(String state) { this.state = state; }
			}
		}
	}
}
