/*
 * Lets the logged-in user bind a new phone number in two steps: request an SMS code, then submit
 * it. initPage loads the stored VipUser from the preference config and an image captcha.
 * setListenerAction checks the number and captcha before sendCode asks UserAccountApi for an SMS
 * code, then checks the SMS code before calling bindPhone. sendCode disables the code button, and
 * its callback starts a CountDownTimer, held in downTime, that enables it again; onDestroy cancels
 * that timer. The bind reply reaches the handler field, which parses the returned user JSON and
 * stores it over the saved VipUser. It then closes the screen, and sets RESULT_OK first when the
 * screen was opened with type 1.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.tool.IdCardUtil;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.user.account.UserAccountApi;
import cn.ixmelia.phone.user.account.UserEventHandler;
import cn.ixmelia.phone.user.account.VerifyCodeApi;
import cn.ixmelia.phone.user.bean.ResetPasswordUse;
import cn.ixmelia.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;

import org.json.JSONObject;

/**
 * 绑定或换绑手机号
 */
public class ModifyPhoneActivity extends BaseTranslucentActivity implements
        TextWatcher {


    @TAInject
    private EditText et_phone_num;
    @TAInject
    private EditText et_check_code;
    private EditText et_imageCode;
    @TAInject
    private ImageView img_imageCode;
    @TAInject
    private TextView btn_get_code;
    @TAInject
    private ImageView image_clear;
    @TAInject
    private TextView tv_bindphonenum;
    @TAInject
    private Button tv_resetphone_commit;
    /**
     * Number currently bound, read from the stored VipUser in initPage; both click branches reject
     * a new number equal to it.
     */
    private String phonenum;
    private String boundPhone;
    private UserAccountApi server;
    private ProgressDialog dialog;
    /**
     * Seconds of the resend countdown; onResetPassword replaces this 180 default with the server
     * timeout, and handleUserInfo sets it to 0 after a successful bind.
     */
    private int timeCount = 180;
    /**
     * Countdown started after a code request; kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer downTime;
    private PreferenceConfig preferenceHandle;
    /**
     * Launch mode from the "type" extra: 0 only finishes after binding, 1 also sets RESULT_OK for
     * the caller, and any other value leaves the screen open.
     */
    int usertype = 0;



    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitleAndButtonIcons(getString(R.string.title_reset_phonenum), R.drawable.back, 0);
        setContentView(R.layout.activity_bindphone);
        usertype = getIntent().getIntExtra("type", 0);
        btn_get_code.setSelected(true);
        preferenceHandle = MyApplication.getConfigManager();
        server = new UserAccountApi();
        // Built with the same server instance that makes the bind request; the bind handler's
        // dialogShow and dialogDissmiss callbacks show and hide it.
        dialog = new ProgressDialog(this, server);
        //用户信息
        user = preferenceHandle.getConfig(VipUser.class);
        phonenum = user.getPhonenum();
        // An empty number or the literal text "null" becomes the placeholder "无"; any other value
        // is kept as it is.
        boundPhone = (!TextUtils.isEmpty(phonenum) && !"null".equals(phonenum))
                ? phonenum
                : "无";
        // 获取图片验证码
        new VerifyCodeApi().loadVerifyImage(img_imageCode);
        // Only the SMS code field is watched, so the clear icon follows that field alone, and
        // image_clear empties it.
        et_check_code.addTextChangedListener(this);
    }


    @Override
    public void setListenerAction(View curView) {
        switch (curView.getId()) {
            case R.id.btn_get_code:
                // Checks run in a fixed order and stop at the first failure with a toast: empty
                // number, empty captcha, same as the bound number, contains spaces, then
                // mobile-number format.
                String imagecode = et_imageCode.getText().toString();
                String sdt = et_phone_num.getText().toString();
                if (TextUtils.isEmpty(sdt)) {
                    MyApplication.showToast("请输入手机号码");
                    et_phone_num.setFocusable(true);
                    return;
                }
                if (StringUtils.isEmpty(imagecode)) {
                    MyApplication.showToast("请输入图片验证码");
                    return;
                }
                if ((StringUtils.isNotEmpty(phonenum) && phonenum.equals(sdt))) {
                    MyApplication.showToast("当前号码就是绑定号码");
                    et_phone_num.setFocusable(true);
                    return;
                }
                if (IdCardUtil.hasSpace(sdt)) {
                    MyApplication.showToast("手机号码不可以包含空格,请重新填写");
                    et_phone_num.setFocusable(true);
                    return;
                }
                if (!CommonUtils.isMobileNumber(sdt)) {
                    MyApplication.showToast("手机号码格式不正确");
                    et_phone_num.requestFocus();
                    return;
                }
                // Only a number that passed every check reaches sendCode, together with the
                // captcha as typed.
                sendCode(sdt, imagecode);
                break;
            case R.id.image_clear:
                et_check_code.setText(null);
                break;

            // Tapping the captcha image loads a fresh one.
            case R.id.img_imageCode:
                new VerifyCodeApi().loadVerifyImage(img_imageCode);
                break;
            case R.id.tv_resetphone_commit:
                // The number checks run again because the field may have changed after the code
                // was sent; the image captcha is not checked on this path.
                String sCheckCode = et_check_code.getText().toString();
                String newPhone = et_phone_num.getText().toString();
                if (TextUtils.isEmpty(newPhone)) {
                    MyApplication.showToast("请输入手机号码");
                    et_phone_num.setFocusable(true);
                    return;
                }
                if ((StringUtils.isNotEmpty(phonenum) && phonenum.equals(newPhone))) {
                    MyApplication.showToast("当前号码就是绑定号码");
                    et_phone_num.setFocusable(true);
                    return;
                }
                if (IdCardUtil.hasSpace(newPhone)) {
                    MyApplication.showToast("手机号码不可以包含空格,请重新填写");
                    et_phone_num.setFocusable(true);
                    return;
                }
                if (!CommonUtils.isMobileNumber(newPhone)) {
                    MyApplication.showToast("手机号码格式不正确");
                    et_phone_num.requestFocus();
                    return;
                }
                // Changes only the in-memory VipUser, and before the SMS code checks below; the
                // saved user is replaced later in handleUserInfo with the server's copy.
                user.setPhonenum(newPhone);
                if (TextUtils.isEmpty(sCheckCode)) {
                    MyApplication.showToast("请输入短信验证码");
                    et_check_code.setFocusable(true);
                    return;
                }
                if (IdCardUtil.hasSpace(sCheckCode)) {
                    MyApplication.showToast("短信验证码不可以包含空格,请重新填写");
                    et_check_code.setFocusable(true);
                    return;
                }
                // The SMS code must be exactly six digits: "123456" passes, while "12345" or
                // "12a456" gets the error toast.
                if (sCheckCode.matches("^\\d{6}$")) {
                    // The reply goes to the handler field; the code field is cleared and the
                    // captcha reloaded right away, without waiting for that reply.
                    server.bindPhone(sCheckCode, newPhone, user.getUserid(), handler);
                    et_check_code.setText("");
                    // 刷新图片验证码
                    new VerifyCodeApi().loadVerifyImage(img_imageCode);
                } else {
                    MyApplication.showToast("短信验证码填写错误，请重新输入");
                    et_check_code.setFocusable(true);
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void sendCode(String phone, String imagecode) {
        // The button stays disabled during the request. It is enabled again at once in onSuccess,
        // or when the countdown started in onResetPassword ends; onFail and the other empty
        // callbacks leave it disabled.
        btn_get_code.setEnabled(false);
        server.sendVerifyCode(phone, imagecode, new UserEventHandler() {
            @Override
            protected void onStart() {

            }

            @Override
            protected void onSuccess(String message) {
                // A success message returns the button to its green "get code" text and enables
                // it.
                MyApplication.showToast(message);
                btn_get_code.setTextColor(getResources().getColor(R.color.green_title));
                btn_get_code.setText(getString(R.string.btn_get_code));
                btn_get_code.setEnabled(true);
            }

            @Override
            protected void onFail(String message) {

            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onCancel() {

            }

            @Override
            protected void onResetPassword(ResetPasswordUse resetPassword) {
                // A null payload becomes a new ResetPasswordUse, so the countdown then uses
                // whatever getTimeout returns for a fresh object.
                if (resetPassword == null) {
                    resetPassword = new ResetPasswordUse();
                }
                btn_get_code.setTextColor(getResources().getColor(R.color.gray_text));
                // With a timeout of 60, the button first shows 60; the timer then runs for 60 ×
                // 1000 ms and ticks every 1000 ms.
                timeCount = resetPassword.getTimeout();
                btn_get_code.setText(String.format(getString(R.string.btn_code_countdown), timeCount + ""));
                downTime = new CountDownTimer(timeCount * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 59 400 ms left shows as 59.
                        long count = millisUntilFinished / 1000;
                        btn_get_code.setText(String.format(getString(R.string.btn_code_countdown), count + ""));
                    }

                    @Override
                    public void onFinish() {
                        // At the end of the countdown the button turns green again and can be
                        // pressed.
                        btn_get_code.setTextColor(getResources().getColor(R.color.green_title));
                        btn_get_code.setText(getString(R.string.btn_get_code));
                        btn_get_code.setEnabled(true);
                    }
                };
                downTime.start();//重新获取短信倒计时
            }

            @Override
            protected void onRetry() {

            }

            @Override
            protected void onOtherMessage(Message msg) {
                // Any other message keeps the button disabled.
                btn_get_code.setEnabled(false);
            }

            @Override
            protected void onWarn(String warnMessage) {

            }

            @Override
            protected void onText(String message) {

            }

            @Override
            protected void onVipUser(VipUser vipUser) {

            }

            @Override
            protected void onNotify(String message) {

            }
        });
    }

    /**
     * 用户提交手机校验码
     */
    private final ResultHandler<String> handler = new ResultHandler() {
        @Override
        protected void mHandleMessage(Message msg) {

        }

        @Override
        protected void handleSuccessMessage(Object result) {
            // The bind result is treated as a JSON string and parsed in handleUserInfo.
            handleUserInfo((String) result);
        }

        @Override
        protected void handleFailMessage(String message) {
            MyApplication.showToast(message);
        }

        @Override
        protected void dialogDissmiss(String message) {
            // Any exception from dismiss is printed and ignored, so the callback still completes.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void dialogShow(String message) {
            dialog.show();
        }

        /**
         * 更新用户信息.
         *
         * @param userInfo 用户信息JSON
         */
        protected void handleUserInfo(String userInfo) {
            try {
                // Expects an object with a "userinfo" object, such as {"userinfo":{...}}, whose
                // fields become the new stored VipUser. A parse failure is only printed, which
                // leaves the screen open and the old user saved.
                JSONObject userObject = new JSONObject(userInfo);
                VipUser newuser = GsonUtils.fromJson(userObject.getJSONObject("userinfo")
                        .toString(), VipUser.class);
                preferenceHandle.setConfig(newuser);
                // Resets timeCount and the button; a running downTime keeps going until onDestroy
                // cancels it.
                timeCount = 0;
                btn_get_code.setText(getString(R.string.btn_get_code));
                btn_get_code.setEnabled(true);
                if (usertype == 0) {
                    finish();
                } else if (usertype == 1) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Loaded in initPage; the commit branch sets the new number on it and reads its user id for
     * bindPhone.
     */
    private VipUser user;

    /**
     * 输入框内容变化监控接口
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the clear icon only while the SMS code field has text.
        if (s != null && s.length() > 0) {
            image_clear.setVisibility(View.VISIBLE);
        } else {
            image_clear.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onDestroy() {
        // downTime is still null if no countdown was ever started.
        if (downTime != null) {
            downTime.cancel();
        }
        super.onDestroy();
    }

}
