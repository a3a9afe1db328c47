/*
 * Shows the pay page for a trip order: the order number from the launching intent is loaded
 * through TripServer, and the result fills the price views, starts the pay countdown and builds
 * the list of payment methods. Tapping an item sets both the adapter selection and
 * PAYTYPESELECTED. The pay button then asks AroundPayService for pay data, passing the shared
 * handler. The handler's launchPay chooses a channel from PAYTYPESELECTED. Pay results come back
 * through onActivityResult, onResume, onStart and onNewIntent, and each is turned into a handler
 * message by sendPayMessage. tripOrderPayInfo must be loaded before paying, since doPay and
 * confirmPay read it.
 */
package cn.ixmelia.phone.trip.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import cn.ixmelia.phone.app.tool.UnionPayHelper;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.NetcomPayActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.around.order.server.AroundPayService;
import cn.ixmelia.phone.around.order.adapter.PayTypeAdapter;
import cn.ixmelia.phone.around.order.bean.PayResultVo;
import cn.ixmelia.phone.around.order.bean.PayWay;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.handler.CoachPayHandler;
import cn.ixmelia.phone.order.bean.NetComResult;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.trip.bean.TripOrderPayInfo;
import cn.ixmelia.phone.trip.server.TripServer;
import cn.ixmelia.phone.app.view.MyTimeTextView;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the countdown listener so the pay timer can report its end through overtime.
 */
