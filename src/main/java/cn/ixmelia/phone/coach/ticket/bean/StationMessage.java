package cn.ixmelia.phone.coach.ticket.bean;

import java.io.Serializable;

/**
 * A destination: its name, the city it lies in (cityname, cityid) and destinationtype; tag is the
 * line shown under the name in search results.
 */
public class StationMessage implements Serializable {
	private String name;
	private String cityname;
	private String cityid;
	private String destinationtype;
	private String tag;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCityname() { return cityname; }
	public void setCityname(String cityname) { this.cityname = cityname; }
	public String getCityid() { return cityid; }
	public void setCityid(String cityid) { this.cityid = cityid; }
	public String getDestinationtype() { return destinationtype; }
	public void setDestinationtype(String destinationtype) { this.destinationtype = destinationtype; }
	public String getTag() { return tag; }
}
