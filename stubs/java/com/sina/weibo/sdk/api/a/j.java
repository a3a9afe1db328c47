// Stand-in for the Weibo SDK's multi-message share request (short name com.sina.weibo.sdk.api.a.j):
// a = transaction, b = message.
package com.sina.weibo.sdk.api.a;

public class j {
    public String a;
    public com.sina.weibo.sdk.api.b b;
}
