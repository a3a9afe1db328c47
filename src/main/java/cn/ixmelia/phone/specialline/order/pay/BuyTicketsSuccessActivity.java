/*
 * Shows the payment-success result page in a web view. initPage reads the order details from the
 * launching Intent into fields, then loadPage builds a query string from them and the current
 * token and loads the page. The left button closes the page and the right button opens the
 * share-choice screen.
 */
package cn.ixmelia.phone.specialline.order.pay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.festicity.ui.ShareToChoiceActivity;

/**
 * @description 支付成功
 */

public class BuyTicketsSuccessActivity extends BaseWebBrowseActivity {

    private String orderno, totalprice;

    private String reachcityname, userpay;

    /**
     * Base page address; loadPage appends the query string to it each time it is called.
     */
    private String urlString = AppConfig.baseUrl + "/public/www/specialline/order/paysuccess1.html";//全局URL

    @Override
    public void initPage(Bundle bundle) {
        super.initPage(bundle);

        setTitleAndButtonIcons("支付结果", 0, 0);


        // Must run before loadPage, which reads the fields this fills.
        loadParams();
        loadPage(urlString);
    }

    //左边按钮
    @Override
    protected void onLeftButtonClick(TextView v) {
        goBack();
    }

    //右边按钮
    @Override
    protected void onRightButtonClick(TextView v) {
        startActivity(new Intent(this, ShareToChoiceActivity.class));
    }

    @Override
    protected void loadPage(String url) {
        // The totalprice parameter carries the userpay extra, not the totalprice extra; a missing
        // extra is concatenated as the text "null".
        url = url + "?fromto=android" +
                "&orderno=" + orderno +
                "&totalprice=" + userpay +
                "&reachcityname=" + reachcityname +
                "&token=" + TokenUtil.getToken();

        // Loading is skipped when the base class has no web view.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 获取传输的参数
     */
    private void loadParams() {
        Intent intent = getIntent();
        orderno = intent.getStringExtra("orderno");
        totalprice = intent.getStringExtra("totalprice");
        reachcityname = intent.getStringExtra("reachcityname");
        userpay = intent.getStringExtra("userpay");
    }

    @Override
    protected void goBack() {
        closePage();
    }
}
