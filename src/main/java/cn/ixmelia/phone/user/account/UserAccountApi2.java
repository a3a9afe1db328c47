/*
 * Runs the account flows over HTTP: WeChat, QQ and Sina logins, account login with an
 * RSA-encrypted password, username checks, password change, phone binding and unbinding, reset
 * codes and parameter loading. Each public method builds name/value pairs and calls sendRequest
 * with a RequestCallback, which turns the outcome into numbered Handler messages. The WeChat login
 * chains token exchange, user-info fetch and server login. Account login chains a key fetch,
 * encryption and the login post. Every login body that arrives is passed to handleLoginResponse,
 * which sends what 3 with a VipUser or falls back to handleLoginError.
 */
package cn.ixmelia.phone.user.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.tool.RsaUtil;
import cn.ixmelia.phone.app.util.Base64Encoder;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.ResetPasswordUse;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.task.UserParamRequestTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户模块网络请求HTTP异步处理
 */
public class UserAccountApi2 extends UserParamRequestTask {

    /**
     * grant_type is fixed to authorization_code. appId, secret and code are sent as given.
     */
    public void loginWithWeixinCode(Context context, String appId, String secret, String code,
            final UserEventHandler handler) {
        ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("appid", appId));
        list.add(new BasicNameValuePair("secret", secret));
        list.add(new BasicNameValuePair("code", code));
        list.add(new BasicNameValuePair("grant_type", "authorization_code"));

