/*
 * Shows a coach-ticket order awaiting payment, lets the user pick a payment way, and hands the
 * server's payment data to the matching payment SDK or screen, then polls for the outcome.
 * initPage builds the list, reads orderno, from and isbook from the intent and loads the order
 * info; rendering fills passenger rows, fare, schedule, weekday, pay ways and an expiry countdown
 * that closes the page. Pressing pay stores the chosen WayOfPay in payWay, which the handler's
 * onPayDataReceived reads later to pick the channel. Results come in through the handler,
 * onActivityResult, onResume and intent extras, and polling runs for a window of payResultTimeOut
 * seconds before openResultPage opens CoachOrderResultActivity and finishes. An isbook value of
 * "1" switches every server call and result type to the booking variants.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.alipay.AlipayHelper;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.AppFileUtil;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.bean.WayOfPay;
import cn.ixmelia.phone.app.tool.UnionPayHelper;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.NetcomPayActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.server.CoachPayServer;
import cn.ixmelia.phone.coach.order.adapter.CoachPaylistAdapter;
import cn.ixmelia.phone.coach.order.handler.CoachPayHandler;
import cn.ixmelia.phone.coach.order.bean.CoachBookOrderPayResult;
import cn.ixmelia.phone.coach.order.bean.CoachOrderResult;
import cn.ixmelia.phone.coach.order.bean.CoachPayOrderInfo;
import cn.ixmelia.phone.order.bean.NetComResult;
import cn.ixmelia.phone.coach.order.bean.Orders;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.ui.HomeGroupActivity;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 汽车票订单支付页面
 *
 */
public class CoachOrderPayListActivity extends BaseTranslucentActivity {

    /**
     * Codes compared against payWay.getPaytradename() to choose the channel; the value sent to the
     * server is payWay.getId(), not these codes.
     */
    private final int PAYWAY_ZFB = 1;//支付宝支付
    private final int PAYWAY_YL = 2;//银联支付
    /**
     * Shares the UnionPay branch with PAYWAY_YL, so both codes launch the same plugin.
     */
    private final int PAYWAY_YLQ = 5;//银联支付
    private final int PAYWAY_WX = 6;//微信支付
    private final int PAYWAY_WT = 33;//Netcom支付

    // 前端传入字段
    private String from;
    private String orderno;//订单号
    /**
     * Only the exact string "1" counts as a booking order; null or any other value takes the
     * normal order calls.
     */
    private String isbook;//0非预订单，1预订单

    private CoachPayServer payServer;
    private WayOfPay payWay;
    /**
     * Length in seconds of the window in which the payment result is polled; startTimeoutTimer
     * replaces a value below 1 with 30.
     */
    private int payResultTimeOut = CoachConfig.payResultTimeOut;// 支付结果确认超时（秒）
    /**
     * downTime is the order-expiry countdown that finishes the page; downTimeTrac bounds the
     * payment-result polling window.
     */
    private CountDownTimer downTime, downTimeTrac;
    private boolean openDetail = false;

