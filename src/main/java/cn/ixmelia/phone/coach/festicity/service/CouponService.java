/*
 * Wraps three festival-activity calls on top of FestivityRequest: the coupon-list query,
 * red-packet collection after a share, and a share-statistics report. Each public method builds a
 * BasicNameValuePair list and hands it to a method that calls sendRequest with a request type, a
 * URL and a RequestCallback. The first two callbacks turn the reply into messages on the caller's
 * ResultHandler, which is passed where a Handler is expected. In those two, onStart calls
 * sendResultMessage and the finishing callbacks call sendErrorMessage with the same text. The
 * statistics call only logs its outcome.
 */
package cn.ixmelia.phone.coach.festicity.service;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.api.UrlConstants;
import cn.ixmelia.phone.coach.festicity.constants.ActivityConstants;
import cn.ixmelia.phone.coach.festicity.request.FestivityRequest;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.UserCouponInfo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券服务类：获取可用优惠券列表、领取红包、上报活动分享统计
 */
public class CouponService extends FestivityRequest {

    /**
     * 获取可用优惠券列表
     */
    public void fetchUserCoupons(String aName, String aCmd, String aPrice, ResultHandler<List<UserCouponInfo>> aCallback) {
        // Values are sent in this order as devicetoken, business, category and amount, each passed
        // through StringUtils.nullToEmpty. The device token comes from the shared AppState field,
        // not from a parameter.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("devicetoken", StringUtils.nullToEmpty(AppState.deviceToken)));
        params.add(new BasicNameValuePair("business", StringUtils.nullToEmpty(aName)));
        params.add(new BasicNameValuePair("category", StringUtils.nullToEmpty(aCmd)));
        params.add(new BasicNameValuePair("amount", StringUtils.nullToEmpty(aPrice)));
        fetchData(params, aCallback);
    }

    /**
     * Uses request type 1. On success the handler gets ResultHandler.success with the coupon list,
     * and on failure it gets ResultHandler.fail.
     */
    @Override
    protected void fetchData(List<BasicNameValuePair> aParams, final Handler aCallback) {
        // 用户可用优惠券列表接口
        sendRequest(1, UrlConfig.busInterfaceUrl + ActivityConstants.queryUnuseCouponUrl, aParams, new RequestCallback() {
            @Override
            public void onFailure() {
                sendErrorMessage(aCallback, "");
                // The fail message here carries no obj, so a handler reading msg.obj gets null,
                // unlike the red-packet failure, which sends an empty string.
                if (aCallback != null)
                    aCallback.sendEmptyMessage(ResultHandler.fail);
            }

            @Override
            public void onSuccess(String response) {
                // A canceled request returns before anything else runs, so neither
                // sendErrorMessage nor a result message reaches the handler.
                if (isRequestCanceled()) return;
                sendErrorMessage(aCallback, "");
                try {
                    // The anonymous TypeToken subclass captures List<UserCouponInfo> as a runtime
                    // Type, which generic erasure would otherwise lose.
                    List<UserCouponInfo> list = GsonUtils.fromJsonList(response, new TypeToken<List<UserCouponInfo>>(){}.getType());
                    // A list whose first item has no couponid is treated as a reply that is not a
                    // coupon list and goes to the ResultHandler.fail path. A null or empty list
                    // falls through and is sent as ResultHandler.success.
                    if (list != null && list.size() > 0 && StringUtils.isEmpty(list.get(0).couponid)) {
                        handleArrayResponse(aCallback, response, ResultHandler.fail);
                        return;
                    }
                    // The callback is used here without a null check, so a successful reply needs
                    // a non-null handler. obj carries the parsed list, which may be null or empty.
                    Message msg = Message.obtain();
                    msg.what = ResultHandler.success;
                    msg.obj = list;
                    aCallback.sendMessage(msg);
                } catch (Exception e) {
                    // Any parse error also ends in ResultHandler.fail, with the raw response passed
                    // along.
                    handleArrayResponse(aCallback, response, ResultHandler.fail);
                }
            }

            @Override
            public void onStart() {
                sendResultMessage(aCallback, "");
            }
        });
    }

