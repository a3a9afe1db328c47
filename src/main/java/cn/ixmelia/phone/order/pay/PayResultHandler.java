/*
 * Base Handler for payment screens. It silences ResultHandler's dialog, failure and
 * generic-message hooks and dispatches the payment message codes 5 to 11 to abstract callbacks
 * that subclasses implement. Code 11 carries a raw result string whose status is parsed out and
 * mapped to success, a cancel toast or failure.
 */
package cn.ixmelia.phone.order.pay;

import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.order.bean.PayGateWay;

import java.util.List;

public abstract class PayResultHandler extends ResultHandler {

    @Override
    protected void dialogShow(String message) {
    }

    @Override
    protected void dialogDissmiss(String message) {
    }

    @Override
    protected void handleFailMessage(String message) {
    }

    @Override
    protected void handleSuccessMessage(Object result) {
        handleSuccess((Void)result);
    }

    protected void handleSuccess(Void result){
    }

    @Override
    protected void mHandleMessage(Message msg) {

    }

    @Override
    public void handleMessage(Message msg) {
        // The superclass handles the message first, and codes outside 5 to 11 get no payment
        // callback.
        super.handleMessage(msg);
        switch (msg.what){
            case 5:
                // Unchecked casts: each code expects a set obj type, a List<PayGateWay> for 5 and
                // a String for 6, 9, 10 and 11.
                handleGateWayList((List<PayGateWay>) msg.obj);
                break;
            case 6: //支付结果
                showPayResult((String) msg.obj);
                break;
            case 7:
                onPaySuccess();
                break;
            case 8:
                onPayFailure();
                break;
            case 9:
                showPayNotice((String) msg.obj);
                break;
            case 10:
                onPayOrderInfo((String) msg.obj);
                break;
            case 11:
                // The fallback -1, returned when parsing fails, matches neither status check and
                // so ends in onPayFailure.
                int payResultStatus = parseResultStatus((String) msg.obj, -1);
                if(payResultStatus == 9000){

                    onPaySuccess();
                }else if(payResultStatus == 6001){
                    // A cancel only shows a toast; neither onPaySuccess nor onPayFailure is
                    // called.
                    MyApplication.showToast("取消支付");
                }else {

                    onPayFailure();
                }
                break;
        }
    }

    /**
     * 从 "resultStatus={...};memo=" 形式的支付结果中取出状态码，解析失败时返回 resultStatus
     */
    private int parseResultStatus(String payResult, int resultStatus) {
        try {
            // The offset 14 skips the 13 characters of "resultStatus=" plus the opening brace; for
            // example, "resultStatus={9000};memo=" gives "9000". A null input, a missing "};memo="
            // or non-numeric text throws, and the fallback is returned.
            String rs = payResult.substring(payResult.indexOf("resultStatus=") + 14, payResult.indexOf("};" + "memo="));
            resultStatus = Integer.parseInt(rs);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return resultStatus;
    }

    public abstract void handleGateWayList(List<PayGateWay> gatewayList );

    public abstract void showPayResult(String payResult);

    public abstract void onPayFailure();

    public abstract void onPaySuccess();

    public abstract void showPayNotice(String noticeUrl);

    public abstract void onPayOrderInfo(String orderInfo);
}
