/*
 * Vehicle brand with its id and name, both held as strings.
 */
package cn.ixmelia.phone.bean;

/**
 * 车辆品牌
 */
public class VehicleBrand {
    public String Id;
    public String brandname;
}
