/*
 * Result wrapper holding a code, a message, a string dataCount and the ETicket list.
 */
package cn.ixmelia.phone.order.bean;

import java.io.Serializable;
import java.util.List;

public class EticketListResult implements Serializable {

    public String resultCode;

    public String message;
    public String dataCount;
    public List<ETicket> data;
}
