/*
 * Hosts two tab pages as child activities of an ActivityGroup and swaps the decor view of the
 * chosen one into a single container, under a shared header for the city picker, messages and the
 * personal page. On creation it starts HomeActivity, checks the installed version against a server
 * description, and may show an update dialog. That dialog downloads an APK, compares its
 * signatures with the installed package and hands it to the system installer. Location and city
 * events arriving over EventBus reload per-city tab labels, which decide which tabs are visible
 * and which one is selected, and each tab switch is rebroadcast as an AMapLocation. Download size,
 * progress and result reach the dialog as mDownloadHandler message codes 101 to 104, so the
 * dialog's views must exist before a download starts.
 */
package cn.ixmelia.phone.ui;

import android.Manifest;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.UserApi;
import cn.ixmelia.phone.app.bean.UpdataInfo;
import cn.ixmelia.phone.app.tool.ActivityStack;
import cn.ixmelia.phone.app.tool.LocationGuard;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.AppManager;
import cn.ixmelia.phone.app.util.BackPressExit;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.PermissionUtils;
import cn.ixmelia.phone.app.util.PrefKeys;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StatusBarUtil;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.ThreadManager;
import cn.ixmelia.phone.app.util.UpdateHandler;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.CustomLatLng;
import cn.ixmelia.phone.citycar.ui.CityCarIndexActivity;
import cn.ixmelia.phone.citycar.ui.CityCarOrderDetailActivity;
import cn.ixmelia.phone.citycar.ui.CityCarWaitPayActivity;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.help.ui.NewsNotificationActivity;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.CityLabel;
import cn.ixmelia.phone.netcar.bean.LoginInfoBean;
import cn.ixmelia.phone.netcar.ui.NetCarIndexActivity;
import cn.ixmelia.phone.netcar.ui.NetCarOrderdetailActivity;
import cn.ixmelia.phone.netcar.ui.NetCarWaitResponseActivity;
import cn.ixmelia.phone.shuttlestation.ui.MytripsActivity;
import cn.ixmelia.phone.user.ui.PersonalcenterActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeGroupActivity extends ActivityGroup implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Serves both as the SharedPreferences file name and as the key inside it that stores the last
     * privacy agreement version opened by showPrivacyAgreement.
     */
    private static final String USERPRIVACY_VERSION = "privacy_agreement_version";
    public static final String GROUP_TAGVALUE = "homegroup_tag";
    /**
     * Request code for SwitchCityActivity; a RESULT_OK answer carries a CityVO under "city" and is
     * handled in onActivityResult.
     */
    private static final int CODE_SWITCH_CITY = 123;
    /**
     * Tab indices are used three ways: as positions in tabHosts, as positions in the city label
     * list, and as the suffix of the child activity id "subactivity" + index.
     */
    public static final int GROUP_ACTIVITY_NETCAR = 0;
    public static final int GROUP_ACTIVITY_CITYCAR = 1;

    /**
     * Static and written by refreshService; switchTab only posts a location to subscribers once
     * this has been set.
     */
    public static LatLng currentLatLng;

    /**
     * Static tab choice shared by clicks, onNewIntent and loadCityLabels; it stays -1 until a tab
     * is first chosen, and once isInited is true loadCityLabels reads it as an index into the
     * label list.
     */
    public static int CURRENT_CLICK_SELECTED = -1;
    /**
     * onResume and onPause only register or unregister the news flag listener when this field is
     * non-null.
     */
    public SharedPreferences mSharedPreferences;
    @TAInject
    private TextView current_city_tv;
    private View v_user;
    private View v_news;
    private ImageView img_news;
    private FrameLayout container;
    private LinearLayout ll_content;

    /**
     * Set by refreCity; its cityname is compared with the next incoming city, and switchTab copies
     * it into the posted location.
     */
    private CityVO cityVO;// changeCity后给地图用

    private List<TextView> tabHosts;
    /**
     * Starts at -1 so that the first switchTab call never takes the same-tab early return.
     */
    private int currentactivityId = -1;
    private String versionName = "1.0";
    private int versionCode;
    private boolean currentHasFocus;

    private Context mContext;
    private TextView tv_unfinished_tip;
    private LinearLayout ll_notify;

    private TextView tab_tv_home;
    private TextView tab_tv_self;

    // 版本更新和强制更新
    private final UpdateHandler updateHandler = new UpdateHandler() {

        // checkAppVersion feeds this handler message codes 10, 11 and 12; both onUpdateError and
        // onForceUpdate continue to showPrivacyAgreement, and only onUpdateAvailable opens the
        // download dialog.
        @Override
        public void onUpdateError() {
            showPrivacyAgreement();
        }

        @Override
        public void onUpdateAvailable(UpdataInfo info) {
            showUpdateDialog(info);
        }

        @Override
        public void onForceUpdate(UpdataInfo info) {
            showPrivacyAgreement();
        }
    };
    /**
     * Set by the first tap on the update button and stays true for the life of the activity, so
     * any later tap only shows a toast instead of starting a second download.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 打开主activity
        Intent intent = new Intent(this, HomeActivity.class);
        // HomeActivity is started before the group builds its own layout, so it opens above this
        // activity.
        startActivity(intent);

        // Registration must happen before any location or city event can arrive; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        mContext = this;
        // This only opens the system location settings and does not wait for the user, so startup
        // continues whether or not location gets turned on.
        if (!LocationGuard
                .isLocationEnabled(this)) {
            LocationGuard
                    .openLocationSettings(this);
        }

        initLayout();
        // 检查版本更新
        checkAppVersion();
        // 检查活动促销状态
        checkActivityPromotion();
        try {
            // Push start-up failures are caught and printed so they cannot abort onCreate.
            PushAgent.getInstance(this).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending update and download messages are dropped so that none of them touches dialog
        // views after the activity is gone.
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }
        if (mDownloadHandler != null) {
            mDownloadHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // exitApp runs after super.onDestroy, so destroying this group also shuts down the rest of
        // the app.
        AppManager.exitApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity stack is cleared every time the group returns to the foreground.
        ActivityStack.getInstance().clearAll();
        // Login info, and with it the unfinished-order banner, is only requested on first launch;
        // on later launches the banner is just hidden.
        if (AppState.isFirstLaunch) {
            requestLoginInfo();
        } else {
            if (ll_notify != null)
                ll_notify.setVisibility(View.GONE);
        }

        // 根据sp进行切换图标状态
        if ("1".equals(MyApplication.getPreferences().getString(
                PrefKeys.NEWS_FLAG_KEY, "0")) && img_news != null) {
            // A stored flag of "1" shows the icon with the marker and any other value shows the
            // plain icon; tapping v_news resets the flag to "0".
            img_news
                    .setImageResource(R.drawable.home_news_more);
        } else if (img_news != null) {
            img_news
                    .setImageResource(R.drawable.home_news);
        }

        // 注册监听sp改变
        if (mSharedPreferences != null)
            mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);

    }

    /**
     * 监听消息标记的变化，切换图标状态
     */
    private android.content.SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new android.content.SharedPreferences.OnSharedPreferenceChangeListener() {
        /**
         * @param key sharedPreferences 发生改变的key
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // Only changes to the news flag key matter here, and they apply the same "1" test as
            // onResume, so the icon updates while the page is visible.
            if (PrefKeys.NEWS_FLAG_KEY.equals(key)) {
                String flag = sharedPreferences.getString(key, "0");
                if ("1".equals(flag)) {
                    if (img_news != null) {
                        img_news
                                .setImageResource(R.drawable.home_news_more);
                    }
                } else {
                    if (img_news != null) {
                        img_news
                                .setImageResource(R.drawable.home_news);
                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // 在onpause中注销监听器

        if (mSharedPreferences != null) {
            // Paired with the registration in onResume, so the listener is only active while this
            // activity is in the foreground.
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra gives -1, and anything outside 0 and 1 is ignored, so only a valid tab
        // index reaches switchTab and updateTabHighlight.
        int mCurrentTab = intent.getIntExtra(GROUP_TAGVALUE, -1);
        if (mCurrentTab < 0 || mCurrentTab > 1)
            return;
        // 需要切换到指定tab
        CURRENT_CLICK_SELECTED = mCurrentTab;
        // CURRENT_CLICK_SELECTED is set before the switch so that a later loadCityLabels pass
        // keeps this tab if its label is still shown.
        switchTab(mCurrentTab);
        updateTabHighlight(mCurrentTab);
        isNetCarTab(mCurrentTab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_SWITCH_CITY:
                    // With RESULT_OK the result Intent is read directly; the label is only updated
                    // and the city only broadcast when a CityVO came back.
                    CityVO city = (CityVO) data
                            .getSerializableExtra("city");
                    if (city != null) {
                        current_city_tv.setText(city.cityname);
                        // 切换城市通知所有的广告模块，更新数据
                        EventBus.getDefault().post(city);
                    }
                    break;
                // Retries installApk, which returns at once unless a downloaded apkFile exists.
                case 10086:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // downloadApk runs for this request code whatever grantResults holds; the result is then
        // also forwarded to the hosted page.
        if (REQUEST_CODE_EXTERNAL_STORAGE
                == requestCode) {
            downloadApk();
        }
        //对该权限的结果做回调处理。
        //requestCode ： 请求码
        //permissions： 请求的权限名数组
        //grantResults： 每条请求的权限名对应的结果的数组。PERMISSION_GRANTED表示已授权，PERMISSION_DENIED表示未授权。

        try {
            // The current hosted page receives the same permission result; if it is not a
            // BaseTranslucentActivity, the cast exception is caught and printed.
            BaseTranslucentActivity act = (BaseTranslucentActivity) this
                    .getLocalActivityManager().getCurrentActivity();
            if (act != null) {
                act.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化布局文件
     */
    private void initLayout() {
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.initStatusBar(this);
        setContentView(R.layout.activity_homegroup);
        StatusBarUtil.setStatusBarMode(this, true);
        bindViews();
        // 初始化
        updateTabHighlight(0);
        switchTab(GROUP_ACTIVITY_NETCAR);
    }

    private void bindViews() {
        container = (FrameLayout) findViewById(R.id.container);
        tab_tv_home = (TextView) findViewById(R.id.tab_tv_home);
        tab_tv_self = (TextView) findViewById(R.id.tab_tv_self);
        current_city_tv = (TextView) findViewById(R.id.current_city_tv);
        tab_tv_home.setOnClickListener(tablistener);
        tab_tv_self.setOnClickListener(tablistener);

        v_user = findViewById(R.id.v_user);
        v_user.setOnClickListener(tablistener);
        v_news = findViewById(R.id.v_news);
        v_news.setOnClickListener(tablistener);
        current_city_tv.setOnClickListener(tablistener);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        // The list order has to match the tab index constants and the order of the city label
        // list, because all three are looked up by the same index.
        tabHosts = new ArrayList<>();
        // tab 布局必须按照下标顺序list添加，和item顺序一致
        tabHosts.add(tab_tv_home);
        tabHosts.add(tab_tv_self);
    }

    /**
     * 切换tab页面(更新标示,标题,tab)
     */
    public void switchTab(int selectIndex) {
        // Choosing the tab that is already shown neither restarts its page nor posts a location.
        if (currentactivityId == selectIndex) {
            return;
        }
        Intent intent = null;
        switch (selectIndex) {
            case GROUP_ACTIVITY_NETCAR:
                intent = new Intent(this, NetCarIndexActivity.class);
                break;
            case GROUP_ACTIVITY_CITYCAR:
                intent = new Intent(this, CityCarIndexActivity.class);
                break;
            default:
                // An unknown index still loads the first page, but currentactivityId records the
                // given index.
                intent = new Intent(this, NetCarIndexActivity.class);
                break;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // SINGLE_TOP is added here and startTabActivity adds CLEAR_TOP before handing the intent
        // to the local activity manager.
        startTabActivity(selectIndex, intent);
        // Subscribers learn which tab is active through the location type; for example, switching
        // to the second tab posts the last known coordinates with location type 1 and the current
        // city name if one is known.
        if (currentLatLng != null) {
            AMapLocation location = new AMapLocation("");
            location.setLatitude(currentLatLng.latitude);
            location.setLongitude(currentLatLng.longitude);
            location.setLocationType(selectIndex);
            if (cityVO != null) {
                location.setCity(cityVO.cityname);
            }
            EventBus.getDefault().post(location);
        }
    }

    private void startTabActivity(int selectIndex, Intent intent) {
        // Each tab keeps a fixed id such as "subactivity1", so the local activity manager is
        // always asked for the same record for that tab, and the page's decor view is what gets
        // embedded.
        View view = getLocalActivityManager()
                .startActivity("subactivity" + selectIndex,
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getDecorView();
        // Old views are removed before the new page is added, so the container holds exactly one
        // page.
        container.removeAllViews();
        currentactivityId = selectIndex;
        container.addView(view);
        // The banner views belong to the hosted page, so they are looked up again after every
        // switch, and showUnfinishedTip writes into whichever page is current.
        tv_unfinished_tip = (TextView) view.findViewById(R.id.tv_unfinished_tip);
        ll_notify = (LinearLayout) view.findViewById(R.id.ll_notify);
        // A cached login result replays the unfinished-order banner on the newly shown page;
        // without one the banner is hidden.
        if (loginInfoBean != null) {
            showUnfinishedTip(loginInfoBean);// 反显提示
        } else {
            ll_notify.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener tablistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_tv_home:
                    // Recording the user's choice lets loadCityLabels keep this tab after a later
                    // reload, as long as its label is still shown.
                    CURRENT_CLICK_SELECTED = GROUP_ACTIVITY_NETCAR;
                    updateTabHighlight(GROUP_ACTIVITY_NETCAR);
                    switchTab(GROUP_ACTIVITY_NETCAR);
                    break;
                case R.id.tab_tv_self:
                    CURRENT_CLICK_SELECTED = GROUP_ACTIVITY_CITYCAR;
                    updateTabHighlight(GROUP_ACTIVITY_CITYCAR);
                    switchTab(GROUP_ACTIVITY_CITYCAR);
                    break;
                case R.id.v_user:
                    startActivity(new Intent(HomeGroupActivity.this,
                            PersonalcenterActivity.class));
                    break;
                case R.id.v_news:
                    // The flag is cleared before the messages page opens, and the preference
                    // listener switches the icon back to the plain image.
                    MyApplication.getPreferences()
                            .setString(
                                    PrefKeys.NEWS_FLAG_KEY,
                                    "0");
                    startActivity(new Intent(HomeGroupActivity.this,
                            NewsNotificationActivity.class));
                    break;
                case R.id.current_city_tv:// 切换城市
                    Intent intent = new Intent(HomeGroupActivity.this,
                            SwitchCityActivity.class);
                    startActivityForResult(intent, CODE_SWITCH_CITY);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows or hides the group's header bar (city, tabs, messages) over the hosted page.
     */
    public void setHeaderVisibility(int visibility) {
        // The lookup is null-checked, so the call does nothing when the header view is absent from
        // the current layout.
        View header = findViewById(R.id.rl_group_header);
        if (header != null) {
            header.setVisibility(visibility);
        }
    }

    private void updateTabHighlight(int index) {
        // Every tab is cleared first, so exactly one tab ends up selected and drawn in bold.
        int count = tabHosts.size();
        for (int i = 0; i < count; i++) {
            tabHosts.get(i).setSelected(false);
            tabHosts.get(i).getPaint().setFakeBoldText(false);
        }
        // index must be a valid position in tabHosts, meaning 0 or 1; any other value throws
        // IndexOutOfBoundsException.
        tabHosts.get(index).setSelected(true);
        tabHosts.get(index).getPaint().setFakeBoldText(true);
        // The chosen tab is forced visible even if the city labels had hidden it.
        tabHosts.get(index).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed, and BackPressExit decides whether this press exits.
            BackPressExit.exitOnDoublePress(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        currentHasFocus = hasFocus;
    }

    /**
     * 版本更新
     */
    private void checkAppVersion() {
        UserApi api = new UserApi();
        api.requestDescriptionByCode("301", new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                // The server reply arrives as a JSON string and is parsed into UpdataInfo below.
                parseVersionInfo((String) obj);
            }

            @Override
            protected void dialogDissmiss(String msg) {
            }

            @Override
            protected void dialogShow(String msg) {
            }

            @Override
            protected void handleFailMessage(String msg) {
                // 回调处理失败信息(无网络,或网络错误/服务端错误)
                updateHandler.sendEmptyMessage(10);
            }

            protected void parseVersionInfo(String json) {
                try {
                    // versionName and versionCode are stored in fields because showUpdateDialog
                    // later compares versionCode with importanttip.
                    PackageInfo packageInfo = getPackageManager()
                            .getPackageInfo(getPackageName(), 0);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                } catch (Exception e) {
                    // 发送错误，不做更新
                    updateHandler.sendEmptyMessage(10);
                    return;
                }

                try {
                    Gson gson = new Gson();
                    UpdataInfo info = gson.fromJson(json, UpdataInfo.class);
                    // A null result, or one with an empty URL or version, returns without sending
                    // any message, so none of the three UpdateHandler callbacks runs.
                    if (info == null) {
                        return;
                    }
                    if (StringUtils.isEmpty(info.getUrl()) || StringUtils.isEmpty(info.getVersion())) {
                        return;
                    }

                    // The SDK floor is checked before the versions are compared, so a device below
                    // minupdatesdkversion always gets code 10, even when a newer version exists.
                    if (Build.VERSION.SDK_INT < info.minupdatesdkversion) {
                        // sdk版本最低值不复合
                        updateHandler.sendEmptyMessage(10);
                    } else if (StringUtils.compareVersions(versionName, info.getVersion()) < 0) {
                        // 需要更新
                        Message message = Message.obtain();
                        // A negative compareVersions result sends code 11 with the info attached;
                        // the next branch covers every non-negative result, so a parsed and valid
                        // info always produces either 11 or 12.
                        message.what = 11;
                        message.obj = info;
                        updateHandler.sendMessage(message);
                    } else if (StringUtils.compareVersions(versionName, info.getVersion()) >= 0) {
                        //当前版本不低于最新版本
                        Message message = Message.obtain();
                        message.what = 12;
                        message.obj = info;
                        updateHandler.sendMessage(message);
                    }
                } catch (Exception ex) {
                    // 发送错误，不做更新
                    updateHandler.sendEmptyMessage(10);
                }
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }
        });
    }

    /**
     * These dialog views are shared with mDownloadHandler, which writes the size, progress and
     * percentage into them from message callbacks.
     */
    private Dialog update_dialog;
    ProgressBar mProgress;
    TextView update_tex;
    TextView update_total;

    /**
     * 显示更新提示框
     */
    private void showUpdateDialog(UpdataInfo info) {
        // Without a URL there is nothing to download, so no dialog is built.
        if (info == null || StringUtils.isEmpty(info.getUrl()))
            return;

        final String url = info.getUrl();
        // 网络请求的字符串里，换行对应为\\n。java识别不了
        final String description = info.getDescription().replace("\\n", "\n");
        String importanttip = info.getImportanttip();
        update_dialog = new Dialog(this,
                R.style.tip_dialog_update);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The decor view is passed only so the layout can resolve its parameters; false keeps the
        // inflated view unattached until setContentView.
        View view = inflater.inflate(
                R.layout.tip_dialog_update_new, (ViewGroup) getWindow()
                        .getDecorView(), false);
        update_dialog.setContentView(view);
        // The dialog cannot be dismissed by back or an outside tap; img_cancel is the only way to
        // close it, and it is hidden for forced updates.
        update_dialog.setCancelable(false);
        TextView tv_tip = (TextView) update_dialog
                .findViewById(R.id.tv_tip);
        mProgress = (ProgressBar) update_dialog.findViewById(R.id.update_progress);
        update_tex = (TextView) update_dialog.findViewById(R.id.update_tex);
        update_total = (TextView) update_dialog.findViewById(R.id.update_total);
        ImageView img_cancel = (ImageView) update_dialog
                .findViewById(R.id.img_cancel);
        Button btn_update = (Button) update_dialog
                .findViewById(R.id.btn_update);
        tv_tip.setText(description);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isUpdate) {
                    isUpdate = true;
                    mProgress.setVisibility(View.VISIBLE);
                    // 文件存放的目录
                    apkSdpath = CommonUtils.getCachePath(getApplicationContext());
                    // 文件名
                    apkName = getString(R.string.app_name) + ".apk";
                    apkFileUrl = url;
                    if (!apkFileUrl.contains("http")) {
                        apkFileUrl = "http:" + apkFileUrl;
                    }
                    // 需要申请
                    String[] permissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    // When checkPermissions returns true, storage permissions are requested and
                    // downloadApk runs later from onRequestPermissionsResult with
                    // REQUEST_CODE_EXTERNAL_STORAGE; otherwise the download starts at once.
                    if (PermissionUtils.checkPermissions(HomeGroupActivity.this, permissions)) {
                        PermissionUtils.requestPermissions(HomeGroupActivity.this, permissions, REQUEST_CODE_EXTERNAL_STORAGE);
                    } else {
                        downloadApk();
                    }
                } else {
                    MyApplication.showToast("正在升级应用");
                }
            }
        });
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_dialog.dismiss();
            }
        });

        // 重要等级大于本地版本号时为强制更新，隐藏取消按钮
        int importantLeavl = 0;
        try {
            // 更新到的版本号 等级 表示是否强制更新
            importantLeavl = Integer.valueOf(importanttip);
        } catch (Exception e) {

        }

        // The cancel button stays visible when the parsed level is at most the installed
        // versionCode. For example, importanttip "25" with versionCode 20 hides it, and an
        // unparseable tip leaves the level at 0, which keeps cancel visible.
        if (importantLeavl <= versionCode) {
            img_cancel.setVisibility(View.VISIBLE);
        } else {
            img_cancel.setVisibility(View.GONE);
        }
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        update_dialog.show();
        // 获取文件大小
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // A separate GET on a background thread reads only the content length; the
                // response is closed in finally, and the length is cast to int and posted as code
                // 101.
                try {
                    Response response = OkHttpUtils.get().url(url).addHeader("Accept-Encoding", "*").build()
                            .execute();
                    int length;
                    try {
                        length = (int) response.body().contentLength();
                    } finally {
                        response.close();
                    }
                    Message msg = mDownloadHandler.obtainMessage(101);
                    msg.obj = length;
                    mDownloadHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private final Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // Bytes are first divided by 1024 as integers and then by 1024.0. For example,
                    // 5,242,880 bytes gives 5120 and then 5.0, shown as "5.00". An unknown length
                    // of -1 gives 0 and then 0.0.
                    double length = ((int) msg.obj / 1024) / 1024.0;
                    DecimalFormat df = new DecimalFormat();//格式化小数
                    df.applyPattern("0.00");//格式化到小数点后几位

                    String size = df.format(length);
                    if (update_total != null)
                        update_total.setText("文件大小：" + size + "M");
                    // A size that formats as zero, such as the result for an unknown length, is
                    // replaced by the text saying the size is still being fetched.
                    if (".00".equals(size) || "0".equals(size) || "0.00".equals(size)) {
                        if (update_total != null)
                            update_total.setText("文件大小：正在获取中");
                    }
                    break;
                case 102:
                    // Progress arrives as a whole percentage from downloadApk's inProgress and
                    // drives both the percentage text and the progress bar.
                    int num = (Integer) msg.obj;
                    if (update_total != null) {
                        update_tex.setText("已经下载：" + num + "%");
                        mProgress.setProgress(num);
                    }
                    break;
                case 103:
                    // Code 103 carries the downloaded file. After the dialog is dismissed the
                    // installer is opened and the group finishes, which through onDestroy also
                    // exits the app.
                    apkFile = (File) msg.obj;
                    if (update_dialog != null && update_dialog.isShowing()) {
                        update_dialog.dismiss();
                    }

                    try {
                        installApkIfExists();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 104:
                    // Code 104 closes the dialog and shows a network error toast; isUpdate stays
                    // true, so the button cannot start another download.
                    if (update_dialog != null && update_dialog.isShowing()) {
                        update_dialog.dismiss();
                    }
                    MyApplication.showToast("下载失败,请检查网络设置");
                    break;
                default:
                    break;
            }
        }

    };

    private File apkFile;
    private String apkName;
    private String apkSdpath;
    private String apkFileUrl;

    /**
     * apkFileUrl, apkSdpath and apkName must already be set by the update button, because the
     * FileCallBack writes the file to apkSdpath/apkName.
     */
    private void downloadApk() {
        OkHttpUtils
                .get()
                .url(apkFileUrl)
                .addHeader("Accept-Encoding", "*")
                .build()
                .execute(
                        new FileCallBack(apkSdpath, apkName)
                        {

                            @Override
                            public void onBefore(Request request, int id) {
                            }

                            @Override
                            public void inProgress(float progress, long total, int id) {
                                // Progress from 0 to 1 becomes a whole percentage, so 0.375
                                // becomes 37.
                                int num = (int) (progress * 100);
                                Message msg = mDownloadHandler.obtainMessage(102);
                                msg.obj = num;
                                mDownloadHandler.sendMessage(msg);
                                Log.d("downloadapp", "inProgress :" + num);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("downloadapp", "onError :" + e.getMessage());
                                // Any download error becomes code 104 and is handled on the main
                                // thread.
                                Message msg = mDownloadHandler.obtainMessage(104);
                                mDownloadHandler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                Log.d("downloadapp", "onResponse :" + response.getAbsolutePath());
                                // On success the saved File goes to the handler as code 103, and
                                // the install happens there.
                                Message msg = mDownloadHandler.obtainMessage(103);
                                msg.obj = response;
                                mDownloadHandler.sendMessage(msg);
                            }


                        });
    }

    /**
     * 安装应用
     */
    private void installApkIfExists() {
        // Installation is skipped without any message when no file was saved or the file has
        // disappeared.
        if (apkFile != null && apkFile.exists()) {
            installApk();
        }
    }

    private void installApk() {
        if (apkFile == null || !apkFile.exists())
            return;
        // An archive that fails the signature check shows the same toast as a failed download and
        // is never handed to the installer.
        if (!isSignedLikeInstalledApp(apkFile)) {
            MyApplication.showToast("下载失败,请检查网络设置");
            return;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // "first" is set to true in the "prefs" file before the installer opens.
        editor.putBoolean("first", true);
        editor.commit();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        //android 7.0需要使用FileProvider
        Uri apkUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(this, "cn.ixmelia.phone.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(apkUri,
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * The archive must carry this app's package name and a non-empty signature set equal to the
     * installed one; sets are compared, so the order of signatures does not matter.
     */
    private boolean isSignedLikeInstalledApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                // A file that cannot be parsed, has no signatures, or names another package is
                // rejected.
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Both sides must hold exactly the same signatures; an extra or missing certificate on
            // either side makes the check fail.
            return new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            // Any exception while reading package info counts as a failed check.
            return false;
        }
    }


    // 获取用户个人信息
    private NetcarApi netcarServer;
    /**
     * Only cached when the unfinished order count is above zero, so startTabActivity and
     * openUnfinishedOrder see either a result with pending orders or null.
     */
    private LoginInfoBean loginInfoBean;

    private void requestLoginInfo() {
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // Failures are ignored and leave the banner as it was.
        netcarServer.getLoginInfo(new ResultHandler() {
            @Override
            protected void handleFailMessage(String msg) {
            }

            @Override
            protected void handleSuccessMessage(Object obj) {
                LoginInfoBean loginInfoBean = (LoginInfoBean) obj;
                applyLoginInfo(loginInfoBean);
            }

            protected void applyLoginInfo(LoginInfoBean loginInfoBean) {
                showUnfinishedTip(loginInfoBean);

            }
        });
    }

    /**
     * 是否有网约车和专车的订单未支付 提示
     */
    private void showUnfinishedTip(LoginInfoBean loginInfoBean) {
        // A count of zero or a null result hides the banner and leaves any earlier cached result
        // unchanged.
        if (loginInfoBean != null && loginInfoBean.unfinshOrderNum > 0) {
            this.loginInfoBean = loginInfoBean;

            // 显示未完成订单信息 布局
            if (ll_notify != null) {

                ll_notify.setVisibility(View.VISIBLE);
                // The banner text is a string resource with the count inserted as text, and a tap
                // on the banner goes through openUnfinishedOrder.
                tv_unfinished_tip.setText(getResources().getString(
                        R.string.wyc_index_tip_unfinished, (String.valueOf(this.loginInfoBean.unfinshOrderNum))));
                ll_notify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUnfinishedOrder();
                    }
                });
            }
        } else {
            if (ll_notify != null)
                ll_notify.setVisibility(View.GONE);
        }
    }

    private void openUnfinishedOrder() {
        if (loginInfoBean != null && loginInfoBean.unfinshOrderNum > 0) {
            // More than one unfinished order always leads to the trip list; with exactly one, the
            // order types are tried in a fixed order: the city car order first, then the net car
            // order, then the appointment order.
            if (loginInfoBean.unfinshOrderNum > 1) {
                // 大于1，只能去行程列表
                mContext.startActivity(new Intent(
                        mContext, MytripsActivity.class));
            } else {
                // 打开待支付页面，或详情页面
                if (this.loginInfoBean.cjycUnfinishedOrder != null) {
                    // The city car status is converted to a string before it is compared, so
                    // status 1 opens the payment page and every other value opens the order
                    // detail.
                    if ("1".equals(String
                            .valueOf(this.loginInfoBean.cjycUnfinishedOrder.status))) {
                        mContext.startActivity(new Intent(
                                mContext, CityCarWaitPayActivity.class).putExtra(
                                "orderno", this.loginInfoBean.cjycUnfinishedOrder.orderno));
                    } else {
                        // 专车订单详情
                        mContext.startActivity(new Intent(
                                mContext, CityCarOrderDetailActivity.class).putExtra(
                                "orderno", this.loginInfoBean.cjycUnfinishedOrder.orderno));
                    }
                } else if (this.loginInfoBean.unfinishedOrder != null) {
                    // A net car order with status "0" opens the waiting page; any other status
                    // opens the order detail.
                    if ("0".equals(this.loginInfoBean.unfinishedOrder.status)) {

                        //网约车订单等待响应
                        Intent intent = new Intent(this,
                                NetCarWaitResponseActivity.class);
                        intent.putExtra("orderno", this.loginInfoBean.unfinishedOrder.orderno);
                        startActivity(intent);

                    } else {
                        // 网约车订单详情
                        mContext.startActivity(new Intent(
                                mContext, NetCarOrderdetailActivity.class)
                                .putExtra("orderno", this.loginInfoBean.unfinishedOrder.orderno));
                    }
                } else if (this.loginInfoBean.appointOrder != null) {

                    // An appointment order with status "0" first shows a queueing toast and then
                    // opens the waiting page with the order number.
                    if ("0".equals(this.loginInfoBean.appointOrder.status)) {
                        // 等待平台订单调度 订单排队中。。。

                        MyApplication
                                .showToast(getResources().getString(R.string.wyc_unfinishorder_tip));
                        Intent intent = new Intent(this,
                                NetCarWaitResponseActivity.class);
                        intent.putExtra("orderno", this.loginInfoBean.appointOrder.orderno);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this,
                                NetCarOrderdetailActivity.class);
                        intent.putExtra("orderno", this.loginInfoBean.appointOrder.orderno);
                        // 需要创建订单时间、用车时间 和所在标签城市
                        if (this.loginInfoBean.appointOrder != null
                                && !StringUtils.isEmpty(this.loginInfoBean.appointOrder.status)) {
                            intent.putExtra("createtime", this.loginInfoBean.appointOrder.createtime);
                            intent.putExtra("appointdate", this.loginInfoBean.appointOrder.appointdate);
                            intent.putExtra("origin", this.loginInfoBean.appointOrder.departstationcoordinate);
                        }
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 促销活动
     */
    private void checkActivityPromotion() {
        CityCarApi api = new CityCarApi();
        api.checkHomeActiveShown(new ResultHandler() {

            @Override
            protected void handleFailMessage(String msg) {

            }

            protected void showActivityPromotion(Boolean hasActivity) {
                if (hasActivity) {
                    // Only a true result opens the promotion page, which is built from
                    // UrlConfig.rootUrl plus a fixed path and shown in
                    // HomePageTranslucentWebActivity.
                    final String url = UrlConfig.rootUrl + "public/www/netcar/active/active-index.html";
                    startActivity(new Intent(
                            HomeGroupActivity.this, HomePageTranslucentWebActivity.class)
                            .putExtra("url", url));
                }
            }

            @Override
            protected void handleSuccessMessage(Object obj) {
                showActivityPromotion((Boolean) obj);
            }
        });
    }

    /**
     * False until the first label list has been applied; after that, loadCityLabels tries to keep
     * the tab the user last chose.
     */
    boolean isInited = false;

    /**
     * 加载城标
     *
     * @param location 经纬度
     * @param cityId   城市id
     */
    private void loadCityLabels(String location, final String cityId) {
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        netcarServer.getCityLabels(location, cityId, new ResultHandler() {
            @Override
            protected void handleFailMessage(String msg) {

            }

            // The list is indexed by tab position, so it must have at least as many entries as
            // tabHosts; each label's isIsShow decides whether its tab is visible.
            protected void applyCityLabels(List<CityLabel> list) {
                ll_content.setVisibility(View.VISIBLE);
                for (int i = 0; i < tabHosts.size(); i++) {
                    if (!list.get(i).isIsShow()) {
                        tabHosts.get(i).setVisibility(View.GONE);
                    } else {
                        tabHosts.get(i).setVisibility(View.VISIBLE);
                    }
                }

                // Before the first pass, the result is 0 only when label 0 is both shown and
                // selected, and otherwise it ends at 1. For example, labels [shown but not
                // selected, shown and selected] give 1. Later passes keep the current tab if its
                // label is still shown.
                for (int i = 0; i < tabHosts.size(); i++) {
                    if (isInited) {
                        //已经初始化过了，当前选中的标签仍显示则保持不变
                        if (list.get(CURRENT_CLICK_SELECTED).isIsShow()) {
                            break;
                        }
                        if (list.get(i).isIsShow() && list.get(i).isSelected()) {
                            CURRENT_CLICK_SELECTED = i;
                            break;
                        } else {
                            CURRENT_CLICK_SELECTED = 1;
                        }
                    } else {
                        //未初始化
                        if (list.get(i).isIsShow() && list.get(i).isSelected()) {
                            CURRENT_CLICK_SELECTED = i;
                            break;
                        } else {
                            CURRENT_CLICK_SELECTED = 1;
                        }
                    }

                }
                isInited = true;
                updateTabHighlight(CURRENT_CLICK_SELECTED);
                // Highlight and page both follow the computed index; switchTab returns early if
                // that page is already displayed.
                switchTab(CURRENT_CLICK_SELECTED);
            }

            @Override
            protected void handleSuccessMessage(Object obj) {
                applyCityLabels((List<CityLabel>) obj);
            }
        });
    }

    // 定位变化时刷新城标
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshService(CustomLatLng entity) {
        currentLatLng = entity.getLatLng();
        // Coordinates are sent to the label request as "latitude,longitude".
        String location = currentLatLng.latitude + "," + currentLatLng.longitude;
        // Every event updates the stored coordinates, but the labels are only reloaded when the
        // event asks for a refresh.
        if (entity.isRefresh()) {
            loadCityLabels(location, null);
        }
    }

    /**
     * 收到更新的城市
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreCity(CityVO entity) {
        if (entity != null) {
            // switchCity is true only when a previous city exists and its name differs, so the
            // very first city always arrives with false.
            if (cityVO != null && !(entity.cityname.equals(cityVO.cityname))) {
                entity.switchCity = true;
            } else {
                entity.switchCity = false;
            }
            this.cityVO = entity;
            current_city_tv.setText(cityVO.cityname);
        }
    }

    /**
     * 显示用户协议
     */
    private void showPrivacyAgreement() {
        // The agreement can only appear on first launch, and only once agreement data has been
        // loaded into AppState.
        if (AppState.isFirstLaunch && AppState.agreementData != null) {
            SharedPreferences mSharedPreferences = getSharedPreferences(USERPRIVACY_VERSION, MODE_PRIVATE);
            // 版本key
            String privacyAgreementVersionKey = mSharedPreferences.getString(USERPRIVACY_VERSION, "");
            // The page opens when the token status is set and the stored version differs from the
            // formatted current version; an empty stored value differs from any non-empty one.
            if (AppState.agreementData.isTokenstatus() && !privacyAgreementVersionKey.equals(StringUtils.formatVersion(AppState.agreementData.getVersion()))) {
                SharedPreferences.Editor insideseditor = mSharedPreferences.edit();
                // The version is saved before the page opens, so each agreement version is shown
                // at most once, even if the user leaves the page early.
                insideseditor.putString(USERPRIVACY_VERSION, StringUtils.formatVersion(AppState.agreementData.getVersion()));
                insideseditor.commit();

                String url = AppState.agreementData.getUrl();
                startActivityForResult(new Intent(mContext, HomePageTranslucentWebActivity.class)
                        .putExtra("url", url), 10066);

                // A fade transition replaces the default activity animation for the agreement
                // page.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    public boolean isNetCarTab(int currentCity) {
        return currentCity == GROUP_ACTIVITY_NETCAR;
    }

    /**
     * Used by the update button when it asks for storage permissions and checked in
     * onRequestPermissionsResult to start the download.
     */
    public static final int REQUEST_CODE_EXTERNAL_STORAGE = 2116;
}
