// Stand-in for the Weibo SDK's multi message (short name com.sina.weibo.sdk.api.b):
// a = text, b = image, c = web page.
package com.sina.weibo.sdk.api;

public class b {
    public TextObject a;
    public ImageObject b;
    public WebpageObject c;
}
