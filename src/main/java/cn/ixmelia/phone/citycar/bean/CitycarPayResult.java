/*
 * Serializable payment result with a status code, messages, payment source and the amount actually
 * paid.
 */
package cn.ixmelia.phone.citycar.bean;

import java.io.Serializable;

public class CitycarPayResult implements Serializable {
    /**
     * String codes to compare with status using equals, not ==.
     */
    public static final String STATUS_SUCCESS = "0000";//支付成功
    public static final String STATUS_NOPAY = "1111";//未支付
    public static final String STATUS_CLOSE = "2222";//订单关闭
    public static final String STATUS_REPET = "3333";//重复支付
    public String status;
    public String message;
    public String infoText;
    public String payfrom;
    public String userpay;    //实际支付
}
