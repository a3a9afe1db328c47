/*
 * Progress ring drawn by hand: a translucent dark disc, a coloured arc that grows clockwise from
 * the top by progress / max, and the centre text on top.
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
 * Round progress ring with a text in its middle (the ad page's skip button).
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;
	private String centerText = "";

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setMax(int max) {
		// Max is at least 1, so the sweep in onDraw never divides by zero.
		this.max = max > 0 ? max : 1;
		// The setters use postInvalidate, which may be called from any thread.
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// Clamped to 0..max against the current max; e.g. 150 with max 100 stores 100.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	public String getCenterText() {
		return centerText;
	}

	public void setCenterText(String centerText) {
		this.centerText = centerText == null ? "" : centerText;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Ring width is a sixteenth of the view width, at least 2 px, and the radius keeps that
		// much inside the shorter side; e.g. 64 by 64 gives stroke 4 and r = 32 - 4 = 28.
		float stroke = Math.max(2f, getWidth() / 16f);
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x88000000);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFFF8A00);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// -90 degrees starts at the top; progress 25 of 100 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(r * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Shifting the baseline by half of ascent plus descent centres the glyphs on cy.
		canvas.drawText(centerText, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
