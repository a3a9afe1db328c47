/*
 * Presenter for an order detail screen that loads the order identified by orderno, keeps it
 * current by polling and runs payment. setIView stores the view and triggers onCreate, which
 * builds the child order-view presenter, fetches the order detail and asks for the drive strategy.
 * Each detail result goes to the child presenter and the view; statuses "1", "2", "3" and "10"
 * start a 5 s getSameShow poll, and status "4" re-fetches the detail every 3 s. Payment goes
 * through a PayHandler that opens Alipay or WeChat, then polls confirmOrder once a second for
 * about 31 s. The destroyed flag and onDestory stop every loop.
 */
package cn.ixmelia.phone.oldmancar.present;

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
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderViewPresent;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderdetailPresent;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Acts both as the detail presenter and as the callback target of its child
 * OldManOrderViewPresent, which receives this instance in init.
 */
public class OldManOrderdetailPresent implements IOldManOrderViewPresent.IPNetCarOrderView ,IOldManOrderdetailPresent {
	Context mContext;
	IWXAPI msgApi;
	IOldManOrderViewPresent iNetCarOrderViewPresent;
	IOldManOrderdetailView iNetCarOrderdetailView;
	NetcarApi netcarServer;
	ISafeCenterPresent iSafeCenterPresent;
	String orderno = "";
	PayReq req;
	final int PAYWAY_ZFB = 0;
	final int PAYWAY_WX = 1;
	/**
	 * Set by gotoPay just before submitPay and read later in getPayParamsSuccess to choose the
	 * payment SDK.
	 */
	int nowtype = 0;// 当前支付方式
	/**
	 * Last status seen by getorderInfo or the same-show poll; a poll result that differs from it
	 * forces a full detail refresh.
	 */
	String nowOrderStauts = "";// 当前订单状态
	private boolean destroyed = false;
	String routelineid = "0";// 驾驶路线 (default mode 0 until driveRoutePlan answers)

	/**
	 * orderno is sent with every request made here (detail, track, pay, confirm, same-show).
	 */
	public OldManOrderdetailPresent(Context mContext, String orderno) {
		this.mContext = mContext;
		this.orderno = orderno;
	}

	@Override
	public void onCreate() {
		init();
		// The child presenter must exist before the view gets it, so init runs first.
		iNetCarOrderdetailView
				.setNetcarOrderViewPresent(iNetCarOrderViewPresent);
		// The API object is created after init but before the two requests that use it.
		netcarServer = new NetcarApi();
		getorderInfo();
		driveRoutePlan();
	}