    /**
     * 领取红包
     * @param aToken 分享链接
     */
    public void fetchRedPacket(String aToken, ResultHandler<String> aCallback) {
        List<BasicNameValuePair> params = new ArrayList<>();
        // The share link is sent under the key shareurl and is the only parameter.
        params.add(new BasicNameValuePair("shareurl", aToken));
        sendData(params, aCallback);
    }

    @Override
    protected void sendData(List<BasicNameValuePair> aParams, final Handler aCallback) {
        // This uses request type 0, against UrlConfig.rootUrl rather than busInterfaceUrl.
        String url = UrlConfig.rootUrl + UrlConstants.shareSuccessUrl;
        sendRequest(0, url, aParams, new RequestCallback() {

            @Override
            public void onStart() {
                sendResultMessage(aCallback, "获取红包中...");
            }

            @Override
            public void onSuccess(String response) {
                // The full reply is logged at error level, whatever its status.
                sendErrorMessage(aCallback, "获取红包中...");
                LogUtils.logError("shareSuccess", "shareSuccess:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Only a status of exactly "0000" counts as success. A missing status gives an
                    // empty string from optString and takes the else branch.
                    if ("0000".equals(json.optString("status"))) {
                        // getDouble throws if couponamount is missing or not numeric, which lands
                        // in the catch. Otherwise the amount is truncated toward zero, so 5.8
                        // becomes 5 and is sent as the string "5".
                        int amount = Double.valueOf(json.getDouble("couponamount")).intValue();
                        Message msg = Message.obtain();
                        msg.what = ResultHandler.success;
                        msg.obj = amount + "";
                        aCallback.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = ResultHandler.fail;
                        // optString gives an empty string when the reply has no message field.
                        msg.obj = json.optString("message");
                        aCallback.sendMessage(msg);
                    }
                } catch (Exception e) {
                    handleArrayResponse(aCallback, response, ResultHandler.fail);
                }
            }

            @Override
            public void onFailure() {
                sendErrorMessage(aCallback, "获取红包中...");
                // On network failure a ResultHandler.fail message with an empty text is sent (a
                // ResultHandler calls handleFailMessage once), then cleanup runs.
                if (aCallback != null)
                    aCallback.obtainMessage(ResultHandler.fail, "").sendToTarget();
                // In this method onCleanup runs only on network failure; the success and
                // status-fail branches do not call it.
                onCleanup();
            }
        });
    }

    /**
     * 上报活动分享统计
     */
    public void reportActiveScan(String aID) {
        List<BasicNameValuePair> params = new ArrayList<>();
        // Only activecode, activeform and activechannel carry values. The rest are sent as empty
        // strings, so every key is still present in the form.
        params.add(new BasicNameValuePair("activescanSta.id", ""));
        params.add(new BasicNameValuePair("activescanSta.activecode", aID));
        params.add(new BasicNameValuePair("activescanSta.activename", ""));
        params.add(new BasicNameValuePair("activescanSta.stationorgid", ""));
        params.add(new BasicNameValuePair("activescanSta.codetype", ""));
        params.add(new BasicNameValuePair("activescanSta.bankname", ""));
        params.add(new BasicNameValuePair("activescanSta.validstarttime", ""));
        params.add(new BasicNameValuePair("activescanSta.validendtime", ""));
        params.add(new BasicNameValuePair("activescanSta.activedescription", ""));
        params.add(new BasicNameValuePair("activescanSta.activeform", "活动分享"));
        params.add(new BasicNameValuePair("activescanSta.activechannel", "android"));
        params.add(new BasicNameValuePair("activescanSta.activeregion", ""));
        reportActiveStatis(params);
    }

    protected void reportActiveStatis(List<BasicNameValuePair> aParams) {
        // This path has no apiSuffix, unlike the other endpoints used in this class.
        String url = UrlConfig.rootUrl + "activestatis/";
        // No handler is involved and the result is only logged, so callers get no success or
        // failure signal.
        sendRequest(1, url, aParams, new RequestCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.logInfo("debug", "统计结果: " + response);
            }

            @Override
            public void onFailure() {
                LogUtils.logInfo("debug", "统计结果失败！");
            }
        });
    }
}
