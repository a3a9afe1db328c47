/*
 * Carries what a ticket change needs about the ticket being changed: the order number, the old
 * ticket's id, the train, the departure and arrival stations, the rider's name and a formatted
 * departure time. The fields are public and are also wrapped by getters and setters. All values
 * are strings, and nothing is parsed or checked here.
 */
package cn.ixmelia.phone.train.order.bean;

import java.io.Serializable;

public class ChangeTicketBean implements Serializable {
	public String orderno;
	public String oldTicketid;
	public String trainno;
	public String depart;
	public String arrive;
	public String passengername;
	public String deptimeFormat;
	public String getOrderno() { return orderno; }
	public void setOrderno(String orderno) { this.orderno = orderno; }
	public String getOldTicketid() { return oldTicketid; }
	public void setOldTicketid(String oldTicketid) { this.oldTicketid = oldTicketid; }
	public String getTrainno() { return trainno; }
	public void setTrainno(String trainno) { this.trainno = trainno; }
	public String getDepart() { return depart; }
	public void setDepart(String depart) { this.depart = depart; }
	public String getArrive() { return arrive; }
	public void setArrive(String arrive) { this.arrive = arrive; }
	public String getPassengername() { return passengername; }
	public void setPassengername(String passengername) { this.passengername = passengername; }
	public String getDeptimeFormat() { return deptimeFormat; }
	public void setDeptimeFormat(String deptimeFormat) { this.deptimeFormat = deptimeFormat; }
}
