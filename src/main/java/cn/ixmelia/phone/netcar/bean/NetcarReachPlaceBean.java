/*
 * Holds a destination search result: a count, flags for whether the pickup or drop-off city
 * switched, and a list of point-of-interest records. ReachPoiList has the same field names as
 * NearByRecommendBean.PoiList, but it is a separate type, so the two are not interchangeable
 * without copying.
 */
package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;
import java.util.List;

public class NetcarReachPlaceBean implements Serializable {

	public String status;
	public String count;
	/**
	 * Both flags default to false when never set.
	 */
	public boolean switchStartCity;//上车点城市切换状态
	public boolean switchReachCity;//下车点城市切换状态
	public List<ReachPoiList> poiList;
	public String iscoodinatecovertor;

	public static class ReachPoiList implements Serializable{

		public List<?> photos;
		public String adcode;
		public String gridcode;
		public String discount_num;
		public String postcode;
		public String pcode;
		public String entr_location;//入口坐标
		public Object parking_type;
		public String cityname;
		public String website;
		public String id;
		public String distance;
		public String business_area;
		public String navi_poiid;
		public String exit_location;
		public String type;
		public String typecode;
		/**
		 * This is the only primitive numeric field in a record and reads 0 when unset.
		 */
		public long	  updatetime;
		public String alias;
		public String tel;
		public String location;

		public String address;
		public String adname;
		public String biz_type;
		public String indoor_map;
		public String citycode;
		public String email;
		public String name;
		public String groupbuy_num;
		public String pname;
		public String tag;

		//扩展
		public NearByRecommendBean.PoiList.BizExt biz_ext;
		public static class BizExt implements Serializable {
			public String cost;
			public String rating;
			public Object meal_ordering;
			public Object hotel_ordering;
			public Object ticket_ordering;
			public Object seat_ordering;
		}

		/**
		 * This field is typed as NearByRecommendBean.PoiList.IndoorData, not the nested IndoorData
		 * below.
		 */
		public NearByRecommendBean.PoiList.IndoorData indoor_data;
		public static class IndoorData implements Serializable {
			public String truefloor;
			public String floor;
			public String cpid;
		}
	}
}
