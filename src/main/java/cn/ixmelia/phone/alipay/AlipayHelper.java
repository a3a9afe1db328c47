package cn.ixmelia.phone.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Hands a signed order string to Alipay on a worker thread and posts the result to handler as
 * message what. Handlers read what 11 as the text result ("resultStatus={9000};memo=...") and
 * what 12 (netcar PayHandler.STATUSNOTIFYCODE2) as the Map result.
 */
public class AlipayHelper {
    public static final int MAP_RESULT = 12;

    public void pay(final Activity activity, final String orderInfo, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(activity);
                Message msg = handler.obtainMessage(what);
                msg.obj = what == MAP_RESULT ? task.payV2(orderInfo, true) : task.pay(orderInfo, true);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
