package cn.ixmelia.phone.citycar.cityusecar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A vehicle type of a pick-up offer: its seats and its prices per ride type.
 */
public class VehicleResponse implements Serializable {
	public String vehicleid;
	public String vehiclename;
	public String seatnum;
	public List<ScheduleFlagPrice> scheduleflagpricelist;

	/** Price of one ride type: scheduleflag "3" is a shared ride priced per passenger. */
	public static class ScheduleFlagPrice implements Serializable {
		public String routeid;
		public String scheduleflag;
		public String scheduleflagval;
		public String price;
		public String addPrice;
	}
}
