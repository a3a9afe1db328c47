/*
 * Runs the coach-ticket order form for a user who is not logged in. It shows the schedule passed
 * in the intent, collects passengers and a contact, prices the order and submits it. Passenger
 * rows live in the static list CoachConfig.passengers, which the adapter, the child-ticket
 * overlay, the price calculation and the submit path all read and change, so each change is
 * followed by notifyDataSetChanged and updateTotalPrice. Setup runs loadIntentData, initLayout and
 * initData in that order, and later steps use fields the earlier ones set. Submitting validates
 * the rows, aligns child rows with their adult, has the server check the order, then creates it
 * and opens the payment list.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.JsonUtils;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.config.CoachPrefKeys;
import cn.ixmelia.phone.coach.festicity.bean.ActivityCode;
import cn.ixmelia.phone.coach.festicity.config.ActivityCodeKeys;
import cn.ixmelia.phone.coach.order.server.CoachOrderServer;
import cn.ixmelia.phone.coach.order.adapter.DialogInsureAdapter;
import cn.ixmelia.phone.coach.order.adapter.OrderpassengerCoachNoLoginAdapter;
import cn.ixmelia.phone.coach.order.bean.CJYCOrder;
import cn.ixmelia.phone.coach.order.bean.OperationRouteVO;
import cn.ixmelia.phone.coach.order.bean.OrderContactPerson;
import cn.ixmelia.phone.coach.order.bean.Orders;
import cn.ixmelia.phone.coach.order.bean.PolyList;
import cn.ixmelia.phone.coach.order.present.InsurancePresent;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.coach.ticket.server.CoachTicketServer;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleOperation;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.user.bean.Passportcountry;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.ChoiceCardTypeActivity;
import cn.ixmelia.phone.user.ui.ChoiceRegionAcitivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The passenger adapter calls back into this activity through the three implemented interfaces:
 * removing a row, opening the child-ticket overlay, choosing a card type or region, and copying
 * typed values back into CoachConfig.passengers.
 */
