// Stand-in for the Weibo SDK's auth listener (short name com.sina.weibo.sdk.a.b):
// a(c) = error, a() = cancelled, a(Bundle) = signed in.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface b {
    void a(com.sina.weibo.sdk.b.c e);

    void a();

    void a(Bundle values);
}
