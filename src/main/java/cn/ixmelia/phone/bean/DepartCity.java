/*
 * Describes one departure city for coach travel: its code, name, two romanized name forms,
 * initial, province and the list of CityBusiness entries. Each string field starts as an empty
 * string, while citybusiness starts null. tongbu overwrites every field of this instance with
 * those of another, so one object can be refreshed in place.
 */
package cn.ixmelia.phone.bean;

import java.util.List;

/**
 * 客车城市信息
 */
public class DepartCity {
    public String citycode = "";
    public String cityname = "";
    public String city_jianpin = "";
    public String city_quanpin = "";
    public String initial = "";
    public String province = "";
    /**
     * Starts null, unlike the string fields, so callers must check it before iterating.
     */
    public List<CityBusiness> citybusiness;

    public String getCitycode() {
        return citycode;
    }
    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }
    public String getCityname() {
        return cityname;
    }
    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
    public String getCity_jianpin() {
        return city_jianpin;
    }
    public void setCity_jianpin(String city_jianpin) {
        this.city_jianpin = city_jianpin;
    }
    public String getCity_quanpin() {
        return city_quanpin;
    }
    public void setCity_quanpin(String city_quanpin) {
        this.city_quanpin = city_quanpin;
    }
    public String getInitial() {
        return initial;
    }
    public void setInitial(String initial) {
        this.initial = initial;
    }
    public String getProvince() {
        return province;
    }
    public void setProvince(String province) {
        this.province = province;
    }

    public List<CityBusiness> getCitybusiness() {
        return citybusiness;
    }

    public void setCitybusiness(List<CityBusiness> citybusiness) {
        this.citybusiness = citybusiness;
    }

    /**
     * Copies the list reference rather than its elements, so both objects then share one list; a
     * null argument throws NullPointerException.
     */
    public void tongbu(DepartCity departCity){
        this.citycode = departCity.citycode;
        this.cityname = departCity.cityname;
        this.city_jianpin = departCity.city_jianpin;
        this.city_quanpin= departCity.city_quanpin;
        this.initial= departCity.initial;
        this.province=  departCity.province;
        this.citybusiness = departCity.citybusiness;
    }
}
