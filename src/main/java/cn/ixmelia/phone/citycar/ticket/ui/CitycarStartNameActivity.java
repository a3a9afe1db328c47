/*
 * Lets the user pick a boarding station for a trip from departcityname to reachcityname and
 * returns it to the caller as the "startstation" extra with RESULT_OK. On start it asks the server
 * for recommended stations using an empty keyword, and those fill the list inside the scroll view.
 * Typing swaps that view for a results list, which keyword searches fill through the same server
 * call. The recommendation reply decides whether typing is allowed at all. When it is, and a
 * location fix in the departure city exists, the current coordinates are turned into a place shown
 * as a pickable nearby row; later fixes repeat that lookup. All three requests lazily share one
 * server object and one progress dialog, and rows whose inscope is "0" can never be chosen.
 */
package cn.ixmelia.phone.citycar.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.ticket.server.CitycarServer;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarSeachStartAddressAdapter;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarStaionRecommondAdapter;
import cn.ixmelia.phone.citycar.ticket.bean.BaiDuPlace;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarDepartStation;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarDepartStationResult;
import cn.ixmelia.phone.coach.config.CoachConfig;

import com.amap.LocationHelper;
import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择上车点
 */
public class CitycarStartNameActivity extends BaseLocationActivity implements TextWatcher {
    @TAInject
    private LinearLayout ll_start;
    private EditText input_text;


    // 为你推荐
    private List<CitycarDepartStation> tuijianData;
    /**
     * Wraps tuijianData itself, so the list is cleared and refilled in place and never reassigned;
     * a new list would leave the adapter showing the old one.
     */
    private CitycarStaionRecommondAdapter tujianAdapter;
    // 搜索结果
    private List<CitycarDepartStation> searchData;
    /**
     * Holds searchData in the same way: replies mutate that list and then notify this adapter.
     */
    private CitycarSeachStartAddressAdapter searchAddressAdapter;

    /**
     * Created by whichever request runs first; only the recommendation request shows and dismisses
     * it.
     */
    private ProgressDialog pd;
    private CitycarServer cityCarNewServer;

    // 启始城市
    private String departcityname;
    // 目的城市
    private String reachcityname;

