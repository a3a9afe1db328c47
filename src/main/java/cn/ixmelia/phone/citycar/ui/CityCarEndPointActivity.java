/*
 * Lets the user choose the drop-off station for a city-car trip, either by moving a map or by
 * searching a station list. It then checks the trip with the server before opening the call-out
 * page. queryReachArea fetches the service area for the start and end cities in CitycarSelection.
 * refreshReachArea uses that reply to choose map or list, and sets CitycarSelection.endStation to
 * the nearest station or to the point under the map centre. Each stop of the map camera queries
 * the area again at the new centre. setShowList swaps the two views, and entering list mode
 * refreshes the station search. updateBottomInfo keeps the confirm button and the tips in line
 * with inFence.
 */
package cn.ixmelia.phone.citycar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.citycar.adapter.CityCarPointAdapter;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CreateOrderPrepare;
import cn.ixmelia.phone.citycar.bean.DepartStation;
import cn.ixmelia.phone.citycar.bean.OpenedReachArea;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;
import cn.ixmelia.phone.coach.api.AppState;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 终点站选择页面：
 * 可在地图上选择终点，也可按关键字搜索终点站点列表
 */
public class CityCarEndPointActivity extends BaseTranslucentActivity implements TextWatcher, AMap.InfoWindowAdapter {

    /**
     * Trimmed text of the keyword box, sent with every station search. It is empty until the user
     * types.
     */
    private String searchKey = "";
    /**
     * Raised before each station request. A reply whose captured number no longer matches is
     * ignored, so only the latest keyword's list is shown.
     */
    private int searchSeq;//最近一次站点请求的序号
    private RecyclerView rlv_reach_point;
    CityCarPointAdapter pointAdapter;
    private List<DepartStation> mList;
    @TAInject
    private TextView tv_back;
    private EditText et_keyword;
    @TAInject
    private Button btn_confirm;
    /**
     * v_hasno_data appears only in list mode when mList is empty, as decided in updateEmptyView.
     */
    private View v_map,v_hasno_data;
    private TextView tv_bottom_name, tv_bottom_address;
    private TextView tv_bottom_tip;
    private AMap aMap;
    private CityCarApi cityCarServer;
    /**
     * Last non-null area reply. A null reply from the server leaves the previous one in place.
     */
    private OpenedReachArea openedReachArea;
    private boolean isShowList;
    private ProgressDialog progressDialog;
    TipDialog tipDialog;

    @Override
    public void initPage(Bundle savedInstanceState) {
        mList = new ArrayList<>();
        isShowList = false;
        setTitle(null);
        setContentView(R.layout.activity_citycar_endpoint);
        setupViews();
    }

    @Override
    public void onBackPressed() {
        onLeftButtonClick(btn_left);
    }

    @Override
    protected void onLeftButtonClick(TextView btn_left) {
        //列表状态下且可以显示地图时，返回先切回地图
        if (isShowList && canShowMap) {
            setShowList(false);
        } else {
            super.onLeftButtonClick(btn_left);
        }
    }

