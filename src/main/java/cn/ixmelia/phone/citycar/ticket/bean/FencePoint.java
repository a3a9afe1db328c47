/*
 * Holds one fence point as a single coordinate string.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;

public class FencePoint implements Serializable {
    public String coordinate;
}
