/*
 * Shows the pay result web page for an intercity carpool order. initPage reads orderno, payResult
 * and classFrom from the intent, sets the title and loads the page with them as query parameters
 * plus the token. When classFrom is "orderFill", back goes home first, then the page finishes.
 */
package cn.ixmelia.phone.citycar.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.bean.CitycarPayResult;
import cn.ixmelia.phone.config.UrlConfig;

/**
 * 支付结果
 */

public class CitycarPayResultActivity extends BaseWebBrowseActivity {

    protected String classFrom;
    private String urlString = UrlConfig.rootUrl + "public/www/netcar/pay-repeat.html";
    private String titleString = "重复支付";
    private String orderno = null;
    private CitycarPayResult payResult = null;

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        readIntentExtras();
    }

    private void readIntentExtras() {

        orderno = getIntent().getStringExtra("orderno");
        payResult = (CitycarPayResult) getIntent().getSerializableExtra("payResult");
        classFrom = getIntent().getStringExtra("classFrom");
        setTitleAndButtonIcons(titleString, R.drawable.back, 0);
        loadPage(urlString);
    }

    @Override
    protected void loadPage(String urlString) {
        // The query always carries fromto, orderno and token; result fields are added only when a
        // payResult came in the intent.
        StringBuilder builder = new StringBuilder();
        builder.append(urlString).append("?")
                .append("fromto=").append("android")
                .append("&")
                .append("orderno=")
                .append(StringUtils.encodeString(orderno));
        if (payResult != null) {
            // infotext, payfrom, message and userpay are all encoded.
            builder.append("&").append("infotext=").append(StringUtils.encodeString(payResult.infoText))
                    .append("&").append("payfrom=").append(StringUtils.encodeString(String.valueOf(payResult.payfrom)))
                    .append("&").append("message=").append(StringUtils.encodeString(String.valueOf(payResult.message)))
                    .append("&").append("userpay=").append(StringUtils.encodeString(String.valueOf(payResult.userpay)));
        }
        builder.append("&");
        builder.append("token=");
        // The token JSON is appended as it is, unlike the encoded values before it.
        builder.append(HttpHeaders.getTokenJson());

        String url = builder.toString();
        // Nothing loads while the base class has no web view.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onLeftButtonClick(TextView btnLeft) {

        // Only a page opened from "orderFill" also goes home; every path finishes this page.
        if ("orderFill".equals(classFrom)) {
            goHome();
        }
        finish();
        super.onLeftButtonClick(btnLeft);
    }

    // 重写right button动作
    @Override
    protected void onRightButtonClick(TextView rightButton) {
    }
}
