/*
 * Serializable passenger record with getters and setters over string fields, fallbacks for the
 * passport country, masking of the card number, and lookups of localized card-type names from a
 * Context. Card-type handling keys on three codes, "1", "6" and "5"; any other value, including
 * null, gets the "1" strings. Equality pairs id with tickettype. New instances take their id from
 * the clock, while the copy constructor and clone keep the source id, so copies compare equal to
 * their source when both fields are non-empty.
 */
package cn.ixmelia.phone.order.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.user.bean.Passportcountry;

import java.io.Serializable;

/**
 * Passenger record. Identity for equals and hashCode is id plus tickettype.
 */
public class OftenUse implements Serializable, Cloneable {

    /**
     * Card-type codes compared against cardtype; getSecureCardid and the name lookups special-case
     * only "5" and "6", so every other value falls into the "1" branch.
     */
    public static final String CARDTYPE_SFZ = "1";// 身份证
    public static final String CARDTYPE_GAT = "6";// 港澳通行证
    public static final String CARDTYPE_HZ = "5";// 护照
    /**
     * Returned by getPassportcountry and getPassportcountryname when the stored value is empty,
     * and used by getDefaultPassportcountry.
     */
    public static final String DefaultPassportcountry = "CN";
    public static final String DefaultPassportcountryName = "中国";
    private static final long serialVersionUID = 1L;
    private String name; // 乘车人姓名
    private String cardtype = CARDTYPE_SFZ;// 证件类型
    private String cardid; // 证件号
    private String mobile;// 手机号
    private String email; // 邮箱
    private String ename; // 英文名
    private String id;
    /**
     * premiumcount, premiumstate, flag and childrenFlag start as the string "0" rather than null.
     */
    private String premiumcount = "0";
    private String premiumstate = "0";
    /**
     * Half of the equality key together with id; changing it after the object is placed in a hash
     * set or map leaves it filed under the old hash.
     */
    private String tickettype = "1"; // 票种
    private String vipid; // vip 卡id
    private String flag = "0";
    private String phonenum;// 固定电话

    private String idnum;//证件号
    private String passportcountry;// 国家码
    private String passportcountryname;// 国家名称
    private String tickettypeval; // 票种

    /**
     * credentials, personType, credentialsType, gender and birthday are public fields with no
     * accessors; the copy constructor assigns them directly.
     */
    public String credentials;//证件号
    public String personType = "adult";//个人类属性
    public String credentialsType = "ID_CARD";//证件类型
    public String gender = "male";//性别
    public String birthday;
    private String childrenFlag = "0";

    /**
     * Reads never return an empty country: when StringUtils.isEmpty reports the stored value
     * empty, "CN" is returned, while the field itself stays as set.
     */
    public String getPassportcountry() {
        return (StringUtils.isEmpty(this.passportcountry)) ? DefaultPassportcountry : this.passportcountry;
    }

    public void setPassportcountry(String passportcountry) {
        this.passportcountry = passportcountry;
    }

    public String getPassportcountryname() {
        return (StringUtils.isEmpty(this.passportcountryname)) ? DefaultPassportcountryName : this.passportcountryname;
    }

    public void setPassportcountryname(String passportcountryname) {
        this.passportcountryname = passportcountryname;
    }

    public String getTickettypeval() {
        return tickettypeval;
    }

    public void setTickettypeval(String tickettypeval) {
        this.tickettypeval = tickettypeval;
    }

