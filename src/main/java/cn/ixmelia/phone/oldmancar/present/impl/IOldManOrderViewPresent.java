/*
 * Declares the elderly-mode order-view contract, the parent of the other elderly presenters: its
 * view receives the order status text and the three sub-presenters for message, evaluate and pay,
 * all typed with the elderly interfaces, while IPNetCarOrderView carries location, refresh and pay
 * requests with paytype and amount as strings.
 */
package cn.ixmelia.phone.oldmancar.present.impl;

import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.present.impl.IBasePrsent;

/**
 * Elderly-mode twin of netcar INetCarOrderViewPresent, with the elderly sub-presenters.
 */
public interface IOldManOrderViewPresent extends IBasePrsent {
    void setIView(IVINetCarOrderView iView);
    void setOrderDetail(CallCarBean callCarBean);
    void refreshData();
    void showPay();
    void refreshDataView();

    public interface IVINetCarOrderView {
        void setStauteShow(String status);
        void setINetCarOrderMesPresent(IOldManOrderMesPresent iNetcarOrderMesP);
        void setINetCarOrderEvaluatePresent(IOldManOrderEvaluatePresent iNetCarOrderEvaluate);
        void setINetCarOrderPayPresent(IOldManOrderPayPresent iNetCarOrderPay);
    }

    public interface IPNetCarOrderView {
        void showlocation();
        void refreshOrderDetail();
        void gopay(String paytype, String paymoney);
    }
}
