/*
 * Carries the parameters of a share action and can be serialized. The constructor replaces the
 * initial title, content and shareurl with two string resources and UrlConfig.rootUrl, so the
 * literals on those three fields are overwritten before any caller sees them. The other fields
 * keep their literals until a setter changes them.
 */
package cn.ixmelia.phone.coach.festicity.bean;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.config.UrlConfig;

import java.io.Serializable;

/**
 * 分享参数bean
 */
public class ShareBean implements Serializable {

    /**
     * With an explicit version, serialized instances can be read back as long as this value
     * matches, instead of depending on a value computed from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private String activename = "";
    private String shareurl = "http://www.travelshare.example/";
    private String title = "出行服务";
    private String content = "";
    private String btns = "1111";
    private String showbtns = "1111";
    private String statistics = "0";
    private String activecode = "";
    /**
     * Public with no getter or setter, so callers read and write it directly.
     */
    public String imageurl = "";

    /**
     * Needs MyApplication.getApplication() to return a usable context, and AppState builds one
     * instance during its own class initialization.
     */
    public ShareBean() {
        this.setTitle(MyApplication.getApplication().getString(R.string.share_title));
        this.setContent(MyApplication.getApplication().getString(R.string.share_content));
        this.setShareurl(UrlConfig.rootUrl);
    }

    public String getActivecode() {
        return activecode;
    }

    public void setActivecode(String activecode) {
        this.activecode = activecode;
    }

    public String getActivename() {
        return activename;
    }

    public void setActivename(String activename) {
        this.activename = activename;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBtns() {
        return btns;
    }

    public void setBtns(String btns) {
        this.btns = btns;
    }

    public String getShowbtns() {
        return showbtns;
    }

    public void setShowbtns(String showbtns) {
        this.showbtns = showbtns;
    }

    public String getStatistics() {
        return statistics;
    }


    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

}
