/*
 * Lets the user pick an online payment channel for an order and follows the payment through to a
 * result screen. At start it asks PayServer for the available channels, and the reply in
 * onPayTypes shows the matching buttons and keeps their server ids. A tap in payType records the
 * channel and requests pay parameters, which onPayParams hands to the Alipay, WeChat or UnionPay
 * helper. onPayComplete and onPayFailed both call startPayQuery. That polls OrderService for up to
 * 60 seconds, then opens PaySuccessfulActivity or PayFailActivity.
 */
package cn.ixmelia.phone.citycar.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.alipay.AlipayHelper;
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.tool.UnionPayHelper;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.order.handler.PayCallback;
import cn.ixmelia.phone.citycar.order.service.OrderService;
import cn.ixmelia.phone.citycar.order.service.PayServer;
import cn.ixmelia.phone.citycar.order.bean.Pay;
import cn.ixmelia.phone.citycar.order.bean.PaysResult;
import cn.ixmelia.phone.citycar.order.view.PayTypeView;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.usecar.order.UseCarWaitPayActivity;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

/**
 * 支付
 */
public class CitycarOderPaySelectedActivity extends BaseTranslucentActivity {
	/**
	 * Channel codes compared with Pay.getPaytradename() in onPayTypes; each code found makes one
	 * button visible.
	 */
	private final String ZFBPAYTYPE = "1", YLPAYTYPE = "5", WXPAYTYPE = "6";
	/**
	 * Server ids for each channel. Each stays null until onPayTypes sees that channel, and a null
	 * id makes payType send no request.
	 */
	private String zfbPayTypeId, ylPayTypeId, wxPayTypeId;
	private PayReq req;

	/** Made in initPage: the pay SDK needs the attached context. */
	IWXAPI wxApi;

	private PayServer payTypeService;
	private PayTypeView paytype_zfb, paytype_yl, paytype_wx;

