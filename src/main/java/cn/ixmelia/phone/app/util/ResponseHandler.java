/*
 * Handler base that dispatches request results by message code. Codes 1 and 2 call onSuccess and
 * onFailure with an empty string, 22 passes a text payload, and 11 passes an angle. Any other code
 * goes to onUnknownMessage.
 */
package cn.ixmelia.phone.app.util;

import android.os.Handler;
import android.os.Message;

/**
 * 网络请求结果回调Handler
 */
public abstract class ResponseHandler extends Handler {

    public ResponseHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                onSuccess("");
                break;
            case 2:
                onFailure("");
                break;
            case 22:
                // A non-String obj is caught and leaves "", while a null obj passes through as
                // null.
                String textResult = "";
                try {
                    textResult = (String) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onTextMessage(textResult);
                break;
            case 11:
                // A null or non-Integer obj leaves 0, and any value of 0 or less is replaced by
                // 180, so onAngleMessage always receives a positive angle.
                int angle = 0;
                try {
                    angle = (Integer) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (angle <= 0) angle = 180;
                onAngleMessage(angle);
                break;
            default:
                onUnknownMessage(msg);
                break;
        }
    }

    /**
     * 请求成功
     */
    protected abstract void onSuccess(String msg);

    /**
     * 请求失败
     */
    protected abstract void onFailure(String msg);

    /**
     * 文本回调
     */
    protected abstract void onTextMessage(String msg);

    /**
     * 角度回调
     */
    protected abstract void onAngleMessage(int angle);

    /**
     * 其他消息回调
     */
    protected abstract void onUnknownMessage(Message msg);
}
