/*
 * Shows a web page taken from the intent extras. It reads the extras after the base has built the
 * WebView, and then loads the page. Pages on the app's own host get the login token appended to
 * their address. The title comes from the "title" extra when it is given; otherwise it comes from
 * the web page.
 */
package cn.ixmelia.phone.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.config.UrlConfig;

/**
 * 网页浏览: opens the extra "url" with the extra "title" (the page's own title when none is
 * given). Extra "needtoken" (default true): the login token is added to pages of the app's own
 * host.
 */
public class WebBrowseActivity extends BaseWebBrowseActivity {

    protected boolean needToken = true;
    private boolean hasTitle;

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, WebBrowseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        // The extras must be read before loadPage runs, because loadPage needs needToken and url.
        readIntentExtras();
        // hasTitle is fixed here, and onPageTitle checks it on every title report.
        hasTitle = title != null && title.length() > 0;
        setTitleAndButtonIcons(hasTitle ? title : "", R.drawable.back, 0);
        loadPage(url);
    }

    /**
     * 读取 url, title, needtoken
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.url = intent.getStringExtra("url");
        this.title = intent.getStringExtra("title");
        this.needToken = intent.getBooleanExtra("needtoken", true);
    }

    @Override
    protected void loadPage(String url) {
        if (url == null) {
            return;
        }
        if (needToken && !url.contains("token=") && isAppUrl(url)) {
            url += (url.contains("?") ? "&" : "?") + "token=" + HttpHeaders.getTokenJson();
        }
        super.loadPage(url);
    }

    private boolean isAppUrl(String url) {
        String host = Uri.parse(url).getHost();
        String appHost = Uri.parse(UrlConfig.baseUrl).getHost();
        // A relative or unparseable address has a null host, so it never gets the token. The host
        // comparison ignores case.
        return host != null && host.equalsIgnoreCase(appHost);
    }

    @Override
    protected void onPageTitle(String pageTitle) {
        // A reported title that starts with "http", such as a bare page address, is ignored, and
        // so is any title when the intent gave one.
        if (!hasTitle && pageTitle != null && tv_title != null && !pageTitle.startsWith("http")) {
            tv_title.setText(pageTitle);
        }
    }
}