	/**
	 * Receives the replies of PayServer and the SDK helpers, and is also the target of
	 * sendResultMessage and sendResult, so all outcomes are handled on the thread that built the
	 * activity.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new PayCallback() {

		@Override
		public void onPayComplete() {
			// Success and failure both go to the server poll, because the server's pay status
			// decides which result screen opens.
			startPayQuery();
		}

		@Override
		protected void dialogDissmiss(String tag) {
			// Dismiss is wrapped so an exception from it is printed rather than thrown out of the
			// callback.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void dialogShow(String tag) {
			progressDialog.show();
		};

		@Override
		public void onFailMessage(String content) {
			MyApplication.showToast(content);
		}

		@Override
		public void onPayFailed() {
			startPayQuery();
		}

		@Override
		public void onErrorMessage(String content) {
			MyApplication.showToast(content);
		}

		@Override
		public void onPayTypes(List<Pay> paytypes) {
			// A null or empty list leaves every button hidden. Unmatched codes are ignored, and a
			// repeated code keeps the id of its last entry.
			if (paytypes != null && paytypes.size() > 0) {
				for (Pay payTypes : paytypes) {
					if (ZFBPAYTYPE.equals(payTypes.getPaytradename())) {
						paytype_zfb.setVisibility(View.VISIBLE);
						zfbPayTypeId = payTypes.getId();
					} else if (YLPAYTYPE.equals(payTypes.getPaytradename())) {
						paytype_yl.setVisibility(View.VISIBLE);
						ylPayTypeId = payTypes.getId();
					} else if (WXPAYTYPE.equals(payTypes.getPaytradename())) {
						paytype_wx.setVisibility(View.VISIBLE);
						wxPayTypeId = payTypes.getId();
					}
				}
			}
		}

		@Override
		public void onPayParams(final String content) {
			// Dispatches on the channel stored by payType. With the initial value 0 no case
			// matches and the parameters are dropped.
			switch (PAYTYPESELECTED) {
			case ZFBPAYSELECTED:// 支付宝支付
				AlipayHelper zfbPay = new AlipayHelper();
				try {
					// The Alipay parameters arrive URL-encoded, so they are decoded as UTF-8
					// before the helper gets them together with this handler.
					zfbPay.pay(CitycarOderPaySelectedActivity.this,
							URLDecoder.decode(content, "UTF-8"), this,
							11);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure to start the SDK becomes handler message 8, the same code
					// onActivityResult sends when no data comes back.
					sendResult(8);
				}

				break;
			case WXPAYSELECTED:// 微信支付
				// Parameters are sent only when the WeChat app is present; otherwise a toast is
				// shown and no request is made.
				if (wxApi.isWXAppInstalled()) {
					try {
						startWxPay(content);
					} catch (Exception e) {
						e.printStackTrace();
						sendResult(8);
					}
				} else {
					MyApplication.showToast("该手机没有安装微信客户端");
				}
				break;
			case YLPAYSELECTED:// 银联支付
				try {
					UnionPayHelper.startPay(CitycarOderPaySelectedActivity.this,
							content);
				} catch (Exception e) {
					// Any exception from starting UnionPay is reported to the user as a missing
					// plugin.
					MyApplication.showToast("请先安装银联服务插件");
					e.printStackTrace();
				}
				break;
			}
		}

		// Posts a bare message, with only what set, back onto this handler.
		private void sendResult(int whatResult) {
			Message message = Message.obtain();
			message.what = whatResult;
			handler.sendMessage(message);
		}
	};

	private DialogFactory dialogFactory;
	private String orderno;
	private ProgressDialog progressDialog;
	private Date datejishi;// 支付查询时间查询60秒后不查询
	private OrderService server;
	private View pay_view;
	private String payTypeId = null;
	private int PAYTYPESELECTED = 0;// 1： 支付宝支付 2：微信支付 3：银联支付
	private final int ZFBPAYSELECTED = 1, WXPAYSELECTED = 2, YLPAYSELECTED = 3;

	@Override
	public void initPage(Bundle savedInstanceState) {
		// Created first so that onPayParams and startWxPay can use it. No app id is given here;
		// startWxPay registers the one from each pay reply.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		setTitleAndButtonIcons("支付方式选择", R.drawable.back, 0);
		setContentView(R.layout.citycaroderpayselected);
		// Read once here; setListenerAction uses it when the user gives up on paying.
		gowaitpay = this.getIntent().getBooleanExtra("gowaitpay", false);
		dialogFactory = new DialogFactory(this);
		pay_view = dialogFactory.createDialogView(R.layout.pay_tipdialog);
		TextView cance_lable = (TextView) pay_view
				.findViewById(R.id.tv_cancel);
		TextView continue_lable = (TextView) pay_view
				.findViewById(R.id.tv_continue);
		cance_lable.setOnClickListener(this);
		continue_lable.setOnClickListener(this);
		server = new OrderService();
		orderno = this.getIntent().getStringExtra("orderno");
		payTypeService = new PayServer();
		progressDialog = new ProgressDialog(this, payTypeService);
		// The reply arrives in onPayTypes, so the channel buttons appear only after the server
		// answers.
		payTypeService.getPayTypes("1", handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// CoachConfig.payResult is a shared static flag. It is cleared before the message is sent
		// so that a later resume does not report the same payment twice.
		String resultStatus = CoachConfig.payResult;
		if (resultStatus != null && "success".equalsIgnoreCase(resultStatus)) {
			CoachConfig.payResult = null;
			sendResultMessage(7);
		}
	}

	/**
	 * 开始在线支付查询
	 */
	private void startPayQuery() {
		// The start time must be set before the first query, because handlePayResult measures the
		// 60-second window from it.
		datejishi = new Date();
		progressDialog.show("支付确认中...");
		queryPayResult();
	}

