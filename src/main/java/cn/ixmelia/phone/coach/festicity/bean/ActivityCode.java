/*
 * Holds an activity code, its name and an effectiveness flag.
 */
package cn.ixmelia.phone.coach.festicity.bean;

public class ActivityCode {

    public String code;
    public String activename;
    public boolean iseffective;

}
