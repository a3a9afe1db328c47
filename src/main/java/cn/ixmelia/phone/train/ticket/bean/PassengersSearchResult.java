/*
 * Wraps a rail account rider lookup as status, message and a list of TrainPassenger. The list is
 * what the rider adapters display.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;
import java.util.List;

public class PassengersSearchResult implements Serializable {
	public String status;
	public String msg;
	public List<TrainPassenger> data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public List<TrainPassenger> getData() { return data; }
	public void setData(List<TrainPassenger> data) { this.data = data; }
}
