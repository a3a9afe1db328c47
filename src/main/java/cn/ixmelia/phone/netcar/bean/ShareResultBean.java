/*
 * Holds what is needed to share a trip: title, body text, icon and share link, plus a terminal id
 * and status fields.
 */
package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;

public class ShareResultBean implements Serializable {

    public String status;
    public String tid;
    public String title;
    public String content;
    public String icon;
    public String shareurl;
    public String businessType;
    public String iscoodinatecovertor;
}
