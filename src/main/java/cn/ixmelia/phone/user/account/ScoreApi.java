/*
 * Fetches the score list for one score type and reports the outcome to a Handler. queryScoreList
 * wraps the type in a single scoretype parameter and passes it to requestScoreList. That method's
 * callback parses the response into a ScoreListResult and sends it with ResultHandler.success. Any
 * parse failure goes to handleArrayResponse with ResultHandler.fail.
 */
package cn.ixmelia.phone.user.account;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.ScoreListResult;

import java.util.ArrayList;
import java.util.List;

public class ScoreApi extends BaseHttpRequest {
    /**
     * 加载积分列表
     */
    public void queryScoreList(String scoreType,
            final ResultHandler<ScoreListResult> handler) {
        // The list holds one pair. An empty or null scoreType is sent as given, because nothing
        // here checks it.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("scoretype", scoreType));
        
        requestScoreList(params, handler);
    }

    protected void requestScoreList(List<BasicNameValuePair> params,
            final Handler handler) {
        this.sendRequest(0,
                UrlConfig.rootUrl + UrlConfig.scoreGrowDetailsPath, params,
                new RequestCallback() {
                    @Override
                    public void onFailure() {
                        sendErrorMessage(handler, "");
                        onCleanup();
                    }

                    @Override
                    public void onSuccess(String result) {
                        // sendErrorMessage runs before the cancel check, so the handler receives
                        // it even when the request was cancelled and no result follows.
                        sendErrorMessage(handler, "");
                        if (isRequestCanceled()) {
                            return;
                        }
                        // A body that does not map onto ScoreListResult throws here, and the catch
                        // passes the raw text on as a fail message.
                        try {
                             ScoreListResult scoreListItem = GsonUtils
                                    .fromJson(result,
                                            ScoreListResult.class);
                            
                             Message msg = new Message();
                             msg.what = ResultHandler.success;
                             msg.obj = scoreListItem;
                             handler.sendMessage(msg);
                        } catch (Exception e) {
                            /* 服务器返回错误时的处理 */
                            handleArrayResponse(handler, result,
                                    ResultHandler.fail);
                        }
                    }

                    @Override
                    public void onStart() {
                        // onStart sends an empty text through sendResultMessage, and both
                        // onFailure and onSuccess answer it with sendErrorMessage.
                        sendResultMessage(handler, "");
                    }
                });
    }
}
