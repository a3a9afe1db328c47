/*
 * Registers a phone user in two requests and activates an account, reporting progress and results
 * to one UserMessageHandler. register first fetches RSA parameters. handleRsaKey then builds a
 * public key from "module" and "empoent", encrypts the password and Base64-encodes it, and
 * sendRegisterRequest posts the phone, the encrypted password and the client info. The register
 * response is parsed into a VipUser sent with what 3, and parse failures go to showError. activate
 * posts the verification fields and sends what 7 with the raw body on success, or passes the body
 * to handleArrayResponse with what 8. isRequestCanceled is checked before each response is acted
 * on, so a cancelled task stops the chain.
 */
package cn.ixmelia.phone.user.account;

import android.os.Message;
import android.text.TextUtils;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.tool.RsaUtil;
import cn.ixmelia.phone.app.util.Base64Encoder;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.task.UserEmptyRequestTask;
import cn.ixmelia.phone.user.task.UserMessageHandler;

import java.security.PublicKey;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends UserEmptyRequestTask{

   /**
    * Every message and progress call in this class, and the verify-code request, goes to this
    * handler, which is set once in the constructor.
    */
   private UserMessageHandler handler;

    public UserRegister(UserMessageHandler handler){
        this.handler=handler;
    }

    /**
     * Only the key fetch is sent here. The register request follows from handleRsaKey once the key
     * response arrives.
     */
    public void register(String phone, String pwd, String clientinfo) {
        String url = UrlConfig.rootUrl + "user/getRSAData/";
        sendRequest(0, url, null, new RequestCallback() {
            @Override
            public void onFinish() {
                sendErrorMessage(handler, "注册中");
                onCleanup();
            }

            @Override
            public void onSuccess(String content) {
                // A cancelled task drops the key response, so no register request is sent.
                if (isRequestCanceled()) {
                    return;
                }
                handleRsaKey(phone, pwd, clientinfo, content);
            }
            @Override
            public void onStart() {
                sendResultMessage(handler, "注册中");
            }
        });
    }

    /**
     * Fields are mapped by position, not by name: username is sent as userid and email as
     * username.
     */
    public void activate(String username, String email, String verificationcode) {
        String url = UrlConfig.rootUrl + "user/activephoneuser";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("userid", username));
        params.add(new BasicNameValuePair("username", email));
        params.add(new BasicNameValuePair("verifycode", verificationcode));
        sendRequest(1, url, params, new RequestCallback() {
            @Override
            public void onFinish() {
                sendErrorMessage(handler, "激活中");
                onCleanup();
            }

            @Override
            public void onSuccess(String content) {
                if (isRequestCanceled()) {
                    return;
                }
                this.handleActivate(content);
            }

            @Override
            public void onStart() {
                sendResultMessage(handler, "激活中");
            }

            private void handleActivate(String content) {
                sendErrorMessage(handler, "激活中");
                try {
                    JSONObject json = new JSONObject(content);
                    // getString throws when "message" is missing, so such a body is treated as a
                    // failure (what 8) even if "success" is true.
                    String messagestr = json.getString("message");
                    if (json.getBoolean("success")) {
                        Message msg = Message.obtain();
                        msg.obj = content;
                        // The handler tells the outcomes apart by what: 7 after success, 8 after
                        // failure. On success the server's message is also shown as a toast.
                        msg.what = 7;
                        handler.sendMessage(msg);
                        MyApplication.showToast(messagestr);
                    } else {
                        UserRegister.this.handleArrayResponse(handler, content, 8);
                    }
                } catch (JSONException e) {
                    UserRegister.this.handleArrayResponse(handler, content, 8);
                }
            }
        });
    }

    public void sendRegisterCode(String phonenum, String clientinfo){
        VerifyCodeApi api = new VerifyCodeApi();
        api.sendPhoneVerifyCode(phonenum, clientinfo, handler);
    }


    /**
     * Empty content, an empty modulus, an exception while building or encrypting (printed), an
     * empty encoded password or a null key all fall through to dismissRegisterProgress. A
     * JSONException goes to handleRegisterError instead. The method returns early only after the
     * register request has been sent.
     */
    private void handleRsaKey(String phone, String pwd, String clientinfo, String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject obj = new JSONObject(content);
                String modulus = obj.getString("module");
                String empoent = obj.getString("empoent");
                if (!TextUtils.isEmpty(modulus)) {
                    try {
                        PublicKey publicKey = RsaUtil.buildPublicKey(modulus, empoent);
                        // String.getBytes() without an argument uses the platform default charset.
                        byte[] encryPwd = RsaUtil.encryptRsa(publicKey, pwd.getBytes());
                        String encryptPwd = Base64Encoder.encode(encryPwd);
                        if (!TextUtils.isEmpty(encryptPwd) && publicKey != null) {
                            this.sendRegisterRequest(phone, encryptPwd, clientinfo);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                handleRegisterError(content);
                return;
            }
        }
        this.dismissRegisterProgress();
    }

    /**
     * sendErrorMessage runs after either outcome, so it follows the what 3 message or the error
     * toast.
     */
    private void handleRegisterResult(String content) {
        try {
            parseUserInfo(content);
        } catch (JSONException e) {
            showError(content);
        }
        sendErrorMessage(handler, "注册中");
    }

    /**
     * The body is read as a JSON array, and the last entry with a readable "message" wins. If the
     * body is not an array, the default text stays.
     */
    private void showError(String error) {
        String message = "网络错误";
        JSONArray array = null;
        try {
            array = new JSONArray(error);
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    message = obj.getString("message");
                } catch (Exception e) {}
            }
        } catch (Exception e) { }
        // The toast is skipped once the task is cancelled.
        if (!isRequestCanceled())
            MyApplication.showToast(message);
    }

    private void parseUserInfo(String content) throws JSONException {
        JSONObject object = new JSONObject(content);
        // Each of these getString calls throws when its field is missing. The body must carry
        // username, email and phonenum for a VipUser to be built.
        object.getString("username");
        object.getString("email");
        object.getString("phonenum");
        String userid = object.getString("id");
        String activeCheck = object.getString("activecheck");
        VipUser user = new VipUser();
        // obtainMessage sets this handler as the target. Only userid and activecheck are copied
        // into the VipUser.
        Message msg = handler.obtainMessage();
        user.setUserid(userid);
        user.setActivecheck(activeCheck);
        msg.obj = user;
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * pwd arrives already RSA-encrypted and Base64-encoded and fills both password and
     * confirmpassword. The email field is sent empty.
     */
    private void sendRegisterRequest(String phone, String pwd, String clientinfo) throws Exception {
        if (isRequestCanceled()) {
            return;
        }
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user.username", phone));
        params.add(new BasicNameValuePair("user.password", pwd));
        params.add(new BasicNameValuePair("user.confirmpassword", pwd));
        params.add(new BasicNameValuePair("user.phonenum", phone));
        params.add(new BasicNameValuePair("user.email", ""));
        params.add(new BasicNameValuePair("clientinfo", clientinfo));
        String url = UrlConfig.rootUrl + "user/register";
        sendRequest(1, url, params, new RequestCallback() {
            @Override
            public void onStart() {
                sendErrorMessage(handler, "注册中");
                onCleanup();
            }

            @Override
            public void onSuccess(String content) {
                if (isRequestCanceled()) {
                    return;
                }
                handleRegisterResult(content);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Shows the first array entry's message, then sends empty message 4. A non-array body, or an
     * empty array (getJSONObject(0) throws), leaves the default text.
     */
    private void handleRegisterError(String content) {
        sendErrorMessage(handler, "注册中");
        String message = "注册失败";
        try {
            JSONArray array = new JSONArray(content);
            // only the first entry's message is used
            for (int i = 0; i < 1; i++) {
                JSONObject obj = array.getJSONObject(i);
                message = obj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.showToast(message);
        handler.sendEmptyMessage(4);
    }

    private void dismissRegisterProgress() {
        sendErrorMessage(handler, "注册中");
        showServerBusy();
    }
}
