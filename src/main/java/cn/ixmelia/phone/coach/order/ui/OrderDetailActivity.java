/*
 * Shows a coach-ticket order detail web page, choosing the booking-order page or the normal order
 * page by the isbook extra. The order number and passenger phone come from intent extras. When
 * either is missing, both are taken from a passed Orders object instead. They are sent with the
 * token as URL parameters. For booking orders, the right title button cancels the booking on the
 * server and reloads the page on success. The back button sets RESULT_OK unless the CoachConfig
 * flag says to finish without a result.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.bean.CoachCancelBookOrderResult;
import cn.ixmelia.phone.coach.order.bean.Orders;
import cn.ixmelia.phone.coach.order.server.CoachOrderServer;
import cn.ixmelia.phone.config.AppConfig;

import java.io.Serializable;

/**
 * 汽车票订单详情
 * 
 */
public class OrderDetailActivity extends BaseWebBrowseActivity {
    private Orders order;

    private String contactphone = null;

    private String orderno = null;

    private String isbook = null;

    private String urlString;

    /**
     * Page for normal orders; detailString_book is used instead when isbook is "1".
     */
    private String detailString = AppConfig.BASE_URL + "/public/www/coach/order/coach-orderdetail1.html";

    private String detailString_book = AppConfig.BASE_URL
            + "/public/www/coach/order/coach-reserve-orderdetail.html";

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        // Extras must be read before loading, because they set urlString and the query values.
        readIntentExtras();

        loadPage(urlString);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Serializable ordersExtra = intent.getSerializableExtra("orders");

        // Null extras become empty strings, so later checks only need to test for empty.
        contactphone = StringUtils.nullToEmpty(intent.getStringExtra("contactphone"));
        orderno = StringUtils.nullToEmpty(intent.getStringExtra("orderno"));
        isbook = StringUtils.nullToEmpty(intent.getStringExtra("isbook")); // 是否为预约

        if (ordersExtra != null) {
            order = (Orders) ordersExtra;
        }

        // If either value is missing, both are taken from the Orders object, overwriting one that
        // was passed; with no Orders object they stay empty.
        if (order != null && (StringUtils.isEmpty(contactphone) || StringUtils.isEmpty(orderno))) {
            contactphone = StringUtils.nullToEmpty(order.passengerphone);
            orderno = StringUtils.nullToEmpty(order.orderno);
        }
        if ("1".equals(isbook)) {
            urlString = detailString_book;
        } else {
            urlString = detailString;
        }

        String title = getString(R.string.title_order_detail);
        setTitleAndButtonIcons(title, R.drawable.back, 0);
    }

    @Override
    protected void loadPage(String url) {
        // Hides the loading view before every load, including the reload after a cancel.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // Builds, for example,
        // ...coach-orderdetail1.html?fromto=android&orderno=123&passengerphone=456&token=<token>;
        // the token is read again on each load.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (!url.contains("?")) {
            sb.append("?");
        }
        if (!url.contains("fromto")) {
            sb.append("fromto=").append("android");
        }
        sb.append("&");
        sb.append("orderno=").append(orderno);
        sb.append("&");
        sb.append("passengerphone=").append(contactphone);
        sb.append("&");
        sb.append("token=").append(TokenUtil.getToken());

        if (webView != null) {
            webView.loadUrl(sb.toString());
        }
    }

    @Override
    protected void onLeftButtonClick(TextView btnLeft) {
        // A global flag decides whether the caller is told RESULT_OK when the user leaves by the
        // back button.
        if (CoachConfig.finishWithoutResult) {
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onRightButtonClick(TextView tvTitle) {
        // Only booking orders can be cancelled here; for other orders the button does nothing.
        if ("1".equals(isbook)) {// 取消预约单
            CoachOrderServer orderServer = new CoachOrderServer();
            orderServer.cancelBookOrder(orderno, new HttpCallback() {

                @Override
                protected void handleSuccessMessage(Object object) {
                    onCancelResult((CoachCancelBookOrderResult) object);
                }

                protected void onCancelResult(CoachCancelBookOrderResult result) {
                    // A null result is treated as a failure and shows a fixed retry message.
                    if (result == null) {
                        MyApplication.showToast("取消订单异常，请重试~");
                        return;
                    }
                    if (result.success) {// 成功
                        MyApplication.showToast(result.message);
                        // Reloads the same page so that it shows the cancelled state.
                        loadPage(urlString);
                    } else {// 失败
                        MyApplication.showToast(StringUtils.nullToEmpty(result.message));
                    }
                }

                @Override
                protected void handleFailMessage(String arg0) {
                    MyApplication.showToast(arg0);
                }

                @Override
                protected void dialogDissmiss(String arg0) {
                    // The progress dialog is inherited from the base class and may be absent,
                    // hence the null checks.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                }

                @Override
                protected void dialogShow(String arg0) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }

                @Override
                protected void mHandleMessage(Message msg) {

                }
            });
        }
    }

    /**
     * Both lifecycle hooks only defer to the base class.
     */
    @Override
    protected void onPauseWebView() {
        super.onPauseWebView();
    }

    @Override
    protected void onResumeWebView() {
        super.onResumeWebView();
    }

}
