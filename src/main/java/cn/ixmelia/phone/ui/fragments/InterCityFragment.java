/*
 * Home tab for intercity carpooling: the user picks a departure city, an arrival city and a date,
 * then searches, while the screen also lists routes from a city and shows a promotional carousel
 * loaded from the server. Views are bound once when the content view is built, which also sets the
 * default date and starts both server requests. Chosen cities are held both in the labels and in
 * the depart and arrival objects, and the date in departDate. Picker screens return their results
 * through onActivityResult, onResume redraws the date labels, and location fixes can replace the
 * departure city and reload the routes.
 */
package cn.ixmelia.phone.ui.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.PageScrollView;
import cn.ixmelia.phone.around.ticket.ui.AroundHomeActivity;
import cn.ixmelia.phone.server.QtripGlobalServer;
import cn.ixmelia.phone.bean.RecommendResults;
import cn.ixmelia.phone.citycar.order.ui.CitycarApplyOrderActivity;
import cn.ixmelia.phone.citycar.ticket.server.CitycarServer;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarHomeOpenLineAdapter;
import cn.ixmelia.phone.citycar.ticket.bean.OpenedReachCityResponse;
import cn.ixmelia.phone.citycar.ticket.bean.OpenedStartCityResponse;
import cn.ixmelia.phone.citycar.ticket.bean.RouteResponse;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarReachCityActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarSchemeListActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarSearchActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarStartCityActivity;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.hotel.ui.HotelActivity;
import cn.ixmelia.phone.trip.ui.TourismHomeActivity;
import cn.ixmelia.phone.trip.ui.TripHomeListActivity;
import cn.ixmelia.phone.ui.CanlendarActivity2;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class InterCityFragment extends HomeBaseFragment implements View.OnClickListener,
        CitycarHomeOpenLineAdapter.InterCityOutClickListener {
    /**
     * These request codes tell onActivityResult which picker returned: the start-city, reach-city
     * or calendar screen.
     */
    private final static int CODE_CITYCAT_START = 20;
    private final static int CODE_CITYCAT_REACH = 21;
    private final static int CODE_CITYCAT_TIME = 22;
    private View v_hometourism;
    private View v_hometickets;
    private View v_homearound;
    private View v_homehotel;
    private ImageView img_hometourism;
    private ImageView img_hometickets;
    private ImageView img_homearound;
    private ImageView img_homehotel;
    private TextView tv_departcity;
    private TextView tv_reachcity;
    private LinearLayout ll_hotline_intercity;
    private PageScrollView psv_intercity_middle;
    private LinearLayout ll_choicedate;
    private TextView tv_departdate;
    private TextView tv_departdate2;
    private TextView tv_departdate3;
    private TextView tv_departdate4;
    private LinearLayout ll_start;
    private LinearLayout ll_reach;
    private LinearLayout ll_middle_intercity;
    private Button btn_search;
    private LinearLayout ll_citycar_hotmore;
    private ListViewInScrollView lv_responseList;
    private ImageView img_exchangestation;

    /**
     * The selected date as a string, as produced by DateUtils.formatCalendar and parsed back by
     * DateUtils.parseDate; initDepartDate fills it with today when it is empty.
     */
    private String departDate;

    private QtripGlobalServer qtripGlobalServer;

    private List<RouteResponse> responseList;
    private CitycarHomeOpenLineAdapter homeOpenLineAdapter;
    /**
     * These track the chosen cities next to the labels; swapStations and the exchange button read
     * and write their cityname fields.
     */
    private OpenedStartCityResponse depart;
    private OpenedReachCityResponse arrival;
    private List<RecommendResults.Recommendterms.Recommenddetails> mRecommenddetails = new ArrayList<>();
    /**
     * The city whose routes were last requested from a location fix, and the city passed to the
     * search screen; handleLocation compares new fixes against it to avoid reloading the same
     * city.
     */
    private String locCity = "长春市";
    private CitycarServer cityCarNewServer;

    @Override
    public View createContentView() {
        // The view is inflated without a parent; because the base class caches it, binding and the
        // entry tracking event happen once per fragment instance.
        View v = LayoutInflater.from(activity).inflate(R.layout.activity_new_citycar, null);
        bindViews(v);
        MyApplication.trackEvent("城际拼车_进入城际拼车首页", new JSONObject());
        return v;
    }

    @Override
    public void handleLocation(AMapLocation location) {
        // A null location yields a null city, which skips the label update below because
        // isNotEmpty fails.
        String city;
        if (location != null) {
            city = location.getCity();
        } else {
            city = null;
        }
        // The departure label is replaced only when the fix names a different city than the one
        // shown, so a city the user picked is overwritten whenever a new fix disagrees with it.
        if (StringUtils.isNotEmpty(city) && !city.equals(StringUtils.normalize(tv_departcity.getText().toString()))) {
            depart = new OpenedStartCityResponse();
            depart.cityname = city;
            depart.showname = city;
            tv_departcity.setText(city);
        }
        // Routes reload only when the city changes. For example, with locCity at its starting
        // value and a fix for a different city, locCity takes the new name and loadRoutes queries
        // it; a second fix for that same city does nothing here.
        if (!locCity.equals(city)) {
            locCity = StringUtils.normalize(city);
            loadRoutes(locCity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs each time the fragment becomes visible, including after the calendar screen
        // returns, so the labels always reflect the current departDate.
        if (StringUtils.isNotEmpty(departDate)) {
            Calendar calendar = DateUtils.parseDate(departDate);
            tv_departdate.setText(DateUtils.getDateDisplayText(calendar));
            tv_departdate2.setText("(" + DateUtils.getDateSubText(calendar) + ")");
            tv_departdate4.setVisibility(View.VISIBLE);

            // The extra label reads today or tomorrow only for those two dates; for any other date
            // it is hidden.
            if (DateUtils.isToday(departDate)) {
                tv_departdate4.setText("今天");
            } else if (DateUtils.isTomorrow(departDate)) {
                tv_departdate4.setText("明天");
            } else {
                tv_departdate4.setVisibility(View.GONE);
            }

            tv_departdate3.setText(DateUtils.getDateHintText(calendar));
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered in bindViews routes here by id; ids without a case are
        // ignored.
        if (v == null) return;
        switch (v.getId()) {
            case R.id.v_hometourism:
                startActivity(new Intent(activity, TourismHomeActivity.class));
                break;
            case R.id.v_hometickets:
                startActivity(new Intent(activity, TripHomeListActivity.class));
                break;
            case R.id.v_homearound:
                startActivity(new Intent(activity, AroundHomeActivity.class));
                break;
            case R.id.v_homehotel:
                startActivity(new Intent(activity, HotelActivity.class));
                break;
            case R.id.btn_search:
                // The search uses the label texts, not the depart and arrival objects, and passes
                // departDate unchanged to the result list screen.
                String start = tv_departcity.getText().toString();
                if (StringUtils.isEmpty(start)) {
                    MyApplication.showToast("请选择出发城市");
                    return;
                }
                String reach = tv_reachcity.getText().toString();
                if (StringUtils.isEmpty(reach)) {
                    MyApplication.showToast("请选择到达城市");
                    return;
                }
                // A failure while building the tracking payload is only logged, so the search
                // still starts.
                try {
                    JSONObject properties = new JSONObject();
                    properties.putOpt("出发城市", start);
                    properties.putOpt("到达城市", reach);
                    properties.putOpt("日期", departDate);
                    MyApplication.trackEvent("城际拼车_首页_查询", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intentSearch = new Intent(activity, CitycarSchemeListActivity.class);
                intentSearch.putExtra("departcityname", start);
                intentSearch.putExtra("reachcityname", reach);
                intentSearch.putExtra("departdate", departDate);
                startActivity(intentSearch);
                break;
            case R.id.ll_start:
            case R.id.tv_departcity:
                Intent intentStart = new Intent(activity, CitycarStartCityActivity.class);
                startActivityForResult(intentStart, CODE_CITYCAT_START);
                break;
            case R.id.ll_reach:
            case R.id.tv_reachcity:
                // The reach-city picker needs the departure name to offer matching destinations,
                // so it is refused until a departure city is shown.
                String sName = tv_departcity.getText().toString();
                if (StringUtils.isEmpty(sName)) {
                    MyApplication.showToast("请选择出发城市");
                    return;
                }
                Intent intentReach = new Intent(activity, CitycarReachCityActivity.class);
                intentReach.putExtra("startcityname", sName);
                startActivityForResult(intentReach, CODE_CITYCAT_REACH);
                break;
            case R.id.ll_choicedate:
                // The current date is passed in so the calendar can open on it; the pick comes
                // back under CODE_CITYCAT_TIME, and the fade transition is applied through the
                // parent activity.
                startActivityForResult(new Intent(activity, CanlendarActivity2.class).putExtra("choicedate", departDate),
                        CODE_CITYCAT_TIME);
                activity.getParent().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            case R.id.img_exchangestation:
                String stationstart = tv_departcity.getText().toString();
                if (StringUtils.isEmpty(stationstart)) {
                    MyApplication.showToast("请选择出发城市");
                    return;
                }
                String stationreach = tv_reachcity.getText().toString();
                if (StringUtils.isEmpty(stationreach)) {
                    MyApplication.showToast("请选择目的城市");
                    return;
                }
                // The icon turns 180 degrees over 300 ms as visual feedback, and then the two
                // cities are swapped.
                ObjectAnimator.ofFloat(img_exchangestation, "rotation", 0, 180).setDuration(300).start();
                // This relies on depart and arrival already holding objects, set by handleLocation
                // or onActivityResult. For example, with labels A and B, swapStations sets
                // depart.cityname to B and arrival.cityname to A, and the two lines below redraw
                // the labels as B and A.
                swapStations(stationstart, stationreach);
                tv_departcity.setText(depart.cityname);
                tv_reachcity.setText(arrival.cityname);
                break;
            case R.id.ll_citycar_hotmore:
                Intent intentSearch2 = new Intent(activity, CitycarSearchActivity.class);
                // The more-routes screen gets the located city rather than the departure label.
                intentSearch2.putExtra("departcityname", locCity);
                startActivity(intentSearch2);
                break;
            default:
                break;
        }
    }

    private void bindViews(View v) {
        v_hometourism = v.findViewById(R.id.v_hometourism);
        v_hometickets = v.findViewById(R.id.v_hometickets);
        v_homearound = v.findViewById(R.id.v_homearound);
        v_homehotel = v.findViewById(R.id.v_homehotel);
        img_hometourism = v.findViewById(R.id.img_hometourism);
        img_hometickets = v.findViewById(R.id.img_hometickets);
        img_homearound = v.findViewById(R.id.img_homearound);
        img_homehotel = v.findViewById(R.id.img_homehotel);
        tv_departcity = v.findViewById(R.id.tv_departcity);
        tv_reachcity = v.findViewById(R.id.tv_reachcity);
        ll_hotline_intercity = v.findViewById(R.id.ll_hotline_intercity);
        psv_intercity_middle = v.findViewById(R.id.psv_intercity_middle);
        ll_choicedate = v.findViewById(R.id.ll_choicedate);
        tv_departdate = v.findViewById(R.id.tv_departdate);
        tv_departdate2 = v.findViewById(R.id.tv_departdate2);
        tv_departdate3 = v.findViewById(R.id.tv_departdate3);
        tv_departdate4 = v.findViewById(R.id.tv_departdate4);
        ll_start = v.findViewById(R.id.ll_start);
        // The row containers and their text labels share one handler, so a tap on either opens the
        // same picker.
        ll_start.setOnClickListener(this);
        ll_reach = v.findViewById(R.id.ll_reach);
        ll_reach.setOnClickListener(this);
        ll_middle_intercity = v.findViewById(R.id.ll_middle_intercity);
        btn_search = v.findViewById(R.id.btn_search);
        ll_citycar_hotmore = v.findViewById(R.id.ll_citycar_hotmore);
        lv_responseList = v.findViewById(R.id.lv_responseList);
        img_exchangestation = v.findViewById(R.id.img_exchangestation);
        tv_departcity.setOnClickListener(this);
        tv_reachcity.setOnClickListener(this);
        ll_choicedate.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        img_exchangestation.setOnClickListener(this);
        ll_citycar_hotmore.setOnClickListener(this);
        v_hometourism.setOnClickListener(this);
        v_hometickets.setOnClickListener(this);
        v_homearound.setOnClickListener(this);
        v_homehotel.setOnClickListener(this);
        // The carousel container is adapted to a 750 by 154 reference size. setupLists and
        // loadHomeIcons run last because they use the views bound above.
        ScreenAdapter.adapt(activity, psv_intercity_middle, 750, 154);

        setupLists();
        loadHomeIcons();
    }

    private void loadHomeIcons() {
        // Remote icons replace the four entry images only when at least four entries are
        // configured; otherwise the layout's own images stay.
        if (CoachConfig.homeEntryConfig == null || CoachConfig.homeEntryConfig.active == null
                || CoachConfig.homeEntryConfig.active.size() < 4) {
            return;
        }
        // Index i maps to one entry image and its bundled drawable, which serves as both the
        // placeholder and the error image; entries after the fourth are ignored.
        for (int i = 0; i < 4; i++) {
            ImageView img = img_hometourism;
            int resId = R.drawable.home_tourism;
            switch (i) {
                case 0:
                    img = img_hometourism;
                    resId = R.drawable.home_tourism;
                    break;
                case 1:
                    img = img_hometickets;
                    resId = R.drawable.home_tickets;
                    break;
                case 2:
                    img = img_homearound;
                    resId = R.drawable.home_around;
                    break;
                case 3:
                    img = img_homehotel;
                    resId = R.drawable.home_hotel;
                    break;
            }
            // Each image URL is the configured image base followed by the entry string at the same
            // index.
            Glide.with(activity).load(AppConfig.imageBaseUrl + CoachConfig.homeEntryConfig.active.get(i))
                    .placeholder(resId).error(resId).into(img);
        }
    }

    private void setupLists() {
        // The default date is set first, so departDate is filled before any click or result
        // handler can read it.
        initDepartDate();
        // 推荐活动
        qtripGlobalServer = new QtripGlobalServer();
        loadRecommendations();

        // 线路列表
        responseList = new ArrayList<>();
        // The adapter holds this same list instance, so showRoutes must update it in place with
        // clear and addAll; assigning a new list here would leave the adapter showing stale rows.
        homeOpenLineAdapter = new CitycarHomeOpenLineAdapter(activity, responseList, this);
        lv_responseList.setAdapter(homeOpenLineAdapter);
        lv_responseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (responseList == null) {
                    return;
                }
                // The tapped position is checked against the current list size, because showRoutes
                // can clear and refill the list after rows were drawn.
                if (position < 0 || position >= responseList.size()) {
                    return;
                }
                RouteResponse response = responseList.get(position);
                if (response == null) {
                    return;
                }
                // This intent carries the same extras as setOutClickListener, so both must stay in
                // step with what the order screen reads.
                Intent intent = new Intent(activity, CitycarApplyOrderActivity.class);
                intent.putExtra("departcityname", response.startname);//出发城市
                intent.putExtra("reachcityname", response.reachname);//到达城市
                intent.putExtra("departstationname", response.startstationname);//出发站
                intent.putExtra("startstationcoordinate", response.startstationcoordinate);//出发站坐标
                intent.putExtra("reachstationname", response.endstationname);//到达站
                intent.putExtra("reachstationcoordinate", response.endstationcoordinate);//到达站坐标
                intent.putExtra("departdate", departDate);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

        });

        // The first route load uses the configured default city; handleLocation reloads later if a
        // fix reports a city different from locCity.
        loadRoutes(CoachConfig.defaultStartCity);
    }

    private void initDepartDate() {
        // A date already set, for example by a calendar result, is kept.
        if (StringUtils.isNotEmpty(departDate)) return;
        departDate = DateUtils.formatCalendar(Calendar.getInstance());
    }

    /**
     * 返回时的参数回显
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or results without data leave every field unchanged.
        if (Activity.RESULT_OK != resultCode) return;
        if (data == null) return;
        switch (requestCode) {
            case CODE_CITYCAT_START:
                // A missing or null cityresponse extra keeps the previous city, so the label and
                // the object stay matched.
                OpenedStartCityResponse start = (OpenedStartCityResponse) (data.getSerializableExtra("cityresponse"));
                if (start != null) {
                    depart = start;
                    tv_departcity.setText(depart.cityname);
                }
                break;
            case CODE_CITYCAT_REACH:
                OpenedReachCityResponse reach = (OpenedReachCityResponse) data.getSerializableExtra("cityresponse");
                if (reach != null) {
                    arrival = reach;
                    tv_reachcity.setText(arrival.cityname);
                }
                break;
            case CODE_CITYCAT_TIME:
                // Only the first element of the returned array is used as the new departDate; the
                // labels are redrawn in onResume when the fragment is shown again.
                String[] date = data.getStringArrayExtra("date");
                if (date != null) {
                    departDate = date[0];
                }
                // The date-change event is tracked for every OK result from the calendar, even
                // when no date array came back.
                try {
                    JSONObject properties = new JSONObject();
                    properties.putOpt("日期", departDate);
                    MyApplication.trackEvent("城际拼车_首页_更换日期", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 交换线路
     */
    public void swapStations(String stationstart, String stationreach) {
        // Each name goes into the opposite object, so the caller passes the current label texts
        // and then redraws the labels from these fields.
        depart.cityname = stationreach;
        arrival.cityname = stationstart;
    }

    /**
     * 加载城际拼车线路
     */
    @SuppressLint("HandlerLeak")
    private void loadRoutes(String departcityName) {
        // One server instance is created lazily and reused for every route request, whether it
        // starts from setupLists or handleLocation.
        if (cityCarNewServer == null) {
            cityCarNewServer = new CitycarServer();
        }
        cityCarNewServer.queryRoutes(departcityName, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object object) {
                // The success payload is cast to a list of routes; a response of another type
                // would fail at this cast.
                showRoutes((List<RouteResponse>) object);
            }

            protected void showRoutes(List<RouteResponse> results) {
                // A null result keeps the current rows untouched.
                if (results == null) {
                    return;
                }
                // The shared list is normally present and is refilled in place, which keeps the
                // adapter's view of it current.
                if (responseList == null) {
                    responseList = new ArrayList<>();
                } else {
                    responseList.clear();
                    responseList.addAll(results);
                }
                // After the view is gone, the data is still updated but nothing on screen is
                // touched.
                if (lv_responseList == null) {
                    return;
                }
                // The whole hot-line section is shown only when the query returned at least one
                // route, so an empty result hides the section rather than showing an empty list.
                if (results.size() > 0) {
                    ll_hotline_intercity.setVisibility(View.VISIBLE);
                } else {
                    ll_hotline_intercity.setVisibility(View.GONE);

                }
                // An adapter exists once setupLists has run, so normally only notifyDataSetChanged
                // is called to redraw from the refilled list.
                if (homeOpenLineAdapter == null) {
                    homeOpenLineAdapter = new CitycarHomeOpenLineAdapter(activity, results, InterCityFragment.this);
                    lv_responseList.setAdapter(homeOpenLineAdapter);
                } else {
                    homeOpenLineAdapter.notifyDataSetChanged();

                }
            }

            // A failed request and the progress callbacks are ignored, so the list and the section
            // keep their previous state.
            @Override
            protected void handleFailMessage(String failMessage) {

            }

            @Override
            protected void dialogShow(String progressMessage) {

            }

            @Override
            protected void dialogDissmiss(String dismissMessage) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    /**
     * 查询活动列表
     */
    private void loadRecommendations() {
        // Recommendations are requested for the configured package name with an empty version
        // code.
        requestRecommendations(AppConfig.packageName, "");
    }

    /**
     * 请求活动列表
     */
    @SuppressLint("HandlerLeak")
    private void requestRecommendations(String packageName, String wycversioncode) {
        qtripGlobalServer.queryRecommend(packageName, wycversioncode, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object object) {
                // The success payload is cast to RecommendResults before it is shown.
                showRecommendations((RecommendResults) object);
            }

            protected void showRecommendations(RecommendResults result) {
                if (result == null) return;
                // Only the first recommendation term is used; a missing or empty term list, or
                // empty details, leave the carousel as it was.
                List<RecommendResults.Recommendterms> recommendList = result.recommendterms;
                if (recommendList == null || recommendList.size() <= 0) {
                    return;
                }

                List<RecommendResults.Recommendterms.Recommenddetails> welcomePages = recommendList.get(0).recommenddetails;
                if (welcomePages == null || welcomePages.size() <= 0) {
                    return;
                }

                // The field list is refilled in place and handed to the carousel together with a
                // default image, and the section is shown once details are present.
                mRecommenddetails.clear();
                mRecommenddetails.addAll(welcomePages);
                psv_intercity_middle.setLunboData(mRecommenddetails,
                        R.drawable.default_netnone_750x154);
                if (mRecommenddetails.size() > 0) {
                    ll_middle_intercity.setVisibility(View.VISIBLE);
                } else {
                    ll_middle_intercity.setVisibility(View.GONE);
                }
            }

            // A failure leaves the carousel hidden or showing earlier data, since no branch here
            // changes the view.
            @Override
            protected void handleFailMessage(String failMessage) {

            }

            @Override
            protected void dialogShow(String progressMessage) {

            }

            @Override
            protected void dialogDissmiss(String dismissMessage) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    @Override
    public void setOutClickListener(RouteResponse response) {
        // The route adapter calls this with a route; it builds the same order intent as a row tap
        // in setupLists, using the current departDate and a slide-in transition.
        Intent intentApply = new Intent(activity,
                CitycarApplyOrderActivity.class);
        intentApply.putExtra("departcityname", response.startname);//出发城市
        intentApply.putExtra("reachcityname", response.reachname);//到达城市
        intentApply.putExtra("departstationname", response.startstationname);//出发站
        intentApply.putExtra("startstationcoordinate", response.startstationcoordinate);//出发站坐标
        intentApply.putExtra("reachstationname", response.endstationname);//到达站
        intentApply.putExtra("reachstationcoordinate", response.endstationcoordinate);//到达站坐标
        intentApply.putExtra("departdate", departDate);
        startActivity(intentApply);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }
}
