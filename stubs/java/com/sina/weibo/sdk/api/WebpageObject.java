// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WebpageObject (web page share part):
// a = action url, c = identify, d = title, e = description, g = default text, a(Bitmap) = thumb.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String a, c, d, e, g;
    public Bitmap thumb;

    public void a(Bitmap bitmap) {
        thumb = bitmap;
    }
}
