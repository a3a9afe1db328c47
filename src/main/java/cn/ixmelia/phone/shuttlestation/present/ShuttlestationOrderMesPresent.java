/*
 * Drives the order detail screen: it shows the detail, dials the driver or customer service
 * through a confirm dialog, opens the cancellation rule page and cancels the order. setIView
 * stores the view and calls onCreate, which creates the ShuttleApi client and starts fetching the
 * service phone. setOrderDetail must then be called before the other actions, because they read
 * orderDetailBean or orderno. Network results return through ResultHandler callbacks, and
 * refreshing is delegated to the IPShuttlestationOrderMes passed to the constructor. One TipDialog
 * field is shared by both phone prompts, so opening one replaces the other.
 */
package cn.ixmelia.phone.shuttlestation.present;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderMesPresent;

/**
 * 通勤订单详情
 *
 */
public class ShuttlestationOrderMesPresent implements IShuttlestationOrderMesPresent {
    IVShuttlestationOrderMes ivShuttlestationOrderMes;
    SOrderDetailBean orderDetailBean;
    ShuttleApi shuttleStationServer;
    String orderno;
    private Context mContext;
    /**
     * The click handlers read this field when clicked, so they dismiss whichever dialog it holds
     * at that moment.
     */
    TipDialog tipDialog;
    String servicephone;//客服电话
    String cancelinfotext;//取消信息
    /**
     * Parent callback used to reload the order after cancel attempts or on request.
     */
    IPShuttlestationOrderMes ipShuttlestationOrderMes;

    public ShuttlestationOrderMesPresent(Context context, IPShuttlestationOrderMes ipShuttlestationOrderMes) {
        mContext = context;
        this.ipShuttlestationOrderMes = ipShuttlestationOrderMes;
    }

    @Override
    public void onCreate() {
        // Created here rather than in the constructor, so getSecretPhone, which has no null check,
        // depends on setIView having run first.
        shuttleStationServer = new ShuttleApi();
        getServicePhone();//获取客服电话
    }

    @Override
    public void setIView(IVShuttlestationOrderMes ivShuttlestationOrderMes) {
        this.ivShuttlestationOrderMes = ivShuttlestationOrderMes;
        onCreate();
    }

    @Override
    public void setOrderDetail(SOrderDetailBean orderDetailBean) {
        this.orderDetailBean = orderDetailBean;
        // Copies data.orderno for the cancel requests; data must be non-null, since it is
        // dereferenced immediately.
        orderno = orderDetailBean.data.orderno;
        ivShuttlestationOrderMes.setDetailData(orderDetailBean.data);
    }

    @Override
    public void onResume() {
    }


    @Override
    public void contactdriver() {
        // Takes orderno and businesscode from the stored detail rather than from the cached
        // orderno field.
        getSecretPhone(orderDetailBean.data.orderno, orderDetailBean.data.businesscode);//联系司机 电话
    }

    @Override
    public void cancelorder() {
        // Sends the cancellation directly; the preview text comes from cancelOrderPrepare, which
        // is a separate call.
        cancelOrder();
    }