	private void init() {
		iNetCarOrderViewPresent = new OldManOrderViewPresent(mContext, this,
				orderno);

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestory() {
		// Set before the queues are cleared, so callbacks still in flight return early instead of
		// scheduling new messages.
		destroyed = true;
		if (iSafeCenterPresent != null) {
			iSafeCenterPresent.onDestory();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (dpHandler != null) {
			dpHandler.removeCallbacksAndMessages(null);
		}
		if (waitpayHandler != null) {
			waitpayHandler.removeCallbacksAndMessages(null);
		}
		if (selectPayHandler != null) {
			selectPayHandler.removeCallbacksAndMessages(null);
		}

	}

	@Override
	public void setIView(IOldManOrderdetailView iNetCarOrderdetailView) {
		this.iNetCarOrderdetailView = iNetCarOrderdetailView;
		onCreate();
	}

	/**
	 * Receives submitPay results and the payment SDK outcome; both success and failure lead to the
	 * same server-side status check.
	 */
	private final Handler handler = new PayHandler() {
		String msg = "正在获取";

		@Override
		protected void dialogShow(String mag) {
			iNetCarOrderdetailView.showRequestDialog();
		}

		@Override
		protected void dialogDissmiss(String msg) {
			// Exceptions thrown while hiding the dialog, for example once the screen is gone, are
			// printed and not passed on.
			try {
				iNetCarOrderdetailView.hideRequestDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void paySuccess() {
			startselectPayStauts();
		}

		@Override
		public void payFail() {
			startselectPayStauts();
		}

		@Override
		public void getPayWaysSuccess(List<GateWay> gateWays) {

		}

		@Override
		public void getPayWaysFail(String result) {
			MyApplication.showToast(result);
		}

		@Override
		public void getPayParamsSuccess(String result) {
			// nowtype keeps its previous value when the payway code was neither "1" nor "6", and
			// starts as PAYWAY_ZFB.
			switch (nowtype) {
			case PAYWAY_ZFB:
				// 支付宝支付
				AlipayHelper helper = new AlipayHelper();
				try {
					// The Alipay order string comes URL-encoded from the server and is decoded
					// before it is handed to AlipayHelper.
					String mResult = URLDecoder.decode(
							result, "UTF-8");
					helper.pay(iNetCarOrderdetailView.getActivity(), mResult, this,
							12);
				} catch (UnsupportedEncodingException e) {
					MyApplication.showToast("调用支付宝支付异常");
				}

				break;
			case PAYWAY_WX:
				// The WeChat API object is created on the first WeChat payment and then reused.
				if (msgApi == null) {
					msgApi = WXAPIFactory.createWXAPI(mContext, null);
				}
				if (msgApi.isWXAppInstalled()) {
					genPayReq(result);
				} else {
					MyApplication.showToast("该手机没有安装微信客户端");
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void getPayParamsFail(String result) {
			MyApplication.showToast(result);
		}
	};

	@Override
	public void sendMyMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	public String getDriverRouteline() {
		// "0" (the default drive mode) until queryStrategy answers; an empty answer makes it "".
		return routelineid;
	}

	private CallCarBean callCarBean;

	@Override
	public void getTrackInfo() {
		netcarServer.getTrackInfo(orderno, new ResultHandler<TrackInfo>() {

			@Override
			protected void handleSuccessMessage(TrackInfo msg) {
				iNetCarOrderdetailView.setTractInfo(msg);
			}

			@Override
			protected void handleFailMessage(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	// 获取订单信息
	private void getorderInfo() {
		netcarServer.getOrderDetail(orderno, new ResultHandler<CallCarBean>() {
			@Override
			protected void handleSuccessMessage(CallCarBean msg) {
				// Drops results that arrive after onDestory, so nothing reaches the view and no
				// polling restarts.
				if (destroyed) {
					return;
				}
				callCarBean = msg;
				nowOrderStauts = msg.orderInfo.status;
				getOrderafter();

				// While the order stays in status "4", each result schedules another fetch 3 s
				// later, so the detail keeps refreshing until the status changes.
				if (callCarBean.orderInfo.status.equals("4")) {
					Message mesage = waitpayHandler.obtainMessage();
					waitpayHandler.sendMessageDelayed(mesage, 3000);
				}

			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showToast(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	private void getOrderafter() {
		iNetCarOrderViewPresent.setOrderDetail(callCarBean);
		String mstatus = callCarBean.orderInfo.status;
		if (mstatus.equals("1") || mstatus.equals("2") || mstatus.equals("3")
				||mstatus.equals("10")) {
			// Clears any pending poll first so that repeated detail refreshes don't stack several
			// 5 s poll chains.
			dpHandler.removeCallbacksAndMessages(null);
			selectdpSameShow();
		}

		iNetCarOrderdetailView.sendDetailMes(callCarBean);
	}

	Handler dpHandler = new Handler() {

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

	@Override
	public void refreshOrderDetail() {
		getorderInfo();
	}

	@Override
	public void gopay(String allPrice, String mpayway) {
		gotoPay(allPrice, mpayway);
	}

	private void gotoPay(String allPrice, String payway) {
		// Needs callCarBean from an earlier getorderInfo success; payment can't start before the
		// detail has loaded.
		String businesscode = callCarBean.orderInfo.businesscode;
		if (payway.equals("1")) {// 支付宝
			nowtype = PAYWAY_ZFB;
		} else if (payway.equals("6")) {// 微信
			nowtype = PAYWAY_WX;
		}
		netcarServer.submitPay(allPrice, orderno, businesscode, "", "", payway,
				handler);
	}

	private void genPayReq(String result) {
		req = new PayReq();
		// The server's pay parameters are JSON mapped onto PayReq fields; its appId is registered
		// before sending.
		req = new Gson().fromJson(result, PayReq.class);
		msgApi.registerApp(req.appId);
		msgApi.sendReq(req);
	}

	@Override
	public void showlocation() {

	}

	long selectPaytime = 0;// 用来控制支付结果

	private void startselectPayStauts() {
		// Marks the start of the 31 s window that selectPayStauts uses to keep retrying.
		selectPaytime = System.currentTimeMillis();
		selectPayStauts();
	}

	Handler selectPayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			selectPayStauts();
		}

	};

	private void selectPayStauts() {
		netcarServer.confirmOrder(orderno, new ResultHandler<String>() {

			@Override
			protected void handleSuccessMessage(String msg) {
				refreshOrderDetail();
			}

			@Override
			protected void handleFailMessage(String msg) {
				if (destroyed) {
					return;
				}
				// Example: started at t=0 and failing each time, it retries about once a second
				// until t reaches 31 s, then shows a toast and refreshes the detail once.
				if (System.currentTimeMillis() - selectPaytime < 31 * 1000) {
					Message mesage = selectPayHandler.obtainMessage();
					selectPayHandler.sendMessageDelayed(mesage, 1000);
				} else {
					MyApplication.showToast("查询支付结果异常");
					refreshOrderDetail();
				}
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	int dpsamplefailenum = 0;
	private volatile boolean isrunnming_dphandler = false;

	/**
	 * Polls the order's live state every 5 s while its status is "1", "2", "3" or "10".
	 */
	private void selectdpSameShow() {
		netcarServer.getSameShow(orderno, new ResultHandler<DPSameShow>() {

			@Override
			protected void handleSuccessMessage(DPSameShow msg) {
				// A success resets the failure count, so only consecutive failures can stop the
				// poll.
				dpsamplefailenum = 0;
				if (!nowOrderStauts.equals(msg.orderStatus)) {
					refreshOrderDetail();
				}
				nowOrderStauts = msg.orderStatus;
				if (!destroyed && (msg.orderStatus.equals("1") || msg.orderStatus.equals("2")
						|| msg.orderStatus.equals("3")
						|| msg.orderStatus.equals("10"))) {
					// Status "10" keeps polling but its data isn't pushed to the view; any other
					// status ends this chain.
					dpHandler.sendEmptyMessageDelayed(1, 5 * 1000);
					if(!msg.orderStatus.equals("10")){
						iNetCarOrderdetailView.setdpMes(msg);
					}
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
				// The count is checked before it is incremented: at counts 0, 1 and 2 a retry is
				// scheduled, and the fourth consecutive failure stops polling.
				if (!destroyed && dpsamplefailenum < 3)
					dpHandler.sendEmptyMessageDelayed(1, 5 * 1000);
				dpsamplefailenum++;
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	// 驾驶路线规划
	private void driveRoutePlan() {
		netcarServer.queryStrategy(new ResultHandler<String>() {

			@Override
			protected void handleSuccessMessage(String msg) {
				routelineid = msg;
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showToast(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}
}
