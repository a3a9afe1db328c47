/*
 * Payment channel entry: ids, bank and display names, a picture path, a nullable Integer
 * paywaytype and an int paytradename with its text value.
 */
package cn.ixmelia.phone.order.bean;

public class PayGateWay {

    public String id;

    public String bankcode;

    public String name;

    public String bankname;

    public String picturepath;

    public Integer paywaytype;

    public String getwaydecription;

    public int paytradename;

    public String paytradenameval;
}
