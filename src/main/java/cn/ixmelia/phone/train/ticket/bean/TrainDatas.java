/*
 * Wraps a list of TrainData; the field name traindate is kept as it stands.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;
import java.util.List;

public class TrainDatas implements Serializable {
	public List<TrainData> traindate;
	public List<TrainData> getTraindate() { return traindate; }
	public void setTraindate(List<TrainData> traindate) { this.traindate = traindate; }
}
