package cn.ixmelia.phone.bean;

/**
 * 首页旁边信息
 */
public class Phoneparam {
    public String  servicetype;//      安卓passengerLeft生活中心和 passengerRight :  IOS navigation 生活中心和home：refreshindex：下拉刷新 srvHtmlData：界面动态更新
    /**
     * clicktype is text, "1" or "2", so compare as strings. servicetype values differ between
     * platforms.
     */
    public String  clicktype;//        1：跳转h5  2：跳转路由
    public String  title;//            标题
    public String  outlink;//          html标签
    public String  navigationshow;//   导航是否显示
    public String  shareshow;//          分享按钮
    public String  sharetitle;//         标题
    public String  htmldata;//           分享描述
    public String  updatetime;//         界面更新控制串
    public String  sharedescribe;
}
