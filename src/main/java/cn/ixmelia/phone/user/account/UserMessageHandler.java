/*
 * Routes each message by its what code: 1 goes to onSuccess and 2 to onError, both with msg.obj
 * cast to String. Any other code goes to onOtherMessage.
 */
package cn.ixmelia.phone.user.account;

import android.os.Handler;
import android.os.Message;

/**
 * 根据消息类型分发处理的Handler基类
 * 
 */
abstract public class UserMessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                onSuccess((String)msg.obj);
                break;
            case 2:
                onError((String)msg.obj);
                break;
            default:
                onOtherMessage(msg);
        }
    }

    abstract protected void onSuccess(String result);

    abstract protected void onError(String errorText);

    abstract protected void onOtherMessage(Message msg);

}
