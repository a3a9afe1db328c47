/*
 * Lists the cities reachable from the start city passed in the intent and lets the user pick one
 * as the route's end. Each keystroke in the keyword box sends a new query through searchCities. A
 * sequence counter makes sure only the newest reply refills mList, which the adapter shows. A tap
 * on a city does one of two things. If the intent asked for the end-point step, the city is stored
 * in CitycarSelection and the end-point page opens. Otherwise the city goes back to the caller as
 * an activity result.
 */
package cn.ixmelia.phone.citycar.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.citycar.adapter.CityCarEndCityAdapter;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.OpenedCityResponse;
import cn.ixmelia.phone.citycar.bean.OpenedReachCityResult;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择终点城市页面：按关键字搜索起点城市线路可到达的城市
 */
public class CityCarEndCityActivity extends BaseTranslucentActivity implements TextWatcher {
    private CityVO startCity;

    @TAInject
    private TextView tv_back;
    private TextView tv_start_city;
    private EditText et_keyword_cityname;
    private View v_bottom_all;
    private RecyclerView rlv_reach_city;
    private CityCarApi cityCarServer;
    /**
     * Raised before each request, and each callback captures its own copy. For example, typing "a"
     * then "ab" sends requests 1 and 2. If reply 1 arrives after reply 2, it sees 1 != 2 and is
     * dropped, so the list never falls back to an older keyword.
     */
    private int searchSeq;//最近一次城市请求的序号
    CityCarEndCityAdapter citycarReachAdapter;
    /**
     * Read from the intent extra "intent_key_nest_step". It is compared with endPoint on each tap
     * to decide between forwarding and returning a result.
     */
    private String nextStep;
    private final String endPoint = "endPoint";

    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitle(null);
        setBackgroundColorRes(R.color.alltransparent);
        setContentView(R.layout.activity_citycar_endcity);
        nextStep = getIntent().getStringExtra("intent_key_nest_step");
        initViews();
        setupViews();
    }

    private List<CityVO> mList;

    public CityCarEndCityActivity() {
        mList = new ArrayList<>();
    }

    private void initViews() {
        // With needFloat the page floats: it has no title bar, a visible tv_back and a 10dp margin
        // on three sides. The bottom margin stays 0. Elevation is kept unless the caller passes
        // false.
        boolean showBack = getIntent().getBooleanExtra("needFloat", false);
        boolean needElevation = getIntent().getBooleanExtra("elevation", true);
        startCity = (CityVO) getIntent().getSerializableExtra("startCity");

        int margin;
        if(showBack) {
            setTitle(null);
            margin = CommonUtils.dipToPx(mContext, 10);
            tv_back.setVisibility(View.VISIBLE);
        } else {
            setTitleAndButtonIcons("请选择线路终点", R.drawable.back, 0);
            margin = 0;
            tv_back.setVisibility(View.GONE);
        }
        ViewGroup.MarginLayoutParams rlyParams = (ViewGroup.MarginLayoutParams) v_bottom_all.getLayoutParams();
        rlyParams.setMargins(margin, margin, margin, 0);
        v_bottom_all.setLayoutParams(rlyParams);
        // View.setElevation exists only from Lollipop, so older devices skip the call and keep the
        // layout's default.
        if(!needElevation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v_bottom_all.setElevation(0);
        }
    }

    private void setupViews() {
        if(startCity!=null)
            tv_start_city.setText(startCity.cityname);
        citycarReachAdapter = new CityCarEndCityAdapter(this, mList);
        rlv_reach_city.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rlv_reach_city.setAdapter(citycarReachAdapter);
        citycarReachAdapter.setOnItemClickListener(new CityCarEndCityAdapter.OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int pos) {
                // A tap position past the end is ignored. A newer search may have cleared and
                // refilled mList after the row was drawn.
                if (mList != null && mList.size() > pos) {
                    CityVO item = mList.get(pos);
                    // Calling equals on the constant means a missing extra, where nextStep is
                    // null, falls through to the result branch.
                    if (endPoint.equals(nextStep)){
                        CitycarSelection.endCity=item;
                        startTargetActivity(CityCarEndPointActivity.class);
                        finish();
                    } else {
                        Intent result = new Intent();
                        result.putExtra("city", item);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                }
            }
        });
        et_keyword_cityname.addTextChangedListener(this);
        // The first query uses an empty keyword, so all reachable cities appear before the user
        // types anything.
        searchCities("");
    }

    @Override
    public void setListenerAction(View target) {
        switch (target.getId()) {
            case R.id.tv_back:
                // The floating back text reuses the title bar's back handling, so both close the
                // page the same way.
                onLeftButtonClick(btn_left);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keyword = s.toString().trim();
        searchCities(keyword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void searchCities(String keyword){
        // Without a start city there is no route to query, so the list stays empty.
        if(startCity == null) return;
        if(cityCarServer == null) cityCarServer = new CityCarApi();
        cityCarServer.setShowLoading(true);
        final int seq = ++searchSeq;
        cityCarServer.getOpenedReachCities(startCity.routeName, keyword, new ResultHandler() {

            @Override
            protected void handleSuccessMessage(Object json) {
                if(seq != searchSeq) return;
                OpenedReachCityResult result = (OpenedReachCityResult) json;
                handleCityResult(result);
            }

            protected void handleCityResult(OpenedReachCityResult result) {
                // The list object is cleared and reused, not replaced. The adapter was built with
                // this same instance, so notifyDataSetChanged sees the new rows.
                if(mList == null)
                    mList = new ArrayList<CityVO>();
                else
                    mList.clear();
                mList.addAll(convertToCityList(result));
                citycarReachAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                if(seq != searchSeq) return;
                MyApplication.showToast(errorMessage);
            }

        });
    }

    /**
     * Flattens the server's letter-grouped map into one list, in the map's iteration order. Null
     * or empty groups are skipped. Each city is built with an empty second constructor argument
     * and keeps its routeName. A null result or null map gives an empty list.
     */
    private List<CityVO> convertToCityList(OpenedReachCityResult result){
        List<CityVO> cityList = new ArrayList<CityVO>();
        if(result == null) return cityList;
        Map<String, List<OpenedCityResponse>> citymap = result.letterCityMap;
        if(citymap == null) return cityList;
        Set<Map.Entry<String, List<OpenedCityResponse>>> entrys = citymap.entrySet();
        for (Map.Entry<String, List<OpenedCityResponse>> entry : entrys) {
            if ((entry != null) && (entry.getValue() != null) && (entry.getValue().size() > 0)) {
                for (OpenedCityResponse item : entry.getValue()) {
                    CityVO city = new CityVO(item.cityname,"");
                    city.routeName = item.routeName;
                    cityList.add(city);
                }
            }
        }
        return cityList;
    }
    
}
