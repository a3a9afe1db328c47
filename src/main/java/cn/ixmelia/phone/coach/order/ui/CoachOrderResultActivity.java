/*
 * Shows a coach order result as a web page. It reads the order or reservation result from the
 * intent, picks one of the fixed result-page URLs from its status, and loads that page with the
 * platform marker and the user's token appended. The result object is then handed to the page as
 * JSON through a JavaScript acceptData call. Going back always sends the user to the home screen
 * and closes this page.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.JsonUtils;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.order.bean.CoachBookOrderPayResult;
import cn.ixmelia.phone.coach.order.bean.CoachOrderResult;
import cn.ixmelia.phone.ui.HomeGroupActivity;

/**
 * Description:汽车票订单支付成功或失败界面
 */
public class CoachOrderResultActivity extends BaseWebBrowseActivity {

    private CoachOrderResult coachOrderResult;
    private CoachBookOrderPayResult coachOrderResult_book;
    private String isbook;
    public static final String paySuccessUrl = AppConfig.HOST_URL + "/public/www/coach/order/coach-paysuc1.html";
    public static final String orderFailUrl = AppConfig.HOST_URL + "/public/www/coach/order/coach-orderfail.html";
    public static final String payFailUrl = AppConfig.HOST_URL + "/public/www/coach/order/coach-payfail.html";
    public static final String reserveFailUrl = AppConfig.HOST_URL + "/public/www/coach/order/coach-reserve-fail.html";
    public static final String reserveSucUrl = AppConfig.HOST_URL + "/public/www/coach/order/coach-reserve-suc.html";
    public static final String reserveExceptionUrl = AppConfig.HOST_URL + "/public/www/coach/order/coach-reserve-exception.html";
    /**
     * Starting value; readIntentAndChooseUrl always overwrites it before loadPage runs.
     */
    private String urlString = payFailUrl;

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);

        readIntentAndChooseUrl();
        loadPage(urlString);

    }

    private void readIntentAndChooseUrl() {

        Intent intent = getIntent();
        coachOrderResult = (CoachOrderResult) intent.getSerializableExtra("coachorderresult");
        coachOrderResult_book = (CoachBookOrderPayResult) intent.getSerializableExtra("coachorderresult_book");
        isbook = intent.getStringExtra("isbook");

        // isbook "1" selects the reservation result and its status mapping. Any other value,
        // including a missing extra, uses the order-payment mapping.
        if ("1".equals(isbook)) {
            setTitleAndButtonIcons("预约完成", R.drawable.back, 0);
            // A missing extra is replaced by an empty result object, so the switch and the later
            // JSON push still have an object to work with.
            if (coachOrderResult_book == null) {
                coachOrderResult_book = new CoachBookOrderPayResult();
            }
            // Reservation status 1 maps to success and 2 to the exception page. Status 3 and any
            // other value map to the reservation-failure page.
            switch (Integer.valueOf((coachOrderResult_book.status))) {
                //成功
                case 1:
                    urlString = reserveSucUrl;
                    break;
                case 2:
                    urlString = reserveExceptionUrl;
                    break;
                //失败
                case 3:
                    urlString = reserveFailUrl;
                    break;
                default:
                    urlString = reserveFailUrl;
                    break;
            }
        } else {
            setTitleAndButtonIcons("订单完成", R.drawable.back, 0);
            if (coachOrderResult == null) {
                coachOrderResult = new CoachOrderResult();
            }
            // Order status 2 maps to payment success and 5 to order-creation failure. Status 1 and
            // any other value map to the payment-failure page.
            switch (coachOrderResult.status) {
                //成功
                case 2:
                    urlString = paySuccessUrl;
                    break;
                //订单创建失败
                case 5:
                    urlString = orderFailUrl;
                    break;
                case 1:
                default:
                    urlString = payFailUrl;
                    break;
            }
        }
    }

    @Override
    protected void loadPage(String url) {
        // Assumes the base URL has no query string; every URL constant here has none. For example,
        // paySuccessUrl becomes ".../coach-paysuc1.html?fromto=android&token=" followed by the
        // current token.
        url += "?fromto=android" + "&token=" + TokenUtil.getToken();

        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onLeftButtonClick(TextView btn) {
        // The back button does not return to the previous screen; it goes home and closes this
        // page.
        goHome();
    }

    // 回首页
    @Override
    public void goHome() {
        // Finishing after the start removes this result page from the back stack.
        startTargetActivity(HomeGroupActivity.class);
        finish();
    }

    @Override
    protected void pushDataToWeb() {
        super.pushDataToWeb();
        if (webView != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:");
            sb.append("acceptData");
            // The JSON is wrapped in single quotes, so the page receives it as a string argument
            // to acceptData.
            sb.append("('");
            // The same isbook check as in readIntentAndChooseUrl decides which result object is
            // sent, so the data matches the chosen page.
            if ("1".equals(isbook)) {
                sb.append(JsonUtils.toJson(coachOrderResult_book));
            } else {
                sb.append(JsonUtils.toJson(coachOrderResult));
            }
            sb.append("')");
            webView.loadUrl(sb.toString());
        }
    }
}
