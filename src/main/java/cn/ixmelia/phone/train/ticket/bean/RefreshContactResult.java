/*
 * Wraps a contact refresh reply as status, message and a nested pair of timing values. The timing
 * values are the only primitives among these reply types.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class RefreshContactResult implements Serializable {
	public String status;
	public String msg;
	public TimeData data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public TimeData getData() { return data; }
	public void setData(TimeData data) { this.data = data; }
	public static class TimeData implements Serializable {
		/**
		 * Both fields are primitive ints, so when no value is set they read 0 rather than null.
		 * TrainSarchWait keeps the same two values as strings.
		 */
		public int intervaltime;
		public int totaltime;
		public int getIntervaltime() { return intervaltime; }
		public void setIntervaltime(int intervaltime) { this.intervaltime = intervaltime; }
		public int getTotaltime() { return totaltime; }
		public void setTotaltime(int totaltime) { this.totaltime = totaltime; }
	}
}
