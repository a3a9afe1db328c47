/*
 * Holds one popular route as public strings: station names, line price, picture, and paired
 * hour/hourval and rangekm/rangekmval fields.
 */
package cn.ixmelia.phone.ui.bean;

/**
 * 专线热门路线对象
 */
public class SpecialLineHotRoute {

    public String businesscode;
    public String endstationname;
    public String hour;
    public String hourval;
    public String lineprice;
    public String rangekm;
    public String rangekmval;
    public String routepicture;
    public String startstationname;
}
