// Stand-in for the Weibo SDK's share API (short name com.sina.weibo.sdk.api.a.g): no Weibo app on
// the device. d() = register, a() = installed, b() = API supported, c() = supported API level,
// a(request) = send (false: nothing to send to), a(intent, handler) = hand a response intent on.
package com.sina.weibo.sdk.api.a;

import android.content.Intent;

public class g {
    /** Intent extra holding a response's error code. */
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";

    public boolean d() {
        return false;
    }

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }

    public int c() {
        return 0;
    }

    public boolean a(j request) {
        return false;
    }

    public boolean a(h request) {
        return false;
    }

    /** Answers the handler only for an intent that carries a response. */
    public boolean a(Intent intent, f.a_2 handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) return false;
        d response = new d();
        response.b = intent.getIntExtra(EXTRA_ERRCODE, 2);
        handler.a(response);
        return true;
    }
}
