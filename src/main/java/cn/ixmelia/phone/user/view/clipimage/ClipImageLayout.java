/*
 * Builds an image-cropping widget from two full-size children: a zoomable image view, with a
 * border view stacked above it. Both receive the same horizontal padding, so the frame the border
 * draws and the region the zoom view clips are based on one value. Images are handed only to the
 * zoom view. Cropping is delegated to that view's clip(), so this layout holds no image state of
 * its own.
 */
package cn.ixmelia.phone.user.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 加载区域裁剪的View，
 * 包括图片的缩放、移动
 */
public class ClipImageLayout extends RelativeLayout {
	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);
		// mHorizontalPadding_clip is declared below the constructor, but field initializers run
		// before the constructor body, so 100 is already set here.
		this.mZoomImageView.setHorizontalPadding(mHorizontalPadding_clip);
		this.mClipImageView.setHorizontalPadding(mHorizontalPadding_clip);

		android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The border view is added second, so it is drawn on top of the image and the user sees
		// the frame over the picture.
		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);
	}

	/**
	 * Horizontal padding shared by both child views; changing it after construction has no effect,
	 * because it is only read in the constructor.
	 */
	private int mHorizontalPadding_clip = 100;

	/**
	 * 设置要剪切的图片
	 * 
	 * @param drawable
	 */
	public void setImageDrawable(Drawable drawable) {
		mZoomImageView.setImageDrawable(drawable);
	}

	/**
	 * 设置要剪切的图片
	 * 
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap) {
		mZoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * 裁切图片
	 * 
	 * @return
	 */
	public Bitmap clip() {
		// The returned bitmap comes entirely from ClipZoomImageView, which knows the current zoom
		// and offset.
		return mZoomImageView.clip();
	}
}
