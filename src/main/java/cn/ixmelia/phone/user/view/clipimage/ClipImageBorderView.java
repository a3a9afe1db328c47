/*
 * Dims the area around a centred square window and outlines that window in white; the square's
 * side is the view width minus the horizontal padding on both sides. ClipZoomImageView works out
 * the same square from its own padding, so the two views line up only when they are given equal
 * padding.
 */
package cn.ixmelia.phone.user.view.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the square crop frame over the image: the area outside it dimmed, the frame in white.
 */
public class ClipImageBorderView extends View {

	private int mHorizontalPadding;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageBorderView(Context context) {
		super(context);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.mHorizontalPadding = horizontalPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 1080×1920 view with padding 40 gives a 1000-pixel square whose top edge is at
		// (1920 − 1000) / 2 = 460.
		int width = getWidth() - 2 * mHorizontalPadding;
		int top = (getHeight() - width) / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#aa000000"));
		// The four rectangles cover the areas above, below, left of and right of the square
		// without overlapping, so the window itself stays undimmed.
		canvas.drawRect(0, 0, getWidth(), top, mPaint);
		canvas.drawRect(0, top + width, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, top, mHorizontalPadding, top + width, mPaint);
		canvas.drawRect(getWidth() - mHorizontalPadding, top, getWidth(), top + width, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawRect(mHorizontalPadding, top, getWidth() - mHorizontalPadding, top + width, mPaint);
	}
}
