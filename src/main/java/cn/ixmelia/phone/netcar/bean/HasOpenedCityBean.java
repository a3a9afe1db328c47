/*
 * Holds opened cities grouped under string keys, each key mapping to a list of city code-and-name
 * entries.
 */
package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class HasOpenedCityBean implements Serializable {

	public String status;
	/**
	 * LinkedHashMap iterates keys in insertion order, so the groups come out in the order they
	 * were put in. The map starts empty rather than null.
	 */
	public LinkedHashMap<String, List<City>> letterCityMap = new LinkedHashMap<>();
	public String iscoodinatecovertor;

	public class City implements Serializable {
		public String citycode;
		public String cityname;

	}

}
