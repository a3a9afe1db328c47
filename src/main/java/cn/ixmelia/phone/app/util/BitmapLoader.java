/*
 * Loads bitmaps from URLs and can serve them from a shared soft-reference cache. loadBitmap
 * answers cache hits at once. Otherwise it downloads on a new thread and delivers the result
 * through a Handler created on the calling thread, so the callback runs there. downloadBitmap
 * decodes twice: first for size only, then with a sample size that scales the decoded width down
 * to roughly 750 pixels or less.
 */
package cn.ixmelia.phone.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载
 */
public class BitmapLoader {

    /**
     * Keyed by URL. The values are soft references, so the garbage collector may clear entries
     * under memory pressure, and a cleared entry is treated as a miss.
     */
    public static final Map<String, SoftReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    /**
     * On a cache hit it invokes the callback and also returns the bitmap. Otherwise it returns
     * null and the bitmap arrives later through the callback, which receives null if the download
     * fails.
     */
    public Bitmap loadBitmap(final String url, final BitmapCallback callback, final boolean useSoftMap) {
        if (useSoftMap) {
            if (bitmapCache.containsKey(url)) {
                SoftReference<Bitmap> softReference = bitmapCache.get(url);
                Bitmap bitmap = softReference.get();
                if (bitmap != null) {
                    callback.onBitmapLoaded(bitmap, url);
                    return bitmap;
                }
            }
        }

        // Created on the caller's thread, which therefore needs a Looper. handleMessage then runs
        // the callback on that thread rather than on the worker thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                callback.onBitmapLoaded((Bitmap) message.obj, url);
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = downloadBitmap(url);
                if (useSoftMap) {
                    // A failed download stores a reference to null. The lookup above treats that
                    // as a miss, so the next call retries the download.
                    bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
                }
                Message message = handler.obtainMessage();
                message.obj = bitmap;
                handler.sendMessage(message);
            }
        };
        thread.start();

        return null;
    }

    public Bitmap downloadBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            if (StringUtils.isNullOrEmpty(url)) {
                return null;
            }

            try {
                myFileUrl = new URL(url);

                InputStream is = (InputStream) myFileUrl.getContent();
                if (is == null) {
                    return null;
                }

                // Marks the start of the stream so it can be rewound for the second decode after
                // the bounds-only pass has consumed it.
                is.mark(Integer.MAX_VALUE);
                BitmapFactory.Options op = new BitmapFactory.Options();
                // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
                op.inJustDecodeBounds = true;
                op.inPreferredConfig = Bitmap.Config.RGB_565;
                BitmapFactory.decodeStream(is, null, op);

                op.inJustDecodeBounds = false;
                int outWidth = op.outWidth;
                int outHeight = op.outHeight;
                double zoom = 1;
                if (outWidth > 750) {
                    // Example: a width of 2000 gives ceil(2000 / 750) = 3, so the sample size is
                    // 3. A width of 750 or less keeps 1.
                    zoom = Math.ceil(((double) outWidth) / 750);
                }
                // Fresh options, so the bounds-only flag and the size outputs from the first pass
                // do not carry over.
                op = new BitmapFactory.Options();
                op.inSampleSize = new Double(zoom).intValue();
                op.inPreferredConfig = Bitmap.Config.RGB_565;

                if (is == null) {
                    return null;
                }
                // If the stream cannot be rewound, the URL content is fetched again.
                if (is.markSupported()) {
                    is.reset();
                } else {
                    is = (InputStream) myFileUrl.getContent();
                }
                if (is == null) {
                    return null;
                }
                bitmap = BitmapFactory.decodeStream(is, null, op);
                if (is != null) {
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Receives the bitmap, which may be null, together with the URL it was requested for.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap, String url);
    }
}
