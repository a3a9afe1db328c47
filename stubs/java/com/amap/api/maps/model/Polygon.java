// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Polygon): an area on the map (what addPolygon returns).
package com.amap.api.maps.model;

public final class Polygon {
    private final Overlays owner;
    final PolygonOptions options;

    Polygon(Overlays owner, PolygonOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
