/*
 * Wraps the shuttle station search reply: a list of stations, each with id, name, address, a kind
 * string and a coordinate string, all read through getters only.
 */
package cn.ixmelia.phone.shuttlestation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接送站站点列表 (ShuttleApi.searchStations).
 */
public class StationBean implements Serializable {
    private List<StationListBean> stationList;

    public List<StationListBean> getStationList() {
        return stationList;
    }

    /**
     * Every field is a string and none has a setter; the coordinate must be split on its comma to
     * get numbers.
     */
    public static class StationListBean implements Serializable {
        private String id;
        private String stationName;
        private String stationAddress;
        /** station kind: picks the list icon */
        private String stationType;
        /** "lat,lng" */
        private String stationCoordinate;

        public String getId() {
            return id;
        }

        public String getStationName() {
            return stationName;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public String getStationType() {
            return stationType;
        }

        public String getStationCoordinate() {
            return stationCoordinate;
        }
    }
}
