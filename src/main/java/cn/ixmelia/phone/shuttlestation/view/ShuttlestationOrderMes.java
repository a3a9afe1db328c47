/*
 * Shows the state of a station pick-up order as a compound LinearLayout: the constructors inflate
 * the layout, look up the child views and send their clicks to onClick. A host calls setPresent
 * with its own callback interface and the order bean, which builds the presenter, gives it this
 * view and starts it. The view-interface methods setDetailData, setCancelinfoText,
 * showCanceledView and showCancelFailedDialog receive the order data and the results of a cancel.
 * setViewShow maps an Orderstatus to the sections that are visible and reads the stored orderinfo,
 * so order data must be set first. While the order waits for a driver, calldriverAfter seeds an
 * elapsed-seconds counter from the order's create time, and stepTime formats and advances that
 * counter on each timer tick.
 */
package cn.ixmelia.phone.shuttlestation.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.MyAddTimeTextView;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.bean.Orderstatus;
import cn.ixmelia.phone.netcar.util.DateUtils;
import cn.ixmelia.phone.netcar.present.SafeCenterPresent;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;
import cn.ixmelia.phone.oldmancar.view.SafeCenterDialog;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.present.ShuttlestationOrderMesPresent;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderMesPresent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 接站返程页面
 */
public class ShuttlestationOrderMes extends LinearLayout implements View.OnClickListener, MyAddTimeTextView.CountDownTimeOverListener, SafeCenterDialog.OutClickListener, IShuttlestationOrderMesPresent.IVShuttlestationOrderMes {

    /**
     * Holds the cancel message passed to setCancelinfoText until showCanceledView copies it into
     * tv_cancel_txt1, so setCancelinfoText must be called before showCanceledView for the message
     * to appear.
     */
    String cancelInfoText = "";
    /**
     * At most one cancel-failure dialog is kept; showCancelFailedDialog dismisses and drops the
     * old one before building a new one.
     */
    TipDialog tipDialog;
    /**
     * Assigned only by the one-argument constructor, after the chained constructors have already
     * inflated the layout and set the listeners.
     */
    Context mContext;
    RelativeLayout rl_netcartop;        //底部详情
    RelativeLayout rl_drivermes;        //司机信息
    LinearLayout ll_orderoperate;       //司机信息 栏目
    private LinearLayout li_orderDetail_li; // 订单详情
    LinearLayout ll_driver_reach;       //司机到达提示
    LinearLayout ll_driver_passenger_cancal;//司乘取消
    LinearLayout ll_cancelordermes;     //查看取消 详情
    LinearLayout ll_services;           //联系客服
    LinearLayout ll_time;               //订单被取消
    TextView tv_time;                   //取消时间
    LinearLayout ll_showpay;            //司机费用结算
    LinearLayout pay_finish;            //finish结算
    TextView tv_pay;                    //去支付
    ImageView iv_showsafecenter;        //安全中心
    TextView tv_drivername;             //司机名字
    TextView tv_pingfen;                //评分
    TextView tv_ordernum;               //司机接单数
    TextView tv_prompt;                 //司机提示
    TextView tv_cancal_one;             //取消说明
    TextView tv_cancal_two;             //取消补充说明
    TextView tv_totprice;               //司机费用
    TextView tv_showquestion;           //费用疑问
    TextView tv_contactservice_2;       //联系客服
    TextView tv_vehicleno;              //车牌号
    TextView tv_brandname;              //品牌型号
    ImageView iv_phone;                 //电话
    ImageView iv_location;              //定位
    ImageView iv_continue;              //继续拼车
    LinearLayout ll_cancelorder;        //取消订单
    LinearLayout ll_contactservice;     //联系客服
    LinearLayout ll_evaluate; // 去评价
    LinearLayout ll_cancelordershow;//订单取消的地方
    TextView tv_startname;              //出发站
    TextView tv_endname;                //到达站
    LinearLayout ll_contact_service;    //联系客服
    LinearLayout ll_cancelrule;         //取消规则
    LinearLayout ll_cancelorderoperate; //订单取消底部栏目
    TextView tv_evaluate_text;                //去评价
    TextView tv_cancel_rule; // 取消规则
    TextView tv_cancel_txt1; // 取消提示
    TextView tv_surecancel;             //确定取消
    TextView tv_cancelno;               //不取消
    View line_view; // 分割线

