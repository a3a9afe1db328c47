/*
 * Lets the user choose a pickup place and returns it to the caller as the "startplace" extra with
 * RESULT_OK, then finishes. initPage reads the "location" and "cityname" extras, binds three lists
 * (recommended places, saved history and search results), loads history from a local table and
 * sends an initial place request. Each text change in the keyword box sends a new request through
 * NetcarApi, and every response refills searchPoiLists and toggles which section is visible.
 * Picking a place from the recommended or search list saves it to history first. Picking a city in
 * NetCarStartCityActivity re-sends the request for that city.
 */
package cn.ixmelia.phone.netcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.TableDao;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.netcar.adapter.NetcarHistoryPlaceAdapter;
import cn.ixmelia.phone.netcar.adapter.NetcarPlaceAdapter;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.netcar.bean.NetcarPlace;
import cn.ixmelia.phone.netcar.bean.StartPlaceBean;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 网约车搜索
 */

public class NetCarStartPlaceActivity extends BaseTranslucentActivity implements TextWatcher{

    @TAInject
    private ImageView iv_clear;
    @TAInject
    private LinearLayout ll_history_clear;
    @TAInject
    private TextView tv_cancel, tv_startcity;
    private EditText tv_word;
    private ListViewInScrollView listview_start_city, listview_history, listview_search;
    private LinearLayout ll_normal_startplace;

    private NetcarApi netcarServer;

    private NetcarPlaceAdapter netcarPlaceAdapter;
    private NetcarHistoryPlaceAdapter netcarHistoryPlaceAdapter;
    private NetcarPlaceAdapter searchNetcarPlaceAdapter;

    private List<NetcarPlace> placeLists = new ArrayList<NetcarPlace>();
    private List<NetcarPlace> historyPlaces = new ArrayList<NetcarPlace>();
    public List<NearByRecommendBean.PoiList> poiLists = new ArrayList<>();
    public List<NearByRecommendBean.PoiList> historyPoiLists = new ArrayList<>();
    public List<NearByRecommendBean.PoiList> searchPoiLists = new ArrayList<>();
    private TableDao historySqliteHandler;

    private String location;
    private String cityName;
    private boolean switchStartCity;

    /**
     * Matched in onActivityResult to recognise the result of the city picker opened from
     * tv_startcity.
     */
    private final int REQUESTCODE_CITY = 201;


    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitle(null);
        setContentView(R.layout.activity_netcar_startplace);
        // 设置布局的背景透明
        setBackgroundColorRes(R.color.alltransparent);

        initViews();
        location = getIntent().getStringExtra("location");
        cityName = getIntent().getStringExtra("cityname");

