/*
 * Result of checking the reach area: open and in-fence flags, the city, fence shapes, route
 * stations with the nearest one, and location texts.
 */
package cn.ixmelia.phone.citycar.bean;

import java.util.List;

public class OpenedReachArea {
    public String status;

    public int mapStatus;

    public boolean isOpened;
    public boolean inFence;
    public String location;

    public CityVO city;

    /**
     * Uses the same FenceMapInfo shape as the departure result, so the same drawing code can serve
     * both.
     */
    public List<FenceMapInfo> fenceList;
    public List<DepartStation> routeStationList;
    public DepartStation nearStation;

    public String currentLocationNameText;
    public String currentLocationAdressText;
}