        requestAccessToken(list, handler);
    }

    /**
     * First step of the WeChat login. On success the raw token body goes straight to
     * fetchWeixinUserInfo with no handler message, so the next sendErrorMessage with 验证中 comes
     * from the user-info step or from onFailure.
     */
    protected void requestAccessToken(ArrayList<BasicNameValuePair> params, final Handler handler) {
        sendRequest(0, "https://api.weixin.qq.com/sns/oauth2/access_token", params,
                new RequestCallback() {

                    @Override
                    public void onFailure() {
                        sendErrorMessage(handler, "验证中");
                        onCleanup();
                    }

                    @Override
                    public void onSuccess(String responseJSON) {
                        if (isRequestCanceled()) {
                            return;
                        }
                        fetchWeixinUserInfo(handler, responseJSON);
                    }

                    @Override
                    public void onStart() {
                        sendResultMessage(handler, "验证中");
                    }
                });
    }

    /**
     * Reads access_token and openid from the token body and requests the user profile with them.
     * Missing keys become empty strings through optString, so a token error body still triggers
     * the profile request. Only text that is not a JSON object is caught below and logged, and
     * then the handler gets no message.
     */
    public void fetchWeixinUserInfo(final Handler handler, String responseJSON) {
        try {
            JSONObject data = new JSONObject(responseJSON);

            ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            list.add(new BasicNameValuePair("access_token", data.optString("access_token")));
            list.add(new BasicNameValuePair("openid", data.optString("openid")));
            // The openid is also stored in the static AppState.departDate field.
            AppState.departDate = data.optString("openid");

            sendRequest(0, "https://api.weixin.qq.com/sns/userinfo",
                    list, new RequestCallback() {
                        // A failed profile request sends nothing to the handler.
                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onSuccess(String responseJSON) {
                            if (isRequestCanceled()) {
                                return;
                            }

                            JSONObject data;
                            try {
                                // Sent before parsing, this closes the 验证中 text that the token
                                // request sent when it started.
                                sendErrorMessage(handler, "验证中");

                                data = new JSONObject(responseJSON);
                                String openId = data.optString("openid");
                                String nickname = data.optString("nickname");
                                String sex = data.optString("sex");
                                String unionId = data.optString("unionid");
                                // Maps the profile sex code to the form the server login receives.
                                // Empty becomes -1 and 2 becomes 0. Anything else, for example 1,
                                // passes through unchanged.
                                if (TextUtils.isEmpty(sex)) {
                                    sex = "-1";
                                } else if ("2".equals(sex)) {
                                    sex = "0";
                                }

                                // Hands off to the server login, whose callbacks send the 登录中
                                // messages and the final result.
                                loginWithWechat(openId, sex, nickname, unionId, handler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStart() {
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the QQ identity to the server login endpoint. The nickname argument is not used; the
     * fixed value below is sent instead.
     */
    public void loginWithQq(String openId, String sex, String nickname, final Handler handler) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("openid", openId));
        params.add(new BasicNameValuePair("sex", sex));
        // 昵称使用固定值
        params.add(new BasicNameValuePair("nickname", "123456"));

        sendRequest(1, UrlConfig.rootUrl + "user/qqAndroidLogin/",
                params, new RequestCallback() {
                    String dialogText = "登录中";

                    @Override
                    public void onStart() {
                        sendResultMessage(handler, dialogText);
                    }

                    @Override
                    public void onSuccess(String responseJSON) {
                        sendErrorMessage(handler, dialogText);
                        // The body then goes to handleLoginResponse, which chooses between what 3
                        // and handleLoginError. The WeChat and Sina logins below end the same way.
                        UserAccountApi2.this.handleLoginResponse(handler, responseJSON);
                    }

                    @Override
                    public void onFailure() {
                        sendErrorMessage(handler, dialogText);
                        onCleanup();
                    }
                });
    }

    /**
     * Last step of the WeChat chain, and public so it can also be called alone. unionid is sent
     * together with openid.
     */
    public void loginWithWechat(String openId, String sex, String nickname, String unionId,
            final Handler handler) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("openid", openId));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("nickname", nickname));
        params.add(new BasicNameValuePair("unionid", unionId));

        sendRequest(1, UrlConfig.rootUrl + "user/app/v1_0/wxlogin",
                params, new RequestCallback() {
                    String dialogText = "登录中";

                    @Override
                    public void onStart() {
                        sendResultMessage(handler, dialogText);
                    }

                    @Override
                    public void onSuccess(String responseJSON) {
                        sendErrorMessage(handler, dialogText);
                        UserAccountApi2.this.handleLoginResponse(handler, responseJSON);
                    }

                    @Override
                    public void onFailure() {
                        sendErrorMessage(handler, dialogText);
                        onCleanup();
                    }
                });
    }

    /**
     * 新浪微博登录接口 - 传递第三方登录信息
     * 
     * @param opendId - 用户唯一认证标识
     * @param sex - 性别
     * @param nickname - 昵称
     * @param handler
     */
    public void loginWithSina(String opendId, String sex, String nickname,
            final UserEventHandler handler) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("openid", opendId));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("nickname", nickname));

        // Uses the same callback sequence as the QQ login: 登录中 on start and again on success or
        // failure, with success handled by handleLoginResponse.
        sendRequest(1, UrlConfig.rootUrl + "user/sinaAndroidLogin/",
                params, new RequestCallback() {
                    String dialogText = "登录中";

                    @Override
                    public void onStart() {
                        sendResultMessage(handler, dialogText);
                    }

                    @Override
                    public void onSuccess(String responseJSON) {
                        sendErrorMessage(handler, dialogText);
                        UserAccountApi2.this.handleLoginResponse(handler, responseJSON);
                    }

                    @Override
                    public void onFailure() {
                        sendErrorMessage(handler, dialogText);
                        onCleanup();
                    }
                });
    }

    /**
     * Expects a JSON object whose data member maps onto VipUser. A user counts as logged in only
     * when both userid and clienttoken are non-empty, and then what 3 carries the VipUser. A
     * missing data key, text that is not JSON, or a user lacking either field sends the raw body
     * to handleLoginError.
     */
    public void handleLoginResponse(final Handler handler, String responseJSON) {
        VipUser user;
        try {
            JSONObject data = new JSONObject(responseJSON);
            user = GsonUtils.fromJson(data.getJSONObject("data").toString(), VipUser.class);

            if (user != null && !StringUtils.isEmpty(user.getUserid())
                    && !StringUtils.isEmpty(user.getClienttoken())) {
                // obtainMessage sets this handler as the target, and sendMessage delivers the
                // message on the handler's looper thread.
                Message message = handler.obtainMessage();
                message.obj = user;
                message.what = 3;
                handler.sendMessage(message);
            } else {
                handleLoginError(responseJSON, handler);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            handleLoginError(responseJSON, handler);
        }
    }

    /**
     * 发送忘记密码时的验证码
     * 
     * @param userPhone
     * @param inputCode
     * @param handler 操作结果处理队列
     */
    public void sendResetPasswordCode(final String userPhone, String inputCode,
            final UserEventHandler handler) {
        // Sends the username, the typed image code and the device id as uuid.
        // MyApplication.deviceId is read at call time.
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("username", userPhone));
        params.add(new BasicNameValuePair("randomverifyCode", inputCode));
        params.add(new BasicNameValuePair("uuid", MyApplication.deviceId));

        sendRequest(0, UrlConfig.rootUrl
                + "user/sendcheckcodebyusername/0", params, new RequestCallback() {

            @Override
            public void onSuccess(String responseJSON) {
                // Success is judged only by parsing. A JSON object with a boolean active field
                // gives what 5, with id, active, phoneNum and timeout copied into a
                // ResetPasswordUse. A missing or unusable active, or a body that is not an object,
                // throws and goes to handleArrayResponse with code 6.
                try {
                    JSONObject data = new JSONObject(responseJSON);
                    ResetPasswordUse resetPasswordUse = new ResetPasswordUse();
                    resetPasswordUse.setUserId(data.optString("id"));
                    resetPasswordUse.setActive(data.getBoolean("active"));
                    resetPasswordUse.setPhoneNum(data.optString("phoneNum"));
                    resetPasswordUse.setTimeout(data.optInt("timeout"));

                    Message message = Message.obtain();
                    message.obj = resetPasswordUse;
                    message.what = 5;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    /* 服务器返回错误时的处理 */
                    UserAccountApi2.this.handleArrayResponse(handler, responseJSON, 6);
                }
            }

            @Override
            public void onStart() {
                // Start is signalled as an empty what 12 message, not through sendResultMessage as
                // the login flows do.
                handler.sendEmptyMessage(12);
            }

            @Override
            public void onFailure() {
                // 3.发送失败
                Message message = Message.obtain();
                message.obj = "网络异常，发送失败";
                message.what = 6;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 用户手机号绑定
     */
    public void bindPhone(String acceptPhoneNum, String inputCode, final UserEventHandler handler) {

        // Binding sends the phone, the typed code and the device id as uuid.
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("phone", acceptPhoneNum));
        params.add(new BasicNameValuePair("randomverifycode", inputCode));
        params.add(new BasicNameValuePair("uuid", MyApplication.deviceId));

        sendRequest(1, UrlConfig.rootUrl + "sms/bindphone", params,
                new RequestCallback() {

                    @Override
                    public void onSuccess(String responseJSON) {
                        try {
                            JSONObject data = new JSONObject(responseJSON);
                            // Here success is read from the success flag. true gives what 5 with
                            // only timeout set in a ResetPasswordUse. false gives what 6 with the
                            // server message, which optString turns into an empty string when
                            // absent. A body without a boolean success throws and goes to
                            // handleArrayResponse with 6.
                            boolean isSuccess = data.getBoolean("success");
                            if (isSuccess) {
                                Message message = Message.obtain();
                                ResetPasswordUse use = new ResetPasswordUse();
                                use.setTimeout(data.optInt("timeout"));
                                message.what = 5;
                                message.obj = use;
                                handler.sendMessage(message);
                            } else {
                                String error = data.optString("message");
                                Message message = Message.obtain();
                                message.obj = error;
                                message.what = 6;
                                handler.sendMessage(message);
                            }

                        } catch (Exception e) {
                            /* 服务器返回错误时的处理 */
                            UserAccountApi2.this.handleArrayResponse(handler, responseJSON, 6);
                        }
                    }

                    @Override
                    public void onStart() {
                        handler.sendEmptyMessage(12);
                    }

                    @Override
                    public void onFailure() {
                        // 3.发送失败
                        Message message = Message.obtain();
                        message.obj = "网络异常，发送失败";
                        message.what = 6;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 解绑
     */
    public void unbindPhone(String acceptPhoneNum, String inputCode, final UserEventHandler handler) {

        // Same parameters and message codes as bindPhone, sent to the unbind endpoint.
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("phone", acceptPhoneNum));
        params.add(new BasicNameValuePair("randomverifycode", inputCode));
        params.add(new BasicNameValuePair("uuid", MyApplication.deviceId));

        sendRequest(1, UrlConfig.rootUrl + "sms/unbind", params,
                new RequestCallback() {

                    @Override
                    public void onSuccess(String responseJSON) {
                        try {
                            JSONObject data = new JSONObject(responseJSON);
                            boolean isSuccess = data.getBoolean("success");
                            if (isSuccess) {
                                Message message = Message.obtain();
                                ResetPasswordUse use = new ResetPasswordUse();
                                use.setTimeout(data.optInt("timeout"));
                                message.what = 5;
                                message.obj = use;
                                handler.sendMessage(message);
                            } else {
                                String error = data.optString("message");
                                Message message = Message.obtain();
                                message.obj = error;
                                message.what = 6;
                                handler.sendMessage(message);
                            }

                        } catch (Exception e) {
                            /* 服务器返回错误时的处理 */
                            UserAccountApi2.this.handleArrayResponse(handler, responseJSON, 6);
                        }
                    }

                    @Override
                    public void onStart() {
                        handler.sendEmptyMessage(12);
                    }

                    @Override
                    public void onFailure() {
                        // 3.发送失败
                        Message message = Message.obtain();
                        message.obj = "网络异常，发送失败";
                        message.what = 6;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 用户账号登录的接口
     * 
     * @param accountNum 用户名
     * @param accountPass 密码
     * @param clientinfo 设备信息
     * @param handler 登录的消息处理队列
     */
    public void loginWithAccount(String accountNum, String accountPass, String clientinfo,
            final UserEventHandler handler) {
        // Delegates to the overridden requestRegistration, which runs the key fetch and then the
        // encrypted login.
        requestRegistration(accountNum, accountPass, clientinfo, handler);
    }

    /**
     * Fetches the RSA public key parts first. The password is sent only later, after encryption,
     * in the postLogin request. The credentials are final so the callback can pass them on once
     * the key arrives.
     */
    @Override
    protected void requestRegistration(final String accountNum, final String accountPass,
            final String clientinfo, final Handler handler) {

        sendRequest(0, UrlConfig.rootUrl + "user/getRSAData/", null,
                new RequestCallback() {
                    String dialogText = "登录中";

                    @Override
                    public void onStart() {
                        sendResultMessage(handler, dialogText);
                    }

                    @Override
                    public void onSuccess(String responseData) {
                        // A cancelled request stops here, so no encryption and no login post take
                        // place.
                        if (isRequestCanceled()) {
                            return;
                        }
                        String errorText = "";
                        try {
                            // Any JSON object is accepted here. Missing module or empoent keys are
                            // passed on as empty strings.
                            JSONObject jsonobject = new JSONObject(responseData);
                            /* 加密登录的密码 */
                            submitEncryptedLogin(jsonobject, accountNum, accountPass, clientinfo,
                                    handler);
                        } catch (JSONException e) {
                            try {/* 服务器返回错误时，取数组中第一项的 message */
                                // An empty array makes getJSONObject(0) throw, which gives 服务器异常.
                                // An element without message gives an empty toast text.
                                JSONArray extractInfoArr = new JSONArray(responseData);
                                JSONObject jsonobject;
                                for (int i = 0; i < 1; i++) {
                                    jsonobject = extractInfoArr.getJSONObject(i);
                                    errorText = jsonobject.optString("message");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                errorText = "服务器异常";
                            } finally {
                                // Because this is in finally, any key response that is not a JSON
                                // object sends the closing message and shows a toast.
                                sendErrorMessage(handler, dialogText);
                                MyApplication.showToast(errorText);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Network failure shows a toast, sends the closing message and cleans up.
                        MyApplication.showToast("登录失败，请重试");
                        sendErrorMessage(handler, dialogText);
                        onCleanup();
                    }
                });
    }

    /**
     * 用RSA加密密码
     * 
     * @param jsonobject
     * @param accountNum
     * @param accountPass
     * @param clientinfo
     * @param handler
     * @throws JSONException
     */
    private void submitEncryptedLogin(JSONObject jsonobject, String accountNum,
            String accountPass, String clientinfo, final Handler handler) throws JSONException {
        /* 获取 RSA 公钥 */
        String module = jsonobject.optString("module");
        // Both fields are taken as they are from the key response and passed to
        // RsaUtil.buildPublicKey in this order.
        String empoent = jsonobject.optString("empoent");

        // The password bytes use the platform default charset of getBytes. The cipher output is
        // Base64-encoded and then URL-encoded as UTF-8, so Base64 characters such as +, / and =
        // become %2B, %2F and %3D.
        String loginPassRSA = "";
        try {
            /* RSA加密 */
            loginPassRSA = URLEncoder.encode(
                    Base64Encoder.encode(RsaUtil.encryptRsa(
                            RsaUtil.buildPublicKey(module, empoent), accountPass.getBytes())),
                    "UTF-8");

            // An empty result is turned into an exception so that it takes the same catch path as
            // encryption errors.
            if (TextUtils.isEmpty(loginPassRSA)) {
                throw new Exception("密码加密出现问题");
            } else {
                // Checked again after encryption, so a request cancelled meanwhile never posts the
                // login.
                if (isRequestCanceled()) {
                    return;
                }
                /* 服务器校验的是加密后的密码 */
                postLogin(accountNum, loginPassRSA, clientinfo, handler);
            }
        } catch (Exception e) {
            // Any failure, including a null accountPass or a key that cannot be built, sends the
            // closing 登录中 message and cleans up, with no toast and no result code.
            sendErrorMessage(handler, "登录中");
            onCleanup();
            e.printStackTrace();
        }
    }

    /**
     * 发送登录的资料信息
     * 
     * @param accountNum
     * @param loginPassRSA
     * @param clientinfo
     * @param handler
     */
    private void postLogin(String accountNum, String loginPassRSA, final String clientinfo,
            final Handler handler) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user.username", accountNum));
        params.add(new BasicNameValuePair("clientinfo", clientinfo));
        String uri;
        // AppState.isLocationEnabled picks the login mode. true sends the encrypted text as
        // user.password to useraction/login. false sends it as user.dynamiccode to
        // useraction/dynamiclogin.
        if (AppState.isLocationEnabled) {
            params.add(new BasicNameValuePair("user.password", loginPassRSA));
            uri = "useraction/login";
        } else {
            params.add(new BasicNameValuePair("user.dynamiccode", loginPassRSA));
            uri = "useraction/dynamiclogin";
        }
        sendRequest(1, UrlConfig.rootUrl + uri, params,
                new RequestCallback() {
                    String dialogText = "登录中";

                    @Override
                    public void onSuccess(String responseJSON) {
                        if (isRequestCanceled()) {
                            return;
                        }
                        sendErrorMessage(handler, dialogText);

                        UserAccountApi2.this.handleLoginResponse(handler, responseJSON);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure() {
                        MyApplication.showToast("登录失败，请重试");
                        sendErrorMessage(handler, dialogText);
                        onCleanup();
                    }
                });
    }

    /**
     * Turns a failed login body into a handler message. A JSON object's message field, or 登录失败
     * when absent, is shown as a toast with what 7. The exact text 用户没有激活 is the exception: it
     * sends what 4 with an empty string and no toast. Text that is not a JSON object shows 登录失败
     * and sends what 7.
     */
    private void handleLoginError(String responseJSON, Handler handler) {
        String errorText;
        try {
            JSONObject jsonObject = new JSONObject(responseJSON);
            errorText = jsonObject.optString("message", "登录失败");
        } catch (Exception e) {
            MyApplication.showToast("登录失败");

            handler.sendEmptyMessage(7);
            return;
        } catch (Throwable e) {
            MyApplication.showToast("");
            handler.sendEmptyMessage(7);
            throw e;
        }

        if ("用户没有激活".equals(errorText)) {
            Message message = handler.obtainMessage();
            // 特殊处理
            message.obj = "";
            message.what = 4;
            handler.sendMessage(message);
        } else {
            MyApplication.showToast(errorText);
            handler.sendEmptyMessage(7);
        }

    }

    /**
     * 2-用户验证是否存在,检查是否一验证是否正确
     * 
     * @param username
     * @param checkcode
     * @param handler
     */
    public void verifyUsername(String username, String checkcode, final UserEventHandler handler) {
        // Delegates to the overridden requestByCredentials, which requires a UserEventHandler.
        requestByCredentials(username, checkcode, handler);
    }

    @Override
    protected void requestByCredentials(String username, String checkcode, final Handler handler) {
        // Fails fast with a RuntimeException when given any other Handler type.
        if (!(handler instanceof UserEventHandler))
            throw new RuntimeException("handler must instanceof LoginHandler");

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("checkcode", checkcode));
        // ismock is always sent as 0.
        params.add(new BasicNameValuePair("ismock", "0"));

        sendRequest(0, UrlConfig.rootUrl + "user/checkusername_phone/0",
                params, new RequestCallback() {
                    String dialogText = "验证中";

                    @Override
                    public void onStart() {
                        sendResultMessage(handler, dialogText);
                    }

                    @Override
                    public void onSuccess(String responseJSON) {
                        if (isRequestCanceled()) {
                            return;
                        }
                        sendErrorMessage(handler, dialogText);
                        // 10 and 11 are the two message codes handed to dispatchJsonMessage for
                        // this check.
                        UserAccountApi2.this.dispatchJsonMessage(handler, responseJSON, 10, 11);
                    }

                    @Override
                    public void onFailure() {
                        sendErrorMessage(handler, dialogText);
                        onCleanup();
                    }
                });
    }

    /**
     * 3-修改密码（或:忘记密码）
     * 
     * @param username
     * @param newpwd
     * @param confirmpwd
     * @param handler
     */
    public void modifyPassword(String username, String newpwd, String confirmpwd,
            final UserEventHandler handler) {
        requestVerification(username, newpwd, confirmpwd, handler);
    }

    @Override
    protected void requestVerification(String username, String newpwd, String confiremPwd,
            final Handler handler) {
        // Same handler type check as the username check, with the same RuntimeException.
        if (!(handler instanceof UserEventHandler))
            throw new RuntimeException("handler must instanceof LoginHandler");

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user.username", username));
        params.add(new BasicNameValuePair("user.newpassword", confiremPwd));
        params.add(new BasicNameValuePair("user.confirmpassword", confiremPwd));

        sendRequest(1, UrlConfig.rootUrl + "user/modifypassword",
                params, new RequestCallback() {
                    String dialogText = "修改中";

                    @Override
                    public void onSuccess(String responseJSON) {
                        if (isRequestCanceled()) {
                            return;
                        }
                        sendErrorMessage(handler, dialogText);
                        // 8 and 9 are the codes for this request, distinct from the 10 and 11 of
                        // the username check.
                        UserAccountApi2.this.dispatchJsonMessage(handler, responseJSON, 8, 9);
                    }

                    @Override
                    public void onStart() {
                        sendResultMessage(handler, dialogText);
                    }

                    @Override
                    public void onFailure() {
                        sendErrorMessage(handler, dialogText);
                        onCleanup();
                    }
                });
    }

    /**
     * 5-取参数信息
     * 
     * @param code
     * @param handler
     */
    public void loadParameters(String code, final ResultHandler<ArrayList<HashMap<String, String>>> handler) {
        // netname and netaddress come from the static AppState.selectedCityCode and
        // AppState.lastQuery values as they stand at call time.
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("netname", AppState.selectedCityCode));
        params.add(new BasicNameValuePair("netaddress", AppState.lastQuery));

        requestWithParams(params, handler);
    }

    @Override
    protected void requestWithParams(List<BasicNameValuePair> params, final Handler handler) {
        sendRequest(0, UrlConfig.rootUrl + "parameters/0", params,
                new RequestCallback() {

                    @Override
                    public void onSuccess(String responseJSON) {
                        // sendErrorMessage is sent with empty text before parsing, although
                        // onStart sends nothing for this request.
                        sendErrorMessage(handler, "");
                        try {
                            // On success what 3 carries the parsed list. If parsing fails, the raw
                            // body goes to handleArrayResponse with 4.
                            ArrayList<HashMap<String, String>> parameters = parseParameters(responseJSON);
                            Message message = Message.obtain();
                            message.obj = parameters;
                            message.what = 3;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            UserAccountApi2.this.handleArrayResponse(handler, responseJSON,
                                    4);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Network failure only cleans up, and the handler gets no message.
                        onCleanup();
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Maps a JSON array of parameter objects to one map per element: code from code, value from
     * paramvalue, and remark from remark or an empty string. For example
     * [{"code":"a","paramvalue":"1"}] gives one map {code=a, value=1, remark=}. An empty array
     * gives an empty list.
     */
    public ArrayList<HashMap<String, String>> parseParameters(String responseJSON) throws JSONException {
        ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
        JSONArray extractInfoArr = null;
        JSONObject jsonobject;
        try {
            extractInfoArr = new JSONArray(responseJSON);
            for (int i = 0; i < extractInfoArr.length(); i++) {
                jsonobject = extractInfoArr.getJSONObject(i);
                HashMap<String, String> param = new HashMap<String, String>();

                param.put("code", jsonobject.optString("code"));
                param.put("value", jsonobject.optString("paramvalue"));
                if (jsonobject.has("remark")) {
                    param.put("remark", jsonobject.optString("remark"));
                } else {
                    param.put("remark", "");
                }

                params.add(param);
            }
        } catch (Exception e) {
            // -- 发生异常 --
            extractInfoArr = new JSONArray(responseJSON);
            for (int i = 0; i < extractInfoArr.length(); i++) {
                jsonobject = extractInfoArr.getJSONObject(i);
                HashMap<String, String> param = new HashMap<String, String>();

                param.put("key", jsonobject.optString("key"));
                param.put("message", jsonobject.optString("message"));
            }
        }
        return params;
    }
}
