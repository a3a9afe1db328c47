/*
 * Implements press-twice-to-exit. The first call shows a toast and sets a static flag, and a
 * delayed message clears that flag after 2000 ms. A second call while the flag is still set
 * finishes the activity.
 */
package cn.ixmelia.phone.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 双击退出
 */
public class BackPressExit {
    private static boolean backPressed = false;
    private static Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                backPressed = false;
            }
        }
    };

    /**
     * 退出双击
     */
    public static void exitOnDoublePress(Context context) {
        // For example, calls at 0 s and 1.5 s finish the activity, while a call at 2.5 s counts as
        // a new first press. On the second press the context must be an Activity because of the
        // cast below.
        if (!backPressed) {
            backPressed = true;
            Toast.makeText(context, "再按一次 退出程序", Toast.LENGTH_SHORT).show();
            resetHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            ((Activity) context).finish();
        }
    }
}