public class TourisOrderPayActivity extends
		BaseTranslucentActivity implements MyTimeTextView.CountDownTimeOverListener {

	/**
	 * play_time shows the order's play date; pay_time is the countdown view fed with the remaining
	 * pay time.
	 */
	private TextView play_time;
	private MyTimeTextView pay_time;
	private ListViewInScrollView lv_paylist;

	private TextView tv_orderno;
	private TextView tv_producname;
	private TextView tv_order_price;
	private TextView tv_coupon_price;
	private TextView tv_should_price;
	private PayTypeAdapter payTypeAdapter;
	/**
	 * Backing list shared by the adapter, the item click listener and the pay button; adapter
	 * positions index straight into it.
	 */
	private List<PayWay> payway_list;

	/**
	 * Stays null until loadOrder's success callback stores it, so doPay or confirmPay before then
	 * would dereference null.
	 */
	private TripOrderPayInfo tripOrderPayInfo;
	/**
	 * Created once by whichever of loadOrder or doPay runs first; since initData calls loadOrder,
	 * it is normally bound to tripServer.
	 */
	private ProgressDialog progressDialog;
	private AroundPayService payServer;
	/**
	 * Id of the method chosen when the pay button was pressed, reused by confirmPay when querying
	 * the result.
	 */
	private String topayinfoid;
	//线上支付金额
	@TAInject
	private TextView tv_price_online;
	//订单详情
	private LinearLayout ll_detail_layout;
	@TAInject
	private TextView tv_orderdetail;
	@TAInject
	private Button btn_orderpay;
	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it.
	 */
	TipDialog tipDialog;
	private TripServer tripServer;
	String orderNo;
	String fromPage;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("订单支付", R.drawable.back, 0);
		setContentView(R.layout.activity_trip_orderpay);
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart checks the intent that created the activity; onNewIntent covers a result
		// delivered to the running instance.
		handleCmbPayResult(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleCmbPayResult(intent);
	}

	// 一网通支付结果回调
	private void handleCmbPayResult(Intent intent) {
		// Any non-empty value of the cmbpay extra counts as success; its content is not inspected.
		if (intent == null || !StringUtils.isNotEmpty(intent.getStringExtra("cmbpay"))) {
			return;
		}else{
			sendPayMessage(7, "一网通支付成功");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Static result set outside this class; it is cleared before sending so a later resume
		// does not report the same success again.
		String banktrans_status = CoachConfig.weChatPayResult;
		if (banktrans_status != null && "success".equalsIgnoreCase(banktrans_status)) {
			CoachConfig.weChatPayResult= null;
			sendPayMessage(7, "微信支付成功");
		}
	}

	/**
	 * 支付结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing result intent is treated like an explicit "fail", with code 8.
		if(data == null){
			sendPayMessage(8, "支付失败");
		}else{
			// Only success, fail and cancel are handled; cancel just shows a toast and sends no
			// message, and any other value is ignored.
			if(data.getExtras().getString("pay_result")!=null){
				String msg = data.getExtras().getString("pay_result");
				if(msg != null){
					if("success".equalsIgnoreCase(msg)){
						sendPayMessage(7, msg);
					}else if("fail".equalsIgnoreCase(msg)){
						sendPayMessage(8, msg);
					}else if("cancel".equalsIgnoreCase(msg)){
						MyApplication.showToast("用户取消支付");
					}
				}
			}
		}
	}

	/**
	 * Wraps a code and text into a pooled Message for the handler; every success text in this
	 * class uses code 7 and every failure text uses code 8.
	 */
	private void sendPayMessage(int what, String msg) {
		Message m = Message.obtain();
		m.what = what;
		m.obj = msg;
		if (null != handler)
			handler.sendMessage(m);
	}

	/**
	 * Compared with PAYTYPESELECTED, which holds a paytradename taken from the server's method
	 * list; 2 and 5 share one branch in launchPay.
	 */
	private final int PAYWAY_ZFB = 1;
	private final int PAYWAY_YL = 2;
	private final int PAYWAY_YLQ = 5;
	private final int PAYWAY_WX = 6;
	private final int PAYWAY_WT =33;

	@SuppressLint("HandlerLeak")
	private final CoachPayHandler handler = new CoachPayHandler() {
		@Override
		protected void onConfirmFailed() {
			// On failed confirmation the result page gets status 0, with only the order number
			// string under resultvo.
			Intent intent = new Intent(TourisOrderPayActivity.this,TripPayResultActivity.class);
			PayResultVo vo=new PayResultVo();
			vo.orderCode=orderNo;
			intent.putExtra("resultvo", vo.orderCode);
			intent.putExtra("status", 0);
			TourisOrderPayActivity.this.startActivity(intent);
			finish();
		}

		@Override
		protected void onPayCancel() {
		}

		@Override
		protected void onConfirmSuccess(Object o) {
			try {
				// The response is parsed as JSON into PayResultVo; a parse failure falls into the
				// same status-0 path as onConfirmFailed.
				PayResultVo vo=JsonUtils.fromJson((String) o, PayResultVo.class);
				Intent intent = new Intent(TourisOrderPayActivity.this,
						TripPayResultActivity.class);
				intent.putExtra("resultvo", vo);
				intent.putExtra("status", 1);
				TourisOrderPayActivity.this.startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Intent intent = new Intent(TourisOrderPayActivity.this,
						TripPayResultActivity.class);
				PayResultVo vo=new PayResultVo();
				vo.orderCode=orderNo;
				intent.putExtra("resultvo", vo.orderCode);
				intent.putExtra("status", 0);
				TourisOrderPayActivity.this.startActivity(intent);
				finish();
			}

		}

		protected void onPayTimeout() {
		}

		protected void dialogShow(String msg) {
		}

		protected void dialogDissmiss(String msg) {
			// dialogShow is left empty because doPay and confirmPay show the dialog themselves;
			// this only closes it.
			progressDialog.dismiss();
		}

		public void confirmPay(String info) {
			MobclickAgent.onEvent(TourisOrderPayActivity.this,"btn_trip_pay");
			progressDialog.show("支付确认中...");
			// Uses the loaded order code and the topayinfoid saved when the pay button was
			// pressed.
			payServer.queryPayResult(tripOrderPayInfo.getData().getOrderCode(),
					topayinfoid, handler);
		}

		public void showPayFailure(String info) {
			if (!StringUtils.isEmpty(info)) {
				MyApplication.showToast(info);
			}
		}

		// 按所选支付方式调起支付
		public void launchPay(String info) {
			// Starts as the raw info, so if the JSON parse below fails the whole string is used
			// instead of its "string" field.
			String payinfo = info;
			switch (PAYTYPESELECTED) {
			case PAYWAY_ZFB:
				try {
					payinfo = new JSONObject(info).getString("string");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AlipayHelper alipayHelper = new AlipayHelper();
				try {
					// The pay string is URL-decoded as UTF-8 first; any exception is reported as a
					// failure with code 8.
					alipayHelper.pay(TourisOrderPayActivity.this,
							URLDecoder.decode(payinfo, "UTF-8"), this, 11);
				} catch (Exception e) {
					e.printStackTrace();
					sendPayMessage(8, "支付异常");
				}
				break;
			case PAYWAY_YL:
			case PAYWAY_YLQ:
				try {
					payinfo = new JSONObject(info).getString("string");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// Any exception is taken to mean the plugin is missing; only a toast is shown
					// and no failure message is sent.
					UnionPayHelper.startPay(TourisOrderPayActivity.this, payinfo);
				} catch (Exception e) {
					MyApplication.showToast("请先安装银联服务插件");
					e.printStackTrace();
				}
				break;
			case PAYWAY_WX:
				// If the app is not installed, only a toast is shown and nothing is sent.
				if(wxApi.isWXAppInstalled()){
					try {
						startWeChatPay(info);
					} catch (Exception e) {
						e.printStackTrace();
						sendPayMessage(8, "支付异常");
					}
				}else{
					MyApplication.showToast("该手机没有安装微信客户端");
				}
				break;
			case PAYWAY_WT:
				// info is JSON whose "string" field is itself JSON, parsed with Gson into
				// NetComResult; its four fields and this class's name are passed to
				// NetcomPayActivity.
				if(!StringUtils.isNotEmpty(info)){
					MyApplication.showToast("获取支付数据异常");
					return;
				}
				try {
					JSONObject jsonobject = new JSONObject(info);
					String data = jsonobject.optString("string");
					NetComResult result = new Gson().fromJson(data, NetComResult.class);
					Intent netcomIntent = new Intent(TourisOrderPayActivity.this, NetcomPayActivity.class);
					netcomIntent.putExtra("className", TourisOrderPayActivity.class.getName());
					netcomIntent.putExtra("appPayParams", result.appjsonRequestData);
					netcomIntent.putExtra("webPayParams", result.h5jsonRequestData);
					netcomIntent.putExtra("actionUrl", result.actionUrl);
					netcomIntent.putExtra("returnUrl", result.returnUrl);
					TourisOrderPayActivity.this.startActivity(netcomIntent);
				} catch (Exception e) {
					LogUtils.logError("woxx", e.getMessage());
					MyApplication.showToast("获取支付数据异常");
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void showError(String msg) {
			MyApplication.showToast(msg);
		}

		@Override
		public void onPayFinish() {
		}

	};

	final IWXAPI wxApi = WXAPIFactory.createWXAPI(MyApplication.getApplication(), null); // the application: the activity has no context yet here
	PayReq payReq;

	/**
	 * Reads the "paymode" field, or falls back to the whole info if that fails. Single quotes are
	 * replaced so Gson can parse it, e.g. {'appId':'a1'} becomes {"appId":"a1"}. The request's
	 * appId is registered before the request is sent.
	 */
	private void startWeChatPay(String info){
		String paymode = info;
		try {
			paymode = new JSONObject(info).getString("paymode");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String reqJson = paymode.replace("'", "\"");
		payReq = new PayReq();
		 payReq = new Gson().fromJson(reqJson, PayReq.class);

		 wxApi.registerApp(payReq.appId);
		 wxApi.sendReq(payReq);
	}
	
	/**
	 * 0 matches no launchPay case, so nothing launches until fillOrderInfo or a tap sets a real
	 * paytradename.
	 */
	private int PAYTYPESELECTED = 0;

	private void initData() {
		// A "from" value of "makeorder" changes what cancelling from the back dialog does.
		orderNo = getIntent().getStringExtra("orderno");
		fromPage=getIntent().getStringExtra("from");
		// Loading is asynchronous; the adapter starts with the empty list and is refreshed in
		// fillOrderInfo.
		loadOrder(orderNo);
		payway_list = new ArrayList<PayWay>();
		payTypeAdapter = new PayTypeAdapter(this,
				R.layout.cutom_paytype_item, payway_list, PayTypeAdapter.ViewHolder.class,this);
		lv_paylist.setAdapter(payTypeAdapter);
		lv_paylist.setOnItemClickListener(itemClickListener);
	}
	
	private void fillOrderInfo(){
		// The pay price appears twice, as the online amount and the amount to pay.
		tv_price_online.setText("￥"+tripOrderPayInfo.getData().getPayPrice());
		this.tv_orderno.setText(tripOrderPayInfo.getData().getOrderCode());
		this.tv_producname.setText(tripOrderPayInfo.getData().getGoodsName());
		this.play_time.setText(tripOrderPayInfo.getData().getPlayDate());
		this.tv_order_price.setText("￥" + tripOrderPayInfo.getData().getRealPrice());
		this.tv_coupon_price.setText("-￥" + tripOrderPayInfo.getData().getSubtractPrice());
		this.tv_should_price.setText("￥" + tripOrderPayInfo.getData().getPayPrice());
		// The left pay time string is divided by 1000 before setTimes, so "90000" gives 90; a
		// non-numeric string throws NumberFormatException.
		pay_time.setTimes(Long.parseLong(tripOrderPayInfo.getData().getLeftPayTime()) / 1000);
		// The countdown is started only if not already running, so a second fill does not start
		// another run.
		if(!pay_time.isRun()){
			pay_time.setRun(true);
			pay_time.beginRun();
		}
		pay_time.setCountDownTimeOverListener(this);
		// Each server entry is copied into a PayWay, with paytradename and paywaytype parsed as
		// ints. After the loop the first item is selected and its paytradename is in
		// PAYTYPESELECTED.
		if(tripOrderPayInfo.getData().getPayStr() != null && tripOrderPayInfo.getData().getPayStr().size() >0 ){
			payway_list.clear();
			for (int i = 0; i < tripOrderPayInfo.getData().getPayStr().size(); i++) {
				PayWay w = new PayWay();
				w.bankcode = tripOrderPayInfo.getData().getPayStr().get(i).getBankcode();
				w.id = tripOrderPayInfo.getData().getPayStr().get(i).getId();
				w.bankname = tripOrderPayInfo.getData().getPayStr().get(i).getBankname();
				w.paytradename = Integer.parseInt(tripOrderPayInfo.getData().getPayStr().get(i).getPaytradename());
				w.paytradenameval = tripOrderPayInfo.getData().getPayStr().get(i).getPaytradenameval();
				w.paywaytype = Integer.parseInt(tripOrderPayInfo.getData().getPayStr().get(i).getPaywaytype());
				w.picturepath = tripOrderPayInfo.getData().getPayStr().get(i).getPicturepath();
				payway_list.add(w);
				PAYTYPESELECTED = payway_list.get(0).paytradename;
				payTypeAdapter.selectOne(0);
			}
			payTypeAdapter.notifyDataSetChanged();
		}else{
			// A missing or empty list only shows a toast and leaves the previous list in place.
			MyApplication.showToast("获取支付列表异常");
		}
	}

	private void loadOrder(String code) {
		if(tripServer==null){
			tripServer=new TripServer();
		}
		if(progressDialog==null){
			progressDialog=new ProgressDialog(this, tripServer);
		}
		tripServer.getOrderPayInfo(code, new HttpCallback() {

			@Override
			protected void mHandleMessage(Message msg) {
				
			}

			@Override
			protected void handleSuccessMessage(Object msg) {
				showOrder((TripOrderPayInfo)msg);
			}

			protected void showOrder(TripOrderPayInfo tripOrderPayInfo){
				// A null result or null data is dropped silently, with no toast and no change to
				// the page.
				if(tripOrderPayInfo ==null ||tripOrderPayInfo.getData() == null){
					return;
				}
				TourisOrderPayActivity.this.tripOrderPayInfo=tripOrderPayInfo;
				fillOrderInfo();
			}
			
			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showToast(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				progressDialog.dismiss();
				
			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show();
			}
		});
		
	}

	@Override
	protected void onLeftButtonClick(TextView txt) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Both back paths ask first. The first button logs an event, may open the order detail,
		// then finishes; the second only closes the dialog.
		tipDialog = new TipDialog(this, "提示", "你的支付尚未完成，是否放弃支付？",
				new String[] { "取消支付", "继续支付" }, new View.OnClickListener[] {
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								MobclickAgent.onEvent(TourisOrderPayActivity.this,"btn_trip_cancelorder");
								// Only when the page was reached from order creation is the order
								// detail opened, with frompaylist 1; otherwise the page just
								// finishes back to its caller.
								if("makeorder".equalsIgnoreCase(fromPage)){
									Intent intent = new Intent();
						            intent.setClass(TourisOrderPayActivity.this, TripOrderDetailActivity.class);
									intent.putExtra("orderno", orderNo);
									intent.putExtra("frompaylist", 1);
									TourisOrderPayActivity.this.startActivity(intent);
								}
								finish();
								tipDialog.dismiss();
							}

						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								tipDialog.dismiss();
							}

						} });
		tipDialog.show();
	}
	

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_orderpay:
			// The adapter's selection is checked against the list bounds, so an empty list or no
			// selection shows a toast instead of paying.
			int position = payTypeAdapter.getSelect();
			if(position >= 0 && position<payway_list.size()){
				PayWay payway = payway_list.get(position); 
				topayinfoid = payway.id;
				doPay(topayinfoid);
			}else{
				MyApplication.showToast("请选择支付方式");
			}
			break;
		case R.id.tv_orderdetail:
			// Toggles the detail section, swapping the label and the arrow icon to match.
			if(ll_detail_layout.getVisibility()==View.VISIBLE){
				tv_orderdetail.setText("展开详情");
				ll_detail_layout.setVisibility(View.GONE);
				tv_orderdetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_pricebottom_down, 0);
			}else{
				tv_orderdetail.setText("收起详情");
				ll_detail_layout.setVisibility(View.VISIBLE);
				tv_orderdetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_pricebottom_up, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void stepTime() {
		
	}

	@Override
	public void overtime() {
		// Only clears the running flag; it does not disable the pay button or leave the page.
		pay_time.setRun(false);	
	}
	
	private void doPay(String topayinfoid) {
		if (payServer == null) {
			payServer = new AroundPayService();
		}
		// Reuses the dialog from loadOrder when present, so it stays bound to tripServer.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, payServer);
		}
		progressDialog.show();
		// Sends the order code, pay price and method id, with handler as the callback for the
		// response.
		payServer.requestPayInfo(tripOrderPayInfo.getData().getOrderCode(), tripOrderPayInfo.getData().getPayPrice(), topayinfoid, handler);
	}
	
	 private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// Both PAYTYPESELECTED and the adapter selection must change together: the pay
	        	// button reads the adapter, while launchPay reads PAYTYPESELECTED.
	        	PayWay pay_way = payway_list.get(position);
	        	PAYTYPESELECTED = pay_way.paytradename;
	        	payTypeAdapter.selectOne(position);
	        }

	    };

}
