/*
 * Handler base for asynchronous results that adds codes 3, 4 and 5 on top of the dialog codes of
 * DialogMessageHandler. Each message goes to the parent first. As a result, codes 1 and 2 drive
 * the dialog hooks and then also reach mHandleMessage through the default branch.
 */
package cn.ixmelia.phone.app.util;

import android.os.Message;

/**
 * 异步获取结果Handler
 */
public abstract class ResultHandler<T> extends DialogMessageHandler {
    public static final int success = 3;
    public static final int fail = 4;
    public static final int error = 5;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case success:// 处理成功
                // An exception thrown by the cast or by handleSuccessMessage itself is printed and
                // swallowed. The debug log call has an empty body.
                if (msg.obj != null) {
                    try {
                        @SuppressWarnings("unchecked")
                        T result = (T) msg.obj;
                        handleSuccessMessage(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logDebug("BaseHandler", e.getMessage());
                    }
                } else {
                    handleSuccessMessage(null);
                }
                break;
            // There is no break, so a fail message calls handleFailMessage and then
            // handleErrorMessage with the same obj.
            case fail:// 处理失败，之后继续按错误处理
                // A null or non-String obj becomes "".
                if (msg.obj == null) {
                    handleFailMessage("");
                } else {
                    try {
                        String failMessage = (String) msg.obj;
                        handleFailMessage(failMessage);
                    } catch (Exception e) {
                        handleFailMessage("");
                    }
                }
            case error:// 处理错误
                if (msg.obj == null) {
                    handleErrorMessage("");
                } else {
                    try {
                        String errorMessage = (String) msg.obj;
                        handleErrorMessage(errorMessage);
                    } catch (Exception e) {
                        handleErrorMessage("");
                    }
                }
                break;
            default:
                mHandleMessage(msg);
                break;
        }
    }

    /**
     * 成功回调
     */
    protected abstract void handleSuccessMessage(T data);

    /**
     * 失败回调
     */
    protected abstract void handleFailMessage(String msg);

    /**
     * 错误回调
     */
    protected void handleErrorMessage(String msg) {
    }

    /**
     * 其他消息回调
     */
    protected void mHandleMessage(Message msg) {
    }

}
