/*
 * Contract for the screen that sits between order payment and order rating. The presenter holds
 * the order detail and refreshes data and view. Its view is told when to attach the info, pay and
 * evaluate presenters, and which status to show.
 */
package cn.ixmelia.phone.shuttlestation.present.impl;

import cn.ixmelia.phone.netcar.present.impl.IBasePrsent;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;

//订单支付，订单评分中间件
public interface IShuttlestationOrderViewPresent extends IBasePrsent{
    void setIView(IVIShuttlestationOrderView iVIShuttlestationOrderView);
    void refreshDataView();//刷新页面
    void refreshData();

    void setOrderDetail(SOrderDetailBean orderDetail);

    /**
     * Hands out the pay callback type declared in IShuttlestationOrderPayPresent, so pay requests
     * go through this presenter.
     */
    IShuttlestationOrderPayPresent.IPShuttlestationOrderPay getPay();
    interface IPShuttlestationOrderView{
        void refreshOrderDetail();
        void gopay(String orderno,String paytype);//支付
    }
    interface IVIShuttlestationOrderView{
        void setIShuttlestationOrderMesPresent();
        void setIShuttlestationOrderPayPresent();
        void setIShuttlestationOrderEvaluatePresent();
        void setStauteShow(String status);
    }
}
