/*
 * Presenter contract for paying a shuttle order. The presenter takes the order detail and has its
 * view show the payment gateways and order data. paySure confirms payment with an integer id, and
 * IPShuttlestationOrderPay.gopay takes the order number and pay type as strings.
 */
package cn.ixmelia.phone.shuttlestation.present.impl;

import cn.ixmelia.phone.netcar.present.impl.IBasePrsent;
import cn.ixmelia.phone.shuttlestation.bean.SGatewayVo;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;

import java.util.List;

public interface IShuttlestationOrderPayPresent extends IBasePrsent {
    void setIView(IVShuttlestationOrderPay iv);

    void setOrderDetail(SOrderDetailBean odetail);

    void initShowData();//初始化显示数据

    void paySure(int payid);

    SOrderDetailBean getDetailmes();

    interface IVShuttlestationOrderPay {
        void setPayData(List<SGatewayVo> gatewayids);//显示支付方式信息

        void initViewMes(SOrderDetailBean odetail);//初始化页面数据
    }

    interface IPShuttlestationOrderPay {
        void gopay(String orderno, String paytype);

    }


}
