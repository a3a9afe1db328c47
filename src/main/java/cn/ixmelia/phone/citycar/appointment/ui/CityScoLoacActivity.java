/*
 * Lets the user pick a departure city and stores it in the shared CoachConfig.selectedCity before
 * closing the screen. On start it asks the server for hot-city data for the current business code.
 * That reply supplies both the top cities shown in a grid and the full city list. buildIndex
 * groups the full list by initial letter into section headers and row offsets for the
 * pinned-header list and the side letter bar. Typing in the search box sends a server search on
 * each change and swaps the grouped list for a result list, using a request number and a cleared
 * flag to ignore stale replies. Through HotCityInterface, set on the adapter, it fills the
 * hot-city grid and a location row that maps the device's current city name to a server city.
 */
package cn.ixmelia.phone.citycar.appointment.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.server.CitySearchServer;
import cn.ixmelia.phone.bean.DepartCity;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.appointment.adapter.CityAdapter;
import cn.ixmelia.phone.citycar.appointment.adapter.CitySearchAdapter;
import cn.ixmelia.phone.citycar.appointment.bean.City;
import cn.ixmelia.phone.citycar.appointment.bean.HotCity;
import cn.ixmelia.phone.citycar.appointment.bean.Topcity;
import cn.ixmelia.phone.citycar.appointment.view.BladeView;
import cn.ixmelia.phone.citycar.appointment.view.CharacterParser;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.coach.config.CoachConfig;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CityScoLoacActivity extends BaseTranslucentActivity implements TextWatcher, HotCityInterface {
    private PreferenceStore currentPreference;
    private EditText search_edit;
    @TAInject
    private ImageButton ib_clear_text;
    private ListView citys_search;
    private PinnedHeaderListView citys_list;
    @TAInject
    private BladeView citys_bladeview;

    private LinearLayout citys_list_empty;
    private RelativeLayout rv_havenoresult;
    @TAInject
    private GridView heardGridView;

    private InputMethodManager inputMethodManager;

    /**
     * City rows from the last hot-city reply; after buildIndex its first element is a placeholder
     * standing for the location section.
     */
    private List<City> cityList;
    private CityAdapter cityAdapter;
    private CitySearchAdapter citySearchAdapter;
    /**
     * Section headers in display order: the location and hot-city headers first, then '#' and the
     * letters, sorted.
     */
    private List<String> initialList;
    /**
     * Starting list position of each header in initialList, kept in the same order as that list.
     */
    private List<Integer> initialPositionList;
    /**
     * Maps each header to its starting list position; the letter bar looks letters up here to
     * jump.
     */
    private Map<String, Integer> index;
    /**
     * Maps each header to the cities under it; the two leading headers map to empty lists.
     */
    private Map<String, List<City>> map;

    private List<DepartCity> departCities;
    private CitySearchServer searchCityServer;
    private int searchSeq;// 最近一次城市请求的序号

    private cn.ixmelia.phone.citycar.appointment.server.LineSelectServer selectLineServer;
    /**
     * Starts empty and is replaced by the hot-city reply; the grid click handler reads its top
     * cities by position.
     */
    private HotCity hotcity;

    private TextView lcotionTextView;

    /**
     * Server city resolved from the device location; it stays null until locateCity's success
     * handler runs, and until then tapping the location row does nothing.
     */
    private City locationCity;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.cityscoloac);

        setTitleAndButtonTexts("城市列表", "", "", R.drawable.back, 0);

        // 获取系统存储
        currentPreference = MyApplication.getPreferenceStore();

        // Views are wired before data and listeners, and the hot-city request goes out last, once
        // the fields its reply writes to are initialised.
        initViews();

        initData();

        setListeners();

        loadHotCities();
    }

    @SuppressLint("NewApi")
    public void initViews() {
        CharacterParser.getInstance();
        search_edit.addTextChangedListener(this);
        ib_clear_text.setOnClickListener(this);
        // Set with the clear button's listener, so a clear before the cities have loaded finds it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        citys_list_empty = (LinearLayout) findViewById(R.id.citys_list_empty);
        // The empty view shows until the hot-city reply arrives; showHotCities then hides and
        // detaches it.
        citys_list.setEmptyView(citys_list_empty);
    }

    private void initData() {
        cityList = new ArrayList<City>();

        selectLineServer = new cn.ixmelia.phone.citycar.appointment.server.LineSelectServer();
        hotcity = new HotCity();
        departCities = new ArrayList<DepartCity>();
    }

    @SuppressLint("DefaultLocale")
    public void buildIndex() {
        /*
         * 这里，对得到的cityList中的城市进行重新分类，首先将每个城市按照它名字的汉语拼音的首字母进行分类 然后将不同类的首字母加入到initialList 最后将整个cityList
         * 创建成为一个Map，键是每个类名首字母，值是List<City>，即每个类和这个类下的城市
         */
        if (initialList == null) {
            initialList = new ArrayList<String>();
        } else {
            initialList.clear();
        }

        if (map == null) {
            map = new HashMap<String, List<City>>();
        } else {
            map.clear();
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

        for (City city : cityList) {
            // Only the first character of the pinyin initial counts, upper-cased, so "beijing" and
            // "Baoding" both fall under "B"; anything not matching FORMAT goes under "#".
            String initialString = city.getInitial().substring(0, 1).toUpperCase();
            if (initialString.matches(FORMAT)) {
                if (initialList.contains(initialString)) {
                    // A header is always added together with its list, so get cannot return null
                    // here.
                    map.get(initialString).add(city);
                } else {
                    initialList.add(initialString);
                    List<City> cityList = new ArrayList<City>();
                    cityList.add(city);
                    map.put(initialString, cityList);
                }
            } else {
                // # 类
                if (initialList.contains("#")) {
                    map.get("#").add(city);
                } else {
                    initialList.add("#");
                    List<City> cityList = new ArrayList<City>();
                    cityList.add(city);
                    map.put("#", cityList);
                }
            }
        }
        // Sorting happens before the two fixed headers are inserted, so they stay at the top; "#"
        // sorts ahead of the letters.
        Collections.sort(initialList);

        City loccity = new City() {
            private static final long serialVersionUID = 1L;

            @Override
            public void setCityname(String cityname) {
                super.setCityname(cityname);
            }
        };
        // This cityList is the field, not the loop's local list: a placeholder row goes at its
        // front to stand for the location section.
        cityList.add(0, loccity);
        // The two fixed headers go in front of the sorted ones, each with an empty list so the
        // offset loop below can read its size.
        initialList.add(0, "所在城市");
        initialList.add(1, "热门城市");

        map.put("所在城市", new ArrayList<City>());
        map.put("热门城市", new ArrayList<City>());

        Log.i("spl", "init" + initialList.toString());

        // Offsets are running totals of section sizes. Example with A holding 3 cities and B
        // holding 2: location gets 0 (sum bumped 0→1), hot gets 1 (sum bumped 1→2), A gets 2 (sum
        // 5), and B gets 5.
        int sum = 0;
        for (int i = 0; i < initialList.size(); i++) {
            index.put(initialList.get(i), sum);
            initialPositionList.add(sum);
            sum += map.get(initialList.get(i)).size();
            // Only the two empty leading sections hit this case, and it reserves one row for each;
            // later sums are already at least 2 because every letter group holds a city.
            if (sum == 0 || sum == 1) {
                sum = sum + 1;
            }
        }
    }

    private void refreshCityList() {
        // The first call builds the adapter and hooks it in as the scroll listener for the pinned
        // header. It also registers this activity as the adapter's HotCityInterface. Later calls
        // only swap the lists in and refresh.
        if (cityAdapter == null) {
            cityAdapter = null;

            cityAdapter = new CityAdapter(this, cityList, map, initialList, initialPositionList);
            cityAdapter.setHotCityInterface(this);
            citys_list.setAdapter(cityAdapter);
            citys_list.setOnScrollListener(cityAdapter);
            citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.yjq_plugin_weather_list_group_item, citys_list, false));

        } else {
            cityAdapter.setLists(cityList, map, initialList, initialPositionList);
            cityAdapter.notifyDataSetChanged();
        }

        // The letter bar is shown only once the list has data.
        citys_bladeview.setVisibility(View.VISIBLE);

    }

    private void setListeners() {
        citys_bladeview.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // A letter with no cities has no index entry, so the tap is ignored.
                if (index.get(s) != null) {
                    citys_list.setSelection(index.get(s));
                }
            }
        });
        citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 and 1 are the location and hot-city rows reserved by buildIndex; every
                // other position is a real city taken from the adapter.
                if (position != 0 && position != 1) {
                    // 选了城市 返回
                    Log.i("spl", cityAdapter.getItem(position).toString());
                    selectCity(cityAdapter.getItem(position));
                } else {
                    // Row 0 selects the located city once it is resolved; row 1 is left to the
                    // hot-city grid's own click listener.
                    if (position == 0) {
                        Log.i("spl", "position==0");
                        if (locationCity != null) {
                            selectCity(locationCity);
                        }

                    }
                }
            }
        });
        citys_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选了城市 返回
                City city = new City();
                // Positions line up with departCities because the search adapter was given that
                // same list in updateSearchAdapter.
                city.setCitycode(departCities.get(position).getCitycode());
                city.setCityname(departCities.get(position).getCityname());
                selectCity(city);
            }
        });
    }

    /**
     * Set while the search box is empty. A search reply that arrives after the box was cleared
     * checks this flag and is dropped, because clearing does not bump searchSeq.
     */
    boolean searchCleared;
    /**
     * Matches text that starts with an ASCII letter; buildIndex uses it to tell letter sections
     * from "#".
     */
    private static final String FORMAT = "^[a-z,A-Z].*$";

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty box restores the grouped list and letter bar and hides both search panels; any
        // other text starts a new server search, one per change.
        if (TextUtils.isEmpty(s)) {
            searchCleared = true;
            citys_list.setVisibility(View.VISIBLE);
            citys_bladeview.setVisibility(View.VISIBLE);
            citys_search.setVisibility(View.GONE);
            rv_havenoresult.setVisibility(View.GONE);

        } else {
            searchCleared = false;
            searchCities();
        }
    }

    @Override
    public void bindLocationView(TextView lcotionTextView) {
        // Keeps the view so locateCity can fill it later. Returns early when no location or city
        // name is known, which leaves the row without a name.
        this.lcotionTextView = lcotionTextView;
        if (AppState.currentLocation == null) {
            return;
        }
        String city = AppState.currentLocation.getCity();
        if (StringUtils.isEmpty(city)) {
            return;
        }

        cityAdapter.setLoactionName(city);
        locateCity(city);

    }

    @Override
    public void setHotCityData(GridView hotGridView) {
        fillHotCityGrid(hotGridView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (currentPreference != null) {
            // Releases the preference store taken in initPage.
            currentPreference.close();
        }
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.ib_clear_text:
                // Clearing an already empty box is skipped; setting empty text fires
                // onTextChanged, which restores the grouped list.
                if (!TextUtils.isEmpty(search_edit.getText().toString())) {
                    search_edit.setText("");
                    inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                }
                break;
        }
    }

    /**
     * @Title: selectCity
     * @Description: 选择城市之后的动作
     */
    private void selectCity(City city) {

        // The chosen city lives in the static CoachConfig.selectedCity, which is created on first
        // use and then overwritten in place, so it outlives this screen.
        if (CoachConfig.selectedCity == null) {
            CoachConfig.selectedCity = new DepartCity();
        }

        CoachConfig.selectedCity.setCitycode(city.getCitycode());
        CoachConfig.selectedCity.setCityname(city.getCityname());
        finish();

    }

    private void searchCities() {
        List<DepartCity> result = new ArrayList<DepartCity>();

        String key = search_edit.getText().toString();
        if (searchCityServer == null) {
            searchCityServer = new CitySearchServer();
        }

        // Each search gets a new number, and replies compare it against the latest one. Typing "b"
        // then "be" (seq 1, then 2) means a late reply for "b" is dropped.
        final int seq = ++searchSeq;
        searchCityServer.search(key, "", "", new HttpCallback() {
            @Override
            protected void dialogShow(String message) {
            }

            @Override
            protected void dialogDissmiss(String message) {
            }

            @Override
            protected void handleSuccessMessage(Object object) {
                if (seq != searchSeq) return;
                List<DepartCity> mcitys = (List<DepartCity>) object;
                showDepartCities(mcitys);
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleFailMessage(String message) {
                if (seq != searchSeq) return;
                // On failure the no-result panel is shown in place of the search list.
                citys_search.setVisibility(View.GONE);
                rv_havenoresult.setVisibility(View.VISIBLE);
            }

            protected void showDepartCities(List<DepartCity> cities) {

                // The box was emptied while this request was in flight, so the grouped list
                // already on screen is kept.
                if (searchCleared) {
                    return;
                }

                // A null or empty list counts as no result and shows the no-result panel.
                if (cities != null && cities.size() > 0) {
                    departCities = cities;
                    updateSearchAdapter();

                    citys_list.setVisibility(View.GONE);
                    citys_bladeview.setVisibility(View.GONE);
                    rv_havenoresult.setVisibility(View.GONE);
                    citys_search.setVisibility(View.VISIBLE);
                } else {

                    citys_list.setVisibility(View.GONE);
                    citys_bladeview.setVisibility(View.GONE);
                    citys_search.setVisibility(View.GONE);
                    rv_havenoresult.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void updateSearchAdapter() {
        // The adapter is created on the first result set; later results only replace its list and
        // refresh it.
        if (citySearchAdapter == null) {
            citySearchAdapter = new CitySearchAdapter(this);
            citySearchAdapter.setDepartCities(departCities);
            citys_search.setAdapter(citySearchAdapter);
        } else {
            citySearchAdapter.setDepartCities(departCities);
            citySearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Title: fillHotCityGrid
     * @Description: 填充热门城市
     */
    private void fillHotCityGrid(GridView hotGridView) {
        heardGridView = hotGridView;
        // Each row is a map with one key, "ItemText", bound to the item's text view. Rows follow
        // the order of hotcity's top cities, so a click position indexes back into them.
        ArrayList<Map<String, String>> listItems = new ArrayList<>();
        Map<String, String> listItem;
        for (int i = 0; i < hotcity.getTopcities().size(); i++) {
            listItem = new HashMap<>();
            listItem.put("ItemText", hotcity.getTopcities().get(i).getCityname());
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.item_hotcity, new String[]{"ItemText"}, new int[]{R.id.itemhotcityTex});
        heardGridView.setAdapter(simpleAdapter);

        heardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 选了城市 返回
                City city = new City();
                // Reads hotcity at click time, so the list from the latest reply is the one used.
                city.setCitycode(hotcity.getTopcities().get(position).getCitycode());
                city.setCityname(hotcity.getTopcities().get(position).getCityname());
                selectCity(city);
            }
        });
    }

    private void loadHotCities() {

        List<BasicNameValuePair> params = new ArrayList<>();

        BasicNameValuePair param = null;
        // The only request parameter is the business code from CoachConfig.
        param = new BasicNameValuePair("businesscode", CoachConfig.businessCode);
        params.add(param);

        selectLineServer.query(params, new HttpCallback() {
            @Override
            protected void dialogShow(String message) {
            }

            @Override
            protected void dialogDissmiss(String message) {
            }

            @Override
            protected void handleSuccessMessage(Object object) {
                HotCity hotCity = (HotCity) object;
                showHotCities(hotCity);
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleFailMessage(String message) {
                // On failure the empty view stays up and the letter bar is never enabled.
                MyApplication.showMessage(message);
            }

            protected void showHotCities(HotCity cityresult) {
                Log.i("spl", "cityResult" + cityresult.toString());

                // One reply supplies both the grid's top cities and the full list. The index must
                // be rebuilt before refreshCityList hands the lists to the adapter.
                hotcity = cityresult;
                cityList = cityresult.getCities();
                buildIndex();
                refreshCityList();
                citys_list_empty.setVisibility(View.GONE);
                // Detached so the list no longer toggles the empty view once real data is in
                // place.
                citys_list.setEmptyView(null);
                // The letter bar accepts touches only from here on, when index holds real
                // positions.
                citys_bladeview.setCantouch(true);
            }
        });

    }

    private void locateCity(String city) {
        // Reuses the search server to map the located city name to a server city code.
        if (searchCityServer == null) {
            searchCityServer = new CitySearchServer();
        }

        // Unlike searchCities, this request carries no sequence number, so each reply simply
        // overwrites the location city.
        searchCityServer.search(city, "", "", new HttpCallback() {

            @Override
            protected void dialogShow(String message) {
            }

            @Override
            protected void dialogDissmiss(String message) {
            }

            @Override
            protected void handleSuccessMessage(Object object) {
                List<DepartCity> mcitys = (List<DepartCity>) object;
                showLocation(mcitys);
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleFailMessage(String message) {
            }

            protected void showLocation(List<DepartCity> cities) {
                // The first result is taken as the match; a null or empty list throws inside the
                // try and is only printed.
                try {
                    if (locationCity == null) {
                        locationCity = new City();
                    }
                    locationCity.setCitycode(cities.get(0).getCitycode());
                    locationCity.setCityname(cities.get(0).getCityname());
                    // Writes to the view stored by bindLocationView.
                    lcotionTextView.setText(locationCity.getCityname());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
