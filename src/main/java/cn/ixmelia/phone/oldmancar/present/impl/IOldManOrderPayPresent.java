/*
 * Declares the elderly-mode pay contract: setOrderDetail and getDetailmes pass a CallCarBean in
 * and out, the view takes a GatewayVo list and the order, and paySure takes the chosen gateway as
 * an int id, while gopay carries type and amount as strings.
 */
package cn.ixmelia.phone.oldmancar.present.impl;

import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.GatewayVo;
import cn.ixmelia.phone.netcar.present.impl.IBasePrsent;

import java.util.List;

/**
 * Elderly-mode twin of netcar INetCarOrderPayPresent.
 */
public interface IOldManOrderPayPresent extends IBasePrsent {
    void setIView(IVNetCarOrderPay payIview);
    void setOrderDetail(CallCarBean callCarBean);
    CallCarBean getDetailmes();
    void initShowData();
    void paySure(int gatewayid);

    public interface IPNetCarOrderPay {
        void gopay(String type, String amount);
    }

    public interface IVNetCarOrderPay {
        void setPayData(List<GatewayVo> arryPay);
        void initViewMes(CallCarBean callCarBean);
    }
}
