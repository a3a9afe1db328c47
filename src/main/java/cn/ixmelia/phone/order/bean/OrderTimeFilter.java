/*
 * Filter option with an int code and a label; toString returns the label, and the empty
 * constructor gives code 0 and an empty label.
 */
package cn.ixmelia.phone.order.bean;

public class OrderTimeFilter {
    public String filterVal;
    public int code;

    public OrderTimeFilter(int code, String filterVal) {
        this.filterVal = filterVal;
        this.code = code;
    }

    public OrderTimeFilter() {
        this.filterVal = "";
        this.code = 0;
    }

    @Override
    public String toString() {
        return filterVal;
    }
}
