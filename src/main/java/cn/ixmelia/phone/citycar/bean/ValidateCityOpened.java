/*
 * Result of checking whether the current city is open: open and fence flags, city centre, location
 * texts, fences, nearby POIs and stations with the nearest one.
 */
package cn.ixmelia.phone.citycar.bean;

import java.io.Serializable;
import java.util.List;

public class ValidateCityOpened {
    public String status;
    public boolean isOpened;
    public boolean inFence;
    public String centerCityLocation;
    public String iscoodinatecovertor;
    public String currentLocationText;
    public String infoText;
    public CityVO city;

    public int haveCar;

    public List<FenceMapInfo> fenceList;

    public List<PoiList> poiList;

    public List<DepartStation> stationList;
    public DepartStation nearStation;



    /**
     * A static nested class, so it can be created alone; it is Serializable while the outer class
     * is not.
     */
    public static class PoiList implements Serializable {
        public String name;
        public String id;
        public String location;
        public String cityname;
        public String citycode;

        /**
         * A primitive double, so it reads 0 when never set.
         */
        public double distance;
    }
}
