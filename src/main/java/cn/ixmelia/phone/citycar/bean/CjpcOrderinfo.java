/*
 * Order number with an integer status whose values are listed beside the field.
 */
package cn.ixmelia.phone.citycar.bean;

public class CjpcOrderinfo {
    public String orderno;
    public int status;// 0:已完成，1被叫司机，2司机即将到达，3行程开始，4行程到达，5等待支付，6.已支付
}