    @Override
    public void setListenerAction(View target) {
        switch (target.getId()) {
            // The keyword box gets a click listener only in map mode. Tapping it there enables the
            // map and switches to the list so the user can type.
            case R.id.et_keyword:
                canShowMap = true;
                setShowList(true);
                break;
            case R.id.btn_confirm:
                prepareOrder();
                break;
            case R.id.tv_back:
                onLeftButtonClick(btn_left);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchKey = s.toString().trim();
        searchStations();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private CityCarMapHelper aMapHelper;
    private TextView tv_citycar_info;
    /**
     * Becomes true once refreshEndMap reports the map was drawn. Until then, every area reply
     * tries to draw it again.
     */
    private boolean mapSuccess;
    /**
     * Copied from each area reply, or set true when a station marker is tapped. It decides the
     * bubble text, the bottom tip and whether confirm is shown.
     */
    private boolean inFence;

    /**
     * A new bubble is inflated each time the map asks for one. Its text view is kept in
     * tv_citycar_info so updateBottomInfo can change the text later. The text shows the end-point
     * hint inside the fence and the range warning outside it. The padding values are raw pixels.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        LinearLayout infoWindow = (LinearLayout) View.inflate(this, R.layout.citycar_index_mapinfowindow, null);
        infoWindow.setBackgroundResource(R.drawable.map_netcar);
        infoWindow.setGravity(Gravity.CENTER);
        infoWindow.setPadding(25, 0, 25, 10);
        tv_citycar_info = (TextView) infoWindow.findViewById(R.id.tv_citycar_info);
        tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_end));
        if(!inFence)
            tv_citycar_info.setText(getResources().getString(R.string.citycar_point_bottom_tip_range));
        return infoWindow;
    }

    private void setupViews() {
        pointAdapter = new CityCarPointAdapter(this, mList);
        rlv_reach_point.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rlv_reach_point.setAdapter(pointAdapter);
        pointAdapter.setOnItemClickListener(new CityCarPointAdapter.OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int pos) {
                if (mList != null && mList.size() > pos) {
                    DepartStation endStation = mList.get(pos);
                    // Only stations whose inscope is "1" can be chosen. Any other value, including
                    // null, only shows the out-of-range toast.
                    if(!"1".equals(endStation.inscope)){
                        MyApplication.showToast(getResources().getString(R.string.citycar_point_tip_range));
                    } else {
                        CitycarSelection.endStation = endStation;
                        prepareOrder();
                    }
                }
            }
        });
        et_keyword.addTextChangedListener(this);

        initViews();
        // The first area query sends no location, and isFirst forces the map to be drawn from that
        // reply.
        queryReachArea(null, true);
    }

    protected void initViews() {
        aMapHelper = new CityCarMapHelper(mContext);
        aMap = aMapHelper.initMap(R.id.map);
        // If the map cannot be created, no camera or marker listeners are attached, so later area
        // queries come only from this first call.
        if(aMap == null) return;
        aMapHelper.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng target = cameraPosition.target;
                // The camera centre becomes a coordinate string. Each finished pan or zoom asks
                // for the area around that point again.
                String location = com.amap.LocationHelper.joinCoordinates(Double.valueOf(target.latitude), Double.valueOf(target.longitude));
                CityCarEndPointActivity.this.queryReachArea(location, false);
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping a station marker selects that station, centres the camera on it and
                // treats it as inside the fence. Returning true tells AMap the tap has been
                // handled.
                if(marker!=null && marker.getObject()!=null){
                    DepartStation endStation = null;
                    if(marker.getObject() instanceof DepartStation)
                        endStation = (DepartStation) marker.getObject();
                    CitycarSelection.endStation = endStation;
                    aMapHelper.animateCameraWithLocation(endStation.origin);
                    inFence = true;
                    updateBottomInfo();
                }
                return true;
            }
        });
    }

    private boolean canShowMap = false;
    private String currentSearchLocation;

    /**
     * Requires both cities in CitycarSelection, otherwise nothing is sent. The location is stored
     * in currentSearchLocation before the call. Later station searches and the fallback end
     * station read it from there. These replies carry no sequence check, so they are applied in
     * the order they arrive.
     */
    private void queryReachArea(String location, final boolean isFirst) {
        if(CitycarSelection.startCity == null) {
            return;
        }
        if(CitycarSelection.endCity == null) {
            return;
        }
        if(cityCarServer == null) cityCarServer = new CityCarApi();
        currentSearchLocation = location;
        cityCarServer.getOpenedReachArea(CitycarSelection.startCity.cityname, CitycarSelection.endCity.cityname, location, new ResultHandler() {

            @Override
            protected void handleSuccessMessage(Object json) {
                OpenedReachArea result = (OpenedReachArea) json;
                handleReachArea(result);
            }

            protected void handleReachArea(OpenedReachArea result) {
                if(result == null) {
                    return;
                }
                openedReachArea = result;
                refreshReachArea( isFirst);
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                MyApplication.showToast(errorMessage);
            }

        });
    }

    private void refreshReachArea(boolean isFirst) {
        if (openedReachArea == null) {
            canShowMap = false;
            setShowList(true);//直接显示列表
            return;
        }
        // The map is worth showing only if the reply has at least one fence or one route station.
        // With neither, the page falls back to the list. canShowMap then stays false, so back
        // leaves the page.
        boolean fenceNull=true;
        if(openedReachArea.fenceList != null && openedReachArea.fenceList.size()>0){
            fenceNull = false;
        }
        boolean stationNull = true;
        if(openedReachArea.routeStationList != null && openedReachArea.routeStationList.size()>0){
            stationNull = false;
        }
        if(fenceNull && stationNull) {
            canShowMap = false;
            setShowList(true);//直接显示列表
            return;
        }
        canShowMap = true;
        setShowList(false);//直接显示地图
        inFence = openedReachArea.inFence;
        // The map layers are drawn on the first reply, and again only while earlier draws have
        // failed. Later camera moves just update the selection.
        if(isFirst || !mapSuccess) {
            mapSuccess = aMapHelper.refreshEndMap(openedReachArea, currentSearchLocation, this);
        }
        // If the server found a nearby station, the selection snaps to it and the camera moves
        // there. Otherwise a station is built at the searched location, named with the server's
        // location texts, which safeText guards against null.
        if(openedReachArea.nearStation != null){
            CitycarSelection.endStation = openedReachArea.nearStation;
            aMapHelper.animateCameraWithLocation(openedReachArea.nearStation.origin);
        } else {
            CitycarSelection.endStation = new DepartStation(currentSearchLocation, StringUtils.safeText( openedReachArea.currentLocationNameText), StringUtils.safeText(openedReachArea.currentLocationAdressText));
        }
        updateBottomInfo();
    }

    /**
     * Outside the fence the confirm button is hidden and the range tip is shown. Inside, the tip
     * is cleared and confirm is shown. The bubble text is updated only after getInfoWindow has
     * created it.
     */
    private void updateBottomInfo(){
        if(tv_citycar_info!=null){
            tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_end));
            if(!inFence)
                tv_citycar_info.setText(getResources().getString(R.string.citycar_point_bottom_tip_range));
        }
        if(!inFence){
            btn_confirm.setVisibility(View.GONE);
            tv_bottom_tip.setText(getResources().getString(R.string.citycar_point_bottom_tip_range));
        } else {
            tv_bottom_tip.setText(null);
            btn_confirm.setVisibility(View.VISIBLE);
        }
        if(CitycarSelection.endStation != null){
            tv_bottom_name.setText(CitycarSelection.endStation.stationname);
            tv_bottom_address.setText(CitycarSelection.endStation.address);
        }
    }

