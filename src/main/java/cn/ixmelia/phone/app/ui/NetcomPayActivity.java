package cn.ixmelia.phone.app.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;

/**
 * 一网通 (NetCom) web payment: posts the extra "webPayParams" as jsonRequestData to "actionUrl";
 * when the bank page goes on to "returnUrl" the page closes and the paying screen (extra
 * "className") checks the order again. "appPayParams" is for the bank's own app, not used here.
 */
public class NetcomPayActivity extends BaseWebBrowseActivity {

    private String returnUrl;

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        setTitleAndButtonIcons("一网通支付", R.drawable.back, 0);
        String actionUrl = getIntent().getStringExtra("actionUrl");
        String webPayParams = getIntent().getStringExtra("webPayParams");
        returnUrl = getIntent().getStringExtra("returnUrl");
        if (actionUrl == null || actionUrl.length() == 0 || webPayParams == null) {
            MyApplication.showToast("获取支付数据异常");
            finish();
            return;
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isReturnUrl(url)) {
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isReturnUrl(url)) {
                    finish();
                }
            }
        });
        try {
            String body = "jsonRequestData=" + URLEncoder.encode(webPayParams, "UTF-8");
            mWebView.postUrl(actionUrl, body.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            finish();
        }
    }

    private boolean isReturnUrl(String url) {
        return returnUrl != null && returnUrl.length() > 0 && url != null && url.startsWith(returnUrl);
    }
}
