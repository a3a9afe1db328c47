/*
 * Pairs a contact id with its auto-share setting as one item of a batch auto-share update. Both
 * values are strings, set in the constructor and changeable through setters.
 */
package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;

public class BatchShareRouteParam implements Serializable {

    private String id;
    private String isautoshare;

    public BatchShareRouteParam(String id, String isautoshare) {
        this.id = id;
        this.isautoshare = isautoshare;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsautoshare() {
        return isautoshare;
    }

    public void setIsautoshare(String isautoshare) {
        this.isautoshare = isautoshare;
    }
}
