// Stand-in for PhotoView's uk.co.senab.photoview.PhotoViewAttacher: only its tap listener type.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        /** x and y are the tap's position on the shown photo, 0..1 of its width and height. */
        void onPhotoTap(View view, float x, float y);

        /** A tap on the view outside the shown photo. */
        void onOutsidePhotoTap();
    }
}
