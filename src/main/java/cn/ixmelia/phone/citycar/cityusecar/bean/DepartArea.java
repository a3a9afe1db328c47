package cn.ixmelia.phone.citycar.cityusecar.bean;

import java.io.Serializable;

/** A city in a city list: its name and the initial it is grouped under. */
public class DepartArea implements Serializable, Comparable<DepartArea> {
	public String initial;
	public String cityname;
	/** 1 = a city, else an area within one */
	public int iscity = 1;
	public String areanameval;

	public DepartArea(String cityname) {
		this.cityname = cityname;
	}

	public DepartArea(String initial, String cityname) {
		this.initial = initial;
		this.cityname = cityname;
	}

	public String getInitial() {
		return initial;
	}

	public int getIscity() {
		return iscity;
	}

	public String getAreanameval() {
		return areanameval;
	}

	public String getCityname() {
		return cityname;
	}

	/** City lists sort by initial (the train and trip city screens sort with Collections.sort) */
	@Override
	public int compareTo(DepartArea other) {
		return String.valueOf(initial).compareTo(String.valueOf(other.initial));
	}
}
