/*
 * Loads the payment gateways for one order and starts payment with the chosen one. setIView stores
 * the view and calls onCreate, which creates the ShuttleApi client. initShowData then requests the
 * gateway list using the order number and the app's version name. paySure checks the cached list
 * and hands the chosen gateway's id and paytradename to the IPShuttlestationOrderPay passed to the
 * constructor. setOrderDetail only stores the detail and forwards it to the view.
 */
package cn.ixmelia.phone.shuttlestation.present;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.bean.SGatewayVo;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderPayPresent;

import java.util.List;

/**
 * 通勤订单支付
 *
 */
public class ShuttlestationOrderPayPresent implements IShuttlestationOrderPayPresent {
    IVShuttlestationOrderPay ivNetCarOrderPay;
    Context mContext;
    String orderno;
    SOrderDetailBean orderDetailBean;
    private ShuttleApi shuttleStationServer;
    IPShuttlestationOrderPay ipShuttlestationOrderPay;
    /**
     * Null until the gateway request succeeds; gotoPay uses this null state to trigger a refetch.
     */
    List<SGatewayVo> gatewayVos;

    public ShuttlestationOrderPayPresent(Context context, IPShuttlestationOrderPay ipShuttlestationOrderPay, String orderno) {
        mContext = context;
        this.orderno = orderno;
        this.ipShuttlestationOrderPay = ipShuttlestationOrderPay;
    }

    @Override
    public void setIView(IVShuttlestationOrderPay ivNetCarOrderPay) {
        this.ivNetCarOrderPay = ivNetCarOrderPay;
        onCreate();
    }

    @Override
    public void onCreate() {
        shuttleStationServer = new ShuttleApi();
    }

    @Override
    public void setOrderDetail(SOrderDetailBean orderDetailBean) {
        this.orderDetailBean = orderDetailBean;
        // Unlike the other view calls here, this one tolerates a missing view, so the detail can
        // arrive before setIView.
        if (ivNetCarOrderPay != null) {
            ivNetCarOrderPay.initViewMes(orderDetailBean);
        }
    }

    @Override
    public void paySure(int position) {
        gotoPay(position);
    }

    @Override
    public SOrderDetailBean getDetailmes() {
        return orderDetailBean;
    }


    @Override
    public void initShowData() {
        gateWays();//支付列表
    }

    @Override
    public void onResume() {
    }

    /**
     * 获取支付方式列表
     */
    private void gateWays() {
        // shuttleStationServer is used without a null check, so setIView must run before
        // initShowData or before a refetch from gotoPay.
        shuttleStationServer.getGateways(orderno, getVersion(), new ResultHandler<List<SGatewayVo>>() {

            @Override
            protected void handleSuccessMessage(List<SGatewayVo> data) {
                gatewayVos = data;
                ivNetCarOrderPay.setPayData(gatewayVos);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleFailMessage(String failureText) {
                MyApplication.showToast(failureText);
            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }
        });
    }

    /**
     * 获取版本号
     */
    private String getVersion() {
        // Returns an empty version string when there is no context or the package lookup fails.
        if (mContext == null) {
            return "";
        }
        PackageInfo pi = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            // Flag 0 requests no optional package details; only versionName is read.
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 支付
     */
    private void gotoPay(int position) {
        // Covers both a list not yet loaded and a position past its end, such as two gateways with
        // position 2. Only the null case refetches; an out-of-range position just shows the toast.
        if (gatewayVos == null || gatewayVos.size() <= position) {
            MyApplication.showToast("请等待支付信息");
            if (gatewayVos == null) {
                gateWays();
            }
            return;
        }
        ipShuttlestationOrderPay.gopay(gatewayVos.get(position).id, gatewayVos.get(position).paytradename);
    }

    @Override
    public void onDestory() {

    }
}
