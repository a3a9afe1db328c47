/*
 * Shows a grey square in the right compound-drawable slot while the field has text, toggled from
 * onTextChanged, and empties the field when a touch ends over that slot.
 */
package cn.ixmelia.phone.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear mark at its right end while it has text; a tap on the mark empties it.
 */
public class ClearEditText extends EditText implements TextWatcher {
	private final Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = new ColorDrawable(Color.LTGRAY);
		// setCompoundDrawables uses the drawable's own bounds, so without these the mark would
		// have no size.
		clear.setBounds(0, 0, 36, 36);
		addTextChangedListener(this);
		showClear(false);
	}

	private void showClear(boolean show) {
		Drawable[] d = getCompoundDrawables();
		// Only the right slot changes; drawables set on the other sides are kept.
		setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the right drawable's width, so this matches a release over
		// the mark; the slot-2 check ignores that area while no mark is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// Setting empty text runs onTextChanged, which hides the mark again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		showClear(s.length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
