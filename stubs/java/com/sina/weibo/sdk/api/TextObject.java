// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.TextObject (text share part; g = text).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String g;
}
