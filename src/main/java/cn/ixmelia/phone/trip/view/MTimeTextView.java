package cn.ixmelia.phone.trip.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.ixmelia.phone.app.view.MyTimeTextView;

/**
 * Countdown text of a flash-sale ticket ("HH:mm:ss"), whose listener only hears when the time is
 * over.
 */
public class MTimeTextView extends MyTimeTextView {

	public interface CountDownTimeOverListener {
		void overtime();
	}

	public MTimeTextView(Context context) {
		super(context);
	}

	public MTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCountDownTimeOverListener(final CountDownTimeOverListener listener) {
		super.setCountDownTimeOverListener(listener == null ? null : new MyTimeTextView.CountDownTimeOverListener() {
			@Override
			public void stepTime() {
			}

			@Override
			public void overtime() {
				listener.overtime();
			}
		});
	}
}
