/*
 * Shows the payment page for an intercity carpool order. It loads the order's pay gateways by
 * order number, then fills the trip summary, the price breakdown and a countdown kept in minutes,
 * and lists the gateways so the user can pick one. Pressing pay asks the pay server for
 * parameters, and the shared handler uses them to start Alipay, UnionPay, WeChat or a netcom page.
 * Returns from those channels post code 7 to that handler, and on completion the order's pay
 * status is polled for up to a minute. Paying and polling both read the loaded GateWays, so it
 * must arrive first.
 */
package cn.ixmelia.phone.citycar.order.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.alipay.AlipayHelper;
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.UnionPayHelper;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.NetcomPayActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.cityusecar.server.UseCarServer;
import cn.ixmelia.phone.bean.GateWay;
import cn.ixmelia.phone.citycar.cityusecar.bean.GateWays;
import cn.ixmelia.phone.citycar.cityusecar.bean.GateWays.FeeItemResponse;
import cn.ixmelia.phone.citycar.order.handler.PayCallback;
import cn.ixmelia.phone.citycar.order.adapter.UseCarOrderPaylistAdapter;
import cn.ixmelia.phone.citycar.order.service.OrderService;
import cn.ixmelia.phone.citycar.order.service.PayServer;
import cn.ixmelia.phone.citycar.order.bean.Pay;
import cn.ixmelia.phone.citycar.order.bean.PaysResult;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.order.bean.NetComResult;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.app.view.MyTimeTextView;
import cn.ixmelia.phone.ui.HomeGroupActivity;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the countdown listener so that overtime can close the page when the order's pay
 * window runs out.
 */
public class UseCarOrderPayListActivity extends BaseTranslucentActivity implements MyTimeTextView.CountDownTimeOverListener {

	/**
	 * Backing list given to the adapter; handleGateWays refills this same instance so that
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<GateWay> gateWay = new ArrayList<GateWay>();
	private UseCarOrderPaylistAdapter paylistAdapter;

	@TAInject
	private TextView tv_businessname, tv_vehicleno;

	@TAInject
	private MyTimeTextView tv_residuetime;

	@TAInject
	private Button btn_pay;

	// 提示框
	TipDialog tipDialog;

	@TAInject
	private RelativeLayout rl_lookdetail;

	@TAInject
	private TextView tv_runtimeval, tv_startstation, tv_endstation, tv_cardnum, tv_orderno, tv_statusval;

	@TAInject
	private TextView tv_departdate, tv_departtime;

	private LinearLayout paycontainer;
	private ListViewInScrollView lv_paylist;
	private UseCarServer useCarNewServer;
	/**
	 * Last accepted gateway reply; startPay, queryPayResult and showPriceDetail read it, so they
	 * rely on it being set.
	 */
	private GateWays gateWays;
	private PayServer payServer;
	private ProgressDialog progressDialog;
	private String orderno;
	private TextView tv_allprice, tv_originalprice;

	private View dialog_detailView;
	private ImageView img_car_arrow;

	/**
	 * Start of the current polling round, reset each time checkPayStatus runs.
	 */
	private Date datejishi;

	/**
	 * 支付宝支付
	 */
	private final String ZFBPAYTYPE = "1";
	/**
	 * 银联支付
	 */
	private final String YLPAYTYPE = "5";
	/**
	 * 微信支付
	 */
	private final String WXPAYTYPE = "6";
	/**
	 * 支付类型id
	 */
	private String ylPayTypeId, zfbPayTypeId, wxPayTypeId;

	/**
	 * Replaced by each WeChat request in sendWxPayRequest.
	 */
	PayReq payReq;
	/** Made in initPage: the pay SDK needs the attached context. */
	IWXAPI wxApi;

	/**
	 * Milliseconds at page setup; a pay click logs the elapsed whole seconds, e.g. a click 95,400
	 * ms later logs 95.
	 */
	private long startTime = 0;

	@Override
	public void initPage(Bundle savedInstanceState) {
		wxApi = WXAPIFactory.createWXAPI(this, null);
		setContentView(R.layout.activity_usecarorder_pay_list);

		setTitleAndButtonIcons("支付方式", R.drawable.back, 0);
		// Stays hidden until handleGateWays gets a "0000" reply; a failed request hides it with
		// GONE.
		paycontainer.setVisibility(View.INVISIBLE);
		initPayList();
		// The order number must be read before loadOrderPayInfo, which sends it.
		orderno = getIntent().getStringExtra("orderno");
		loadOrderPayInfo();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checks the launching intent on every start, so returning here with a cmbpay extra also
		// posts code 7.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * 支付返回时发送 7
	 * 
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		// Any non-empty cmbpay extra counts as a return from payment; its value is not read.
		if (intent != null && StringUtils.isNotEmpty(intent.getStringExtra("cmbpay"))) {
			sendHandlerMessage(7);
		}
	}

