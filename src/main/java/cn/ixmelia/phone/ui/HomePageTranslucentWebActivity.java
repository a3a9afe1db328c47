/*
 * Loads the URL from the "url" extra in a web view with transparent page and web view backgrounds
 * and no title, adding parameters before loading. loadPage adds a fromto=android marker, an
 * optional tankLink value and, only for pages on the same host as UrlConfig.baseUrl, the token
 * from HttpHeaders. A load error closes the activity, and every finish fades out.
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
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

public class HomePageTranslucentWebActivity extends BaseWebBrowseActivity {

    private String urlString,tankLink;

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        setBackgroundColorRes(R.color.alltransparent);
        setRootFitsSystemWindows(false);
        setTitle(null);
        mWebView.setBackgroundColor(0);
        urlString = getIntent().getStringExtra("url");
        loadPage(urlString);
    }

    @Override
    protected void loadPage(String url) {
        // Example: a URL with no query becomes url?fromto=android, and &token=... follows when its
        // host matches the app host; a URL that already has token= or fromto= keeps its own value.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(url);
        if (!url.contains("?")) {
            sBuilder.append("?");
        }
        if (!url.contains("fromto=")) {
            sBuilder.append("fromto=").append("android");
        }
        if (StringUtils.isNotEmpty(tankLink)) {
            sBuilder.append("&").append("tankLink=").append(tankLink);
        }
        if (!url.contains("token=") && isAppUrl(url)) {
            sBuilder.append("&").append("token=").append(HttpHeaders.getTokenJson());
        }
        url = sBuilder.toString();
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Hosts are compared case-insensitively; a URL with no host is never treated as an app page,
     * so it gets no token.
     */
    private boolean isAppUrl(String url) {
        String host = Uri.parse(url).getHost();
        String appHost = Uri.parse(UrlConfig.baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(appHost);
    }

    @Override
    protected void showLoadError() {
        // Any load failure ends the screen instead of showing an error page.
        finish();
    }

    @Override
    protected void onLeftButtonClick(TextView button) {
        super.onLeftButtonClick(button);
    }

    @Override
    public void finish() {
        // The fade transition is applied on every close path, including the one from
        // showLoadError.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login (CODE_LOGIN) returning RESULT_OK reloads the first URL, and loadPage reads the token
        // again.
        if (requestCode == UserLoginAcitivty.CODE_LOGIN && RESULT_OK == resultCode) {
            loadPage(urlString);
        }
    }
}
