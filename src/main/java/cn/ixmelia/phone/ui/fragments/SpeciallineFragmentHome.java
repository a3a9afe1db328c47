/*
 * Builds the special-line bus home screen: a departure/arrival search form, a date picker, a
 * recommendation banner, four shortcut tiles and a hot-route list. createContentView binds the
 * views, starts the recommendation and hot-route requests, and seeds departDate with today. The
 * request callbacks fill the shared hotlist and mRecommenddetails collections and toggle their
 * sections. Picker screens opened from onClick return through onActivityResult, which stores the
 * chosen stations, suggestions or date in fields. The two search buttons and hot-route taps then
 * read those fields to build SpecialBusScheduleListActivity intents, while onResume redraws the
 * date labels from departDate.
 */
package cn.ixmelia.phone.ui.fragments;

import cn.ixmelia.phone.coach.api.AppState;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.PageScrollView;
import cn.ixmelia.phone.around.ticket.ui.AroundHomeActivity;
import cn.ixmelia.phone.server.QtripGlobalServer;
import cn.ixmelia.phone.bean.RecommendResults;
import cn.ixmelia.phone.bean.Suggestion;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.hotel.ui.HotelActivity;
import cn.ixmelia.phone.specialline.ticket.bean.AllCityResults;
import cn.ixmelia.phone.specialline.ticket.bean.SpeacilBusStation;
import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusResults;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;
import cn.ixmelia.phone.specialline.ticket.ui.ReachPlaceActivity;
import cn.ixmelia.phone.specialline.ticket.ui.SpecialBusScheduleListActivity;
import cn.ixmelia.phone.specialline.ticket.ui.SpecialCarReachNameActivity;
import cn.ixmelia.phone.specialline.ticket.ui.StartPlaceActivity;
import cn.ixmelia.phone.trip.ui.TourismHomeActivity;
import cn.ixmelia.phone.trip.ui.TripHomeListActivity;
import cn.ixmelia.phone.ui.CanlendarActivity2;
import cn.ixmelia.phone.ui.adapter.SpeciallineFragmentHomeAdapter;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 专线巴士首页
 */
public class SpeciallineFragmentHome extends HomeBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        SpeciallineFragmentHomeAdapter.OutViewClickListener {

    /**
     * Banner pager, filled by showRecommendations with mRecommenddetails and the empty-network
     * placeholder drawable.
     */
    private PageScrollView psv_specialline_middle;
    /**
     * Shortcut tile images; refreshHomeIcons loads remote images into them only when homeConfig
     * has at least four active entries.
     */
    private ImageView img_hometourism, img_hometickets, img_homearound, img_homehotel;
    private ListViewInScrollView lv_hotlist;
    private RadioGroup rg_head;
    private RadioButton rb_depart, rb_reach;
    /**
     * ll_start holds the form shown for rb_reach and ll_arrive the form shown for rb_depart;
     * onCheckedChanged makes one visible and hides the other.
     */
    private LinearLayout ll_middle_specialline;
    private LinearLayout ll_start, ll_arrive, ll_start_start, ll_reach_start;
    private LinearLayout ll_start_arrive, ll_reach_arrive;
    /**
     * Clickable overlays for the four tiles; onClick opens the tourism, tickets, around and hotel
     * screens from them.
     */
    private View v_hometourism, v_hometickets, v_homearound, v_homehotel;
    private TextView tv_search_depart_start, tv_search_depart_arrive;
    private TextView tv_search_reach_start, tv_search_reach_arrive;
    /**
     * Date labels written by onResume: month-day, weekday in brackets, day, and a today/tomorrow
     * tag that is hidden for any other date.
     */
    private TextView tv_departdate, tv_departdate2, tv_departdate3, tv_departdate4;
    private Button btn_search_iwantgo, btn_search_iwantarrive;
    private LinearLayout ll_choicedate, ll_hotRecommond;
    /**
     * The same list instance is handed to the adapter in createContentView, so showHotLines must
     * change it in place (clear, then addAll) and notify the adapter rather than assign a new
     * list.
     */
    private final ArrayList<SpecialBusResults.Hotroutelist> hotlist = new ArrayList<>();
    private SpeciallineFragmentHomeAdapter adapter;
    /**
     * Set to today by initDepartDate or replaced by the calendar result; sent as "departdate" with
     * every schedule-list intent and as "choicedate" to the calendar.
     */
    private String departDate;//出发日期
    /**
     * Written only by onActivityResult from the "speacilbusstation" extra; each stays null until
     * its picker returns RESULT_OK with data.
     */
    SpeacilBusStation departStation, reachStation;//选中的出发地和到达地地址

