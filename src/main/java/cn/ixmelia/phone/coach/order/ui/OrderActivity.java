/*
 * Builds and submits the coach ticket order form. initPage reads the schedule from the intent,
 * inflates the layout and the overlay dialogs, then loads preference-driven settings: passenger
 * limit, child-ticket mode, insurance plans and route data. It requires a logged-in user and
 * fetches frequent passengers, then restores the last selection and queries usable coupons.
 * Passengers, frequent passengers and the contact person are shared through static CoachConfig
 * fields, so the add/edit passenger screens change them and onResume redraws from them.
 * updatePriceDisplay recomputes every total after each change. On submit, the form is validated,
 * each passenger is marked as insured or not, and either a booking order or a check-then-create
 * order is sent; finish saves the chosen passenger ids for the next visit.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.common.ActivityCodeApi;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.app.view.pickerview.NumericWheelAdapter;
import cn.ixmelia.phone.app.view.pickerview.OnItemSelectedListener;
import cn.ixmelia.phone.app.view.pickerview.WheelView;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.config.CoachPrefKeys;
import cn.ixmelia.phone.coach.festicity.bean.ActivityCode;
import cn.ixmelia.phone.coach.festicity.server.CouponServer;
import cn.ixmelia.phone.coach.festicity.config.ActivityCodeKeys;
import cn.ixmelia.phone.coach.order.server.CoachOrderServer;
import cn.ixmelia.phone.coach.order.server.PassengerServer;
import cn.ixmelia.phone.coach.order.adapter.CoachOrderPassengerAdapter;
import cn.ixmelia.phone.coach.order.bean.CJYCOrder;
import cn.ixmelia.phone.coach.order.bean.CoachBookOrderResult;
import cn.ixmelia.phone.coach.order.bean.OperationRouteVO;
import cn.ixmelia.phone.coach.order.bean.OrderContactPerson;
import cn.ixmelia.phone.coach.order.bean.Orders;
import cn.ixmelia.phone.coach.order.bean.PolyList;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleOperation;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;
import cn.ixmelia.phone.user.bean.UserCouponInfo;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.SelectCouponActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/** 汽车票订单填写页 */
@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseTranslucentActivity implements CoachOrderPassengerAdapter.childrenTicketsCallback {

	/**
	 * Rule dialog built lazily by showRuleDialog and reused on later opens.
	 */
	private Dialog myDialog = null;
	/**
	 * Insurance detail dialog built lazily by showInsuranceDialog and reused on later opens.
	 */
	private Dialog dialogInsua = null;
	private PreferenceStore preferenceHandle;
	public static class ViewHolder {
		public TextView ed_uesrname;
		public TextView ed_phone;
		public View view_line;
		@TAInject
		public CheckBox cb_insurance_checked;
	}

	/**
	 * Created once in refreshPassengerList and bound to CoachConfig.passengers. This activity is
	 * registered as its children-ticket callback and iPassenger as its edit/remove handler.
	 */
	private CoachOrderPassengerAdapter coachOrderPassengerAdapter;

	private ListView lv_show_passenger;

	@TAInject
	private Button btn_create_order, btn_create_order_dialog;// 提交订单按钮
	@TAInject
	private ImageView img_secure, img_longtime_tip;
	@TAInject
	private LinearLayout ll_passenger_service, ll_passenger_rance, ll_coupon_info, ll_order_top, ll_xuzhi_nolongtime;

	@TAInject
	private TextView tv_add_rider_2, tv_add_rider_2_2;

	// 是否有路线数据，如果有则显示接送点切换按钮
	boolean hasRouteData = false;
	
	/**
	 * Also passed to progressDialog as its end handle, and rebound in checkOrder if the dialog
	 * already exists.
	 */
	private CoachOrderServer orderServer;
	private ProgressDialog progressDialog;
	private PassengerServer passengerServer;

	// 班次信息
	private ImageView img_plus12, img_plus15;
	private ImageView img_minus12, img_minus15;
	private TextView textView4, departstation, rechstation;// 星期，上车地点，目的地
	private TextView tv_departdate, tv_departtime, tv_licheng;
	@TAInject
	private TextView tv_agreement_passenger;
	private TextView tv_query, tv_cancle, tv_contact_email;
	private TextView tv_coupon_none, tv_coupon_num;
	@TAInject
	private RelativeLayout rl_selectShuttle;
	private RelativeLayout rl_showShttleStation, rl_origin_price;
	private LinearLayout ll_showNOInsurance;
	private LinearLayout ll_coupon_detail, ll_halfticket, ll_children, ll_coupon_has;

	private TextView tv_order_total, dialog_tv_order_total, tv_add_tip;// 汽车票金额详情
	private TextView tv_half_count, tv_half_price, tv_adult_price, tv_adult_count;
	private TextView tv_children_price, tv_children_count;
	private TextView tv_insurance_amount, tv_insurence_price_top;// 保险数量，单价
	private TextView tv_coupon_price, tv_coupon_choiceone, tv_coupon_price_top;
	private TextView tv_coupon_amount;
	private TextView tv_origin_price, tv_origin_price_order, tv_price, tv_addschedule, tv_contact_card;
	private View children_dialog, order_total_dialog;// 儿童票，订单详情页面
	private TextView arrow;
	@TAInject
	private LinearLayout ll_amount_top;// 查看头部填写详情
	@TAInject
	private LinearLayout ll_lottery;
	private LinearLayout ll_detail_lottery2165;
	@TAInject
    private ImageView iv_deleteShuttle;
	private RelativeLayout fl_origin_price;
	private TextView tv_lottery_num;

	private TextView tv_shuttlename;
	private TextView tv_shuttleprice;
	private TextView tv_getTicketWay, tv_smsTickets, tv_getTicketbyLisence;
	
	private ImageView iv_getTicketbysms, iv_getTicketbyLisence;// 短信取票，身份证取票
	private LinearLayout ll_insurence;
	
	// 儿童票
	private TextView tv_children12_num, tv_children15_num;
	private LinearLayout ll_children12, ll_children15;
	private TextView tv_longtime, tv_long_notice;
	@TAInject
	private TextView tv_agreement, tv_agreement2;
	private View longtimeChoiceDialog;
	@TAInject
	private View dialogdismiss1;
	@TAInject
	private LinearLayout ll_long_xuzhi;

	// 需要传递的数据
	private ScheduleOperation scheduleOperation;
	/**
	 * Shuttle pick returned by ShuttleActivity; null when none is chosen or after
	 * iv_deleteShuttle. It is sent as-is with both order kinds.
	 */
	private CJYCOrder cjycOrder;
	/**
	 * Filled from the "sortpolylist" preference only when myIsinsure is 1. currentValue holds an
	 * index into this list.
	 */
	private List<PolyList> polyLists;// 成意险列表
	/**
	 * Sent with every order request. Filled by initContactInfo and by the login result.
	 */
	private String userName, userID;
	private String insuranceUrl;// 保险详情地址
	private VipUser vipUser;
	private String departcity, reachcity;
	private OperationRouteVO operationRouteVO;

	private CheckBox cbtn_agreement, cbtn_agreement2, cbtn_longtime;

	/**
	 * Request code for the shuttle screen. It must stay distinct from the coupon (102), lottery
	 * (104) and insurance (50) codes because onActivityResult tests them one after another.
	 */
	private int CODE_FOR_SHUTTLE = 103;
	private TextView tv_serviceCharge_top, tv_serviceCharge_amount, tv_service_numAndFee, tv_lottery2165_amount;
	private DialogFactory dialogFactory;
	/**
	 * Preference "childticket": 1 shows only the free-child row, 2 only the half-price row, 3
	 * both, and any other value hides both in the children dialog.
	 */
	private int childTicket;
	private ScrollView sv;
	private LinearLayout ll_serviceCharge;
	/**
	 * Upper bound on rows in CoachConfig.passengers, child rows included, so adding a child ticket
	 * uses up a slot. Defaults to 5 when the preference is missing.
	 */
	private int maxPassenger;
	/**
	 * currentValue is the chosen plan index as a string, with "-1" for no plan. currentPremium is
	 * the unit premium, parsed with Float.valueOf in updatePriceDisplay. currentPremiumcount is
	 * "1" while a plan is selected and "0" otherwise. premiumid is the plan id sent with the
	 * order.
	 */
	private String currentValue = "-1", premiumid = "", currentPremium = "0", currentPremiumcount = "0";
	/**
	 * 1 or 0 from cbtn_agreement2, read on submit only while ll_secure is visible; otherwise it
	 * keeps its default of 0 and is sent as-is.
	 */
	private int getinsure;
	private ImageView img_coach_orderfillin_toptip;
	private TextView tv_runtimeval;

	private TextView tv_rush_price_top;

	private LinearLayout ll_citycarprice;

	@SuppressLint("NewApi")
	@Override
	public void initPage(Bundle savedInstanceState) {

		// Must run first: initViews and initData both read scheduleOperation. initData also uses
		// views that initViews creates, so these three calls must stay in this order.
		loadIntentData();// 获取intent数据

		initViews();

		initData();
		// 汽车票入口
		MyApplication.trackEvent("汽车票_进入填写订单", new JSONObject());
	}
	/**
	 * Reads the serialized schedule and the two city names. When the schedule is missing, it shows
	 * a toast and finishes the page.
	 */
	private void loadIntentData() {
		Intent intent = getIntent();
		scheduleOperation = (ScheduleOperation) intent.getSerializableExtra("currentschedule");
		departcity = intent.getStringExtra("departcity");
		reachcity = intent.getStringExtra("reachcity");
		if (scheduleOperation == null) {
			MyApplication.showToast("班次信息异常，请刷新稍后班次");
			finish();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onResume() {
		// Redraws everything from the shared passenger list, which the add and edit passenger
		// screens change while this page is hidden. A parse error in a price, such as an empty
		// discount price reaching Float.valueOf, is only logged, and the page stays as it was.
		super.onResume();
		try {
			refreshPassengerList();
			refreshContactFromPassenger();
			updatePriceDisplay();
		} catch (Exception e) {
			LogUtils.logDebug("debug", "可能是票价价格有问题");
		}
		ll_contact.setFocusableInTouchMode(true);
		ll_contact.setFocusable(true);
	}

	@Override
	protected void onDestroy() {
		// The overlay views are removed from the window manager before super.onDestroy, so they do
		// not outlive the activity's window.
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		if (children_dialog != null)
			windowManager.removeViewImmediate(children_dialog);
		if (order_total_dialog != null)
			windowManager.removeViewImmediate(order_total_dialog);
		if (longtimeChoiceDialog != null)
			windowManager.removeViewImmediate(longtimeChoiceDialog);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CODE_LOGIN is the login screen started from initData. Cancelling it closes this page, since
		// the rest of the page expects a logged-in user.
		if (requestCode == UserLoginAcitivty.CODE_LOGIN) {
			if (RESULT_OK == resultCode) {
				vipUser = MyApplication.getPreferences().getConfig(VipUser.class);
				userName = vipUser.getUserid();
				userID = vipUser.getUsername();
				loadOftenUses(vipUser.getUserid());
				initContactInfo();
			} else {
				MyApplication.showToast("取消登录");
				finish();
			}
		}

		// CODE_FOR_INSURANCE is the insurance picker. An empty position keeps the current selection.
		if (CODE_FOR_INSURANCE == requestCode && RESULT_OK == resultCode && data != null) {
			currentValue = data.getStringExtra("currentposition");
			if (StringUtils.isEmpty(currentValue)) {
				return;
			}
			updateInsuranceInfo();

		}

		if (CODE_FOR_SHUTTLE == requestCode && RESULT_OK == resultCode) {

			rl_showShttleStation.setVisibility(View.VISIBLE);
			// The returned order supplies the shown price and start address. The city-car price
			// row is shown until iv_deleteShuttle hides it again.
			cjycOrder = (CJYCOrder) data.getSerializableExtra("cjycorder");
			tv_shuttleprice.setText(cjycOrder.totalprice);
			tv_shuttlename.setText(cjycOrder.startaddress);

			ll_citycarprice.setVisibility(View.VISIBLE);

		}
		// A result without a coupon clears the selection. updatePriceDisplay in onResume then
		// drops the coupon line.
		if (CODE_FOR_CCOUPON == requestCode && RESULT_OK == resultCode && data != null) {
			UserCouponInfo couponinfo = (UserCouponInfo) data.getSerializableExtra("coupon");
			if (couponinfo == null) {
				currentCoupon = null;
			} else {
				currentCoupon = couponinfo;
			}
		}
		if (CODE_FOR_LOTTERY == requestCode && RESULT_OK == resultCode && data != null) {

			// Marks the count as user-set, so refreshPassengerList stops resetting lotterynum to
			// the passenger count.
			userChangelottery = true;
			lotterynum = data.getIntExtra("lotterycount", 0);
			updateLotteryText();

		}
	}

	/**
	 * Card types the chosen plan accepts, tested with String.contains against each passenger's
	 * card type. Empty means no passenger qualifies.
	 */
	private String insuraceSupportType = "";

	/**
	 * Applies currentValue to the plan fields. For example, with two plans, "1" selects the second
	 * plan, sets currentPremiumcount to "1", and labels it with its premium times the current
	 * passenger count. "-1" or any index out of range resets the premium to "0", clears premiumid
	 * and hides the support tip.
	 */
	private void updateInsuranceInfo() {
		int pos = Integer.parseInt(currentValue);
		if (polyLists != null && pos < polyLists.size() && pos >= 0) {
			// specialcertinsurance 支持投保的证件类型
			insuraceSupportType = StringUtils.nullToEmpty(polyLists.get(pos).specialcertinsurance);
			tv_insurance_supporttip.setText(StringUtils.nullToEmpty(polyLists.get(pos).specialcertinsurancedesc));
			insurance_info.setText(polyLists.get(pos).getVarname() + " \u00A5" + polyLists.get(pos).getPremium() + "/份x"
					+ CoachConfig.passengers.size());
			currentPremium = polyLists.get(pos).getPremium();// 单个价格
			currentPremiumcount = "1";
			premiumid = polyLists.get(pos).getId();
		} else {

			currentPremium = "0";
			currentPremiumcount = "0";
			premiumid = "";
			tv_insurance_supporttip.setVisibility(View.GONE);
		}
	}



	/**
	 * The layout must be set before any view lookup. The children dialog must exist before
	 * initData, which toggles ll_children12 and ll_children15 inside it.
	 */
	private void initViews() {

		// 获取布局
		setContentView(R.layout.activity_coach_order);
		setTitleAndButtonIcons(getString(R.string.title_fillinanorder), R.drawable.back, 0);
		initLotteryView();
		dialogFactory = new DialogFactory(this);
		initOrderTotalDialog(dialogFactory);
		initChildrenDialog(dialogFactory);
	}

	private void initData() {
		preferenceHandle = MyApplication.getPreferences();

		// Both preferences are parsed with Integer.parseInt, so a stored non-numeric value throws
		// here.
		maxPassenger = Integer.parseInt(preferenceHandle.getString(CoachPrefKeys.MAX_PASSENGER, "5"));
		childTicket = Integer.parseInt(preferenceHandle.getString("childticket", "0"));
		insuranceUrl = preferenceHandle.getString("insuranceUrl", AppConfig.baseUrl + "public/www/ticketsafe.html?fromto=android");
		if (1 == childTicket) {
			ll_children12.setVisibility(View.VISIBLE);
			ll_children15.setVisibility(View.GONE);
		} else if (2 == childTicket) {
			ll_children12.setVisibility(View.GONE);
			ll_children15.setVisibility(View.VISIBLE);
		} else if (3 == childTicket) {
			ll_children12.setVisibility(View.VISIBLE);
			ll_children15.setVisibility(View.VISIBLE);
		} else {
			ll_children12.setVisibility(View.GONE);
			ll_children15.setVisibility(View.GONE);
		}


		// Fires the activity-code query; its result toggles ll_secure and
		// CoachConfig.secureEnabled and then reprices.
		loadActivityCodes();// 先获取填写订单活动信息
		orderServer = new CoachOrderServer();
		progressDialog = new ProgressDialog(OrderActivity.this, orderServer);// 进度条
		passengerServer = new PassengerServer();
		tv_agreement.setText("《汽车票委托预订协议》");

		// Without a login the login screen opens; contacts are then loaded from its result under
		// request code CODE_LOGIN.
		if (AppState.isFirstLaunch) {
			// Logged-in path: frequent passengers are fetched now, and their callback restores
			// saved passengers and loads coupons.
			vipUser = MyApplication.getPreferences().getConfig(VipUser.class);
			loadOftenUses(vipUser.getUserid());
		} else {
			Intent intent = new Intent(this, UserLoginAcitivty.class);
			startActivityForResult(intent, UserLoginAcitivty.CODE_LOGIN);
		}
		ed_contact_name.setHintTextColor(getResources().getColor(R.color.bse));
		ed_contact_phone.setHintTextColor(getResources().getColor(R.color.bse));
		tv_contact_email.setHintTextColor(getResources().getColor(R.color.bse));
		sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Ticket way "2" highlights both the SMS and ID-card options. "1", "3" and "4" highlight
		// only SMS, and any other value leaves both unchanged.
		if ("2".equals(CoachConfig.ticketWay)) {
			// 标示身份证取票方式
			iv_getTicketbysms.setBackgroundResource(R.drawable.smtype);
			tv_smsTickets.setTextColor(Color.BLACK);
			iv_getTicketbyLisence.setBackgroundResource(R.drawable.lisencecard);
			tv_getTicketbyLisence.setTextColor(Color.BLACK);
		} else if ("1".equals(CoachConfig.ticketWay) || "4".equals(CoachConfig.ticketWay) || "3".equals(CoachConfig.ticketWay)) {
			iv_getTicketbysms.setBackgroundResource(R.drawable.smtype);
			tv_smsTickets.setTextColor(Color.BLACK);
		}
		// Must run before the insurance block below and before updateShuttleVisibility: it sets
		// myIsinsure, mustBuyInsur and hasRouteData from preferences.
		try {
			refreshScheduleInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		if ("3".equals(CoachConfig.certType)) {
			tv_getTicketWay.setText("乘车凭证：");
			tv_getTicketbyLisence.setText("身份证");
			tv_smsTickets.setText("短信");
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 软键盘的显示

		// Clears the contact fields and the shared lists, then initContactInfo builds a fresh
		// contact person from the logged-in user or the configured defaults.
		resetForm();

		initContactInfo();

		preferenceHandle = MyApplication.getPreferences();
		// 保险详情展示
		setupSecureClick();
		updateShuttleVisibility();

		String tempPoliyStrings = MyApplication.getPreferences().getString("sortpolylist", null);
		String recommendpolicyid = MyApplication.getPreferences().getString("recommendpolicyid", "");
		// Plan selection: mustBuyInsur 0 or 1 picks the recommended plan's index, or "0" if it is
		// absent or unmatched. 2 forces "-1" and the red no-insurance label. An empty parsed list,
		// or insurance switched off, shows the unsupported-station text with state "2".
		if (myIsinsure == 1 && StringUtils.isNotEmpty(tempPoliyStrings)) {
			polyLists = gson.fromJson(tempPoliyStrings.toString(), new TypeToken<List<PolyList>>() {
			}.getType());

			if (polyLists != null && polyLists.size() > 0) {
				// 处理必购逻辑
				if (mustBuyInsur == 0) {
					currentValue = findPolyIndex(recommendpolicyid);
				} else if (mustBuyInsur == 1) {// 必购
					currentValue = findPolyIndex(recommendpolicyid);
				} else if (mustBuyInsur == 2) {// 不可购买
					currentValue = "-1";
					insurance_info.setText("不购买保险");
					insurance_info.setTextColor(getResources().getColor(R.color.red_text));
					setInsuranceState("1");
				}
			} else {// 没有保险
				tv_no_insurance.setText("该客运站暂不支持购保");
				ll_showNOInsurance.setVisibility(View.VISIBLE);
				setInsuranceState("2");
			}
		} else {
			tv_no_insurance.setText("该客运站暂不支持购保");
			setInsuranceState("2");
		}
		// Applies whichever index was chosen above, or resets the premium fields when it is "-1".
		updateInsuranceInfo();

		initLongTimeView();

		// The top tip image appears one second after setup and is hidden again five seconds later.
		// Each step is null-guarded.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (img_coach_orderfillin_toptip != null) {
					img_coach_orderfillin_toptip.setVisibility(View.VISIBLE);
				}
			}
		}, 1000);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (img_coach_orderfillin_toptip != null) {
					img_coach_orderfillin_toptip.setVisibility(View.GONE);
				}
			}
		}, 6000);

	}

	/**
	 * Maps a plan id to its list index as a string. For example, with plan ids a and b, id "b"
	 * gives "1". An empty or unmatched id falls back to "0", and a missing or empty list gives
	 * "-1", meaning no plan.
	 */
	private String findPolyIndex(String id) {
		if (polyLists != null && polyLists.size() > 0) {
			if (StringUtils.isEmpty(id)) {// 如果服务器没有推荐的默认选中第一个
				return "0";
			}
			for (int i = 0; i < polyLists.size(); i++) {
				if (id.equals(polyLists.get(i).getId())) {// 对比Id相同
					return String.valueOf(i);
				}
			}
			return "0";
		}
		return "-1";
	}

	/**
	 * Single click handler for every view registered with this activity as listener, including the
	 * overlay dialogs bound in initOrderTotalDialog and initChildrenDialog.
	 */
	@Override
	public void setListenerAction(View v) {
		JSONObject jsonObject = new JSONObject();
		switch (v.getId()) {
			// 点击查看金额详情
			case R.id.ll_amount_top:
				MyApplication.trackEvent("汽车票_填写订单_查看费用明细", jsonObject);
				order_total_dialog.setVisibility(View.VISIBLE);
				break;
			// 点击查看金额详情中的确定按钮
			case R.id.btn_create_order_dialog:
				order_total_dialog.setVisibility(View.GONE);
				break;
			case R.id.ll_order_top:
				order_total_dialog.setVisibility(View.GONE);
				break;
			case R.id.dialogdismiss1:
				order_total_dialog.setVisibility(View.GONE);
				break;
			// 儿童票选择
			// 点击取消按钮，将之前的备份数据添加回去
			case R.id.tv_cancle:
				// Cancel restores the snapshot taken in setChildrenTickets. updateChildrenCounts
				// has already inserted or removed rows in the shared list on each plus or minus
				// tap.
				CoachConfig.passengers.clear();
				CoachConfig.passengers.addAll(backupPassengers);
				coachOrderPassengerAdapter.notifyDataSetChanged();
				children_dialog.setVisibility(View.GONE);
				break;
			// 点击儿童票对话框外部，同取消
			case R.id.dialogdismiss_children:
				CoachConfig.passengers.clear();
				CoachConfig.passengers.addAll(backupPassengers);
				coachOrderPassengerAdapter.notifyDataSetChanged();
				children_dialog.setVisibility(View.GONE);
				break;
			// 儿童票选择对话框中点击加减号
			case R.id.img_plus12:
				// A child ticket is added only while total rows stay below maxPassenger;
				// updateChildrenCounts then performs the list insertion.
				if (maxPassenger - CoachConfig.passengers.size() > 0) {
					children12 = children12 + 1;
					updateChildrenCounts();
				}

				break;
			case R.id.img_minus12:
				// Can go below zero here; updateChildrenCounts clamps it back to 0 and removes the
				// row if one exists.
				children12 = children12 - 1;
				updateChildrenCounts();
				break;
			case R.id.img_plus15:
				if (maxPassenger - CoachConfig.passengers.size() > 0) {
					children15 = children15 + 1;
					updateChildrenCounts();
				}

				break;
			case R.id.img_minus15:
				children15 = children15 - 1;
				updateChildrenCounts();
				break;
			// 儿童票选择对话框中点击确定按钮
			case R.id.tv_query:
				// Confirm keeps the rows already edited and only redraws the list and hides the
				// dialog.
				coachOrderPassengerAdapter.notifyDataSetChanged();
				children_dialog.setVisibility(View.GONE);// 点击确定按钮，将儿童票对话框消失
				break;

			// 接送点选择
			case R.id.rl_selectShuttle:
				openShuttle();
				break;
			// 接送点选择中点击删除接送点
			case R.id.iv_deleteShuttle:
				// Clearing the shuttle resets the order to null so no shuttle is sent, then
				// reprices.
				rl_showShttleStation.setVisibility(View.GONE);
				tv_shuttlename.setText("");
				cjycOrder = null;
				tv_shuttleprice.setText("0.00");
				ll_citycarprice.setVisibility(View.GONE);
				updatePriceDisplay();
				break;

			// 点击保险选择保险
			case R.id.ll_passenger_rance:
				// The picker opens only when plans exist. It receives the current index and the
				// must-buy mode, and returns its choice under CODE_FOR_INSURANCE.
				if (polyLists != null && polyLists.size() > 0) {
					Intent intent13 = new Intent(this, ItalianInsuranceActivity.class);
					intent13.putExtra("departdate", scheduleOperation.departdate);
					intent13.putExtra("departcity", departcity);
					intent13.putExtra("reachcity", reachcity);
					intent13.putExtra("currentposition", currentValue);
					intent13.putExtra("mustbuyinsur", String.valueOf(mustBuyInsur));
					startActivityForResult(intent13, CODE_FOR_INSURANCE);
				}
				break;

			// 点击添加其他乘车人
			case R.id.tv_add_rider_2:
				MyApplication.trackEvent("汽车票_填写订单_选择乘车人", jsonObject);
				addPassenger();
				break;
			// 点击服务费说明
			case R.id.ll_passenger_service:
				Intent intent = new Intent();
				intent.setClass(OrderActivity.this, WebBrowseActivity.class);
				intent.putExtra("title", StringUtils.nullToEmpty("服务费说明"));
				intent.putExtra("url", StringUtils.nullToEmpty(AppConfig.baseUrl + "public/www/coach/help/coach-servicefree.html"));
				startActivity(intent);
				break;

			// 点击长短期说明
			case R.id.img_longtime_tip:
				showLongTimeTip();
				break;

			// 成意险说明
			case R.id.tv_agreement_passenger:
				if (StringUtils.isEmpty(insuranceUrl)) {
					return;
				}
				MobclickAgent.onEvent(OrderActivity.this, "btn_coach_agreement");
				Intent intent1 = new Intent();
				intent1.setClass(OrderActivity.this, WebBrowseActivity.class);
				intent1.putExtra("title", StringUtils.nullToEmpty("《保险说明》"));
				intent1.putExtra("url", StringUtils.nullToEmpty(insuranceUrl));
				startActivity(intent1);

				break;

			// 点击查看预订协议
			case R.id.tv_agreement:
				MyApplication.trackEvent("汽车票_填写订单_查看预订协议", jsonObject);
				Intent intent2 = new Intent();
				intent2.setClass(OrderActivity.this, WebBrowseActivity.class);
				intent2.putExtra("title", StringUtils.nullToEmpty("汽车票委托预订协议"));
				intent2.putExtra("url", StringUtils.nullToEmpty(AppConfig.baseUrl + "public/www/coach-note.html"));// 汽车票委托预订协议
				startActivity(intent2);
				break;
			// 提交订单
			case R.id.btn_create_order:
				hideKeyboard();
				// The agreement box must be ticked before submitPassengers runs. getinsure is read
				// first so the chosen value is sent with the order.
				boolean isAgreement = cbtn_agreement.isChecked();
				// 安心出游可见时，按勾选状态决定是否领取
				if (ll_secure.getVisibility() == View.VISIBLE) {
					getinsure = cbtn_agreement2.isChecked() ? 1 : 0;
				}
				if (isAgreement) {
					submitPassengers();
				} else {
					MyApplication.showToast("请同意《汽车票委托预订协议》");
				}
				break;
			// 点击优惠券
			case R.id.ll_coupon_info:
				MyApplication.trackEvent("汽车票_填写订单_选择优惠券", jsonObject);
				if (CoachConfig.passengers.size() == 0) {
					MyApplication.showToast("至少添加一位乘车人");
				} else {
					// The coupon screen opens only when coupons were loaded and at least one
					// exists. It is given ticketAmoutPrice, the ticket-only sum from the last
					// updatePriceDisplay.
					if (null != unuseCouponList && unuseCouponList.size() > 0) {
						Intent couponIntent = new Intent(this, SelectCouponActivity.class);
						couponIntent.putExtra("business", "bus");

						couponIntent.putExtra("category", scheduleOperation.centerscheduleplanid);
						couponIntent.putExtra("amount", String.valueOf(ticketAmoutPrice));
						startActivityForResult(couponIntent, CODE_FOR_CCOUPON);
					}

				}
				break;

			// 汽车票退改签说明
			case R.id.ll_xuzhi_nolongtime:
				MyApplication.trackEvent("汽车票_填写订单_查看取退改说明", jsonObject);
				Intent changebackIntent = new Intent(OrderActivity.this, CoachChangeBackExplainActivity.class);
				startActivity(changebackIntent);
				break;

			case R.id.ll_long_xuzhi:
				showRuleDialog();
				break;

			case R.id.ll_lottery:
				// Passes the current lottery count and the number of passenger rows. The returned
				// count comes back under CODE_FOR_LOTTERY.
				startActivityForResult(new Intent(mContext,
						LotteryDecriptionActivity.class).putExtra("lotterycount", lotterynum).putExtra("ticketcount", CoachConfig.passengers != null ? CoachConfig.passengers.size() : 0), CODE_FOR_LOTTERY);

				break;

			default:
				break;
		}

	}

	// 根据保存的乘车人编号，从常用联系人中还原已选乘车人
	private void loadSavedPassengers() {
		// The stored value is the comma-joined id list written by finish(). Only frequent
		// passengers whose id occurs in it and whose card type occurs in CoachConfig.cardTypes are
		// taken back.
		String tempPassengers = preferenceHandle.getString(CoachPrefKeys.PASSENGER_PREFIX + MyApplication.getPreferences().getConfig(VipUser.class).getUserid(), "");
		if (StringUtils.isEmpty(tempPassengers)) {
			return;
		}
		CoachConfig.passengers = new ArrayList<OftenUse>();
		for (int i = 0; i < CoachConfig.oftenUses.size(); i++) {
			if (tempPassengers.contains(CoachConfig.oftenUses.get(i).getId()) && StringUtils.nullToEmpty(CoachConfig.cardTypes).contains(CoachConfig.oftenUses.get(i).getCardtype())) {
				CoachConfig.passengers.add(CoachConfig.oftenUses.get(i));
			}
		}
		// Trims from the end, so with seven matches and a limit of five the last two are dropped.
		while (CoachConfig.passengers.size() > maxPassenger) {
			CoachConfig.passengers.remove(CoachConfig.passengers.size() - 1);
		}

		refreshPassengerList();
		refreshContactFromPassenger();
		updatePriceDisplay();
	}

	/**
	 * 获取乘车人信息
	 */
	@SuppressLint("HandlerLeak")
	private void loadOftenUses(String uid) {
		// Requests page "1" with size "100" of the user's frequent passengers.
		passengerServer.queryOftenUses(uid, "1", "100", new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object data) {
				applyOftenUses((OftenUseChange) data);
			}

			protected void applyOftenUses(OftenUseChange change) {
				// Replaces the shared list, then restores the saved selection. When passengers are
				// restored, that step reprices first, so the coupon query afterwards sees the
				// updated ticket amount.
				CoachConfig.oftenUses.clear();
				if (null != change && null != change.getOftenUses()) {
					CoachConfig.oftenUses.addAll(change.getOftenUses());
				}

				loadSavedPassengers();

				loadCoupons();// 当获取到常用联系人的时候，获取优惠券
			}

			@Override
			protected void handleFailMessage(String resultCode) {
				MyApplication.showToast(resultCode);
			}

			@Override
			protected void dialogDissmiss(String resultCode) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void dialogShow(String resultCode) {
				progressDialog.show();
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}



	/**
	 * 检查下单信息
	 */
	@SuppressLint("HandlerLeak")
	private void checkOrder() {
		// Recreates the server if needed and points the existing progress dialog at it, so
		// dismissing the dialog ends this request.
		if (null == orderServer) {
			orderServer = new CoachOrderServer();
		}
		if (progressDialog != null) {
			progressDialog.setEndHandle(orderServer);
		} else {
			progressDialog = new ProgressDialog(OrderActivity.this, orderServer);
		}
		orderServer.checkOrder(userName, userID, scheduleOperation.getId(), scheduleOperation.getCenterscheduleplanid(), scheduleOperation.getSeattype(), CoachConfig.passengers,
				CoachConfig.contactPerson, CoachConfig.departCity.getUrl(), CoachConfig.departCity.getIP(), MyApplication.clientSource, new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object data) {
						handleCheckResult((String) data);
					}

					protected void handleCheckResult(String flag) {
						// Only the literal "false" stops the order; any other reply, null
						// included, goes on to create it.
						if (!("false".equals(flag))) {
							submitOrder();

							// 勾选了安心出游时提交乘客
							if (cbtn_agreement2.isChecked()) {

								// 获取所有乘客
								CoachConfig.insurancePassengers.clear();
								CoachConfig.insurancePassengers.addAll(CoachConfig.passengers);

								for (int i = 0; i < CoachConfig.insurancePassengers.size(); i++) {
									CoachConfig.insurancePassengers.get(i).setFlag("0");
								}
								submitCheckedPassengers();
							}
						}
					}

					@Override
					protected void handleFailMessage(String resultCode) {
						MyApplication.showToast("检查订单异常:" + resultCode);
					}

					@Override
					protected void dialogDissmiss(String resultCode) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void dialogShow(String resultCode) {
						progressDialog.show();
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}
				});
	}

	/**
	 * 提交订单信息
	 */
	@SuppressLint("HandlerLeak")
	private void submitOrder() {
		// 判断当前的优惠券在选中的乘车人状态下是否可以使用，如果可以的话，传递
		String currentCouponID = "";
		// The coupon id is sent only if the coupon still applies to the current ticket amount;
		// otherwise an empty id is sent.
		if (null != currentCoupon && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
			currentCouponID = StringUtils.nullToEmpty(currentCoupon.couponid);
		}
		
		try {
			// Analytics only. Any exception here, such as a passenger without a phone number,
			// skips the event but not the order.
			boolean selfOrder = false;
			for (int i = 0; i < CoachConfig.passengers.size(); i++) {
				if (CoachConfig.passengers.get(i).getPhonenum().equals(CoachConfig.contactPerson.getPassengerphone())) {
					selfOrder = true;
				}
			}
			boolean isInsurance = "1".equals(currentPremiumcount);
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("订票人是否出行", selfOrder ? "是" : "否");
			jsonObject.putOpt("是否购买保险", isInsurance ? "是" : "否");
			MyApplication.trackEvent("汽车票_填写订单_提交订单", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sends the lottery count, getinsure, the shuttle order (null when none), the plan id and
		// the remark together with passengers and contact. On success the returned order number
		// opens the pay list.
		orderServer.createOrder(currentCouponID, lotterynum, getinsure, userName, userID, scheduleOperation.getId(), scheduleOperation.getCenterscheduleplanid(), scheduleOperation.getSeattype(),
				CoachConfig.passengers, CoachConfig.contactPerson, MyApplication.getClientInfo(), CoachConfig.departCity.getUrl(), CoachConfig.departCity.getIP(), cjycOrder, premiumid, remark,
				new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object data) {
						openPayList((Orders) data);
					}

					@Override
					protected void dialogShow(String resultCode) {
						progressDialog.show();
					}

					@Override
					protected void dialogDissmiss(String resultCode) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					protected void openPayList(Orders order) {

						Intent intent = new Intent();
						intent.setClass(OrderActivity.this, CoachOrderPayListActivity.class);
						intent.putExtra("orderno", order.orderno);
						intent.putExtra("from", "order");
						startActivity(intent);
					}

					@Override
					protected void handleFailMessage(String resultCode) {
						MyApplication.showToast(resultCode);
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}
				});

	}

	/**
	 * 初始化活动信息
	 */
	@SuppressLint("HandlerLeak")
	private void loadActivityCodes() {
		// Loaded without a progress dialog; failures are ignored, which leaves ll_secure and
		// secureEnabled as they were.
		new ActivityCodeApi().queryActivityCodes(new HttpCallback() {
			@SuppressWarnings("unchecked")
			@Override
			protected void handleSuccessMessage(Object data) {
				List<ActivityCode> result = (List<ActivityCode>) data;
				applyActivityCodes(result);

			}

			protected void applyActivityCodes(List<ActivityCode> result) {
				if (null == result || result.size() == 0) {
					return;
				}
				try {
					for (int i = 0; i < result.size(); i++) {
						ActivityCode activity = result.get(i);
						// The secure code only sets the shared flag. The insurance code shows or
						// hides ll_secure, and that visibility decides at submit whether getinsure
						// is read from cbtn_agreement2.
						if (ActivityCodeKeys.SECURE_CODE.equals(activity.code)) {
							CoachConfig.secureEnabled = activity.iseffective;
						}
						if (ActivityCodeKeys.INSURANCE_CODE.equals(activity.code)) {
							boolean isInsurance = activity.iseffective;
							tv_insurance_tips.setText("安心出游，Bus365送平安");
							if (isInsurance) {

								ll_secure.setVisibility(View.VISIBLE);
							} else {
								ll_secure.setVisibility(View.GONE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				updatePriceDisplay();
			}

			@Override
			protected void handleFailMessage(String resultCode) {

			}

			@Override
			protected void dialogDissmiss(String resultCode) {

			}

			@Override
			protected void dialogShow(String resultCode) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	// 联系人的获取
	private void initContactInfo() {
		// Builds a new contact person each time. When logged in, it takes the user's name, id,
		// real name and phone, and clears the frequent list. Otherwise the ids are blank. An empty
		// name or phone falls back to the configured defaults.
		CoachConfig.contactPerson = new OrderContactPerson();
		vipUser = MyApplication.getPreferences().getConfig(VipUser.class);
		String name = null, phone = null;
		if (AppState.isFirstLaunch) {
			userName = vipUser.getUsername();
			userID = vipUser.getUserid();
			CoachConfig.oftenUses.clear();
			name = vipUser.getRealname();
			phone = vipUser.getPhonenum();
		} else {
			userName = "";
			userID = "";
		}
		if (StringUtils.isEmpty(name)) {
			name = StringUtils.nullToEmpty(CoachConfig.defaultContactName);
		}
		if (StringUtils.isEmpty(phone)) {
			phone = StringUtils.nullToEmpty(CoachConfig.defaultContactPhone);
		}
		CoachConfig.contactPerson.setPassengername(name);
		CoachConfig.contactPerson.setPassengerphone(phone);
		ed_contact_name.setText(StringUtils.toDisplayText(CoachConfig.contactPerson.getPassengername()));
		ed_contact_phone.setText(StringUtils.toDisplayText(CoachConfig.contactPerson.getPassengerphone()));
	}


	/**
	 * Fills the schedule header. It also loads the insurance switches, route data and refund text
	 * from preferences; initData relies on all of these.
	 */
	private void refreshScheduleInfo() {
		if (scheduleOperation == null) {
			return;
		}
		departstation.setText(StringUtils.nullToEmpty(scheduleOperation.getBusshortname()));
		rechstation.setText(StringUtils.nullToEmpty(scheduleOperation.getStationname()));
		if (StringUtils.isEmpty(scheduleOperation.getRuntimeval())) {
			tv_runtimeval.setVisibility(View.GONE);
		} else {
			tv_runtimeval.setVisibility(View.VISIBLE);
			tv_runtimeval.setText(StringUtils.nullToEmpty(scheduleOperation.getRuntimeval()));
		}
		// weekdayOf expects yyyy-MM-dd; an unparsable date yields today's weekday label.
		String week = weekdayOf(StringUtils.nullToEmpty(scheduleOperation.getDepartdate()));
		tv_departdate.setText(StringUtils.nullToEmpty(scheduleOperation.getDepartdate()));
		textView4.setText(week);
		tv_departtime.setText(StringUtils.nullToEmpty(scheduleOperation.getDeparttime()) + "发车");

        String tempData = preferenceHandle.getString("ycdata", "");
		myIsinsure =Integer.parseInt(preferenceHandle.getString(CoachPrefKeys.MY_INSURE, "0"));
		mustBuyInsur = Integer.parseInt(preferenceHandle.getString(CoachPrefKeys.MUST_BUY_INSUR, "0"));
		if (StringUtils.isNotEmpty(tempData)) {
			Gson gsonGson = new Gson();
			operationRouteVO = gsonGson.fromJson(tempData, OperationRouteVO.class);
			hasRouteData = true;
		}
		String iscanrefund = preferenceHandle.getString("iscanrefund", "");
		// A refund flag of "0" shows the refund note in red; any other value shows it in the
		// normal dark text color.
		if ("0".equals(iscanrefund)) {
			tv_add_tip.setTextColor(getResources().getColor(R.color.red));
		} else {
			tv_add_tip.setTextColor(getResources().getColor(R.color.black_text_33));
		}
		tv_add_tip.setText(preferenceHandle.getString("refundInstructions", ""));
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard() {
		// Posted to the UI thread and skipped when there is no focused view to take the window
		// token from.
		runOnUiThread(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null && getCurrentFocus() != null) {
					try {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * 更新价格
	 */
	private void updatePriceDisplay() {
		float ticketTotal = 0.0f;
		ticketAmoutPrice = 0.0f;
		// 保险
		float insureCount = 0.0f, premiumprice = Float.valueOf(currentPremium);

		float lotteryTotal = 0.0f;

		// A valid plan index counts insurable adults: adult rows whose card type the plan accepts.
		// setInsuranceState("1") resets the row first, so the tip and disabled-row steps below
		// must come after it.
		if ((null != currentValue) && polyLists != null && polyLists.size() > 0) {
			int pos = Integer.parseInt(currentValue);
			if (pos >= 0 && pos < polyLists.size()) {
				float insurancetipcount = countAdults();
				insureCount = countInsuredAdults();
				insurance_info.setText(" \u00A5" + currentPremium + "x" + (int) insureCount + "份");// 保险费用
				tv_insurance_info_mes.setText(Html.fromHtml("<font color='#5b5b5b'>最高保额</font><font color='#F10F00'>" + polyLists.get(pos).getDieinsureamountval() + "</font><font color='#5b5b5b'>元</font>"));
				insurance_info.setTextColor(getResources().getColor(R.color.black_text));
				setInsuranceState("1");

				if (insureCount > 0) {
					ll_insurence.setVisibility(View.VISIBLE);
					tv_insurance_amount.setText(((int) insureCount) + "");
					tv_insurence_price_top.setText((currentPremium));
				} else {
					ll_insurence.setVisibility(View.GONE);
				}

				// Shows the support tip when some adults cannot be insured, for example three
				// adults with only two accepted card types among them.
				if (insurancetipcount > insureCount) {
					tv_insurance_supporttip.setVisibility(View.VISIBLE);// 显示提示文字
				}

				// When adults exist but none can be insured, the plan row is made unclickable and
				// grayed out.
				if (insurancetipcount > 0 && insureCount == 0) {
					ll_passenger_rance.setOnClickListener(null);
					ll_passenger_rance.setBackgroundResource(R.color.background_second);
					insurance_info.setTextColor(getResources().getColor(R.color.common_text_gray));
					tv_insurance_info_mes.setText(Html.fromHtml("<font color='#999999'>最高保额</font><font color='#999999'>" + polyLists.get(pos).getDieinsureamountval()
							+ "</font><font color='#999999'>元</font>"));
				}

			} else {
				// 不购买
				insurance_info.setText("不购买保险");
				insurance_info.setTextColor(getResources().getColor(R.color.red_text));
				setInsuranceState("0");
				ll_insurence.setVisibility(View.GONE);
			}
		} else {
			// 无保险套餐
			ll_insurence.setVisibility(View.GONE);

		}

		// Without a schedule there are no ticket prices, so only the insurance part above is
		// updated.
		if (null == scheduleOperation) {
			return;
		}
		String adultTicketPriceString = StringUtils.nullToEmpty(scheduleOperation.getDiscountprice());// 全价
		float discountprice = Float.valueOf(adultTicketPriceString);
		float halfPrice;

		// A missing half price falls back to the full discount price.
		if (StringUtils.isNotEmpty(scheduleOperation.getHalfprice())) {
			halfPrice = Float.valueOf(StringUtils.nullToEmpty(scheduleOperation.getHalfprice()));
		} else {
			halfPrice = discountprice;
		}

		// Adults (flag "0") add the full price and half tickets (flag "2") add the half price;
		// free-child rows (flag "1") add nothing. For example, with prices 50 and 25, one row of
		// each type sums to 75.
		for (OftenUse oftenUse : CoachConfig.passengers) {
			if ("0".equals(oftenUse.getChildrenFlag())) {// 成人票
				ticketTotal += discountprice;
				ticketAmoutPrice += discountprice;
			} else if ("2".equals(oftenUse.getChildrenFlag())) {
				ticketTotal += halfPrice;
				ticketAmoutPrice += halfPrice;
			}
		}
		// 计算所有成意险价格
		if ("1".equals(currentPremiumcount)) {
			ticketTotal += premiumprice * insureCount;
		}

		// Coupons are fetched once; later passes only re-evaluate the cached list against the new
		// ticket amount.
		if (unuseCouponList == null) {
			loadCoupons();
		} else {
			updateCouponView();
		}

		// 计算选定的优惠券金额
		float couponAmount = 0.0f;// 默认为0.0f
		// The discount is computed from the schedule price and the ticket-only amount, so
		// insurance, fees and lottery do not count toward coupon thresholds.
		if ((null != currentCoupon) && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
			couponAmount = currentCoupon.discountAmount(scheduleOperation.discountprice, String.valueOf(ticketAmoutPrice));
		}

		// The breakdown overlay opens only when there is something to show: a positive total or a
		// coupon discount.
		if (ticketTotal > 0) {
			arrow.setVisibility(View.VISIBLE);
			ll_amount_top.setOnClickListener(this);
		} else if (ticketTotal == 0 && couponAmount > 0) {
			arrow.setVisibility(View.VISIBLE);
			ll_amount_top.setOnClickListener(this);
		} else {
			arrow.setVisibility(View.INVISIBLE);
			ll_amount_top.setOnClickListener(null);
		}

		if (couponAmount > 0) {
			ll_coupon_detail.setVisibility(View.VISIBLE);
			tv_coupon_price_top.setText(StringUtils.formatPrice(couponAmount));
		} else {
			ll_coupon_detail.setVisibility(View.GONE);
		}

		int childrenNum = 0;

		for (int i = 0; i < CoachConfig.passengers.size() - 1; i++) {
			if ("1".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {
				childrenNum++;
			}
		}

		int adultsCount = CoachConfig.passengers.size() - childrenNum;

		// The service fee is charged once per row counted in adultsCount. For example, a fee of 2
		// with 3 such rows adds 6 and shows " ¥2x3份".
		if (Float.parseFloat(CoachConfig.servicePrice) > 0 && CoachConfig.passengers.size() > 0) {
			tv_serviceCharge_top.setText(String.valueOf(CoachConfig.servicePrice));
			tv_serviceCharge_amount.setText(String.valueOf(adultsCount));
			ticketTotal += adultsCount * (Float.parseFloat(CoachConfig.servicePrice));
			tv_service_numAndFee.setText(" \u00A5" + CoachConfig.servicePrice + "x" + adultsCount + "份");
			ll_serviceCharge.setVisibility(View.VISIBLE);

		} else {
			tv_service_numAndFee.setText(" \u00A50x" + adultsCount + "份");
			ll_serviceCharge.setVisibility(View.GONE);

		}

		// Lottery adds its unit price times the count, for example 3 x 2 = 6.
		if (lotterynum > 0) {
			lotteryTotal = lotteryPrice * lotterynum;

			ll_detail_lottery2165.setVisibility(View.VISIBLE);
			tv_lottery2165_amount.setText(String.valueOf(lotterynum));
		} else {
			ll_detail_lottery2165.setVisibility(View.GONE);
		}

		ticketTotal += lotteryTotal;

		tv_adult_count.setText(countTicketsByType(0) + "");
		tv_adult_price.setText(adultTicketPriceString);

		if (countTicketsByType(2) > 0) {
			ll_halfticket.setVisibility(View.VISIBLE);
			tv_half_count.setText(countTicketsByType(2) + "");
			tv_half_price.setText(StringUtils.nullToEmpty(scheduleOperation.getHalfprice()));
		} else {
			ll_halfticket.setVisibility(View.GONE);
		}

		if (countTicketsByType(1) > 0) {
			ll_children.setVisibility(View.VISIBLE);
			tv_children_count.setText(countTicketsByType(1) + "");
		} else {
			ll_children.setVisibility(View.GONE);
		}

		// 立减金额
		float rushTotal = 0.0f;

		// The instant deduction applies only while CoachConfig.rushEnabled is set, and reads the
		// "deductamount" preference.
		if (CoachConfig.rushEnabled) {
			if (StringUtils.isNotEmpty(MyApplication.getPreferences().getString("deductamount", "0"))) {
				rushTotal = Float.parseFloat(MyApplication.getPreferences().getString("deductamount", "0"));
			}

		}
		if (rushTotal > 0) {
			ll_rush_reduce.setVisibility(View.VISIBLE);
			tv_rush_price_top.setText(StringUtils.formatPrice(rushTotal));

		} else {
			ll_rush_reduce.setVisibility(View.GONE);

		}

		// 如果有优惠，显示原价
		float totalCount = couponAmount + rushTotal;

		if (totalCount > 0 && CoachConfig.passengers.size() > 0) {
			fl_origin_price.setVisibility(View.VISIBLE);
			rl_origin_price.setVisibility(View.VISIBLE);
			tv_origin_price.setText(StringUtils.formatPrice(ticketTotal));
			tv_origin_price_order.setText(StringUtils.formatPrice(ticketTotal));
			ticketTotal = ticketTotal - totalCount;

		} else {
			fl_origin_price.setVisibility(View.GONE);
			rl_origin_price.setVisibility(View.GONE);
		}

		// A non-positive payable with passengers becomes 0.01, for example a 10 total with a 15
		// coupon. With no passengers it becomes 0.00.
		if (ticketTotal <= 0 && CoachConfig.passengers.size() > 0) {
			ticketTotal = 0.01f;
		} else if (ticketTotal <= 0 && CoachConfig.passengers.size() <= 0) {
			ticketTotal = 0.00f;
		}
		tv_order_total.setText(StringUtils.formatPrice(ticketTotal));
		dialog_tv_order_total.setText(StringUtils.formatPrice(ticketTotal));
	}

	/**
	 * Binds the breakdown overlay's views and routes its dismiss targets through
	 * setListenerAction. Schedules of discount type "5" label the adult row with the
	 * discount-ticket title.
	 */
	private void initOrderTotalDialog(DialogFactory dialogFactory) {
		order_total_dialog = dialogFactory.createView(R.layout.car_amount_detail, true, true);
		ll_order_top = (LinearLayout) order_total_dialog.findViewById(R.id.ll_order_top);
		dialogdismiss1 = order_total_dialog.findViewById(R.id.dialogdismiss1);
		btn_create_order_dialog = (Button) order_total_dialog.findViewById(R.id.btn_create_order_dialog);
		ll_order_top.setOnClickListener(this);
		dialogdismiss1.setOnClickListener(this);
		btn_create_order_dialog.setOnClickListener(this);
		dialog_tv_order_total = (TextView) order_total_dialog.findViewById(R.id.tv_order_total);

		ll_halfticket = (LinearLayout) order_total_dialog.findViewById(R.id.ll_halfticket);
		ll_children = (LinearLayout) order_total_dialog.findViewById(R.id.ll_children);
		ll_insurence = (LinearLayout) order_total_dialog.findViewById(R.id.ll_insurence);
		ll_coupon_detail = (LinearLayout) order_total_dialog.findViewById(R.id.ll_coupon_detail);
		ll_serviceCharge = (LinearLayout) order_total_dialog.findViewById(R.id.ll_serviceCharge);
		ll_detail_lottery2165 = (LinearLayout) order_total_dialog.findViewById(R.id.ll_detail_lottery2165);
		tv_half_price = (TextView) order_total_dialog.findViewById(R.id.tv_half_price);
		tv_half_count = (TextView) order_total_dialog.findViewById(R.id.tv_half_count);
		tv_adult_price = (TextView) order_total_dialog.findViewById(R.id.tv_adult_price);
		tv_adult_count = (TextView) order_total_dialog.findViewById(R.id.tv_adult_count);

		tv_children_price = (TextView) order_total_dialog.findViewById(R.id.tv_children_price);
		tv_children_count = (TextView) order_total_dialog.findViewById(R.id.tv_children_count);

		tv_insurence_price_top = (TextView) order_total_dialog.findViewById(R.id.tv_insurence_price_top);
		tv_insurance_amount = (TextView) order_total_dialog.findViewById(R.id.tv_insurance_amount);

		tv_coupon_price_top = (TextView) order_total_dialog.findViewById(R.id.tv_coupon_price_top);
		tv_coupon_amount = (TextView) order_total_dialog.findViewById(R.id.tv_coupon_amount);

		tv_serviceCharge_top = (TextView) order_total_dialog.findViewById(R.id.tv_serviceCharge_top);
		tv_serviceCharge_amount = (TextView) order_total_dialog.findViewById(R.id.tv_serviceCharge_amount);

		tv_lottery2165_amount = (TextView) order_total_dialog.findViewById(R.id.tv_lottery2165_amount);

		ll_rush_reduce = (LinearLayout) order_total_dialog.findViewById(R.id.ll_rush_reduce);
		tv_rush_price_top = (TextView) order_total_dialog.findViewById(R.id.tv_rush_price_top);

		fl_origin_price = (RelativeLayout) order_total_dialog.findViewById(R.id.fl_origin_price);
		tv_origin_price = (TextView) order_total_dialog.findViewById(R.id.tv_origin_price);

		TextView tv_adult_title = (TextView) order_total_dialog.findViewById(R.id.tv_adult_title);
		if (scheduleOperation != null && "5".equals(scheduleOperation.schedulediscounttype)) {
			tv_adult_title.setText("优惠票");
		} else {
			tv_adult_title.setText("全价票");
		}

	}

	/** 打开接送点 */
	private void openShuttle() {
		// Opens only when route data was parsed. It passes the current shuttle pick and the typed
		// contact details, and the result returns under CODE_FOR_SHUTTLE.
		if (hasRouteData && null != operationRouteVO) {
			Intent intent = new Intent(this, ShuttleActivity.class);
			intent.putExtra("operationroutevo", operationRouteVO);
			intent.putExtra("cjycorder", cjycOrder);
			intent.putExtra("contact_name", ed_contact_name.getText().toString());
			intent.putExtra("contact_phone", ed_contact_phone.getText().toString());
			startActivityForResult(intent, CODE_FOR_SHUTTLE);
		}
	}

	/**
	 * Sent unchanged with both order kinds.
	 */
	String remark = "";
	/**
	 * Snapshot of the passenger rows taken when the children dialog opens; cancel restores it.
	 */
	List<OftenUse> backupPassengers = new ArrayList<OftenUse>();
	/**
	 * children12 is clamped to 0 or 1 per owner row, while children15 counts half-price rows for
	 * that owner.
	 */
	private int children12 = 0;
	private int children15 = 0;

	/**
	 * 乘客信息处理
	 */
	private void submitPassengers() {
		// The typed contact fields overwrite the shared contact person before validation reads
		// them.
		CoachConfig.contactPerson.setPassengername(ed_contact_name.getText().toString());
		CoachConfig.contactPerson.setPassengerphone(ed_contact_phone.getText().toString());
		if (this.checkSubmitValid()) {
			String hasPriviPersonFlag = "0";
			// 乘车人都设置成意险
			for (int i = 0; i < CoachConfig.passengers.size(); i++) {
				hasPriviPersonFlag = currentPremiumcount;
				if (!StringUtils.nullToEmpty(insuraceSupportType).contains(CoachConfig.passengers.get(i).getCardtype())) {// 证件不在可投保范围内
					hasPriviPersonFlag = "0";
				}

				CoachConfig.passengers.get(i).setPremiumstate(hasPriviPersonFlag);
				CoachConfig.passengers.get(i).setPremiumcount(hasPriviPersonFlag);
			}

			// Booking schedules skip the check call and go straight to the booking order; others
			// go through checkOrder, which creates the order on success.
			if (scheduleOperation.isBook()) {// 长短期
				submitBookOrder();
			} else {
				checkOrder();
			}

		}
	}

	/** 判断页面是否可提交 */
	public boolean checkSubmitValid() {
		String contactName, contactPhone;

		if (CoachConfig.passengers.size() == 0) {
			MyApplication.showToast("至少添加一位乘车人");
			return false;
		}
		contactName = ed_contact_name.getText().toString();
		contactPhone = ed_contact_phone.getText().toString();

		// The literal text "null" is rejected as well as empty input.
		if (null == contactName || "".equals(contactName) || "null".equals(contactName)) {
			MyApplication.showToast("订票人姓名不能为空!");
			return false;
		}
		if (null == contactPhone || "".equals(contactPhone) || "null".equals(contactPhone)) {
			MyApplication.showToast("订票人手机号不能为空!");
			return false;
		}
		if (!(ValidateUtils.isMobile(contactPhone))) {
			MyApplication.showToast("订票人手机号格式不正确!");
			return false;
		}
		// 检查姓名是否合法
		String nameValid = checkPassengerNames();
		if (nameValid.length() > 0) {
			MyApplication.showToast(nameValid);
			return false;
		}

		// 检查乘车人
		nameValid = checkDuplicateIdCard();// 都要进行检查
		if (nameValid != null && nameValid.length() > 0) {
			MyApplication.showToast(nameValid);
			return false;
		}

		boolean passengerValid = false;
		if ("2".equals(CoachConfig.ticketWay)) {// 身份证取票
			nameValid = checkDuplicateIdCardStrict();// 必填检查
			if (nameValid != null && nameValid.length() > 0) {
				MyApplication.showToast(nameValid);
				return false;
			}
			passengerValid = true;
		} else {
			// 检查乘车人
			passengerValid = checkPassengerFields();
			if (!passengerValid) {
				return false;
			}
		}

		return passengerValid;
	}

	/** 检查乘客名称 */
	public String checkPassengerNames() {
		String errorString = "";
		String name;

		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			OftenUse oftenUse = CoachConfig.passengers.get(i);

			name = oftenUse.getName();
			if (oftenUse.getName() == null || oftenUse.getName().length() == 0) {
				errorString = "乘车人姓名不能为空!";
				break;
			}
			if (ValidateUtils.hasSpace(name)) {
				errorString = "乘车人姓名不可以包含空格,请重新填写!";
				break;
			}
			if (ValidateUtils.hasDigit(name)) {
				errorString = "乘车人姓名不可以包含数字,请重新填写!";
				break;
			}
			if (ValidateUtils.isEnglish(name)) {
				if (name.length() < 4 || name.length() > 30) {
					errorString = "乘车人英文姓名4~30个英文!";
					break;
				}
			}
			if (ValidateUtils.isChinese(name)) {
				if (name.length() < 2 || name.length() > 15) {
					errorString = "乘车人中文姓名2~15个汉字!";
					break;
				}
			}

		}

		return errorString;
	}

	/**
	 * 检查乘车人姓名和手机号.
	 */
	public boolean checkPassengerFields() {
		OftenUse oftenUse;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			oftenUse = CoachConfig.passengers.get(i);
			// 校验用户名和手机号是否非空
			if ("".equals(oftenUse.getName()) || "".equals(oftenUse.getMobile())) {
				MyApplication.showToast("乘车人用户名和手机号不能为空!");
				return false;
			} else {
				String name = oftenUse.getName();
				if (ValidateUtils.hasSpace(name)) {
					MyApplication.showToast("乘车人姓名不可以包含空格,请重新填写!");
					return false;
				}
				if (ValidateUtils.hasDigit(name)) {
					MyApplication.showToast("乘车人姓名不可以包含数字,请重新填写!");
					return false;
				}
				if (ValidateUtils.isEnglish(name)) {
					if (name.length() < 4 || name.length() > 30) {
						MyApplication.showToast("乘车人英文姓名4~30个英文!");
						return false;
					}
				}
				if (ValidateUtils.isChinese(name)) {
					if (name.length() < 2 || name.length() > 15) {
						MyApplication.showToast("乘车人中文姓名2~15个汉字!");
						return false;
					}
				}

				if (!(ValidateUtils.isMobile(oftenUse.getMobile()))) {
					MyApplication.showToast("乘车人手机号格式不正确!");
					return false;
				}

			}
		}
		return true;
	}

	/**
	 * Counts flag "2" rows that share the id of the row at position, which gives that owner's
	 * half-price children. position must be a valid index.
	 */
	public int countChildren15(int position) {
		int count = 0;
		OftenUse oftenUse;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			oftenUse = CoachConfig.passengers.get(i);
			if (CoachConfig.passengers.get(position).getId().equals(oftenUse.getId())) {
				if ("2".equals(oftenUse.getChildrenFlag())) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Returns 1 if any row sharing the id of the row at position has flag "1", otherwise 0.
	 */
	public int hasChild12(int position) {
		int count = 0;
		OftenUse oftenUse;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			oftenUse = CoachConfig.passengers.get(i);
			if (CoachConfig.passengers.get(position).getId().equals(oftenUse.getId())) {
				if ("1".equals(oftenUse.getChildrenFlag())) {
					count = 1;
				}
			}
		}
		return count;
	}



	/**
	 * Only rows already marked insured need a card number. Duplicates are compared
	 * case-insensitively, among adult rows with different ids, so "11010x" and "11010X" clash.
	 * Child rows share their owner's id and card, so they are excluded.
	 */
	@SuppressLint("DefaultLocale")
	public String checkDuplicateIdCard() {
		String errorString = "";
		OftenUse oftenUse1, oftenUse2;

		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			oftenUse1 = CoachConfig.passengers.get(i);

			// 购买保险才进行验证
			if ("1".equals(oftenUse1.getPremiumstate())) {
				if (oftenUse1.getCardid() == null || oftenUse1.getCardid().length() == 0) {
					return "乘车人证件号码不能为空!";
				}
				for (int j = 0; j < CoachConfig.passengers.size(); j++) {
					oftenUse2 = CoachConfig.passengers.get(j);
					if ("1".equals(oftenUse2.getPremiumstate()) && "1".equals(oftenUse1.getPremiumstate()) && oftenUse2.getCardid() != null && oftenUse2.getCardid().length() > 0 && oftenUse1.getId() != null && oftenUse2.getId() != null
							&& !StringUtils.isEqual(oftenUse1.getId(), oftenUse2.getId()) && "0".equals(oftenUse1.getChildrenFlag()) && "0".equals(oftenUse2.getChildrenFlag())) {
						if (StringUtils.isEqual(oftenUse1.getCardid().toUpperCase(), oftenUse2.getCardid().toUpperCase())) {
							errorString = "乘车人不能有相同的身份证号!";
							break;
						}
					}
				}
			}
		}
		return errorString;
	}

	/**
	 * Used for ID-card pickup: every row, child rows included, needs a card number. Adult rows
	 * with different ids must not share one; comparison ignores case.
	 */
	public String checkDuplicateIdCardStrict() {

		String errorString = "";
		OftenUse oftenUse1, oftenUse2;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			oftenUse1 = CoachConfig.passengers.get(i);
			if (oftenUse1.getCardid() == null || oftenUse1.getCardid().length() == 0) {
				errorString = "乘车人证件号码不能为空!";
				break;
			}
			for (int j = 0; j < CoachConfig.passengers.size(); j++) {
				oftenUse2 = CoachConfig.passengers.get(j);
				if (oftenUse2.getCardid() == null || oftenUse2.getCardid().length() == 0) {
					errorString = "乘车人证件号码不能为空!";
					break;
				}
				if (!StringUtils.isEqual(oftenUse1.getId(), oftenUse2.getId()) && "0".equals(oftenUse1.getChildrenFlag()) && "0".equals(oftenUse2.getChildrenFlag())) {
					if (StringUtils.isEqual(oftenUse1.getCardid().toUpperCase(), oftenUse2.getCardid().toUpperCase())) {
						errorString = "乘车人不能有相同的身份证号!";
						break;
					}
				}
			}
		}
		return errorString;
	}

	/**
	 * 提交勾选安心出游的乘客
	 */
	private void submitCheckedPassengers() {
		// Sends the copy built in checkOrder without a callback, so its outcome does not affect
		// the order flow.
		orderServer.submitSecurePassengers(CoachConfig.insurancePassengers);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page, which saves the chosen passenger ids, unless the title is
		// "申请订单".
		if (keyCode == KeyEvent.KEYCODE_BACK && !"申请订单".equals(getTitle())) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 根据日期获取星期 */
	private String weekdayOf(String date) {
		String week = "周";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Maps the Calendar weekday to its Chinese label; the initial "周" remains only for a value
		// outside the seven days.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				week = "周日";
				break;
			case Calendar.MONDAY:
				week = "周一";
				break;
			case Calendar.TUESDAY:
				week = "周二";
				break;
			case Calendar.WEDNESDAY:
				week = "周三";
				break;
			case Calendar.THURSDAY:
				week = "周四";
				break;
			case Calendar.FRIDAY:
				week = "周五";
				break;
			case Calendar.SATURDAY:
				week = "周六";
				break;
			default:
				break;
		}
		return week;
	}

	/** 清空联系人及乘车人 */
	private void resetForm() {
		ed_contact_name.setText("");
		ed_contact_phone.setText("");
		CoachConfig.passengers.clear();
		CoachConfig.oftenUses.clear();
		CoachConfig.contactPerson = new OrderContactPerson();
	}

	/** 显示退改签说明 */
	private void showRuleDialog() {
		// The dialog is shown before its content is replaced, so the custom rule layout takes the
		// place of the alert's own views. The window is then stretched to the full display size.
		if (myDialog == null) {
			myDialog = new AlertDialog.Builder(this).create();
		}
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.orderrule);
		WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
		params.height = height;
		params.width = width;
		myDialog.getWindow().setAttributes(params);
		// The fourth rule line is formatted with two values from CoachConfig.
		String rule4 = getString(R.string.tv_order_xuzhi_4, String.valueOf(CoachConfig.ruleTextFirstValue), String.valueOf(CoachConfig.ruleTextSecondValue));
		((TextView) myDialog.getWindow().findViewById(R.id.tv_rule_4)).setText(rule4);
		// Listeners are rebound on each open because the content view is set again every time.
		myDialog.getWindow().findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myDialog.dismiss();
			}
		});
		myDialog.getWindow().findViewById(R.id.ll_rule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myDialog.dismiss();
			}
		});
	}

	/** 长短期说明 */
	private void showLongTimeTip() {
		new TipDialog(this, "", "备选出行时间：如果您选择出行时间的班次预约失败，则在您选择的备选出行时间中为您预约班次。", null, null).show();
	}

	private void setupSecureClick() {
		img_secure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInsuranceDialog();
			}
		});
	}

	/** 保险详情对话框 */
	private void showInsuranceDialog() {
		// Same lazy build, full-screen sizing and content replacement as the rule dialog. The
		// close icon and OK button both dismiss it.
		if (dialogInsua == null) {
			dialogInsua = new AlertDialog.Builder(this).create();
		}
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		dialogInsua.show();
		dialogInsua.getWindow().setContentView(R.layout.dialog_insurance);
		WindowManager.LayoutParams params = dialogInsua.getWindow().getAttributes();
		params.height = height;
		params.width = width;
		dialogInsua.getWindow().setAttributes(params);
		ListView lv_insurance = (ListView) dialogInsua.getWindow().findViewById(R.id.lv_insurance);
		dialogInsua.getWindow().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogInsua.dismiss();
			}
		});
		dialogInsua.getWindow().findViewById(R.id.ll_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogInsua.dismiss();
			}
		});
	}

	/** 打开儿童票选择对话框，备份当前乘车人 */
	@Override
	public void setChildrenTickets(int finalPosition) {
		this.finalPosition = finalPosition;
		children12 = hasChild12(finalPosition);
		children15 = countChildren15(finalPosition);
		updateChildrenCounts();
		backupPassengers.clear();
		backupPassengers.addAll(CoachConfig.passengers);
		children_dialog.setVisibility(View.VISIBLE);
	}

	/**
	 * Children dialog views all route clicks to setListenerAction; ll_children12 and ll_children15
	 * are shown per childTicket in initData.
	 */
	private void initChildrenDialog(DialogFactory dialogFactory) {
		children_dialog = dialogFactory.createView(R.layout.car_children_detail, true, true);
		dialogdismiss_children = children_dialog.findViewById(R.id.dialogdismiss_children);
		ll_children12 = (LinearLayout) children_dialog.findViewById(R.id.ll_children12);
		ll_children15 = (LinearLayout) children_dialog.findViewById(R.id.ll_children15);
		tv_cancle = (TextView) children_dialog.findViewById(R.id.tv_cancle);
		tv_query = (TextView) children_dialog.findViewById(R.id.tv_query);
		tv_children12_num = (TextView) children_dialog.findViewById(R.id.tv_children12_num);
		tv_children15_num = (TextView) children_dialog.findViewById(R.id.tv_children15_num);
		img_minus12 = (ImageView) children_dialog.findViewById(R.id.img_minus12);
		img_plus12 = (ImageView) children_dialog.findViewById(R.id.img_plus12);
		img_minus15 = (ImageView) children_dialog.findViewById(R.id.img_minus15);
		img_plus15 = (ImageView) children_dialog.findViewById(R.id.img_plus15);
		tv_query.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		dialogdismiss_children.setOnClickListener(this);
		img_minus12.setOnClickListener(this);
		img_plus12.setOnClickListener(this);
		img_minus15.setOnClickListener(this);
		img_plus15.setOnClickListener(this);
	}

	/**
	 * 根据选择的数量增删儿童票
	 */
	private void updateChildrenCounts() {
		updatePlusButtons();
		if (children12 <= 0) {
			children12 = 0;
			img_minus12.setImageResource(R.drawable.icon_minus_no);
			if (1 == hasChild12(finalPosition)) {
				CoachConfig.passengers.remove(finalPosition + 1);
			}
			updatePlusButtons();
		} else {
			children12 = 1;
			img_plus12.setImageResource(R.drawable.icon_puls_no);
			img_minus12.setImageResource(R.drawable.icon_minus);
			if (hasChild12(finalPosition) == 0) {
				try {
					OftenUse oftenUse = (OftenUse) CoachConfig.passengers.get(finalPosition).clone();
					oftenUse.setChildrenFlag("1");
					CoachConfig.passengers.add(finalPosition + 1, oftenUse);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			updatePlusButtons();
		}
		if (children15 <= 0) {
			children15 = 0;
			img_minus15.setImageResource(R.drawable.icon_minus_no);
		} else {
			img_minus15.setImageResource(R.drawable.icon_minus);
		}
		if (children15 > countChildren15(finalPosition)) {
			if (1 == hasChild12(finalPosition)) {
				try {
					OftenUse oftenUse = (OftenUse) CoachConfig.passengers.get(finalPosition).clone();
					oftenUse.setChildrenFlag("2");
					CoachConfig.passengers.add(finalPosition + 2, oftenUse);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					OftenUse oftenUse = (OftenUse) CoachConfig.passengers.get(finalPosition).clone();
					oftenUse.setChildrenFlag("2");
					CoachConfig.passengers.add(finalPosition + 1, oftenUse);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			updatePlusButtons();
		}
		// Removing a half-price row takes the one right after the owner, or after its free-child
		// row when that exists.
		if (children15 < countChildren15(finalPosition)) {
			img_plus15.setImageResource(R.drawable.icon_puls);
			if (1 == hasChild12(finalPosition)) {
				CoachConfig.passengers.remove(finalPosition + 2);
			} else {
				CoachConfig.passengers.remove(finalPosition + 1);
			}
			updatePlusButtons();
		}
		tv_children12_num.setText(children12 + "");
		tv_children15_num.setText(children15 + "");
		updatePriceDisplay();
	}

	/** 达到乘车人上限时加号置灰 */
	private void updatePlusButtons() {
		if (maxPassenger - CoachConfig.passengers.size() <= 0) {
			img_plus12.setImageResource(R.drawable.icon_puls_no);
			img_plus15.setImageResource(R.drawable.icon_puls_no);
		} else {
			if (hasChild12(finalPosition) == 0) {
				img_plus12.setImageResource(R.drawable.icon_puls);
			}
			img_plus15.setImageResource(R.drawable.icon_puls);
		}
	}

	private void updateShuttleVisibility() {
		if (!hasRouteData) {
			ll_shuttle.setVisibility(View.GONE);
		} else {
			ll_shuttle.setVisibility(View.VISIBLE);
		}
	}

	/*** 设置保险 */
	private void setInsuranceState(String state) {
		ll_passenger_rance.setOnClickListener(this);
		tv_insurance_supporttip.setVisibility(View.GONE);
		ll_passenger_rance.setBackgroundResource(R.color.white);


		if ("0".equals(state)) {
			insurance_info.setVisibility(View.VISIBLE);
			ll_showNOInsurance.setVisibility(View.GONE);
			tv_insurance_info_mes.setVisibility(View.GONE);
			tv_chengyixianname.setTextColor(getResources().getColor(R.color.black_text));
		} else if ("1".equals(state)) {
			insurance_info.setVisibility(View.VISIBLE);
			ll_showNOInsurance.setVisibility(View.GONE);
			tv_insurance_info_mes.setVisibility(View.VISIBLE);
			tv_chengyixianname.setTextColor(getResources().getColor(R.color.black_text));
		} else if ("2".equals(state)) {// 无配置
			insurance_info.setVisibility(View.GONE);
			ll_showNOInsurance.setVisibility(View.VISIBLE);
			tv_insurance_info_mes.setVisibility(View.GONE);
			tv_chengyixianname.setTextColor(getResources().getColor(R.color.chengyixian_gray));
		}
	}


	/**
	 * Owner row whose children are being edited in the children dialog.
	 */
	private int finalPosition;

	/**
	 * 乘车人选择接口初始化
	 */
	private final IPassenger iPassenger = new IPassenger() {

		@Override
		public void selectPassenger(int position) {
		}

		@Override
		public void selectcartype(int position) {

		}

		@Override
		public void editorPassenger(int position) {
			OftenUse oftenUse = CoachConfig.passengers.get(position);
			editPassenger(oftenUse, position);
		}

		@Override
		public void removePassenger(int position) {
			// Removing a row also redraws the list, may prefill the contact, and reprices.
			CoachConfig.passengers.remove(position);
			refreshPassengerList();
			refreshContactFromPassenger();
			updatePriceDisplay();
		}

		@Override
		public void setDataFromUI() {

		}

	};

	/**
	 * 编辑乘车人
	 * 
	 * @param oftenUse
	 * @param position
	 */
	private void editPassenger(OftenUse oftenUse, int position) {
		MyApplication.trackEvent("汽车票_填写订单_选择乘车人_修改", new JSONObject());
		Intent intent = new Intent(this, CoachAddPassengerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("classname", "OrderFill");
		bundle.putString("stautename", "update");
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		intent.putExtra("oftenuse", oftenUse);
		startActivity(intent);
	}

	/**
	 * 添加乘车人
	 */
	private void addPassenger() {
		// Blocks the passenger picker once the row count reaches maxPassenger, counting child
		// rows.
		if (CoachConfig.passengers != null) {
			if (CoachConfig.passengers.size() >= maxPassenger) {
				MyApplication.showToast("最多添加" + maxPassenger + "个乘车人!");
				return;
			}
		}
		if (null == CoachConfig.oftenUses) {
			CoachConfig.oftenUses = new ArrayList<OftenUse>();
		}
		Intent intent = new Intent();
		intent.setClass(OrderActivity.this, CoachManagerPassengerInitActivity.class);
		intent.putExtra("from", "OrderFill");
		startActivity(intent);
	}


	/**
	 * 刷新乘车人列表
	 */
	private void refreshPassengerList() {
		// 优惠票班次，成人乘车人设置为优惠票类型
		if (null != CoachConfig.passengers && CoachConfig.passengers.size() > 0 && null != scheduleOperation && "5".equals(scheduleOperation.schedulediscounttype)) {
			for (int i = 0; i < CoachConfig.passengers.size(); i++) {
				if ("0".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {
					CoachConfig.passengers.get(i).setTickettype(scheduleOperation.schedulediscounttype);
				}
			}
		}
		// The adapter is built once; later calls rebind the shared list and notify.
		if (null == coachOrderPassengerAdapter) {
			coachOrderPassengerAdapter = new CoachOrderPassengerAdapter(this);
			coachOrderPassengerAdapter.setChildrenTicketsCallback(this);
			coachOrderPassengerAdapter.setOftenUserData(CoachConfig.passengers);
			coachOrderPassengerAdapter.setIPassenger(iPassenger);
			lv_show_passenger.setAdapter(coachOrderPassengerAdapter);

		} else {
			coachOrderPassengerAdapter.setOftenUserData(CoachConfig.passengers);
			coachOrderPassengerAdapter.notifyDataSetChanged();

		}

		// 未手动修改乐透时，乐透份数跟随乘车人数
		if (CoachConfig.lotteryEnabled && !userChangelottery) {
			lotterynum = CoachConfig.passengers.size();// 乘车人数目
			updateLotteryText();
		}
	}



	/** 刷新联系人信息 */
	private void refreshContactFromPassenger() {
		if (null == CoachConfig.passengers) {
			CoachConfig.passengers = new ArrayList<OftenUse>();
		}
		// The contact is prefilled from the first row only when both contact fields are blank, so
		// typed values are never overwritten.
		if (CoachConfig.passengers.size() > 0) {
			v_passengerline.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(ed_contact_name.getText().toString().trim()) && StringUtils.isEmpty(ed_contact_phone.getText().toString().trim())) {
				ed_contact_name.setText(CoachConfig.passengers.get(0).getName());
				ed_contact_phone.setText(CoachConfig.passengers.get(0).getMobile());
			}
		} else {
			v_passengerline.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 统计票数
	 * @param type 0 全价票 1 儿童票 2 半价票
	 */
	public Integer countTicketsByType(int type) {

		Integer adultCount = 0;
		Integer child12Count = 0;
		Integer child15Count = 0;
		Integer none = 0;

		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			if ("1".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {
				child12Count++;
			}

			if ("2".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {
				child15Count++;
			}
			if ("0".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {
				adultCount++;
			}

		}

		switch (type) {
			case 0:
				return adultCount;
			case 1:
				return child12Count;
			case 2:
				return child15Count;
		}
		return none;
	}

	public int countAdults() {
		Integer adultCount = 0;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			if ("0".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {
				adultCount++;
			}
		}

		return adultCount;
	}

	/**
	 * Adults whose card type occurs in insuraceSupportType; a null support string yields 0.
	 */
	public int countInsuredAdults() {
		if (insuraceSupportType == null) {
			return 0;
		}
		Integer adultCount = 0;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			if ("0".equals(CoachConfig.passengers.get(i).getChildrenFlag()) && insuraceSupportType.contains(CoachConfig.passengers.get(i).getCardtype())) {
				adultCount++;
			}
		}

		return adultCount;
	}

	// ============更新汽车票优惠券数量=============================

	/** 优惠券 **/
	private List<UserCouponInfo> unuseCouponList;
	private UserCouponInfo currentCoupon;

	private CouponServer lotteryServer;

	@SuppressLint("HandlerLeak")
	private void loadCoupons() {
		ll_coupon_info.setOnClickListener(null);// 获取优惠券信息时，阻断点击事件
		if (null == lotteryServer) {
			lotteryServer = new CouponServer();
		}
		lotteryServer.setSilentMode(true);

		String productid = scheduleOperation.centerscheduleplanid;
		String price = String.valueOf(ticketAmoutPrice);
		lotteryServer.getUsableCoupons("bus", productid, price, new HttpCallback() {
			@SuppressWarnings("unchecked")
			@Override
			protected void handleSuccessMessage(Object data) {
				applyCoupons((List<UserCouponInfo>) data);
			}

			protected void applyCoupons(List<UserCouponInfo> result) {
				unuseCouponList = result;
				updateCouponView();
			}

			@Override
			protected void handleFailMessage(String resultCode) {
				updateCouponView();
			}

			@Override
			protected void dialogDissmiss(String resultCode) {

			}

			@Override
			protected void dialogShow(String resultCode) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	/**
	 * Hides every coupon view and re-enables the click, then shows one state. No list or an empty
	 * list shows "none" and disables the click. A selected coupon still valid for the amount shows
	 * its value. Otherwise the selection is dropped and the usable coupons are counted; for
	 * example, two of three enabling gives "2".
	 */
	private void updateCouponView() {
		tv_coupon_choiceone.setVisibility(View.GONE);
		tv_coupon_price.setVisibility(View.GONE);
		ll_coupon_has.setVisibility(View.GONE);
		tv_coupon_none.setVisibility(View.GONE);
		ll_coupon_info.setOnClickListener(this);

		if (unuseCouponList == null) {
			tv_coupon_none.setVisibility(View.VISIBLE);
			ll_coupon_info.setOnClickListener(null);
		} else if (unuseCouponList.size() == 0) {
			// 无优惠券可选
			tv_coupon_none.setVisibility(View.VISIBLE);
			ll_coupon_info.setOnClickListener(null);
		} else {
			// 选中优惠券展示
			if (null != currentCoupon && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
				tv_coupon_choiceone.setVisibility(View.VISIBLE);
				tv_coupon_price.setVisibility(View.VISIBLE);
				String couponPriceString = "";

				// Amount type "0" formats couponamount into the discount string resource; type "1"
				// uses the coupon's own discount text.
				if ("0".equals(currentCoupon.amounttype)) {
					couponPriceString = getResources().getString(R.string.pricetext_discount, String.valueOf(currentCoupon.couponamount));
				} else if ("1".equals(currentCoupon.amounttype)) {
					couponPriceString = StringUtils.nullToEmpty(currentCoupon.getDiscounttext());
				}

				tv_coupon_price.setText(couponPriceString);

			} else {
				currentCoupon = null;
				// 如果未选中优惠券，显示可用数量。
				int validCount = 0;
				for (UserCouponInfo couponinfo : unuseCouponList) {
					if (couponinfo.enableDiscount(String.valueOf(ticketAmoutPrice))) {
						validCount++;
					}
				}
				if (validCount == 0) {
					tv_coupon_none.setVisibility(View.VISIBLE);
					ll_coupon_info.setOnClickListener(null);
				} else {
					ll_coupon_has.setVisibility(View.VISIBLE);
					tv_coupon_num.setText(String.valueOf(validCount));
				}
			}
		}
	}

	// ============更新汽车票优惠券数量结束=============================

	private TextView tv_chengyixianname, tv_insurance_tips, tv_no_insurance, insurance_info;// 成意险信息
	private LinearLayout ll_secure;
	private TextView tv_insurance_info_mes;

	/**
	 * Booking schedules hide coupons and the normal notice and show the booking notice. Ticking
	 * the alternative-time box opens the hour picker, and unticking clears the chosen range.
	 */
	private void initLongTimeView() {
		// 展示长短期协议，隐藏优惠券控件
		if (scheduleOperation.isBook()) {// 长短期
			ll_coupon_info.setVisibility(View.GONE);
			ll_xuzhi_nolongtime.setVisibility(View.GONE);
			ll_long_notice.setVisibility(View.VISIBLE);
			ll_long_twoline.setVisibility(View.VISIBLE);

			tv_long_notice.setText(preferenceHandle.getString("refundInstructions", ""));
			tv_long_notice.setSelected(true);

			cbtn_longtime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						showLongTimeChoice();
					} else {
						tv_longtime.setText("");
						if (null != longtimeChoiceDialog) {
							longtimeChoiceDialog.setVisibility(View.GONE);
						}
					}
				}
			});
		} else {
			ll_long_notice.setVisibility(View.GONE);
			ll_long_twoline.setVisibility(View.GONE);
			ll_xuzhi_nolongtime.setVisibility(View.VISIBLE);
		}
	}

	/** 选择备选出行时间段 */
	private void showLongTimeChoice() {
		if (longtimeChoiceDialog != null) {
			longtimeChoiceDialog.setVisibility(View.VISIBLE);
		} else {
			if (dialogFactory == null) {
				dialogFactory = new DialogFactory(this);
			}
			longtimeChoiceDialog = dialogFactory.createView(R.layout.dialog_coach_longtime_choice);
			longtimeChoiceDialog.setVisibility(View.VISIBLE);
			((TextView) longtimeChoiceDialog.findViewById(R.id.tv_longtiame_nowtime)).setText("如果" + scheduleOperation.getDepartdate() + " "
					+ scheduleOperation.getDeparttime() + "的班次预订不成功，则预订选择时间段内的任一班次。");
			final WheelView hourStartView = (WheelView) longtimeChoiceDialog.findViewById(R.id.hourStartView);
			final WheelView hourEndView = (WheelView) longtimeChoiceDialog.findViewById(R.id.hourEndView);
			hourStartView.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
				}
			});
			String departtime = scheduleOperation.getDeparttime();
			int startHour;
			int endHour;
			try {
				if (StringUtils.isNotEmpty(departtime) && departtime.contains(":")) {
					startHour = Integer.parseInt(departtime.split(":")[0]);
					endHour = startHour + 1;
				} else {
					startHour = 0;
					endHour = 24;
				}
			} catch (Exception e) {
				e.printStackTrace();
				startHour = 0;
				endHour = 24;
			}
			StringBuilder builder = new StringBuilder();
			if (startHour < 10) {
				builder.append("0");
			}
			builder.append(startHour);
			builder.append("-");
			if (endHour < 10) {
				builder.append("0");
			}
			builder.append(endHour);
			tv_longtime.setText(builder.toString());
			// Both wheels run from 0 to 24, so an item index equals its hour and setCurrentItem
			// can take the hour directly.
			hourStartView.setAdapter(new NumericWheelAdapter(0, 24));
			hourStartView.setCurrentItem(startHour);
			hourStartView.setLabel("时");
			hourStartView.setCyclic(false);
			hourStartView.isCenterLabel(false);
			hourStartView.setTextColorCenter(getResources().getColor(R.color.green));
			hourStartView.setTextSize(18.0f);
			hourStartView.setLineSpacingMultiplier(2.0f);
			hourEndView.setAdapter(new NumericWheelAdapter(0, 24));
			hourEndView.setCurrentItem(endHour);
			hourEndView.setLabel("时");
			hourEndView.setCyclic(false);
			hourEndView.isCenterLabel(false);
			hourEndView.setTextColorCenter(getResources().getColor(R.color.green));
			hourEndView.setTextSize(18.0f);
			hourEndView.setLineSpacingMultiplier(2.0f);
			TextView tv_cancel = (TextView) longtimeChoiceDialog.findViewById(R.id.tv_longtiame_cancle);
			((TextView) longtimeChoiceDialog.findViewById(R.id.tv_longtiame_yes)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Accepts only a start strictly before the end, for example 8 and 9 become
					// "08-09"; equal or reversed hours leave the dialog open with a toast.
					int start = hourStartView.getCurrentItem();
					int end = hourEndView.getCurrentItem();
					if (start < end) {
						longtimeChoiceDialog.setVisibility(View.GONE);
						String startText = String.format(Locale.getDefault(), "%02d", Integer.valueOf(start));
						String endText = String.format(Locale.getDefault(), "%02d", Integer.valueOf(end));
						tv_longtime.setText(startText + "-" + endText);
					} else {
						MyApplication.showToast("请选择合理的时间区间");
					}
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					longtimeChoiceDialog.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * 提交长短期订单
	 */
	@SuppressLint("HandlerLeak")
	private void submitBookOrder() {
		String currentCouponID = "";
		if (null != currentCoupon && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
			currentCouponID = StringUtils.nullToEmpty(currentCoupon.couponid);
		}
		String departdate = scheduleOperation.getDepartdate();
		String citycode = CoachConfig.departCity.getCitycode();
		String departtype = CoachConfig.departCity.getDeparttype();
		String longtime = cbtn_longtime.isChecked() ? StringUtils.nullToEmpty(tv_longtime.getText().toString()) : "";
		orderServer.createBookOrder(currentCouponID, departdate, citycode, departtype, longtime, getinsure, userName, userID, scheduleOperation.getId(),
				scheduleOperation.getCenterscheduleplanid(), scheduleOperation.getSeattype(), CoachConfig.passengers, CoachConfig.contactPerson,
				MyApplication.getClientInfo(), CoachConfig.departCity.getUrl(), CoachConfig.departCity.getIP(), cjycOrder, premiumid, remark,
				new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object data) {
						openPayList((CoachBookOrderResult) data);
					}

					@Override
					protected void dialogShow(String resultCode) {
						progressDialog.show();
					}

					@Override
					protected void dialogDissmiss(String resultCode) {
						progressDialog.dismiss();
					}

					protected void openPayList(CoachBookOrderResult result) {
						if (result != null && StringUtils.isNotEmpty(result.orderno)) {
							Intent intent = new Intent();
							intent.setClass(OrderActivity.this, CoachOrderPayListActivity.class);
							intent.putExtra("orderno", result.orderno);
							intent.putExtra("isbook", result.isbook);
							intent.putExtra("from", "order");
							startActivity(intent);
						} else {
							MyApplication.showToast("下单异常，请重新下单");
						}
					}

					@Override
					protected void handleFailMessage(String resultCode) {
						MyApplication.showToast(resultCode);
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}
				});
	}

	private LinearLayout ll_shuttle;

	/** 获取优惠券的返回结果 **/
	private float ticketAmoutPrice = 0.0f;


	// 乐透
	private LinearLayout ll_long_notice, ll_long_twoline;
	private static final int CODE_FOR_CCOUPON = 102;

	private static final int CODE_FOR_LOTTERY = 104;

	/**
	 * Unit price per lottery share, multiplied by lotterynum in the total and in the label.
	 */
	private int lotteryPrice = 3;// 乐透单价

	private int lotterynum = 0;// 乐透份数

	/**
	 * Set once the lottery screen returns a count, which stops refreshPassengerList from resetting
	 * it.
	 */
	private boolean userChangelottery = false;// 是否更改乐透

	/**
	 * The lottery row shows only while CoachConfig.lotteryEnabled, and the count starts at 0 each
	 * time.
	 */
	private void initLotteryView() {
		if (CoachConfig.lotteryEnabled) {
			ll_lottery.setVisibility(View.VISIBLE);
		} else {
			ll_lottery.setVisibility(View.GONE);
		}

		lotterynum = 0;// 默认为未选中状态
	}

	private void updateLotteryText() {
		tv_lottery_num.setText(" \u00A5" + lotteryPrice + "x" + lotterynum + "份");

	}

	private static final int CODE_FOR_INSURANCE = 50;

	private TextView tv_insurance_supporttip;

	@Override
	public void finish() {

		// Saves the row ids joined with trailing commas, for example "12,34,", under the user's
		// key. Child rows are clones of their owner, so on restore loadSavedPassengers rebuilds
		// only frequent-passenger rows and not the child rows.
		StringBuilder builder = new StringBuilder();
		if (CoachConfig.passengers != null && CoachConfig.passengers.size() > 0) {
			for (OftenUse oftenUse : CoachConfig.passengers) {
				builder.append(oftenUse.getId());
				builder.append(",");
			}
		}
		MyApplication.getPreferences().setString(CoachPrefKeys.PASSENGER_PREFIX + MyApplication.getPreferences().getConfig(VipUser.class).getUserid(), builder.toString());
		super.finish();
	}
	
	private LinearLayout ll_contact, ll_rush_reduce;
	private View dialogdismiss_children;
	private View v_passengerline;
	private EditText ed_contact_name, ed_contact_phone;
	/**
	 * Both read in refreshScheduleInfo. myIsinsure 1 enables plan parsing; mustBuyInsur 0 and 1
	 * preselect the recommended plan, and 2 forces no plan.
	 */
	private int myIsinsure;
	private int mustBuyInsur;

}
