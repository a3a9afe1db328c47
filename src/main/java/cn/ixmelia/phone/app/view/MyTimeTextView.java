/*
 * A countdown TextView that reschedules itself once a second on its own message queue through
 * postDelayed, with the view acting as the Runnable. Callers load a count with setTimes, call
 * setRun(true), then beginRun. Each tick lowers mSeconds, formats it by the three show flags and
 * calls the listener's stepTime. When the count reaches zero, the tick shows a zero string and
 * calls overtime instead of rescheduling. With run false, a tick only clears pending callbacks.
 */
package cn.ixmelia.phone.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTimeTextView extends TextView implements Runnable {

	/**
	 * Remaining seconds; each call to run lowers it by one before anything is shown.
	 */
	long mSeconds;

	Paint mPaint;

	private boolean run = false;
	private boolean hoursBoolean = true;
	private boolean minutesBoolean = true;
	private boolean secondsBoolean = true;

	/**
	 * When false, ticks and the finish still happen and reach the listener, but the text is left
	 * unchanged.
	 */
	boolean settext = true;
	CountDownTimeOverListener ctl;

	public MyTimeTextView(Context context) {
		super(context);
	}

	public MyTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
	}

	public MyTimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}

	public void setTimes(long l) {
		mSeconds = l;
	}

	public boolean isRun() {
		return run;
	}

	public void isShowHMS(boolean hoursBoolean, boolean minutesBoolean,
			boolean secondsBoolean) {
		this.hoursBoolean = hoursBoolean;
		this.minutesBoolean = minutesBoolean;
		this.secondsBoolean = secondsBoolean;
	}

	public void isSettext(boolean setText) {
		settext = setText;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	/**
	 * Runs the first tick at once, so the count drops right away: setTimes(3) shows 2 immediately,
	 * 1 a second later, then ends after one more second.
	 */
	public void beginRun() {
		run();
	}

	/**
	 * Only clears the pending tick and leaves run set, so beginRun resumes from the current
	 * mSeconds.
	 */
	public void stopRun() {
		MyTimeTextView.this.removeCallbacks(MyTimeTextView.this);
	}

	/**
	 * For example, 3725 gives hours 1, minutes 2, seconds 5, formatted as "01:02:05"; hours are
	 * not capped at 24.
	 */
	private String second2TimeSecond(long second) {
		long hoursValue = second / 60 / 60;
		long minutesValue = second % 3600 / 60;
		long secondsValue = second % 60;
		String hours = "";
		String minutes = "";
		String seconds = "";
		if (hoursValue < 10) {
			hours = hoursValue == 0 ? "0" + "0" : "0" + String.valueOf(hoursValue);
		} else {
			hours = String.valueOf(hoursValue);
		}

		if (minutesValue < 10) {
			if (minutesValue == 0) {
				// In minutes-only mode, a zero minute shows as "0" instead of "00".
				if ((!hoursBoolean & minutesBoolean & !secondsBoolean)) {
					minutes = "0";
				} else {
					minutes = "0" + "0";
				}
			} else {
				minutes = "0" + String.valueOf(minutesValue);
			}
		} else {
			minutes = String.valueOf(minutesValue);
		}

		if (secondsValue < 10) {
			seconds = secondsValue == 0 ? "0" + "0" : "0" + String.valueOf(secondsValue);
		} else {
			seconds = String.valueOf(secondsValue);
		}
		// The five show-flag combinations handled here give these strings; any other combination
		// returns null.
		if (hoursBoolean & minutesBoolean & secondsBoolean) {
			return hours + ":" + minutes + ":" + seconds;
		} else if (hoursBoolean & minutesBoolean & !secondsBoolean) {
			return hours + ":" + minutes;
		} else if (hoursBoolean & !minutesBoolean & !secondsBoolean) {
			return hours;
		} else if (!hoursBoolean & minutesBoolean & secondsBoolean) {
			return minutes + ":" + seconds;
		} else if (!hoursBoolean & minutesBoolean & !secondsBoolean) {
			return minutes;
		} else {
			return null;
		}
	}

	@Override
	public void run() {
		if (run) {
			// The decrement comes before the test, so a starting value of 1 or less finishes on
			// the first tick.
			if (--mSeconds <= 0) {
				if (hoursBoolean & minutesBoolean & secondsBoolean) {
					if (settext) {
						MyTimeTextView.this.setText("00:00:00");
					}
					if (ctl != null) {
						ctl.overtime();
					}
				} else if (hoursBoolean & minutesBoolean & !secondsBoolean) {
					if (settext) {
						MyTimeTextView.this.setText("00:00");
					}
					if (ctl != null) {
						ctl.overtime();
					}
				} else if (hoursBoolean & !minutesBoolean & !secondsBoolean) {
					if (settext) {
						MyTimeTextView.this.setText("0");
					}
					if (ctl != null) {
						ctl.overtime();
					}
				} else if (!hoursBoolean & minutesBoolean & secondsBoolean) {
					if (settext) {
						MyTimeTextView.this.setText("00:00");
					}
					if (ctl != null) {
						ctl.overtime();
					}
				} else if (!hoursBoolean & minutesBoolean & !secondsBoolean) {
					if (settext) {
						MyTimeTextView.this.setText("0");
					}
					if (ctl != null) {
						ctl.overtime();
					}
				}
				// Drops any tick still queued so the finished countdown cannot fire again.
				MyTimeTextView.this.removeCallbacks(MyTimeTextView.this);
				return;
			}
			synchronized (this) {
				if (settext) {
					MyTimeTextView.this.setText(second2TimeSecond(mSeconds));
				}
				// Reposting this view schedules the next tick 1000 ms later; this is the only
				// place the loop continues.
				MyTimeTextView.this.postDelayed(this, 1000);
				if (ctl != null) {
					ctl.stepTime();
				}
			}
		} else {
			MyTimeTextView.this.removeCallbacks(MyTimeTextView.this);
		}
	}

	public interface CountDownTimeOverListener {
		public void stepTime();

		public void overtime();
	}

	public void setCountDownTimeOverListener(
			CountDownTimeOverListener countDownListener) {
		this.ctl = countDownListener;
	}
}
