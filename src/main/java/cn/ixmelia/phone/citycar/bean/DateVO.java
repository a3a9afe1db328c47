/*
 * Serializable date entry in three string forms, with the time slots offered on that date.
 */
package cn.ixmelia.phone.citycar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DateVO implements Serializable{

    public String date;
    public String dateval;
    public String dateStr;

    /**
     * Starts as an empty list, so a new instance can be appended to without a null check.
     */
    public List<TimeVO> timeVOList = new ArrayList<>();
}