    private MyAddTimeTextView tv_netcar_time;     //等待计时
    LinearLayout ll_receiving_order; //正在接单
    LinearLayout ll_continue_carpool; //继续拼车
    LinearLayout ll_stroke; //行程安排成功
    LinearLayout ll_end_details; //账单明细

    LinearLayout ll_showpayprice;   //司机费用结算
    TextView tv_order_status; //订单状态

    TextView tv_payprice;               //去支付价格

    /**
     * Created in setPresent; onClick and calldriverAfter call through it, so clicks that reach it
     * need setPresent to have run first.
     */
    IShuttlestationOrderMesPresent iNetcarOrderMesPresent;
    IShuttlestationOrderMesPresent.IPShuttlestationOrderMes ipShuttlestationOrderMes;
    IViewNetcarOrderMes iViewNetcarOrderMes;
    ISafeCenterPresent iSafeCenterPresent;   //安全中心

    SafeCenterDialog safeCenterDialog;

    /**
     * Order data set by setDetailData; viewhide, setViewShow, setDetailshow, calldriverAfter and
     * several click branches read it without a null check.
     */
    SOrderDetailBean.Orderinfo orderinfo;

    TextView tv_price_detail;           //费用明细

    /**
     * Elapsed waiting time in seconds; calldriverAfter sets it from the order's create time and
     * stepTime shows it and then adds one.
     */
    public int mWaitTime = 0;

    /**
     * Rebuilt by toDhmsStyle on each call with either an hour or a minute pattern, so its pattern
     * always matches the last value formatted.
     */
    private SimpleDateFormat format;

    DateUtils timeUtils = new DateUtils();
    /**
     * Kept as a field rather than a local, so a deadline parsed on an earlier calldriverAfter call
     * still applies when watiDeadline is empty on a later call.
     */
    Date deadlinedate = null;
    //  创建一个动画的对象
    private ObjectAnimator continueAnimator;

    public ShuttlestationOrderMes(Context mContext) {
        this(mContext, null);
        // Runs after the three-argument constructor has already inflated the layout and wired the
        // listeners.
        this.mContext = mContext;

    }