public class CoachNoLoginOrderActivity extends BaseTranslucentActivity
		implements OrderpassengerCoachNoLoginAdapter.NoLoginIPassenger,
		OrderpassengerCoachNoLoginAdapter.childrenTicketsCallback, IPassenger {
	@TAInject
	private LinearLayout ll_passenger_service;
	private LinearLayout ll_secure;
	@TAInject
	private LinearLayout ll_xuzhi_nolongtime;
	@TAInject
	private LinearLayout ll_passenger_rance;
	@TAInject
	private TextView tv_agreement_passenger;
	private ListView lv_show_passenger;
	private TextView tv_contact_card;
	private TextView tv_contact_email;
	private TextView departstation;
	private TextView rechstation;
	private TextView tv_departtime;
	private TextView tv_departdate;
	private TextView tv_runtimeval;

	private TextView tv_licheng;
	private TextView tv_chengyixianname;
	private TextView tv_price;
	private TextView dialog_tv_order_total;
	private TextView tv_order_total;

	private View order_total_dialog;
	@TAInject
	private TextView tv_add_rider_1;
	@TAInject
	private TextView tv_add_rider_2;
	private CheckBox cbtn_agreement;
	@TAInject
	private TextView tv_agreement;
	/**
	 * Request codes that onActivityResult uses to tell the card-type picker, the region picker and
	 * the insurance picker apart.
	 */
	private static final int CODE_TYPE_CHOICE = 102;
	private static final int CODE_REGION_CHOICE = 103;
	/**
	 * Set to 1 or 0 from the second agreement checkbox at submit time, and only when ll_secure is
	 * visible; otherwise it keeps its last value (0 at start) and is sent with createOrder.
	 */
	private int getinsure;
	private static final int CODE_forInsurance = 50;
	private ScheduleOperation scheduleOperation;
	private String departcity;
	private String reachcity;

	private TextView textView4;
	private ImageView iv_getTicketbysms;
	private TextView tv_smsTickets;
	private ImageView iv_getTicketbyLisence;
	private TextView tv_getTicketbyLisence;

	@TAInject
	private Button btn_create_order;
	private EditText ed_contact_name;
	private EditText ed_contact_phone;
	private TextView tv_query;
	private TextView tv_cancle;

	private PreferenceStore preferenceHandle;
	private ScrollView sv;
	private TextView arrow;
	@TAInject
	private LinearLayout ll_amount_top;
	@TAInject
	private Button btn_create_order_dialog;
	@TAInject
	private View dialogdismiss1;
	private View children_dialog;

	private LinearLayout ll_contact;
	private View v_passengerline;

	private OrderpassengerCoachNoLoginAdapter orderpassengeradapter;

	private String userName;
	private String userID;
	private InsurancePresent insurancePresent;
	/**
	 * Index into polyLists held as a string; "-1", or any value outside the list, means no
	 * insurance is selected. It is parsed with Integer.parseInt in applySelectedInsurance and
	 * updateTotalPrice.
	 */
	private String currentValue = "-1";
	/**
	 * Position of the adult row whose child tickets the overlay is editing; child rows are
	 * inserted right after it.
	 */
	private int finalPosition;

	private String insuranceUrl;
	private List<PolyList> polyLists;

	/**
	 * Id of the chosen insurance policy sent with createOrder; empty when none is selected.
	 */
	private String premiumid = "";
	/**
	 * Read from preferences in bindScheduleInfo. In initData, 0 and 1 preselect the recommended
	 * policy, and 2 starts with no insurance.
	 */
	private int mustBuyInsur;
	private TextView tv_insurance_info_mes;
	private String insuraceSupportType;
	private CJYCOrder cjycOrder;
	private ProgressDialog progressDialog;
	private CoachOrderServer orderServer;

	/**
	 * Price of one insurance share as text, and "1" or "0" for whether insurance is bought.
	 * updateTotalPrice adds premium times the supported count only when the count is "1".
	 */
	private String currentPremium = "0";
	private String currentPremiumcount = "0";
	/**
	 * Read from preferences in bindScheduleInfo. Only the value 1 lets initData load the policy
	 * list.
	 */
	private int myIsinsure;
	private OperationRouteVO operationRouteVO;
	@TAInject
	private LinearLayout ll_order_top;
	private TextView tv_children_price;
	private TextView tv_children_count;

	private TextView tv_half_price;
	private TextView tv_half_count;

	private TextView tv_adult_price;
	private TextView tv_adult_count;
	private LinearLayout ll_halfticket;
	private LinearLayout ll_children;

	private LinearLayout ll_insurence;

	@TAInject
	private ImageView img_secure;

	private View dialogdismiss_children;

	private TextView tv_children12_num;
	private TextView tv_children15_num;
	private ImageView img_minus12;
	private ImageView img_plus12;
	private ImageView img_minus15;
	private ImageView img_plus15;
	/**
	 * Counters shown in the child-ticket overlay. children12 is held to 0 or 1; children15 may
	 * grow until the passenger limit is reached.
	 */
	private int children12 = 0;
	private int children15 = 0;
	/**
	 * Preference value choosing which child-ticket kinds the overlay offers: 1 under-12 only, 2
	 * the other kind only, 3 both, anything else neither.
	 */
	private int childticket;
	/**
	 * Copy of the passenger list's members taken when the child overlay opens, so cancelling can
	 * restore rows the overlay inserted or removed.
	 */
	List<OftenUse> passengerSnapshot = new ArrayList<OftenUse>();
	private String activecodes = "";
	// 儿童票明细弹出框
	private LinearLayout ll_children12;
	private LinearLayout ll_children15;
	private TextView tv_serviceCharge_amount;
	private TextView tv_serviceCharge_top;
	private LinearLayout ll_serviceCharge;
	private Dialog myDialog = null;
	private ImageView img_coach_orderfillin_toptip;
	private TextView tv_insurance_tips;
	private TextView tv_service_numAndFee;

	private RelativeLayout rl_showShttleStation;
	private TextView tv_no_insurance;
	private LinearLayout ll_showNOInsurance;
	private TextView tv_insurence_price_top;
	private TextView tv_insurance_amount;
	private TextView insurance_info;
	private CheckBox cbtn_agreement2;
	private Dialog dialogInsua = null;
	@TAInject
	private TextView tv_agreement2;
	private TextView tv_insurance_supporttip;

	private TextView tv_add_tip;
	private TextView tv_addschedule;

	private TipDialog childInfoChangeTip;

	@SuppressLint("NewApi")
	@Override
	public void initPage(Bundle savedInstanceState) {
		loadIntentData();
		initLayout();
		initData();
	}

	/**
	 * finish() only schedules the close, so initLayout and initData still run after a missing
	 * schedule; bindScheduleInfo and updateTotalPrice return early when scheduleOperation is null.
	 */
	private void loadIntentData() {
		scheduleOperation = (ScheduleOperation) getIntent()
				.getSerializableExtra("currentschedule");
		departcity = getIntent().getStringExtra("departcity");
		reachcity = getIntent().getStringExtra("reachcity");

		if (scheduleOperation == null) {
			MyApplication.showToast("班次信息异常，请刷新稍后班次");
			this.finish();
		}

	}

	@SuppressLint("InflateParams")
	@Override
	protected void onResume() {
		super.onResume();

		try {
			updatePassengerLine();
			updateTotalPrice();

		} catch (Exception e) {
			LogUtils.logDebug("debug", "可能是票价价格有问题");
		}

		// Making the contact block focusable lets it take focus away from passenger fields, as
		// validateAndSavePassengers also does.
		ll_contact.setFocusableInTouchMode(true);
		ll_contact.setFocusable(true);
	}

	@Override
	protected void onDestroy() {
		WindowManager wm = (WindowManager) mContext.getSystemService(this.WINDOW_SERVICE);
		if (children_dialog != null) {
			wm.removeViewImmediate(children_dialog);
		}
		if (order_total_dialog != null) {
			wm.removeViewImmediate(order_total_dialog);
		}

		super.onDestroy();
	}

	@Override
	protected void onRightButtonClick(TextView title) {

		Intent intent = new Intent(this, UserLoginAcitivty.class);
		startActivityForResult(intent, UserLoginAcitivty.CODE_LOGIN);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == UserLoginAcitivty.CODE_LOGIN) {
			// After login the schedule is queried again, and onScheduleDetail moves to
			// OrderActivity when AppState.isFirstLaunch is set.
			if (RESULT_OK == resultCode) {

				// 更新班次信息
				String userId = MyApplication.getPreferenceStore().getConfig(VipUser.class)
						.getUserid();
				// Uses the user id just stored by the login screen to query the schedule again.
				queryScheduleDetail(userId, scheduleOperation);
			} else {
				MyApplication.showToast("取消登录");

			}
		}

		// The picker returns the chosen index as a string; an empty value leaves the current
		// selection unchanged.
		if (requestCode == CODE_forInsurance && RESULT_OK == resultCode && data != null) {
			currentValue = data.getStringExtra("currentposition");
			if (StringUtils.isEmpty(currentValue)) {
				return;
			}
			applySelectedInsurance();
		}

		if (CODE_TYPE_CHOICE == requestCode && data != null) {
			setDataFromUI();
			String cardType = data.getStringExtra("currentType");

			// Changing the card type clears the card number, because a number typed for one type
			// is not kept for another; choosing the same type keeps it.
			if (!CoachConfig.passengers.get(selecttypeposition).getCardtype()
					.equals(cardType)) {
					CoachConfig.passengers.get(selecttypeposition).setCardid("");
					CoachConfig.passengers.get(selecttypeposition).setCardtype(cardType);
			}

			orderpassengeradapter.notifyDataSetChanged();

		}

        if (CODE_REGION_CHOICE == requestCode && data != null) {
            setDataFromUI();
            String jsonStr = StringUtils.nullToEmpty(data
                    .getStringExtra("setjsdata"));

            Passportcountry passportcountry = JsonUtils.fromJson(
                    jsonStr, Passportcountry.class);
            // The picker returns the country as JSON, which is decoded into a Passportcountry
            // whose code and name are stored on the row chosen in selectRegion.
            CoachConfig.passengers.get(selecttypeposition).setPassportcountry(passportcountry.code);
            CoachConfig.passengers.get(selecttypeposition).setPassportcountryname(passportcountry.name);

            orderpassengeradapter.notifyDataSetChanged();
        }
	}

	// 根据选中的险种更新保险信息
	private void applySelectedInsurance() {
		int i = Integer.parseInt(currentValue);
		if (polyLists != null && i < polyLists.size() && i >= 0) {
			insuraceSupportType = polyLists.get(i).specialcertinsurance;
			// Passing the support type on lets InsurancePresent work out how many passengers the
			// policy covers, which updateTotalPrice then reads as insuranceSupportNum.
			insurancePresent.setInsuranceSupportType(insuraceSupportType);

			tv_insurance_supporttip.setText(StringUtils
					.nullToEmpty(polyLists.get(i).specialcertinsurancedesc));
			// The summary shows name, premium per share and the full passenger count, child rows
			// included; updateTotalPrice later replaces it with the supported count.
			insurance_info.setText(polyLists.get(i).getVarname() + " ￥"
					+ polyLists.get(i).getPremium() + "/份x"
					+ CoachConfig.passengers.size());

			currentPremium = polyLists.get(i).getPremium();
			currentPremiumcount = "1";

			premiumid = polyLists.get(i).getId();
		} else {
			currentPremium = "0";
			currentPremiumcount = "0";
			premiumid = "";

			tv_insurance_supporttip.setVisibility(View.GONE);
		}
	}

	/**
	 * Both overlays are built here so their views exist before initData sets child-row visibility
	 * and before updateTotalPrice writes into the total overlay.
	 */
	private void initLayout() {
		setContentView(R.layout.activity_coach_nologinorder);

		setTitleAndButtonTexts(getString(R.string.title_fillinanorder), "", "登录",
				R.drawable.back, 0);

		dialogFactory = new DialogFactory(this);

		initOrderTotalDialog(dialogFactory);
		initChildrenDialog(dialogFactory);
	}

	private DialogFactory dialogFactory;

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_passenger_rance:
			// The insurance picker opens only when at least one policy was loaded, and it receives
			// the current index so it can mark it.
			if (polyLists != null && polyLists.size() > 0) {
				Intent intent2 = new Intent(this, ItalianInsuranceActivity.class);
				intent2.putExtra("departdate", scheduleOperation.departdate);
				intent2.putExtra("departcity", departcity);
				intent2.putExtra("reachcity", reachcity);
				intent2.putExtra("currentposition", currentValue);
				intent2.putExtra("mustbuyinsur", String.valueOf(mustBuyInsur));
				startActivityForResult(intent2, CODE_forInsurance);
			}
			break;
		case R.id.btn_create_order_dialog:
		case R.id.dialogdismiss1:
		case R.id.ll_order_top:
			// Closing the total overlay removes it from the window and clears the field;
			// ll_amount_top builds a new one the next time.
			order_total_dialog.setVisibility(View.GONE);
			if (order_total_dialog != null) {
				WindowManager wm = (WindowManager) mContext
						.getSystemService(this.WINDOW_SERVICE);
				wm.removeViewImmediate(order_total_dialog);
				order_total_dialog = null;
			}
			break;

		case R.id.tv_add_rider_2:
			addPassenger();
			break;
		case R.id.btn_create_order:
			// 隐藏键盘

			hideKeyboard();

			// Order of checks: the booking agreement first, then all rows are validated and saved,
			// then submitOrder runs the full validation.
			boolean isChecked = this.cbtn_agreement.isChecked();
			if (ll_secure.getVisibility() == View.VISIBLE) {
				getinsure = cbtn_agreement2.isChecked() ? 1 : 0;
			}

			if (isChecked) {
				MobclickAgent.onEvent(this, "btn_coach_commitorder");
				if (validateAndSavePassengers(-1)) {

					submitOrder();
				}
			} else {
				MyApplication.showToast("请同意《汽车票委托预订协议》");
			}

			break;

		// 查看金额明细
		case R.id.ll_amount_top:
			// The total overlay is rebuilt on each opening, so the fields it binds are refreshed
			// before updateTotalPrice writes into them.
			initOrderTotalDialog(dialogFactory);
			order_total_dialog.setVisibility(View.VISIBLE);
			updateTotalPrice();
			break;

		// 服务费说明
		case R.id.ll_passenger_service:
			// Opens a help page built from AppConfig.baseUrl in the in-app browser.
			Intent intent5 = new Intent();
			intent5.setClass(this, WebBrowseActivity.class);
			intent5.putExtra("title", StringUtils.nullToEmpty("服务费说明"));
			intent5.putExtra("url",
					StringUtils.nullToEmpty(AppConfig.baseUrl + "public/www/coach/help/coach-servicefree.html"));
			startActivity(intent5);
			break;

		// 取退改说明
		case R.id.ll_xuzhi_nolongtime:
			MyApplication.trackEvent("汽车票_填写订单_查看取退改说明", new JSONObject());
			startActivity(new Intent(mContext, CoachChangeBackExplainActivity.class));
			break;

		// 委托预订协议
		case R.id.tv_agreement:
			Intent intent4 = new Intent();
			intent4.setClass(this, WebBrowseActivity.class);
			intent4.putExtra("title", StringUtils.nullToEmpty("汽车票委托预订协议"));
			intent4.putExtra("url",
					StringUtils.nullToEmpty(AppConfig.baseUrl + "public/www/coach-note.html"));
			startActivity(intent4);
			break;

		// 保险条款
		case R.id.tv_agreement_passenger:
			// Nothing opens when no insurance terms URL is known; initData gives a default built
			// from AppConfig.baseUrl.
			if (StringUtils.isEmpty(insuranceUrl)) {
				return;
			}
			MobclickAgent.onEvent(this, "btn_coach_agreement");
			Intent intent3 = new Intent();
			intent3.setClass(this, WebBrowseActivity.class);
			intent3.putExtra("title", StringUtils.nullToEmpty("《保险说明》"));
			intent3.putExtra("url", StringUtils.nullToEmpty(insuranceUrl));
			startActivity(intent3);
			break;

		// Cancel: the list members are replaced with the snapshot taken in setChildrenTickets,
		// which drops child rows the overlay added and brings back ones it removed.
		case R.id.dialogdismiss_children:

			// 取消
			if (CoachConfig.passengers == null) {
				CoachConfig.passengers = new ArrayList<OftenUse>();
			} else {
				CoachConfig.passengers.clear();
			}
			CoachConfig.passengers.addAll(passengerSnapshot);

			orderpassengeradapter.notifyDataSetChanged();

			children_dialog.setVisibility(View.GONE);
			if (children_dialog != null) {
				WindowManager wm = (WindowManager) mContext
						.getSystemService(this.WINDOW_SERVICE);
				wm.removeViewImmediate(children_dialog);
				children_dialog = null;
			}
			break;
		// 取消
		case R.id.tv_cancle:
			// 取消
			if (CoachConfig.passengers == null) {
				CoachConfig.passengers = new ArrayList<OftenUse>();
			} else {
				CoachConfig.passengers.clear();
			}
			CoachConfig.passengers.addAll(passengerSnapshot);

			orderpassengeradapter.notifyDataSetChanged();

			children_dialog.setVisibility(View.GONE);
			if (children_dialog != null) {
				WindowManager wm = (WindowManager) mContext
						.getSystemService(this.WINDOW_SERVICE);
				wm.removeViewImmediate(children_dialog);
				children_dialog = null;
			}
			break;
		// 儿童票
		case R.id.img_minus12:
			children12--;
			adjustChildTickets();
			break;
		case R.id.img_plus12:
			// Adding is allowed only while the list is under maxpassener, because every child
			// ticket is its own row. For example, with a limit of 5 and 5 rows, lastnum is 0 and
			// the tap does nothing.
			int lastnum = maxpassener - CoachConfig.passengers.size();
			if (lastnum > 0) {
				children12++;
				adjustChildTickets();
			}
			break;
		case R.id.img_minus15:
			children15--;
			adjustChildTickets();
			break;
		case R.id.img_plus15:
			int lastnum1 = maxpassener - CoachConfig.passengers.size();
			if (lastnum1 > 0) {
				children15++;
				adjustChildTickets();
			}
			break;
		// Confirm keeps the rows as the overlay left them and only refreshes the list before
		// closing.
		case R.id.tv_query:
			orderpassengeradapter.notifyDataSetChanged();

			children_dialog.setVisibility(View.GONE);
			if (children_dialog != null) {
				WindowManager wm = (WindowManager) mContext
						.getSystemService(this.WINDOW_SERVICE);
				wm.removeViewImmediate(children_dialog);
				children_dialog = null;
			}
			break;
		default:
			break;
		}
	}

	private int maxpassener;

	/**
	 * Reads limits from preferences: at most 5 passengers and no child tickets by default. These
	 * values are needed by bindScheduleInfo and the child overlay, which run later.
	 */
	private void initData() {
		insurancePresent = new InsurancePresent();
		preferenceHandle = MyApplication.getPreferenceStore();
		maxpassener = Integer.parseInt(preferenceHandle
				.getString(CoachPrefKeys.MAX_PASSENGER, "5"));
		childticket = Integer.parseInt(preferenceHandle.getString("childticket",
                "0"));
		insuranceUrl = preferenceHandle.getString("insuranceUrl", AppConfig.baseUrl
				+ "public/www/ticketsafe.html?fromto=android");
		if(childticket==1){
			 ll_children12.setVisibility(View.VISIBLE);
			 ll_children15.setVisibility(View.GONE);	 
		}else if(childticket==2){
			 ll_children12.setVisibility(View.GONE);
			 ll_children15.setVisibility(View.VISIBLE);	
		}else if(childticket==3){
			 ll_children12.setVisibility(View.VISIBLE);
			 ll_children15.setVisibility(View.VISIBLE);	
		}
		else{
			 ll_children12.setVisibility(View.GONE);
			 ll_children15.setVisibility(View.GONE);	
		}

		loadActivityCodes();
		orderServer = new CoachOrderServer();

		progressDialog = new ProgressDialog(this, orderServer);
		tv_agreement.setText("《汽车票委托预订协议》");

		ed_contact_name.setHintTextColor(getResources().getColor(R.color.bse));
		ed_contact_phone.setHintTextColor(getResources().getColor(R.color.bse));
		tv_contact_email.setHintTextColor(getResources().getColor(R.color.bse));
		// 关闭过度滚动效果
		sv.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

		// 取票方式的图标
		if ("2".equals(CoachConfig.takeways)) {
			iv_getTicketbysms.setBackgroundResource(R.drawable.smtype);
			tv_smsTickets.setTextColor(-16777216);
			iv_getTicketbyLisence.setBackgroundResource(R.drawable.lisencecard);
			tv_getTicketbyLisence.setTextColor(-16777216);
		} else if ("1".equals(CoachConfig.takeways) || "4".equals(CoachConfig.takeways)
				|| "3".equals(CoachConfig.takeways)) {
			iv_getTicketbysms.setBackgroundResource(R.drawable.smtype);
			tv_smsTickets.setTextColor(-16777216);
		}

		bindScheduleInfo();
		
		if ("3".equals(CoachConfig.ticketWayType)) {
			tv_getTicketWay.setText("乘车凭证：");
			tv_getTicketbyLisence.setText("身份证");
			tv_smsTickets.setText("短信");

		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Starts every visit with one empty passenger row and an empty contact, replacing whatever
		// the static lists held.
		resetPassengers();

		preferenceHandle = MyApplication.getPreferenceStore();
		bindSecureIcon();

		String jsondata = MyApplication.getPreferenceStore().getString("sortpolylist", null);
		String recommendpolicyid = MyApplication.getPreferenceStore().getString(
				"recommendpolicyid", "");
		Gson gson = new Gson();
		// Policies come from the "sortpolylist" JSON in preferences and only when myIsinsure is 1.
		// An empty list or no JSON shows the not-supported state.
		if (myIsinsure == 1 && StringUtils.isNotEmpty(jsondata)) {
			polyLists = gson.fromJson(jsondata.toString(),
					new TypeToken<List<PolyList>>() {
					}.getType());
			if (polyLists == null || polyLists.size() <= 0) {
				tv_no_insurance.setText("该客运站暂不支持购保");
				ll_showNOInsurance.setVisibility(View.VISIBLE);
				setInsuranceState("2");
			} else {
				// With mustBuyInsur 0 or 1 the recommended policy is preselected by id; with 2 the
				// index stays "-1" and the form starts with no insurance.
				if (mustBuyInsur == 0) {
					currentValue = findPolicyIndex(recommendpolicyid);
				} else if (mustBuyInsur == 1) {
					currentValue = findPolicyIndex(recommendpolicyid);
				} else if (mustBuyInsur == 2) {
					currentValue = "-1";
					insurance_info.setText("不购买保险");
					insurance_info.setTextColor(getResources().getColor(
							R.color.red_text));
					setInsuranceState("1");
				}
			}
		} else {
			tv_no_insurance.setText("该客运站暂不支持购保");
			setInsuranceState("2");
		}
		// Applies whatever index was chosen above, filling premium fields or clearing them, before
		// the list and prices are first shown.
		applySelectedInsurance();
		refreshPassengerList();

		// The top tip image appears one second after setup and is hidden again six seconds after
		// setup.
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
		}, 1000 * 6);

	}

	// 查找险种index
	private String findPolicyIndex(String id) {
		if (polyLists == null || polyLists.size() <= 0) {
			return "-1";
		}
		if (StringUtils.isEmpty(id)) {
			return "0";
		}
		int size = polyLists.size();
		String index = "0";
		for (int i = 0; i < size; i++) {
			if (id.equals(polyLists.get(i).getId())) {
				index = String.valueOf(i);
				break;
			}
		}
		return index;
	}

	/**
	 * Recomputes every price on the form and in the total overlay from CoachConfig.passengers, the
	 * schedule's prices, CoachConfig.servicePrice and the selected policy. Flag "0" rows add
	 * discountprice, flag "2" rows add halfprice (or discountprice when halfprice is empty), and
	 * flag "1" rows add nothing. Service charge counts rows minus flag "1" children. Example:
	 * discount 50, half 25, service 5, rows flagged [0,1,2]: service 2×5=10, total 10+50+25=85,
	 * plus premium times supported count when insurance is bought.
	 */
	private void updateTotalPrice() {

		if (CoachConfig.passengers == null) {
			CoachConfig.passengers = new ArrayList<OftenUse>();
		}

		// 保险费用
		float premium = Float.valueOf(currentPremium);
		int supportnum = 0;

		if (currentValue != null && polyLists != null && polyLists.size() > 0) {

			// A valid index shows the policy and the number of shares InsurancePresent reports as
			// covered; an index of -1 shows the no-insurance text instead.
			int i = Integer.parseInt(currentValue);
			if (i >= 0 && i < polyLists.size()) {

				InsurancePresent.InsuranceResult insuranceType = insurancePresent
						.getInsuranceType();

				supportnum = insuranceType.insuranceSupportNum;

				insurance_info.setText(" ￥" + currentPremium + "x" + supportnum + "份");

				tv_insurance_info_mes.setText(Html
						.fromHtml("<font color='#5b5b5b'>最高保额</font>"
								+ "<font color='#F10F00'>"
								+ polyLists.get(i).getDieinsureamountval()
								+ "</font>" + "<font color='#5b5b5b'>元</font>"));
				insurance_info.setTextColor(getResources().getColor(
						R.color.red_text));
				insurance_info.setTextColor(getResources().getColor(
						R.color.black_text));
				setInsuranceState("1");
				if (supportnum > 0) {
					ll_insurence.setVisibility(View.VISIBLE);
					tv_insurance_amount.setText("" + supportnum);
					tv_insurence_price_top.setText(currentPremium);
				} else {
					ll_insurence.setVisibility(View.GONE);
				}

				if (insuranceType.type > 0) {
					// 显示证件类型提示
					tv_insurance_supporttip.setVisibility(View.VISIBLE);
				}

				// 如果证件类型不支持购保,则此处不能点击
				if (insuranceType.type == 2) {
					ll_passenger_rance.setOnClickListener(null);
					ll_passenger_rance
							.setBackgroundResource(R.color.background_second);

					insurance_info.setTextColor(getResources().getColor(
							R.color.common_text_gray));

					tv_insurance_info_mes.setText(Html
							.fromHtml("<font color='#999999'>最高保额</font>"
									+ "<font color='#999999'>"
									+ polyLists.get(i).getDieinsureamountval()
									+ "</font>"
									+ "<font color='#999999'>元</font>"));

				}

			} else {
				insurance_info.setText("不购买保险");
				insurance_info.setTextColor(getResources().getColor(
						R.color.red_text));
				setInsuranceState("0");
				ll_insurence.setVisibility(View.GONE);
			}

		}else{
			ll_insurence.setVisibility(View.GONE);
		}
		int childrentotal = 0;
		// Counts flag "1" rows, stopping one row short of the end of the list. For example, with
		// rows flagged [0,1,2] it checks indices 0 and 1 and finds one child.
		for (int i = 0; i < CoachConfig.passengers.size() - 1; i++) {
			if ("1".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {

				childrentotal = childrentotal + 1;
			}
		}

		int p_size = CoachConfig.passengers.size() - childrentotal;

		// 计算服务费
		float servicecharege = 0;
		// The service charge row is shown only when the per-ticket charge is above zero and at
		// least one row exists; its quantity ends up as p_size.
		if (Float.parseFloat(CoachConfig.servicePrice) > 0
				&& CoachConfig.passengers.size() > 0) {
			ll_serviceCharge.setVisibility(View.VISIBLE);
			tv_serviceCharge_top.setText(String.valueOf(CoachConfig.servicePrice));
			tv_serviceCharge_amount.setText(String.valueOf(CoachConfig.passengers.size()));
		} else {
			ll_serviceCharge.setVisibility(View.GONE);
		}
		if (Float.parseFloat(CoachConfig.servicePrice) > 0
				&& CoachConfig.passengers.size() > 0) {
			tv_serviceCharge_top.setText(String
					.valueOf(CoachConfig.servicePrice));
			tv_serviceCharge_amount.setText(String.valueOf(p_size));
			servicecharege = servicecharege
					+ p_size
					* Float.parseFloat(CoachConfig.servicePrice);
			tv_service_numAndFee.setText(" ￥" + CoachConfig.servicePrice + "x" + p_size);
			ll_serviceCharge.setVisibility(View.VISIBLE);
		} else {
			tv_service_numAndFee.setText(" ￥" + "0" + "x" + p_size + "份");
			ll_serviceCharge.setVisibility(View.GONE);
		}
		float totals = servicecharege;
		if (scheduleOperation == null) {
			return;
		}
		String discountPrice = StringUtils.nullToEmpty(scheduleOperation
				.getDiscountprice());
		float childrenPrice = Float.valueOf(discountPrice);
		float price = 0;
		boolean hasHalfPrice = StringUtils.isNotEmpty(scheduleOperation.getHalfprice());
		if (hasHalfPrice) {
			price = Float.valueOf(StringUtils.nullToEmpty(scheduleOperation
					.getHalfprice()));
		} else {
			price = childrenPrice;
		}

		for (OftenUse oftenuser : CoachConfig.passengers) {
			if ("0".equals(oftenuser.getChildrenFlag())) {
				totals = totals + childrenPrice;
			} else if ("2".equals(oftenuser.getChildrenFlag())) {
				totals = totals + price;
			}
		}
		if ("1".equals(currentPremiumcount)) {
			totals = totals + premium * supportnum;
		}
		// The amount strip opens the detail overlay only when there is something positive to break
		// down.
		if (totals > 0) {

			arrow.setVisibility(View.VISIBLE);
			ll_amount_top.setOnClickListener(this);

		} else {
			arrow.setVisibility(View.INVISIBLE);
			ll_amount_top.setOnClickListener(null);

		}
		tv_adult_count.setText(countPassengersByType(0) + "");

		tv_adult_price.setText(discountPrice);
		Integer halfCount = countPassengersByType(2);
		if (halfCount > 0) {
			ll_halfticket.setVisibility(View.VISIBLE);
			tv_half_count.setText(countPassengersByType(2) + "");
			tv_half_price.setText(StringUtils.nullToEmpty(scheduleOperation
					.getHalfprice()));
		} else {
			ll_halfticket.setVisibility(View.GONE);
		}
		Integer childCount = countPassengersByType(1);
		if (childCount > 0) {
			ll_children.setVisibility(View.VISIBLE);
			tv_children_count.setText(countPassengersByType(1) + "");
		} else {
			ll_children.setVisibility(View.GONE);
		}
		// A free order with passengers shows 0.01 rather than zero; an empty list shows 0.
		if (totals <= 0 && CoachConfig.passengers.size() > 0) {
			totals = (float) 0.01;
		} else if (totals <= 0) {
			totals = 0;
		}
		tv_order_total.setText(StringUtils.formatPrice(totals));
		dialog_tv_order_total.setText(StringUtils.formatPrice(totals));

	}

	/**
	 * Rebinds every price view field to the newly built overlay, so updateTotalPrice writes into
	 * the visible overlay. Schedules with discount type "5" label the main line as a discount
	 * ticket.
	 */
	private void initOrderTotalDialog(DialogFactory dialogFactory) {
		order_total_dialog = dialogFactory.createView(R.layout.car_amount_detail,
				true, false);
		ll_order_top = (LinearLayout) order_total_dialog
				.findViewById(R.id.ll_order_top);
		dialogdismiss1 = order_total_dialog
				.findViewById(R.id.dialogdismiss1);
		btn_create_order_dialog = (Button) order_total_dialog
				.findViewById(R.id.btn_create_order_dialog);
		ll_order_top.setOnClickListener(this);
		dialogdismiss1.setOnClickListener(this);
		btn_create_order_dialog.setOnClickListener(this);

		dialog_tv_order_total = (TextView) order_total_dialog
				.findViewById(R.id.tv_order_total);
		ll_halfticket = (LinearLayout) order_total_dialog
				.findViewById(R.id.ll_halfticket);
		ll_children = (LinearLayout) order_total_dialog
				.findViewById(R.id.ll_children);
		ll_insurence= (LinearLayout) order_total_dialog
				.findViewById(R.id.ll_insurence);
		ll_serviceCharge= (LinearLayout) order_total_dialog
				.findViewById(R.id.ll_serviceCharge);

		tv_half_price = (TextView) order_total_dialog
				.findViewById(R.id.tv_half_price);
		tv_half_count = (TextView) order_total_dialog
				.findViewById(R.id.tv_half_count);
		tv_adult_price = (TextView) order_total_dialog
				.findViewById(R.id.tv_adult_price);
		tv_adult_count = (TextView) order_total_dialog
				.findViewById(R.id.tv_adult_count);

		tv_children_price = (TextView) order_total_dialog
				.findViewById(R.id.tv_children_price);
		tv_children_count = (TextView) order_total_dialog
				.findViewById(R.id.tv_children_count);
		tv_insurence_price_top= (TextView) order_total_dialog
				.findViewById(R.id.tv_insurence_price_top);
		tv_insurance_amount = (TextView) order_total_dialog
				.findViewById(R.id.tv_insurance_amount);
		tv_serviceCharge_top= (TextView) order_total_dialog
				.findViewById(R.id.tv_serviceCharge_top);
		tv_serviceCharge_amount = (TextView) order_total_dialog
				.findViewById(R.id.tv_serviceCharge_amount);
		TextView tv_adult_title = (TextView) order_total_dialog
				.findViewById(R.id.tv_adult_title);

		if (scheduleOperation != null
				&& "5".equals(scheduleOperation.schedulediscounttype)) {
			tv_adult_title.setText("优惠票");
		} else {
			tv_adult_title.setText("全价票");
		}

	}

	// 添加乘车人
	private void addPassenger() {

		if (CoachConfig.passengers == null) {
			CoachConfig.passengers = new ArrayList<OftenUse>();
		}

		// maxpassener counts child rows too, because each child ticket is its own row.
		if (CoachConfig.passengers != null && CoachConfig.passengers.size() >= maxpassener) {
			MyApplication.showToast("最多添加" + maxpassener + "个乘车人!");
			return;
		}

		// 添加新的乘车人,同时保存原来已经输入的乘车人
		if (!validateAndSavePassengers(-1)) {
			return;
		}

		CoachConfig.passengers.add(new OftenUse());
		orderpassengeradapter.notifyDataSetChanged();
		updateTotalPrice();
	}

	/**
	 * Row index remembered by selectcartype and selectRegion so their results are written to the
	 * same passenger.
	 */
	private int selecttypeposition;

	private TextView tv_getTicketWay;

	// 校验并提交订单
	private void submitOrder() {
		CoachConfig.contactPerson.setPassengername(ed_contact_name.getText().toString());
		CoachConfig.contactPerson.setPassengerphone(ed_contact_phone.getText().toString());
		// 对填写的信息是否正确进行验证
		if (validatePassengers()) {
			for (int i = 0; i < CoachConfig.passengers.size(); i++) {
				String perminum = currentPremiumcount;
				if (!StringUtils.nullToEmpty(insuraceSupportType).contains(
						CoachConfig.passengers.get(i).getCardtype())) {

					perminum = "0";
				}

				CoachConfig.passengers.get(i).setPremiumstate(perminum);
				CoachConfig.passengers.get(i).setPremiumcount(perminum);
			}

			// When a child row differed from its adult, the rows are corrected, a tip is shown and
			// the order is not sent; the user must submit again.
			boolean validate = syncChildPassengerInfo();
			if (validate) {
				requestCreateOrder();
			} else {
				childInfoChangeTip = new TipDialog(
						this,
						"",

						"儿童票信息和全价票信息不一致，我们将为您修改儿童票信息，请确认修改",
						new String[] { "确认" },
						new View.OnClickListener[] { new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								childInfoChangeTip.dismiss();
								if (orderpassengeradapter != null) {
									orderpassengeradapter
											.notifyDataSetChanged();
								}
							}
						} });
				childInfoChangeTip.show();
			}

		}
	}

	// 重置儿童票信息
	private boolean syncChildPassengerInfo() {
		if (CoachConfig.passengers != null && CoachConfig.passengers.size() < 2) {
			return true;
		}
		// 找到全价票的乘车人
		OftenUse defaultp = CoachConfig.passengers.get(0);
		boolean allMatched = true;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			OftenUse p = CoachConfig.passengers.get(i);
			if ("0".equals(p.getChildrenFlag())) {
				defaultp = p;
			} else if ("1".equals(p.getChildrenFlag())
					|| "2".equals(p.getChildrenFlag())) {
				if (!defaultp.getCardid().equals(p.getCardid())
						|| !defaultp.getMobile().equals(p.getMobile())
						|| !defaultp.getName().equals(p.getName())) {
					p.setName(defaultp.getName());
					p.setCardid(defaultp.getCardid());
					p.setMobile(defaultp.getMobile());
					allMatched = false;
				}
			}
		}
		return allMatched;

	}

	// 验证乘车人信息是否合法
	public boolean validatePassengers() {
		if (CoachConfig.passengers.size() == 0) {
			MyApplication.showToast("至少添加一位乘车人");
			return false;
		}
		String mistake = checkPassengerNames();
		if (mistake.length() > 0) {
			MyApplication.showToast(mistake);
			return false;
		} else {
			mistake = checkInsuredCardIds();
			if (mistake!=null && mistake.length() > 0) {
				MyApplication.showToast(mistake);
				return false;
			} else {
				boolean isValid;
				// 检查乘车人证件号是否重复
				if ("2".equals(CoachConfig.takeways)) {
					mistake = checkDuplicateCardIds();
					if (mistake!=null && mistake.length() > 0) {
						MyApplication.showToast(mistake);
						return false;
					}
					isValid = true;
				} else {
					isValid = validatePassengerFields();
					if (!isValid) {
						return false;
					}
				}
				String name = ed_contact_name.getText().toString();
				String mobile = ed_contact_phone.getText().toString();
				// The literal "null" is treated as empty as well as a blank string.
				if (name == null || "".equals(name) || "null".equals(name)) {
					MyApplication.showToast("订票人姓名不能为空!");
					isValid = false;
				} else if (mobile == null || "".equals(mobile)
						|| "null".equals(mobile)) {
					MyApplication.showToast("订票人手机号不能为空!");
					isValid = false;

				} else if (!ValidateUtils.isMobile(mobile)) {
					MyApplication.showToast("订票人手机号格式不正确!");
					isValid = false;

				}
				return isValid;

			}
		}

	}

	// 检查姓名是否合法
	public String checkPassengerNames() {
		String mistake = "";

		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			OftenUse user = CoachConfig.passengers.get(i);
			String userName = user.getName();

			if (user.getName() == null || user.getName().length() == 0) {
				mistake = "乘车人姓名不能为空!";

				break;
			}

			if (ValidateUtils.containsSpace(userName)) {
				mistake = "乘车人姓名不可以包含空格,请重新填写!";

				break;
			}

			if (ValidateUtils.containsDigit(userName)) {
				mistake = "乘车人姓名不可以包含数字,请重新填写!";

				break;
			}
			if (ValidateUtils.isEnglish(userName)) {
				if (userName.length() < 4 || userName.length() > 30) {
					mistake = "乘车人英文姓名4~30个英文!";

					break;
				}
			}
			if (ValidateUtils.isChinese(userName)) {
				if (userName.length() < 2 || userName.length() > 15) {
					mistake = "乘车人中文姓名2~15个汉字!";

					break;
				}
			}

		}
		return mistake;
	}

	// 检查数据是否合法
	public boolean validatePassengerFields() {
		boolean isPass = false;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			OftenUse user = CoachConfig.passengers.get(i);
			if ("".equals(user.getName()) || "".equals(user.getMobile())) {

				MyApplication.showToast("乘车人用户名和手机号不能为空!");
				return isPass;
			}
			if (ValidateUtils.containsSpace(user.getName())) {
				MyApplication.showToast("乘车人姓名不可以包含空格,请重新填写!");
				return isPass;

			}
			if (ValidateUtils.containsDigit(user.getName())) {
				MyApplication.showToast("乘车人姓名不可以包含数字,请重新填写!");
				return isPass;

			}
			if (ValidateUtils.isEnglish(user.getName())) {
				if (user.getName().length() < 4
						|| user.getName().length() > 30) {
					MyApplication.showToast("乘车人英文姓名4~30个英文!");
					return isPass;
				}
			}
			if (ValidateUtils.isChinese(user.getName())) {

				if (user.getName().length() < 2
						|| user.getName().length() > 15) {
					MyApplication.showToast("乘车人中文姓名2~15个汉字!");
					return isPass;
				}
			}
			if (!ValidateUtils.isMobile(user.getMobile())) {
				MyApplication.showToast("乘车人手机号格式不正确!");
				return isPass;
			}
		}
		isPass = true;
		return isPass;
	}

	/**
	 * Type 0 counts flag "0" rows, 1 counts flag "1" rows and 2 counts flag "2" rows; any other
	 * type returns 0. For flags [0,0,2] it gives 2, 0 and 1.
	 */
	public Integer countPassengersByType(int passagertype) {
		Integer child12Count = 0, child15Count = 0;
		Integer total = 0;
		Integer none = 0;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			if ("1".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {
				child12Count = child12Count + 1;
			}
			if ("2".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {
				child15Count = child15Count + 1;
			}
			if ("0".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {
				total = total + 1;
			}

		}
		switch (passagertype) {
		case 0:
			break;
		case 1:
			total = child12Count;
			break;
		case 2:
			total = child15Count;
			break;

		default:
			total = none;
			break;
		}
		return total;
	}

	/**
	 * Counts flag "2" rows that share the id of the row at position; adjustChildTickets compares
	 * this with children15 to decide whether to add or remove rows.
	 */
	public int countChild15Tickets(int position) {
		int count = 0;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			OftenUse oftenuser = CoachConfig.passengers.get(i);
			if (CoachConfig.passengers.get(position).getId().equals(oftenuser.getId())
					&& "2".equals(oftenuser.getChildrenFlag())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns 1 when any flag "1" row shares the id of the row at position, else 0, however many
	 * match.
	 */
	public int hasChild12Ticket(int position) {

		int count = 0;
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			OftenUse oftenuser = CoachConfig.passengers.get(i);
			if (CoachConfig.passengers.get(position).getId().equals(oftenuser.getId())
					&& "1".equals(oftenuser.getChildrenFlag())) {
				count = 1;
			}
		}
		return count;
	}


	// 检查购保乘车人证件号是否为空或重复
	@SuppressLint("DefaultLocale")
	public String checkInsuredCardIds() {
		String mistake = "";
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			OftenUse user = CoachConfig.passengers.get(i);
			if (("1".equals(user.getPremiumstate()))) {
				// 检查证件号是否为空
				if ((user.getCardid() == null || user.getCardid().length() == 0)) {
					return "乘车人证件号码不能为空!";
				}
				// 检查证件号是否重复
				for (int j = 0; j < CoachConfig.passengers.size(); j++) {
					OftenUse otheruser = CoachConfig.passengers.get(j);
					if ("1".equals(otheruser.getPremiumstate())
							&& "1".equals(user.getPremiumstate())
							&& otheruser.getCardid() != null
							&& otheruser.getCardid().length() > 0
							&& user.getId() != null
							&& otheruser.getId() != null
							&& !StringUtils.isEqual(user.getId(),
									otheruser.getId())
							&& "0".equals(user.getChildrenFlag())
							&& "0".equals(otheruser.getChildrenFlag())
							&& StringUtils.isEqual(user.getCardid().toUpperCase(), otheruser
									.getCardid().toUpperCase())) {
						mistake = "乘车人不能有相同的证件号!";
						break;
					}

				}
			}
		}

		return mistake;
	}

	// 检查乘车人是否为证件号重复,非大写转大写处理
	public String checkDuplicateCardIds() {
		String mistake = "";
		for (int i = 0; i < CoachConfig.passengers.size(); i++) {
			OftenUse user = CoachConfig.passengers.get(i);
			if (user.getCardid() == null || user.getCardid().length() == 0) {
				mistake = "乘车人证件号码不能为空!";
				break;
			}
			for (int j = 0; j < CoachConfig.passengers.size(); j++) {
				OftenUse otheruser = CoachConfig.passengers.get(j);
				if (otheruser.getCardid() == null
						|| otheruser.getCardid().length() == 0) {
					mistake = "乘车人证件号码不能为空!";
					break;
				}
				if (!StringUtils.isEqual(user.getId(), otheruser.getId())){
					if ("0".equals(user.getChildrenFlag())
							&& "0".equals(otheruser.getChildrenFlag())) {
						if (StringUtils.isEqual(user.getCardid().toUpperCase(), otheruser
								.getCardid().toUpperCase())) {
							mistake = "乘车人不能有相同的证件号!";
							break;
						}
					}
				}
			}
		}

		return mistake;

	}

	@SuppressLint("HandlerLeak")
	private void requestCreateOrder() {

		progressDialog.setEndHandle(orderServer);
		orderServer
				.checkOrder(userName, userID, scheduleOperation.getId(),
						scheduleOperation.getCenterscheduleplanid(),
						scheduleOperation.getSeattype(), CoachConfig.passengers,
						CoachConfig.contactPerson, CoachConfig.departCity.getUrl(),
						CoachConfig.departCity.getIP(),
						MyApplication.clientSource, new HttpCallback() {

							protected void onCheckResult(String result) {
								if (!"false".equals(result)) {
									createOrder();
									if (cbtn_agreement2.isChecked()) {
										submitInsuranceOrder();
									}
								}
							}

							@Override
							protected void handleFailMessage(String failDesc) {
								MyApplication.showToast("检查订单异常:" + failDesc);
							}

							@Override
							protected void mHandleMessage(Message msg) {

							}

							@Override
							protected void handleSuccessMessage(Object data) {

								onCheckResult((String) data);
							}

							@Override
							protected void dialogDissmiss(String info) {

								try {

									progressDialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							protected void dialogShow(String info) {
								progressDialog.show();

							}
						});
	}

	/**
	 * Sends the list that showInsuranceDialog fills; it stays empty unless that dialog was opened.
	 */
	private void submitInsuranceOrder() {
		orderServer.submitSecurePassengers(CoachConfig.insurancePassengers);
	}

	@SuppressLint("HandlerLeak")
	private void createOrder() {

		orderServer
				.createOrder("", 0, getinsure, userName, userID,
						scheduleOperation.getId(),
						scheduleOperation.getCenterscheduleplanid(),
						scheduleOperation.getSeattype(), CoachConfig.passengers,
						CoachConfig.contactPerson, MyApplication.getClientChannel(),
						CoachConfig.departCity.getUrl(), CoachConfig.departCity.getIP(),
						cjycOrder, premiumid, activecodes, new HttpCallback() {

							@Override
							protected void handleSuccessMessage(Object data) {
								onOrderCreated((Orders) data);
							}

							@Override
							protected void dialogShow(String info) {
								progressDialog.show();
							}

							@Override
							protected void dialogDissmiss(String info) {

								try {

									progressDialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							protected void onOrderCreated(Orders orders) {
								// 跳转到支付列表页面
								Intent intent = new Intent();
								intent.setClass(
										CoachNoLoginOrderActivity.this,
										CoachOrderPayListActivity.class);
								intent.putExtra("orderno", orders.orderno);
								intent.putExtra("from", "order");

								startActivity(intent);
							}

							@Override
							protected void handleFailMessage(String failDesc) {
								MyApplication.showToast(failDesc);
							}

							@Override
							protected void mHandleMessage(Message msg) {
							}
						});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 标题不是"申请订单"时直接关闭页面
			if (!"申请订单".equals(getTitle())) {
				finish();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Turns a yyyy-MM-dd date into a weekday label beginning with "周". A date that does not parse
	 * leaves the calendar on the current time, so today's weekday is shown.
	 */
	private String getWeekdayName(String departdate) {
		String str_week = "周";
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calender = Calendar.getInstance();

		try {
			calender.setTime(sim.parse(departdate));
		} catch (Exception e) {
			e.printStackTrace();
		}

		int day_week = calender.get(Calendar.DAY_OF_WEEK);
		switch (day_week) {
		case Calendar.MONDAY:
			str_week = str_week + "一";
			break;

		case Calendar.TUESDAY:
			str_week = str_week + "二";
			break;

		case Calendar.WEDNESDAY:
			str_week = str_week + "三";
			break;

		case Calendar.THURSDAY:
			str_week = str_week + "四";
			break;

		case Calendar.FRIDAY:
			str_week = str_week + "五";
			break;

		case Calendar.SATURDAY:
			str_week = str_week + "六";
			break;

		case Calendar.SUNDAY:
			str_week = str_week + "天";
			break;

		default:
			break;
		}

		return str_week;
	}

	/**
	 * New lists replace the static ones, so rows, extra passengers and the contact from an earlier
	 * order are dropped.
	 */
	private void resetPassengers() {
		// 重置
		try {
			CoachConfig.passengers = new ArrayList<OftenUse>();
			CoachConfig.passengers.add(new OftenUse());
			ed_contact_name.setText("");
			ed_contact_phone.setText("");
			CoachConfig.extraPassengers = new ArrayList<>();
			CoachConfig.contactPerson = new OrderContactPerson();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	private void loadActivityCodes() {
		ActivityCodeApi codeApi = new ActivityCodeApi();
		codeApi.queryActivityCodes(new HttpCallback() {

			@SuppressWarnings("unchecked")
			@Override
			protected void handleSuccessMessage(Object data) {

				onActivityCodes((List<ActivityCode>) data);
			}

			protected void onActivityCodes(List<ActivityCode> codeList) {
				if (codeList == null || codeList.size() == 0) {
					return;
				}
				try {
					for (int i = 0; i < codeList.size(); i++) {
						ActivityCode code = codeList.get(i);
						if (ActivityCodeKeys.orderActivity.equals(code.code)) {
							CoachConfig.orderActivityEffective = code.iseffective;
						}
						// 是否显示赠送平安的入口
						if (ActivityCodeKeys.secureGift.equals(code.code)) {

							boolean iseffective = code.iseffective;

							tv_insurance_tips.setText("安心出游，Roadly送平安");

							if (iseffective) {
								ll_secure.setVisibility(View.VISIBLE);
							} else {
								ll_secure.setVisibility(View.GONE);
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateTotalPrice();
			}

			@Override
			protected void handleFailMessage(String failDesc) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void dialogDissmiss(String info) {

			}

			@Override
			protected void dialogShow(String info) {
				
			}
		});

	}

	private void bindSecureIcon() {
		img_secure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showInsuranceDialog();
			}
		});

	}

	/**
	 * Shows a dialog sized to the full screen. The passengers are copied into
	 * CoachConfig.insurancePassengers with each flag set to "0"; that list is what
	 * submitInsuranceOrder later sends.
	 */
	private void showInsuranceDialog() {
		if (null == dialogInsua) {
			dialogInsua = new AlertDialog.Builder(this).create();
		}

		Display d = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		int width = d.getWidth();
		int height = d.getHeight();

		dialogInsua.show();

		dialogInsua.getWindow().setContentView(R.layout.dialog_insurance);
		Window mWindow = dialogInsua.getWindow(); // 得到对话框窗口

		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.height = height;
		lp.width = width;

		dialogInsua.getWindow().setAttributes(lp);
		ListView lv_Insurance = (ListView) dialogInsua.getWindow()
				.findViewById(R.id.lv_insurance);
		CoachConfig.insurancePassengers.clear();
		CoachConfig.insurancePassengers.addAll(CoachConfig.passengers);
		for (int i = 0; i < CoachConfig.insurancePassengers.size(); i++) {

			OftenUse passenger = CoachConfig.insurancePassengers.get(i);
			passenger.setFlag("0");
		}
		DialogInsureAdapter mAdapter = new DialogInsureAdapter(this,
				R.layout.dialog_insurance_item, CoachConfig.insurancePassengers,
				OrderActivity.ViewHolder.class, this);
		lv_Insurance.setAdapter(mAdapter);
		lv_Insurance.setVisibility(View.GONE);

		View iv_close = dialogInsua.getWindow().findViewById(
				R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialogInsua.dismiss();
			}
		});
		View btn_ok = dialogInsua.getWindow().findViewById(
				R.id.ll_btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogInsua.dismiss();
			}
		});
	}

	@Override
	public void setChildrenTickets(int position) {

		initChildrenDialog(dialogFactory);

		if (CoachConfig.passengers == null || position < 0
				|| position >= CoachConfig.passengers.size()) {

			return;
		}

		if (lv_show_passenger == null
				|| position < 0
				|| position >= lv_show_passenger.getChildCount()

		) {
			return;
		}
		// 保存数据
		if (!validateAndSavePassengers(position)) {
			// 校验有问题, 取消儿童票操作
			return;
		}

		finalPosition = position;
		// The counters start from the rows already in the list, so this adjustChildTickets call
		// adds and removes nothing; it only refreshes icons, counts and the total before the
		// snapshot is taken.
		children12 = hasChild12Ticket(position);

		children15 = countChild15Tickets(position);
		adjustChildTickets();
		// 为了取消儿童票的操作
		passengerSnapshot.clear();
		passengerSnapshot.addAll(CoachConfig.passengers);

		children_dialog.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a new overlay and rebinds the counter views and buttons to it; setChildrenTickets
	 * calls this on each opening.
	 */
	private void initChildrenDialog(DialogFactory dialogFactory) {
		children_dialog = dialogFactory.createView(R.layout.car_children_detail,
				true, true);

		dialogdismiss_children = children_dialog
				.findViewById(R.id.dialogdismiss_children);
		ll_children12 = (LinearLayout) children_dialog.findViewById(R.id.ll_children12);
		ll_children15 = (LinearLayout) children_dialog.findViewById(R.id.ll_children15);
		tv_cancle = (TextView) children_dialog.findViewById(R.id.tv_cancle);
		tv_query = (TextView) children_dialog.findViewById(R.id.tv_query);

		tv_children12_num = (TextView) children_dialog
				.findViewById(R.id.tv_children12_num);
		tv_children15_num = (TextView) children_dialog
				.findViewById(R.id.tv_children15_num);

		img_minus12 = (ImageView) children_dialog
				.findViewById(R.id.img_minus12);
		img_plus12 = (ImageView) children_dialog.findViewById(R.id.img_plus12);
		img_minus15 = (ImageView) children_dialog
				.findViewById(R.id.img_minus15);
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
	 * Makes the rows after finalPosition match the counters: one flag "1" copy at finalPosition+1,
	 * and flag "2" copies after it (at +2 when a "1" row exists, else +1), one added or removed
	 * per call. Example: adult at 0, no children, children15 set to 1: the copy goes to index 1.
	 * If children12 then becomes 1, the new "1" copy goes to index 1 and the "2" row moves to 2.
	 */
	private void adjustChildTickets() {
		refreshPlusButtons();
		// 统计儿童票
		if (children12 <= 0) {
			children12 = 0;
			img_minus12.setImageResource(R.drawable.icon_minus_no);
			// 减到0张,移除儿童票乘车人
			if (1 == hasChild12Ticket(finalPosition)) {
				// 删除儿童票联系人
				CoachConfig.passengers.remove(finalPosition + 1);
			}
			refreshPlusButtons();
		} else {
			children12 = 1;
			img_plus12.setImageResource(R.drawable.icon_puls_no);
			img_minus12.setImageResource(R.drawable.icon_minus);
			// 最多添加一个儿童票乘车人
			if (hasChild12Ticket(finalPosition) == 0) {

				// 插入儿童票联系人
				try {
					OftenUse p = (OftenUse) CoachConfig.passengers
							.get(finalPosition).clone();
					p.setChildrenFlag("1");
					CoachConfig.passengers.add(finalPosition + 1, p);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}

			}
			refreshPlusButtons();
		}

		// 统计儿童票
		if (children15 <= 0) {
			children15 = 0;
			img_minus15.setImageResource(R.drawable.icon_minus_no);
		} else {
			img_minus15.setImageResource(R.drawable.icon_minus);
		}
		// 15岁儿童票
		if (children15 > countChild15Tickets(finalPosition)) {
			// 需要添加的数量
			if (1 == hasChild12Ticket(finalPosition)) {
				try {
					OftenUse p = (OftenUse) CoachConfig.passengers
							.get(finalPosition).clone();
					p.setChildrenFlag("2");
					CoachConfig.passengers.add(finalPosition + 2, p);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					OftenUse p = (OftenUse) CoachConfig.passengers
							.get(finalPosition).clone();
					p.setChildrenFlag("2");
					CoachConfig.passengers.add(finalPosition + 1, p);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			refreshPlusButtons();
		}
		// 少于当前票数量,则需删除儿童票乘车人
		if (children15 < countChild15Tickets(finalPosition)) {
			img_plus15.setImageResource(R.drawable.icon_puls);
			if (1 == hasChild12Ticket(finalPosition)) {
				// 优先删除12岁后面的
				CoachConfig.passengers.remove(finalPosition + 2);
			} else {
				// 删除儿童票联系人
				CoachConfig.passengers.remove(finalPosition + 1);

			}
			refreshPlusButtons();
		}

		tv_children12_num.setText(children12 + "");
		tv_children15_num.setText(children15 + "");
		updateTotalPrice();
	}

	/**
	 * Greys both plus buttons when the list is full; otherwise enables them, except the under-12
	 * one once that child exists.
	 */
	private void refreshPlusButtons() {
		// 判断剩余的可用乘车人数
		int lastnum = maxpassener - CoachConfig.passengers.size();
		if (lastnum <= 0) {
			img_plus12.setImageResource(R.drawable.icon_puls_no);
			img_plus15.setImageResource(R.drawable.icon_puls_no);
		} else {
			if (hasChild12Ticket(finalPosition) == 0) {
				img_plus12.setImageResource(R.drawable.icon_puls);
			}
			img_plus15.setImageResource(R.drawable.icon_puls);

		}
	}

	/**
	 * Shows "0" as no insurance chosen, "1" as a policy shown with its cover, and "2" as insurance
	 * not offered. Every call also restores the row's click listener and background and hides the
	 * support tip.
	 */
	private void setInsuranceState(String i) {
		ll_passenger_rance.setOnClickListener(this);
		tv_insurance_supporttip.setVisibility(View.GONE);
		ll_passenger_rance.setBackgroundResource(R.color.white);
		if ("0".equals(i)) {// 不购保
			insurance_info.setVisibility(View.VISIBLE);
			ll_showNOInsurance.setVisibility(View.GONE);
			tv_insurance_info_mes.setVisibility(View.GONE);
			tv_chengyixianname.setTextColor(getResources().getColor(
					R.color.black_text));
		} else if ("1".equals(i)) {// 正常显示数据
			insurance_info.setVisibility(View.VISIBLE);
			ll_showNOInsurance.setVisibility(View.GONE);
			tv_insurance_info_mes.setVisibility(View.VISIBLE);
			tv_chengyixianname.setTextColor(getResources().getColor(
					R.color.black_text));
		} else if ("2".equals(i)) {// 该客运站暂不支持购保
			insurance_info.setVisibility(View.GONE);
			ll_showNOInsurance.setVisibility(View.VISIBLE);
			tv_insurance_info_mes.setVisibility(View.GONE);
			tv_chengyixianname.setTextColor(getResources().getColor(
					R.color.chengyixian_gray));

		}
	}

	@Override
	public void removePassenger(int position) {

		CoachConfig.passengers.remove(position);
		updatePassengerLine();
		refreshPassengerList();
		updateTotalPrice();
	}

	/**
	 * On schedules with discount type "5", flag "0" rows get that ticket type. The adapter is
	 * created once and later only given the list again and refreshed.
	 */
	private void refreshPassengerList() {
		// 优惠票班次,全价票乘车人使用班次的优惠类型
		if (CoachConfig.passengers != null
				&& CoachConfig.passengers.size() > 0
				&& scheduleOperation != null
				&& "5".equals(scheduleOperation.schedulediscounttype)) {

			for (int i = 0; i < CoachConfig.passengers.size(); i++) {
				if ("0".equals(CoachConfig.passengers.get(i).getChildrenFlag())) {// 如果是全价票
					CoachConfig.passengers.get(i).setTickettype(
							scheduleOperation.schedulediscounttype);
				}
			}

		}

		if (orderpassengeradapter == null) {

			orderpassengeradapter = new OrderpassengerCoachNoLoginAdapter(this);
			orderpassengeradapter.setChildrenTicketsCallback(this);

			orderpassengeradapter.setOftenUserData(CoachConfig.passengers);
			orderpassengeradapter.setIPassenger(this);
			orderpassengeradapter.setNoLoginIPassenger(this);

			lv_show_passenger.setAdapter(orderpassengeradapter);

		} else {

			orderpassengeradapter.setOftenUserData(CoachConfig.passengers);
			orderpassengeradapter.notifyDataSetChanged();

		}

	}

	/**
	 * Keeps at least one row in the list so the form always offers a passenger to fill in.
	 */
	private void updatePassengerLine() {

		if (CoachConfig.passengers == null) {
			CoachConfig.passengers = new ArrayList<OftenUse>();
			CoachConfig.passengers.add(new OftenUse());

		}

		if (CoachConfig.passengers != null && CoachConfig.passengers.size() == 0) {
			CoachConfig.passengers.add(new OftenUse());
		}

		// 判断乘车人的行的隐藏与显示
		if (CoachConfig.passengers.size() > 0) {

			v_passengerline.setVisibility(View.VISIBLE);
		} else {

			v_passengerline.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Copies name, card number and phone from each visible row into the same index of
	 * CoachConfig.passengers. Position -1 validates every row, and a row index validates only that
	 * row; all rows are still copied. Returns false without copying further when a checked row is
	 * empty or invalid, or when the list view has no children.
	 */
	public boolean validateAndSavePassengers(int position) {

		// 输入分离组件的焦点,保持输入栏不会被立即摧毁清空输入
		ll_contact.setFocusableInTouchMode(true);
		ll_contact.setFocusable(true);
		ll_contact.requestFocus();

		if (CoachConfig.passengers == null) {
			CoachConfig.passengers = new ArrayList<OftenUse>();
		}

		if (lv_show_passenger == null
				|| lv_show_passenger.getChildCount() <= 0) {
			return false;
		}

		for (int i = 0; i < lv_show_passenger.getChildCount(); i++) {
			if (i < CoachConfig.passengers.size()) {
				View view = lv_show_passenger.getChildAt(i);
				EditText ed_user_name = (EditText) view
						.findViewById(R.id.ed_user_name);
				EditText ed_user_castId = (EditText) view
						.findViewById(R.id.ed_user_castId);

				EditText ed_user_phone = (EditText) view
						.findViewById(R.id.ed_user_phone);

				String userName = ed_user_name.getText().toString();
				String userIdCard = ed_user_castId.getText().toString();
				String userPhone = ed_user_phone.getText().toString();

				if (position == -1 || position == i) {
					if (StringUtils.isEmpty(userName)) {
						MyApplication.showToast("请填写乘车人姓名");
						return false;
					}
					if (StringUtils.isEmpty(userIdCard)) {
						MyApplication.showToast("请填写乘车人证件号");
						return false;
					}
					if (StringUtils.isEmpty(userPhone)) {

						MyApplication.showToast("请填写乘车人手机号");
						return false;
					}

					String mistake = ValidateUtils.checkName(userName);
					if (mistake.length() > 0) {
						MyApplication.showToast(mistake);
						ed_user_name.setTextColor(getResources().getColor(
								R.color.red_text));
						return false;
					}
					if (!ValidateUtils.isMobile(userPhone)) {
						MyApplication.showToast("订单联系人手机号格式不正确!");
						ed_user_phone.setTextColor(getResources().getColor(
								R.color.red_text));
						return false;
					}

				}

				OftenUse oftenUse = CoachConfig.passengers.get(i);
				oftenUse.setName(userName);
				oftenUse.setCardid(userIdCard);
				oftenUse.setMobile(userPhone);

			}
		}

		return true;
	}

	@Override
	public void setDataFromUI() {
		if (CoachConfig.passengers == null) {
			return;
		}

		if (lv_show_passenger != null
				&& lv_show_passenger.getChildCount() > 0) {
			for (int i = 0; i < lv_show_passenger.getChildCount(); i++) {
				if (i < CoachConfig.passengers.size()) {
					View view = lv_show_passenger.getChildAt(i);
					EditText ed_user_name = (EditText) view
							.findViewById(R.id.ed_user_name);
					EditText ed_user_castId = (EditText) view
							.findViewById(R.id.ed_user_castId);
					EditText ed_user_phone = (EditText) view
							.findViewById(R.id.ed_user_phone);

					String userName = ed_user_name.getText().toString();
					String userIdCard = ed_user_castId.getText().toString();
					String userPhone = ed_user_phone.getText().toString();

					OftenUse oftenUse = CoachConfig.passengers.get(i);
					oftenUse.setName(StringUtils.nullToEmpty(userName));
					oftenUse.setCardid(StringUtils.nullToEmpty(userIdCard));
					oftenUse.setMobile(StringUtils.nullToEmpty(userPhone));
				}
			}
		}
	}

	
	/**
	 * Posted to the UI thread; it does nothing when no view has focus.
	 */
	public void hideKeyboard() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);

				if (imm != null && getCurrentFocus() != null) {
					try {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	@Override
	public void selectcartype(int position) {
		this.selecttypeposition = position;
		startActivityForResult(
				new Intent(this, ChoiceCardTypeActivity.class).putExtra(
						"currentType", CoachConfig.passengers.get(position)
								.getCardtype()), CODE_TYPE_CHOICE);
		overridePendingTransition(R.anim.fragment_fade_in,
				R.anim.fragment_fade_out);
	}

	@Override
	public void selectRegion(int position) {
		this.selecttypeposition = position;
		Intent intent = new Intent(this, ChoiceRegionAcitivity.class);
		if (CoachConfig.passengers != null
				&& CoachConfig.passengers.size() > this.selecttypeposition) {
			Passportcountry passportcountry = new Passportcountry();
			passportcountry.code = CoachConfig.passengers.get(this.selecttypeposition)
					.getPassportcountry();
			passportcountry.name = CoachConfig.passengers.get(this.selecttypeposition)
					.getPassportcountryname();
			intent.putExtra("countryname", JsonUtils.toJson(passportcountry));
		}
		startActivityForResult(intent, CODE_REGION_CHOICE);
	}

	@Override
	public void editorPassenger(int position) {

	}

	@Override
	public void selectPassenger(int position) {

	}

	@SuppressLint("HandlerLeak")
	public void queryScheduleDetail(final String userId,
			final ScheduleOperation scheduleOperation) {

		CoachTicketServer plushPullService = new CoachTicketServer();

		plushPullService.queryScheduleDetail(userId, scheduleOperation.getId(),
				new HttpCallback() {

					@SuppressWarnings("unchecked")
					@Override
					protected void handleSuccessMessage(Object data) {

						onScheduleDetail((HashMap<String, String>) data);
					}

					@Override
					protected void handleFailMessage(String failDesc) {

						MyApplication.showToast("请刷新班次信息，重新购票");
						finish();

					}

					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void dialogDissmiss(String info) {
						progressDialog.dismiss();
					}

					@Override
					protected void dialogShow(String info) {
						progressDialog.show();
					}

					protected void onScheduleDetail(
							HashMap<String, String> details) {
						PreferenceStore preferenceHandle = MyApplication.getPreferenceStore();
						if (preferenceHandle == null) {
							preferenceHandle = MyApplication.getPreferenceStore();
						}

						if (details != null) {

							preferenceHandle.setString(CoachPrefKeys.MUST_BUY_INSUR,
									details.get("mustbuyinsur"));
							preferenceHandle.setString("premium",
									details.get("premium"));
							preferenceHandle.setString("iscanrefund",
									details.get("iscanrefund"));
							preferenceHandle.setString("myIschanging",
									details.get("myIschanging"));
							preferenceHandle.setString("myTakewaysval",
									details.get("myTakewaysval"));

							preferenceHandle.setString(CoachPrefKeys.MAX_PASSENGER,
									details.get(CoachPrefKeys.MAX_PASSENGER));
							preferenceHandle.setString("myTakeposition",
									details.get("myTakeposition"));
							preferenceHandle.setString("myGettickettime",
									details.get("myGettickettime"));
							preferenceHandle.setString("ycdata",
									details.get("ycdata"));
							preferenceHandle
									.setString("refundInstructions",
											details.get("refundInstructions"));
							preferenceHandle.setString(
									"childticket",
									details.get("childticket"));
							preferenceHandle.setString(
									"announcement",
									details.get("announcement"));
							CoachConfig.halfPrice = details.get("halfPrice");

							CoachConfig.isInsure = details.get("myIsinsure");

							CoachConfig.takeways = details.get("takeways");
							// An empty service price becomes "0" so Float.parseFloat in
							// updateTotalPrice gets a number.
							if (StringUtils.isEmpty(details.get("serviceprice"))) {
								CoachConfig.servicePrice = "0";
							} else {
								CoachConfig.servicePrice = StringUtils.nullToEmpty(
										details.get("serviceprice")).trim();
							}
							
							if (AppState.isFirstLaunch) {
								Intent intent = new Intent();
								intent.setClass(CoachNoLoginOrderActivity.this,
										OrderActivity.class);
								intent.putExtra("departcity", departcity);
								intent.putExtra("reachcity", reachcity);
								intent.putExtra("currentschedule",
										scheduleOperation);
								startActivity(intent);
								finish();
							}

						} else {

							MyApplication.showToast("请刷新班次信息，重新购票");
							finish();
						}

					}

				});

	}

	/**
	 * Fills the schedule header. It also reads myIsinsure and mustBuyInsur from preferences, which
	 * initData uses right after this call to set up insurance, and shows maxpassener, which
	 * initData reads before calling this.
	 */
	private void bindScheduleInfo() {

		if (scheduleOperation == null) {
			return;
		}

		departstation.setText(StringUtils.nullToEmpty(scheduleOperation
				.getBusshortname()));
		rechstation.setText(StringUtils.nullToEmpty(scheduleOperation.getStationname()));

		if (StringUtils.isEmpty(scheduleOperation.getRuntimeval())) {
			tv_runtimeval.setVisibility(View.GONE);
		} else {
			tv_runtimeval.setVisibility(View.VISIBLE);
			tv_runtimeval.setText(StringUtils.nullToEmpty(scheduleOperation
					.getRuntimeval()));
		}

		// 星期
		String week = getWeekdayName(StringUtils.nullToEmpty(scheduleOperation
				.getDepartdate()));
		tv_departdate.setText(scheduleOperation.getDepartdate());
		textView4.setText(week);

		tv_departtime.setText(scheduleOperation.getDeparttime() + "发车");

		myIsinsure = Integer.parseInt(preferenceHandle.getString(
				CoachPrefKeys.MY_INSURE, "0"));
		mustBuyInsur = Integer.parseInt(preferenceHandle.getString(
				CoachPrefKeys.MUST_BUY_INSUR, "0"));
		String sb = preferenceHandle.getString("ycdata", "");
		if (sb != null && !"".equals(sb)) {
			this.operationRouteVO = new Gson().fromJson(sb, OperationRouteVO.class);
		}
		tv_add_rider_1.setText("(一张订单可购" + maxpassener + "张票)");

		String rundistance = StringUtils.nullToEmpty(scheduleOperation.getRundistance());

		if (!TextUtils.isEmpty(rundistance)) {
			"null".equals(rundistance);
		}

		tv_add_tip.setText(preferenceHandle.getString("refundInstructions", ""));

	}
}
