/*
 * Exposes a set of native actions to page script running in a WebView, so a web page can open app
 * screens, return results, change the title bar, share, download images and store the user
 * profile. JavaScript calls arrive on a WebView background thread, so most methods post their work
 * to the UI thread with runOnUiThread, and activity starts go through two helpers that drop the
 * request when no hosting activity is known. The hosting activity is kept only when the supplied
 * context is a BaseTranslucentActivity; with any other context most methods return without doing
 * anything. The pageExtras map is shared with the host and is only read here, under the keys
 * "goHome", "shareBean" and "handler". A key-to-class-name table, filled by initPages in every
 * constructor and extendable by registerPage, lets script open activities by short name.
 */
package cn.ixmelia.phone.app.tool;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.inter.NotProguard;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.DisplayUtils;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.PermissionUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.bean.BusinessVo;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.festicity.bean.Description;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.coach.festicity.ui.ShareToChoiceActivity;
import cn.ixmelia.phone.coach.festicity.ui.ShareToQqActivity;
import cn.ixmelia.phone.ui.HomeActivity;
import cn.ixmelia.phone.ui.LogoActivity;
import cn.ixmelia.phone.ui.NewWebForLunboActivity;
import cn.ixmelia.phone.user.bean.UserCouponInfo;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.PersonalcenterActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;
import cn.ixmelia.phone.wxapi.WXEntryActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallWindowTool implements NotProguard {

    /**
     * Used here as the tag for debug logging when an exception is swallowed; being public and
     * static, other classes can read it as well.
     */
    public static String JsCallNativeTag = "jscallwindow"; //前端调用原生的标签

    /**
     * Created only in gotosharetickets case 0, and replaced with a new instance on every such
     * call.
     */
    private IWXAPI wxapi;

    /**
     * Holds the application context when the no-argument constructor is used, otherwise the
     * caller's context; getVersion, startNewPage and the dp conversion in setRightButtonAndImage
     * use it.
     */
    private Context mContext;

    /**
     * Non-null only when the constructor's context is a BaseTranslucentActivity; when it is null,
     * nearly every method returns early or has no effect.
     */
    private BaseTranslucentActivity currentActivity;
    /**
     * Read only by the copy-link case of gotosharetickets to run script in the page; closeWeb sets
     * it to null.
     */
    private WebView mWebView;
    /**
     * Supplied only by the three- and four-argument constructors; while it is null,
     * showProgressView and dismissProgressView return at once.
     */
    private ProgressDialog progressDialog;
    /**
     * Provided by the host page and null in the shorter constructors; every lookup checks
     * containsKey first and casts inside a try, so a missing key or a value of the wrong type
     * simply leaves the default behaviour.
     */
    private ConcurrentHashMap<String, Object> pageExtras;

    /**
     * Builds an instance around the application context, so currentActivity and mWebView stay null
     * and only methods that need no activity, such as getVersion, clearUserInfo, setappuserstatus
     * and registerPage, do real work.
     */
    public JsCallWindowTool() {

        mContext = MyApplication.getApplication().getApplicationContext();
        initPages();
    }

    /**
     * The instanceof test lets any Context be passed; a plain Context leaves currentActivity null,
     * which turns the activity-bound methods into no-ops.
     */
    public JsCallWindowTool(Context mContext, WebView webView) {
        this.mContext = mContext;
        this.mWebView = webView;
        if (mContext != null) {
            if (mContext instanceof BaseTranslucentActivity)
                currentActivity = (BaseTranslucentActivity) mContext;
        }
        initPages();
    }

    /**
     * Same as the two-argument form, plus the dialog driven by showProgressView and
     * dismissProgressView.
     */
    public JsCallWindowTool(Context mContext, WebView webView, ProgressDialog progressDialog) {
        this.mContext = mContext;
        this.mWebView = webView;
        this.progressDialog = progressDialog;
        if (mContext != null) {
            if (mContext instanceof BaseTranslucentActivity)
                currentActivity = (BaseTranslucentActivity) mContext;
        }
        initPages();
    }

    /**
     * Full form; the extras map lets the host hand values to gotoHome(), gotoShare() and changeNav
     * without going through script.
     */
    public JsCallWindowTool(Context mContext, WebView webView, ProgressDialog progressDialog, ConcurrentHashMap<String, Object> pageExtras) {
        this.mContext = mContext;
        this.mWebView = webView;
        this.progressDialog = progressDialog;
        this.pageExtras = pageExtras;
        if (mContext != null) {
            if (mContext instanceof BaseTranslucentActivity)
                currentActivity = (BaseTranslucentActivity) mContext;
        }
        // Called last in every constructor so the key table is always populated before any script
        // call can reach gotoPageForKey.
        initPages();
    }

    /**
     * @Description 返回选中的日期和价格并关闭页面
     */
    @JavascriptInterface
    public void selectedData(String date, String price) {
        // setResult runs on the calling thread before the finish is posted, so the result is
        // already set when the activity closes and the caller receives both strings unparsed in
        // onActivityResult.
        if (currentActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("date", date);
            intent.putExtra("price", price);
            currentActivity.setResult(currentActivity.RESULT_OK, intent);
            finshCurPage();
        }
    }

    /**
     * Opens PersonalcenterActivity and closes the current page; both steps are posted to the UI
     * thread in that order, so the start is queued before the finish.
     */
    @JavascriptInterface
    public void gotoMybus365() {
        if (currentActivity != null) {
            Intent intent = new Intent();
            intent.setClass(currentActivity, PersonalcenterActivity.class);
            thisStartactivity(intent);
            finshCurPage();
        }
    }

    /**
     * The JSON is parsed on the UI thread inside the inner try, so malformed input shows a toast
     * instead of reaching the caller; any exception from posting the task, including a null
     * currentActivity, lands in the outer empty catch and the call then has no effect.
     */
    @JavascriptInterface
    public void gotoShare(final String shareJson) {
        try {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Gson returns null for a null or empty string, and that null bean is
                        // still attached to the intent; text that is not valid JSON throws and is
                        // reported through the toast below.
                        ShareBean shareBean = new Gson().fromJson(shareJson, ShareBean.class);
                        Intent intent = new Intent();
                        intent.setClass(currentActivity, ShareToChoiceActivity.class);
                        intent.putExtra("sharebean", shareBean);
                        thisStartactivity(intent);
                        // Because this block already runs on the UI thread, runOnUiThread inside
                        // thisStartactivity executes the start immediately, so the transition is
                        // applied right after the new activity is started.
                        currentActivity.overridePendingTransition(R.anim.fragment_down_in, R.anim.fragment_up_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyApplication.showToast("获取分享数据失败，请稍后再试!");
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void clearUserInfo() {
        // Needs no activity, so it works with every constructor, including the no-argument one.
        MyApplication.logout();
    }

    // 跳转到首页
    @JavascriptInterface
    public void gotoHome() {

        if (currentActivity == null) {
            return;
        }

        String key = null;
        try {
            // A value of another type makes the cast throw; the exception is logged and key stays
            // null, which selects HomeActivity below.
            if (pageExtras != null && pageExtras.containsKey("goHome")) {
                key = (String) pageExtras.get("goHome");
            }
        } catch (Exception e) {
            LogUtils.logDebug(JsCallNativeTag, e.getMessage());
        }

        // Only the exact string "LogoActivity" selects LogoActivity; a null, missing or different
        // key opens HomeActivity, and in both branches the current page is finished after the
        // start is queued.
        if ("LogoActivity".equals(key)) {
            thisStartactivity(new Intent(currentActivity, LogoActivity.class));
            finshCurPage();
        } else {
            thisStartactivity(new Intent(currentActivity, HomeActivity.class));
            finshCurPage();
        }
    }

    /**
     * @param tag
     * @Description (在H5页面点击跳转到其他页面的统一入口,原生APP接收到tag).
     */
    @JavascriptInterface
    public void gotoHome(String tag) {
        if (currentActivity == null) {
            return;
        }
        // Starts at -1 so that a null or non-numeric tag, whose parse throws and is caught, falls
        // through to the HomeActivity branch.
        int mtag = -1;
        try {
            mtag = Integer.valueOf(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // Tags 4, 5 and 6 return without starting anything; every other value, for example "1" or
        // "abc", opens HomeActivity and, unlike gotoHome(), leaves the current page open.
        if (mtag == 4) {
            return;
        } else if (mtag == 5) {
            return;
        } else if (mtag == 6) {
            return;
        } else {
            intent.setClass(currentActivity, HomeActivity.class);
        }
        thisStartactivity(intent);
    }

    @JavascriptInterface
    public void gotoNativePage(final String pageUrl) {
        if (currentActivity == null) {
            return;
        }
        // How pageUrl is interpreted is left entirely to UrlRouter.navigate; this method only
        // guarantees it runs on the UI thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UrlRouter.navigate(currentActivity, pageUrl);
            }
        });
    }

    @JavascriptInterface
    public void gotoNavigation(final String title, String swLocation) {
        if (currentActivity == null) {
            return;
        }
        // Parsing happens on the calling thread outside any try, while only the openMap call below
        // is guarded, so a failure in opening the map is printed and ignored.
        final SwLocation location = com.amap.LocationHelper.parseSwLocation(swLocation);
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UrlRouter.openMap(currentActivity, title, location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void gotoShare() {

        if (currentActivity == null) {
            return;
        }
        ShareBean shareBean = null;
        try {
            // When the key is absent or holds another type, shareBean stays null and the chooser
            // opens without a "sharebean" extra.
            if (pageExtras != null && pageExtras.containsKey("shareBean")) {
                shareBean = (ShareBean) pageExtras.get("shareBean");
            }
        } catch (Exception e) {
            LogUtils.logDebug(JsCallNativeTag, e.getMessage());
        }

        Intent intent = new Intent();
        intent.setClass(currentActivity, ShareToChoiceActivity.class);
        if (shareBean != null) {
            intent.putExtra("sharebean", shareBean);
        }
        thisStartactivity(intent);
        // This transition call runs on the calling thread straight away, while the activity start
        // itself is posted to the UI thread.
        currentActivity.overridePendingTransition(R.anim.fragment_down_in, R.anim.fragment_up_out);
    }

    // 跳转到个人中心
    @JavascriptInterface
    public void gotoUserCenter() {

        if (currentActivity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(currentActivity, PersonalcenterActivity.class);
        thisStartactivity(intent);
        // The start is queued before the finish, so the personal centre appears before the current
        // page closes.
        finshCurPage();
    }

    // 跳转到登录页面
    @JavascriptInterface
    public void gotoLogin(String loginOrRegister) {

        // Defaults to 0; a null or non-numeric argument throws NumberFormatException and keeps 0,
        // so "1" passes 1 and "abc" passes 0. Parsing runs before the activity check, so a bad
        // value is printed even when nothing is started.
        int letogin = 0;
        try {
            letogin = Integer.valueOf(loginOrRegister);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (currentActivity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(currentActivity, UserLoginAcitivty.class);
        intent.putExtra("loginOrRegister", letogin);
        // Started for result with UserLoginAcitivty.CODE_LOGIN, so the outcome comes back to the
        // hosting activity's onActivityResult rather than to the page.
        thisStartActivityForResult(intent, UserLoginAcitivty.CODE_LOGIN);
    }

    // 跳转到注册页面
    @JavascriptInterface
    public void gotoRegister() {

        if (currentActivity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(currentActivity, UserLoginAcitivty.class);
        // Always passes 2 under "loginOrRegister", the same key gotoLogin fills from its argument.
        intent.putExtra("loginOrRegister", 2);
        thisStartActivityForResult(intent, UserLoginAcitivty.CODE_LOGIN);
    }

    // 改变原生的导航条UI
    @JavascriptInterface
    public void changeNav(String json) {

        try {
            Handler handler = null;
            try {
                // The handler belongs to the host; without it the JSON is still parsed but the
                // message is dropped.
                if (pageExtras != null && pageExtras.containsKey("handler")) {
                    handler = (Handler) pageExtras.get("handler");
                }
            } catch (Exception e) {
                LogUtils.logDebug(JsCallNativeTag, e.getMessage());
            }

            // getString throws JSONException when "show" or "title" is missing, which skips
            // sending and is only printed.
            JSONObject jsonObject = new JSONObject(json);
            String show = jsonObject.getString("show");
            String title = jsonObject.getString("title");

            Message msg = new Message();
            // "1" produces what 1 and any other value what 2, with the title as obj in both cases;
            // for example {"show":"1","title":"Trip"} gives what 1 with "Trip", and
            // {"show":"0","title":"Trip"} gives what 2 with "Trip".
            if ("1".equals(show)) {
                msg.what = 1;
                msg.obj = title;
            } else {
                msg.what = 2;
                msg.obj = title;
            }
            if (handler != null) {
                handler.sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取版本
     */
    @JavascriptInterface
    public String getVersion() {
        // The returned string goes back to the page as the call's result; it is "" when there is
        // no context or the package lookup fails.
        if (mContext == null) {
            return "";
        }
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 复制微信公众号
     *
     * @param wxcod
     */
    @JavascriptInterface
    public void copywechatcode(String wxcod) {
        if (currentActivity == null) {
            return;
        }
        // Replaces whatever the clipboard held with the given text; nothing is reported back to
        // the page.
        ClipboardManager wxcopy = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        wxcopy.setText(wxcod);
    }


    /**
     * 分享（0:微信好友 1:QQ 2:短信 3:复制链接）
     *
     * @param type
     * @param json
     */
    @JavascriptInterface
    public void gotosharetickets(int type, String json) {
        // The JSON is parsed once for all cases; a type outside 0 to 3 still parses it but does
        // nothing, and malformed JSON throws before the switch.
        final ShareBean shareactivity = new Gson().fromJson(json, ShareBean.class);
        switch (type) {
            case 0:
                String APP_ID = "YOUR_WECHAT_APP_ID";
                // The API object is created and the app id registered on every call before the
                // installation check, so repeated shares repeat the registration.
                wxapi = WXAPIFactory.createWXAPI(currentActivity, APP_ID, false);
                wxapi.registerApp(APP_ID);
                // When the WeChat app is missing the user gets a toast and no activity is started.
                if (wxapi.isWXAppInstalled()) {
                    Intent intent = new Intent();
                    intent.setClass(currentActivity, WXEntryActivity.class);
                    // These extras tell WXEntryActivity that this is a friend share rather than a
                    // login, and carry the parsed bean under "shareactivity".
                    intent.putExtra("iswxlogin", false);
                    intent.putExtra("weixinfen", "buySucess");
                    intent.putExtra("weixinshare", "friend");
                    intent.putExtra("shareactivity", shareactivity);
                    thisStartactivity(intent);
                    currentActivity.overridePendingTransition(R.anim.fragment_down_in, R.anim.fragment_up_out);
                } else {
                    MyApplication.showToast("请安装微信应用");
                }
                break;
            case 1:
                Intent qqIntent = new Intent();
                // The intent's origin is mContext, which is the same object as currentActivity
                // whenever currentActivity is non-null, while the start goes through the activity
                // helper.
                qqIntent.setClass(mContext, ShareToQqActivity.class);
                qqIntent.putExtra("sharetype", "QQ");
                qqIntent.putExtra("shareactivity", shareactivity);
                thisStartactivity(qqIntent);
                currentActivity.overridePendingTransition(R.anim.fragment_down_in, R.anim.fragment_up_out);
                break;
            case 2:
                // A "smsto:" URI with no number opens the messaging app with only the body filled
                // from the bean's content.
                Intent data = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                data.putExtra("sms_body", shareactivity.getContent());
                thisStartactivity(data);
                currentActivity.overridePendingTransition(R.anim.fragment_down_in, R.anim.fragment_up_out);
                break;
            case 3:
                // 获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the bean's share URL, then tells the page to show its own
                // confirmation.
                cm.setText(shareactivity.getShareurl());
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The script calls $ to show the elements with ids copy_suc and mask, so
                        // it has effect only when the loaded page defines $ and those elements.
                        mWebView.loadUrl("javascript:$(\"#copy_suc\").show();$(\"#mask\").show()");
                    }
                });
                break;
        }
    }


    /**
     * 设置全局唯一一份用户登录信息
     */
    @JavascriptInterface
    public void setappuserstatus(String data) {
        // A blank string returns early; any parse or storage failure is caught and only logged, so
        // the stored profile is replaced only on success.
        try {
            if (StringUtils.isBlank(data))
                return;

            VipUser vipUser = GsonUtils.fromJson(data, VipUser.class);
            // The parsed user is stored through the app-wide config manager, so every screen that
            // reads it sees the new profile.
            MyApplication.getConfigManager().setConfig(vipUser);
            // 重置判断tag
            AppState.isFirstLaunch = true;
        } catch (Exception e) {
            LogUtils.logDebug(JsCallNativeTag, e.getMessage());
        }
    }


    /**
     * 下载图片
     *
     * @param imgUrl
     */
    @JavascriptInterface
    public void downloadIMG(String imgUrl) {
        // Returns quietly for an empty URL or when no activity is available.
        if (StringUtils.isEmpty(imgUrl))
            return;
        if (currentActivity == null)
            return;
        // 需要手机访问权限
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If either storage permission is missing, the request is made with code 1116 and the
        // method returns, so the page has to call again after the user grants it.
        if (!PermissionUtils.checkPermissions(currentActivity, permissions)) {
            PermissionUtils.requestPermissions(currentActivity, permissions, 1116);
            return;
        }

        // Images go to the public DCIM directory; only when its path string is empty does the app
        // cache directory take over.
        String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        if (StringUtils.isEmpty(saveDir)) {
            saveDir = CommonUtils.getCachePath(currentActivity.getApplicationContext());
        }
        final String dirPath = saveDir;
        // The name is "bus" plus the current time in milliseconds plus ".jpg", so for example a
        // time of 123456789 gives bus123456789.jpg, and two downloads in the same millisecond
        // would share a name.
        final String fileName = "bus" + System.currentTimeMillis() + ".jpg";
        String httpUrl = imgUrl;
        if (!httpUrl.contains("http"))
            httpUrl = "http:" + imgUrl;

        OkHttpUtils
                .get()
                .url(httpUrl)
                .addHeader("Accept-Encoding", "*")
                .build()
                .execute(new FileCallBack(dirPath, fileName) {
                    // The library delivers the finished file here; the helper below only shows the
                    // saved path as a toast.
                    @Override
                    public void onResponse(File response, int id) {
                        onFileSaved(response, id);
                    }

                    public void onFileSaved(File file, int id) {
                        MyApplication.showToast("下载成功 "+dirPath+"/"+fileName);
                    }

                    // Failures are swallowed, so the user gets no message when a download fails.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * @param go 跳转标志
     */
    @JavascriptInterface
    public void gotoMain(String go) {
        if (currentActivity == null) {
            return;
        }
        // Only the value "bus" acts, and only when the host is not already HomeActivity; the
        // current page stays open behind the new one.
        if ("bus".equals(go) && !(currentActivity instanceof HomeActivity)) {
            Intent intent = new Intent();
            intent.setClass(currentActivity, HomeActivity.class);
            thisStartactivity(intent);
        }
    }

    /**
     * 打开新的网页(或者跳转界面)
     *
     * @param json
     */
    @JavascriptInterface
    public void openUrl(String json) {
        if (currentActivity == null) {
            return;
        }
        Description description = new Gson().fromJson(json, Description.class);
        if (description != null) {
            String url = description.getUrl();
            String sharetitle = description.getSharetitle();
            String show = description.getShow();
            if (show == null)
                show = "0";
            String des = description.getDes();
            String shareshow = description.getShareShow();
            String clicktype = description.getClicktype();
            if (StringUtils.isEmpty(url))
                return;
            if (clicktype == null)
                clicktype = "2";
            // Click type "1" hands the URL to whatever app handles ACTION_VIEW for it, in a new
            // task.
            if ("1".equals(clicktype)) {
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction("android.intent.action.VIEW");  //执行的动作
                i.setData(Uri.parse(url));   //执行的数据

                thisStartactivity(i);
            } else if ("2".equals(clicktype)) {
                // Click type "2" requires the URL to begin with "http", which also admits https;
                // other schemes return without opening anything, as do click types other than "1"
                // and "2".
                String prefix = url.substring(0, 4);
                if (!"http".equals(prefix)) {
                    return;
                }
                String title = description.getTitle();
                Intent intent = new Intent(currentActivity, NewWebForLunboActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // All description fields are passed as string extras, with "isclose" fixed to "1".
                intent.putExtra("isclose", "1");
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.putExtra("sharetitle", sharetitle);
                intent.putExtra("show", show);
                intent.putExtra("des", des);
                intent.putExtra("shareshow", shareshow);
                thisStartactivity(intent);
            }
        }
    }

    /**
     * 解析出行数据
     */
    @JavascriptInterface
    public void gotoTravel(final String travelJson) {
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Parsing runs on the UI thread; a parse failure shows a toast carrying the
                // exception message, and a null result returns.
                try {
                    BusinessVo businessVo = GsonUtils.fromJson(travelJson, BusinessVo.class);
                    if (businessVo == null) return;

                } catch (Exception e) {
                    MyApplication.showToast("出行异常:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Central start helper for most methods: a null intent or missing activity drops the request,
     * and the start is posted so it always happens on the UI thread, immediately when the caller
     * is already there.
     */
    private void thisStartactivity(final Intent intent) {
        if (intent == null) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Same rules as thisStartactivity, but the result returns to the hosting activity under
     * requestCode.
     */
    private void thisStartActivityForResult(final Intent intent, final int requestCode) {
        if (intent == null) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentActivity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Posts the finish, so when a method first queues a start and then calls this, the new
     * activity is launched before the current one closes.
     */
    @JavascriptInterface
    public void finshCurPage() {
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentActivity.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public void finshCurPage(String fCount) {

        // A blank count falls back to closing just the current page.
        if (StringUtils.isBlank(fCount)) {
            finshCurPage();
            return;
        }
        final String countStr = fCount;
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The count is parsed on the UI thread and a non-numeric value becomes 0; for
                    // example "2" passes 2 and "x" passes 0, and what a count means is decided by
                    // ActivityStack.finishCount.
                    int count = 0;
                    try {
                        count = Integer.valueOf(countStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ActivityStack.getInstance().finishCount(count);
                }
            });
        }
    }

    /**
     * 设置左边按钮的执行方式
     */
    @JavascriptInterface
    public void setLeftButton(String backStackCount) {
        // Acts only for web browse activities; the field is written directly from the calling
        // thread, and a non-numeric value stores 0, so "3" stores 3 and "back" stores 0.
        if (currentActivity != null && currentActivity instanceof BaseWebBrowseActivity) {
            int count = 0;
            try {
                count = Integer.valueOf(backStackCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ((BaseWebBrowseActivity) currentActivity).backStackCount = count;
        }
    }

    /**
     * 带MSG返回值结束Activity
     */
    @JavascriptInterface
    public void closeWindowAndSetResult(final String result) {
        // Web browse activities handle the result through their own returnResult; any other
        // activity gets RESULT_OK with the text under "setjsdata" and is finished in the same
        // task, so the result is set before it closes.
        if (currentActivity != null) {
            if (currentActivity instanceof BaseWebBrowseActivity) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseWebBrowseActivity) currentActivity).returnResult(result);
                    }
                });
            } else {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent rsltIntent = new Intent();
                        rsltIntent.putExtra("setjsdata", result);
                        currentActivity.setResult(Activity.RESULT_OK, rsltIntent);
                        currentActivity.finish();
                    }
                });
            }


        }
    }

    /**
     * 规范跳转WebBrowseActivity
     *
     * @param webUrl
     */
    @JavascriptInterface
    public void startNewPage(final String webUrl) {
        // A null or empty URL is ignored; starting from mContext works without a new-task flag
        // because currentActivity is non-null only when mContext is that same activity.
        if (StringUtils.isNullOrEmpty(webUrl)) return;
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WebBrowseActivity.class);
                    intent.putExtra("url", webUrl);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * 规范跳转WebBrowseActivity
     *
     * @param webUrl
     * @param brxit  "1"、"2" 时以对应的请求码等待返回结果
     */
    @JavascriptInterface
    public void startNewPage(final String webUrl, final String brxit) {
        // brxit "1" waits for a result under request code 501 and "2" under 502; any other value,
        // including null, starts the page without waiting.
        if (StringUtils.isNullOrEmpty(webUrl)) return;
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WebBrowseActivity.class);
                    intent.putExtra("url", webUrl);

                    if ("1".equals(brxit)) {
                        currentActivity.startActivityForResult(intent, 501);
                    } else if ("2".equals(brxit)) {
                        currentActivity.startActivityForResult(intent, 502);
                    } else {
                        currentActivity.startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * 规范跳转WebBrowseActivity
     *
     * @param webUrl
     * @param brxit     "1"、"2" 时以对应的请求码等待返回结果
     * @param titleType webtitlestyle
     */
    @JavascriptInterface
    public void startNewPage(final String webUrl, final String brxit, final String titleType) {
        // Same branching as the two-argument form; a null titleType is sent as an empty
        // "webtitlestyle" extra.
        if (StringUtils.isNullOrEmpty(webUrl)) return;
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WebBrowseActivity.class);
                    intent.putExtra("url", webUrl);
                    intent.putExtra("webtitlestyle", StringUtils.nullToEmpty(titleType));
                    if ("1".equals(brxit)) {
                        currentActivity.startActivityForResult(intent, 501);
                    } else if ("2".equals(brxit)) {
                        currentActivity.startActivityForResult(intent, 502);
                    } else {
                        currentActivity.startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * 修改title里的标题
     */
    @JavascriptInterface
    public void setTitle(final String title) {

        // Checked again inside the task because the field is read once more when the UI thread
        // runs it.
        if (currentActivity == null) {
            return;
        }

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentActivity != null) {
                    currentActivity.setTitle(title);
                }
            }
        });
    }

    /**
     * 修改title里的标题
     */
    @JavascriptInterface
    public void setWindowTitle(final String title) {

        // Behaves exactly like setTitle, posting the same title change to the UI thread.
        if (currentActivity == null) {
            return;
        }

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentActivity != null) {
                    currentActivity.setTitle(title);
                }
            }
        });
    }

    /**
     * 显示Activity导航栏
     */
    @JavascriptInterface
    public void showWindowNavBar() {

        // Shows the hosting activity's title bar from the UI thread.
        if (currentActivity == null) {
            return;
        }

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentActivity != null) {
                    currentActivity.showTitleBar();
                }
            }
        });
    }

    /**
     * 隐藏Activity导航栏
     */
    @JavascriptInterface
    public void hideWindowNavBar(final String fitsSystem) {
        // Always hides the title bar; only "1" also turns off fitsSystemWindows on the root view,
        // so the page can extend under the status bar.
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentActivity != null) {
                    currentActivity.hideTitleBar();
                    if ("1".equals(fitsSystem)) {
                        currentActivity.setRootFitsSystemWindows(false);
                    }
                }
            }
        });
    }

    /**
     * 设置导航右侧按钮文字
     *
     * @param title
     */
    @JavascriptInterface
    public void setTitleRightButton(final String title) {

        // A blank title clears and hides the right button; any other text is set and the button is
        // made visible.
        if (currentActivity == null) {
            return;
        }

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentActivity == null)
                    return;
                if (currentActivity instanceof BaseTranslucentActivity) {
                    if (StringUtils.isBlank(title)) {
                        currentActivity.btn_right.setText("");
                        currentActivity.btn_right.setVisibility(View.GONE);
                    } else {
                        currentActivity.btn_right.setText(title);
                        currentActivity.btn_right.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * 设置导航右侧按钮图片和文字
     *
     * @param info
     */
    @JavascriptInterface
    public void setRightButtonAndImage(final String info) {
        // The JSON is parsed on the calling thread and invalid input returns silently before
        // anything is posted.
        if (currentActivity == null) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(info);
        } catch (Exception e) {
            return;
        }
        final JSONObject json = jsonObject;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentActivity == null)
                    return;
                if (currentActivity instanceof BaseTranslucentActivity) {
                    // optString returns "" for a missing key, so a missing or blank "buttontitle"
                    // hides the button whatever "imagename" holds.
                    if (StringUtils.isBlank(json.optString("buttontitle"))) {
                        currentActivity.btn_right.setText("");
                        currentActivity.btn_right.setVisibility(View.GONE);
                    } else {
                        currentActivity.btn_right.setText(json.optString("buttontitle"));
                        // The image is looked up by resource name and placed to the right of the
                        // text with 5dp of padding; when "imagename" is empty, drawables set by an
                        // earlier call are left in place.
                        if (StringUtils.isNotEmpty(json.optString("imagename"))) {
                            currentActivity.btn_right.setCompoundDrawablePadding(DisplayUtils.dpToPx(mContext, 5.0F));
                            currentActivity.btn_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, DisplayUtils.getDrawableId(json.optString("imagename")), 0);
                        }
                        currentActivity.btn_right.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * 调用窗口打电话
     *
     * @param phoneNumber
     */
    @JavascriptInterface
    public void callNumber(final String phoneNumber) {
        if (currentActivity == null) {
            return;
        }
        // The number is passed unchanged to MyApplication.callPhone together with the hosting
        // activity.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.callPhone(phoneNumber, currentActivity);
            }
        });

    }

    /**
     * @Description 从H5界面选择优惠券
     */
    @JavascriptInterface
    public void selectCoupon(String couponJson) {
        if (currentActivity == null) {
            return;
        }
        UserCouponInfo couponInfo = null;
        // An empty string skips parsing and returns RESULT_OK with a null "coupon" extra; the
        // result is set and the activity finished on the calling thread, not posted.
        if (StringUtils.isNotEmpty(couponJson)) {
            couponInfo = GsonUtils.fromJson(couponJson, UserCouponInfo.class);
        } else {
            couponInfo = null;
        }
        Intent intent = new Intent();
        intent.putExtra("coupon", couponInfo);
        currentActivity.setResult(Activity.RESULT_OK, intent);
        currentActivity.finish();
    }


    /**
     * 全局统一打开新窗口
     *
     * @param title
     * @param url
     */
    @JavascriptInterface
    public void openNewWebView(String title, String url) {
        // Null title or URL become empty strings, so both extras are always present; an empty URL
        // still opens the web page.
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(currentActivity, WebBrowseActivity.class);
        intent.putExtra("title", StringUtils.nullToEmpty(title));
        intent.putExtra("url", StringUtils.nullToEmpty(url));
        thisStartactivity(intent);
    }

    /**
     * 打开系统浏览器
     *
     * @param url
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        if (currentActivity == null) {
            return;
        }
        // A null or empty URL is ignored; anything else is handed to the system as ACTION_VIEW, so
        // its scheme decides which app opens it.
        if (StringUtils.isNullOrEmpty(url))
            return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        thisStartactivity(intent);
    }

    /**
     * 显示进度条
     *
     * @param title
     */
    @JavascriptInterface
    public void showProgressView(final String title) {
        // Both the dialog and the activity must exist; the title is passed to the dialog's show on
        // the UI thread.
        if (progressDialog == null)
            return;
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show(title);
            }
        });
    }

    /**
     * 隐藏进度条
     */
    @JavascriptInterface
    public void dismissProgressView() {
        // Needs the same dialog and activity as showProgressView; dismissal happens on the UI
        // thread.
        if (progressDialog == null)
            return;
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 关闭当前Web，
     */
    @JavascriptInterface
    public void closeWeb() {

        // Drops this object's reference to the WebView, which only the copy-link share uses, and
        // then finishes the page.
        if (mWebView != null) {
            mWebView = null;
        }
        finshCurPage();
    }

    /**
     * 打开某个Activity
     *
     * @param itemclass 必写
     * @param params    可为空
     */
    @JavascriptInterface
    public void gotoDetailPage(String itemclass, String params) {
        if (StringUtils.isBlank(itemclass))
            return;
        if (currentActivity == null) {
            return;
        }

        try {
            // A name without a dot is treated as a key into the registered table, so
            // "TripDetailActivity" is looked up while "cn.x.FooActivity" is loaded directly.
            if (!itemclass.contains(".")) {  //按照Key取值
                gotoPageForKey(itemclass, params);
                return;
            }
            Intent intent = new Intent(currentActivity, Class.forName(itemclass));
            // params must be a JSON object of string values; a null params string gives a null map
            // and no extras, for example {"id":"7"} adds the extra "id" with "7". Any failure,
            // such as an unknown class or malformed JSON, is only printed.
            Map<String, String> mapParams = new Gson().fromJson(params, new TypeToken<Map<String, String>>() {
            }.getType());
            if (mapParams != null && mapParams.size() > 0) {
                Set<Map.Entry<String, String>> entries = mapParams.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            thisStartactivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void gotoPageForKey(String itemkey, String params) {
        if (StringUtils.isBlank(itemkey))
            return;
        if (currentActivity == null) {
            return;
        }

        if (javaClassMap != null && javaClassMap.size() > 0) {
            // An unregistered key yields a null class name, Class.forName then throws, and the
            // exception is only printed.
            String cls = javaClassMap.get(itemkey);
            try {
                Intent intent = new Intent(currentActivity, Class.forName(cls));
                // Extras are always added as strings, so the target activity must read them with
                // getStringExtra.
                Map<String, String> mapParams = new Gson().fromJson(params, new TypeToken<Map<String, String>>() {
                }.getType());
                if (mapParams != null && mapParams.size() > 0) {
                    Set<Map.Entry<String, String>> entries = mapParams.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                thisStartactivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void registerPage(String itemkey, String itemclass) {
        // Both arguments must be non-blank; registering an existing key overwrites its class, so
        // script can redirect any key defined in initPages.
        if (StringUtils.isBlank(itemkey))
            return;
        if (StringUtils.isBlank(itemclass))
            return;
        if (javaClassMap == null)
            javaClassMap = new HashMap<>();
        javaClassMap.put(itemkey, itemclass);
    }

    /**
     * Initialized at declaration, and field initializers run before any constructor body, so
     * initPages always finds a non-null table.
     */
    private HashMap<String, String> javaClassMap = new HashMap<>();

    /**
     * 初始页面路径
     */
    private void initPages() {
        // Defensive re-creation; the table is normally already built by its field initializer.
        if (javaClassMap == null)
            javaClassMap = new HashMap<>();
        // Keys are the simple class names and values the fully qualified names that gotoPageForKey
        // passes to Class.forName.
        javaClassMap.put("SpecialOrderDetailActivity", "cn.ixmelia.phone.specialline.order.ui.SpecialOrderDetailActivity");
        javaClassMap.put("SpeciallineVehicleListActivity", "cn.ixmelia.phone.specialline.ticket.ui.SpeciallineVehicleListActivity");
        javaClassMap.put("TripDetailActivity", "cn.ixmelia.phone.trip.ui.TripDetailActivity");
        javaClassMap.put("TripOrderDetailActivity", "cn.ixmelia.phone.trip.ui.TripOrderDetailActivity");
        javaClassMap.put("TourisOrderPayActivity", "cn.ixmelia.phone.trip.ui.TourisOrderPayActivity");
        javaClassMap.put("AroundOrderDetailActivity", "cn.ixmelia.phone.around.order.ui.AroundOrderDetailActivity");

        javaClassMap.put("AboutActivity", "cn.ixmelia.phone.user.ui.AboutActivity");
        javaClassMap.put("AroundProductDetailActivity", "cn.ixmelia.phone.around.ticket.ui.AroundProductDetailActivity");
        javaClassMap.put("AroundOrderToFillInActivity", "cn.ixmelia.phone.around.order.ui.AroundOrderToFillInActivity");
        javaClassMap.put("AroundOrderPayActivity", "cn.ixmelia.phone.around.order.ui.AroundOrderPayActivity");
        javaClassMap.put("UseCarOrderDetailActivity", "cn.ixmelia.phone.citycar.order.ui.UseCarOrderDetailActivity");

        javaClassMap.put("OrderDetailActivity", "cn.ixmelia.phone.coach.order.ui.OrderDetailActivity");
        javaClassMap.put("SpeciallinePayListActivity", "cn.ixmelia.phone.specialline.order.ui.SpeciallinePayListActivity");
        javaClassMap.put("SpecialElectTicketWebActivity", "cn.ixmelia.phone.specialline.order.ui.SpecialElectTicketWebActivity");
        javaClassMap.put("DriverGPSActivity", "cn.ixmelia.phone.specialline.order.ui.DriverGPSActivity");
        // 通用
        javaClassMap.put("TwolotteryActivity", "cn.ixmelia.phone.user.ui.TwolotteryActivity");
        javaClassMap.put("CoachStationDetailActivity", "cn.ixmelia.phone.coach.ticket.ui.CoachStationDetailActivity");

        javaClassMap.put("CoachChangeBackExplainActivity", "cn.ixmelia.phone.coach.order.ui.CoachChangeBackExplainActivity");
        javaClassMap.put("OnLineConsultationActivity", "cn.ixmelia.phone.user.ui.OnLineConsultationActivity");
    }
}
