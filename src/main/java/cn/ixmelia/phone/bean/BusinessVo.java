package cn.ixmelia.phone.bean;

/**
 * 产品配进信息
 */
public class BusinessVo {
    public String  businesstype;//""景区类型  为forword路由编号
    /**
     * alidata is a string, so test it against "1" as text, not as a number.
     */
    public String  alidata;//""      首页阿里路由 为1时 进入forword
    public String  sid;//""           forword生成二维码编号
    public String  url;//""           两个值的url,会随着业务而改变
    public String  scenicName;
    public String  goodsId;
}
