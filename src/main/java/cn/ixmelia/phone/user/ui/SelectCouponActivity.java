/*
 * Shows a web page for choosing a coupon. It first sends the user to UserLoginAcitivty when
 * AppState.isFirstLaunch is false or no VipUser is stored. Otherwise it reads the selection extras
 * and passes them and the tokens to the page as query parameters.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.VipUser;

/**
 * 优惠券选择界面
 */

public class SelectCouponActivity extends BaseWebBrowseActivity {

    /**
     * 用户对象
     */
    private VipUser vipUser;

    // 是否选中
    private String isselect;
    // 优惠券类别
    private String category;
    // 优惠券金额
    private String amount;
    // 优惠券Id
    private String couponid;


    /**
     * Base address only; loadPage appends the query string.
     */
    private String urlString = UrlConfig.rootUrl + "public/www/netcar/help/netcar-coupon.html";

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        readIntentExtras();
    }

    /**
     * Both checks start UserLoginAcitivty and finish this screen before any extras are read.
     */
    private void readIntentExtras() {
        if (!AppState.isFirstLaunch) {
            startTargetActivity(UserLoginAcitivty.class);
            finish();
            return;
        }
        vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
        if (vipUser == null) {
            startTargetActivity(UserLoginAcitivty.class);
            finish();
            return;
        }

        Intent data = getIntent();
        if (data != null) {
            // Missing extras become empty strings, so the query never carries the text "null" for
            // them.
            isselect = StringUtils.nullToEmpty(getIntent().getStringExtra("isselect"));
            category = StringUtils.nullToEmpty(getIntent().getStringExtra("category"));
            amount = StringUtils.nullToEmpty(getIntent().getStringExtra("amount"));
            couponid = StringUtils.nullToEmpty(getIntent().getStringExtra("couponid"));
        }

        setTitleAndButtonIcons("优惠券", R.drawable.back, 0);

        loadPage(urlString);
    }

    @Override
    protected void loadPage(String url) {
        // Appends a query that starts with '?', so the url passed in must not already have one.
        url += "?fromto=android&devicetoken=" + MyApplication.deviceId + "&isselect=" + isselect + "&category="
                + category + "&amount="+amount+"&couponid="+couponid + "&token=" + HttpHeaders.getTokenJson();
        // Loading is skipped when the web view is not available.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }

    }
}
