/*
 * Lets the user pan and pinch an image under a fixed square window and cuts that square out as a
 * bitmap. All movement builds up in one Matrix: onLayout fits a new image once, drags post
 * translations, and the scale detector posts scales around the pinch focus. Setting a new image
 * clears mFitted so the next layout refits it. clip renders the view as it currently looks, so it
 * returns the square exactly as it appears on screen.
 */
package cn.ixmelia.phone.user.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image under the crop frame: drag to move, pinch to zoom; clip() returns the square inside the
 * frame (horizontal padding on each side, centred vertically).
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private int mHorizontalPadding;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	/**
	 * True once the current drawable has been fitted, which stops later layouts from undoing the
	 * user's pan and zoom.
	 */
	private boolean mFitted;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.mHorizontalPadding = horizontalPadding;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mFitted = false;
		requestLayout();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mFitted = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		if (mFitted || d == null || getWidth() == 0) return;
		// Scale so the image covers the frame, and centre it.
		int frame = getWidth() - 2 * mHorizontalPadding;
		// Taking the larger ratio makes the shorter side fill the frame. For a 2000×1000 image and
		// a 1000 frame, scale = max(0.5, 1.0) = 1.0, so the image overflows sideways. Math.max(1,
		// …) avoids dividing by a zero or negative intrinsic size.
		float scale = Math.max(frame * 1f / Math.max(1, d.getIntrinsicWidth()), frame * 1f / Math.max(1, d.getIntrinsicHeight()));
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(mMatrix);
		mFitted = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one of two fingers lifts, the reference point moves to the remaining finger so
			// that the next move does not jump.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(remaining);
			mLastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		setImageMatrix(mMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * 剪切图片，返回剪切后的bitmap对象
	 */
	public Bitmap clip() {
		// Draws the whole view into a bitmap of its own size and then cuts out the frame square.
		// The min/max bounds keep the crop rectangle inside that bitmap for tiny or unlaid-out
		// views.
		int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		int frame = Math.max(1, w - 2 * mHorizontalPadding);
		int top = Math.max(0, (h - frame) / 2);
		return Bitmap.createBitmap(bitmap, Math.min(mHorizontalPadding, w - 1), top, Math.min(frame, w), Math.min(frame, h - top));
	}
}
