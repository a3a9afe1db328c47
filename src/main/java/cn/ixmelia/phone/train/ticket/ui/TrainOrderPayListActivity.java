/*
 * Shows the payment methods and trip summary for a train ticket order or a ticket-change order,
 * lets the user pick a method, and drives the payment through to a confirmation poll. The intent's
 * orderno selects the order, and a non-empty ticketid switches every server call (list, params,
 * result, cancel) to its change-ticket variant. Tapping pay fetches parameters for the chosen
 * gateway; the reply is posted to payHandler, whose onPayParams launches Alipay, WeChat or
 * UnionPay according to PAYTYPESELECTED. After completion, waitForPayConfirm starts a 180 s timer
 * and polls the result every 6 s until the server reports "1" or time runs out, and goToResultPage
 * then routes by returnMsg.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.AppFileUtil;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.bean.GateWay;
import cn.ixmelia.phone.citycar.order.handler.PayCallback;
import cn.ixmelia.phone.citycar.order.adapter.UseCarOrderPaylistAdapter;
import cn.ixmelia.phone.citycar.order.bean.Pay;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.train.order.TrainOrderDetailActivity;
import cn.ixmelia.phone.train.order.bean.CancelResult;
import cn.ixmelia.phone.train.order.bean.OrderDetail;
import cn.ixmelia.phone.train.order.bean.PaymentResult;
import cn.ixmelia.phone.train.ticket.server.TrainServer;
import cn.ixmelia.phone.train.ticket.adapter.OrderDetailListAdapter;
import cn.ixmelia.phone.app.view.MyTimeTextView;
import cn.ixmelia.phone.ui.HomeGroupActivity;
import cn.ixmelia.phone.alipay.AlipayHelper;
import cn.ixmelia.phone.app.tool.UnionPayHelper;
import cn.ixmelia.phone.coach.config.CoachConfig;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 火车票预定，选择支付方式，支付。
 */
