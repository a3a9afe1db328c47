/*
 * Shows the lottery-ticket explanation web page, passing the lottery and ticket counts from the
 * intent as URL parameters. When returnResult is called, it returns the current lottery count from
 * the given JSON as the activity result.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;

import org.json.JSONObject;

/**
 * 抽奖券说明
 */
public class LotteryDecriptionActivity extends BaseWebBrowseActivity {

    private final String title = "抽奖券说明";

    private final String url = AppConfig.WEB_ROOT + "public/www/active/aboutlottery/lotterydecription.html";

    private int lotterycount;

    private int ticketcount;

    @Override
    public void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        setTitleAndButtonIcons(title, R.drawable.back, 0);

        // Both counts default to 0 when the starting screen did not pass them.
        lotterycount = getIntent().getIntExtra("lotterycount", 0);

        ticketcount = getIntent().getIntExtra("ticketcount", 0);

        loadPage(url);
    }

    @Override
    protected void loadPage(String url) {
        // For the fixed url with lotterycount 3 and ticketcount 2, this builds
        // ...lotterydecription.html?fromto=android&token=<token>&lotterycount=3&ticketcount=2.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (!url.contains("?")) {
            sb.append("?");
        }
        if (!url.contains("fromto")) {
            sb.append("fromto=").append("android");
        }
        if (!url.contains("token")) {
            sb.append("&");
            sb.append("token=").append(TokenUtil.getToken());
        }
        sb.append("&");
        sb.append("lotterycount=").append(lotterycount);
        sb.append("&");
        sb.append("ticketcount=").append(ticketcount);
        // Nothing loads if the base class has not created the web view.
        if (webView != null) {
            webView.loadUrl(sb.toString());
        }
    }

    @Override
    public void returnResult(String alllotttery) {

        // optInt gives 0 when curlotterycount is absent, and a JSON parse error also leaves 0, so
        // the caller always gets a number.
        int curlotterycount = 0;
        try {
            JSONObject json = new JSONObject(alllotttery);
            curlotterycount = json.optInt("curlotterycount");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.putExtra("lotterycount", curlotterycount);
        mContext.setResult(RESULT_OK, intent);
        mContext.finish();
    }
}
