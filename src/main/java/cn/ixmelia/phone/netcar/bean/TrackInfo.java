/*
 * Holds a recorded route: counts, time and distance as strings plus the ordered PointVO samples.
 */
package cn.ixmelia.phone.netcar.bean;

import java.util.List;

public class TrackInfo {

	public String counts;
	public String time;
	public String distance;
	public String trid;
	public List<PointVO> points;

}
