// Stand-in for the AMap 3D map SDK (com.amap.api.maps.CameraUpdate): one camera change, applied by
// AMap.moveCamera/animateCamera to the map's current position and size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(AMap map);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(AMap map) {
        return change.apply(map);
    }
}
