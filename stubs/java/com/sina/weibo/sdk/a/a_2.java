// Stand-in for the Weibo SDK's sign-in (short name com.sina.weibo.sdk.a.a_2): no Weibo app on the
// device, so a(listener) answers "not installed" through the listener's error, on the main thread.
package com.sina.weibo.sdk.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    public a_2(Context context, String appKey, String redirectUrl, String scope) {
    }

    public void a(final b listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.a(new com.sina.weibo.sdk.b.c("Weibo is not installed")));
    }
}
