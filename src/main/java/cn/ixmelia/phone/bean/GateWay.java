package cn.ixmelia.phone.bean;

/**
 *支付方式类
 */
public class GateWay {
    public String bankcode;// BOCSH,GWFPAY,
    public String picturepath;
    public String bankname;// 新e付,联付网关
    public String id;// ZFB,LFWG,
    public String paywaytype;

    /**
     * Display name and value pair, like the text/value pairs in Direction.
     */
    public String paytradename;//       支付方式
    public String paytradenameval;// 支付方式值
    public String getwaydecription;// 支付方式活动提示
}
