/*
 * Draws the city-car booking map. It binds to an AMap map fragment, and each refresh method then
 * clears the map, adds station markers and fence shapes from a response object, fits the camera
 * around them and pins a start or end marker at the visible center. initMap must run first, since
 * most methods return early while the map is null. Single-point camera moves made here detach the
 * caller's camera-change listener and reattach it after a delay. POI markers are kept in their own
 * list so they can be replaced without clearing the map.
 */
package cn.ixmelia.phone.citycar.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.bean.AgreementMessageCode;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.citycar.bean.CreateOrderPrepare;
import cn.ixmelia.phone.citycar.bean.DepartInServiceResult;
import cn.ixmelia.phone.citycar.bean.DepartStation;
import cn.ixmelia.phone.citycar.bean.FenceMapInfo;
import cn.ixmelia.phone.citycar.bean.OpenedReachArea;
import cn.ixmelia.phone.citycar.bean.ValidateCityOpened;

import com.amap.LocationHelper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.util.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class CityCarMapHelper {
    /**
     * Zoom used when centering on a point with zoomMax set, and the temporary zoom cap while a
     * bounds fit runs.
     */
    public final static float ZOOM_DEFAULT = 16f;
    public static final float ZOOM_MAX = 19f;
    /**
     * Milliseconds before the camera listener and the zoom cap are restored, and the animation
     * length in refreshCallOutMap.
     */
    public static final long TIME_ZOOM_ANIM = 500;
    /**
     * Point types choose the icon in getPointView and the anchor and clickability in addMarker;
     * values other than these fall back to the station icon there.
     */
    public final int POINT_TYPE_STATION = 0;
    public final int POINT_TYPE_START = 1;
    public final int POINT_TYPE_END = 2;
    /**
     * Padding in pixels left on each side of the map when fitting bounds; the bottom side also
     * gets the covered height.
     */
    public final int MAP_SIDE_WITDH = 150;
    private FragmentActivity mContext;
    private AMap aMap;
    private TextureSupportMapFragment mMapView;
    /**
     * POI markers only, kept so addPoiPointMarker can remove the previous set without clearing
     * stations and fences; null until its first call.
     */
    private List<Marker> markers;
    /**
     * Caller's listener, kept so it can be reattached after programmatic moves detach it.
     */
    private AMap.OnCameraChangeListener cameraChangeListener;
    private int cameraMoves; // animateCameraWithLocation calls so far: only the latest one reattaches the listener

    /**
     * Marker pinned at the visible center by addCenterMaker; it is raised to the top again after
     * each single-point camera move.
     */
    private Marker centerMarker;

    public CityCarMapHelper(FragmentActivity context) {
        this.mContext = context;
    }

    /**
     * Returns null when there is no activity or no map fragment with this id, leaving aMap unset
     * so later calls return early. Pinch zoom is set to scale about the map center, the point
     * addCenterMaker pins its marker to.
     */
    public AMap initMap(int resId) {
        if (mContext == null)
            return null;
        mMapView = (TextureSupportMapFragment) mContext.getSupportFragmentManager().findFragmentById(resId);
        if (mMapView == null)
            return null;
        aMap = mMapView.getMap();
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-55);
        return aMap;
    }

    /**
     * May be called before initMap: the listener is then only stored, and is first attached when
     * an animateCameraWithLocation timer restores it.
     */
    public void setOnCameraChangeListener(AMap.OnCameraChangeListener cameraChangeListener) {
        this.cameraChangeListener = cameraChangeListener;
        if (aMap != null) {
            aMap.setOnCameraChangeListener(cameraChangeListener);
        }
    }
    
    /**
     * Asks for coarse and fine location. When they are granted and location services are on,
     * my-location is enabled on aMap with the given listener; otherwise a dialog offers to open
     * the system location settings. A denial does nothing beyond the library default.
     */
    public void initLocationMap(Activity activity, final AMap.OnMyLocationChangeListener listener) {
        String title = mContext.getString(R.string.permission_alert_title_location);
        String content = mContext.getString(R.string.permission_alert_message_location);

        EasyPermission.build()
                .mRequestCode(1111)
                .mAlertInfo(AgreementMessageCode.REQUEST_CODE_ASK_LOCATION.getPermissionAlertInfo())
                .mPerms(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                .mAutoOpenAppDetails(true)
                .mResult(new EasyPermissionResult() {

                    // Held in a field so the dialog's own button listener can dismiss it.
                    private TipDialog mTipDialog;

                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        if (GpsUtils.isLocationEnabled(mContext)) {
                            LocationHelper.enableMyLocation(aMap, listener);
                        } else {
                            mTipDialog = new TipDialog(mContext,
                                    null,
                                    "您的定位服务未开启，请前往“示例出行”中允许使用定位服务，并打开手机GPS定位服务！",
                                    new String[] {"去设置"},
                                    new View.OnClickListener[]{
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    mTipDialog.dismiss();
                                                    GpsUtils.openLocationSettings(mContext);
                                                }
                                            }
                                    });
                            mTipDialog.show();
                        }
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                    }
                })
                .requestPermission();
    }

    /**
     * Returns false when the data or the map is missing, otherwise what addCenterMaker returns.
     * Stations and fence outline points all feed one bounds fit. A nearStation then moves the
     * camera to that station at the current zoom and gets the start marker; otherwise origin does.
     */
    public boolean refreshIndexMap(ValidateCityOpened sdata, String origin, AMap.InfoWindowAdapter adapter) {
        if (sdata == null) return false;
        if (aMap == null) return false;
        // Passing true keeps the my-location layer while removing the markers, POI markers
        // included, and the shapes from the map.
        aMap.clear(true);
        // 添加station
        List<LatLng> latLngs = new ArrayList<>();
        List<DepartStation> stations = sdata.stationList;
        if (stations != null && stations.size() > 0) {
            for (DepartStation station : stations) {
                latLngs.add(LocationHelper.parseLatLng(station.origin));
                addOneStation(station);
            }
        }

        List<FenceMapInfo> fences = sdata.fenceList;
        if (fences != null && fences.size() > 0) {
            for (FenceMapInfo fence : fences) {
                List<String> spoints = fence.pointList;
                for (String point : spoints) {
                    // Only station positions and fence outline points widen the bounds; a circular
                    // fence's center and radius do not.
                    latLngs.add(LocationHelper.parseLatLng(point));
                }
                addOneFenceMapInfo(fence);
            }
        }

        // 调整可视范围
        int top = CommonUtils.dipToPx(mContext, 50 + 30 + 45);
        // Only an empty set falls back to centering on origin at ZOOM_DEFAULT; a single point
        // still goes through the bounds fit, capped at ZOOM_DEFAULT.
        if (latLngs.size() > 0) {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (LatLng latLng : latLngs) {
                boundsBuilder.include(latLng);
            }
            animateCameraWithBounds(boundsBuilder.build(), top);
        } else {
            animateCameraWithLocation(origin, true);
        }

        // 添加中心点
        DepartStation dstation = sdata.nearStation;
        if (dstation != null) {
            // Runs after the bounds fit and keeps its zoom, so the fit only decides the scale used
            // around the station.
            animateCameraWithLocation(dstation.origin);
            return addCenterMaker(dstation.origin, adapter, POINT_TYPE_START, top);
        }
        return addCenterMaker(origin, adapter, POINT_TYPE_START, top);
    }

    /**
     * Recenters at the current zoom and keeps the center marker drawn above the station markers.
     */
    public void animateCameraWithLocation(String centerPoint) {
        if (aMap == null) {
            return;
        }
        animateCameraWithLocation(centerPoint, false);
        if (centerMarker != null) {
            centerMarker.setToTop();
        }
    }

    /**
     * Parses centerPoint and moves the camera at once: at ZOOM_DEFAULT when zoomMax is set, else
     * at the current zoom. A parse or move failure is only logged.
     */
    public void animateCameraWithLocation(String centerPoint, boolean zoomMax) {
        if (aMap == null) {
            return;
        }

        try {
            // Detached so this programmatic move is not reported to the caller's camera listener.
            aMap.setOnCameraChangeListener(null);
            LatLng center = LocationHelper.parseLatLng(centerPoint);

            CameraUpdate update;
            if(zoomMax){
                // 缩放到固定大小
                update = CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(center, ZOOM_DEFAULT));
            }else {
                update = CameraUpdateFactory.newLatLng(center);
            }

            aMap.moveCamera(update);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // new Handler() binds to the calling thread's Looper, so this must run on the main thread.
        // The restore runs even when the move failed. A later move's timer takes over, so an
        // earlier one can't reattach the listener before the later move is reported.
        final int move = ++cameraMoves;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (move == cameraMoves && aMap != null && cameraChangeListener != null) {
                    aMap.setOnCameraChangeListener(cameraChangeListener);
                }
            }
        }, TIME_ZOOM_ANIM);
    }

    /**
     * Caps zoom at 16 during the fit so a tight set, such as a single station, is not shown at 19,
     * then lifts the cap after TIME_ZOOM_ANIM. The bottom padding is 150 plus top, so a top of 375
     * px gives a 525 px bottom margin. aMap is used unchecked; every caller has already returned
     * when it is null.
     */
    private void animateCameraWithBounds(LatLngBounds bounds, int top) {
        try {
            aMap.setMaxZoomLevel(ZOOM_DEFAULT);
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, MAP_SIDE_WITDH, MAP_SIDE_WITDH,
                    MAP_SIDE_WITDH, MAP_SIDE_WITDH + top));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    aMap.setMaxZoomLevel(ZOOM_MAX);
                }
            }, TIME_ZOOM_ANIM);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Adds a tappable station marker carrying the station as its object, so click handlers can
     * read it back; failures are logged and the station is skipped.
     */
    private void addOneStation(DepartStation departStation) {
        if (departStation == null) {
            return;
        }

        try {
            if (aMap == null) return;
            Marker marker = addMarker(POINT_TYPE_STATION, departStation.stationname,
                    LocationHelper.parseLatLng(departStation.origin));
            if (marker != null) {
                marker.setObject(departStation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A graphictype of "1" draws a circle from coordinate with radius in meters; any other value
     * draws a polygon through pointList. Both use the same green outline and light fill. A bad
     * radius or point is logged and the shape is skipped.
     */
    private void addOneFenceMapInfo(FenceMapInfo fenceMapInfo) {
        if (aMap == null) {
            return;
        }

        if (fenceMapInfo == null) {
            return;
        }

        try {
            if ("1".equals(fenceMapInfo.graphictype)) {
                // circle
                LatLng ll = LocationHelper.parseLatLng(fenceMapInfo.coordinate);
                CircleOptions circle = new CircleOptions().center(ll)
                        .radius(Double.parseDouble(fenceMapInfo.radius))
                        .strokeColor(Color.parseColor("#1fcc9e")).fillColor(Color.argb(15, 31, 204, 158))
                        .strokeWidth(3);
                aMap.addCircle(circle);
            } else {
                // poly
                PolygonOptions poly = new PolygonOptions();
                List<String> pointList = fenceMapInfo.pointList;
                for (String point : pointList) {
                    LatLng lng = LocationHelper.parseLatLng(point);
                    poly.add(lng);
                }
                poly.fillColor(Color.argb(15, 31, 204, 158));
                poly.strokeColor(Color.parseColor("#1fcc9e"));
                poly.strokeWidth(3);
                aMap.addPolygon(poly);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义地图显示图标
     */
    public boolean addCenterMaker(String pointer, AMap.InfoWindowAdapter infoWindowAdapter,
                                  int pointType, int top) {
        // Returns false, adding nothing, until both the map and its fragment exist. Any pointType
        // but POINT_TYPE_END gets the start icon.
        if (aMap == null) {
            return false;
        }

        if (mMapView == null) {
            return false;
        }
        int res;
        if(pointType == POINT_TYPE_START){
            res = R.drawable.start_icon;
        }else if(pointType == POINT_TYPE_END){
            res = R.drawable.end_icon;
        }else {
            res = R.drawable.start_icon;
        }
        LatLng latLng = LocationHelper.parseLatLng(pointer);
        MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(res))
                .position(latLng).title("").snippet("").draggable(false);
        centerMarker = aMap.addMarker(options);

        int left = mMapView.getView().getLeft();
        int viewTop = mMapView.getView().getTop();
        int right = mMapView.getView().getRight();
        // 底部减去遮挡区域的高度
        int bottom = mMapView.getView().getBottom() - top;
        // 中心点坐标
        int x = (int) (mMapView.getView().getX() + (right - left) / 2);
        // Example: a view at (0, 0) with bottom 1800 and top 375 gives bottom 1425 and y = 712,
        // above the middle of the full view.
        int y = (int) (mMapView.getView().getY() + (bottom - viewTop) / 2);

        // The marker is pinned to a screen pixel, so it stays put while the map pans beneath it,
        // and the next line makes that pixel the map's center point.
        centerMarker.setPositionByPixels(x, y);
        aMap.setPointToCenter(x, y);
        centerMarker.setToTop();
        centerMarker.setClickable(false);

        // The adapter is set on the whole map, so it also serves later info windows; the window
        // opens only when an adapter is given.
        if (infoWindowAdapter != null) {
            aMap.setInfoWindowAdapter(infoWindowAdapter);
            centerMarker.showInfoWindow();
        }
        return true;
    }

    /**
     * Same steps as refreshIndexMap, using the reachable-area stations and fences, a 100 dp
     * covered height and the end icon; with no points the camera recenters on origin without
     * changing zoom.
     */
    public boolean refreshEndMap(OpenedReachArea sobject, String origin, AMap.InfoWindowAdapter adapter) {
        if (sobject == null) return false;
        if (aMap == null) return false;
        aMap.clear(true);
        // 添加station
        List<LatLng> latLngs = new ArrayList<>();
        List<DepartStation> stations = sobject.routeStationList;
        if (stations != null && stations.size() > 0) {
            for (DepartStation station : stations) {
                latLngs.add(LocationHelper.parseLatLng(station.origin));
                addOneStation(station);
            }
        }

        List<FenceMapInfo> fences = sobject.fenceList;
        if (fences != null && fences.size() > 0) {
            for (FenceMapInfo fence : fences) {
                List<String> spoints = fence.pointList;
                for (String point : spoints) {
                    latLngs.add(LocationHelper.parseLatLng(point));
                }
                addOneFenceMapInfo(fence);
            }
        }

        // 调整可视范围
        int top = CommonUtils.dipToPx(mContext, 100);
        if (latLngs.size() > 0) {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (LatLng latLng : latLngs) {
                boundsBuilder.include(latLng);
            }
            animateCameraWithBounds(boundsBuilder.build(), top);
        } else {
            animateCameraWithLocation(origin);
        }

        // 添加中心点
        DepartStation dstation = sobject.nearStation;
        if (dstation != null) {
            animateCameraWithLocation(dstation.origin);
            return addCenterMaker(dstation.origin, adapter, POINT_TYPE_END, top);
        }
        return addCenterMaker(origin, adapter, POINT_TYPE_END, top);
    }

    /**
     * Same steps as refreshEndMap, using the departure stations and fences and the start icon.
     */
    public boolean refreshStartMap(DepartInServiceResult sdata, String start, AMap.InfoWindowAdapter newInfoWindowAdapter) {
        if (sdata == null) return false;
        if (aMap == null) return false;
        aMap.clear(true);
        // 添加station
        List<LatLng> latLngs = new ArrayList<>();
        List<DepartStation> stations = sdata.departStationList;
        if (stations != null && stations.size() > 0) {
            for (DepartStation station : stations) {
                latLngs.add(LocationHelper.parseLatLng(station.origin));
                addOneStation(station);
            }
        }

        List<FenceMapInfo> fences = sdata.departFenceList;
        if (fences != null && fences.size() > 0) {
            for (FenceMapInfo fence : fences) {
                List<String> spoints = fence.pointList;
                for (String point : spoints) {
                    latLngs.add(LocationHelper.parseLatLng(point));
                }
                addOneFenceMapInfo(fence);
            }
        }

        // 调整可视范围
        int top = CommonUtils.dipToPx(mContext, 100);
        if (latLngs.size() > 0) {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (LatLng latLng : latLngs) {
                boundsBuilder.include(latLng);
            }
            animateCameraWithBounds(boundsBuilder.build(), top);
        } else {
            animateCameraWithLocation(start);
        }

        // 添加中心点
        DepartStation dstation = sdata.nearStation;
        if (dstation != null) {
            animateCameraWithLocation(dstation.origin);
            return addCenterMaker(dstation.origin, newInfoWindowAdapter, POINT_TYPE_START, top);
        }
        return addCenterMaker(start, newInfoWindowAdapter, POINT_TYPE_START, top);
    }

    /**
     * Adds an end-icon marker pinned to the middle of the whole map view, with no covered height
     * taken off and no change to the map center. It is not kept in centerMarker, so camera moves
     * do not raise it.
     */
    public boolean addEndPointMaker(String endPoint, AMap.InfoWindowAdapter infoWindowAdapter) {
        if (aMap == null) {
            return false;
        }

        if (mMapView == null) {
            return false;
        }

        LatLng latLng = LocationHelper.parseLatLng(endPoint);
        MarkerOptions options = new MarkerOptions().icon(null)
                .position(latLng).title("").snippet("").draggable(false);

        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_icon));

        Marker marker = aMap.addMarker(options);

        int left = mMapView.getView().getLeft();
        int top = mMapView.getView().getTop();
        int right = mMapView.getView().getRight();
        int bottom = mMapView.getView().getBottom();
        // 中心点坐标
        int x = (int) (mMapView.getView().getX() + (right - left) / 2);
        int y = (int) (mMapView.getView().getY() + (bottom - top) / 2);
        marker.setPositionByPixels(x, y);

        if (infoWindowAdapter != null) {
            aMap.setInfoWindowAdapter(infoWindowAdapter);
            marker.showInfoWindow();
        }
        return true;
    }

    /**
     * Clears the map, the my-location layer included, before the coordinates are checked. It then
     * animates over the rectangle spanned by departure and destination and adds named start and
     * end markers. Returns false when either coordinate fails to parse; a marker failure is only
     * logged and still returns true.
     */
    public boolean refreshCallOutMap(CreateOrderPrepare orderPrepare) {
        int top = CommonUtils.dipToPx(mContext, 50 + 200);
        if (orderPrepare == null) return false;
        if (aMap == null) return false;
        aMap.clear(false);
        // 设置可视范围
        LatLonPoint startPoint = parseLatlonToLatLngPoint(orderPrepare.departcoordinate);
        LatLonPoint endPoint = parseLatlonToLatLngPoint(orderPrepare.reachcoordinate);
        if (startPoint == null || endPoint == null) return false;
        LatLngBounds bounds = createBounds(startPoint.getLatitude(), startPoint.getLongitude(),
                endPoint.getLatitude(), endPoint.getLongitude());
        // Unlike the single-point moves, this animates and leaves the listener attached, so the
        // caller's camera listener sees this move.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, MAP_SIDE_WITDH, MAP_SIDE_WITDH,
                MAP_SIDE_WITDH, MAP_SIDE_WITDH + top), TIME_ZOOM_ANIM, null);

        try {
            // 添加起点,终点
            addMarker(POINT_TYPE_START, orderPrepare.departName, LocationHelper.toLatLng(startPoint));
            addMarker(POINT_TYPE_END, orderPrepare.reachName, LocationHelper.toLatLng(endPoint));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Orders the corners so the southwest one takes the smaller latitude and longitude: (30, 120)
     * and (31, 119) give southwest (30, 119) and northeast (31, 120).
     */
    public LatLngBounds createBounds(Double firstLat, Double firstLon, Double secondLat, Double secondLon) {
        if (!(firstLat >= secondLat)) {
            Double temp = firstLat;
            firstLat = secondLat;
            secondLat = temp;
        }
        if (!(firstLon >= secondLon)) {
            Double temp = firstLon;
            firstLon = secondLon;
            secondLon = temp;
        }
        LatLng firstLatlng = new LatLng(firstLat, firstLon);
        LatLng secondLatlng = new LatLng(secondLat, secondLon);
        return new LatLngBounds(secondLatlng, firstLatlng);
    }

    /**
     * Reads "lat,lng" text with the first part as latitude; extra parts are ignored. Null input
     * gives null, and so do fewer than two parts or non-numeric parts, through the caught
     * exception.
     */
    public static LatLonPoint parseLatlonToLatLngPoint(String latlon) {
        if (latlon == null) return null;
        LatLonPoint point = null;
        try {
            String[] ss = latlon.split(",");
            SwLocation swLocation = null;
            if (ss != null && ss.length >= 2) {
                swLocation = new SwLocation();
                swLocation.lat = ss[0];
                swLocation.lng = ss[1];
            }
            point = new LatLonPoint(Double.valueOf(swLocation.lat), Double.valueOf(swLocation.lng));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return point;
    }

    /**
     * The icon is the inflated point view for the type and name. Start and end markers anchor at
     * 75% of the icon height and ignore taps; every other type is a tappable station anchored at
     * 35%.
     */
    public Marker addMarker(int type, String name, LatLng latLng) {
        if (aMap == null) {
            return null;
        }

        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromView(getPointView(type, name))));
        if (POINT_TYPE_START == type || POINT_TYPE_END == type) {
            marker.setAnchor(0.5F, 0.75F);
            marker.setClickable(false);
        } else {
            marker.setClickable(true);
            marker.setAnchor(0.5F, 0.35F);
        }
        return marker;
    }

    /**
     * Returns null when there is no context. Unknown types get the station icon, like
     * POINT_TYPE_STATION.
     */
    public View getPointView(int type, String name) {
        if (mContext == null) {
            return null;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.citycar_icon_point, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        nameView.setText(name);
        switch (type) {
            case POINT_TYPE_STATION:
                icon.setImageResource(R.drawable.citycar_station);
                break;
            case POINT_TYPE_START:
                icon.setImageResource(R.drawable.start_icon);
                break;
            case POINT_TYPE_END:
                icon.setImageResource(R.drawable.end_icon);
                break;
            default:
                icon.setImageResource(R.drawable.citycar_station);
                break;
        }
        return view;
    }

    // 附近可呼叫的站点
    public void addPoiPointMarker(List<ValidateCityOpened.PoiList> poiLists) {
        // Removes the previous POI markers from the map before adding the new ones; a null list
        // only clears them. The list is created here, and addPoiPoint relies on that.
        if (markers == null) {
            markers = new ArrayList<>(0);
        } else {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }

        if (poiLists != null) {
            for (ValidateCityOpened.PoiList poiList : poiLists) {
                addPoiPoint(poiList);
            }
        }
    }

    /**
     * Adds a tappable POI marker with the POI as its object; a failure is logged and that POI is
     * skipped.
     */
    private void addPoiPoint(ValidateCityOpened.PoiList poiList) {
        try {
            if (poiList == null) return;
            if (aMap == null) return;
            Marker marker = addMarker(poiList.name, LocationHelper.parseLatLng(poiList.location));
            markers.add(marker);
            if (marker != null) {
                marker.setObject(poiList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POI marker without a type: always tappable and anchored at 35% of the icon height, like
     * station markers.
     */
    public Marker addMarker(String name, LatLng latLng) {
        if (aMap == null) {
            return null;
        }

        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromView(getPointView(name))));
        marker.setClickable(true);
        marker.setAnchor(0.5F, 0.35F);
        return marker;
    }

    /**
     * The name label is hidden when the camera zoom is below 13 at creation time, and it keeps
     * that state until the marker is rebuilt.
     */
    public View getPointView(String name) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.netcar_icon_point, null);
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        nameView.setText(name);
        if(aMap!=null)
            nameView.setVisibility(aMap.getCameraPosition().zoom < 13 ? View.GONE : View.VISIBLE);
        return view;
    }
}
