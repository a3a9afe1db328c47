/*
 * Runs a two-step sign-up screen. Step one checks the phone number and password locally and calls
 * server.register. Step two is shown by initViews, either at once when the intent already holds a
 * valid phone and a userid, or after onVipLoaded. In step two an image code is used to request an
 * SMS code, and the six-digit SMS code is sent to server.activate. Every server reply comes back
 * through the anonymous UserMessageHandler. It runs the countdown on the code button, shows or
 * hides the progress dialog, and either opens the lottery page or finishes with AUTO_LOGIN. The
 * fields phone, password, userId and timeCount are shared between the click handlers and those
 * callbacks.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.tool.IdCardUtil;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.account.UserAccountApi2;
import cn.ixmelia.phone.user.account.UserRegister;
import cn.ixmelia.phone.user.account.VerifyCodeApi;
import cn.ixmelia.phone.user.task.UserMessageHandler;
import cn.ixmelia.phone.user.bean.JihuoResult;
import cn.ixmelia.phone.user.bean.VipUser;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

/**
 * @Description 注册界面
 */
public class RegisterActivity extends BaseTranslucentActivity {

    /**
     * Set by onVipLoaded when the register call returns a non-null user.
     */
    private VipUser vipUser;
    /**
     * Result code this activity always returns through setResult; also compared against the
     * child's result code in onActivityResult.
     */
    public final static int AUTO_LOGIN = 101;

    @TAInject
    private TextView tv_law_secrets;
    @TAInject
    private TextView tv_logintip;

    @TAInject
    private EditText et_check_code;

    private LinearLayout ll_smstip;
    @TAInject
    private Button btn_get_code;
    @TAInject
    private Button btn_register;
    @TAInject
    private EditText et_phone_num;
    @TAInject
    private EditText et_password;
    @TAInject
    private EditText et_repassword;
    @TAInject
    private Button btn_commit;
    @TAInject
    private ImageView img_imageCode;
    private EditText et_imageCode;
    @TAInject
    private TextView tv_phone_num;
    @TAInject
    private LinearLayout ll_register_one;
    @TAInject
    private LinearLayout ll_register_two;

    /**
     * In this class it is only handed to the ProgressDialog constructor.
     */
    private UserAccountApi2 loginServer;

    private ProgressDialog mProgressDialog;

    /**
     * Filled from the intent at start and overwritten by the register button; sent back with
     * password in every result intent.
     */
    private String phone = "";
    /**
     * Comes from the intent or from onVipLoaded, and is needed by activate and by the lottery
     * page.
     */
    private String userId;
    private String password = "";

