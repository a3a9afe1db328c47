/*
 * Draws and hit-tests a letter index bar from its own letter list instead of a fixed alphabet.
 * setLetters copies the caller's list and redraws. onDraw splits the height into equal cells, one
 * letter per cell, and letterAt maps a touch height to the same cell. An empty list draws nothing,
 * and letterAt then returns null.
 */
package cn.ixmelia.phone.specialline.ticket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.ixmelia.phone.citycar.appointment.view.BladeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter bar of the station list that shows only the letters the list has (setLetters); touches work
 * as in BladeView.
 */
public class SpeciallineStationBladeView extends BladeView {
	private final List<String> letters = new ArrayList<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SpeciallineStationBladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** the letters to show, top to bottom */
	public void setLetters(List<String> letters) {
		this.letters.clear();
		if (letters != null) this.letters.addAll(letters);
		invalidate();
	}

	@Override
	public String letterAt(float y) {
		int h = getHeight();
		if (h <= 0 || letters.isEmpty()) return null;
		// For example, with height 600 and 4 letters, y 250 gives (int)(250/600*4) = 1, the second
		// letter. y 600 gives 4, which is out of range, so null is returned.
		int i = (int) (y / h * letters.size());
		return i < 0 || i >= letters.size() ? null : letters.get(i);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (letters.isEmpty()) return;
		float cell = getHeight() / (float) letters.size();
		// Text size is 80% of the cell height or of the view width, whichever is smaller. Each
		// baseline sits 20% of a cell above the bottom of its cell.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.size(); i++)
			canvas.drawText(letters.get(i), getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
	}
}
