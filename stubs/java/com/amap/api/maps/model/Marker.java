// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Marker): a point on the map with a picture, a title,
// an info window and an object the app attaches.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final Overlays owner;
    private LatLng position;
    int[] pixels; // set by setPositionByPixels: the marker stays at this screen point
    BitmapDescriptor icon;
    private String title;
    private String snippet;
    private Object object;
    final int[] infoWindowOffset;
    float anchorU = 0.5f, anchorV = 1f;
    boolean clickable = true;
    boolean visible = true;
    boolean removed;
    private boolean infoWindowEnable = true;
    private boolean infoWindowShown;
    float rotateAngle;
    private Animation animation;

    Marker(Overlays owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.infoWindowOffset = new int[]{options.infoWindowOffsetX, options.infoWindowOffsetY};
    }

    public LatLng getPosition() {
        if (pixels != null) return owner.host.fromScreen(pixels[0], pixels[1]);
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixels = null;
        owner.host.changed();
    }

    public void setPositionByPixels(int x, int y) {
        this.pixels = new int[]{x, y};
        owner.host.changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        owner.host.changed();
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        owner.host.changed();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
        owner.host.changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setRotateAngle(float angle) {
        this.rotateAngle = angle;
        owner.host.changed();
    }

    public void setToTop() {
        owner.toTop(this);
    }

    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        if (!enable) hideInfoWindow();
    }

    public void showInfoWindow() {
        if (removed || !infoWindowEnable) return;
        infoWindowShown = true;
        owner.host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (!infoWindowShown) return;
        infoWindowShown = false;
        owner.host.hideInfoWindow(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Animations end at once here: the marker is shown in its final state. */
    public boolean startAnimation() {
        return animation != null;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        owner.remove(this);
    }

    public void destroy() {
        remove();
        object = null;
    }
}
