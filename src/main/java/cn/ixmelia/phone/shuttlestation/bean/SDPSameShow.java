/*
 * Groups an order's status and fee strings with a Terminal record, which in turn nests a Location.
 * Both nested classes are non-static inner classes, so each instance is tied to an enclosing
 * object.
 */
package cn.ixmelia.phone.shuttlestation.bean;

import java.util.List;

public class SDPSameShow {

    public String orderStatus;
    public String currfee;
    public Terminal terminal;
    public String intervalsec;
    public String intervalmin;
    public String carpoolId;
    public String orderno;
    public List<String> wayPointList;

    public class Terminal {

        public Long tid;
        public String name;
        public String desc;
        public Location location;
        public Long createtime;
        public Long locatetime;

        public class Location {

            public String longitude;
            public String latitude;
            public String speed;
            public String accuracy;
            public String direction;
            public Long distance;
            public String height;
            public String keyvaluetrack;
        }
    }
}
