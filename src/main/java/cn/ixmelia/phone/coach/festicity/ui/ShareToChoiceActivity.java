/*
 * Chooser that takes a ShareBean, normalizes its link and forwards it to one of four share
 * targets. onCreate builds or fixes the bean, registers the WeChat API, and then shows or hides
 * buttons according to the bean's showbtns digits. onClick opens WXEntryActivity for the two
 * WeChat targets, after checking that WeChat is installed. It opens ShareToWeiboActivity or
 * ShareToQqActivity with the bean under "shareactivity", or it simply closes. Each close path in
 * onClick goes through the overridden finish, so the slide-out animation plays.
 */
package cn.ixmelia.phone.coach.festicity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareToChoiceActivity extends Activity implements
        View.OnClickListener {

    private LinearLayout ll_shared_weixinfriend;
    private LinearLayout ll_shared_weixinquan;
    private LinearLayout ll_shared_sina;
    private LinearLayout ll_shared_qqzone;
    private TextView shared_cancel;
    private View v_empty;
    private IWXAPI wxapi;
    /**
     * This bean is handed to every share target. It is never null after onCreate, because a
     * default one is built when the intent carries none.
     */
    private ShareBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.shareto_activity);
        v_empty = findViewById(R.id.v_empty);
        ll_shared_weixinfriend = (LinearLayout) findViewById(R.id.ll_shared_weixinfriend);
        ll_shared_weixinquan = (LinearLayout) findViewById(R.id.ll_shared_weixinquan);
        ll_shared_sina = (LinearLayout) findViewById(R.id.ll_shared_sina);
        ll_shared_qqzone = (LinearLayout) findViewById(R.id.ll_shared_qqzone);
        shared_cancel = (TextView) findViewById(R.id.shared_cancel);
        ll_shared_weixinfriend.setOnClickListener(this);
        ll_shared_weixinquan.setOnClickListener(this);
        ll_shared_sina.setOnClickListener(this);
        ll_shared_qqzone.setOnClickListener(this);
        shared_cancel.setOnClickListener(this);
        v_empty.setOnClickListener(this);
        ShareBean sharebean = (ShareBean) getIntent().getSerializableExtra(
                "sharebean");
        if (sharebean == null) {
            shareBean = new ShareBean();
            shareBean.setTitle(getString(R.string.share_title));
            shareBean.setContent(getString(R.string.share_content));
            shareBean.setShareurl(UrlConfig.rootUrl);
        } else {
            shareBean = sharebean;
            String shareurl = sharebean.getShareurl();
            // Only an incoming bean is rewritten. A link that does not start with "http" is
            // treated as a page name under the web root, so "spring" becomes rootUrl +
            // "public/www/spring.html".
            if (!"http".equals(shareurl.substring(0, 4))) {
                shareurl = UrlConfig.rootUrl + "public/www/" + shareurl + ".html";
                shareBean.setShareurl(shareurl);
            }
        }
        // 设置APPID
        wxapi = WXAPIFactory.createWXAPI(this,
                "YOUR_WEIXIN_APP_ID", false);
        // After registration, wxapi is used in this class only for the isWXAppInstalled check in
        // onClick.
        wxapi.registerApp("YOUR_WEIXIN_APP_ID");
        // This order decides which showbtns digit controls which button: position 0 is WeChat
        // friend, 1 is WeChat moments, 2 is QQ zone and 3 is Sina. It differs from the order the
        // listeners were attached above.
        List<View> views = new ArrayList<>();
        views.add(ll_shared_weixinfriend);
        views.add(ll_shared_weixinquan);
        views.add(ll_shared_qqzone);
        views.add(ll_shared_sina);
        String showbtns = shareBean.getShowbtns();
        // Each character must be a decimal digit, or Integer.valueOf throws. For "1101", friend
        // and moments are shown, QQ zone is hidden and Sina is shown. Digits past the fourth are
        // ignored. An empty or absent string leaves the buttons as the layout set them.
        if (StringUtils.isNotEmpty(showbtns)) {
            int[] i = new int[showbtns.length()];
            for (int j = 0; j < showbtns.length(); j++) {
                i[j] = Integer.valueOf(showbtns.substring(j, j + 1));
            }
            for (int k = 0; k < i.length; k++) {
                if (k < views.size()) {
                    setShareButtonVisible(views.get(k), i[k]);
                }
            }
        }

    }

    @Override
    public void finish() {
        // The exit animation is applied after super.finish so that it replaces the default
        // transition.
        super.finish();
        overridePendingTransition(0, R.anim.fragment_up_out);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        // A missing WeChat app only shows a toast and keeps the chooser open. Every other branch
        // starts its target and then closes the chooser.
        switch (v.getId()) {
            case R.id.ll_shared_weixinfriend:
                if (!wxapi.isWXAppInstalled()) {
                    MyApplication.showToast("请安装微信应用");
                    return;
                }
                i = new Intent();
                i.setClass(this, WXEntryActivity.class);

                i.putExtra(
                        "iswxlogin",
                        false);
                i.putExtra(
                        "weixinfen",
                        "buySucess");
                // The two WeChat cases differ only in this "weixinshare" value, "friend" versus
                // "quan".
                i.putExtra("weixinshare", "friend");
                i.putExtra("shareactivity",
                        shareBean);
                startActivity(i);
                finish();
                break;
            case R.id.ll_shared_weixinquan:
                if (!wxapi.isWXAppInstalled()) {
                    MyApplication.showToast("请安装微信应用");
                    return;
                }
                i = new Intent();
                i.setClass(this, WXEntryActivity.class);

                i.putExtra(
                        "iswxlogin",
                        false);
                i.putExtra(
                        "weixinfen",
                        "buySucess");
                i.putExtra("weixinshare", "quan");
                i.putExtra("shareactivity",
                        shareBean);
                startActivity(i);
                finish();
                break;
            case R.id.ll_shared_sina:
                i = new Intent();
                i.setClass(this, ShareToWeiboActivity.class);

                i.putExtra("shareactivity", shareBean);
                startActivity(i);
                finish();
                break;
            case R.id.ll_shared_qqzone:
                i = new Intent();
                // No "sharetype" extra is passed, so ShareToQqActivity takes its QQ zone path
                // rather than the friend share.
                i.setClass(this, ShareToQqActivity.class);

                i.putExtra("shareactivity", shareBean);
                startActivity(i);
                finish();
                break;
            case R.id.shared_cancel:
                finish();
                break;
            case R.id.v_empty:
                finish();
                break;
        }

    }

    /**
     * A value of 1 shows the button and restores this activity as its listener. Any other value
     * hides it and removes the listener.
     */
    private void setShareButtonVisible(View v, int visible) {
        if (v == null) {
            return;
        }
        if (visible == 1) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(this);
        } else {
            v.setVisibility(View.GONE);
            v.setOnClickListener(null);
        }
    }

}
