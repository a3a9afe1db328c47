package cn.ixmelia.phone.bean;

/**
 * 当前地址
 */
public class Nowaddress {
    public String  address;// 地址
    public String  citycode;//城市编码
    public String  cityname;//城市名称
    public String  citycutname;//城市简名
    /**
     * swLocation holds lat and lng separately; nothing here keeps it in step with coordinate.
     */
    public String  coordinate;//经纬度坐标
    public SwLocation swLocation;
}
