/*
 * Holds a pair of departure and arrival strings for a train search, with no checks or conversion.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class TrainSearchLocal implements Serializable {
	public String trainDepart;
	public String trainArrival;
	public String getTrainDepart() { return trainDepart; }
	public void setTrainDepart(String trainDepart) { this.trainDepart = trainDepart; }
	public String getTrainArrival() { return trainArrival; }
	public void setTrainArrival(String trainArrival) { this.trainArrival = trainArrival; }
}
