/*
 * Builds and shows a bottom dialog with three dependent wheels (day, hour and minute) for picking
 * a booking time, and reports the choice through an OrderEvaluateCallback. initdata turns the
 * current time plus the delay and interval settings into a static list of days, each holding its
 * hours and each hour its minutes. getHoursList and getMinuteList turn one day or hour of that
 * list into wheel labels with 点 and 分 suffixes. The three selection indexes live in fields shared
 * by the wheel listeners: the day wheel rebuilds the hour and minute wheels, and the hour wheel
 * rebuilds the minute wheel. The callback must be set with setMyDialogPresent before OK is tapped.
 */
package cn.ixmelia.phone.netcar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.view.pickerview.ArrayWheelAdapter;
import cn.ixmelia.phone.app.view.pickerview.OnItemSelectedListener;
import cn.ixmelia.phone.app.view.pickerview.TimePickerView;
import cn.ixmelia.phone.app.view.pickerview.WheelView;
import cn.ixmelia.phone.netcar.bean.AppointTime;
import cn.ixmelia.phone.netcar.bean.NetcarTimeShow;
import cn.ixmelia.phone.netcar.bean.NetcarTimeShow.NetcarHour;
import cn.ixmelia.phone.netcar.listener.OrderEvaluateCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyDialogPresent {
    private Activity context;
    public TimePickerView pvCustomTime;
    public TimePickerView pvCustomDate;
    private Dialog citycarTimePickDialog;
    private List<String> hourlist;
    private List<String> minuteList;

    /**
     * Receives the picked time on OK; onClick calls it directly, so it has to be set before the
     * dialog's OK button is used.
     */
    private OrderEvaluateCallback dialogShow;
    /**
     * Rebuilt by each initdata call and read by getHoursList and getMinuteList; being static, it
     * is shared by every instance of this class.
     */
    private static List<NetcarTimeShow> netcarTimeShows;
    /**
     * Indexes into the day list, that day's hours and that hour's minutes; the wheel listeners
     * keep them in step with the wheels and OK reads them.
     */
    int hourselect =0;
    int dataselect = 0;
    int minuteselect =0;
    private List<String> days;


    public MyDialogPresent(Activity context){
        this.context=context;
    }
    public void setMyDialogPresent(OrderEvaluateCallback dialogShow){
        this.dialogShow=dialogShow;
    }


    /**
     * ss is an hour label, chooseTime a day label and shuchu a minute label, in the same form as
     * the labels and indexes onEvaluate reports, so an earlier choice can be passed back.
     */
    public void toshowCitycarSelectTimeDialog(boolean supportNow,int hourselect,int dataselect,int minuteselect, String ss,String chooseTime,String shuchu, AppointTime appointTime){
        showCitycarSelectTimeDialog(supportNow,hourselect,dataselect,minuteselect,ss,chooseTime,shuchu,appointTime);
    }
    private void showCitycarSelectTimeDialog(boolean supportNow,int hourselect,int dataselect,int minuteselect, String ss,String chooseTime,String shuchu,AppointTime appointTime) {
        try {
            this.hourselect = hourselect;
            this.dataselect = dataselect;
            this.minuteselect = minuteselect;
            // With no appointTime the indexes are still stored, but no dialog is built.
            if (appointTime == null) {
                return;
            }


            // The settings arrive as strings; a non-numeric value throws NumberFormatException,
            // which the outer catch logs, and no dialog appears. A minuteInterval of zero ends the
            // same way, through the division by zero in initdata.
            int delayMinute = Integer.valueOf(appointTime.delayMinute);
            int delayDay = Integer.valueOf(appointTime.delayDay);
            int minuteInterval = Integer.valueOf(appointTime.minuteInterval);
            // This local is the same list initdata stores in the static field; the listeners read
            // the local, the label helpers read the static field.
            final List<NetcarTimeShow> netcarTimeShows = initdata(supportNow, delayDay, delayMinute, minuteInterval);

            if (Integer.valueOf(minuteInterval) <= 0) {

            }
            //定义dialog窗口
            citycarTimePickDialog = new Dialog(context, R.style.theme_dialog_halftransparent);
            Window window = citycarTimePickDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Full width, wrap-content height, bottom gravity and zero decor padding make the
            // dialog span the bottom of the screen.
            WindowManager.LayoutParams layoutParam = window.getAttributes();
            layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParam.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParam);
            View view = context.getLayoutInflater().inflate(R.layout.netcar_pickerview_timestring, null);
            TextView cancleView = (TextView) view.findViewById(R.id.tv_cancle);
            TextView isOkView = (TextView) view.findViewById(R.id.tv_isOk);
            final WheelView dateView = (WheelView) view.findViewById(R.id.dateView);
            final WheelView timeView = (WheelView) view.findViewById(R.id.timeView);
            final WheelView gapHourView = (WheelView) view.findViewById(R.id.gapHourView);
            final WheelView gapMinuteView = (WheelView) view.findViewById(R.id.gapMinuteView);

            days = new ArrayList<String>();
            // One label per day, month-day and weekday joined by a space; the now entry gives "现在
            // " with a trailing space because its weekday is empty.
            for (NetcarTimeShow netcarTimeShow : netcarTimeShows) {
                days.add(netcarTimeShow.monthday + " " + netcarTimeShow.weekday);
            }

            dateView.setAdapter(new ArrayWheelAdapter<>(days));
            // The passed indexes are kept only if they still point at the same labels in the
            // freshly built lists.
            if(days != null && days.contains(chooseTime) && days.indexOf(chooseTime) == this.dataselect && getHoursList(this.dataselect).contains(ss) && getHoursList(this.dataselect).indexOf(ss) == this.hourselect && getMinuteList(this.dataselect,this.hourselect).contains(shuchu) && getMinuteList(this.dataselect,this.hourselect).indexOf(shuchu) == this.minuteselect){}
            else{
                // When any check fails, all three indexes reset to 0 together, in both the fields
                // and the parameters, so every wheel starts at its first item. The checks
                // short-circuit, so getHoursList runs only once the day index is known to be in
                // range.
                this.hourselect = hourselect = 0;
                this.dataselect = dataselect = 0;
                this.minuteselect = minuteselect = 0;
            }
            // Applies the shared wheel styling and the starting index to each wheel.
            initCitycarWheelView(dateView,dataselect);
            initCitycarWheelView(gapHourView,hourselect);
            initCitycarWheelView(gapMinuteView,minuteselect);
            citycarTimePickDialog.setContentView(view);


            // The single time wheel is hidden; hours and minutes get separate wheels filled from
            // the chosen day.
            timeView.setVisibility(View.GONE);
            gapHourView.setVisibility(View.VISIBLE);
            hourlist = getHoursList(this.dataselect);
            gapHourView.setAdapter(new ArrayWheelAdapter<String>(hourlist));
            gapMinuteView.setVisibility(View.VISIBLE);
            minuteList = getMinuteList(this.dataselect, this.hourselect);
            gapMinuteView.setAdapter(new ArrayWheelAdapter<String>(minuteList));
            dateView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {

                    // The old day's hour and minute are read before dataselect is overwritten, so
                    // the same clock time can be kept on the new day.
                    int selecthour = -1;
                    int seletctminuter = -1;
                    try {
                            // Looks up the previously chosen hour label on the new day; e.g. "14点"
                            // sits at index 4 on a day starting at 10 and at index 14 on a later
                            // day starting at 00, so the hour stays 14.
                            selecthour = getHoursList(index).indexOf(netcarTimeShows.get(MyDialogPresent.this.dataselect).netcarHours.get(MyDialogPresent.this.hourselect).hour + "点");
                        if (selecthour != -1 ) {
                            seletctminuter = getMinuteList(index, selecthour).indexOf(netcarTimeShows.get(MyDialogPresent.this.dataselect).netcarHours.get(MyDialogPresent.this.hourselect).netcarMinutes.get(MyDialogPresent.this.minuteselect) + "分");
                        }
                    }catch (Exception e){
                    }
                    MyDialogPresent.this.dataselect = index;
                    List<String> hourlist = getHoursList(index);
                    if(selecthour != -1&& seletctminuter != -1){
                        MyDialogPresent.this.hourselect = selecthour;
                        MyDialogPresent.this.minuteselect = seletctminuter;
                    }else {
                        MyDialogPresent.this.hourselect = 0;
                        MyDialogPresent.this.minuteselect = 0;
                    }
                    // New adapters are set before setCurrentItem so the restored indexes refer to
                    // the new lists.
                    gapHourView.setAdapter(new ArrayWheelAdapter<String>(hourlist));
                    gapMinuteView.setAdapter(new ArrayWheelAdapter<String>(getMinuteList(MyDialogPresent.this.dataselect, MyDialogPresent.this.hourselect)));
                    gapHourView.setCurrentItem(MyDialogPresent.this.hourselect);
                    gapMinuteView.setCurrentItem(MyDialogPresent.this.minuteselect);
                }
            });

            gapHourView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // As on the day wheel, the old minute is read before hourselect is
                    // overwritten. E.g. the first hour of the first day may offer only "45分" while
                    // later hours offer "00分", "15分", "30分", "45分"; moving between them keeps 45,
                    // at index 0 or 3.
                    int minuteIndex = -1;
                    try {
                       minuteIndex = getMinuteList(MyDialogPresent.this.dataselect, index).indexOf(netcarTimeShows.get(MyDialogPresent.this.dataselect).netcarHours.get(MyDialogPresent.this.hourselect).netcarMinutes.get(MyDialogPresent.this.minuteselect) + "分");
                    }catch (Exception e){
                    }
                    MyDialogPresent.this.hourselect=index;
                    if(minuteIndex!= -1){
                        MyDialogPresent.this.minuteselect = minuteIndex;
                    }else {
                        MyDialogPresent.this.minuteselect = 0;
                    }
                    List<String> netcarMinutes = getMinuteList(MyDialogPresent.this.dataselect, index);
                    gapMinuteView.setAdapter(new ArrayWheelAdapter<String>(netcarMinutes));
                    gapMinuteView.setCurrentItem(MyDialogPresent.this.minuteselect);
                }
            });
            gapMinuteView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    MyDialogPresent.this.minuteselect=index;
                }
            });
            isOkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // selectTime comes from the data list, not the labels. It is the year, a dash,
                    // monthday with 月 turned into a dash and 日 removed, a space, hour:minute, then
                    // a comma and the weekday. For the now entry, year and monthday are both "现在",
                    // and hour, minute and weekday are empty.
                    String year = netcarTimeShows.get(MyDialogPresent.this.dataselect).year;
                    String monthday = netcarTimeShows.get(MyDialogPresent.this.dataselect).monthday.replace("月", "-");
                    String chooseTime = year+ "-" + monthday.replace("日","");
                    String formatTime = chooseTime + " " + netcarTimeShows.get(MyDialogPresent.this.dataselect).netcarHours.get(MyDialogPresent.this.hourselect).hour + ":" + netcarTimeShows.get(MyDialogPresent.this.dataselect).netcarHours.get(MyDialogPresent.this.hourselect).netcarMinutes.get(MyDialogPresent.this.minuteselect);
                    String selectTime = formatTime + "," + netcarTimeShows.get(MyDialogPresent.this.dataselect).weekday;
                    String itemDay = "";
                    String itemHour = "";
                    String itemMinute = "";
                    // The shown labels are read straight from the adapters; if that fails, the
                    // error is logged and empty strings are sent.
                    try {
                        itemDay = dateView.getAdapter().getItem(dateView.getCurrentItem()).toString();
                        itemHour = gapHourView.getAdapter().getItem(gapHourView.getCurrentItem()).toString();
                        itemMinute = gapMinuteView.getAdapter().getItem(gapMinuteView.getCurrentItem()).toString();
                    }catch (Exception e){
                        Log.e("tag",e.getLocalizedMessage());
                    }
                    // These indexes and labels are the values a later call can pass back to
                    // restore this choice.
                    dialogShow.onEvaluate(selectTime,MyDialogPresent.this.dataselect,MyDialogPresent.this.hourselect,MyDialogPresent.this.minuteselect,itemDay,itemHour,itemMinute);
                    citycarTimePickDialog.dismiss();
                }
            });
            cancleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    citycarTimePickDialog.dismiss();
                }
            });
            // Shows the dialog only when it is not already on screen.
            if (citycarTimePickDialog != null  && !citycarTimePickDialog.isShowing()) {
                citycarTimePickDialog.show();
            }
        } catch (Exception e) {
            Log.i("yan", "预约异常:" + e.getMessage());
        }
    }

    /**
     * Shared wheel styling: no label, centered, non-cyclic, text size 20 and nine visible rows,
     * plus the starting index.
     */
    private void initCitycarWheelView(WheelView wheelView,int defindex){
        wheelView.setLabel("");//添加文字
        wheelView.setCurrentItem(defindex);//初始化时显示的数据
        wheelView.setGravity(Gravity.CENTER);
        wheelView.setCyclic(false);//是否可循环滑动
        wheelView.setTextSize(20);
          wheelView.setItemsVisible(9);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.0, 10.3dp gives
     * 20.6 + 0.5 = 21.1, so 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding; at density 3.0, 46px gives 15.33 + 0.5, so 15.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Parses text with year, 年, month, 月 and day; if parsing fails, the Calendar holds the current
     * time because d starts as new Date().
     */
    private Calendar DateString2Calendar(String date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd");
        Date d = new Date();
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal;
    }
    private static List<NetcarTimeShow> initdata(boolean supportNow, int delayDay, int delayMinute, int minuteInterval) {
        netcarTimeShows = new ArrayList<NetcarTimeShow>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        //用户选择预约时间前，先将当前时间添加一个预约延迟时间
        Calendar afterCalendar = Calendar.getInstance();
        afterCalendar.setTime(calendar.getTime());
        // The earliest bookable time is now plus delayMinute, then rounded up to the next multiple
        // of minuteInterval.
        afterCalendar.add(Calendar.MINUTE, delayMinute);  //获取预约延时偏移时间
        //如果超过分钟间隔区间，添加到下个区间
        int minute = afterCalendar.get(Calendar.MINUTE);
        // E.g. at 10:07 with delayMinute 30 and interval 15, the delayed time is 10:37; 37 % 15 =
        // 7, so 8 minutes are added, giving 10:45. A delayed 10:52 also gets 8 added, and Calendar
        // carries it into 11:00.
        int minutediff = minute % minuteInterval;
        if (minutediff != 0) {
            int minuteadd = minuteInterval - minutediff;
            afterCalendar.add(Calendar.MINUTE, minuteadd);
        }
        // supportNow adds one leading entry; e.g. delayDay 3 gives 4 entries, "现在" plus three
        // dates.
        int daycount = supportNow ? delayDay + 1 : delayDay;

        for (int i = 0; i < daycount; i++) {
            NetcarTimeShow timeShow = new NetcarTimeShow();
            List<String> hours = null;
            Calendar tempcal =Calendar.getInstance();
            if(supportNow) {
                if (i == 0) {
                    timeShow.year = "现在";
                    timeShow.monthday = "现在";
                    timeShow.weekday = "";
                } else {
                    tempcal.setTime(afterCalendar.getTime());
                    // i - 1 because entry 0 is the now entry, so entry 1 falls on the delayed
                    // time's own date.
                    tempcal.add(Calendar.DATE, i - 1); //获取延时日期
                    timeShow.year = String.valueOf(tempcal.get(Calendar.YEAR));
                    timeShow.monthday = String.valueOf(tempcal.get(Calendar.MONTH) + 1) + "月" + String.valueOf(tempcal.get(Calendar.DATE)) + "日";
                    timeShow.weekday = getWeek(tempcal);
                    // A date equal to today's shows 今天 instead of its weekday name; if the delay
                    // crosses midnight, the first date is tomorrow and keeps its weekday.
                    if (tempcal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && tempcal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && tempcal.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
                        timeShow.weekday = "今天";
                    }
                }
            }else {
                tempcal.setTime(afterCalendar.getTime());
                tempcal.add(Calendar.DATE, i); //获取延时日期
                timeShow.year = String.valueOf(tempcal.get(Calendar.YEAR));
                timeShow.monthday = String.valueOf(tempcal.get(Calendar.MONTH) + 1) + "月" + String.valueOf(tempcal.get(Calendar.DATE)) + "日";
                timeShow.weekday = getWeek(tempcal);
                if (tempcal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && tempcal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && tempcal.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
                    timeShow.weekday = "今天";
                }
            }
            if (supportNow) {
                if (i == 0) {
                    // The now entry has one empty hour holding one empty minute, so its wheels
                    // show a single blank row.
                    hours = new ArrayList<>();
                    hours.add("");
                } else if (i == 1) {  //获取延时时间后的小时
                    // Only the first dated entry starts at the delayed hour; later days list every
                    // hour from 00. For a delayed 10:45 this gives "10" through "23".
                    hours = getHours(tempcal.get(Calendar.HOUR_OF_DAY));
                } else {   //之后的日期从0点开始
                    hours = getHours(0);
                }
            } else {
                if (i == 0) {  //获取延时时间后的小时
                    hours = getHours(tempcal.get(Calendar.HOUR_OF_DAY));
                } else {   //之后的日期从0点开始
                    hours = getHours(0);
                }
            }
            for (int j = 0; j < hours.size(); j++) {
                List<String> netcarMinutes;
                if (supportNow) {
                    if (j == 0 && i == 0) {
                        netcarMinutes = new ArrayList<>();
                        netcarMinutes.add("");
                    } else if (j == 0 && i == 1) {
                        // The first hour of the first dated day starts at the delayed minute, e.g.
                        // 45 with interval 15 gives only "45"; every other hour starts at 00.
                        netcarMinutes = getMinute(tempcal.get(Calendar.MINUTE), minuteInterval);  //分钟按间隔添加,从延时时间的分钟开始
                    } else
                        netcarMinutes = getMinute(0, minuteInterval);
                } else {
                    if (j == 0 && i == 0) {
                        netcarMinutes = getMinute(tempcal.get(Calendar.MINUTE), minuteInterval);  //分钟按间隔添加,从延时时间的分钟开始
                    } else
                        netcarMinutes = getMinute(0, minuteInterval);
                }
                // NetcarHour is an inner class, so it is created through its NetcarTimeShow
                // instance.
                NetcarHour netcarHour = timeShow.new NetcarHour();
                netcarHour.hour = hours.get(j);
                netcarHour.netcarMinutes = netcarMinutes;
                timeShow.netcarHours.add(netcarHour);
            }
            netcarTimeShows.add(timeShow);
        }
        return netcarTimeShows;
    }


    /**
     * Zero-padded hours from the given hour through 23; 9 yields "09" to "23", 15 entries.
     */
    private static List<String> getHours(int hour) {
        List<String> hours = new ArrayList<>();
        for (int j = hour; j < 24; j++) {
            String time = String.valueOf(j);
            if (time.length() == 1)
                time = "0" + time;
            hours.add(time);
        }
        return hours;
    }

    /**
     * Minutes from the start value up to 59 in steps of minuteInterval, zero-padded; (0, 15)
     * yields "00", "15", "30", "45", and (45, 15) yields just "45".
     */
    private static List<String> getMinute(int minute, int minuteInterval) {
        List<String> minutes = new ArrayList<>();
        for (int i = minute; i < 60; i += minuteInterval) {
            String min = String.valueOf(i);
            if (min.length() == 1)
                min = "0" + min;
            minutes.add(min);
        }
        return minutes;
    }

    /**
     * Maps Calendar's day of week to its Chinese weekday name; any other value gives an empty
     * string.
     */
    private static String getWeek(Calendar cal) {
        String week = "";
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = "星期日";
                break;
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case Calendar.SATURDAY:
                week = "星期六";
                break;
        }
        return week;
    }


    /**
     * Hour labels for one day with 点 appended; an empty hour, as in the now entry, stays empty. It
     * reads the static list, so initdata must have run and index must be within it.
     */
    private List<String> getHoursList(int index) {
        List<String> list = new ArrayList<>();
        List<NetcarHour> netcarHours = netcarTimeShows.get(index).netcarHours;
        for (NetcarHour netcarHour : netcarHours) {
            if (TextUtils.isEmpty(netcarHour.hour))
                list.add(netcarHour.hour);
            else
                list.add(netcarHour.hour + "点");
        }
        return list;
    }

    /**
     * Minute labels for the hour at the second argument's position within the given day, with 分
     * appended except for empty entries.
     */
    private List<String> getMinuteList(int index,int minute) {
        List<String> list = new ArrayList<>();
        List<NetcarHour> netcarHours = netcarTimeShows.get(index).netcarHours;
        List<String> netcarMinutes = netcarHours.get(minute).netcarMinutes;
        for (String netcarMinute : netcarMinutes) {
            if (TextUtils.isEmpty(netcarMinute))
                list.add(netcarMinute);
            else
                list.add(netcarMinute + "分");
        }
        return list;
    }


}
