// Stand-in for the Weibo SDK's utility (short name com.sina.weibo.sdk.c.f; a() = a new unique id).
package com.sina.weibo.sdk.c;

import java.util.UUID;

public class f {
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
