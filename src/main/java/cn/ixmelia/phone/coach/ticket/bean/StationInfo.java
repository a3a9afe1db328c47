/*
 * Holds a total row count and a list of Citys entries.
 */
package cn.ixmelia.phone.coach.ticket.bean;

import java.util.List;

public class StationInfo {
	public int totalrows;
	public List<Citys> data;
}
