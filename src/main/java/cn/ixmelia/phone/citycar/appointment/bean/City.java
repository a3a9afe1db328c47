/*
 * Serializable city record used by the picker and search lists. It holds the display name, pinyin
 * forms, province, number, code, a section initial and a list of business areas. It is a plain
 * holder: values are set by the constructor or setters, and nothing is checked or derived.
 */
package cn.ixmelia.phone.citycar.appointment.bean;

import cn.ixmelia.phone.bean.CityBusiness;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

	/**
	 * A fixed serial version keeps saved or passed instances readable while fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Title of the picker section this city is grouped under.
	 */
	private String initial;
	private String cityname;
	private String city_quanpin;
	private String city_jianpin;
	private String province;
	private String number;
	private String py;
	private String citycode;
	/**
	 * Business areas in this city; null until set.
	 */
	private List<CityBusiness> citybusinesss;
	
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	public String getInitial() {
		return initial;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getCity_quanpin() {
		return city_quanpin;
	}
	public void setCity_quanpin(String city_quanpin) {
		this.city_quanpin = city_quanpin;
	}
	public String getCity_jianpin() {
		return city_jianpin;
	}
	public void setCity_jianpin(String city_jianpin) {
		this.city_jianpin = city_jianpin;
	}
	/**
	 * The argument order differs from the field order: province comes first and py last. The
	 * initial, short pinyin, city code and business list stay null.
	 */
	public City(String province,String cityname, String number, String city_quanpin ,String py) {
		this.province = province;
		this.cityname = cityname;
		this.number = number;
		this.city_quanpin = city_quanpin;
		this.py = py;
	}
	public List<CityBusiness> getCitybusinesss() {
		return citybusinesss;
	}
	public void setCitybusinesss(List<CityBusiness> citybusinesss) {
		this.citybusinesss = citybusinesss;
	}
	/**
	 * A no-argument constructor lets callers build an empty instance and fill it through the
	 * setters.
	 */
	public City() {
		super();
	}
	
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getPy() {
		return py;
	}
	public void setPy(String py) {
		this.py = py;
	}
	
}
