/*
 * Lets the user pick a city and returns it to the caller. On start it requests the full city list
 * and flattens it. It builds a sorted letter index with two leading rows for the current city and
 * the hot cities. It then requests the hot cities, and only after that builds or refreshes the
 * list adapter. Typing in the search box swaps the indexed list for a server-side keyword search,
 * and clearing the box swaps back. The location label starts from the app's last known location
 * and changes whenever a new location fix arrives.
 */
package cn.ixmelia.phone.specialline.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.cityusecar.adapter.MiddleWareInterFace;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.specialline.ticket.adapter.SpecialBusCityAdapter;
import cn.ixmelia.phone.specialline.ticket.adapter.SpecialBusSearchAdapter;
import cn.ixmelia.phone.specialline.ticket.bean.AllCityResults;
import cn.ixmelia.phone.specialline.ticket.bean.HotCityResults;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;

import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own text watcher for the search box, and is registered with the city adapter as
 * both callback interfaces in updateCityList.
 */
public class SpecialBusReachtActivity extends BaseLocationActivity implements
        TextWatcher, HotCityInterface, MiddleWareInterFace {
    private LinearLayout citys_list_noopen;// 城市未开通
    /**
     * Letter key to the cities of that letter; after buildLetterIndex this is the response's
     * letter map itself, with empty 当前城市 and 热门城市 entries added.
     */
    private Map<String, List<AllCityResults.City>> departMap;
    @TAInject
    private ImageView ib_clear_text;// 清除输入框
    private InputMethodManager inputMethodManager;
    private LinearLayout ll_slide;// 字母滑动指示器
    private PinnedHeaderListView citys_list;
    private ListViewInScrollView citys_search;
    private static final String FORMAT = "^[a-z,A-Z].*$";
    private List<AllCityResults.City> cities = new ArrayList<AllCityResults.City>();
    private List<String> initialList;
    /**
     * Maps each index label to the first list position of its group; filled in buildLetterIndex
     * and read by the letter bar's touch handler.
     */
    private Map<String, Integer> index;
    /**
     * Start position of each label, in initialList order, handed to the adapter together with
     * initialList.
     */
    private List<Integer> initialPositionList = new ArrayList<Integer>();
    @TAInject
    private EditText search_edit;
    private SpecialBusCityAdapter cityAdapter;
    private PopWindowManager popWindowManager;
    /**
     * Filled from the hot-city response; the same list goes to the adapter and to the grid built
     * in setHistoryCityData.
     */
    private List<AllCityResults.City> histories = new ArrayList<AllCityResults.City>();
    private ScrollView sl_citys_search;
    private TextView lcotionTextView;
    private TextView tv_no_tipdata;
    /**
     * Flattened results of the latest keyword search; search-list clicks index straight into it,
     * so it must stay in step with the search adapter.
     */
    private List<AllCityResults.City> searchDepartCities = new ArrayList<AllCityResults.City>();
    private SpecialBusSearchAdapter seachAdapter;
    /**
     * City offered in the location row; its name is 定位中 until a location is known, and taps on
     * that row are ignored while it is.
     */
    AllCityResults.City locationCity;
    private LineInfoServer lineInfoServer = null;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitleAndButtonTexts("选择城市", "", "",
                R.drawable.back, 0);
        setContentView(R.layout.activity_citycarstart);
        tv_no_tipdata.setText("暂无结果，请更换城市查询");
        popWindowManager = PopWindowManager.getInstance(this);
        bindListeners();
        // Starts the chained requests: all cities first, then hot cities from inside the first
        // response.
        initLocationCity();
        bindItemClicks();
    }

    public void bindListeners() {
        search_edit.addTextChangedListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ib_clear_text.setOnClickListener(this);
        citys_list_noopen.setVisibility(View.GONE);
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.ib_clear_text:// 清除输入框
                // Clearing an empty box does nothing; otherwise setting empty text fires
                // onTextChanged, which hides the search results and shows the indexed list again.
                if (TextUtils.isEmpty(search_edit.getText().toString())) {
                    return;
                } else {
                    search_edit.setText("");
                    inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                }
                break;
        }
    }

    private void initLocationCity() {
        // Takes the city from the app-wide last location if there is one, otherwise the fixed name
        // 定位中, which bindLocationView and the row click handler treat as having no location.
        String cityname = AppState.currentLocation != null ? AppState.currentLocation.getCity()
                : "定位中";
        locationCity = new AllCityResults.City();
        locationCity.setCityname(cityname);

        lineInfoServer = new LineInfoServer();

        loadAllCities();
    }

    @SuppressLint("HandlerLeak")
    private void loadAllCities() {
        // An empty keyword asks for every city; the response's letter map drives both the flat
        // cities list and the letter index.
        lineInfoServer.queryCities("1", "", new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                handleResults((AllCityResults) o);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void handleFailMessage(String msg) {

            }

            // Flattens every non-empty letter group into cities in the map's own iteration order,
            // then builds the index and chains the hot-city request; on a null response nothing
            // further happens and the list is not built.
            protected void handleResults(AllCityResults o) {
                if (o != null) {
                    Map<String, List<AllCityResults.City>> letters = o.getLetters();
                    cities.clear();
                    for (Map.Entry<String, List<AllCityResults.City>> entry : letters
                            .entrySet()) {
                        if (entry.getValue().size() > 0) {
                            cities.addAll(entry.getValue());
                        }
                    }
                    buildLetterIndex(letters);
                    loadHotCities();
                }
            }
        });
    }

    private void updateCityList() {
        // setListenerAction uses this manager to hide the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The first call creates the adapter and wires it to the list, including the pinned header
        // view and scroll listener; later calls hand the same lists over again and refresh the
        // adapter.
        if (cityAdapter == null) {
            // 列表适配器
            cityAdapter = null;
            cityAdapter = new SpecialBusCityAdapter(this, cities, departMap,
                    initialList, initialPositionList);
            cityAdapter.setHotCityInterface(SpecialBusReachtActivity.this);
            cityAdapter.setMiddleWareInterface(this);
            cityAdapter.setHistories(histories);
            citys_list.setAdapter(cityAdapter);
            citys_list.setOnScrollListener(cityAdapter);
            citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(
                    R.layout.yjq_plugin_weather_list_group_item, citys_list, false));
        } else {
            cityAdapter.setLists(cities, departMap, initialList, initialPositionList);
            cityAdapter.setHistories(histories);
            cityAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void buildLetterIndex(Map<String, List<AllCityResults.City>> departMap) {
        if (initialList == null) {
            initialList = new ArrayList<String>();
        } else {
            initialList.clear();
        }
        if (this.departMap == null) {
            this.departMap = new HashMap<String, List<AllCityResults.City>>();
        } else {
            this.departMap.clear();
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
        // From here this.departMap is the caller's map, so the two empty header entries below are
        // added to the response's map too.
        this.departMap = departMap;
        // 查询右侧字母
        for (Map.Entry<String, List<AllCityResults.City>> departCity1 : departMap.entrySet()) {
            initialList.add(departCity1.getKey().toString());
        }
        // Letters are sorted before the two header labels are inserted, so the headers always stay
        // at positions 0 and 1.
        Collections.sort(initialList);
        int position = 0;
        initialList.add(0, "当前城市");
        initialList.add(1, "热门城市");
        // 初始第一个 当前城市 第二个热门城市
        this.departMap.put("当前城市", new ArrayList<AllCityResults.City>());
        this.departMap.put("热门城市", new ArrayList<AllCityResults.City>());

        // 这里我们添加字母导航的时候，同时将索引也建好 index<T, Integer>
        ll_slide.removeAllViews();
        for (int i = 0; i < initialList.size(); i++) {
            // Only letter labels get a view in the side bar; the two header labels get index
            // entries but no view.
            if (i > 1) {
                // 当前字母
                TextView tv = new TextView(this);
                tv.setText(initialList.get(i));
                tv.setTextColor(getResources().getColor(R.color.green_title));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setGravity(Gravity.CENTER);
                tv.setFocusable(true);
                tv.requestFocus();
                tv.didTouchFocusSelect();
                ll_slide.addView(tv);
            }
            // 将当前的字母V以及判断索引索引的哈希表对应
            index.put(initialList.get(i), position);
            // 将所有字母初始化的位置对应
            initialPositionList.add(position);
            // 将下一个字母的初始位置的判断对应
            position += this.departMap.get(initialList.get(i)).size();
            // Both header groups are empty, so without this bump they would share position 0.
            // Traced: 当前城市 is indexed at 0 and moves position to 1, and 热门城市 is indexed at 1 and
            // moves it to 2. A letter A with 3 cities is then indexed at 2 and moves the next
            // letter to 5.
            if (position == 0 || position == 1) {
                position++;
            }
        }

        ll_slide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Finds the letter view whose vertical span holds the touch point shifted down by
                // 3 px, shows that letter in a popup and jumps the list to the letter's start
                // position.
                float Y = event.getY();
                for (int i = 0; i < ll_slide.getChildCount(); i++) {
                    View child = ll_slide.getChildAt(i);
                    if (child.getY() < Y + 3 && Y + 3 < child.getBottom()) {
                        LogUtils.logError("woxx", ((TextView) ll_slide.getChildAt(i))
                                .getText().toString());
                        popWindowManager.showPopup(ll_slide, ((TextView) ll_slide.getChildAt(i)).getText().toString());
                        citys_list.setSelection(index.get(((TextView) ll_slide.getChildAt(i)).getText().toString()));
                        break;
                    }
                }
                // The popup is dismissed when the finger lifts; returning true keeps the bar
                // receiving the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    popWindowManager.dismissPopup();
                }
                return true;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text restores the indexed list; any other text hides it and starts a fresh search
        // on every change.
        if (TextUtils.isEmpty(s)) { // 默认文本
            sl_citys_search.setVisibility(View.GONE);
            ll_slide.setVisibility(View.VISIBLE);
            citys_list.setVisibility(View.VISIBLE);
        } else {
            ll_slide.setVisibility(View.GONE);
            citys_list.setVisibility(View.GONE);
            sl_citys_search.setVisibility(View.VISIBLE);
            searchCities(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onLocationReceived(AMapLocation aMapLocation) {
        super.onLocationReceived(aMapLocation);
        // A null fix leaves the current city as it was.
        if (aMapLocation == null)
            return;
        if (locationCity == null) {
            locationCity = new AllCityResults.City();
        }
        locationCity.setCityname(aMapLocation.getCity());
        // The label exists only after bindLocationView has stored it, so earlier fixes update just
        // the city object.
        if (lcotionTextView != null)
            lcotionTextView.setText(aMapLocation.getCity());
    }

    @Override
    public void bindLocationView(TextView cityname) {
        // Keeps the label so later location fixes can update its text.
        lcotionTextView = cityname;
        if (locationCity != null) {
            String name = locationCity.getCityname();
            lcotionTextView.setText(name);
            // Calls initViews while there is still no real city name.
            if (StringUtils.isEmpty(name) || "定位中".equals(name))
                initViews();
        }
        cityname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the located city only once it has a real name; taps while the name is
                // empty or 定位中 do nothing.
                if ((locationCity != null) && (!StringUtils.isEmpty(locationCity.getCityname())) && (!"定位中".equals(locationCity.getCityname()))) {
                    finishWithCity(locationCity);
                } else {
                    return;
                }
            }
        });
    }

    @Override
    public void setHotCityData(GridView history) {
    }

    @Override
    public void setHistoryCityData(GridView history) {
        // Builds one single-key row per city so SimpleAdapter can bind each name to column_title;
        // row positions match histories, which the click handler relies on.
        ArrayList<HashMap<String, String>> meumList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < histories.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ItemText", histories.get(i).getCityname());
            meumList.add(map);
        }

        SimpleAdapter saMenuItem = new SimpleAdapter(this, meumList, R.layout.item_citycarhistory,
                new String[]{"ItemText"}, new int[]{R.id.column_title});
        history.setAdapter(saMenuItem);

        // 添加并且显示
        history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                finishWithCity(histories.get(position));
            }
        });
    }

    private void updateSearchResults() {
        citys_list_noopen.setVisibility(View.GONE);
        // The not-open notice is reset first and shown again only for an empty or null result
        // list.
        if (searchDepartCities == null || searchDepartCities.size() <= 0) { // 当前城市不支持上车
            citys_list_noopen.setVisibility(View.VISIBLE);
        }
        if (seachAdapter == null) {
            seachAdapter = new SpecialBusSearchAdapter(this);
            seachAdapter.setDepartCities(searchDepartCities);
            citys_search.setAdapter(seachAdapter);
        } else {
            seachAdapter.setDepartCities(searchDepartCities);
            seachAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 热门城市
     */
    @SuppressLint("HandlerLeak")
    private void loadHotCities() {
        lineInfoServer.queryHotCities("1", new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                handleResults((HotCityResults) o);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void handleFailMessage(String msg) {

            }

            protected void handleResults(HotCityResults o) {
                if (o != null) {
                    histories.clear();
                    // Copies every entry. An empty list leaves histories empty.
                    for (int i = 0; i < o.getCitylist().size(); i++) {
                        histories.add(o.getCitylist().get(i));
                    }
                    // Only now, with both the letter index and the hot cities ready, is the list
                    // adapter built or refreshed.
                    updateCityList();
                }
            }
        });
    }

    /**
     * 按关键字搜索城市
     */
    @SuppressLint("HandlerLeak")
    private void searchCities(final String key) {
        // Each text change sends its own request, so replies may come back in any order.
        lineInfoServer.queryCities("1", key, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                handleResults((AllCityResults) o);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void handleFailMessage(String msg) {

            }

            protected void handleResults(AllCityResults o) {
                // Drops a reply whose keyword no longer matches the box, so a slow reply for an
                // older keyword cannot overwrite newer results.
                if (!key.equals(search_edit.getText().toString())) {
                    return;
                }
                if (o != null) {
                    Map<String, List<AllCityResults.City>> letters = o.getLetters();
                    searchDepartCities.clear();
                    for (Map.Entry<String, List<AllCityResults.City>> entry : letters.entrySet()) {
                        if (entry.getValue().size() > 0) {
                            List<AllCityResults.City> city = entry.getValue();
                            searchDepartCities.addAll(city);
                        }
                    }
                    updateSearchResults();
                } else {
                    // A null reply shows the not-open notice and leaves the previous results in
                    // place.
                    citys_list_noopen.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindItemClicks() {
        citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows 0 and 1 are the current-city and hot-city header rows set up in
                // buildLetterIndex; taps on them are ignored here.
                if (position == 0 || position == 1) {
                    return;
                } else {
                    finishWithCity(cityAdapter.getItem(position));
                }
            }
        });
        citys_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions in the search list map straight onto searchDepartCities, the list the
                // search adapter was given.
                finishWithCity(searchDepartCities.get(position));
            }
        });
    }

    private void finishWithCity(AllCityResults.City c) {
        // Every selection path ends here: the chosen city goes back under the cityresponse key
        // with RESULT_OK, and the screen closes.
        Intent i = new Intent();
        i.putExtra("cityresponse", c);
        setResult(RESULT_OK, i);
        finish();
    }
}
