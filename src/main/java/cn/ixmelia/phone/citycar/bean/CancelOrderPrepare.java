/*
 * Holds three text fields returned when preparing an order cancellation.
 */
package cn.ixmelia.phone.citycar.bean;

public class CancelOrderPrepare {
    public String cancelText;
    public String obviousshow;
    public String secondText;
}
