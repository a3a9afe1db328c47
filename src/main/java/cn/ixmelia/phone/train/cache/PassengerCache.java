package cn.ixmelia.phone.train.cache;

import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;

import java.util.List;

/** Riders of the rail account and those picked for the order being filled, shared by the train screens. */
public class PassengerCache {
	public static List<TrainPassenger> passengers;
	public static List<TrainPassenger> selectedPassengers;
}
