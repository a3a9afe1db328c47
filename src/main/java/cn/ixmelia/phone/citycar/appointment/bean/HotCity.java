/*
 * Groups a list of cities and a list of top cities with a count. The count is a String that is
 * stored as given and not derived from either list.
 */
package cn.ixmelia.phone.citycar.appointment.bean;

import java.util.List;

public class HotCity {

	private List<City> cities;
	private String count;
	private List<Topcity> topcities;
	
	public List<Topcity> getTopcities() {
		return topcities;
	}
	public void setTopcities(List<Topcity> topcities) {
		this.topcities = topcities;
	}
	public String getCount() {
		return count;
	}
	public List<City> getCities() {
		return cities;
	}
	public void setCities(List<City> cities) {
		this.cities = cities;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
}
