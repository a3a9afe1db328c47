/*
 * Opens a web page in the base web browser, using the "url" extra when it is non-empty and
 * UrlConfig.baseUrl otherwise. Before loading, the address always gets fromto=android and, for
 * pages on the app's own host, the token from HttpHeaders. The left button acts as back.
 */
package cn.ixmelia.phone.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.config.UrlConfig;

/**
 * 轮播内的页面跳转（新）
 */

public class NewWebForLunboActivity extends BaseWebBrowseActivity {
    private String urlString;

    public NewWebForLunboActivity() {
        urlString = UrlConfig.baseUrl;
    }


    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        readIntentExtras();
    }

    private void readIntentExtras() {
        setTitleAndButtonIcons("", R.drawable.back,0);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // 未传入地址时使用默认地址
        if (StringUtils.isNotEmpty(url)) {
            urlString = url;
        }
        loadPage(urlString);
    }

    @Override
    protected void onLeftButtonClick(TextView button) {
        // Sends the back arrow to onBackPressed.
        onBackPressed();
    }

    @Override
    protected void loadPage(String url) {
        // The separator is ? for a URL without a query and & otherwise, so a URL ending in ?a=1
        // becomes ?a=1&fromto=android; fromto is appended even if the URL already has one.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(url);
        if (!url.contains("?")) {
            sBuilder.append("?");
        }else{
            sBuilder.append("&");
        }
        sBuilder.append("fromto=").append("android");
        if (isAppUrl(url)) {
            sBuilder.append("&").append("token=").append(HttpHeaders.getTokenJson());
        }
        url = sBuilder.toString();
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Hosts are matched case-insensitively against UrlConfig.baseUrl; a URL with no host gets no
     * token.
     */
    private boolean isAppUrl(String url) {
        String host = Uri.parse(url).getHost();
        String appHost = Uri.parse(UrlConfig.baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(appHost);
    }
}
