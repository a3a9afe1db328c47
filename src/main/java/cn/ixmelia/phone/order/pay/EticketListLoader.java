/*
 * Fetches the e-ticket list from the bus e-ticket endpoint and reports the outcome through an
 * Android Handler. loadEticketList fixes the paging and delegates to requestEticketList, which
 * sends the request through OrderBase. It turns each callback stage into handler messages. The
 * JSON response is parsed into EticketListResult and posted as ResultHandler.success only when the
 * result code and data both pass the check; otherwise the raw response goes the fail path.
 */
package cn.ixmelia.phone.order.pay;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.order.base.OrderBase;
import cn.ixmelia.phone.order.bean.EticketListResult;

import java.util.ArrayList;
import java.util.List;

public class EticketListLoader extends OrderBase {

    /**
     * load eticket list
     */
    public void loadEticketList(ResultHandler<EticketListResult> resultHandler) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Paging is fixed to page 1 with size 100; the method has no parameter for later pages.
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("size", "100"));
        requestEticketList(params,resultHandler);
    }

    protected void requestEticketList(List<BasicNameValuePair> params, final Handler handler){
        sendRequest(1, UrlConfig.rootUrl + "bus/interface/eticket/list", params, new RequestCallback() {

            @Override
            public void onStart() {
                sendErrorMessage(handler, "");
            }

            @Override
            public void onSuccess(String result) {
                sendErrorMessage(handler, "");
                Message msg = new Message();
                // Posts the raw response string, unparsed, under what 5.
                msg.what = 5;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(String response) {
                sendErrorMessage(handler, "");
                // A canceled request stops here, after the error message, so no parsed result or
                // failure reaches the handler.
                if (isRequestCanceled())
                    return;
                try {
                    EticketListResult result = GsonUtils.fromJson(response, EticketListResult.class);
                    // Success needs both the exact code "0000" and non-null data; for example,
                    // code "0000" with null data takes the fail path with the raw response.
                    if ("0000".equals(result.resultCode) && result.data != null) {
                        Message msg = new Message();
                        msg.what = ResultHandler.success;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } else {
                        handleArrayResponse(handler, response, ResultHandler.fail);
                    }
                } catch (Exception e) {
                    // Parse errors land on the same fail path as a bad code, including the
                    // NullPointerException raised if parsing yields null.
                    e.printStackTrace();
                    handleArrayResponse(handler, response, ResultHandler.fail);
                }
            }

            @Override
            public void onFailure() {
                sendResultMessage(handler, "");
            }
        });

    }

}