    /**
     * Reassigned on every hot-route tap and read only inside setOutViewClickListener.
     */
    private Intent intent = null;//热门线路跳转用的Intent
    private LineInfoServer lineInfoServer;//专线巴士线路信息服务存根

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct. The two city codes lead to a second picker for a location inside the chosen
     * city.
     */
    private final static int CODE_CITYCAT_START = 30;//出发站点
    private final static int CODE_CITYCAT_REACH = 31;//到达站点
    private final static int CODE_START_CITY = 32;//我要出发选择城市后。选择位置
    private final static int CODE_ARRIVE_CITY = 33;//我要到达选择城市
    private final static int CODE_START_LINE = 34;//我要出发选择位置
    private final static int CODE_ARRIVE_LINE = 35;//我要到达选择位置
    private final static int CODE_CITYCAT_TIME = 36;//更改日期

    //页面跳转所需数据
    private Suggestion suggestion_start, suggestion_arrive;

    private QtripGlobalServer qtripGlobalServer;//推荐服务存根
    /**
     * Holds the details of the first recommendation term only; refilled in place on each
     * successful response.
     */
    private List<RecommendResults.Recommendterms.Recommenddetails> mRecommenddetails = new ArrayList<>();


    //创建页面内容视图
    @Override
    public View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_speciallinehome, null);
        // Binds every view and click listener; must run first because every later step in this
        // method touches these fields.
        findViewAndInit(view);