    /**
     * Station searches need both cities. The map centre is sent only while the map is usable;
     * otherwise the location is an empty string. The start station name is null when no start
     * station has been chosen.
     */
    private void searchStations(){
        if(CitycarSelection.startCity == null) return;
        if(CitycarSelection.endCity == null) return;
        if(cityCarServer == null) cityCarServer = new CityCarApi();
        String startStationName = null;
        if(CitycarSelection.startStation != null)
            startStationName = CitycarSelection.startStation.stationname;
        String location = "";
        if(canShowMap) location = currentSearchLocation;
        final int seq = ++searchSeq;
        cityCarServer.getDepartStationList(location, searchKey, CitycarSelection.startCity.cityname, CitycarSelection.endCity.cityname, startStationName, new ResultHandler() {

            @Override
            protected void handleSuccessMessage(Object json) {
                if(seq != searchSeq) return;
                List<DepartStation> stationList = (List<DepartStation>) json;
                handleStationList(stationList);
            }

            protected void handleStationList(List<DepartStation> stationList) {
                if(mList == null)
                    mList = new ArrayList<>();
                else
                    mList.clear();
                // A null list from the server leaves mList empty, which makes the empty view
                // appear in list mode.
                if(stationList != null)
                    mList.addAll(stationList);
                updateEmptyView();
                pointAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                if(seq != searchSeq) return;
                MyApplication.showToast(errorMessage);
                // On failure the current mList is kept, but the empty view is re-evaluated against
                // it.
                updateEmptyView();
            }

        });
    }

