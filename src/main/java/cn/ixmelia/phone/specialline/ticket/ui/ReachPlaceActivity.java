/*
 * Lets the user pick a destination station and returns it to the calling activity. On start it
 * requests station types and stations from LineInfoServer. buildTitleMap flattens the returned
 * city-to-stations map into keyed rows, and the list shows each city header row followed by its
 * stations. Clicking a type reloads the rows for that type code. Typing fires a keyword query
 * whose station rows fill a separate search list, and a sequence counter drops replies to older
 * keystrokes. Both paths share titleMaps, which every successful reply clears and rebuilds, and
 * picking a station row in either list returns it in the result Intent and finishes.
 */
package cn.ixmelia.phone.specialline.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;
import cn.ixmelia.phone.specialline.ticket.adapter.ResultCityItemAdapter;
import cn.ixmelia.phone.specialline.ticket.adapter.StationCityItemAdapter;
import cn.ixmelia.phone.specialline.ticket.adapter.StationTypeAdapter;
import cn.ixmelia.phone.specialline.ticket.bean.LocationQueryResult;
import cn.ixmelia.phone.specialline.ticket.bean.QueryLocationStationResult.SpecialBusObject;
import cn.ixmelia.phone.specialline.ticket.bean.SpeacilBusStation;
import cn.ixmelia.phone.specialline.ticket.bean.StationType;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 要到达地点
 */
public class ReachPlaceActivity extends BaseTranslucentActivity implements TextWatcher{

    /**
     * Shown only while the input box holds text; clicking it empties the box and the search
     * results.
     */
    @TAInject
    private ImageView iv_cleartext;
    
    @TAInject
    private LinearLayout ll_left_back;
    
    //站点类型列表
    private ListView stationtype_list;
    /**
     * Backed by stationTypies, so refilling that list and notifying this adapter updates the type
     * column.
     */
    private StationTypeAdapter stationTypeAdapter;
    
    //站点列表
    private ListView city_list;
    private LineInfoServer lineInfoServer;
    private StationCityItemAdapter stationCityItemAdapter;
    /**
     * Rows of the main list in titleMaps order: a city header row, then that city's stations, then
     * the next city.
     */
    private LinkedList<SpeacilBusStation> linkedLists = new LinkedList<SpeacilBusStation>();
    private List<StationType> stationTypies = new ArrayList<>();
    
    //搜索过滤页面
    private EditText et_input_city;
    private ListView list_search_cityinfo;
    private ResultCityItemAdapter resultCityItemAdapter;
    // 无搜索结果时的背景
    private LinearLayout search_cityinfo_bg;
    //搜索结果集合
    private LinkedList<SpeacilBusStation> linkedResultLists = new LinkedList<SpeacilBusStation>();
    
    /**
     * Latest non-empty input text; a search reply filters on this value, so it reflects what is
     * typed now rather than the key that request was sent with.
     */
    private String content = "";
    /**
     * Each searchStations call increments it and captures the new value. Typing "a" then "ab"
     * sends requests 1 and 2, and if reply 1 arrives after that, 1 != 2 and it is ignored.
     */
    private int searchSeq;// 最近一次搜索请求的序号
    
    //站点类型
    private String stationType="";



    /**
     * et_input_city is used before initView runs, so it must already be bound when this method is
     * called. The first load passes an empty type code because no type has been selected yet.
     */
    @Override
    public void initPage(Bundle bundle) {
        setContentView(R.layout.citycar_startplace);
        et_input_city.setHint("请输入目的地城市/名称");
        initView();
        loadStations("");
    }

    @SuppressLint("HandlerLeak")
    private void loadStations(String stationtype){
        // The station list stays hidden until a successful reply fills it, so rows of the previous
        // type are not shown while the new ones load.
        city_list.setVisibility(View.INVISIBLE);
        // This is the same query searchStations sends, but with the type code in the third
        // argument and an empty keyword in the fourth.
        lineInfoServer.queryLocationStations("","1",stationtype,"",new HttpCallback() {
            @Override
            protected void mHandleMessage(Message paramMessage) {
            }

            @Override
            protected void dialogShow(String title) {
            }

            @Override
            protected void dialogDissmiss(String title) {

            }


            @Override
            protected void handleSuccessMessage(Object obj) {
                handleLocationResult((LocationQueryResult)obj);
            }

            protected void handleLocationResult(LocationQueryResult locationQueryResult) {
                if (locationQueryResult != null) {
                    // Types are appended only while the list is still empty. Later type
                    // clicks call loadStations again, and this check stops the type list from
                    // growing with each response.
                    if (stationTypies.isEmpty()) {
                        //重新加载站点类型
                        stationTypies.addAll(locationQueryResult.getStationtypes());
                        stationTypeAdapter.notifyDataSetChanged();
                    }
       
                    // buildTitleMap refills the shared titleMaps field and toStationList reads
                    // that field, so these calls must stay in this order.
                    Map<String, SpecialBusObject> mapStation = locationQueryResult.getStationMap();
                    buildTitleMap(mapStation);
                    LinkedList<SpeacilBusStation> list = toStationList(titleMaps);
                    // The list is cleared and refilled in place because stationCityItemAdapter
                    // holds this same list object.
                    linkedLists.clear();
                    linkedLists.addAll(list);
                    stationCityItemAdapter.notifyDataSetChanged();
                    city_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void handleFailMessage(String tip) {
            }
        });
    }

    /**
     * Builds adapters over the shared lists and wires the listeners. It first empties
     * stationTypies so the first reply passes the isEmpty check and loads the types.
     */
    private void initView(){
        //站点类型加载
        clearStationTypes();
        lineInfoServer = new LineInfoServer();
        stationTypeAdapter = new StationTypeAdapter(ReachPlaceActivity.this,stationTypies);
        stationtype_list.setAdapter(stationTypeAdapter);

        //站点列表加载
        stationCityItemAdapter = new StationCityItemAdapter(linkedLists,ReachPlaceActivity.this);
        city_list.setAdapter(stationCityItemAdapter);

        //站点类型
        stationtype_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The type name is kept for the tracking event and the type code drives the
                // reload. setSelect then marks the clicked row in the adapter.
                stationType = stationTypies.get(position).getTypename();
                loadStations(stationTypies.get(position).getTypecode());
                stationTypeAdapter.setSelect(position);
                stationTypeAdapter.notifyDataSetChanged();
            }
        });

