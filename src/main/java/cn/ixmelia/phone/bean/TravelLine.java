/*
 * Start and end city chosen for a route, held privately behind getters and setters; both start as
 * empty strings.
 */
package cn.ixmelia.phone.bean;

/**
 * 选择线路--线路信息
 */
public class TravelLine {
    private String StartCity = "";// 出发地
    private String EndCity = "";// 目的地

    public String getStartCity() {
        return StartCity;
    }

    public void setStartCity(String startCity) {
        StartCity = startCity;
    }

    public String getEndCity() {
        return EndCity;
    }

    public void setEndCity(String endCity) {
        EndCity = endCity;
    }
}
