/*
 * Serializable pick-up or drop-off point with name, address, distance and two string flags. The
 * flag constants above are compared with stationflag.
 */
package cn.ixmelia.phone.citycar.bean;

import java.io.Serializable;

public class DepartStation implements Serializable {
    //标准站点
    public final static String FLAG_STATION = "0";
    //实时接送位置
    public final static String FLAG_INSCOPE = "1";
    //推荐站点
    public final static String FLAG_STATION_RECOMMENDED = "1";

    public String origin;
    public String stationname;
    public String address;
    /**
     * Kept as a string, so it must be parsed before any numeric comparison.
     */
    public String distance;
    //0:标准站点，1位置范围内
    public String stationflag;
    //0:不在范围内，1范围内
    public String inscope;

    /**
     * The name is copied into address, so callers that show address still get text when no address
     * is known.
     */
    public DepartStation(String origin, String stationname) {
        this.origin = origin;
        this.stationname = stationname;
        this.address = stationname;
    }

    /**
     * Use this form when the address differs from the station name.
     */
    public DepartStation(String origin, String stationname, String address) {
        this.origin = origin;
        this.stationname = stationname;
        this.address = address;
    }
}
