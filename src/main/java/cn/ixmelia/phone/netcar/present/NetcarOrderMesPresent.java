/*
 * Backs the order-info panel: driver contact, service line, cancellation and the cancel-rule page.
 * It is built with a parent callback and an order number, and it creates a SafeCenterPresent right
 * away. setIView stores the view and runs onCreate, which creates NetcarApi, gives the safe-center
 * presenter to the view and loads the actual fare and the service phone. The parent pushes each
 * fetched order in through setOrderDetail, and contactdriver and showCancelRule depend on that
 * order. Cancel outcomes go back through the parent's refreshOrderDetail so the screen shows the
 * server's state.
 */
package cn.ixmelia.phone.netcar.present;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.ActualPay;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.present.impl.INetcarOrderMesPresent;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;

import java.util.Map;

public class NetcarOrderMesPresent implements INetcarOrderMesPresent {
    /**
     * Cast to Activity when placing calls, so it must be an Activity.
     */
    private Context mContext;

    /**
     * Parent callback used to ask for a full order refresh.
     */
    INetcarOrderMesPresent.IPNetcarOrderMes ipNetcarOrderMes;
    INetcarOrderMesPresent.IVNetcarOrderMes ivNetcarOrderMes;
    ISafeCenterPresent iSafeCenterPresent;

    /**
     * Null until the parent's first setOrderDetail.
     */
    CallCarBean callCarBean;

    String orderno;
    /**
     * Created in onCreate; cancelOrderPrepare also creates it if it is still null.
     */
    NetcarApi netcarServer;

    public NetcarOrderMesPresent(Context context, INetcarOrderMesPresent.IPNetcarOrderMes iNetcarOrderMesPresent, String orderno){
        this.mContext = context;
        this.ipNetcarOrderMes = iNetcarOrderMesPresent;
        this.orderno = orderno;

        // Created here instead of in onCreate, so it already exists when onCreate gives it to the
        // view.
        iSafeCenterPresent = new SafeCenterPresent(mContext);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onCreate() {
        netcarServer = new NetcarApi();

        ivNetcarOrderMes.setSafeCenterDialogPresent(iSafeCenterPresent);

        getActualPay();

        getServicePhone();

    }

    @Override
    public void setIView(INetcarOrderMesPresent.IVNetcarOrderMes view) {
        this.ivNetcarOrderMes = view;
        onCreate();
    }


    @Override
    public void setOrderDetail(CallCarBean callCarBean) {
        this.callCarBean = callCarBean;
        ivNetcarOrderMes.setDetailData(callCarBean.orderInfo);
        String status = callCarBean.orderInfo.status;

        // Keeps the safe center in step with the latest order number and status on every refresh.
        iSafeCenterPresent.setOrderRelatived(orderno,status);
    }


    @Override
    public void contactdriver() {
        try {
            // Uses the order number and business code from the loaded order. Before
            // setOrderDetail, callCarBean is null, so the exception is caught and nothing else
            // happens.
            getSecretPhone(callCarBean.orderInfo.orderno,callCarBean.orderInfo.businesscode);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void cancelorder() {
        cancelOrder();

    }

    /**
     * Null until getServicePhone succeeds; after a failed fetch it stays null and contactService
     * only shows a toast.
     */
    String servicephone;
    @Override
    public void contactService() {
        if (servicephone == null){
            MyApplication.showToast("未获取到客服电话");
            return;
        }

        try {
            // Dashes are removed before dialing, so "400-123-4567" is dialed as "4001234567".
            MyApplication.callPhone(servicephone.replace("-", ""), (Activity) mContext);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void showCancelRule() {
        // Without a loaded order the rule page can't be built, so the tap does nothing.
        if (callCarBean == null || callCarBean.orderInfo == null){
            return;
        }
        Intent intent = new Intent(mContext,WebBrowseActivity.class);
        intent.putExtra("title", "车辆取消规则");
        // The page is chosen by the order's departure city code and vehicle type id.
        intent.putExtra("url", UrlConfig.wycUrl + "app/wyc/passenger/cancelRule?citycode="+callCarBean.orderInfo.departcitycode+"&vttypeid="+callCarBean.orderInfo.vttypeid);
        mContext.startActivity(intent);
    }

    @Override
    public void refreshOrderDetail() {


        ipNetcarOrderMes.refreshOrderDetail();
    }

    /*********************  网络访问  **************************/
    /**
     * 获取真是支付金额
     */
    private void getActualPay(){
        // The result goes straight to the view; failures are ignored.
        netcarServer.getActualPay(orderno, new ResultHandler<ActualPay>() {

            @Override
            protected void dialogDissmiss(String tag) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(ActualPay data) {
                ivNetcarOrderMes.setDriverMes(data);
            }

            @Override
            protected void handleFailMessage(String msg) {

            }
        });
    }

    /**
     * 获取客服电话
     */
    private void getServicePhone(){
        netcarServer.getServicePhone(new ResultHandler<String>() {

            @Override
            protected void dialogDissmiss(String tag) {

            }

            @Override
            protected void dialogShow(String msg) {
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(String data) {
                servicephone = data;
            }

            @Override
            protected void handleFailMessage(String msg) {

            }
        });
    }


    /**
     * 取消订单
     */
    private void cancelOrder() {
        // On success the server's "text" toast is followed by a fixed success toast. The parent
        // refreshes after either outcome, so the view follows the server's state.
        netcarServer.cancelOrder(orderno,"1",new ResultHandler<Map<String, String>>() {

            @Override
            protected void dialogDissmiss(String tag) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(Map<String, String> data) {
                String text = data.get("text");
                MyApplication.showToast(text);
                ipNetcarOrderMes.refreshOrderDetail();
                MyApplication.showToast("取消成功");

            }

            @Override
            protected void handleFailMessage(String msg) {
                ipNetcarOrderMes.refreshOrderDetail();
            }
        });
    }

    /**
     * 取消订单前的准备
     */
    String cancelinfotext;
    @Override
    public void cancelOrderPrepare() {

                // Guards against a call that comes before onCreate has created the API.
                if (netcarServer == null){
                    netcarServer = new NetcarApi();
                }

                netcarServer.getCancelText(orderno,new ResultHandler<String>() {

                    @Override
                    protected void dialogDissmiss(String tag) {

                    }

                    @Override
                    protected void dialogShow(String msg) {

                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void handleSuccessMessage(String data) {
                        cancelinfotext = data;
                        ivNetcarOrderMes.setCancelinfoText(cancelinfotext);
                        ivNetcarOrderMes.showCanceledView();
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // A blank server message is replaced so the failure dialog never shows
                        // empty text.
                        if (StringUtils.isEmpty(msg)){
                            msg = "取消失败，请重试";
                        }
                        ivNetcarOrderMes.showCancelFailedDialog(msg);
                    }
                });
    }


    private void getSecretPhone(String orderno,String businessttype) {

        // The returned string is dialed as-is; on failure the server message appears as a toast.
        netcarServer.getDriverMessage(orderno, businessttype, new ResultHandler<String>() {

            @Override
            protected void dialogDissmiss(String tag) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(String data) {

                MyApplication.callPhone(data, (Activity) mContext);
            }

            @Override
            protected void handleFailMessage(String msg) {

                MyApplication.showToast(msg);
            }
        });
    }
}
