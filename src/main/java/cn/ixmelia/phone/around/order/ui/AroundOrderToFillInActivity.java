/*
 * Runs the order form for a trip product. It reads the chosen product, date, counts and prices
 * from the launching intent, asks the order server for fill-in details, and binds them into the
 * form. It then derives how many travellers are required, optionally loads room-count choices, and
 * prices the order. Pricing also loads or refreshes the usable coupons. Selected travellers live
 * in the shared AroundConfig.selectedPlayers list, which is copied into a local list on resume and
 * cleared when the page finishes. submitOrder validates the contact fields, sends the order, and
 * opens the pay screen on success.
 */
package cn.ixmelia.phone.around.order.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.AmountMath;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.around.config.AroundConfig;
import cn.ixmelia.phone.around.order.adapter.AroundPlayerAdapter;
import cn.ixmelia.phone.around.order.bean.AroundCreateOrder;
import cn.ixmelia.phone.around.order.bean.AroundOrderFillInfo;
import cn.ixmelia.phone.around.order.bean.Traveller;
import cn.ixmelia.phone.around.order.server.AroundOrderServer;
import cn.ixmelia.phone.around.ticket.server.AroundGoodsServer;
import cn.ixmelia.phone.around.ticket.bean.RoomListResult;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.festicity.server.CouponServer;
import cn.ixmelia.phone.coach.order.server.PassengerServer;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;
import cn.ixmelia.phone.user.bean.UserCouponInfo;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.SelectCouponActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the traveller adapter's listener so that list rows can report delete and check
 * actions back to this page through deleteListener and checkedListener.
 */
