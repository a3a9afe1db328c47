/*
 * Carries the departure city list reply; count arrives as text, not a number.
 */
package cn.ixmelia.phone.bean;

import java.util.List;

/**
 * 出发地城市列表
 */
public class DepartcitiyResult {
    public String count;
    public List<DepartCity> departcities;
}
