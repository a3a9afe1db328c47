package cn.ixmelia.phone.usecar.bean;

import cn.ixmelia.phone.bean.SwLocation;

import java.io.Serializable;

/** A place found by name or coordinate: name, city, address, "lat,lng" and its location. */
public class PlaceVO implements Serializable {
	public String name;
	public String city;
	public String address;
	public String coordinate;
	public SwLocation location;

	public String getName() { return name; }
	public String getCity() { return city; }
	public String getAddress() { return address; }
	public String getCoordinate() { return coordinate; }
	public SwLocation getSwLocation() { return location; }
}
