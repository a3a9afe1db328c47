// Stand-in for the UnionPay payment plugin's com.unionpay.UPPayAssistEx (not served by any registry
// here): the plugin is never installed, so no payment starts (unpaid) and nothing can be installed.
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
