/*
 * Holds one coupon record as plain mutable fields, with one getter and one setter for each of its
 * twelve fields. Nothing is validated, converted or derived, so each getter returns exactly what
 * was last set, or the Java default (0 or null) if nothing was.
 */
package cn.ixmelia.phone.coach.festicity.bean;

/**
 *优惠劵实体
 */
public class Coupon {
    /**
     * A long id, so it reads as 0 until set, unlike the String ids below, which read as null.
     */
    private long couponid;//优惠券id
    
    private String clienttype;//客户端类型
    
    private String strategyname;//优惠券名称
    
    private String activeid;//领取优惠券的活动ID号
    
    /**
     * Stored as an int with no unit or scale defined here, so callers must agree on what one unit
     * means.
     */
    private int couponamount;//优惠券金额
    
    /**
     * An int flag rather than a boolean; this class gives no meaning to particular values and
     * checks none.
     */
    private int isouttime;//优惠券是否过期
    
    /**
     * Kept as raw text, so any ordering or comparison by time has to parse it first.
     */
    private String updatetime;//更新时间
    
    private String createtime;//创建时间
    
    private String userid;//用户编号
    
    private String awardmodel;//	优惠券模型
    
    /**
     * An int code whose values are neither defined nor checked in this class.
     */
    private int status;//优惠券的使用状态

    /**
     * Plain text with no format enforced, so callers parse it as needed.
     */
    private String validtime;//优惠券使用的有效日期

    public long getCouponid() {
        return couponid;
    }

    public void setCouponid(long couponid) {
        this.couponid = couponid;
    }

    public String getStrategyname() {
        return strategyname;
    }

    public void setStrategyname(String strategyname) {
        this.strategyname = strategyname;
    }

    public String getActiveid() {
        return activeid;
    }

    public void setActiveid(String activeid) {
        this.activeid = activeid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAwardmodel() {
        return awardmodel;
    }

    public void setAwardmodel(String awardmodel) {
        this.awardmodel = awardmodel;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public int getCouponamount() {
        return couponamount;
    }

    public void setCouponamount(int couponamount) {
        this.couponamount = couponamount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsouttime() {
        return isouttime;
    }

    public void setIsouttime(int isouttime) {
        this.isouttime = isouttime;
    }

    public String getValidtime() {
        return validtime;
    }

    public void setValidtime(String validtime) {
        this.validtime = validtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

}
