// Stand-in for the Weibo SDK's factory (short name com.sina.weibo.sdk.api.a.n; a = create share API).
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class n {
    public static g a(Context context, String appKey) {
        return new g();
    }
}
