/*
 * Lets the user pick a shuttle arrival place and returns it to the caller as the "arrive" extra
 * with RESULT_OK. On start it reads a city name and location from the launching intent. It fills a
 * history list from a local table, newest first, and requests the city's places through
 * ShuttleApi. Typing into et_word switches to keyword searches whose results replace the normal
 * panel, and emptying the box brings back the location-based list. Picking from the city or search
 * list also stores the place in history, which can be wiped after a confirmation dialog.
 */
package cn.ixmelia.phone.shuttlestation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.adapter.ShuttleSelectReachAdapter;
import cn.ixmelia.phone.shuttlestation.bean.ShuttleStartPlaceBean;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class SelectReachActivity extends BaseTranslucentActivity implements TextWatcher {

    @TAInject
    private TextView tv_cancel;
    @TAInject
    private ImageView iv_clear;
    private EditText et_word;
    private EditText tv_word;
    private ShuttleSelectReachAdapter selectReachAdapter;
    private ShuttleSelectReachAdapter historySelectReachAdapter;
    private ShuttleSelectReachAdapter searchSelectReachAdapter;
    private ListViewInScrollView listview_reach_city;
    private ListViewInScrollView listview_history;
    private ListViewInScrollView listview_search;
    @TAInject
    private LinearLayout ll_history_clear;
    private LinearLayout ll_normal_reachplace;
    private String cityName;
    /**
     * Backs selectReachAdapter, which is built on this exact list, so responses clear and refill
     * it in place rather than replacing it.
     */
    public List<ShuttleStartPlaceBean.PoiListBean> poiLists = new ArrayList();
    /**
     * Backs historySelectReachAdapter and is refilled in place by loadHistory and emptied by
     * clearHistory.
     */
    public List<ShuttleStartPlaceBean.PoiListBean> historyPoiLists = new ArrayList<>();
    public List<ShuttleStartPlaceBean.PoiListBean> searchPoiLists = new ArrayList<>();
    private ShuttleApi shuttleStationServer;
    private String location;
    private boolean switchReachCity;
    /**
     * Created lazily by saveHistory or loadHistory and then reused for the activity's life;
     * release() is called after each use, but the same instance is kept.
     */
    private TableDao historySqliteHandler;
    /**
     * Kept in a field so the dialog's own button listeners, created inside its constructor call,
     * can dismiss it.
     */
    private TipDialog clearHistoryDialog = null;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_reach);
        setTitle(null);
        setBackgroundColorRes(R.color.alltransparent);
        Intent intent = getIntent();
        // cityname is read as a Serializable and cast, so the caller must put a String under that
        // key.
        cityName = (String) intent.getSerializableExtra("cityname");
        location = intent.getStringExtra("location");
        // initViews must run first because loadHistory and the request callback call
        // notifyDataSetChanged on the adapters it creates.
        initViews();
        loadHistory();
        loadCityPlaces();
    }

    private void initViews() {
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }

        if (selectReachAdapter == null) {
            selectReachAdapter = new ShuttleSelectReachAdapter(this, poiLists);
        }
        listview_reach_city.setAdapter(selectReachAdapter);
        listview_reach_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The place is saved before finishing so it appears first in history next time.
                saveHistory(poiLists.get(pos));
                Intent intent = new Intent();
                intent.putExtra("arrive", poiLists.get(pos));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        if (historySelectReachAdapter == null) {
            historySelectReachAdapter = new ShuttleSelectReachAdapter(this, historyPoiLists);
        }
        listview_history.setAdapter(historySelectReachAdapter);
        listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History entries are returned as they are, with no saveHistory call, so their
                // updatetime is not refreshed.
                Intent intent = new Intent();
                intent.putExtra("arrive", historyPoiLists.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        if (searchSelectReachAdapter == null) {
            searchSelectReachAdapter = new ShuttleSelectReachAdapter(this, searchPoiLists);
        }
        listview_search.setAdapter(searchSelectReachAdapter);
        listview_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveHistory(searchPoiLists.get(position));
                Intent intent = new Intent();
                intent.putExtra("arrive", searchPoiLists.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Registered last, after all adapters exist, because each keystroke can start a request
        // whose callback notifies them.
        et_word.addTextChangedListener(this);
    }

    private void loadCityPlaces() {
        // A null keyword makes the request location-based, so the callback routes the answer into
        // poiLists.
        requestPoiList(cityName, location, null);
    }

    /**
     * Keeps one history row per place name. Rows with the same name are deleted, then the place is
     * inserted with the current time as updatetime, so loadHistory's "updatetime desc" order puts
     * it first. The insert sits in finally, so it still happens when the delete throws, and that
     * error is only logged.
     */
    private void saveHistory(ShuttleStartPlaceBean.PoiListBean poiListBean) {
        if (historySqliteHandler == null) {
            historySqliteHandler = new TableDao<ShuttleStartPlaceBean.PoiListBean>(ShuttleStartPlaceBean.PoiListBean.class);
        }
        try {
            // single quotes in the name are doubled so the where clause stays intact
            historySqliteHandler.deleteWhere("name = '" + String.valueOf(poiListBean.getName()).replace("'", "''") + "'");
        } catch (Exception e) {
            LogUtils.logError("woxx", e.getMessage());
        } finally {
            poiListBean.updatetime = System.currentTimeMillis();
            historySqliteHandler.insert(poiListBean);
            historySqliteHandler.release();
        }
    }

    /**
     * Deletes every stored row one by one, then empties the shown history and hides its clear bar.
     * It returns at once when no handler exists yet, which cannot happen after initPage because
     * loadHistory creates one.
     */
    private void clearHistory() {
        if (historySqliteHandler == null) {
            return;
        }
        try {
            List<ShuttleStartPlaceBean.PoiListBean> list = (List<ShuttleStartPlaceBean.PoiListBean>) historySqliteHandler.query(false, null, null, null, null, null);
            if (list != null && list.size() > 0) {
                for (ShuttleStartPlaceBean.PoiListBean item : list) {
                    historySqliteHandler.delete(item);
                }
            }
            // The in-memory list and the view are cleared only if none of the table deletes threw;
            // otherwise the catch skips these steps and the history stays on screen.
            historyPoiLists.clear();
            historySelectReachAdapter.notifyDataSetChanged();
            ll_history_clear.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.i("woxx", "删除失败" + e.getMessage());
        } finally {
            if (historySqliteHandler != null)
                historySqliteHandler.release();
        }
    }

    /**
     * Replaces historyPoiLists with the stored rows, ordered by updatetime newest first, and shows
     * the clear bar only when at least one row exists. A failed query is logged and leaves the
     * shown list unchanged.
     */
    private void loadHistory() {
        if (historySqliteHandler == null) {
            historySqliteHandler = new TableDao<ShuttleStartPlaceBean.PoiListBean>(ShuttleStartPlaceBean.PoiListBean.class);
        }
        try {
            List<ShuttleStartPlaceBean.PoiListBean> list = (List<ShuttleStartPlaceBean.PoiListBean>) historySqliteHandler.query(true, null, null, null, "updatetime desc", null);
            if (list != null && list.size() > 0) {
                historyPoiLists.clear();
                historyPoiLists.addAll(list);
                historySelectReachAdapter.notifyDataSetChanged();
                ll_history_clear.setVisibility(View.VISIBLE);
            } else {
                ll_history_clear.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logError("woxx", "没有历史上车点");
        } finally {
            historySqliteHandler.release();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text starts a keyword search in cityName without a location. Empty text, for
        // example after iv_clear sets it to null, goes back to the normal panel and the
        // location-based list.
        if (StringUtils.isNotEmpty(s.toString())) {
            requestPoiList(cityName, null, s.toString());
        } else {
            ll_normal_reachplace.setVisibility(View.VISIBLE);
            listview_search.setVisibility(View.GONE);
            requestPoiList(cityName, location, null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Dispatches clicks by view id: cancel closes without setting a result, iv_clear empties the
     * search box, and the history bar asks for confirmation before clearing.
     */
    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear:
                // Setting null text fires onTextChanged with empty text, which also requests the
                // location-based list again.
                et_word.setText(null);
                iv_clear.setVisibility(View.GONE);
                ll_normal_reachplace.setVisibility(View.VISIBLE);
                listview_search.setVisibility(View.GONE);
                break;
            case R.id.ll_history_clear:
                // Button labels and listeners are matched by index: the first only dismisses, the
                // second clears the history and then dismisses.
                clearHistoryDialog = new TipDialog(this, "提示", "清空历史记录后不能恢复，确认清空？", new String[] { "取消",
                        "清空" }, new View.OnClickListener[] { new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        clearHistoryDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        clearHistory();
                        clearHistoryDialog.dismiss();
                    }
                } });
                clearHistoryDialog.show();
                break;
        }
    }

    /**
     * Each call first calls cancelRequest(true) on the shared ShuttleApi and then asks for places.
     * The keyword captured by the callback decides which list the answer fills.
     */
    private void requestPoiList(final String city, final String point, final String keyword) {
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        shuttleStationServer.cancelRequest(true);
        shuttleStationServer.getStartPlaces(city, point, keyword, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object object) {
                ShuttleStartPlaceBean shuttleStartPlaceBean = (ShuttleStartPlaceBean) object;

                if (shuttleStartPlaceBean != null) {
                    switchReachCity = shuttleStartPlaceBean.isSwitchReachCity();
                    // With a keyword, results replace searchPoiLists and hide the normal panel; an
                    // empty result hides the search list and shows the normal panel with its
                    // existing entries.
                    if (StringUtils.isNotEmpty(keyword)) {
                        if (shuttleStartPlaceBean.getPoiList() != null && shuttleStartPlaceBean.getPoiList().size() > 0) {
                            searchPoiLists.clear();
                            searchPoiLists.addAll(shuttleStartPlaceBean.getPoiList());
                            listview_search.setVisibility(View.VISIBLE);
                            ll_normal_reachplace.setVisibility(View.GONE);
                            searchSelectReachAdapter.notifyDataSetChanged();
                        } else {
                            listview_search.setVisibility(View.GONE);
                            ll_normal_reachplace.setVisibility(View.VISIBLE);
                            selectReachAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Without a keyword, an empty or missing list is ignored, so the city
                        // places already shown stay.
                        if (shuttleStartPlaceBean.getPoiList() != null && shuttleStartPlaceBean.getPoiList().size() > 0) {
                            listview_search.setVisibility(View.GONE);
                            ll_normal_reachplace.setVisibility(View.VISIBLE);
                            poiLists.clear();
                            poiLists.addAll(shuttleStartPlaceBean.getPoiList());
                            selectReachAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // Failures only show the message; the lists and their visibility stay as they
                // were.
                MyApplication.showToast(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared AppState flag each time this screen comes to the front.
        AppState.isDebugMode = false;
    }
}
