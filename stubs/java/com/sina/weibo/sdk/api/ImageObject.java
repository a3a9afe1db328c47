// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject (image share part; b = set image).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    public void b(Bitmap bitmap) {
        image = bitmap;
    }
}