    /**
     * The handler is the hub that the payment server calls back into, so payment data, failures
     * and query triggers all arrive here on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private final CoachPayHandler payHandler = new CoachPayHandler() {

        // Progress display is delegated to the shared progressDialog, which is created in
        // loadIntentData or lazily in startPayCheck.
        @Override
        protected void dialogShow(String res) {
            progressDialog.show();
        }

        @Override
        protected void dialogDissmiss(String res) {
            progressDialog.dismiss();
        }

        // Called once a payment has been handed off, and it starts the polling window that ends in
        // the result page.
        @Override
        public void onPayResult(String urlord) {
            startTimeoutTimer();
        }

        @Override
        public void onPayFailed(String result) {
            // Empty failure texts produce no toast, so a silent failure leaves the user on the
            // page.
            if (!StringUtils.isEmpty(result)) {
                MyApplication.showToast(result);
            }
        }

        @Override
        public void onPayDataReceived(String respData) {
            // Relies on payWay having been set by the pay button before the server returns data;
            // codes other than the five constants fall through and do nothing.
            switch (payWay.getPaytradename()) {
                case PAYWAY_ZFB:
                    AlipayHelper alipayHelper = new AlipayHelper();
                    try {
                        // The Alipay order string arrives URL-encoded, so it is decoded as UTF-8
                        // first; a decode or SDK exception is turned into a what 8 message on this
                        // same handler.
                        alipayHelper.pay(CoachOrderPayListActivity.this,URLDecoder.decode(respData, "UTF-8"),this,11);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendEmptyPayMessage(8);
                    }
                    break;
                case PAYWAY_YL:
                case PAYWAY_YLQ:
                    try {
                        // An exception here is taken to mean the UnionPay plugin is absent, so the
                        // user only gets an install hint and no failure message is posted.
                        UnionPayHelper.startPay(CoachOrderPayListActivity.this, respData);
                    } catch (Exception e) {
                        MyApplication.showToast("请先安装银联服务插件");
                        e.printStackTrace();
                    }
                    break;
                case PAYWAY_WX:
                    // The WeChat check comes first so that a missing client gives a toast instead
                    // of sending a request nowhere.
                    if (wxApi.isWXAppInstalled()) {
                        try {
                            launchWeChatPay(respData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendEmptyPayMessage(8);
                        }
                    } else {
                        MyApplication.showToast("该手机没有安装微信客户端");
                    }
                    break;
                case PAYWAY_WT:
                    if (StringUtils.isNotEmpty(respData)) {
                        // The Netcom response is JSON whose app and H5 request data, action URL
                        // and return URL are forwarded as extras; className tells the Netcom
                        // screen which class started it.
                        NetComResult netComResult =
                                new Gson().fromJson(respData, NetComResult.class);
                        Intent wtIntent = new Intent(CoachOrderPayListActivity.this, NetcomPayActivity.class);
                        wtIntent.putExtra("className", CoachOrderPayListActivity.class.getName());
                        wtIntent.putExtra("appPayParams", netComResult.appjsonRequestData);
                        wtIntent.putExtra("webPayParams", netComResult.h5jsonRequestData);
                        wtIntent.putExtra("actionUrl", netComResult.actionUrl);
                        wtIntent.putExtra("returnUrl", netComResult.returnUrl);
                        startActivity(wtIntent);
                    } else {
                        MyApplication.showToast("获取支付数据异常");
                    }
                    break;
            }

        }

        @Override
        protected void onQueryPayResult() {
            startPayCheck();
        }

        // Posts a bare message carrying only a what code, with no obj text, unlike the activity's
        // sendPayMessage.
        private void sendEmptyPayMessage(int what) {
            Message mMessage = Message.obtain();
            mMessage.what = what;
            if (payHandler != null) {
                payHandler.sendMessage(mMessage);
            }
        }

        @Override
        public void onErrorMessage(String result) {
            MyApplication.showToast(result);
        }

        @Override
        protected void onPayCancel() {
        }

        @Override
        protected void onPayTimeout() {
        }

        @Override
        protected void onOtherMessage(Object result) {
        }

        @Override
        public void onComplete() {
        }
    };

    private boolean isPayResultTimeOut = false;
    PayReq payReq;
    /**
     * Created at field initialisation, so it exists before initPage and the WeChat branch can
     * check installation on any later click.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(MyApplication.getApplication(), null); // the application: the activity has no context yet here
    private CoachPayOrderInfo payOrderInfo;
    private CoachOrderResult coachOrderResult;
    /**
     * Holds the booking-order poll result separately from coachOrderResult because the two queries
     * return different types.
     */
    private CoachBookOrderPayResult coachOrderResult_book;
    private ProgressDialog progressDialog;
    private TipDialog tipDialog;

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Must run before loadIntentData, because rendering the order info writes into payWays and
        // the adapter built here.
        setupPayList();
        loadIntentData();
        MyApplication.trackEvent("汽车票_进入支付订单页",new JSONObject());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start using the launching intent, so a "cmbpay" extra that is present when
        // the page becomes visible posts a what 7 message.
        handleCmbResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this existing instance, for example on return from another pay
        // screen, is checked the same way.
        handleCmbResult(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CoachConfig.wxPayResult is static shared state set outside this page; only "success" is
        // handled and cleared here, so any other value stays in place.
        String wxpayResult = CoachConfig.wxPayResult;
        if (wxpayResult != null) {
            // 支付结果
            if ("success".equalsIgnoreCase(wxpayResult)) {
                CoachConfig.wxPayResult = null;
                sendPayMessage(7,"微信支付成功");
            }
        }
    }

