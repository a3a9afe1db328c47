/*
 * Shows the second-draw lottery web page. It reads orderno and phone from the intent and the
 * stored VipUser. It then loads the page with those values, the user's client token and the header
 * token as query parameters.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.VipUser;

/**
 * 二次摇奖页面
 *
 */

public class TwolotteryActivity extends BaseWebBrowseActivity {
    /**
     * 用户对象
     */
    private VipUser vipUser;

    private String orderno;

    private String phone;

    private String urlString = UrlConfig.baseUrl + "/public/www/active/2018/draw2018/twolottery.html";

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        readIntentExtras();
    }

    /**
     * Extras are normalized to empty strings, and vipUser may be null.
     */
    private void readIntentExtras() {

        Intent data = getIntent();
        if (data != null) {
            orderno = StringUtils.nullToEmpty(data.getStringExtra("orderno"));
            phone = StringUtils.nullToEmpty(data.getStringExtra("phone"));
        }
        vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);

        // Passes null as the title.
        setTitle(null);
        loadPage(urlString);
    }

    @Override
    protected void loadPage(String url) {
        // The usertoken parameter stays empty when no user is stored or its client token is null.
        String tokenString = "";
        if (vipUser != null) {
            tokenString = StringUtils.nullToEmpty(vipUser.getClienttoken());
        }

        url += "?fromto=android&orderno=" + orderno + "&phone="+phone+"&usertoken="+tokenString + "&token="+ HttpHeaders.getTokenJson();

        // Loading is skipped when the web view is not available.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }

    }
}
