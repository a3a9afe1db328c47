/*
 * Drives the order details part of the screen for one order number: driver and fare data, calling
 * by phone, cancellation and the cancel rules page. setIView stores the view and runs onCreate,
 * which creates the NetcarApi, hands a SafeCenterPresent to the view and starts two requests, for
 * the actual pay and the service phone. setOrderDetail later pushes the order info to the view,
 * and the order number and status to the safety presenter. Cancelling takes two steps:
 * cancelOrderPrepare fetches text for the view to show, then cancelorder posts the cancel. Both
 * outcomes of that post ask the parent to reload the order through IPNetcarOrderMes.
 */
package cn.ixmelia.phone.oldmancar.present;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.ActualPay;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderMesPresent;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;

import java.util.Map;

public class OldManOrderMesPresent implements IOldManOrderMesPresent {

    private Context mContext;
    IPNetcarOrderMes ipNetcarOrderMes;
    IVNetcarOrderMes ivNetcarOrderMes;
    CallCarBean callCarBean;
    String orderno;
    NetcarApi netcarServer;
    /**
     * Holds the last text returned by getCancelText, which is also passed to the view.
     */
    String cancelinfotext;
    /**
     * Set only when getServicePhone succeeds. It stays null until then, and contactService checks
     * for that.
     */
    String servicephone;
    ISafeCenterPresent iSafeCenterPresent;

    public OldManOrderMesPresent(Context context, IPNetcarOrderMes ipNetcarOrderMes, String orderno) {
        mContext = context;
        this.ipNetcarOrderMes = ipNetcarOrderMes;
        this.orderno = orderno;
        // Built in the constructor so it already exists when onCreate hands it to the view.
        iSafeCenterPresent = new SafeCenterPresent(context);
    }

    @Override
    public void setIView(IVNetcarOrderMes ivNetcarOrderMes) {
        this.ivNetcarOrderMes = ivNetcarOrderMes;
        onCreate();
    }

    @Override
    public void setOrderDetail(CallCarBean callCarBean) {
        this.callCarBean = callCarBean;
        // Uses the view directly, so setIView must have run first, and the order must carry
        // orderInfo.
        ivNetcarOrderMes.setDetailData(this.callCarBean.orderInfo);
        String status = this.callCarBean.orderInfo.status;
        iSafeCenterPresent.setOrderRelatived(orderno,status);


    }

    @Override
    public void contactdriver() {
        try {
            // Uses the order number from the loaded order, not the one from the constructor.
            // Before setOrderDetail, callCarBean is null, and the resulting exception is caught
            // and only printed.
            getSecretPhone(callCarBean.orderInfo.orderno,callCarBean.orderInfo.businesscode);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    @Override
    public void cancelorder() {
        cancelOrder();
    }

    @Override
    public void contactService() {
        // This branch covers a tap that comes before the phone request finishes or after that
        // request has failed.
        if (servicephone==null){
            MyApplication.showToast("未获取到客服电话");
            return;
        }
        try {
            // Dashes are removed before dialing, so 400-123-4567 becomes 4001234567. The cast
            // needs the context to be an Activity, and any failure is caught and printed.
            MyApplication.callPhone(servicephone.replace("-", ""), (Activity) mContext);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    @Override
    public void showCancelRule() {
        // Without a loaded order there is no city code or vehicle type for the URL, so nothing
        // opens.
        if (callCarBean == null || callCarBean.orderInfo == null){
            return;
        }
        Intent intent = new Intent(mContext,WebBrowseActivity.class);
        intent.putExtra("title","车辆取消规则");
        // The rules page is chosen by the order's departure city code and vttypeid, added as query
        // parameters to the base URL from UrlConfig.
        intent.putExtra("url", UrlConfig.wycUrl +"app/wyc/passenger/cancelRule?citycode="+callCarBean.orderInfo.departcitycode+"&vttypeid="+callCarBean.orderInfo.vttypeid);
        mContext.startActivity(intent);


    }

    @Override
    public void refreshOrderDetail() {

        ipNetcarOrderMes.refreshOrderDetail();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onCreate() {
        // The API is created here, so the other requests need setIView first. cancelOrderPrepare
        // also creates it if it is missing.
        netcarServer = new NetcarApi();
        ivNetcarOrderMes.setSafeCenterDialogPresent(iSafeCenterPresent);
        getActualPay();
        getServicePhone();
    }

    private void getActualPay(){

        netcarServer.getActualPay(orderno, new ResultHandler<ActualPay>() {

            @Override
            protected void handleSuccessMessage(ActualPay actualPay) {
                // The ActualPay result goes to the view as driver data.
                ivNetcarOrderMes.setDriverMes(actualPay);
            }

            @Override
            protected void dialogShow(String message) {
            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void handleFailMessage(String failmessage) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    private void getServicePhone(){
        netcarServer.getServicePhone(new ResultHandler<String>() {

            @Override
            protected void dialogShow(String message) {

            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(String phone) {
                servicephone = phone;
            }

            @Override
            protected void handleFailMessage(String failmessage) {

            }
        });
    }

    private void cancelOrder(){
        netcarServer.cancelOrder(orderno, "1", new ResultHandler<Map<String, String>>() {
            @Override
            protected void handleSuccessMessage(Map<String, String> detailmes) {
                // Shows the server's "text" entry, reloads the order, then shows a fixed success
                // toast.
                MyApplication.showToast(detailmes.get("text"));
                ipNetcarOrderMes.refreshOrderDetail();
                MyApplication.showToast("取消成功");
            }

            @Override
            protected void dialogShow(String message) {

            }

            @Override
            protected void handleFailMessage(String failmessage) {
                // A failed cancel still reloads the order, so the screen shows whatever status the
                // server now holds.
                ipNetcarOrderMes.refreshOrderDetail();
            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    @Override
    public void cancelOrderPrepare(){

        // This may run before onCreate, so the API is created on demand.
        if (netcarServer==null){
            netcarServer = new NetcarApi();
        }
        netcarServer.getCancelText(orderno, new ResultHandler<String>() {
            @Override
            protected void dialogShow(String message) {

            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(String text) {

                cancelinfotext = text;
                // The text is set before the cancel view is shown, so the view has it to display.
                ivNetcarOrderMes.setCancelinfoText(cancelinfotext);
                ivNetcarOrderMes.showCanceledView();
            }

            @Override
            protected void handleFailMessage(String failmessage) {
                // A null or empty message is replaced by a default retry prompt before the dialog
                // opens.
                if (StringUtils.isNullOrEmpty(failmessage)){
                    failmessage = "取消失败，请重试";
                }
                ivNetcarOrderMes.showCancelFailedDialog(failmessage);
            }
        });
    }





    private void getSecretPhone(String orderNo,String businessCode){
        // Asks the server for a phone number by order number and business code, then dials it. A
        // failure shows the server's message instead.
        netcarServer.getDriverMessage(orderNo, businessCode, new ResultHandler<String>() {
            @Override
            protected void handleSuccessMessage(String phone) {
                MyApplication.callPhone(phone,(Activity) mContext);
            }

            @Override
            protected void dialogShow(String message) {

            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void handleFailMessage(String failmessage) {
                MyApplication.showToast(failmessage);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }





}
