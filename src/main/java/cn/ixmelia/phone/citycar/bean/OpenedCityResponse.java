package cn.ixmelia.phone.citycar.bean;

/**
 * Every field is a string, including numeric codes, so a value like town 00 keeps its leading
 * zeros.
 */
public class OpenedCityResponse {
    /**
     * initial : Z
     * city : 410100
     * cityname : 郑州市
     * showname : 郑州
     * town : 00
     * district : 0
     * city_jianpin : ZZ
     * flag : 20190227
     * isopen : Y
     * routeName : 城乡车
     * province : 410000
     */

    public String extendmsg;
    public String initial;
    public String city;
    public String cityname;
    public String showname;
    public String town;
    public String district;
    public String city_jianpin;
    public String flag;
    public String isopen;
    public String routeName;
    public String province;
}
