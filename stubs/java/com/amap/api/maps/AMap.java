// Stand-in for the AMap 3D map SDK (com.amap.api.maps.AMap): the map controller behind a MapView. It keeps what
// the app sets (markers, lines, camera, ui settings, my-location style), works out screen points with a Web Mercator
// projection, and calls back the listeners the app registers (camera change after moveCamera/animateCamera or a drag,
// marker and info window clicks, my-location changes from the location stand-in).
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Overlays;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** An info window the map asks for again every getInfoWindowUpdateTime() ms while it is open. */
    public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
        long getInfoWindowUpdateTime();
    }

    /** Told when an animated camera change has ended. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    static final float MIN_ZOOM = 3, MAX_ZOOM = 19;

    final Handler main = new Handler(Looper.getMainLooper());
    final Overlays overlays;
    private final UiSettings uiSettings = new UiSettings();
    MapView view;
    CameraPosition camera = new CameraPosition(new LatLng(39.904172, 116.407417), 10);
    private float maxZoom = MAX_ZOOM;
    private int[] pointToCenter;
    private int mapType = MAP_TYPE_NORMAL;

    InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraListener;
    OnMarkerClickListener markerClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationChangeListener myLocationListener;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private AMapLocationClient locationClient;
    Location myLocation;

    AMap() {
        overlays = new Overlays(new Overlays.Host() {
            @Override
            public void changed() {
                if (view != null) view.refresh();
            }

            @Override
            public void showInfoWindow(Marker marker) {
                if (view != null) view.showInfoWindow(marker);
            }

            @Override
            public void hideInfoWindow(Marker marker) {
                if (view != null) view.hideInfoWindow(marker);
            }

            @Override
            public LatLng fromScreen(int x, int y) {
                return AMap.this.fromScreen(x, y, camera);
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(this), true);
    }

    public void animateCamera(CameraUpdate update) {
        // Unlike the real SDK, which moves the camera smoothly over time, this stub jumps at once.
        // Listeners still hear onCameraChange and then onCameraChangeFinish, both posted to the
        // main looper.
        moveCamera(update);
    }

    /** The move is immediate here; the callback hears that it has finished. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        // In this stub durationMs is ignored and onCancel is never called. onFinish is posted on
        // the same main-looper handler after the camera callbacks that moveCamera posted, so it
        // runs after them.
        moveCamera(update);
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        if (camera.zoom > maxZoom) setCamera(new CameraPosition(camera.target, maxZoom), true);
    }

    public void setPointToCenter(int x, int y) {
        pointToCenter = new int[]{x, y};
        if (view != null) view.refresh();
    }

    public void setMapType(int type) {
        // In this stub the type is only stored and nothing reads it for drawing. The real map
        // switches its tiles on this call, for example to satellite.
        mapType = type;
    }

    public Marker addMarker(MarkerOptions options) {
        return overlays.addMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return overlays.addPolyline(options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return overlays.addPolygon(options);
    }

    public Circle addCircle(CircleOptions options) {
        return overlays.addCircle(options);
    }

    public void clear() {
        overlays.clear();
    }

    /** The my-location dot is not an overlay here, so it stays either way. */
    public void clear(boolean keepMyLocation) {
        overlays.clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (locationClient != null) {
            stopMyLocation();
            startMyLocation();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startMyLocation();
        } else {
            stopMyLocation();
            myLocation = null;
            if (view != null) view.refresh();
        }
    }

    // ---- stand-in internals ----

    MyLocationStyle myLocationStyle() {
        return myLocationStyle;
    }

    /** The map locates through the location stand-in while my-location is on, the view is shown and, as on a device,
     *  the app holds a location permission. */
    void startMyLocation() {
        if (!myLocationEnabled || locationClient != null || view == null || !view.showing) return;
        Context context = view.getContext();
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) return;
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(myLocationStyle.getInterval());
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A failed fix is passed on as a location at 0,0 carrying its error code.
                myLocation = location;
                if (view != null) view.refresh();
                if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
            }
        });
        locationClient.startLocation();
    }

    void stopMyLocation() {
        if (locationClient == null) return;
        locationClient.stopLocation();
        locationClient.onDestroy();
        locationClient = null;
    }

    void setCamera(CameraPosition position, final boolean finish) {
        if (position.target == null) return; // a map on a device ignores a camera update without a target
        float zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, position.zoom));
        camera = new CameraPosition(position.target, zoom);
        if (view != null) view.refresh();
        final CameraPosition reported = camera;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener == null) return;
                cameraListener.onCameraChange(reported);
                if (finish) cameraListener.onCameraChangeFinish(reported);
            }
        });
    }

    void finishCameraChange() {
        final CameraPosition reported = camera;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) cameraListener.onCameraChangeFinish(reported);
            }
        });
    }

    int width() {
        if (view != null && view.getWidth() > 0) return view.getWidth();
        return view != null ? view.getResources().getDisplayMetrics().widthPixels : 1080;
    }

    int height() {
        if (view != null && view.getHeight() > 0) return view.getHeight();
        return view != null ? view.getResources().getDisplayMetrics().heightPixels : 1920;
    }

    /** The screen point the camera target is drawn at. */
    int[] anchor() {
        return pointToCenter != null ? pointToCenter : new int[]{width() / 2, height() / 2};
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(LatLng p, float zoom) {
        return (p.longitude + 180) / 360 * worldSize(zoom);
    }

    static double worldY(LatLng p, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double ws = worldSize(zoom);
        double lng = x / ws * 360 - 180;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y / ws) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    float[] toScreen(LatLng p) {
        int[] a = anchor();
        return new float[]{
                (float) (a[0] + worldX(p, camera.zoom) - worldX(camera.target, camera.zoom)),
                (float) (a[1] + worldY(p, camera.zoom) - worldY(camera.target, camera.zoom))};
    }

    LatLng fromScreen(int x, int y, CameraPosition at) {
        int[] a = anchor();
        return fromWorld(worldX(at.target, at.zoom) + x - a[0], worldY(at.target, at.zoom) + y - a[1], at.zoom);
    }
}
