/*
 * Holds a list of recommended pickup points, each a point-of-interest record with names, address,
 * region codes, coordinates, distance, and optional business and indoor details. The nested
 * classes are static, so PoiList, BizExt and IndoorData can be created on their own.
 * StartPlaceBean's list and NetcarReachPlaceBean's biz_ext and indoor_data fields reuse them, so a
 * change here reshapes those results as well.
 */
package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;
import java.util.List;

public class NearByRecommendBean implements Serializable {

	public String status;
	public String iscoodinatecovertor;
	public List<PoiList> poiList;

	public static class PoiList implements Serializable {
		/**
		 * photos is a wildcard list and parking_type is a plain Object, so callers must inspect or
		 * cast them at runtime before use.
		 */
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
		 * updatetime is the record's only primitive number and reads 0 when unset. distance and
		 * the coordinate strings stay text and need parsing.
		 */
		public long   updatetime;
		public String alias;
		public String tel;
		public String location;//坐标

		public String address;
		public String adname;
		public String biz_type;
		public String indoor_map;
		public String citycode;
		public String email;
		public String name;//名称
		public String groupbuy_num;
		public String pname;
		public String tag;

		//扩展
		public BizExt biz_ext;
		public static class BizExt implements Serializable {
			public String cost;
			public String rating;
			public Object meal_ordering;
			public Object hotel_ordering;
			public Object ticket_ordering;
			public Object seat_ordering;
		}

		public IndoorData indoor_data;
		public static class IndoorData implements Serializable {
			public String truefloor;
			public String floor;
			public String cpid;
		}
	}
}
