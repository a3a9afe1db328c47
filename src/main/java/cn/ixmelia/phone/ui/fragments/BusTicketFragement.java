/*
 * Runs the coach-ticket home screen. The user picks a departure, a destination and a date, can
 * swap the two ends through a server call, and then opens a schedule search. Meanwhile banner and
 * theme recommendations load from the server, and four tiles open other business screens. The
 * chosen line is kept in the shared static fields CoachConfig.departCity and
 * CoachConfig.arriveStation, and the date string in AppState.accessToken; picker screens write
 * these, and onResume copies them back into the text views. Each search is saved as a BusLine row
 * on a worker thread, restoreLastLine reloads the newest row when nothing is held in memory, and a
 * location fix fills the departure only while the field is empty and the page has focus.
 */
package cn.ixmelia.phone.ui.fragments;

import cn.ixmelia.phone.coach.api.AppState;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.db.EntityDao;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.ThreadManager;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.PageScrollView;
import cn.ixmelia.phone.around.ticket.ui.AroundHomeActivity;
import cn.ixmelia.phone.server.CitySearchServer;
import cn.ixmelia.phone.server.QtripGlobalServer;
import cn.ixmelia.phone.bean.RecommendResults;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.bean.Exchange;
import cn.ixmelia.phone.coach.ticket.server.CityIndexServer;
import cn.ixmelia.phone.coach.ticket.bean.BusLine;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;
import cn.ixmelia.phone.coach.ticket.bean.StationMessage;
import cn.ixmelia.phone.coach.ticket.ui.DesnationIndexActivity;
import cn.ixmelia.phone.coach.ticket.ui.NewIndexActivity;
import cn.ixmelia.phone.coach.ticket.ui.SearchSchedulerActivity;
import cn.ixmelia.phone.hotel.ui.HotelActivity;
import cn.ixmelia.phone.trip.ui.TourismHomeActivity;
import cn.ixmelia.phone.trip.ui.TripHomeListActivity;
import cn.ixmelia.phone.ui.CanlendarActivity2;
import cn.ixmelia.phone.ui.adapter.IndexThemeAdapter;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own click listener for every tappable view wired in initViews, so onClick
 * dispatches on the view id.
 */
public class BusTicketFragement extends HomeBaseFragment implements View.OnClickListener {
    /**
     * Tile views that open the tourism, tickets, around and hotel screens; loadHomeImages fills
     * their paired ImageViews below.
     */
    private View v_hometickets;
    private View v_hometourism;
    private View v_homearound;
    private View v_homehotel;

    private ImageView img_hometickets;
    private ImageView img_hometourism;
    private ImageView img_homearound;
    private ImageView img_homehotel;

    /**
     * Validation, the swap button and the location flow all test whether the two city views are
     * empty. The four date views each show one part of the departure date and are filled in
     * onResume.
     */
    private TextView tv_departcity;
    private TextView tv_reachcity;
    private TextView tv_departdate;
    private TextView tv_departdate2;
    private TextView tv_departdate3;
    private TextView tv_departdate4;

    private LinearLayout ll_start;
    private LinearLayout ll_reach;
    private LinearLayout ll_choicedate;
    private LinearLayout ll_middle_busticket;
    private PageScrollView psv_bus_middle;
    private LinearLayout ll_bottom_theme;
    private ListViewInScrollView lv_themelist;
    private Button btn_search;
    private ImageView img_exchangestation;

    /**
     * Root view inflated in createContentView and handed to initViews.
     */
    private View convertView;

    /**
     * These are created in initServers before any request is made: cityServer swaps the ends,
     * cityIndexServer looks a city up by name, and qtripGlobalServer loads recommendations.
     */
    private CitySearchServer cityServer;
    private CityIndexServer cityIndexServer;
    private QtripGlobalServer qtripGlobalServer;
    private volatile boolean isReqExchange = false; // 正在请求交换(避免重复发起请求)
    private final static int MSG_LOCATION = 101; // 定位消息
    private boolean isfocus = true; // 页面获得焦点(失去焦点时可以忽略定位信息)
    /**
     * Latest banner response; its repositioncode and first term title go with every banner
     * analytics event.
     */
    private RecommendResults mRecommendResults;
    /**
     * Latest theme response; its repositioncode goes with theme analytics events.
     */
    private RecommendResults mThemeRecommendResults;
    /**
     * The adapter is built on recommendtermss, and that list is always cleared and refilled in
     * place, so the adapter keeps seeing the same list object.
     */
    private IndexThemeAdapter indexThemeAdapter;
    /**
     * Theme details keyed by term title, so a repeated title replaces the earlier entry.
     */
    private Map<String, List<RecommendResults.Recommendterms.Recommenddetails>> themeRecommendterms = new HashMap<>();
    private List<RecommendResults.Recommendterms> recommendtermss = new ArrayList<>();

