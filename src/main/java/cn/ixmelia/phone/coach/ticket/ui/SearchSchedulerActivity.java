/*
 * Lists coach schedules for the departure, destination and date from the launching Intent and
 * starts buying a tapped one. loadSchedules fills dataList and the shared CoachConfig.busInfos;
 * filterList copies rows passing the on-sale flag and station bitmask into UIList, the adapter's
 * list; sortList orders both. Handler messages then refresh the adapter, fetch notices and run
 * refreshUiStatus. A sellable tap goes through goLogin or startBooking, handleCheckResult and its
 * tip dialogs, checkBuy and saveOrderParams, which stores order settings and opens an order
 * screen. The static bookMode, taken from the tapped schedule, picks the reservation or
 * immediate-purchase request at each step.
 */
package cn.ixmelia.phone.coach.ticket.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.http.RequestManager;
import cn.ixmelia.phone.app.http.ScheduleComparators;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.bean.BusinessRecommend;
import cn.ixmelia.phone.app.bean.RecommendResults;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.CommonSchedulerRecommand;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.app.view.xlistview.XListViewInScrollView;
import cn.ixmelia.phone.server.RecommendServer;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.config.CoachPrefKeys;
import cn.ixmelia.phone.coach.festicity.server.CouponServer;
import cn.ixmelia.phone.coach.festicity.config.ActivityCodeKeys;
import cn.ixmelia.phone.coach.festicity.bean.ActiveBean;
import cn.ixmelia.phone.coach.order.ui.CoachNoLoginOrderActivity;
import cn.ixmelia.phone.coach.order.ui.OrderActivity;
import cn.ixmelia.phone.coach.order.ui.UnfinishedOrderActivity;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.coach.ticket.server.TicketServer;
import cn.ixmelia.phone.coach.ticket.adapter.ScheduleListAdapter;
import cn.ixmelia.phone.coach.ticket.bean.BusInfo;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleNoticeResults;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleOperation;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleRecommend;
import cn.ixmelia.phone.coach.ticket.bean.SearchSchedulerResult;
import cn.ixmelia.phone.coach.ticket.bean.TicksFilter;
import cn.ixmelia.phone.specialline.ticket.bean.RecommendRouteVo;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;
import cn.ixmelia.phone.ui.CanlendarActivity2;
import cn.ixmelia.phone.user.server.UserTipServer;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.OnLineConsultationActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class SearchSchedulerActivity extends BaseTranslucentActivity implements XListViewInScrollView.IXListViewListener {
    // Request code for the calendar screen; onActivityResult only reads the returned "date" array
    // when the result carries this code and RESULT_OK.
    private static final int CODE_CHOICEDATE = 105;
    // Static, so it outlives this instance. It is set from the tapped schedule's isBook() and then
    // decides, in goLogin, startBooking and checkBuy, whether the reservation requests or the
    // immediate-purchase requests are sent.
    public static boolean bookMode;

    /****************************************************************
     * UI组件*
     ****************************************************************/
    // 前一天
    @TAInject
    private TextView tv_daybefore;
    // 后一天
    @TAInject
    private TextView tv_dayafter;
    // 更改日期
    @TAInject
    private TextView tv_daychoice;
    // 按时间排序
    @TAInject
    private TextView tab_scheduler_time;
    // 按价格排序
    @TAInject
    private TextView tab_scheduler_price;
    // 可售筛选
    @TAInject
    private TextView tab_scheduler_cansell;
    // 车站筛选
    @TAInject
    private TextView tab_scheduler_station;
    // Footer view inflated once in initViews; it holds failmessage and tv_loadmore, whose
    // visibility updateListState switches with the size of UIList.
    private View nomoreschdule;
    private XListViewInScrollView scheduleListView;

    // Backed by UIList, so every change to UIList needs notifyDataSetChanged, which sortList and
    // the UPDATEUI message both call.
    private ScheduleListAdapter adapter;
    // Every schedule from the last successful query, unfiltered. It is cleared and refilled on
    // each result, emptied on failure, and sorted together with UIList so that a later filterList
    // keeps the current order.
    private ArrayList<ScheduleOperation> dataList = new ArrayList<ScheduleOperation>();
    // Final so the adapter keeps the same list instance; filterList clears it and refills it from
    // dataList instead of replacing it.
    private final ArrayList<ScheduleOperation> UIList = new ArrayList<ScheduleOperation>();
    // Holds the on-sale flag and a station bitmask in which bit i stands for index i of
    // CoachConfig.busInfos. A mask of 0 means no station filter; it is not reset when a new date
    // is loaded.
    private final TicksFilter filter = new TicksFilter();

    private TextView failmessage;
    private ProgressDialog myDialog;
    private TextView tv_loadmore;

    // Parsed form of departdate, written by refreshDateViews and the previous/next-day handlers
    // and read by limitMinDate and limitMaxDate.
    private Date date = null;
    // Last code passed to sortList (1 to 4, or 0 for the server order); it is reapplied after each
    // load and after each filter change.
    private int sortPostion = 0;
    private final TicketServer ticketServer = new TicketServer();

    private static int controlcount = 1;
    // Message codes handled by schedulerHandler; loadSchedules posts SEARCHING before the request
    // and UPDATEUI then DISMISSDIALOG after it, so they run in that order.
    private final int SEARCHING = 99;
    private final int UPDATEUI = 100;
    private final int DISMISSDIALOG = 101;
    private final int SCROLL_MESSAGE = 103;// 滚动通知栏

    // initViews starts it at -1. refreshUiStatus only has cases for 0 and 2, so -1 and 1 leave the
    // list, tabs and no-data panel all hidden.
    private int uiStatus = 0;// 0、网络正常并有数据;1、网络异常(此种情况提示点击重试); 2、无车票（区分有数据与没有数据的情况）

    private String departid = "";
    private String destinationid = "";
    private String netname = "";
    private String netaddress = "";

    // Created with the no-argument Handler constructor, so it is bound to the looper of the thread
    // that builds the activity and runs messages there in posting order; onDestroy removes all of
    // its pending messages.
    private final Handler schedulerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCHING:
                    myDialog.show();
                    break;
                case UPDATEUI:
                    adapter.notifyDataSetChanged();
                    // The notice query runs after each list refresh, using the isbook value just
                    // copied from the search result; its reply goes to noticeHandler and then
                    // showNotice.
                    ticketServer.queryNotices(departtype, departid, departdate, isbook, noticeHandler);
                    break;
                case DISMISSDIALOG:
                    try {
                        myDialog.dismiss();
                        // refreshUiStatus runs here, after the dialog closes, reading the uiStatus
                        // that the search callback stored before posting this message.
                        refreshUiStatus();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case SCROLL_MESSAGE:
                    // Moves to the next notice and wraps to the first one; with three notices the
                    // index runs 0, 1, 2, 0. Each message posts the next one 3000 ms later, so the
                    // rotation continues until onDestroy clears the handler.
                    orignPosition++;
                    if (orignPosition >= noticeBeans.size()) {
                        orignPosition = 0;
                    }
                    tv_long_notice.setText(noticeBeans.get(orignPosition).getTitle());
                    schedulerHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    private String departcity;
    private String reachcity;
    private String destination; // 到达城市
    private String destinationtype;
    private String departdate;

    private String departtype;
    private String departname;
    private String userid;

    private String altercode;
    private String altermessage;
    private int cansell;
    private String isbook;
    private String bookdesc;
    private VipUser vipUser;
    private ScheduleOperation currentSchedule;

    // Time-tab state: 0 unsorted, 1 late to early, 2 early to late. Tapping cycles 0 to 1, 1 to 2,
    // 2 to 1, and a price-tab tap sets it back to 0; pricepaixu works the same way for prices.
    private int timepaixu;
    private int pricepaixu;

    private PreferenceStore config;
    private LinearLayout ll_netok_nodata;
    private LinearLayout ll_long_notice;
    private LinearLayout ll_bottom_tabs;
    private LinearLayout ll_netok_nodata_recommenddate;
    private LinearLayout ll_unonline;
    private CommonSchedulerRecommand ll_recommend_one;
    private CommonSchedulerRecommand ll_recommend_two;

    private ImageView img_nodata_err;
    private TextView tv_nodata_err;

    private List<RecommendRouteVo> recommendRouteVos;
    private TextSwitcher tv_long_notice;
    @TAInject
    private RelativeLayout rl_recommend_date1;
    @TAInject
    private RelativeLayout rl_recommend_date2;
    private RecommendServer recommendServer;
    private List<ScheduleRecommend> scheduleRecommends;

    private List<SearchSchedulerResult.MessageDetail> altermessagedetail;

    ListView stationListView;
    private Dialog dialogChoiceStation;

    private List<ScheduleNoticeResults.ScheduleNotice> noticeBeans = new ArrayList<>();
    private int orignPosition = 0;
    private LineInfoServer infoServer;
    // Running price range of the line. It starts at the extreme values so the first price seen
    // sets both bounds, and computePriceRange and loadRecommend only ever widen it.
    private double lineMinPrice = Double.MAX_VALUE;
    private double lineMaxPrice = 0;
    // Shared by both recommendation views; it only reports an analytics event carrying the route,
    // the current price range, the recommended date, the item's price and its business name. A
    // JSON error is printed and the tap is otherwise ignored.
    private CommonSchedulerRecommand.ItemClickListener recommandClickListener = new CommonSchedulerRecommand.ItemClickListener() {
        @Override
        public void onItemClick(BusinessRecommend item) {
            try {
                JSONObject jObject = new JSONObject();
                jObject.putOpt("出发地", item.departcityname);
                jObject.putOpt("目的地", item.reachcityname);
                jObject.putOpt("所有业务最高价", lineMaxPrice);
                jObject.putOpt("所有业务最低价", lineMinPrice);
                jObject.putOpt("出发日期", item.recommenddate);
                jObject.putOpt("当前选中价格", item.getCurPrice());
                jObject.putOpt("推荐的业务类型", item.getBusinessName());

                MyApplication.trackEvent("汽车票_班次列表_推荐其他出行方式", jObject);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };
    private List<BusinessRecommend> businessrecommends;

    // Kept in fields because the dialogs' own click listeners dismiss them through these
    // references at click time.
    TipDialog refundTipDialog = null;
    TipDialog tipDialog = null;

    private List<RecommendResults.Products> products = new ArrayList<>();
    // Recommendation items split by product position: "1" goes to the top view and "2" to the
    // bottom one; loadRecommend clears and refills both.
    private List<BusinessRecommend> topBusinessTerms = new ArrayList<>();
    private List<BusinessRecommend> bottomBusinessTerms = new ArrayList<>();


    // Extras are read first because the title is built from departcity and destination;
    // nullToEmpty turns a missing extra into an empty part. initViews must come before
    // loadSchedules, which touches views and the dialog it creates.
    @Override
    public void initPage(Bundle savedInstanceState) {
        readIntentExtras();
        setContentView(R.layout.searchscheduler);
        setTitleAndButtonIcons(StringUtils.nullToEmpty(departcity) + "\u21c0" + StringUtils.nullToEmpty(destination), R.drawable.back,
                R.drawable.titleicon_consultation);
        infoServer = new LineInfoServer();
        initViews();
        loadSchedules();
        loadActiveStatus();
    }

    @Override
    protected void onRightButtonClick(TextView btn) {
        // Opens the consultation screen with scope "1".
        Intent _Intent = new Intent(this, OnLineConsultationActivity.class);
        _Intent.putExtra("scope", "1");
        launchIntent(_Intent);
    }

    // Copies the search parameters from the launching Intent into fields; any missing extra
    // becomes null.
    private void readIntentExtras() {
        Intent intent = getIntent();
        departid = intent.getStringExtra("departid");
        netname = intent.getStringExtra("netname");
        netaddress = intent.getStringExtra("netaddress");
        departcity = intent.getStringExtra("departcity");
        reachcity = intent.getStringExtra("reachcity");
        departtype = intent.getStringExtra("departtype");
        destinationtype = intent.getStringExtra("destinationtype");
        departdate = intent.getStringExtra("departdate");
        departname = intent.getStringExtra("departname");
        destination = intent.getStringExtra("destination");
        destinationid = intent.getStringExtra("destinationid");
        // A missing reachcity falls back to the destination name, which is what loadRecommend and
        // the order screens receive.
        if (StringUtils.isEmpty(reachcity)) {
            reachcity = destination;
        }

        // The shared net name and address are only replaced by non-empty values, so an empty extra
        // keeps whatever CoachConfig held before.
        if (StringUtils.isNotEmpty(netname)) {
            CoachConfig.netName = netname;
        }

        if (StringUtils.isNotEmpty(netaddress)) {
            CoachConfig.netAddress = netaddress;
        }
        // 查询配置项
        MyApplication.querySettings("008|012|015|016|018|020|037|090|097");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CODE_LOGIN is the request code used by goLogin and loginWithServiceFee. COACH_NOLOGIN
        // continues booking as a guest with an empty userid. Any other result cancels and closes
        // the progress dialog.
        if (requestCode == UserLoginAcitivty.CODE_LOGIN) {
            // The guest option is switched off after any login result, so the next login screen
            // starts without it unless goLogin turns it on again.
            UserLoginAcitivty.SHOW_NOLOGIN = false;
            if (RESULT_OK == resultCode) {
                // ---------登录成功------------//
                vipUser = MyApplication.getConfigStore().getConfig(VipUser.class);
                // After a successful login the stored VipUser supplies the user id, and booking
                // resumes for the schedule tapped before login.
                userid = vipUser.getUserid();
                startBooking(userid, currentSchedule);
            } else if (UserLoginAcitivty.COACH_NOLOGIN == resultCode) {
                userid = "";
                startBooking(userid, currentSchedule);
            } else {
                MyApplication.showToast("取消登录");
                myDialog.dismiss();
            }

        } else {
            // The calendar returns an array; only its first element is used as the new departure
            // date, then the date views and the list are refreshed.
            if (resultCode == RESULT_OK && data != null && requestCode == CODE_CHOICEDATE) {
                // 接收从选择日历的对话框传过来的日期
                String[] newdepartdate = data.getStringArrayExtra("date");
                if (newdepartdate != null) {
                    // 刷新班次列表
                    departdate = newdepartdate[0];
                    refreshDateViews();
                    loadSchedules();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets a shared static flag each time this screen comes to the front.
        CoachConfig.resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks both servers as no longer alive, clears the handler queue (which also stops the
        // notice rotation) and cancels requests registered for this activity.
        ticketServer.setAlive(false);
        infoServer.setAlive(false);
        schedulerHandler.removeCallbacksAndMessages(null);
        noticeHandler.removeCallbacks(null);
        RequestManager.cancel(this);
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // One progress dialog, tied to ticketServer, is shared by the search and by every booking
        // request's dialogShow and dialogDissmiss callbacks.
        myDialog = new ProgressDialog(this, ticketServer);
        nomoreschdule = View.inflate(getBaseContext(), R.layout.nomoreschdule_list_item, null);
        failmessage = (TextView) nomoreschdule.findViewById(R.id.failmessage);
        // The failmessage case of setListenerAction reruns loadSchedules, so this footer text
        // doubles as a retry button.
        failmessage.setOnClickListener(this);
        failmessage.setVisibility(View.GONE);
        tv_loadmore = (TextView) nomoreschdule.findViewById(R.id.tv_loadmore);
        tv_loadmore.setVisibility(View.GONE);

        scheduleListView = (XListViewInScrollView) this.findViewById(R.id.scheduleListView);

        // Pull-to-refresh calls onRefresh, which reloads; load-more stays off because one query
        // returns the whole list.
        scheduleListView.setPullLoadEnable(false);
        scheduleListView.setPullRefreshEnable(true);
        scheduleListView.setXListViewListener(this);

        adapter = new ScheduleListAdapter(SearchSchedulerActivity.this, R.layout.schedule_list_item_new, UIList,
                ViewHolder.class, SearchSchedulerActivity.this);

        scheduleListView.addFooterView(nomoreschdule);// 避免添加adapter之前无法添加脚view
        scheduleListView.setAdapter(adapter);
        scheduleListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选择班次，去掉列表头的位置
                int index = position - 1;
                // Position 0 is the header, so a tap at position 1 selects UIList[0]; header taps
                // and taps on the footer past the end are ignored.
                if (UIList == null || index < 0 || UIList.size() <= index) {
                    return;
                }
                currentSchedule = UIList.get(index);
                if (currentSchedule == null) {
                    return;
                }
                // 当前班次不可售
                if (!"1".equals(currentSchedule.getIscansell())) {
                    return;
                }
                // bookMode and the schedule type are stored before any login, because goLogin and
                // startBooking read them after the login screen returns.
                bookMode = currentSchedule.isBook();
                CoachConfig.scheduleType = currentSchedule.getScheduletype();
                if ("1".equals(currentSchedule.getIscansell())) {
                    // 统计
                    MyApplication.trackEvent("汽车票_班次列表_选择班次", new JSONObject());
                    // 016：距离停止售票最长时间
                    // 018：满票截止购票提前时间
                    loadCoachSettings("016|018|038");
                    // When AppState.isFirstLaunch is false the user is sent to login first;
                    // onActivityResult then continues with startBooking.
                    if (!AppState.isFirstLaunch) {
                        // 如果未登录，索取服务费文案
                        goLogin();
                        return;
                    }
                    vipUser = MyApplication.getConfigStore().getConfig(VipUser.class);
                    userid = vipUser.getUserid();
                    startBooking(userid, currentSchedule);
                }
            }
        });

        // The date label and buttons are set from the Intent date before the first result, and
        // uiStatus -1 makes refreshUiStatus hide the list, tabs and no-data panel until it
        // arrives.
        refreshDateViews();
        uiStatus = -1;

        ll_recommend_one.setItemClickListener(recommandClickListener);
        ll_recommend_two.setItemClickListener(recommandClickListener);

        refreshUiStatus();
    }

    // Shows the notice bar for a non-empty result and hides it for a null or empty one.
    private void showNotice(ScheduleNoticeResults noticeResults) {
        if (noticeResults == null) {
            ll_long_notice.setVisibility(View.GONE);
            return;
        }
        List<ScheduleNoticeResults.ScheduleNotice> notices = noticeResults.getResult();
        if (notices != null && notices.size() > 0) {

            ll_long_notice.setVisibility(View.VISIBLE);
            // The new list replaces the rotation source, while orignPosition keeps its current
            // value.
            noticeBeans = notices;

            // 设置TextSwitcher中显示通知的视图
            if (tv_long_notice.getChildCount() == 0) {
                tv_long_notice.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.homepage_notice_item, null);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        return textView;
                    }
                });
            }

            tv_long_notice.setText(notices.get(orignPosition).getTitle()); // 给TextSwitcher设置数据

            tv_long_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Departure type "2" is sent as "0" to the notice list; any other type is
                    // passed as it is.
                    String dtype = CoachConfig.departCity.getDeparttype();
                    if ("2".equals(dtype)) {
                        dtype = "0";
                    }
                    Intent intent = new Intent(mContext, ScheduleNoticeListActivity.class);
                    intent.putExtra("departtype", dtype);
                    intent.putExtra("departdate", departdate);
                    intent.putExtra("departid", departid);
                    intent.putExtra("selltype", isbook);
                    startActivity(intent);
                }
            });
            // Starts a rotation chain that shows the next notice every 3000 ms, handled by
            // SCROLL_MESSAGE in schedulerHandler.
            schedulerHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, 3000);
        } else {
            ll_long_notice.setVisibility(View.GONE);
        }
    }

    // Dispatch for all clicks wired to this activity, including the station dialog's buttons and
    // the list rows' ll_left views. Every tab case clears the other tabs through resetTabs and
    // then highlights its own.
    @Override
    public void setListenerAction(View v) {
        JSONObject jObject = new JSONObject();
        switch (v.getId()) {
            case R.id.failmessage:
                loadSchedules();
                break;
            case R.id.tab_scheduler_station:
                resetTabs();
                tab_scheduler_station.setSelected(true);
                tab_scheduler_station.setTextColor(getResources().getColor(R.color.green_title));
                showStationDialog();
                break;
            case R.id.dialog_ok:
                MyApplication.trackEvent("汽车票_班次列表_筛选条件车站", jObject);
                resetTabs();
                tab_scheduler_station.setSelected(true);
                tab_scheduler_station.setTextColor(getResources().getColor(R.color.green_title));
                if (dialogChoiceStation.isShowing()) {
                    // 至少选中一个车站时按选择的车站更新筛选选项
                    if (stationListView.getCheckedItemCount() != 0) {
                        stationListView.getCheckedItemPositions();
                        applyStationFilter();
                        // 刷新筛选
                        filterList();
                        refreshDateViews();
                        sortList(sortPostion);
                        dialogChoiceStation.dismiss();
                    } else {
                        MyApplication.showToast("最少选择一个出发站");
                    }
                }
                break;
            case R.id.dialog_cancel:
                resetTabs();
                tab_scheduler_station.setSelected(true);
                tab_scheduler_station.setTextColor(getResources().getColor(R.color.green_title));
                if (dialogChoiceStation.isShowing()) {
                    dialogChoiceStation.dismiss();
                }
                break;
            case R.id.ll_left:// 查看车辆详情
                MyApplication.trackEvent("汽车票_班次列表_查看详情", jObject);
                // The row's tag is its index in UIList; an index past the end is logged and
                // ignored.
                int i = (Integer) v.getTag();
                if (UIList == null || UIList.size() <= i) {
                    LogUtils.logError("汽车票班次列表", "size:" + UIList.size() + ";position:" + i);
                    return;
                }
                MobclickAgent.onEvent(this, "btn_bus_vehicledetial");
                // This local shadows the field, so viewing details does not change the schedule
                // that a later booking uses.
                ScheduleOperation currentSchedule = UIList.get(i);
                if (currentSchedule == null) {
                    return;
                }

                if (CoachConfig.busInfos == null || CoachConfig.busInfos.size() <= 0) {
                    return;
                }

                // indexOf compares the schedule with each BusInfo through equals, so the match
                // depends on those classes; when none matches (-1) the first BusInfo is used.
                int busIndex = CoachConfig.busInfos.indexOf(currentSchedule);

                if (busIndex < 0) {
                    busIndex = 0;
                }
                BusInfo busInfo = CoachConfig.busInfos.get(busIndex);
                Intent intent = new Intent(SearchSchedulerActivity.this, CoachScheduleStationDetailActivity.class);
                intent.putExtra("scheduleoperation", currentSchedule);
                intent.putExtra("businfo", busInfo);
                intent.putExtra("departdate", departdate);
                startActivity(intent);
                break;
            case R.id.tab_scheduler_cansell:// 可卖状态
                resetTabs();
                tab_scheduler_cansell.setSelected(true);
                tab_scheduler_cansell.setTextColor(getResources().getColor(R.color.green_title));
                // cansell flips between 0 and 1 on every tap and drives the tab label, while
                // filter.isOnSale flips only when dataList holds data.
                if (cansell == 0) {
                    cansell = 1;
                } else if (cansell == 1) {
                    cansell = 0;
                } else {
                    cansell = 0;
                }
                if (dataList == null || dataList.size() <= 0) {
                    // 服务器没有数据时不用刷新，防止出现异常
                } else {
                    boolean onSale = !filter.isOnSale();
                    filter.setOnSale(onSale);
                    // 刷新筛选
                    filterList();
                    refreshDateViews();
                    sortList(sortPostion);
                }
                updateTabTexts(timepaixu, pricepaixu, cansell);
                break;
            case R.id.tab_scheduler_time:// 时间排序
                MyApplication.trackEvent("汽车票_班次列表_排序条件时间", jObject);

                resetTabs();
                tab_scheduler_time.setSelected(true);
                tab_scheduler_time.setTextColor(getResources().getColor(R.color.green_title));
                // First tap: 0 becomes 1, sortList(2) orders late to early and the label says so;
                // second tap: 1 becomes 2 and sortList(1) orders early to late; further taps
                // alternate. The price state is cleared because only one sort is active.
                if (timepaixu == 0) {
                    timepaixu = 1;
                } else if (timepaixu == 1) {
                    timepaixu = 2;
                } else if (timepaixu == 2) {
                    timepaixu = 1;
                } else {
                    timepaixu = 0;
                }
                if (UIList == null || UIList.size() <= 0) {
                    // 服务器没有数据时不用刷新，防止出现异常
                } else {
                    if (timepaixu == 1) {// 时间 晚到早
                        sortList(2);
                    } else {
                        sortList(1);
                    }
                }
                pricepaixu = 0;
                updateTabTexts(timepaixu, pricepaixu, cansell);
                break;
            case R.id.tab_scheduler_price:// 票价排序
                MyApplication.trackEvent("汽车票_班次列表_排序条件票种", jObject);
                resetTabs();
                tab_scheduler_price.setSelected(true);
                tab_scheduler_price.setTextColor(getResources().getColor(R.color.green_title));
                // Same cycle as the time tab: state 1 sorts high to low with sortList(4), state 2
                // low to high with sortList(3), and the time state is cleared.
                if (pricepaixu == 0) {
                    pricepaixu = 1;
                } else if (pricepaixu == 1) {
                    pricepaixu = 2;
                } else if (pricepaixu == 2) {
                    pricepaixu = 1;
                } else {
                    pricepaixu = 0;
                }
                if (UIList == null || UIList.size() <= 0) {
                    // 服务器没有数据时不用刷新，防止出现异常
                } else {
                    if (pricepaixu == 1) {// 价格 高到低
                        sortList(4);
                    } else {
                        sortList(3);
                    }
                }
                timepaixu = 0;

                updateTabTexts(timepaixu, pricepaixu, cansell);
                break;
            case R.id.tv_daybefore: {// 前一天
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date now = new Date();
                try {
                    // departdate parses to midnight, so today's date is already before now and is
                    // blocked: from today the button shows the toast, from tomorrow it moves back
                    // to today. On a parse error, date keeps its previous value and departdate is
                    // rewritten from it.
                    date = df.parse(departdate);
                    boolean before = date.before(now);
                    String minDateStr = df.format(now);
                    if (before) {
                        MyApplication.showToast("查询日期不可小于最小可售日期:" + minDateStr);
                        return;
                    }
                    date = addDays(date, -1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                departdate = df.format(date);
                // 刷新班次列表
                loadSchedules();
                refreshDateViews();
                MyApplication.trackEvent("汽车票_班次列表_前一天", jObject);
                break;
            }
            case R.id.tv_daychoice:// 选择日期
                controlcount = 1;
                MyApplication.trackEvent("汽车票_班次列表_更改日期", jObject);
                // The calendar gets the current date and the number of sellable days; its pick
                // arrives in onActivityResult under CODE_CHOICEDATE.
                intent = new Intent(SearchSchedulerActivity.this, CanlendarActivity2.class);
                // 当前选中的日期
                intent.putExtra("choicedate", departdate);
                // 可售天数
                intent.putExtra("endday", CoachConfig.sellDays);
                // 选择结果在 onActivityResult 中接收
                startActivityForResult(intent, CODE_CHOICEDATE);
                // 跳转动画采用渐入渐出
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.tv_dayafter: {// 后一天
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
                // The next day is allowed only if its midnight is before now plus sellDays - 1
                // days. With sellDays 10 and now at 10:00 on day 0, moving from day 8 to day 9
                // passes (day 9 00:00 is before day 9 10:00), while moving from day 9 to day 10 is
                // refused.
                int sellDays = CoachConfig.sellDays;
                try {
                    date = dff.parse(departdate);
                    Date minDate = Calendar.getInstance().getTime();
                    date = addDays(date, 1);
                    Date maxDate = addDays(minDate, sellDays - 1);
                    if (date.getTime() >= maxDate.getTime()) {
                        MyApplication.showToast("查询日期不可大于最大可售日期:" + dff.format(maxDate));
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                departdate = df.format(date);
                // 刷新班次列表
                loadSchedules();
                refreshDateViews();
                MyApplication.trackEvent("汽车票_班次列表_后一天", jObject);
                break;
            }
            case R.id.rl_recommend_date1:
            case R.id.rl_recommend_date2:
                MyApplication.trackEvent("汽车票_班次列表_推荐出行日期", jObject);
                // The tag is the recommended date string set in updateRecommendDates; an area that
                // was never filled has no tag and the tap is ignored.
                String datestr = (String) v.getTag();
                if (datestr == null) {
                    return;
                }
                departdate = datestr;
                loadSchedules();
                refreshDateViews();
                break;
            default:
                break;
        }
    }

    // Returns all four tabs to unselected with black text, so only the tab set afterwards is
    // highlighted.
    public void resetTabs() {
        tab_scheduler_time.setSelected(false);
        tab_scheduler_time.setTextColor(getResources().getColor(R.color.black_text));
        tab_scheduler_price.setSelected(false);
        tab_scheduler_price.setTextColor(getResources().getColor(R.color.black_text));
        tab_scheduler_cansell.setSelected(false);
        tab_scheduler_cansell.setTextColor(getResources().getColor(R.color.black_text));
        tab_scheduler_station.setSelected(false);
        tab_scheduler_station.setTextColor(getResources().getColor(R.color.black_text));
    }

    /**
     * 购票按钮
     *
     * @param userid         当前用户id
     * @param currentOperate 当前购票的班次项
     */
    public void startBooking(final String userid, final ScheduleOperation currentOperate) {

        // First step of buying: checks the schedule with the server and hands the reply to
        // handleCheckResult. It returns early without a schedule or without
        // CoachConfig.departCity, which the search stores elsewhere.
        if (currentOperate == null) {
            MyApplication.showToast("");
            return;
        }
        if (CoachConfig.departCity == null) {
            MyApplication.showToast("请刷新班次后再尝试购票请刷新班次后再尝试购票");
            return;
        }
        // In book mode a login is required; the reservation check uses the city code and type, and
        // its date comes from the field currentSchedule rather than the parameter.
        if (bookMode) {
            // 未登录
            if (!AppState.isFirstLaunch) {
                goLogin();
                return;
            }
            ticketServer.checkBookingByCity(CoachConfig.departCity.getCitycode(), CoachConfig.departCity.getDeparttype(), currentSchedule.departdate, new HttpCallback() {
                @Override
                protected void handleSuccessMessage(Object o) {
                    // The reply is cast to a string map, the form that handleCheckResult reads its
                    // "success", "message" and tip keys from.
                    handleResult((HashMap<String, String>) o);
                }

                protected void handleResult(HashMap<String, String> result) {
                    handleCheckResult(result, currentOperate);
                }

                @Override
                protected void handleFailMessage(String message) {
                    MyApplication.showToast(message);
                }

                @Override
                protected void dialogDissmiss(String message) {
                    myDialog.dismiss();
                }

                @Override
                protected void dialogShow(String message) {
                    myDialog.show();
                }

                @Override
                protected void mHandleMessage(Message message) {
                }
            });
        } else {// 当前购票班次可立即购买
            // 检查Order
            ticketServer.checkBuyOrder(userid, CoachConfig.departCity.getUrl(), CoachConfig.departCity.getIP(), currentOperate.getId(), currentOperate.getCenterscheduleplanid(),
                    new HttpCallback() {
                        @Override
                        protected void handleSuccessMessage(Object o) {
                            handleResult((HashMap<String, String>) o);
                        }

                        protected void handleResult(HashMap<String, String> result) {
                            handleCheckResult(result, currentOperate);
                        }

                        @Override
                        protected void handleFailMessage(String message) {
                            MyApplication.showToast(message);
                        }

                        @Override
                        protected void dialogDissmiss(String message) {
                            myDialog.dismiss();
                        }

                        @Override
                        protected void dialogShow(String message) {
                            myDialog.show();
                        }

                        @Override
                        protected void mHandleMessage(Message message) {
                        }
                    });
        }
    }

    // Second step of buying, reached from handleCheckResult or a tip dialog; its reply goes to
    // saveOrderParams, which opens the order screen.
    public void checkBuy(final String userid, final ScheduleOperation currentOperate) {
        if (bookMode) {
            // 未登录
            if (!AppState.isFirstLaunch) {
                goLogin();
                return;
            }
            // Book mode asks for the booked order of this plan and date; a failure here is silent,
            // unlike the purchase-limit check, which shows the message.
            ticketServer.queryBookedOrder(currentOperate.centerscheduleplanid, currentOperate.departdate, CoachConfig.departCity.getCitycode(), CoachConfig.departCity.getDeparttype(),
                    new HttpCallback() {
                        @Override
                        protected void handleSuccessMessage(Object o) {
                            handleResult((HashMap<String, String>) o);
                        }

                        protected void handleResult(HashMap<String, String> result) {
                            saveOrderParams(result);
                        }

                        @Override
                        protected void handleFailMessage(String message) {
                        }

                        @Override
                        protected void dialogDissmiss(String message) {
                            myDialog.dismiss();
                        }

                        @Override
                        protected void dialogShow(String message) {
                            myDialog.show();
                        }

                        @Override
                        protected void mHandleMessage(Message message) {

                        }
                    });
        } else {// 当前购票班次可立即购买,
            // Immediate purchase checks the user's purchase limit for the schedule id.
            ticketServer.checkPurchaseLimit(userid, currentOperate.getId(), new HttpCallback() {
                @Override
                protected void handleSuccessMessage(Object o) {
                    handleResult((HashMap<String, String>) o);
                }

                protected void handleResult(HashMap<String, String> result) {
                    saveOrderParams(result);
                }

                @Override
                protected void handleFailMessage(String message) {
                    MyApplication.showToast(message);
                }

                @Override
                protected void dialogDissmiss(String message) {
                    myDialog.dismiss();
                }

                @Override
                protected void dialogShow(String message) {
                    myDialog.show();
                }

                @Override
                protected void mHandleMessage(Message message) {
                }
            });
        }
    }

    /**
     * 车票查询
     * <p/>
     * 输入信息： departid：出发城市信息 destination：目的城市名 destinationid：目的城市id
     * departdate：出发日期
     * <p/>
     * 返回信息: SearchSchedulerResult: 班次信息列表及无班次时的提示信息
     * <p/>
     * 判断返回结果并刷新UI界面,显示返回的车次信息
     */
    public void loadSchedules() {
        // The notice bar is hidden for the duration of the load and returns only when the notice
        // query that follows UPDATEUI succeeds.
        ll_long_notice.setVisibility(View.GONE);
        schedulerHandler.sendEmptyMessage(SEARCHING);
        // 发送查询
        ticketServer.querySchedules(departdate, departid, destination, departname, departtype, destinationid, destinationtype, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                handleSearchResult((SearchSchedulerResult) o);
            }

            protected void handleSearchResult(SearchSchedulerResult schedulerResult) {
                scheduleListView.stopRefresh();// 停止刷新动画
                // A null result is handled like a network error: uiStatus 1 and the dialog is
                // closed without touching the lists.
                if (schedulerResult == null) {
                    uiStatus = 1;
                    schedulerHandler.sendEmptyMessage(DISMISSDIALOG);
                    return;
                }

                if (StringUtils.isNotEmpty(schedulerResult.netname)) {
                    CoachConfig.netName = schedulerResult.netname;
                }

                if (StringUtils.isNotEmpty(schedulerResult.netaddress)) {
                    CoachConfig.netAddress = schedulerResult.netaddress;
                }

                try {
                    // busInfos is rebuilt from the values of sellenabletimes in the map's
                    // iteration order, and that order defines the station indices used by
                    // filterList, showStationDialog and applyStationFilter.
                    if (CoachConfig.busInfos == null) {
                        CoachConfig.busInfos = new ArrayList<BusInfo>();
                    }
                    // 保存车辆信息
                    CoachConfig.busInfos.clear();
                    Map<Long, BusInfo> infos = schedulerResult.sellenabletimes;
                    if (infos != null) {
                        for (Map.Entry<Long, BusInfo> o : infos.entrySet()) {
                            CoachConfig.busInfos.add(o.getValue());
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
                // Each copy step has its own try, so a missing part of the result, such as a null
                // list making addAll throw, leaves that part empty without stopping the steps
                // after it.
                try {
                    if (dataList == null) {
                        dataList = new ArrayList<ScheduleOperation>();
                    }
                    dataList.clear();
                    dataList.addAll(schedulerResult.schedules);

                    JSONObject jObject = new JSONObject();
                    jObject.putOpt("可售班次数量", schedulerResult.schedules.size());
                    MyApplication.trackEvent("汽车票_进入班次列表", jObject);
                } catch (Exception err) {
                    err.printStackTrace();
                }
                try {
                    isbook = "";
                    bookdesc = "";
                    isbook = schedulerResult.isbook;
                    bookdesc = schedulerResult.bookdesc;
                } catch (Exception err) {
                    err.printStackTrace();
                }
                try {
                    // 获取未找到车次 提示信息
                    altercode = schedulerResult.altercode;
                    altermessage = schedulerResult.altermessage;
                    altermessagedetail = schedulerResult.altermessagedetail;
                    // Recommended dates and business recommendations are replaced, not appended,
                    // so refreshUiStatus shows only this result's entries.
                    if (scheduleRecommends != null) {
                        scheduleRecommends.clear();
                    } else {
                        scheduleRecommends = new ArrayList<ScheduleRecommend>();
                    }
                    scheduleRecommends.addAll(schedulerResult.recommends);

                    if (businessrecommends != null) {
                        businessrecommends.clear();
                    } else {
                        businessrecommends = new ArrayList<BusinessRecommend>();
                    }
                    businessrecommends.addAll(schedulerResult.businessrecommends);
                } catch (Exception err) {
                    err.printStackTrace();
                }
                // 把dataList根据filter中筛选的条件,赋值给UI列表
                filterList();
                sortList(sortPostion);
                // 加载完成后刷新日期及前一天、后一天按钮状态
                refreshDateViews();

                schedulerHandler.sendEmptyMessage(UPDATEUI);

                // uiStatus depends on dataList, not UIList: when the server returned schedules but
                // all are filtered out, the status is 0 and the empty list shows the failmessage
                // footer.
                if (dataList == null || dataList.size() < 1) {
                    uiStatus = 2;
                    schedulerHandler.sendEmptyMessage(DISMISSDIALOG);
                } else {
                    uiStatus = 0;
                    schedulerHandler.sendEmptyMessage(DISMISSDIALOG);
                }

            }

            @Override
            protected void handleFailMessage(String message) {
                // On failure both lists and the station list are emptied and pull-to-refresh is
                // disabled; the footer's failmessage remains the way to retry.
                if (dataList != null) {
                    dataList.clear();
                }
                if (UIList != null) {
                    UIList.clear();
                }
                scheduleListView.stopRefresh();// 停止刷新动画
                failmessage.setVisibility(View.VISIBLE);
                tv_loadmore.setVisibility(View.GONE);
                scheduleListView.setPullRefreshEnable(false);
                schedulerHandler.sendEmptyMessage(UPDATEUI);
                if (CoachConfig.busInfos != null) {
                    CoachConfig.busInfos.clear();
                } else {
                    CoachConfig.busInfos = new ArrayList<>();
                }
                // Status 1 has no case in refreshUiStatus, so the list, tabs and no-data panel all
                // end up hidden.
                uiStatus = 1;
                schedulerHandler.sendEmptyMessage(DISMISSDIALOG);
            }

            @Override
            protected void dialogDissmiss(String message) {
            }

            @Override
            protected void dialogShow(String message) {
            }

            @Override
            protected void mHandleMessage(Message message) {
            }
        });
    }

    // Calendar.add rolls over months and years: adding 1 to the last day of a month gives the
    // first of the next, and a negative amount moves back.
    public static Date addDays(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, amount);

        return calendar.getTime();
    }

    /**
     * 更新页面日期标签内容,各种按钮的可见性等
     */
    private void refreshDateViews() {
        // 刷新列表状态
        updateListState();

        // departdate must be "yyyy-MM-dd"; fewer parts or a non-numeric part throws here, before
        // the try below.
        String[] dateParts = departdate.trim().split("-");
        int year = Integer.valueOf(dateParts[0]);
        int monthOfYear = Integer.valueOf(dateParts[1]);
        int day = Integer.valueOf(dateParts[2]);

        // 日期计算星期
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.get(Calendar.DAY_OF_WEEK);

        // The label text and weekday come from DateUtils on the same string, shown as date, two
        // spaces, weekday.
        Calendar calendar2 = DateUtils.parseCalendar(departdate);
        // 日期
        String dateStr = DateUtils.formatDate(calendar2);
        // 星期
        String dateWeek = DateUtils.formatWeek(calendar2);
        StringBuilder dateDetail = new StringBuilder();
        dateDetail.append(dateStr);
        dateDetail.append("  ");
        dateDetail.append(dateWeek);

        // 点击屏幕中上部的日期，弹出日期选择对话框
        tv_daychoice.setText(dateDetail.toString());

        // 刷新按钮状态
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = simpledateformat.parse(departdate);// 仅能给当前页面在点击“向前一天、向后一天”按钮时提供日期参数
            // Both buttons are enabled first and then each limit check may disable one, so a date
            // that moved back into range gets its button back.
            tv_daybefore.setEnabled(true);
            tv_daybefore.setTextColor(getResources().getColor(R.color.white_text));
            tv_dayafter.setEnabled(true);
            tv_dayafter.setTextColor(getResources().getColor(R.color.white_text));
            limitMinDate();
            limitMaxDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // Disables "next day" once the date is after now plus sellDays - 2 days. With sellDays 10 at
    // 10:00 on day 0 the bound is day 8 10:00: day 8 keeps the button, day 9 disables it, and day
    // 9 is the last day the next-day handler can reach.
    private void limitMaxDate() {
        Date maxDate = addDays(new Date(), CoachConfig.sellDays - 2);
        if (date.after(maxDate)) {
            tv_dayafter.setEnabled(false);
            tv_dayafter.setTextColor(Color.parseColor("#109382"));
        }
    }

    // The date is midnight of departdate, so on today's date (or an earlier one) the "previous
    // day" button is disabled.
    private void limitMinDate() {
        Date minDate = new Date();
        if (date.before(minDate)) {
            tv_daybefore.setEnabled(false);
            tv_daybefore.setTextColor(Color.parseColor("#88ffffff"));
        }
    }

    /**
     * 刷新列表状态，根据实际数据，自动更新显示组件
     */
    private void updateListState() {
        // An empty UIList shows the failmessage footer and turns off pull-to-refresh; otherwise
        // the load-more text shows and refreshing is enabled.
        if (UIList == null || UIList.size() == 0) {
            tv_loadmore.setVisibility(View.GONE);
            failmessage.setVisibility(View.VISIBLE);
            scheduleListView.setPullRefreshEnable(false);
        } else {
            tv_loadmore.setVisibility(View.VISIBLE);
            scheduleListView.setVisibility(View.VISIBLE);
            failmessage.setVisibility(View.GONE);
            scheduleListView.setPullRefreshEnable(true);
        }
    }

    /**
     * 按可售状态和车站筛选出展示列表数据
     */
    private void filterList() {
        // 从列表中提取符合过滤条件的数据
        UIList.clear();
        // A mask of 0 means no station filter, so it is widened to -1, all bits set, letting every
        // station pass.
        int kk = filter.getStation();
        if (kk == 0) {
            kk = -1;
        }
        for (ScheduleOperation so : dataList) {
            // 是否仅查询可用班次
            if (filter.isOnSale()) {
                if (!"1".equals(so.getIscansell())) {
                    continue;
                }
            }
            // 筛选车站
            int station = CoachConfig.busInfos.indexOf(so);
            int inteStation = station == -1 ? -1 : (int) Math.pow(2.0, station);
            if ((inteStation & kk) == 0) {
                continue;
            }

            UIList.add(so);
        }
    }

    /**
     * 加载购票规则配置
     *
     * @param codes 配置项编码，以“|”分隔
     */
    public static void loadCoachSettings(String codes) {
        // Static, so it can be called without an instance; results are written to CoachConfig
        // statics and a failed request changes nothing.
        new UserTipServer().queryTips(codes, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                handleTipList((ArrayList<HashMap<String, String>>) o);
            }

            protected void handleTipList(ArrayList<HashMap<String, String>> list) {
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // 016：距离停止售票最长时间
                        if ("016".equals(list.get(i).get("code"))) {
                            // 分钟换算为小时，向上取整
                            CoachConfig.cutoffHours = (int) Math.ceil(Integer.valueOf(list.get(i).get("value")) / 60D);

                        } else if ("018".equals(list.get(i).get("code"))) {
                            // 满票截止购票提前时间
                            CoachConfig.cutoffValue = Integer.valueOf(list.get(i).get("value"));
                        } else if ("038".equals(list.get(i).get("code"))) {
                            // 备注
                            CoachConfig.remark = list.get(i).get("remark");
                        }
                    }
                }
            }

            @Override
            protected void handleFailMessage(String message) {
            }

            @Override
            protected void dialogDissmiss(String message) {
            }

            @Override
            protected void dialogShow(String message) {
            }

            @Override
            protected void mHandleMessage(Message message) {
            }
        });
    }

    /**
     * 上拉加载更多，本页面不使用
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // 刷新班次列表
        loadSchedules();
    }

    // Sets the three tab labels from the state codes: time and price show their direction for 1
    // and 2 and a plain label for 0, and the availability tab shows the sellable label only for 1.
    private void updateTabTexts(int whichtime, int whichstd, int whichclient) {
        this.getResources().getDrawable(R.drawable.time_ico_press);
        this.getResources().getDrawable(R.drawable.time_ico_normal);

        /* 时间 */
        if (whichtime == 1) {
            tab_scheduler_time.setText("时间从晚到早");
        } else if (whichtime == 2) {
            tab_scheduler_time.setText("时间从早到晚");
        } else {
            tab_scheduler_time.setText("时间");
        }

        /* 价格 */
        if (whichstd == 1) {
            tab_scheduler_price.setText("价格从高到低");
        } else if (whichstd == 2) {
            tab_scheduler_price.setText("价格从低到高");
        } else {
            tab_scheduler_price.setText("价格");
        }

        /* 可售 */
        if (whichclient == 1) {
            tab_scheduler_cansell.setText("可购班次");
        } else {
            tab_scheduler_cansell.setText("全部班次");
        }
    }

    /**
     * 按照指定的属性排序列表
     *
     * @param sortProperty 按照什么属性排序
     */
    private void sortList(int sortProperty) {
        // Stored so that later loads and filter changes reapply the same order; 0 or any other
        // code keeps the current order.
        this.sortPostion = sortProperty;
        switch (sortProperty) {
            case 1: // 时间 早到晚
                // System.setProperty is process-wide, and this flag is never cleared, so it stays
                // set for the rest of the app process.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");// 使用旧版归并排序
                Collections.sort(UIList, ScheduleComparators.TIME_ASC);
                // dataList is sorted with the same comparator so that the next filterList, which
                // walks dataList, produces UIList already in this order.
                Collections.sort(dataList, ScheduleComparators.TIME_ASC);
                break;
            case 2: // 时间 晚到早
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");// 使用旧版归并排序
                Collections.sort(UIList, ScheduleComparators.TIME_DESC);
                Collections.sort(dataList, ScheduleComparators.TIME_DESC);
                break;
            case 3: // 价格 低到高
                Collections.sort(UIList, ScheduleComparators.PRICE_ASC);
                Collections.sort(dataList, ScheduleComparators.PRICE_ASC);
                break;
            case 4: // 价格 高到低
                Collections.sort(UIList, ScheduleComparators.PRICE_DESC);
                Collections.sort(dataList, ScheduleComparators.PRICE_DESC);
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
        // The price range is widened after every sort, which covers every path that reloads or
        // refilters the list.
        computePriceRange();
    }

    /**
     * 计算当前线路的最高价和最低价
     */
    private void computePriceRange() {
        // The min and max are only ever widened and are never reset. They span every load made in
        // this activity and also the recommend prices from loadRecommend. An empty discountprice
        // counts as fullprice; one that is not numeric throws NumberFormatException here.
        if (dataList != null && dataList.size() > 0) {
            for (ScheduleOperation operation : dataList) {
                double temp = operation.getPaixunprice();
                if (temp > lineMaxPrice) {
                    lineMaxPrice = temp;
                }
                if (temp < lineMinPrice) {
                    lineMinPrice = temp;
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    void showStationDialog() {
        // The dialog is rebuilt on every open, so its rows always follow the current busInfos; a
        // null list becomes empty and gives an empty dialog.
        if (CoachConfig.busInfos == null) {
            CoachConfig.busInfos = new ArrayList<BusInfo>();
        }
        tab_scheduler_station.setSelected(true);
        dialogChoiceStation = new Dialog(this, R.style.theme_dialog_canlendar);
        Window win = dialogChoiceStation.getWindow();
        // 去掉窗口内边距，对话框贴底全宽显示
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        View view = getLayoutInflater().inflate(R.layout.dialog_choice_stations, null);
        stationListView = (ListView) view.findViewById(R.id.list_chocie_station);

        int length = CoachConfig.busInfos.size();
        String[] _Items = new String[length];
        for (int j = 0; j < length; j++) {
            BusInfo mBusInfo = CoachConfig.busInfos.get(j);
            // A null BusInfo leaves a null entry at that position so the row indices still line up
            // with busInfos.
            if (null == mBusInfo)
                continue;
            _Items[j] = mBusInfo.getBusshortname();
        }
        stationListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_single_choice, _Items));

        for (int i = 0; i < length; i++) {
            // Row i is checked when bit 2^i is set: mask 6 checks rows 1 and 2, and mask 0 (no
            // filter) starts with nothing checked.
            boolean isChecked = (filter.getStation() & (int) Math.pow(2.0, i)) > 0;
            stationListView.setItemChecked(i, isChecked);
        }

        TextView close = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView ok = (TextView) view.findViewById(R.id.dialog_ok);
        close.setOnClickListener(this);
        ok.setOnClickListener(this);
        dialogChoiceStation.setContentView(view);
        if (dialogChoiceStation != null) {
            if (!dialogChoiceStation.isShowing()) {
                dialogChoiceStation.show();
            }
        }
    }

    /**
     * 根据车站列表的选中状态更新车站筛选条件
     */
    public void applyStationFilter() {
        // Sets or clears one bit per dialog row. Three rows with rows 0 and 2 checked give 1 | 4 =
        // 5; bits beyond the rows shown keep their previous value.
        int length = CoachConfig.busInfos.size();
        for (int i = 0; i < length; i++) {
            boolean isChecked = stationListView.isItemChecked(i);
            int stationx = (int) Math.pow(2.0, i);
            if (isChecked) {
                filter.setStation(stationx | filter.getStation());
            } else {
                // 用掩码取消该站
                filter.setStation((~stationx) & filter.getStation());
            }
        }
    }

    // When the check reply carries a notinrefundtime text, the user must confirm it before
    // checkBuy runs; the second button just closes the dialog. Without that text checkBuy runs at
    // once.
    private void showRefundTip(final HashMap<String, String> result, final ScheduleOperation currentOperate) {
        if ("0".equals(result.get("success")) && StringUtils.isNotEmpty(result.get("notinrefundtime"))) {
            refundTipDialog = new TipDialog(this, "", result.get("notinrefundtime"), new String[]{"知道了", "选择其他班次"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    checkBuy(userid, currentOperate);
                    refundTipDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    refundTipDialog.dismiss();
                }
            },});
            refundTipDialog.show();
        } else {
            checkBuy(userid, currentOperate);
        }
    }

    // Turns the check reply into the next step. The user id is refreshed first so checkBuy
    // receives the stored id or an empty one for a guest. Branch order matters: a "0" reply that
    // reserves goes straight to checkBuy, a line-schedule or add-schedule tip must be confirmed
    // first, and other "0" replies only pass through the refund tip.
    private void handleCheckResult(final HashMap<String, String> result, final ScheduleOperation currentOperate) {
        String msg = result.get("message");
        if (AppState.isFirstLaunch) {
            vipUser = MyApplication.getConfigStore().getConfig(VipUser.class);
            userid = vipUser.getUserid();
        } else {
            userid = "";
        }
        if ("0".equals(result.get("success")) && "1".equals(result.get("isbook"))) {
            checkBuy(userid, currentOperate);
        } else if ("0".equals(result.get("success")) && StringUtils.isNotEmpty(result.get("islineschedule"))) {
            tipDialog = new TipDialog(this, "", result.get("islineschedule"), new String[]{"知道了", "选择其他班次"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showRefundTip(result, currentOperate);
                    tipDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    tipDialog.dismiss();
                }
            },});
            tipDialog.show();
        } else if ("0".equals(result.get("success")) && StringUtils.isNotEmpty(result.get("isaddscheduleVal"))) {
            tipDialog = new TipDialog(this, "", result.get("isaddscheduleVal"), new String[]{"知道了", "选择其他班次"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showRefundTip(result, currentOperate);
                    tipDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    tipDialog.dismiss();
                }
            },});
            tipDialog.show();
        } else if ("0".equals(result.get("success"))) {// 0-允许购票
            showRefundTip(result, currentOperate);
        } else if ("1".equals(result.get("success"))) {// 1-有待支付的订单
            tipDialog = new TipDialog(this, "", "您还有待支付的订单，请处理完成后再次下单。", new String[]{"取消", "去处理"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    tipDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!TextUtils.isEmpty(userid)) {
                        Intent intent = new Intent(SearchSchedulerActivity.this, UnfinishedOrderActivity.class);
                        intent.putExtra("currenthost", AppConfig.currentHost);
                        startActivity(intent);
                        tipDialog.dismiss();
                    }
                }
            },});
            tipDialog.show();
        } else if ("2".equals(result.get("success"))) {
            MyApplication.showToast(msg);
        } else if ("3".equals(result.get("success"))) {
            MyApplication.showToast(msg);
        } else if ("4".equals(result.get("success"))) {
            MyApplication.showToast(msg);
        } else if ("5".equals(result.get("success"))) {
            MyApplication.showToast(msg);
        } else if ("6".equals(result.get("success"))) {
            MyApplication.showToast(msg);
        } else if ("7".equals(result.get("success"))) {
            MyApplication.showToast("对不起！由于您取消订单的次数过多，今日将不能继续购票！");
        } else if ("8".equals(result.get("success"))) {// 请刷新班次后再尝试购票
            // Codes 8, 11 and 12 use a one-button dialog that closes and reloads the list. The
            // local is assigned to tipDialog before show because the click handler dismisses
            // through that field.
            TipDialog dialog = new TipDialog(SearchSchedulerActivity.this, "", StringUtils.isNotEmpty(msg) ? msg : "该班次票价有变动,请重新选择购票！", new String[]{"确定"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    tipDialog.dismiss();
                    loadSchedules();
                }
            }});
            tipDialog = dialog;
            tipDialog.show();
        } else if ("9".equals(result.get("success"))) {
            MyApplication.showToast(msg);
        } else if ("10".equals(result.get("success"))) {
            MyApplication.showToast(msg);
        } else if ("11".equals(result.get("success"))) {// 请刷新班次后再尝试购票
            TipDialog dialog = new TipDialog(SearchSchedulerActivity.this, "", StringUtils.isNotEmpty(msg) ? msg : "该班次发车时间有变动,请重新选择购票！", new String[]{"确定"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    tipDialog.dismiss();
                    loadSchedules();
                }
            }});
            tipDialog = dialog;
            tipDialog.show();
        } else if ("12".equals(result.get("success"))) {// 请刷新班次后再尝试购票
            TipDialog dialog = new TipDialog(SearchSchedulerActivity.this, "", StringUtils.isNotEmpty(msg) ? msg : "该班次票价有变动,请重新选择购票！", new String[]{"确定"}, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    tipDialog.dismiss();
                    loadSchedules();
                }
            }});
            tipDialog = dialog;
            tipDialog.show();
        } else {
            // Any unknown or missing code shows the server message, or a default text when it is
            // empty.
            MyApplication.showToast(StringUtils.isEmpty(msg) ? "班次数据有异常，请稍后再试" : msg);
        }
    }

    // Copies the check reply into the preference store and CoachConfig statics, then opens the
    // order screen for the field currentSchedule; a null reply only shows a toast.
    private void saveOrderParams(HashMap<String, String> result) {
        if (null == config) {
            config = MyApplication.getConfigStore();
        }
        if (null != result) {
            // 是否必须购买保险
            config.setString(CoachPrefKeys.MUST_BUY_INSUR, result.get("mustbuyinsur"));
            // 是否投保
            config.setString(CoachPrefKeys.MY_INSURE, result.get("myIsinsure"));
            // 保险信息
            config.setString("premium", result.get("premium"));
            // 是否支持退票
            config.setString("iscanrefund", result.get("iscanrefund"));
            config.setString("myIschanging", result.get("myIschanging"));
            config.setString("myTakewaysval", result.get("myTakewaysval"));
            config.setString(CoachPrefKeys.KEY_TAKE_WAYS, result.get(CoachPrefKeys.KEY_TAKE_WAYS));
            config.setString("myTakeposition", result.get("myTakeposition"));
            config.setString("myGettickettime", result.get("myGettickettime"));
            config.setString("ycdata", result.get("ycdata"));
            // 乘坐须知
            config.setString("refundInstructions", result.get("refundInstructions"));
            // 儿童票
            config.setString("childticket", result.get("childticket"));
            config.setString("announcement", result.get("announcement"));
            // 保险方案及推荐方案
            config.setString("sortpolylist", result.get("sortpolylist"));
            config.setString("recommendpolicyid", result.get("recommendpolicyid"));
            // insuranceUrl is written only when present, so an empty value leaves the previously
            // stored URL.
            if (StringUtils.isNotEmpty(result.get("insuranceUrl"))) {
                config.setString("insuranceUrl", result.get("insuranceUrl"));
            }
            // 半价
            CoachConfig.halfPrice = result.get("halfPrice");
            CoachConfig.myIsInsure = result.get("myIsinsure");
            CoachConfig.takeWays = result.get("takeways");
            // An empty or missing service price is stored as "0"; any other value is trimmed.
            if (StringUtils.isEmpty(result.get("serviceprice"))) {
                CoachConfig.servicePrice = "0";
            } else {
                CoachConfig.servicePrice = StringUtils.nullToEmpty(result.get("serviceprice")).trim();
            }

            // With AppState.isFirstLaunch true the normal order screen opens, otherwise the
            // no-login order screen; both get the cities and the field currentSchedule.
            if (AppState.isFirstLaunch) {
                Intent intent = new Intent();
                intent.setClass(this, OrderActivity.class);
                intent.putExtra("departcity", departcity);
                intent.putExtra("reachcity", reachcity);
                intent.putExtra("currentschedule", currentSchedule);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, CoachNoLoginOrderActivity.class);
                intent.putExtra("departcity", departcity);
                intent.putExtra("reachcity", reachcity);
                intent.putExtra("currentschedule", currentSchedule);
                startActivity(intent);
            }
        } else {
            MyApplication.showToast("请刷新班次信息，重新购票");
        }
    }

    // Book mode opens login without the guest option; otherwise the guest option is enabled and
    // the service-fee text is fetched first. Either way the result arrives in onActivityResult
    // under CODE_LOGIN, and currentSchedule must already be set.
    private void goLogin() {
        if (bookMode) {
            UserLoginAcitivty.SHOW_NOLOGIN = false;
            startActivityForResult(new Intent(this, UserLoginAcitivty.class), UserLoginAcitivty.CODE_LOGIN);
        } else {
            UserLoginAcitivty.SHOW_NOLOGIN = true;
            loginWithServiceFee(currentSchedule.centerscheduleplanid + "", CoachConfig.netName);
        }
    }

    /**
     * 获取服务费文案后进入登录页
     *
     * @param netName
     */
    private void loginWithServiceFee(String centerscheduleplanid, String netName) {
        // Login opens with the fetched service-fee text, or with an empty text when the request
        // fails, so the user always reaches the login screen.
        ticketServer.fetchServiceFeeMessage(centerscheduleplanid, netName, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                handleLoginMessage((String) o);
            }

            protected void handleLoginMessage(String message) {
                startActivityForResult(new Intent(SearchSchedulerActivity.this, UserLoginAcitivty.class).putExtra("servicefeemessage", message), UserLoginAcitivty.CODE_LOGIN);
            }

            @Override
            protected void handleFailMessage(String message) {
                startActivityForResult(new Intent(SearchSchedulerActivity.this, UserLoginAcitivty.class).putExtra("servicefeemessage", ""), UserLoginAcitivty.CODE_LOGIN);
            }

            @Override
            protected void dialogDissmiss(String message) {
                myDialog.dismiss();
            }

            @Override
            protected void dialogShow(String message) {
                myDialog.show();
            }

            @Override
            protected void mHandleMessage(Message message) {
            }
        });

    }

    // Reply handler for the notice query sent after each UPDATEUI; success goes to showNotice and
    // failure hides the bar.
    private HttpCallback noticeHandler = new HttpCallback() {

        @Override
        protected void handleSuccessMessage(Object o) {
            handleNotice((ScheduleNoticeResults) o);
        }

        protected void handleNotice(ScheduleNoticeResults noticeResults) {
            showNotice(noticeResults);
        }

        @Override
        protected void handleFailMessage(String message) {
            ll_long_notice.setVisibility(View.GONE);
        }

        @Override
        protected void dialogDissmiss(String message) {

        }

        @Override
        protected void dialogShow(String message) {

        }

        @Override
        protected void mHandleMessage(Message message) {

        }
    };

    /**
     * 根据查询到的班次数量来进行UI相应控件的设置
     */
    private void refreshUiStatus() {
        // Every panel is hidden first so only the ones chosen by the current uiStatus are visible
        // afterwards.
        ll_bottom_tabs.setVisibility(View.GONE);

        ll_netok_nodata.setVisibility(View.GONE);
        scheduleListView.setVisibility(View.GONE);

        ll_bottom_tabs.setVisibility(View.GONE);

        switch (uiStatus) {
            case 0:// 有车票--有数据
                scheduleListView.setVisibility(View.VISIBLE);
                ll_bottom_tabs.setVisibility(View.VISIBLE);
                // With schedules, the list and tabs show and recommendations are requested with
                // "1"; with none, "0" is sent and the no-data panel is shown.
                loadRecommend("1");

                break;
            case 2:// 无车票
                loadRecommend("0");
                ll_netok_nodata.setVisibility(View.VISIBLE);
                ll_netok_nodata_recommenddate.setVisibility(View.GONE);
                ll_unonline.setVisibility(View.GONE);
                // altercode picks the image; every branch shows altermessage. Only "A003" also
                // shows ll_unonline and fills it from altermessagedetail, and any unknown code
                // uses the same image as "A001".
                if ("A002".equals(altercode)) {
                    img_nodata_err.setImageResource(R.drawable.coach_scheduler_dateerror);
                    tv_nodata_err.setText(altermessage);
                } else if ("A001".equals(altercode)) {
                    img_nodata_err.setImageResource(R.drawable.coach_scheduler_unopened);
                    tv_nodata_err.setText(altermessage);
                } else if ("A003".equals(altercode)) {
                    img_nodata_err.setImageResource(R.drawable.coach_scheduler_unonline);
                    tv_nodata_err.setText(altermessage);
                    if (ll_unonline != null) {
                        ll_unonline.setVisibility(View.VISIBLE);
                        try {
                            fillUnonlineLines(ll_unonline);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                } else {// 默认按 A001 处理
                    img_nodata_err.setImageResource(R.drawable.coach_scheduler_unopened);
                    tv_nodata_err.setText(altermessage);
                }
                // The recommended-date row stays hidden unless updateRecommendDates finds at least
                // one recommended date.
                updateRecommendDates();
                break;
        }
    }

    // Builds one row per detail under the first child of the container. Earlier rows are removed
    // first, so repeated calls do not stack rows.
    private void fillUnonlineLines(LinearLayout ll_unonline2) {
        if (altermessagedetail == null || altermessagedetail.size() <= 0) {
            return;
        }

        if (ll_unonline2 == null) {
            return;
        }

        // 只保留第一个子视图
        int childcount = ll_unonline2.getChildCount();
        while (childcount > 1) {
            ll_unonline2.removeViewAt(childcount - 1);
            childcount--;
        }
        // 取最长的名称（最多12个字）作为左侧名称的统一宽度
        String name = "";
        for (SearchSchedulerResult.MessageDetail detail : altermessagedetail) {
            if (detail == null) {
                continue;
            }
            // A detail with a null name throws here; refreshUiStatus catches it around this call.
            if (detail.name.length() > name.length()) {
                name = detail.name;
            }
        }
        if (name.length() > 12) {
            name = name.substring(0, 12);
        }

        for (SearchSchedulerResult.MessageDetail detail : altermessagedetail) {
            if (detail == null) {
                continue;
            }
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_coach_searchscheduler_unonline, null);
            TextView tv_leftname = (TextView) itemView.findViewById(R.id.tv_leftname);
            TextPaint tp = tv_leftname.getPaint();
            float width = Layout.getDesiredWidth(name, 0, name.length(), tp);
            tv_leftname.setWidth((int) width);

            tv_leftname.setText(detail.name);
            TextView tv_rightdes = (TextView) itemView.findViewById(R.id.tv_rightdes);
            tv_rightdes.setText(detail.des);

            ll_unonline2.addView(itemView);
        }
    }

    // Fills at most two recommendation areas from the first two entries; further entries are
    // ignored. Both start INVISIBLE, which keeps their layout space, and only areas that get an
    // entry become visible.
    private void updateRecommendDates() {
        if (scheduleRecommends == null) {
            return;
        }
        if (scheduleRecommends.size() < 1) {
            return;
        }
        ll_netok_nodata_recommenddate.setVisibility(View.VISIBLE);
        rl_recommend_date1.setVisibility(View.INVISIBLE);
        rl_recommend_date2.setVisibility(View.INVISIBLE);
        for (int i = 0; i < scheduleRecommends.size(); i++) {
            ScheduleRecommend _ScheduleReCommend = scheduleRecommends.get(i);
            if (i == 0) {
                ImageView img_recommend_date1_icon = (ImageView) rl_recommend_date1.findViewById(R.id.img_recommend_date1_icon);
                TextView tv_recommend_date1_yangli = (TextView) rl_recommend_date1.findViewById(R.id.tv_recommend_date1_yangli);
                TextView tv_recommend_date1_week = (TextView) rl_recommend_date1.findViewById(R.id.tv_recommend_date1_week);
                TextView tv_recommend_date1_nongli = (TextView) rl_recommend_date1.findViewById(R.id.tv_recommend_date1_nongli);
                // Tag "2" selects the booking icon, any other tag the ticket icon.
                if ("2".equals(_ScheduleReCommend.tag)) {
                    img_recommend_date1_icon.setImageResource(R.drawable.coach_scheduler_hasbook);
                } else {
                    img_recommend_date1_icon.setImageResource(R.drawable.coach_scheduler_hasticket);
                }

                tv_recommend_date1_yangli.setText(DateUtils.formatDate(DateUtils.parseCalendar(_ScheduleReCommend.departedate)));
                tv_recommend_date1_nongli.setText(DateUtils.formatLunar(DateUtils.parseCalendar(_ScheduleReCommend.departedate)));
                tv_recommend_date1_week.setText(DateUtils.formatWeek(DateUtils.parseCalendar(_ScheduleReCommend.departedate)));
                // The date string stored as the tag is what the rl_recommend_date1 and
                // rl_recommend_date2 click cases load.
                rl_recommend_date1.setTag(_ScheduleReCommend.departedate);
                rl_recommend_date1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                ImageView img_recommend_date1_icon = (ImageView) rl_recommend_date2.findViewById(R.id.img_recommend_date2_icon);
                TextView tv_recommend_date1_yangli = (TextView) rl_recommend_date2.findViewById(R.id.tv_recommend_date2_yangli);
                TextView tv_recommend_date1_week = (TextView) rl_recommend_date2.findViewById(R.id.tv_recommend_date2_week);
                TextView tv_recommend_date1_nongli = (TextView) rl_recommend_date2.findViewById(R.id.tv_recommend_date2_nongli);
                if ("2".equals(_ScheduleReCommend.tag)) {
                    img_recommend_date1_icon.setImageResource(R.drawable.coach_scheduler_hasbook);
                } else {
                    img_recommend_date1_icon.setImageResource(R.drawable.coach_scheduler_hasticket);
                }

                tv_recommend_date1_yangli.setText(DateUtils.formatDate(DateUtils.parseCalendar(_ScheduleReCommend.departedate)));
                tv_recommend_date1_nongli.setText(DateUtils.formatLunar(DateUtils.parseCalendar(_ScheduleReCommend.departedate)));
                tv_recommend_date1_week.setText(DateUtils.formatWeek(DateUtils.parseCalendar(_ScheduleReCommend.departedate)));
                rl_recommend_date2.setTag(_ScheduleReCommend.departedate);
                rl_recommend_date2.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 根据当前日期，出发地，目的地加载推荐
     */
    private void loadRecommend(String istoday) {
        // The server object is created on first use and then reused for every later call.
        if (recommendServer == null) {
            recommendServer = new RecommendServer();
        }
        recommendServer.queryRecommend("bus", departcity, reachcity, departdate, istoday, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                handleRecommend((RecommendResults) o);
            }

            protected void handleRecommend(RecommendResults recommedResults) {
                // Both views are hidden before the reply is processed, so a reply with no products
                // leaves them hidden.
                ll_recommend_one.setVisibility(View.GONE);
                ll_recommend_two.setVisibility(View.GONE);
                if (recommedResults != null) {
                    List<RecommendResults.Products> products = recommedResults.products;
                    if (products != null && products.size() > 0) {
                        topBusinessTerms.clear();
                        bottomBusinessTerms.clear();
                        for (RecommendResults.Products _Products : products) {
                            List<BusinessRecommend> businessterms = _Products.businessterms;
                            String rebusinesscode = _Products.rebusinesscode;
                            String reposition = _Products.position;
                            String recommenddate = _Products.recommenddate;
                            if (businessterms != null && businessterms.size() > 0) {
                                // Each item receives its product's code, position and date; items
                                // with a position other than "1" or "2" are shown in neither view
                                // but still widen the price range.
                                for (BusinessRecommend businessTerm : businessterms) {
                                    businessTerm.rebusinesscode = rebusinesscode;
                                    businessTerm.reposition = reposition;
                                    businessTerm.recommenddate = recommenddate;
                                    if ("1".equals(_Products.position)) {
                                        topBusinessTerms.add(businessTerm);
                                    } else if ("2".equals(_Products.position)) {
                                        bottomBusinessTerms.add(businessTerm);
                                    }
                                    double tempPrice = businessTerm.getCurPrice();
                                    if (tempPrice > lineMaxPrice) {
                                        lineMaxPrice = tempPrice;
                                    }
                                    if (tempPrice < lineMinPrice) {
                                        lineMinPrice = tempPrice;
                                    }
                                }
                            }
                        }

                        if (topBusinessTerms.size() > 0) {
                            ll_recommend_one.setVisibility(View.VISIBLE);
                            // The top view gets no title, while the bottom one gets a fixed
                            // heading.
                            ll_recommend_one.showtitle(null);
                            ll_recommend_one.initData(topBusinessTerms);
                        } else {
                            ll_recommend_one.setVisibility(View.GONE);
                        }

                        if (bottomBusinessTerms.size() > 0) {
                            ll_recommend_two.setVisibility(View.VISIBLE);
                            ll_recommend_two.showtitle("为您推荐以下出行方式");
                            ll_recommend_two.initData(bottomBusinessTerms);
                        } else {
                            ll_recommend_two.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                ll_recommend_one.setVisibility(View.GONE);
                ll_recommend_two.setVisibility(View.GONE);
            }

            @Override
            protected void dialogDissmiss(String message) {
            }

            @Override
            protected void dialogShow(String message) {
            }

            @Override
            protected void mHandleMessage(Message message) {
            }
        });
    }

    /**
     * 查询活动是否正在进行
     */
    private void loadActiveStatus() {
        // Sets CoachConfig.activityRunning from the entry whose id matches
        // ActivityCodeKeys.activeId; when no entry matches, or the request fails, the flag keeps
        // its previous value.
        String codes = ActivityCodeKeys.activeId;
        new CouponServer().queryActives(codes, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                handleActives((List<ActiveBean>) o);
            }

            protected void handleActives(List<ActiveBean> actives) {
                if (actives == null) {
                    return;
                }
                for (ActiveBean bean : actives) {
                    if (ActivityCodeKeys.activeId.equals(bean.getActiveid())) {
                        CoachConfig.activityRunning = "1".equals(bean.getIsrunning());
                    }
                }

            }

            @Override
            protected void dialogDissmiss(String message) {
            }

            @Override
            protected void dialogShow(String message) {
            }

            @Override
            protected void handleFailMessage(String message) {
            }

            @Override
            protected void mHandleMessage(Message message) {
            }
        });
    }

    /**
     * 班次列表项的视图缓存
     */
    public static class ViewHolder {
        /**
         * Row view holder passed to ScheduleListAdapter as ViewHolder.class in initViews.
         */
        public LinearLayout ll_left;
        public ImageView img_discountticket;
        public TextView tv_banci_departtime;
        public TextView tv_bus_type;
        public TextView tv_ticketnum;
        public TextView tv_ticketprice0;
        public RelativeLayout rl_item;
        public TextView txtStartStation;
        public TextView txtReachStation;
        public TextView txtDiscountPrice;

        public TextView tv_runtimeval;
        public TextView tv_starttime;
        public TextView tv_endtime;
        public TextView tv_scheduledetail;

        public View view_startpoint;
        public View view_endpoint;
    }
}
