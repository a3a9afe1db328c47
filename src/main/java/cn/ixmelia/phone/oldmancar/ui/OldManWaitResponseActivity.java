/*
 * Shows a waiting screen after an order is placed, counting the wait and polling the order's state
 * until a driver takes it, it is cancelled or the countdown ends. readIntent reads the order
 * number and timing extras and starts the timer view, whose listener callbacks are stepTime on
 * each tick and overtime when its countdown runs out. stepTime redraws the clock and sends at most
 * one order-detail request at a time. handleOrderStatus then stops the timer, keeps waiting, or
 * opens OldManOrderdetailActivity. The cancel row, the title's left button and back all send a
 * cancel request, and the screen closes only when that request succeeds.
 */
package cn.ixmelia.phone.oldmancar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.MyTimeTextView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.util.DateUtils;

import com.ta.annotation.TAInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * 等待接单
 */
public class OldManWaitResponseActivity extends BaseTranslucentActivity implements MyTimeTextView.CountDownTimeOverListener {

    @TAInject
    private LinearLayout ll_cancel;

    /**
     * Serves both as the countdown (setTimes) and as the elapsed-wait clock that stepTime writes
     * into; setRun(false) is how the exit paths stop it.
     */
    private MyTimeTextView tv_netcar_time;    //计时器

    private ProgressDialog progressDialog;
    private NetcarApi netcarServer;
    /**
     * Latest order info from a successful poll; while it is null, cancelling falls back to
     * currentOrderno.
     */
    private CallCarBean.Orderinfo orderinfo;
    String createtime = "";
    String businesscode = "";
    String appointdate = "";

    private boolean isWYKC = false;
    /**
     * True while an order-detail request is pending, so that stepTime sends no second request
     * until the success or fail handler clears it.
     */
    boolean isReqStep = false;
    /**
     * Set once the detail screen has been launched, so a later poll response cannot open it a
     * second time.
     */
    boolean isGoDetail = false;

