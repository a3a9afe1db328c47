// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeQuery): an address to look up, in a city
// (name, citycode or adcode; empty = anywhere).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