	@SuppressLint("HandlerLeak")
	private void queryPayResult() {
		// Each reply that is not paid issues the next query at once, with no delay. Example: a
		// reply 59 s after the start queries again; a reply at 60 s or later dismisses the dialog
		// and opens PayFailActivity.
		server.queryPayStatus(orderno, new HttpCallback() {
			protected void handlePayResult(PaysResult paysResult) {
				// Only paystatus "1" counts as paid; a null result falls into the retry branch.
				if (paysResult != null && "1".equals(paysResult.paystatus)) {
					progressDialog.dismiss();
					Intent intent = new Intent(CitycarOderPaySelectedActivity.this,
							PaySuccessfulActivity.class);
					intent.putExtra("orderno", orderno);
					intent.putExtra("totalprice", paysResult.userpay);
					intent.putExtra("reachcityname", paysResult.reachcityname);
					intent.putExtra("startcityname", paysResult.departcityname);
					intent.putExtra("receivingtimeval",
							paysResult.receivingtimeval);
					startActivity(intent);
					finish();
				} else {
					Date now = new Date();
					if (now.getTime() - datejishi.getTime() < 60000) {
						queryPayResult();
					} else {
						progressDialog.dismiss();
						launchActivityForResult(PayFailActivity.class, 0);
						finish();
					}
				}
			};

			@Override
			protected void handleSuccessMessage(Object t) {
				handlePayResult((PaysResult) t);
			};

			@Override
			protected void handleFailMessage(String message) {
				// A failed request ends polling; no further query is made.
				launchActivityForResult(PayFailActivity.class, 0);
			};

			@Override
			protected void dialogDissmiss(String tag) {

			}

			@Override
			protected void dialogShow(String tag) {

			};

			@Override
			protected void mHandleMessage(Message msg) {

			};
		});
	}

	/**
	 * 微信支付是否需要跳转到 等待支付页面
	 */
	private boolean gowaitpay = false;

	@Override
	protected void onLeftButtonClick(TextView view) {
		// The title-bar back only shows the confirm view. The payment screen stays open until the
		// user picks cancel or continue.
		pay_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel:
			pay_view.setVisibility(View.GONE);
			// When the caller asked for it, cancelling opens the wait-pay screen for the same
			// order before this screen closes.
			if (gowaitpay) {
				Intent intent = new Intent(CitycarOderPaySelectedActivity.this,
						UseCarWaitPayActivity.class);
				intent.putExtra("orderno", orderno);
				intent.putExtra("tag", "pay");
				startActivity(intent);
			}
			finish();
			break;
		case R.id.tv_continue:
			pay_view.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 支付类型选择方法
	 * 
	 * @param view
	 */
	public void payType(View view) {
		// A view with any other id leaves the previous channel and id in place, so the last valid
		// choice is requested again.
		switch (view.getId()) {
		case R.id.paytype_zfb:
			PAYTYPESELECTED = ZFBPAYSELECTED; // 支付宝
			payTypeId = zfbPayTypeId;
			break;
		case R.id.paytype_wx:
			PAYTYPESELECTED = WXPAYSELECTED;
			payTypeId = wxPayTypeId; // 微信
			break;
		case R.id.paytype_yl:
			PAYTYPESELECTED = YLPAYSELECTED; // 银联
			payTypeId = ylPayTypeId;
			break;
		}
		// The order number is read from the intent again; it is the same extra that initPage
		// stores in orderno.
		if (payTypeId != null) {
			payTypeService.getPayInfo(payTypeId, this.getIntent().getStringExtra(
					"orderno"), handler);
		}
	}

	private void startWxPay(String content) {
		req = new PayReq();
		// The pay reply is JSON whose fields map onto PayReq. Its appId registers the app before
		// the request is sent.
		req = new Gson().fromJson(content, PayReq.class);
		wxApi.registerApp(req.appId);
		wxApi.sendReq(req);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Missing data is reported as message 8. A "cancel" result only shows a toast and sends
		// nothing.
		if (data == null) {
			sendResultMessage(8);
			return;
		}
		String str = data.getExtras().getString("pay_result");
		if ("success".equalsIgnoreCase(str)) {
			sendResultMessage(7);
		} else if ("fail".equalsIgnoreCase(str)) {
			sendResultMessage(7);
		} else if ("cancel".equalsIgnoreCase(str)) {
			MyApplication.showToast("用户取消支付");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is swallowed, so the only way out is the title-bar back and its
		// confirm view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void sendResultMessage(int result) {
		Message message = Message.obtain();
		message.what = result;
		handler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		// The confirm view is dismissed through the factory that created it before the activity is
		// torn down.
		if (dialogFactory != null && pay_view != null) {
			dialogFactory.dismiss(pay_view);
		}
		super.onDestroy();
	}
}
