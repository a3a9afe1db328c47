// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient). There is no device position here:
// the position is a setting on this machine, the system properties
//   amap.location = "lat,lng"   (required; without it every fix is a failure, error code 13)
//   amap.city, amap.citycode, amap.adcode, amap.address, amap.province, amap.district   (optional)
// With needAddress, address parts not set there come from the nearest place of the stand-in's place list
// (stubs/resources/server/places.tsv).
// After startLocation the listener gets a fix on the main looper, then one per interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubs.amap.Places;

public class AMapLocationClient {
    static final int ERROR_NO_POSITION = 13;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation fix = machineLocation(option.needAddress);
            if (listener != null) listener.onLocationChanged(fix);
            if (started && option.interval > 0) handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation machineLocation(boolean needAddress) {
        AMapLocation fix = new AMapLocation("lbs");
        String setting = System.getProperty("amap.location");
        double[] latLng = parse(setting);
        if (latLng == null) {
            fix.errorCode = ERROR_NO_POSITION;
            fix.errorInfo = "no position on this machine: set system property amap.location=\"lat,lng\""
                    + (setting == null ? "" : " (was \"" + setting + "\")");
            return fix;
        }
        fix.setLatitude(latLng[0]);
        fix.setLongitude(latLng[1]);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        fix.locationType = AMapLocation.LOCATION_TYPE_GPS;
        if (needAddress) {
            Places.Place near = Places.nearest(latLng[0], latLng[1]);
            fix.city = property("amap.city", near == null ? "" : near.city);
            fix.cityCode = property("amap.citycode", near == null ? "" : near.citycode);
            fix.adCode = property("amap.adcode", near == null ? "" : near.adcode);
            fix.province = property("amap.province", near == null ? "" : near.province);
            fix.district = property("amap.district", near == null ? "" : near.district);
            fix.address = property("amap.address", near == null ? "" : near.address);
            fix.poiName = near == null ? "" : near.name;
        }
        return fix;
    }

    private static String property(String key, String fallback) {
        String v = System.getProperty(key);
        return v != null ? v : fallback;
    }

    private static double[] parse(String setting) {
        if (setting == null) return null;
        String[] parts = setting.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
