/*
 * Drives a ride-hailing order detail screen: it loads the order, takes payment and keeps the order
 * state current by polling. setIView stores the view and runs onCreate, which builds the child
 * order-view presenter, fetches the order and fetches the route strategy. Each fetched order goes
 * to the child presenter and the view. Statuses "1", "2", "3" and "10" start a five-second
 * driver-position poll, and status "4" schedules another fetch two seconds later. Payment results
 * arrive on a PayHandler, and any client-side pay outcome starts polling confirmOrder each second
 * for about 31 seconds. Four Handlers carry these delayed loops; onDestory clears their queues and
 * sets the destroyed flag that several callbacks check.
 */
package cn.ixmelia.phone.netcar.present;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.alipay.AlipayHelper;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.bean.GateWay;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.DPSameShow;
import cn.ixmelia.phone.netcar.bean.TrackInfo;
import cn.ixmelia.phone.netcar.pay.PayHandler;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderViewPresent;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderdetailPresent;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class NetCarOrderdetailPresent  implements INetCarOrderViewPresent.IPNetCarOrderView, INetCarOrderdetailPresent {

    Context mContext;
    /**
     * Child presenter created in init and handed to the view; it receives every fetched order
     * through setOrderDetail.
     */
    INetCarOrderViewPresent iNetCarOrderViewPresent;
    /**
     * Set only through setIView, which must run before onCreate because onCreate and every
     * callback below call into it.
     */
    INetCarOrderdetailPresent.INetCarOrderdetailView iNetCarOrderdetailView;
    String orderno = "";
    IWXAPI msgApi;
    //呼叫车辆Bean
    private CallCarBean callCarBean;
    ISafeCenterPresent iSafeCenterPresent;
    /**
     * Created in onCreate, so every network method here needs onCreate to have run first.
     */
    NetcarApi netcarServer;

    final int PAYWAY_ZFB = 0;
    final int PAYWAY_WX = 1;
    /**
     * Set by gotoPay and read when pay parameters arrive, to choose the client. If payway is
     * neither "1" nor "6" it keeps its previous value, which is PAYWAY_ZFB at start.
     */
    int nowtype = 0;

    public NetCarOrderdetailPresent(Context context, String oederno){
        this.mContext = context;
        this.orderno = oederno;
    }

    /**
     * Last known order status. Each driver-position poll compares against it to detect a change
     * that needs a full refresh.
     */
    String nowOrderStauts = "";
    /**
     * Set once by onDestory and checked by callbacks so late network replies don't schedule new
     * work.
     */
    private boolean destroyed = false;

    @Override
    public void onResume() {


    }

    @Override
    public void onCreate() {

        // init must run before the view receives the child presenter, since init is what creates
        // it; netcarServer must exist before the two requests below.
        init();
        iNetCarOrderdetailView.setNetcarOrderViewPresent(this.iNetCarOrderViewPresent);
        netcarServer = new NetcarApi();


        getorderInfo();

        driveRoutePlan();

    }

    /**
     * 初始化信息
     */
    private void init() {
        this.iNetCarOrderViewPresent = new NetCarOrderViewPresent(mContext, this,orderno);
    }

    @Override
    public void onDestory() {
        // Set before the queues are cleared, so a reply already in flight sees the flag and
        // doesn't reschedule.
        destroyed = true;
        if (iSafeCenterPresent != null){
            iSafeCenterPresent.onDestory();
        }

        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if (dpHandler != null){
            dpHandler.removeCallbacksAndMessages(null);
        }
        if (waitpayHandler != null){
            waitpayHandler.removeCallbacksAndMessages(null);
        }
        if (selectPayHandler != null){
            selectPayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setIView(INetCarOrderdetailPresent.INetCarOrderdetailView view) {
        this.iNetCarOrderdetailView = view;
        // Attaching the view is what starts all loading, so the view must be ready to receive
        // calls at this point.
        onCreate();
    }

    @Override
    public void showlocation() {

    }


    /**************** Handler *****************************/
    private final Handler handler = new PayHandler() {
        String msg = "正在获取";

        @Override
        protected void dialogDissmiss(String msg) {
            try {
                iNetCarOrderdetailView.hideRequestDialog();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected void dialogShow(String msg) {
            iNetCarOrderdetailView.showRequestDialog();
        }

        @Override
        public void paySuccess() {

            // The client's success is not taken as final; the server is asked to confirm. payFail
            // does the same, so a misreported failure is still resolved by the server.
            startselectPayStauts();
        }

        @Override
        public void payFail() {
            startselectPayStauts();
        }

        @Override
        public void getPayWaysSuccess(List<GateWay> lstGateWay) {

        }

        @Override
        public void getPayWaysFail(String msg) {

            MyApplication.showToast(msg);
        }

        @Override
        public void getPayParamsSuccess(String data) {
            switch (nowtype) {
                case PAYWAY_ZFB:
                    AlipayHelper apc = new AlipayHelper();
                    try {
                        // The pay string is URL-decoded as UTF-8 before it is handed to
                        // AlipayHelper.
                        apc.pay(iNetCarOrderdetailView.getActivity(), URLDecoder.decode(data, "UTF-8"), this, 12);
                    }catch (UnsupportedEncodingException e){
                        MyApplication.showToast("调用支付宝支付异常");
                    }

                    break;

                case PAYWAY_WX:
                    if (msgApi == null) {
                        // Created lazily on the first WeChat payment and reused afterwards.
                        msgApi = WXAPIFactory.createWXAPI(mContext, null);
                    }
                    if (msgApi.isWXAppInstalled()) {
                        genPayReq(data);
                    } else {
                        MyApplication.showToast("该手机没有安装微信客户端");
                    }
                    break;
            }

        }

        @Override
        public void getPayParamsFail(String msg) {

            MyApplication.showToast(msg);
        }
    };

    /********************  微信支付请求 ****************************/
    PayReq req;

    @Override
    public void sendMyMessage(int what){
        // Delivers the message code to the PayHandler on its own looper.
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /********************** 获取驾车规划线*****************/
    String routelineid = "0"; // default drive mode (0) until driveRoutePlan answers; "" can't be parsed by the route queries

    @Override
    public String getDriverRouteline() {
        return routelineid;
    }

    /**************************** 获取追踪信息**************************/
    @Override
    public void getTrackInfo() {
        // The result goes straight to the view; failures and dialog hooks are ignored, so nothing
        // is shown on error.
        netcarServer.getTrackInfo(orderno, new ResultHandler<TrackInfo>() {

            @Override
            protected void handleSuccessMessage(TrackInfo data) {

                iNetCarOrderdetailView.setTractInfo(data);
            }

            @Override
            protected void handleFailMessage(String msg) {

            }

            @Override
            protected void dialogDissmiss(String tag) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });

    }

    /*********************  网络访问  *********************************/
    /**
     * 获取订单简单信息
     */
    private void getorderInfo() {
        netcarServer.getOrderDetail(orderno, new ResultHandler<CallCarBean>() {

            @Override
            protected void dialogDissmiss(String tag) {

            }

            @Override
            protected void dialogShow(String msg) {

            }


            @Override
            protected void handleSuccessMessage(CallCarBean data) {
                // A reply that arrives after onDestory is dropped, so no view call or new polling
                // starts.
                if (destroyed) {
                    return;
                }
                callCarBean = data;

                // Stored before getOrderafter so the driver poll compares against the status just
                // fetched.
                nowOrderStauts = callCarBean.orderInfo.status;

                getOrderafter();
                // 状态为"4"时，2秒后再刷新订单
                if (callCarBean.orderInfo.status.equals("4")) {
                    // Each refresh comes back through this callback, so while the status stays "4"
                    // the order is fetched again every 2 seconds until the status changes or
                    // onDestory clears the queue.
                    Message waitmsg = waitpayHandler.obtainMessage();
                    waitpayHandler.sendMessageDelayed(waitmsg, 2000);
                }

            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    /**
     * 获取订单后的操作
     */
    private void getOrderafter() {
        iNetCarOrderViewPresent.setOrderDetail(callCarBean);
        String staus = callCarBean.orderInfo.status;
        // 这些状态下轮询司机位置
        if (staus.equals("1")
                ||staus.equals("2")
                ||staus.equals("3")
                ||staus.equals("10"))
        {
            // Clearing pending polls first keeps a single polling chain when orders are refreshed
            // repeatedly; each successful poll schedules only one follow-up.
            dpHandler.removeCallbacksAndMessages(null);
            selectdpSameShow();
        }

        iNetCarOrderdetailView.sendDetailMes(callCarBean);
    }

    /**
     * 刷新订单操作
     */
    @Override
    public void refreshOrderDetail() {
        getorderInfo();

    }

    /******************************** 支付**********************************/

    @Override
    public void gopay(String businesstype, String payway){
        gotoPay(businesstype,payway);
    }

    private void gotoPay(String businesstype, String payway) {
        // Reads the loaded order, so payment can only start after getorderInfo has succeeded at
        // least once.
        String businesscode = callCarBean.orderInfo.businesscode;
        // "1"：支付宝，"6"：微信
        if (payway.equals("1")) {
            nowtype = PAYWAY_ZFB;
        } else if (payway.equals("6")) {

            nowtype = PAYWAY_WX;
        }

        // The PayHandler receives the result, and getPayParamsSuccess then opens the client chosen
        // by nowtype.
        netcarServer.submitPay(businesstype, orderno, businesscode,"","",payway, handler);
    }

    private void genPayReq(String data) {
        req = new PayReq();
        Gson gson = new Gson();
        // The JSON pay parameters are mapped onto PayReq by field name; the appId they carry is
        // registered before the request is sent.
        req = gson.fromJson(data, PayReq.class);

        msgApi.registerApp(req.appId);
        msgApi.sendReq(req);
    }

    /******************************* 支付后  轮询去获取支付结果******************************************/
    // 开始轮询支付结果的时间
    long selectPaytime =0;

    /**
     * 启动 状态查询 限时约31秒
     */
    private void startselectPayStauts(){
        // The retry window is measured from this moment rather than from each individual query.
        selectPaytime = System.currentTimeMillis();
        selectPayStauts();

    }

    private void selectPayStauts(){
        // On success the order is refreshed. On failure it retries after 1 s while less than 31
        // 000 ms have passed, so a failure at 30.5 s retries at about 31.5 s, and a failure at
        // 31.2 s shows a toast and refreshes.
        netcarServer.confirmOrder(orderno,new ResultHandler<String>() {

            @Override
            protected void dialogDissmiss(String tag) {
                iNetCarOrderdetailView.hideRequestDialog();
            }

            @Override
            protected void dialogShow(String msg) {
                iNetCarOrderdetailView.showRequestDialog();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(String data) {
                iNetCarOrderdetailView.hideRequestDialog();
                refreshOrderDetail();
            }

            @Override
            protected void handleFailMessage(String msg) {
                if (destroyed) {
                    return;
                }
                iNetCarOrderdetailView.hideRequestDialog();
                if (System.currentTimeMillis()-selectPaytime<31*1000) {
                    Message message = selectPayHandler.obtainMessage();
                    selectPayHandler.sendMessageDelayed(message,1000);
                }else{
                    MyApplication.showToast("查询支付结果异常");
                    refreshOrderDetail();
                }
            }
        });
    }
    //查询失败时 31秒内每秒轮询支付结果
    Handler selectPayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            selectPayStauts();
        }
    };
    /******************************* 获取驾车路线规划******************************************/
    private void driveRoutePlan(){
        // On success the server's value replaces the default "0"; on failure a toast shows and "0"
        // stays.
        netcarServer.queryStrategy(new ResultHandler<String>() {
            @Override
            protected void dialogDissmiss(String tag) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void handleSuccessMessage(String data) {
                routelineid = data;
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }


    /*********************** 定时调用司机位置***********************/
    int dpsamplefailenum = 0;
    private volatile boolean isrunnming_dphandler = false;
    Handler dpHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            selectdpSameShow();
        }
    };

    Handler waitpayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshOrderDetail();

        }
    };

    private void selectdpSameShow(){

        netcarServer.getSameShow(orderno,new ResultHandler<DPSameShow>() {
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
            protected void handleSuccessMessage(DPSameShow data) {
                dpsamplefailenum = 0;
                // A refresh here makes getOrderafter clear dpHandler and poll again at once,
                // replacing the poll scheduled below, so the chains don't double.
                if (!nowOrderStauts.equals(data.orderStatus)){
                    refreshOrderDetail();
                }
                nowOrderStauts = data.orderStatus;


                // Polling continues only in these statuses; any other status ends the loop and
                // stops updating the driver info.
                if (!destroyed && (data.orderStatus.equals("1")
                        ||data.orderStatus.equals("2")
                        ||data.orderStatus.equals("3")
                        ||data.orderStatus.equals("10")))
                {
                    dpHandler.sendEmptyMessageDelayed(1,5*1000);
                    iNetCarOrderdetailView.setdpMes(data);
                }
            }
            @Override
            protected void handleFailMessage(String msg) {
                if (!destroyed && dpsamplefailenum <3){
                    dpHandler.sendEmptyMessageDelayed(1,5*1000);
                }
                dpsamplefailenum++;
            }
        });
    }


}
