/*
 * Loads the payment gateways for one order and turns a chosen row index into a pay request.
 * setIView stores the view and runs onCreate, which creates the NetcarApi, so initShowData and
 * paySure need setIView first. initShowData fetches the gateway list along with the app's version
 * name, keeps the list and hands it to the view. paySure looks up the gateway at the chosen index
 * and passes its id and paytradename up through IPNetCarOrderPay. setOrderDetail keeps the order
 * and fills the view only when a view is set.
 */
package cn.ixmelia.phone.oldmancar.present;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.GatewayVo;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderPayPresent;

import java.util.List;

public class OldManOrderPayPresent implements IOldManOrderPayPresent{

    Context mContext;
    IVNetCarOrderPay ivNetCarOrderPay;
    IPNetCarOrderPay ipNetCarOrderPay;
    CallCarBean callCarBean;
    String orderno;
    /**
     * Null until the gateway request succeeds. gotoPay reads it to map an index to a gateway.
     */
    List<GatewayVo> gatewayVos;
    NetcarApi netcarServer;

    public OldManOrderPayPresent(Context context, IPNetCarOrderPay ipNetCarOrderPay,String orderno){
        mContext = context;
        this.orderno = orderno;
        this.ipNetCarOrderPay = ipNetCarOrderPay;
    }


    @Override
    public void setIView(IVNetCarOrderPay ivNetCarOrderPay) {
        this.ivNetCarOrderPay = ivNetCarOrderPay;
        onCreate();
    }

    @Override
    public void setOrderDetail(CallCarBean callCarBean) {
        this.callCarBean = callCarBean;
        // The order may arrive before the view does, and then it is only stored.
        if(ivNetCarOrderPay!=null){
            ivNetCarOrderPay.initViewMes(callCarBean);
        }
    }

    @Override
    public void paySure(int select) {

        gotoPay(select);
    }

    @Override
    public CallCarBean getDetailmes() {

        return callCarBean;
    }

    @Override
    public void initShowData() {
        gateWays();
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
    }

    private void gateWays(){

        // Sends the app version along with the order number. An empty string is sent when the
        // version can't be read.
        netcarServer.getGatewayList(orderno, getVersion(), new ResultHandler<List<GatewayVo>>() {
            @Override
            protected void handleSuccessMessage(List<GatewayVo> gatewayVos) {
                OldManOrderPayPresent.this.gatewayVos = gatewayVos;
                ivNetCarOrderPay.setPayData(gatewayVos);

            }

            @Override
            protected void dialogShow(String message) {

            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void handleFailMessage(String failmessage) {
                // A failed load leaves gatewayVos as it was, so a later paySure with a null list
                // asks for the list again.
                MyApplication.showToast(failmessage);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    private String getVersion(){
        // Without a context there is no package manager to ask, so an empty version is returned.
        if(mContext==null){
            return "";
        }
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void gotoPay(int select){
        // Covers a tap before the list has loaded and an index past the end; for example, select 2
        // with two gateways is rejected. A list that never arrived is asked for again.
        if (null==gatewayVos||gatewayVos.size()<=select){//支付信息为null

            MyApplication.showToast("请等待支付信息");
            if (null==gatewayVos) {
                gateWays();
            }
            return;
        }
        // The index is the row position from the adapter, so 0 picks the first gateway in the
        // order the server sent them.
        String gatewayid = gatewayVos.get(select).id;
        ipNetCarOrderPay.gopay(gatewayid,gatewayVos.get(select).paytradename);
    }
}
