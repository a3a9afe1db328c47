/*
 * Drives an order detail screen: attaching the view runs onCreate, which registers this object
 * with the view and requests the order detail and a driving strategy. Each detail result updates
 * nowOrderStauts and callCarBean, starts driver-position polling for active statuses, pushes the
 * bean to the view, and re-fetches every 2 s while the status is "4". Paying runs gopay, then
 * getPayParams, then PayHandler, which opens AlipayHelper or the WXAPI according to nowtype. Any
 * pay outcome starts a pay-status poll that lasts about 31 s and ends in a reload. onDestory sets
 * destroyed and clears all three handlers.
 */
package cn.ixmelia.phone.shuttlestation.present;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.alipay.AlipayHelper;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.bean.GateWay;
import cn.ixmelia.phone.netcar.bean.TrackInfo;
import cn.ixmelia.phone.netcar.pay.PayHandler;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.bean.SDPSameShow;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderViewPresent;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderdetailPresent;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 网约车的订单详情的Present层，主要是逻辑
 */
public class ShuttlestationOrderdetailPresent implements IShuttlestationOrderViewPresent.IPShuttlestationOrderView,IShuttlestationOrderdetailPresent {

	/**
	 * Holds the last known status; position results are compared with it to decide on a reload.
	 */
	String nowOrderStauts = "";

	IShuttlestationOrderdetailView iShuttlestationOrderdetailView;
	Context mContext;
	private ShuttleApi shuttleStationServer;
	String orderno;
	/**
	 * Stays empty until getStrategy succeeds, so getDriverRouteline returns "" before that.
	 */
	String routelineid = "";

	IWXAPI msgApi;
	PayReq req;
	final int PAYWAY_ZFB = 0;
	final int PAYWAY_WX = 1;

	/**
	 * Is null until the first detail load succeeds; gotoPay reads its businesscode.
	 */
	SOrderDetailBean callCarBean;

	/**
	 * gotoPay maps "1" to ZFB and "6" to WX; any other payType keeps the previous choice.
	 */
	int nowtype = PAYWAY_ZFB;

	public ShuttlestationOrderdetailPresent(Context mContext ,String orderno){
		this.mContext = mContext;
		this.orderno = orderno;
	}

	@Override
	public void setIView(IShuttlestationOrderdetailView iShuttlestationOrderdetailView) {
		this.iShuttlestationOrderdetailView = iShuttlestationOrderdetailView;
		// onCreate uses the view at once, so the view must be set before any request starts.
		onCreate();
	}