        //站点
        city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Header rows carry a bare group key such as "2", while station rows carry "2-0",
            // "2-1" and so on, so the check below tells them apart.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 城市标题行（键中不含"-"）不可选择
                if (linkedLists.get(position).getCityTitle().indexOf("-") == -1) {
                    return;
                }

                // Tracking errors are caught and printed so they never stop the selection below.
                try {
                    JSONObject paramsJsonObject_2 = new JSONObject();
                    // cityTitle holds the row's titleMaps key, so this value has the form
                    // "group-index", for example "0-1".
                    paramsJsonObject_2.putOpt("到达站点名称", linkedLists.get(position).getCityTitle());
                    paramsJsonObject_2.putOpt("到达站点所属城市", linkedLists.get(position).getCityname());
                    paramsJsonObject_2.putOpt("到达站点类型",stationType);
                    MyApplication.trackEvent("专线巴士_首页_我要到达_选择到达站点", paramsJsonObject_2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 选择车站
                Intent intent = new Intent();
                // The chosen row is returned under "speacilbusstation" with RESULT_OK. The search
                // list uses the same key and result code, so the caller reads both paths the same
                // way.
                intent.putExtra("speacilbusstation", (Serializable) linkedLists.get(position));
                
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        /*------------------搜索过滤---------------*/
        resultCityItemAdapter = new ResultCityItemAdapter(ReachPlaceActivity.this,linkedResultLists);
        list_search_cityinfo.setAdapter(resultCityItemAdapter);

        // 绑定列表监听事件
        list_search_cityinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // These checks ignore a click made while the results are empty or after they
                // shrank below the clicked position.
                if (linkedResultLists == null || linkedResultLists.size() <= 0) {
                    return;
                }

                if (linkedResultLists.size() <= position) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("speacilbusstation", (Serializable) linkedResultLists.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The listener is registered last, after every adapter exists, because onTextChanged and
        // the search reply use resultCityItemAdapter and the result list.
        et_input_city.addTextChangedListener(this);
    }
    
    private void clearStationTypes(){
        if(stationTypies.size()>0){
            stationTypies.clear();
        }
    }
    
    @Override
    public void setListenerAction(View view){
        switch (view.getId()) {
        case R.id.ll_left_back:
            ReachPlaceActivity.this.finish();
            break;
        case R.id.iv_cleartext:
            // Setting the text to null also triggers onTextChanged with empty text, which hides
            // the same views. This branch additionally notifies the adapter so the emptied list is
            // redrawn.
            et_input_city.setText(null);
            list_search_cityinfo.setVisibility(View.GONE);
            search_cityinfo_bg.setVisibility(View.GONE);
            iv_cleartext.setVisibility(View.GONE);
            linkedResultLists.clear();
            resultCityItemAdapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
        
    }

    /** 组装站点信息 */
    private LinkedHashMap<String, SpeacilBusStation> titleMaps = new LinkedHashMap<>();
    /**
     * For example, {A: [s1, s2], B: [s3]} becomes the keys "0" (header A), "0-0", "0-1", "1"
     * (header B) and "1-0". LinkedHashMap keeps insertion order, so rows follow mapStation's
     * iteration order. Header rows carry only the city name; station rows carry the city and
     * location names.
     */
    private LinkedHashMap<String, SpeacilBusStation> buildTitleMap(
            Map<String, SpecialBusObject> mapStation) {
        // The map is cleared rather than replaced because both callers read the titleMaps field
        // after this returns.
        if (titleMaps != null && titleMaps.size() > 0) {
            titleMaps.clear();
        }
        // 添加城市
        int keygroup = 0;
        for (Map.Entry<String, SpecialBusObject> entry : mapStation
                .entrySet()) {
            SpeacilBusStation citySpeacilBusStation = new SpeacilBusStation();
            citySpeacilBusStation.setCityname(entry.getKey().toString());
            titleMaps.put(keygroup + "", citySpeacilBusStation);
            Object objvalue = entry.getValue();
            SpecialBusObject specialBusObject = null;
            try {
                specialBusObject = (SpecialBusObject) objvalue;
            } catch (Exception e) {
                System.out.println();
            }
            // 添加车站
            for (int i = 0; i < specialBusObject.getStations().size(); i++) {
                SpeacilBusStation speacilBusStation = new SpeacilBusStation();
                speacilBusStation.setCityname(specialBusObject.getStations()
                        .get(i).getCityname());
                speacilBusStation.setLocationname(specialBusObject
                        .getStations().get(i).getLocationname());
                titleMaps.put(keygroup + "-"
                        + i, speacilBusStation);
            }
            keygroup = keygroup + 1;
        }
        return titleMaps;
    }
    /**
     * Stamps each entry with its key as cityTitle, which is how the station click handler
     * recognises header rows. The returned list keeps the map's order.
     */
    private LinkedList<SpeacilBusStation> toStationList(LinkedHashMap<String, SpeacilBusStation> orderMap) {
        LinkedList<SpeacilBusStation> list = new LinkedList<SpeacilBusStation>();
        for (Map.Entry<String, SpeacilBusStation> entry : orderMap.entrySet()) {
            SpeacilBusStation speacilBusStation = entry.getValue();
            speacilBusStation.setCityTitle(entry.getKey().toString());
            list.add(speacilBusStation);
        }
        return list;
    }
    /**
     * Keeps only keys whose "-" is past the first character, so station rows like "1-0" stay and
     * headers like "1" are dropped. Search results therefore hold stations only.
     */
    private LinkedList<SpeacilBusStation> collectSubStations(LinkedHashMap<String, SpeacilBusStation> orderMap) {
        LinkedList<SpeacilBusStation> list = new LinkedList<SpeacilBusStation>();
        for (Map.Entry<String, SpeacilBusStation> entry : orderMap.entrySet()) {
            if (entry.getKey().toString().indexOf("-") > 0) {
                SpeacilBusStation speacilBusStation = entry.getValue();
                speacilBusStation.setCityTitle(entry.getKey().toString());
                list.add(speacilBusStation);
            }
        }
        return list;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each non-empty change starts a new request. An emptied box clears the results and hides
        // both the list and the no-result background.
        if (!TextUtils.isEmpty(charSequence)) {
            iv_cleartext.setVisibility(View.VISIBLE);
            content = charSequence.toString();
            searchStations(content);
        } else {
            linkedResultLists.clear();
            search_cityinfo_bg.setVisibility(View.GONE);
            list_search_cityinfo.setVisibility(View.GONE);
            iv_cleartext.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private void  searchStations(String key){
        final int seq = ++searchSeq;
        lineInfoServer.queryLocationStations("","1","",key,new HttpCallback() {
            @Override
            protected void mHandleMessage(Message paramMessage) {

            }

            @Override
            protected void dialogShow(String title) {

            }

            @Override
            protected void dialogDissmiss(String title) {

            }

            @Override
            protected void handleSuccessMessage(Object obj) {
                // A stale reply is dropped here, before it can rebuild titleMaps or overwrite the
                // result list.
                if (seq != searchSeq) return;
                handleLocationResult((LocationQueryResult)obj);
            }

            protected void handleLocationResult(LocationQueryResult locationQueryResult) {
                if (locationQueryResult != null) {
                    Map<String, SpecialBusObject> mapStation = locationQueryResult.getStationMap();
                    // This rebuilds the shared titleMaps and then keeps only its station rows.
                    buildTitleMap(mapStation);
                    LinkedList<SpeacilBusStation> tempLists = collectSubStations(titleMaps);
                    linkedResultLists.clear();
                    linkedResultLists
                            .addAll(tempLists);

                    if (linkedResultLists.size() > 0) {
                        search_cityinfo_bg.setVisibility(View.GONE);
                        list_search_cityinfo.setVisibility(View.VISIBLE);
                        // The adapter gets the fresh list as its original values and then filters
                        // it with content, which may be newer than this request's key.
                        resultCityItemAdapter.setmOriginalValues(linkedResultLists);
                        filterSearchResults(content);
                        resultCityItemAdapter.notifyDataSetChanged();
                    } else {
                        // When nothing matched, the no-result background replaces the list and the
                        // adapter is reset to the empty list.
                        linkedResultLists.clear();
                        list_search_cityinfo.setVisibility(View.GONE);
                        search_cityinfo_bg.setVisibility(View.VISIBLE);
                        resultCityItemAdapter.setmOriginalValues(linkedResultLists);
                        resultCityItemAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void handleFailMessage(String tip) {
                // A failed current request shows the no-result background; failures of stale
                // requests are ignored.
                if (seq != searchSeq) return;
                search_cityinfo_bg.setVisibility(View.VISIBLE);
                list_search_cityinfo.setVisibility(View.GONE);
            }
        });
    }

    private void filterSearchResults(String searchText) {
        // Empty text skips filtering and leaves the adapter's list as it was set.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        resultCityItemAdapter.getFilter().filter(searchText);
    }
}
