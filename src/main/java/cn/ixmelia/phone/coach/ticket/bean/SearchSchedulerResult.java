package cn.ixmelia.phone.coach.ticket.bean;

import cn.ixmelia.phone.app.bean.BusinessRecommend;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能：多班次返回结果对象
 * 
 */
public class SearchSchedulerResult implements Serializable {
	/** 状态值 */
	public String altercode;// 状态值

	/** 状态描述 */
	public String altermessage;// 状态描述

	/** 目的地 */
	public String destination;// 目的地

	/** 始发地 */
	public String departure;// 始发地

	/** 始发城市信息 */
	public String departcity;// 始发城市信息

	/** 始发城市ID */
	public long departcityid;// 始发城市ID

	/** 到达城市信息 */
	public String destinationcity;

	/** 下班车次集合 */
	public List<ScheduleOperation> schedules;// 下班车次集合

	/** 可售时段集合 */
	public Map<Long, BusInfo> sellenabletimes;// 可售时段集合

	/** 推荐 */
	public List<ScheduleRecommend> recommends;// 推荐

	/** 班车提示信息 */
	public String bookdesc;// 班车提示信息

	public String netaddress;

	public String netname;

	public String isbook; // 是否支持班期预定

	public String departdate; // 查询的发车日期

	/**
	 * Held as a string, whereas departcityid is a long.
	 */
	public String departid; // 站id

	public List<MessageDetail> altermessagedetail;

	public List<BusinessRecommend> businessrecommends; // 推荐活动信息

	/**
	 * An int here, while the other flags in this result are strings.
	 */
	public int departtype; // 班次类型

	/**
	 * Static so entries can be built or deserialized without an enclosing result instance.
	 */
	public static class MessageDetail {
		public String name;
		public String des;
	}
}
