/*
 * Opens the my-grade web page under the same guard as the membership screen: the user is sent to
 * UserLoginAcitivty, and this screen closes, when AppState.isFirstLaunch is false or no VipUser is
 * cached. Otherwise the page loads with the device id, token and an extra title=1 parameter.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.VipUser;

/** 
 * 我的等级
 */
public class UserMyGradeActivity extends BaseWebBrowseActivity {

    // vip会员
    private VipUser vipUser;
    private String urlString = UrlConfig.baseUrl+"/public/www/bus365vue/user/my-grade/my-grade.html";
    private String titleString = "我的等级";

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);

        readIntentExtras();
    }

    //检查登录状态后加载页面
    private void readIntentExtras() {

        // 如果没有首先登陆
        if (!AppState.isFirstLaunch) {
            startTargetActivity(UserLoginAcitivty.class);
            finish();
            return;
        }

        // 没有会员信息，去登录
        vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
        // A missing cached VipUser also sends the user to log in.
        if(vipUser == null){
            startTargetActivity(UserLoginAcitivty.class);
            finish();
            return;
        }
        // Unlike the membership screen, no native title is set here.
        loadPage(urlString);
    }

    @Override
    protected void onRightButtonClick(TextView rightButton) {
        // The right button does nothing here.
        return;
    }

    @Override
    protected void loadPage(String urlString) {
        // Same parameters as the membership page, plus "&title=1" at the end.
        urlString = urlString+"?fromto=android&devicetoken=" + MyApplication.deviceId + "&token=" + HttpHeaders.getTokenJson()+"&title=1";

        if (mWebView != null) {
            mWebView.loadUrl(urlString);
        }
    }
}
