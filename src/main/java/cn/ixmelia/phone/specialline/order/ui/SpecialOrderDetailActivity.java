/*
 * Shows one order's details as a web page, built in the same way as the ticket page. initPage
 * reads the order number and the source screen from the intent, and onResume loads the page. The
 * back button uses the source screen to choose between going home and closing.
 */
package cn.ixmelia.phone.specialline.order.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.ui.HomeGroupActivity;

/**
 * 订单详情界面
 */
public class SpecialOrderDetailActivity extends BaseWebBrowseActivity {

    private String urlOrderDetail = AppConfig.baseUrl+"/public/www/specialline/order/specialline-orderdetail.html";

    private String orderno;
    private String detialfromClass;

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        setTitleAndButtonIcons("订单详情", R.drawable.back, 0);
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is loaded on every resume, so each return to this screen fetches it again with
        // the current token.
        loadPage(urlOrderDetail);
    }

    @Override
    protected void onLeftButtonClick(TextView t) {
        // Back goes to the home screen when this screen was opened from
        // "SpeciallinePayListActivity". Any other or missing source just closes it.
        if ("SpeciallinePayListActivity".equals(detialfromClass)) {
            //返回首页
            startTargetActivity(HomeGroupActivity.class);
        }else {
            this.finish();
        }
    }

    /**
     * 载入页面url（可重写）
     */
    @Override
    protected void loadPage(String url) {
        // Appends the same query as the ticket page: fromto=android, the order number and the
        // token from TokenUtil.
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

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
    }

    @Override
    protected void onRightButtonClick(TextView t) {
    }

}
