/*
 * Declares five callbacks through which a caller pushes a route, an earlier order with two type
 * codes, a passenger count, contact defaults and three price strings into a view.
 */
package cn.ixmelia.phone.coach.order.view;

import cn.ixmelia.phone.coach.order.bean.CJYCOrder;
import cn.ixmelia.phone.coach.order.bean.OperationRouteVO;

/**
 * 穿梭班车填单页面接口
 *
 */
public interface ShuttleView {
    void initView(OperationRouteVO vo);

    void addSelectOld(int travelordertype, int payordertype, CJYCOrder order);

    void setPassengerNum(int insurancenum);

    void setContactDefault(String contactmobile, String contactname);

    void setPriceshow(String otherFees, String fullprice, String ticketprice);
}
