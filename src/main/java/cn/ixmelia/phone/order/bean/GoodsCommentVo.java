/*
 * One review category: an int type, its name in msg, plus a distCity string.
 */
package cn.ixmelia.phone.order.bean;

import java.io.Serializable;

/**
 * 评价的一个分类对象
 */
public class GoodsCommentVo implements Serializable {
    private static final long serialVersionUID = 1L;

    //评价类型
    public int type;

    //评价名称
    public String msg;

    public String distCity;
}
