/*
 * Shows the user's coupon web page, and sends users who are not logged in to UserLoginAcitivty
 * first. initPage runs that check in readIntentExtras, which sets the title with a right-hand note
 * button and loads the page through the overridden loadPage. The note button opens
 * WebBrowseActivity on a separate explanation page.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.VipUser;

/**
 * 类描述：我的优惠券页
 */
public class MyCouponActivity extends BaseWebBrowseActivity{

    /** 页面URL */
    private String urlString = UrlConfig.baseUrl + "/public/www/mycoupon.html";
    /** 说明页面的URL */
    private String urlNoteString = UrlConfig.baseUrl
            + "/public/www/coach/ticket/coach-CouponNote.html";
    /**
     * Set in readIntentExtras; loadPage reads its user id, so it must be loaded before loadPage
     * runs.
     */
    private VipUser vipUser;

    public MyCouponActivity() {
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
        // A false AppState.isFirstLaunch, or no stored VipUser, opens the login screen and closes
        // this page before anything loads.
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
        setTitleAndButtonTexts(getString(R.string.title_mycoupon),
                "", getString(R.string.titleright_mycouponnote), R.drawable.back, 0);
        loadPage(urlString);
    }

    @Override
    protected void onRightButtonClick(TextView sender) {
        Intent intent = new Intent(MyCouponActivity.this,
                WebBrowseActivity.class);
        intent.putExtra("title", "优惠券说明");
        // The "title" and "url" extras tell WebBrowseActivity what to show.
        intent.putExtra("url", urlNoteString);
        startActivity(intent);
    }

    @Override
    protected void loadPage(String contextPath) {
        // Builds, for example, baseUrl +
        // "/public/www/mycoupon.html?fromto=android&suserid=<id>&token=<token json>".
        contextPath = contextPath + "?fromto=android&suserid=" + vipUser.getUserid()
                + "&token=" + HttpHeaders.getTokenJson();
        // Nothing is loaded when the base class has no web view.
        if (mWebView != null) {
            mWebView.loadUrl(contextPath);
        }
    }
}