	@Override
	public void sendMyMessage(int what){
		Message msg = Message.obtain();
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	public String getDriverRouteline() {
		return routelineid;
	}

	@Override
	public void getTrackInfo() {		//获得轨迹记录
		if(shuttleStationServer == null){
			shuttleStationServer = new ShuttleApi();
		}

		shuttleStationServer.getOrderTrack(orderno, new ResultHandler<TrackInfo>() {

			@Override
			protected void handleSuccessMessage(TrackInfo trackInfo) {
				iShuttlestationOrderdetailView.setTractInfo(trackInfo);
			}

			@Override
			protected void dialogDissmiss(String text) {

			}

			@Override
			protected void dialogShow(String text) {

			}

			@Override
			protected void handleFailMessage(String str) {

			}

			@Override
			protected void mHandleMessage(Message message) {

			}
		});
	}

	@Override
	public void onCreate() {

		iShuttlestationOrderdetailView.setShuttlestationOrderViewPresent(this);

		// Always creates a new ShuttleApi, replacing any earlier one.
		shuttleStationServer = new ShuttleApi();
		getorderInfo();			//获得订单详情

		// This request and the detail request run independently, so either may finish first.
		driveRoutePlan();		//获得驾车策略
	}

	private void getorderInfo(){

		if(shuttleStationServer == null){
			shuttleStationServer = new ShuttleApi();
		}

		shuttleStationServer.getOrderDetail(orderno, new ResultHandler<SOrderDetailBean>(){

			@Override
			protected void handleSuccessMessage(SOrderDetailBean bean) {

				// The status is recorded before polling starts so the first position result
				// compares against it.
				nowOrderStauts = bean.data.status;	//修改当前的订单状态

				callCarBean = bean;

				getOrderafter();

				// Each load that still returns "4" schedules another load, so re-fetching repeats
				// every 2000 ms until the status changes or onDestory clears the handler.
				if(callCarBean.data.status.equals("4")){
					Message msg = waitpayHandler.obtainMessage();
					waitpayHandler.sendMessageDelayed(msg,2000);
				}
			}

			@Override
			protected void handleFailMessage(String message) {
				MyApplication.showToast(message);
			}

			@Override
			protected void dialogDissmiss(String message) {

			}

			@Override
			protected void dialogShow(String text) {

			}

			@Override
			protected void mHandleMessage(Message message) {

			}
		});
	}

	private void getOrderafter(){

		String status = callCarBean.data.status;
		// Active statuses are 0, 1, 2, 3, 10 and 5. Pending timers are cleared first so repeated
		// reloads do not stack extra polling chains.
		if(status.equals("0") || status.equals("1") || status.equals("2") || status.equals("3") || status.equals("10")  || status.equals("5")){
			dpHandler.removeCallbacksAndMessages(null);
			selectdpSameShow();
		}

		// The view receives the bean for every status, active or not.
		iShuttlestationOrderdetailView.sendDetailMes(callCarBean);
	}

	@Override
	public void refreshOrderDetail(){//刷新界面详情
		getorderInfo();
	}

	@Override
	public void gopay(String orderId,String payType) {//点击支付按钮
		gotoPay(orderId, payType);
	}

	private void gotoPay(String payId,String payType) {
		String businesscode = callCarBean.data.businesscode;
		
		if(payType.equals("1")){
			nowtype = PAYWAY_ZFB;
		} else if(payType.equals("6")){
			nowtype = PAYWAY_WX;
		}

		if(shuttleStationServer == null){
			shuttleStationServer = new ShuttleApi();
		}
		
		// The result arrives at the pay handler's getPayParamsSuccess or getPayParamsFail.
		shuttleStationServer.getPayParams(payId,orderno,businesscode,"","",payType,handler);		//获得支付参数，并调用支付
	}

	/**
	 * Each message runs one position query; the query's callback decides whether to schedule the
	 * next one.
	 */
	Handler dpHandler = new Handler(){//司机位置 定时
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			selectdpSameShow();
		}
	};