    public ShuttlestationOrderMes(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ShuttlestationOrderMes(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates straight into this LinearLayout; initView and initListener depend on the
        // inflated ids, so they must run after this call.
        LayoutInflater.from(context).inflate(R.layout.view_shuttlestation_ordermes, this);
        initView();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rl_netcartop = findViewById(R.id.rl_netcartop);
        rl_drivermes = findViewById(R.id.rl_drivermes);
        ll_orderoperate = findViewById(R.id.ll_orderoperate);
        li_orderDetail_li = findViewById(R.id.li_orderDetail_li);
        ll_driver_reach = findViewById(R.id.ll_driver_reach);
        ll_driver_passenger_cancal = findViewById(R.id.ll_driver_passenger_cancal);
        ll_cancelordermes = findViewById(R.id.ll_cancelordermes);
        ll_services = findViewById(R.id.ll_services);

        ll_time = findViewById(R.id.ll_time);
        tv_time = findViewById(R.id.tv_time);
        ll_showpay = findViewById(R.id.ll_showpay);
        pay_finish = findViewById(R.id.pay_finish);
        tv_pay = findViewById(R.id.tv_pay);
        iv_showsafecenter = findViewById(R.id.iv_showsafecenter);
        tv_drivername = findViewById(R.id.tv_drivername);
        tv_pingfen = findViewById(R.id.tv_pingfen);
        tv_ordernum = findViewById(R.id.tv_ordernum);
        tv_prompt = findViewById(R.id.tv_prompt);
        tv_cancal_one = findViewById(R.id.tv_cancal_one);
        tv_cancal_two = findViewById(R.id.tv_cancal_two);
        tv_totprice = findViewById(R.id.tv_totprice);
        tv_showquestion = findViewById(R.id.tv_showquestion);
        tv_contactservice_2 = findViewById(R.id.tv_contactservice_2);
        tv_vehicleno = findViewById(R.id.tv_vehicleno);
        tv_brandname = findViewById(R.id.tv_brandname);
        iv_phone = findViewById(R.id.iv_phone);
        iv_location = findViewById(R.id.iv_location);
        iv_continue = findViewById(R.id.iv_continue);
        ll_cancelorder = findViewById(R.id.ll_cancelorder);
        ll_contactservice = findViewById(R.id.ll_contactservice);
        ll_evaluate = findViewById(R.id.ll_evaluate);
        ll_cancelordershow = findViewById(R.id.ll_cancelordershow);
        tv_startname = findViewById(R.id.tv_startname);
        tv_endname = findViewById(R.id.tv_endname);
        ll_contact_service = findViewById(R.id.ll_contact_service);
        ll_cancelrule = findViewById(R.id.ll_cancelrule);
        ll_cancelorderoperate = findViewById(R.id.ll_cancelorderoperate);
        tv_evaluate_text = findViewById(R.id.tv_evaluate_text);
        tv_cancel_rule = findViewById(R.id.tv_cancel_rule);
        tv_cancel_txt1 = findViewById(R.id.tv_cancel_txt1);
        tv_surecancel = findViewById(R.id.tv_surecancel);
        tv_cancelno = findViewById(R.id.tv_cancelno);
        line_view = findViewById(R.id.line_view);
        tv_netcar_time = findViewById(R.id.tv_netcar_time);
        ll_receiving_order = findViewById(R.id.ll_receiving_order);
        ll_continue_carpool = findViewById(R.id.ll_continue_carpool);
        ll_stroke = findViewById(R.id.ll_stroke);
        ll_end_details = findViewById(R.id.ll_end_details);
        ll_showpayprice = findViewById(R.id.ll_showpayprice);
        tv_order_status = findViewById(R.id.tv_order_status);

        tv_payprice = findViewById(R.id.tv_payprice);


        tv_price_detail = findViewById(R.id.tv_price_detail);

    }

    private void initListener() {
        iv_showsafecenter.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        ll_orderoperate.setOnClickListener(this);
        ll_contactservice.setOnClickListener(this);
        tv_showquestion.setOnClickListener(this);
        tv_contactservice_2.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        ll_evaluate.setOnClickListener(this);
        ll_cancelorder.setOnClickListener(this);
        ll_contact_service.setOnClickListener(this);
        ll_cancelrule.setOnClickListener(this);
        li_orderDetail_li.setOnClickListener(this);
        ll_showpay.setOnClickListener(this);

        tv_cancel_rule.setOnClickListener(this);
        tv_cancelno.setOnClickListener(this);
        tv_surecancel.setOnClickListener(this);
        ll_services.setOnClickListener(this);

        // The timer view reports each tick through this listener, which reaches stepTime.
        tv_netcar_time.setCountDownTimeOverListener(this);

        ll_stroke.setOnClickListener(this);
        ll_end_details.setOnClickListener(this);

        tv_price_detail.setOnClickListener(this);

    }


    /**
     * The order of steps matters: the presenter gets this view and the order bean before onCreate
     * runs, and the safe-center presenter is built last with mContext.
     */
    public void setPresent(IViewNetcarOrderMes iViewNetcarOrderMes, SOrderDetailBean bean,
                           IShuttlestationOrderMesPresent.IPShuttlestationOrderMes ipShuttlestationOrderMes) {
        this.ipShuttlestationOrderMes = ipShuttlestationOrderMes;
        iNetcarOrderMesPresent = new ShuttlestationOrderMesPresent(getContext(), ipShuttlestationOrderMes);
        this.iViewNetcarOrderMes = iViewNetcarOrderMes;
        iNetcarOrderMesPresent.setIView(this);
        iNetcarOrderMesPresent.setOrderDetail(bean);
        iNetcarOrderMesPresent.onCreate();
        iSafeCenterPresent = new SafeCenterPresent(mContext);
        init();
    }

    private void init() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_showsafecenter:
                // The safe-center dialog is created on the first tap only and then reused, so
                // setBeforeView runs once per view instance.
                if (safeCenterDialog == null) {
                    iSafeCenterPresent.setBeforeView(this);
                    safeCenterDialog = new SafeCenterDialog(getContext(), this, iSafeCenterPresent);
                }
                safeCenterDialog.show();
                break;
            case R.id.iv_location:  // 定位
                iViewNetcarOrderMes.locationbtn();
                break;
            case R.id.iv_phone: // 打电话
                iNetcarOrderMesPresent.contactdriver();
                break;
            case R.id.ll_orderoperate:
                break;
            case R.id.ll_contactservice:
            case R.id.ll_services:
                iNetcarOrderMesPresent.contactService();
                break;
            case R.id.tv_showquestion:  // 计费说明
                // The intent local is declared in this case and reused by later cases, since a
                // switch body is one scope in Java.
                Intent intent = new Intent(getContext(), WebBrowseActivity.class);
                intent.putExtra("title", "费用疑问");
                // The URL carries orderno and businesscode from orderinfo, so this tap needs order
                // data to have been set.
                intent.putExtra("url", UrlConfig.baseUrl + "/public/www/netcar/help/netcar-pricedetail.html?orderno=" + orderinfo.orderno + "&businesscode=" + orderinfo.businesscode);
                getContext().startActivity(intent);
                break;
            case R.id.tv_contactservice_2:  // 联系客服
                iNetcarOrderMesPresent.contactService();
                break;
            case R.id.tv_pay:   // 去支付
                iViewNetcarOrderMes.showPay();
                break;
            case R.id.ll_evaluate:  // 去评价
                iViewNetcarOrderMes.showEvaluate();
                break;
            case R.id.ll_cancelorder:   //取消订单
                iNetcarOrderMesPresent.cancelOrderPrepare();
                break;
            case R.id.ll_contact_service:   // 联系客服
                iNetcarOrderMesPresent.contactService();
                break;
            case R.id.ll_cancelrule:    // 取消规则
                iNetcarOrderMesPresent.showCancelRule();
                break;
            case R.id.tv_cancel_rule:   // 取消规则
                iNetcarOrderMesPresent.showCancelRule();
                break;
            case R.id.tv_cancelno:  // 不取消
                // Declining a cancel reloads the order detail from the presenter instead of only
                // hiding the confirmation section.
                iNetcarOrderMesPresent.refreshOrderDetail();
                break;
            case R.id.tv_surecancel:    // 确定取消 cancelorder
                iNetcarOrderMesPresent.cancelorder();
                break;
            case R.id.ll_stroke: // 行程安排成功
                // Opens the trip-arrangement dialog for the current order number, using mContext
                // rather than getContext().
                new TripplanningDialog(mContext, orderinfo.orderno).show();
                break;
            case R.id.ll_end_details: // 账单明细
                // The bill-details row and tv_price_detail open the same price-detail page, keyed
                // only by orderno.
                intent = new Intent(getContext(), WebBrowseActivity.class);
                intent.putExtra("title", "费用明细");
                intent.putExtra("url", UrlConfig.baseUrl + "/public/www/netcar/help/netcar-jsz-pricedetail.html?orderno=" + orderinfo.orderno);
                getContext().startActivity(intent);
                break;
            case R.id.tv_price_detail:  // 费用明细
                intent = new Intent(getContext(), WebBrowseActivity.class);
                intent.putExtra("title", "费用明细");
                intent.putExtra("url", UrlConfig.baseUrl + "/public/www/netcar/help/netcar-jsz-pricedetail.html?orderno=" + orderinfo.orderno);
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * 设置订单详情状态
     *
     * @param status 订单状态
     */
    public void setViewShow(Orderstatus status) {
        // 页面初始状态为GONE
        viewhide();
        // Each case only switches on the sections it needs, because viewhide has already set the
        // shared sections to GONE; a section a case does not mention stays hidden unless
        // viewhide's carpool logic showed it.
        switch (status) {
            case driver_wait:
                // 可以取消订单 有超时的事
                rl_netcartop.setVisibility(VISIBLE);
                ll_receiving_order.setVisibility(VISIBLE); // 正在接单
                ll_orderoperate.setVisibility(VISIBLE); // 取消订单
                // Waiting for a driver starts or resumes the wait timer; calldriverAfter may
                // instead switch the whole view to overtime_cancel when the wait deadline has
                // passed.
                calldriverAfter("", "");
                break;
            case driver_wait_start: // 等待出发
                rl_netcartop.setVisibility(VISIBLE);
                ll_orderoperate.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_services.setVisibility(GONE);
                break;
            case driver_driving: //驾车中

                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_orderoperate.setVisibility(VISIBLE);
                // The timer view is stopped and the field cleared, so this branch stops it at most
                // once for this view.
                if (tv_netcar_time != null) {
                    //停止计时
                    tv_netcar_time.stopRun();
                    tv_netcar_time = null;
                }
                break;
            case driver_reach:  // 司机已到达
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_orderoperate.setVisibility(VISIBLE);
                break;
            case driver_cancel: // 司机取消
                ll_time.setVisibility(VISIBLE);
                rl_netcartop.setVisibility(VISIBLE);
                ll_cancelorderoperate.setVisibility(VISIBLE);
                ll_cancelordershow.setVisibility(VISIBLE);
                ll_driver_passenger_cancal.setVisibility(VISIBLE);
                break;
            case overtime_cancel:   // 超时取消
                ll_time.setVisibility(VISIBLE);
                rl_netcartop.setVisibility(VISIBLE);
                ll_cancelorderoperate.setVisibility(VISIBLE); // 已取消
                ll_cancelordershow.setVisibility(VISIBLE);
                ll_driver_passenger_cancal.setVisibility(VISIBLE);
                break;
            case passenger_cancel:
                ll_time.setVisibility(VISIBLE);
                rl_netcartop.setVisibility(VISIBLE);
                ll_cancelorderoperate.setVisibility(VISIBLE);
                ll_cancelordershow.setVisibility(VISIBLE);
                ll_driver_passenger_cancal.setVisibility(VISIBLE);
                // The second cancel line appears only for a passenger cancel and only when
                // secondtext is not empty; setDetailshow has already filled its text.
                if (!StringUtils.isEmpty(orderinfo.secondtext)) {
                    tv_cancal_two.setVisibility(View.VISIBLE);
                }
                break;
            case driver_go: // 司机出发

                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_services.setVisibility(VISIBLE);
                break;
            case driver_finish: // 到达目的地 等待司机确认费用
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_driver_reach.setVisibility(VISIBLE);
                // This status, order_close and viewhide share tv_order_status and ll_driver_reach,
                // so each status that shows the reach row sets the text again.
                tv_order_status.setText("目的地已到达,请等待司机确认费用");
                iv_phone.setVisibility(View.VISIBLE);
                break;
            case driver_expense: // 司机已确认费用 去支付
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                // ll_showpay and tv_pay both start hidden from viewhide, so both must be turned on
                // here for the pay button to show.
                ll_showpay.setVisibility(VISIBLE);
                tv_pay.setVisibility(VISIBLE);
                ll_services.setVisibility(GONE);
                iv_phone.setVisibility(View.VISIBLE);
                break;
            case driver_pay_finish: // 支付完成  显示费用明细  去评价  联系客服
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_showpay.setVisibility(GONE);
                pay_finish.setVisibility(VISIBLE);
                // The paid and evaluated states show the same sections and differ in the label of
                // the evaluate button and nothing else.
                tv_evaluate_text.setText("去评价");
                iv_phone.setVisibility(View.GONE);
                ll_showpayprice.setVisibility(View.VISIBLE);
                ll_end_details.setVisibility(View.VISIBLE);
                ll_services.setVisibility(View.VISIBLE);
                break;
            case evaluate_finish_init: // 已评价 显示费用明细 查看评价 联系客服
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_showpay.setVisibility(GONE);
                pay_finish.setVisibility(VISIBLE);
                tv_evaluate_text.setText("查看评价");
                iv_phone.setVisibility(View.GONE);
                ll_showpayprice.setVisibility(View.VISIBLE);
                ll_end_details.setVisibility(VISIBLE);
                ll_services.setVisibility(View.VISIBLE);
                break;
            case order_close:
                rl_netcartop.setVisibility(VISIBLE);
                ll_time.setVisibility(VISIBLE);
                ll_cancelordershow.setVisibility(VISIBLE);
                ll_driver_reach.setVisibility(VISIBLE);
                // A closed order reuses the driver-reach row, with prompt and status texts fixed
                // here rather than taken from orderinfo.
                tv_prompt.setText("订单关闭");
                tv_order_status.setText("订单已关闭");
                break;

        }
    }

    /**
     * 隐藏所有view
     */
    private void viewhide() {
        // Resets every section that setViewShow can show to GONE, so each status starts from the
        // same blank layout.
        rl_netcartop.setVisibility(GONE);
        rl_drivermes.setVisibility(GONE);
        ll_orderoperate.setVisibility(GONE);
        ll_driver_reach.setVisibility(GONE);
        ll_showpay.setVisibility(GONE);
        pay_finish.setVisibility(GONE);
        tv_pay.setVisibility(GONE);
        ll_cancelordershow.setVisibility(GONE);
        ll_cancelorderoperate.setVisibility(GONE);
        ll_cancelordermes.setVisibility(GONE);
        ll_time.setVisibility(GONE);
        ll_services.setVisibility(GONE);
        ll_receiving_order.setVisibility(GONE);
        ll_driver_passenger_cancal.setVisibility(GONE);
        ll_showpayprice.setVisibility(GONE);
        ll_end_details.setVisibility(GONE);
        // The carpool rows depend on orderinfo rather than on the Orderstatus passed to
        // setViewShow: useCarWay "1" hides both rows.
        if ("1".equals(orderinfo.useCarWay)) {
            ll_continue_carpool.setVisibility(View.GONE);
            ll_stroke.setVisibility(View.GONE);
        } else {
            // For order status "1", "2", "3" or "10", a non-empty carpoolId shows the stroke row
            // and stops the spinner; an empty carpoolId shows the continue row and restarts the
            // spinner.
            if ("1".equals(orderinfo.status) || "2".equals(orderinfo.status) || "3".equals(orderinfo.status) || "10".equals(orderinfo.status)) {
                if (StringUtils.isNotEmpty(orderinfo.carpoolId)) { // 有拼车id  显示行程安排成功
                    if (continueAnimator != null) {
                        continueAnimator.end();
                    }
                    ll_stroke.setVisibility(View.VISIBLE);
                    ll_continue_carpool.setVisibility(View.GONE);
                } else {
                    setAnimator();
                    ll_continue_carpool.setVisibility(View.VISIBLE);
                    ll_stroke.setVisibility(View.GONE);
                }
            } else {
                ll_continue_carpool.setVisibility(View.GONE);
                ll_stroke.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 继续拼车出现的动画效果
     */
    private void setAnimator() {
        // Any earlier animator is ended first, so repeated viewhide calls leave only one rotation
        // running on iv_continue.
        if (continueAnimator != null) {
            continueAnimator.end();
        }
        // 从0度旋转到360度
        continueAnimator = ObjectAnimator.ofFloat(iv_continue, "rotation", 0.0F, 360.0F);
        // One full turn takes 1000 ms and restarts from 0 degrees forever, until end() is called
        // on this animator.
        continueAnimator.setDuration(1000);
        // 设置动画循环的次数
        continueAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // 设置循环的模式
        continueAnimator.setRepeatMode(ObjectAnimator.RESTART);
        continueAnimator.start();
    }


    private void setDetailshow() {
        // Fills every text field from orderinfo in one pass, whichever status is shown;
        // setViewShow decides which of them are visible.
        tv_drivername.setText(orderinfo.drivername);
        tv_vehicleno.setText(StringUtils.nullToEmpty(orderinfo.vehicleno));
        tv_brandname.setText(StringUtils.nullToEmpty(orderinfo.brandname));
        tv_totprice.setText(StringUtils.nullToEmpty(orderinfo.totalprice));

        // infoText feeds both tv_prompt and tv_cancal_one, and only when it is not empty, so an
        // empty value leaves the text those views already had.
        if (!StringUtils.isEmpty(orderinfo.infoText)) {
            tv_prompt.setText(StringUtils.nullToEmpty(orderinfo.infoText));
        }
        if (!StringUtils.isEmpty(orderinfo.infoText)) {
            tv_cancal_one.setText(StringUtils.nullToEmpty(orderinfo.infoText));
        }
        if (!StringUtils.isEmpty(orderinfo.secondtext)) {
            tv_cancal_two.setText(StringUtils.nullToEmpty(orderinfo.secondtext));
        }

        tv_startname.setText(StringUtils.nullToEmpty(orderinfo.departstationname));
        tv_endname.setText(StringUtils.nullToEmpty(orderinfo.reachstationname));

        // Time shown: appointdate if present, else receivetime, else canceltime; for example with
        // appointdate empty and receivetime "2020-01-01 08:00:00", that receive time is shown.
        if (TextUtils.isEmpty(orderinfo.appointdate) && TextUtils.isEmpty(orderinfo.receivetime)) {
            tv_time.setText(StringUtils.nullToEmpty(orderinfo.canceltime));
        } else {
            tv_time.setText(TextUtils.isEmpty(orderinfo.appointdate)?orderinfo.receivetime:orderinfo.appointdate);
        }

        tv_pingfen.setText(StringUtils.nullToEmpty(orderinfo.drivercommentlevel));
        tv_ordernum.setText(StringUtils.nullToEmpty(orderinfo.driverordercount));

        tv_payprice.setText(StringUtils.nullToEmpty(orderinfo.totalprice));
    }

    @Override
    public void setDetailData(SOrderDetailBean.Orderinfo orderinfo) {
        // The new order data is stored before the labels are filled, because setDetailshow and
        // later setViewShow calls read the field.
        this.orderinfo = orderinfo;
        setDetailshow();
    }

    @Override
    public void AuthenticationOnClickListener() {

    }

    @Override
    public void NumberProtectOnClickListener() {

    }

    @Override
    public void JourneyRecordingOnClickListener() {

    }

    @Override
    public void policeCallOnClickListener() {

    }

    @Override
    public void contactOnClickListener() {

    }

    @Override
    public void settingContactTopOnClickListener(LinearLayout contactTopAdapter) {

    }

    @Override
    public void shareOnClickListener() {

    }

    @Override
    public void closeOnClickListener() {

    }

    @Override
    public void setCancelinfoText(String infoText) {
        cancelInfoText = infoText;
    }

    @Override
    public void showCancelFailedDialog(String text) {

        // Any dialog already showing is dismissed before the reference is replaced, so two failure
        // dialogs are never on screen at once.
        if (tipDialog != null) {
            if (tipDialog.isShow()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
        tipDialog = new TipDialog(getContext(), "取消失败", StringUtils.nullToEmpty(text), new String[]{"确定"}, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The click handler dismisses through the field, which at that point holds
                        // the dialog it belongs to.
                        tipDialog.dismiss();
                    }
                }
        });
        tipDialog.show();
    }

    @Override
    public void showCanceledView() {
        // viewhide can turn on a carpool row from orderinfo, so both carpool rows are hidden again
        // right after it.
        viewhide();
        ll_continue_carpool.setVisibility(View.GONE);

        //取消订单成功
        ll_stroke.setVisibility(View.GONE);
        rl_netcartop.setVisibility(View.VISIBLE);
        ll_cancelordermes.setVisibility(View.VISIBLE);
        // Uses the message stored by setCancelinfoText; without an earlier call this sets the
        // empty string the field starts with.
        tv_cancel_txt1.setText(cancelInfoText);
    }

    /**
     * Callbacks the hosting screen supplies through setPresent for the location, pay and evaluate
     * buttons.
     */
    public interface IViewNetcarOrderMes {
        /**
         * 定位
         */
        void locationbtn();

        /**
         * 跳转评价fg
         */
        void showEvaluate();

        /**
         * 跳转支付fg
         */
        void showPay();

    }

    @Override
    public void stepTime() {
        // The current count is shown before it is increased, so the first tick after
        // calldriverAfter shows exactly the elapsed time it computed.
        String time = toDhmsStyle(mWaitTime);
        tv_netcar_time.setText(time);
        mWaitTime++;
    }


    /**
     * Splits seconds into days, hours, minutes and seconds; 3725 gives 0 days and 1 hour, so
     * HH:mm:ss prints "01:02:05", 125 prints "02:05", and 90061 has a day part and prints
     * "1:1:1:1" without zero padding.
     */
    public String toDhmsStyle(long time) {
        long day = time / (86400);
        long hour = (time % (86400)) / 3600;
        long minute = (time % 3600) / 60;
        long second = time % 60;
        String result;
        if (day > 0) {
            result = day + ":" + hour + ":" + minute + ":" + second;
        } else {
            if (hour > 0) {
                format = new SimpleDateFormat("HH:mm:ss");
            } else {
                format = new SimpleDateFormat("mm:ss");
            }
            // UTC stops the device's offset from being added when seconds times 1000 is formatted
            // as a date.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            result = format.format(time * 1000);
        }
        return result;
    }

    /**
     * 呼叫司机之后
     * 计算已等待时间并开始计时
     *
     * @param watiText
     * @param infoText
     */
    private void calldriverAfter(String watiText, String infoText) {
        // Create time and deadline are both parsed with this pattern; text in another form throws
        // ParseException and only shows the order-time error toast.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = sdf.format(new Date());
        try {
            Date orderdate = sdf.parse(orderinfo.createtime);//下单时间
            long endtime = new Date().getTime();
            if (StringUtils.isNotEmpty(orderinfo.watiDeadline)) {
                deadlinedate = sdf.parse(orderinfo.watiDeadline);
            }
            // Once the current time reaches the deadline, the view switches to overtime_cancel and
            // the timer stops, and mWaitTime keeps its old value.
            if (deadlinedate != null && endtime >= deadlinedate.getTime()) { //超时取消
                setViewShow(Orderstatus.overtime_cancel);
                //超时取消停止计时
                if (tv_netcar_time != null) {
                    //停止计时
                    tv_netcar_time.stopRun();
                }
            } else { //开始走正常流程
                // Elapsed milliseconds since the order was placed; for example created 10:00:00
                // and now 10:02:30 gives 150000, so mWaitTime becomes 150.
                long dateTime = endtime - orderdate.getTime();
                // A first order always starts counting from zero, and a create time later than the
                // device clock is also clamped to zero.
                if (orderinfo.isfirst) { //若是第一次下单
                    dateTime = 0;
                } else {
                    if (dateTime <= 0) {  //小于零记为零
                        dateTime = 0;
                    }
                }
                mWaitTime = Integer.parseInt(String.valueOf(dateTime / 1000));
                // The run check keeps repeated driver_wait refreshes from starting the timer view
                // a second time; only mWaitTime is reset.
                if (!tv_netcar_time.isRun()) {
                    tv_netcar_time.setRun(true);
                    tv_netcar_time.beginRun();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            MyApplication.showToast("下单时间错误");
        }
    }

}