public class TrainOrderPayListActivity extends BaseTranslucentActivity implements
		MyTimeTextView.CountDownTimeOverListener {

	/**
	 * Read from the intent on each fragment resume; an empty value finishes the activity before
	 * any request is made.
	 */
	private String orderno;
	/**
	 * A non-empty value marks a change-ticket payment, and each server call below branches on it.
	 */
	private String ticketid;// 改签票id
	private String oldticketid;// 原票id
	private String from;

	/**
	 * showPaymentResult refills this same instance, which is the list the adapter was built on, so
	 * clear, addAll and notify update the view.
	 */
	private List<GateWay> gateWays = new ArrayList<GateWay>();// 支付列表
	private UseCarOrderPaylistAdapter paylistAdapter;// 支付列表数据适配器
	@TAInject
	private ListView lv_paylist;// 支付列表控件

	private OrderDetailListAdapter orderDetailListAdapter;// 订单详细信息数据适配器
	private ArrayList<OrderDetail> orderDetails = new ArrayList<OrderDetail>();// 订单详细信息列表

	private ListView lv_orderdetail;// 订单详细信息列表控件

	final IWXAPI wxApi = WXAPIFactory.createWXAPI(MyApplication.getApplication(), null);// 微信API (the application: the activity has no context yet here)
	private TrainServer trainServer;// 数据请求路由类
	/**
	 * Rebuilt from the server's paymode JSON in sendWxPayReq on each WeChat payment.
	 */
	PayReq payReq;

	/**
	 * Set from the chosen gateway's paytradename when pay is tapped; onPayParams switches on it,
	 * and a value other than the three constants below launches nothing.
	 */
	private int PAYTYPESELECTED = 0;// 用于选择支付方式：支付宝、银联、微信
	/**
	 * Example: a paytradename of "1" selects Alipay, "6" WeChat and "5" UnionPay.
	 */
	private final int ZFBPAYSELECTED = 1;
	private final int WXPAYSELECTED = 6;
	private final int YLPAYSELECTED = 5;

	private TipDialog tipDialog; // 提示窗口
	@TAInject
	private Button btn_trainpay;

	private ProgressDialog progressDialog;
	private MyTimeTextView tv_residuetime;
	private TextView tv_endstation;
	private TextView tv_startstation;
	private TextView tv_duration;
	private TextView tv_train_starttime;
	private TextView tv_train_endtime;

	private TextView tv_trainno;
	private TextView tv_allprice;

	// 延迟消息100：查询支付结果
	private Handler resultHadler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only delayPayResultCheck posts 100; removing this handler's messages in
			// goToResultPage or onDestroy stops the polling loop.
			if (msg.what == 100) {
				checkPayResult();
			}
		}
	};
	/**
	 * Created by startCountDown; a confirmed success calls its onFinish directly so success and
	 * timeout leave through the same teardown.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Stays "2" unless the server returns status "1", so a timeout without confirmation routes to
	 * PayExceptionActivity.
	 */
	private String returnMsg = "2";

	private LinearLayout paycontainer;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.trainorderpaylist);

		setTitleAndButtonTexts(
				"支付选择"/*title*/,
				"返回"/*left*/,
				null/*right*/,
				R.drawable.back/*leftresId*/,
				0/*rightresId*/);
		// Adapters are attached here to empty lists; the data arrives later from queryPaymentInfo.
		initViews();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Runs on every resume, so the payment info is queried again each time the activity
		// returns to the foreground, for example after a payment app closes.
		loadIntentData();
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		orderno = intent.getStringExtra("orderno");
		ticketid = intent.getStringExtra("ticketid");// 改签票id
		oldticketid = intent.getStringExtra("oldticketid");// 原票id
		from = intent.getStringExtra("from");
		// No request can be built without an order number, so the page closes instead.
		if (StringUtils.isEmpty(orderno)) {
			finish();
			return;
		}
		queryPaymentInfo();
	}

	/**
	 * 初始化控件视图，并给控件设置数据
	 */
	private void initViews() {
		paylistAdapter = new UseCarOrderPaylistAdapter(TrainOrderPayListActivity.this, gateWays);
		lv_paylist.setAdapter(paylistAdapter);
		// Marks row 0 as the default choice before any gateways are loaded.
		paylistAdapter.selectOne(0);
		lv_paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				paylistAdapter.selectOne(position);
			}
		});

		orderDetailListAdapter = new OrderDetailListAdapter(this, orderDetails);
		lv_orderdetail.setAdapter(orderDetailListAdapter);
		findViewById(R.id.ll_timelist).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// CoachConfig.payResult is a static flag set outside this class; a "success" value is
		// consumed once by resetting it to null and forwarded as message 7, the same code
		// onActivityResult sends for a success extra.
		if(CoachConfig.payResult!=null && "success".equalsIgnoreCase(CoachConfig.payResult)){
			CoachConfig.payResult = null;
			sendPayMessage(7);
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing both handlers and the timer keeps delayed polls and ticks from touching the
		// dialog or navigating after destruction.
		if(payHandler!=null)payHandler.removeCallbacksAndMessages(null);
		if(resultHadler!=null)resultHadler.removeCallbacksAndMessages(null);
		if(countDownTimer!=null)countDownTimer.cancel();
		if(tipDialog!=null){tipDialog.dismiss();tipDialog=null;}
		super.onDestroy();
	}

	/**
	 * 发出调起支付xml串接口。
	 */
	@Override
	public void setListenerAction(View v) {
		if (v.getId() == R.id.btn_trainpay) {
			// 调起支付
			if (gateWays == null || gateWays.size() <= 0 || paylistAdapter.getSelect() < 0
					|| paylistAdapter.getSelect() >= gateWays.size()) {
				MyApplication.showToast("请选择支付方式");
				return;
			}
			// 请求支付参数数据
			requestPayParams(gateWays.get(paylistAdapter.getSelect()).id);
			// 设置选中的支付方式，paytradename
			PAYTYPESELECTED = Integer.parseInt(gateWays.get(paylistAdapter.getSelect()).paytradename);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing result intent counts as failure; the request and result codes are ignored, and
		// a pay_result other than success, fail or cancel does nothing.
		if(data==null){
			sendPayMessage(8);
		}else{
			String payResult = data.getExtras().getString("pay_result");
			if("success".equalsIgnoreCase(payResult)){
				sendPayMessage(7);
			}else if("fail".equalsIgnoreCase(payResult)){
				sendPayMessage(8);
			}else if("cancel".equalsIgnoreCase(payResult)){
				MyApplication.showToast("用户取消支付");
			}
		}
	}
	/** 发送支付结果 */
	public void sendPayMessage(int what){
		// Message.obtain takes a pooled message; the send is skipped if payHandler is null.
		Message msg = Message.obtain();
		msg.what = what;
		if(payHandler!=null)payHandler.sendMessage(msg);
	}

	/**
	 * Receives the codes posted in this file: 7 after a success result, 8 after a failure or
	 * launch error, and 9 carrying the pay-parameter string; PayCallback maps them onto the
	 * overrides below.
	 */
	private final Handler payHandler = new PayCallback() {
		@Override
		protected void dialogShow(String message) {
			// progressDialog is created in queryPaymentInfo or requestPayParams before any pay
			// message can arrive.
			progressDialog.show();
		}
		@Override
		protected void dialogDissmiss(String message) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onPayTypes(List<Pay> pays) {}
		@Override
		public void onFailMessage(String errorMsg) {
			MyApplication.showToast(errorMsg);
		}
		@Override
		public void onPayParams(String param) {
			switch (PAYTYPESELECTED) {
				case ZFBPAYSELECTED:
					AlipayHelper alipayHelper = new AlipayHelper();
					try {
						// The Alipay parameter arrives URL-encoded and is decoded as UTF-8; this
						// handler is passed in so the helper can post its outcome back here.
						alipayHelper.pay(TrainOrderPayListActivity.this, URLDecoder.decode(param, "UTF-8"), this, 11);
						MobclickAgent.onEvent(TrainOrderPayListActivity.this,
								"btn_train_pay");

					} catch (Exception e) {
						e.printStackTrace();
						// Any error decoding or launching the Alipay call is reported back to this
						// handler as code 8.
						sendResultMessage(8);
					}
					break;
				case WXPAYSELECTED:
					// 微信支付
					if (wxApi.isWXAppInstalled()) {
						try {
							// The WeChat reply is a JSON object whose "paymode" string is itself
							// the JSON for a PayReq.
							JSONObject obj = new JSONObject(param);
							String parms = obj.getString("paymode");
							sendWxPayReq(parms);
							MobclickAgent.onEvent(TrainOrderPayListActivity.this,
									"btn_train_pay");

						} catch (Exception e) {
							e.printStackTrace();
							sendResultMessage(8);
						}
					} else {
						MyApplication.showToast("该手机没有安装微信客户端");
					}
					break;
				case YLPAYSELECTED:
					//银联支付
					MobclickAgent.onEvent(TrainOrderPayListActivity.this,
							"btn_train_pay");
					try {
						// Any exception while launching is reported to the user as a missing
						// UnionPay plug-in.
						UnionPayHelper.startPay(TrainOrderPayListActivity.this, param);
					} catch (Exception e) {
						MyApplication.showToast("请先安装银联服务插件");
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
		// Same as sendPayMessage but without the null check; it is only reached from inside this
		// handler, so payHandler is already assigned.
		private void sendResultMessage(int what) {
			Message msg = Message.obtain();
			msg.what = what;
			payHandler.sendMessage(msg);
		}
		@Override
		public void onPayComplete() {
			// The client-side result is not taken as final; the server poll decides where the user
			// goes.
			waitForPayConfirm();
		}
		@Override
		public void onPayFailed() {
			MyApplication.showToast("支付失败");
		}
		@Override
		public void onErrorMessage(String errorMsg) {
			MyApplication.showToast(errorMsg);
		}
		private void sendWxPayReq(String parms) {
			// The empty PayReq is replaced at once by the Gson-parsed one, and its appId is
			// registered before sendReq.
			payReq = new PayReq();
			Gson gson = new Gson();
			payReq = gson.fromJson(parms, PayReq.class);
			wxApi.registerApp(payReq.appId);
			wxApi.sendReq(payReq);
		}
	};
	/**
	 * 获取支付列表信息
	 */
	private void queryPaymentInfo() {

		// Lazy creation is shared with requestPayParams and checkPayResult: whichever runs first
		// builds the server and the dialog bound to it.
		if (trainServer == null) {
			trainServer = new TrainServer();
		}

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, trainServer);
		}

		//1.支付改签
		if(StringUtils.isNotEmpty(ticketid)){
			trainServer.getChangePayList(orderno, ticketid, new HttpCallback() {
				@Override
				protected void handleSuccessMessage(Object successMsg) {
					// The cast expects TrainServer to deliver a PaymentResult; a null result only
					// shows a toast.
					handlePaymentResult((PaymentResult) successMsg);
				}
				@Override
				protected void handleFailMessage(String failMsg) {
					MyApplication.showToast(failMsg);
				}
				@Override
				protected void mHandleMessage(Message msg) {
				}
				@Override
				protected void dialogDissmiss(String message) {
					progressDialog.dismiss();
				}
				@Override
				protected void dialogShow(String message) {
					progressDialog.show();
				}
				protected void handlePaymentResult(PaymentResult successMsg) {
					if (successMsg == null) {
						MyApplication.showToast("获取支付列表信息失败");
					} else {
						showPaymentResult(successMsg);
					}
				}
			});
		}else{
			//2.购票支付
			trainServer.getPayList(orderno, new HttpCallback() {
				@Override
				protected void handleSuccessMessage(Object successMsg) {
					handlePaymentResult((PaymentResult) successMsg);
				}
				@Override
				protected void handleFailMessage(String failMsg) {
					MyApplication.showToast(failMsg);
				}
				@Override
				protected void mHandleMessage(Message msg) {
				}
				@Override
				protected void dialogDissmiss(String message) {
					progressDialog.dismiss();
				}
				@Override
				protected void dialogShow(String message) {
					progressDialog.show();
				}
				protected void handlePaymentResult(PaymentResult successMsg) {
					if (successMsg == null) {
						MyApplication.showToast("获取支付列表信息失败");
					} else {
						showPaymentResult(successMsg);
					}
				}
			});
		}
	}

	/**
	 * 展示支付明细信息：1.支付列表；2.火车票预订详情；3.剩余时间；4.订单信息；5.总价。
	 * @param successMsg 支付明细信息
	 */
	private void showPaymentResult(PaymentResult successMsg) {
		// Without a gateway list, nothing on the page is updated, including the countdown.
		if(successMsg==null||successMsg.GateWayList==null){
			MyApplication.showToast("支付列表为空");
			return;
		}

		if (gateWays == null) {
			gateWays = new ArrayList<GateWay>();
		}
		// Clearing and refilling keeps the instance the adapter holds, so no new adapter is
		// needed.
		gateWays.clear();
		if (successMsg.GateWayList != null)
			gateWays.addAll(successMsg.GateWayList);
		// initViews has already built the adapter on this list, so the notify branch is the one
		// that refreshes the view.
		if (paylistAdapter == null) {
			paylistAdapter = new UseCarOrderPaylistAdapter(this, gateWays);
		} else {
			paylistAdapter.notifyDataSetChanged();
		}

		// The payment list is still shown when order info is missing; only the trip details are
		// skipped.
		if(successMsg.orderInfo==null){
			MyApplication.showToast("订单信息有误！");
			return;
		}
		// payTime is parsed as milliseconds, its sign dropped and the result divided by 1000; for
		// example "-900000" gives 900 seconds. The String.valueOf and parseLong round trip leaves
		// the number unchanged.
		tv_residuetime.setTimes(
				Long.parseLong(
						String.valueOf(
								Math.abs(
										Long.parseLong(
												successMsg.orderInfo.payTime)
								)
						)
				)/1000);
		tv_residuetime.isShowHMS(false, true, true);
		// Since this runs on every resume, the guard keeps a second countdown run from starting.
		if(!tv_residuetime.isRun()) {
			tv_residuetime.setRun(true);
			tv_residuetime.beginRun();
		}
		// When the countdown reaches zero, overtime below is called.
		tv_residuetime.setCountDownTimeOverListener(this);

		tv_startstation.setText(StringUtils.nullToEmpty(successMsg.orderInfo.fromstation));
		tv_endstation.setText(StringUtils.nullToEmpty(successMsg.orderInfo.tostation));

		//改签支付
		if (StringUtils.isNotEmpty(ticketid)) {
			// For a change, the duration comes from the first ticket's costtime; for a purchase,
			// from the order's timeCost.
			tv_duration.setText("耗时"
					+ removeDatePrefix(StringUtils.nullToEmpty(successMsg.orderInfo.tickets.get(0).costtime)));
		}else{
			tv_duration.setText("耗时"
					+ removeDatePrefix(StringUtils.nullToEmpty(successMsg.orderInfo.timeCost)));
		}

		tv_trainno.setText(StringUtils.nullToEmpty(successMsg.orderInfo.trainno));
		// The same deptimeFormat text feeds the date, weekday and time parts; getWeekdayName gives
		// "" when it does not parse as yyyy-MM-dd.
		tv_train_starttime.setText(
				AppFileUtil.formatDate(
						StringUtils.nullToEmpty(successMsg.orderInfo.deptimeFormat))
						+ " "
						+ getWeekdayName(
						StringUtils.nullToEmpty(successMsg.orderInfo.deptimeFormat))
						+ " "
						+ AppFileUtil.formatTime(
						StringUtils.nullToEmpty(successMsg.orderInfo.deptimeFormat))
						+ "开");
		tv_train_endtime.setText(
				AppFileUtil.formatDate(
						StringUtils.nullToEmpty(successMsg.orderInfo.arrtimeFormat))
						+ " "
						+ getWeekdayName(
						StringUtils.nullToEmpty(successMsg.orderInfo.arrtimeFormat))
						+ " "
						+ AppFileUtil.formatTime(
						StringUtils.nullToEmpty(successMsg.orderInfo.arrtimeFormat))
						+ "到");
		if (orderDetails == null) {
			orderDetails = new ArrayList<OrderDetail>();
		}
		orderDetails.clear();
		if (successMsg.orderInfo.tickets != null)
			orderDetails.addAll(successMsg.orderInfo.tickets);
		if (orderDetailListAdapter == null) {
			orderDetailListAdapter = new OrderDetailListAdapter(this, orderDetails);
		}
		// Notify runs on both paths, so a newly built adapter and an existing one are both
		// refreshed.
		orderDetailListAdapter.notifyDataSetChanged();

		//改签支付
		if (StringUtils.isNotEmpty(ticketid)) {
			// A change shows the first ticket's price and enables a cancel-change right button; a
			// purchase shows the order total and clears that button's text.
			tv_allprice.setText(
					StringUtils.nullToEmpty(successMsg.orderInfo.tickets.get(0).ticketprice));
			setRightButtonText("取消改签");
			btn_right.setText("取消改签");
		}else{
			tv_allprice.setText(
					StringUtils.nullToEmpty(successMsg.orderInfo.totalorderprice));
			setRightButtonText(null);
			btn_right.setText(null);
		}
	}


	/**
	 * 支付倒计时结束
	 */

	@Override
	public void overtime() {
		// The timer is stopped first so it cannot fire again while the dialog is open.
		tv_residuetime.stopRun();

		tipDialog = new TipDialog(
				this/*当前的上下文*/,
				"提示"/*头部*/,
				"支付已超时，是否确认离开当前页面？"/*内容*/,
				new String[] { "确定" }/*左右按钮的内容*/,
				new View.OnClickListener[] {
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipDialog.dismiss();

								Intent intent = new Intent(TrainOrderPayListActivity.this, HomeGroupActivity.class);
								startActivity(intent);

								finish();
							}
						} });
		// The dialog is shown only while the activity is not finishing; otherwise the reference is
		// dropped.
		if(!isFinishing()){
			tipDialog.show();
		}else{
			tipDialog=null;
		}

	}

	@Override
	public void stepTime() {
	}

	/*************************************控制支付结果回调*************************************/

	/**
	 * 请求支付参数
	 * @param paytradeid paytradeid
	 */
	private void requestPayParams(String paytradeid){
		if (trainServer == null) {
			trainServer = new TrainServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, trainServer);
		}

		//支付改签数据请求并回调
		if(StringUtils.isNotEmpty(ticketid)){
			// paytradeid is the chosen gateway's id; a non-empty ticketid selects the
			// change-ticket parameter endpoint.
			trainServer.getChangePayParams(paytradeid, orderno, ticketid, new HttpCallback() {
				@Override
				protected void handleSuccessMessage(Object successMsg) {
					handleOrderParams((String) successMsg);
				}
				@Override
				protected void handleFailMessage(String failMsg) {
					MyApplication.showToast(failMsg);
				}
				@Override
				protected void mHandleMessage(Message msg) {
				}
				@Override
				protected void dialogDissmiss(String message) {
					progressDialog.dismiss();
				}
				@Override
				protected void dialogShow(String message) {
					progressDialog.show();
				}
				protected void handleOrderParams(String successMsg) {
					// An empty parameter string is reported and nothing is posted, so no payment
					// app opens.
					if (StringUtils.isEmpty(successMsg)) {
						MyApplication.showToast("获取支付参数失败");
						return;
					}
					if (payHandler != null) {
						// obtainMessage sets payHandler as the target; code 9 with the string in
						// obj is routed to onPayParams.
						Message msg = payHandler.obtainMessage();
						msg.what = 9;// 交给 onPayParams 处理
						msg.obj = StringUtils.nullToEmpty(successMsg);
						payHandler.sendMessage(msg);
					}
				}
			});
		}else{
			//购票支付
			trainServer.getPayParams(paytradeid, orderno, new HttpCallback() {
				@Override
				protected void handleSuccessMessage(Object successMsg) {
					handleOrderParams((String) successMsg);
				}
				@Override
				protected void handleFailMessage(String failMsg) {
					MyApplication.showToast(failMsg);
				}
				@Override
				protected void mHandleMessage(Message msg) {
				}
				@Override
				protected void dialogDissmiss(String message) {
					progressDialog.dismiss();
				}
				@Override
				protected void dialogShow(String message) {
					progressDialog.show();
				}
				protected void handleOrderParams(String successMsg) {
					if (StringUtils.isEmpty(successMsg)) {
						MyApplication.showToast("获取支付参数失败");
						return;
					}

					if (payHandler != null) {
						Message msg = payHandler.obtainMessage();
						msg.what = 9;// 交给 onPayParams 处理
						msg.obj = StringUtils.nullToEmpty(successMsg);
						payHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * 延迟，加载检查结果
	 */
	private void delayPayResultCheck(){
		// Polls are 6 seconds apart, and none is queued once the activity is finishing. Every
		// failure or non-"1" status queues another, so polling runs until success, timer expiry or
		// destruction.
		if(resultHadler!=null && !isFinishing()) resultHadler.sendEmptyMessageDelayed(100, 6000);
	}
	/**
	 * 支付结果查询
	 */
	private void checkPayResult(){
		if (trainServer == null) {
			trainServer = new TrainServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, trainServer);
		}

		//支付改签数据请求并回调
		if(StringUtils.isNotEmpty(ticketid)){
			trainServer.getChangePayResult(orderno/*订单号*/,ticketid/*改签票id*/,new HttpCallback() {
				@Override
				protected void handleSuccessMessage(Object successMsg) {
					handlePayStatus((String) successMsg);
				}
				@Override
				protected void handleFailMessage(String failMsg) {
					delayPayResultCheck();
				}
				@Override
				protected void mHandleMessage(Message msg) {
				}
				@Override
				protected void dialogDissmiss(String message) {
					progressDialog.dismiss();
				}
				@Override
				protected void dialogShow(String message) {
					// Shows text, unlike the list and params requests.
					progressDialog.show("支付确认中...");
				}
				protected void handlePayStatus(String successMsg) {
					// 1–支付成功，其他–继续查询
					if ("1".equals(successMsg)) {
						//支付成功
						returnMsg = "1";
						// Calling onFinish directly deactivates trainServer, dismisses the dialog
						// and routes; goToResultPage then cancels the timer. If no timer exists,
						// it routes straight away.
						if(countDownTimer != null)countDownTimer.onFinish();
						else goToResultPage();
					} else if ("2".equals(successMsg)) {
						delayPayResultCheck();
					} else {
						delayPayResultCheck();
					}
				}
			});
		}else{
			//购票支付
			trainServer.getPayResult(orderno, new HttpCallback() {
				@Override
				protected void handleSuccessMessage(Object successMsg) {
					handlePayStatus((String) successMsg);
				}
				@Override
				protected void handleFailMessage(String failMsg) {
					delayPayResultCheck();
				}
				@Override
				protected void mHandleMessage(Message msg) {
				}
				@Override
				protected void dialogDissmiss(String message) {
					progressDialog.dismiss();
				}
				@Override
				protected void dialogShow(String message) {
					progressDialog.show("支付确认中...");
				}
				protected void handlePayStatus(String successMsg) {
					// 1–支付成功，其他–继续查询
					if ("1".equals(successMsg)) {
						//支付成功
						returnMsg = "1";
						// Same status handling as the change branch: only "1" ends polling with
						// success.
						if(countDownTimer != null)countDownTimer.onFinish();
						else goToResultPage();
					} else if ("2".equals(successMsg)) {
						delayPayResultCheck();
					} else {
						delayPayResultCheck();
					}
				}
			});
		}
	}
	/**
	 * 显示确认中，开始倒计时并轮询支付结果
	 */
	private void waitForPayConfirm(){
		// Order: dialog, then a 180-second timer, then the first poll 6 seconds later.
		progressDialog.show("支付确认中...");
		startCountDown(180);
		delayPayResultCheck();
	}
	/**
	 * 开始计时
	 */
	public void startCountDown(long time) {
		// time is in seconds; for example 180 gives 180000 ms with a tick every second. Each tick
		// reshows the dialog, since each poll's dialogDissmiss closes it.
		countDownTimer = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				progressDialog.show("支付确认中...");
			}
			@Override
			public void onFinish() {
				// The server is deactivated before routing so pending requests end along with the
				// wait.
				if (trainServer != null)
					trainServer.setActive(false);
				progressDialog.dismiss();
				goToResultPage();
			}
		};
		countDownTimer.start();
	}

	private void goToResultPage() {
		// Timer, polls, pay messages and dialog are all stopped before navigating, so nothing
		// fires on this page afterwards.
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
		if(resultHadler!=null){
			resultHadler.removeCallbacksAndMessages(null);
		}
		if(payHandler!=null){
			payHandler.removeCallbacksAndMessages(null);
		}
		if(progressDialog!=null){
			progressDialog.dismiss();
		}

		// "1" opens the order detail with from=payList and finishes this page; any other value
		// opens PayExceptionActivity without calling finish here.
		if("1".equals(returnMsg)){
			Intent intent = new Intent();
			intent.setClass(TrainOrderPayListActivity.this, TrainOrderDetailActivity.class);
			intent.putExtra("orderno", StringUtils.nullToEmpty(orderno));
			intent.putExtra("from", "payList");
			startActivity(intent);
			finish();
		}else if("2".equals(returnMsg)){
			startTargetActivity(PayExceptionActivity.class);
		}else{
			startTargetActivity(PayExceptionActivity.class);
		}
	}

	/**************************tipDialog 订单提示窗口**************************/

	/**头部返回按钮监听*/
	@Override
	protected void onLeftButtonClick(TextView view) {
		// The title back button and the hardware back key share the same confirmation dialog.
		showBackConfirmDialog();
	}
	/**头部取消改签按钮监听*/
	@Override
	protected void onRightButtonClick(TextView view) {
		// The right button has text only for change payments, as set in showPaymentResult.
		tipDialog = new TipDialog(
				this/*当前的上下文*/,
				"提示"/*头部*/,
				"一个账号一天取消3次订单(包括自动取消)当天不可以再用该12306账号买票，是否取消订单？"/*内容*/,
				new String[] { "是", "否" }/*左右按钮的内容*/,
				new View.OnClickListener[] { new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
						// The arguments are passed to cancelOrder in this order and forwarded
						// unchanged to cancelChange.
						cancelOrder(orderno, "0", "1", ticketid, oldticketid);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
					}
				} });
		tipDialog.show();

	}
	/**物理按钮的返回监听*/
	@Override
	public void onBackPressed() {
		showBackConfirmDialog();
	}

	/**显示点击返回按钮弹出的窗口*/
	private void showBackConfirmDialog() {
		// Confirming only logs the event and opens the order detail; this activity is not
		// finished, so it stays in the back stack.
		tipDialog = new TipDialog(
				TrainOrderPayListActivity.this/*当前的上下文*/,
				""/*头部*/,
				"订单还未支付,是否确定返回？"/*内容*/,
				new String[] { "是", "否" }/*左右按钮的内容*/,
				new View.OnClickListener[] { new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
						MobclickAgent.onEvent(TrainOrderPayListActivity.this, "btn_specialline_cancelorder");
						goToOrderDetail();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
					}
				} }, 2);
		tipDialog.show();
	}
	/**进入订单详情*/
	private void goToOrderDetail() {
		Intent intent = new Intent();
		intent.setClass(TrainOrderPayListActivity.this, TrainOrderDetailActivity.class);
		intent.putExtra("orderno", StringUtils.nullToEmpty(orderno));
		intent.putExtra("from", "payList");
		startActivity(intent);
	}

	/**
	 * 取消改签
	 * @param orderno 订单号
	 */
	private void cancelOrder(String orderno, String originalorderno, String changetype, String old, String ticket) {
		// trainServer and progressDialog are expected to exist already from queryPaymentInfo,
		// which runs on resume before this button can be used.
		trainServer.cancelChange(orderno, originalorderno, changetype, old, ticket, new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object successMsg) {
				handleCancelResult((String) successMsg);
			}
			@Override
			protected void handleFailMessage(String failMsg) {
				MyApplication.showToast(failMsg);
			}
			@Override
			protected void mHandleMessage(Message msg) {
			}
			@Override
			protected void dialogDissmiss(String message) {
				progressDialog.dismiss();
			}
			@Override
			protected void dialogShow(String message) {
				progressDialog.show();
			}

			protected void handleCancelResult(String successMsg) {
				// The reply is parsed as JSON into CancelResult; concatenating "" turns a null msg
				// into "null". The dialog's only button opens the home screen.
				CancelResult cancelResult = new Gson().fromJson(successMsg, CancelResult.class);
				String msg = cancelResult.msg + "";
				tipDialog = new TipDialog(
						TrainOrderPayListActivity.this/*当前的上下文*/,
						"提示"/*头部*/,
						msg/*内容*/,
						new String[] { "知道了" }/*左右按钮的内容*/,
						new View.OnClickListener[] {
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										tipDialog.dismiss();
										Intent intent = new Intent(TrainOrderPayListActivity.this, HomeGroupActivity.class);
										startActivity(intent);
									}
								},
						});
				tipDialog.show();
			}
		});
	}


	/*************************************日期及状态转换*************************************/
	private String removeDatePrefix(String str) {

		// Null or empty input gives "" before any substring is taken.
		if(StringUtils.isEmpty(str)){
			return "";
		}
		// Text starting with "00" loses its first four characters; for example "00h 35m" becomes
		// "35m".
		String s = str.substring(0, 2);
		if (StringUtils.isNotEmpty(s) && "00".equals(s)) {
			return str.substring(4, str.length());
		} else {
			return str;
		}
	}

	/**
	 * 获取“周*”的日期
	 *
	 * @param date
	 *            传入的格式为 yyyy-MM-dd
	 * @return
	 */
	private String getWeekdayName(String date) {
		// Index 1 to 7 maps to Monday to Sunday; -1 or anything else gives "".
		int i = getWeekdayIndex(date);
		String week = "";
		switch (i) {
			case 1:
				week = "周一";
				break;
			case 2:
				week = "周二";
				break;
			case 3:
				week = "周三";
				break;
			case 4:
				week = "周四";
				break;
			case 5:
				week = "周五";
				break;
			case 6:
				week = "周六";
				break;
			case 7:
				week = "周日";
				break;
			default:
				break;
		}
		return week;
	}

	/**
	 * 获取1-7系一个星期的一天（周四：4）
	 *
	 * @param date
	 *            传入的格式为 yyyy-MM-dd
	 * @return
	 */
	private int getWeekdayIndex(String date) {
		// A parse failure is caught and yields -1. Calendar counts Sunday as 1, so the result
		// shifts by one: Monday 2 becomes 1, Saturday 7 becomes 6, Sunday 1 becomes 7.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			Date newDate = sdf.parse(date);
			if (cal == null)
				return -1;
			cal.setTime(newDate);
			if (cal.get(Calendar.DAY_OF_WEEK) != 1) {
				return cal.get(Calendar.DAY_OF_WEEK) - 1;
			} else {
				return 7;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}

}
