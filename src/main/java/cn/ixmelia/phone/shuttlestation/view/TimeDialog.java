/*
 * Builds a bottom dialog in code with three NumberPickers for day, hour and minute, filled from a
 * quote's dateRoller tree. Changing the day refills hours and minutes, changing the hour refills
 * minutes, each time from index 0. Confirming builds a date string, hands it with the indexes and
 * raw values to the listener, then dismisses.
 */
package cn.ixmelia.phone.shuttlestation.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.ixmelia.phone.shuttlestation.bean.CallBeforeBean;
import cn.ixmelia.phone.shuttlestation.listener.DriverCommentListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 接送站用车时间选择: three wheels (day, hour, minute) filled from the quote's dateRoller; the first
 * day may offer "现在". The choice goes back through DriverCommentListener.onDriverCommented.
 */
public class TimeDialog {
	private final Context context;
	private DriverCommentListener listener;

	public TimeDialog(Context context) {
		this.context = context;
	}

	public void setOnTimePickedListener(DriverCommentListener listener) {
		this.listener = listener;
	}

	/**
	 * @param supportNow whether the first day's first hour reads "现在" (no minutes then)
	 * @param hourSelect, dataSelect, minuteSelect the last picked indexes (kept when in range)
	 */
	public void toShowShuttleSelectTimeDialog(final List<CallBeforeBean.DateRollerBean> days, boolean supportNow,
			int hourSelect, int dataSelect, int minuteSelect, String hourValue, String dataValue, String minuteValue) {
		final Dialog dialog = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout wheels = new LinearLayout(context);
		final NumberPicker day = new NumberPicker(context);
		final NumberPicker hour = new NumberPicker(context);
		final NumberPicker minute = new NumberPicker(context);
		// Blocking descendant focus keeps the pickers' text fields from taking input, so values
		// can only be scrolled, not typed.
		for (NumberPicker p : new NumberPicker[] {day, hour, minute}) {
			p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(wheels);
		Button ok = new Button(context);
		ok.setText("确定");
		root.addView(ok);
		// Expects a non-empty days list: fillHours reads days.get of the day value, which is 0
		// even when the day wheel shows only a blank row.
		setValues(day, labels(days));
		day.setValue(inRange(dataSelect, days.size()));
		// Only this first fill uses the saved hour and minute indexes; the change listeners below
		// reset to 0.
		fillHours(days, day.getValue(), hour, minute, hourSelect, minuteSelect);
		day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int o, int n) {
				fillHours(days, n, hour, minute, 0, 0);
			}
		});
		hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int o, int n) {
				fillMinutes(days, day.getValue(), n, minute, 0);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallBeforeBean.DateRollerBean d = days.get(day.getValue());
				List<CallBeforeBean.HourBean> hs = d.getHours();
				// A day with no hours leaves the dialog open and notifies nobody.
				if (hs == null || hs.isEmpty()) return;
				CallBeforeBean.HourBean h = hs.get(hour.getValue());
				List<String> ms = h.getMinutes();
				String m = ms == null || ms.isEmpty() ? "" : ms.get(minute.getValue());
				// Example: day label D, hour "09", minutes ["00","30"] at index 1 gives "D 09:30";
				// an hour of "现在" yields just "现在" whatever the minutes.
				String date = "现在".equals(h.getHour()) ? "现在" : d.getDate() + " " + h.getHour() + ":" + m;
				if (listener != null) {
					// Index order here is day, hour, minute, unlike the show method's hourSelect,
					// dataSelect, minuteSelect parameters.
					listener.onDriverCommented(date, day.getValue(), hour.getValue(), minute.getValue(), d.getDate(),
							h.getHour(), m);
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(root);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	private void fillHours(List<CallBeforeBean.DateRollerBean> days, int d, NumberPicker hour, NumberPicker minute,
			int hourSelect, int minuteSelect) {
		List<String> hs = new ArrayList<>();
		List<CallBeforeBean.HourBean> hours = days.get(d).getHours();
		if (hours != null) for (CallBeforeBean.HourBean h : hours) hs.add(h.getHour());
		setValues(hour, hs);
		// An index past the new list, e.g. 5 on a day with 3 hours, falls back to 0.
		hour.setValue(inRange(hourSelect, hs.size()));
		fillMinutes(days, d, hour.getValue(), minute, minuteSelect);
	}

	private void fillMinutes(List<CallBeforeBean.DateRollerBean> days, int d, int h, NumberPicker minute,
			int minuteSelect) {
		List<CallBeforeBean.HourBean> hours = days.get(d).getHours();
		// No hours means no minutes; the hour wheel then shows a blank row at index 0.
		List<String> ms = hours == null || hours.isEmpty() ? null : hours.get(h).getMinutes();
		setValues(minute, ms == null ? new ArrayList<String>() : ms);
		minute.setValue(inRange(minuteSelect, ms == null ? 0 : ms.size()));
	}

	private static List<String> labels(List<CallBeforeBean.DateRollerBean> days) {
		List<String> out = new ArrayList<>();
		for (CallBeforeBean.DateRollerBean d : days) out.add(d.getDate());
		return out;
	}

	private static void setValues(NumberPicker p, List<String> values) {
		// NumberPicker cannot have a max below its min, so an empty list becomes one blank row
		// instead.
		List<String> v = values.isEmpty() ? java.util.Collections.singletonList("") : values;
		// Old displayed values are cleared before the range changes, since NumberPicker rejects a
		// displayed array shorter than its range.
		p.setDisplayedValues(null);
		p.setMinValue(0);
		p.setMaxValue(v.size() - 1);
		p.setDisplayedValues(v.toArray(new String[0]));
	}

	private static int inRange(int i, int size) {
		// Any out-of-range index, including negatives or any value when size is 0, maps to 0.
		return i >= 0 && i < size ? i : 0;
	}
}