    private void updateEmptyView(){
        // In map mode the empty view is always hidden, whatever mList holds.
        if(!isShowList){
            v_hasno_data.setVisibility(View.GONE);
            return;
        }
        if(mList!= null && mList.size()> 0)
            v_hasno_data.setVisibility(View.GONE);
        else
            v_hasno_data.setVisibility(View.VISIBLE);
    }

    private void setShowList(boolean isShowList){
        this.isShowList = isShowList;
        if(isShowList){
            // In list mode the box is editable and its click listener is removed. In map mode it
            // cannot take focus and its click goes to setListenerAction, which opens the list.
            et_keyword.setOnClickListener(null);
            et_keyword.setFocusable(true);
            et_keyword.setFocusableInTouchMode(true);
            rlv_reach_point.setVisibility(View.VISIBLE);
            rlv_reach_point.smoothScrollBy(0, 0);
            v_map.setVisibility(View.GONE);
            searchStations();//刷新站点列表
        } else {
            et_keyword.setFocusable(false);
            et_keyword.setFocusableInTouchMode(false);
            et_keyword.setOnClickListener(this);
            rlv_reach_point.setVisibility(View.GONE);
            v_map.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交起终点城市及站点信息，做生成订单前的校验
     */
    private void prepareOrder() {
        // Both cities are required. Station names and coordinates are sent as null for any station
        // not yet chosen.
        if(CitycarSelection.startCity == null) return;
        if(CitycarSelection.endCity == null) return;
        if(cityCarServer == null) cityCarServer = new CityCarApi();
        if(progressDialog == null)
            progressDialog = new ProgressDialog(mContext);
        String startStation=null,startOrigin=null,endStation=null,endOrigin=null;
        if(CitycarSelection.startStation!=null){
            startOrigin =CitycarSelection.startStation.origin;
            startStation =CitycarSelection.startStation.stationname;
        }
        if(CitycarSelection.endStation!=null){
            endOrigin =CitycarSelection.endStation.origin;
            endStation =CitycarSelection.endStation.stationname;
        }
        cityCarServer.prepareCreateOrder(CitycarSelection.startCity.cityname, CitycarSelection.endCity.cityname,
                startStation,endStation, startOrigin,endOrigin,
                new ResultHandler() {

            @Override
            protected void handleSuccessMessage(Object json) {
                CreateOrderPrepare result = (CreateOrderPrepare) json;
                handlePrepare(result);
            }

            protected void handlePrepare(CreateOrderPrepare result) {
                handleOrderPrepare(result);
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                MyApplication.showToast(errorMessage);
            }

            @Override
            protected void dialogShow(String msg) {
                super.dialogShow(msg);
                if(progressDialog != null)
                    progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String msg) {
                super.dialogDissmiss(msg);
                if(progressDialog != null)
                    progressDialog.dismiss();
            }

        });
    }

    /**
     * A null reply is ignored. On success the call-out page opens with the whole result. On
     * failure a dialog asks the user to change the start point. The dialog is kept in tipDialog so
     * its two buttons can dismiss it. The second button opens the start-point page with both city
     * names from the result and the next step "callOut".
     */
    private void handleOrderPrepare(final CreateOrderPrepare result){
        if(result == null) return;
        if(result.success){
            launchIntent(new Intent(mContext, CityCarCallOutActivity.class).putExtra("orderPrepare", result));
        } else {
            tipDialog = new TipDialog(mContext, "", "起点不在线路的接送范围内,\n您需要修改起点!", new String[]{"取消", "前去修改"}, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(tipDialog != null)
                                tipDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(tipDialog != null)
                                tipDialog.dismiss();
                            launchIntent(new Intent(mContext, CityCarStartPointActivity.class)
                                    .putExtra("startCity",result.startCityName)
                                    .putExtra("endCity",result.reachCityName)
                                    .putExtra("intent_key_nest_step","callOut"));
                        }
                    },
            });
            tipDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the page comes to the foreground, AppState.isDebugMode is reset to false.
        AppState.isDebugMode = false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The whole bubble comes from getInfoWindow, so this method supplies no separate contents.
        return null;
    }

}
