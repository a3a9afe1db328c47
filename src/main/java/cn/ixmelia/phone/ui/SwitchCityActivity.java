/*
 * Lets the user pick a departure city from a list grouped by initial letter. The first load sends
 * no keyword, and each change in the search box sends the trimmed text; either way, opened cities
 * are requested from CityCarApi. A reply is flattened into a city list, a letter-to-cities map and
 * each letter's first row, which feed GroupCityAdapter and a side bar of letters. Touching a
 * letter jumps to its group; tapping a city posts it on the EventBus, returns it as the "city"
 * extra with RESULT_OK and closes the screen.
 */
package cn.ixmelia.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.OpenedStartCityResult;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.ui.adapter.GroupCityAdapter;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换城市
 */
public class SwitchCityActivity extends BaseTranslucentActivity implements TextWatcher {

    private PinnedHeaderListView citys_list;
    private LinearLayout ll_slide;

    private GroupCityAdapter cityAdapter;

    private View v_bottom_all, v_hasno_data;
    private EditText et_keyword_cityname;
    private PopWindowManager popWindowManager;
    private CityCarApi cityCarServer;
    private int citiesRequestSeq;//最近一次城市请求的序号


    @TAInject
    private TextView tv_back;

    private List<String> initialList; // 存放首字母表头
    private List<CityVO> departAreas; // 所有的地区
    private Map<String, List<CityVO>> departMap; // 对应到每个字母下所有的地区
    private List<Integer> initialPositionList = new ArrayList<Integer>(); // 每个首字母分组开始的位置的list
    private Map<String, Integer> index; // 每个首字母分组开始的位置

    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitle(null);
        setContentView(R.layout.activity_switch_city);
        initViews();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The back label acts like the inherited left title button.
                onLeftButtonClick(btn_left);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        // A search starts on every edit; text made only of spaces becomes an empty keyword.
        loadCities(s.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void initViews() {
        et_keyword_cityname.addTextChangedListener(this);
        popWindowManager = PopWindowManager.getInstance(this);
        // The first load passes null as the keyword, while a cleared search box later sends an
        // empty string.
        loadCities(null);

        citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap can arrive before the first successful reply has built the adapter.
                if (cityAdapter == null) {
                    return;
                }
                // getItem resolves the flat row through its letter group rather than reading
                // departAreas directly.
                returnSelectedCity(cityAdapter.getItem(position));
            }
        });

    }

    private void loadCities(String keyword) {
        // Created once and reused for every later search.
        if(cityCarServer == null) {
            cityCarServer = new CityCarApi();
        }
        // Each request captures its own number. If the user types again before a reply comes back,
        // the older callback sees a newer citiesRequestSeq and drops its result. For example,
        // typing "b" and then "be" issues requests 1 and 2, and a late reply to request 1 is
        // ignored.
        final int seq = ++citiesRequestSeq;
        cityCarServer.getOpenedDepartCities(keyword , new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                if (seq != citiesRequestSeq) return;
                OpenedStartCityResult result = (OpenedStartCityResult) obj;
                showCities(result);
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                // On failure the message is toasted and showCities(null) shows the no-data view,
                // while the adapter keeps its previous rows.
                if (seq != citiesRequestSeq) return;
                MyApplication.showToast(errMsg);
                showCities(null);
            }
        });
    }

    private void showCities(OpenedStartCityResult result) {
        // An absent or empty reply only turns on the no-data view and leaves the previous lists
        // and adapter as they were.
        if (result == null || result.letterCityMap == null || result.letterCityMap.size()<=0) {
            v_hasno_data.setVisibility(View.VISIBLE);
            return;
        } else {
            v_hasno_data.setVisibility(View.GONE);
        }

        // The collections are cleared in place rather than replaced, because after the first
        // render the adapter holds these same list and map objects.
        if (initialList == null) {
            initialList = new ArrayList<String>();
        } else {
            initialList.clear();
        }
        if (departAreas == null) {
            departAreas = new ArrayList<CityVO>();
        } else {
            departAreas.clear();
        }
        if (departMap == null) {
            departMap = new HashMap<String, List<CityVO>>();
        } else {
            departMap.clear();
        }
        if (initialPositionList == null) {
            initialPositionList = new ArrayList<Integer>();
        } else {
            initialPositionList.clear();
        }
        if (index == null) {
            index = new HashMap<String, Integer>();
        } else {
            index.clear();
        }

        // Each non-empty letter group becomes a header, and its cities are appended to departAreas
        // in the map's iteration order. The adapter depends on that order matching initialList.
        for (Entry<String, List<CityVO>> cityEntry : result.letterCityMap.entrySet()) {

            if (cityEntry.getValue() != null && cityEntry.getValue().size() > 0 ) {
                if (!initialList.contains(cityEntry.getKey())) {
                    initialList.add(cityEntry.getKey());
                    departMap.put(cityEntry.getKey(), cityEntry.getValue());
                }

                for (CityVO topCity : cityEntry.getValue()) {
                    departAreas.add(topCity);
                }
            }
        }
        // When every group is null or empty, the no-data view is shown, but the empty side bar and
        // adapter are still rebuilt below.
        if (departAreas == null || departAreas.size()<= 0) {
            v_hasno_data.setVisibility(View.VISIBLE);
        }

        ll_slide.removeAllViews();
        // totalPosition is a running row count. With groups A (3 cities) and B (2 cities), A
        // starts at 0 and B at 3, giving initialPositionList [0, 3] and five rows.
        int totalPosition = 0;
        for (int j = 0; j < initialList.size(); j++) {
            TextView initial = new TextView(this);
            initial.setText(initialList.get(j));
            initial.setTextColor(getResources().getColor(R.color.green_title));
            initial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            initial.setGravity(Gravity.CENTER);
            initial.setFocusable(true);
            initial.requestFocus();
            initial.didTouchFocusSelect();
            ll_slide.addView(initial);

            index.put(initialList.get(j), totalPosition);
            initialPositionList.add(totalPosition);
            totalPosition += departMap.get(initialList.get(j)).size();
        }

        // The touch listener is replaced on every render, so it always reads the current index
        // map.
        ll_slide.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each letter view is tested against the touch y, shifted by 3 pixels, between
                // that view's top and bottom. The first letter that matches shows the popup and
                // scrolls the list to its group's first row.
                float y = event.getY();
                int position = 0;
                for (int i = 0; i < ll_slide.getChildCount(); i++) {
                    if (ll_slide.getChildAt(i).getY() < y + 3 && y + 3 < ll_slide.getChildAt(i).getBottom() ) {
                        position = i;
                        String key = ((TextView) ll_slide.getChildAt(position))
                                .getText().toString();
                        popWindowManager.showPopup(ll_slide, key);
                        citys_list.setSelection(index.get(key));
                        break;
                    }
                }

                // The popup is hidden only when the finger lifts; returning true keeps the
                // following move events coming to this listener.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    popWindowManager.dismissPopup();
                }
                return true;
            }

        });

        refreshAdapter();
    }

    /**
     * The first render creates the adapter and sets it as the scroll listener and pinned-header
     * source. Later renders hand it the same collections and ask it to redraw.
     */
    private void refreshAdapter() {
        if (cityAdapter == null) {
            cityAdapter = null;
            cityAdapter = new GroupCityAdapter(this, departAreas, departMap,
                    initialList, initialPositionList);
            citys_list.setAdapter(cityAdapter);
            citys_list.setOnScrollListener(cityAdapter);
            citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate( R.layout.yjq_plugin_weather_list_group_item, citys_list, false ));
        } else {
            cityAdapter.setData(departAreas, departMap, initialList, initialPositionList);
            cityAdapter.notifyDataSetChanged();
        }
    }


    private void returnSelectedCity(CityVO cityModel) {
        // The city goes both to EventBus subscribers and back to the activity that started this
        // screen for a result.
        EventBus.getDefault().post(cityModel);
        Intent intent = new Intent();
        intent.putExtra("city", cityModel);
        setResult(RESULT_OK, intent);
        finish();
    }
}
