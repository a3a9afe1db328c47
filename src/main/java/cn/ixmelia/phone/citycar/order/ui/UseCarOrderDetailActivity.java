/*
 * Shows one ride order on a map screen, or forwards to a different order screen when the order's
 * payment or status flags call for one. The order number arrives in the intent, and each resume
 * reloads the detail through OrderService. A successful load either starts another screen and
 * finishes, or fills the status views, detail overlay and map markers and then starts two polling
 * loops. orderHandlers reloads the detail every 30 s. driverPollHandler asks LocationPresenter for
 * driver fixes through addressHandler every 10 s, turns each pair of consecutive fixes into a
 * drive route, and animates a SmoothMoveMarker along it. finish and onDestroy clear every queued
 * message so that no poll runs after the screen closes.
 */
package cn.ixmelia.phone.citycar.order.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anet.channel.util.Utils;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseMapActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.bean.AgreementUrlResult;
import cn.ixmelia.phone.citycar.order.service.LocationPresenter;
import cn.ixmelia.phone.citycar.order.service.OrderService;
import cn.ixmelia.phone.citycar.order.bean.MyOrigins;
import cn.ixmelia.phone.citycar.order.bean.SeachorderdetailResult;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.ui.HomeGroupActivity;
import cn.ixmelia.phone.usecar.order.CancelOrderActivity;
import cn.ixmelia.phone.usecar.order.PostPaidOrderActivity;
import cn.ixmelia.phone.usecar.order.UseCarOrderDealActivity;
import cn.ixmelia.phone.usecar.order.UseCarOrderDetailEndActivity;
import cn.ixmelia.phone.usecar.order.UseCarOrderPretrialedActivity;
import cn.ixmelia.phone.usecar.order.UseCarOrderUnPretrialActivity;
import cn.ixmelia.phone.usecar.order.UseCarOrdersDetailActivity;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ta.annotation.TAInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Map screen built on BaseMapActivity, which supplies the mMapView and aMap fields used here; all
 * server and map callbacks come back on the main thread through handlers and listeners.
 */
public class UseCarOrderDetailActivity extends BaseMapActivity {

    /**
     * Fields marked TAInject are filled by the annotation framework rather than by findViewById in
     * this class; clicks on them arrive at setListenerAction, which switches on their ids.
     */
    @TAInject
    private TextView tv_help_center;
    @TAInject
    private TextView tv_service_phone;
    @TAInject
    private TextView tv_more;
    @TAInject
    private TextView tv_cancle_order;
    @TAInject
    private TextView tv_order_status;
    @TAInject
    private ImageView iv_dial;
    @TAInject
    private LinearLayout ll_orderdetail;
    @TAInject
    private TextView tv_order_detail;
    private TextView tv_mapTextView;
    private TextView tv_drivername;
    private TextView tv_car_num;
    private TextView tv_scheduleflagdescription;
    private LinearLayout ll_dialog_server;
    private TextView tv_serverphone;
    private TextView tv_bus365phone;
    /**
     * 已分配司机
     */
    private LinearLayout ll_driver_info;
    /**
     * 未分配
     */
    private LinearLayout ll_driver_info2;
    private LinearLayout ll_driver_info3;
    private TextView tv_remarks;
    /**
     * Driver phone taken from the last rendered detail; iv_dial passes it to callPhone, which
     * shows a toast instead of dialing when it is null or empty.
     */
    private String phone;
    /**
     * Caller marker from the "tag" extra; onLeftButtonClick uses it to choose between going home
     * and simply finishing.
     */
    private String tag;
    /**
     * Assigned only when a load reaches the render step, so it stays null while the screen is
     * still waiting for its first full render.
     */
    private SeachorderdetailResult detailResult;
    /**
     * These codes are matched against realstatus after it is parsed to int in updateStatusViews;
     * the separate orderstatus string is compared as text.
     */
    private static final int DISPATCHED_ORDER = 3;//已分派，待出发订单
    private static final int JOURNEY_BEGINED = 4;//进行中行程
    private static final int JOURNEY_END = 5;//订单已结束
    private static final int ALREADY_STARTED = 9;//已出发
    private static final int ALREADY_ARRIVED = 10;//已到达

