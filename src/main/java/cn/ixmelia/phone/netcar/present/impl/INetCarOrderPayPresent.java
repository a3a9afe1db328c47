/*
 * Contract for paying an order. The presenter keeps the CallCarBean from setOrderDetail, returns
 * it from getDetailmes and pays through a numeric gateway id. Its view gets a GatewayVo list and
 * the order, and IPNetCarOrderPay.gopay takes a type and an amount.
 */
package cn.ixmelia.phone.netcar.present.impl;

import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.GatewayVo;

import java.util.List;

public interface INetCarOrderPayPresent extends IBasePrsent {
   void setIView(IVNetCarOrderPay payIview);
    void setOrderDetail(CallCarBean callCarBean);
    CallCarBean getDetailmes();
    void initShowData();
    void paySure(int gatewayid);


    public interface IPNetCarOrderPay{
        void gopay(String type,String  amount);
    }
    public interface IVNetCarOrderPay{
        void setPayData(List<GatewayVo> arryPay);
        void initViewMes(CallCarBean callCarBean);
    }
}