        // The extras must be read before initAdapters, which shows cityName in tv_startcity, and
        // that must happen before loadStartPlaces, which reads the city back from tv_startcity.
        initAdapters();
        initHistory();
        loadStartPlaces();

    }

    private void initViews(){
        netcarServer = new NetcarApi();
        // One TableDao of PoiList rows serves save, load and clear history, and each of those
        // calls release() when it finishes.
        historySqliteHandler = new TableDao<>(NearByRecommendBean.PoiList.class);
        // The search list starts hidden; showSearchResults decides when it appears.
        listview_search.setVisibility(View.GONE);
        tv_word.addTextChangedListener(this);
    }

    private void initAdapters(){
        netcarPlaceAdapter = new NetcarPlaceAdapter(this,poiLists);
        listview_start_city.setAdapter(netcarPlaceAdapter);
        listview_start_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recommended and search picks are written to history before returning, while a
                // history pick (below) is returned without re-saving, so its updatetime is left
                // unchanged.
                saveHistory(poiLists.get(position));
                Intent intent = new Intent();
                intent.putExtra("startplace",poiLists.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        netcarHistoryPlaceAdapter = new NetcarHistoryPlaceAdapter(this,historyPoiLists);
        listview_history.setAdapter(netcarHistoryPlaceAdapter);
        listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("startplace",historyPoiLists.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        searchNetcarPlaceAdapter = new NetcarPlaceAdapter(this,searchPoiLists);
        listview_search.setAdapter(searchNetcarPlaceAdapter);
        listview_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveHistory(searchPoiLists.get(position));
                Intent intent = new Intent();
                intent.putExtra("startplace",searchPoiLists.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        tv_startcity.setText(cityName);
    }

    private void loadStartPlaces(){
        // A null keyword marks this as the default request, which showStartPlaces handles
        // differently from a keyword search.
        requestStartPlaces(tv_startcity.getText().toString(),location,null,null,null);
    }



    private void initHistory(){
        loadHistory();
    }



    @Override
    public void setListenerAction(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear:
                // setText(null) fires onTextChanged with empty text, which already re-requests the
                // default places; the next lines set the same visibility states directly.
                tv_word.setText(null);
                iv_clear.setVisibility(View.GONE);
                ll_normal_startplace.setVisibility(View.VISIBLE);
                listview_search.setVisibility(View.GONE);
                break;
            case R.id.tv_startcity:
                startActivityForResult(new Intent(this, NetCarStartCityActivity.class),REQUESTCODE_CITY);
                break;
            case R.id.ll_history_clear:
                clearHistory();
                break;
        }
    }

    //保存历史上车点
    private void saveHistory(NearByRecommendBean.PoiList poiList){
        if(historySqliteHandler == null)
            return;
        // Rows with the same name are deleted first, so each name is kept once. The insert sits in
        // finally, so the place is stored with the current time even if the delete throws. For
        // example, picking "X" twice leaves one "X" row holding the later timestamp.
        try {
            // single quotes are doubled so the name stays inside the SQL string literal
            historySqliteHandler.deleteWhere("name = '"+String.valueOf(poiList.name).replace("'", "''")+"'");
        }catch (Exception e){
            LogUtils.logError("woxx",e.getMessage());
        }finally {
            poiList.updatetime =  System.currentTimeMillis();
            this.historySqliteHandler.insert(poiList);
            if (historySqliteHandler != null) {
                historySqliteHandler.release();
            }
        }
    }

    //删除历史
    private void clearHistory(){
        if(historySqliteHandler == null)
            return;
        try {
            // Every stored row is fetched and deleted one by one. The in-memory list and the clear
            // button are then reset, but only if no exception occurred.
            List<NearByRecommendBean.PoiList> poiLists = historySqliteHandler.query(false,null,null,null,null,null);
            if(poiLists != null && poiLists.size() > 0){
                for (NearByRecommendBean.PoiList poiList:poiLists
                        ) {
                    this.historySqliteHandler.delete(poiList);
                }
            }
            historyPoiLists.clear();
            netcarHistoryPlaceAdapter.notifyDataSetChanged();
            ll_history_clear.setVisibility(View.GONE);
        }catch (Exception e){
            Log.i("woxx","删除失败"+e.getMessage());
        }finally {
            if (historySqliteHandler != null) {
                historySqliteHandler.release();
            }
        }
    }

    private void loadHistory(){
        if(historySqliteHandler == null)
            return;
        try {
            // "updatetime desc" orders the rows newest first, matching the timestamp that
            // saveHistory sets. An empty result only hides the clear button and leaves
            // historyPoiLists as it was.
            List<NearByRecommendBean.PoiList> poiLists = historySqliteHandler.query(true,null,null,null,"updatetime desc",null);
            if(poiLists != null && poiLists.size() >0){
                historyPoiLists.clear();
                historyPoiLists.addAll(poiLists);
                netcarHistoryPlaceAdapter.notifyDataSetChanged();
                ll_history_clear.setVisibility(View.VISIBLE);
            }else{
                ll_history_clear.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LogUtils.logError("woxx","没有历史上车点");
        }finally {
            historySqliteHandler.release();
        }
    }

    private void requestStartPlaces(final String cityName, String location, final String keyword, String from, String mSearchLat){
        // Any earlier request on this NetcarApi is cancelled before the next is sent, because
        // every keystroke calls this method.
        netcarServer.cancelRequest(true);
        netcarServer.searchStartPlaces(cityName, location, keyword, from, mSearchLat, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object result) {
                showStartPlaces((StartPlaceBean)result);
            }

            protected void showStartPlaces(StartPlaceBean data){
                if(data != null){
                    if(data.poiList != null && data.poiList.size() >0) {
                        // With a keyword and results, only the search list shows. With no keyword
                        // and results, both the normal section and the list show. With empty or
                        // null results, the list is hidden and the normal section shown.
                        if(StringUtils.isNotEmpty(keyword))
                         showSearchResults(data.poiList,View.GONE,View.VISIBLE);
                        else
                            showSearchResults(data.poiList,View.VISIBLE,View.VISIBLE);
                    }
                    else
                       showSearchResults(data.poiList,View.VISIBLE,View.GONE);
                    switchStartCity = data.switchStartCity;
                }else{
                    showSearchResults(null,View.VISIBLE,View.GONE);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }
        });
    }


    /**
     * The two int arguments are View visibility constants applied directly. The list is cleared
     * even when data is null, so an empty response also removes old results.
     */
    private void showSearchResults(List<NearByRecommendBean.PoiList> data, int isNormalStartplace, int isShowSearch){
        ll_normal_startplace.setVisibility(isNormalStartplace);
        listview_search.setVisibility(isShowSearch);
        searchPoiLists.clear();
        if (data != null) {
            searchPoiLists.addAll(data);
        }
        searchNetcarPlaceAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means input of only spaces, such as "  ", counts as empty and sends the default
        // request instead of a search.
        if(!TextUtils.isEmpty(s.toString().trim())){
            iv_clear.setVisibility(View.VISIBLE);
            requestStartPlaces(tv_startcity.getText().toString(),location,s.toString(),null,null);
        }else{
            iv_clear.setVisibility(View.GONE);
            ll_normal_startplace.setVisibility(View.VISIBLE);
            listview_search.setVisibility(View.GONE);
            requestStartPlaces(tv_startcity.getText().toString(),location,null,null,null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so a city is applied whenever the picker returns an Intent
        // holding a CityVO.
        if(requestCode == REQUESTCODE_CITY && data != null){
            CityVO cityVO = (CityVO)data.getSerializableExtra("startcity");
            if(cityVO != null){
                cityVO.isRefresh = false;
                tv_startcity.setText(cityVO.cityname);
                // The label was just set to the picked name, so this compares the picked city with
                // the city passed in at start. The original location is only sent when they match;
                // for any other city, location is passed as null.
                if(cityName.equals(tv_startcity.getText().toString()))
                    requestStartPlaces(cityVO.cityname,location,null,null,null);
                else
                    requestStartPlaces(cityVO.cityname,null,null,null,null);
            }
        }
    }
}
