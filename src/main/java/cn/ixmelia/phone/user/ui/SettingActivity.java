/*
 * Settings screen that shows the app version name. Its rows open web pages or other screens.
 * Login-related rows depend on AppState.isFirstLaunch: account safety goes straight in when it is
 * true and through UserLoginAcitivty otherwise. The logout text is shown only while it is true and
 * asks for confirmation before logging out.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;

import com.ta.annotation.TAInject;

/**
 * @Description 个人中心设置
 */
public class SettingActivity extends BaseTranslucentActivity {

    @TAInject
    private RelativeLayout re_account_safety;
    @TAInject
    private RelativeLayout re_suggest;
    @TAInject
    private RelativeLayout re_about;
    @TAInject
    private RelativeLayout re_cooperation;
    @TAInject
    private RelativeLayout re_terms_regulations;
    @TAInject
    private TextView tv_loginout;

    /**
     * Filled once in initPage with the package's versionName.
     */
    private TextView tv_version_number;

    /**
     * Built anew each time logout is tapped.
     */
    private TipDialog outLoginDialog;

    @Override
    public void initPage(Bundle bundle) {
        setTitle("");
        setContentView(R.layout.activity_setting);
        setTitleLineVisibility(View.GONE);
        // If the package lookup fails, the exception is logged and the version text stays as in
        // the layout.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tv_version_number.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Checked on every resume, so the logout text updates after the user returns from logging
        // in elsewhere.
        if (!AppState.isFirstLaunch) {
            tv_loginout.setVisibility(View.GONE);
        } else {
            tv_loginout.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.re_terms_regulations:
                // 条款与规定
                String url1 = UrlConfig.rootUrl + "public/www/netcar/client/aggrement_list.html?type=1";
                // The title is passed directly through WebBrowseActivity.open.
                WebBrowseActivity.open(mContext, url1, getString(R.string.user_terms_regulations));
                break;
            case R.id.re_cooperation:
                // 商务合作
                String url2 = UrlConfig.rootUrl + "public/www/user/help/cooperation4.html";
                Intent sIntent = new Intent(mContext, WebBrowseActivity.class);
                // This page gets its title and url through a Bundle of extras instead.
                Bundle sBundle = new Bundle();
                sBundle.putString("title", "商务合作");
                sBundle.putString("url", url2);
                sIntent.putExtras(sBundle);
                launchIntent(sIntent);
                break;
            case R.id.re_account_safety:
                // 账户安全
                if (AppState.isFirstLaunch)
                    startTargetActivity(UserAccountsafetyActivity.class);
                else
                    launchActivityWithNext(UserLoginAcitivty.class, UserAccountsafetyActivity.class);
                break;
            case R.id.re_suggest:
                // 意见建议
                startTargetActivity(UserSuggestActivity.class);
                break;
            case R.id.re_about:
                // 关于
                startTargetActivity(WycAboutActivity.class);
                break;
            case R.id.tv_loginout:
                // 退出登录
                initViews();
                break;
        }
    }

    private void initViews() {
        // Button labels and listeners are paired by index: "取消" only dismisses, while "确定"
        // dismisses, calls logout() and closes settings.
        outLoginDialog = new TipDialog(this, "温馨提示", "确定要退出登录吗？",
                new String[]{"取消", "确定"},
                new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (outLoginDialog != null)
                                    outLoginDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (outLoginDialog != null)
                                    outLoginDialog.dismiss();
                                logout();
                                finish();
                            }
                        }
                });
        outLoginDialog.show();
    }
}
