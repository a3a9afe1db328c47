package cn.ixmelia.phone.citycar.bean;

/**
 * showPic is a primitive int, so an absent value reads as 0.
 */
public class HomeActive {


    /**
     * showPic : 0
     * businessType : CARPOOL_PAGE
     * iscoodinatecovertor : Y
     * message : 获取数据成功
     * status : 0000
     */

    public int showPic;
    public String businessType;
    public String iscoodinatecovertor;
    public String message;
    public String status;
    public String pictureurl;
    public String activityid;
}
