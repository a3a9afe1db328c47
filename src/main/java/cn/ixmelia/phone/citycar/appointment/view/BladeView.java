/*
 * Draws the 26 letters A to Z evenly down its height. Once setCantouch(true) has been called, it
 * reports the letter under the finger to the listener. onDraw and letterAt split the height into
 * the same 26 equal cells, so the letter drawn at a spot is the one reported there.
 */
package cn.ixmelia.phone.citycar.appointment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside a city list: A to Z from top to bottom; touching a letter reports it, once
 * the screen has made the bar touchable.
 */
public class BladeView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	private OnItemClickListener listener;
	/**
	 * False by default, so touches are ignored until the screen turns the bar on.
	 */
	private boolean cantouch = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BladeView(Context context) {
		this(context, null);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setCantouch(boolean cantouch) {
		this.cantouch = cantouch;
	}

	/** The letter at a height within the bar. */
	public String letterAt(float y) {
		int h = getHeight();
		// Before layout the height is 0, so null is returned instead of dividing by it.
		if (h <= 0) return null;
		// Example: with height 520, a y of 100 gives 100/520*26 = 5, which is F. A y of 520 or
		// more gives 26 and null. The cast truncates toward zero, so a y just above the top, such
		// as -10, still gives 0, which is A.
		int i = (int) (y / h * LETTERS.length);
		return i < 0 || i >= LETTERS.length ? null : LETTERS[i];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		// Text takes 80% of a cell's height or of the width, whichever is smaller, so each letter
		// fits both ways.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++)
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while the bar is off lets the touch go on to other views.
		if (!cantouch) return false;
		String letter = letterAt(event.getY());
		// Both down and move events report, so sliding along the bar reports every letter it
		// passes, the same letter again on each move. Lifting the finger reports nothing.
		if (letter != null && listener != null && event.getAction() != MotionEvent.ACTION_UP)
			listener.onItemClick(letter);
		// The gesture is consumed while the bar is on, even away from any letter, so the later
		// move events keep arriving here.
		return true;
	}
}
