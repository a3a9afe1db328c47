/*
 * Shows the service-area fences for a city-car trip on an AMap map. initPage builds the page and
 * the map first, then reads the trip extras and asks the server for fences. Each fence with
 * graphictype "1" is drawn as a circle from its first point and radius, each "2" as a polygon from
 * all its points, and other types are skipped. The camera then goes to the first point of the
 * first fence at zoom 9. When the server returns no fences or the request fails, an AMap district
 * search for one of the two cities centers the camera at the same zoom instead.
 */
package cn.ixmelia.phone.citycar.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseMapActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.citycar.ticket.server.CitycarServer;
import cn.ixmelia.phone.citycar.ticket.bean.CjycFenceResult;
import cn.ixmelia.phone.citycar.ticket.bean.FenceMapInfo;
import cn.ixmelia.phone.citycar.ticket.bean.FencePoint;

import com.amap.LocationHelper;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点范围地图
 */
public class CitycarStationfenceMapActivity extends BaseMapActivity {
    private ProgressDialog progressDialog;
    // 额外数据
    private String departcityname;
    private String reachcityname;
    /**
     * Chooses the city used by the district fallback: "1" means reachcityname, anything else means
     * departcityname.
     */
    private String fenceflag;
    private CitycarServer cityCarNewServer;

    @Override
    public void initPage(Bundle savedInstanceState) {
        // The map is set up before the fence request, so aMap normally exists when the reply is
        // drawn.
        initMapPage(savedInstanceState);
        loadFenceData();
    }

    /**
     * 加载围栏数据并绘制到地图中
     */
    private void loadFenceData() {
        Intent intent = getIntent();
        // Without an intent no request is made, and the map keeps its default view.
        if (intent == null) {
            return;
        }
        departcityname = intent.getStringExtra("departcityname");
        reachcityname = intent.getStringExtra("reachcityname");
        fenceflag = intent.getStringExtra("fenceflag");
        this.cityCarNewServer = new CitycarServer();
        // Created together with the server it is given; the dialog callbacks null-check it in case
        // they run before this line.
        progressDialog = new ProgressDialog(this, cityCarNewServer);

        cityCarNewServer.getFences(this.departcityname, this.reachcityname,
                this.fenceflag, new HttpCallback() {

                    @Override
                    protected void handleSuccessMessage(Object t) {
                        applyFenceResult((CjycFenceResult) t);
                    }

                    // 处理围栏结果
                    protected void applyFenceResult(CjycFenceResult downTaskEntity) {
                        // A null result, a null list or an empty list all take the district
                        // fallback. Unlike the failure path, no message is shown.
                        if (downTaskEntity == null || downTaskEntity.fences == null || downTaskEntity.fences.size() <= 0) {
                            moveToDistrictCenter();
                            return;
                        }
                        // Without a map nothing is drawn and the camera does not move.
                        if (aMap == null) {
                            return;
                        }
                        for (FenceMapInfo fenceMapInfo : downTaskEntity.fences) {
                            if (fenceMapInfo == null) {
                                continue;
                            }
                            // 圆形范围
                            if ("1".equals(fenceMapInfo.graphictype)) {
                                if (fenceMapInfo.pointList != null
                                        && fenceMapInfo.pointList.size() > 0) {
                                    // A circle uses only its first point as its center; any
                                    // further points are ignored.
                                    SwLocation swLocation = LocationHelper.parseSwLocation(StringUtils.nullToEmpty(fenceMapInfo.pointList.get(0).coordinate));
                                    // Coordinates and radius go through Double.parseDouble, so
                                    // they must be numeric text.
                                    LatLng location = new LatLng(Double.parseDouble(swLocation.lat), Double.parseDouble(swLocation.lng));
                                    aMap.addCircle(new CircleOptions().center(location)
                                            .radius(Double.parseDouble(StringUtils.nullToEmpty(fenceMapInfo.radius)))
                                            .fillColor(getResources().getColor(R.color.zc_map_fence_fill))
                                            .strokeColor(getResources().getColor(R.color.zc_map_fence_stroke)).strokeWidth(15));
                                }
                            } else if ("2".equals(fenceMapInfo.graphictype)) {// polygon
                                List<LatLng> points = new ArrayList<>();
                                if (fenceMapInfo.pointList != null
                                        && fenceMapInfo.pointList.size() > 0) {
                                    for (FencePoint fencePoint : fenceMapInfo.pointList) {
                                        // Points that are null or have no coordinate are left out,
                                        // and the polygon is built from the rest in list order.
                                        if (fencePoint == null || fencePoint.coordinate == null) {
                                            continue;
                                        }
                                        SwLocation swLocation = LocationHelper.parseSwLocation(fencePoint.coordinate);
                                        LatLng location = new LatLng(Double.parseDouble(swLocation.lat), Double.parseDouble(swLocation.lng));
                                        points.add(location);
                                    }
                                    PolygonOptions polygonOptions = new PolygonOptions();
                                    polygonOptions.addAll(points);
                                    // Polygon outlines are drawn 30 wide and circles 15; both use
                                    // the same fill and stroke colors.
                                    polygonOptions.strokeWidth(30)
                                            .strokeColor(getResources().getColor(R.color.zc_map_fence_stroke))
                                            .fillColor(getResources().getColor(R.color.zc_map_fence_fill));
                                    aMap.addPolygon(polygonOptions);
                                }
                            }
                        }
                        // The camera target comes from the first fence whatever its type, even a
                        // type that was skipped when drawing. If that fence is null or has no
                        // points, the camera stays where it was.
                        FenceMapInfo fenceMapInfo = downTaskEntity.fences.get(0);
                        if (fenceMapInfo != null && fenceMapInfo.pointList != null
                                && fenceMapInfo.pointList.size() > 0) {
                            SwLocation swLocation = LocationHelper.parseSwLocation(StringUtils.nullToEmpty(fenceMapInfo.pointList.get(0).coordinate));
                            LatLng location = new LatLng(Double.parseDouble(swLocation.lat), Double.parseDouble(swLocation.lng));
                            aMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(location, 9));
                        }
                    }

                    @Override
                    protected void handleFailMessage(String stateDescription) {
                        MyApplication.showMessage(stateDescription);
                        // After the message, the camera still moves to the fallback city center,
                        // so the map is not left on its default view.
                        moveToDistrictCenter();
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }

                    @Override
                    protected void dialogDissmiss(String msg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    protected void dialogShow(String msg) {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }
                });
    }

