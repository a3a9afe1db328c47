/*
 * Wraps the ordered list of TrainTime stops returned for a train's timetable.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;
import java.util.List;

public class TrainTimeResult implements Serializable {
	public List<TrainTime> traintime;
	public List<TrainTime> getTraintime() { return traintime; }
	public void setTraintime(List<TrainTime> traintime) { this.traintime = traintime; }
}
