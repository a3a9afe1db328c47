/*
 * Shows the trip-recording web page only when two checks pass: AppState.isFirstLaunch must be true
 * and a VipUser must be stored in config. Otherwise it opens UserLoginAcitivty and closes itself.
 * The page URL gets the device id, token and title=0 appended before loading.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.VipUser;

/**
 * 行程录音
 */
public class JourneyRecordingActivity extends BaseWebBrowseActivity {
    private String ExtarUrl = "/public/www/netcar/client/trip_recording_protection.html";
    private VipUser vipUser;
    private String urlString;

    @Override
    public void initPage(Bundle icicle) {
        super.initPage(icicle);
        checkLoginAndLoad();
    }

    /**
     * 检查登录状态并加载页面
     */
    private void checkLoginAndLoad() {
        // Both failing checks start login and then finish this screen, so it is not resumed when
        // login closes.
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

        urlString = UrlConfig.baseUrl + ExtarUrl;
        setTitleAndButtonTexts("行程录音", "", "", R.drawable.back, 0);
        loadPage(urlString);
    }

    @Override
    protected void onRightButtonClick(TextView button_right) {
        // 不需要右侧按钮
    }

    @Override
    protected void loadPage(String path) {
        // The query begins with "?", so the path must not already carry one. With a null mWebView,
        // nothing is loaded.
        String appendString = "?fromto=android&devicetoken=" + MyApplication.deviceId + "&token=" + HttpHeaders.getTokenJson() + "&title=0";
        path += appendString;
        if ( mWebView != null )
            mWebView.loadUrl(path);
    }

}
