/*
 * Carries the shuttle pick-up or drop-off place list plus two city-switch flags; each PoiListBean
 * is a place row whose name, location and city can be overwritten locally and whose updatetime
 * orders the history.
 */
package cn.ixmelia.phone.shuttlestation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接送站上车/下车地点列表 (ShuttleApi.getStartPlaces); PoiListBean is also kept as a history row
 * (TableDao in SelectReachActivity) and passed between screens as an extra.
 */
public class ShuttleStartPlaceBean implements Serializable {
    /**
     * Primitive booleans, so an absent flag reads false.
     */
    private boolean switchStartCity;
    private boolean switchReachCity;
    private List<PoiListBean> poiList;

    public boolean isSwitchStartCity() {
        return switchStartCity;
    }

    public boolean isSwitchReachCity() {
        return switchReachCity;
    }

    public List<PoiListBean> getPoiList() {
        return poiList;
    }

    /**
     * Serializable so a whole row can travel as an intent extra; address has no setter, so a row
     * filled through the setters keeps the address it already had, null on a new instance.
     */
    public static class PoiListBean implements Serializable {
        private String name;
        private String address;
        private String location;
        private String cityname;
        private String citycode;
        /** time of the last pick, orders the history list */
        public long updatetime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getCitycode() {
            return citycode;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }
    }
}
