/*
 * Trims an input to maxLength characters after each edit and updates an optional counter.
 */
package cn.ixmelia.phone.app.http;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps the text of an input at most maxLength characters and shows the count as "n/max".
 */
public class LimitTextWatcher implements TextWatcher {
	private final int maxLength;
	private final EditText editText;
	private final TextView countView;

	public LimitTextWatcher(int maxLength, EditText editText, TextView countView) {
		this.maxLength = maxLength;
		this.editText = editText;
		this.countView = countView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text past the limit is cut from the end. With a maximum of 10, pasting 13 characters
		// deletes indices 10–12 and moves the cursor to the end. The deletion makes this watcher
		// run again, and that second pass only updates the count.
		if (s.length() > maxLength) {
			s.delete(maxLength, s.length());
			editText.setSelection(s.length());
		}
		// countView may be null, in which case only the limit is enforced.
		if (countView != null) {
			countView.setText(s.length() + "/" + maxLength);
		}
	}
}