    @Override
    public View createContentView() {
        // The root view is inflated and bound before the entry event is tracked, so views exist
        // before initServers starts any request.
        convertView = LayoutInflater.from(activity).inflate(
                R.layout.activity_new_statrtandend, null);
        initViews(convertView);
        MyApplication.trackEvent("汽车票_进入首页", new JSONObject());
        return convertView;
    }

    /**
     * Binds the views, installs the banner and theme analytics callbacks, wires click listeners,
     * then calls initServers and loadHomeImages. The views must be bound first, because
     * handleLocation and the recommendation callbacks write into them.
     */
    private void initViews(View convertView) {
        v_hometourism = convertView.findViewById(R.id.v_hometourism);
        v_hometickets = convertView.findViewById(R.id.v_hometickets);
        v_homearound = convertView.findViewById(R.id.v_homearound);
        v_homehotel = convertView.findViewById(R.id.v_homehotel);

        img_hometourism = (ImageView) convertView.findViewById(R.id.img_hometourism);
        img_hometickets = (ImageView) convertView.findViewById(R.id.img_hometickets);
        img_homearound = (ImageView) convertView.findViewById(R.id.img_homearound);
        img_homehotel = (ImageView) convertView.findViewById(R.id.img_homehotel);

        tv_departcity = (TextView) convertView.findViewById(R.id.tv_departcity);
        tv_reachcity = (TextView) convertView.findViewById(R.id.tv_reachcity);
        ll_choicedate = (LinearLayout) convertView
                .findViewById(R.id.ll_choicedate);
        tv_departdate = (TextView) convertView.findViewById(R.id.tv_departdate);
        tv_departdate2 = (TextView) convertView
                .findViewById(R.id.tv_departdate2);
        tv_departdate3 = (TextView) convertView
                .findViewById(R.id.tv_departdate3);
        tv_departdate4 = (TextView) convertView
                .findViewById(R.id.tv_departdate4);
        psv_bus_middle = (PageScrollView) convertView.findViewById(R.id.psv_bus_middle);
        // Banner taps pick one of three events: no picture loaded, a picture with an empty
        // outlink, or, otherwise, a picture with a link.
        psv_bus_middle.setClickCallBack(new PageScrollView.ClickCallBack() {
            @Override
            public void onClick(int pos) {
                // A negative position means no banner item and is ignored.
                if (pos < 0) return;
                // Any failure, such as a position past the end of mRecommenddetails or a null
                // mRecommendResults, is caught and printed, so analytics never breaks the tap.
                try {
                    RecommendResults.Recommendterms.Recommenddetails details = mRecommenddetails.get(pos);
                    String eventName = "APP_首页_banner（中）_有图片有链接点击";
                    if (!details.picLoadDone)
                        eventName = "APP_首页_banner（中）_无图片点击";
                    else if (StringUtils.isNullOrEmpty(details.outlink))
                        eventName = "APP_首页_banner（中）_有图片无连接点击";

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.putOpt("推荐位编号", mRecommendResults.repositioncode);
                    jsonObj.putOpt("推荐位名称",
                            mRecommendResults.recommendterms.get(0).title);
                    jsonObj.putOpt("内容编号", details.getRetermcode());
                    jsonObj.putOpt("内容名称", details.getDescription());
                    MyApplication.trackEvent(eventName, jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // An impression is sent on page change only when that item's picture has loaded.
        psv_bus_middle.setChangeCallBack(new PageScrollView.ChangeCallBack() {
            @Override
            public void onChange(int pos) {
                if (pos < 0) return;
                try {
                    RecommendResults.Recommendterms.Recommenddetails details = mRecommenddetails.get(pos);
                    if (!details.picLoadDone) return;

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.putOpt("推荐位编号", mRecommendResults.repositioncode);
                    jsonObj.putOpt("推荐位名称",
                            mRecommendResults.recommendterms.get(0).title);
                    jsonObj.putOpt("内容编号", details.getRetermcode());
                    jsonObj.putOpt("内容名称", details.getDescription());
                    MyApplication.trackEvent("APP_首页_banner（中）_展示", jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lv_themelist = (ListViewInScrollView) convertView.findViewById(R.id.lv_themelist);

        ll_start = (LinearLayout) convertView.findViewById(R.id.ll_start);
        ll_start.setOnClickListener(this);
        ll_reach = (LinearLayout) convertView.findViewById(R.id.ll_reach);
        ll_reach.setOnClickListener(this);

        ll_middle_busticket = (LinearLayout) convertView.findViewById(R.id.ll_middle_busticket);

        indexThemeAdapter = new IndexThemeAdapter(activity, recommendtermss);
        // Both theme callbacks index recommendtermss by group and then that term's details by
        // child, which are the same lists the adapter draws.
        indexThemeAdapter.setCallBack(new IndexThemeAdapter.ThemeCallBack() {
            @Override
            public void showCallBack(int groupPos, int childPos) {
                try {
                    RecommendResults.Recommendterms themeTerm = recommendtermss.get(groupPos);
                    RecommendResults.Recommendterms.Recommenddetails details = themeTerm.recommenddetails.get(childPos);
                    if (!details.picLoadDone) return;

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.putOpt("推荐位编号", mThemeRecommendResults.repositioncode);
                    jsonObj.putOpt("推荐位名称", details.description);
                    jsonObj.putOpt("组标题", themeTerm.title);
                    jsonObj.putOpt("内容编号", details.retermcode);
                    MyApplication.trackEvent("APP_首页_主题推荐_展示", jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void clickCallBack(int groupPos, int childPos) {
                try {
                    RecommendResults.Recommendterms themeTerm = recommendtermss.get(groupPos);
                    RecommendResults.Recommendterms.Recommenddetails details = themeTerm.recommenddetails.get(childPos);
                    // Same three-way choice as the banner: no picture, a picture without an
                    // outlink, or a picture with a link.
                    String eventName = "APP_首页_主题推荐_有图片有链接点击";
                    if (!details.picLoadDone)
                        eventName = "APP_首页_主题推荐_无图片点击";
                    else if (StringUtils.isNullOrEmpty(details.outlink))
                        eventName = "APP_首页_主题推荐_有图片无连接点击";

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.putOpt("推荐位编号", mThemeRecommendResults.repositioncode);
                    jsonObj.putOpt("推荐位名称", details.description);
                    jsonObj.putOpt("组标题", themeTerm.title);
                    jsonObj.putOpt("内容编号", details.retermcode);
                    MyApplication.trackEvent(eventName, jsonObj);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lv_themelist.setAdapter(indexThemeAdapter);

        btn_search = (Button) convertView.findViewById(R.id.btn_search);
        img_exchangestation = (ImageView) convertView.findViewById(R.id.img_exchangestation);

        v_hometourism.setOnClickListener(this);
        v_hometickets.setOnClickListener(this);
        v_homearound.setOnClickListener(this);
        v_homehotel.setOnClickListener(this);
        tv_departcity.setOnClickListener(this);
        tv_reachcity.setOnClickListener(this);
        ll_choicedate.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        img_exchangestation.setOnClickListener(this);

        ScreenAdapter.adapt(activity, psv_bus_middle, 750, 154);

        // Needs the views and analytics callbacks above in place, since it can trigger location
        // filling and recommendation loads.
        initServers();
        loadHomeImages();
    }

    /**
     * Does nothing unless the config holds at least four active entries; only the first four are
     * used. Entry 0 goes to tourism, 1 to tickets, 2 to around and 3 to hotel, each loaded from
     * imageBaseUrl plus the entry, with the tile's own drawable as placeholder and error image.
     */
    private void loadHomeImages() {
        if (CoachConfig.homeImageConfig == null ||
                CoachConfig.homeImageConfig.active == null ||
                CoachConfig.homeImageConfig.active.size() < 4)
            return;
        for (int i = 0; i < 4; i++) {
            // These starting values cover case 0, so the switch only has to change them for tiles
            // 1 to 3.
            ImageView imageView = img_hometourism;
            int defaultImg = R.drawable.home_tourism;
            switch (i) {
                case 0:
                    imageView = img_hometourism;
                    break;
                case 1:
                    imageView = img_hometickets;
                    defaultImg = R.drawable.home_tickets;
                    break;
                case 2:
                    imageView = img_homearound;
                    defaultImg = R.drawable.home_around;
                    break;
                case 3:
                    imageView = img_homehotel;
                    defaultImg = R.drawable.home_hotel;
                    break;
            }
            String url = AppConfig.imageBaseUrl + CoachConfig.homeImageConfig.active.get(i);
            Glide.with(activity)
                    .load(url)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(imageView);
        }
    }

    private void initServers() {
        // The default date must be set before anything reads AppState.accessToken.
        initDefaultDate();
        // The servers are created before the recommendation loads that use qtripGlobalServer, and
        // before a location message can call cityIndexServer.
        cityServer = new CitySearchServer();
        cityIndexServer = new CityIndexServer();
        qtripGlobalServer = new QtripGlobalServer();

        // 加载推荐数据
        loadBannerRecommend();
        // Both loads share loadRecommend's callback, which tells the two responses apart by
        // position code.
        loadThemeRecommend();
        // 出发城市未填时按最后一次定位结果填充
        if (AppState.currentLocation != null
                && StringUtils.isNullOrEmpty(tv_departcity.getText().toString().trim()))
            handleLocation(AppState.currentLocation);
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored; every other view is dispatched by its id.
        if (v == null) return;

        JSONObject jsonObj = new JSONObject();
        Intent intent;
        switch (v.getId()) {
            case R.id.v_hometourism:
                MyApplication.trackEvent("汽车票_进入旅游业务", jsonObj);
                intent = new Intent(activity, TourismHomeActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_search:
                MyApplication.trackEvent("汽车票_首页_选择日期", jsonObj);
                validateAndSearch();
                break;
            // Swapping needs both names on screen. The 180-degree rotation runs on each accepted
            // tap, even when requestExchange then ignores it because a swap is already in flight.
            case R.id.img_exchangestation:
                String departCity = tv_departcity.getText().toString().trim();
                String arriveCity = tv_reachcity.getText().toString().trim();
                if (TextUtils.isEmpty(departCity)) {
                    MyApplication.showToast("未选择出发地");
                    return;
                }
                if (TextUtils.isEmpty(arriveCity)) {
                    MyApplication.showToast("未选择目的地");
                    return;
                }
                MyApplication.trackEvent("汽车票_首页_交换出发到达", jsonObj);
                ObjectAnimator.ofFloat(img_exchangestation, "rotation", 0, 180)
                        .setDuration(300).start();
                requestExchange();
                break;
            // cityidex 1 marks the departure picker and 2 the destination picker. The current text
            // is passed so the picker can show the selection.
            case R.id.ll_start:
            case R.id.tv_departcity:
                intent = new Intent(activity, NewIndexActivity.class);
                intent.putExtra("cityidex", 1);
                intent.putExtra("startfrom", "BusFragment");
                intent.putExtra("selectedtext", tv_departcity.getText().toString());
                // City, destination and calendar all use request code 10; onResume shows the pick.
                activity.startActivityForResult(intent, 10);
                break;
            case R.id.ll_reach:
            case R.id.tv_reachcity:
                // A destination can only be picked once a departure is shown.
                if (TextUtils.isEmpty(tv_departcity.getText().toString().trim())) {
                    MyApplication.showToast("请先选择出发城市");
                    return;
                }
                intent = new Intent(activity, DesnationIndexActivity.class);
                intent.putExtra("cityidex", 2);
                intent.putExtra("startfrom", "BusFragment");
                intent.putExtra("selectedtext", tv_reachcity.getText().toString());
                activity.startActivityForResult(intent, 10);
                break;
            // The calendar gets a range from day 1 to CoachConfig.endDay and the current date
            // string as its preselected value.
            case R.id.ll_choicedate:
                intent = new Intent(activity, CanlendarActivity2.class);
                intent.putExtra("mycanlendar", "BusFragment");
                intent.putExtra("startday", 1);
                intent.putExtra("endday", CoachConfig.endDay);
                intent.putExtra("choicedate", AppState.accessToken);
                MyApplication.trackEvent("汽车票_首页_选择日期", jsonObj);
                activity.startActivityForResult(intent, 10);
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            case R.id.v_hometickets:
                MyApplication.trackEvent("汽车票_进入门票业务", jsonObj);
                startActivity(new Intent(activity, TripHomeListActivity.class));
                break;
            case R.id.v_homearound:
                // 跳转周边游
                MyApplication.trackEvent("汽车票_进入周边游业务", jsonObj);
                startActivity(new Intent(activity, AroundHomeActivity.class));
                break;
            // Unlike the other tiles, the hotel tile sends no analytics event.
            case R.id.v_homehotel:
                startActivity(new Intent(activity, HotelActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void handleLocation(AMapLocation location) {
        if (location == null) return;
        if (StringUtils.isNullOrEmpty(location.getCity())) return;
        // 定位结果
        String result = location.getCity();
        // 通过Handler发送消息(用于设置出发城市)
        Message msg = Message.obtain();
        msg.what = MSG_LOCATION;
        msg.obj = result;
        coachHandler.sendMessage(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner loop is stopped only after the view has been initialised, and onResume
        // restarts it under the same check.
        if(psv_bus_middle != null && psv_bus_middle.hasInit){
            psv_bus_middle.stopLoop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(psv_bus_middle != null && psv_bus_middle.hasInit){
            psv_bus_middle.startLoop();
        }

        // This reopens the window for location messages that onStop closed.
        isfocus = true; // 记录当前页面获得焦点

        restoreLastLine(); // 恢复最后一次选择线路
        if (CoachConfig.departCity != null) { // 与最后一次行程保持城市显示信息一致
            String departCity = CoachConfig.departCity.getStartname();
            tv_departcity.setText(departCity);
        }

        if (CoachConfig.arriveStation != null) {
            tv_reachcity.setText(CoachConfig.arriveStation.getName());
        }

        // The stored date is converted once and split across the views. tv_departdate4 shows a
        // today or tomorrow label for those two days and is hidden for any later date.
        if (AppState.accessToken != null) {
            String departDate = AppState.accessToken;
            Calendar departcalendar = DateUtils.toCalendar(departDate);
            tv_departdate.setText(DateUtils.formatDisplayDate(departcalendar));
            tv_departdate2.setText("(" + DateUtils.weekdayName(departcalendar) + ")");
            tv_departdate4.setVisibility(View.VISIBLE);
            if (DateUtils.isToday(departDate)) {
                tv_departdate4.setText("今天");
            } else if (DateUtils.isTomorrow(departDate)) {
                tv_departdate4.setText("明天");
            } else {
                tv_departdate4.setVisibility(View.GONE);
            }
            tv_departdate3.setText(DateUtils.formatMonthDay(departcalendar));
        }
        applyStartCity(); // 应用出发城市信息
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location messages arriving between onStop and the next onResume are ignored by
        // mHandleMessage.
        isfocus = false; // 记录当前页面不在获取焦点
    }

    /**
     * 应用出发城市
     */
    private void applyStartCity() {
        // Without a departure nothing is copied, so netName and netAddress keep their earlier
        // values. setCodes is given a fixed code list each time.
        if (CoachConfig.departCity != null) {
            CoachConfig.netName = CoachConfig.departCity.getUrl();
            CoachConfig.netAddress = CoachConfig.departCity.getIP();
            MyApplication.setCodes("008|012|015|016|018|020|037|086|089|097");
        }
    }

    /**
     * 初始化默认日期
     */
    private void initDefaultDate() {
        // A date already set, for example by the calendar, is kept. Otherwise today is used, or
        // tomorrow once the daily cut-off has passed, stored as DateUtils.formatDate text.
        if (StringUtils.isNotEmpty(AppState.accessToken))
            return; // 避免切换时覆盖(之前数据)
        Calendar cal = Calendar.getInstance();
        if (isPastDepartTime()) {
            cal.add(Calendar.DATE, 1);
        }
        AppState.accessToken = DateUtils.formatDate(cal);
    }

    /**
     * 是否超过发车时间
     */
    private boolean isPastDepartTime() {
        // Combines today's date with CoachConfig.departTime plus seconds and checks whether now is
        // later. For example, "18:30" becomes today at 18:30:00, so at 19:00 this returns true and
        // the default date moves to tomorrow. An empty time or a parse failure returns false.
        String timetocar = "";
        if (StringUtils.isNotEmpty(CoachConfig.departTime))
            timetocar = CoachConfig.departTime;
        if (StringUtils.isNullOrEmpty(timetocar))
            return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date nowDate = new Date(System.currentTimeMillis());
            String dateStr = sdf.format(nowDate);
            String fmtToCar = dateStr + " " + timetocar + ":00";
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date carDate = sdf.parse(fmtToCar);
            return null != nowDate && null != carDate && nowDate.after(carDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 验证是否可以搜索
     */
    private void validateAndSearch() {
        // Only the two city names are checked here; checkAndSearch repeats those checks and adds
        // the date and city-code checks.
        String departCityName = tv_departcity.getText().toString().trim();
        String reachCityName = tv_reachcity.getText().toString().trim();
        // 验证选择城市
        if (TextUtils.isEmpty(departCityName)) {
            MyApplication.showToast("未选择出发地");
            return;
        }
        if (TextUtils.isEmpty(reachCityName)) {
            MyApplication.showToast("未选择目的地");
            return;
        }

        // The search tap is also counted through MobclickAgent, separately from the trackEvent
        // call in onClick.
        MobclickAgent.onEvent(getActivity(), "btn_coach_searchline");

        checkAndSearch();
    }

    /**
     * 验证数据选择是否正确
     */
    private void checkAndSearch() {
        // Besides the names, a date string and a non-empty city code on CoachConfig.departCity are
        // both required; an empty code asks the user to pick the departure again.
        String departDateStr = AppState.accessToken;
        String departCityName = tv_departcity.getText().toString().trim();
        String reachCityName = tv_reachcity.getText().toString().trim();
        // 验证时间和地点
        if (TextUtils.isEmpty(departCityName)) {
            MyApplication.showToast("请先选择出发地");
            return;
        }
        if (TextUtils.isEmpty(reachCityName)) {
            MyApplication.showToast("请先选择目的地");
            return;
        }
        if (TextUtils.isEmpty(departDateStr)) {
            MyApplication.showToast("请先选出发日期");
            return;
        }
        if (!TextUtils.isEmpty(CoachConfig.departCity.getCitycode())) {
            openSchedulerActivity();
            // Saving is queued after the schedule screen starts, and it runs on a worker thread,
            // so it does not delay the navigation.
            saveSearchedLine(); // 存储本次搜索路线
        } else {
            MyApplication.showToast("请重新选择出发地");
        }
    }

    /**
     * 查询车票
     */
    private void openSchedulerActivity() {
        // The ids, types and network fields come from CoachConfig, while the displayed names come
        // from the text views. Only some fields go through nullToEmpty, so a null in departid,
        // netname or netaddress is passed on as null.
        String departdateStr = AppState.accessToken;
        String departCityName = tv_departcity.getText().toString().trim();
        String reachCityName = tv_reachcity.getText().toString().trim();

        Intent intent = new Intent(activity, SearchSchedulerActivity.class);
        intent.putExtra("departid", CoachConfig.departCity.getCitycode());
        intent.putExtra("netname", CoachConfig.departCity.getUrl());
        intent.putExtra("netaddress", CoachConfig.departCity.getIP());
        intent.putExtra("departcity",
                StringUtils.nullToEmpty(CoachConfig.departCity.getCityName()));
        intent.putExtra("reachcity",
                StringUtils.nullToEmpty(CoachConfig.arriveStation.getCityname()));
        intent.putExtra("departtype",
                StringUtils.nullToEmpty(CoachConfig.departCity.getDeparttype()));
        intent.putExtra("destinationtype",
                StringUtils.nullToEmpty(CoachConfig.arriveStation.getDestinationtype()));
        intent.putExtra("destinationid",
                StringUtils.nullToEmpty(CoachConfig.arriveStation.getCityid()));
        intent.putExtra("departdate", departdateStr); // 出发日期
        intent.putExtra("departname", departCityName); // 出发站点名称
        intent.putExtra("destination", reachCityName); // 目的站点名称
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
    }

    /**
     * 保存搜索线路
     */
    private void saveSearchedLine() {
        // The row is built and saved on a ThreadManager worker. It reads the shared CoachConfig
        // objects and the text views at the moment it runs, not at the moment of the tap.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Lines whose departure has no url are not stored.
                if (StringUtils.isNullOrEmpty(CoachConfig.departCity.getUrl())) return;
                // 存储本次搜索线路
                EntityDao<BusLine> dao = new EntityDao<BusLine>(BusLine.class);
                String departCityName = tv_departcity.getText().toString().trim();
                String reachCityName = tv_reachcity.getText().toString().trim();
                // Field mapping mirrors restoreLastLine: netname holds the url, netaddress the IP,
                // departname and destination the displayed names.
                BusLine busLine = new BusLine();
                busLine.departid = CoachConfig.departCity.getCitycode();
                busLine.netname = CoachConfig.departCity.getUrl();
                busLine.netaddress = CoachConfig.departCity.getIP();
                busLine.departcity = CoachConfig.departCity.getCityName();
                busLine.reachcity = CoachConfig.arriveStation.getCityname();
                busLine.departtype = CoachConfig.departCity.getDeparttype();
                busLine.destinationtype = CoachConfig.arriveStation.getDestinationtype();
                busLine.destinationid = CoachConfig.arriveStation.getCityid();
                busLine.departname = departCityName;
                busLine.destination = reachCityName;
                // 单引号转义,避免拼接条件被注入
                String where = "departname='" + busLine.departname.replace("'", "''")
                        + "' AND destination='" + busLine.destination.replace("'", "''") + "'";
                // The condition matches on the departure and destination names, with each single
                // quote doubled, so a name like O'Hare becomes O''Hare inside the quotes. It is
                // set on the dao before save is called.
                dao.where(where);
                dao.save(busLine);
                // The dao is opened per save and closed right after it.
                dao.close();
            }
        });
    }

    /**
     * 恢复最后一次的线路
     */
    private void restoreLastLine() {
        // Only runs when no departure start name is held in memory, so a line picked in this
        // session is never overwritten by the database.
        try {
            if (CoachConfig.departCity != null && StringUtils.isNotEmpty(CoachConfig.departCity.getStartname()))
                return;
            EntityDao<BusLine> dao = new EntityDao<BusLine>(BusLine.class);
            // Ordered by id descending and limited to 1, so only the most recently inserted row is
            // read.
            List<BusLine> buslineList = dao.query(true, null, null, null, "id DESC", "1");
            dao.close();
            if (buslineList == null || buslineList.size() <= 0) return;
            // 初始化车票
            if (CoachConfig.departCity == null)
                CoachConfig.departCity = new CityMessage();
            // Missing holder objects are created so the copy below can fill them, and the other
            // screens then see the restored line in CoachConfig.
            if (CoachConfig.arriveStation == null)
                CoachConfig.arriveStation = new StationMessage();

            BusLine selectedBusLine = buslineList.get(0);
            CoachConfig.departCity.setCitycode(selectedBusLine.departid);
            CoachConfig.departCity.setIP(selectedBusLine.netaddress);
            CoachConfig.departCity.setUrl(selectedBusLine.netname);
            CoachConfig.departCity.setCityName(selectedBusLine.departcity);
            CoachConfig.departCity.setDeparttype(selectedBusLine.departtype);
            CoachConfig.departCity.setStartname(selectedBusLine.departname);
            CoachConfig.arriveStation.setCityname(selectedBusLine.reachcity);
            CoachConfig.arriveStation.setDestinationtype(selectedBusLine.destinationtype);
            CoachConfig.arriveStation.setCityid(selectedBusLine.destinationid);
            CoachConfig.arriveStation.setName(selectedBusLine.destination);
        } catch (Exception e) {
            // A database or copy failure is printed and leaves whatever fields were already set.
            e.printStackTrace();
        }
    }

    /**
     * One handler object plays two roles: it receives MSG_LOCATION messages from handleLocation,
     * and it passes itself as the callback of the city lookup, whose success lands in
     * handleCityList.
     */
    @SuppressLint("HandlerLeak")
    private final HttpCallback<List<CityMessage>> coachHandler = new HttpCallback<List<CityMessage>>() {
        @Override
        protected void handleSuccessMessage(List<CityMessage> cityMessages) {
            // Success always goes through handleCityList, whose start-name check keeps a user's
            // pick from being replaced.
            handleCityList(cityMessages);
        }

        // Lookup failures and dialog hooks are left empty, so a failed location lookup simply
        // leaves the field blank.
        @Override
        protected void handleFailMessage(String result) {

        }

        @Override
        protected void dialogDissmiss(String mType) {

        }

        @Override
        protected void dialogShow(String mType) {

        }

        @Override
        protected void mHandleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATION: // 定位消息
                    // A message is dropped when the page is stopped, or when a departure is
                    // already shown, for example after restoreLastLine.
                    if (!isfocus) return; // 忽略失去焦点的
                    if (StringUtils.isNotEmpty(tv_departcity.getText().toString()))
                        return; // 最后一次车票信息已被还原(忽略)

                    // The city name is looked up with the fixed arguments "1" and "10", and this
                    // same handler receives the result.
                    String name = (String) msg.obj;
                    // 获取城市信息
                    cityIndexServer.queryCityByName(name, "1", "10", this);
                    break;
                default:
                    break;
            }
        }

        private void handleCityList(List<CityMessage> cityList) {
            // Only the first result is used, and only when the departure still has no start name.
            // It then becomes CoachConfig.departCity and goes through applyStartCity.
            if (cityList != null && cityList.size() > 0 && cityList.get(0) instanceof CityMessage) {
                CityMessage city = cityList.get(0);
                if (StringUtils.isEmpty(CoachConfig.departCity.getStartname())) {
                    CoachConfig.departCity = city;
                    tv_departcity.setText(city.getStartname());
                    applyStartCity();
                }
            }
        }
    };

    /**
     * 请求交换出发地与目的地
     */
    @SuppressLint("HandlerLeak")
    private synchronized void requestExchange() {
        // The volatile flag with the synchronized method makes a second tap return while a swap is
        // pending; both the success and the failure paths clear the flag.
        if (isReqExchange) return;
        isReqExchange = true;
        // 请求车票交换
        CityMessage departCity = CoachConfig.departCity;
        // The request sends the current start name, type and code of the departure and the name,
        // type and id of the arrival taken from CoachConfig.
        StationMessage arriveCity = CoachConfig.arriveStation;
        cityServer.exchange(departCity.getStartname(), departCity.getDeparttype(), departCity.getCitycode(),
                arriveCity.getName(), arriveCity.getDestinationtype(), arriveCity.getCityid(),
                new HttpCallback<Exchange>() {
                    @Override
                    protected void handleSuccessMessage(Exchange exchange) {
                        handleExchangeResult(exchange);
                    }

                    @Override
                    protected void handleFailMessage(String result) {
                        // On failure the server's message is shown and nothing on screen changes.
                        MyApplication.showToast(result);
                        isReqExchange = false;
                    }

                    @Override
                    protected void dialogDissmiss(String mType) {

                    }

                    @Override
                    protected void dialogShow(String mType) {

                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    // The result is applied before the flag is cleared, so a new swap can only
                    // start after the screen shows the swapped line.
                    private void handleExchangeResult(Exchange exchange) {
                        applyExchange(exchange);
                        isReqExchange = false;
                    }
                });
    }

    /**
     * 应用交换结果
     *
     * @param exchange 交换结果
     */
    private void applyExchange(Exchange exchange) {
        // Updates both text views and both CoachConfig holders from the server result. A failure
        // part-way is caught and printed, leaving the fields set before it in place.
        try {
            // 响应车票交换
            tv_departcity.setText(exchange.department.findname);
            tv_reachcity.setText(exchange.destination.name);

            CoachConfig.departCity.setStartname(exchange.department.findname);
            // The departure's city name is the find name when its type is "1" or its cityname is
            // empty; otherwise it is the cityname. For example, type "2" with cityname present
            // keeps the cityname.
            if ("1".equals(exchange.department.deptarttype)
                    || TextUtils.isEmpty(exchange.department.cityname))
                CoachConfig.departCity.setCityName(exchange.department.findname);
            else
                CoachConfig.departCity.setCityName(exchange.department.cityname);
            CoachConfig.departCity.setDeparttype(exchange.department.deptarttype);
            // The id from the response becomes the departure's city code, which checkAndSearch
            // needs to be non-empty before searching.
            CoachConfig.departCity.setCitycode(exchange.department.id);

            CoachConfig.arriveStation.setName(exchange.destination.name);
            CoachConfig.arriveStation.setCityname(exchange.destination.cityname);
            CoachConfig.arriveStation.setDestinationtype(exchange.destination.destinationtype);
            CoachConfig.arriveStation.setCityid(exchange.destination.cityid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both loads pass an empty parameter and differ only in position code.
     */
    private void loadBannerRecommend() {
        loadRecommend(AppConfig.bannerPositionCode, "");
    }

    private void loadThemeRecommend() {
        loadRecommend(AppConfig.themePositionCode, "");
    }

    /**
     * Copy of the banner items that the scroll view shows. It is cleared and refilled on each
     * banner response, so the click and change callbacks index the same items.
     */
    private List<RecommendResults.Recommendterms.Recommenddetails> mRecommenddetails = new ArrayList<>();

    /**
     * One callback type serves both loads; positionCode is captured and decides in
     * handleRecommendResults whether the response is treated as banner, theme or both.
     */
    private void loadRecommend(final String positionCode, String param) {
        qtripGlobalServer.queryRecommend(positionCode, param, new HttpCallback<RecommendResults>() {
            @Override
            protected void handleSuccessMessage(RecommendResults results) {
                handleRecommendResults(results);
            }

            @Override
            protected void handleFailMessage(String result) {

            }

            @Override
            protected void dialogDissmiss(String mType) {

            }

            @Override
            protected void dialogShow(String mType) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            private void handleRecommendResults(RecommendResults results) {
                // A null result or one with no terms is ignored, so the previous banner and theme
                // data stay on screen.
                if (results == null) return;
                List<RecommendResults.Recommendterms> terms = results.recommendterms;
                if (terms == null || terms.size() <= 0) return;
                // The banner uses only the first term's details; later terms are ignored for it.
                List<RecommendResults.Recommendterms.Recommenddetails> details = terms.get(0).recommenddetails;

                //中间banner
                if (details != null && details.size() > 0
                        && AppConfig.bannerPositionCode.equals(positionCode)) {
                    mRecommenddetails.clear();
                    mRecommenddetails.addAll(details);
                    mRecommendResults = results;
                    //加载banner数据
                    psv_bus_middle.setLunboData(details, R.drawable.default_netnone_750x154);
                    // Auto-scrolling with a loop time of 6 starts only with at least two items. A
                    // single banner stays still.
                    if (mRecommenddetails.size() > 1) {
                        psv_bus_middle.setLoopTime(6);
                        psv_bus_middle.startLoop();
                    }
                    if (mRecommenddetails.size() > 0) {
                        ll_middle_busticket.setVisibility(View.VISIBLE);
                    } else {
                        ll_middle_busticket.setVisibility(View.GONE);
                    }
                }

                //主题推荐
                if (AppConfig.themePositionCode.equals(positionCode)) {
                    mThemeRecommendResults = results;
                    themeRecommendterms.clear();
                    recommendtermss.clear();

                    for (RecommendResults.Recommendterms term : terms) {
                        // Theme groups with fewer than three details are skipped. For example,
                        // terms with 2, 3 and 5 details leave two groups.
                        if (term.recommenddetails == null || term.recommenddetails.size() < 3)
                            continue;
                        themeRecommendterms.put(term.title, term.recommenddetails);
                        recommendtermss.add(term);
                    }

                    // The list is shown and the adapter refreshed only when a group survived;
                    // otherwise the list is hidden, and the adapter's backing list has already
                    // been emptied.
                    if (recommendtermss.size() > 0) {
                        lv_themelist.setVisibility(View.VISIBLE);
                        indexThemeAdapter.notifyDataSetChanged();
                    } else {
                        lv_themelist.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Only the default teardown runs, so the banner loop is stopped only by onPause.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
