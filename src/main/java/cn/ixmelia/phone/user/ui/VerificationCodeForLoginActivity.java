/*
 * The second login step: it takes the phone number from the "phone" extra and requests a
 * dynamic-password SMS through MessageCodeApi. It returns the typed code to the caller as soon as
 * six characters are entered. A request is sent once from initViews and again on each tap of
 * tv_getcode. A successful reply sets the countdown start and disables resending until the timer
 * finishes.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.account.MessageCodeApi;

import com.ta.annotation.TAInject;

/**
 * 登录---获取验证码
 */
public class VerificationCodeForLoginActivity extends BaseTranslucentActivity implements TextWatcher {
    private EditText et_verification_code; //验证码
    private MessageCodeApi dynamicPasswordServer;
    private String phone;
    @TAInject
    private TextView tv_getcode; //重新获取按钮

    @TAInject
    private ImageView img_clear; //清除按钮
    private CountDownTimer countDownTimer; //计时器
    private TextView tv_phone_num; //手机号码
    /**
     * Starts at 60, is replaced by the number the server returns in onCodeSent, and is then
     * decremented on every tick.
     */
    private int loginTimeCount = 60; //倒计时剩余秒数
    private ProgressDialog progressDialog;

    @Override
    public void initPage(Bundle savedInstanceState) {

        setContentView(R.layout.activity_verification_code_for_login);
        //设置标题
        this.setTitle("");
        setTitleLineVisibility(View.GONE);
        // Called after setContentView so the layout's views exist.
        this.initViews();

        this.onInitData();
    }

    private void initViews() {
        et_verification_code.addTextChangedListener(this);

        // A missing extra becomes the text "null" in the key, through string concatenation.
        this.phone = getIntent().getStringExtra("phone");
        tv_phone_num.setText(this.phone);

        //倒计时
        this.requestDynamicPassword();
    }

    private void onInitData() {

    }

    //发送验证码
    private void requestDynamicPassword() {

        if (dynamicPasswordServer == null)
            dynamicPasswordServer = new MessageCodeApi();

        // Created once and reused for each resend.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mContext);

        //构建请求key
        String key = "!!!!";
        // The key is a fixed prefix plus the Base64 of the phone concatenated with baseUrl minus
        // its first eight characters; Base64.DEFAULT ends its output with a newline, which becomes
        // part of the key.
        String base64TempKey = Base64.encodeToString((this.phone + UrlConfig.baseUrl.substring(8)).getBytes(), Base64.DEFAULT);
        key = key + base64TempKey;

        dynamicPasswordServer.sendMessageCode(phone, key, "DYNAMIC_PASSWORD", new ResultHandler() {

            @Override
            protected void handleSuccessMessage(Object obj) {
                onCodeSent((String) obj);
            }

            @Override
            protected void dialogShow(String message) {
                // The base handler's behaviour runs before this screen's own dialog is shown.
                super.dialogShow(message);
                progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String message) {
                super.dialogDissmiss(message);
                progressDialog.dismiss();

            }

            protected void onCodeSent(String socialToken) {
                MyApplication.showToast("发送成功");
                //显示倒计时
                loginTimeCount = Integer.parseInt(socialToken);
                // Resending stays off until onFinish makes the button clickable again.
                tv_getcode.setClickable(false);

                startCountDown();
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.showToast(message);
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                et_verification_code.setText("");
                break;
            case R.id.tv_getcode:
                requestDynamicPassword();
                break;

        }
    }

    //开始倒计时
    private void startCountDown() {
        // The timer always runs 60 seconds in 1-second ticks, whatever loginTimeCount is; the
        // label shows the decremented count, so a reply of "60" first displays 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long arg0) {
                loginTimeCount--;
                tv_getcode.setText(String.format(getString(R.string.dynamic_password), loginTimeCount + ""));
            }

            @Override
            public void onFinish() {
                tv_getcode.setText("重新获取验证码");
                tv_getcode.setClickable(true);
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {

        // Cancelled so no tick touches the views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phoneNumber = et_verification_code.getText().toString().trim();
        // The clear icon hides when the field is empty and shows only while the field has focus.
        if (StringUtils.isEmpty(phoneNumber)) {
            img_clear.setVisibility(View.GONE);
        } else if (et_verification_code.hasFocus()) {
            img_clear.setVisibility(View.VISIBLE);
        }

        // Six trimmed characters, e.g. "123456", end the screen with RESULT_OK and the code in the
        // "code" extra.
        if (s.toString().trim().length() == 6) {
            Intent intent = new Intent();
            intent.putExtra("code", s.toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
