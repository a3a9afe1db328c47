/*
 * Serializable city record with code, name, route name and two flags. It serves as
 * GroupCityAdapter row data and as a stored selection in CitycarSelection.
 */
package cn.ixmelia.phone.citycar.bean;

import java.io.Serializable;

public class CityVO implements Serializable{
	/**
	 * Both constructors set isRefresh true, while switchCity starts false.
	 */
	public CityVO(){
		this.isRefresh = true;
	}
	public CityVO(String cityname, String citycode) {
        this.cityname = cityname;
        this.citycode = citycode;
        this.isRefresh = true;
	}
	/**
	 * Includes all six fields, which is useful when logging a selection.
	 */
	public String toString() {
        return "CityVO{" +
                "citycode='" + citycode + '\'' +
                ", cityname='" + cityname + '\'' +
                ", routeName='" + routeName + '\'' +
                ", switchCity=" + switchCity +
                ", isRefresh=" + isRefresh +
                ", location='" + location + '\'' +
                '}';
    }
	/**
	 * 城市代码
	 */
	public String citycode;
	/**
	 * 城市名称
	 */
	public String cityname;

	/**
	 * The text GroupCityAdapter shows for each city row.
	 */
	public String routeName;
	
	public boolean switchCity=false;
	
	public boolean isRefresh;
	/**
	 * 拼车查询使用
	 */
	public String location;

}