    /**
     * The screen starts on step one and jumps to step two only when the intent's phone passes
     * isPhoneNumber and its userid extra is non-null.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        showTitle(getString(R.string.title_register));
        setContentView(R.layout.register);
        loginServer = new UserAccountApi2();
        ll_register_one.setVisibility(View.VISIBLE);
        ll_register_two.setVisibility(View.GONE);
        tv_law_secrets.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_logintip.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mProgressDialog = new ProgressDialog(this, loginServer);
        Intent intent = this.getIntent();
        phone = intent.getStringExtra("phone");
        userId = intent.getStringExtra("userid");
        password = intent.getStringExtra("password");
        if (IdCardUtil.isPhoneNumber(phone) && userId != null) {
            initViews();
        }
    }

    /**
     * The request code is ignored, so any returning child closes this screen. Child result 100
     * maps to goto HomeGroupActivity, 101 maps to MyBus365, and anything else maps to an empty
     * goto. The result code sent on is always AUTO_LOGIN.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child may return without data; a fresh Intent lets the extras below still be added.
        if (data == null) {
            data = new Intent();
        }
        if (resultCode == 100) {
            data.putExtra("goto", "HomeGroupActivity");
        } else if (resultCode == AUTO_LOGIN) {
            data.putExtra("goto", "MyBus365");
        } else {
            data.putExtra("goto", "");
        }
        data.putExtra("phone", phone);
        data.putExtra("password", password);
        setResult(RegisterActivity.AUTO_LOGIN, data);
        this.finish();
    }

    @Override
    public void setListenerAction(View v) {
        String phone;
        switch (v.getId()) {
            case R.id.btn_register:
                // Inputs are stored in the fields before validation, so a later requestSmsCode
                // uses whatever was typed last. Checks run in a fixed order, and the first failure
                // shows a toast and stops. Break and return behave the same here because nothing
                // follows the switch.
                this.phone = et_phone_num.getText().toString();
                this.password = et_password.getText().toString();
                String rePassword = et_repassword.getText().toString();
                String deviceId = MyApplication.buildClientInfo();
                int passwordLen = password.length();
                if (TextUtils.isEmpty(this.phone)) {
                    MyApplication.showToast("请输入手机号码");
                    et_phone_num.requestFocus();
                    break;
                }
                if (IdCardUtil.hasSpace(this.phone)) {
                    MyApplication.showToast("输入不可以包含空格,请重新填写");
                    et_phone_num.setFocusable(true);
                    return;
                }
                if (!IdCardUtil.isPhoneNumber(this.phone)) {
                    MyApplication.showToast("请输入11位有效手机号码");
                    et_phone_num.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    MyApplication.showToast("请设置登录密码");
                    et_password.requestFocus();
                    break;
                }

                if (IdCardUtil.hasSpace(password)) {
                    MyApplication.showToast("密码不可以包含空格,请重新填写");
                    et_password.setFocusable(true);
                    return;
                }

                // For example, "abc12" (5 chars) is rejected and cleared, "abc123" (6) passes, and
                // a 21-char entry is rejected.
                if (passwordLen < 6 || passwordLen > 20) {
                    MyApplication.showToast("密码长度应为6~20个字符");
                    et_password.setText("");
                    et_password.requestFocus();
                    break;
                }

                if (TextUtils.isEmpty(rePassword)) {
                    MyApplication.showToast("请再次输入密码");
                    et_repassword.requestFocus();
                    break;
                }

                if (password != null && !password.equals(rePassword)) {
                    MyApplication.showToast("两次密码输入不一致");
                    et_repassword.setText("");
                    et_repassword.requestFocus();
                    break;
                }
                // The reply arrives through the handler below; onVipLoaded then switches to step
                // two.
                server.register(this.phone, password, deviceId);
                break;
            case R.id.btn_get_code:
                requestSmsCode();
                break;
            case R.id.img_imageCode:
                // Each tap on the image fetches a new image code.
                VerifyCodeApi verifyCodeApi = new VerifyCodeApi();
                verifyCodeApi.loadVerifyImage(img_imageCode);
                break;
            case R.id.tv_logintip:
                String url2 = UrlConfig.baseUrl +
                        "/public/www/netcar/help/netcar-server.html";
                Intent sIntent = new Intent(mContext, WebBrowseActivity.class);
                sIntent.putExtra("url", url2);
                launchIntent(sIntent);
                break;
            case R.id.tv_law_secrets:
                String url3 = UrlConfig.baseUrl +
                        "/public/www/netcar/help/client-personandprivacy.html";
                Intent intent = new Intent(mContext, WebBrowseActivity.class);
                intent.putExtra("url", url3);
                launchIntent(intent);
                break;
            case R.id.btn_commit:
                // 此处局部变量 phone 存放的是短信验证码
                phone = et_check_code.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    MyApplication.showToast("请输入短信验证码");
                    break;
                }
                if (IdCardUtil.hasSpace(phone)) {
                    MyApplication.showToast("验证码不可以包含空格,请重新填写");
                    et_check_code.setFocusable(true);
                    return;
                }
                // The code must be exactly six digits: "012345" is sent, while "12345" or
                // "1234567" gets a toast. The registered number comes from this.phone, not from
                // the local variable.
                if (phone.matches("^\\d{6}$")) {
                    server.activate(userId, this.phone, phone);
                    et_check_code.setText("");
                } else {
                    MyApplication.showToast("验证码输入不正确");
                }
                break;
        }
    }

    private void showTitle(String txt) {
        setTitleAndButtonIcons(txt, R.drawable.back, 0);
    }

    /**
     * Switches the layout to step two. The SMS tip stays invisible until startCountdown reveals
     * it. The %1$s placeholder puts the phone number in red inside the HTML notice, and the first
     * image code is loaded.
     */
    public void initViews() {
        showTitle(getString(R.string.title_register_activate));
        ll_register_one.setVisibility(View.GONE);
        ll_register_two.setVisibility(View.VISIBLE);
        ll_smstip.setVisibility(View.INVISIBLE);

        tv_phone_num.setText(Html.fromHtml(String.format("<html><body>" +
                "<font color=\"#27292b\">示例出行平台已经向您的手机</font> " +
                "<font color=\"#E73716\">" + "%1$s" + "</font>" +
                "<font color=\"#27292b\">发送了验证码短信,请注意查收！</font></body></html>", this.phone)));
        VerifyCodeApi verifyCodeApi = new VerifyCodeApi();
        verifyCodeApi.loadVerifyImage(img_imageCode);
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        // Checks the stored phone field, not the input box, so it needs a phone from the intent or
        // from step one.
        if (StringUtils.isEmpty(this.phone)) {
            MyApplication.showToast("手机号码为空，请重新登录");
            return;
        }
        String imageCode = et_imageCode.getText().toString();
        if (StringUtils.isEmpty(imageCode)) {
            MyApplication.showToast("请输入图片验证码");
            return;
        }
        // Disabled before sending so repeated taps don't resend; showError or the end of the
        // countdown enables it again.
        btn_get_code.setEnabled(false);
        server.sendRegisterCode(this.phone, imageCode);
    }