//        向服务器请求数据并刷新界面
        initServers();
        // The adapter receives hotlist and this fragment as its OutViewClickListener, so the
        // adapter must exist before the hot-route callback calls notifyDataSetChanged.
        adapter = new SpeciallineFragmentHomeAdapter(activity, hotlist, this);
        lv_hotlist.setAdapter(adapter);
        lv_hotlist.setOnItemClickListener(this);
        rg_head.setOnCheckedChangeListener(this);
        // setSelected only changes the drawn selected state, matching what onCheckedChanged does,
        // so the depart tab looks active before any change event fires.
        rb_depart.setSelected(true);
        // Must be created before handleLocation below, because loadHotLines uses it at once.
        lineInfoServer = new LineInfoServer();
        //加载当前定位城市的热门线路
        handleLocation(AppState.currentLocation);
        // Gives onResume a date to show even when the calendar screen was never opened.
        initDepartDate();
        refreshHomeIcons();
        return view;
    }

    /**
     * 刷新首页四个主按钮数据
     */
    private void refreshHomeIcons() {
        // Needs a non-null config with at least four entries; with fewer the tiles keep whatever
        // drawables the layout gives them.
        if (CoachConfig.homeConfig == null || CoachConfig.homeConfig.active == null
                || CoachConfig.homeConfig.active.size() < 4) {
//            图片不够4张，不处理
            return;
        }
        ImageView imageView;
        int resId;
        // Only the first four entries are used; any further entries are ignored.
        for (int i = 0; i < 4; i++) {
            // Defaults keep both locals assigned for the compiler; for i in 0..3 the switch always
            // replaces them.
            imageView = img_hometourism;
            resId = R.drawable.home_tourism;
            // Index maps to tile: 0 tourism, 1 tickets, 2 around, 3 hotel. For example i = 2 loads
            // imageBaseUrl + active.get(2) into img_homearound, showing home_around while loading
            // and on failure.
            switch (i) {
                case 0:
                    imageView = img_hometourism;
                    resId = R.drawable.home_tourism;
                    break;
                case 1:
                    imageView = img_hometickets;
                    resId = R.drawable.home_tickets;
                    break;
                case 2:
                    imageView = img_homearound;
                    resId = R.drawable.home_around;
                    break;
                case 3:
                    imageView = img_homehotel;
                    resId = R.drawable.home_hotel;
                    break;
            }

            // The bundled drawable serves as both placeholder and error image, so a failed
            // download leaves the local icon in place.
            Glide.with(activity).load(AppConfig.imageBaseUrl + CoachConfig.homeConfig.active
                    .get(i)).placeholder(resId).error(resId).into(imageView);
        }
    }

    /**
     * 初始化推荐服务，请求数据更新界面
     */
    private void initServers() {
        // Must exist before loadDefaultRecommendations, which calls it straight away.
        qtripGlobalServer = new QtripGlobalServer();
        loadDefaultRecommendations();
    }


    @Override
    public void onClick(View v) {
        // Every listener registered in findViewAndInit lands here; a container and its text view
        // share one case, so tapping either opens the same picker.
        switch (v.getId()) {
            //搜索查询到达地
            case R.id.btn_search_iwantarrive: {
//                页面信息参数
                String location = tv_search_reach_arrive.getText().toString();
                // When the field shows the "我的位置" label the text is not a real place name, so the
                // name of the stored suggestion_arrive is used instead.
                if ("我的位置".equals(tv_search_reach_arrive.getText().toString())) {
                    location = suggestion_arrive.name;
                }
                // Empty field text, or an empty suggestion name, stops the search with a toast and
                // launches nothing.
                if (StringUtils.isEmpty(location)) {
                    MyApplication.showToast("请选择到达站点");
                    return;
                }
                //                初始化查询
                Intent intent = new Intent(activity, SpecialBusScheduleListActivity.class);
                intent.putExtra("locationname", location);
                // Coordinate and city come from the suggestion when one is stored; without one the
                // intent carries only the location name.
                if (suggestion_arrive != null) {
                    intent.putExtra("origin", suggestion_arrive.coordinate);
                    intent.putExtra("departcityname", suggestion_arrive.city);
                }
                if (reachStation != null) {
                    intent.putExtra("reachcityname", reachStation.getCityname());
                }

                // Analytics event; any exception while building it, including one from a null
                // reachStation, is printed and swallowed, so the schedule screen still opens.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("出发类型","我要出发");
                    jsonObject.putOpt("出发地点",tv_search_depart_arrive.getText().toString());
                    jsonObject.putOpt("到达站点",tv_search_reach_arrive.getText().toString());
                    jsonObject.putOpt("到达站点类型",reachStation.getStationTypeName());
                    jsonObject.putOpt("日期",departDate);
                    MyApplication.trackEvent("专线巴士_首页_查询",jsonObject);
                }catch (Exception e){
                    e.printStackTrace();
                }

                //标记“我要出发”
                intent.putExtra("stationtype", "goUp");
                intent.putExtra("departdate", departDate);
                //注意查询标记的设定,包括querytype和departtype
                intent.putExtra("querytype", "0");
                intent.putExtra("departtype", "1");
                //跳转界面
                startActivity(intent);
                break;
            }
            //搜索查询我要出发
            case R.id.btn_search_iwantgo: {
                // Same resolution as the arrival search: the "我的位置" label is swapped for
                // suggestion_start.name, and an empty result aborts with a toast.
                String location_depart = tv_search_depart_start.getText().toString();
                if ("我的位置".equals(tv_search_depart_start.getText().toString())) {
                    location_depart = suggestion_start.name;
                }

                if (StringUtils.isEmpty(location_depart)) {
                    MyApplication.showToast("请选择出发站点");
                    return;
                }

                //初始化查询
                Intent intent = new Intent(activity, SpecialBusScheduleListActivity.class);
                intent.putExtra("locationname", location_depart);
                // Here the suggestion's city is sent as reachcityname while the picked station's
                // city is sent as departcityname.
                if (suggestion_start != null) {
                    intent.putExtra("origin", suggestion_start.coordinate);
                    intent.putExtra("reachcityname", suggestion_start.city);
                }
                if (departStation != null) {
                    intent.putExtra("departcityname", departStation.getCityname());
                }

                // As in the other search, a failure while building the event is swallowed and does
                // not block navigation.
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.putOpt("到达站点类型","我要到达");
                    jsonObject1.putOpt("出发站点",departStation.getLocationname());
                    jsonObject1.putOpt("出发站点类型",departStation.getStationTypeName());
                    jsonObject1.putOpt("到达地点",tv_search_reach_start.getText().toString());
                    jsonObject1.putOpt("日期",departDate);
                    MyApplication.trackEvent("专线巴士_首页_查询",jsonObject1);
                }catch (Exception e){
                    e.printStackTrace();
                }

                intent.putExtra("departdate", departDate);
                //注意查询标记的设定,包括querytype和departtype
                intent.putExtra("querytype", "0");
                intent.putExtra("departtype", "0");
                intent.putExtra("stationtype", "goDown");
                //跳转界面
                startActivity(intent);
                break;
            }
            case R.id.ll_choicedate:
                //选择时间
                startActivityForResult(new Intent(activity, CanlendarActivity2.class)
                        .putExtra("choicedate", departDate), CODE_CITYCAT_TIME);
                // Fade transition is applied on the parent of the hosting activity.
                activity.getParent().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.ll_start_start:
            case R.id.tv_search_depart_start:
                //我要到达的出发站点选择
                startActivityForResult(new Intent(activity, StartPlaceActivity.class), CODE_CITYCAT_START);
                break;
            case R.id.ll_reach_start:
            case R.id.tv_search_reach_start:
                //我要出发位置选择
                Intent staNameIntent = new Intent(activity, SpecialCarReachNameActivity.class);
                // Region is blank on this path, while the city-first path in onActivityResult
                // passes the chosen city name instead; the result arrives under CODE_START_LINE.
                staNameIntent.putExtra("region", "");
                staNameIntent.putExtra("from", "SpeciallineFragment");
                startActivityForResult(staNameIntent, CODE_START_LINE);
                break;
            case R.id.ll_start_arrive:
            case R.id.tv_search_depart_arrive:
                //我要到达位置选择
                Intent arrIntent = new Intent(activity, SpecialCarReachNameActivity.class);
                // Same picker as above with a blank region; its result arrives under
                // CODE_ARRIVE_LINE.
                arrIntent.putExtra("region", "");
                arrIntent.putExtra("from", "SpeciallineFragment");
                startActivityForResult(arrIntent, CODE_ARRIVE_LINE);
                break;
            case R.id.ll_reach_arrive:
            case R.id.tv_search_reach_arrive:
                //                     我要出发的到达站点选择
                startActivityForResult(new Intent(activity, ReachPlaceActivity.class), CODE_CITYCAT_REACH);
                break;
            // Tile overlays open their screens with plain startActivity; no result is expected.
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
            default:
                break;
        }
    }

    /**
     * 根据定位城市加载热门线路
     *
     * @param aLocation 当前地址定位
     */
    @Override
    public void handleLocation(AMapLocation aLocation) {
        // A null location or an empty city both fall back to the fixed "长春市", so the isNotEmpty
        // check always passes and hot lines always load.
        String city = (aLocation != null ? aLocation.getCity() : null);
        city = StringUtils.isEmpty(city) ? "长春市" : city;
        if (StringUtils.isNotEmpty(city)) {
            loadHotLines(city);
        }
    }

    //	顶端出发到达选择点击
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clears both selected flags first, so only the button handled below ends up highlighted.
        clearTabSelection();
        switch (checkedId) {
            // Depart tab shows the ll_arrive form and btn_search_iwantarrive and hides the other
            // form and button.
            case R.id.rb_depart:
                rb_depart.setSelected(true);
                ll_arrive.setVisibility(View.VISIBLE);
                ll_start.setVisibility(View.GONE);
                btn_search_iwantgo.setVisibility(View.GONE);
                btn_search_iwantarrive.setVisibility(View.VISIBLE);
                break;
            // Reach tab is the mirror image: ll_start and btn_search_iwantgo are shown, the depart
            // pair hidden.
            case R.id.rb_reach:
                rb_reach.setSelected(true);
                ll_start.setVisibility(View.VISIBLE);
                ll_arrive.setVisibility(View.GONE);
                btn_search_iwantgo.setVisibility(View.VISIBLE);
                btn_search_iwantarrive.setVisibility(View.GONE);
                // getLocationOnScreen fills the two-element array in place with the field's x and
                // y, which are then only logged.
                int[] startLocation = new int[2];
                tv_search_depart_start.getLocationOnScreen(startLocation);
                LogUtils.logInfo("woxx",
                        "tv_search_depart_start所在屏幕的x轴为:" + startLocation[0] + ";所在屏幕的y轴为:" + startLocation[1]);
                break;
            default:
                break;
        }
    }

    //    清除选择
    private void clearTabSelection() {
        rb_depart.setSelected(false);
        rb_reach.setSelected(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面跟踪
        JSONObject jsonObject = new JSONObject();
        // Page-view event sent on every resume, with an empty property object.
        MyApplication.trackEvent("专线巴士_进入专线巴士首页",jsonObject);
//        更新日期显示
        if (StringUtils.isNotEmpty(departDate)) {
            String date = departDate;
            Calendar departCal = DateUtils.parseDate(date);
            tv_departdate.setText(DateUtils.formatMonthDay(departCal));
            tv_departdate2.setText("(" + DateUtils.weekdayName(departCal) + ")");
            tv_departdate4.setVisibility(View.VISIBLE);
            // The tag reads today or tomorrow when either applies; for any other date it is
            // hidden.
            if (DateUtils.isToday(date)) {
                tv_departdate4.setText("今天");
            } else if (DateUtils.isTomorrow(date)) {
                tv_departdate4.setText("明天");
            } else {
                tv_departdate4.setVisibility(View.GONE);
            }
            tv_departdate3.setText(DateUtils.formatDay(departCal));
        }
    }

//    界面跳转返回数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves every field unchanged.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        switch (requestCode) {
            case CODE_CITYCAT_START:// 我要到达的出发站点选择
                // A missing extra sets the field to null but leaves the label showing the previous
                // choice.
                departStation = (SpeacilBusStation) data.getSerializableExtra("speacilbusstation");
                if (null != departStation) {
                    tv_search_depart_start.setText(departStation.getLocationname());
                }
                break;
            case CODE_CITYCAT_REACH:// 我要出发的到达站点选择
                reachStation = (SpeacilBusStation) data.getSerializableExtra("speacilbusstation");
                if (null != reachStation) {
                    tv_search_reach_arrive.setText(reachStation.getLocationname());
                }
                break;
            case CODE_START_CITY:
                //选择出发城市后，填充我要出发位置
                AllCityResults.City startCityInfo = (AllCityResults.City) data.getSerializableExtra("cityresponse");
                if (null != startCityInfo) {
                    Intent staNameIntent = new Intent(activity, SpecialCarReachNameActivity.class);
                    staNameIntent.putExtra("region", startCityInfo.getCityname());
                    staNameIntent.putExtra("from", "SpeciallineFragment");
                    startActivityForResult(staNameIntent, CODE_START_LINE);
                }
                break;
            case CODE_ARRIVE_CITY:
                //选择到达城市后，填充我要到达位置
                AllCityResults.City endCityInfo = (AllCityResults.City) data.getSerializableExtra("cityresponse");
                if (null != endCityInfo) {
                    Intent arrIntent = new Intent(activity, SpecialCarReachNameActivity.class);
                    arrIntent.putExtra("region", endCityInfo.getCityname());
                    arrIntent.putExtra("from", "SpeciallineFragment");
                    startActivityForResult(arrIntent, CODE_ARRIVE_LINE);
                }
                break;
            case CODE_START_LINE:// 我要出发位置选择
                suggestion_start = (Suggestion) data.getSerializableExtra("suggestionresponse");
                if (null != suggestion_start) {
                    // Any "islocation" extra, whatever its value, switches the label to "我的位置";
                    // onClick later replaces that label with suggestion_start.name.
                    if (data.getStringExtra("islocation") != null) {
                        tv_search_reach_start.setText("我的位置");
                    } else {
                        tv_search_reach_start.setText(suggestion_start.name);
                    }
                }
                break;
            case CODE_ARRIVE_LINE:// 我要到达位置选择
                suggestion_arrive = (Suggestion) data.getSerializableExtra("suggestionresponse");
                if (null != suggestion_arrive) {
                    // Same rule as the start case, applied to suggestion_arrive and its label.
                    if (data.getStringExtra("islocation") != null) {
                        tv_search_depart_arrive.setText("我的位置");
                    } else {
                        tv_search_depart_arrive.setText(suggestion_arrive.name);
                    }
                }
                break;
            case CODE_CITYCAT_TIME: // 更改日期
                // Only the first element is kept as departDate; a null array leaves the previous
                // date, and the labels are redrawn in onResume.
                String[] dates = data.getStringArrayExtra("date");
                if (dates != null) {
                    //选择日期后，记录选择日期
                    departDate = dates[0];
                    try {
                        JSONObject object = new JSONObject();
                        object.putOpt("日期",departDate);
                        MyApplication.trackEvent("专线巴士_首页_更换日期",object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

//    初始化日期
    private void initDepartDate() {
        // A date already held in the field is kept; only an empty one is replaced with today.
        if (StringUtils.isNotEmpty(departDate)) {
            return;
        }
        departDate = DateUtils.formatDate(Calendar.getInstance());
    }

    /**
     * 请求热门线路数据
     *
     */
    @SuppressLint("HandlerLeak")
    private void loadHotLines(String currentCityName) {
        // Only the success hook does work; the failure and dialog hooks are empty, so a failed
        // request leaves the list and its section as they were.
        lineInfoServer.queryHotLines(currentCityName,
                new HttpCallback() {
                    @Override
                    protected void handleSuccessMessage(Object response) {
                        showHotLines((SpecialBusResults) response);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void handleFailMessage(String errorInfo) {

                    }

                    @Override
                    protected void dialogShow(String msg) {

                    }

                    @Override
                    protected void dialogDissmiss(String msg) {

                    }

                    // A null response changes nothing; an empty or missing route list hides the
                    // section; otherwise the shared hotlist is replaced in place and the adapter
                    // notified.
                    protected void showHotLines(SpecialBusResults response) {
                        if (response!= null) {
                            List<SpecialBusResults.Hotroutelist> results = response.hotroutelist;
                            if (null != results && results.size() > 0) {
                                hotlist.clear();
                                hotlist.addAll(results);
                                ll_hotRecommond.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                ll_hotRecommond.setVisibility(View.GONE);
                            }
                        }
                    }
                }
        );
    }

//    加载默认推荐项
    private void loadDefaultRecommendations() {
        // Uses the configured special-line term id with an empty mark.
        loadRecommendations(AppConfig.speciallineTermId, "");
    }

    /**
     * 请求推荐数据
     */
    @SuppressLint("HandlerLeak")
    private void loadRecommendations(String termId, String mark) {
        // Same callback shape as loadHotLines: only a success response changes the screen.
        qtripGlobalServer.queryRecommend(termId, mark, new HttpCallback() {
                    @Override
                    protected void handleSuccessMessage(Object responseObject) {
                        showRecommendations((RecommendResults) responseObject);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void handleFailMessage(String errorInfo) {

                    }

                    @Override
                    protected void dialogShow(String msg) {

                    }

                    @Override
                    protected void dialogDissmiss(String msg) {

                    }

                    protected void showRecommendations(RecommendResults modelResults) {
                        if (null == modelResults) {
                            return;
                        }

                        // Only the first recommendation term is used; any later terms are ignored.
                        List<RecommendResults.Recommendterms> terms = modelResults.recommendterms;
                        if (null != terms && terms.size() > 0) {
                            List<RecommendResults.Recommendterms.Recommenddetails> details = terms.get(0).recommenddetails;
                            // With no details the banner keeps its previous data and visibility.
                            if (null != details && details.size() > 0) {
                                mRecommenddetails.clear();
                                mRecommenddetails.addAll(details);
                                psv_specialline_middle.setLunboData(mRecommenddetails,
                                        R.drawable.default_netnone_750x154);
                                // Since details was non-empty and was just copied in, this branch
                                // shows the banner section.
                                if (mRecommenddetails.size() > 0) {
                                    ll_middle_specialline.setVisibility(View.VISIBLE);
                                } else {
                                    ll_middle_specialline.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

//    热门线路点击，跳转班次列表
    @Override
    public void setOutViewClickListener(SpecialBusResults.Hotroutelist hotroutelist) {
        // Tracking block; any exception, such as one from a null AppState.currentLocation, is
        // printed and swallowed, so the tap still navigates.
        try {
            JSONObject object = new JSONObject();
            object.putOpt("线路名称", hotroutelist.schedulerouteviasval);
            object.putOpt("定位城市", AppState.currentLocation.getCity());
            // The open-lines flag is sent as a fixed "是", and the line count is the current size
            // of hotlist.
            object.putOpt("定位城市是否开通线路", "是");
            object.putOpt("线路数量", "" + hotlist.size());
            MyApplication.trackEvent("专线巴士_首页_选中一条热门线路", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // querytype "1" marks a hot-route query: the schedule list gets both station names, the
        // business code and both cities instead of a location and coordinate.
        intent = new Intent(activity, SpecialBusScheduleListActivity.class);
        intent.putExtra("departstationname", hotroutelist.startstationname);
        intent.putExtra("reachstationname", hotroutelist.endstationname);
        intent.putExtra("businesscode", hotroutelist.businesscode);
        intent.putExtra("departcityname", hotroutelist.departcityname);
        intent.putExtra("reachcityname", hotroutelist.reachcityname);
        intent.putExtra("departdate", departDate);
        intent.putExtra("querytype", "1");
        startActivity(intent);
    }

//    线路点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

//    初始化界面控件
    private void findViewAndInit(View view) {
        lv_hotlist = (ListViewInScrollView) view.findViewById(R.id.lv_hotlist);
        rg_head = (RadioGroup) view.findViewById(R.id.rg_head);
        rb_depart = (RadioButton) view.findViewById(R.id.rb_depart);
        rb_reach = (RadioButton) view.findViewById(R.id.rb_reach);
        ll_middle_specialline = (LinearLayout) view.findViewById(R.id.ll_middle_specialline);
        ll_start = (LinearLayout) view.findViewById(R.id.ll_start);
        ll_arrive = (LinearLayout) view.findViewById(R.id.ll_arrive);
        v_hometourism = view.findViewById(R.id.v_hometourism);
        v_hometickets = view.findViewById(R.id.v_hometickets);
        v_homearound = view.findViewById(R.id.v_homearound);
        v_homehotel = view.findViewById(R.id.v_homehotel);
        img_hometourism = (ImageView) view.findViewById(R.id.img_hometourism);
        img_hometickets = (ImageView) view.findViewById(R.id.img_hometickets);
        img_homearound = (ImageView) view.findViewById(R.id.img_homearound);
        img_homehotel = (ImageView) view.findViewById(R.id.img_homehotel);
        ll_start_start = (LinearLayout) view.findViewById(R.id.ll_start_start);
        // Each container and its matching text view are both registered, and onClick handles both
        // ids in one case.
        ll_start_start.setOnClickListener(this);
        ll_reach_start = (LinearLayout) view.findViewById(R.id.ll_reach_start);
        ll_reach_start.setOnClickListener(this);
        ll_start_arrive = (LinearLayout) view.findViewById(R.id.ll_start_arrive);
        ll_start_arrive.setOnClickListener(this);
        ll_reach_arrive = (LinearLayout) view.findViewById(R.id.ll_reach_arrive);
        ll_reach_arrive.setOnClickListener(this);
        v_hometourism.setOnClickListener(this);
        v_hometickets.setOnClickListener(this);
        v_homearound.setOnClickListener(this);
        v_homehotel.setOnClickListener(this);
        tv_search_depart_start = (TextView) view.findViewById(R.id.tv_search_depart_start);
        tv_search_depart_start.setOnClickListener(this);
        tv_search_reach_start = (TextView) view.findViewById(R.id.tv_search_reach_start);
        tv_search_reach_start.setOnClickListener(this);
        tv_search_depart_arrive = (TextView) view.findViewById(R.id.tv_search_depart_arrive);
        tv_search_depart_arrive.setOnClickListener(this);
        tv_search_reach_arrive = (TextView) view.findViewById(R.id.tv_search_reach_arrive);
        tv_search_reach_arrive.setOnClickListener(this);
        btn_search_iwantgo = (Button) view.findViewById(R.id.btn_search_iwantgo);
        btn_search_iwantgo.setOnClickListener(this);
        btn_search_iwantarrive = (Button) view.findViewById(R.id.btn_search_iwantarrive);
        btn_search_iwantarrive.setOnClickListener(this);
        ll_choicedate = (LinearLayout) view.findViewById(R.id.ll_choicedate);
        tv_departdate = (TextView) view.findViewById(R.id.tv_departdate);
        tv_departdate2 = (TextView) view.findViewById(R.id.tv_departdate2);
        tv_departdate3 = (TextView) view.findViewById(R.id.tv_departdate3);
        tv_departdate4 = (TextView) view.findViewById(R.id.tv_departdate4);
        ll_hotRecommond = (LinearLayout) view.findViewById(R.id.ll_hotRecommond);
        psv_specialline_middle = (PageScrollView) view.findViewById(R.id.psv_specialline_middle);
        // Sized with 750 and 154, the same figures that appear in the banner placeholder drawable
        // name.
        ScreenAdapter.adapt(activity, psv_specialline_middle, 750, 154);
        // Registered last; taps open the calendar screen through onClick.
        ll_choicedate.setOnClickListener(this);
    }

}
