/*
 * Shows an unpaid intercity carpool order and takes payment for it. Start-up fetches the order,
 * which fills the views, sets the amount, starts the expiry countdown and, for non-phone orders,
 * loads coupons and applies the best one; the pay gateways load alongside. Choosing a coupon
 * recomputes userpayString, the amount pay() sends. Once the base class calls onPayPrepare, the
 * page polls the pay result every two seconds for up to a minute, then opens the order detail or
 * result page and finishes. Backing out asks for confirmation and cancels the order.
 */
package cn.ixmelia.phone.citycar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.AmountMath;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CitycarPayResult;
import cn.ixmelia.phone.citycar.bean.WaitPayOrderInfoVo;
import cn.ixmelia.phone.coach.festicity.service.CouponService;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.order.bean.PayGateWay;
import cn.ixmelia.phone.order.ui.BasePayListActivity;
import cn.ixmelia.phone.ui.HomeActivity;
import cn.ixmelia.phone.user.bean.UserCouponInfo;
import cn.ixmelia.phone.user.ui.SelectCouponActivity;

import com.ta.annotation.TAInject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 城际拼车待支付订单
 */
public class CityCarWaitPayActivity extends BasePayListActivity {
    @TAInject
    private ImageView img_feedetail;
    @TAInject
    private View ll_selectcoupon;
    @TAInject
    private Button btn_pay;
    TextView tv_showline;
    TextView ordertime;
    private CountDownTimer downTime;
    private TextView showcoupon, tv_phoneOrder;
    /**
     * Measured from selectPaytime; a failed or unresolved query is re-sent only while less than
     * this has passed since polling began.
     */
    private static final long TIME_PAY_RESULT = 60 * 1000;//轮询查询支付结果的时长
    //申请优惠卷
    private static final int CODE_FOR_CCOUPON = 102;
    /**
     * Seconds left to pay, copied from orderexpiretime.
     */
    private int timeCount;
    /**
     * Coupon now applied; null means none, and pay() then sends an empty coupon id.
     */
    UserCouponInfo mCoupon;
    WaitPayOrderInfoVo orderdetail;
    /**
     * Order amount before any discount; rebuilt from orderdetail.userPay on every update.
     */
    BigDecimal userpay;
    /**
     * Amount actually charged, after the coupon, kept as text and never below 0.01.
     */
    String userpayString;
    TextView tv_departtime, tv_car_type, tv_passengercount;
    TextView tv_startaddress;
    TextView tv_reachaddress;
    TextView tv_userpay;
    TextView tv_totprice;
    private TextView tv_showcoupon;
    TextView tv_showpay;
    private View v_ordertime;
    private List<UserCouponInfo> couponInfoList;
    /**
     * Discount of the applied coupon as text; it is also passed to the fee-detail page.
     */
    private String couponAmountString;
    TipDialog tipDialog;
    CityCarApi cityCarServer;

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("订单详情");
        inflateTopView(R.layout.activity_citycar_paylist_top);
        inflateBottomView(R.layout.activity_citycar_paylist_bottom);
        // Starts fetching the order and the pay gateways once the top and bottom layouts are
        // inflated.
        getClassName();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                pay();
                break;
            case R.id.img_feedetail:

                StringBuilder builder = new StringBuilder();
                // Fee-detail page URL; the coupon amount goes out empty when no coupon has been
                // applied yet.
                builder.append(UrlConfig.rootUrl)
                        .append("public/www/netcar/help/netcar-carpool-feedetail.html")
                        .append("?").append("orderno=" + orderno).append("&")
                        .append("isWaitPay=" + "1").append("&")
                        .append("couponamount=" + (TextUtils.isEmpty(couponAmountString) ? "" : couponAmountString));

