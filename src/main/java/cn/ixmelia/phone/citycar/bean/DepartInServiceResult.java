/*
 * Result of a departure service check: open and in-fence flags, the city, fence shapes, departure
 * stations with the nearest one, and texts for the current location.
 */
package cn.ixmelia.phone.citycar.bean;

import java.util.List;

public class DepartInServiceResult {
    public String status;
    public int mapStatus;
    public boolean isOpened;
    public boolean inFence;
    public String location;
    public CityVO city;

    public List<FenceMapInfo> departFenceList;
    public List<DepartStation> departStationList;
    public DepartStation nearStation;

    public String currentLocationNameText;
    public String currentLocationAdressText;
    public String centerCityLocation;
}
