/*
 * City code, name and route list; the routes reuse TravelQtripLine, as shuttle results do.
 */
package cn.ixmelia.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果 旅游集采班线
 */
public class TravelJCBSRouteListVO {
    public String citycode = "";
    public String cityname = "";
    public List<TravelQtripLine> routelist = new ArrayList<TravelQtripLine>();
}