    private void handleCmbResult(Intent intent) {
        if (null != intent && StringUtils.isNotEmpty(intent.getStringExtra("cmbpay"))) {
            sendPayMessage(7,"招商支付结果");
        }
    }

    /**
     * Cancelling both timers stops an expiry finish() or a timeout flag from firing after destroy,
     * and clearing the handler queue drops pending delayed what 14 messages.
     */
    @Override
    protected void onDestroy() {
        try {
            if (null != downTimeTrac) {
                downTimeTrac.cancel();
                downTimeTrac = null;
            }
            if (null != downTime) {
                downTime.cancel();
                downTime = null;
            }
            if (null != tipDialog) {
                tipDialog.dismiss();
                tipDialog = null;
            }
            if (null != payHandler) {
                payHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent data) {
        super.onActivityResult(arg0, arg1, data);

        // A null result intent is treated as a failure and posts what 8.
        if (data == null) {
            sendPayMessage(8,"支付失败");
            return;
        }
        // Only the "pay_result" values success, fail and cancel are acted on, case-insensitively;
        // any other value, or a missing key, is ignored.
        String payResult = data.getExtras().getString("pay_result");
        if (payResult != null) {
            if ("success".equalsIgnoreCase(payResult)) {
                sendPayMessage(7,payResult);
            } else if ("fail".equalsIgnoreCase(payResult)) {
                sendPayMessage(8,payResult);
            } else if ("cancel".equalsIgnoreCase(payResult)) {
                MyApplication.showToast("用户取消支付");
            }
        }
    }

    @Override
    public void setListenerAction(View v) {
        JSONObject param = new JSONObject();
        switch (v.getId()) {
            // Opens the Netcom pay screen with only className, so no payment parameters are sent
            // on this path.
            case R.id.btn_cmb:
                Intent CmbIntent = new Intent(CoachOrderPayListActivity.this, NetcomPayActivity.class);
                CmbIntent.putExtra("className", getClass().getName());
                startActivity(CmbIntent);
                break;
            case R.id.btn_orderpay:
                MyApplication.trackEvent("汽车票_支付订单_立即支付", param);
                int selPos = paylistAdapter.getSelect();
                // The bounds check covers an empty pay-way list and a negative selection, which
                // would otherwise throw on get().
                if (selPos >= 0 && selPos < payWays.size()) {

                    // Stored in a field because the handler reads it later, when the server's
                    // payment data arrives.
                    payWay = payWays.get(selPos);
                    if ("1".equals(isbook)) {
                        payServer.bookPay(orderno, String.valueOf(payWay.getId()), payHandler);
                    } else {
                        payServer.pay(orderno, String.valueOf(payWay.getId()), payHandler);
                    }
                } else {
                    MyApplication.showToast("请选择支付方式");
                }
                break;
            case R.id.open_detail:
                // Toggles the fee-detail panel that holds the passenger rows; the arrow icon and
                // label flip together with its visibility.
                if (!openDetail) {
                    openDetail = true;
                    img_arrow.setImageResource(R.drawable.unorder_up);
                    tv_detailword.setText("收起详情");
                    linearlayout001.setVisibility(View.VISIBLE);
                } else {
                    MyApplication.trackEvent("汽车票_支付订单_展开费用详情", param);
                    openDetail = false;
                    img_arrow.setImageResource(R.drawable.unorder_down);
                    tv_detailword.setText("展开详情");
                    linearlayout001.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onLeftButtonClick(TextView back) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The listener array pairs with the button labels by position, and the trailing 2 is
        // passed to TipDialog alongside the two labels.
        tipDialog =
                new TipDialog(this, "", "您的订单尚未完成支付，是否放弃支付？",
                        new String[]{"放弃支付", "继续支付"},
                        new View.OnClickListener[]{new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // This first listener leaves the page, first going to
                                // HomeGroupActivity when the page was opened with from set to
                                // "order".
                                MyApplication.trackEvent("汽车票_支付订单_继续支付", new JSONObject());
                                tipDialog.dismiss();
                                if ("order".equals(from)) {
                                    startTargetActivity(HomeGroupActivity.class);
                                }
                                finish();
                            }
                        }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The second listener only closes the dialog, so the user stays on the pay
                        // page.
                        MyApplication.trackEvent("汽车票_支付订单_放弃支付", new JSONObject());
                        tipDialog.dismiss();
                    }
                }}, 2);
        tipDialog.show();
    }

