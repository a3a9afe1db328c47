/*
 * Hosts a web page in a WebView built in code, with an optional title bar, a share button and a
 * JavaScript bridge. initViews reads the launch extras, configures the view, registers
 * JsCallWindowTool with a map holding the Handler and share data, and then calls loadPageUrl,
 * which appends the user id and token as query parameters. The page can use the bridge to post
 * messages to the Handler, which change the title and back button. Links on the same scheme, host
 * and port stay in the view; tel:, mailto: and other sites go to system intents. Long-pressing an
 * image offers saving it to DCIM through an OkHttp download.
 */
package cn.ixmelia.phone.coach.help.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.PermissionUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.JsCallWindowTool;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.coach.festicity.ui.ShareToChoiceActivity;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * H5页面展示类
 */
public class WebForLunboActivity extends BaseTranslucentActivity {

    /**
     * 控制view显示
     */
    private LinearLayout ll_parent;

    /**
     * 定义一个WebView
     */
    private WebView wb_help_single;

    /**
     * 标题栏
     */
    private TextView title_center, title_left, title_right;

    /**
     * 加载进度
     */
    private ProgressBar index_progressBar;

    /**
     * 进度框
     */
    private ProgressDialog progressDialog;

    /**
     * 标题栏
     */
    private RelativeLayout rv_lunbotitle;

    /**
     * 用户ID与token
     */
    private String userId, userToken;

    /**
     * 页面标题与URL
     */
    private String titleString = "", urlString = "";


    /**
     * Cleared only when the "show" extra is exactly "0"; null or any other value keeps the bar.
     */
    private boolean isShowTitlebar = true;

    /**
     * Share extras; used only when "shareshow" is "1".
     */
    private String sharetitle, des, shareshow;

    private ShareBean shareBean;

    /**
     * Optional extras added to the query string in loadPageUrl.
     */
    private String isticket;
    private String isfromto;

