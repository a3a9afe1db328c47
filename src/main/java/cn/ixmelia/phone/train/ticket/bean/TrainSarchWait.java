/*
 * Holds the two timing values of a search wait as strings. RefreshContactResult holds the same two
 * values as ints.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class TrainSarchWait implements Serializable {
	public String intervaltime;
	public String totaltime;
	public String getIntervaltime() { return intervaltime; }
	public void setIntervaltime(String intervaltime) { this.intervaltime = intervaltime; }
	public String getTotaltime() { return totaltime; }
	public void setTotaltime(String totaltime) { this.totaltime = totaltime; }
}
