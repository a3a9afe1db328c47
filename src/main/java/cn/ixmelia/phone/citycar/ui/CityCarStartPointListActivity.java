/*
 * Lets the user pick a departure station for an intercity carpool trip and hands it back to the
 * calling page. On start it reads the caller's extras and the cached start city, binds mList to a
 * vertical RecyclerView through pointAdapter, and runs a first search. Every change in the keyword
 * box runs another search. Each search takes a new sequence number so only the newest reply
 * refills mList, and tapping an in-range station sets the result and finishes the page.
 */
package cn.ixmelia.phone.citycar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.adapter.CityCarPointAdapter;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.DepartStation;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 城际拼车用车地点选择
 */

public class CityCarStartPointListActivity extends BaseTranslucentActivity implements
        TextWatcher {
    private EditText et_keyword;
    private RecyclerView rlv_reach_point;
    private View v_hasno_data;

    @TAInject
    private TextView tv_back;
    private boolean fromIndex = false;
    private final int CODE_REAUEST_CITY = 100;
    private String searchKey = "";
    /**
     * Shared with pointAdapter: replies clear and refill this same instance in place, so the
     * adapter keeps seeing the current stations.
     */
    private List<DepartStation> mList = new ArrayList<>();
    private CityVO startCity;
    CityCarPointAdapter pointAdapter;
    private CityCarApi cityCarServer;
    /**
     * Each callback compares this with the seq it captured; e.g. typing "a" then "ab" sends
     * requests 1 and 2, and a late reply to request 1 is dropped because searchSeq is already 2.
     */
    private int searchSeq;//最近一次站点请求的序号
    String location;

    @Override
    public void initPage(Bundle savedInstanceState) {

        setTitle(null);
        setContentView(R.layout.activity_citycar_startpointlist);

        initPointList();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                onLeftButtonClick(btn_left);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed, so adding only leading or trailing spaces still searches the same key; each
        // keystroke sends a new request.
        searchKey = s.toString().trim();
        searchPoints();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void initPointList() {
        fromIndex = getIntent().getBooleanExtra("fromIndex", false);
        location = getIntent().getStringExtra("location");
        // Falls back to LocationHelper's string when the caller passed no location or an empty
        // one.
        if (StringUtils.isEmpty(location)) {
            location = com.amap.LocationHelper.getLocationString();
        }
        // Snapshot of the cached start city; while it is null, searchPoints sends nothing and the
        // list stays empty.
        startCity = CitycarSelection.startCity;

        pointAdapter = new CityCarPointAdapter(CityCarStartPointListActivity.this, mList);
        rlv_reach_point.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rlv_reach_point.setAdapter(pointAdapter);
        pointAdapter.setOnItemClickListener(new CityCarPointAdapter.OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                // Ignores a tap whose position no longer exists after the list was refilled.
                if (mList == null || mList.size() <= position) {
                    return;
                }
                DepartStation departStation = mList.get(position);
                // Only a station whose inscope is exactly "1" can be chosen; any other value, null
                // included, shows the out-of-range tip and keeps the page open.
                if (!"1".equals(departStation.inscope)) {
                    MyApplication.showToast(getResources().getString(R.string.citycar_point_tip_range));
                    return;
                }
                // Writes the snapshot back into the shared selection cache before returning the
                // station.
                if (startCity != null) {
                    CitycarSelection.startCity = startCity;
                }
                Intent intent = new Intent();
                intent.putExtra("station", departStation);
                setResult(RESULT_OK, intent.putExtra("station", departStation));
                finish();
            }
        });
        et_keyword.addTextChangedListener(this);
        // First load with an empty key, so stations show before anything is typed.
        searchPoints();
    }

    private void searchPoints() {
        if (startCity == null) {
            return;
        }
        if (cityCarServer == null) {
            cityCarServer = new CityCarApi();
        }
        String fromCityName = startCity != null ? startCity.cityname : null;
        // A missing end city is sent as an empty name rather than null.
        String toCityName = CitycarSelection.endCity == null ? "" : CitycarSelection.endCity.cityname;


        // Pre-increment, so the first request gets 1 and each later one a higher number.
        final int seq = ++searchSeq;
        cityCarServer.getDepartStations(searchKey, fromCityName, toCityName, location, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object responseObject) {
                if (seq != searchSeq) return;
                List<DepartStation> departStationList = (List<DepartStation>) responseObject;
                showStations(departStationList);
            }

            protected void showStations(List<DepartStation> departStationList) {
                if (mList == null) {
                    mList = new ArrayList<DepartStation>();
                } else {
                    mList.clear();
                }
                if (departStationList != null) {
                    mList.addAll(departStationList);
                }
                // The empty-data view shows when the reply was null or held no stations.
                if (mList != null && mList.size() > 0) {
                    v_hasno_data.setVisibility(View.GONE);
                } else {
                    v_hasno_data.setVisibility(View.VISIBLE);
                }
                pointAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String message) {
                // A stale failure is ignored too, so it can't put a toast and the empty view over
                // a newer result.
                if (seq != searchSeq) return;
                MyApplication.showToast(message);
                v_hasno_data.setVisibility(View.VISIBLE);
            }
        });
    }


}
