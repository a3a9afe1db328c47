/*
 * Turns payment-related Handler messages into abstract callbacks that subclasses implement.
 * handleMessage first lets ResultHandler process each message and then switches on msg.what. The
 * payment-way and payment-parameter codes pass msg.obj on as a gateway list or a string. The two
 * status codes read a payment result status: "9000" calls paySuccess, "6001" shows a cancel toast,
 * and anything else calls payFail. The ResultHandler hooks are overridden empty, so subclasses see
 * results only through these callbacks.
 */
package cn.ixmelia.phone.netcar.pay;

import android.os.Message;
import android.text.TextUtils;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.pay.PayResult;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.bean.GateWay;

import java.util.List;
import java.util.Map;

/**
 * 类描述：支付结果处理
 */
public abstract class PayHandler extends ResultHandler<Void> {

    /** 获取支付方式成功 **/
    public static final int GETPAYWAYSSUCCESS = 5;
    /** 获取支付方式失败 **/
    public static final int GETPAYWAYSFAIL = 6;
    /** 支付成功 **/
    public static final int PAYSUCCESS = 7;
    /** 支付失败 **/
    public static final int PAYFAIL = 8;
    /** 获取支付参数成功 **/
    public static final int GETPAYPARAMSSUCCESS = 9;
    /** 获取支付参数失败 **/
    public static final int GETPAYPARAMSFAIL = 10;
    /** 状态通知结果码 **/
    public static final int STATUSNOTIFYCODE = 11;
    /** 状态通知结果码 第二种支付方式**/
    public static final int STATUSNOTIFYCODE2=12;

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
    protected void handleSuccessMessage(Void v) {

    }

    @Override
    protected void handleFailMessage(String msg) {

    }

    @Override
    public void handleMessage(Message msg) {
        // The ResultHandler handling runs for every message before the switch, including codes 5
        // to 12.
        super.handleMessage(msg);
        switch (msg.what) {
            /** 获取支付方式成功 **/
            case GETPAYWAYSSUCCESS:
                // msg.obj is cast without a check, so the sender must attach a List of GateWay for
                // this code and a String for the string-carrying codes; any other type throws
                // ClassCastException here.
                getPayWaysSuccess((List<GateWay>) msg.obj);
                break;
            /** 获取支付方式失败 **/
            case GETPAYWAYSFAIL:
                getPayWaysFail((String) msg.obj);
                break;
            /** 支付成功 **/
            case PAYSUCCESS:
                paySuccess();
                break;
            /** 支付失败 **/
            case PAYFAIL:
                payFail();
                break;
            /** 获取支付参数成功 **/
            case GETPAYPARAMSSUCCESS:
                getPayParamsSuccess((String) msg.obj);
                break;
            /** 获取支付参数失败 **/
            case GETPAYPARAMSFAIL:
                getPayParamsFail((String) msg.obj);
                break;
            case STATUSNOTIFYCODE:
                // Passing -1 as the fallback keeps a failed parse out of both the 9000 and the
                // 6001 branches.
                int status = resolutionAlipayMsg((String) msg.obj, -1);
                if (status == 9000) {
                    paySuccess();
                } else if (status == 6001) {
                    // A cancel only shows a toast; neither paySuccess nor payFail is called, so
                    // subclasses get no callback for it.
                    MyApplication.showToast("取消支付");
                } else {
                    payFail();
                }
                break;
            case STATUSNOTIFYCODE2:
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                //获取同步信息，其中resultStatus为9000则代表支付成功
                String resultStatus = payResult.getResultStatus();
                // TextUtils.equals accepts null, so a null status reaches the final else and calls
                // payFail.
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess();
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    if (TextUtils.equals(resultStatus, "6001")) {
                        MyApplication.showToast("取消支付");
                    } else {
                        payFail();
                    }
                }
            default:
                break;
        }
    }

    /**
     * 获取支付方式成功
     */
    public abstract void getPayWaysSuccess(List<GateWay> gateways);

    /**
     * 获取支付方式失败
     */
    public abstract void getPayWaysFail(String msg);

    /**
     * 获取支付参数成功
     */
    public abstract void getPayParamsSuccess(String payParams);

    /**
     * 获取支付参数失败
     */
    public abstract void getPayParamsFail(String msg);

    /**
     * 支付成功
     */
    public abstract void paySuccess();

    /**
     * 支付失败
     */
    public abstract void payFail();

    //支付宝返回信息
    private int resolutionAlipayMsg(String msg, int status) {
        try {
            // Example with "resultStatus={9000};memo=": "resultStatus=" is 13 characters, so the
            // +14 also skips the brace after it; the substring runs from index 14 up to "};memo="
            // at 18, giving "9000".
            String errMsg = msg.substring(msg.indexOf("resultStatus=") + 14,
                    msg.indexOf("};memo="));
            status = Integer.parseInt(errMsg);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this returns the given default status unchanged; the caller then calls
            // `payFail`.
        }
        return status;
    }
}
