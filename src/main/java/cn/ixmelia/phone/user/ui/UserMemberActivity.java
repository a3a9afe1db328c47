/*
 * Opens the membership-privileges web page. initPage first checks the login state: if
 * AppState.isFirstLaunch is false, or no VipUser is cached, it opens UserLoginAcitivty and closes
 * this screen. Otherwise it sets the title and loads the page URL with the device id and token
 * appended.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.VipUser;

/** 
 * 会员特权
 */
public class UserMemberActivity extends BaseWebBrowseActivity {

    // vip会员
    private VipUser vipUser;
    private String urlString = UrlConfig.baseUrl+"/public/www/bus365vue/user/member/member.html";
    private String titleString = "会员特权";

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);

        // Runs after super.initPage, so the base class's setup has already run when the page
        // loads.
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
        setTitleAndButtonIcons(titleString, R.drawable.back, 0);
        loadPage(urlString);
    }

    @Override
    protected void onRightButtonClick(TextView rightButton) {
        // The right button does nothing here.
        return;
    }

    @Override
    protected void loadPage(String urlString) {
        // Parameters are appended after "?", giving
        // ".../member.html?fromto=android&devicetoken=<id>&token=<json>".
        urlString = urlString+"?fromto=android&devicetoken="+ MyApplication.deviceId+"&token="+ HttpHeaders.getTokenJson();

        // If there is no web view, nothing loads and nothing is reported.
        if (mWebView != null) {
            mWebView.loadUrl(urlString);
        }
    }
}
