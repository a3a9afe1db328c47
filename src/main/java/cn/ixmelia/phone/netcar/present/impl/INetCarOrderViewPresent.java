/*
 * Contract for the order screen that ties the sub-presenters together. Its view receives a status
 * string and is handed the message, evaluation and payment presenters through setters.
 * IPNetCarOrderView is the callback side for showing location, refreshing the order detail and
 * starting a payment with a type and amount.
 */
package cn.ixmelia.phone.netcar.present.impl;

import cn.ixmelia.phone.netcar.bean.CallCarBean;

public interface INetCarOrderViewPresent extends IBasePrsent{
    void setIView(IVINetCarOrderView iView);
    void setOrderDetail(CallCarBean callCarBean);
    void refreshData();
    void showPay();
    void refreshDataView();
    public interface IVINetCarOrderView{
        void setStauteShow(String status);
        void setINetCarOrderMesPresent(INetcarOrderMesPresent INetcarOrderMesP);
        void setINetCarOrderEvaluatePresent(INetCarOrderEvaluatePresent iNetCarOrderEvaluate);
        void setINetCarOrderPayPresent(INetCarOrderPayPresent iNetCarOrderPay);
    }
    public interface IPNetCarOrderView{
        void showlocation();
        void refreshOrderDetail();
        void gopay(String paytype, String paymoney);
    }

}
