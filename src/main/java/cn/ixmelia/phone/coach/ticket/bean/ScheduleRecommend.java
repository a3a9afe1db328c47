/*
 * Holds one recommended departure date with a tag and int sort value.
 */
package cn.ixmelia.phone.coach.ticket.bean;

import java.io.Serializable;

/**
 * 
 * 功能：推荐日期集合
 * 
 */
public class ScheduleRecommend implements Serializable {
	public String tag;

	public int sort;

	/** 推荐日期 */
	public String departedate; // 推荐日期
}
