// Stand-in for the Weibo SDK's single-message share request (short name com.sina.weibo.sdk.api.a.h):
// a = transaction, b = message.
package com.sina.weibo.sdk.api.a;

public class h {
    public String a;
    public com.sina.weibo.sdk.api.a_2 b;
}
