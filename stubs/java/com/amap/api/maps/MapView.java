// Stand-in for the AMap 3D map SDK (com.amap.api.maps.MapView): a plain FrameLayout that draws the map's overlays
// (lines, areas, circles, markers, the my-location dot) on a blank ground, pans on drag, clicks markers and shows
// the info window the app's adapter builds. Its AMap keeps the state; the lifecycle calls start and stop my-location.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Overlays;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean showing; // between onResume and onPause (or attach and detach)
    private Marker infoMarker;
    private View infoWindow;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, new AMap());
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.map = new AMap();
        init();
    }

    MapView(Context context, AMap map) {
        super(context);
        this.map = map;
        init();
    }

    private void init() {
        map.view = this;
        setWillNotDraw(false);
        // Only a flat background colour stands for the ground in this stub, while AMap's MapView
        // draws map tiles under the overlays.
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * This stub leaves the body empty, and its map works without the call. AMap's MapView creates
     * its map in onCreate and needs that call before the map is used.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        showing = true;
        map.startMyLocation();
    }

    public void onPause() {
        showing = false;
        map.stopMyLocation();
    }

    /**
     * Nothing is written to the bundle in this stub, unlike AMap's MapView, which saves the map
     * state here.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        showing = false;
        map.stopMyLocation();
        hideInfoWindow(infoMarker);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showing = true;
        map.startMyLocation();
    }

    @Override
    protected void onDetachedFromWindow() {
        showing = false;
        map.stopMyLocation();
        super.onDetachedFromWindow();
    }

    void refresh() {
        invalidate();
        if (infoWindow != null) requestLayout();
    }

    // ---- info window ----

    void showInfoWindow(Marker marker) {
        if (infoMarker != null && infoMarker != marker) infoMarker.hideInfoWindow();
        removeInfoView();
        AMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        View content = null;
        if (adapter != null) {
            content = adapter.getInfoWindow(marker);
            if (content == null) content = adapter.getInfoContents(marker);
        }
        // With no adapter, or an adapter that returns null from both calls, this stub shows
        // nothing. AMap instead shows its default info window with the marker's title and snippet.
        if (content == null) return;
        infoMarker = marker;
        infoWindow = content;
        if (content.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) content.getParent()).removeView(content);
        }
        final Marker clicked = marker;
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.infoWindowClickListener != null) map.infoWindowClickListener.onInfoWindowClick(clicked);
            }
        });
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (adapter instanceof AMap.ImageInfoWindowAdapter) {
            final long every = ((AMap.ImageInfoWindowAdapter) adapter).getInfoWindowUpdateTime();
            if (every > 0) {
                final View shown = content;
                map.main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (infoWindow == shown && infoMarker == clicked) showInfoWindow(clicked);
                    }
                }, every);
            }
        }
    }

    void hideInfoWindow(Marker marker) {
        if (marker == null || marker != infoMarker) return;
        removeInfoView();
        infoMarker = null;
    }

    private void removeInfoView() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow == null || infoMarker == null || infoMarker.getPosition() == null) return;
        float[] p = markerScreen(infoMarker);
        float[] box = markerBox(infoMarker, p);
        int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
        int[] offset = Overlays.infoWindowOffsetOf(infoMarker);
        int x = (int) (p[0] - w / 2f) + offset[0], y = (int) (box[1] - h) + offset[1];
        infoWindow.layout(x, y, x + w, y + h);
    }

    // ---- drawing ----

    private float[] markerScreen(Marker marker) {
        int[] pixels = Overlays.pixelsOf(marker);
        if (pixels != null) return new float[]{pixels[0], pixels[1]};
        return map.toScreen(marker.getPosition());
    }

    /** left, top, right, bottom of the marker's picture on screen. */
    private float[] markerBox(Marker marker, float[] p) {
        Bitmap icon = Overlays.bitmapOf(Overlays.iconOf(marker));
        float w = icon != null ? icon.getWidth() : 40, h = icon != null ? icon.getHeight() : 40;
        float[] anchor = Overlays.anchorOf(marker);
        float l = p[0] - anchor[0] * w, t = p[1] - anchor[1] * h;
        return new float[]{l, t, l + w, t + h};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Overlays o = map.overlays;
        // Polygons and circles get only their fill here, and any outline is not drawn. AMap also
        // strokes their edges.
        for (Polygon polygon : o.polygons) {
            PolygonOptions opt = Overlays.optionsOf(polygon);
            Path path = path(Overlays.pointsOf(opt));
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Overlays.fillColorOf(opt));
            canvas.drawPath(path, paint);
        }
        for (Circle circle : o.circles) {
            CircleOptions opt = Overlays.optionsOf(circle);
            LatLng center = Overlays.centerOf(opt);
            if (center == null) continue;
            float[] c = map.toScreen(center);
            // metres to pixels at this latitude and zoom
            double metresPerPixel = Math.cos(Math.toRadians(center.latitude)) * 2 * Math.PI * 6378137 / AMap.worldSize(map.camera.zoom);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Overlays.fillColorOf(opt));
            canvas.drawCircle(c[0], c[1], (float) (Overlays.radiusOf(opt) / metresPerPixel), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : o.polylines) {
            PolylineOptions opt = Overlays.optionsOf(line);
            paint.setColor(Overlays.colorOf(opt));
            paint.setStrokeWidth(Overlays.widthOf(opt));
            canvas.drawPath(path(Overlays.pointsOf(opt)), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : new ArrayList<>(o.markers)) {
            if (!Overlays.isVisible(marker) || (Overlays.pixelsOf(marker) == null && marker.getPosition() == null)) continue;
            float[] p = markerScreen(marker);
            float[] box = markerBox(marker, p);
            Bitmap icon = Overlays.bitmapOf(Overlays.iconOf(marker));
            if (icon != null) {
                canvas.save();
                canvas.rotate(-Overlays.rotateAngleOf(marker), p[0], p[1]);
                canvas.drawBitmap(icon, box[0], box[1], null);
                canvas.restore();
            } else {
                paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
                canvas.drawCircle(p[0], (box[1] + box[3]) / 2, 20, paint);
            }
        }
        if (map.myLocation != null && (map.myLocation.getLatitude() != 0 || map.myLocation.getLongitude() != 0)) {
            float[] p = map.toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            Bitmap icon = Overlays.bitmapOf(map.myLocationStyle().getMyLocationIcon());
            if (icon != null) {
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, null);
            } else {
                paint.setColor(Color.rgb(0x19, 0x76, 0xD2));
                canvas.drawCircle(p[0], p[1], 16, paint);
            }
        }
    }

    private Path path(List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float[] p = map.toScreen(points.get(i));
            if (i == 0) path.moveTo(p[0], p[1]);
            else path.lineTo(p[0], p[1]);
        }
        return path;
    }

    // ---- touch: drag pans the camera, a tap clicks the top marker under it ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag that pans and a tap are handled in this stub. AMap's MapView also
        // zooms and rotates with pinch and two-finger gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) dragging = true;
                if (dragging && map.getUiSettings().scrollGesturesEnabled) {
                    int[] a = map.anchor();
                    LatLng target = map.fromScreen((int) (a[0] - (event.getX() - lastX)), (int) (a[1] - (event.getY() - lastY)), map.camera);
                    map.setCamera(new com.amap.api.maps.model.CameraPosition(target, map.camera.zoom), false);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (map.getUiSettings().scrollGesturesEnabled) map.finishCameraChange();
                } else {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        List<Marker> markers = map.overlays.markers;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!Overlays.isClickable(marker) || (Overlays.pixelsOf(marker) == null && marker.getPosition() == null)) continue;
            float[] box = markerBox(marker, markerScreen(marker));
            if (x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3]) {
                boolean handled = map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker);
                if (!handled) marker.showInfoWindow();
                return;
            }
        }
        if (infoMarker != null) infoMarker.hideInfoWindow();
    }
}
