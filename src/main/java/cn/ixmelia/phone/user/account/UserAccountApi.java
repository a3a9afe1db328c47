/*
 * Account operations built on UserRequestTask: password change, phone bind and unbind checks, and
 * profile update. Each public method prepares parameters and calls one of the overridden request
 * hooks, which sends the request, passes its status text to sendResultMessage in onStart and to
 * sendErrorMessage when the reply or failure arrives, then posts ResultHandler.success or hands
 * the reply to handleArrayResponse with ResultHandler.fail. Password change is the one two-step
 * flow: it first fetches RSA key data and only then posts the encrypted passwords. The verify-code
 * methods only forward to a new UserAccountApi2.
 */
package cn.ixmelia.phone.user.account;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.tool.RsaUtil;
import cn.ixmelia.phone.app.util.Base64Encoder;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.task.UserRequestTask;

import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountApi extends UserRequestTask{

    /**
     * Builds an RSA public key from the server's modulus and exponent, encrypts the bytes,
     * Base64-encodes them and URL-encodes the result as UTF-8. srcData.getBytes() uses the
     * platform default charset. Any failure in these steps is rethrown as one Exception with a
     * fixed message, which changePassword's catch then handles.
     */
    private String encryptPassword(String srcData, String modulus, String exponent) throws Exception {
        try {
            PublicKey pk = RsaUtil.buildPublicKey(modulus, exponent);
            byte[] dst = RsaUtil.encryptRsa(pk, srcData.getBytes());
            return URLEncoder.encode(Base64Encoder.encode(dst), "UTF-8");
        } catch (Exception e) {
            throw new Exception("密码加密出现问题");
        }
    }

    public void changePassword(final String userId,final String username,final String oldPassword,final String newPassword,final ResultHandler<String> handler){
       // First step: sendRequest mode 0 with no parameters fetches the RSA data, and the encrypted
       // change is posted only from this callback's onSuccess.
       sendRequest(0,UrlConfig.rootUrl+"user/getRSAData/",null,new RequestCallback() {

            // Shared by the three callbacks so that start, failure and error paths all use one
            // status text.
            String statusText = "修改中";
            @Override
            public void onFailure() {
                sendErrorMessage(handler, statusText);

                onCleanup();
            }

            @Override
            public void onSuccess(String responseText) {

                if (isRequestCanceled()) {
                    return;
                }

                JSONObject jsonObject;
                String message = "";
                try {
                    jsonObject = new JSONObject(responseText);
                    // The keys are read as module and empoent exactly; if either is missing,
                    // getString throws and the catch below handles it.
                    String modulus = jsonObject.getString("module");
                    String exponent = jsonObject.getString("empoent");
                    String secretOldPassword = encryptPassword(oldPassword,
                            modulus, exponent);
                    String secrentNewPassword = encryptPassword(newPassword,
                            modulus, exponent);

                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("user.id", userId));
                    params.add(new BasicNameValuePair("user.username",
                            username));
                    params.add(new BasicNameValuePair("user.password",
                            secretOldPassword));
                    params.add(new BasicNameValuePair("user.newpassword",
                            secrentNewPassword));
                    // The encrypted new password is sent for both newpassword and confirmpassword,
                    // along with isencrypted set to 1.
                    params.add(new BasicNameValuePair("user.confirmpassword",
                            secrentNewPassword));
                    params.add(new BasicNameValuePair("isencrypted", "1"));

                    // On this path no sendErrorMessage is sent here; the second request's own
                    // onStart sends the same status text again.
                    requestCoupons(params, handler);

                } catch (Exception exp) {
                    // Reached when the reply is not the expected object or encryption fails. The
                    // reply is then tried as a JSON array and only element 0's message is read,
                    // e.g. [{"message":"x"}] toasts x; anything else, including an object reply
                    // whose encryption failed, toasts the fixed server-error text.
                    JSONObject jsonObj;

                    try {
                        JSONArray jsonArray = new JSONArray(responseText);

                        for (int i = 0; i < 1; i++) {
                            jsonObj = jsonArray.getJSONObject(i);
                            message = jsonObj.getString("message");
                        }

                    } catch (JSONException e) {
                        message = "服务器异常";
                        e.printStackTrace();
                    } finally {
                        // The finally block runs on both branches, so sendErrorMessage is sent and
                        // one toast shown whichever way parsing went.
                        sendErrorMessage(handler, statusText);

                        MyApplication.showToast(message);

                    }
                }
            }

            @Override
            public void onStart() {
                sendResultMessage(handler, statusText);

            }

        });
    }


    /**
     * Second step of the password change, posting to user/updatepassword. success is compared as
     * text, and because getString coerces values, either a JSON true or the string "true" passes.
     * The server's message is toasted only after the token has been posted.
     */
    @Override
    protected void requestCoupons(List<BasicNameValuePair> params, final Handler handler)
    {
        String url = UrlConfig.rootUrl + "user/updatepassword";
        sendRequest(1,url,params,new RequestCallback() {
            @Override
            public void onStart() {
                sendResultMessage(handler, "修改中");
            }

            @Override
            public void onSuccess(String responseText) {
                sendErrorMessage(handler, "修改中");
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseText);
                    // "message", "clienttoken" and "success" must all be present. A missing one
                    // throws and the response is handled as failure (ResultHandler.fail).
                    String message = jsonObj.getString("message");
                    String clientToken = jsonObj.getString("clienttoken");
                    String success = jsonObj.getString("success");
                    if (!"true".equals(success)) {
                        handleArrayResponse(handler, responseText, ResultHandler.fail);
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.obj = clientToken;
                    // ResultHandler.success carries the client token string.
                    msg.what = ResultHandler.success;
                    handler.sendMessage(msg);
                    MyApplication.showToast(message);

                } catch (JSONException exception) {
                    handleArrayResponse(handler, responseText, ResultHandler.fail);

                }
            }

            @Override
            public void onFailure() {
                sendErrorMessage(handler, "修改中");
                onCleanup();
            }
        });

    }

	/**
	 * Each call creates a new UserAccountApi2 and forwards phone, countryISO and handler to its
	 * bindPhone; nothing is kept between calls.
	 */
	public void sendVerifyCode(String phone, String countryISO,
			UserEventHandler handler) {
		UserAccountApi2 userAccountApi2 = new UserAccountApi2();
		userAccountApi2.bindPhone(phone, countryISO, handler);
	}

	/**
	 * Forwards to unbindPhone on a fresh UserAccountApi2 instance.
	 */
	public void checkVerifyCode(String phone, String countryISO,
			UserEventHandler handler) {
		UserAccountApi2 userAccountApi2 = new UserAccountApi2();
		userAccountApi2.unbindPhone(phone, countryISO, handler);
	}

    /**
     * uuid is sent under the key checkcode.
     */
    public void bindPhone(String uuid, String phone, String orderId, final ResultHandler<String> handler) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("checkcode", uuid));
        params.add(new BasicNameValuePair("phone", phone));
        requestOrders(params, handler);
    }

    /**
     * Posts to user/bindphone. Both message and success must be present: a reply with success true
     * but no message throws JSONException and is reported as ResultHandler.fail.
     */
    @Override
    protected void requestOrders(List<BasicNameValuePair> params, final Handler handler) {
        sendRequest(1,UrlConfig.rootUrl+"user/bindphone",params,new RequestCallback() {


            String statusText = "提交中";

            @Override
            public void onFailure() {
                sendErrorMessage(handler, statusText);
                onCleanup();
            }

            @Override
            public void onSuccess(String responseText) {
                sendErrorMessage(handler, statusText);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseText);
                    String message = jsonObj.getString("message");
                    boolean isSuccess = jsonObj.getBoolean("success");

                    if (isSuccess) {
                        Message msg = Message.obtain();
                        // On success the whole raw response text is passed on with ResultHandler.success.
                        msg.obj = responseText;
                        msg.what = ResultHandler.success;
                        handler.sendMessage(msg);
                    } else {
                        handleArrayResponse(handler, responseText, ResultHandler.fail);
                    }

                } catch (JSONException exception) {
                    handleArrayResponse(handler, responseText, ResultHandler.fail);

                }
            }

            @Override
            public void onStart() {
                sendResultMessage(handler, statusText);

            }
        });
    }

    public void unbindPhone(String uuid, String phone, String orderId,final ResultHandler<String> handler) {

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("checkcode", uuid));
        params.add(new BasicNameValuePair("phone", phone));
        requestScores(params, handler);
    }

    /**
     * Posts to user/unbindcheck. Unlike requestOrders only success is required, and a true value
     * passes on the raw reply text just as bind does.
     */
    @Override
    protected void requestScores(List<BasicNameValuePair> params, final Handler handler)
    {
        sendRequest(1, UrlConfig.rootUrl + "user/unbindcheck", params, new RequestCallback() {
            String statusText = "提交中";

            @Override
            public void onFailure() {
                sendErrorMessage(handler, statusText);
                onCleanup();
            }

            @Override
            public void onSuccess(String responseText) {
                sendErrorMessage(handler, statusText);

                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseText);
                    boolean isSuccess = jsonObj.getBoolean("success");

                    if (isSuccess) {
                        Message msg = Message.obtain();
                        msg.obj = responseText;
                        msg.what = ResultHandler.success;
                        handler.sendMessage(msg);
                    } else {
                        handleArrayResponse(handler, responseText, ResultHandler.fail);
                    }

                } catch (JSONException exception) {
                    handleArrayResponse(handler, responseText, ResultHandler.fail);

                }
            }

            @Override
            public void onStart() {
                sendResultMessage(handler, statusText);

            }
        });
    }
	
	/**
	 * 修改用户信息
	 */
	public void updateUserInfo(String modifytype,String usernickname,String province,String city,
			String countyname,String realname,String cardtype,String idnum,final ResultHandler<String> handler){
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("modifytype", modifytype));
        params.add(new BasicNameValuePair("user.usernickname", usernickname));
        params.add(new BasicNameValuePair("user.province", province));
        params.add(new BasicNameValuePair("user.city", city));
        params.add(new BasicNameValuePair("user.countyname", countyname));
        params.add(new BasicNameValuePair("user.realname", realname));
        params.add(new BasicNameValuePair("user.cardtype", cardtype));
        params.add(new BasicNameValuePair("user.idnum", idnum));
        // deviceid is read from MyApplication.deviceId when the request is built; the other fields
        // are passed through as given.
        params.add(new BasicNameValuePair("deviceid", MyApplication.deviceId));

		
		requestProfile(params, handler);
	}
	
	/**
	 * Posts to user/updateuserinfo. When success reads "true", the server's message string, not
	 * the raw reply, becomes the success payload. The catch covers any Exception, so a runtime
	 * error while parsing also ends in ResultHandler.fail.
	 */
	@Override
    protected void requestProfile(List<BasicNameValuePair> params, final Handler handler) {
		sendRequest(1,UrlConfig.rootUrl + "user/updateuserinfo",params,new RequestCallback() {
			String statusText = "保存中";

            @Override
            public void onStart() {
                sendResultMessage(handler, statusText);
            }

            @Override
            public void onSuccess(String responseText) {
                sendErrorMessage(handler, statusText);

                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseText);
                    String message = jsonObj.getString("message");
                    String success = jsonObj.getString("success");
                    if ("true".equals(success)) {
                        Message msg = Message.obtain();
                        msg.obj = message;
                        msg.what = ResultHandler.success;
                        handler.sendMessage(msg);
                    } else {
                        handleArrayResponse(handler, responseText, ResultHandler.fail);
                    }

                } catch (Exception exception) {
                    handleArrayResponse(handler, responseText, ResultHandler.fail);

                }
            }

            @Override
            public void onFailure() {
                sendErrorMessage(handler, statusText);

                // onCleanup follows sendErrorMessage in the onFailure of all five callbacks in
                // this class; none of the onSuccess paths call it.
                onCleanup();
            }
        });

    }
}
