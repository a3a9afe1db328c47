/*
 * Holds a nearby-vehicle search result: a count and list of terminals, each with location, status
 * props and times, plus a service id, status and minute value. The nested classes are non-static
 * inner classes, so each instance is tied to an enclosing object, and serializing one also writes
 * that outer object.
 */
package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;
import java.util.List;

public class NearByCarBean implements Serializable {

	public TerminalData terminalData;
	public String status;
	/**
	 * serviceId is a primitive long, so an absent value reads as 0, while tid below is a boxed
	 * Long and reads as null.
	 */
	public long serviceId;
	public String minute;
	
	public class TerminalData implements Serializable {
		public long count;
		public List<Terminal> results;
	}

	public class Terminal implements Serializable {
		public Long tid;
		public String createtime;
		public String desc;
		public String locatetime;
		public Location location;
		public String name;
		public Props props;
		public String url;
		
		public class Props implements Serializable {
			public String wyc_status;
			public String wyc_vttypeid;
		}
		
		public class Location implements Serializable {
			public String accuracy;
			public String direction;
			public String height;
			public String latitude;
			public String longitude;
			public String speed;
		}
		
	}
}
