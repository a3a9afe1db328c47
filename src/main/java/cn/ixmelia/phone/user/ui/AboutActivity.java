/*
 * Shows the about page in the web view of BaseWebBrowseActivity, adding the platform, app version
 * and token to the page URL as query parameters.
 */
package cn.ixmelia.phone.user.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseWebBrowseActivity {

    // 标题 和 内容
    private String title = "关于我们";
    private String url = AppConfig.baseUrl + "public/www/netcar/aboutus.html";

    @SuppressLint({"SdCardPath", "SetJavaScriptEnabled"})
    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        setTitleAndButtonIcons(title, R.drawable.back, 0);
        loadPage(url);
    }

    @Override
    protected void loadPage(String url) {
        // For example, the URL becomes ".../aboutus.html?fromto=android&version=V&token=T", where
        // V and T come from TokenUtil.
        String buildUrl = url + "?fromto=android" + "&version=" + TokenUtil.getVersion() + "&token="
                + TokenUtil.getToken();

        // If webView is null, no page is loaded.
        if (webView != null) {
            webView.loadUrl(buildUrl);
        }
    }

}
