/*
 * Serializable vehicle and schedule option for a route, with prices, seat count and a selected
 * flag. isPin and isBao read scheduleflag. equals treats two options as the same when their
 * vehicle type id and schedule flag match.
 */
package cn.ixmelia.phone.citycar.bean;

import java.io.Serializable;

public class ScheduleVo implements Serializable {

    public String operationrouteid;
    public String vehicletypeid;
    public String vehicletypename;
    public int scheduleflag;
    public String scheduleflagname;
    public Double initprice;
    /**
     * Starts at 0.0 while the other Double prices start null, so only this one can be unboxed
     * safely before it is set.
     */
    public Double appendprice = 0.0;
    public Double startAppendPrice;
    public Double endAppendPrice;
    public String appendStartpricedescription;
    public String appendEndpricedescription;
    public String description;
    public String couponamount;
    public Integer seatnum;
    public String defaulturl;
    public String activeurl;
    public boolean selected;
    /**
     * Flag 1 and flag 3; any other value makes both isPin and isBao false.
     */
    public static final int FLAG_B = 1; // 包车
    public static final int FLAG_P = 3; // 拼车

    //是否为拼车
    public boolean isPin() {
        // True only when scheduleflag is 3.
        if (FLAG_P == scheduleflag) return true;
        else return false;
    }

    //是否为包车
    public boolean isBao() {
        // True only when scheduleflag is 1.
        if (FLAG_B == scheduleflag) return true;
        else return false;
    }

    /**
     * Prices and selected are ignored, so list lookups such as contains or indexOf find a selected
     * copy by type and flag alone. For example, type "A" with flag 3 equals any other type "A"
     * with flag 3.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof ScheduleVo)) {
            return false;
        }
        // Equal only when vehicletypeid and scheduleflag both match. Two null vehicletypeids
        // count as a match.
        try {
            return ((this.vehicletypeid == null ? ((ScheduleVo) o).vehicletypeid == null
                    : this.vehicletypeid.equals(((ScheduleVo) o).vehicletypeid))
                    && this.scheduleflag == ((ScheduleVo) o).scheduleflag);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
