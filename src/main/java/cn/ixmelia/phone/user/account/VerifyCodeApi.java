/*
 * Sends the phone verification code request and loads the verification image used with it. Both
 * send MyApplication.deviceId, as the uuid parameter and as the uuid query value of the image URL.
 */
package cn.ixmelia.phone.user.account;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.BitmapLoader;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.config.UrlConfig;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <pre>
 * 验证码相关接口
 * </pre>
 *
 */
public class VerifyCodeApi extends BaseHttpRequest {

    /**
     * 2-发送手机验证码
     * 
     * @param phoneNum - 手机号
     * @param inputCode - 输入的验证码
     * @param handler 操作结果返回队列
     */
    public void sendPhoneVerifyCode(final String phoneNum, final String inputCode, final Handler handler) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("phonenum", phoneNum));
        params.add(new BasicNameValuePair("randomverifyCode", inputCode));
        params.add(new BasicNameValuePair("uuid", MyApplication.deviceId));

        // The phone number, the typed image code and the device id are posted together. onStart
        // sends nothing, so any progress display is up to the caller.
        sendRequest(1, UrlConfig.rootUrl
                + "user/sendverifycodetophone", params, new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseJSON) {
                try {
                    JSONObject data = new JSONObject(responseJSON);
                    // optBoolean treats a missing or non-boolean success as false, which leads to
                    // the else branch. There getString throws if message is absent, and the catch
                    // reports through handleArrayResponse with 6.
                    boolean issuc = data.optBoolean("success");
                    if (issuc) {
                        /* 2.表示发送成功 */
                        Message message = Message.obtain();
                        int timeout = data.optInt("timeout");
                        message.what = 5;// 成功
                        // The timeout is boxed as an Integer in msg.obj, while the account API
                        // wraps it in a ResetPasswordUse. A missing timeout gives 0.
                        message.obj = timeout;
                        handler.sendMessage(message);
                    } else {
                        /* 3。发送失败 */
                        String errorText = data.getString("message");
                        Message message = Message.obtain();
                        message.what = 6;
                        message.obj = errorText;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    VerifyCodeApi.this.handleArrayResponse(handler, responseJSON, 6);
                }
            }

            @Override
            public void onFailure() {
                // 3.发送失败
                MyApplication.showToast("网络异常");
                Message message = Message.obtain();
                message.what = 6;
                message.obj = "网络异常，发送失败";
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 加载验证图片
     * 
     * @param imageView - 存放验证图片的控件
     */
    public void loadVerifyImage(final ImageView imageView) {
        // A null view ends the call before any loading.
        if (imageView == null)
            return;

        BitmapLoader bitmapCache = new BitmapLoader();
        // The device id goes through StringUtils.toUrlParam before it is appended to the query
        // string.
        String url = UrlConfig.rootUrl
                + "imagevalidate/createValidateImageToAndroidOrIOS?uuid="
                + StringUtils.toUrlParam(MyApplication.deviceId);
        bitmapCache.loadBitmap(url, new BitmapLoader.BitmapCallback() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, String url2) {
                // The returned URL must match the requested one, ignoring case, and a null bitmap
                // is ignored. When loading fails, the view keeps its current image.
                if (bitmap != null && url.equalsIgnoreCase(url2)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, false);
    }

}
