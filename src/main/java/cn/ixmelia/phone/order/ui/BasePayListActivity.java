/*
 * Base screen for paying an order. It shows a list of pay methods and remembers the chosen
 * PayGateWay. When the shared pay handler is given pay data, it starts the wallet or bank SDK that
 * matches that method's paytradename. Results come back by several routes: the pay_result extra in
 * onActivityResult, a cmbpay intent extra in onStart and onNewIntent, and AppState.toCity in
 * onResume. Each of these sends a code to mPayHandler. Subclasses fill the top and bottom areas
 * after setContentView, supply methods through setPayWays, and override onPayPrepare and
 * goOrderDetail.
 */
package cn.ixmelia.phone.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.alipay.AlipayHelper;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.NetcomPayActivity;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.order.adapter.PaylistAdapter;
import cn.ixmelia.phone.order.bean.NetComResult;
import cn.ixmelia.phone.order.bean.PayGateWay;
import cn.ixmelia.phone.order.pay.PayResultHandler;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付基类
 */
public abstract class BasePayListActivity extends BaseTranslucentActivity {

	/**
	 * Currently chosen pay method, read by showPayNotice to pick the SDK. setPayWays sets it to
	 * the first entry and the list click listener sets it to the tapped row.
	 */
	protected PayGateWay mPayWay;
	protected String orderno;
	protected String classFrom;
	protected ScrollView mScrollView;
	protected RelativeLayout mPayViewRoot;
	
	private TipDialog mTipDialog;
	/**
	 * Backing list shared with mPaylistAdapter; setPayWays refills it in place rather than
	 * replacing it, so the adapter keeps showing the same instance.
	 */
	private List<PayGateWay> mPayWays;
	private PaylistAdapter mPaylistAdapter;
	private ListViewInScrollView lv_paylist;
	private LinearLayout mPayViewTop;
	private LinearLayout mPayViewBottom;
	
