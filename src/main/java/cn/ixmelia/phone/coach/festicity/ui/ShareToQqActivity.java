/*
 * Shares a ShareBean to QQ, either to a QQ friend or to QQ zone, and may then claim a coupon.
 * initPage copies the title, summary, link and image from the bean, falling back to a logo under
 * the web root. It creates the static Tencent instance once and picks the friend share when the
 * "sharetype" extra is "QQ", otherwise the zone share. Both shares report through iUiListener,
 * which finishes on error or cancel. On success it reports statistics and then either requests a
 * coupon or finishes. onActivityResult hands SDK results to that listener.
 */
package cn.ixmelia.phone.coach.festicity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.coach.festicity.service.CouponService;
import cn.ixmelia.phone.config.UrlConfig;

import com.ta.annotation.TAInject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareToQqActivity extends BaseTranslucentActivity {

    private static final String QQAPPID = "YOUR_QQ_APP_ID";
    /**
     * The instance is static, so it is created on first use and reused by later instances of this
     * activity.
     */
    public static Tencent mTencent;
    private ShareBean shareBean;
    private String shareType;
    private CouponService lotteryServer;
    private ProgressDialog progressDialog;
    @TAInject
    private Button button_toshare;

    // 分享标题
    private String title = null;

    // 分享摘要
    private String summary = null;

    // 跳转地址
    private String targetUrl = UrlConfig.rootUrl;

    // 分享图片地址(单张图片)
    private String imageUrl = null;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.sharetoqq);
        lotteryServer = new CouponService();
        progressDialog = new ProgressDialog(this, lotteryServer);
        Intent intent = getIntent();
        shareBean = (ShareBean) intent.getSerializableExtra("shareactivity");
        shareType = intent.getStringExtra("sharetype");
        if (shareBean == null) {
            shareBean = new ShareBean();
        }
        title = shareBean.getTitle();
        summary = shareBean.getContent();
        // This overwrites the rootUrl field default with the bean's link.
        targetUrl = shareBean.getShareurl();
        imageUrl = shareBean.imageurl;
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = UrlConfig.rootUrl + "public/www/images/logo.png";
        }

        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQAPPID, this);
        }
        // This check only shows a toast; the share still goes ahead below.
        if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {
            MyApplication.showToast("您还未安装QQ");
        }
        // Only the exact value "QQ" selects the friend share. ShareToChoiceActivity passes no
        // sharetype, so when the user comes from there the zone share runs.
        if (StringUtils.isNotEmpty(shareType) && "QQ".equals(shareType)) {
            shareToQq(false);
        } else {
            // 调用图片分享
            initViews();
        }
    }

    @Override
    public void setListenerAction(View v) {
        if (v.getId() == R.id.button_toshare) {
            initViews();
        }

    }

    /**
     * 分享活动详情
     */
    private void initViews() {
        final Bundle params = new Bundle();

        // QQ zone takes its image as a list under "imageUrl", here holding the single resolved
        // imageUrl.
        params.putInt("req_type", 1);
        params.putString("title", title);

        params.putString("summary", summary);

        params.putString("targetUrl", targetUrl);

        ArrayList<String> imgUrl = new ArrayList<>();
        imgUrl.add(imageUrl);
        params.putStringArrayList("imageUrl",
                imgUrl);

        mTencent.shareToQzone(this, params, iUiListener);
    }

    /**
     * 分享到QQ
     *
     * @param shareType 为 true 时附加 cflag=1
     */
    private void shareToQq(boolean shareType) {
        if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {
            MyApplication.showToast("您还未安装QQ");
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);

        params.putString("summary", summary);

        params.putString("imageUrl", imageUrl);

        params.putString("targetUrl", targetUrl);

        // cflag is added only when the argument is true. The single caller, initPage, passes
        // false.
        if (shareType) {
            params.putInt("cflag", 1);
        }
        mTencent.shareToQQ(this, params, iUiListener);
    }

    /**
     * This listener is shared by both share paths and by onActivityResult. On completion it
     * reports the active code when statistics is "1". It then requests a coupon only when
     * AppState.isPaying and AppState.isAdShown are both true, and otherwise finishes.
     */
    private IUiListener iUiListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {
            LogUtils.logDebug("ShareToQqActivity", "iUiListener"
                    + arg0.errorMessage);
            MyApplication.showToast("分享失败");
            finish();
        }

        @Override
        public void onComplete(Object arg0) {
            LogUtils.logInfo("ShareToQqActivity", "iUiListener分享成功");
            MyApplication.showToast("分享成功");

            if (shareBean != null) {
                if ("1".equals(shareBean.getStatistics())) {
                    lotteryServer.reportActiveScan(shareBean.getActivecode());
                }
            }
            if (AppState.isPaying && AppState.isAdShown) {
                requestCoupon();
            } else {
                finish();
            }
        }

        @Override
        public void onCancel() {
            LogUtils.logInfo("ShareToQqActivity", "iUiListener分享取消");
            MyApplication.showToast("分享被取消");

            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result goes to handleResultData and returns before mTencent.onActivityResult.
        // A canceled one finishes and is still forwarded. Other codes are only forwarded.
        if (resultCode == RESULT_OK) {
            Tencent.handleResultData(data, iUiListener);
            return;
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
        mTencent.onActivityResult(requestCode, resultCode, data);
    }


    private void requestCoupon() {

        // This re-checks isAdShown and also requires isFirstLaunch. If either is false, it hands
        // off to the base class's right-button handler instead of finishing directly.
        if (AppState.isAdShown == false
                || AppState.isFirstLaunch == false) {
            onRightButtonClick(btn_right);
            return;
        }

        // 以分享链接的最后一段请求优惠券
        String substring = targetUrl.substring(targetUrl.lastIndexOf("/") + 1,
                targetUrl.length());

        // For example, a targetUrl ending in "public/www/spring.html" yields "spring.html". A link
        // with no "/" is used whole, because lastIndexOf returns -1.
        lotteryServer.fetchRedPacket(substring, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                // The success payload is cast to String and passed as the "coupon" extra to
                // SuccessSharedActivity, which displays it.
                openSuccessPage((String) obj);
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String msg) {
                // Dismiss failures are caught and printed so that they do not break the request
                // callback.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            protected void openSuccessPage(String str) {
                LogUtils.logError("ShareToQqActivity", "handleSuccessMessage:" + str);
                Intent i = new Intent(ShareToQqActivity.this, SuccessSharedActivity.class);
                i.putExtra("coupon", str);
                startActivity(i);
                finish();
            }

            @Override
            protected void handleFailMessage(String obj) {
                MyApplication.showToast(obj);
                finish();
            }
        });
    }

}
