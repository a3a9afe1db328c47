// Stand-in for the umeng analytics SDK (com.umeng.analytics.MobclickAgent): accepts the calls and
// sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onKillProcess(Context context) {
    }
}
