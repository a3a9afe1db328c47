/*
 * One date entry with its display value and list of hours; toString returns only dateval, so
 * converting an entry to a string yields that value.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 文件名：CitycarDateVO.java
 * 功能：我要用车-日期列表
 *
 **/
public class CitycarDateVO implements Serializable {

    public String date;
	public String dateval;
    public List<String> hourlist;

    @Override
    public String toString() {
        return dateval;
    }
}
