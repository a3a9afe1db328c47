/*
 * Backs the order information screen with cancel and contact actions. onCreate builds the APIs and
 * starts the service phone request. setOrderDetail must run before contactdriver, cancelorder and
 * cancelOrderPrepare, which read the order number from it. Cancel preparation sets the dialog
 * texts before showing the dialog. Contact requests open a dialog with a label and a number to
 * dial.
 */
package cn.ixmelia.phone.citycar.present.impl;

import android.content.Context;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CancelOrderPrepare;
import cn.ixmelia.phone.citycar.bean.OrderDetail;
import cn.ixmelia.phone.citycar.present.ICityCarOrderMesPresent;
import cn.ixmelia.phone.netcar.api.NetcarApi;

/**
 *
 * 订单信息Present
 */
public class CityCarOrderMesPresent implements ICityCarOrderMesPresent {
    Context mContext;
    IVCitycarOrderMes ivCitycarOrderMes;
    OrderDetail orderDetail;
    /**
     * Null until getServicePhone succeeds; contactService checks this before use.
     */
    String servicephone;
    /**
     * Copied from the order in setOrderDetail and used by the cancel requests.
     */
    String orderno;
    CityCarApi cityCarServer;
    NetcarApi netcarServer;

    @Override
    public void setIView(IVCitycarOrderMes iview) {
        this.ivCitycarOrderMes = iview;
    }

    @Override
    public void setOrderDetail(OrderDetail orderdetail) {
        this.orderDetail = orderdetail;
        this.orderno = orderdetail.orderno;
    }

    @Override
    public void contactdriver() {
        // Sends the order's businesscode as the driver code argument.
        getSecretPhone(orderDetail.orderno, orderDetail.businesscode);
    }

    @Override
    public void cancelorder() {
        // cityCarServer is created in onCreate, so onCreate must run first.
        cityCarServer.cancelOrder(orderno, new ResultHandler<String>() {

            @Override
            protected void handleSuccessMessage(String t) {
                // On success the view reloads the order; a failed cancel shows the message and reloads it too.
                ivCitycarOrderMes.refreshOrderDetail();
            }

            @Override
            protected void handleFailMessage(String arg0) {
                MyApplication.showToast(arg0);
                ivCitycarOrderMes.refreshOrderDetail();
            }

        });
    }

    @Override
    public void cancelOrderPrepare() {
        cityCarServer.getCancelOrderPrepare(orderno, new ResultHandler<CancelOrderPrepare>() {

            @Override
            protected void handleSuccessMessage(CancelOrderPrepare orderprepare) {
                // The texts are set before showCancelDialog so the dialog opens with the current
                // values.
                ivCitycarOrderMes.setCancelinfoText(orderprepare.cancelText,orderprepare.secondText,orderprepare.obviousshow);
                ivCitycarOrderMes.showCancelDialog();
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }

        });
    }

    @Override
    public void contactService() {

        // Covers a failed fetch, or a tap made before the fetch returns.
        if (servicephone == null) {
            MyApplication.showToast("未获取到客服电话");
            return;
        }

        try {
            // Dashes are removed, so "12-34" shows and dials as "1234".
            String currentPhone = servicephone.replace("-", "");
            ivCitycarOrderMes.showContractDialog("联系客服：" + currentPhone,
                    currentPhone);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate() {
        cityCarServer = new CityCarApi();
        netcarServer = new NetcarApi();
        // Fetched once here; the number is not fetched again later.
        getServicePhone();
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onResume() {
    }

    private void getServicePhone() {
        netcarServer.getServicePhone(new ResultHandler<String>() {
            @Override
            protected void mHandleMessage(Message message) {

            }

            @Override
            protected void dialogShow(String s) {

            }

            @Override
            protected void dialogDissmiss(String s) {

            }

            @Override
            protected void handleSuccessMessage(String s) {
                servicephone = s;
            }

            @Override
            protected void handleFailMessage(String s) {

            }
        });

    }

    private void getSecretPhone(String orderNum, String drivercode) {
        netcarServer.getDriverMessage(orderNum, drivercode, new ResultHandler<String>() {

            @Override
            protected void mHandleMessage(Message message) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void handleSuccessMessage(String s) {
                try {
                    // The returned string is used both in the label and as the number to dial.
                    ivCitycarOrderMes.showContractDialog("联系司机：" + s, s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleFailMessage(String arg0) {
                MyApplication.showToast(arg0);
            }

        });
    }


    @Override
    public void showCancelRule() {

    }

}
