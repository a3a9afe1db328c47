/*
 * Filter option pairing a code with its display label filterVal; toString returns the label, and
 * the no-argument constructor sets both to empty strings rather than null.
 */
package cn.ixmelia.phone.order.bean;

public class OrderFromFilter {
    public String filterVal;
    public String code;
    public static String All_FROM = "bus#xzyc#yyyc#cjyc#jdbs#jcbs#xybs#dzbs#cjkc#mp#zby#train#wykc#yydc";
    public static String All_WYC = "wykc#yydc#cjpcbc#cjpcpc";

    public OrderFromFilter(String code, String filterVal) {
        this.filterVal = filterVal;
        this.code = code;
    }

    public OrderFromFilter() {
        this.filterVal = "";
        this.code = "";
    }

    @Override
    public String toString() {
        return filterVal;
    }
}
