/*
 * Holds one advertisement record as public string fields, covering its space, title, link, display
 * order, display time and start and end times.
 */
package cn.ixmelia.phone.ui.bean;

/**
 * 广告对象
 */
public class Advertisement {

    public String adflag;
    public String adresources;
    public String adspaceid;
    public String adspacename;
    public String adtitle;
    public String displayorder;
    public String displaytime;
    public String endtime;
    public String outlinkurl;
    public String starttime;
    public String updatetime;
}
