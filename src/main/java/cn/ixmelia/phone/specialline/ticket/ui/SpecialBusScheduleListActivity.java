/*
 * Shows the special-bus routes between two stations for one departure date, and lets the user step
 * the date by a day, pick it from a calendar, or jump to the nearest date that has schedules. Each
 * date change goes through refreshDate. It redraws the date label and calls requestSchedules,
 * whose callback fills the shared routes list. That callback then always triggers
 * requestRecommends, which fills the two recommendation panels and records a tracking event. The
 * running price extremes are widened by both route prices and recommended-item prices, and are
 * read when a route is tapped.
 */
package cn.ixmelia.phone.specialline.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.bean.BusinessRecommend;
import cn.ixmelia.phone.app.bean.RecommendResults;
import cn.ixmelia.phone.app.bean.RecommendResults.Products;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.CommonSchedulerRecommand;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.server.RecommendServer;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;
import cn.ixmelia.phone.specialline.ticket.adapter.SpecialBusScheduleAdapter;
import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusScheduleResults;
import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusScheduleResults.Routes;
import cn.ixmelia.phone.ui.CanlendarActivity2;

import com.ta.annotation.TAInject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * function:专线巴士线路列表
 */

public class SpecialBusScheduleListActivity extends BaseTranslucentActivity {

    @TAInject
    private TextView tv_latestscheduledate;


    private String origin;
    private String departdate;                  //查询日期yyyy-mm-dd
    private String locationname;
    private String departtype;
    private String querytype;                   //查询类型
    private String departcityname;              //出发地城市名
    private String reachcityname;               //目的地城市名
    private String departstationname;
    private String reachstationname;
    private String businesscode;                //业务类型

    private String stationType;

    private LinearLayout ll_nodate;             //无车次时显示布局
    private TextView tv_nodata_err;
    /**
     * 距离该乘车日期最近的车次日期
     */
    private String lastBuyDate;
    /**
     * 近期车次布局
     */
    private LinearLayout ll_nearby_time;
    /**
     * 查询日期
     */
    @TAInject
    private TextView tv_daychoice;
    /**
     * 往前一天
     */
    @TAInject
    private TextView tv_daybefore;
    /**
     * 往后一天
     */
    @TAInject
    private TextView tv_dayafter;


    private ListViewInScrollView lv_speicalbus;  //线路列表

    private SpecialBusScheduleAdapter scheduleAdapter;
    /**
     * Handed to the adapter at construction; every change to it here is followed by
     * notifyDataSetChanged so the list view matches.
     */
    List<Routes> routes = new ArrayList<>();


    private LineInfoServer lineInfoServer;
    private ProgressDialog progressDialog;      //网络请求弹框

    /**
     * Start at opposite extremes so the first price seen sets both. They are never reset, so they
     * keep the extremes of every query and recommendation since the activity started.
     */
    private double lineMinPrice = Double.MAX_VALUE;
    private double lineMaxPrice = 0.0;

    private CommonSchedulerRecommand ll_recommend_one;
    private CommonSchedulerRecommand ll_recommend_two;

    /**
     * Filled only from recommended products whose position is "1" (top) or "2" (bottom); items
     * with any other position are dropped.
     */
    private List<BusinessRecommend> topBusinessTerms = new ArrayList<>();    //第一的推荐信息
    private List<BusinessRecommend> bottomBusinessTerms = new ArrayList<>(); //第二的推荐信息
    private RecommendServer recommendServer;