    /**
     * Seconds left on the code button; startCountdown overwrites the 180 default.
     */
    private int timeCount = 180;
    private UserRegister server = new UserRegister(new UserMessageHandler() {
        @Override
        protected void handleUnknown(Message msg) {

            switch (msg.what) {
                // One countdown tick: it shows timeCount, reposts itself after 1000 ms, then
                // decrements. With startCountdown(3) the button shows 3, 2, 1, 0, and at -1 it is
                // restored. The isDestroyed check ends the loop once the activity is gone, so no
                // views are touched.
                case 100:
                    if (isDestroyed()) {
                        break;
                    }
                    if (timeCount < 0) {
                        btn_get_code.setEnabled(true);
                        btn_get_code.setText(getString(R.string.btn_get_code));
                    } else {
                        btn_get_code.setText(String.format(getString(R.string.btn_code_countdown), "" + timeCount));
                        this.sendEmptyMessageDelayed(100, 1000);
                        timeCount--;
                    }
                    break;
                default:
                    break;
            }
        }

        // 开始倒计时
        @Override
        protected void startCountdown(int time) {
            // The first tick is posted without delay, so the number appears at once.
            timeCount = time;
            this.sendEmptyMessage(100);

            ll_smstip.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPrompt(String msg) {
            // The message text is ignored; only the dialog is shown.
            mProgressDialog.show();
        }

        @Override
        protected void onWarning(String msg) {
            // The dismiss call is wrapped so an exception from the dialog is only logged.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void showError(String error) {
            MyApplication.showToast(error);
            // Restores the code button so the user can request another code after any error.
            btn_get_code.setEnabled(true);
            btn_get_code.setText(getString(R.string.btn_get_code));
        }

        @Override
        protected void onComplete() {

        }

        @Override
        protected void showMessage(String content) {
            Gson gson = new Gson();
            // Parses the activation reply as JSON into JihuoResult.
            JihuoResult jihuoResult = gson.fromJson(content, JihuoResult.class);

            // The lottery page opens only when isactive is "1" and islottery is anything but "0",
            // a null value included. Its return goes through onActivityResult with request code
            // 100. Otherwise the screen finishes at once with goto HomeGroupActivity.
            if ("1".equals(jihuoResult.getIsactive()) && !"0".equals(jihuoResult.getIslottery())) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, NewRegisterTranslucentWebActivity.class);
                intent.putExtra("islottery", jihuoResult.getIslottery());
                intent.putExtra("paracode", jihuoResult.getParacode());
                intent.putExtra("userid", userId);
                startActivityForResult(intent, 100);
            } else {
                Intent data = new Intent();
                data.putExtra("phone", phone);
                data.putExtra("password", password);
                data.putExtra("goto", "HomeGroupActivity");
                setResult(RegisterActivity.AUTO_LOGIN, data);
                RegisterActivity.this.finish();
            }
        }

        @Override
        protected void onCancelled() {
            // The rejected code is cleared so the user can type a new one.
            et_check_code.setText("");
            MyApplication.showToast("验证码过期或错误!");
        }

        @Override
        protected void onVipLoaded(VipUser vipUser) {
            // A null user leaves userId as it came from the intent, but step two is still shown.
            if (vipUser != null) {
                userId = vipUser.getUserid();
                RegisterActivity.this.vipUser = vipUser;
            }
            initViews();
        }
    });
}