    /**
     * 传过来的单号
     */
    private String currentOrderno;
    /**
     * mWaitTime is the elapsed wait in seconds, seeded from the intent and increased by one in
     * each stepTime call.
     */
    public int mWaitTime, mGrabTime, mAllowWaitTime;
    DateUtils timeUtils = new DateUtils();
    private SimpleDateFormat format;


    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_old_man_wait_response);
        setTitleAndButtonIcons("等待接单", R.drawable.back, 0);
        readIntent();
    }


    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {

            case R.id.ll_cancel:
                // Cancels using the order number from the last polled order info, or currentOrderno
                // when no poll has returned order info yet.
                cancelOrder(orderinfo != null ? orderinfo.orderno : currentOrderno, "1");
                break;

        }
    }


    private void readIntent() {
        progressDialog = new ProgressDialog(this);
        Intent intent = getIntent();
        createtime = intent.getStringExtra("createtime");
        businesscode = getIntent().getStringExtra("businesscode");
        appointdate = getIntent().getStringExtra("appointdate");
        currentOrderno = intent.getStringExtra("orderno");
        mWaitTime = intent.getIntExtra("waitTime", 0);
        mGrabTime = intent.getIntExtra("grabTime", 0);
        mAllowWaitTime = intent.getIntExtra("allowWaitTime", 0);
        createtime = getIntent().getStringExtra("createtime");
        // Calling equals on the literal keeps this false, rather than throwing, when the extra is
        // absent.
        isWYKC = ("wykc").equals(businesscode);
        // The timer is started here only when an order number was passed in.
        if (Boolean.FALSE.equals(StringUtils.isEmpty(currentOrderno))) {
            // The starting elapsed seconds come from the lowercase "waittime" extra, which
            // replaces the "waitTime" value read above.
            mWaitTime = getIntent().getIntExtra("waittime", 0);
            startCountdown(currentOrderno, String.valueOf(mWaitTime));
        }
    }


    /**
     * 开启计时
     */
    private void startCountdown(String orderno, String orderStatus) {
        tv_netcar_time.setCountDownTimeOverListener(this);
        tv_netcar_time.isShowHMS(false, true, true);
        String waitTime;
        // With an appointment time, the countdown length is the number of seconds from now until
        // that time, floored at zero. For example, an appointdate 10 minutes ahead gives 600, and
        // one already past gives 0.
        if (Boolean.FALSE.equals(StringUtils.isEmpty(appointdate))) {
            Date createtime = timeUtils.parseDate(appointdate, "yyyy-MM-dd HH:mm");
            Date nowTime = new Date();
            double time = Double.valueOf(String.valueOf((createtime.getTime() - nowTime.getTime()) / 1000));
            time = time < 0 ? 0 : time;
            waitTime = String.valueOf(Math.round(time));
            tv_netcar_time.isSettext(false);
        } else {
            // Without an appointment the countdown is Integer.MAX_VALUE seconds, so overtime is
            // not reached in practice.
            waitTime = String.valueOf(Integer.MAX_VALUE);
            tv_netcar_time.isSettext(false);
        }

        tv_netcar_time.setTimes(Long.parseLong("" + waitTime));
        // The guard keeps an already running timer from being begun a second time.
        if (!tv_netcar_time.isRun()) {
            tv_netcar_time.setRun(true);
            tv_netcar_time.beginRun();
        }
    }


    /**
     * 倒计时结束
     */
    @Override
    public void overtime() {
        tv_netcar_time.setRun(false);
        tv_netcar_time.setText("附近暂无车辆");
    }


    /**
     * 每秒运行接口
     */
    @Override
    public void stepTime() {
        mWaitTime++;
        // Whole hours pick the pattern: 3725 seconds gives h = 1 and "01:02:05", while 125 seconds
        // gives "02:05".
        int h = (int) Math.floor(mWaitTime / 3600);
        if (h > 0) {
            format = new SimpleDateFormat("HH:mm:ss");
        } else {
            format = new SimpleDateFormat("mm:ss");
        }
        // UTC makes the millisecond count print as a plain duration, not shifted by the device's
        // time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeString = format.format(mWaitTime * 1000);
        tv_netcar_time.setText(timeString);
        // 请求状态
        if (Boolean.TRUE.equals(isReqStep)) {
            return;
        }
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // The flag is set before the request is sent, so ticks that arrive before the response
        // skip polling.
        isReqStep = true;
        netcarServer.getOrderDetail(currentOrderno, new ResultHandler() {
            @Override
            protected void dialogShow(String requestMark) {
            }


            /**
             * 处理业务成功消息
             */
            @Override
            protected void handleSuccessMessage(Object result) {
                // 处理订单状态
                CallCarBean orderBean = (CallCarBean) result;
                handleOrderStatus(orderBean);
            }

            /**
             * 处理订单状态
             */
            protected void handleOrderStatus(CallCarBean orderBean) {
                // Cleared first so that the next tick can poll again, even when the response
                // carries no order info.
                isReqStep = false;
                if (orderBean.orderInfo != null) {
                    orderinfo = orderBean.orderInfo;
                } else {
                    return;
                }
                // Status "7" stops the timer, and an appointment order also gets a toast saying no
                // car was found.
                if (!TextUtils.isEmpty(orderBean.orderInfo.appointdate) && orderBean.orderInfo.status.equals("7")) {
                    MyApplication.showToast("没有为您找到合适的车辆");
                    tv_netcar_time.setRun(false);
                } else if (orderBean.orderInfo.status.equals("7")) {
                    tv_netcar_time.setRun(false);
                } else if (!orderBean.orderInfo.status.equals("0")) {
                    if (!orderBean.orderInfo.status.equals("8")) {
                        if (!orderBean.orderInfo.status.equals("7")) {
                            //进入订单详情
                            if (Boolean.FALSE.equals(isGoDetail)) {
                                tv_netcar_time.setRun(false);
                                Intent intent = new Intent(OldManWaitResponseActivity.this, OldManOrderdetailActivity.class);
                                intent.putExtra("orderno", currentOrderno);
                                startActivity(intent);
                                isGoDetail = true;
                                finish();
                            }
                        }
                    }
                }
            }



            @Override
            protected void dialogDissmiss(String requestMark) {
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                MyApplication.showToast(errorMessage);
                // Clearing the flag lets the next tick retry the request.
                isReqStep = false;
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }


    /**
     * 取消订单
     */
    private void cancelOrder(String orderno, String status) {
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // The timer is stopped before the cancel request and is restarted if the request fails.
        tv_netcar_time.setRun(false);
        netcarServer.cancelOrder(orderno, status, new ResultHandler() {

            @Override
            protected void handleSuccessMessage(Object result) {
                Map<String, String> backCancelMap = (Map<String, String>) result;

                // The flag is set to true whether the cancel succeeds or fails.
                AppState.isDebugMode = true;
                // The activity closes only after the server accepts the cancel.
                OldManWaitResponseActivity.this.finish();
            }

            @Override
            protected void handleFailMessage(String errorMessage) {
                MyApplication.showToast(errorMessage);
                AppState.isDebugMode = true;
                // If the timer is stopped, it is reset with stopRun and begun again, so the clock
                // and polling resume after a failed cancel.
                if (!tv_netcar_time.isRun()) {
                    tv_netcar_time.stopRun();
                    tv_netcar_time.setRun(true);
                    tv_netcar_time.beginRun();
                }
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }



    /**
     * Sends a status "1" cancel for the current order. Back and the title's left button both route
     * here, so leaving by either one waits on the cancel result instead of closing at once.
     */
    public void initViews() {
        cancelOrder(orderinfo != null ? orderinfo.orderno : currentOrderno, "1");
    }

    @Override
    protected void onLeftButtonClick(TextView leftButton) {
        initViews();
    }

    @Override
    public void onBackPressed() {
        initViews();
    }


    @Override
    protected void onDestroy() {
        // Stops the timer as the activity is destroyed, so no further ticks drive polling.
        if (tv_netcar_time != null) {
            tv_netcar_time.setRun(false);
        }
        super.onDestroy();
    }
}
