/*
 * Shows one order's electronic ticket as a web page. initPage reads the order number from the
 * intent, then loads a fixed page under AppConfig.baseUrl with the order number and the current
 * token added as query parameters.
 */
package cn.ixmelia.phone.specialline.order.ui;

import android.os.Bundle;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;

/**
 * 电子凭证
 */
public class SpecialElectTicketWebActivity extends BaseWebBrowseActivity {
    private String urlElecticket = AppConfig.baseUrl+"/public/www/specialline/order/specialline-electicket.html";
    private String orderno;
    private String detialfromClass;

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        setTitleAndButtonIcons("电子票", R.drawable.back, 0);
        readIntentExtras();
        loadPage(urlElecticket);
    }


    /**
     * 载入页面url（可重写）
     */
    @Override
    protected void loadPage(String url) {
        // readIntentExtras must run before this, because orderno is read here. For order A1 the
        // address becomes the page plus "?fromto=android&orderno=A1&token=" and the token from
        // TokenUtil.
        url += "?fromto=android&orderno=" + orderno
                + "&token=" + TokenUtil.getToken();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 读取订单号和来源页面
     */
    private void readIntentExtras() {
        orderno = getIntent().getStringExtra("orderno");
        detialfromClass = getIntent().getStringExtra("detialfromclass");
    }
}
