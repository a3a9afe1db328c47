// Stand-in for the AMap 3D map SDK: not an SDK class the app calls, but the stand-in's store of what one map
// shows (markers, lines, areas, circles), shared by com.amap.api.maps.AMap and the model classes.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Overlays {
    /** What the map view does for its overlays. */
    public interface Host {
        void changed();

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        LatLng fromScreen(int x, int y);
    }

    final Host host;
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<Polygon> polygons = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();

    public Overlays(Host host) {
        this.host = host;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        host.changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        host.changed();
        return line;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        host.changed();
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        host.changed();
        return circle;
    }

    void remove(Object overlay) {
        if (overlay instanceof Marker) {
            host.hideInfoWindow((Marker) overlay);
            ((Marker) overlay).removed = true;
        }
        if (markers.remove(overlay) | polylines.remove(overlay) | polygons.remove(overlay) | circles.remove(overlay)) {
            host.changed();
        }
    }

    public void clear() {
        for (Marker m : new ArrayList<>(markers)) remove(m);
        polylines.clear();
        polygons.clear();
        circles.clear();
        host.changed();
    }

    // Markers drawn last are on top.
    void toTop(Marker marker) {
        if (markers.remove(marker)) {
            markers.add(marker);
            host.changed();
        }
    }

    /** Screen-fixed markers (setPositionByPixels) and others; the map works out the pixel of each. */
    public static int[] pixelsOf(Marker marker) {
        return marker.pixels;
    }

    public static BitmapDescriptor iconOf(Marker marker) {
        return marker.icon;
    }

    public static float[] anchorOf(Marker marker) {
        return new float[]{marker.anchorU, marker.anchorV};
    }

    public static boolean isClickable(Marker marker) {
        return marker.clickable && marker.visible;
    }

    public static int[] infoWindowOffsetOf(Marker marker) {
        return marker.infoWindowOffset;
    }

    public static float rotateAngleOf(Marker marker) {
        return marker.rotateAngle;
    }

    public static boolean isVisible(Marker marker) {
        return marker.visible;
    }

    public static List<LatLng> pointsOf(PolylineOptions options) {
        return options.points;
    }

    public static int colorOf(PolylineOptions options) {
        return options.color;
    }

    public static float widthOf(PolylineOptions options) {
        return options.width;
    }

    public static List<LatLng> pointsOf(PolygonOptions options) {
        return options.points;
    }

    public static int fillColorOf(PolygonOptions options) {
        return options.fillColor;
    }

    public static LatLng centerOf(CircleOptions options) {
        return options.center;
    }

    public static double radiusOf(CircleOptions options) {
        return options.radius;
    }

    public static int fillColorOf(CircleOptions options) {
        return options.fillColor;
    }

    public static PolylineOptions optionsOf(Polyline line) {
        return line.options;
    }

    public static PolygonOptions optionsOf(Polygon polygon) {
        return polygon.options;
    }

    public static CircleOptions optionsOf(Circle circle) {
        return circle.options;
    }

    public static android.graphics.Bitmap bitmapOf(BitmapDescriptor descriptor) {
        return descriptor == null ? null : descriptor.bitmap;
    }
}
