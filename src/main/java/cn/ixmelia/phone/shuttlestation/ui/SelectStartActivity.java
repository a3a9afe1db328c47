/*
 * Lets the user pick a shuttle departure place and returns it as the "depart" extra with
 * RESULT_OK. It starts from a city name and location in the launching intent, shows the city in
 * tv_startcity and loads that city's places through ShuttleApi. Typing a keyword swaps the normal
 * panel for search results. Tapping the city opens SelectCityActivity, whose answer changes the
 * city and reloads the list. Every server answer passes through requestPoiList, which hands it to
 * showSearchPlaces or showStartPlaces.
 */
package cn.ixmelia.phone.shuttlestation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.TableDao;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.adapter.ShuttleSelectStartAdapter;
import cn.ixmelia.phone.shuttlestation.bean.ShuttleStartPlaceBean;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class SelectStartActivity extends BaseTranslucentActivity implements TextWatcher {

    private TableDao historySqliteHandler;
    @TAInject
    private TextView tv_cancel;
    @TAInject
    private ImageView iv_clear;
    @TAInject
    private TextView tv_startcity;
    private EditText tv_word;
    private ShuttleSelectStartAdapter selectStartAdapter;
    private ShuttleSelectStartAdapter searchSelectStartAdapter;
    private ListViewInScrollView listview_start_city;
    private ListViewInScrollView listview_search;
    private LinearLayout ll_normal_startplace;

    private String cityName;
    public List<ShuttleStartPlaceBean.PoiListBean> poiLists = new ArrayList();
    public List<ShuttleStartPlaceBean.PoiListBean> searchPoiLists = new ArrayList<>();

    private ShuttleApi shuttleStationServer;
    private String location;
    private boolean switchStartCity;
    /**
     * Request code for the city picker; onActivityResult acts only on results that carry it.
     */
    private final int REQUESTCODE_CITY = 201;


    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitle(null);
        setContentView(R.layout.activity_select_start);
        setBackgroundColorRes(R.color.alltransparent);
        // initViews creates the ShuttleApi that requestPoiList uses without a null check, so it
        // must come before any request.
        initViews();
        location = getIntent().getStringExtra("location");
        cityName = getIntent().getStringExtra("cityname");
        // initAdapters copies cityName into tv_startcity, so it runs after the extras are read.
        // loadCityPlaces reads the city back from tv_startcity, so it comes last.
        initAdapters();
        loadCityPlaces();
    }

    private void initViews() {
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        historySqliteHandler = new TableDao<NearByRecommendBean.PoiList>(NearByRecommendBean.PoiList.class);
        // The search list starts hidden; showSearchPlaces shows it when a keyword search returns
        // places.
        listview_search.setVisibility(View.GONE);

        tv_word.addTextChangedListener(this);
    }

    private void initAdapters() {
        // 城市出发点
        selectStartAdapter = new ShuttleSelectStartAdapter(this, poiLists);
        listview_start_city.setAdapter(selectStartAdapter);
        listview_start_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                Intent intent = new Intent();
                intent.putExtra("depart", poiLists.get(pos));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // 搜索列表
        searchSelectStartAdapter = new ShuttleSelectStartAdapter(this, searchPoiLists);
        listview_search.setAdapter(searchSelectStartAdapter);
        listview_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("depart", searchPoiLists.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        tv_startcity.setText(cityName);
    }

    private void loadCityPlaces() {
        // The city comes from tv_startcity's text, which initAdapters has just set to cityName.
        requestPoiList(tv_startcity.getText().toString(), location, null);
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_startcity:
                // The current city is passed on; the picked city comes back through
                // onActivityResult.
                Intent intent = new Intent(SelectStartActivity.this,
                        SelectCityActivity.class);
                intent.putExtra("cityname", cityName);
                startActivityForResult(intent, REQUESTCODE_CITY);
                break;
            case R.id.iv_clear:
                // Null text fires onTextChanged with empty text, which also hides iv_clear and
                // requests the location-based list again.
                tv_word.setText(null);
                iv_clear.setVisibility(View.GONE);
                ll_normal_startplace.setVisibility(View.VISIBLE);
                listview_search.setVisibility(View.GONE);
                break;
        }
    }

    private void requestPoiList(String city, String point, final String keyword) {
        shuttleStationServer.cancelRequest(true);
        shuttleStationServer.getStartPlaces(city, point, keyword, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object object) {
                ShuttleStartPlaceBean shuttleStartPlaceBean = (ShuttleStartPlaceBean) object;

                if (shuttleStartPlaceBean != null) {
                    // Places found with a keyword go to the search list. Places found without one,
                    // an empty or null list, and a null response all go to showStartPlaces. An
                    // empty list clears the shown places, while null keeps them.
                    if (shuttleStartPlaceBean.getPoiList() != null && shuttleStartPlaceBean.getPoiList().size() > 0) {
                        if (StringUtils.isNotEmpty(keyword)) {
                            // 显示搜索结果
                            showSearchPlaces(shuttleStartPlaceBean.getPoiList());
                        } else {
                            // 刷新
                            showStartPlaces(shuttleStartPlaceBean.getPoiList());
                        }
                    } else {
                        // 上车点为空
                        showStartPlaces(shuttleStartPlaceBean.getPoiList());
                    }
                    // Read on every non-null response, after the lists are updated; a null
                    // response leaves the previous value.
                    switchStartCity = shuttleStartPlaceBean.isSwitchStartCity();
                } else {
                    showStartPlaces(null);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }
        });
    }

    /**
     * 显示搜索出来的结果
     */
    private void showSearchPlaces(List<ShuttleStartPlaceBean.PoiListBean> searchPoiLists) {
        // searchPoiLists here is the parameter, and this.searchPoiLists is the adapter's list,
        // refilled in place. A null argument changes nothing, not even visibility.
        if (searchPoiLists == null)
            return;
        ll_normal_startplace.setVisibility(View.GONE);
        listview_search.setVisibility(View.VISIBLE);

        this.searchPoiLists.clear();
        this.searchPoiLists.addAll(searchPoiLists);
        searchSelectStartAdapter.notifyDataSetChanged();
    }

    /**
     * 显示全部上车点
     */
    private void showStartPlaces(List<ShuttleStartPlaceBean.PoiListBean> startPlaces) {
        // A null list only switches back to the normal panel and keeps the old places. A non-null
        // list, even an empty one, replaces them.
        if (startPlaces == null) {
            ll_normal_startplace.setVisibility(View.VISIBLE);
            listview_search.setVisibility(View.GONE);
            return;
        }

        ll_normal_startplace.setVisibility(View.VISIBLE);
        listview_search.setVisibility(View.GONE);

        // 刷新全部上车点
        poiLists.clear();
        poiLists.addAll(startPlaces);
        selectStartAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Because of the trim, text made only of spaces counts as empty and brings back the normal
        // list. A real keyword is sent untrimmed, so " bus" is searched with its leading space.
        // Searches use the cityName field, which onActivityResult keeps in step with the chosen
        // city.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            // 显示清除按钮
            iv_clear.setVisibility(View.VISIBLE);
            requestPoiList(cityName, null, s.toString());
        } else {
            // 隐藏搜索列表
            iv_clear.setVisibility(View.GONE);
            ll_normal_startplace.setVisibility(View.VISIBLE);
            listview_search.setVisibility(View.GONE);
            requestPoiList(cityName, location, null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (resultCode == RESULT_OK && REQUESTCODE_CITY == requestCode) {
            if (data != null) {
                // The local cityName holds the picked CityVO and hides the String field, which is
                // reached as this.cityName.
                CityVO cityName = (CityVO) data.getSerializableExtra("city");
                if (cityName != null) {
                    cityName.isRefresh = false;
                    tv_startcity.setText(cityName.cityname);
                    // Both branches reload with the picked city; the else branch also updates the
                    // field so later keyword searches use the new city.
                    if (this.cityName.equals(tv_startcity.getText().toString())) {
                        // 刷新所有上车点
                        requestPoiList(cityName.cityname, location, null);
                    } else {
                        // 刷新所有上车点
                        this.cityName = cityName.cityname;
                        requestPoiList(cityName.cityname, location, null);
                    }
                }
            }
        }
    }
}
