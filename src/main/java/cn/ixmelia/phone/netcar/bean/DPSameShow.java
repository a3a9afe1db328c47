/*
 * Holds a live fare snapshot during a trip: the current fee, recalculation intervals, whether
 * track collection has ended, and the terminal's latest position. Terminal and Location are
 * non-static inner classes.
 */
package cn.ixmelia.phone.netcar.bean;

public class DPSameShow {

	public String currfee;//'当前日程费用',
	public String intervalmin;//'多少分钟内会再次计算时间',
	public String intervalsec;// '多少秒内会再次计算时间',
	public String orderStatus;//是否已结束轨迹获取1是0否
	public Terminal terminal;//终端数据

	public class Terminal{
		/**
		 * Times, distance and tid are boxed Long values, so an absent value is null, and unboxing
		 * it throws NullPointerException.
		 */
		public Long createtime;
		public Location location;
		public String desc;
		public Long locatetime;
		public String name;
		public Long tid;
		public class Location{
			public String accuracy;
			public String direction;
			public Long distance;
			public String height;
			public String keyvaluetrack;
			public String latitude;
			public String longitude;
			public String speed;
		}

	}
}
