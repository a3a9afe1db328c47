/*
 * Two shuttle choices, GO and JOIN, exposed as 1 and 2 through getType.
 */
package cn.ixmelia.phone.ui.view;

public enum ShuttleStationType {
    GO(1), JOIN(2);
    private int type;

    ShuttleStationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
