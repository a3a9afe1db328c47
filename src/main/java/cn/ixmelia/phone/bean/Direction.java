package cn.ixmelia.phone.bean;

/**
 * 方向
 */
public class Direction {
    /**
     * Each measure comes as display text plus raw value; durationval is seconds.
     */
    public String  distance;//            距离
    public String  distanceval;//         距离值
    public String  duration;//            时间
    public String  durationval;//         时间值（秒）
    public String  traffic_condition;//   交通情况（通畅 ...）
    public String  traffic_conditionval;//交通状况值
}
