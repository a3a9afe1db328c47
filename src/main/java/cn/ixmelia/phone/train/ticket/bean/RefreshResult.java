/*
 * Holds only the status and message of a refresh call, with no payload.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class RefreshResult implements Serializable {
	public String status;
	public String msg;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
}
