package cn.ixmelia.phone.bean;

/**
 * 热门城市
 */
public class Topcity {
    /**
     * A lighter city record than DepartCity: just code and name.
     */
    public String citycode;//          城市编号
    public String cityname;//          城市名称
}