    public OftenUse() {
        super();
        // The id comes from the clock in milliseconds, so two records made in the same millisecond
        // share an id and, with equal tickettype, are equal.
        id = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Copies every field, including id, so the copy equals the source when id and tickettype are
     * non-empty. Country values go through the getters, so a source with no country yields a copy
     * holding "CN" and "中国" in its fields.
     */
    public OftenUse(OftenUse copy) {
        super();
        setCardid(copy.getCardid());
        setCardtype(copy.getCardtype());
        setPassportcountry(copy.getPassportcountry());
        setPassportcountryname(copy.getPassportcountryname());
        setEmail(copy.getEmail());
        setFlag(copy.getFlag());
        setId(copy.getId());
        setMobile(copy.getMobile());
        setName(copy.getName());
        setPremiumcount(copy.getPremiumcount());
        setPremiumstate(copy.getPremiumstate());
        setTickettype(copy.getTickettype());
        setVipid(copy.getVipid());
        setChildrenFlag(copy.getChildrenFlag());
        setTickettypeval(copy.getTickettypeval());
        setPhonenum(copy.getPhonenum());
        setIdnum(copy.getIdnum());

        this.credentials = copy.credentials;
        this.personType = copy.personType;
        this.ename = copy.ename;
        this.credentialsType = copy.credentialsType;
        this.gender = copy.gender;
        this.birthday = copy.birthday;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getVipid() {
        return vipid;
    }

    public void setVipid(String vipid) {
        this.vipid = vipid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTickettype() {
        return tickettype;
    }

    public void setTickettype(String tickettype) {
        this.tickettype = tickettype;
    }

    public String getPremiumcount() {
        return premiumcount;
    }

    public void setPremiumcount(String premiumcount) {
        this.premiumcount = premiumcount;
    }

    public String getPremiumstate() {
        return premiumstate;
    }

    public void setPremiumstate(String premiumstate) {
        this.premiumstate = premiumstate;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardid() {
        return cardid;
    }

    /**
     * Card number for display: passports ("5") call CommonUtils.maskString with 2 and 2, every
     * other type with 3 and 4. If anything throws, the stack trace is printed and the unmasked
     * cardid is returned.
     */
    public String getSecureCardid() {
        try {
            if (CARDTYPE_HZ.equals(cardtype)) {
                return CommonUtils.maskString(cardid, 2, 2);
            } else {
                return CommonUtils.maskString(cardid, 3, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return cardid;
        }

    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        // Based on id and tickettype, matching equals; null fields hash as 0.
        return (id == null ? 0 : id.hashCode()) * 31 + (tickettype == null ? 0 : tickettype.hashCode());
    }

    public String getChildrenFlag() {
        return childrenFlag;
    }

    public void setChildrenFlag(String childrenFlag) {
        this.childrenFlag = childrenFlag;
    }

    @Override
    public boolean equals(Object o) {
        // Only the other object's fields are checked for emptiness: if its tickettype or id is
        // null or empty the result is false, even when an object is compared with itself.
        // Otherwise both strings must match this object's exactly.
        if (o instanceof OftenUse) {
            OftenUse another = (OftenUse) o;
            String tickettypeStr = another.getTickettype();
            String idStr = another.getId();
            if (TextUtils.isEmpty(tickettypeStr) || TextUtils.isEmpty(idStr))
                return false;
            if (idStr.equals(this.id) && tickettypeStr.equals(this.tickettype))
                return true;
        }
        return false;
    }

    /**
     * Cloneable is implemented, so Object.clone gives a field-by-field copy sharing the same
     * String references, and the declared exception is not thrown for this class.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (OftenUse) super.clone();
    }

    /*
     * 获取所有证件字符串，逗号连接
     */
    public static String getAllSupporType() {
        // Joins the three codes in the order ID card, pass, passport, giving "1,6,5".
        return CARDTYPE_SFZ + "," + CARDTYPE_GAT + "," + CARDTYPE_HZ;
    }

    /**
     * Picks the "front" label resource for this record's card type, defaulting to the ID-card
     * string unless cardtype is "5" or "6".
     */
    public String getCurrentTypeFrontName(Context context) {
        String cardTypeName = context.getResources().getString(R.string.user_cardtype_front_sfzcard);
        if (CARDTYPE_HZ.equals(cardtype)) {
            cardTypeName = context.getResources().getString(R.string.user_cardtype_front_hzcard);
        } else if (CARDTYPE_GAT.equals(cardtype)) {
            cardTypeName = context.getResources().getString(R.string.user_cardtype_front_gatcard);
        }
        return cardTypeName;
    }

    /**
     * Same mapping as getCurrentTypeFrontName but from the plain name resources.
     */
    public String getCurrentTypeName(Context context) {
        String cardTypeName = context.getResources().getString(R.string.user_cardtype_sfzcard);
        if (CARDTYPE_HZ.equals(cardtype)) {
            cardTypeName = context.getResources().getString(R.string.user_cardtype_hzcard);
        } else if (CARDTYPE_GAT.equals(cardtype)) {
            cardTypeName = context.getResources().getString(R.string.user_cardtype_gatcard);
        }
        return cardTypeName;
    }

    /**
     * Static form of the same lookup for a given code; a null code gets the ID-card string because
     * the comparisons call equals on the constants.
     */
    public static String getCurrentTypeFrontName(String cardtype, Context context) {
        String cardTypeName = context.getResources().getString(R.string.user_cardtype_front_sfzcard);
        if (CARDTYPE_HZ.equals(cardtype)) {
            cardTypeName = context.getResources().getString(R.string.user_cardtype_front_hzcard);
        } else if (CARDTYPE_GAT.equals(cardtype)) {
            cardTypeName = context.getResources().getString(R.string.user_cardtype_front_gatcard);
        }
        return cardTypeName;
    }

    /**
     * Static counterpart of getCurrentTypeName, with the same fallback to the ID-card name.
     */
    public static String getCurrentTypeName(String cardtype, Context context) {
        String cardTypeName = context.getResources().getString(R.string.user_cardtype_sfzcard);
        if (CARDTYPE_HZ.equals(cardtype)) {
            cardTypeName = context.getResources().getString(R.string.user_cardtype_hzcard);
        } else if (CARDTYPE_GAT.equals(cardtype)) {
            cardTypeName = context.getResources().getString(R.string.user_cardtype_gatcard);
        }
        return cardTypeName;
    }

    /**
     * Builds a new Passportcountry on each call, filled with the same CN and 中国 defaults the
     * getters fall back to.
     */
    public static Passportcountry getDefaultPassportcountry() {
        Passportcountry passportcountry = new Passportcountry();
        passportcountry.code = DefaultPassportcountry;
        passportcountry.name = DefaultPassportcountryName;
        return passportcountry;

    }

    /**
     * Identical to the static getCurrentTypeFrontName with the parameters in the opposite order.
     */
    public static String geTypeFrontName(Context context, String cardtype) {
        String cardTypeName = context.getResources().getString(R.string.user_cardtype_front_sfzcard);
        if (CARDTYPE_HZ.equals(cardtype)) {
            cardTypeName = context.getResources().getString(R.string.user_cardtype_front_hzcard);
        } else if (CARDTYPE_GAT.equals(cardtype)) {
            cardTypeName = context.getResources().getString(R.string.user_cardtype_front_gatcard);
        }
        return cardTypeName;
    }
}
