/*
 * Holds the answer to whether the user's city is open for service, with the city, its centre
 * location, car availability, location text and nearby places.
 */
package cn.ixmelia.phone.netcar.bean;

import cn.ixmelia.phone.citycar.bean.CityVO;

import java.io.Serializable;
import java.util.List;

public class ValidateCityOpenedBean implements Serializable{

	public boolean isOpened;
	public CityVO city;
	public String infoText;
	public String centerCityLocation;
	/**
	 * This is an int code, so a missing value reads as 0.
	 */
	public int haveCar; // 有无车辆
	public String currentLocationText;
	public List<PoiList> poiList;
	public String iscoodinatecovertor;
	public String status;


	public static class PoiList implements Serializable {
		public String id;
		public String citycode;
		public String cityname;
		public String name;
		public String location;
		/**
		 * Unlike the string distances in the other place lists, this distance is a double and
		 * reads 0.0 when unset.
		 */
		public double distance;
	}
}
