/*
 * Presenter for paying a ride order. setIView stores the view and, through onCreate, creates the
 * NetcarApi, so it must come before initShowData or paySure. initShowData fetches the payment
 * gateways for the order and the app version, caches them in gatewayVos and passes them to the
 * view. paySure picks the chosen gateway by index and hands its id and trade name to the
 * IPNetCarOrderPay callback.
 */
package cn.ixmelia.phone.netcar.present;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.GatewayVo;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderPayPresent;

import java.util.List;

public class NetCarOrderPayPresent implements INetCarOrderPayPresent {

    Context mContext;
    NetcarApi netcarServer;
    IVNetCarOrderPay ivNetCarOrderPay;
    IPNetCarOrderPay ipNetCarOrderPay;
    String orderno;
    CallCarBean callCarBean;
    List<GatewayVo> gatewayVos;

    public NetCarOrderPayPresent(Context context, IPNetCarOrderPay ipNetCarOrderPay, String orderno) {
        this.mContext = context;
        this.orderno = orderno;
        this.ipNetCarOrderPay = ipNetCarOrderPay;
    }

    @Override
    public void setIView(IVNetCarOrderPay iView) {
        this.ivNetCarOrderPay = iView;
        onCreate();
    }

    @Override
    public void setOrderDetail(CallCarBean callCarBean) {
        this.callCarBean = callCarBean;
        // The detail may arrive before setIView. In that case it is only stored, and it can still
        // be read back through getDetailmes.
        if (ivNetCarOrderPay != null) {
            ivNetCarOrderPay.initViewMes(callCarBean);
        }
    }

    @Override
    public void paySure(int selectIndex) {
        gotoPay(selectIndex);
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
    public void onCreate() {
        // netcarServer stays null until this runs, and gateWays uses it without a check.
        netcarServer = new NetcarApi();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }

    private void gateWays() {
        netcarServer.getGatewayList(orderno, getVersion(), (Handler) new ResultHandler<List<GatewayVo>>() {
            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(List<GatewayVo> v) {
                // gotoPay reads selectIndex against this list in the order it was received.
                gatewayVos = v;
                ivNetCarOrderPay.setPayData(gatewayVos);
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure gatewayVos keeps its old value; if that is still null, the next
                // paySure requests the list again.
                MyApplication.showToast(msg);
            }
        });
    }

    private String getVersion() {
        // An empty string is sent as the version when there is no context or the package lookup
        // fails.
        if (mContext == null) {
            return "";
        }
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            //获取app的版本号
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void gotoPay(int selectIndex) {
        // The list is null until the gateway request succeeds. Until then, or if the index is past
        // its end, a toast is shown, and a list that never arrived is asked for again.
        if (gatewayVos != null && gatewayVos.size() > selectIndex) {
            // Example: with three gateways, index 2 picks the third one and sends its id and then
            // its paytradename. Index 3 falls to the toast without a new request, because the list
            // already exists.
            String paytypeno = gatewayVos.get(selectIndex).id;
            ipNetCarOrderPay.gopay(paytypeno, gatewayVos.get(selectIndex).paytradename);
        } else {
            MyApplication.showToast("请等待支付信息");
            if (gatewayVos == null) {
                gateWays();
            }
        }

    }
}
