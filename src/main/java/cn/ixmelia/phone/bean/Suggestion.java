/*
 * One address suggestion: city, district and business area names, city code, a coordinate string
 * and a SwLocation object; Serializable with a fixed serialVersionUID.
 */
package cn.ixmelia.phone.bean;

import java.io.Serializable;

/**
 * 个人当前地址位置信息
 */
public class Suggestion implements Serializable {
    private static final long serialVersionUID = 1L;
    public String address;//城市名+商圈名（北京市海淀区）
    public String district;//商圈名
    public String coordinate;//纬度，经度
    public String cityid;//城市编码
    public String city;//城市名
    public String business;//商圈名
    public String name;//商圈名
    public SwLocation location;
}
