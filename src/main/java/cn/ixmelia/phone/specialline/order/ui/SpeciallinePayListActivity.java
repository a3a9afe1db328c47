/*
 * Runs the payment page of a special line order: it reads the order number from the intent, loads
 * the order's pay info, and fills in the order details, the gateway list, a per-minute pay
 * deadline and a price detail panel. Pressing pay either settles a company-paid order in one
 * request or submits the chosen gateway to GatewayPayService, whose reply reaches the handler and
 * opens the matching pay app or SDK. Pay outcomes come back through onActivityResult, a static
 * result flag read in onResume and a cmbpay intent extra, and each of these sends code 7 or 8 to
 * the handler. The handler's success and failure callbacks start a status poll that runs for up to
 * 180 seconds. The fields lastPayStatus, userpay and reachcityname are set by that poll or by the
 * company result, and they decide and fill the success or failure screen.
 */
package cn.ixmelia.phone.specialline.order.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.alipay.AlipayHelper;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.NetcomPayActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.order.bean.NetComResult;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.specialline.order.server.GatewayPayService;
import cn.ixmelia.phone.specialline.order.server.OrderService;
import cn.ixmelia.phone.specialline.order.adapter.SpeciallinePaylistAdapter;
import cn.ixmelia.phone.specialline.order.bean.CompanyPayResult;
import cn.ixmelia.phone.specialline.order.bean.GateWay;
import cn.ixmelia.phone.specialline.order.bean.SpeciallinePayInfor;
import cn.ixmelia.phone.specialline.order.handler.PayResultHandler;
import cn.ixmelia.phone.specialline.order.util.ActivityNavigator;
import cn.ixmelia.phone.specialline.order.pay.BuyTicketsSuccessActivity;
import cn.ixmelia.phone.specialline.order.pay.PayFailActivity;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;
import cn.ixmelia.phone.ui.HomeGroupActivity;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class SpeciallinePayListActivity extends BaseTranslucentActivity {

    /**
     * Order number from the launching intent; every server call on this page is keyed by it, and
     * the page finishes when it is empty.
     */
    private String orderno;
    /**
     * Caller tag from the intent; only the value "OrderFill" changes where cancelOrderAndExit
     * sends the user.
     */
    private String from;
    /**
     * Amount paid, filled from the status poll or the company pay result and passed on to the
     * success screen.
     */
    private String userpay;
    /**
     * Destination city name, set only when the status reply or company result carries it;
     * otherwise it stays null and is still passed on.
     */
    private String reachcityname;
    /**
     * Minutes left to pay; 30 only until fillPayInfo parses the server value, after which
     * payDownTimer lowers it once per minute.
     */
    private int residuetime = 30;
    /**
     * Latest pay status from the server; 1 selects the success screen in showPayResult, and any
     * other value selects the failure screen.
     */
    private int lastPayStatus = 0;

    @TAInject
    private RelativeLayout rl_lookdetail;
    /**
     * Price detail view built by showPriceDetail; the detail buttons toggle it between visible and
     * gone, and onDestroy removes it through the window manager.
     */
    private View dialog_detailView;
    private LinearLayout ll_companypay;
    private ImageView img_bs_arrow;


    private SpeciallinePaylistAdapter paylistAdapter;
    private SpeciallinePayInfor payInfor;
    private OrderService orderServer;
    private GatewayPayService payServer;
    private LineInfoServer lineInfoServer;
    /**
     * One progress dialog shared by all requests; it is created lazily with whichever service
     * object first needs it, and later calls reuse that instance.
     */
    private ProgressDialog progressDialog;
    private TipDialog tipDialog;
    /**
     * Gateway chosen when pay was pressed; onPayData switches on its trade name code, so it must
     * be set before the gateway service replies.
     */
    private GateWay payWay;

    private ListViewInScrollView lv_paylist;
    private TextView tv_paywapstitle;

    private TextView tv_orderno;
    private TextView tv_businessname;
    private TextView tv_startstation;
    private TextView tv_endstation;
    private TextView tv_vehicleno;
    private TextView tv_statusval;
    private TextView tv_departtime;
    private TextView tv_runtimeval;

    private TextView tv_originalprice;
    private TextView tv_allprice;
    private TextView tv_residuetime;

    private TextView tv_departdate; // 出发时间
    @TAInject
    private Button btn_pay;

    /**
     * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps
     * working on the same list object.
     */
    private  List<GateWay> payWays;

    /**
     * Created by startCountdown; cancelled in onDestroy and after a paid status, so its finish
     * handling does not run a second time.
     */
    private CountDownTimer downTimeTrac; // 轮询事务码

    /**
     * Built in fillPayInfo; when it finishes it sends the user back to the home activity.
     */
    private CountDownTimer payDownTimer; // 支付计时器

    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitleAndButtonIcons("", R.drawable.back, 0);
        setContentView(R.layout.activity_specialline_pay_list);
        // Must run before initPayList, because loadPayInfo sends orderno to the server.
        loadIntentExtras();
        initPayList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag written outside this activity by a pay flow; only "success" is acted on, and
        // it is cleared so a later resume does not send a second success message.
        String payResult = CoachConfig.payResult;
        if (payResult != null && "success".equalsIgnoreCase(payResult)) {
            sendResultMessage(7);
            CoachConfig.payResult = null;
        }
        MyApplication.sendStat("", new JSONObject());
    }

    @Override
    protected void onDestroy() {
        // Drops queued pay messages so that no handler callback reaches this activity after it is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (downTimeTrac != null) {
            downTimeTrac.cancel();
        }
        if (lineInfoServer != null) {
            // Tells the status service the page is gone, alongside cancelling both timers, so
            // polling work tied to this page stops.
            lineInfoServer.setAlive(false);
        }
        if (payDownTimer != null) {
            payDownTimer.cancel();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        // The detail view is removed through the window manager, so it must be removed here
        // explicitly before the activity goes away.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (dialog_detailView != null) {
            wm.removeViewImmediate(dialog_detailView);
        }
        super.onDestroy();
    }

    /**
     * Gateway trade name codes matched in onPayData; codes 9 and 10 have no case there, so
     * choosing them launches no pay app.
     */
    private final int PAYWAY_ZFB = 1; // 支付宝
    private final int PAYWAY_YL = 2; // 银联
    private final int PAYWAY_YLQ = 5; // 银联全渠道
    private final int PAYWAY_WX = 6; // 微信
    private final int PAYWAY_JD = 9; // 京东
    private final int PAYWAY_YZF = 10; // 翼支付
    private final int PAYWAY_WT = 33; // 微团(网联)

    /**
     * Rebuilt from the server JSON on each WeChat payment.
     */
    PayReq wxPayReq;
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(MyApplication.getApplication(), null); // the application: the activity has no context yet here

    @SuppressLint("HandlerLeak")
    private final Handler handler = new PayResultHandler() {

        @Override
        protected void dialogShow(String msg) {
            progressDialog.show();
        }

        @Override
        protected void dialogDissmiss(String msg) {
            // Any exception from dismiss is ignored, so a late message does not crash the handler.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }

        }

        @Override
        public void onMessage(String postString) {
        }

        @Override
        public void onPayData(String postString) {
            String type = "";
            // Chooses the pay channel by the selected gateway's code; postString is the payload
            // the gateway service returned for that channel.
            switch (payWay.getPaytradename()) {
                case PAYWAY_ZFB://支付宝
                    type = "";
                    AlipayHelper alipay = new AlipayHelper();
                    try {
                        // The Alipay payload arrives URL-encoded and is decoded as UTF-8 first;
                        // this handler and 11 are passed along so the helper can report back
                        // through it.
                        alipay.pay(SpeciallinePayListActivity.this, URLDecoder.decode(postString, "UTF-8"), this, 11);
                    } catch (UnsupportedEncodingException e) {
                        MyApplication.showToast("");
                    }
                    break;
                case PAYWAY_YL:
                case PAYWAY_YLQ: //银联
                    type = "";
                    try {
                        // A return value of 2 or -1 triggers the plugin install prompt instead of
                        // a payment.
                        int ret = UPPayAssistEx.startPay(SpeciallinePayListActivity.this, null, null, postString, "");
                        if (ret == 2 || ret == -1) {
                            try {
                                UPPayAssistEx.installUPPayPlugin(SpeciallinePayListActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyApplication.showToast("");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyApplication.showToast("调用银联支付异常");
                    }
                    break;
                case PAYWAY_WX: // 微信
                    type = "";
                    // Checks that the WeChat app is present before building the request; otherwise
                    // only a toast is shown.
                    if (wxApi.isWXAppInstalled()) {
                        payByWeixin(postString);
                    } else {
                        MyApplication.showToast("该手机没有安装微信客户端");
                    }
                    break;

                case PAYWAY_WT://微团(网联)
                    // The Netcom payload is JSON holding app and web request data plus action and
                    // return URLs, which are handed to NetcomPayActivity; the class name extra
                    // identifies this activity to that screen.
                    NetComResult netComResult = new Gson().fromJson(postString, NetComResult.class);
                    Intent gotoWTPayIntent = new Intent(SpeciallinePayListActivity.this, NetcomPayActivity.class);
                    gotoWTPayIntent.putExtra("className", SpeciallinePayListActivity.class.getName());
                    gotoWTPayIntent.putExtra("appPayParams", netComResult.appjsonRequestData);
                    gotoWTPayIntent.putExtra("webPayParams", netComResult.h5jsonRequestData);
                    gotoWTPayIntent.putExtra("actionUrl", netComResult.actionUrl);
                    gotoWTPayIntent.putExtra("returnUrl", netComResult.returnUrl);
                    startActivity(gotoWTPayIntent);
                    break;
            }
            // After every channel, including codes that have no case, a statistic records the
            // channel label and the remaining-time text shown at that moment.
            try {
                JSONObject jo = new JSONObject();
                jo.putOpt("", type);
                jo.putOpt("倒计时已耗时间", tv_residuetime.getText().toString());
                MyApplication.sendStat("", jo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onErrorMessage(String msg) {
        }

        @Override
        public void onPayFail() {
            // A failure report still starts polling, because the server status decides the final
            // screen.
            startPayPolling();
        }

        @Override
        public void onPaySuccess() {
            MobclickAgent.onEvent(SpeciallinePayListActivity.this, "btn_specialline_ticketsucess");
            startPayPolling();
        }

        @Override
        public void onGatewaysLoaded(List<GateWay> paywayList) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent counts as failure (code 8); otherwise the pay_result extra selects
        // success 7, failure 8 or a cancel toast, and any other value is ignored.
        if (data == null) {
            // 银联的结果通过intent返回。确认是否为空。
            sendResultMessage(8);
        } else {
            String result = null;
            if (data.getExtras().getString("pay_result") != null) { // 判断支付结果
                result = data.getExtras().getString("pay_result");
                if ("success".equalsIgnoreCase(result)) {
                    // 支付成功
                    sendResultMessage(7);
                } else if ("fail".equalsIgnoreCase(result)) {
                    // 支付失败
                    sendResultMessage(8);
                } else if ("cancel".equalsIgnoreCase(result)) {
                    MyApplication.showToast("用户取消支付");
                }
            }
        }
    }

    /**
     * 获取页面传参
     */
    private void loadIntentExtras() {
        Intent extras = getIntent();
        if (extras != null) {
            orderno = extras.getStringExtra("orderno");
            from = extras.getStringExtra("from");
        }
        // Without an order number nothing can be loaded, so the page closes.
        if (StringUtils.isEmpty(orderno)) {
            MyApplication.showToast("");
            finish();
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getIntent is checked on every start, not only on creation.
        handleCmbPayIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a running instance is checked the same way; it is not stored
        // with setIntent, so onStart keeps reading the first intent.
        handleCmbPayIntent(intent);
    }

    /**
     * 处理一网通支付跳转
     *
     * @param intent
     */
    private void handleCmbPayIntent(Intent intent) {
        if (intent != null) {
            String cmbParams = intent.getStringExtra("cmbpay");
            // Any non-empty cmbpay extra counts as a completed payment and sends success code 7;
            // its content is not read.
            if (StringUtils.isNotEmpty(cmbParams)) {
                sendResultMessage(7);
            }
        }
    }


    /**
     * 加载支付方式列表
     */
    private void initPayList() {

        // Strikes through the original price, which is shown only when the price has changed.
        tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        payWays = new ArrayList<>();
        // The adapter starts on an empty list with index 0 selected, so pressing pay before the
        // gateways arrive returns early in setListenerAction.
        paylistAdapter = new SpeciallinePaylistAdapter(this, payWays);
        lv_paylist.setAdapter(paylistAdapter);
        paylistAdapter.selectOne(0);
        lv_paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paylistAdapter.selectOne(position);
            }
        });

        // Pay info is requested last, once the list and adapter exist for fillPayInfo to fill.
        loadPayInfo();
    }

    @Override
    public void setListenerAction(View currentView) {
        switch (currentView.getId()) {

            case R.id.rl_lookdetail://查看明细
                if (dialog_detailView != null) {
                    dialog_detailView.setVisibility(View.VISIBLE);
                    img_bs_arrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_pricebottom_down));
                }
                break;

            case R.id.ll_dissmissAll://关闭明细
                if (dialog_detailView != null) {
                    dialog_detailView.setVisibility(View.GONE);
                    img_bs_arrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_pricebottom_up));
                }
                break;

            case R.id.btn_pay://去支付

                MobclickAgent.onEvent(SpeciallinePayListActivity.this, "btn_specialline_pay");
                // paymode 1 means company payment with no gateway choice; this reads payInfor, so
                // it depends on the pay info having loaded.
                if (payInfor.paymode == 1) {//企业支付
                    payByCompany();

                } else {//第三方支付
                    int selectedItemIndex = paylistAdapter.getSelect();
                    // Guards an empty or shrunk gateway list: with no gateways, index 0 is not
                    // less than size 0, so nothing is submitted.
                    if (selectedItemIndex >= payWays.size()) return;
                    // Kept in the field because onPayData later switches on it.
                    this.payWay = payWays.get(selectedItemIndex);
                    payByGateway(payWay);
                }
                break;
        }
    }


    /**
     * 加载订单支付信息
     */
    @SuppressLint("HandlerLeak")
    private void loadPayInfo() {

        if (orderServer == null) {
            orderServer = new OrderService();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, orderServer);
        }
        orderServer.getPayInfo(orderno, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                // The callback result is cast to SpeciallinePayInfor; a null result closes the
                // page, and a failure message is toasted and also closes it.
                onPayInfoLoaded((SpeciallinePayInfor) o);
            }

            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }

            protected void onPayInfoLoaded(SpeciallinePayInfor m) {
                if (m == null) {
                    MyApplication.showToast("");
                    finish();
                    return;
                }
                // Stored before fillPayInfo, which reads only the field.
                payInfor = m;
                fillPayInfo();
            }

            @Override
            protected void handleFailMessage(String failMessage) {
                MyApplication.showToast(failMessage);
                finish();
            }

            @Override
            protected void mHandleMessage(Message message) {
            }
        });
    }


    /**
     * 显示支付信息
     */
    private void fillPayInfo() {
        if (payInfor == null) {
            return;
        }

        try {

            // Company payment hides the gateway title and list and shows the company panel;
            // otherwise the list is refilled from the server's gateways.
            if (payInfor.paymode == 1) {//企业支付
                tv_paywapstitle.setVisibility(View.GONE);
                lv_paylist.setVisibility(View.GONE);
                ll_companypay.setVisibility(View.VISIBLE);
            } else {

                tv_paywapstitle.setVisibility(View.VISIBLE);
                lv_paylist.setVisibility(View.VISIBLE);
                ll_companypay.setVisibility(View.GONE);

                // Cleared first so a reload does not duplicate entries; a null or empty gateway
                // list leaves it empty and shows a toast.
                payWays.clear();
                if (payInfor.gateways != null && payInfor.gateways.size() > 0) {
                    payWays.addAll(payInfor.gateways);
                } else {
                    MyApplication.showToast("获取支付方式异常");
                }
                paylistAdapter.notifyDataSetChanged();
            }

            tv_residuetime.setText(StringUtils.nullToEmpty(payInfor.residuetime));
            tv_orderno.setText("" + StringUtils.nullToEmpty(payInfor.orderno));
            tv_businessname.setText("");
            tv_startstation.setText(StringUtils.nullToEmpty(payInfor.startstationname));

            if (StringUtils.isNotEmpty(payInfor.vehicleno)) {
                tv_vehicleno.setText("" + payInfor.vehicleno);
                tv_vehicleno.setVisibility(View.VISIBLE);
            } else {
                tv_vehicleno.setVisibility(View.GONE);
            }

            tv_endstation.setText(StringUtils.nullToEmpty(payInfor.endstationname));
            tv_statusval.setText("" + StringUtils.nullToEmpty(payInfor.statusval));
            // The range form headdeparttime~departtime followed by the type text needs both
            // values; the single & evaluates both checks.
            if (StringUtils.isNotEmpty(payInfor.scheduletypeval) & StringUtils.isNotEmpty(payInfor.headdeparttime)) {
                tv_departtime.setText(payInfor.headdeparttime + "~" + payInfor.departtime + payInfor.scheduletypeval);
            } else {
                tv_departtime.setText(payInfor.departtime + "");

            }
            tv_runtimeval.setText("" + payInfor.hourval);

            // ispricechange 1 shows the struck-through old price beside the new one; otherwise
            // only userpay is shown.
            if (payInfor.ispricechange==1){//调价
                tv_originalprice.setVisibility(View.VISIBLE);
                tv_originalprice.setText(StringUtils.nullToEmpty(payInfor.olduserpay));
                tv_allprice.setText(StringUtils.nullToEmpty(payInfor.userpay));
            }else {
                tv_originalprice.setVisibility(View.GONE);
                tv_allprice.setText(StringUtils.nullToEmpty(payInfor.userpay));
            }


            // departdate is split on '-' into year, month and day; a month part of 03 becomes
            // Calendar month 2, because Calendar months start at 0. Any parse failure jumps to the
            // catch below, so the countdown and price detail are then not set up.
            String [] dd = payInfor.departdate.trim().split("-");
            int y = Integer.valueOf(dd[0]);
            int m = Integer.valueOf(dd[1]);
            int d = Integer.valueOf(dd[2]);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, y);
            c.set(Calendar.MONTH, m-1);
            c.set(Calendar.DAY_OF_MONTH, d);

            // Only the week name comes from the Calendar; month and day are printed as the
            // original strings.
            String week = DateUtils.getWeekName(c);
            String dm = dd[1];
            String dday = dd[2];

            tv_departdate.setText(dm+""+dday+"" + week + ")");

            // The server gives minutes as a string; for "15" the timer runs 15 × 60 × 1000 =
            // 900000 ms and ticks every 60000 ms.
            residuetime = Integer.parseInt(payInfor.residuetime);
            // 剩余支付时间以分钟为单位倒计时
            payDownTimer = new CountDownTimer(residuetime * 60 * 1000, 60 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick lowers the minute count by one; at zero, onFinish is called
                    // directly, so the return home can happen before the timer's own finish.
                    if (residuetime > 0) {
                        residuetime--;
                        tv_residuetime.setText(String.valueOf(residuetime));
                    } else {
                        payDownTimer.onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    MyApplication.showToast("");
                    // The time to pay has run out, so the user goes back home.
                    startTargetActivity(HomeGroupActivity.class);
                }
            };
            payDownTimer.start();
            // Built after the timer, once pay info is in place for the fee items.
            showPriceDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 三方渠道支付
     *
     * @param payWay
     */
    private void payByGateway(GateWay payWay) {
        if (payServer == null) {
            payServer = new GatewayPayService();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, payServer);
        }
        // The gateway id, the order number and the handler go to the gateway service, and the
        // handler's onPayData receives the payload.
        payServer.submitPay(payWay.getId(), orderno, handler);
    }

    /**
     * 启动支付轮询
     */
    private void startPayPolling() {
        // Created lazily; fetchPayStatus reuses the same instance, which is told to stop in
        // onDestroy and when the countdown ends.
        if (lineInfoServer == null) {
            lineInfoServer = new LineInfoServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, lineInfoServer);
        }
        // The dialog stays up during the poll until the countdown's finish dismisses it.
        progressDialog.show("");

        // Polling lasts at most 180 seconds (180 × 1000 = 180000 ms); the first status query is
        // sent right away.
        startCountdown(180);
        scheduleStatusQuery();
    }

    /**
     * Posts the code to the handler; in this class 7 is sent for success and 8 for failure, from
     * the resume flag, the activity results and the cmbpay intent.
     */
    public void sendResultMessage(int result) {
        Message message = Message.obtain();
        message.what = result;
        handler.sendMessage(message);
    }


    /**
     * 微信支付
     *
     * @param result
     */
    private void payByWeixin(String result) {
        wxPayReq = new PayReq();
        // Gson maps the server's WeChat pay JSON onto PayReq fields; the app is registered with
        // that request's appId before sending.
        wxPayReq = new Gson().fromJson(result, PayReq.class);
        wxApi.registerApp(wxPayReq.appId);
        wxApi.sendReq(wxPayReq);
    }


    /**
     * 支付结果轮询倒计时
     *
     * @param seconds
     */
    public void startCountdown(final long seconds) {
        // onTick does nothing; onFinish stops polling, hides the dialog and shows the screen for
        // lastPayStatus.
        downTimeTrac = new CountDownTimer(seconds * 1000, 1000) {
            // 总进度开始
            @Override
            public void onFinish() {// 计时完毕时触发
                if (lineInfoServer != null) {
                    lineInfoServer.setPolling(false);
                }
                progressDialog.dismiss();
                showPayResult(lastPayStatus);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

        };
        downTimeTrac.start(); // 启动
    }


    /**
     * @param paystatus 支付的返回结果
     */
    private void showPayResult(int paystatus) {
        if (paystatus == 1) {
            // keys and values are parallel arrays: the value at position i is passed under the key
            // at position i.
            String[] keys = {
                    "",
                    "",
                    "",
                    ""};

            String[] values = {
                    orderno,
                    payInfor.totalprice,
                    reachcityname,
                    userpay};

            ActivityNavigator.openWithParams(SpeciallinePayListActivity.this, BuyTicketsSuccessActivity.class, values, keys);

        } else {
            // Any status other than 1, including 0 when no status ever arrived, leads to the
            // failure screen.
            startTargetActivity(PayFailActivity.class);
        }
    }

    @SuppressLint("HandlerLeak")
    private void fetchPayStatus() {
        if (lineInfoServer == null) {
            lineInfoServer = new LineInfoServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, lineInfoServer);
        }
        // Each reply either ends the wait (status 1) or sends the next query at once, so queries
        // repeat until status 1 arrives or the countdown ends.
        lineInfoServer.queryPayStatus(orderno, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object o) {
                onPayStatus((String) o);
            }

            @Override
            protected void handleFailMessage(String failMessage) {
                // A failed request also queries again.
                scheduleStatusQuery();
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show("");
            }

            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void mHandleMessage(Message message) {
            }

            protected void onPayStatus(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    // paystatus is required, and a missing field throws into the catch, which
                    // queries again; userpay takes optString's default, and reachcityname keeps
                    // its earlier value when absent.
                    int paystatus = data.getInt("paystatus");
                    userpay = data.optString("userpay");

                    if (data.has("reachcityname")) {
                        reachcityname = data.getString("reachcityname");
                    }

                    lastPayStatus = paystatus;

                    if (lastPayStatus == 1) {//支付成功,取消计时器，验证成功
                        if (downTimeTrac != null) {
                            // onFinish is called directly so the result shows now; cancel then
                            // stops the timer from calling it a second time.
                            downTimeTrac.onFinish();
                            downTimeTrac.cancel();
                        }
                    } else {//继续支付轮询
                        scheduleStatusQuery();
                    }

                } catch (Exception e) {
                    scheduleStatusQuery();
                }
            }
        });
    }

    /**
     * Single entry point for the next query, used by startPayPolling and by the status callbacks.
     */
    private void scheduleStatusQuery() {
        fetchPayStatus();
    }

    @Override
    protected void onLeftButtonClick(TextView titleBackButton) {
        // Back and the title back button both ask for confirmation instead of leaving.
        showCancelTip();
    }

    @Override
    public void onBackPressed() {
        onLeftButtonClick(btn_left);
    }

    /**
     * 取消订单提示
     */
    private void showCancelTip() {
        // Button order matters: the first listener confirms leaving, the second only closes the
        // dialog, and both read the tipDialog field.
        tipDialog = new TipDialog(this,
                "",
                "订单还未支付,是否确定返回？",
                new String[]{"", ""},
                new View.OnClickListener[]{
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                                MobclickAgent.onEvent(SpeciallinePayListActivity.this, "btn_specialline_cancelorder");
                                cancelOrderAndExit();
                            }
                        },
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                            }
                        }
                },
                2);
        tipDialog.show();
    }


    /**
     * 从订单填写页进入时跳转到订单详情，否则直接关闭页面
     */
    private void cancelOrderAndExit() {
        if ("OrderFill".equals(from)) {
            Intent intent = new Intent();
            intent.setClass(SpeciallinePayListActivity.this, SpecialOrderDetailActivity.class);
            intent.putExtra("orderno", StringUtils.nullToEmpty(orderno));
            // Tells the detail page which screen opened it.
            intent.putExtra("detialfromclass", "SpeciallinePayListActivity");
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * 企业支付
     */
    @SuppressLint("HandlerLeak")
    private void payByCompany() {
        if (orderServer == null) {
            orderServer = new OrderService();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, orderServer);
        }
        // An empty string is sent instead of null when the order number is missing.
        orderServer.getCompanyPayResult(StringUtils.nullToEmpty(orderno), new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object o) {
                onCompanyPayResult((CompanyPayResult) o);
            }

            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show("");
            }

            @Override
            protected void mHandleMessage(Message message) {
            }

            protected void onCompanyPayResult(CompanyPayResult result) {
                if (result == null) {
                    MyApplication.showToast("");
                    return;
                }

                // A paid company result skips polling and goes straight to the success screen with
                // the returned amount and city; other statuses only show a toast.
                if (result.paystatus == 1) {
                    userpay = StringUtils.nullToEmpty(result.userpay);
                    reachcityname = StringUtils.nullToEmpty(result.reachcityname);
                    lastPayStatus = 1;
                    showPayResult(lastPayStatus);
                } else {
                    MyApplication.showToast("");
                }

            }

            @Override
            protected void handleFailMessage(String failMessage) {
                MyApplication.showToast(failMessage);
            }
        });
    }


    /**
     * 价格明细
     */
    private void showPriceDetail() {

        // The view is created each time pay info is filled; the activity is the close button's
        // listener, and setListenerAction handles that button's id.
        dialog_detailView = new DialogFactory(this).createView(
                R.layout.layout_specialline_pricedetail_view, false, true);

        LinearLayout ll_dissmissAll = (LinearLayout) dialog_detailView.findViewById(R.id.ll_dissmissAll);
        LinearLayout ll_detail_all = (LinearLayout) dialog_detailView.findViewById(R.id.ll_detail_all);

        ll_dissmissAll.setOnClickListener(this);
        List<SpeciallinePayInfor.FeeItemResponse> feeitemlist = payInfor.feeitemlist;
        // With no fee items the panel stays empty, but the close button still works.
        if (feeitemlist == null || feeitemlist.size() <= 0) {
            return;
        }

        for (SpeciallinePayInfor.FeeItemResponse pricedetail : feeitemlist) {
            // Null entries are skipped; each remaining item adds one row holding its name and
            // value.
            if (pricedetail == null) continue;
            View priceview = View.inflate(this, R.layout.item_specialline_pricedetail, null);
            TextView tv_pricename = (TextView) priceview.findViewById(R.id.tv_pricedetail_name);
            TextView tv_priceval = (TextView) priceview.findViewById(R.id.tv_pricedetail_value);

            tv_pricename.setText(StringUtils.nullToEmpty(pricedetail.name));
            tv_priceval.setText(StringUtils.nullToEmpty(pricedetail.value));

            ll_detail_all.addView(priceview);
        }

    }

}
