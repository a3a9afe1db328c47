package cn.ixmelia.phone.coach.ticket.bean;

/**
 * A searched line, stored in the local database (newest id first is the last search).
 */
public class BusLine {
	public int id;
	public String departid;
	public String netname;
	public String netaddress;
	public String departcity;
	public String reachcity;
	public String departtype;
	public String destinationtype;
	public String destinationid;
	public String departname;
	public String destination;
}
