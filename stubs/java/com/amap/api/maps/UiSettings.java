// Stand-in for the AMap 3D map SDK (com.amap.api.maps.UiSettings): the map's control and gesture switches.
// The map view reads the scroll-gesture switch when dragged; the others are kept.
package com.amap.api.maps;

public final class UiSettings {
    boolean zoomControlsEnabled = true;
    boolean myLocationButtonEnabled;
    boolean scrollGesturesEnabled = true;
    boolean gestureScaleByMapCenter;
    int logoBottomMargin;
    int zoomPosition;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        gestureScaleByMapCenter = enabled;
    }

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }
}
