package cn.ixmelia.phone.citycar.bean;

/**
 * Driver location together with the order's letter status listed beside the field.
 */
public class DriverPositionResponse {
    public String location;
    public String orderstatus;//A初始(等待司机接单),B取消,C出发(司机接单, 等待司机出发),D终点(司机出发, 等待乘客上车),E上车(乘客已上车, 等待司机送达),F结束(司机送达, 等待结算)
}
