/*
 * Loads one order by the order number passed in the launching intent, shows its price, trip
 * details and a payment countdown, and lets the user pick a payment way and pay. initPage builds
 * the list adapter before fetchOrderInfo fills payway_list, and the order reply drives
 * bindOrderInfo, which starts the countdown. The pay button sends the chosen way's id to
 * AroundPayService, and the reply reaches the CoachPayHandler field, whose onPayInfo branches on
 * PAYTYPESELECTED to start the matching payment flow. Results come back through onActivityResult,
 * onResume, onStart and onNewIntent, and sendPayMessage turns them into handler messages. The
 * handler's success or failure callbacks then open AroundPayResultActivity and close this screen.
 */
package cn.ixmelia.phone.around.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.alipay.AlipayHelper;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.JsonUtils;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.NetcomPayActivity;
import cn.ixmelia.phone.app.tool.UnionPayHelper;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.around.order.server.AroundOrderServer;
import cn.ixmelia.phone.around.order.server.AroundPayService;
import cn.ixmelia.phone.around.order.adapter.PayTypeAdapter;
import cn.ixmelia.phone.around.order.bean.AroundOrderInfo;
import cn.ixmelia.phone.around.order.bean.PayResultVo;
import cn.ixmelia.phone.around.order.bean.PayWay;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.handler.CoachPayHandler;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AroundOrderPayActivity extends BaseTranslucentActivity {

	private LinearLayout ll_detail_layout,ll_coupon_layout;
	private ListViewInScrollView lv_paylist;
	private TextView tv_price_online,tv_orderno,tv_product_name;
	private TextView tv_playtime,tv_order_price,tv_coupon_price,tv_should_price;
	private MyTimeTextView pay_time;
	@TAInject
	private Button btn_orderpay;
	@TAInject
	private TextView tv_detail_down;
	//支付集合
	private ArrayList<PayWay> payway_list;
	private PayTypeAdapter adapter;
	
	/*** 订单编号 */
	String orderNo;
	String fromPage;
	/**
	 * Id of the payment way sent with requestPay, kept so onConfirmPay confirms against the same
	 * way.
	 */
	private String topayinfoid;
	private AroundOrderInfo aroundOrderInfo;
	private AroundOrderServer orderServer;
	private ProgressDialog progressDialog;
	private AroundPayService payServer;
	
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(MyApplication.getApplication(), null); // the application: the activity has no context yet here
	PayReq payReq;
	/**
	 * paytradename of the chosen payment way. It is set to the first way when the order loads and
	 * again on each list tap, and onPayInfo compares it with the PAYWAY_ constants below, so a
	 * value matching none of them starts no payment.
	 */
	private int PAYTYPESELECTED = 0;
	private final int PAYWAY_ZFB = 1;
	private final int PAYWAY_YL = 2;
	private final int PAYWAY_YLQ = 5;
	private final int PAYWAY_WX = 6;
	private final int PAYWAY_WT = 33;
	
	//剩余时间
	private long	timeDown;
	/**
	 * Created by startCountdown and cancelled in onDestroy so ticks stop updating views once the
	 * screen is gone. timeDown above holds the remaining milliseconds it counts from.
	 */
	private CountDownTimer downTimer;
	/**
	 * Built on the first back press and reused afterwards, so later presses only show it again.
	 */
	TipDialog tipDialog;
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("订单支付", R.drawable.back, 0);
		setContentView(R.layout.activity_around_order_pay);
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderno");
		fromPage = intent.getStringExtra("from");
		// initPayList must run before loadOrder, because the order callback clears and refills
		// payway_list and notifies the adapter created there.
		initPayList();
		loadOrder();
	}
	
	@Override
	protected void onLeftButtonClick(TextView moreView) {
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		if(tipDialog!=null){
			tipDialog.show();
			return;
		}
		tipDialog = new TipDialog(this, "提示",
				"你的支付尚未完成，是否确认离开当前页面？", new String[] { "取消支付", "继续支付" },
				new android.view.View.OnClickListener[] { new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only when opened with from=makeorder does cancelling open the order
						// detail screen with frompaylist=1. Any other origin just closes this
						// screen.
						if("makeorder".equalsIgnoreCase(fromPage)){
							Intent intent = new Intent();
							intent.setClass(AroundOrderPayActivity.this, AroundOrderDetailActivity.class);
							intent.putExtra("orderno", StringUtils.toSafeString(orderNo));
							intent.putExtra("frompaylist", 1);
							startActivity(intent);
						}
						finish();
						tipDialog.dismiss();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
					}
				} });
		tipDialog.show();
	}
	
	private void startWxPay(String paystr) {
		try {
			// The reply is expected to wrap the request under paymode. If parsing fails, the
			// exception is printed and paystr keeps the whole reply, which is then used as is.
			paystr =  new JSONObject(paystr).getString("paymode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Single quotes become double quotes, so a payload like {'appId':'x'} turns into standard
		// JSON that Gson maps onto the PayReq fields by name.
		String payjson = paystr.replace("'", "\"");
		payReq = new PayReq();
		payReq = new Gson().fromJson(payjson, PayReq.class);
		// The app is registered with the appId from the same payload before the request is sent.
		wxApi.registerApp(payReq.appId);
		wxApi.sendReq(payReq);
	}
	
	private void initPayList() {
		payway_list = new ArrayList<PayWay>();
		adapter = new PayTypeAdapter(this, 
				R.layout.cutom_paytype_item, payway_list, PayTypeAdapter.ViewHolder.class,this);
		lv_paylist.setAdapter(adapter);
		lv_paylist.setOnItemClickListener(itemClickListener);
	}
	
	private void requestPay(String paycode){//进行支付请求
		// The service and dialog are created lazily and reused across taps. If fetchOrderInfo
		// already made the dialog, that instance is the one shown here.
		if(payServer == null)
			payServer = new AroundPayService();
		if(progressDialog == null)
			progressDialog = new ProgressDialog(this,payServer);
		progressDialog.show();
		// aroundOrderInfo must already be loaded. The reply arrives on handler, whose onPayInfo
		// starts the payment.
		payServer.requestPayInfo(aroundOrderInfo.orderCode, aroundOrderInfo.payPrice, paycode, handler);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Checked on each start as well as in onNewIntent. Since getIntent stays the launching
		// intent here, a cmbpay extra on it posts message 7 again on every start.
		handleCmbResult(getIntent());
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleCmbResult(intent);
	}
	private void handleCmbResult(Intent intent){
		if(intent!=null && StringUtils.isNotEmpty(intent.getStringExtra("cmbpay"))){
			sendPayMessage(7, "一网通支付成功");
		}
	}
	
	private void loadOrder() {
        // Without an order number nothing is fetched and the views stay empty.
        if (orderNo != null) {
            fetchOrderInfo();
        }else{
        	MyApplication.showToast("订单号异常");
        }
    }
	
	// 绑定数据
	private void bindOrderInfo() {
		if (aroundOrderInfo == null)
			return;
		tv_price_online.setText("￥"+aroundOrderInfo.payPrice);
		// leftPayTime is both formatted for display and parsed as a long for the timer, and a
		// non-numeric value makes parseLong throw NumberFormatException.
		String times =StringUtils.formatLeftTime(aroundOrderInfo.leftPayTime);
		pay_time.setText(times);
		timeDown = Long.parseLong(aroundOrderInfo.leftPayTime);
		startCountdown();
		tv_orderno.setText(orderNo);
		tv_product_name.setText(aroundOrderInfo.goodsName);
		StringBuilder playtime = new StringBuilder();
		playtime.append(aroundOrderInfo.playDate+" ");
		// With linedays 3 and linenights 2 this appends (3天2夜). With only one set, only that part
		// is added, and with neither, just the play date and a space remain.
		if(StringUtils.isNotEmpty(aroundOrderInfo.linedays)&&
				StringUtils.isNotEmpty(aroundOrderInfo.linenights)){
			playtime.append("("+aroundOrderInfo.linedays+"天"+aroundOrderInfo.linenights+"夜)");
		}else{
			if(StringUtils.isNotEmpty(aroundOrderInfo.linedays))
				playtime.append("("+aroundOrderInfo.linedays+"天)");
			if(StringUtils.isNotEmpty(aroundOrderInfo.linenights))
				playtime.append("("+aroundOrderInfo.linenights+"夜)");
			
		}
		tv_playtime.setText(playtime.toString());
		tv_order_price.setText("￥"+aroundOrderInfo.orderFee);
		tv_coupon_price.setText("-￥"+aroundOrderInfo.subtractPrice);
		// The coupon row shows only when subtractPrice parses to a positive integer, so a value of
		// 0 hides it.
		if(Integer.parseInt(aroundOrderInfo.subtractPrice)>0){
			ll_coupon_layout.setVisibility(View.VISIBLE);
		}else ll_coupon_layout.setVisibility(View.GONE);
		tv_should_price.setText("￥"+aroundOrderInfo.payPrice);
	}
		@Override
		protected void onResume() {
			super.onResume();
			// wxPayResult is a static field on CoachConfig shared with code outside this screen.
			// It is cleared before posting so a later resume does not report the same result
			// twice.
			String payResult = CoachConfig.wxPayResult;
			if(payResult!=null && "success".equalsIgnoreCase(payResult)){
				CoachConfig.wxPayResult = null;
				sendPayMessage(7, "微信支付成功");
			}
		}
		//开始计时
		private void startCountdown() {
			// Runs for timeDown milliseconds with a one-second tick.
			downTimer = new CountDownTimer(timeDown, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// The display counts down this field rather than millisUntilFinished, so each
					// tick subtracts exactly 1000 from the value set in bindOrderInfo.
					timeDown -=1000;
					pay_time.setText(StringUtils.formatMillis(timeDown));
				}

				@Override
				public void onFinish() {
					MyApplication.showToast("订单超时");
					startTargetActivity(HomeGroupActivity.class);
				}
			};
			downTimer.start();

		}

		@Override
		protected void onDestroy() {
			// Null when the order never loaded, since only bindOrderInfo starts a timer.
			if (downTimer != null) {
				downTimer.cancel();
			}
			super.onDestroy();
		}
	
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_detail_down:
			// Toggles the detail block: a visible block is hidden and shows the down icon,
			// otherwise the block is shown with the up icon.
			if(ll_detail_layout.getVisibility()==View.VISIBLE){
				tv_detail_down.setText("展开详情");
				tv_detail_down.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_pricebottom_down, 0);
				ll_detail_layout.setVisibility(View.GONE);
				break;
			}
			tv_detail_down.setText("收起详情");
			tv_detail_down.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_pricebottom_up, 0);
			ll_detail_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_orderpay:
				// The adapter's selection decides which id is sent. Any position outside
				// payway_list's range, negative ones included, only shows a toast.
				int position = adapter.getSelect();
				if(position>=0
						&&position<payway_list.size()){
					topayinfoid = payway_list.get(position).id;
					requestPay(topayinfoid);
				}else MyApplication.showToast("请选择支付方式");
			break;

		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	private void fetchOrderInfo() {
		if (orderServer == null)
			orderServer = new AroundOrderServer();
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		orderServer.getOrderDetail(orderNo, new HttpCallback() {

			@Override
			protected void handleSuccessMessage(Object t) {

				onOrderLoaded((AroundOrderInfo) t);
			}

			protected void onOrderLoaded(AroundOrderInfo orderInfo) {
               aroundOrderInfo = orderInfo;
               // The payment list is replaced only when the order carries at least one way, and
               // the first becomes the default PAYTYPESELECTED. bindOrderInfo runs either way and
               // returns early on a null order.
               if(aroundOrderInfo!=null&&
            		   aroundOrderInfo.payStr!=null&&
            		   aroundOrderInfo.payStr.size()>0){
            	   payway_list.clear();
            	   payway_list.addAll(aroundOrderInfo.payStr);
            	   PAYTYPESELECTED = payway_list.get(0).paytradename;
            	   adapter.notifyDataSetChanged();
               }
               bindOrderInfo();
			}
			@Override
			protected void dialogDissmiss(String msg) {
				progressDialog.dismiss();
			}
			@Override
			protected void dialogShow(String msg) {
				progressDialog.show(msg);
			}
			@Override
			protected void handleFailMessage(String msg) {
				
			}
			@Override
			protected void mHandleMessage(Message msg) {
				
			}
		});
	}
	/** ListView按下事件 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Keeps PAYTYPESELECTED and the adapter's selected row in step, since onPayInfo reads
			// the first and the pay button reads the second.
			PayWay payway = payway_list.get(position);
			PAYTYPESELECTED = payway.paytradename;
			adapter.selectOne(position);
		}
	};


	@SuppressLint("HandlerLeak")
	private final CoachPayHandler handler = new CoachPayHandler() {


		@Override
		protected void onPayCancel() {
		}

		@Override
		public void onError(String msg) {
			MyApplication.showToast(msg);
		}

		@Override
		public void onMessage(String msg) {
			if (!StringUtils.isEmpty(msg)) {
				MyApplication.showToast(msg);
			}
		}

		@Override
		public void onConfirmPay(String msg) {
			// Logs an analytics event, then asks the server to confirm payment for the same order
			// code and payment way id, with this handler taking the reply.
			MobclickAgent.onEvent(AroundOrderPayActivity.this, "btn_around_pay");
			progressDialog.show("支付确认中...");
			payServer.confirmPayResult(aroundOrderInfo.orderCode, topayinfoid, this);
		}

		/**
		 * 获得支付凭证
		 */
		@Override
		public void onPayInfo(String msg) {
			// PAYWAY_YL and PAYWAY_YLQ share one branch, and a value matching no case does
			// nothing.
			switch (PAYTYPESELECTED) {
			case PAYWAY_ZFB: {// 支付宝支付
				String signdata = msg;
				// The signed data is read from the string member of the JSON reply. If the reply
				// is not JSON, the raw reply is used.
				try {
					JSONObject json = new JSONObject(msg);
					signdata = json.getString("string");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AlipayHelper alipayHelper = new AlipayHelper();
				try {
					// The data is URL-decoded as UTF-8 first, and any exception here or in the pay
					// call posts message 8.
					alipayHelper.pay(AroundOrderPayActivity.this, URLDecoder.decode(signdata,"UTF-8"), this, 11);
				} catch (Exception e) {
					e.printStackTrace();
					sendPayState(8);
				}

				break;
			}
			case PAYWAY_YL:
			case PAYWAY_YLQ: {// 银联支付
				String signdata = msg;
				try {
					JSONObject json = new JSONObject(msg);
					signdata = json.getString("string");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// Any exception from the helper is reported with the same plugin toast.
					UnionPayHelper.startPay(AroundOrderPayActivity.this,signdata);
				} catch (Exception e) {
					MyApplication
					.showToast("请先安装银联服务插件");
					e.printStackTrace();
				}
				break;
			}
			case PAYWAY_WX: {// 微信支付
				// Without the client app installed, only a toast is shown and no request is made.
				if (wxApi.isWXAppInstalled()) {
					try {
						startWxPay(msg);
					} catch (Exception e) {
						e.printStackTrace();
						sendPayState(8);
					}
				} else {
					MyApplication.showToast("该手机没有安装微信客户端");
				}
				break;
			}

			case PAYWAY_WT: {

				// The reply's string member is parsed by Gson into NetComResult, and its fields go
				// to NetcomPayActivity along with this class name. An empty reply or any parse
				// error shows the same toast.
				if (StringUtils.isNotEmpty(msg)) {
					try {
						JSONObject json = new JSONObject(msg);
						NetComResult cmbcPay = new Gson().fromJson(json.optString("string"), NetComResult.class);
						
						Intent go2Pay = new Intent(AroundOrderPayActivity.this,
								NetcomPayActivity.class);
						go2Pay.putExtra("className", AroundOrderPayActivity.class.getName());
						go2Pay.putExtra("appPayParams", cmbcPay.appjsonRequestData);
						go2Pay.putExtra("webPayParams", cmbcPay.h5jsonRequestData);
						go2Pay.putExtra("actionUrl", cmbcPay.actionUrl);
						go2Pay.putExtra("returnUrl", cmbcPay.returnUrl);
						startActivity(go2Pay);
					} catch (Exception e) {
						LogUtils.logError("woxx",e.getMessage());
						MyApplication.showToast("获取支付数据异常");
					}
				} else {
					MyApplication.showToast("获取支付数据异常");
				}
				break;
			}
			}
		}

		/**
		 * 发送支付状态消息
		 */
		private void sendPayState(int action) {
			// Posts a bare code with no obj, unlike sendPayMessage.
			Message msg = Message.obtain();
			msg.what = action;
			handler.sendMessage(msg);
		}

		
		@Override
		protected void onPayPending() {
			
		}

		@Override
		public void onPayEnd() {
		}

		@Override
		protected void dialogShow(String msg) {
		}

		@Override
		protected void dialogDissmiss(String msg) {
			// Dismisses the shared progressDialog. dialogShow does nothing here, so showing is
			// done directly in requestPay and onConfirmPay.
			progressDialog.dismiss();
		}

		/**
		 * 支付失败
		 */
		@Override
		protected void onPayFailed() {
			// Opens the result screen with status 0 and a PayResultVo holding only the order
			// number.
			Intent intent = new Intent(AroundOrderPayActivity.this,
					AroundPayResultActivity.class);
			PayResultVo vo = new PayResultVo();
			vo.orderCode = orderNo;
			intent.putExtra("resultvo", vo);
			intent.putExtra("status", 0);
			startActivity(intent);
			finish();
		}

		@Override
		protected void onPaySuccess(Object data) {
			try {
				// data is expected to be a JSON string and leads to status 1. If the cast or parse
				// fails, the same status-0 screen as onPayFailed is shown instead.
				PayResultVo vo = JsonUtils.fromJson((String)data, PayResultVo.class);
				Intent intent = new Intent(AroundOrderPayActivity.this,
						AroundPayResultActivity.class);
				intent.putExtra("resultvo", vo);
				intent.putExtra("status", 1);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Intent intent = new Intent(AroundOrderPayActivity.this,
						AroundPayResultActivity.class);
				PayResultVo vo = new PayResultVo();
				vo.orderCode = orderNo;
				intent.putExtra("resultvo", vo);
				intent.putExtra("status", 0);
				startActivity(intent);
				finish();
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing data intent is treated as message 8.
		if (data == null) {
			sendPayMessage(8,"支付失败");
		} else {
			if (data.getExtras().getString("result") != null) {
				String res = data.getExtras().getString("result");
				LogUtils.logInfo("OrderPaySelectedActivity", "支付结果：翼支付-"+resultCode+":"+res);
				// Only RESULT_OK posts 7. RESULT_CANCELED, 1 and 512 post 8, and any other code
				// posts nothing.
				switch (resultCode) {
				case RESULT_OK:
					sendPayMessage(7,res);
					break;
				case RESULT_CANCELED:
					sendPayMessage(8,res);
					break;
				case 1:
					sendPayMessage(8,res);
					break;
				case 512:
					sendPayMessage(8,res);
					break;
				default:
					break;
				}
			} else if (data.getExtras().getString("pay_result") != null) {
				// Checked only when result is absent: success posts 7, fail posts 8, cancel only
				// shows a toast, and any other value is ignored.
				String res = data.getExtras().getString("pay_result");
				if (res != null)
					if ("success".equalsIgnoreCase(res)) {
						sendPayMessage(7,res);
					}else if("fail".equalsIgnoreCase(res)){
						sendPayMessage(8,res);
					}else if("cancel".equalsIgnoreCase(res)){
						MyApplication.showToast("用户取消支付");
					}
			}
		}
	}

	/**
	 * Hands what and obj unchanged to handler, which is the path every result source here uses.
	 */
	public void sendPayMessage(int what,Object obj){
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
}
