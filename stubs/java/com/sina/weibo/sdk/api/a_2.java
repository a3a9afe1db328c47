// Stand-in for the Weibo SDK's single message (short name com.sina.weibo.sdk.api.a_2): a = web page.
package com.sina.weibo.sdk.api;

public class a_2 {
    public WebpageObject a;
}