    @TAInject
    private LinearLayout open_detail;
    private LinearLayout linearlayout001;
    private TextView tv_payable, tv_oldprice, departstation, rechstation, tv_departtime, textView4, tv_departdate,
            tv_runtimeval, tv_timeleft, tv_detailword;
    @TAInject
    private ImageView img_arrow;
    private ImageView img_newvip_discount;

    @TAInject
    private Button btn_orderpay;
    @TAInject
    private Button btn_cmb;
    private ListViewInScrollView lv_paylist;// 支付方式列表
    private List<WayOfPay> payWays;
    private CoachPaylistAdapter paylistAdapter;


    /**
     * Sets the layout and attaches an empty adapter over payWays with position 0 preselected; the
     * list itself is filled later by renderOrderInfo.
     */
    private void setupPayList() {
        setContentView(R.layout.activity_coach_orderpaylist);
        setTitleAndButtonIcons("支付订单", R.drawable.back, 0);

        // 支付列表设置
        payWays = new ArrayList<>();
        paylistAdapter = new CoachPaylistAdapter(this, payWays);
        lv_paylist.setAdapter(paylistAdapter);
        paylistAdapter.selectOne(0);//默认选中第一个
        lv_paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectOne records a single selected position, which the pay button reads back
                // through getSelect().
                paylistAdapter.selectOne(position);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void loadIntentData() {

        Intent intent = getIntent();
        orderno = intent.getStringExtra("orderno");
        from = intent.getStringExtra("from");
        isbook = intent.getStringExtra("isbook");
        // A blank order number ends the page before payServer and progressDialog are created,
        // which is why startPayCheck creates them lazily.
        if (StringUtils.isBlank(orderno)) {
            MyApplication.showToast("订单号不能为空，请稍后再试");
            finish();
            return;
        }

        payServer = new CoachPayServer();
        progressDialog = new ProgressDialog(this, payServer);

        if ("1".equals(isbook)) {
            // Both branches handle callbacks the same way and differ only in which server call
            // they make; a failure shows the server text and closes the page.
            payServer.getBookPayOrderInfo(orderno, new HttpCallback() {

                @Override
                protected void handleSuccessMessage(Object result) {
                    handleOrderInfo((CoachPayOrderInfo) result);
                }

                protected void handleOrderInfo(CoachPayOrderInfo info) {
                    onOrderInfoLoaded(info);
                }

                @Override
                protected void handleFailMessage(String result) {
                    MyApplication.showToast(StringUtils.safeString(result));
                    finish();
                }

                @Override
                protected void dialogDissmiss(String res) {
                    progressDialog.dismiss();
                }

                @Override
                protected void dialogShow(String res) {
                    progressDialog.show();
                }


                @Override
                protected void mHandleMessage(Message message) {

                }
            });
        } else {
            payServer.getPayOrderInfo(orderno, new HttpCallback() {

                @Override
                protected void handleSuccessMessage(Object result) {
                    handleOrderInfo((CoachPayOrderInfo) result);
                }

                protected void handleOrderInfo(CoachPayOrderInfo info) {
                    onOrderInfoLoaded(info);
                }

                @Override
                protected void handleFailMessage(String result) {
                    MyApplication.showToast(StringUtils.safeString(result));
                    finish();
                }

                @Override
                protected void dialogDissmiss(String res) {
                    progressDialog.dismiss();
                }

                @Override
                protected void dialogShow(String res) {
                    progressDialog.show();
                }

                @Override
                protected void mHandleMessage(Message message) {

                }
            });
        }
    }

    /**
     * Each load collapses the detail panel and replaces the pay-way list wholesale; the adapter
     * keeps whatever selection index it already held.
     */
    private void renderOrderInfo(CoachPayOrderInfo info) {
        showPassengers(info);
        // 收起费用详情
        openDetail = false;
        img_arrow.setImageResource(R.drawable.unorder_down);
        tv_detailword.setText("展开详情");
        linearlayout001.setVisibility(View.GONE);

        bindOrderInfo(info);
        payWays.clear();
        // A null gateway list leaves payWays empty, so the pay button then shows the choose-a-way
        // toast.
        if (null != info.getGetways()) {
            payWays.addAll(info.getGetways());
        }
        paylistAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定当前页面数据
     */
    public void bindOrderInfo(CoachPayOrderInfo orderInfo) {

        tv_payable.setText("¥" + (StringUtils.safeString(orderInfo.getTotalPrice())));
        // Only the value 1 shows the struck-through old price and the discount badge; any other
        // value hides both.
        if (orderInfo.getHasDiscount() == 1) {
            tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_oldprice.setVisibility(View.VISIBLE);
            tv_oldprice.setText("¥" + (StringUtils.safeString(orderInfo.getOldPrice())));
            img_newvip_discount.setVisibility(View.VISIBLE);
        } else {
            tv_oldprice.setVisibility(View.GONE);
            img_newvip_discount.setVisibility(View.GONE);
        }
        CoachPayOrderInfo.ScheduleOpVo scheduleOpVo = orderInfo.getSvo();
        // A missing schedule produces a toast, but rendering continues with an empty ScheduleOpVo
        // so the labels fall back to safeString output.
        if (scheduleOpVo == null) {
            MyApplication.showToast("班次信息有误");
            scheduleOpVo = new CoachPayOrderInfo.ScheduleOpVo();
        }
        // 星期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setLenient(false);
        int year = 2017;
        int month = 10;
        int day = 17;
        try {
            // departdate is expected as year-month-day split on "-"; a null date, a missing part
            // or a non-numeric part throws and is caught, leaving the defaults above.
            String[] dateParts = scheduleOpVo.departdate.trim().split("-");
            year = Integer.valueOf(dateParts[0]);
            month = Integer.valueOf(dateParts[1]);
            day = Integer.valueOf(dateParts[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so a month part of 3 is set as 2.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and that number is passed to
        // getWeekday.
        int week = cal.get(Calendar.DAY_OF_WEEK);
        textView4.setText(AppFileUtil.getWeekday(week));

        tv_departtime.setText(StringUtils.safeString(scheduleOpVo.departtime) + "发车");
        tv_departdate.setText(StringUtils.safeString(scheduleOpVo.departdate));
        tv_runtimeval.setVisibility(View.VISIBLE);
        tv_runtimeval.setText(StringUtils.safeString(scheduleOpVo.runtime));
        departstation.setText(StringUtils.safeString(scheduleOpVo.departname));
        rechstation.setText(StringUtils.safeString(scheduleOpVo.reachstation));
        departstation.getPaint().setFakeBoldText(true);
        rechstation.getPaint().setFakeBoldText(true);
        // Remaining time is in seconds. For example, 125 shows as 02分05秒 and runs a 125000 ms
        // timer with 1 s ticks. Without a remaining time no countdown runs.
        long countDowntime;
        String strcountDownTime =
                StringUtils.safeString(orderInfo.getRemaintime());
        if (StringUtils.isBlank(strcountDownTime)) {
            return;
        }
        // A non-numeric remaining time throws NumberFormatException here, since this parse is not
        // wrapped in a try.
        countDowntime = Long.parseLong(strcountDownTime);

        // For example, -10 becomes 3, so the page shows 00分03秒 and closes three seconds later.
        if (countDowntime < 0) {
            countDowntime = 3;// 剩余时间为负时取3s，以保证执行finish()方法，退出本页面
        }
        // The text is set once before the timer starts so the first value appears at once.
        updateCountdownText(countDowntime);
        downTime = new CountDownTimer(countDowntime * 1000, 1000) {
            @Override
            public void onTick(long remaintime) {
                // Ticks report milliseconds left, which are floored to whole seconds; 124600 ms
                // shows as 124, that is 02分04秒.
                long toLong = remaintime / 1000;
                updateCountdownText(toLong);
            }

            @Override
            public void onFinish() {
                MyApplication.showToast("该订单已过时");
                downTime.cancel();
                finish();
            }

        };
        downTime.start();
    }

    /**
     * Minutes are not wrapped into hours: 3725 seconds gives 62 and 5, shown as 62分05秒, since the
     * "00" pattern pads but never truncates.
     */
    private void updateCountdownText(long toLong) {
        long min = toLong / 60;
        long sec = toLong % 60;
        DecimalFormat df = new DecimalFormat("00");
        String sMin = df.format(min);
        String sSec = df.format(sec);
        // The minute and second digits are wrapped in red font tags, and Html.fromHtml turns them
        // into styled text.
        tv_timeleft.setText(Html.fromHtml(String.format("<font color='#F10F00'>%1$s</font>分<font color='#F10F00'>%2$s</font>秒", sMin, sSec)));
    }

    private void showPassengers(CoachPayOrderInfo info) {
        View view;
        List<CoachPayOrderInfo.Ticket> ticketList = info.getPassers();

        // A null or empty passenger list returns before removeAllViews, so rows from an earlier
        // render are kept.
        if (ticketList == null || ticketList.size() < 1) {
            return;
        }
        linearlayout001.removeAllViews();
        for (int i = 0; i < ticketList.size(); i++) {
            view = LayoutInflater.from(this).inflate(R.layout.detailordersmessitem, null);
            TextView ve_user_name = (TextView) view.findViewById(R.id.vipchengchereninfo);
            // Only the first passenger row shows the section label; later rows use INVISIBLE
            // rather than GONE, which keeps their column width aligned.
            if (i != 0) {
                ve_user_name.setVisibility(View.INVISIBLE);
            }
            TextView tv_user_name = (TextView) view.findViewById(R.id.user_name);
            tv_user_name.setText(StringUtils.safeString(ticketList.get(i).passengername));
            TextView tv_user_castId = (TextView) view.findViewById(R.id.user_castId);
            tv_user_castId.setText(ticketList.get(i).idnum);
            TextView tv_card_num = (TextView) view.findViewById(R.id.tv_card_num);
            tv_card_num.setText(OftenUse.geTypeFrontName(mContext,ticketList.get(i).cardtype));
            TextView tv_user_phone = (TextView) view.findViewById(R.id.user_phone);
            tv_user_phone.setText(StringUtils.safeString(ticketList.get(i).passengerphone));
            TextView tv_ticket_type = (TextView) view.findViewById(R.id.tv_ticket_type);
            tv_ticket_type.setText(StringUtils.safeString(ticketList.get(i).tickettypeval));
            linearlayout001.addView(view);
        }

        // After the passengers, one row for the booking contact (linkman name and phone) is always
        // appended.
        view = LayoutInflater.from(this).inflate(R.layout.detailordersbottomitem, null);
        TextView tv_ding_name = (TextView) view.findViewById(R.id.vipchengchereninfo);
        tv_ding_name.setText("订票人");
        TextView tv_ding_user_name = (TextView) view.findViewById(R.id.user_name);
        TextView tv_ding_user_phone = (TextView) view.findViewById(R.id.user_phone);
        tv_ding_user_name.setText(StringUtils.safeString(info.getLinkmanname()));
        tv_ding_user_phone.setText(StringUtils.safeString(info.getLinkmanphone()));
        linearlayout001.addView(view);
    }

    /**
     * Resets the timeout flag and runs a first query at once; the query callbacks keep retrying
     * until this timer's onFinish sets isPayResultTimeOut.
     */
    private void startTimeoutTimer() {
        isPayResultTimeOut = false;
        startPayCheck();
        // 开始支付结果倒计时轮询
        if (payResultTimeOut < 1) {
            payResultTimeOut = 30;
        }
        // With the default 30 this is a 30000 ms timer; its ticks do nothing and only the finish
        // matters.
        downTimeTrac = new CountDownTimer(1000 * payResultTimeOut, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isPayResultTimeOut = true;
            }

        };
        downTimeTrac.start();
    }

    /**
     * 启动微信支付
     */
    private void launchWeChatPay(String respData) {
        // Single quotes are turned into double quotes so that Gson can parse the payload as
        // standard JSON into PayReq's fields.
        respData = respData.replace("'", "\"");
        payReq = new PayReq();
        payReq = new Gson().fromJson(respData, PayReq.class);
        // The app must be registered with its appId from the payload before sendReq is called.
        wxApi.registerApp(payReq.appId);
        wxApi.sendReq(payReq);
    }

    /**
     * Picks the booking or normal query by isbook, after making sure the server and dialog exist.
     */
    private void startPayCheck() {
        if (null == payServer) {
            payServer = new CoachPayServer();
        }
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this, payServer);
        }
        if ("1".equals(isbook)) {
            queryBookResult();
        } else {
            queryOrderResult();
        }
    }

    /**
     * The query callbacks leave their dialogDissmiss empty, so the "支付确认中..." dialog stays up
     * across retries until it is dismissed here.
     */
    private void openResultPage() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        // A placeholder is needed because gotoOrderResult reads the contact phone from
        // payOrderInfo when it builds a fallback result.
        if (null == payOrderInfo) {
            payOrderInfo = new CoachPayOrderInfo();
        }
        if ("1".equals(isbook)) {
            gotoBookResult();
        } else {
            gotoOrderResult();
        }
    }

    /**
     * Posts a message with a what code and a text in obj; in this class 7 goes with success texts
     * and 8 with failure texts.
     */
    private void sendPayMessage(int what, String text) {
        Message mMessage = Message.obtain();
        mMessage.what = what;
        mMessage.obj = text;
        if (payHandler != null) {
            payHandler.sendMessage(mMessage);
        }
    }

    /**
     * A null result from either order-info request closes the page; otherwise the info is kept for
     * the result page and then rendered.
     */
    private void onOrderInfoLoaded(CoachPayOrderInfo info) {
        if (null == info) {
            MyApplication.showToast("查询到订单信息有误，请稍后再试");
            finish();
            return;
        }
        payOrderInfo = info;
        renderOrderInfo(info);
    }

    @SuppressLint("HandlerLeak")
    private void queryOrderResult() {
        payServer.queryPayResult(orderno, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object result) {
                handleResult((CoachOrderResult) result);
            }

            protected void handleResult(CoachOrderResult info) {
                // A response is kept only when it carries data, so an empty reply never replaces
                // an earlier full one.
                if (null != info && null != info.data) {
                    coachOrderResult = info;
                }
                // Status 2 marks a paid normal order: it sets the shared success flag, stops the
                // polling window and opens the result page.
                if (null != info && info.status == 2) {
                    // 支付成功
                    CoachConfig.isPaySuccess = true;// 标记支付成功
                    if (null != downTimeTrac) {
                        downTimeTrac.cancel();
                        downTimeTrac = null;
                    }
                    openResultPage();
                } else if (payHandler != null && !isPayResultTimeOut) {
                    Message mMessage = payHandler.obtainMessage();
                    mMessage.what = 14;
                    payHandler.sendMessageDelayed(mMessage, 3000L);
                } else {
                    openResultPage();
                }
            }

            @Override
            protected void handleFailMessage(String result) {
                // A failed query follows the same rule: delayed what 14 inside the window, result
                // page after it.
                if (payHandler != null && !isPayResultTimeOut) {
                    Message mMessage = payHandler.obtainMessage();
                    mMessage.what = 14;
                    payHandler.sendMessageDelayed(mMessage, 3000L);
                } else {
                    openResultPage();
                }
            }

            @Override
            protected void dialogShow(String res) {
                progressDialog.show("支付确认中...");
            }

            @Override
            protected void dialogDissmiss(String res) {
            }

            @Override
            protected void mHandleMessage(Message message) {

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void queryBookResult() {
        payServer.queryBookPayResult(orderno, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object result) {
                handleResult((CoachBookOrderPayResult) result);
            }

            protected void handleResult(CoachBookOrderPayResult info) {
                if (null != info && null != info.data) {
                    coachOrderResult_book = info;
                }
                // Booking results report success as the string "1", unlike the numeric status 2 of
                // normal orders.
                if (null != info && "1".equals(info.status)) {
                    CoachConfig.isPaySuccess = true;// 标记支付成功
                    if (null != downTimeTrac) {
                        downTimeTrac.cancel();
                        downTimeTrac = null;
                    }
                    openResultPage();
                } else if (payHandler != null && !isPayResultTimeOut) {
                    Message mMessage = payHandler.obtainMessage();
                    mMessage.what = 14;
                    payHandler.sendMessageDelayed(mMessage, 3000L);
                } else {
                    openResultPage();
                }
            }

            @Override
            protected void handleFailMessage(String result) {
                // Same rule for failures: delayed what 14 inside the polling window, result page
                // once it has closed.
                if (payHandler != null && !isPayResultTimeOut) {
                    Message mMessage = payHandler.obtainMessage();
                    mMessage.what = 14;
                    payHandler.sendMessageDelayed(mMessage, 3000L);
                } else {
                    openResultPage();
                }
            }

            @Override
            protected void dialogShow(String res) {
                progressDialog.show("支付确认中...");
            }

            @Override
            protected void dialogDissmiss(String res) {
            }

            @Override
            protected void mHandleMessage(Message message) {

            }
        });
    }

    /**
     * Fills any missing level (result, data, order number, order info) with this page's order
     * number and contact phone, so the result page always gets them; a fully built placeholder has
     * status 0.
     */
    private void gotoOrderResult() {
        if (null == coachOrderResult) {
            coachOrderResult = new CoachOrderResult();
            coachOrderResult.status = 0;
            coachOrderResult.data = new CoachOrderResult.Data();
            coachOrderResult.data.orderno = orderno;

            coachOrderResult.data.orderinfo = new Orders();
            coachOrderResult.data.orderinfo.passengerphone = StringUtils.safeString(payOrderInfo.getLinkmanphone());
            coachOrderResult.data.orderinfo.orderno = orderno;
        }
        if (null == coachOrderResult.data) {
            coachOrderResult.data = new CoachOrderResult.Data();
            coachOrderResult.data.orderno = orderno;

            coachOrderResult.data.orderinfo = new Orders();
            coachOrderResult.data.orderinfo.passengerphone = StringUtils.safeString(payOrderInfo.getLinkmanphone());
            coachOrderResult.data.orderinfo.orderno = orderno;
        }
        if (StringUtils.isBlank(coachOrderResult.data.orderno)) {
            coachOrderResult.data.orderno = orderno;
        }
        if (null == coachOrderResult.data.orderinfo) {
            coachOrderResult.data.orderinfo = new Orders();
            coachOrderResult.data.orderinfo.passengerphone = StringUtils.safeString(payOrderInfo.getLinkmanphone());
            coachOrderResult.data.orderinfo.orderno = orderno;
        }
        // The service phone comes from the shared CoachConfig, and this page finishes after
        // starting the result page.
        coachOrderResult.servicePhone = CoachConfig.servicePhone;
        Intent orderResultIntent = new Intent();
        orderResultIntent.setClass(this, CoachOrderResultActivity.class);
        orderResultIntent.putExtra("coachorderresult", coachOrderResult);
        startActivity(orderResultIntent);
        finish();
    }

    /**
     * Builds a placeholder booking result with status "0" when none was polled, then fills a
     * missing data block or blank order number.
     */
    private void gotoBookResult() {
        if (null == coachOrderResult_book) {
            coachOrderResult_book = new CoachBookOrderPayResult();
            coachOrderResult_book.status = "0";
            coachOrderResult_book.data = new CoachBookOrderPayResult.Data();
            coachOrderResult_book.data.orderno = orderno;
        }
        if (null == coachOrderResult_book.data) {
            coachOrderResult_book.data = new CoachBookOrderPayResult.Data();
            coachOrderResult_book.data.orderno = orderno;
        }
        if (StringUtils.isBlank(coachOrderResult_book.data.orderno)) {
            coachOrderResult_book.data.orderno = orderno;
        }
        coachOrderResult_book.servicePhone = CoachConfig.servicePhone;
        Intent orderResultIntent = new Intent();
        orderResultIntent.setClass(this, CoachOrderResultActivity.class);
        // The booking result is sent under its own key, together with isbook, so the result page
        // can tell the two kinds apart.
        orderResultIntent.putExtra("coachorderresult", coachOrderResult);
        orderResultIntent.putExtra("isbook",isbook);
        orderResultIntent.putExtra("coachorderresult_book", coachOrderResult_book);
        startActivity(orderResultIntent);
        finish();
    }

}