    /**
     * 网页通过JS接口控制标题栏返回按钮与标题
     */
    private final Handler handler = new Handler() {
        // what 1 shows the back button and sets the title from obj, what 2 hides it; other codes
        // are ignored, and obj must be non-null. This Handler reaches the page bridge under the
        // map key "handler".
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                title_left.setVisibility(View.VISIBLE);
                setTitle(msg.obj.toString());
            } else if (msg.what == 2) {
                title_left.setVisibility(View.GONE);
                setTitle(msg.obj.toString());
            }
        }
    };

    @Override
    public void initPage(Bundle bundle) {
        resetContentView(R.layout.webforlunbo);
        initViews();
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        // Built with the application context and added to ll_parent in code; onDestroy destroys it
        // and empties the parent.
        wb_help_single = new WebView(getApplicationContext());
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_parent.addView(wb_help_single);
        /**
         * 初始化布局
         */
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) wb_help_single
                .getLayoutParams();
        // The params come from ll_parent.addView, so they are LinearLayout params; both sides are
        // widened to fill the parent.
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        wb_help_single.setLayoutParams(mParams);

        index_progressBar = (ProgressBar) findViewById(R.id.index_progressBar);
        rv_lunbotitle = (RelativeLayout) findViewById(R.id.rv_lunbotitle);
        title_left = (TextView) findViewById(R.id.title_left);
        title_center = (TextView) findViewById(R.id.title_center);
        title_right = (TextView) findViewById(R.id.title_right);
        title_left.setOnClickListener(titleListener);
        title_right.setOnClickListener(titleListener);

        Intent intent = getIntent();
        titleString = intent.getStringExtra("title");
        urlString = intent.getStringExtra("url");

        String showtitle = intent.getStringExtra("show");
        sharetitle = intent.getStringExtra("sharetitle");
        des = intent.getStringExtra("des");
        shareshow = intent.getStringExtra("shareshow");
        isticket = intent.getStringExtra("isticket");
        isfromto = intent.getStringExtra("isfromto");

        if ("0".equals(showtitle)) {
            isShowTitlebar = false;
        }

        if (isShowTitlebar) {
            rv_lunbotitle.setVisibility(View.VISIBLE);
            this.setTitle(titleString);
        } else {

            rv_lunbotitle.setVisibility(View.GONE);
            ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
            // With the bar hidden, the first content child applies system window insets itself.
            contentView.getChildAt(0).setFitsSystemWindows(true);
        }

        // 控制分享按钮
        if (!StringUtils.isEmpty(shareshow) && "1".equals(shareshow)) {
            // The share text is the description followed directly by the URL with no separator:
            // description D and URL U give "DU".
            title_right.setVisibility(View.VISIBLE);
            shareBean = new ShareBean();
            shareBean.setTitle(StringUtils.nullToEmpty(sharetitle));
            shareBean.setContent(StringUtils.nullToEmpty(des) + urlString);
            shareBean.setShareurl(urlString);
        } else {
            title_right.setVisibility(View.GONE);
        }

        progressDialog = new ProgressDialog(this);

        // The user is read only when AppState.isFirstLaunch is true; otherwise id and token stay
        // null and are concatenated as "null".
        if (AppState.isFirstLaunch) {
            userId = MyApplication.getConfigManager().getConfig(VipUser.class)
                    .getUserid();
            userToken = MyApplication.getConfigManager()
                    .getConfig(VipUser.class).getClienttoken();
        }
        if (!isNetworkAvailable(this)) {
            // finish() only schedules closing; the setup below still runs.
            finish();
        }

        // 获取焦点
        wb_help_single.requestFocus();
        // 支持缩放
        wb_help_single.getSettings().setSupportZoom(true);
        // 支持JavaScript
        wb_help_single.getSettings().setJavaScriptEnabled(true);
        wb_help_single.getSettings().setDomStorageEnabled(true);
        wb_help_single.getSettings().setDatabaseEnabled(true);
        // 不保存密码
        wb_help_single.getSettings().setSavePassword(false);

        /** 版本低于4.4 */
        if (Build.VERSION.SDK_INT < 19) {
            // Below API 19 the database path is set to the app's databases directory; from 19 up
            // database storage is switched off again, overriding the earlier call.
            wb_help_single.getSettings().setDatabasePath(
                    "/data/data/" + wb_help_single.getContext().getPackageName()
                            + "/databases/");
        } else {
            wb_help_single.getSettings().setDatabaseEnabled(false);
        }

        // 不使用缓存
        wb_help_single.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持普通布局算法
        wb_help_single.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NORMAL);
        // 设置Webview 显示比例
        wb_help_single.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 以概览模式加载页面
        wb_help_single.getSettings().setLoadWithOverviewMode(true);

        // "goHome" is added only when the "notify" extra equals "notify", "shareBean" only when
        // sharing is enabled, "handler" always.
        ConcurrentHashMap<String,Object> map = new ConcurrentHashMap<String,Object>();
        if(getIntent()!=null&&"notify".equals(getIntent().getStringExtra("notify"))){
            map.put("goHome","LogoActivity");
        }
        if(shareBean!=null) {
            map.put("shareBean", shareBean);
        }
        map.put("handler",handler);// 接口用handler
        // Exposes the bridge to page scripts under JsCallWindowTool.JsCallNativeTag.
        wb_help_single.addJavascriptInterface(new JsCallWindowTool(WebForLunboActivity.this, wb_help_single, progressDialog,map), JsCallWindowTool.JsCallNativeTag);

        // 处理页面跳转与证书错误
        wb_help_single.setWebViewClient(new LunboWebViewClient());
        // 加载进度与JS弹框
        wb_help_single.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                index_progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    // Once hidden at 100 the bar is not shown again for later navigations.
                    index_progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // The alert is closed at once and its message shown as a toast; returning true
                // tells the WebView it was handled.
                result.cancel();
                MyApplication.showToast(message);
                return true;
            }
        });

        // Called after both clients are set so the first load already uses them.
        loadPageUrl();
        // 为WebView注册需要显示的上下文菜单
        registerForContextMenu(wb_help_single);

    }

    private final View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.title_right:
                    openShareChoice();
                    break;
            }
        }
    };

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (title_center != null) {
            title_center.setText(title);
        }
    }

    /**
     * 为URL拼装参数
     */
    private void loadPageUrl() {
        // With userId 7, token t and isticket 1 this gives
        // "?fromto=android&suserid=7&usertoken=t&isticket=1", appended directly to urlString.
        String paramet = "?fromto=android&suserid=" + userId + "&usertoken="
                + userToken;
        if (StringUtils.isNotEmpty(isticket)) {
            paramet += "&isticket=" + isticket;
        }
        if (StringUtils.isNotEmpty(isfromto) && "WebForLunboActivity".equals(isfromto)) {
            // Replaces the whole query, so isticket is dropped when isfromto is
            // "WebForLunboActivity".
            paramet = "?fromto=android&suserid=" + userId + "&usertoken="
                    + userToken + "&iscarousel=true";
        }

        wb_help_single.loadUrl(urlString + paramet);
    }

    /**
     * 返回后刷新用户信息并重新加载页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login result the fresh id and token are read and the page is reloaded
        // with them.
        if (UserLoginAcitivty.CODE_LOGIN == requestCode
                && Activity.RESULT_OK == resultCode) {
            userId = MyApplication.getConfigManager().getConfig(VipUser.class)
                    .getUserid();
            userToken = MyApplication.getConfigManager()
                    .getConfig(VipUser.class).getClienttoken();
            loadPageUrl();
        }
    }

    /**
     * 页面销毁时释放WebView
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is hidden, emptied and destroyed, and the field nulled, before the parent drops
        // it.
        if (wb_help_single != null) {
            wb_help_single.setVisibility(View.GONE);
            wb_help_single.removeAllViews();
            wb_help_single.destroy();
            wb_help_single = null;
        }
        if (ll_parent != null) {
            ll_parent.removeAllViews();
        }
    }

    public class LunboWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 拨号与邮件交给系统处理
            if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                // Dial and mail links open through the system; if no app handles them the
                // exception is printed and the WebView still does not navigate.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (isSameOrigin(url)) {
                // Same-origin links load in this view; returning true stops the WebView from
                // loading them a second time.
                view.loadUrl(url);
            } else {
                // 其他站点的页面交给系统浏览器打开
                try {
                    // Other sites open outside the app, and the WebView does not navigate.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        /**
         * Origin is compared by host and scheme, ignoring case, and by port; getPort is -1 when
         * absent, so a URL with an explicit port does not match one without it.
         */
        private boolean isSameOrigin(String url) {
            if (urlString == null) {
                return false;
            }
            Uri target = Uri.parse(url);
            Uri origin = Uri.parse(urlString);
            return target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost())
                    && target.getScheme() != null && target.getScheme().equalsIgnoreCase(origin.getScheme())
                    && target.getPort() == origin.getPort();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * 判断当前的网络是否可用
     */
    public boolean isNetworkAvailable(Context context) {
        // A null context or no active network gives false.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    public void openShareChoice() {
        Intent intent = new Intent();
        intent.setClass(this, ShareToChoiceActivity.class);
        // shareBean is null when sharing is off, but then the button that calls this is hidden.
        intent.putExtra("sharebean", shareBean);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_down_in, R.anim.fragment_up_out);
    }

    /**
     * Image URL remembered by the context menu and read when its save item is chosen.
     */
    String imgurl;

    /**
     * 保存图片
     */
    public void saveImage(String imageUrl) {
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }
        // Without both storage permissions a request with code 1116 is made and nothing is
        // downloaded; the user must choose save again.
        final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};

        if (!PermissionUtils.checkPermissions(this, PERMISSIONS)) {
            PermissionUtils.requestPermissions(this, PERMISSIONS, 1116);
            return;
        }

        // Saves under the public DCIM folder, falling back to the app cache path if that string is
        // empty.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        if (StringUtils.isEmpty(path)) {
            path = CommonUtils.getCachePath(getApplicationContext());
        }
        final String saveDir = path;
        // Name is "bus" plus the current milliseconds plus ".jpg", so repeated saves do not
        // overwrite each other.
        final String filename = "bus" + System.currentTimeMillis() + ".jpg";
        String	tempUrl = imageUrl;
        if(!imageUrl.contains("http")) {
            tempUrl = "http:"+imageUrl;
        }
        OkHttpUtils
                .get()
                .url(tempUrl)
                .addHeader("Accept-Encoding", "*")
                .build()
                .execute(new FileCallBack(saveDir, filename) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyApplication.showToast("下载失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        showDownloadSuccess(response, id);
                    }

                    public void showDownloadSuccess(File response, int id) {
                        // The toast reports the full saved path.
                        MyApplication.showToast("下载成功 " + saveDir + "/" + filename);
                    }
                });

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuItem.OnMenuItemClickListener mListen = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The save item downloads imgurl and returns true; any other item, cancel
                // included, returns false.
                if (item.getTitle() == "保存到手机") {
                    if (StringUtils.isNotEmpty(imgurl)) {
                        saveImage(imgurl);
                    }
                    return true;
                }
                return false;
            }
        };
        if (v instanceof WebView) {
            //获取被触碰的需要的类型
            WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
            if (hitTestResult == null) {
                return;
            }
            int type = hitTestResult.getType();
            // The menu is built only when the touched element is an image or an image link.
            if (type == WebView.HitTestResult.IMAGE_TYPE
                    || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                //为图像类型
                imgurl = hitTestResult.getExtra();

                menu.setHeaderTitle("提示");
                menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(mListen);
                menu.add(0, v.getId(), 1, "取消").setOnMenuItemClickListener(mListen);
            }
        }
    }

    @Override
    public void setListenerAction(View v) {

    }

}