    /**
     * 初始化地图页面
     */
    private void initMapPage(Bundle savedInstanceState) {
        setTitleAndButtonIcons(getResources().getString(R.string.citycar_stationscope), R.drawable.back, 0);
        setContentView(R.layout.activity_citycar_fencemap);
        setupMap(savedInstanceState);
    }

    /**
     * 初始化地图
     */
    @Override
    protected void setupMap(Bundle savedInstanceState) {
        // If the layout has no map view, aMap stays null and every drawing step returns early.
        mMapView = (MapView) findViewById(R.id.mMapView);
        if (mMapView == null) {
            return;
        }
        // The saved state is forwarded to MapView.onCreate, which an AMap MapView needs before its
        // map is used.
        mMapView.onCreate(savedInstanceState);
        setupMap();
        // The map is fetched here only if the no-arg setupMap left aMap unset.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
    }

    @Override
    public void setListenerAction(View v) {
    }

    /**
     * 移动至城市中心
     */
    private void moveToDistrictCenter() {
        // For example, with fenceflag "1" the search uses reachcityname; with "0" or null it uses
        // departcityname.
        String displayCityName = "1".equals(fenceflag)?reachcityname:departcityname;
        // 异步处理
        DistrictSearch search = new DistrictSearch(mContext); // 初始化搜索对象
        DistrictSearchQuery query = new DistrictSearchQuery(); // 初始化查询对象
        query.setKeywords(displayCityName);// 传入关键字（中国、北京市、昌平区）
        // Boundaries are requested, but only the center of the first matching district is used.
        query.setShowBoundary(true);// 是否返回边界值
        search.setQuery(query); // 设置查询对象

        search.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult districtResult) {
                if (districtResult == null) {
                    return;
                }
                // Any error code other than 1000 is passed to showErrorCode, and the camera does
                // not move.
                if (districtResult.getAMapException().getErrorCode() == 1000) {
                    List<DistrictItem> districtItems = districtResult
                            .getDistrict();
                    if (districtItems == null || districtItems.size() <= 0) {
                        return;
                    }
                    // When several districts match the keyword, only the first is used.
                    DistrictItem districtItem = districtItems.get(0);
                    if (districtItem == null) {
                        return;
                    }
                    LatLonPoint center = districtItem.getCenter();
                    if (center == null) {
                        return;
                    }
                    LatLng location = new LatLng(center.getLatitude(), center.getLongitude());
                    // The listener runs later, after the search finishes, so aMap is checked again
                    // at that point.
                    if (aMap == null) {
                        return;
                    }
                    aMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(location, 9));
                } else {
                    MyApplication.showErrorCode(districtResult.getAMapException()
                            .getErrorCode());
                }
            }
        });

        search.searchDistrictAsyn(); // 异步搜索
    }
}
