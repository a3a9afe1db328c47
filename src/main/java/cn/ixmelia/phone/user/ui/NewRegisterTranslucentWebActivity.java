/*
 * Shows the new-user registration reward page in a transparent web view with no title. initPage
 * reads the islottery, paracode and userid extras, then loadPage adds them with the token to the
 * page URL. finish always sets result code 100 with the launching intent before closing.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.config.UrlConfig;

/**
 * 类描述：新人注册奖励活动
 */
public class NewRegisterTranslucentWebActivity extends BaseWebBrowseActivity{

    // 页面URL
    private final String urlString = UrlConfig.rootUrl +
            "public/www/active/newregister2017/new_register.html";
    private String islottery;
    private String paracode;
    private String userid;

    public NewRegisterTranslucentWebActivity() {
    }

    @Override
    public void initPage(Bundle savedInstanceState){
        super.initPage(savedInstanceState);
        readIntentExtras();
        setBackgroundColorRes(R.color.alltransparent);
        setTitle(null);
        // A color of 0 is fully transparent, so the transparent window background shows behind the
        // page.
        mWebView.setBackgroundColor(0);
        loadPage(urlString);
    }

    /**
     * 读取Intent中的Extras
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // A null intent is replaced by an empty one, so all three fields become null and appear as
        // the text "null" in the URL.
        if(intent == null){
            intent = new Intent();
        }
        islottery = intent.getStringExtra("islottery");
        paracode = intent.getStringExtra("paracode");
        userid = intent.getStringExtra("userid");
    }

    @Override
    protected void loadPage(String contextPath) {
        // For example, islottery "1", paracode "A" and userid "9" give
        // new_register.html?fromto=android&islottery=1&paracode=A&suserid=9&token=<token json>.
        contextPath += "?fromto=android&islottery="+islottery+"&paracode=" +paracode+ "&suserid=" + userid
                + "&token=" + HttpHeaders.getTokenJson();
        if (mWebView != null) {
            mWebView.loadUrl(contextPath);
        }
    }

    @Override
    public void finish() {
        // Every call to finish reports result code 100, not RESULT_OK, and returns the launching
        // intent as data.
        setResult(100,getIntent());
        super.finish();
    }
}
