/*
 * Date-time picker shown in a dialog: the builder collects the layout, visible wheels, start date,
 * year range, colours, minute step and placement, and build inflates the layout and configures
 * every WheelView it finds. For each of six slots the picker keeps one ascending list of values,
 * which is both that wheel's adapter data and the lookup used when reading a choice back. setDate
 * refills all lists and selects the closest values; returnData turns the current rows into a Date
 * for the listener.
 */
package cn.ixmelia.phone.app.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.ixmelia.phone.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器 in a dialog. The custom layout (setLayoutRes) holds WheelViews with the ids year,
 * month, day, hour, min and second; setType shows/hides them in that order. returnData hands the
 * picked time to the OnTimeSelectListener.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        /**
         * One flag per wheel in year, month, day, hour, minute, second order; all shown by
         * default.
         */
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int textColorCenter = 0xFF2A2A2A;
        private int dividerColor = 0xFFD5D5D5;
        private boolean centerLabel = true;
        private int gravity = Gravity.CENTER;
        private int interval = 1;
        private boolean dialog;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** minute step */
        public Builder setHaveInterval(int interval) {
            this.interval = interval > 0 ? interval : 1;
            return this;
        }

        /** true: centred dialog; false: sheet at the bottom */
        public Builder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    /**
     * WHEEL_IDS and FIELDS share an index, and that index is also the slot index of wheels and
     * values.
     */
    private static final int[] WHEEL_IDS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final Dialog dialog;
    private final View contentView;
    private final WheelView[] wheels = new WheelView[6];
    /**
     * Slot i holds the values shown by wheel i, ascending; the wheel's adapter wraps this same
     * list.
     */
    private final List<List<Integer>> values = new ArrayList<>();

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        dialog = new Dialog(context, R.style.tip_dialog);
        // The builder gives layoutRes no default, so setLayoutRes must be called before build.
        contentView = LayoutInflater.from(context).inflate(builder.layoutRes, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full width and wrap height; isDialog(true) centres the window, otherwise it sits at
            // the bottom of the screen.
            lp.gravity = builder.dialog ? Gravity.CENTER : Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        if (builder.customListener != null) {
            // The custom listener gets the layout before the wheels are set up, so it can wire
            // buttons such as one calling returnData, but wheel visibility, cycling, colours and
            // gravity it sets are overwritten below.
            builder.customListener.customLayout(contentView);
        }
        for (int i = 0; i < 6; i++) {
            // A list is added for every slot, even one without a wheel, so values.get(i) works for
            // all six slots in fill, select and returnData.
            values.add(new ArrayList<Integer>());
            View view = contentView.findViewById(WHEEL_IDS[i]);
            // A missing id or a view of another type leaves that slot null, and fill, select and
            // returnData skip null wheels.
            if (!(view instanceof WheelView)) {
                continue;
            }
            WheelView wheel = (WheelView) view;
            wheels[i] = wheel;
            // A null type array, or one shorter than six, shows the wheels it does not cover.
            boolean shown = builder.type == null || i >= builder.type.length || builder.type[i];
            wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
            wheel.setCyclic(false);
            wheel.isCenterLabel(builder.centerLabel);
            wheel.setTextColorCenter(builder.textColorCenter);
            wheel.setDividerColor(builder.dividerColor);
            wheel.setGravity(builder.gravity);
        }
        // Without a builder date the wheels start at the current time.
        Calendar start = builder.date != null ? builder.date : Calendar.getInstance();
        setDate(start);
    }

    /**
     * Fills slot i with from, from + step, ... up to to inclusive and gives the wheel a new
     * adapter over that list; the list object is reused, so the values and the adapter stay in
     * step.
     */
    private void fill(int i, int from, int to, int step) {
        List<Integer> list = values.get(i);
        list.clear();
        for (int v = from; v <= to; v += step) {
            list.add(v);
        }
        if (wheels[i] != null) {
            wheels[i].setAdapter(new ArrayWheelAdapter<>(list));
        }
    }

    /**
     * Picks the last entry not above value, which in an ascending list is the largest such entry;
     * e.g. minutes 0, 15, 30, 45 with value 37 pick index 2, i.e. 30. If every entry is larger,
     * index 0 is used.
     */
    private void select(int i, int value) {
        List<Integer> list = values.get(i);
        int best = 0;
        for (int k = 0; k < list.size(); k++) {
            if (list.get(k) <= value) {
                best = k;
            }
        }
        if (wheels[i] != null) {
            wheels[i].setCurrentItem(best);
        }
    }

    /** shows this date on the wheels */
    public void setDate(Calendar date) {
        int year = date.get(Calendar.YEAR);
        // The year list spans the years of startDate and endDate, or ten years either side of the
        // given year, widened so the given year is always included; only the years of the range
        // are used, while months and days always run in full.
        int startYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : year - 10;
        int endYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : year + 10;
        fill(0, Math.min(startYear, year), Math.max(endYear, year), 1);
        fill(1, 1, 12, 1);
        // Day always offers 1..31 whatever the month; returnData clamps it afterwards.
        fill(2, 1, 31, 1);
        fill(3, 0, 23, 1);
        // Minutes use the builder's step, so a step of 5 gives 0, 5, ..., 55.
        fill(4, 0, 59, builder.interval);
        fill(5, 0, 59, 1);
        select(0, year);
        // Calendar.MONTH counts from 0 while the wheel shows 1..12, hence + 1 here and - 1 in
        // returnData.
        select(1, date.get(Calendar.MONTH) + 1);
        select(2, date.get(Calendar.DAY_OF_MONTH));
        select(3, date.get(Calendar.HOUR_OF_DAY));
        select(4, date.get(Calendar.MINUTE));
        select(5, date.get(Calendar.SECOND));
    }

    /** the picked time goes to the listener */
    public void returnData() {
        // Starts from the current time, so hidden wheels leave their fields at now and
        // milliseconds are never changed.
        Calendar picked = Calendar.getInstance();
        int day = picked.get(Calendar.DAY_OF_MONTH);
        // Day 1 is set before year and month so that a current day past the end of the picked
        // month cannot push the date into the next month; the chosen day is applied last.
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null || wheels[i].getVisibility() != View.VISIBLE || values.get(i).isEmpty()) {
                continue;
            }
            // getCurrentItem is clamped to the adapter count, and the adapter wraps this same
            // list, so the index is in range.
            int value = values.get(i).get(wheels[i].getCurrentItem());
            if (i == 2) {
                // The day is held back until year and month are known.
                day = value;
            } else {
                picked.set(FIELDS[i], i == 1 ? value - 1 : value);
            }
        }
        // Clamps to the picked month's length: day 31 with February of a non-leap year gives 28. A
        // hidden day wheel keeps today's day, clamped the same way.
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (builder.listener != null) {
            // The inflated layout is passed along as the view.
            builder.listener.onTimeSelect(picked.getTime(), contentView);
        }
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
