/*
 * Contract for the order-message part of the order screen. The presenter takes the order, contacts
 * customer service or the driver, shows the cancel rule, cancels through cancelOrderPrepare and
 * cancelorder, and refreshes the detail. Its view shows order and driver data, cancel text, the
 * canceled state or a failure message, and is handed the safety-center presenter.
 */
package cn.ixmelia.phone.netcar.present.impl;

import cn.ixmelia.phone.netcar.bean.ActualPay;
import cn.ixmelia.phone.netcar.bean.CallCarBean;

public interface INetcarOrderMesPresent extends IBasePrsent{
    void setIView(IVNetcarOrderMes iView);

    void setOrderDetail(CallCarBean netdetails);

    void contactService();

    void contactdriver();

    void showCancelRule();

        void cancelOrderPrepare();

        void cancelorder();

        void refreshOrderDetail();

    public interface IVNetcarOrderMes{
        void setDetailData(CallCarBean.Orderinfo detailInfo);
        void setCancelinfoText(String text);
        void showCanceledView();
        void showCancelFailedDialog(String message);
        void setDriverMes(ActualPay actualPay);
        void setSafeCenterDialogPresent(ISafeCenterPresent mISafeCenterPresent);
    }
    public interface IPNetcarOrderMes{
        void refreshOrderDetail();
        void location();
        }
}
