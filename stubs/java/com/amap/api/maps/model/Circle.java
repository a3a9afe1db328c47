// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Circle): a circle on the map (what addCircle returns).
package com.amap.api.maps.model;

public final class Circle {
    private final Overlays owner;
    final CircleOptions options;

    Circle(Overlays owner, CircleOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
