// Stand-in for PhotoView's uk.co.senab.photoview.PhotoView (not served by any registry here): an
// ImageView fitted to the centre that reports a single tap on the photo to its listener (no zoom).
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Reports single taps inside the centred picture as 0..1 fractions; unlike the PhotoView library,
 * this stub has no pinch or double-tap zoom and never calls onOutsidePhotoTap.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    private boolean onTap(float x, float y) {
        if (photoTapListener == null) return false;
        Drawable d = getDrawable();
        RectF rect = d == null ? new RectF(0, 0, getWidth(), getHeight())
                : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        if (d != null) getImageMatrix().mapRect(rect);
        if (rect.contains(x, y) && rect.width() > 0 && rect.height() > 0) {
            photoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
