/*
 * Handler base that maps update-check message codes to callbacks, each carrying UpdataInfo in obj.
 * Code 10 reports an error, 11 an optional update and 12 a forced update. Other codes are ignored.
 */
package cn.ixmelia.phone.app.util;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.bean.UpdataInfo;

/**
 * 异步获取版本更新操作Handler
 */
public abstract class UpdateHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                onUpdateError();
                break;
            case 11:// 更新提醒
                // A wrong obj type, or any exception thrown by the callback itself, is printed and
                // turned into onUpdateError.
                try {
                    onUpdateAvailable((UpdataInfo) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    onUpdateError();
                }
                break;
            case 12:// 强制更新提醒
                try {
                    onForceUpdate((UpdataInfo) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    onUpdateError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新错误回调
     */
    public abstract void onUpdateError();

    /**
     * 更新提醒回调
     */
    public abstract void onUpdateAvailable(UpdataInfo info);

    /**
     * 强制更新回调
     */
    public abstract void onForceUpdate(UpdataInfo info);

}