    /**
     * Content view must be set before initData, because initData binds the adapter and click
     * listener to views in that layout.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitleAndButtonIcons("线路列表", R.drawable.back, 0);
        setContentView(R.layout.activity_special_bus_schedule_list);

        initData();
    }

    private void initData() {
        departstationname = getIntent().getStringExtra("departstationname");
        reachstationname = getIntent().getStringExtra("reachstationname");

        // A missing or empty date falls back to today, so refreshDate and shiftDate always have a
        // value to parse.
        departdate = getIntent().getStringExtra("departdate");
        if (departdate == null || "".equals(departdate)) {
            Date curTime = new Date();
            departdate = DateUtils.getDateFormat().format(curTime);
        }
        businesscode = getIntent().getStringExtra("businesscode");
        querytype = getIntent().getStringExtra("querytype");
        departtype = getIntent().getStringExtra("departtype");
        departcityname = getIntent().getStringExtra("departcityname");
        reachcityname = getIntent().getStringExtra("reachcityname");
        locationname = getIntent().getStringExtra("locationname");
        origin = getIntent().getStringExtra("origin");
        stationType = getIntent().getStringExtra("stationtype");

        // Without a business code, the query asks for the four default business types at once.
        if (StringUtils.isEmpty(businesscode)) {
            //默认业务类型
            businesscode = "jdbs,xybs,jcbs,dzbs";
        }

        lineInfoServer = new LineInfoServer();
        progressDialog = new ProgressDialog(this, lineInfoServer);

        //初始化线路列表
        scheduleAdapter = new SpecialBusScheduleAdapter(this, routes);
        scheduleAdapter.setStationType(stationType);
        lv_speicalbus.setAdapter(scheduleAdapter);

        // Tapping a route records a tracking event with the current price range, then opens the
        // detail screen for that route's code, organisation and stations on the current
        // departdate.
        lv_speicalbus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tracking failures are caught and printed so they never stop the navigation
                // below.
                try {
                    JSONObject mJsonObject = new JSONObject();
                    mJsonObject.putOpt("业务类型", "专线巴士");
                    mJsonObject.putOpt("线路编码", routes.get(position).routecode);
                    mJsonObject.putOpt("线路名称", routes.get(position).routename);
                    mJsonObject.putOpt("是否为最近线路", "");
                    mJsonObject.putOpt("是否为常用线路", "1".equals(routes.get(position).isfrequently) ? "是" : "否");
                    mJsonObject.putOpt("日期", departdate);
                    mJsonObject.putOpt("线路票价", routes.get(position).minprice);
                    mJsonObject.putOpt("所有业务最高价", lineMaxPrice);
                    mJsonObject.putOpt("所有业务最低价", lineMinPrice);
                    MyApplication.trackEvent("专线巴士_线路列表_选择线路", mJsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent detailIntent = new Intent(SpecialBusScheduleListActivity.this, SpeciallineVehicleDetailActivity.class);
                Routes mRoutes = routes.get(position);
                detailIntent.putExtra("routecode", mRoutes.routecode);
                detailIntent.putExtra("orgcode", mRoutes.orgcode);
                detailIntent.putExtra("departstationname", mRoutes.departname);
                detailIntent.putExtra("reachstationname", mRoutes.reachname);
                detailIntent.putExtra("departdate", departdate);
                detailIntent.putExtra("businesscode", mRoutes.businesscode);
                startActivity(detailIntent);
            }
        });

        // Triggers the first schedule query; every later date change also funnels through
        // refreshDate.
        refreshDate();      //更新日期
    }

    /**
     * 更新最低和最高价
     */
    private void updatePriceRange() {
        // Parses each route's minprice as a double. Example: prices "12.5" and "30" on a fresh
        // activity give max 30 and min 12.5.
        if (routes != null && routes.size() > 0) {
            for (Routes mRoutes : routes) {
                double p = Double.valueOf(mRoutes.minprice);
                if (p > lineMaxPrice)
                    lineMaxPrice = p;
                if (p < lineMinPrice)
                    lineMinPrice = p;
            }
        }
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.tv_daychoice:
                // Request code 5 is matched in onActivityResult to read back the chosen date.
                startActivityForResult(new Intent(SpecialBusScheduleListActivity.this, CanlendarActivity2.class).putExtra("choicedate", departdate), 5);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            //往前一天
            case R.id.tv_daybefore:
                try {
                    // Applies the same before-now test as updateBeforeButton. If the parsed
                    // departure date is earlier than the current moment, a toast shows today's
                    // date as the earliest sale date and the date is left unchanged.
                    Date requestdate = DateUtils.getDateFormat().parse(departdate);
                    Date currentdate = new Date();
                    boolean isDateBefore = requestdate.before(currentdate);
                    String zxsaledate = DateUtils.getDateFormat().format(currentdate);
                    if (isDateBefore) {
                        MyApplication.showToast("查询日期不可小于最小可售日期:" + zxsaledate);
                        return;
                    }
                    // On a ParseException the empty catch below leaves the date as it is, with no
                    // message.
                    shiftDate(-1);
                } catch (ParseException e) {
                }
                break;
            case R.id.tv_dayafter:
                shiftDate(1);
                break;
            // Jumps to the nearest date that has schedules, which handleScheduleResult stored in
            // lastBuyDate.
            case R.id.tv_latestscheduledate:
                departdate = lastBuyDate;
                refreshDate();
                break;
        }
    }

    /**
     * 查询车次列表
     */
    @SuppressLint("HandlerLeak")
    private void requestSchedules(final String mDepartdate, String mReverturn, String mLocationname,
                                  String mOrigin, String mDepartType, String depart, String reach) {
        // The old routes are cleared before the request, so a stale list never stays on screen
        // while the new date loads.
        routes.clear();
        scheduleAdapter.notifyDataSetChanged();
        // Only the schedule request shows the progress dialog; the recommendation request's dialog
        // callbacks are empty.
        lineInfoServer.querySchedules(mDepartdate, businesscode, mReverturn, mLocationname, mOrigin, mDepartType, depart, reach, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                handleScheduleResult((SpecialBusScheduleResults) obj);
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure the empty layout is shown without the nearest-date link, and
                // recommendations are still requested with "0" (no routes).
                ll_nodate.setVisibility(View.VISIBLE);
                ll_nearby_time.setVisibility(View.GONE);
                tv_nodata_err.setText("该线路暂无车次可用");
                requestRecommends(departcityname, reachcityname, mDepartdate, "0");
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            // Chooses among three empty states. If routes exist, the empty layout is hidden. If
            // there are none but a latest schedule date converts to a non-empty string, a link to
            // that date is offered. Otherwise a plain no-schedule message is shown. In every case
            // recommendations follow.
            protected void handleScheduleResult(SpecialBusScheduleResults scheduleResults) {
                if (scheduleResults != null) {
                    List<Routes> mRoutes = scheduleResults.routes;
                    String lastBuyDateStr = null;
                    if (mRoutes != null && mRoutes.size() > 0) {
                        ll_nodate.setVisibility(View.GONE);
                    } else {
                        // Clears and redraws even though the list is refilled below, so the empty
                        // state appears with an empty list.
                        routes.clear();
                        scheduleAdapter.notifyDataSetChanged();
                        if (scheduleResults.latestscheduledate != null) {
                            lastBuyDate = StringUtils.toDateString(scheduleResults.latestscheduledate.toString());
                            if (StringUtils.isNotEmpty(lastBuyDate)) {
                                ll_nearby_time.setVisibility(View.VISIBLE);
                                ll_nodate.setVisibility(View.VISIBLE);
                                // Formats the stored date with its weekday for the clickable link;
                                // the raw string stays in lastBuyDate for the jump.
                                lastBuyDateStr = DateUtils.formatWeek(DateUtils.parseCalendar(lastBuyDate));
                                tv_nodata_err.setText("抱歉，当前无可用车次了");
                                tv_latestscheduledate.setText(""+ lastBuyDateStr);
                            } else {
                                ll_nearby_time.setVisibility(View.GONE);
                                tv_nodata_err.setText("该线路暂无车次可用");
                            }
                        } else {
                            tv_nodata_err.setText("该线路暂无车次可用");
                            ll_nodate.setVisibility(View.VISIBLE);
                            ll_nearby_time.setVisibility(View.GONE);
                        }
                    }

                    // Replaces the list contents with this response's routes; a null list leaves
                    // it empty.
                    routes.clear();
                    if (mRoutes != null) {
                        routes.addAll(mRoutes);
                    }
                    scheduleAdapter.notifyDataSetChanged();

                    // Must run after routes is refilled, because it reads the routes list.
                    updatePriceRange();

                    // The "1"/"0" flag tells the recommendation service whether special-bus routes
                    // were found for this date.
                    if (routes != null && routes.size() > 0) {
                        requestRecommends(departcityname, reachcityname, mDepartdate, "1");
                    } else {
                        requestRecommends(departcityname, reachcityname, mDepartdate, "0");
                    }
                } else {
                    requestRecommends(departcityname, reachcityname, mDepartdate, "0");
                }
            }
        });
    }

    // 切换日期
    private void shiftDate(int days) {
        // Example: with days = -1 the stored date moves back by one day and is formatted back into
        // departdate before the refresh.
        try {
            Date date = DateUtils.getDateFormat().parse(departdate);
            Date moveDate = DateUtils.addDays(date, days);
            departdate = DateUtils.getDateFormat().format(moveDate);
            refreshDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and results without data.
        if (resultCode == android.app.Activity.RESULT_OK && data != null) {
            if (requestCode == 5) {
                //时间选择控件
                String[] stringArrayExtra = data.getStringArrayExtra("date");
                if (stringArrayExtra != null) {
                    // Only the first element of the returned date array is used as the new
                    // departure date.
                    departdate = stringArrayExtra[0];
                    refreshDate();
                }
            }
        }
    }

    /**
     * 更新日期
     */
    private void refreshDate() {
        // The label shows the weekday and day text from the same Calendar that later drives the
        // back-button state.
        Calendar departCalendar = DateUtils.parseCalendar(departdate);
        String week = DateUtils.formatWeek(departCalendar);
        String day = DateUtils.formatDay(departCalendar);
        tv_daychoice.setText(week + "  " + day);
        // Passes querytype as the query's return-trip argument, so this screen always queries the
        // same trip type it was opened with.
        requestSchedules(departdate, querytype, locationname, origin, departtype, departstationname, reachstationname);

        try {
            Date date = departCalendar.getTime();
            // Re-enable first, because updateBeforeButton only ever disables. Without this, moving
            // forward from a disabled date would leave the back button greyed out.
            tv_daybefore.setEnabled(true);
            tv_daybefore.setTextColor(getResources().getColor(R.color.white_text));
            //根据当前时间，更新往前按钮状态
            updateBeforeButton(date);
        } catch (Exception e) {
        }
    }

    /**
     * 根据当前时间，更新往前按钮状态
     */
    private void updateBeforeButton(Date date) {
        // Compares against the current moment, so the button is greyed out when the departure date
        // is already past.
        boolean isDateBefore = date.before(new Date());
        if (isDateBefore) {
            tv_daybefore.setEnabled(false);
            tv_daybefore.setTextColor(Color.parseColor("#88ffffff"));
        }
    }

    /**
     * 获取推荐服务
     */
    @SuppressLint("HandlerLeak")
    private void requestRecommends(String departcityname, String reachcityname, String departdate, String hasspecailine) {
        // Created lazily on the first call and reused for every later date.
        if (recommendServer == null)
            recommendServer = new RecommendServer();
        // "zx" and the route flag are sent with the two city names and the date currently being
        // shown.
        recommendServer.queryRecommend("zx", departcityname, reachcityname,
                departdate, hasspecailine, new HttpCallback() {
                    @Override
                    protected void handleSuccessMessage(Object obj) {
                        handleRecommendResult((RecommendResults) obj);
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // When the request fails, the page-entry event is still recorded, with all
                        // three recommendation flags set to "否".
                        try {
                            JSONObject mJsonObject = new JSONObject();
                            mJsonObject.putOpt("专线巴士线路数量", routes == null ? 0 : routes.size());
                            mJsonObject.putOpt("是否推荐城际拼车", "否");
                            mJsonObject.putOpt("是否推荐汽车票", "否");
                            mJsonObject.putOpt("是否推荐火车票", "否");
                            MyApplication.trackEvent("专线巴士_进入线路列表页", mJsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // No dialog here, so loading recommendations never blocks the list.
                    @Override
                    protected void dialogShow(String msg) {
                    }

                    @Override
                    protected void dialogDissmiss(String msg) {
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }

                    // Does two jobs. First it records a page-entry event whose flags say which of
                    // the codes "cjyc", "bus" and "train" appear among the products. Then it
                    // rebuilds the two recommendation panels and widens the price range with each
                    // recommended item's current price.
                    protected void handleRecommendResult(RecommendResults recResults) {
                        try {
                            String cjyc = "否";
                            String qc = "否";
                            String hc = "否";
                            // Any other code leaves all three flags at "否"; null products are
                            // skipped.
                            if (recResults != null && recResults.products != null && recResults.products.size() > 0) {
                                for (Products products : recResults.products) {
                                    if (products == null)
                                        continue;
                                    if ("cjyc".equals(products.rebusinesscode)) {
                                        cjyc = "是";
                                    } else if ("bus".equals(products.rebusinesscode)) {
                                        qc = "是";
                                    } else if ("train".equals(products.rebusinesscode)) {
                                        hc = "是";
                                    }
                                }
                            }
                            JSONObject mJsonObject = new JSONObject();
                            mJsonObject.putOpt("专线巴士线路数量", routes == null ? 0 : routes.size());
                            mJsonObject.putOpt("是否推荐城际拼车", cjyc);
                            mJsonObject.putOpt("是否推荐汽车票", qc);
                            mJsonObject.putOpt("是否推荐火车票", hc);
                            MyApplication.trackEvent("专线巴士_进入线路列表页", mJsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Both panels are hidden first, so an empty or null result leaves neither
                        // showing stale items from the previous date.
                        ll_recommend_one.setVisibility(View.GONE);
                        ll_recommend_two.setVisibility(View.GONE);

                        if (recResults != null) {
                            List<Products> mroducts = recResults.products;

                            if (mroducts != null && mroducts.size() > 0) {
                                // Reused lists are cleared only when new products arrive; if none
                                // arrive, the hidden panels keep their old data but are not shown.
                                topBusinessTerms.clear();
                                bottomBusinessTerms.clear();

                                for (Products mProducts : mroducts) {
                                    if (mProducts == null)
                                        continue;
                                    List<BusinessRecommend> businessterms = mProducts.businessterms;
                                    String recommendcode = mProducts.rebusinesscode;
                                    String pos = mProducts.position;
                                    String recommenddate = mProducts.recommenddate;

                                    if (businessterms != null && businessterms.size() > 0) {
                                        for (BusinessRecommend businessterm : businessterms) {
                                            // Each item is stamped with its product's business
                                            // code, position and recommended date, since the
                                            // panels read these from the item itself.
                                            businessterm.rebusinesscode = recommendcode;
                                            businessterm.reposition = pos;
                                            businessterm.recommenddate = recommenddate;
                                            // Uses the product's position. Example: an item under
                                            // position "2" goes to the bottom list, and one under
                                            // "3" is still stamped and priced but not shown.
                                            if ("1".equals(mProducts.position)) {
                                                topBusinessTerms.add(businessterm);
                                            } else if ("2".equals(mProducts.position)) {
                                                bottomBusinessTerms.add(businessterm);
                                            }

                                            // Recommended prices join route prices, so the range
                                            // tracked on route taps spans all businesses, as the
                                            // event field names say.
                                            double p = businessterm.getCurPrice();
                                            if (p > lineMaxPrice)
                                                lineMaxPrice = p;
                                            if (p < lineMinPrice)
                                                lineMinPrice = p;
                                        }
                                    }
                                }

                                // Only the top panel gets showtitle, and it is passed null.
                                if (topBusinessTerms.size() > 0) {
                                    ll_recommend_one.setVisibility(View.VISIBLE);
                                    ll_recommend_one.showtitle(null);
                                    ll_recommend_one.initData(topBusinessTerms);
                                } else {
                                    ll_recommend_one.setVisibility(View.GONE);
                                }

                                // The bottom panel is filled without a showtitle call.
                                if (bottomBusinessTerms.size() > 0) {
                                    ll_recommend_two.setVisibility(View.VISIBLE);
                                    ll_recommend_two.initData(bottomBusinessTerms);
                                } else {
                                    ll_recommend_two.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }
}
