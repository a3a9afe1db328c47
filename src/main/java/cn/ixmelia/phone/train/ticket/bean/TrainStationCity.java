/*
 * Holds a station name together with its py string, both stored as given.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class TrainStationCity implements Serializable {
	public String py;
	public String stationName;
	public String getPy() { return py; }
	public void setPy(String py) { this.py = py; }
	public String getStationName() { return stationName; }
	public void setStationName(String stationName) { this.stationName = stationName; }
}
