/*
 * Posts a feedback text and a phone number to the advice endpoint and reports the outcome to an
 * Android Handler. submitFeedback packs both values as form pairs and passes them to the
 * overridden requestHistory, which sends the request with method code 1 and a callback. The
 * callback sends the status text through sendResultMessage at start, and through sendErrorMessage
 * on finish and before a response is parsed. It then posts ResultHandler.success with the raw
 * body, or passes the body to handleArrayResponse with ResultHandler.fail.
 */
package cn.ixmelia.phone.user.account;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.coach.api.UrlConstants;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.task.UserListRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSubmitter extends UserListRequestTask {

    /**
     * Neither value is checked here, so empty content or an empty phone number still goes to the
     * server.
     */
    public void submitFeedback(String content, String phonenum, final Handler handler) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("phone", phonenum));
        requestHistory(params, handler);
    }

    @Override
    protected void requestHistory(List<BasicNameValuePair> params, final Handler handler) {
        // The URL does not depend on params: whatever list a caller passes is posted to the advice
        // endpoint.
        String url = UrlConfig.rootUrl + UrlConstants.adviceUrl;
        sendRequest(1, url, params, new RequestCallback() {
            // All three callbacks share this one text, so the start and end calls carry the same
            // label.
            String messagestr = "意见反馈中...";
            @Override
            public void onFinish() {
                // onCleanup runs before the finishing message reaches the handler.
                onCleanup();
                sendErrorMessage(handler, messagestr);
            }

            @Override
            public void onSuccess(String content) {
                // The status message is sent before parsing, so the handler receives it ahead of
                // the success or fail message.
                sendErrorMessage(handler, messagestr);
                try {
                    JSONObject json = new JSONObject(content);
                    // On success the raw body is sent with ResultHandler.success. A false
                    // "success", a missing field or unparsable JSON all go to handleArrayResponse
                    // with ResultHandler.fail.
                    if (json.getBoolean("success")) {
                        Message msg = Message.obtain();
                        msg.obj = content;
                        msg.what = ResultHandler.success;
                        handler.sendMessage(msg);
                    } else {
                        LogUtils.logInfo("SuggestServer", "subAdvice:" + content);
                        handleArrayResponse(handler, content, ResultHandler.fail);
                    }
                } catch (JSONException e) {
                    handleArrayResponse(handler, content, ResultHandler.fail);
                    e.printStackTrace();
                }
            }
            @Override
            public void onStart() {
                sendResultMessage(handler, messagestr);
            }
        });
    }
}
