/*
 * Plain data holder for a winner entry: user name, strategy name, coupon amount and creation time,
 * all kept as unparsed strings. The fields are public, so callers can use the getters and setters
 * or access the fields directly.
 */
package cn.ixmelia.phone.coach.festicity.bean;

public class Laureates {

    public String username;
    public String strategyname;
    public String couponamount;
    public String createtime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStrategyname() {
        return strategyname;
    }

    public void setStrategyname(String strategyname) {
        this.strategyname = strategyname;
    }

    public String getCouponamount() {
        return couponamount;
    }

    public void setCouponamount(String couponamount) {
        this.couponamount = couponamount;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

}
