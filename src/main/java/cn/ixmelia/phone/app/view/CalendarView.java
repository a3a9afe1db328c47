/*
 * Builds a month grid in code: a header with previous and next arrows around the year-month title,
 * a Sunday-first weekday row, and six rows of seven day cells. Days are compared as integer keys
 * year*10000+month*100+day. setStartDay and setEndDay set these keys as bounds, and setDianDay or
 * a tap sets the marked day. Every change of bounds, month or mark calls refresh, which refills
 * all 42 cells from the month field, kept on its first day. A tap on an enabled day marks it and
 * passes it to the OnDateChoiceListener.
 */
package cn.ixmelia.phone.app.view;

import android.content.Context;
import android.graphics.Color;
import android.icu.util.ChineseCalendar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Month calendar of the date picker: days between setStartDay and setEndDay can be chosen, the
 * setDianDay day is marked, addMoth/subMoth page the months. Each cell shows the day and its
 * lunar day.
 */
public class CalendarView extends LinearLayout {

	public interface OnDateChoiceListener {
		void onDateChoice(InnerDate innerDate);
	}

	/** A day of the calendar. */
	public static class InnerDate {
		/**
		 * month is 1-12 as the listener and getFormatDate see it, unlike Calendar's 0-based
		 * months.
		 */
		public final int year, month, day;

		public InnerDate(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		/** yyyy-MM-dd */
		public String getFormatDate() {
			return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
		}

		/** 周日..周六 */
		public String getXingqi() {
			return WEEK[calendar().get(Calendar.DAY_OF_WEEK) - 1];
		}

		/** lunar day (初五), or the lunar month on its first day (正月) */
		public String getNon() {
			ChineseCalendar cc = new ChineseCalendar(calendar().getTime());
			int lday = cc.get(ChineseCalendar.DAY_OF_MONTH);
			if (lday == 1) {
				String m = LUNAR_MONTH[cc.get(ChineseCalendar.MONTH)] + "月";
				return cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + m : m;
			}
			if (lday == 10) return "初十";
			if (lday == 20) return "二十";
			if (lday == 30) return "三十";
			// (lday - 1) / 10 picks 初, 十 or 廿 and (lday - 1) % 10 + 1 picks the digit: day 15
			// gives index 1 and digit 5, so 十五. Days 20 and 30 are handled above because this rule
			// would give 十十 and 廿十.
			return new String[]{"初", "十", "廿"}[(lday - 1) / 10] + DIGIT[(lday - 1) % 10 + 1];
		}

		Calendar calendar() {
			Calendar c = Calendar.getInstance();
			// clear() zeroes the time fields so the calendar sits at midnight of the day; month -
			// 1 converts to Calendar's 0-based month.
			c.clear();
			c.set(year, month - 1, day);
			return c;
		}

		int key() {
			// Month and day each fit in two digits, so comparing keys as integers orders days by
			// date: month 3 day 7 adds 307 to year * 10000.
			return year * 10000 + month * 100 + day;
		}
	}

	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static final String[] DIGIT = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	private static final String[] LUNAR_MONTH = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

