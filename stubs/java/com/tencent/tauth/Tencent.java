// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (not served by any registry here): no
// QQ app on the device, so there is never a session and every share answers "not installed"
// through the listener, on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** errorCode of the "not installed" answer. */
    public static final int ERROR_NOT_INSTALLED = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getOpenId() {
        return null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    static void notInstalled(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null)));
    }


    /** No QQ result ever comes back here: nothing to hand on. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
