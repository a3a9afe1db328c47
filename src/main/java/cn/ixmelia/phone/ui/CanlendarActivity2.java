/*
 * Shows a date picker over a transparent background and returns the tapped date to whoever opened
 * it. The intent supplies a caller tag, start and end day offsets counted from today, and a
 * preselected date. Without a preselected date it falls back first to AppState.accessToken and
 * then to today. For the "BusFragment" caller the chosen date is written into AppState.accessToken
 * and no result is set; any other caller gets a three-element string array under "date". Tapping
 * outside cancels, and horizontal swipes page the month.
 */
package cn.ixmelia.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.DateUtil;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.CalendarView;
import cn.ixmelia.phone.coach.api.AppState;

import java.util.Date;

/**
 * 选择日期窗口
 */
public class CanlendarActivity2 extends Activity {
    CalendarView calendarView;
    private int startday, endday;
    private String fromString;
    private LinearLayout outside_linear;
    /**
     * Date the calendar opens on; the year, month and day getters below slice it by fixed
     * character positions.
     */
    private String choiceDate;
    //手势变量
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.canlendaractivity2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        //外围点击关闭
        outside_linear = (LinearLayout) findViewById(R.id.calendar_outside);

        fromString = getIntent().getStringExtra("mycanlendar");
        // A missing "startday" defaults to 1, so the range starts today; a missing "endday"
        // defaults to Integer.MAX_VALUE, leaving the range effectively open.
        startday = getIntent().getIntExtra("startday", 1);
        endday = getIntent().getIntExtra("endday", Integer.MAX_VALUE);
        //获得 初始化日期界面
        choiceDate = getIntent().getStringExtra("choicedate");

        // Two fallbacks in turn: the value the bus path last stored in AppState.accessToken, then
        // today formatted by DateUtil.
        if (StringUtils.isEmpty(choiceDate)) {
            choiceDate = AppState.accessToken;
        }
        if (StringUtils.isEmpty(choiceDate)) {
            choiceDate = DateUtil.getDateFormat().format(new Date());
        }
        //让背景透明
        calendarView.setBackgroundResource(R.color.alltransparent);
        // Day offsets become milliseconds from now, with day 1 meaning today: startday 3 gives now
        // + 2 * 86,400,000 ms. The 24L literal makes the product a long, so even the
        // Integer.MAX_VALUE default cannot overflow an int.
        calendarView.setStartDay(System.currentTimeMillis() + (startday - 1) * 24L * 3600
                * 1000);
        calendarView.setEndDay(System.currentTimeMillis() + (endday - 1) * 24L * 3600
                * 1000);
        // Each getter returns 0 when choiceDate is null or shorter than four characters.
        calendarView.setDianDay(getChoiceYear(), getChoiceMonth(), getChoiceDay());
        calendarView.setOnDateChoiceListener(new CalendarView.OnDateChoiceListener() {
            @Override
            public void onDateChoice(CalendarView.InnerDate innerDate) {
                String[] date = new String[3];
                date[0] = innerDate.getFormatDate().toString();
                date[1] = innerDate.getXingqi();
                date[2] = innerDate.getNon();
                // Bus callers read the date back from shared state rather than from an activity
                // result, so this branch only stores the formatted date and closes.
                if ("BusFragment".equals(fromString)) {
                    AppState.accessToken = date[0];
                    CanlendarActivity2.this.finish();
                    CanlendarActivity2.this.overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // Other callers receive the formatted date, the getXingqi value and the getNon
                    // value, in that order.
                    Intent intent = new Intent();
                    intent.putExtra("date", date);
                    CanlendarActivity2.this.setResult(RESULT_OK, intent);
                    CanlendarActivity2.this.finish();
                    CanlendarActivity2.this.overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        //外围点击事件
        outside_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller sees that no date was chosen.
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }


    /**
     * Year is characters 0 to 3, so the string must start with four digits or parseInt throws
     * NumberFormatException.
     */
    private int getChoiceYear() {
        if (choiceDate != null && choiceDate.length() >= 4) {
            return Integer.parseInt(choiceDate.substring(0, 4));
        }
        return 0;
    }

    /**
     * Month is characters 5 and 6, skipping the separator at index 4, so a string shaped like
     * YYYY-MM-DD yields its two-digit month.
     */
    private int getChoiceMonth() {
        if (choiceDate != null && choiceDate.length() >= 4) {
            return Integer.parseInt(choiceDate.substring(5, 7));
        }
        return 0;
    }

    /**
     * Day is everything from index 8 to the end, which for a YYYY-MM-DD string is the last two
     * digits.
     */
    private int getChoiceDay() {
        if (choiceDate != null && choiceDate.length() >= 4) {
            return Integer.parseInt(choiceDate.substring(8));
        }
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down position stays in the fields until the matching up event is compared against
        // it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // Needs more than 50 pixels of horizontal travel: a leftward swipe (start x greater
            // than end x) calls addMoth, a rightward one calls subMoth, and shorter moves do
            // nothing.
            if (x1 - x2 > 50) {
                calendarView.addMoth();
            } else if (x2 - x1 > 50) {
                calendarView.subMoth();
            }
        }
        return super.onTouchEvent(event);
    }

}
