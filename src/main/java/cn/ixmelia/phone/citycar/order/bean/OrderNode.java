/*
 * One progress step of an order, with raw and display status and time plus explanation text.
 */
package cn.ixmelia.phone.citycar.order.bean;

import java.io.Serializable;

public class OrderNode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String processstatusval;
    public String processtimeval;
    public String processstatus;
    public String processtime;
    public String explains;
}
