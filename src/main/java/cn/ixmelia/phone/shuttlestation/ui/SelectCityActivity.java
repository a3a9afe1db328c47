/*
 * Lets the user pick one of the opened start cities that ShuttleApi returns grouped by initial
 * letter. The first load, with a null keyword, and every edit of the keyword box go through
 * loadCities, which drops stale replies and passes results to showCityList. showCityList rebuilds
 * the letter, city and position collections and the letter side bar, then refreshCityAdapter
 * creates or updates the GroupCityAdapter. Tapping a row returns its CityVO as the "city" extra
 * with RESULT_OK.
 */
package cn.ixmelia.phone.shuttlestation.ui;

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
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.OpenedStartCityResult;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.ui.adapter.GroupCityAdapter;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择开通的城市
public class SelectCityActivity extends BaseTranslucentActivity implements TextWatcher {
    @TAInject
    private TextView tv_back;
    private View v_bottom_all;
    private TextView tv_city;
    private EditText et_keyword_cityname;
    private PinnedHeaderListView citys_list;//自定义的
    private LinearLayout ll_slide;
    private View v_hasno_data;

    //字母提示弹窗
    private PopWindowManager popWindowManager;
    private GroupCityAdapter cityAdapter;//选择城市列表适配器
    private String cityName;
    private ShuttleApi shuttleStationServer;
    //最近一次城市请求的序号
    private int citiesRequestSeq;

