/*
 * Declares the elderly-mode order-message contract: the presenter holds a view and a CallCarBean
 * and covers contacting service and driver, the cancel rule, refresh and cancellation in two
 * calls, cancelOrderPrepare and cancelorder. The view receives order detail, driver pay data,
 * cancel text, the canceled state and failure messages.
 */
package cn.ixmelia.phone.oldmancar.present.impl;

import cn.ixmelia.phone.netcar.bean.ActualPay;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.present.impl.IBasePrsent;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;

/**
 * Elderly-mode twin of netcar INetcarOrderMesPresent.
 */
public interface IOldManOrderMesPresent extends IBasePrsent {
    void setIView(IVNetcarOrderMes iView);
    void setOrderDetail(CallCarBean netdetails);
    void contactService();
    void contactdriver();
    void showCancelRule();
    void cancelOrderPrepare();
    void cancelorder();
    void refreshOrderDetail();

    public interface IVNetcarOrderMes {
        void setDetailData(CallCarBean.Orderinfo detailInfo);
        void setCancelinfoText(String text);
        void showCanceledView();
        void showCancelFailedDialog(String message);
        void setDriverMes(ActualPay actualPay);
        /**
         * The safety-center presenter type is the netcar one, with no elderly twin.
         */
        void setSafeCenterDialogPresent(ISafeCenterPresent mISafeCenterPresent);
    }

    public interface IPNetcarOrderMes {
        void refreshOrderDetail();
        void location();
    }
}
