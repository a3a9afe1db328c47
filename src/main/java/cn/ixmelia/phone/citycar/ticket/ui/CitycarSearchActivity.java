/*
 * Shows the intercity carpool routes that leave from one departure city and opens an order screen
 * for a tapped route. initPage runs initData first, which picks the departure city and creates the
 * server and progress dialog. initViews then binds the list to responseList and requests routes.
 * Tapping the city label opens a city picker with request code 66, and the picked city triggers
 * another route load. The loadRoutes callback refills the shared responseList and notifies the
 * adapter.
 */
package cn.ixmelia.phone.citycar.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.order.ui.CitycarApplyOrderActivity;
import cn.ixmelia.phone.citycar.ticket.server.CitycarServer;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarSearchAdapter;
import cn.ixmelia.phone.citycar.ticket.bean.OpenedStartCityResponse;
import cn.ixmelia.phone.citycar.ticket.bean.RouteResponse;
import cn.ixmelia.phone.coach.config.CoachConfig;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路查询
 */
public class CitycarSearchActivity extends BaseTranslucentActivity {

    @TAInject
    private TextView tv_selectCity;
    private ListView lv_showResult;
    private CitycarSearchAdapter cityCarSearchAdapter;
    private CitycarServer cityCarNewServer;
    private ProgressDialog progressDialog;
    private String departcityname = "";
    private List<RouteResponse> responseList;

    @Override
    public void initPage(Bundle savedInstanceState) {
        // initData must run first because initViews reads departcityname, and loadRoutes uses the
        // server and dialog that initData creates.
        initData();
        initViews();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_selectCity: {
                // Request code 66 is checked again in onActivityResult to recognise the city
                // picker's reply.
                startActivityForResult(new Intent(mContext, CitycarStartCityActivity.class), 66);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void initViews() {
        setTitleAndButtonIcons("城际拼车", R.drawable.back, 0);
        setContentView(R.layout.activity_city_car_search);
        // showRoutes later clears and refills this same list object before calling
        // notifyDataSetChanged, so this list is not replaced after it is handed to the adapter.
        responseList = new ArrayList<RouteResponse>();
        cityCarSearchAdapter = new CitycarSearchAdapter(CitycarSearchActivity.this, responseList);
        lv_showResult.setAdapter(cityCarSearchAdapter);
        lv_showResult.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (responseList == null) {
                    return;
                }
                // Positions outside 0 to size minus 1 are ignored, so a click that does not map to
                // a loaded route does nothing.
                if(0 <= position && position < responseList.size()){
                    RouteResponse response = responseList.get(position);
                    if(response == null){
                        return;
                    }

                    // The order screen receives the city names, station names and station
                    // coordinates of both ends of the chosen route.
                    Intent intent = new Intent(mContext, CitycarApplyOrderActivity.class);
                    intent.putExtra("departcityname", response.startname);
                    intent.putExtra("reachcityname", response.reachname);
                    intent.putExtra("departstationname", response.startstationname);
                    intent.putExtra("startstationcoordinate",response.startstationcoordinate);
                    intent.putExtra("reachstationname", response.endstationname);
                    intent.putExtra("reachstationcoordinate",response.endstationcoordinate);
                    launchIntent(intent);
                }
            }
        });

        tv_selectCity.setText(StringUtils.nullToEmpty(departcityname));
        loadRoutes(departcityname);//线路查询
    }

    private void initData() {
        // The fallback runs in this order: intent extra, current location's city, then the fixed
        // default. With no extra and no known location, the city becomes 长春市.
        departcityname = getIntent().getStringExtra("departcityname");

        if (StringUtils.isEmpty(departcityname) && AppState.currentLocation != null) {
            departcityname = AppState.currentLocation.getCity();
        }
        if(StringUtils.isEmpty(departcityname)){
            departcityname = "长春市";
        }
        cityCarNewServer = new CitycarServer();
        progressDialog = new ProgressDialog(this, cityCarNewServer);
    }

    //市选择结果返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker is cancelled or returns no data, the current city and routes stay as they
        // are.
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }
        if (requestCode == 66) {//城市选择
            // The picker returns an OpenedStartCityResponse under the "cityresponse" key. Its
            // cityname updates both the label and the route query.
            OpenedStartCityResponse cityresponse = (OpenedStartCityResponse) data.getSerializableExtra("cityresponse");
            if (cityresponse != null) {
                this.tv_selectCity.setText(cityresponse.cityname);
                //根据城市信息获取所有线路
                loadRoutes(cityresponse.cityname);
            }
        }
    }

    private void loadRoutes(String startCityName) {
        // The server and dialog are rebuilt only when missing, so loadRoutes still works if the
        // fields were never set.
        if (cityCarNewServer == null) {
            cityCarNewServer = new CitycarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(CitycarSearchActivity.this, cityCarNewServer);
        }

        // A null city name is sent as an empty string.
        cityCarNewServer.queryRoutes(StringUtils.nullToEmpty(startCityName), new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                // The cast expects the success payload to be a list of RouteResponse. Any other
                // type throws ClassCastException.
                showRoutes((List<RouteResponse>) obj);
            }

            protected void showRoutes(List<RouteResponse> list) {
                if (list == null) {
                    return;
                }
                if (responseList == null) {
                    responseList = new ArrayList<RouteResponse>();
                } else {
                    // Clearing before addAll replaces the old city's routes instead of adding to
                    // them.
                    responseList.clear();
                    responseList.addAll(list);
                }
                if (lv_showResult == null) {
                    return;
                }
                // The adapter is built from the new list only when none exists yet. Otherwise a
                // notify redraws the refilled responseList.
                if (cityCarSearchAdapter == null) {
                    cityCarSearchAdapter = new CitycarSearchAdapter(mContext, list);
                    lv_showResult.setAdapter(cityCarSearchAdapter);
                } else {
                    cityCarSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String errormessage) {
                // On failure the server's message is shown as a toast, and the previously shown
                // routes remain.
                MyApplication.showToast(errormessage);
            }

            @Override
            protected void dialogDissmiss(String msg) {
                // The shared progress dialog is hidden through this hook and shown through
                // dialogShow.
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }
        });
    }

}
