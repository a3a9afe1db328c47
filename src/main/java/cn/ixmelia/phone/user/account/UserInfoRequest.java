/*
 * Fetches the current user's profile and uploads a head image, reporting each result to a handler
 * as Message objects. getUserInfo sends the device id as the only field to requestUserInfo. That
 * method issues a request with method code 0 and, when "success" is true, posts a UserInfo parsed
 * by Gson with ResultHandler.success. uploadHeadImage builds a multipart POST through OkHttpUtils
 * with the image under "filestream", the device id and the shared header maps, and on success
 * posts the returned "headimageurl" string. Both paths send an empty-text sendResultMessage at
 * start and a sendErrorMessage before any result, and send server-side failures to
 * handleArrayResponse with ResultHandler.fail.
 */
package cn.ixmelia.phone.user.account;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.UserInfo;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends BaseHttpRequest {

    /**
     * The device id is read from MyApplication at call time and is the only field sent.
     */
    public void getUserInfo(ResultHandler<UserInfo> resultHandler) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("deviceid", MyApplication.deviceId));

        requestUserInfo(params, resultHandler);
    }

    /**
     * handler is typed as a plain Handler. msg.obj holds a UserInfo only when msg.what is
     * ResultHandler.success; on failure, handleArrayResponse decides what it holds.
     */
    protected void requestUserInfo(List<BasicNameValuePair> params, Handler handler) {
        String url = UrlConfig.rootUrl + "user/userinfo";

        sendRequest(0, url, params, new RequestCallback() {

            @Override
            public void onFinish() {
                sendErrorMessage(handler, "");
            }

            @Override
            public void onSuccess(String content) {
                sendErrorMessage(handler, "");
                try {
                    JSONObject obj = new JSONObject(content);
                    // "success" is compared as the text "true". Any failure, including Gson
                    // parsing of "userinfo", ends in ResultHandler.fail.
                    if ("true".equals(obj.getString("success"))) {
                        // getString throws when "userinfo" is absent, and the catch below turns
                        // that into ResultHandler.fail.
                        String userinfo = obj.getString("userinfo");
                        Message msg = Message.obtain();
                        msg.obj = GsonUtils.fromJson(userinfo, UserInfo.class);
                        msg.what = ResultHandler.success;
                        handler.sendMessage(msg);
                    } else {
                        handleArrayResponse(handler, content, ResultHandler.fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleArrayResponse(handler, content, ResultHandler.fail);
                }
            }

            @Override
            public void onStart() {
                sendResultMessage(handler, "");
            }
        });
    }


    /**
     * A null headImage returns at once with no message at all, so the handler sees neither a start
     * message nor a result.
     */
    public void uploadHeadImage(String fileName, File headImage, final ResultHandler<String> resultHandler) {
        if (headImage == null) {
            return;
        }
        String url = UrlConfig.rootUrl + "user/uploadpic";
        // getHeadersWithParams(null) supplies the base form map. Map.put then sets deviceid,
        // replacing any value already stored under that key.
        Map<String, String> params = HttpHeaders.getHeadersWithParams(null);
        params.put("deviceid", MyApplication.deviceId);
        Map<String, String> header = HttpHeaders.getHeaders();
        PostFormBuilder builder = OkHttpUtils.post()
                .addFile("filestream", fileName, headImage)
                .url(url);
        RequestCall requestCall = builder.params(params).headers(header).build();
        // The start message is sent here, before execute, because StringCallback has no onStart
        // hook in this code, unlike requestUserInfo.
        sendResultMessage(resultHandler, "");
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure ends in ResultHandler.fail with the exception message.
                sendErrorMessage(resultHandler, "");
                Message msg = Message.obtain();
                msg.obj = e == null ? "" : e.getMessage();
                msg.what = ResultHandler.fail;
                resultHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(String response, int id) {
                sendErrorMessage(resultHandler, "");
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("true".equals(obj.getString("success"))) {
                        // The URL text is passed unchanged as msg.obj. A body with "success" true
                        // but no "headimageurl" throws JSONException and ends in
                        // ResultHandler.fail.
                        String headImageUrl = obj.getString("headimageurl");
                        Message msg = Message.obtain();
                        msg.obj = headImageUrl;
                        msg.what = ResultHandler.success;
                        resultHandler.sendMessage(msg);
                    } else {
                        handleArrayResponse(resultHandler, response, ResultHandler.fail);
                    }
                } catch (JSONException e) {
                    // Only JSON parse failures are caught here. A false "success" also ends in
                    // ResultHandler.fail.
                    handleArrayResponse(resultHandler, response, ResultHandler.fail);
                }
            }
        });
    }
}
