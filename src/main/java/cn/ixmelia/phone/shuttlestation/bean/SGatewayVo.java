/*
 * One payment gateway entry as public strings; the pay presenter reads only id and paytradename
 * when starting payment.
 */
package cn.ixmelia.phone.shuttlestation.bean;

public class SGatewayVo {

    public String id;
    public String paytradename;
    public String paywaytype;
    public String bankcode;
    public String bankname;
    public String paytradenameval;
    public String picturepath;
    public String getwaydecription;
    public String getwayorder;
    public String getwaycolor;
}
