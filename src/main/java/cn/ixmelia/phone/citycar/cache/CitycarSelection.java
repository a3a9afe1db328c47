/*
 * Process-wide static holder for the chosen start and end city and stations. Every field starts
 * null, and any code may read or overwrite it.
 */
package cn.ixmelia.phone.citycar.cache;

import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.DepartStation;

/***
 * 存储城市信息
 * **/
public class CitycarSelection {

    /**
     * Mutable static fields with no synchronisation, so a value set on one screen is what the next
     * reader sees.
     */
    public static CityVO startCity;
    public static CityVO endCity;
    public static DepartStation startStation;
    public static DepartStation endStation;

}
