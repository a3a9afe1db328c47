/*
 * Serializable time slot with a recommended and a chosen time, a service range code and a price.
 */
package cn.ixmelia.phone.citycar.bean;

import java.io.Serializable;

public class TimeVO implements Serializable{
    //驾驶员推荐时间
    public String driverStartDate;
    //当前选择时间
    public String startDate;
    //服务范围 [0:拼+包,1:拼,2:包]
    public String serviceRange;

    public String price;

    /**
     * Range "0" counts for both kinds. "1" gives hasPin true and hasBao false, "2" the reverse,
     * and null or any other value makes both false.
     */
    public boolean hasPin(){
        if("0".equals(serviceRange)) return true;
        if("1".equals(serviceRange)) return true;
        return false;
    }
    public boolean hasBao(){
        if("0".equals(serviceRange)) return true;
        if("2".equals(serviceRange)) return true;
        return false;
    }

}