    /**
     * Static, so it is reachable outside this instance; onDestroy clears it so the dialog does not
     * keep a finished activity alive.
     */
    public static TipDialog cancelOrderDialog; //取消订单弹框
    /**
     * Required: initPage closes the screen when it is empty, and every request and forwarded
     * intent uses it.
     */
    String orderNo;
    /**
     * Built on first use by showServerPhoneDialog; later taps on tv_service_phone only toggle it.
     */
    private Dialog serverPhoneDialog;
    /**
     * This field and the views below it live in the detail overlay built by initDetailDialog, not
     * in the activity layout, and fillOrderInfo writes to them.
     */
    private TextView starttoreach;//起始站到终点站
    private TextView startaddress;//上车地点
    private TextView reach_address;//目的地地点
    private TextView departtime;//乘车时间
    private TextView tv_name;
    private LinearLayout ll_name;
    private TextView tv_phone;
    private TextView tv_cartype;
    private TextView tv_kilo;
    private TextView tv_description;
    private TextView tv_price;
    private TextView tv_payprice;
    // 获取订单详情
    private OrderService orderserver;
    private ProgressDialog progressDialog;
    /**
     * Order origin parsed in showOrderMarkers; queryDriverLocation zooms to it when the server has
     * no driver track.
     */
    private LatLng latLngStart;
    private LatLng latLngEnd;
    /**
     * Added once each; later reloads keep the markers where they were first placed.
     */
    private Marker markerStart;
    private Marker markerEnd;
    private RelativeLayout rel_viewall;
    private View detailView;
    private DialogFactory dialogFactory;
    /**
     * Created on the first animation and reused, so only one moving car is ever on the map.
     */
    private SmoothMoveMarker smoothMarker;
    /**
     * "latitude,longitude" strings of the two newest driver fixes; planDriveRoute draws from
     * lastOrigin to nowOrigin.
     */
    private String lastOrigin;
    private String nowOrigin;
    private LocationPresenter driverLocationPresenter;//司机位置
    /**
     * 是否有司机位置，"1"为有
     */
    private String isOrigin = "1";
    /**
     * 刷新订单信息
     */
    private Handler orderHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadOrderDetail();

        }
    };

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Both extras are read once here; orderNo is read again from the intent when the page is
        // rendered.
        orderNo = getIntent().getStringExtra("orderno");
        tag = getIntent().getStringExtra("tag");
        // With no order number the layout is never set up, and the screen closes right after the
        // toast.
        if (StringUtils.isEmpty(orderNo)) {
            MyApplication.showToast("订单信息异常，请稍后重试");
            finish();
        } else {
            setupPage(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is loaded here rather than in setupPage, so the page is rebuilt each time it
        // returns to the foreground, for example after the cancel or payment screens.
        loadOrderDetail();
    }

    public void setupPage(Bundle savedInstanceState) {
        setContentView(R.layout.usecarorderdetail);
        setTitleAndButtonIcons("订单详情", R.drawable.back, 0);
        orderserver = new OrderService();
        progressDialog = new ProgressDialog(this, orderserver);
        setupMap(savedInstanceState);// 初始化地图
        initDetailDialog();
        // The content stays hidden until a load reaches the render step in handleOrderDetail, so a
        // screen that will be forwarded never flashes stale views.
        rel_viewall.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setupMap(Bundle savedInstanceState) {
        // Returns early when the layout has no map view, in which case aMap is left as the base
        // class set it.
        mMapView = (MapView) findViewById(R.id.mMapView);

        if (mMapView == null) {
            return;
        }

        // The map view needs its own onCreate with the saved state before the map object is used.
        mMapView.onCreate(savedInstanceState);

        //初始化地图控制器对象
        if (aMap == null) {
            // The map object is fetched only once, so a second setupMap call keeps the existing
            // map and its markers.
            aMap = mMapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);// 设置默认缩放按钮是否显示，非必需设置。
        }
    }

    @Override
    public void finish() {
        // Cancels the pending HTTP calls and removes queued messages from all three handlers
        // before closing. Every forward in handleOrderDetail calls finish, so this also stops
        // polling when control moves to another screen. The handlers stay non-null here, unlike in
        // onDestroy.
        if (null != orderserver) {
            orderserver.cancelRequests(true);
        }
        if (null != addressHandler) {
            addressHandler.removeCallbacksAndMessages(null);
        }
        if (null != orderHandlers) {
            orderHandlers.removeCallbacksAndMessages(null);
        }
        if (null != driverPollHandler) {
            driverPollHandler.removeCallbacksAndMessages(null);
        }
        super.finish();
    }

    /**
     * 查询司机地址
     */
    public void queryDriverLocation(String orderNo) {
        // driverLocationPresenter is created in handleOrderDetail, and the first poll is only posted after that, so
        // driverLocationPresenter is set by the time this runs.
        if ("1".equals(isOrigin)) {
            // 服务端有记录司机轨迹
            driverLocationPresenter.cancelRequests(true);
            // Cancels any earlier location request before sending a new one, so each presenter has
            // at most one request in flight; the reply lands in addressHandler.
            driverLocationPresenter.queryDriverOrigins(orderNo, addressHandler);
        } else {
            // Fixed zoom 20 on the departure point. No new poll is queued on this branch, so
            // driver tracking ends until something posts another what=4 message.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngStart, 20));// 无司机位置时定位到出发地
        }
    }

    private void planDriveRoute() {
        // A route needs two fixes. The first fix only fills the stored origins, so drawing starts
        // with the second one.
        if (StringUtils.isEmpty(lastOrigin)) {
            return;
        }
        if (StringUtils.isEmpty(nowOrigin)) {
            return;
        }
        // Index 0 is latitude and index 1 is longitude; for example "30.1,120.2" becomes
        // LatLonPoint(30.1, 120.2).
        String[] lastArr = lastOrigin.split(",");
        String[] nowArr = nowOrigin.split(",");
        LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(lastArr[0]), Double.parseDouble(lastArr[1]));//起点
        LatLonPoint mEndPoint = new LatLonPoint(Double.parseDouble(nowArr[0]), Double.parseDouble(nowArr[1]));//终点
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // A new RouteSearch is built on every call; the result arrives later in
        // onDriveRouteSearched, not in this method.
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                // Only error code 1000 counts as success; any other code, or a null result or path
                // list, ends in the same failure toast.
                if (errorCode == 1000) {
                    if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                        // Only the first suggested path is animated; an empty path list leaves the
                        // marker where it is.
                        if (driveRouteResult.getPaths().size() > 0) {
                            DrivePath drivePath = driveRouteResult.getPaths().get(0);
                            // Errors while building the animation are caught and printed so that
                            // one bad path cannot crash the search callback.
                            try {
                                animateDriverAlongPath(drivePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (driveRouteResult != null && driveRouteResult.getPaths() == null) {
                            MyApplication.showToast("地图信息检索失败");
                        }
                    } else {
                        MyApplication.showToast("地图信息检索失败");
                    }
                } else {
                    MyApplication.showToast("地图信息检索失败");
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        });
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * 司机位置检测
     */
    private Handler addressHandler = new HttpCallback() {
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
        protected void handleSuccessMessage(Object object) {
            handleOrigins((MyOrigins) object);
        }

        @Override
        protected void handleFailMessage(String failMessage) {
            // A failed request is retried after the poll interval instead of ending tracking; the
            // null check covers the handler being dropped by onDestroy or by a finished or
            // cancelled order.
            if (null != driverPollHandler) {
                driverPollHandler.sendEmptyMessageDelayed(4, driverLatLngTimes);
            }
        }

        protected void handleOrigins(MyOrigins info) {
            // Stored before anything else, so a reply that reports no track redirects the very
            // next poll to the start-point fallback.
            isOrigin = info.isorigin;
            ArrayList<MyOrigins.Origin> list = info.origins;
            if (null != driverPollHandler && list != null && list.size() > 0) {
                Message msg = new Message();
                msg.what = 1;
                // Only the newest fix is used; a reply with five origins sends index 4. It is
                // handed over at once as what=1, and that branch queues the next poll. An empty or
                // missing list simply retries after the interval.
                msg.obj = list.get(list.size() - 1);
                driverPollHandler.sendMessage(msg);
            } else {
                if (null != driverPollHandler) {
                    driverPollHandler.sendEmptyMessageDelayed(4, driverLatLngTimes);
                }
            }
        }

    };

    //司机位置检测时间
    private int driverLatLngTimes = 10 * 1000;

    /**
     * 司机位置检测：1 为收到新位置，4 为再次查询
     */
    Handler driverPollHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MyOrigins.Origin origin = (MyOrigins.Origin) msg.obj;
                    if (null != origin) {
                        if (null != origin.origin) {
                            // Shifts the fixes along: the previous "now" becomes "last". While
                            // nowOrigin is still empty, both are set to the first fix, so no route
                            // is planned.
                            if (StringUtils.isNotEmpty(nowOrigin)) {
                                lastOrigin = nowOrigin;
                                nowOrigin = origin.origin;
                                planDriveRoute();
                            } else {
                                lastOrigin = origin.origin;
                                nowOrigin = origin.origin;
                            }
                            // The next query is queued only after a fix with a non-null origin. A
                            // null message object or origin queues nothing, and polling stops.
                            driverPollHandler.sendEmptyMessageDelayed(4, driverLatLngTimes);
                        }
                    }
                    break;
                case 4:
                    // Does not reschedule itself; the reply or the what=1 branch posts the next
                    // poll.
                    queryDriverLocation(orderNo);
                    break;
            }
            return false;
        }

    });

    /**
     * 设置一个正在移动的Marker
     */
    public void animateDriverAlongPath(DrivePath drivePath) {
        // Joins the polylines of all steps into one LatLng list, skipping steps without a
        // polyline. With no steps the method returns before touching the marker.
        ArrayList<LatLng> path = new ArrayList<LatLng>();
        if (null != drivePath && null != drivePath.getSteps() && drivePath.getSteps().size() > 0) {
            List<LatLonPoint> totalList = new ArrayList<>();
            for (int i = 0; i < drivePath.getSteps().size(); ++i) {
                DriveStep driveStep = drivePath.getSteps().get(i);
                if (null != driveStep && null != driveStep.getPolyline()) {
                    totalList.addAll(driveStep.getPolyline());
                }
            }

            for (int i = 0; i < totalList.size(); i++) {
                path.add(new LatLng(totalList.get(i).getLatitude(), totalList.get(i).getLongitude()));
            }
        } else {
            return;
        }
        // The first call creates the marker and opens its info window; later calls stop the
        // running move first, so two animations never run on one marker.
        if (null == smoothMarker) {
            smoothMarker = new SmoothMoveMarker(aMap);
            smoothMarker.getMarker().showInfoWindow();
        } else {
            smoothMarker.stopMove();
        }
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.blackcar));

        // The search point is the path's own first point and so lies on the path at distance zero;
        // the returned index marks where the sublist starts.
        LatLng newLatLng = path.get(0);
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(path, newLatLng);
        path.set(pair.first.intValue(), newLatLng);//把原来的轨迹点替换，
        List<LatLng> subList = path.subList(pair.first.intValue(), path.size());//从指定位置拿到要画的点

        smoothMarker.setPoints(subList);//设置平滑移动的轨迹list
        // The marker expects seconds: 10 000 ms / 1000 gives 10 s.
        smoothMarker.setTotalDuration(driverLatLngTimes / 1000);//设置平滑移动总时间  单位秒
        smoothMarker.startSmoothMove();
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // Drops any earlier detail request so that an older reply cannot render over a newer one;
        // onResume and the 30 s loop both come through here.
        orderserver.cancelRequests(true);
        orderserver.queryOrderDetail(orderNo, new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void dialogShow(String msg) {
                // The progress dialog wraps only the detail request; the help-center and driver
                // requests show nothing.
                progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void handleSuccessMessage(Object object) {
                handleOrderDetail((SeachorderdetailResult) object);
            }

            @Override
            protected void handleFailMessage(String failMessage) {
                MyApplication.showToast(failMessage);

            }

            protected void handleOrderDetail(SeachorderdetailResult info) {
                // A null result, or one without orderdetail, is treated as a network failure, and
                // the screen closes.
                if (null != info && null != info.orderdetail) {
                    //Sensor统计开始
                    try {
                        JSONObject properties = new JSONObject();
                        properties.putOpt("订单号", info.orderdetail.orderno);
                        properties.putOpt("服务商名称", info.orderdetail.orgname);
                        properties.putOpt("订单状态", info.orderdetail.orderstatus);
                        String createtime = StringUtils.nullToEmpty(info.orderdetail.createtime);
                        // A time longer than 10 characters keeps only its first 10, the date part
                        // of a "yyyy-MM-dd HH:mm" value; shorter or empty values pass unchanged.
                        properties.putOpt("订单日期", createtime.length() > 10 ? createtime.substring(0, 10) : createtime);
                        String departtime = StringUtils.nullToEmpty(info.orderdetail.departtime);
                        properties.putOpt("用车日期", departtime.length() > 10 ? departtime.substring(0, 10) : departtime);
                        MyApplication.trackEvent("城际拼车_进入订单详情页", properties);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //Sensor统计结束
                    // 根据订单状态跳转到对应页面
                    Intent intent = new Intent();
                    // The checks run in this order: postpaid first, whatever the status; then
                    // orderstatus "1", "4"/"5" and "0". For a postpaid order, orderstatus "4" or
                    // "5" or realstatus "5" opens the end page and anything else opens the
                    // postpaid page. Every forward finishes this screen and returns before
                    // anything is rendered.
                    if ("1".equals(info.orderdetail.ispostpaid)) {
                        if ("4".equals(info.orderdetail.orderstatus) || "5".equals(info.orderdetail.orderstatus) || "5".equals(info.orderdetail.realstatus)) {
                            intent.setClass(UseCarOrderDetailActivity.this, UseCarOrderDetailEndActivity.class);
                        } else {
                            intent.setClass(UseCarOrderDetailActivity.this, PostPaidOrderActivity.class);
                        }
                        intent.putExtra("orderno", StringUtils.nullToEmpty(info.orderdetail.orderno));
                        intent.putExtra("orderdetail", info.orderdetail);
                        startActivity(intent);
                        finish();
                        return;
                    } else if ("1".equals(info.orderdetail.orderstatus)) {
                        // Status "1" forwards only when pretrial is "1": cjyc goes to the deal
                        // page and other codes to the pretrialed page. Without pretrial, the order
                        // falls through and is rendered here.
                        if ("1".equals(info.orderdetail.isorderpretrial) && info.orderdetail.businesscode.equals("cjyc")) {
                            intent.setClass(UseCarOrderDetailActivity.this, UseCarOrderDealActivity.class);
                            intent.putExtra("orderdetail", info.orderdetail);
                            startActivity(intent);
                            finish();
                            return;
                        } else if ("1".equals(info.orderdetail.isorderpretrial)) {
                            intent.setClass(UseCarOrderDetailActivity.this, UseCarOrderPretrialedActivity.class);
                            intent.putExtra("orderdetail", info.orderdetail);
                            startActivity(intent);
                            finish();
                            return;
                        }
                    } else if ("4".equals(info.orderdetail.orderstatus) || "5".equals(info.orderdetail.orderstatus)) {
                        // Finished or cancelled orders are still rendered here, but both poll
                        // handlers are cleared and set to null, so the null checks below queue
                        // nothing and replies stop rescheduling. onResume still reloads once each
                        // time the screen comes back.
                        if (null != orderHandlers) {
                            orderHandlers.removeCallbacksAndMessages(null);
                            orderHandlers = null;
                        }
                        if (null != driverPollHandler) {
                            driverPollHandler.removeCallbacksAndMessages(null);
                            driverPollHandler = null;
                        }

                    } else if ("0".equals(info.orderdetail.orderstatus) && !info.orderdetail.businesscode.equals("cjyc")) {
                        // Status "0" for any business code other than cjyc opens the unpretrial
                        // page; cjyc with status "0" and pretrial "1" opens the orders-detail page
                        // below. cjyc with status "0" without pretrial is rendered here.
                        intent.setClass(UseCarOrderDetailActivity.this, UseCarOrderUnPretrialActivity.class);
                        intent.putExtra("orderdetail", info.orderdetail);
                        startActivity(intent);
                        finish();
                        return;
                    } else if ("0".equals(info.orderdetail.orderstatus) && "1".equals(info.orderdetail.isorderpretrial) && info.orderdetail.businesscode.equals("cjyc")) {
                        intent.setClass(UseCarOrderDetailActivity.this, UseCarOrdersDetailActivity.class);
                        // This target gets the order number and a caller tag rather than the
                        // detail object.
                        intent.putExtra("orderno", info.orderdetail.orderno);
                        intent.putExtra("tag", "UseCarOrderDetailActivity");
                        startActivity(intent);
                        finish();
                        return;
                    }
                    rel_viewall.setVisibility(View.VISIBLE);
                    // Only orders with a node list are drawn. detailResult is assigned here and nowhere
                    // else, and the click handlers that read detailResult.orderdetail rely on this.
                    if (info != null && info.orderdetail != null && info.orderdetail.ordernodelist != null) {
                        detailResult = info;
                        tv_scheduleflagdescription.setText(StringUtils.safeText(info.orderdetail.cuewords));
                        // splitDateParts splits departtime on a space, so "yyyy-MM-dd 08:30" gives
                        // the date in [0] and "08:30" in [1], with the weekday placed between them
                        // and the passenger count after.
                        tv_mapTextView.setText(splitDateParts(info.orderdetail.departtime)[0] + "  " + getWeekday(info.orderdetail.departtime) + " " + splitDateParts(info.orderdetail.departtime)[1] + "   " + info.orderdetail.passengernum + "人" + info.orderdetail.scheduleflagdescription);
                        tv_drivername.setText(info.orderdetail.drivername);
                        tv_car_num.setText(StringUtils.safeText(info.orderdetail.vehicleno));
                        phone = info.orderdetail.driverphone;

                        // Only "0" hides the cancel button; any other value, null included, shows
                        // it. updateStatusViews runs afterwards, so its settings for statuses "4",
                        // "5" and "1" win.
                        if ("0".equals(info.orderdetail.isShowCancleBtn)) {
                            //隐藏取消按钮
                            tv_cancle_order.setVisibility(View.GONE);
                        } else {
                            //显示取消按钮
                            tv_cancle_order.setVisibility(View.VISIBLE);
                        }
                        updateStatusViews(info);
                        //设置订单详情及时间节点的View
                        fillOrderInfo(info);
                        //设置地图上的marker
                        showOrderMarkers(info);
                        //初始化地址及司机位置
                        driverLocationPresenter = new LocationPresenter();
                        //定时刷新司机位置与订单状态
                        orderNo = getIntent().getStringExtra("orderno");
                        if (null != driverPollHandler) {
                            // The first driver poll fires 1 s after render and the next detail
                            // reload 30 s after it; the reload's own render queues the next round.
                            driverPollHandler.sendEmptyMessageDelayed(4, 1000);
                        }
                        if (null != orderHandlers) {
                            orderHandlers.sendMessageDelayed(Message.obtain(), 30 * 1000);
                        }
                    }
                } else {
                    MyApplication.showToast("网络异常，请稍后重试");
                    finish();
                }
            }
        });
    }

    /**
     * Origin and destination are "latitude,longitude" strings. The markers are added only once,
     * but the camera is re-fitted to both points with 150 px padding on every render.
     */
    private void showOrderMarkers(SeachorderdetailResult info) {
        //显示起终点
        String origin = info.orderdetail.origin;
        String destination = info.orderdetail.destination;
        String[] borders = origin.split(",");
        String[] destinationBorders = destination.split(",");
        latLngStart = new LatLng(Double.parseDouble(borders[0]), Double.parseDouble(borders[1]));
        latLngEnd = new LatLng(Double.parseDouble(destinationBorders[0]), Double.parseDouble(destinationBorders[1]));
        if (null == markerStart) {
            markerStart = aMap.addMarker(new MarkerOptions().position(latLngStart)
                    .title("出发地")
                    .snippet(origin)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
        }
        if (null == markerEnd) {
            markerEnd = aMap.addMarker(new MarkerOptions().position(latLngEnd)
                    .title("到达地")
                    .snippet(destination)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
        }
        //显示起终点并缩放至合适层级
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(latLngStart)
                .include(latLngEnd)
                .build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));

    }

    protected void fillOrderInfo(SeachorderdetailResult info) {
        if (null != info) {
            // The vehicle type is added in parentheses only when present: start "A", reach "B" and
            // type "X" give "A——B  (X)", and with no type it is "A——B".
            String vttype = "".equals(StringUtils.nullToEmpty(info.orderdetail.vttypename)) ? "" : "  (" + info.orderdetail.vttypename + ")";
            starttoreach.setText(info.orderdetail.startname + "——" + info.orderdetail.reachname + vttype);
            startaddress.setText(info.orderdetail.startaddress);
            reach_address.setText(info.orderdetail.reachaddress);
            departtime.setText(info.orderdetail.departtime);
            // The passenger-name row is hidden when the name is null or empty, and shown again on
            // a later load that has one.
            if (StringUtils.isEmpty(info.orderdetail.passengername)) {
                ll_name.setVisibility(View.GONE);
            } else {
                ll_name.setVisibility(View.VISIBLE);
                tv_name.setText(info.orderdetail.passengername);
            }
            tv_phone.setText(info.orderdetail.passengerphone);
            tv_cartype.setText(info.orderdetail.scheduleflagdescription);
            tv_kilo.setText(info.orderdetail.rangekmval);
            tv_description.setText("(" + info.orderdetail.userpayval + ")");
            tv_price.setText(info.orderdetail.userpay);
            // The flight-number row is only ever made visible, so once shown it stays shown for
            // the life of this screen.
            if ("jcyc".equals(info.orderdetail.businesscode)) { //jcyc 业务要多显示一个航班号
                LinearLayout ll_flightno = (LinearLayout) detailView.findViewById(R.id.ll_flightno);
                TextView tv_flightno = (TextView) detailView.findViewById(R.id.tv_flightno);
                ll_flightno.setVisibility(View.VISIBLE);
                tv_flightno.setText(StringUtils.safeText(info.orderdetail.flightno));
            }
            if ("cjyc".equals(info.orderdetail.businesscode)) {
                //代表城际拼车
                starttoreach.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // After the base cleanup, the overlay is dismissed, and each handler is cleared and set to
        // null so late HTTP replies find no handler and queue nothing.
        super.onDestroy();
        if (dialogFactory != null && detailView != null) {
            dialogFactory.dismiss(detailView);
        }
        if (null != orderHandlers) {
            orderHandlers.removeCallbacksAndMessages(null);
            orderHandlers = null;
        }
        if (null != driverPollHandler) {
            driverPollHandler.removeCallbacksAndMessages(null);
            driverPollHandler = null;
        }
        if (null != addressHandler) {
            addressHandler.removeCallbacksAndMessages(null);
            addressHandler = null;
        }
        // Drops the static dialog so it no longer points at this activity.
        cancelOrderDialog = null;
    }

    /**
     * Builds the detail overlay once through DialogFactory and keeps its text views as fields for
     * fillOrderInfo. The overlay is shown and hidden by view visibility: tv_order_detail makes it
     * visible, and both the close icon and the background tap hide it.
     */
    private void initDetailDialog() {
        dialogFactory = new DialogFactory(this);
        detailView = dialogFactory.createView(R.layout.usecardetaildialog);
        starttoreach = (TextView) detailView.findViewById(R.id.starttoreach);
        startaddress = (TextView) detailView.findViewById(R.id.startaddress);
        reach_address = (TextView) detailView.findViewById(R.id.reach_address);
        departtime = (TextView) detailView.findViewById(R.id.departtime);
        tv_name = (TextView) detailView.findViewById(R.id.tv_name);
        ll_name = (LinearLayout) detailView.findViewById(R.id.ll_name);
        tv_phone = (TextView) detailView.findViewById(R.id.tv_phone);
        tv_cartype = (TextView) detailView.findViewById(R.id.tv_cartype);
        tv_kilo = (TextView) detailView.findViewById(R.id.tv_kilo);
        tv_price = (TextView) detailView.findViewById(R.id.tv_price);
        tv_payprice = (TextView) detailView.findViewById(R.id.tv_payprice);
        tv_description = (TextView) detailView.findViewById(R.id.tv_description);
        detailView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailView.setVisibility(View.GONE);
            }
        });
        detailView.findViewById(R.id.ll_detaildialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onLeftButtonClick(TextView top_back) {
        // After payment or auditing flows the back button opens the home screen without finishing
        // this one; from any other caller it just finishes.
        if (tag != null && "PaySuccessfulActivity".equals(tag)) {
            Intent paymentSuccessfulIntent = new Intent(this, HomeGroupActivity.class);
            startActivity(paymentSuccessfulIntent);
        } else if (tag != null && "UseCarOrderPayListActivity".equals(tag)) {
            Intent WayPayIntent = new Intent(this, HomeGroupActivity.class);
            startActivity(WayPayIntent);
        } else if (null != tag && "UseCarOrderAuditingActivity".equals(tag)) {
            Intent paymentSuccessfulIntent = new Intent(this, HomeGroupActivity.class);
            startActivity(paymentSuccessfulIntent);
        } else {
            finish();
        }
    }

    @Override
    public void setListenerAction(View v) {
        // The status, detail, help-center and cancel actions read detailResult.orderdetail.
        switch (v.getId()) {
            case R.id.iv_dial:
                callPhone(phone);
                break;
            case R.id.tv_cancle_order:
                //取消订单
                cancelOrderDialog = new TipDialog(UseCarOrderDetailActivity.this, "取消订单 ", "是否取消订单?", new String[]{"是", "否"}, new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openCancelOrder();
                                cancelOrderDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelOrderDialog.dismiss();
                            }
                        }
                });
                cancelOrderDialog.show();
                break;
            case R.id.tv_help_center:
                // detailResult is null until the first successful load, so this, the status button and the
                // detail button assume it has loaded.
                showHelpCenter(detailResult.orderdetail.orgcode, "400");
                break;
            case R.id.tv_service_phone:
                // The first tap builds and shows the dialog; later taps hide it if it is showing
                // and show it otherwise.
                if (null == serverPhoneDialog) {
                    showServerPhoneDialog();
                } else {
                    if (null != serverPhoneDialog && serverPhoneDialog.isShowing()) {
                        serverPhoneDialog.dismiss();
                    } else {
                        serverPhoneDialog.show();
                    }
                }
                break;
            case R.id.tv_order_status:
                // yyyyc orders open the pay-select page with gowaitpay set. Every other business
                // code opens the pay list with the order number.
                if (detailResult.orderdetail.businesscode.equals("yyyc")) { //yyyc 订单跳转到支付选择页
                    Intent intent = new Intent(this, CitycarOderPaySelectedActivity.class);
                    intent.putExtra("orderno", orderNo);
                    intent.putExtra("gowaitpay", true);
                    startActivity(intent);
                } else {
                    // Re-read from the intent, so a tag changed during this screen's life is not
                    // used here.
                    tag = getIntent().getStringExtra("tag");
                    if (tag != null && "pay".equals(tag)) {
                        Intent intent = new Intent(this, UseCarOrderPayListActivity.class);
                        intent.putExtra("orderno", orderNo);
                        startActivity(intent);
                    } else if ("cjyc".equals(detailResult.orderdetail.businesscode)) {
                        // 代表城际拼车
                        Intent k_intent = new Intent(this, UseCarOrderPayListActivity.class);
                        k_intent.putExtra("orderno", orderNo);
                        startActivity(k_intent);
                    } else {
                        Intent intent = new Intent(this, UseCarOrderPayListActivity.class);
                        intent.putExtra("orderno", orderNo);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_order_detail:
                //Sensor统计开始
                try {
                    JSONObject properties = new JSONObject();
                    properties.putOpt("订单号", orderNo);
                    properties.putOpt("订单状态", detailResult.orderdetail.orderstatus);
                    MyApplication.trackEvent("城际拼车_订单详情_点击订单详情", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //Sensor统计结束
                detailView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Passes order number, org code and business code with the fixed "paycancel" flag; the next
     * reload reflects the result, because onResume reloads.
     */
    private void openCancelOrder() {
        Intent intent = new Intent(this, CancelOrderActivity.class);
        intent.putExtra("orderno", detailResult.orderdetail.orderno);
        intent.putExtra("orgcode", detailResult.orderdetail.orgcode);
        intent.putExtra("businesscode", detailResult.orderdetail.businesscode);
        intent.putExtra("flag", "paycancel");
        startActivity(intent);
    }

    /**
     * realstatus picks the driver block: 3, 9, 10 and 4 show the assigned-driver block and hide
     * the remarks; 5 shows it but leaves the remarks as they are; any other number shows the
     * unassigned block. orderstatus "4", "5" or "1" then overrides this by hiding both blocks,
     * showing ll_driver_info3 and setting the status text. Only "1" keeps cancel visible and
     * switches to the pay label and black text.
     */
    private void updateStatusViews(SeachorderdetailResult info) {
        int status = Integer.parseInt(info.orderdetail.realstatus);
        switch (status) {
            case DISPATCHED_ORDER:
                //已分派的订单
                ll_driver_info.setVisibility(View.VISIBLE);
                ll_driver_info2.setVisibility(View.GONE);
                tv_remarks.setVisibility(View.GONE);
                break;
            case ALREADY_STARTED:
                ll_driver_info.setVisibility(View.VISIBLE);
                ll_driver_info2.setVisibility(View.GONE);
                tv_remarks.setVisibility(View.GONE);
                break;
            case ALREADY_ARRIVED:
                ll_driver_info.setVisibility(View.VISIBLE);
                ll_driver_info2.setVisibility(View.GONE);
                tv_remarks.setVisibility(View.GONE);
                break;
            case JOURNEY_BEGINED:
                //进行中订单
                ll_driver_info.setVisibility(View.VISIBLE);
                ll_driver_info2.setVisibility(View.GONE);
                tv_remarks.setVisibility(View.GONE);
                break;
            case JOURNEY_END:
                //已结束状态
                ll_driver_info.setVisibility(View.VISIBLE);
                ll_driver_info2.setVisibility(View.GONE);
                break;
            default:
                //未分派的订单
                ll_driver_info.setVisibility(View.GONE);
                ll_driver_info2.setVisibility(View.VISIBLE);
                break;
        }
        if ("4".equals(info.orderdetail.orderstatus)) {
            ll_driver_info.setVisibility(View.GONE);
            ll_driver_info2.setVisibility(View.GONE);
            ll_driver_info3.setVisibility(View.VISIBLE);
            tv_cancle_order.setVisibility(View.GONE);
            tv_order_status.setText("订单已完成");
        } else if ("5".equals(info.orderdetail.orderstatus)) {
            ll_driver_info.setVisibility(View.GONE);
            ll_driver_info2.setVisibility(View.GONE);
            ll_driver_info3.setVisibility(View.VISIBLE);
            tv_cancle_order.setVisibility(View.GONE);
            tv_order_status.setText("订单已取消"); //已取消
        } else if ("1".equals(info.orderdetail.orderstatus)) {
            ll_driver_info.setVisibility(View.GONE);
            ll_driver_info2.setVisibility(View.GONE);
            ll_driver_info3.setVisibility(View.VISIBLE);
            tv_cancle_order.setVisibility(View.VISIBLE);
            tv_order_status.setTextColor(getResources().getColor(R.color.black));
            tv_payprice.setText("应付金额：");
            tv_order_status.setText("立即支付>>");
        }
    }

    /**
     * 帮助中心
     */
    private void showHelpCenter(String orgcode, final String serviceType) {
        //Sensor统计开始
        try {
            JSONObject properties = new JSONObject();
            properties.putOpt("订单号", orderNo);
            properties.putOpt("订单状态", detailResult.orderdetail.orderstatus);
            MyApplication.trackEvent("城际拼车_订单详情_点击帮助中心", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Sensor统计结束
        orderserver.queryAgreementUrl(orgcode, serviceType, new HttpCallback() {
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
            protected void handleSuccessMessage(Object object) {
                handleAgreement((AgreementUrlResult) object);
            }

            @Override
            protected void handleFailMessage(String failMessage) {
            }

            protected void handleAgreement(AgreementUrlResult info) {
                if (null != info && StringUtils.isNotEmpty(info.agreementurl)) {
                    Intent intent = new Intent(UseCarOrderDetailActivity.this, WebBrowseActivity.class);
                    intent.putExtra("needtoken", false);
                    String countryUrl = info.agreementurl;
                    // For service type "400" the title is the agreement name from the reply; for
                    // any other type it is a fixed string resource.
                    intent.putExtra("title", StringUtils.nullToEmpty("400".equals(serviceType) ? StringUtils.nullToEmpty(info.agreementname)
                            : Utils.context.getResources().getString(R.string.title_bus_countrule)));
                    intent.putExtra("url", StringUtils.nullToEmpty(countryUrl));
                    startActivity(intent);
                } else {
                    MyApplication.showToast("帮助中心获取失败");
                }
            }
        });
    }

    /**
     * Full-screen transparent dialog with zero decor padding. One button dials the org phone from
     * the loaded detail, the other dials CoachConfig.SERVICE_PHONE, and tapping the background
     * closes it. Each button logs the call type before dialing.
     */
    private void showServerPhoneDialog() {
        serverPhoneDialog = new Dialog(this, R.style.theme_dialog_alltransparen);
        Window window = serverPhoneDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        View v_dialog = getLayoutInflater().inflate(R.layout.dialog_serverphone, null);
        ll_dialog_server = (LinearLayout) v_dialog.findViewById(R.id.ll_dialog_server);
        tv_serverphone = (TextView) v_dialog.findViewById(R.id.tv_serverphone);
        tv_bus365phone = (TextView) v_dialog.findViewById(R.id.tv_bus365phone);
        serverPhoneDialog.setContentView(v_dialog);

        // Shown before the listeners are attached; this is fine, because taps are handled on the
        // same thread only after this method returns.
        if (null != serverPhoneDialog && !serverPhoneDialog.isShowing()) {
            serverPhoneDialog.show();
        }

        tv_serverphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sensor统计开始
                try {
                    JSONObject properties = new JSONObject();
                    properties.putOpt("服务电话类型", "服务商");
                    properties.putOpt("订单号", orderNo);
                    properties.putOpt("订单状态", detailResult.orderdetail.orderstatus);
                    MyApplication.trackEvent("城际拼车_订单详情_拨打服务电话", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Sensor统计结束
                MyApplication.dial(detailResult.orderdetail.orgphone);
                serverPhoneDialog.dismiss();
            }
        });
        tv_bus365phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sensor统计开始
                try {
                    JSONObject properties = new JSONObject();
                    properties.putOpt("服务电话类型", "Rideline客服");
                    properties.putOpt("订单号", orderNo);
                    properties.putOpt("订单状态", detailResult.orderdetail.orderstatus);
                    MyApplication.trackEvent("城际拼车_订单详情_拨打服务电话", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.dial(CoachConfig.SERVICE_PHONE);
                serverPhoneDialog.dismiss();
            }
        });
        ll_dialog_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverPhoneDialog.dismiss();
            }
        });
    }

    /**
     * Null or empty means no driver has been assigned yet, so a toast is shown instead of dialing.
     */
    public void callPhone(String phoneNum) {
        if (phoneNum != null && !"".equals(phoneNum)) {
            MyApplication.dial(phoneNum);
        } else {
            MyApplication.showToast("订单分配中，暂无电话信息");
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" time and returns the weekday prefix plus a day character. If
     * parsing fails, the calendar keeps the current time, so the weekday is today's. DAY_OF_WEEK
     * runs from 1 for Sunday to 7 for Saturday, so the default case never adds a character.
     */
    private String getWeekday(String date) {
        String Week = "星期";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }   // 判断一周中的每一天 在一周中的下标 从1开始 1 表示周日 2 表示周一 ...
        int weekIndex = c.get(Calendar.DAY_OF_WEEK);
        switch (weekIndex) {
            case 1:
                Week += "天";
                break;
            case 2:
                Week += "一";
                break;
            case 3:
                Week += "二";
                break;
            case 4:
                Week += "三";
                break;
            case 5:
                Week += "四";
                break;
            case 6:
                Week += "五";
                break;
            case 7:
                Week += "六";
                break;
            default:
                break;
        }
        return Week;
    }


    /**
     * 拆分时间
     */
    public static String[] splitDateParts(String date) {
        // Splits on every single space, so "yyyy-MM-dd HH:mm" gives two parts; callers use indexes
        // 0 and 1.
        return date.split(" ");
    }
}
