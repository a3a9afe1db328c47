/*
 * Holds the opened-city response: a status, a count, and cities grouped under string keys, kept in
 * insertion order.
 */
package cn.ixmelia.phone.shuttlestation.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class HasOpenedCityBean implements Serializable{

    public String status;
    public String count;
    public LinkedHashMap<String, List<City>> letterCityMap = new LinkedHashMap<>();

    public class City implements Serializable{
        public String cityname;
        public String citycode;
    }
}