    private TextView city_name;
    private ListViewInScrollView list_city;
    private ScrollView sl_main;
    @TAInject
    private ImageView iv_close;
    private ListView lv_results;
    @TAInject
    private LinearLayout ll_locationView;
    /**
     * Last place returned for the current coordinates. It stays null until a place lookup
     * succeeds, and the nearby row does nothing while it is null or has no location.
     */
    private BaiDuPlace swPlace;
    private TextView tv_locstation, tv_locadress;

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Extras are read first because setupViews shows departcityname and starts the
        // recommendation request with both city names.
        loadIntentExtras();
        setTitleAndButtonTexts("上车地点", "", getResources().getString(R.string.citycar_stationscope), R.drawable.back, 0);
        setContentView(R.layout.citycarstartname);
        // Runs after setContentView because it wires listeners and adapters onto the views of that
        // layout.
        setupViews();
    }

    /**
     * 解析入参
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        departcityname = intent.getStringExtra("departcityname");
        reachcityname = intent.getStringExtra("reachcityname");
    }

    private void setupViews() {
        input_text.addTextChangedListener(this);

        city_name.setText(departcityname);

        tuijianData = new ArrayList<CitycarDepartStation>();
        tujianAdapter = new CitycarStaionRecommondAdapter(this, tuijianData);
        list_city.setAdapter(tujianAdapter);
        list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int postion, long id) {
                // Positions outside the current list are ignored, so a click that arrives after
                // the list shrank cannot index past its end.
                if (postion >= 0 && (tuijianData != null)
                        && postion < tuijianData.size()) {
                    CitycarDepartStation item = tuijianData
                            .get(postion);
                    // Only inscope exactly "0" blocks a pick; null or any other value is
                    // selectable. For example, inscope "1" returns the station, and inscope "0"
                    // leaves the screen open with nothing happening.
                    if (item != null && !"0".equals(item.inscope)) {
                        // The choice is logged before the result is set and the screen closes.
                        recordStationChoice(item);
                        Intent intent = new Intent();
                        intent.putExtra("startstation", item);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        searchData = new ArrayList<CitycarDepartStation>();
        searchAddressAdapter = new CitycarSeachStartAddressAdapter(this, searchData);
        lv_results.setAdapter(searchAddressAdapter);
        // Search results follow the same rules as recommendations: a bounds check, the inscope "0"
        // block, logging, then the result is returned.
        lv_results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int postion, long id) {
                if (postion >= 0 && (searchData != null)
                        && postion < searchData.size()) {
                    CitycarDepartStation item = searchData
                            .get(postion);
                    if (item != null && !"0".equals(item.inscope)) {
                        recordStationChoice(item);
                        Intent intent = new Intent();
                        intent.putExtra("startstation", item);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        // 获取推荐站点
        requestRecommendStations();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming makes whitespace-only input count as empty: "  " becomes "" and shows the
        // recommendations again.
        String text = s.toString().trim();
        if (text == null || "".equals(text)) {
            iv_close.setVisibility(View.GONE);
            sl_main.setVisibility(View.VISIBLE);
            // searchData is not cleared here, so the results list keeps its old rows while it is
            // hidden.
            lv_results.setVisibility(View.GONE);
        } else {
            sl_main.setVisibility(View.GONE);
            lv_results.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
            // The adapter gets the keyword before the request goes out. Every non-blank change
            // sends a new request with no delay, and only the reply for the text now in the box
            // replaces the whole result list.
            searchAddressAdapter.setKeyWord(text);
            searchStations(text);
        }
    }

    /**
     * 查看站点范围（围栏地图）
     */
    @Override
    protected void onRightButtonClick(TextView swSelectCity) {
        Intent intent = new Intent();
        intent.setClass(this, CitycarStationfenceMapActivity.class);
        intent.putExtra("departcityname", departcityname);
        intent.putExtra("reachcityname", reachcityname);
        // On the fence screen a flag of "0" makes its city-center fallback use departcityname.
        intent.putExtra("fenceflag", "0");
        launchIntent(intent);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.iv_close:// 一键清空
                // Setting empty text fires onTextChanged, which hides the close button and brings
                // back the recommendation view.
                input_text.setText(null);
                break;
            case R.id.ll_locationView:// 您附近位置
                if (swPlace != null && swPlace.location != null) {
                    CitycarDepartStation station = new CitycarDepartStation();
                    // This logs a freshly constructed station, because the place fields are copied
                    // in only afterwards; the log reads only stationflag.
                    recordStationChoice(station);
                    station.stationname = swPlace.name;
                    station.showstationname = swPlace.name;
                    station.address = swPlace.address;
                    // Coordinates are joined with the same helper used for request origins, so the
                    // caller gets origin in that format.
                    station.origin = LocationHelper.joinCoordinates(swPlace.location.lat, swPlace.location.lng);
                    Intent intent = new Intent();
                    intent.putExtra("startstation", station);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void requestRecommendStations() {
        if (cityCarNewServer == null) {
            cityCarNewServer = new CitycarServer();
        }
        if (pd == null) {
            pd = new ProgressDialog(this, cityCarNewServer);
        }
        // orgion stays empty unless a location is known and departcityname equals LocationHelper.getCity(). An
        // empty keyword asks for recommendations, not a search.
        String orgion = "";
        // Here the city is compared with LocationHelper.getCity(), while the nearby-place checks
        // compare with AppState.currentLocation.getCity().
        if (AppState.currentLocation != null
                && departcityname.equals(LocationHelper.getCity())) {
            orgion = LocationHelper.joinCoordinates(AppState.currentLocation.getLatitude(),
                    AppState.currentLocation.getLongitude());
        }
        cityCarNewServer.getDepartStations(departcityname, reachcityname, "",
                orgion, new HttpCallback() {

                    @Override
                    protected void handleSuccessMessage(Object result) {
                        applyRecommendations((CitycarDepartStationResult) result);
                    }

                    protected void applyRecommendations(CitycarDepartStationResult result) {
                        if (result == null) {
                            return;
                        }
                        if (result.departstationlist == null) {
                            return;
                        }
                        // Each reply replaces the whole list; a null result or a null station list
                        // leaves the previous recommendations and the input state untouched.
                        tuijianData.clear();
                        tuijianData.addAll(result.departstationlist);
                        // The lock flag goes to the adapter before the notify so that redrawn rows
                        // use it.
                        tujianAdapter.setIsonlylockstation(result.isonlylockstation);
                        tujianAdapter.notifyDataSetChanged();
                        // A value of "1" means only the listed fixed stations are allowed, so the
                        // search box is disabled. Any other value, including null, re-enables it.
                        if ("1".equals(result.isonlylockstation)) {
                            input_text.setHint("请在固定上车点中选择");
                            input_text.setBackgroundResource(R.color.background);
                            input_text.setEnabled(false);
                        } else {
                            input_text.setBackgroundResource(R.color.alltransparent);
                            input_text.setEnabled(true);
                            // The nearby-place lookup starts here only when typing is allowed and
                            // the fix's city equals departcityname. onLocationReceived applies
                            // only the city check, not the lock flag.
                            if (AppState.currentLocation == null) {
                                CitycarStartNameActivity.this.initViews();
                            } else if (AppState.currentLocation != null
                                    && departcityname.equals(AppState.currentLocation.getCity())) {
                                requestLocationPlace();
                            }
                        }
                    }

                    @Override
                    protected void handleFailMessage(String stateDescription) {
                        MyApplication.showMessage(stateDescription);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }

                    @Override
                    protected void dialogDissmiss(String msg) {
                        // Only this request drives the shared dialog; the search and place
                        // callbacks leave it alone.
                        pd.dismiss();
                    }

                    @Override
                    protected void dialogShow(String msg) {
                        pd.show();
                    }
                });
    }

    @Override
    protected void onLocationReceived(AMapLocation aMapLocation) {
        // The base class handles the fix first. The place lookup below reads
        // AppState.currentLocation, not aMapLocation.
        super.onLocationReceived(aMapLocation);
        // A null fix still reaches the base class first and is ignored only after that.
        if (aMapLocation == null) {
            return;
        }
        // A fix in another city shows no nearby row. For example, if the departure city is A and
        // the fix reports city B, no place lookup is made.
        if (AppState.currentLocation != null
                && departcityname.equals(AppState.currentLocation.getCity())) {
            requestLocationPlace();
        }
    }

    /**
     * 查询关键位置
     */
    private void searchStations(final String keyword) {
        if (cityCarNewServer == null) {
            cityCarNewServer = new CitycarServer();
        }
        if (pd == null) {
            pd = new ProgressDialog(this, cityCarNewServer);
        }
        // Unlike the recommendation request, a search sends the coordinates whenever any fix
        // exists, whatever its city.
        String orgion = "";
        if (AppState.currentLocation != null) {
            orgion = LocationHelper.joinCoordinates(AppState.currentLocation.getLatitude(),
                    AppState.currentLocation.getLongitude());
        }
        // keyword is captured as final so the reply can be compared with the box contents when it
        // arrives.
        cityCarNewServer.getDepartStations(departcityname, reachcityname, keyword,
                orgion, new HttpCallback() {

                    @Override
                    protected void handleSuccessMessage(Object result) {
                        applySearchResults((CitycarDepartStationResult) result);
                    }

                    protected void applySearchResults(CitycarDepartStationResult result) {
                        if (result == null) {
                            return;
                        }
                        if (result.departstationlist == null) {
                            return;
                        }
                        // A reply for a keyword that is no longer in the box is ignored.
                        if (!keyword.equals(input_text.getText().toString().trim())) {
                            return;
                        }
                        // A matching reply replaces all earlier results, including an empty list
                        // from the server.
                        searchData.clear();
                        searchData.addAll(result.departstationlist);
                        searchAddressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void handleFailMessage(String stateDescription) {
                        // A failure only shows the message; the results list keeps its previous
                        // rows.
                        MyApplication.showMessage(stateDescription);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }

                    @Override
                    protected void dialogDissmiss(String msg) {
                    }

                    // Searches show no progress dialog.
                    @Override
                    protected void dialogShow(String msg) {
                    }
                });
    }

    /**
     * 根据经纬度获取地址
     */
    private void requestLocationPlace() {
        if (cityCarNewServer == null) {
            cityCarNewServer = new CitycarServer();
        }
        if (pd == null) {
            pd = new ProgressDialog(this, cityCarNewServer);
        }
        // If the fix has been cleared by now, no lookup is sent and the nearby row stays as it
        // was.
        if (AppState.currentLocation != null) {
            String orgion = LocationHelper.joinCoordinates(AppState.currentLocation.getLatitude(),
                    AppState.currentLocation.getLongitude());
            cityCarNewServer.getPlaceByLocation(orgion,
                    new HttpCallback() {

                        @Override
                        protected void handleSuccessMessage(Object result) {
                            applyLocationPlace((BaiDuPlace) result);
                        }

                        protected void applyLocationPlace(BaiDuPlace result) {
                            if (result == null) {
                                return;
                            }
                            // The place is stored before the row is shown, so a tap on the row
                            // always finds swPlace set.
                            swPlace = result;
                            ll_locationView.setVisibility(View.VISIBLE);
                            tv_locstation.setText(StringUtils.nullToEmpty(result.name));
                            tv_locadress.setText(StringUtils.nullToEmpty(result.address));
                        }

                        // Failures are silent: the row stays hidden or keeps showing the previous
                        // place.
                        @Override
                        protected void handleFailMessage(String stateDescription) {
                        }

                        @Override
                        protected void mHandleMessage(Message msg) {
                        }

                        @Override
                        protected void dialogDissmiss(String msg) {
                        }

                        @Override
                        protected void dialogShow(String msg) {
                        }
                    });
        }
    }

    /**
     * 选择站点埋点
     */
    private void recordStationChoice(CitycarDepartStation item) {
        // Any exception while building or sending the event is printed and swallowed, so a logging
        // error never blocks the selection.
        try {
            JSONObject jsonObject = new JSONObject();
            // stationflag "0" is reported as a fixed station ("是"); any other value, including
            // null, is reported as "否".
            jsonObject.putOpt("是否是固定站点", "0".equals(item.stationflag) ? "是" : "否");
            MyApplication.trackEvent("城际拼车_选择上车点_选择上车点", jsonObject);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static class ViewHolder {
        public TextView tv_cityname;
        public TextView tv_cityaddress;
        public ImageView local;
    }
}
