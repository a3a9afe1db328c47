/*
 * Lists the three bottom-card types. Each carries a business code string returned by
 * getBusinessCode.
 */
package cn.ixmelia.phone.ui.view;

/**
 * 搭车类型
 */
public enum ShowType {
    CITY_CAR("cjpc"), NET_CAR("wykc"), STATION_CAR("jsz");
    private String businesscode;

    ShowType(String code) {
        this.businesscode = code;
    }

    public String getBusinessCode() {
        return businesscode;
    }

}
