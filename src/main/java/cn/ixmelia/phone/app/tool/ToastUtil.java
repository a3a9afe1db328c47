/*
 * Shows messages to the user. showDialog logs the text and opens a one-button AlertDialog when
 * given an Activity that is not finishing. showToast and showLevelToast log the text and then show
 * a short Toast on the UI thread. A single static Toast is kept, so each new message cancels the
 * one before it.
 */
package cn.ixmelia.phone.app.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import cn.ixmelia.phone.app.util.LogUtils;

public class ToastUtil {
    private static Toast toast;
    private static String HEX_DIGITS = "0123456789ABCDEF";


    /**
     * 提示弹窗
     */
    public static final void showDialog(final Context context, String mess, String title) {
        if (mess == null) {
            return;
        }
        // Commas become line breaks so comma-separated text shows one item per line; the text is
        // logged even when no dialog ends up shown.
        mess = mess.replace(",", "\n");
        LogUtils.logInfo("Util", mess);

        if (context == null) {
            return;
        }

        // Only an Activity context shows a dialog; any other context, or an Activity that is
        // finishing, shows nothing.
        if (context instanceof Activity) {
            Activity currentActivity = (Activity) context;
            if (currentActivity.isFinishing()) {
                return;
            }
            AlertDialog mAlertDialog = new AlertDialog.Builder(context)
                    .setTitle(title).setMessage(mess)
                    .setNegativeButton("知道了", null)
                    .create();
            mAlertDialog.show();
        }
    }

    /**
     * 内容
     */
    public static final void showToast(Activity activity, String message) {
        showLevelToast(activity, message, null);
    }

    /**
     * 通知类内容
     */
    public static final void showLevelToast(final Activity activity, final String message, String level) {
        // The level only changes how the message is logged; "e" logs at debug level, and "w" or
        // anything else logs at info. The Toast is the same in every case.
        if ("w".equals(level)) {
            LogUtils.logInfo("sdkDemo", message);
        } else if ("e".equals(level)) {
            LogUtils.logDebug("sdkDemo", message);
        } else {
            LogUtils.logInfo("sdkDemo", message);
        }
        // activity must not be null. Posting to the UI thread lets callers on any thread show a
        // Toast.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the shared Toast first makes a rapid new message replace the old one
                // instead of queueing behind it.
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });

    }


}