                Intent intent = new Intent(mContext, WebBrowseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", builder.toString());
                intent.putExtras(bundle);
                launchIntent(intent);

                break;
            case R.id.ll_selectcoupon:
                // The picker needs the order's orgcode and total price, so it opens only after the
                // order has loaded.
                if (orderdetail == null) return;
                Intent couponIntent = new Intent(mContext, SelectCouponActivity.class);
                couponIntent.putExtra("isselect", "1");
                couponIntent.putExtra("category", orderdetail.orgcode);
                couponIntent.putExtra("amount", orderdetail.totalPrice);
                // Passes the applied coupon's id to the picker when there is one.
                if (mCoupon != null) {
                    couponIntent.putExtra("couponid", mCoupon.couponid);

                }
                startActivityForResult(couponIntent, CODE_FOR_CCOUPON);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CODE_FOR_CCOUPON == requestCode) {
            if (RESULT_OK == resultCode && data != null) {
                //返回的优惠券
                String setjsdata = data.getStringExtra("setjsdata");

                try {
                    // An empty or missing setjsdata clears the coupon; JSON that fails to parse is
                    // logged and leaves the previous coupon and amount unchanged.
                    UserCouponInfo coupon = StringUtils.isNotEmpty(setjsdata) ? GsonUtils.fromJson(setjsdata, UserCouponInfo.class) : null;
                    mCoupon = coupon;
                    updatePayAmount();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops re-queries posted on this handler, so polling stops with the page.
        if (reultHandler != null) {
            reultHandler.removeCallbacksAndMessages(null);
        }
        // Cancelled so onFinish can't open the order detail after the page is gone.
        if (downTime != null) {
            downTime.cancel();
            downTime = null;
        }
        super.onDestroy();
    }

    private void getClassName() {
        v_titleLine.setVisibility(View.VISIBLE);
        cityCarServer = new CityCarApi();
        // Fetches the waiting order; its reply drives the order views, amount, countdown and
        // coupons.
        showBackTipDialog();
        loadPayWays();
    }

    @Override
    protected void onLeftButtonClick(TextView view) {
        // Back never leaves at once; it asks for confirmation, and confirming cancels the order.
        showCancelTip();
    }

    private void showBackTipDialog() {

        cityCarServer.getWaitPayOrderInfo(orderno, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object responseObject) {
                WaitPayOrderInfoVo orderInfoVo = (WaitPayOrderInfoVo) responseObject;
                handleOrderInfo(orderInfoVo);

            }

            protected void handleOrderInfo(WaitPayOrderInfoVo orderInfoVo) {
                orderdetail = orderInfoVo;
                showOrderInfo();
                // Set before coupons load, because getBestOne ranks coupons against this amount.
                userpay = new BigDecimal(orderdetail.userPay);
                // Runs before any coupon is applied, so the first display shows the full amount
                // and the coupon prompt.
                updatePayAmount();
                startCountDown();

                // Phone orders hide coupon selection and never load coupons, so they are charged
                // the full amount.
                if (orderdetail.isPhoneOrder()) {
                    ll_selectcoupon.setVisibility(View.GONE);
                } else {
                    ll_selectcoupon.setVisibility(View.VISIBLE);
                    loadCoupons();
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.showToast(message);
            }
        });
    }

    private void loadCoupons() {
        CouponService couponService = new CouponService();
        couponService.fetchUserCoupons("cjpc", orderdetail.orgcode, orderdetail.totalPrice, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object responseObject) {
                List<UserCouponInfo> coupons = (List<UserCouponInfo>) responseObject;
                handleCoupons(coupons);
            }

            protected void handleCoupons(List<UserCouponInfo> coupons) {
                // An empty or failed coupon list leaves mCoupon as it was, so nothing is
                // discounted unless the user picks a coupon.
                if (coupons != null && coupons.size() > 0) {
                    couponInfoList = coupons;
                    // The best coupon is chosen automatically and applied at once, with userpay
                    // given for both amount arguments.
                    mCoupon = UserCouponInfo.getBestOne(couponInfoList, userpay, userpay);
                    updatePayAmount();
                }
            }

            @Override
            protected void handleFailMessage(String responseString) {
            }
        });
    }

    private void showOrderInfo() {
        tv_showpay.setText(orderdetail.userPay);
        tv_showline.setText(orderdetail.startRouteName + "—" + orderdetail.endRouteName);
        tv_car_type.setText(orderdetail.scheduleflagdesc);
        tv_passengercount.setText(orderdetail.passengernum + "人");
        tv_startaddress.setText(orderdetail.startaddress);
        tv_reachaddress.setText(orderdetail.reachaddress);
        tv_totprice.setText(orderdetail.totalPrice);
        tv_departtime.setText(orderdetail.departtimestr);

        if (orderdetail.isPhoneOrder() && StringUtils.isNotEmpty(orderdetail.ordertypedesc)) {
            tv_phoneOrder.setVisibility(View.VISIBLE);
            tv_phoneOrder.setText(orderdetail.ordertypedesc);
        } else {
            tv_phoneOrder.setVisibility(View.GONE);
        }
    }

    private void updatePayAmount() {
        // Rebuilt from the order each time, so changing coupons never stacks discounts.
        userpay = new BigDecimal(orderdetail.userPay);
        userpayString = String.valueOf(userpay);

        if (mCoupon != null) {
            // Example: userPay 30 with a discount of 5 charges 25; a discount of 35 would give -5,
            // which is raised to 0.01 below.
            couponAmountString = String.valueOf(mCoupon.discountAmount(userpay, userpay));
            tv_showcoupon.setText(mCoupon.getShowDiscountText(StringUtils.formatPrice(couponAmountString)));
            userpayString = AmountMath.subtract(userpay, couponAmountString);
            // Any result at or below zero is charged as 0.01.
            if (Double.parseDouble(userpayString) <= 0) {
                userpayString = "0.01";
            }
        } else {
            tv_showcoupon.setText("选择优惠券");
        }
        tv_userpay.setText(AmountMath.trimTrailingZeros(userpayString));
    }

    private void loadPayWays() {
        cityCarServer.getPayGateways(orderno, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object responseObject) {
                List<PayGateWay> payGateWayList = (List<PayGateWay>) responseObject;
                handlePayWays(payGateWayList);
            }

            protected void handlePayWays(List<PayGateWay> payGateWayList) {
                // A failed gateway load is ignored here.
                setPayWays(payGateWayList);
            }

            @Override
            protected void handleFailMessage(String message) {
            }
        });
    }

    private void pay() {
        // With no gateway chosen, no payment request is sent.
        if (mPayWay == null) {
            MyApplication.showToast("请您重新选择支付方式");
            return;
        }

        String couponId = mCoupon != null ? mCoupon.couponid : "";
        // Sends the discounted userpayString and the coupon id, or an empty id when no coupon is
        // applied.
        Handler payHandler = mPayHandler;
        cityCarServer.payOrder(mPayWay.id, orderno, String.valueOf(mPayWay.paytradename),
                couponId,
                userpayString, payHandler);
    }

    private ProgressDialog progressDialog;
    /**
     * Time polling began, in milliseconds; the one-minute limit counts from here.
     */
    long selectPaytime = 0;

    @Override
    protected void onPayPrepare() {
        super.onPayPrepare();

        // Polling begins only after the base class calls onPayPrepare.
        startPolling();
    }

    /**
     * selectPaytime is reset on each start, so every payment attempt gets its own minute of
     * polling.
     */
    private void startPolling() {
        //轮询
        selectPaytime = System.currentTimeMillis();
        queryPayResult();
    }

    private void queryPayResult() {
        // One dialog serves every query, so a re-query never stacks another on screen.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mContext);
        progressDialog.show();
        // The reply goes to reultHandler, which either posts another query or leaves the page.
        cityCarServer.getPayResult(orderno, reultHandler);
    }

    private ResultHandler<CitycarPayResult> reultHandler = new ResultHandler() {
        @Override
        protected void handleSuccessMessage(Object responseObject) {
            CitycarPayResult result = (CitycarPayResult) responseObject;
            handlePayResult(result);
        }

        protected void handlePayResult(CitycarPayResult result) {
            // An answer that comes after the page has finished (e.g. the time to pay ran out while
            // it was under way) is dropped.
            if (isFinishing()) return;
            // A null result or status "1111" is queried again 2 seconds later while under a minute
            // has passed; e.g. with polling started at 0 s, a reply at 58 s schedules another
            // query, and a reply at 61 s opens the order detail.
            if (result == null || "1111".equals(result.status)) {
                if ((System.currentTimeMillis() - selectPaytime) < TIME_PAY_RESULT) {
                    //重新查询结果
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            queryPayResult();
                        }
                    }, 2000);
                } else {
                    goOrderDetail();
                }
            } else if ("3333".equals(result.status)) {
                // Status "3333" opens CitycarPayResultActivity with the result and classFrom
                // instead of the order detail; progressDialog is always set here because
                // queryPayResult created it.
                progressDialog.dismiss();
                Intent intent = new Intent(CityCarWaitPayActivity.this, CitycarPayResultActivity.class);
                intent.putExtra("orderno", orderno);
                intent.putExtra("payResult", result);
                intent.putExtra("classFrom", classFrom);
                startActivity(intent);
                finish();
            } else {
                //支付成功
                if ("0000".equals(result.status)) {
                    MyApplication.showToast("支付成功");
                }

                // Every status other than null, "1111" and "3333" ends here, with a toast only for
                // "0000".
                goOrderDetail();
            }
        }

        @Override
        protected void handleFailMessage(String message) {
            // A failed request is retried on the same schedule as a pending status, while the
            // page is open.
            if (isFinishing()) return;
            if ((System.currentTimeMillis() - selectPaytime) < TIME_PAY_RESULT) {
                //重新查询结果
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        queryPayResult();
                    }
                }, 2000);
            } else {
                goOrderDetail();
            }
        }
    };

    @Override
    protected void goOrderDetail() {
        // Still null when the countdown ends before any payment polling has begun.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Intent intent = new Intent(this, CityCarOrderDetailActivity.class);
        intent.putExtra("orderno", orderno);
        intent.putExtra("classFrom", classFrom);
        startActivity(intent);
        finish();

    }

    private void startCountDown() {
        // Hidden first, so a missing order or a phone order never shows the countdown.
        v_ordertime.setVisibility(View.GONE);
        if (orderdetail == null) return;
        if (orderdetail.isPhoneOrder()) return;
        this.timeCount = orderdetail.orderexpiretime;// 单位是秒
        v_ordertime.setVisibility(View.VISIBLE);
        // Ticks each second; e.g. 125 seconds left shows 2:05, and when time runs out the page
        // opens the order detail and finishes.
        downTime = new CountDownTimer(1000 * timeCount, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                long minute = (time) / 60;
                long second = (time) % 60;
                String min = String.valueOf(minute);
                String sec = String.valueOf(second);

                // Seconds are padded to two digits.
                if (second < 10) {
                    sec = "0" + second;
                }
                if (minute < 0) {
                    min = "0" + minute;
                }
                ordertime.setText(min + ":" + sec);
            }

            @Override
            public void onFinish() {
                goOrderDetail();
            }
        }.start();
    }

    private void showCancelTip() {
        // Any earlier dialog is dismissed and dropped, so repeated back presses never stack
        // dialogs.
        if (tipDialog != null) {
            if (tipDialog.isShow())
                tipDialog.dismiss();
            tipDialog = null;
        }
        tipDialog = new TipDialog(this, "提示",
                StringUtils.encodeString("离开确认支付页面将会取消订单，\n你确定要离开吗？"),
                new String[]{"取消", "确认"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                // Only the second button cancels; the first just closes the dialog.
                cancelOrder();
            }
        }});
        tipDialog.show();
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        cityCarServer.cancelOrder(orderno, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object responseObject) {
                String requestData = (String) responseObject;
                handleCancelResult(requestData);
            }

            protected void handleCancelResult(String requestData) {
                // A successful cancel returns to HomeActivity and closes this page; a failure only
                // shows a toast and leaves the order open to pay.
                startTargetActivity(HomeActivity.class);
                finish();
            }

            @Override
            protected void handleFailMessage(String responseString) {
                MyApplication.showToast(responseString);
            }
        });
    }
}
