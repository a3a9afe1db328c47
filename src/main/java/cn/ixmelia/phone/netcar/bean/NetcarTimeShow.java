/*
 * Models one bookable day for a time picker: year, month-day and weekday labels plus a list of
 * hours, each holding its minute labels.
 */
package cn.ixmelia.phone.netcar.bean;

import java.util.ArrayList;
import java.util.List;

public class NetcarTimeShow {
    public String year;// 年
    public String monthday;// 月份
    public String weekday;// 星期
    public List<NetcarHour> netcarHours;//小时列表

    public NetcarTimeShow() {
        // The hour list starts empty, so callers can add to it right away. Each NetcarHour's
        // minute list is not initialised and stays null until assigned.
        netcarHours = new ArrayList<>();
    }

    public class NetcarHour{
        public String hour;
        public List<String> netcarMinutes;

    }
}
