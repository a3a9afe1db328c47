package cn.ixmelia.phone.coach.ticket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A departure city or place: cityname/citycode of the city, startname shown to the user,
 * departtype of the place, and the ticket net (url, IP) that sells from it. owns lists the places
 * of a city in a search result, tag the line shown under its name.
 */
public class CityMessage implements Serializable {
	private String cityname;
	private String citycode;
	private String departtype;
	private String startname;
	private String IP;
	private String url;
	private String title;
	private String tag;
	private List<CityMessage> owns;

	public CityMessage() {
	}

	public CityMessage(String cityname) {
		this.cityname = cityname;
		this.startname = cityname;
	}

	public String getCityName() { return cityname; }
	public void setCityName(String cityname) { this.cityname = cityname; }
	public String getCitycode() { return citycode; }
	public void setCitycode(String citycode) { this.citycode = citycode; }
	public String getDeparttype() { return departtype; }
	public void setDeparttype(String departtype) { this.departtype = departtype; }
	public String getStartname() { return startname; }
	public void setStartname(String startname) { this.startname = startname; }
	public String getIP() { return IP; }
	public void setIP(String IP) { this.IP = IP; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getTitle() { return title; }
	/** The line under the name in a search result. */
	public String getTag() { return tag; }
	public void setTitle(String title) { this.title = title; }
	public List<CityMessage> getOwns() { return owns; }

	/** Same place: same start name and code (history lists keep one of each). */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CityMessage)) return false;
		CityMessage c = (CityMessage) o;
		return eq(startname, c.startname) && eq(citycode, c.citycode);
	}

	@Override
	public int hashCode() {
		return (startname == null ? 0 : startname.hashCode()) * 31 + (citycode == null ? 0 : citycode.hashCode());
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
