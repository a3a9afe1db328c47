// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Polyline): a line on the map, removable.
package com.amap.api.maps.model;

public final class Polyline {
    private final Overlays owner;
    final PolylineOptions options;

    Polyline(Overlays owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
