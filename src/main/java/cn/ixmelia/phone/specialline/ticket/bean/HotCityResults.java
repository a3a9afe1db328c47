/*
 * Holds the hot-city reply as a flat list of the same City entries that the letter-grouped city
 * reply uses.
 */
package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 热门城市 (LineInfoServer.queryHotCities). */
public class HotCityResults implements Serializable {
	private List<AllCityResults.City> citylist;

	public List<AllCityResults.City> getCitylist() {
		return citylist;
	}
}
