/*
 * Vehicle type entry; Id is a boxed Long and may be null, while seat count and order are strings.
 * Serializable with a fixed serialVersionUID.
 */
package cn.ixmelia.phone.bean;

import java.io.Serializable;

/**
 * 车型
 */
public class VehicleType implements Serializable{
    private static final long serialVersionUID = 1L;
    public Long Id;
    public String vttypename;// 车型名称
    public String seatnum;// 座位数
    public String defaulturl;// 默认车型链接
    public String activeurl;// 选中车型链接
    public String updatetime;// 更新时间
    public String orderly;// 排序
}
