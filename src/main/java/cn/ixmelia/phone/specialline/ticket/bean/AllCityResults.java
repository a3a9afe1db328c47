/*
 * Holds the reply of the city query: letters maps each initial letter to the cities under it. Each
 * City carries only its name, read with getCityname and written with setCityname.
 */
package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 专线巴士出发/到达城市, grouped by initial letter (LineInfoServer.queryCities). */
public class AllCityResults implements Serializable {
	private Map<String, List<City>> letters;

	public Map<String, List<City>> getLetters() {
		return letters;
	}

	public static class City implements Serializable {
		private String cityname;

		public String getCityname() {
			return cityname;
		}

		public void setCityname(String cityname) {
			this.cityname = cityname;
		}
	}
}