	Handler waitpayHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refreshOrderDetail();
		}
	};

	private final Handler handler = new PayHandler(){//支付

		String msg = "正在获取";

		@Override
		protected void dialogShow(String text) {
			iShuttlestationOrderdetailView.showRequestDialog();
		}

		@Override
		protected void dialogDissmiss(String msg) {
			// Exceptions from hiding the dialog are printed here rather than passed on.
			try {
				iShuttlestationOrderdetailView.hideRequestDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 支付成功
		 */
		@Override
		public void paySuccess(){
			// Success and failure both start the same server status poll, so the server's answer
			// decides what happens next.
			startselectPayStauts();
		}

		/**
		 * 支付失败
		 */
		@Override
		public void payFail(){
			startselectPayStauts();
		}


		@Override
		public void getPayWaysSuccess(List<GateWay> payWays) {}

		@Override
		public void getPayWaysFail(String str) {
			MyApplication.showToast(str);
		}

		@Override
		public void getPayParamsSuccess(String str) {

			switch (nowtype){
				case PAYWAY_ZFB:
					AlipayHelper payHelper = new AlipayHelper();
					try {
						// The parameter string is URL-decoded as UTF-8, and this handler is passed
						// as the callback.
						payHelper.pay(iShuttlestationOrderdetailView.getActivity(), URLDecoder.decode(str, "UTF-8"), this, 12);
					} catch (UnsupportedEncodingException e) {
						MyApplication.showToast("调用支付宝支付异常");
					}
					break;
				case PAYWAY_WX:

					// Created lazily once and reused for later payments.
					if (msgApi == null) {
						msgApi = WXAPIFactory.createWXAPI(mContext, null);
					}

					if (msgApi.isWXAppInstalled()){
						genPayReq(str);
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

	long selectPaytime = 0;//查询支付结果时间

	private void genPayReq(String payParams) {

		req = new PayReq();
		// payParams must be JSON whose field names match PayReq; the appId from it is registered
		// before the request is sent.
		req = new Gson().fromJson(payParams,PayReq.class);

		msgApi.registerApp(req.appId);
		msgApi.sendReq(req);
	}

	private void startselectPayStauts(){//点击支付完成
		// The start time is recorded once, so every retry shares the same window.
		selectPaytime = System.currentTimeMillis();
		selectPayStauts();
	}

	private void selectPayStauts(){//查询支付结果
		// Relies on shuttleStationServer, which gotoPay ensures exists before any pay callback can
		// arrive.
		shuttleStationServer.getPayStatus(orderno, new ResultHandler<String>(){

			@Override
			protected void dialogDissmiss(String text) {
				iShuttlestationOrderdetailView.hideRequestDialog();
			}

			@Override
			protected void dialogShow(String text) {
				iShuttlestationOrderdetailView.showRequestDialog();
			}

			@Override
			protected void handleSuccessMessage(String result) {
				iShuttlestationOrderdetailView.hideRequestDialog();
				refreshOrderDetail();//支付完成后刷新网络请求
			}

			@Override
			protected void handleFailMessage(String msg) {
				iShuttlestationOrderdetailView.hideRequestDialog();
				// Retries at once without delay; a failure at 12 s retries, while one at 31.5 s
				// shows the toast and reloads.
				if(System.currentTimeMillis() - selectPaytime < 31000){
					selectPayStauts();
				} else {
					MyApplication.showToast("查询支付结果异常");
					refreshOrderDetail();//支付完成后刷新网络请求
				}
			}

			@Override
			protected void mHandleMessage(Message message) {

			}
		});

	}

	/**
	 * 派单成功，以及司机位置信息
     */
	int dpsamplefailenum = 0;//司机位置查询连续失败次数
	/**
	 * Set by onDestory so that callbacks arriving later stop rescheduling the poll.
	 */
	boolean destroyed = false;
	private void selectdpSameShow(){

		if(shuttleStationServer == null){
			shuttleStationServer = new ShuttleApi();
		}
		shuttleStationServer.getOrderPosition(orderno, new ResultHandler<SDPSameShow>(){

			@Override
			protected void handleSuccessMessage(SDPSameShow dpMes) {
				// Resetting here means only consecutive failures count toward the limit.
				dpsamplefailenum = 0;
				// A change triggers a full reload, whose getOrderafter clears dpHandler and
				// restarts polling.
				if(!nowOrderStauts.equals(dpMes.orderStatus)){//当前订单状态不一致
					refreshOrderDetail();
				}

				nowOrderStauts = dpMes.orderStatus;

				// The poll is rescheduled in 5000 ms and the position shown only while the order
				// is active and the screen not destroyed; otherwise polling ends.
				if(!destroyed && (dpMes.orderStatus.equals("0") || dpMes.orderStatus.equals("1") || dpMes.orderStatus.equals("2") || dpMes.orderStatus.equals("3") || dpMes.orderStatus.equals("10") || dpMes.orderStatus.equals("5"))){
					dpHandler.sendEmptyMessageDelayed(1,5000);
					iShuttlestationOrderdetailView.setdpMes(dpMes);
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
				// Counts 0, 1 and 2 reschedule, so the fourth consecutive failure ends polling.
				if(!destroyed && dpsamplefailenum < 3){
					dpHandler.sendEmptyMessageDelayed(1,5000);
				}
				dpsamplefailenum ++;
			}

			@Override
			protected void dialogDissmiss(String text) {

			}

			@Override
			protected void dialogShow(String text) {

			}

			@Override
			protected void mHandleMessage(Message message) {

			}
		});

	}

	private void driveRoutePlan(){//获取驾车策略
		if(shuttleStationServer == null){
			shuttleStationServer = new ShuttleApi();
		}
		shuttleStationServer.getStrategy(new ResultHandler<String>(){

			@Override
			protected void handleSuccessMessage(String strategyId) {
				routelineid = strategyId;
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showToast(msg);
			}

			@Override
			protected void dialogDissmiss(String text) {

			}

			@Override
			protected void dialogShow(String text) {

			}

			@Override
			protected void mHandleMessage(Message message) {

			}
		});
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestory() {
		// The flag is set before the queues are cleared so that in-flight callbacks do not
		// schedule new messages.
		destroyed = true;
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}

		if(dpHandler != null){
			dpHandler.removeCallbacksAndMessages(null);
		}


		if (waitpayHandler != null){
			waitpayHandler.removeCallbacksAndMessages(null);
		}
	}

}
