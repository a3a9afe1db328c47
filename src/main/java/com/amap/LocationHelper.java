/*
 * Static helpers that read the last fix saved in AppState.currentLocation and convert between
 * "lat,lng" strings, SwLocation, LatLng and LatLonPoint. They also switch the AMap my-location
 * layer on and off. The string getters return null until a fix with a non-null city has been
 * stored, while getCurrentLatLng needs only a stored fix and otherwise falls back to a fixed
 * coordinate.
 */
package com.amap;

import android.graphics.Color;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.coach.api.AppState;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;

import java.math.BigDecimal;

public class LocationHelper {

    /**
     * Acts as the readiness test for the getters below, so a stored fix without a city counts as
     * no fix.
     */
    public static boolean hasCity() {
        return AppState.currentLocation != null && AppState.currentLocation.getCity() != null ;
    }

    public static String getCity(){
        if(hasCity()){
            return AppState.currentLocation.getCity();
        }
        return null;
    }

    public static String getLocationString() {
        if (hasCity()) {
            return joinCoordinates(AppState.currentLocation.getLatitude(),AppState.currentLocation.getLongitude());
        }
        return null;
    }

    public static String getLatitudeString(){
        if (hasCity()){
            return String.valueOf(AppState.currentLocation.getLatitude());
        }
        return null;
    }

    public static String getLongitudeString(){
        if (hasCity()){
            return String.valueOf(AppState.currentLocation.getLongitude());
        }
        return null;
    }

    public static boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }

    /**
     * Keeps the first two comma-separated parts unparsed; "39.9,116.4,x" gives lat "39.9" and lng
     * "116.4", and a single part gives null.
     */
    public static SwLocation parseSwLocation(String point) {
        if (isBlank(point)) {
            return null;
        }
        SwLocation swLocation = null;
        try {
            String[] parts = point.split(",");
            if (parts != null && parts.length >= 2) {
                swLocation = new SwLocation();
                swLocation.lat = parts[0];
                swLocation.lng = parts[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return swLocation;
    }

    public static LatLng getCurrentLatLng(){
        if(AppState.currentLocation != null){
            return new LatLng(AppState.currentLocation.getLatitude(),AppState.currentLocation.getLongitude());
        }else{
            //北京
            return new LatLng(39.904172, 116.407417);
        }
    }


    /**
     * Splits the same way as parseSwLocation, then parses to doubles. A single part or non-numeric
     * text ends in the caught exception and a null result.
     */
    public static LatLng parseLatLng(String point) {
        if (isBlank(point)) {
            return null;
        }
        LatLng latLng = null;
        SwLocation swLocation = null;
        try {
            String[] parts = point.split(",");
            if (parts != null && parts.length >= 2) {
                swLocation = new SwLocation();
                swLocation.lat = parts[0];
                swLocation.lng = parts[1];
            }
            latLng = new LatLng(Double.valueOf(swLocation.lat),Double.valueOf(swLocation.lng));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latLng;
    }

    /**
     * Returns an empty string rather than null when either value is missing; "39.9" and "116.4"
     * give "39.9,116.4".
     */
    public static String joinCoordinates(Object x, Object y) {
        if ((x != null) && (y != null)) {
            return x + "," + y;
        }
        return "";
    }

    public static LatLng toLatLng(LatLonPoint latLonPoint){
        return  new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude());
    }

    public static void enableMyLocation(AMap aMap,AMap.OnMyLocationChangeListener listener){
        if(aMap == null){
            return;
        }
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_netcar_icon));
        style.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        style.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        // Asks the my-location layer for an update every 5000 ms.
        style.interval(5000);
        style.myLocationType(5);
        aMap.setMyLocationStyle(style);


        // With a null listener the layer is still enabled, just without callbacks.
        if(listener != null){
            //回调监听器
            aMap.setOnMyLocationChangeListener(listener);
        }

        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    public static void disableMyLocation(AMap aMap){
        if(aMap == null){
            return;
        }
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    /**
     * Rounding mode 4 is BigDecimal.ROUND_HALF_UP. new BigDecimal(d) takes the exact binary value
     * of d, so a value written with a trailing 5 in the seventh place may round down when its
     * binary form sits just below the half.
     */
    public static double roundToSixDecimals(double d) {
        return new BigDecimal(d).setScale(6, 4).doubleValue();
    }
}
