/*
 * Shows a help page on ticket collection, refunds and changes in the inherited web view, appending
 * the device token, the login token and CoachConfig.netName to the page URL.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.user.bean.VipUser;

public class CoachChangeBackExplainActivity extends BaseWebBrowseActivity{
    private String urlString = AppConfig.baseUrl + "/public/www/coach/help/coach-ticketnote.html";
    private String title = "取票、退票、改签说明";
    private VipUser vipUser;

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        setupPage();
    }

    private void setupPage() {
        setTitleAndButtonTexts(title, "", "", R.drawable.back, 0);

        loadPage(urlString);
    }

    @Override
    protected void loadPage(String cmd) {
        // The base URL carries no query, so the parameters begin with "?"; nothing loads while
        // webView is null.
        String url = cmd + "?fromto=android&devicetoken=" + MyApplication.deviceToken + "&token=" + TokenUtil.getToken()
                + "&netname=" + CoachConfig.netName;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onRightButtonClick(TextView title) {
    }
}
