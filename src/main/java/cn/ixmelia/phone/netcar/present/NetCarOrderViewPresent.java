/*
 * Parent presenter for the order screen. It builds the message, evaluation and pay presenters for
 * the same order number and gives them to the view once setIView runs. New order detail sets the
 * status shown and is forwarded to the message and pay presenters, but not to the evaluation one.
 * Requests from the children to pay or refresh, and the view's own refresh calls, are relayed to
 * the IPNetCarOrderView given at construction.
 */
package cn.ixmelia.phone.netcar.present;

import android.content.Context;

import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderEvaluatePresent;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderPayPresent;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderViewPresent;
import cn.ixmelia.phone.netcar.present.impl.INetcarOrderMesPresent;

public class NetCarOrderViewPresent implements INetCarOrderViewPresent, INetcarOrderMesPresent.IPNetcarOrderMes {

    Context mContext;

    String orderno;
    IVINetCarOrderView iviNetCarOrderView;
    IPNetCarOrderView ipNetCarOrderView;
    CallCarBean callCarBean;

    INetCarOrderEvaluatePresent iNetCarOrderEvaluatePresent;
    INetCarOrderPayPresent iNetCarOrderPayPresent;
    INetcarOrderMesPresent iNetcarOrderMesPresent;

    public NetCarOrderViewPresent(Context context, IPNetCarOrderView ipNetCarOrderView, String orderno) {
        this.mContext = context;
        this.ipNetCarOrderView = ipNetCarOrderView;
        this.orderno = orderno;
        iNetcarOrderMesPresent = new NetcarOrderMesPresent(context, this, orderno);
        // The two callback fields below are instance initializers, which run before this
        // constructor body, so they are already non-null when passed here.
        iNetCarOrderEvaluatePresent = new NetCarOrderEvaluatePresent(context, orderno, ipNetcarOrderEvaluate);
        iNetCarOrderPayPresent = new NetCarOrderPayPresent(context, ipNetCarOrderPay, orderno);
    }

    @Override
    public void setIView(IVINetCarOrderView iViewEvaluate) {
        this.iviNetCarOrderView = iViewEvaluate;
        // onCreate uses the view at once, so passing a null view here throws NullPointerException.
        onCreate();
    }

    @Override
    public void setOrderDetail(CallCarBean callCarBean) {
        this.callCarBean = callCarBean;
        // Needs setIView first, because refreshDataView writes to the view.
        refreshDataView();
    }

    @Override
    public void onCreate() {
        iviNetCarOrderView.setINetCarOrderMesPresent(iNetcarOrderMesPresent);
        iviNetCarOrderView.setINetCarOrderEvaluatePresent(iNetCarOrderEvaluatePresent);
        iviNetCarOrderView.setINetCarOrderPayPresent(iNetCarOrderPayPresent);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }


    INetCarOrderPayPresent.IPNetCarOrderPay ipNetCarOrderPay=new INetCarOrderPayPresent.IPNetCarOrderPay() {
        @Override
        public void gopay(String paytypeN, String id) {
            // The arguments pass through in the order the pay presenter gives them: the gateway id
            // first, then its paytradename.
            ipNetCarOrderView.gopay(paytypeN, id);
        }
    };

    INetCarOrderEvaluatePresent.IPNetcarOrderEvaluate ipNetcarOrderEvaluate=new INetCarOrderEvaluatePresent.IPNetcarOrderEvaluate() {
        @Override
        public void refreshDetail() {
            ipNetCarOrderView.refreshOrderDetail();
        }
    };

    @Override
    public void location() {

    }

    @Override
    public void refreshDataView() {
        // Status "6" with a non-empty user comment time is shown as "100". Status "6" with an
        // empty time, or any other status, is shown unchanged.
        if (callCarBean.orderInfo.status.equals("6") && !StringUtils.isEmpty(callCarBean.orderInfo.usercommenttime)) {
            iviNetCarOrderView.setStauteShow("100");
        } else {
            iviNetCarOrderView.setStauteShow(callCarBean.orderInfo.status);
        }
        iNetcarOrderMesPresent.setOrderDetail(callCarBean);
        iNetCarOrderPayPresent.setOrderDetail(callCarBean);
    }

    @Override
    public void refreshData() {
        ipNetCarOrderView.refreshOrderDetail();
    }

    @Override
    public void refreshOrderDetail() {
        ipNetCarOrderView.refreshOrderDetail();
    }

    @Override
    public void showPay() {
        // Starts the pay presenter's gateway request; the result goes to the view set on that
        // presenter.
        iNetCarOrderPayPresent.initShowData();
    }
}
