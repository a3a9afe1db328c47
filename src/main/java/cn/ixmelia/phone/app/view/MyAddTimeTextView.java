package cn.ixmelia.phone.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that counts time up: while running it calls the listener's stepTime() once a second,
 * and the listener sets the text.
 */
public class MyAddTimeTextView extends TextView implements Runnable {
	private boolean run = false;
	private CountDownTimeOverListener ctl;

	public MyAddTimeTextView(Context context) {
		super(context);
	}

	public MyAddTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	/** One tick now, then one a second while the run flag is set. */
	public void beginRun() {
		run();
	}

	public void stopRun() {
		run = false;
		removeCallbacks(this);
	}

	@Override
	public void run() {
		removeCallbacks(this);
		if (!run) return;
		if (ctl != null) ctl.stepTime();
		postDelayed(this, 1000);
	}

	public interface CountDownTimeOverListener {
		void stepTime();
	}

	public void setCountDownTimeOverListener(CountDownTimeOverListener listener) {
		this.ctl = listener;
	}
}
