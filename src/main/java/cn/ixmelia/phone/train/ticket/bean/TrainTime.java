/*
 * Describes one stop in a train's timetable: the station name, arrival, departure and stop
 * durations, all as strings. None of these values is parsed or checked against the others.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class TrainTime implements Serializable {
	public String stationName;
	public String arrivalTime;
	public String departTime;
	public String stopTime;
	public String getStationName() { return stationName; }
	public void setStationName(String stationName) { this.stationName = stationName; }
	public String getArrivalTime() { return arrivalTime; }
	public void setArrivalTime(String arrivalTime) { this.arrivalTime = arrivalTime; }
	public String getDepartTime() { return departTime; }
	public void setDepartTime(String departTime) { this.departTime = departTime; }
	public String getStopTime() { return stopTime; }
	public void setStopTime(String stopTime) { this.stopTime = stopTime; }
}
