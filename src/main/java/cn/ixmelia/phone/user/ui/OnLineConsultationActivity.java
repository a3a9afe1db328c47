/*
 * Shows the online consultation web page. initPage calls readIntentExtras, which takes questionid
 * and scope from the intent, sets the title and loads the page. loadPage sends scope, questionid,
 * device id and token as query parameters, and passes scope and questionid through
 * StringUtils.formatValue first.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.config.UrlConfig;

/**
 * 在线咨询
 */
public class OnLineConsultationActivity extends BaseWebBrowseActivity {
    /** 页面URL */
    private String urlString = UrlConfig.baseUrl
            + "/public/www/coach/order/coach-question.html";
    private String titleString = "在线咨询";
    private String questionid="";
    /**
     * Default scope "2", used when the intent has no "scope" extra.
     */
    private String scope="2";
    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        readIntentExtras();

    }

    /**
     * 获取传递的Extras值
     */
    private void readIntentExtras() {
        // getStringExtra returns null for a missing extra, which replaces the questionid default set
        // above; a missing scope keeps its default.
        questionid = getIntent().getStringExtra("questionid");
        String scopeExtra = getIntent().getStringExtra("scope");
        if (scopeExtra != null) scope = scopeExtra;
        // The title and back icon are set before the page loads.
        setTitleAndButtonIcons(titleString, R.drawable.back, 0);
        loadPage(urlString);
    }

    @Override
    protected void onRightButtonClick(TextView sender) {

    }

    @Override
    protected void loadPage(String contextPath) {
        // For scope "2", gives coach-question.html?fromto=android&scope=<formatValue of
        // "2">&questionid=<formatValue of questionid>&devicetoken=<id>&token=<token json>. What a
        // null questionid turns into depends on formatValue.
        contextPath += "?fromto="+"android"+"&scope=" + StringUtils.formatValue(scope)+"&questionid="+StringUtils.formatValue(questionid)
                + "&devicetoken=" + MyApplication.deviceId + "&token="
                + HttpHeaders.getTokenJson() ;
        // Nothing loads when the base class has no web view.
        if (mWebView != null) {
            mWebView.loadUrl(contextPath);
        }
    }
}