    @Override
    public void contactService() {
        // The phone is fetched asynchronously in onCreate, so a tap before it returns, or after a
        // failed fetch, only shows this toast.
        if (servicephone == null) {
            MyApplication.showToast("未获取到客服电话");
            return;
        }
        try {
            // Closes and discards any earlier prompt from either phone action before building the
            // new one.
            if (tipDialog != null) {
                if (tipDialog.isShow()) {
                    tipDialog.dismiss();
                }
                tipDialog = null;
            }
            String tip = "客服电话: " + servicephone;
            // The cast requires mContext to be an Activity; a ClassCastException or any dialog
            // error is caught below and only printed.
            tipDialog = new TipDialog((Activity) mContext, "提示", StringUtils.formatMessage(tip), new String[]{"取消", "立即拨打"}, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hyphens are stripped before dialing, so "010-1234" becomes
                            // "0101234"; the driver prompt dials its number unchanged.
                            MyApplication.callPhone(servicephone.replace("-", ""), (Activity) mContext);
                            tipDialog.dismiss();
                        }
                    }

            });
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showCancelRule() {
        Intent intent = new Intent(mContext, WebBrowseActivity.class);
        intent.putExtra("title", "车辆取消规则");
        // The rule page URL is wycUrl plus the path and two query parameters: citycode=A and
        // vttypeid=B give ...cancelRule?citycode=A&vttypeid=B.
        intent.putExtra("url", UrlConfig.wycUrl + "app/wyc/passenger/cancelRule?citycode=" + orderDetailBean.data.departcitycode + "&vttypeid=" + orderDetailBean.data.vttypeid);
        mContext.startActivity(intent);
    }

    @Override
    public void refreshOrderDetail() {
        ipShuttlestationOrderMes.refreshOrderDetail();
    }

    /**
     * 获取客服电话
     */
    private void getServicePhone() {
        // Skips the request once a non-empty number is cached, so repeated onCreate calls do not
        // refetch.
        if (StringUtils.isNotEmpty(servicephone)) {
            return;
        }

        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        shuttleStationServer.getPhone(new ResultHandler<String>() {

            @Override
            protected void handleSuccessMessage(String data) {
                servicephone = data;
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            // A failed fetch is silent and leaves servicephone unset, so contactService later
            // shows its missing-phone toast.
            @Override
            protected void handleFailMessage(String failureText) {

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
     * 确认取消,取消订单
     */
    private void cancelOrder() {
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        shuttleStationServer.cancelOrder(orderno, new ResultHandler<String>() {
            @Override
            protected void handleSuccessMessage(String data) {
                MyApplication.showToast(data);
                // Shows the server's message and reloads the detail from the server.
                ipShuttlestationOrderMes.refreshOrderDetail();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleFailMessage(String failureText) {
                // The detail is reloaded on failure too, without a toast, so the screen reflects
                // the server's state either way.
                ipShuttlestationOrderMes.refreshOrderDetail();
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
     * 取消预览
     */
    @Override
    public void cancelOrderPrepare() {
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        shuttleStationServer.getCancelPreview(orderno, new ResultHandler<String>() {
            @Override
            protected void handleSuccessMessage(String data) {
                // Cached and passed to the view before showCanceledView, so that view can display
                // the preview text.
                cancelinfotext = data;
                ivShuttlestationOrderMes.setCancelinfoText(cancelinfotext);
                ivShuttlestationOrderMes.showCanceledView();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleFailMessage(String failureText) {
                String error = "取消失败，请重试";
                // Uses the server's failure text when there is one, and the generic retry message
                // when it is empty.
                if (StringUtils.isEmpty(failureText)) {
                    error = "取消失败，请重试";
                } else {
                    error = failureText;
                }
                ivShuttlestationOrderMes.showCancelFailedDialog(error);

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
     * TipDialog
     * 联系司机的电话
     */
    private void initCallPhone(final String phone) {
        try {
            if (tipDialog != null) {
                if (tipDialog.isShow()) {
                    tipDialog.dismiss();
                }
                tipDialog = null;
            }
            String tip = "司机电话: " + phone;
            tipDialog = new TipDialog((Activity) mContext, "提示", StringUtils.formatMessage(tip), new String[]{"取消", "立即拨打"}, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication.callPhone(phone, (Activity) mContext);
                            tipDialog.dismiss();
                        }
                    }

            });
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike contactService, a failure here also tells the user the number could not be
            // obtained.
            MyApplication.showToast("未获取到手机号,请稍后重试!");
        }

    }

    /**
     * 联系司机
     */
    private void getSecretPhone(String orderno, String businesscode) {
        // A successful lookup opens the dial prompt with the returned number; a failure toasts the
        // server's text.
        shuttleStationServer.getOrderMessage(orderno, businesscode, new ResultHandler<String>() {

            @Override
            protected void handleSuccessMessage(String data) {
                initCallPhone(data);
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

    @Override
    public void onDestory() {

    }

}