	public static final String TAG_FROM_ORDERFILL = "orderFill";
	public static final String KEY_INTENT_ORDERNO = "orderno";
	public static final String KEY_INTENT_FROM = "classFrom";
	//支付方式
	private final int PAYWAY_ZFB = 1;//支付宝钱包
	/**
	 * These values are compared with PayGateWay.paytradename in showPayNotice; 2 and 5 both take
	 * the same UnionPay path.
	 */
	private final int PAYWAY_YL = 2;//银联支付
	private final int PAYWAY_YLQ = 5;//银联钱包
	private final int PAYWAY_WX = 6;//微信钱包
	private final int PAYWAY_WT = 33;//网通支付
	//微信支付
	private PayReq req;
	/** Made in initPage: the pay SDK needs the attached context. */
	IWXAPI msgApi;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		// Created with no app id; the id is registered for each request in startWxPay.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		setTitleAndButtonIcons("", R.drawable.back, 0);
		setContentView(R.layout.activity_base_paylist);
		// Extras are loaded before initViews, so a subclass overriding either method can rely on
		// orderno and classFrom being set.
		loadIntentExtras(getIntent());
		initViews();
	}

	/**
	 * 加载传递参数
	 * @param extras
	 */
	protected void loadIntentExtras(Intent extras){
		orderno = extras.getStringExtra(KEY_INTENT_ORDERNO);
		classFrom = extras.getStringExtra(KEY_INTENT_FROM);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A "success" value in AppState.toCity counts as a finished payment. It is cleared after
		// sending, so a later resume does not report it again.
		String topay = AppState.toCity;
		if(topay != null && "success".equalsIgnoreCase(topay)){
			sendPayMessage(7);
			AppState.toCity = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mPayHandler != null){
			mPayHandler.removeCallbacksAndMessages(null);
		}
		if(mTipDialog != null){
			mTipDialog.dismiss();
			mTipDialog = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Handle result of Activity
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning with no data or no extras reports nothing to the handler.
		if(data == null){
			return;
		}
		if(data.getExtras() == null){
			return ;
		}
		// nullToEmpty lets the case-insensitive compares below run on a missing pay_result; any
		// value other than success, fail or cancel is ignored.
		String payResult = StringUtils.nullToEmpty(data.getExtras().getString("pay_result"));
		//银联返回值处理
		if("success".equalsIgnoreCase(payResult)){
			sendPayMessage(7);//无关报文格式，只要返回即认定为成功
		}else if("fail".equalsIgnoreCase(payResult)){
			sendPayMessage(8);
		}else if("cancel".equalsIgnoreCase(payResult)){
			MyApplication.showToast("");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Checked here with the launching intent and in onNewIntent with any later one, so the
		// extra is seen whichever way it arrives.
		checkCmbPay(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkCmbPay(intent);//招行支付返回
	}
	
	private void checkCmbPay(Intent intent){
		if(intent == null){
			return ;
		}
		String cmbpay = intent.getStringExtra("cmbpay");
		// A cmbpay extra that StringUtils.isTrueValue accepts sends code 7, the same code as a
		// "success" pay_result.
		if(StringUtils.isTrueValue(cmbpay)){
			sendPayMessage(7);
		}
	}
	
	/**
	 *  初始化视图
	 */
	protected void initViews() {
		mPayWays = new ArrayList<PayGateWay>();
		mPaylistAdapter = new PaylistAdapter(this, mPayWays);
		lv_paylist = (ListViewInScrollView)findViewById(R.id.lv_paylist);
		mPayViewTop = (LinearLayout)findViewById(R.id.mPayViewTop);
		mPayViewBottom = (LinearLayout)findViewById(R.id.mPayViewBottom);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		mPayViewRoot = (RelativeLayout)findViewById(R.id.mPayViewRoot);
		lv_paylist.setAdapter(mPaylistAdapter);
		// Row 0 is marked selected before any data arrives; setPayWays later sets mPayWay to that
		// same first entry.
		mPaylistAdapter.selectOne(0);
		lv_paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions at or past the list size, such as 3 when there are 3 methods, are
				// ignored and leave the choice unchanged.
				if(arg2 >= mPayWays.size()){
					return;
				}
				mPaylistAdapter.selectOne(arg2);
				mPayWay = mPayWays.get(arg2);
			}
		});
	}
	
	/**
	 * 填充视图--头部
	 * 只需要setContentView后调用
	 */
	protected void inflateTopView(int layoutid){
		// Does nothing until initViews has found the container; each call replaces earlier content
		// rather than appending to it.
		if(mPayViewTop != null){
			mPayViewTop.removeAllViews();
			LayoutInflater.from(this).inflate(layoutid, mPayViewTop);
		}
	}
	
	/**
	 * 填充视图--底部
	 * 只需要setContentView后调用
	 */
	protected void inflateBottomView(int layoutid){
		if(mPayViewBottom != null){
			mPayViewBottom.removeAllViews();
			LayoutInflater.from(this).inflate(layoutid, mPayViewBottom);
			// Views in the new bottom layout exist only after inflating, so injected views are
			// bound again here.
			bindInjectedViews();
		}
	}
	
	/**
	 * Wraps a result code in a pooled Message and posts it to mPayHandler; this class uses 7 for
	 * success results and 8 for failures.
	 */
	public void sendPayMessage(int msg){
		Message message = Message.obtain();
		message.what = msg;
		mPayHandler.sendMessage(message);
	}
	
	/**
	 * One handler serves every pay route: it is passed to the Alipay helper and has its pending
	 * messages cleared in onDestroy.
	 */
	protected final PayResultHandler mPayHandler = new PayResultHandler(){
		
		@Override
		protected void dialogShow(String msg) {

		}
		
		@Override
		protected void dialogDissmiss(String msg) {
			
		}

		@Override
		public void onPayOrderInfo(String payOrderInfo) {
			MyApplication.showToast(payOrderInfo);
		}
		
		@Override
		public void onPaySuccess() {
			BasePayListActivity.this.onPayPrepare();
		}
		
		@Override
		public void onPayFailure() {
			BasePayListActivity.this.showPayFailure();
		}
		
		@Override
		public void handleGateWayList(List<PayGateWay> payways) {
			
		}
		
		@Override
		public void showPayNotice(String payData) {
			// Picks the SDK by the chosen method's paytradename; codes not listed fall to default
			// and do nothing.
			switch (mPayWay.paytradename) {
			case PAYWAY_ZFB://支付宝钱包
				AlipayHelper alipayHelper = new AlipayHelper();
				try {
					// Pay data arrives URL-encoded and is decoded as UTF-8 before being handed to
					// the helper, along with mPayHandler and 11.
					alipayHelper.pay(BasePayListActivity.this, URLDecoder.decode(payData,"UTF-8"), mPayHandler, 11);
				} catch (UnsupportedEncodingException e) {
					MyApplication.showToast("");
				}
				break;
			case PAYWAY_YL://银联网关支付
			case PAYWAY_YLQ://银联钱包支付
				try {
					// The same raw payData is passed to the UnionPay plugin for both bank codes;
					// its outcome is read from pay_result in onActivityResult.
					UPPayAssistEx.startPay(BasePayListActivity.this, null, null, payData, "");
				} catch (Exception e) {
					e.printStackTrace();
					MyApplication.showToast("调用银联支付异常");
				}
				break;
			case PAYWAY_WX://微信支付
				if(msgApi.isWXAppInstalled()){
					//调用微信支付app
					startWxPay(payData);
				}else{
					MyApplication.showToast("该手机没有安装微信客户端");
				}
				break;
			case PAYWAY_WT://网通支付
				// Pay data here is JSON parsed into NetComResult. Its app and H5 request data,
				// action URL and return URL are forwarded to NetcomPayActivity together with this
				// class's full name.
				NetComResult comResult = new Gson().fromJson(payData, NetComResult.class);
				if(comResult == null){
					MyApplication.showToast("");
					return ;
				}
				Intent intent = new Intent(BasePayListActivity.this,NetcomPayActivity.class);
				intent.putExtra("className", getClassName());
				intent.putExtra("appPayParams", comResult.appjsonRequestData);
				intent.putExtra("webPayParams", comResult.h5jsonRequestData);
				intent.putExtra("actionUrl", comResult.actionUrl);
				intent.putExtra("returnUrl", comResult.returnUrl);
				startActivity(intent);
				break;
			default:
				break;
			}
			
		}
		
		@Override
		public void showPayResult(String msg) {
			
		}
		
	};
	
	/**
	 * 微信支付
	 * @param payData
	 */
	private void startWxPay(String payData) {
		// payData is JSON for a WeChat PayReq; the app id inside it is registered just before the
		// request is sent.
		req = new PayReq();
		req = new Gson().fromJson(payData, PayReq.class);
		if(req == null){
			MyApplication.showToast("");
			return ;
		}
		msgApi.registerApp(req.appId);
		msgApi.sendReq(req);
	}
	
	/**
	 * 类名
	 * @return
	 */
	private String getClassName(){
		// Uses the runtime class, so a subclass passes its own full name, not this base class's.
		return getClass().getName();
	}
	
	/**
	 * 支付成功时调用，子类按需重写
	 */
	protected void onPayPrepare(){
		
	}
	
	/**
	 * 支付失败提示
	 */
	protected void showPayFailure() {
		MyApplication.showToast("");
	}
	
	/**
	 * 顶部左侧按钮点击事件
	 */
	@Override
	protected void onLeftButtonClick(TextView btn_left) {
		showBackTipDialog();
	}
	
	@Override
	public void onBackPressed() {
		// The system back key goes through the same confirm dialog as the title's left button.
		onLeftButtonClick(btn_left);
	}
	
	/**
	 * 返回提示框
	 */
	private void showBackTipDialog(){
		// The first listener leaves through handleBack and the second only closes the dialog. The
		// dialog is kept in mTipDialog so onDestroy can dismiss it.
		mTipDialog = new TipDialog(this, "", "订单还未支付,是否确定返回？", new String[] { "", "" }, new View.OnClickListener[] { new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTipDialog.dismiss();
				handleBack();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTipDialog.dismiss();
			}
		}}, 2);
		mTipDialog.show();
	}
	
	protected void handleBack(){
		// When classFrom equals orderFill, the screen calls goOrderDetail instead of finishing.
		// The base goOrderDetail only logs the order number and leaves the screen open.
		if(TAG_FROM_ORDERFILL.equals(classFrom)){
			goOrderDetail();
		}else{
			finish();	
		}
	}
	
	/**
	 * 跳转至订单详情
	 */
	protected void goOrderDetail(){
		LogUtils.logError(getClass().getSimpleName(), "goOrderDetail:"+orderno);
		
	}
	
	/**
	 * 重置支付方式
	 * @param payways
	 */
	protected void setPayWays(final List<PayGateWay> payways) {
		// A null list leaves the current methods and visibility untouched. An empty list clears
		// the rows but keeps the previous mPayWay.
		if (payways == null) {// 数据为空，不显示支付方式
			return;
		}
		try {
			lv_paylist.setVisibility(View.VISIBLE);//显示支付方式
			mPayWays.clear();
			mPayWays.addAll(payways);
			if(payways.size()>0){
				mPayWay = mPayWays.get(0);
			}
			mPaylistAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
