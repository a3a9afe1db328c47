/*
 * Lets the user pick a shuttle station in a city and returns it to the caller. Opening the page
 * loads the city's full station list, and each edit of the search box sends a new keyword query
 * whose matches replace the full list on screen. Tapping a row in either list sets the chosen
 * station and the city name as the result and closes the page. The city row opens
 * SelectCityActivity, and its answer reloads the stations. A request counter drops replies to any
 * request older than the latest one.
 */
package cn.ixmelia.phone.shuttlestation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.adapter.ShuttleStationListAdapter;
import cn.ixmelia.phone.shuttlestation.bean.StationBean;
import cn.ixmelia.phone.ui.view.ShuttleStationType;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择班车站点
 */
public class SelectStationActivity extends BaseTranslucentActivity implements
        android.text.TextWatcher {

    @TAInject
    private TextView tv_cancel;
    @TAInject
    private ImageView iv_clear;
    @TAInject
    private LinearLayout ll_city;
    private TextView tv_startcity;
    private EditText tv_word;
    private LinearLayout ll_normal_startplace;
    private ListViewInScrollView lv_search;
    private ListViewInScrollView lv_start_city;
    @TAInject
    private LinearLayout ll_history_clear;
    /**
     * Request code for the city picker, so onActivityResult only acts on that picker's answer.
     */
    private final int DEPART_CITY_CODE = 101;
    private String cityName;
    private String keyWord;
    private ShuttleApi shuttleStationServer; // 班车站点请求类
    private ShuttleStationListAdapter stationListAdapter; // 站点adapter
    private ShuttleStationListAdapter searchStationListAdapter; // 搜索站点adapter
    private List<StationBean.StationListBean> stationList;  // 全部站点
    private List<StationBean.StationListBean> searchStationList;  // 搜索站点
    /**
     * Each request takes the next value. A reply whose captured value no longer matches is
     * ignored.
     */
    private int searchSeq; // 最新一次站点请求的序号

    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitle(null);
        setContentView(R.layout.activity_select_station);
        setBackgroundColorRes(R.color.alltransparent);
        initViews();
        initAdapters();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker must succeed, match our request code and carry data. A missing "city" extra
        // changes nothing.
        if (resultCode == RESULT_OK && DEPART_CITY_CODE == requestCode && data != null) {
            CityVO cityVO = (CityVO) data.getSerializableExtra("city");
            if (cityVO != null) {
                cityName = cityVO.cityname;
                tv_startcity.setText(cityName);
                // The new city reloads its full list with an empty keyword. Text already in the
                // search box is left as it is.
                searchStations(cityName, "");
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        cityName = getIntent().getStringExtra("cityname");
        // The "type" extra defaults to 0 when absent. Only the GO type hides the city row; every
        // other value shows it.
        if (getIntent().getIntExtra("type", 0) == ShuttleStationType.GO.getType()) {
            ll_city.setVisibility(View.GONE);
        } else {
            ll_city.setVisibility(View.VISIBLE);
        }
        // If no city name was passed, the label keeps its layout text. cityName stays null and is
        // still used in the first query.
        if (StringUtils.isNotEmpty(cityName)) {
            tv_startcity.setText(cityName);
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapters() {
        // The listener is attached before any text is set, so later edits, including clearing via
        // iv_clear, go through onTextChanged.
        tv_word.addTextChangedListener(this);
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        if (stationList == null) {
            stationList = new ArrayList<>();
        }
        if (searchStationList == null) {
            searchStationList = new ArrayList<>();
        }
        // The lists are cleared and refilled in place and never replaced. The instances handed to
        // the adapters here therefore stay the ones that searchStations fills.
        if (stationListAdapter == null) {
            stationListAdapter = new ShuttleStationListAdapter(this, stationList);
        }
        if (searchStationListAdapter == null) {
            searchStationListAdapter = new ShuttleStationListAdapter(this, searchStationList);
        }
        lv_start_city.setAdapter(stationListAdapter);
        lv_start_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes the same list the adapter was built on. The caller reads the
                // result from the "startstation" and "cityName" extras.
                intent.putExtra("startstation", (Serializable) stationList.get(position));
                intent.putExtra("cityName", cityName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        lv_search.setAdapter(searchStationListAdapter);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("startstation", (Serializable) searchStationList.get(position));
                intent.putExtra("cityName", cityName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The first load uses an empty keyword, so the reply goes to showStations and fills the
        // full list.
        searchStations(cityName, "");
    }

    @Override
    public void setListenerAction(View v) {

        switch (v.getId()) {
            case R.id.iv_clear:
                // Setting null text fires onTextChanged with empty text, which also reloads the
                // full list.
                tv_word.setText(null);
                iv_clear.setVisibility(View.GONE);
                ll_normal_startplace.setVisibility(View.VISIBLE);
                lv_search.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.ll_city:
                Intent mIntent = new Intent(this, SelectCityActivity.class);
                mIntent.putExtra("cityname", cityName);
                startActivityForResult(mIntent, DEPART_CITY_CODE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
        // Only the trimmed text decides whether this is a search. The untrimmed text is what gets
        // sent as the keyword.
        String search = charSequence.toString().trim();
        if (!TextUtils.isEmpty(search)) {
            iv_clear.setVisibility(View.VISIBLE);
            // Whitespace-only input counts as empty and goes to the else branch, which restores
            // the full list.
            searchStations(cityName, charSequence.toString());
        } else {
            iv_clear.setVisibility(View.GONE);
            ll_normal_startplace.setVisibility(View.VISIBLE);
            lv_search.setVisibility(View.GONE);
            searchStations(cityName, "");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void searchStations(String cityName, final String keyword) {
        // Example: typing "a" then "ab" sends requests 1 and 2. If reply 1 arrives after request 2
        // was sent, searchSeq is 2 and reply 1 is dropped.
        final int seq = ++searchSeq;
        shuttleStationServer.searchStations(cityName, keyword, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                if (seq != searchSeq) {
                    return;
                }
                StationBean stationBean = (StationBean) obj;
                handleStationBean(stationBean);
            }

            // A failed request leaves both lists and their visibility unchanged.
            @Override
            protected void handleFailMessage(String msg) {
            }

            protected void handleStationBean(StationBean stationBean) {
                if (stationBean != null) {
                    // A non-empty keyword with a non-empty result shows the search list. An empty
                    // keyword, or an empty result, goes to showStations, which shows the full list
                    // panel.
                    if (stationBean.getStationList() != null && stationBean.getStationList().size() > 0) {
                        if (StringUtils.isNotEmpty(keyword)) {
                            showSearchStations(stationBean.getStationList());
                        } else {
                            showStations(stationBean.getStationList());
                        }
                    } else {
                        // An empty but non-null list clears the full list. A null list only
                        // switches panels and keeps the old entries.
                        showStations(stationBean.getStationList());
                    }
                } else {
                    showStations((List<StationBean.StationListBean>) null);
                }
            }
        });
    }

    private void showStations(List<StationBean.StationListBean> stations) {
        if (stations == null) {
            ll_normal_startplace.setVisibility(View.VISIBLE);
            lv_search.setVisibility(View.GONE);
            return;
        }
        // The full list panel is always shown here and the search list hidden, even when the list
        // being loaded is empty.
        ll_normal_startplace.setVisibility(View.VISIBLE);
        lv_search.setVisibility(View.GONE);
        stationList.clear();
        stationList.addAll(stations);
        stationListAdapter.notifyDataSetChanged();
    }

    /**
     * A null list leaves the current panel and its entries as they are.
     */
    private void showSearchStations(List<StationBean.StationListBean> stations) {
        if (stations == null) {
            return;
        }
        ll_normal_startplace.setVisibility(View.GONE);
        lv_search.setVisibility(View.VISIBLE);
        searchStationList.clear();
        searchStationList.addAll(stations);
        searchStationListAdapter.notifyDataSetChanged();
    }
}