    private List<CityVO> departAreas;
    //首字母对应城市集合
    private Map<String, List<CityVO>> departMap;
    //首字母列表
    private List<String> initialList;
    //首字母对应第一个所在位置
    private Map<String, Integer> index;
    //各首字母第一个所在位置
    private List<Integer> initialPositionList = new ArrayList<>();


    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitle(null);
        setContentView(R.layout.activity_select_city);
        initViews();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The custom back text reuses the inherited left-button handler.
                onLeftButtonClick(btn_left);
                break;
        }
    }

    /**
     * 搜索
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A blank keyword hides the letter bar and any other keyword shows it. Either way a
        // request is sent with the trimmed text, so an empty box sends an empty string rather than
        // null.
        String keyword = s.toString().trim();
        if (StringUtils.isEmpty(keyword)) {
            ll_slide.setVisibility(View.GONE);
        } else {
            ll_slide.setVisibility(View.VISIBLE);
        }
        loadCities(keyword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //初始化数据
    private void initViews() {
        cityName = getIntent().getStringExtra("cityname");
        tv_city.setText(StringUtils.emptyIfNull(cityName));//初始化默认城市名称
        et_keyword_cityname.addTextChangedListener(this);
        popWindowManager = PopWindowManager.getInstance(this);
        // Initial load with a null keyword. The listener added above fires only for later edits of
        // the keyword box.
        loadCities(null);
        citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks made before the first successful build, when no adapter exists yet, are
                // ignored.
                if (cityAdapter == null) {
                    return;
                } else {
                    selectCity(cityAdapter.getItem(position));
                }
            }
        });

    }
    //按关键字请求城市
    private void loadCities(String s) {
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        // Each call bumps citiesRequestSeq and captures the new value, and a reply is used only if
        // that value is still current. Example: the first load is 1, typing "b" sends 2 and typing
        // "be" sends 3. If reply 2 arrives after 3 was sent, it is dropped.
        final int seq = ++citiesRequestSeq;
        shuttleStationServer.getOpenedStartCities(s, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object resultObj) {
                if (seq != citiesRequestSeq) {
                    return;
                }
                showCities((OpenedStartCityResult) resultObj);
            }

            protected void showCities(OpenedStartCityResult result) {
                showCityList(result);//加载城市列表
            }

            @Override
            protected void handleFailMessage(String errMessage) {
                // A current failure shows the error and then the no-data view. Rows from an
                // earlier list stay in the adapter.
                if (seq != citiesRequestSeq) {
                    return;
                }
                MyApplication.showToast(errMessage);
                showCityList((OpenedStartCityResult) null);
            }
        });
    }

    private void showCityList(OpenedStartCityResult result) {
        // Only a non-empty letterCityMap rebuilds anything. Otherwise just the no-data view is
        // shown and the previous adapter data is left as it was.
        if (result != null && result.letterCityMap != null && result.letterCityMap.size() > 0) {
            v_hasno_data.setVisibility(View.GONE);
            // These collections are cleared and reused, and the same instances are handed to
            // GroupCityAdapter in refreshCityAdapter.
            if (initialList == null) {
                initialList = new ArrayList<>();
            } else {
                initialList.clear();
            }
            if (departAreas == null) {
                departAreas = new ArrayList<>();
            } else {
                departAreas.clear();
            }
            if (departMap == null) {
                departMap = new HashMap<>();
            } else {
                departMap.clear();
            }
            if (initialPositionList == null) {
                initialPositionList = new ArrayList<>();
            } else {
                initialPositionList.clear();
            }
            if (index == null) {
                index = new HashMap<>();
            } else {
                index.clear();
            }
            // Letters follow the map's iteration order, and nothing here sorts them. Letters with
            // a null or empty list are skipped and get no side-bar entry. departAreas receives
            // each kept letter's cities, group after group, in initialList order.
            for (Map.Entry<String, List<CityVO>> item : result.letterCityMap.entrySet()) {
                if (item.getValue() != null && item.getValue().size() > 0) {
                    if (!initialList.contains(item.getKey())) {
                        initialList.add(item.getKey());
                        departMap.put(item.getKey(), item.getValue());
                    }
                    for (CityVO ar : item.getValue()) {//城市信息集合
                        departAreas.add(ar);
                    }
                }
            }
            // Reached with an empty departAreas only when every list in the map was empty. The
            // rebuild still continues, leaving an empty bar and an empty adapter.
            if (departAreas == null || departAreas.size() <= 0) {
                v_hasno_data.setVisibility(View.VISIBLE);
            }
            ll_slide.removeAllViews();//首字母集合，或对应position集合用于侧边栏滑动使用
            // position is the running city count, so each letter maps to the flat index of its
            // first city. Example: A with 3 cities, B with 2 and C with 4 give A=0, B=3 and C=5.
            int position = 0;
            for (int i = 0; i < initialList.size(); i++) {
                TextView textView = new TextView(this);
                textView.setText(initialList.get(i));
                textView.setTextColor(getResources().getColor(R.color.green_title));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setGravity(Gravity.CENTER);
                textView.setFocusable(true);
                textView.requestFocus();
                textView.didTouchFocusSelect();
                ll_slide.addView(textView);//添加首字母集合
                index.put(initialList.get(i), position);
                initialPositionList.add(position);
                // departMap holds the same lists whose cities went into departAreas, so these
                // sizes line up with the flat list.
                position = (position + departMap.get(initialList.get(i)).size());
            }
            /*列表侧边栏滚动操作*/
            // 侧边栏触摸监听
            ll_slide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // y is relative to the letter bar. The first child whose span from getY to
                    // getBottom contains y+3 picks the letter, which shows that letter in the
                    // popup and scrolls the list to its first city.
                    float y = event.getY();
                    for (int i = 0; i < ll_slide.getChildCount(); i++) {
                        View view = ll_slide.getChildAt(i);
                        if (view.getY() < y + 3 && y + 3 < view.getBottom()) {
                            String s = ((TextView) ll_slide.getChildAt(i)).getText().toString();//获取当前iTEM的首字母
                            popWindowManager.showPopup(ll_slide, s);//显示当前首字母提示
                            citys_list.setSelection(index.get(s));
                            break;
                        }
                    }
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            popWindowManager.dismissPopup();
                            break;
                    }
                    // Returning true consumes the gesture, so move events keep arriving while the
                    // finger slides. The popup closes on ACTION_UP.
                    return true;
                }
            });
            // Runs after index and initialPositionList are filled, because the adapter receives
            // them.
            refreshCityAdapter();

        } else {
            v_hasno_data.setVisibility(View.VISIBLE);
        }

    }

    private void refreshCityAdapter() {
        // The first successful build creates the adapter, registers it as the list's scroll
        // listener and sets the pinned header. Later builds only push the rebuilt collections and
        // notify.
        if (cityAdapter == null) {
            cityAdapter = null;
            cityAdapter = new GroupCityAdapter(this, departAreas, departMap, initialList, initialPositionList);
            citys_list.setAdapter(cityAdapter);
            citys_list.setOnScrollListener(cityAdapter);
            citys_list.setPinnedHeaderView(LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.yjq_plugin_weather_list_group_item, citys_list, false));
        } else {
            cityAdapter.setData(departAreas, departMap, initialList, initialPositionList);
            cityAdapter.notifyDataSetChanged();
        }
    }

    private void selectCity(CityVO city) {
        Intent intent = new Intent();
        // The CityVO is returned under the "city" key. This putExtra overload compiles only
        // because CityVO is Serializable or Parcelable.
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
    }
}
