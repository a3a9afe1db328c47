// Stand-in for the AMap 3D map SDK (com.amap.api.maps.CameraUpdateFactory): the camera changes the app asks for;
// bounds are fitted into the map view (less the padding) with the Web Mercator projection AMap uses.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Builds camera updates that read the map's camera and size only when applied. Fitting bounds uses
 * the padded view, at least 1 pixel each way, and takes log base 2 of the smaller width or height
 * ratio as the zoom, capped at AMap.MAX_ZOOM. For example, 1000 padded pixels over a 250-unit span
 * gives a scale of 4 and a zoom of 2.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map) {
                return new CameraPosition(target, map.camera.zoom);
            }
        });
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return newLatLng(target);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map) {
                return new CameraPosition(target, zoom);
            }
        });
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static CameraUpdate zoomBy(final float delta) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map) {
                return new CameraPosition(map.camera.target, map.camera.zoom + delta);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right,
                                                   final int top, final int bottom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map) {
                int w = Math.max(1, map.width() - left - right);
                int h = Math.max(1, map.height() - top - bottom);
                double dx = Math.abs(AMap.worldX(bounds.northeast, 0) - AMap.worldX(bounds.southwest, 0));
                double dy = Math.abs(AMap.worldY(bounds.southwest, 0) - AMap.worldY(bounds.northeast, 0));
                float zoom = AMap.MAX_ZOOM;
                if (dx > 0 || dy > 0) {
                    double scale = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
                    zoom = (float) Math.min(AMap.MAX_ZOOM, Math.log(scale) / Math.log(2));
                }
                // The bounds' centre goes to the centre of the padded rectangle, not of the view.
                double cx = (AMap.worldX(bounds.northeast, zoom) + AMap.worldX(bounds.southwest, zoom)) / 2;
                double cy = (AMap.worldY(bounds.northeast, zoom) + AMap.worldY(bounds.southwest, zoom)) / 2;
                int[] anchor = map.anchor();
                double rectX = left + w / 2.0, rectY = top + h / 2.0;
                return new CameraPosition(AMap.fromWorld(cx + anchor[0] - rectX, cy + anchor[1] - rectY, zoom), zoom);
            }
        });
    }
}
