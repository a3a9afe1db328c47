/*
 * Hot-route reply: hotroutelist holds one Hotroutelist per route, with its codes, start and end
 * stations, cities, via-stop text and lowest price, all kept as strings.
 */
package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 热门线路 (LineInfoServer.queryHotLines). */
public class SpecialBusResults implements Serializable {
	public List<Hotroutelist> hotroutelist;

	public static class Hotroutelist implements Serializable {
		public String routecode;
		public String orgcode;
		public String startstationname;
		public String endstationname;
		public String businesscode;
		public String departcityname;
		public String reachcityname;
		public String schedulerouteviasval;
		public String minprice;
	}
}
