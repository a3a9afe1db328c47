// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch): geocodes an address against the
// stand-in's place list (stubs.amap.Places) and answers on the main looper with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import stubs.amap.Places;

/**
 * In this stub a query is answered from the local Places list on the main looper, not by the
 * online geocoding service, and the listener always gets AMapException.CODE_AMAP_SUCCESS.
 */
public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> addresses = new ArrayList<>();
                for (Places.Place p : Places.search(query.locationName, query.city)) {
                    addresses.add(new GeocodeAddress(new LatLonPoint(p.lat, p.lng)));
                }
                if (listener != null) listener.onGeocodeSearched(new GeocodeResult(addresses), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
