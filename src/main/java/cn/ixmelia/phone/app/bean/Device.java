/*
 * Public-field holder pairing a device id with its client type and creation time.
 */
package cn.ixmelia.phone.app.bean;

public class Device {

    public String clienttype;
    public String deviceid;

    public String createtime;
}
