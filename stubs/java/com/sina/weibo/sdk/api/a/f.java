// Stand-in for the Weibo SDK's response handler (short name com.sina.weibo.sdk.api.a.f;
// f.a_2.a(d) = on response).
package com.sina.weibo.sdk.api.a;

public interface f {
    interface a_2 {
        void a(d response);
    }
}
