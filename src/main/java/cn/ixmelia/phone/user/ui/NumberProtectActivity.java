/*
 * Shows the number-protection web page for a logged-in user. initPage calls readIntentExtras. It
 * sends the user to UserLoginAcitivty when AppState.isFirstLaunch is false or no VipUser is
 * stored; otherwise it builds the page URL, sets a plain title and loads the page. loadPage adds
 * the device id and token, and the right button does nothing.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.VipUser;

/**
 * 类描述：号码保护
 */
public class NumberProtectActivity extends BaseWebBrowseActivity{

    /** 页面URL */
    private String urlString;
    /**
     * Relative page path joined to UrlConfig.baseUrl in readIntentExtras.
     */
    private String ExtarUrl = "/public/www/netcar/client/telephone_protection.html";
    private VipUser vipUser;

    public NumberProtectActivity() {
    }

    @Override
    public void initPage(Bundle savedInstanceState){
        super.initPage(savedInstanceState);
        readIntentExtras();
    }

    /**
     * 检查登录状态并加载页面
     */
    private void readIntentExtras() {
        // A false flag or a missing stored user opens the login screen and closes this page, so
        // urlString is never set on those paths.
        if (!AppState.isFirstLaunch) {
            startTargetActivity(UserLoginAcitivty.class);
            finish();
            return;
        }
        vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
        if (null == vipUser) {
            startTargetActivity(UserLoginAcitivty.class);
            finish();
            return;
        }
        urlString = UrlConfig.baseUrl + ExtarUrl;
        setTitleAndButtonTexts("号码保护",
                "", "", R.drawable.back, 0);
        loadPage(urlString);
    }

    @Override
    protected void onRightButtonClick(TextView sender) {
    }

    @Override
    protected void loadPage(String contextPath) {
        // Produces, for example, baseUrl +
        // "/public/www/netcar/client/telephone_protection.html?fromto=android&devicetoken=<device
        // id>&token=<token json>&title=0".
        contextPath = contextPath + "?fromto=android&devicetoken="
        		 + MyApplication.deviceId  + "&token="
        		 + HttpHeaders.getTokenJson() + "&title=0";
        if (mWebView != null) {
            mWebView.loadUrl(contextPath);
        }
    }
}
