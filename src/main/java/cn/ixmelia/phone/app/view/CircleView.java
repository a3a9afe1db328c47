/*
 * Counts down whole seconds by posting itself to the view's message queue once a second.
 * setTimeToStart sets total and left, run lowers left by one until it reaches zero, and onDraw
 * draws a grey track, a green arc for the share of time left, and the mm:ss text.
 */
package cn.ixmelia.phone.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round countdown: a ring that empties as the seconds given to setTimeToStart run out, with the
 * minutes and seconds left in its middle.
 */
public class CircleView extends View implements Runnable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int total;
	private int left;

	public CircleView(Context context) {
		super(context);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts counting down from the given seconds. */
	public void setTimeToStart(int seconds) {
		// Drops any pending tick so a restart does not leave two chains of callbacks that each
		// lower left once a second.
		removeCallbacks(this);
		total = Math.max(seconds, 0);
		left = total;
		invalidate();
		if (left > 0) postDelayed(this, 1000);
	}

	public void stop() {
		removeCallbacks(this);
	}

	@Override
	public void run() {
		if (left > 0) left--;
		invalidate();
		if (left > 0) postDelayed(this, 1000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = getWidth() / 12f;
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x2e, 0xb8, 0x72));
		// The arc starts at the top and sweeps clockwise in proportion to the time left: 30 of 60
		// seconds gives 180 degrees; a zero total draws nothing instead of dividing by zero.
		canvas.drawArc(oval, -90, total == 0 ? 0 : 360f * left / total, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() / 4f);
		// The baseline is pushed down by a third of the text size to bring the digits near the
		// vertical centre.
		canvas.drawText(String.format("%02d:%02d", left / 60, left % 60), getWidth() / 2f,
				getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
