package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** One row of the station pickers: a letter header (cityname = letter) or a station. */
public class SpeacilBusStation implements Serializable {
	private String cityname;
	private String locationname;
	/** the row key: "0" for a header, "0-1" for its stations */
	private String cityTitle;
	private String stationTypeName;

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getLocationname() {
		return locationname;
	}

	public void setLocationname(String locationname) {
		this.locationname = locationname;
	}

	public String getCityTitle() {
		return cityTitle;
	}

	public void setCityTitle(String cityTitle) {
		this.cityTitle = cityTitle;
	}

	public String getStationTypeName() {
		return stationTypeName;
	}

	public void setStationTypeName(String stationTypeName) {
		this.stationTypeName = stationTypeName;
	}
}
