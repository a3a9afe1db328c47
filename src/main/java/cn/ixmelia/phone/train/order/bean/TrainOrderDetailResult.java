/*
 * Wraps an order detail reply as status, message and a TrainOrderInfo payload. The payload is the
 * order-wide object that TicketListAdapter receives through setTrainOrderInfo.
 */
package cn.ixmelia.phone.train.order.bean;

import java.io.Serializable;

public class TrainOrderDetailResult implements Serializable {
	public String status;
	public String msg;
	public TrainOrderInfo data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public TrainOrderInfo getData() { return data; }
	public void setData(TrainOrderInfo data) { this.data = data; }
}