public class AroundOrderToFillInActivity extends BaseTranslucentActivity
		implements AroundPlayerAdapter.OutterListener {

	/**
	 * Request code for the login screen. onActivityResult reloads the user on RESULT_OK and closes
	 * this page on any other result.
	 */
	private static final int CODE_LOGIN = 99;
	/**
	 * Request code for the coupon picker, whose result carries the chosen coupon in the "coupon"
	 * extra.
	 */
	private static final int CODE_FOR_CCOUPON = 102;

	private View popupView;
	private TipDialog diffDialog, tipDialog;
	private Dialog priceDialog;

	private LinearLayout ll_email, ll_fast_contact, ll_player_layout,
			ll_riders, ll_coupon_has, ll_nodate, ll_byPerson,
			ll_protol/* 协议需要1 */, ll_package, ll_adult, ll_children,
			ll_house_differ;

	@TAInject
	private LinearLayout ll_coupon_info, ll_player,
			ll_refund_introduce;

	private EditText et_contact_name, et_contact_phone, et_fast_contact_name,
			et_fast_contact_phone;
	private TextView tv_order_total, player_number, tv_date, tv_duration,
			ticket_ticketype, arrow, tv_refund_intro, final_should_pay_price,
			tv_coupon_none, tv_coupon_price, tv_coupon_choiceone,
			tv_coupon_num, tv_house_differ, tv_child_num, tv_adult_num,
			tv_meal_price, tv_packge_num, tv_adult_number, tv_children_num,
			tv_num, tv_email, tv_player, tv_intro, tv_notice_info;

	private ListViewInScrollView playerList;

	@TAInject
	private Button btn_create_order;

	@TAInject
	private TextView ticket_should_know, tv_agreement_info,
			tv_agreement,/* 协议需要2 */
			tv_differ_price;/* 房差包含说明 */

	/**
	 * Its checked state gates order submission in the btn_create_order case of setListenerAction.
	 */
	private CheckBox cbtn_agreement;/* 是否同意协议 */
	private ImageView img_intro, imageview_add;

	@TAInject
	private ImageView img_minus, img_plus;

	@TAInject
	private RelativeLayout rel_order_total;

	private ScrollView mScrollView;

	private TranslateAnimation animation;
	private AroundOrderServer orderServer;
	private CouponServer lotteryServer;
	private AroundGoodsServer goodsServer;

	private VipUser user;
	private ProgressDialog progressDialog;
	private PopupWindow popupWindow;
	/**
	 * Stays null until a coupon request succeeds, and recalculatePrice keeps calling loadCoupons
	 * while it is null. An empty list means no coupons were returned.
	 */
	private List<UserCouponInfo> unuseCouponList;
	/**
	 * Coupon picked on the coupon screen. refreshCouponView sets it back to null when it no longer
	 * accepts the current total.
	 */
	private UserCouponInfo currentCoupon;

	private AroundPlayerAdapter aroundPlayerAdapter;
	/**
	 * Room-count choices as numeric strings from loadRoomList. roomPosition indexes the one shown
	 * in tv_num.
	 */
	private List<String> roomList;
	private PassengerServer passengerServer;
	/**
	 * unitPrice is the single adult or package price passed to the coupon's discount calculation.
	 * ticketAmoutPrice is the order total before any coupon.
	 */
	private float unitPrice = 0, ticketAmoutPrice = 0;
	/**
	 * Formatted coupon discount from the last recalculatePrice. Its initial "0" hides the coupon
	 * row in the price dialog.
	 */
	private String curCouponPrice = "0";
	/**
	 * Local copy of the selected travellers. It is the adapter's backing list, so it must be
	 * mutated in place rather than replaced.
	 */
	private List<OftenUse> oftenUseLists = new ArrayList<OftenUse>();
	private String goodsid, packageId, departdate, skuId, lvProductId;
	/**
	 * Number of travellers the order requires, set in bindOrderInfo. When it is 0, the traveller
	 * section is hidden.
	 */
	private int shouldPerson = 0;
	/**
	 * All of these come from intent extras as strings. The count fields are parsed with Integer
	 * during pricing, so they must hold whole numbers.
	 */
	private String adultprice, childprice, adultNum, childNum, partsprice,
			partsNum, ispackage;

	/** 应付金额 */
	String shouldPayText = "0";
	/**
	 * Null until getOrderFillInfo succeeds. bindOrderInfo returns at once while it is null.
	 */
	private AroundOrderFillInfo aroundOrderFillInfo;
	/**
	 * Index into roomList for the room count shown in tv_num. The room buttons move it and
	 * setDefaultRoom resets it to 0.
	 */
	private int roomPosition, roomCount = 1;// 房间位置

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("订单填写", R.drawable.back, 0);
		setContentView(R.layout.activity_around_fill_order);

		// Must run first: it creates the servers and the adapter, reads the intent extras, and
		// starts the fill-in request that everything else depends on.
		initServers();

		// bindOrderInfo returns immediately if the fill-in info has not arrived yet; the success
		// callback in initServers binds it again. Any exception is only printed, so bad data
		// leaves the page open.
		try {
			bindOrderInfo();
			loadUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLeftButtonClick(TextView tv_title) {
		// The leave-confirmation dialog is built once and reused. "确定" finishes the page and "取消"
		// dismisses the dialog.
		if (tipDialog == null) {
			tipDialog = new TipDialog(AroundOrderToFillInActivity.this, "提示",
					"您的订单尚未完成,是否确定要离开当前页面？", new String[] { "确定", "取消" },
					new View.OnClickListener[] { new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					} });
		}
		// A second press of the back button while the dialog is showing closes it instead of
		// reopening it.
		if (!tipDialog.isShow()) {
			tipDialog.show();
		} else {
			tipDialog.dismiss();
		}
	}

	/**
	 * Fills the form from the fill-in info and the intent values, then derives the traveller
	 * count. shouldPerson must be set before refreshPlayers, because updatePlayerHint compares the
	 * picked travellers against it; recalculatePrice runs last so it sees every value.
	 */
	private void bindOrderInfo() {
		if (aroundOrderFillInfo == null) {
			return;
		}

		// Swaps the empty-state layout for the scrollable form once there is data to show.
		ll_nodate.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);

		// 产品信息
		ticket_ticketype.setText(aroundOrderFillInfo.goods_name);

		tv_date.setText(departdate);

		// With lineDay "3" and lineNights "2" the text reads "3天2晚". An empty part is left out, so
		// only "3" gives "3天".
		StringBuilder durationSB = new StringBuilder();
		if (StringUtils.isNotEmpty(aroundOrderFillInfo.lineDay)) {
			durationSB.append(aroundOrderFillInfo.lineDay + "天");
		}
		if (StringUtils.isNotEmpty(aroundOrderFillInfo.lineNights)) {
			durationSB.append(aroundOrderFillInfo.lineNights + "晚");
		}

		tv_duration.setText(durationSB.toString());
		// 退改政策
		tv_refund_intro.setText(aroundOrderFillInfo.change_info);

		tv_differ_price.setText("￥" + aroundOrderFillInfo.diffPrice);
		tv_packge_num.setText(partsNum);// 包体份数
		tv_adult_num.setText(adultNum);// 成人数量
		tv_child_num.setText(childNum);// 儿童数量

		// whereDiff is parsed as an int, and only a positive value triggers a room-list request.
		// Non-numeric text throws, and the caller catches it.
		if (StringUtils.isNotEmpty(aroundOrderFillInfo.whereDiff)
				&& Integer.parseInt(aroundOrderFillInfo.whereDiff) > 0) {
			loadRoomList();
		}

		// 紧急联系人
		if (aroundOrderFillInfo.emergency) {
			ll_fast_contact.setVisibility(View.VISIBLE);
		} else {
			ll_fast_contact.setVisibility(View.GONE);
		}

		// The flag passed in the intent is overwritten with the server's flag, stored as "true" or
		// "false".
		ispackage = String.valueOf(aroundOrderFillInfo.ispackage);
		// 按是否包体切换显示
		if (aroundOrderFillInfo.ispackage) {
			ll_house_differ.setVisibility(View.GONE);
			ll_byPerson.setVisibility(View.GONE);
			ll_package.setVisibility(View.VISIBLE);
		} else {
			ll_house_differ.setVisibility(View.VISIBLE);
			ll_byPerson.setVisibility(View.VISIBLE);
			ll_package.setVisibility(View.GONE);
		}

		// For packages, "0" means no travellers and "TRAV_NUM_ALL" means the server's adultnums.
		// Any other value counts per part: 2 per part with partsNum "3" requires 6.
		if (aroundOrderFillInfo.ispackage) {// 包体,travellernum=0代表不需要选游玩人
			if ("0".equals(aroundOrderFillInfo.travellernum)) {
				shouldPerson = 0;
			} else if ("TRAV_NUM_ALL".equals(aroundOrderFillInfo.travellernum)) {
				shouldPerson = Integer.parseInt(aroundOrderFillInfo.adultnums);
			} else {
				shouldPerson = Integer.parseInt(aroundOrderFillInfo.travellernum)
						* Integer.parseInt(partsNum);
			}
		} else {// 非包体
			// For non-package orders, "TRAV_NUM_ALL" requires every adult and child. With adultNum
			// "2" and childNum "1" that is 3; otherwise travellernum is used as given.
			if ("0".equals(aroundOrderFillInfo.travellernum)) {
				shouldPerson = 0;
			} else if ("TRAV_NUM_ALL".equals(aroundOrderFillInfo.travellernum)) {
				shouldPerson = Integer.parseInt(adultNum)
						+ Integer.parseInt(childNum);
			} else {
				shouldPerson = Integer.parseInt(aroundOrderFillInfo.travellernum);
			}
		}

		player_number.setText(shouldPerson + "");
		if (shouldPerson == 0) {
			ll_player_layout.setVisibility(View.GONE);
		} else {
			ll_player_layout.setVisibility(View.VISIBLE);
		}

		// 是否需要填邮箱
		if (aroundOrderFillInfo.booker_email) {
			ll_email.setVisibility(View.VISIBLE);
		} else {
			ll_email.setVisibility(View.GONE);
		}

		refreshPlayers();
		recalculatePrice();
	}

	/**
	 * Re-copies the shared selection each time the page returns to the front, so choices made on
	 * the traveller screens appear in the list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			refreshPlayers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh full-window dialog on every call and fills it from the values left by the
	 * last recalculatePrice, so the breakdown matches tv_order_total.
	 */
	@SuppressLint("InflateParams")
	private void showPriceDialog() {
		priceDialog = new Dialog(this, R.style.theme_dialog_alltransparen);

		Window win = priceDialog.getWindow();
		// Zero decor padding with MATCH_PARENT width and height lets the dialog layout cover the
		// whole window, anchored at the bottom.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);

		View view = getLayoutInflater().inflate(R.layout.dialog_around_price,
				null);

		LinearLayout ll_dialog_personnum = (LinearLayout) view
				.findViewById(R.id.ll_dialog_personnum);
		LinearLayout ll_dialog_package = (LinearLayout) view
				.findViewById(R.id.ll_dialog_pacakgenum);
		LinearLayout ll_coupon_detail = (LinearLayout) view
				.findViewById(R.id.ll_coupon_detail_dialog);

		TextView tv_adult_price = (TextView) view
				.findViewById(R.id.tv_adult_price);
		TextView tv_adult_count = (TextView) view.findViewById(R.id.tv_adult_count);
		TextView tv_child_price = (TextView) view.findViewById(R.id.tv_child_price);
		TextView tv_child_count = (TextView) view.findViewById(R.id.tv_child_count);
		TextView tv_room_price = (TextView) view.findViewById(R.id.tv_room_price);
		TextView tv_room_count = (TextView) view.findViewById(R.id.tv_room_count);
		TextView tv_package_num_price = (TextView) view
				.findViewById(R.id.tv_package_price);
		TextView tv_package_count = (TextView) view
				.findViewById(R.id.tv_package_count);
		TextView tv_coupon = (TextView) view.findViewById(R.id.tv_coupon_price);
		TextView tv_meal_price = (TextView) view.findViewById(R.id.tv_meal_price);
		TextView final_should_pay_price = (TextView) view
				.findViewById(R.id.final_should_pay_price);

		String adult_price = aroundOrderFillInfo.adultPrice;
		String child_price = aroundOrderFillInfo.kidPrice;

		String diffPrice = aroundOrderFillInfo.diffPrice;
		tv_adult_price.setText(StringUtils.nullToEmpty(adult_price));// 人数价格
		tv_adult_count.setText(adultNum);// 成人数量
		tv_child_price.setText(StringUtils.nullToEmpty(child_price));// 儿童价格
		tv_child_count.setText(childNum);// 儿童数量

		tv_room_price.setText(StringUtils.nullToEmpty(diffPrice));// 房差价格
		// Reads the room count from tv_num, the same source recalculatePrice uses.
		tv_room_count.setText(tv_num.getText().toString());// 房差数量
		tv_package_num_price.setText(StringUtils.nullToEmpty(adult_price));// 包体人数价格
		tv_package_count.setText(partsNum);// 包体份数
		tv_coupon.setText(curCouponPrice);

		// The coupon row appears only when curCouponPrice differs from the literal "0".
		if ("0".equals(curCouponPrice)) {
			ll_coupon_detail.setVisibility(View.GONE);
		} else {
			ll_coupon_detail.setVisibility(View.VISIBLE);
		}

		tv_meal_price.setText("￥" + StringUtils.formatFloat(ticketAmoutPrice));
		final_should_pay_price.setText("￥" + StringUtils.formatPrice(shouldPayText));

		if (aroundOrderFillInfo.ispackage) {
			ll_dialog_personnum.setVisibility(View.GONE);
			ll_dialog_package.setVisibility(View.VISIBLE);
		} else {
			ll_dialog_personnum.setVisibility(View.VISIBLE);
			ll_dialog_package.setVisibility(View.GONE);
		}

		View cancel1 = view.findViewById(R.id.dialogdismiss1);
		View cancel2 = view.findViewById(R.id.dialogdismiss2);
		// Both dismiss views are handled by the dialogdismiss1 and dialogdismiss2 cases of
		// setListenerAction, which close priceDialog.
		cancel1.setOnClickListener(this);
		cancel2.setOnClickListener(this);

		priceDialog.setContentView(view);
		// Restores the arrow's up icon on any dismissal. This pairs with the down icon set when
		// the rel_order_total case opens the dialog.
		priceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				arrow.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(
								R.drawable.icon_pricebottom_up), null);
			}
		});

		if (priceDialog != null && !priceDialog.isShowing()) {
			priceDialog.show();
		}
	}

	/**
	 * 重新计算金额
	 */
	private void recalculatePrice() {
		// Package orders cost the package price times partsNum; for example, "199" with partsNum
		// "2" gives 398, and unitPrice becomes 199. Non-package orders take the adult price from
		// the intent but the child and room-difference prices from the server.
		String mealAmount;
		if (aroundOrderFillInfo.ispackage) { // 包体
			int packageNum = Integer.valueOf(partsNum);
			String price = aroundOrderFillInfo.adultPrice;
			mealAmount = AmountMath.multiply(price, packageNum);
			unitPrice = Float.valueOf(price);
		} else {
			// 不是包体
			String adultprice = this.adultprice;// 成人价格
			String childprice = aroundOrderFillInfo.kidPrice;// 儿童价格
			String diffprice = aroundOrderFillInfo.diffPrice;// 房差价格

			int adultNum = Integer.valueOf(this.adultNum);
			int childNum = Integer.valueOf(this.childNum);
			// The room count comes from tv_num's text, so that view must hold an integer before
			// this runs.
			int diffNum = Integer.valueOf(tv_num.getText().toString());

			String adultTotalPrice = AmountMath.multiply(adultprice, adultNum);
			String childTotaokPrice = AmountMath.multiply(childprice, childNum);
			String diffTotalPrice = AmountMath.multiply(diffprice, diffNum);

			// Per-person total = adult × count + child × count + room difference × rooms. For
			// example, 100×2 + 50×1 + 80×1 = 330. The sum uses AmountMath's string arithmetic
			// before being converted to float.
			mealAmount = AmountMath.add(
					AmountMath.add(adultTotalPrice, childTotaokPrice),
					diffTotalPrice);
			unitPrice = Float.valueOf(adultprice);
		}
		ticketAmoutPrice = Float.valueOf(mealAmount);

		// The first pass fetches coupons; later passes only refresh the coupon view.
		// refreshCouponView runs before the discount below, so a coupon it clears gives no
		// discount in this same pass.
		if (unuseCouponList == null) {
			loadCoupons();
		} else {
			refreshCouponView();
		}

		// A coupon reduces the price only when it accepts the current total; otherwise the
		// discount stays 0.
		float couponPrice = 0;
		if (currentCoupon != null
				&& currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
			couponPrice = currentCoupon.discountAmount(
					String.valueOf(unitPrice),
					String.valueOf(ticketAmoutPrice));
		}
		curCouponPrice = StringUtils.formatFloat(couponPrice);

		// The payable amount never drops to zero or below. A total of 100 with a 120 discount
		// gives -20, which becomes 0.01.
		float shouldpay = ticketAmoutPrice - couponPrice;
		shouldpay = shouldpay <= 0 ? 0.01f : shouldpay;
		shouldPayText = StringUtils.formatFloat(shouldpay);

		// submitOrder later reads this text back as the order amount, so it must stay in step with
		// the price.
		tv_order_total.setText(shouldPayText);
	}

	/**
	 * Hides all four coupon views and re-enables the click, then shows exactly one state: no
	 * coupon, the current coupon's label, or a count of usable coupons.
	 */
	private void refreshCouponView() {
		tv_coupon_choiceone.setVisibility(View.GONE);
		tv_coupon_price.setVisibility(View.GONE);
		ll_coupon_has.setVisibility(View.GONE);
		tv_coupon_none.setVisibility(View.GONE);
		ll_coupon_info.setOnClickListener(this);

		// Coupons that are still unloaded and an empty result are treated alike: the "none" text
		// shows and tapping does nothing.
		if (unuseCouponList == null) {
			tv_coupon_none.setVisibility(View.VISIBLE);
			ll_coupon_info.setOnClickListener(null);
			return;
		}

		if (unuseCouponList.size() == 0) {
			tv_coupon_none.setVisibility(View.VISIBLE);
			ll_coupon_info.setOnClickListener(null);
			return;
		}

		// For the chosen coupon, amounttype "0" formats couponamount through the string resource
		// and "1" uses its discount text. Any other type shows an empty label.
		if (currentCoupon != null
				&& currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
			tv_coupon_choiceone.setVisibility(View.VISIBLE);
			tv_coupon_price.setVisibility(View.VISIBLE);
			String price = "";
			if ("0".equals(currentCoupon.amounttype)) {
				price = getResources().getString(R.string.pricetext_discount,
						String.valueOf(currentCoupon.couponamount));
			} else if ("1".equals(currentCoupon.amounttype)) {
				price = StringUtils.nullToEmpty(currentCoupon.getDiscounttext());
			}
			tv_coupon_price.setText(price);
		} else {
			// The chosen coupon no longer fits the total, so the selection is dropped and the view
			// counts the alternatives instead.
			currentCoupon = null;

			// Counts the coupons that accept the current total. If 5 are loaded and 2 accept it,
			// the view shows 2; with 0, the "none" state is used.
			int count = 0;
			for (UserCouponInfo couponinfo : unuseCouponList) {
				if (couponinfo.enableDiscount(String.valueOf(ticketAmoutPrice))) {
					count += 1;
				}
			}
			if (count == 0) {
				tv_coupon_none.setVisibility(View.VISIBLE);
				ll_coupon_info.setOnClickListener(null);
			} else {
				ll_coupon_has.setVisibility(View.VISIBLE);
				tv_coupon_num.setText(String.valueOf(count));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without a completed login the form cannot be filled, so a declined login closes the
		// page.
		if (requestCode == CODE_LOGIN) {
			if (RESULT_OK == resultCode) {
				loadUserInfo();
			} else {
				MyApplication.showToast("取消登录");
				finish();
			}
		}

		// A returned null coupon clears the selection. A result with no data at all leaves the
		// selection and price untouched.
		if (CODE_FOR_CCOUPON == requestCode && RESULT_OK == resultCode) {
			if (data != null) {
				UserCouponInfo coupon = (UserCouponInfo) data
						.getSerializableExtra("coupon");
				if (coupon == null) {
					currentCoupon = null;
				} else {
					currentCoupon = coupon;
				}
				recalculatePrice();
			}
		}
	}

	/**
	 * Clears the shared selection so the next order form starts with no travellers. Leaving
	 * through the back confirmation also passes through here.
	 */
	@Override
	public void finish() {
		if (AroundConfig.selectedPlayers != null) {
			AroundConfig.selectedPlayers.clear();
		}

		super.finish();
	}

	/**
	 * 01.读取用户信息
	 */
	private void loadUserInfo() {

		// When AppState.isFirstLaunch is true, the saved VipUser is read and its often-used
		// travellers and contact details are loaded. When it is false, the login screen opens for
		// a result.
		if (AppState.isFirstLaunch) {
			user = MyApplication.getConfigHelper().getConfig(VipUser.class);
			loadOftenUsers(user.getUserid());
			if (user != null) {
				fillContactInfo(user.getRealname(), user.getPhonenum());
			}
		} else {
			Intent intent = new Intent(AroundOrderToFillInActivity.this,
					UserLoginAcitivty.class);
			startActivityForResult(intent, CODE_LOGIN);
		}
	}

	/**
	 * Does nothing without a user. The email always comes from the user profile, not from the
	 * arguments.
	 */
	private void fillContactInfo(String name, String phone) {
		if (user != null) {
			et_contact_name.setText(StringUtils.nullToEmpty(name));
			et_contact_phone.setText(StringUtils.nullToEmpty(phone));
			tv_email.setText(StringUtils.nullToEmpty(user.getEmail()));
		}
	}

	@SuppressLint("HandlerLeak")
	private void loadOftenUsers(String userId) {
		// On success the shared AroundConfig.oftenUseList is replaced with the result.
		// openPassengerSelect checks that list to choose between the picker and the add screen.
		passengerServer.queryOftenUses(userId, "1", "100", new HttpCallback() {

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(Object data) {
				handleSuccessMessage((OftenUseChange) data);
			}

			protected void handleSuccessMessage(OftenUseChange reslut) {
				AroundConfig.oftenUseList.clear();
				if (reslut != null && reslut.getOftenUses() != null) {
					AroundConfig.oftenUseList.addAll(reslut.getOftenUses());
				}
			}

			@Override
			protected void handleFailMessage(String message) {
				MyApplication.showToast(message);
			}

			// The dismissal is wrapped so that a dialog which can no longer be dismissed does not
			// throw into the callback.
			@Override
			protected void dialogDissmiss(String tag) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void dialogShow(String tag) {
				progressDialog.show();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private void initServers() {
		if (orderServer == null) {
			orderServer = new AroundOrderServer();
		}

		if (passengerServer == null) {
			passengerServer = new PassengerServer();
		}

		if (progressDialog == null) {
			// Created once with orderServer. Callbacks for the other servers show and hide this
			// same dialog.
			progressDialog = new ProgressDialog(this, orderServer);
		}
		// 联系人
		aroundPlayerAdapter = new AroundPlayerAdapter(this, oftenUseLists);
		aroundPlayerAdapter.setOutterListener(this);
		playerList.setAdapter(aroundPlayerAdapter);

		// 从前页获取商品信息
		goodsid = getIntent().getStringExtra("goodsid");
		packageId = getIntent().getStringExtra("packageId");
		departdate = getIntent().getStringExtra("departdate");
		skuId = getIntent().getStringExtra("skuId");
		ispackage = getIntent().getStringExtra("ispackage");
		adultprice = getIntent().getStringExtra("adultprice");
		adultNum = getIntent().getStringExtra("adultNum");
		childprice = getIntent().getStringExtra("childprice");
		childNum = getIntent().getStringExtra("childNum");
		partsprice = getIntent().getStringExtra("partsprice");
		partsNum = getIntent().getStringExtra("partsNum");
		lvProductId = getIntent().getStringExtra("lvProductId");

		// On success the info is stored and bindOrderInfo fills the form. On failure only a toast
		// shows, and the empty-state layout stays.
		orderServer.getOrderFillInfo(goodsid, packageId, skuId, lvProductId, adultNum,
				new HttpCallback() {

					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(Object data) {
						handleSuccessMessage((AroundOrderFillInfo) data);
					}

					protected void handleSuccessMessage(AroundOrderFillInfo data) {
						aroundOrderFillInfo = data;
						try {
							bindOrderInfo();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void handleFailMessage(String message) {
						MyApplication.showToast(message);
					}

					@Override
					protected void dialogDissmiss(String tag) {
						progressDialog.dismiss();
					}

					@Override
					protected void dialogShow(String tag) {
						progressDialog.show();
					}
				});

	}

	/**
	 * 提交订单
	 */

	@SuppressLint("HandlerLeak")
	private void submitOrder() {

		// Checks run in order, and the first failing one shows a toast and stops submission.
		if (StringUtils.isEmpty(et_contact_name.getText().toString())) {
			MyApplication.showToast("请填写联系人姓名");
			return;
		}

		if (StringUtils.isEmpty(et_contact_phone.getText().toString())) {
			MyApplication.showToast("请填写联系人手机号码");
			return;
		}

		if (!ValidateUtils.isMobile(et_contact_phone.getText().toString())) {
			MyApplication.showToast("请填写正确的联系人手机号码");
			return;
		}

		// Email and emergency-contact checks apply only when bindOrderInfo made those sections
		// visible from the server flags.
		if (ll_email.getVisibility() == View.VISIBLE) {
			if (StringUtils.isEmpty(tv_email.getText().toString())) {
				MyApplication.showToast("请填写联系人邮箱");
				return;
			}
			if (!ValidateUtils.isEmail(tv_email.getText().toString())) {
				MyApplication.showToast("请填写正确的联系人邮箱地址");
				return;
			}
		}

		if (ll_fast_contact.getVisibility() == View.VISIBLE) {
			if (StringUtils.isEmpty(et_fast_contact_name.getText().toString())) {
				MyApplication.showToast("请填写紧急联系人姓名");
				return;
			}
			if (StringUtils.isEmpty(et_fast_contact_phone.getText().toString())) {
				MyApplication.showToast("请填写紧急联系人手机号码");
				return;
			}
			if (!ValidateUtils.isMobile(et_fast_contact_phone.getText().toString())) {
				MyApplication.showToast("请填写正确的紧急联系人手机号码");
				return;
			}
		}

		if (orderServer == null) {
			orderServer = new AroundOrderServer();
		}
		orderServer.setShowDialog(true);

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, orderServer);
		}
		// Relies on user having been loaded by loadUserInfo.
		String userId = user.getUserid();
		String goods_id = aroundOrderFillInfo.goods_id;
		String lvProductId = aroundOrderFillInfo.lvProductId;
		String packageId = this.packageId;// 所选包体id
		// The amount sent is the displayed payable total from recalculatePrice, after the coupon
		// and the 0.01 floor.
		String orderAmount = tv_order_total.getText().toString();
		String partsNum = this.partsNum;// 所选包体份数
		String adultNum = this.adultNum;// 成人数
		String childNum = this.childNum;// 儿童数
		String rooms = tv_num.getText().toString();// 房差数
		String contactName = et_contact_name.getText().toString().trim();
		String contactPhone = et_contact_phone.getText().toString().trim();
		String email = tv_email.getText().toString();
		String contactFaskEmergencyName = et_fast_contact_name.getText()
				.toString().trim();
		String contactFaskEmergencyPhone = et_fast_contact_phone.getText()
				.toString().trim();
		List<Traveller> travellers = buildTravellers();

		// The coupon id is sent only under the same condition that granted the discount; otherwise
		// it is an empty string.
		String couponId = "";
		if (currentCoupon != null
				&& currentCoupon.enableDiscount(String
						.valueOf(ticketAmoutPrice))) {
			couponId = StringUtils.nullToEmpty(currentCoupon.couponid);
		}

		orderServer.createOrder(userId, goods_id, lvProductId, packageId,
				departdate, orderAmount, partsNum, adultNum, childNum, rooms,
				contactName, contactPhone, email, contactFaskEmergencyName,
				contactFaskEmergencyPhone, travellers, couponId,
				new HttpCallback() {

					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(Object data) {
						handleSuccessMessage((AroundCreateOrder) data);
					}

					// A non-null result opens the pay screen with the order code, and this page
					// stays on the stack beneath it.
					protected void handleSuccessMessage(AroundCreateOrder result) {
						if (result != null) {
							Intent intent = new Intent(
									AroundOrderToFillInActivity.this,
									AroundOrderPayActivity.class);
							intent.putExtra("orderno", result.orderCode);
							intent.putExtra("from", "makeorder");
							startActivity(intent);
						} else {
							MyApplication.showToast("提交订单失败");
						}
					}

					@Override
					protected void handleFailMessage(String message) {
						MyApplication.showToast(StringUtils.isEmpty(message) ? "提交订单失败"
								: message);
					}

					@Override
					protected void dialogShow(String tag) {
						progressDialog.show();
					}

					@Override
					protected void dialogDissmiss(String tag) {
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Converts each entry of the shared selection; an empty or null selection yields an empty
	 * list.
	 */
	private List<Traveller> buildTravellers() {
		List<Traveller> travellers = new ArrayList<Traveller>();
		if (AroundConfig.selectedPlayers != null && AroundConfig.selectedPlayers.size() > 0) {
			for (OftenUse use : AroundConfig.selectedPlayers) {
				travellers.add(new Traveller(use));
			}
		}

		return travellers;
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.btn_create_order:
			// Submission requires the agreement box. The analytics event is logged after
			// submitOrder returns, whether or not validation passed.
			if (cbtn_agreement.isChecked()) {
				submitOrder();

				MobclickAgent.onEvent(
						AroundOrderToFillInActivity.this,
						"btn_around_book");

			} else {
				MyApplication.showToast("须同意电子合同");
			}
			break;
		case R.id.ll_refund_introduce:
			// Toggles the refund text, switching the arrow between the down and up icons.
			if (tv_refund_intro.getVisibility() == View.VISIBLE) {
				tv_refund_intro.setVisibility(View.GONE);
				img_intro.setImageResource(R.drawable.icon_down_green);
			} else {
				tv_refund_intro.setVisibility(View.VISIBLE);
				img_intro.setImageResource(R.drawable.icon_up_green);
			}
			break;
		case R.id.dialogdismiss1:
			if (priceDialog != null) {
				priceDialog.dismiss();
			}
			break;
		case R.id.dialogdismiss2:
			if (priceDialog != null) {
				priceDialog.dismiss();
			}
			break;
		case R.id.ticket_should_know:
			// 预订须知
			showNotePopup();
			dimWindow();
			break;
		case R.id.rel_order_total:
			showPriceDialog();
			arrow.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getResources().getDrawable(R.drawable.icon_pricebottom_down),
					null);
			break;
		case R.id.ll_coupon_info:
			// Does nothing without coupons. The category joins goods_id and lvProductId with a
			// comma, matching the ids used in loadCoupons.
			if (unuseCouponList == null || unuseCouponList.size() <= 0) {
				return;
			}

			String categoryId = aroundOrderFillInfo.goods_id + ","
					+ aroundOrderFillInfo.lvProductId;
			Intent intent = new Intent(mContext,
					SelectCouponActivity.class);
			intent.putExtra("business", "zby");
			intent.putExtra("category", categoryId);
			intent.putExtra("amount", String.valueOf(ticketAmoutPrice));
			startActivityForResult(intent, CODE_FOR_CCOUPON);
			break;
		case R.id.tv_agreement_info:
			// 点击包含是否同意协议
			if (cbtn_agreement.isChecked()) {
				cbtn_agreement.setChecked(false);
			} else {
				cbtn_agreement.setChecked(true);
			}
			break;
		case R.id.tv_agreement:
			Intent intent2 = new Intent();
			intent2.setClass(AroundOrderToFillInActivity.this,
					WebBrowseActivity.class);
			intent2.putExtra("title", StringUtils.nullToEmpty("《周边游预订协议》"));
			intent2.putExtra("url",
					StringUtils.nullToEmpty(AppConfig.baseUrl + "public/www/around/help/aroundnote.html"));
			startActivity(intent2);
			break;
		case R.id.ll_player:
			openPassengerSelect();
			break;
		case R.id.tv_differ_price:
			// 房差包含说明
			if (diffDialog == null) {
				// Built once, so it keeps the diff text from the info present on the first tap.
				diffDialog = new TipDialog(this, "房差说明",
						aroundOrderFillInfo.diff, new String[] { "知道了" },
						new View.OnClickListener[] { new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								diffDialog.dismiss();
							}
						} });
			}
			diffDialog.show();
			break;
		case R.id.img_minus:
			// 房间减减
			try {
				// Steps down through roomList and reprices. At index 0 the minus icon turns gray,
				// and the plus icon turns green after any press. Exceptions are swallowed, for
				// example when roomList has not loaded yet.
				if (roomPosition > 0) {
					roomPosition -= 1;
					tv_num.setText(roomList.get(roomPosition));
					recalculatePrice();
				} else {
					img_minus.setImageResource(R.drawable.icon_minus_gray);
				}
				img_plus.setImageResource(R.drawable.icon_plus_green);
			} catch (Exception e) {
			}
			break;
		case R.id.img_plus:
			// 房间加加
			try {
				// Steps up to the last index and reprices. With roomList ["0","1","2"], a press at
				// index 2 only turns the plus icon gray.
				if (roomPosition < roomList.size() - 1) {
					roomPosition += 1;
					tv_num.setText(roomList.get(roomPosition));
					recalculatePrice();
				} else {
					img_plus.setImageResource(R.drawable.icon_plus_gray);
				}
				img_minus.setImageResource(R.drawable.icon_minus_green);
			} catch (Exception e) {
			}
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private void loadRoomList() {
		roomList = null;
		if (goodsServer == null) {
			goodsServer = new AroundGoodsServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, goodsServer);
		}

		String adult = adultNum;
		String childRoom = aroundOrderFillInfo.room_max;
		String depositTravel = AroundConfig.depositTravel;
		String ispack = aroundOrderFillInfo.ispackage ? "true" : "false";
		goodsServer.getRoomList(adult, childRoom, depositTravel, ispack,
				new HttpCallback() {

					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(Object data) {
						handleSuccessMessage((RoomListResult) data);
					}

					protected void handleSuccessMessage(RoomListResult result) {
						if (result != null && result.getData() != null
								&& result.getData().size() > 0) {
							roomList = result.getData();
						}

						// Success and failure both end in setDefaultRoom, so tv_num always
						// receives a room count.
						setDefaultRoom();
					}

					@Override
					protected void handleFailMessage(String message) {
						MyApplication.showToast(message);

						setDefaultRoom();
					}

					@Override
					protected void dialogDissmiss(String tag) {
						progressDialog.dismiss();
					}

					@Override
					protected void dialogShow(String tag) {
						progressDialog.show();
					}
				});
	}

	/**
	 * A missing or empty list falls back to a single "0". Selection resets to the first entry, and
	 * the minus icon is green when that entry is above 0.
	 */
	private void setDefaultRoom() {
		if (roomList == null || roomList.size() <= 0) {
			roomList = new ArrayList<String>();
			roomList.add("0");
		}

		roomPosition = 0;
		String room = roomList.get(roomPosition);
		tv_num.setText(room);

		if (Integer.parseInt(roomList.get(roomPosition).toString()) > 0) {
			img_minus.setImageResource(R.drawable.icon_minus_green);
		} else {
			img_minus.setImageResource(R.drawable.icon_minus_gray);
		}
	}

	@SuppressLint("HandlerLeak")
	private void loadCoupons() {
		// Tapping is disabled while loading, and refreshCouponView turns it back on only when
		// coupons can be chosen. Returning early leaves unuseCouponList null, so the next
		// recalculatePrice tries again.
		ll_coupon_info.setOnClickListener(null);
		if (aroundOrderFillInfo == null || departdate == null) {
			return;
		}

		if (lotteryServer == null) {
			lotteryServer = new CouponServer();
		}
		lotteryServer.setShowDialog(true);

		String goodIds = aroundOrderFillInfo.goods_id + ","
				+ aroundOrderFillInfo.lvProductId;
		// The server filters coupons against the pre-coupon total.
		String amount = String.valueOf(ticketAmoutPrice);
		CouponServer localServer = lotteryServer;
		String business = "zby";
		localServer.getUsableCoupons(business, goodIds, amount, new HttpCallback() {

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(Object data) {
				handleSuccessMessage((List<UserCouponInfo>) data);
			}

			protected void handleSuccessMessage(List<UserCouponInfo> result) {
				unuseCouponList = result;
				refreshCouponView();
			}

			// On failure the list stays null, the view shows no coupons, and the next
			// recalculatePrice requests them again.
			@Override
			protected void handleFailMessage(String message) {
				refreshCouponView();
			}

			@Override
			protected void dialogDissmiss(String tag) {
			}

			@Override
			protected void dialogShow(String tag) {
			}
		});
	}

	@Override
	public void deleteListener(int position) {
		oftenUseLists.remove(position);// 从集合中删除人
		AroundConfig.selectedPlayers.remove(position);
		aroundPlayerAdapter.notifyDataSetChanged();
		imageview_add.setVisibility(View.VISIBLE);
		updatePlayerHint();
	}

	@Override
	public void checkedListener(int position) {
		aroundPlayerAdapter.setCurrentSelect(position);
		aroundPlayerAdapter.notifyDataSetChanged();
		if (aroundPlayerAdapter.getCurrentSelect() != -1) {
			et_contact_name.setText(StringUtils.nullToEmpty(oftenUseLists.get(position)
					.getName()));
			et_contact_phone.setText(StringUtils.nullToEmpty(oftenUseLists.get(position)
					.getMobile()));
			tv_email.setText(StringUtils.nullToEmpty(oftenUseLists.get(position)
					.getEmail()));
		}
	}

	/*****************************************************************************
	 * 预定注意事项popupwondow
	 ***************************************************************************/

	private void showNotePopup() {
		// The popup and its animation are built once. Click listeners and the HTML are set again
		// on every call, so the content follows the current info.
		if (popupWindow == null) {
			popupView = View.inflate(this, R.layout.popu_tourisorder_note, null);

			popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					restoreWindow();
				}
			});
			// A background drawable together with focus and outside-touch lets a tap outside close
			// the popup and fire its dismiss listener.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);

			// Slides the popup up from one parent height below its final place to rest,
			// accelerating over 200 ms.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
					0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
					0.0f);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setDuration(200);
		}

		TextView tv_qurey = (TextView) popupView.findViewById(R.id.tv_qurey);
		WebView web_note = (WebView) popupView.findViewById(R.id.web_note);
		View dismiss = popupView.findViewById(R.id.dialogdismiss1);
		web_note.setOverScrollMode(View.OVER_SCROLL_NEVER);// 禁止web弹性拖动

		tv_qurey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					restoreWindow();
				}
			}
		});

		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		});

		if (aroundOrderFillInfo != null) {
			try {
				// Wraps the server HTML in a page with base styling and a script that sets the
				// root font size to width divided by 7.5 pixels. For example, a 375 px wide view
				// gets 50 px. The size is recalculated on load and on orientation change or
				// resize.
				String strStyle = "<html><head><style type=\"text/css\">*{padding:0;margin:0;}"
						+ "body{color: rgb(51, 51, 51);font: 12px \"微软雅黑\";margin: 0;padding: 0}"
						+ "</style></head><body>"
						+ "<script type=\"text/javascript\">\n"
						+ "\t        // rem适配\n"
						+ "\t        (function(doc, win) {\n"
						+ "\t            var docEl = doc.documentElement,\n"
						+ "\t                resizeEvt = 'orientationchange' in window ? 'orientationchange' : 'resize',\n"
						+ "\t                recalc = function() {\n"
						+ "\t                    var clientWidth = docEl.clientWidth;\n"
						+ "\t                    if (!clientWidth) return;\n"
						+ "\t                    docEl.style.fontSize = 100 * (clientWidth / 750) + 'px';\n"
						+ "\t                };\n"
						+ "\t            if (!doc.addEventListener) return;\n"
						+ "\t            win.addEventListener(resizeEvt, recalc, false);\n"
						+ "\t            doc.addEventListener('DOMContentLoaded', recalc, false);\n"
						+ "\t        })(document, window);\n" + "\t    </script>";

				String strHtml = StringUtils.nullToEmpty(aroundOrderFillInfo.html);
				String strHtml2 = "</body></html>";
				String strAll = strStyle + strHtml + strHtml2;

				web_note.getSettings().setJavaScriptEnabled(true);// 设置允许Java脚本运行
				web_note.getSettings().setSupportZoom(true);// 设置允许应用可以缩放
				// Loads the page from the string with no base URL, so relative links in the HTML
				// have nothing to resolve against.
				web_note.loadDataWithBaseURL(null, strAll, "text/html",
						"UTF-8", null);
			} catch (Exception e) {
				LogUtils.logError("error", e.getMessage());
			}
		}

		// 以联系人区域为参照在底部显示弹窗
		popupWindow.showAtLocation((View) findViewById(R.id.ll_contact),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupView.startAnimation(animation);
	}

	// 当弹出PopupWindow的时候，背景变成半透明的
	private void dimWindow() {
		// Lowers the whole activity window to 30% opacity while the popup is shown.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
	}

	// 关闭PopupWindow时恢复背景不透明
	private void restoreWindow() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	/*****************************************************************************
	 * 游玩人
	 ***************************************************************************/
	private void refreshPlayers() {
		// The local list is replaced only when the shared selection has entries, with null entries
		// skipped. An empty shared list leaves the local list as it was.
		if (AroundConfig.selectedPlayers != null && AroundConfig.selectedPlayers.size() > 0) {

			oftenUseLists.clear();
			for (int i = 0; i < AroundConfig.selectedPlayers.size(); i++) {
				if (AroundConfig.selectedPlayers.get(i) != null) {
					oftenUseLists.add(AroundConfig.selectedPlayers.get(i));
				}
			}
			aroundPlayerAdapter.notifyDataSetChanged();
		}
		updatePlayerHint();
	}

	private void updatePlayerHint() {
		// When nobody is picked yet, the prompt asks for a selection whatever the required count
		// is.
		if (oftenUseLists.size() == 0) {
			ll_player.setVisibility(View.VISIBLE);
			tv_player.setText("请选择游玩人");
		} else {
			// This is the required minus the picked traveller count. With shouldPerson 3 and 1
			// picked, the gap is 2 and the text asks for 2 more. A gap of 0 hides the add icon. A
			// negative gap, meaning too many were picked, reaches the last branch.
			int dValue = shouldPerson - oftenUseLists.size();
			if (dValue > 0 && dValue <= shouldPerson) {
				ll_player.setVisibility(View.VISIBLE);
				tv_player.setText("还需选择" + dValue + "个游玩人");
			} else if (dValue == 0) {
				ll_player.setVisibility(View.VISIBLE);
				imageview_add.setVisibility(View.GONE);
				tv_player.setText("重新选择游玩人");
			} else {
				imageview_add.setVisibility(View.GONE);
				tv_player.setText("已多选" + (-dValue) + "个游玩人");
			}
		}
	}

	/**
	 * 打开联系人选择
	 */
	private void openPassengerSelect() {
		// Opens the picker with the required count when often-used travellers exist; otherwise it
		// goes straight to adding one.
		if (AroundConfig.oftenUseList == null) {
			AroundConfig.oftenUseList = new ArrayList<OftenUse>();
		}
		if (AroundConfig.oftenUseList.size() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, ManagerpassengerinitAroundActivity.class);
			intent.putExtra("pessengernum", String.valueOf(shouldPerson));
			intent.putExtra("from", "OrderFill");
			startActivity(intent);
		} else {
			openAddPassenger();
		}
	}

	/**
	 * 打开添加联系人页面
	 */
	private void openAddPassenger() {
		// The "add" mode extra opens the add screen for a new entry.
		Intent intent = new Intent(AroundOrderToFillInActivity.this,
				AddPassengerAroundActivity.class);
		intent.putExtra("stautename", "add");
		startActivity(intent);
	}

}
