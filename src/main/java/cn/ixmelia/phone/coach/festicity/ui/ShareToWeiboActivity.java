/*
 * Shares a ShareBean to Sina Weibo through the Weibo SDK and may then claim a coupon. initPage
 * reads the bean, decodes the bundled share_logo image and sets up weiboShareAPI. It then sends
 * either a text, image and webpage message or a webpage-only one, depending on weiboShareAPI.c().
 * The outcome arrives through onNewIntent in the callback a(d). That callback finishes on cancel
 * or failure; on success it reports statistics and then either requests a coupon or finishes.
 * onResume closes the activity if the user comes back without a result.
 */
package cn.ixmelia.phone.coach.festicity.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.coach.festicity.service.CouponService;
import cn.ixmelia.phone.config.UrlConfig;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a.d;
import com.sina.weibo.sdk.api.a.f;
import com.sina.weibo.sdk.api.a.g;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.j;
import com.sina.weibo.sdk.api.a.n;
import com.sina.weibo.sdk.api.b;
import com.ta.annotation.TAInject;

public class ShareToWeiboActivity extends BaseTranslucentActivity implements f.a_2 {
    @TAInject
    private Button share_toweibo;
    private ShareBean shareBean;

    private g weiboShareAPI;
    private String title, content;
    private CouponService lotteryServer;
    // 分享图片
    private Bitmap shareImg;
    // 分享链接
    private String shareUrl=UrlConfig.rootUrl;
    private ProgressDialog progressDialog;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.sharetoweibo);
        lotteryServer = new CouponService();
        progressDialog = new ProgressDialog(this, lotteryServer);
        // The dialog stays up until a request is about to be sent. Both message builders dismiss
        // it just before calling weiboShareAPI.
        progressDialog.show();
        shareBean = (ShareBean) getIntent().getSerializableExtra(
                "shareactivity");
        if (shareBean == null) {
            shareBean = new ShareBean();
        }
        title = shareBean.getTitle();
        content = shareBean.getContent();
        shareUrl = shareBean.getShareurl();
        // Unlike the QQ share, the bean's image URL is not used; the Weibo message carries this
        // bundled drawable.
        shareImg = BitmapFactory.decodeResource(getResources(),
                R.drawable.share_logo);

        // 注册到微博
        weiboShareAPI = n.a(this,
                "YOUR_WEIBO_APP_KEY");
        weiboShareAPI.d();
        // Any exception while building or sending the message closes the activity.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void setListenerAction(View v) {
        if (v.getId() == R.id.share_toweibo) {
            // This only shows the install prompt when either check returns false; the button
            // shares nothing itself.
            if (!weiboShareAPI.a() || !weiboShareAPI.b()) {
                MyApplication.showToast("请先安装最新的新浪微博客户端");
            }
        }

    }

    /**
     * ishaveresult is set once onNewIntent delivers a result. isfirst counts onResume calls, so
     * the first one, right after creation, is not taken as a return from Weibo.
     */
    private boolean ishaveresult=false;
    private int isfirst=0;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ishaveresult=true;
        // This activity is passed as the callback, so the outcome arrives in a(d) below.
        weiboShareAPI.a(intent, this);
    }

    // 新浪微博回调
    @Override
    public void a(d result) {
        // Code 0 is handled as success, 1 as cancel and 2 as failure, each with its own toast. Any
        // other code just finishes.
        switch (result.b) {
            case 0:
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
                break;
            case 1:
                MyApplication.showToast("分享被取消");
                finish();
                break;
            case 2:
                MyApplication.showToast("分享失败");
                finish();
                break;
            default:
                finish();
        }
    }

    /**
     * 分享活动
     *
     * @throws Exception
     */
    private void initViews() throws Exception {
        // A value of at least 10351 selects the three-part message; anything lower sends only the
        // webpage object.
        if (weiboShareAPI.c() >= 10351) {
            shareMultiMessage();
        } else {
            shareSingleMessage();
        }

    }

    private void shareMultiMessage() throws Exception {
        // 1. 初始化微博的分享消息
        b weiboMessage = new b();
        weiboMessage.a = createTextObject();
        weiboMessage.b = createImageObject();
        weiboMessage.c = createWebpageObject();

        // 2. 初始化从第三方到微博的消息请求
        j request = new j();
        // 用当前时间标识一个请求
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        weiboShareAPI.a(request);
    }

    private void shareSingleMessage() throws Exception {
        // 1. 初始化微博的分享消息
        com.sina.weibo.sdk.api.a_2 weiboMessage = new com.sina.weibo.sdk.api.a_2();
        weiboMessage.a = createWebpageObject();

        // 2. 初始化从第三方到微博的消息请求
        h request = new h();
        // 用当前时间标识一个请求
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // 3. 发送请求消息到微博，唤起微博分享界面
        weiboShareAPI.a(request);
    }

    /**
     * The link is shareUrl and the image is shareImg via a(). c comes from an SDK helper, and d, e
     * and g are left as empty strings.
     */
    private WebpageObject createWebpageObject() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.c = com.sina.weibo.sdk.c.f.a();
        mediaObject.d = "";
        mediaObject.e = "";
        mediaObject.a(shareImg);
        mediaObject.a = shareUrl;
        mediaObject.g = "";
        return mediaObject;
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        // Title and content are joined with one space, so "Sale" and "Today" become "Sale Today".
        textObject.g = title + " " + content;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject createImageObject() {
        ImageObject imageObject = new ImageObject();
        // 设置分享图片
        imageObject.b(shareImg);
        return imageObject;
    }



    private void requestCoupon() {
        // Unlike the QQ version, a false isAdShown or isFirstLaunch simply finishes here.
        if (AppState.isAdShown == false
                || AppState.isFirstLaunch == false) {
            finish();
            return;
        }

        // 以分享链接的最后一段请求优惠券
        String substring = shareUrl.substring(shareUrl.lastIndexOf("/") + 1,
                shareUrl.length());
        // This follows the same last-segment rule as the QQ share: ".../public/www/spring.html"
        // yields "spring.html".
        lotteryServer.fetchRedPacket(substring, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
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
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            protected void openSuccessPage(String str) {
                LogUtils.logError("ShareToWeiboActivity", "handleSuccessMessage:" + str);
                Intent i = new Intent(ShareToWeiboActivity.this, SuccessSharedActivity.class);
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

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume, right after creation, sees isfirst 0 and stays open. On returning from
        // Weibo isfirst is 1, so the activity finishes unless onNewIntent, which runs before
        // onResume, has already set ishaveresult.
        if (isfirst > 0 && !ishaveresult) {
            finish();
        }
        isfirst++;
    }

}