	/**
	 * 支付列表
	 */
	private void initPayList() {
		tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		// queryPayResult uses server, so polling relies on this setup having run.
		server = new OrderService();
		paylistAdapter = new UseCarOrderPaylistAdapter(this, gateWay);
		lv_paylist.setAdapter(paylistAdapter);
		// Preselects the first row before any data arrives, so pay uses index 0 unless another row
		// is tapped.
		paylistAdapter.selectOne(0);

		lv_paylist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				paylistAdapter.selectOne(position);
			}
		});

		// 记录倒计时开始时间
		startTime = System.currentTimeMillis();

		// 进入支付方式页
		try {
			// Tracking failures are caught so they never stop setup.
			MyApplication.trackEvent("城际拼车_进入支付方式页", new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取订单信息成功 进行数据填充
	 */
	private void fillOrderInfo() {
		// Without a gateway list nothing can be paid, so the page toasts and closes.
		if (gateWays != null && gateWays.gateways != null) {
			tv_departdate.setText(gateWays.departdateval);
			tv_departtime.setText(gateWays.departtime + "出发");
			tv_runtimeval.setText("行程" + gateWays.runtimeval);
			tv_startstation.setText(gateWays.startstationname);
			tv_endstation.setText(gateWays.endstationname);
			tv_businessname.setText(gateWays.vehicletypename);
			tv_vehicleno.setText(gateWays.passengernum + "人" + gateWays.scheduleflagval);
			tv_residuetime.setText(gateWays.residuetime);
			// residuetime is in minutes and may be signed; its absolute value times 60 gives
			// seconds, e.g. "-15" becomes 900. A non-numeric value throws, handleGateWays catches
			// it, and the fields below stay unfilled.
			tv_residuetime.setTimes(Long.parseLong(String.valueOf(Math.abs(Integer.parseInt(gateWays.residuetime)))) * 60);
			tv_residuetime.isShowHMS(false, true, false);
			// The countdown is started only once; a repeat fill does not start a second run.
			if (!tv_residuetime.isRun()) {
				tv_residuetime.setRun(true);
				tv_residuetime.beginRun();
			}
			tv_residuetime.setCountDownTimeOverListener(this);
			tv_orderno.setText("订  单  号：" + gateWays.orderno);
			tv_statusval.setText("订单状态：" + gateWays.statusval);
			// The struck-through original price shows only when isdeduct is 1.
			if (gateWays.isdeduct != 1) {
				tv_originalprice.setVisibility(View.GONE);
			}

			tv_allprice.setText(gateWays.userpay);
			tv_originalprice.setText("¥" + gateWays.totalprice);

			// Rebuilds the price breakdown from feeitemlist and replaces dialog_detailView.
			showPriceDetail();

		} else {
			MyApplication.showToast("获取支付信息失败，请稍后再试");
			finish();
		}
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		// ll_dissmissAll sits in the detail view, whose click listener is this activity, so its
		// clicks arrive here.
		case R.id.ll_dissmissAll:
			if (dialog_detailView != null) {
				dialog_detailView.setVisibility(View.GONE);
				img_car_arrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_pricebottom_up));
			}

			break;
		case R.id.rl_lookdetail:
			if (dialog_detailView != null) {
				dialog_detailView.setVisibility(View.VISIBLE);
				img_car_arrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_pricebottom_down));
			}
			break;
		case R.id.btn_pay:
			// Reads the adapter's selected index, so the gateway list must be loaded; on an empty
			// list get throws.
			String payId = gateWay.get(paylistAdapter.getSelect()).id;
			try {
				JSONObject jo = new JSONObject();
				jo.putOpt("支付方式", gateWay.get(paylistAdapter.getSelect()).paytradename);
				jo.putOpt("倒计时已耗时间", (System.currentTimeMillis() - startTime) / 1000);
				MyApplication.trackEvent("城际拼车_支付方式_确认支付", jo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			startPay(payId);
			// The trade name is parsed to an int, e.g. "6" selects the WeChat case; onPayParams
			// reads it when the reply reaches handler.
			PAYTYPESELECTED = Integer.parseInt(gateWay.get(paylistAdapter.getSelect()).paytradename);
			break;
		}
	}

	/**
	 * 发起支付
	 * 
	 * @param payId
	 */
	private void startPay(String payId) {
		// The pay server is created on the first pay and reused after that.
		if (payServer == null) {
			payServer = new PayServer();
		}
		// loadOrderPayInfo has usually set this already, so this branch runs only if it did not.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, payServer);
		}
		// The reply goes to handler, whose onPayParams starts the chosen channel.
		payServer.getPayInfo(payId, gateWays.orderno, handler);
	}

	@Override
	protected void onLeftButtonClick(TextView view) {

		// Leaving asks first: "yes" opens the order detail page, tagged with this class name, and
		// closes this page; "no" only dismisses the dialog.
		tipDialog = new TipDialog(this, "", "订单还未支付,是否确定返回？", new String[] { "是", "否" }, new OnClickListener[] { new OnClickListener() {

			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				MobclickAgent.onEvent(mContext, "btn_citycar_cancelorder");

				// Falls back to the intent's order number when the gateways never loaded.
				startActivity(new Intent(mContext, UseCarOrderDetailActivity.class).putExtra("tag",
						"UseCarOrderPayListActivity").putExtra("orderno", gateWays != null ? gateWays.orderno : orderno));
				finish();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		} }, 2);
		tipDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A static flag set when a WeChat payment succeeds; it is cleared before posting 7 so one
		// result triggers one check.
		String wxResult = CoachConfig.payResult;
		if (wxResult != null && "success".equalsIgnoreCase(wxResult)) {
			CoachConfig.payResult = null;
			sendHandlerMessage(7);
		}
		if (gateWays != null && gateWays.gateways != null && gateWays.gateways.size() > 0) {
			// Uses residuetime from the last reply, not the live countdown, so the dialog shows
			// only for an order that had already expired when it loaded.
			String residuetime = gateWays.residuetime;

			// 剩余时间为 0 时
			if ("0".equals(residuetime)) {
				tipDialog = new TipDialog(this, "提示", "订单已超时，是否确认离开当前页面？", new String[] { "确定" },
						new OnClickListener[] { new OnClickListener() {

							@Override
							public void onClick(View v) {
								launchActivityForResult(HomeGroupActivity.class, 0);
								finish();
								tipDialog.dismiss();
							}
						} });
				tipDialog.show();
			}
		}
	}

	/**
	 * 校验支付结果
	 */
	private void checkPayStatus() {
		datejishi = new Date();
		// Needs progressDialog to exist; loadOrderPayInfo or startPay creates it.
		progressDialog.show("支付确认中...");
		queryPayResult();
	}

	/**
	 * 查询支付结果，一分钟内未成功则持续查询
	 */
	private void queryPayResult() {
		// Each reply that is not paid starts the next query at once, with no delay, while the
		// one-minute window is open.
		server.queryPayStatus(gateWays.orderno, new HttpCallback() {

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(Object obj) {
				PaysResult pr = (PaysResult) obj;
				handlePayResult(pr);
			}

			protected void handlePayResult(PaysResult pr) {
				// Only paystatus "1" counts as paid; any other value, null included, keeps
				// polling.
				if ("1".equals(pr.paystatus)) {
					// 关闭
					progressDialog.dismiss();
					// 支付成功页
					Intent intent = new Intent(UseCarOrderPayListActivity.this, PaySuccessfulActivity.class);
					intent.putExtra("orderno", gateWays.orderno);
					intent.putExtra("totalprice", gateWays.totalprice);
					intent.putExtra("reachcityname", pr.reachcityname);
					intent.putExtra("startcityname", pr.departcityname);
					intent.putExtra("receivingtimeval", pr.receivingtimeval);
					startActivity(intent);
					finish();
				} else {
					// Example: a reply 59 s after datejishi queries again, while one at 61 s stops
					// and opens the fail page.
					if ((new Date().getTime() - datejishi.getTime()) < 60 * 1000) {
						queryPayResult();
					} else {
						progressDialog.dismiss();
						launchActivityForResult(PayFailActivity.class, 0);
						finish();
					}
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
				// A request failure opens the fail page at once, with no retry, and leaves this
				// activity open.
				launchActivityForResult(PayFailActivity.class, 0);
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}
		});
	}

	// callback 回调
	@SuppressLint("HandlerLeak")
	private final Handler handler = new PayCallback() {

		@Override
		public void onFailMessage(String msg) {
			MyApplication.showToast(msg);
		}

		@Override
		public void onPayComplete() {
			MobclickAgent.onEvent(UseCarOrderPayListActivity.this, "btn_citycar_ticketsucess");
			checkPayStatus();
		}

		@Override
		public void onPayTypes(List<Pay> paytypes) {
			// Maps trade names "1", "5" and "6" to gateway ids; other names are skipped, and a
			// later duplicate overwrites an earlier one.
			if (paytypes != null && paytypes.size() > 0) {
				for (Pay pay : paytypes) {
					if (ZFBPAYTYPE.equals(pay.getPaytradename())) {
						zfbPayTypeId = pay.getId();
					} else if (YLPAYTYPE.equals(pay.getPaytradename())) {
						ylPayTypeId = pay.getId();
					} else if (WXPAYTYPE.equals(pay.getPaytradename())) {
						wxPayTypeId = pay.getId();
					}
				}
			}
		}

		@Override
		public void onPayFailed() {

		}

		@Override
		public void onPayParams(String payParams) {
			// A value that matches no case, including the initial 0, does nothing.
			switch (PAYTYPESELECTED) {
			case ZFBPAYSELECTED:// 支付宝
				AlipayHelper payHelper = new AlipayHelper();
				try {
					// Alipay parameters arrive URL-encoded and are decoded as UTF-8 before the
					// call, which gets this handler and code 11. Any exception posts 8.
					payHelper.pay(UseCarOrderPayListActivity.this, URLDecoder.decode(payParams, "UTF-8"), this, 11);
					MobclickAgent.onEvent(UseCarOrderPayListActivity.this, "btn_citycar_pay");
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(8);
				}
				break;
			case YLPAYSELECTED:// 银联
				try {
					// Any exception here is reported as the UnionPay plugin not being installed.
					UnionPayHelper.startPay(UseCarOrderPayListActivity.this, payParams);
				} catch (Exception e) {
					MyApplication.showToast("请先安装银联服务插件");
					e.printStackTrace();
				}
				break;
			case WXPAYSELECTED:// 微信
				// WeChat must be installed before a request is sent; otherwise only a toast shows.
				if (wxApi.isWXAppInstalled()) {
					try {
						sendWxPayRequest(payParams);
						MobclickAgent.onEvent(UseCarOrderPayListActivity.this, "btn_citycar_pay");
					} catch (Exception e) {
						e.printStackTrace();
						sendMessage(8);
					}
				} else {
					MyApplication.showToast("该手机没有安装微信客户端");
				}
				break;
			case PAYWAY_WT:// 网通支付
				Gson g = new Gson();
				// The netcom reply carries app and H5 request data plus action and return URLs,
				// which are forwarded to NetcomPayActivity.
				NetComResult netComResult = g.fromJson(payParams, NetComResult.class);
				Intent intent = new Intent(UseCarOrderPayListActivity.this, NetcomPayActivity.class);
				// Inside the handler, this is the anonymous PayCallback, so the activity's class
				// name is passed explicitly.
				intent.putExtra("className", UseCarOrderPayListActivity.class.getName());
				intent.putExtra("appPayParams", netComResult.appjsonRequestData);
				intent.putExtra("webPayParams", netComResult.h5jsonRequestData);
				intent.putExtra("actionUrl", netComResult.actionUrl);
				intent.putExtra("returnUrl", netComResult.returnUrl);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

		@Override
		public void onErrorMessage(String msg) {
			MyApplication.showToast(msg);
		}

		// Posts through the outer handler field, which is this same callback object.
		private void sendMessage(int i) {
			Message msg = Message.obtain();
			msg.what = i;
			handler.sendMessage(msg);
		}

		@Override
		protected void dialogDissmiss(String msg) {
			// The catch keeps a failed dismiss from breaking the callback.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void dialogShow(String msg) {
			progressDialog.show();
		}

	};

	/**
	 * Set on each pay click from the chosen gateway's trade name.
	 */
	private int PAYTYPESELECTED = 0;
	/** 支付宝id */
	private final int ZFBPAYSELECTED = 1;
	/** 微信id */
	private final int WXPAYSELECTED = 6;
	/** 银联id */
	private final int YLPAYSELECTED = 5;
	/** 手机网通 */
	private final int PAYWAY_WT = 33;

	// 微信支付
	private void sendWxPayRequest(String result) {
		// The Gson result replaces this new PayReq, so the reply's field names must match
		// PayReq's.
		payReq = new PayReq();
		// 从结果中获取数据
		Gson g = new Gson();
		payReq = g.fromJson(result, PayReq.class);
		// The app is registered with the appId from the reply before the request is sent.
		wxApi.registerApp(payReq.appId);
		wxApi.sendReq(payReq);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 没有返回数据时，按交易失败处理
		if (data == null) {
			sendHandlerMessage(8);
			return;
		}

		String msg = "";
		Bundle bundle = data.getExtras();
		// pay_result is matched against success, fail and cancel; any other value does nothing.
		msg = bundle.getString("pay_result");

		// Success and fail both post 7, so the status query decides the outcome.
		if ("success".equalsIgnoreCase(msg)) {
			sendHandlerMessage(7);
		} else if ("fail".equalsIgnoreCase(msg)) {
			sendHandlerMessage(7);
		} else if ("cancel".equalsIgnoreCase(msg)) {
			MyApplication.showToast("用户取消支付");
		}

	}

	/**
	 * handler 发送msg
	 */
	public void sendHandlerMessage(int code) {
		// Queues the code on handler, so it is handled after the current callback returns.
		Message msg = Message.obtain();
		msg.what = code;
		handler.sendMessage(msg);

	}

	@Override
	public void overtime() {
		// Stops the countdown before asking the user to leave.
		tv_residuetime.stopRun();
		tipDialog = new TipDialog(this, "提示", "订单已超时，是否确认离开当前页面？", new String[] { "确定" }, new OnClickListener[] { new OnClickListener() {

			@Override
			public void onClick(View v) {
				launchActivityForResult(HomeGroupActivity.class, 0);
				finish();
				tipDialog.dismiss();
			}
		} });
		tipDialog.show();
	}

	private OrderService server;

	/**
	 * 订单支付信息
	 */
	private void loadOrderPayInfo() {
		// Runs first from initPage, so this progressDialog, tied to useCarNewServer, is the one
		// that startPay and checkPayStatus reuse.
		if (useCarNewServer == null) {
			useCarNewServer = new UseCarServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, useCarNewServer);
		}

		useCarNewServer.getPayGateways(orderno, new HttpCallback() {

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(Object obj) {
				GateWays g = (GateWays) obj;
				handleGateWays(g);
			}

			protected void handleGateWays(GateWays g) {
				// Only status "0000" is accepted; any other status leaves the list hidden with no
				// message.
				if ("0000".equals(g.status)) {
					gateWays = g;
					// Clears and refills the adapter's own list instead of replacing it, so the
					// adapter's reference stays valid.
					gateWay.clear();
					gateWay.addAll(g.gateways);
					// 显示订单信息
					try {
						// Errors while filling, such as a non-numeric residuetime, are caught so
						// the pay list still appears.
						fillOrderInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}

					paylistAdapter.notifyDataSetChanged();
					paycontainer.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showToast(msg);
				paycontainer.setVisibility(View.GONE);
			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show();
			}

			@Override
			protected void dialogDissmiss(String msg) {
				progressDialog.dismiss();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The detail view is in the window manager, so it is removed here before the activity
		// ends.
		WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		if (dialog_detailView != null) {
			wManager.removeViewImmediate(dialog_detailView);
		}

		// Any open tip dialog is closed and dropped before super.onDestroy.
		if (tipDialog != null) {
			tipDialog.dismiss();
			tipDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 显示价格明细
	 */
	private void showPriceDetail() {

		DialogFactory dialogFactory = new DialogFactory(this);
		// Replaces any earlier detail view; rl_lookdetail and ll_dissmissAll show and hide it.
		dialog_detailView = dialogFactory.createView(R.layout.layout_specialline_pricedetail_view, false, true);

		LinearLayout ll_dissmiss = (LinearLayout) dialog_detailView.findViewById(R.id.ll_dissmissAll);
		LinearLayout ll_detail_all = (LinearLayout) dialog_detailView.findViewById(R.id.ll_detail_all);
		ll_dissmiss.setOnClickListener(this);

		List<FeeItemResponse> feeitemlist = gateWays.feeitemlist;
		if (feeitemlist != null && feeitemlist.size() > 0) {
			for (FeeItemResponse item : feeitemlist) {
				// Null fee items are skipped, and null names or values show as empty text.
				if (item == null) {
					continue;
				}
				View detailView = View.inflate(this, R.layout.item_specialline_pricedetail, null);

				TextView tv_name = (TextView) detailView.findViewById(R.id.tv_pricedetail_name);
				TextView tv_value = (TextView) detailView.findViewById(R.id.tv_pricedetail_value);

				tv_name.setText(StringUtils.nullToEmpty(item.name));
				tv_value.setText(StringUtils.nullToEmpty(item.value));

				ll_detail_all.addView(detailView);

			}
		}
	}

	/**
	 * Left empty: the page reacts only when the countdown ends, not to each step.
	 */
	@Override
	public void stepTime() {

	}
}
