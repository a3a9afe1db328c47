// Stand-in for the AMap search SDK (com.amap.api.services.district.DistrictSearch): finds a city (or district) of
// the stand-in's place list by name; its centre is the city-centre row, or the middle of the district's places.
// Answers on the main looper.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import stubs.amap.Places;

public class DistrictSearch {
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAsyn() {
        final String name = query == null || query.keywords == null ? "" : query.keywords.trim();
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DistrictItem> items = new ArrayList<>();
                AMapException status = new AMapException("success", AMapException.CODE_AMAP_SUCCESS);
                if (name.isEmpty()) {
                    status = new AMapException("invalid params: no keywords", 1101);
                } else {
                    LatLonPoint centre = centreOf(name);
                    if (centre != null) items.add(new DistrictItem(centre));
                }
                if (listener != null) listener.onDistrictSearched(new DistrictResult(items, status));
            }
        });
    }

    private static LatLonPoint centreOf(String name) {
        double lat = 0, lng = 0;
        int n = 0;
        for (Places.Place p : Places.all()) {
            boolean city = p.city.equals(name) || p.city.equals(name + "市");
            if (city && p.isCityCentre()) return new LatLonPoint(p.lat, p.lng);
            if (p.district.equals(name)) {
                lat += p.lat;
                lng += p.lng;
                n++;
            }
        }
        return n == 0 ? null : new LatLonPoint(lat / n, lng / n);
    }
}
