/*
 * Runs the login screen. It supports password login, SMS-code login, and WeChat, Weibo and QQ
 * sign-in, and then sends the user on to the next screen. The login paths end in a loginServer
 * call that reports to loginHandler, whose onVipUser saves the user and then does one of three
 * things: it opens the phone-binding overlay, opens a lottery page started for result 100, or
 * calls navigateAfterLogin, which passes a message type to setMsg to pick the destination. Results
 * from registration (101) and the SMS-code screen (111) come back through onActivityResult. Shared
 * state lives in AppState statics (fromCity, departDate, isLocationEnabled, isFirstLaunch) and in
 * two countdown counters driven by dHandler and codeHandler.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.inter.LinkSpan;
import cn.ixmelia.phone.app.tool.IdCardUtil;
import cn.ixmelia.phone.app.tool.ToastUtil;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.OverlayView;
import cn.ixmelia.phone.app.util.ResponseHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.ui.HomeActivity;
import cn.ixmelia.phone.user.account.AssociationApi;
import cn.ixmelia.phone.user.account.CountdownHandler;
import cn.ixmelia.phone.user.account.MessageCodeApi;
import cn.ixmelia.phone.user.account.UserEventHandler;
import cn.ixmelia.phone.user.account.UserAccountApi2;
import cn.ixmelia.phone.user.account.VerifyCodeApi;
import cn.ixmelia.phone.user.account.VipUserHandler;
import cn.ixmelia.phone.user.bean.ResetPasswordUse;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.wxapi.WXEntryActivity;

import com.ta.annotation.TAInject;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginAcitivty extends BaseTranslucentActivity {

    /**
     * HOME_ORDER_LOGIN is compared with the LOGIN_FROM extra in setMsg, while LOGIN_AND_REGISTER,
     * LOGIN_AUTO_SMS and LOGIN_AUTO_REGISTER are compared with the LOGIN_REGISTER extra in
     * initViews5. Both extras default to 0, so HOME_ORDER_LOGIN and LOGIN_AUTO_SMS can share the
     * value 1 without clashing.
     */
    public static final int HOME_ORDER_LOGIN = 1;
    public static final int LOGIN_AND_REGISTER = 0;
    public static final int LOGIN_AUTO_REGISTER = 2;
    public static final int LOGIN_AUTO_SMS = 1;
    public static final String LOGIN_FROM = "loginfrom";
    public static final int LOGIN_NO_REGISTER = 3;
    public static final String LOGIN_REGISTER = "loginOrRegister";
    /**
     * Static, so it is shared by every instance. When true, initViews5 shows btn_no_login and
     * tv_shouxufei, and tapping either one makes setMsg finish with result code COACH_NOLOGIN
     * (52).
     */
    public static boolean SHOW_NOLOGIN = false;
    public static final int NETCAR_NOLOGIN = 100;
    public static final int COACH_NOLOGIN = 52;
    /**
     * Receives the QQ profile after the openid is in qqopenid, maps the gender text to a code and
     * logs in through loginServer.loginWithQq, reporting to loginHandler. Empty gender gives "-1",
     * "男" gives "1", "女" gives "0", and any other value is sent as received. A missing nickname or
     * gender key throws JSONException, which is printed and ends the attempt without a login.
     * onCancel toasts the literal text "onCancel", and onError shows a dialog that joins the error
     * message and detail.
     */
    private class QqUserInfoListener implements IUiListener {

        @Override
        public void onCancel() {
            ToastUtil.showToast(UserLoginAcitivty.this, "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            JSONObject jsonobject = (JSONObject) response;
            String sex = "";
            String nickName = "";
            try {
                nickName = (String) jsonobject.get("nickname");
                sex = (String) jsonobject.get("gender");
                if (TextUtils.isEmpty(sex)) {
                    sex = "-1";
                } else if ("男".equals(sex)) {
                    sex = "1";
                } else if ("女".equals(sex)) {
                    sex = "0";
                }
                // AppState.departDate keeps the QQ openid so the binding overlay can send it to
                // requestAssociation together with loginType "QQ".
                AppState.departDate = qqopenid;
                loginServer.loginWithQq(qqopenid, sex, nickName, (Handler) loginHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showDialog(UserLoginAcitivty.this, "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail,
                    "onError");
        }

    }


    @Override
    public void initPage(Bundle savedInstanceState) {
        initViews5();
        initData();
    }


    private void initViews5() {
        setTitle(null);
        setContentView(R.layout.userlogin);
        // The privacy links are built right after setContentView because tv_privacy_content comes
        // from that layout.
        initPrivacyText();
        // The mode comes from the LOGIN_REGISTER extra and defaults to 0. A value of 2 opens
        // registration at once, and 1 switches to the SMS-code panel further down.
        int mode = getIntent().getIntExtra(LOGIN_REGISTER, 0);
        if (LOGIN_AUTO_REGISTER == mode) {
            onRightButtonClick(btn_right);
        }
        if (SHOW_NOLOGIN) {
            btn_no_login.setVisibility(View.VISIBLE);
            tv_shouxufei.setVisibility(View.VISIBLE);
            String servicefee = getIntent().getStringExtra("servicefeemessage");
            tv_shouxufei.setText(servicefee);
        } else {
            btn_no_login.setVisibility(View.GONE);
            tv_shouxufei.setVisibility(View.GONE);
        }
        // Both fields share one watcher, which updates the clear icon and the colour of the submit
        // button on the visible panel.
        et_name.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);
        // On focus the clear icon appears only if et_name already holds text; on focus loss it
        // always hides. This matches the watcher, which shows the icon only while the field has
        // focus.
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(StringUtils.isNotEmpty(et_name.getText().toString())){
                        img_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_clear.setVisibility(View.GONE);
                }
            }
        });
        // Performing the click reuses the tv_domain_phonepassword branch of setListenerAction to
        // show the verification panel and colour btn_next.
        if(LOGIN_AUTO_SMS == mode){
            tv_domain_phonepassword.performClick();
        }

    }

    /**
     * Holds all extras of the launching intent; setMsg passes them unchanged to nextActivity after
     * a login.
     */
    private Bundle nextBundle;


    private void initData() {
        Intent it = getIntent();
        nextBundle = it.getExtras();
        // The nextactivity extra is optional; when it is null, setMsg falls back to returning
        // RESULT_OK to the caller.
        nextActivity = (Class) it.getSerializableExtra("nextactivity");
        loginServer = new UserAccountApi2();
        bindPhoneCodeServer = new AssociationApi();
        messageCodeApi = new MessageCodeApi();
        // The progress dialog is built around loginServer; loginHandler, dHandler and
        // associateHandler show and dismiss it.
        progressDialog = new ProgressDialog(this, loginServer);

        // wxapi is an instance field, so the WeChat handle is created and registered once per
        // activity. btn_weixin_login uses it only to check that WeChat is installed.
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            wxapi.registerApp("YOUR_WX_APP_ID");
        }
    }

    /**
     * Turns two substrings of the privacy notice into orange links. Each opens WebBrowseActivity
     * with a URL built on UrlConfig.baseUrl: the first uses the service help path and the second
     * the privacy path.
     */
    private void initPrivacyText() {
        String fullText = getString(R.string.privacy_login_content);
        String link1 = getString(R.string.privacy_link_one);
        String link2 = getString(R.string.privacy_link_two);

        // 创建LinkSpan并设置点击事件
        LinkSpan.LinkBuilder linkBuilder = new LinkSpan.LinkBuilder()
                .addLink(link1, new LinkSpan(getResources().getColor(R.color.orange), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserLoginAcitivty.this, WebBrowseActivity.class);
                        intent.putExtra("url",  UrlConfig.baseUrl+ UrlConfig.netcarServerHelpPath);
                        startActivity(intent);
                    }
                }))
                .addLink(link2, new LinkSpan(getResources().getColor(R.color.orange), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserLoginAcitivty.this, WebBrowseActivity.class);
                        intent.putExtra("url",  UrlConfig.baseUrl+ UrlConfig.clientPersonPrivacyPath);
                        startActivity(intent);
                    }
                }));

        // 将链接设置到TextView
        linkBuilder.linkify(tv_privacy_content, fullText);
    }

    /**
     * Request code for VerificationCodeForLoginActivity. 0x6f is 111, which keeps it apart from
     * the 100 and 101 cases in onActivityResult.
     */
    public static final int RequestCode_VERIFICATIONCODE=0x6f;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data1) {
        Intent data = data1;
        // A child screen may return no intent; an empty one is put in its place so the
        // getStringExtra calls below return null instead of throwing.
        if (data1 == null) {
            data = new Intent();
        }

        switch (requestCode) {
            case 100:
                // onVipUser saved the user before opening the lottery page, so the user is read
                // back from the config manager here. If that read gives null, navigateAfterLogin
                // does nothing.
                loginSuccessUser = MyApplication.getConfigManager().getConfig(VipUser.class);
                navigateAfterLogin();
                break;
            case 101:
                // Only the AUTO_LOGIN result carries credentials. nullToEmpty turns missing extras
                // into empty strings, which submitLogin then rejects with a prompt.
                if (resultCode == RegisterActivity.AUTO_LOGIN) {
                    String phone = StringUtils.nullToEmpty(data.getStringExtra("phone"));
                    String password = StringUtils.nullToEmpty(data.getStringExtra("password"));
                    GOTO = StringUtils.nullToEmpty(data.getStringExtra("goto"));
                    autoLogin(phone, password);
                }
                break;
            case RequestCode_VERIFICATIONCODE:
                //短信验证码
                String code=data.getStringExtra("code");
                // A missing or empty code means the SMS screen closed without one, so no login is
                // attempted.
                if (StringUtils.isEmpty(code)) {
                    break;
                }
                String clientinfo = MyApplication.buildClientInfo();
                // Clearing isLocationEnabled is what lets onVipUser open the lottery page for an
                // SMS login; submitLogin sets it back to true, so password logins skip that page.
                AppState.isLocationEnabled=false;
                // The SMS code goes in the password position of loginWithAccount, with the phone
                // read again from et_name and trimmed.
                loginServer.loginWithAccount(et_name.getText().toString().trim(), code, clientinfo, loginHandler);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Restores the flag that an SMS login cleared, so other screens see true again.
        AppState.isLocationEnabled = true;
        // bindView and dialogFactory exist only after showBindPhoneDialog has run.
        if (bindView != null && dialogFactory != null) {
            dialogFactory.removeOverlay(bindView);
        }
        // Clearing each handler's queue drops pending delayed countdown messages. Without this
        // they would keep calling setText on views of the destroyed activity once a second.
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
        }
        if (dHandler != null) {
            dHandler.removeCallbacksAndMessages(null);
        }
        if (codeHandler != null) {
            codeHandler.removeCallbacksAndMessages(null);
        }
        if (associateHandler != null) {
            associateHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        AppState.currentPage = 1;
        // 微信授权后登录
        if (AppState.fromCity != null) {
            // WeChat authorization is expected to leave its code in AppState.fromCity. A
            // successful onVipUser sets it back to null, so later resumes do not send the same
            // code again.
            loginServer.loginWithWeixinCode(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", AppState.fromCity, loginHandler);
        }
    }

    /**
     * Drives the countdown on the bind overlay's code button. onCountdown seeds bingTimeCount and
     * posts message 200 one second later. Each 200 shows the number, reposts and decrements; at
     * zero it restores the label, resets the counter to 180 and re-enables the button. Example: a
     * count of 3 shows 3, 2 and 1 at seconds one to three and restores the button at second four.
     */
    private CountdownHandler codeHandler = new CountdownHandler() {

        @Override
        protected void onOtherMessage2(Message msg) {
            if (msg.what == 200) {
                if (bingTimeCount <= 0) {
                    tv_validatecode.setText("获取验证码");
                    bingTimeCount = 180;
                    tv_validatecode.setEnabled(true);
                    tv_validatecode.setClickable(true);
                } else {
                    tv_validatecode.setEnabled(false);
                    tv_validatecode.setClickable(false);
                    tv_validatecode.setText(String.format(UserLoginAcitivty.this.getString(R.string.dynamic_password), bingTimeCount + ""));
                    sendEmptyMessageDelayed(200, 1000);
                    bingTimeCount--;
                }

            }
        }

        @Override
        protected void onError2(String msg) {
            // A failed request re-enables the button that the click handler disabled, so the user
            // can retry at once.
            MyApplication.showToast(msg);
            tv_validatecode.setEnabled(true);
            tv_validatecode.setClickable(true);
            tv_validatecode.setText("获取验证码");

        }

        @Override
        protected void onCountdown(int count) {
            bingTimeCount = count;
            this.sendEmptyMessageDelayed(200, 1000);
        }

    };

    /**
     * Drives a countdown on tv_domain_Password. onAngleMessage stores the count and sends message
     * 100 at once; each 100 shows the count, reposts after a second and decrements, and once the
     * count drops below zero the label is restored. Example: a count of 2 shows 2, 1 and 0 at
     * seconds zero to two and restores the label at second three. loginTimeCount is not reset
     * here; each new onAngleMessage supplies it.
     */
    private final ResponseHandler dHandler = new ResponseHandler() {

        @Override
        protected void onUnknownMessage(Message msg) {
            if (msg.what == 100) {

                if (loginTimeCount < 0) {
                    tv_domain_Password.setEnabled(true);
                    tv_domain_Password.setText("获取验证码");

                } else {
                    tv_domain_Password.setText(getString(R.string.dynamic_password, loginTimeCount + ""));
                    this.sendEmptyMessageDelayed(100, 1000);
                    loginTimeCount--;
                }

            }
        }

        @Override
        protected void onFailure(String msg) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onSuccess(String msg) {
            if (progressDialog != null) {
                progressDialog.show();
            }

        }

        @Override
        protected void onTextMessage(String result) {
            MyApplication.showToast(result);
            tv_domain_Password.setEnabled(true);
            tv_domain_Password.setText("获取验证码");

        }

        @Override
        protected void onAngleMessage(int count) {
            loginTimeCount = count;
            this.sendEmptyMessage(100);

        }


    };

    /**
     * Static, so the value carries over to later instances; onActivityResult overwrites it with
     * the goto extra of a registration result.
     */
    public static String GOTO = "Home";

    @Override
    public void setListenerAction(View v) {
        img_clear.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_cannot_login:
                // The help page URL is UrlConfig.rootUrl plus a fixed path and anchor, opened
                // through openWebBrowse with a title.
                openWebBrowse(getString(R.string.title_help_suggest), UrlConfig.rootUrl + "public/www/help.html#help_CNS");
                break;
            case R.id.iv_look_password:
                // isfirst true means the password is shown. The visible state uses the visible
                // password variation, and the hidden state uses the text password variation.
                if (!isfirst) {
                    iv_look_password.setImageDrawable(getResources().getDrawable(R.drawable.eyes_close));
                    isfirst = true;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_look_password.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                    isfirst = false;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            // 切换到验证码登录
            case R.id.tv_domain_phonepassword:
                // The SMS panel has only btn_next, so only the phone field decides its colour:
                // gray when empty, orange when filled.
                ll_verifcation.setVisibility(View.VISIBLE);
                ll_password.setVisibility(View.GONE);
                ll_phoneandpassword.setVisibility(View.GONE);
                if(StringUtils.isEmpty(et_name.getText().toString().trim())){
                    btn_next.setBackgroundResource(R.drawable.circle_bg_gray_23);
                }else{
                    btn_next.setBackgroundResource(R.drawable.circle_bg_orange_23);
                }
                break;
            case R.id.tv_password_login:
                // On the password panel, btn_login turns orange only when both fields are filled.
                ll_verifcation.setVisibility(View.GONE);
                ll_password.setVisibility(View.VISIBLE);
                ll_phoneandpassword.setVisibility(View.VISIBLE);
                if(StringUtils.isEmpty(et_name.getText().toString().trim())||
                        StringUtils.isEmpty(et_password.getText().toString().trim())){
                    btn_login.setBackgroundResource(R.drawable.circle_bg_gray_23);
                }else{
                    btn_login.setBackgroundResource(R.drawable.circle_bg_orange_23);
                }
                break;
            case R.id.img_imageCode:
                // Each tap loads a fresh captcha image into img_imageCode.
                new VerifyCodeApi().loadVerifyImage(img_imageCode);
                break;
            case R.id.btn_no_login:
            case R.id.tv_shouxufei:
                //免注册登录
                setMsg(null, COACH_NOLOGIN);
                break;
            case R.id.btn_next:
                // Checks run in order. An empty field returns silently, a value that fails
                // isPhoneNumber toasts and refocuses, and an unchecked policy box toasts. Only
                // then does the SMS screen open, with the trimmed phone.
                if(StringUtils.isEmpty(et_name.getText().toString().trim())){
                    return;
                }
                if (!IdCardUtil.isPhoneNumber(et_name.getText().toString().trim())) {
                    MyApplication.showToast("请输入11位有效手机号码");
                    et_name.requestFocus();
                    return;
                }
                if (!checkbox.isChecked()) {
                    MyApplication.showToast("请勾选下方用户政策与协议");
                    return;
                }
                Intent in=new Intent();
                in.setClass(mContext, VerificationCodeForLoginActivity.class);
                in.putExtra("phone",et_name.getText().toString().trim());
                startActivityForResult(in,RequestCode_VERIFICATIONCODE);
                break;
            case R.id.btn_login:
                // When either field holds text, the keyboard is hidden and submitLogin runs;
                // submitLogin rejects empty fields itself.
                if(StringUtils.isEmpty(et_name.getText().toString().trim())&&
                        StringUtils.isEmpty(et_password.getText().toString().trim())){

                }else{
                    initViews();
                    submitLogin();
                }
                break;
            case R.id.btn_weixin_login:
                // thirdLogin lets onVipUser decide whether an account without a bound mobile gets
                // the binding overlay; loginType is sent with the binding request.
                thirdLogin = true;
                loginType = "WX";
                // The login result does not come back to this branch; onResume picks up the
                // authorization code from AppState.fromCity.
                if (wxapi.isWXAppInstalled()) {
                    Intent intent = new Intent(this, WXEntryActivity.class);
                    intent.putExtra("iswxlogin", true);
                    startActivity(intent);
                } else {
                    MyApplication.showToast("该手机没有安装微信客户端");
                }
                break;
            case R.id.btn_weibo_login:
                thirdLogin = true;
                loginType = "SINA";
                // The Weibo auth object and its listener are built once, with the app key,
                // redirect URL and requested scopes, and reused on later taps.
                if (weiboAuth == null) {
                    weiboAuth = new com.sina.weibo.sdk.a.a_2(this, "YOUR_WEIBO_APP_KEY",
                            "https://api.weibo.com/oauth2/default.html",
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    authListener = new WeiboAuthListener();
                }
                weiboAuth.a(authListener);
                break;
            case R.id.btn_qq_login:
                thirdLogin = true;
                loginType = "QQ";
                // QQ login needs the mobileqq package installed; otherwise a toast is shown.
                boolean qqInstalled = CommonUtils.isAppInstalled(this, "com.tencent.mobileqq");
                if (qqInstalled) {
                    myQQAppId = "YOUR_QQ_APP_ID";
                    // mQQAuth is static, so each tap replaces the instance shared by every
                    // activity. qqopenid is cleared so that a failed openid read leaves it empty
                    // rather than holding an old value.
                    mQQAuth = QQAuth.createInstance(myQQAppId, UserLoginAcitivty.this);
                    qqopenid = "";
                    mInfo = new UserInfo(this, mQQAuth.getQQToken());
                    mInfo.toString();
                    // onVipUser sets AppState.isFirstLaunch to true, and while it stays true this
                    // branch skips mQQAuth.login.
                    if (!AppState.isFirstLaunch) {
                        IUiListener listener = new IUiListener() {
                            @Override
                            public void onCancel() {
                                ToastUtil.showToast(UserLoginAcitivty.this, "取消第三方登录");
                            }

                            @Override
                            public void onComplete(Object response) {
                                // Two-step flow: the auth response gives the openid, then
                                // getUserInfo fetches the profile, which QqUserInfoListener turns
                                // into a loginWithQq call. If the openid key is missing, the
                                // exception is printed and the profile is still requested with an
                                // empty qqopenid.
                                JSONObject jsonobject = (JSONObject) response;
                                try {
                                    qqopenid = (String) jsonobject.get("openid");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mInfo.getUserInfo(new QqUserInfoListener());
                            }

                            @Override
                            public void onError(UiError arg0) {
                            }
                        };
                        mQQAuth.login(this, "all", listener);
                    }
                } else {
                    MyApplication.showToast("该手机没有安装QQ客户端");
                }
                break;
            case R.id.tv_sigh_up:
                // Request code 101 brings the registration result back to onActivityResult, where
                // AUTO_LOGIN triggers autoLogin.
                startActivityForResult(new Intent(this, RegisterActivity.class), 101);
                break;
            case R.id.tv_Forgot_Password:
                startActivity(new Intent(this, ForgetSecretActivity.class));
                break;
            case R.id.img_clear:
                // Clearing the text fires the watcher, which hides the icon and grays the submit
                // button.
                et_name.setText("");
                break;
            default:
                break;

        }
    }

    /**
     * Message types for setMsg. navigateAfterLogin sends LOGIN when the username passes
     * isValidFormat or isMobileNumber, and THRIDLOGIN otherwise. setMsg routes both the same way;
     * COACH_NOLOGIN (52) is the third value it handles.
     */
    private final int THRIDLOGIN = 50;
    private final int LOGIN = 51;

    /**
     * The user that the login or binding handlers pass to navigateAfterLogin; while it is null,
     * navigateAfterLogin returns without navigating.
     */
    private VipUser loginSuccessUser = null;

    @Override
    public void setMsg(Object obj, int msgType) {
        super.setMsg(obj, msgType);
        if (msgType == LOGIN || msgType == THRIDLOGIN) {
            int mode = getIntent().getIntExtra(LOGIN_FROM, 0);
            if (HOME_ORDER_LOGIN == mode) {
                Intent intent = new Intent();
                intent.setClass(this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else if (nextActivity != null) {
                launchActivityWithBundle(nextActivity, nextBundle);
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }else if(msgType==COACH_NOLOGIN){
            setResult(COACH_NOLOGIN);
            finish();
        }
    }

    @Override
    protected void onRightButtonClick(TextView btn) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @TAInject
    private Button btn_cannot_login;
    /**
     * 登录按钮
     */
    @TAInject
    private Button btn_weibo_login, btn_weixin_login, btn_qq_login, btn_login, btn_next;
    @TAInject
    private Button btn_no_login;
    private Button btn_passenger_sure;
    private ProgressDialog progressDialog;
    /**
     * 用户名 密码
     */
    private EditText et_name, et_password,et_imageCode;
    @TAInject
    private ImageView iv_back, img_clear, iv_look_password,img_imageCode;
    private ImageView iv_left, iv_close;
    private ImageView img_imageCode_bind;
    /**
     * 忘记密码 免费注册
     */
    @TAInject
    private TextView tv_domain_Password, tv_domain_phonepassword, tv_shouxufei,
            tv_sigh_up, tv_Forgot_Password,tv_password_login,tv_normal_login;
    private TextView tv_validatecode;
    private CheckBox checkbox;


    private boolean thirdLogin;
    private String qqopenid;
    private String myQQAppId;
    private com.sina.weibo.sdk.a.a_2 weiboAuth;
    private WeiboAuthListener authListener;
    private IWXAPI wxapi;
    private UserAccountApi2 loginServer;
    private AssociationApi bindPhoneCodeServer;
    private MessageCodeApi messageCodeApi;
    private View bindView;
    private LinearLayout ll_third_login;
    private LinearLayout ll_verifcation;
    private LinearLayout ll_password;
    private LinearLayout ll_phoneandpassword;
    private EditText et_other_phone;
    private EditText et_other;
    private EditText et_imageCode_bind;
    private Class nextActivity;
    /**
     * submitLogin copies phone and password from the fields; onFail uses them to prefill
     * registration.
     */
    private String phone;
    private String password;
    private LinearLayout third_login_branches;
    private TextView tv_privacy_content;


    /**
     * All five loginServer calls in this activity report here: two password or SMS account logins,
     * WeChat, Weibo and QQ.
     */
    private final UserEventHandler loginHandler = new UserEventHandler() {

        @Override
        protected void onOtherMessage(Message msg) {
        }

        @Override
        protected void onVipUser(VipUser user) {
            // A user without a client token counts as a failure even if the call itself succeeded.
            if (user == null || StringUtils.isEmpty(user.getClienttoken())) {
                MyApplication.showToast("登录失败");
                return;
            }
            // Stops any pending tv_domain_Password countdown ticks.
            dHandler.removeCallbacksAndMessages(null);
            // Clearing fromCity keeps onResume from sending the same WeChat code again. Setting
            // isFirstLaunch to true makes later QQ taps skip mQQAuth.login.
            AppState.fromCity = null;
            AppState.isFirstLaunch = true;
            // 保存用户信息
            PreferenceConfig configManager = MyApplication.getConfigManager();
            configManager.setConfig(user);
            MyApplication.showToast("登录成功");
            // Only third-party logins are asked to bind a phone; a password or SMS login without a
            // bound mobile goes straight on.
            if (!user.getIsbindmobilephone() && thirdLogin) {
                showBindPhoneDialog();
            } else {
                // 是否从新人大礼页面跳转
                if (!AppState.isLocationEnabled && user.getUserActiveLottery() != null
                        && "1".equals(user.getUserActiveLottery().isactive)
                        && !"0".equals(user.getUserActiveLottery().islottery)) {
                    Intent it = new Intent();
                    it.setClass(UserLoginAcitivty.this, NewRegisterTranslucentWebActivity.class);
                    it.putExtra("islottery", user.getUserActiveLottery().islottery);
                    it.putExtra("paracode", user.getUserActiveLottery().paracode);
                    it.putExtra("userid", user.getUserid());
                    startActivityForResult(it, 100);
                } else {
                    loginSuccessUser = user;
                    navigateAfterLogin();
                }
            }

        }

        @Override
        protected void onStart() {

        }

        @Override
        protected void onWarn(String msg) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onNotify(String msg) {
            if (UserLoginAcitivty.this != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onFinish() {
        }

        @Override
        protected void onCancel() {
        }

        @Override
        protected void onFail(String userId) {
            if (IdCardUtil.isPhoneNumber(phone)) {
                Intent intent = new Intent(UserLoginAcitivty.this, RegisterActivity.class);
                intent.putExtra("userid", userId);
                intent.putExtra("phone", phone);
                intent.putExtra("password", password);
                startActivityForResult(intent, 101);
            } else {
                MyApplication.showToast("请您在网站上激活该用户");
            }
        }

        @Override
        protected void onRetry() {
            // A retry clears only the password and keeps the name.
            et_password.setText("");
        }

        @Override
        protected void onSuccess(String msg) {

        }

        @Override
        protected void onText(String result) {

        }

        @Override
        protected void onResetPassword(ResetPasswordUse resetPasswordBody) {
        }



    };

    /**
     * Handles the bind-phone result. On success it hides the overlay, saves the user and reads it
     * back. It then applies the same lottery test as loginHandler, minus the isLocationEnabled
     * condition, and otherwise navigates. onSuccess and onError show and dismiss the progress
     * dialog.
     */
    VipUserHandler associateHandler = new VipUserHandler() {

        @Override
        protected void onSuccess(String msg) {
            progressDialog.show();
        }

        @Override
        protected void onError(String msg) {

            progressDialog.dismiss();
        }

        @Override
        protected void onFailure(String result) {
            MyApplication.showToast(result);
        }

        @Override
        protected void onVipUser(VipUser user) {

            bindView.setVisibility(View.GONE);
            PreferenceConfig configManager = MyApplication.getConfigManager();
            configManager.setConfig(user);
            VipUser u = configManager.getConfig(VipUser.class);
            // loginSuccessUser is taken from the config manager rather than from the handler
            // argument.
            loginSuccessUser = u;
            //是否从新人大礼页面跳转
            if (u != null && u.getUserActiveLottery() != null
                    && "1".equals(u.getUserActiveLottery().isactive)
                    && !"0".equals(u.getUserActiveLottery().islottery)) {
                Intent it = new Intent();
                it.setClass(UserLoginAcitivty.this, NewRegisterTranslucentWebActivity.class);
                it.putExtra("islottery", u.getUserActiveLottery().islottery);
                it.putExtra("paracode", u.getUserActiveLottery().paracode);
                it.putExtra("userid", loginSuccessUser.getUserid());
                startActivityForResult(it, 100);
            } else {
                navigateAfterLogin();//登录/注册成功，跳转
            }

        }
    };


    /**
     * Runs after each edit of either field. The clear icon hides when the trimmed name is empty
     * and shows when it has text and focus. If ll_phoneandpassword is visible (password mode),
     * both fields must be non-empty for btn_login to turn orange; otherwise only the name decides
     * btn_next's colour.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtils.isEmpty(et_name.getText().toString().trim())) {
                img_clear.setVisibility(View.GONE);
            } else if (et_name.hasFocus()) {
                img_clear.setVisibility(View.VISIBLE);
            }
            if(ll_phoneandpassword.getVisibility()==View.VISIBLE){
                if (StringUtils.isEmpty(et_name.getText().toString().trim()) || StringUtils.isEmpty(et_password.getText().toString().trim())) {
                    btn_login.setBackgroundResource(R.drawable.circle_bg_gray_23);
                } else {
                    btn_login.setBackgroundResource(R.drawable.circle_bg_orange_23);
                }
            }else{
                if (StringUtils.isEmpty(et_name.getText().toString().trim())) {
                    btn_next.setBackgroundResource(R.drawable.circle_bg_gray_23);
                } else {
                    btn_next.setBackgroundResource(R.drawable.circle_bg_orange_23);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
    private UserInfo mInfo;
    /**
     * Callbacks for Weibo authorization. The Bundle overload reads the uid, stores it in
     * AppState.departDate for the binding overlay, and logs in with loginWithSina, passing empty
     * strings as the other two arguments. The other two overloads only show toasts.
     */
    protected class WeiboAuthListener implements com.sina.weibo.sdk.a.b {
        @Override
        public void a(com.sina.weibo.sdk.b.c e) {
            MyApplication.showToast("该手机未安装微博客户端");
        }

        @Override
        public void a() {
            MyApplication.showToast("取消授权");
        }

        @Override
        public void a(Bundle values) {
            String uid = values.getString("uid");
            AppState.departDate = uid;
            loginServer.loginWithSina("" + uid, "", "", loginHandler);
        }

    }

    private static QQAuth mQQAuth;

    /**
     * Counters for the two countdowns, both starting at 180; codeHandler resets bingTimeCount to
     * 180 after each run.
     */
    private int loginTimeCount = 180;
    private int bingTimeCount = 180;
    /**
     * Holds "WX", "SINA" or "QQ" after a third-party tap, and stays empty otherwise.
     */
    private String loginType = "";
    private boolean isfirst = false;

    /**
     * Fills the fields and runs the normal checks, so an auto-login after registration still needs
     * the policy box checked and a password of 6 to 20 characters.
     */
    public void autoLogin(String user, String password2) {
        et_name.setText(user);
        et_password.setText(password2);
        submitLogin();
    }

    /**
     * Validates in order and stops at the first failure with a toast. The order is: empty name,
     * name with spaces, empty password, password with spaces, length outside 6 to 20, password
     * rejected by containsChinese, unchecked policy box. Failures on the password's content also
     * clear the password field.
     */
    private void submitLogin() {
        phone = et_name.getText().toString();
        password = et_password.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            MyApplication.showToast("请输入用户名");
            et_name.setFocusable(true);
            et_name.requestFocus();
            return;
        }
        if (IdCardUtil.hasSpace(phone)) {
            MyApplication.showToast("用户名不可以包含空格,请重新填写");
            et_name.setFocusable(true);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MyApplication.showToast("请输入密码");
            et_password.setFocusable(true);
            et_password.requestFocus();
            return;
        }
        if (IdCardUtil.hasSpace(password)) {
            MyApplication.showToast("密码不可以包含空格,请重新填写");
            et_password.setText("");
            et_password.setFocusable(true);
            return;
        }
        int length = password.length();
        // Example: "abc12" has length 5, so it is rejected and cleared; 20 characters pass, 21
        // fail.
        if (length < 6 || length > 20) {
            MyApplication.showToast("密码长度应该为6-20个字符");
            et_password.setText("");
            et_password.requestFocus();
            return;
        }

        if (CommonUtils.containsChinese(password)) {
            MyApplication.showToast("密码不能包含中文字符");
            et_password.setText("");
            et_password.requestFocus();
            return;
        }
        if (!checkbox.isChecked()) {
            MyApplication.showToast("请勾选下方用户政策与协议");
            return;
        }
        // Setting isLocationEnabled to true keeps onVipUser from opening the lottery page for a
        // password login.
        AppState.isLocationEnabled = true;
        // Reports an analytics event through MobclickAgent before sending the request.
        MobclickAgent.onEvent(this, "btn_login_bus365");

        String clientinfo = MyApplication.buildClientInfo();
        // The request carries the client info; loginHandler drives the progress dialog and handles
        // the result.
        loginServer.loginWithAccount(phone, password, clientinfo, loginHandler);
    }


    public void initViews() {
        // Hides the soft keyboard. getCurrentFocus returns null when no view has focus, and the
        // resulting exception is caught and printed.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token="
            + "ACCESS_TOKEN" + "&openid=" + "OPENID";

    public static final int AUTO_LOGIN = 101;
    public static final int CODE_LOGIN = 99;


    /**
     * 登录成功后跳转
     */
    public void navigateAfterLogin() {
        // With no user set there is nothing to route, so the method returns quietly.
        if (loginSuccessUser == null) {
            return;
        }
        // Pops the fragment back stack unless the activity is finishing; if the pop throws, the
        // activity finishes, and setMsg still runs afterwards.
        if (getFragmentManager() != null && !isFinishing()) {
            try {
                getFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        // The username's format picks LOGIN or THRIDLOGIN; both reach the same routing in setMsg.
        if (CommonUtils.isValidFormat(loginSuccessUser.getUsername())
                || CommonUtils.isMobileNumber(loginSuccessUser.getUsername())) {
            setMsg(loginSuccessUser, LOGIN);
        } else {
            setMsg(loginSuccessUser, THRIDLOGIN);
        }
    }

    //**********************************************************绑定手机号码Dialog部分******************************************************

    /**
     * 第三方绑定手机号码弹出层
     */
    private OverlayView dialogFactory;
    /**
     * Builds the binding overlay over the screen and wires its views, returning early if the
     * activity is finishing. tv_validatecode and the other overlay fields are assigned here, so
     * codeHandler and associateHandler rely on this having run.
     */
    private void showBindPhoneDialog() {
        if (isFinishing()) {
            return;
        }
        dialogFactory = new OverlayView(this);
        bindView = dialogFactory.addOverlay(R.layout.bind_dialog, true);
        bindView.setVisibility(View.VISIBLE);
        et_other = bindView.findViewById(R.id.et_other);
        et_other_phone = bindView.findViewById(R.id.et_other_phone);
        tv_validatecode = bindView.findViewById(R.id.tv_validatecode);
        btn_passenger_sure = bindView.findViewById(R.id.btn_passenger_sure);
        et_imageCode_bind = bindView.findViewById(R.id.et_imageCode_bind);
        img_imageCode_bind = bindView.findViewById(R.id.img_imageCode_bind);

        // A captcha image loads at once and reloads on each tap of it.
        new VerifyCodeApi().loadVerifyImage(img_imageCode_bind);
        img_imageCode_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VerifyCodeApi().loadVerifyImage(img_imageCode_bind);
            }
        });

        tv_validatecode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before a code is requested, the captcha must be non-blank and the phone must be
                // non-empty, free of spaces and pass isPhoneNumber. The button then stays disabled
                // until codeHandler either runs the countdown or reports an error.
                String validateCode = et_imageCode_bind.getText().toString();
                if (StringUtils.isBlank(validateCode)) {
                    MyApplication.showToast("请输入图片验证码");
                    return;
                }
                if (TextUtils.isEmpty(et_other.getText())) {
                    MyApplication.showToast("请输入手机号码");
                    return;
                }
                String phone = et_other.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    MyApplication.showToast("请输入手机号码");
                    et_name.requestFocus();
                    return;
                }
                if (IdCardUtil.hasSpace(phone)) {
                    MyApplication.showToast("输入不可以包含空格,请重新填写");
                    et_name.setFocusable(true);
                    return;
                }

                if (!IdCardUtil.isPhoneNumber(phone)) {
                    MyApplication.showToast("请输入11位有效手机号码");
                    et_other.requestFocus();
                    return;
                }
                tv_validatecode.setClickable(false);
                tv_validatecode.setEnabled(false);
                // The request sends the phone, loginType, AppState.departDate (the QQ openid or
                // Weibo uid) and the captcha.
                bindPhoneCodeServer.requestAssociation(phone, loginType, AppState.departDate,validateCode, codeHandler);

            }
        });
        iv_close = bindView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing skips binding: the user that onVipUser saved is read back, and
                // navigation proceeds as after a normal login.
                bindView.setVisibility(View.GONE);
                progressDialog.dismiss();
                loginSuccessUser = MyApplication.getConfigManager().getConfig(VipUser.class);
                navigateAfterLogin();
            }
        });

        btn_passenger_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding needs the phone and the code typed in et_other_phone; associateHandler
                // handles the result.
                if (TextUtils.isEmpty(et_other.getText())) {
                    MyApplication.showToast("请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(et_other_phone.getText())) {
                    MyApplication.showToast("请输入验证码");
                    return;
                }
                bindPhoneCodeServer.bindAssociation(et_other.getText().toString(), et_other_phone.getText().toString(),
                        associateHandler);
            }
        });
    }

/**
 * Opens WebBrowseActivity with title and url extras, as used by the help link.
 */
public void openWebBrowse(String title, String url) {
    Intent intent = new Intent(this,WebBrowseActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("url", url);
    this.startActivity(intent);
}



}
