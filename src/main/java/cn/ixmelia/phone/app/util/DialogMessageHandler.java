/*
 * Handler base class that turns message codes 1 and 2 into show and dismiss callbacks, passing
 * msg.obj as the dialog text. Subclasses override either hook, and any other code is ignored here.
 */
package cn.ixmelia.phone.app.util;

import android.os.Handler;
import android.os.Message;

/**
 * 进度框消息
 */
public abstract class DialogMessageHandler extends Handler {
    public static final int dialogShow = 1;
    public static final int dialogDissmiss = 2;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case dialogShow:// 显示进度条
                // obj must be a String or null; any other type throws a ClassCastException here.
                dialogShow((String) msg.obj);
                break;
            case dialogDissmiss:// 隐藏进度条
                dialogDissmiss((String) msg.obj);
                break;
        }
    }

    /**
     * 显示进度条回调
     */
    protected void dialogShow(String msg) {

    }

    /**
     * 隐藏进度条回调
     */
    protected void dialogDissmiss(String msg){

    }

}
