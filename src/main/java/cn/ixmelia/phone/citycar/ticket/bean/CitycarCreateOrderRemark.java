/*
 * Holds the note sent with a car order: a free-text message and the ids of the chosen options.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;

/**
 * 用车备注信息
 */
public class CitycarCreateOrderRemark  implements Serializable {
    public String leavemessage;//留言：必填
    public String remarkitems;//选项id,逗号分隔：非必填
}
