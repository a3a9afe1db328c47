/*
 * Event reply with an active list, a success flag and a message, plus a spinning button icon and
 * the nested floating tank icon settings.
 */
package cn.ixmelia.phone.bean;

import java.util.List;

public class LotteryEventBean {

    public List<String> active;
    public boolean success;
    public String message;

    public String dynamicIcon;// 旋转按钮图标
    public String dynamicIconLink;// 旋转按钮链接

    public static class FloatwindowsBean {

        public String tankhtml;// 坦克图标
        public String tankPic;// 坦克图标
        public String tankLink;// 坦克链接
    }
    public FloatwindowsBean floatwindows;// 坦克浮动图标
}
