/*
 * Holds four strings: two request payloads, one named for app use and one for h5, plus actionUrl
 * and returnUrl.
 */
package cn.ixmelia.phone.order.bean;

import java.io.Serializable;

public class NetComResult implements Serializable {
    public String appjsonRequestData;
    public String h5jsonRequestData;
    public String actionUrl;
    public String returnUrl;
}
