/*
 * Holds a city's weather for one date: daytime temperature and weather, a reminder and a url, all
 * strings read through getters.
 */
package cn.ixmelia.phone.coach.order.bean;

import java.io.Serializable;

/**
 * Weather of a city on the travel date.
 */
public class WeatherReuslt implements Serializable {
	public String cityname;
	public String date;
	public String daytemp;
	public String dayweather;
	public String reminder;
	public String url;

	public String getCityname() { return cityname; }
	public String getDate() { return date; }
	public String getDaytemp() { return daytemp; }
	public String getDayweather() { return dayweather; }
	public String getReminder() { return reminder; }
	public String getUrl() { return url; }
}