	/**
	 * The bounds start with no limit, so every day is enabled until setStartDay and setEndDay
	 * narrow them.
	 */
	private int startKey = 0;
	private int endKey = Integer.MAX_VALUE;
	private int dianKey;
	private final Calendar month = Calendar.getInstance();
	private OnDateChoiceListener listener;
	private final TextView title;
	/**
	 * Six weeks of cells, enough for a 31-day month that starts on Saturday (offset 6, last day in
	 * cell 36).
	 */
	private final TextView[] cells = new TextView[42];

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LinearLayout head = row();
		TextView prev = cell("<", 1);
		title = cell("", 5);
		TextView next = cell(">", 1);
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				subMoth();
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addMoth();
			}
		});
		head.addView(prev);
		head.addView(title);
		head.addView(next);
		addView(head);
		LinearLayout week = row();
		for (String w : WEEK) {
			// Drops the 周 prefix so the header shows one character per weekday, in the same
			// Sunday-first order that refresh uses.
			week.addView(cell(w.substring(1), 1));
		}
		addView(week);
		for (int r = 0; r < 6; r++) {
			LinearLayout line = row();
			for (int c = 0; c < 7; c++) {
				TextView day = cell("", 1);
				day.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onDayClick(v);
					}
				});
				cells[r * 7 + c] = day;
				line.addView(day);
			}
			addView(line);
		}
		// Keeps the shown month on its first day: refresh reads that day's weekday as the grid
		// offset, and month steps from day 1 never clip to a shorter month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		refresh();
	}

	private LinearLayout row() {
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(HORIZONTAL);
		return l;
	}

	private TextView cell(String text, int weight) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		t.setPadding(0, pad, 0, pad);
		t.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return t;
	}

	private static int key(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	public void setStartDay(long millis) {
		startKey = key(millis);
		refresh();
	}

	public void setEndDay(long millis) {
		// Millis above this bound leave the end open instead of being turned into a key.
		endKey = millis > 253402214400000L ? Integer.MAX_VALUE : key(millis);
		refresh();
	}

	/** Marks the day (month 1-12) and shows its month; a 0 year keeps the current month. */
	public void setDianDay(int year, int month, int day) {
		dianKey = year * 10000 + month * 100 + day;
		// With a zero year or month only the mark changes and the shown month stays.
		if (year > 0 && month > 0) {
			this.month.set(year, month - 1, 1);
		}
		refresh();
	}

	public void setOnDateChoiceListener(OnDateChoiceListener listener) {
		this.listener = listener;
	}

	/** Next month, unless it starts after the last day that can be chosen. */
	public void addMoth() {
		Calendar next = (Calendar) month.clone();
		next.add(Calendar.MONTH, 1);
		// Key of the next month's first day; paging is refused when even that day lies past the
		// end.
		if (next.get(Calendar.YEAR) * 10000 + (next.get(Calendar.MONTH) + 1) * 100 + 1 > endKey) {
			return;
		}
		month.setTimeInMillis(next.getTimeInMillis());
		refresh();
	}

	/** Previous month, unless it ends before the first day that can be chosen. */
	public void subMoth() {
		Calendar prev = (Calendar) month.clone();
		prev.add(Calendar.MONTH, -1);
		// Day 31 stands for the previous month's last day whatever that month's length, so this
		// key is at least that of every real day in it; if even this is before the start, no day
		// of that month could be chosen.
		if (prev.get(Calendar.YEAR) * 10000 + (prev.get(Calendar.MONTH) + 1) * 100 + 31 < startKey) {
			return;
		}
		month.setTimeInMillis(prev.getTimeInMillis());
		refresh();
	}

	private void refresh() {
		if (title == null) {
			return;
		}
		int y = month.get(Calendar.YEAR), m = month.get(Calendar.MONTH) + 1;
		title.setText(y + "年" + m + "月");
		// Sunday gives 0, so the first of the month sits that many cells from the left: with first
		// = 3 the loop puts day 1 in cell 3.
		int first = month.get(Calendar.DAY_OF_WEEK) - 1;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			TextView t = cells[i];
			int d = i - first + 1;
			if (d < 1 || d > days) {
				t.setText("");
				t.setTag(null);
				t.setEnabled(false);
				t.setBackgroundColor(Color.TRANSPARENT);
				continue;
			}
			InnerDate date = new InnerDate(y, m, d);
			// Both bounds are inclusive.
			boolean open = date.key() >= startKey && date.key() <= endKey;
			t.setTag(date);
			t.setEnabled(open);
			t.setText(d + "\n" + date.getNon());
			t.setSelected(date.key() == dianKey);
			// The mark takes precedence over the enabled and disabled colours, so a day marked
			// through setDianDay outside the bounds still shows as selected.
			t.setTextColor(t.isSelected() ? Color.WHITE : open ? 0xFF333333 : 0xFFBBBBBB);
			t.setBackgroundColor(t.isSelected() ? 0xFFFF8A00 : Color.TRANSPARENT);
		}
	}

	private void onDayClick(View v) {
		InnerDate date = (InnerDate) v.getTag();
		// Blank cells carry no tag and days outside the bounds are disabled, so taps on either are
		// ignored.
		if (date == null || !v.isEnabled()) {
			return;
		}
		dianKey = date.key();
		// The grid shows the new mark before the listener runs.
		refresh();
		if (listener != null) {
			listener.onDateChoice(date);
		}
	}
}
