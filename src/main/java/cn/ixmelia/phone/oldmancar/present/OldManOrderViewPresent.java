/*
 * Sets up the order screen by building the details, evaluation and pay presenters for one order
 * number, then handing them to the view in onCreate. It acts as the details presenter's parent,
 * and two inner callbacks let the pay and evaluation presenters reach the screen. As a result,
 * reload and pay requests from any child end up in IPNetCarOrderView. When a loaded order arrives,
 * refreshDataView picks the status to show and passes the order down to the details and pay
 * presenters. The evaluation presenter is not given the order here.
 */
package cn.ixmelia.phone.oldmancar.present;

import android.content.Context;

import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderEvaluatePresent;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderMesPresent;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderPayPresent;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderViewPresent;

public class OldManOrderViewPresent implements IOldManOrderMesPresent.IPNetcarOrderMes, IOldManOrderViewPresent {

    Context mContext;
    IPNetCarOrderView ipNetCarOrderView;
    IVINetCarOrderView iviNetCarOrderView;
    CallCarBean callCarBean;
    IOldManOrderMesPresent iNetcarOrderMesPresent;
    IOldManOrderPayPresent iOldManOrderPayPresent;
    IOldManOrderEvaluatePresent iNetCarOrderEvaluatePresent;
    String orderno;

    /**
     * Forwards a gateway id and type from the pay presenter to the screen.
     */
    IOldManOrderPayPresent.IPNetCarOrderPay ipNetCarOrderPay = new IOldManOrderPayPresent.IPNetCarOrderPay() {

        @Override
        public void gopay(String id, String type) {
            OldManOrderViewPresent.this.ipNetCarOrderView.gopay(id,type);
        }
    };

    /**
     * Lets the evaluation presenter ask the screen for a reload.
     */
    IOldManOrderEvaluatePresent.IPNetcarOrderEvaluate ipNetcarOrderEvaluate = new IOldManOrderEvaluatePresent.IPNetcarOrderEvaluate() {

        @Override
        public void refreshDetail() {
            ipNetCarOrderView.refreshOrderDetail();
        }
    };

    public OldManOrderViewPresent(Context context, IPNetCarOrderView ipNetCarOrderView, String order_no) {
        mContext = context;
        this.ipNetCarOrderView = ipNetCarOrderView;
        orderno = order_no;
        // Passes itself as the parent, so reload calls from the details presenter come back to
        // refreshOrderDetail.
        iNetcarOrderMesPresent = new OldManOrderMesPresent(context, this, order_no);
        iNetCarOrderEvaluatePresent = new OldManOrderEvaluatePresent(context, order_no, ipNetcarOrderEvaluate);
        iOldManOrderPayPresent = new OldManOrderPayPresent(context, ipNetCarOrderPay,order_no);
    }

    @Override
    public void setIView(IVINetCarOrderView iviNetCarOrderView) {
        this.iviNetCarOrderView = iviNetCarOrderView;
        onCreate();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onCreate() {
        // The view receives all three child presenters. setIView must come before setOrderDetail,
        // because refreshDataView uses the view.
        iviNetCarOrderView.setINetCarOrderMesPresent(iNetcarOrderMesPresent);
        iviNetCarOrderView.setINetCarOrderEvaluatePresent(iNetCarOrderEvaluatePresent);
        iviNetCarOrderView.setINetCarOrderPayPresent(iOldManOrderPayPresent);
    }

    @Override
    public void setOrderDetail(CallCarBean callCarBean) {

        this.callCarBean = callCarBean;
        refreshDataView();
    }

    @Override
    public void refreshOrderDetail() {
        ipNetCarOrderView.refreshOrderDetail();
    }

    @Override
    public void location() {

    }

    @Override
    public void showPay() {

        // Starts the gateway list request. The list reaches the view through the pay presenter.
        iOldManOrderPayPresent.initShowData();
    }

    @Override
    public void refreshDataView() {
        // A status of "6" with a non-empty usercommenttime is shown as "100". A "6" with no
        // comment time shows as "6", and any other status is passed through unchanged.
        if(callCarBean.orderInfo.status.equals("6") && !StringUtils.isNullOrEmpty(callCarBean.orderInfo.usercommenttime)){
            iviNetCarOrderView.setStauteShow("100");
        }else {
            iviNetCarOrderView.setStauteShow(callCarBean.orderInfo.status);
        }
        // The details presenter calls its own view directly, so that presenter's setIView must
        // already have run.
        iNetcarOrderMesPresent.setOrderDetail(callCarBean);
        iOldManOrderPayPresent.setOrderDetail(callCarBean);
    }

    @Override
    public void refreshData() {
        // Does the same as refreshOrderDetail: both ask the screen to reload the order.
        ipNetCarOrderView.refreshOrderDetail();
    }
}
