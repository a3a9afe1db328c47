/*
 * Shows the about-us page in WebBrowseActivity with its own title; loadPage ignores the URL it is
 * given and always loads a fixed page under UrlConfig.rootUrl, with the app version as a query
 * parameter.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.config.UrlConfig;

/**
 * 关于我们
 */
public class WycAboutActivity extends WebBrowseActivity {

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);

        setTitleAndButtonIcons("关于我们", R.drawable.back, 0);
    }

    @Override
    protected void loadPage(String url) {
        // The argument is discarded, and the path is appended to rootUrl with no separator added.
        url = UrlConfig.rootUrl + "public/www/netcar/help/netcar-aboutus.html?version=" + HttpHeaders.getAppVersion();
        super.loadPage(url);
    }
}
