// Stand-in for the Weibo SDK's share response (short name com.sina.weibo.sdk.api.a.d):
// b = error code (0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.a;

public class d {
    public int b;
}
