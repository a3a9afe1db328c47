/*
 * Runs the order form for an intercity carpool ride, from station choice to order submission.
 * Route and station names come in as intent extras, and the departure and arrival stations can be
 * changed through picker screens. Once both stations are set, queryPrepareOrder fetches the
 * prepare data. applyPrepareResult splits its schedules into one shared-ride option (flag "3") and
 * a list of private-ride vehicle types (flag "1"). updateScheduleStyle, refreshScheduleUI,
 * refreshPassengerCount and updatePrice then redraw the form and recompute the price in that
 * order. The date, time, rider-count and notes dialogs report back through the
 * CitycarApplyListener callbacks, and named passengers are shared with other screens through the
 * static PassengerCache lists.
 */
package cn.ixmelia.phone.citycar.order.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.BitmapLoader;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.server.GlobalServer;
import cn.ixmelia.phone.bean.AgreementUrlResult;
import cn.ixmelia.phone.citycar.appointment.listener.CitycarApplyListener;
import cn.ixmelia.phone.citycar.appointment.view.MyDialogPresent;
import cn.ixmelia.phone.citycar.order.bean.CreateOrderResult;
import cn.ixmelia.phone.citycar.cityusecar.bean.RemarkItems;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarOrderpassengeradapter;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarCreateOrderRemark;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarCreateorderRequest;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarDateVO;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarDepartStation;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarOrderPrepareResult;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarScheduleFlag;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarReachNameActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarStartNameActivity;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.festicity.server.CouponServer;
import cn.ixmelia.phone.citycar.ticket.server.CitycarServer;
import cn.ixmelia.phone.coach.order.server.PassengerServer;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;
import cn.ixmelia.phone.specialline.common.PassengerCache;
import cn.ixmelia.phone.specialline.order.bean.PassengerVO;
import cn.ixmelia.phone.specialline.order.ui.AddPassengerActivity;
import cn.ixmelia.phone.specialline.order.ui.ManagerpassengerinitActivity;
import cn.ixmelia.phone.user.bean.UserCouponInfo;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.SelectCouponActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 城际拼车_订单申请页面
 */
public class CitycarApplyOrderActivity extends BaseTranslucentActivity implements CitycarApplyListener
{

	/* 请求、响应 */
	private static final int CODE_FOR_STARTSTATION = 60;// 选择上车点
	/**
	 * Request codes for the pickers. UserLoginAcitivty.CODE_LOGIN is used separately for login.
	 */
	private static final int CODE_FOR_REACHSTATION = 61;// 选择下车点
	/**
	 * Request code for SelectCouponActivity. The chosen coupon comes back in the "coupon" extra,
	 * and a null extra clears the current coupon.
	 */
	private static final int CODE_FOR_CCOUPON = 102;// 选择优惠券


	/* 最外加载滚动 */
	private ScrollView sv_lvshow;
	/* 控件 */
	private View v_underline_pin, v_underline_bupin;// 顶部，平车，布平车 下划线
	private View v_bg_pin, v_bg_bupin;// 顶部，平车，布平车 背景色
	@TAInject
	private RelativeLayout rel_bottom;// 底部
	@TAInject
	private Button btn_pay;// 立即预订
	@TAInject
	private LinearLayout ll_coupon_info;// 优惠券信息
	private LinearLayout ll_coupon_choiceone, ll_coupon_has;
	@TAInject
	private LinearLayout ll_makebill;// 需要开发票
	private LinearLayout ll_cartype_tabs;// 车型标签
	private CheckBox cb_makebill;
	private TextView tv_makebilltip;// 发票提示
	private TextView tv_coupon_none;// 优惠券信息
	private TextView tv_coupon_price;// 优惠券金额
	private TextView tv_coupon_num;// 可用优惠券数量
	private TextView tv_departCity;
	private TextView tv_reachCity;
	@TAInject
	private TextView tv_departStation;
	@TAInject
	private TextView tv_reachStation;
	@TAInject
	private TextView tv_usercardate, tv_usercartime;// 用车时间
	@TAInject
	private EditText et_passengerphone;
	@TAInject
	private LinearLayout ll_passengersNum;
	private TextView tv_passangernum_pin, tv_passangernum_bupin;// 乘车人数
	@TAInject
	private TextView tv_otherneed;
	private TextView tv_ordertotalprice;// 底部，总价
	private ImageView img_arrow;// 底部，展开的箭头

	/* 布平车控件 */
	@TAInject
	private RelativeLayout rl_choicebupin, rl_choicepin;// 顶部，选择平车、布平车
	@TAInject
	private RelativeLayout rl_addpassenger;// 有实名的情况下，首页上添加乘机人
	@TAInject
	private LinearLayout ll_add_realpassenger;// 有实名的情况下，首页上添加乘机人
	@TAInject
	private TextView tv_xuzhiRead;// 用车须知
	private TextView tv_xuzhi;// 用车条款提示
	private TextView tv_priceold_pin, tv_price_pin, tv_rmb_pin, tv_title_pin, tv_pricetip_pin, tv_lijian_pin;// 顶部,平车
	private TextView tv_pin_xingcheng, tv_pin_beizhu, tv_maxPassengerCount;// 顶部,平车
	private TextView tv_priceold_bupin, tv_price_bupin, tv_rmb_bupin, tv_title_bupin, tv_pricetip_bupin,tv_lijian_bupin;// 顶部，布平车
	private ImageView img_choicetype_pin, img_choicetype_bupin, img_passengernum_jiantou;// 顶部，平车，布平车 选中状态icon
	private RelativeLayout rl_typeview_pin;// 包含平车，
	private HorizontalScrollView hs_typeview_bupin;// 包含布平车，可以滑动

	/* 选择车型合集列表控件 */
	private ListView lv_show_passenger;
	private RadioGroup rg_cartype;

	/* 适配器、点击事件、 */
	private CitycarOrderpassengeradapter orderpassengeradapter;// 添加联系人列表
	/**
	 * Lets refreshPassengerCount scroll the outer ScrollView back to the top only the first time
	 * it runs, so later recounts do not move the page.
	 */
	private boolean isFirst = true;
	private BitmapLoader asyncImageLoader;// 动态图片下载类
	private MyDialogPresent myDialogPresent;// 自定义对话框

	/* 网络请求 */
	public List<CitycarScheduleFlag> citycarScheduleFlags;// 车子实体类合集
	/**
	 * Comes from the prepare result and is replaced by whatever setNotes receives. It is handed
	 * back to the notes dialog so that ticked items survive reopening it.
	 */
	List<RemarkItems> remarkItems;// 行程备注
	/**
	 * Stays null until setNotes first runs. The confirm analytics event reads it as "notes added
	 * or not", and submitOrder copies its fields.
	 */
	CitycarCreateOrderRemark remark;// 行程备注
	private ProgressDialog progressDialog;
	private ProgressDialog agreementProgressDialog;// 服务条款
	private PreferenceStore config;
	private VipUser user;
	private CitycarServer cityCarNewServer;
	private PassengerServer passengerServer;// 加载常用乘车人信息服务
	private CouponServer lotteryServer;// 查询优惠券
	private GlobalServer globalServer;// 查询服务条款

	/* 变量 */
	private List<Drawable> car_selected;// 布平车一种状态，车图
	private List<Drawable> car_unselected;// 布平车另一种状态，车图
	private List<String> car_texts;// 布平车，车型名字
	private Drawable drawable_true;
	private Drawable drawable_false;

	/**
	 * Fare before insurance and reductions. updatePrice resets it and the three fields below to 0
	 * and recomputes all four on every call. Coupon eligibility, the coupon query and the coupon
	 * picker all use this amount.
	 */
	private float ticketAmoutPrice = 0;
	/**
	 * Ticket fare plus insurance, minus the server's reduction amount when one applies. It is sent
	 * as totalprice, so the coupon is not subtracted from it.
	 */
	private float totalAmoutPrice = 0;
	private float couponamount = 0;
	/**
	 * Amount shown in tv_ordertotalprice: the total minus the coupon, floored to 0.01 when a
	 * positive total would drop to zero or below.
	 */
	private float realpayamount = 0;

	/**
	 * Set by the coupon picker result. refreshCouponView sets it back to null once it no longer
	 * applies to the current ticketAmoutPrice.
	 */
	private UserCouponInfo currentCoupon;// 优惠券
	/**
	 * Null means the coupons are not loaded yet, and updatePrice then starts loadCoupons.
	 * resetOrderState and applyPrepareResult set it to null so that the next price update queries
	 * again with the new amount.
	 */
	private List<UserCouponInfo> unuseCouponList; // 可用优惠券值
	/**
	 * Parsed from currentScheduleFlag.price in refreshScheduleUI, or 0 when that price is null.
	 */
	private float adult_price = 0;// 普通拼车_价格
	private float add_price = 0;// 普通拼车_附加价
	private float insurance_price = 0;// 保险价。
	/**
	 * Rider count used in pricing and validation. In real-name mode it is the size of the selected
	 * passenger list. Otherwise it is the picked number, or 1 when the current mode is not shared.
	 */
	private int adult_count = 1;
	/**
	 * Index of the car type tab that buildCarTypeTabs checks by default. It is set to 0 right
	 * before that tab is checked.
	 */
	private int choiceType;
	private String departdate;// 出发日期
	/**
	 * Built only when the order is confirmed, as departdate, a space and the time in HH:mm form.
	 */
	private String departtime = "";

	/**
	 * Text form of the rider count, sent as passengernum and shown in the rider-count field.
	 */
	private String passengersNum = "1";
	/**
	 * "1" turns on named passengers: the add-passenger list shows, the count field hides, and
	 * submitOrder sends passenger records.
	 */
	private String isrealname;// 是否有实名制，拼车、不拼车都有
	/**
	 * Index into citycarScheduleFlags for the selected private-ride type. It is reset to 0
	 * whenever the list is rebuilt and clamped before use.
	 */
	private int bupinPosition = 0;// 初始情况下，布平车默认选择第一项车型
	/**
	 * Seat limit of the current schedule, taken from its seatnum in refreshScheduleUI. Both the
	 * count dialog and the submit check are bounded by it.
	 */
	private int maxpassengercount = 1;
	/**
	 * Parsed from the prepare result's timestep with Integer.valueOf, so a non-numeric value
	 * throws out of applyPrepareResult.
	 */
	private int haveInterval = 5;
	/**
	 * Derived in refreshScheduleUI: false when the current schedule flag is "1", true for any
	 * other flag.
	 */
	private boolean isPin = true;// 当前是否为拼车
	/**
	 * Set from the schedule behind whichever car type tab is checked.
	 */
	private String vehicletypeid;// 车型id
	private String showstartname, showendname;
	private String departcityname, reachcityname;
	private String departstationname, reachstationname;
	private String startstationcoordinate, reachstationcoordinate;
	private String stationlock;

	/**
	 * Starts as an empty object, so null checks pass before any query. It is swapped for a fresh
	 * empty one when a prepare query fails or returns no schedules.
	 */
	private CitycarOrderPrepareResult orderPrepareResult = new CitycarOrderPrepareResult();
	/**
	 * Null when no usable schedule exists. Most click branches in setListenerAction then return
	 * without acting.
	 */
	private CitycarScheduleFlag currentScheduleFlag;
	/**
	 * The first schedule with flag "3" in the prepare result, or null when the route has none.
	 * That null is what blocks switching to shared mode.
	 */
	private CitycarScheduleFlag pinCitycarSchedule;

	/* 回调接口 */
	private final IPassenger iPassenger = new IPassenger() {

		@Override
		public void setDataFromUI() { 		}

		@Override
		public void selectPassenger(int i) { 		}

		@Override
		public void removePassenger(int position) {

			PassengerCache.selectedPassengers.remove(position);

			if (orderpassengeradapter != null) {
				orderpassengeradapter.notifyDataSetChanged();
			}

			// In real-name mode this recounts adult_count from the shortened list and reprices.
			refreshPassengerCount();

		}

		@Override
		public void editorPassenger(int position) {

			OftenUse useob = PassengerCache.selectedPassengers.get(position);
			// The position is passed along so the editor can find the same entry in the cache when
			// it saves.
			openEditPassenger(useob, position);

		}

		@Override
		public void selectcartype(int position) 		{
			
		}
	};// End_IPassenger

	@Override
	public void initPage(Bundle savedInstanceState) {

		// The layout must be set before initData, because initData writes to the view fields right
		// away.
		setContentView(R.layout.activity_citycar_applyorder);
		initData(); // 初始化赋值_页面

	}

	@Override
	protected void onNewIntent(Intent data) {

		super.onNewIntent(data);
		// Rebuilds the whole page state, including clearing the selected passengers, when the
		// activity is reused.
		initData();
	}

	@Override
	protected void onResume() {

		super.onResume();

		try {

			// Passenger screens are opened with plain startActivity, so changes to the shared
			// selection are picked up here when this screen resumes.
			if ("1".equals(isrealname)) {

				// The adapter is created on the first real-name resume and only refreshed after
				// that.
				if (orderpassengeradapter == null) {
					orderpassengeradapter = new CitycarOrderpassengeradapter(this);
					orderpassengeradapter.setOftenUserData(PassengerCache.selectedPassengers);
					orderpassengeradapter.setIPassenger(iPassenger);
					lv_show_passenger.setAdapter(orderpassengeradapter);
				} else { // 更新联系人信息

					orderpassengeradapter.setOftenUserData(PassengerCache.selectedPassengers);
					orderpassengeradapter.notifyDataSetChanged();
				}

				refreshPassengerCount();
			}else{
				// In count mode this only reprices, which also covers a coupon just returned
				// through onActivityResult.
				updatePrice();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/* 初始化赋值_页面 */
	private void initData() {

		/* 获取上一级传递参数 */
		showstartname = StringUtils.nullToEmpty(getIntent().getStringExtra("showstartname")); // 出发城市
		// Each extra is turned from null into an empty string, so the later isEmpty and isNotEmpty
		// checks treat a missing extra as unset.
		showendname = StringUtils.nullToEmpty(getIntent().getStringExtra("showendname")); // 到达城市
		departcityname = StringUtils.nullToEmpty(getIntent().getStringExtra("departcityname"));
		reachcityname = StringUtils.nullToEmpty(getIntent().getStringExtra("reachcityname"));
		departstationname = StringUtils.nullToEmpty(getIntent().getStringExtra("departstationname"));
		startstationcoordinate = StringUtils.nullToEmpty(getIntent().getStringExtra("startstationcoordinate"));
		reachstationname = StringUtils.nullToEmpty(getIntent().getStringExtra("reachstationname"));
		reachstationcoordinate = StringUtils.nullToEmpty(getIntent().getStringExtra("reachstationcoordinate"));
		departdate = StringUtils.nullToEmpty(getIntent().getStringExtra("departdate"));
		stationlock = StringUtils.nullToEmpty(getIntent().getStringExtra("stationlock"));// 上车点锁定状态
		// With no date passed in, the order defaults to today's date as formatted by DateUtils.
		if (StringUtils.isEmpty(departdate)) { // 用车时间
			departdate = DateUtils.formatDate(new Date(), null);
		}

		/* 发票 */
		tv_makebilltip.setVisibility(View.INVISIBLE);
		cb_makebill.setChecked(false);// 默认不需要发票
        ll_makebill.setVisibility(View.GONE);
        //提示点击的调用提示控件
        cb_makebill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked){
					tv_makebilltip.setVisibility(View.VISIBLE);
				}else{
					tv_makebilltip.setVisibility(View.INVISIBLE);
				}
			}
		});

		/* 清除添加乘机人缓存 */
		PassengerCache.selectedPassengers.clear();

		initTitleAndStations();// 头部站点信息

		/* 设置初始下单内容 */
		resetOrderState();
		// formatDate parses yyyy-MM-dd and turns it into month and day text in "MM月dd日" form.
		tv_usercardate.setText(formatDate(departdate));// 时间格式处理(**月**日)

		config = MyApplication.getPreferenceStore();
		user = config.getConfig(VipUser.class);
		// A phone number stored as the literal text "null" is treated as missing.
		if (null != user && null != user.getPhonenum() && !"null".equals(user.getPhonenum())) {
			et_passengerphone.setText(user.getPhonenum());
		}

		myDialogPresent = new MyDialogPresent(this);
		myDialogPresent.setMyDialogPresent(this);

		// Either loads saved passengers or, when AppState.isFirstLaunch is false, starts the login
		// screen.
		loadOftenPassengers();// 查询常用乘车人

		// currentScheduleFlag is null at this point, so only the count display and the 0.00 total
		// are set.
		refreshScheduleUI();// 刷新下单计划界面

		// 如果登录，并且上下车点不为空,查询城际拼车下单准备
		if (AppState.isFirstLaunch && StringUtils.isNotEmpty(departstationname) && StringUtils.isNotEmpty(reachstationname)) {
			queryPrepareOrder();// 查询下单准备
		}

		try {
			JSONObject jsonObject = new JSONObject();
			// The route is recorded as departure city, a hyphen and arrival city.
			jsonObject.putOpt("线路名称", departcityname + "-" + reachcityname);
			jsonObject.putOpt("日期", departdate);
			MyApplication.trackEvent("城际拼车_进入线路订单页", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initTitleAndStations() {

		// The title joins the two city names with a box-drawing dash.
		setTitleAndButtonIcons(departcityname + "──" + reachcityname, R.drawable.back, 0);

		tv_departCity.setText(StringUtils.nullToEmpty(departcityname));
		tv_reachCity.setText(StringUtils.nullToEmpty(reachcityname));
		tv_departStation.setText(StringUtils.nullToEmpty(departstationname));
		tv_reachStation.setText(StringUtils.nullToEmpty(reachstationname));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// CODE_LOGIN is the login that loadOftenPassengers starts. Cancelling it closes the order
		// screen, since ordering needs a logged-in user.
		if (requestCode == UserLoginAcitivty.CODE_LOGIN) {
			if (RESULT_OK == resultCode) {

				user = MyApplication.getPreferenceStore().getConfig(VipUser.class);// 刷新用户信息

				if (null != user && null != user.getPhonenum() && !"null".equals(user.getPhonenum())) {
					et_passengerphone.setText(user.getPhonenum());
				}

				loadOftenPassengers();// 查询常用乘车人

				// 查询下单准备
				if (StringUtils.isNotEmpty(departstationname) && StringUtils.isNotEmpty(reachstationname)) {
					queryPrepareOrder();// 查询下单准备
				}

			} else {

				MyApplication.showToast("取消登录");
				finish();

			}

		}

		// A cancelled picker or one with no data returns here and keeps the earlier value. The
		// login code matches no case below.
		if (RESULT_OK != resultCode || data == null) {
			return;
		}

		switch (requestCode) {
		case CODE_FOR_STARTSTATION:

			// When the returned station is null, the old name stays and the query below runs with
			// it.
			CitycarDepartStation departStation = (CitycarDepartStation) data.getSerializableExtra("startstation");

			if (null != departStation) {

				departstationname = departStation.stationname;
				startstationcoordinate = departStation.origin;
				tv_departStation.setText(departStation.stationname);

			}

			// The schedules depend on both stations, so any change to a station triggers a fresh
			// prepare query.
			if (StringUtils.isNotEmpty(departstationname) && StringUtils.isNotEmpty(reachstationname)) {
				queryPrepareOrder();// 查询下单准备
			}
			break;

		case CODE_FOR_REACHSTATION:

			// The arrival picker returns its station under the same "startstation" key as the
			// departure picker.
			CitycarDepartStation reachStation = (CitycarDepartStation) data.getSerializableExtra("startstation");

			if (null != reachStation) {

				reachstationname = reachStation.stationname;
				reachstationcoordinate = reachStation.origin;
				tv_reachStation.setText(reachStation.stationname);

			}

			if (StringUtils.isNotEmpty(departstationname) && StringUtils.isNotEmpty(reachstationname)) {
				queryPrepareOrder();// 查询下单准备
			}

			break;

		case CODE_FOR_CCOUPON:
			// The price is not recomputed here. onResume runs after this and reprices through
			// updatePrice or refreshPassengerCount.
			UserCouponInfo couponinfo = (UserCouponInfo) data.getSerializableExtra("coupon");
			if (couponinfo == null) {
				currentCoupon = null;
			} else {
				currentCoupon = couponinfo;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRetryClick() { 	}

	@Override
	public void setListenerAction(View v) {

		Intent intent;
		JSONObject jobeject = null;
		// Dispatches on the clicked view id. Most branches need both stations chosen and a
		// prepared schedule before they act.
		int id = v.getId();

		switch (id) {

		case R.id.tv_departStation: 				// 选择出发点
			
			try {
				jobeject = new JSONObject();
				jobeject.putOpt("当前值", departstationname);
				MyApplication.trackEvent("城际拼车_线路订单_选择上车点", jobeject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			intent = new Intent(mContext, CitycarStartNameActivity.class);
			intent.putExtra("departcityname", departcityname);
			intent.putExtra("reachcityname", reachcityname);
			startActivityForResult(intent, CODE_FOR_STARTSTATION);
			break;

		case R.id.tv_reachStation: 				// 选择到达点

			// The arrival picker gets the departure station, so that station has to be chosen
			// first.
			if (StringUtils.isEmpty(departstationname)) {
				MyApplication.showToast("请先选择上车地点");
				return;
			}

			try {
				jobeject = new JSONObject();
				jobeject.putOpt("当前值", reachstationname);
				MyApplication.trackEvent("城际拼车_线路订单_选择下车点", jobeject);
			} catch (Exception e) {
				e.printStackTrace();
			}

			intent = new Intent(mContext, CitycarReachNameActivity.class);
			intent.putExtra("departcityname", departcityname);
			intent.putExtra("reachcityname", reachcityname);
			intent.putExtra("departstationname", departstationname);
			startActivityForResult(intent, CODE_FOR_REACHSTATION);
			break;

		case R.id.tv_usercardate: // 日期
		case R.id.tv_usercartime: // 用车时间

			if(StringUtils.isEmpty(departstationname) || StringUtils.isEmpty(reachstationname)){
				
				MyApplication.showToast("请先选择上下车地点");
				return;
				
			}
			
			if(null == orderPrepareResult || null == currentScheduleFlag) {   return;  }

			// Without any dates in the prepare result the time dialog cannot offer a choice, so
			// nothing opens.
			if(null == orderPrepareResult.datelist || orderPrepareResult.datelist.size()<=0){ return;  }

			// isPin is passed so the dialog can pick between the normal date list and the station
			// date list, the same choice setDate makes.
			myDialogPresent.toshowCitycarSelectTimeDialog(orderPrepareResult, isPin,StringUtils.nullToEmpty(departdate));
			
			break;

		case R.id.rl_choicepin:

			if(StringUtils.isEmpty(departstationname) || StringUtils.isEmpty(reachstationname)){
				
				MyApplication.showToast("请先选择上下车地点");
				return;
				
			}

			// Shared mode is offered only when the prepare result held a schedule with flag "3".
			if(null == pinCitycarSchedule){
				MyApplication.showToast("当前线路不支持此模式");
				return;
			} 
				
			// Tapping the mode that is already active does nothing, so the chosen time is kept.
			if(isPin) {  return; }

			// 切换选择状态
			tv_usercartime.setText(null);// 清空出发时间
			currentScheduleFlag = pinCitycarSchedule;

			try {
				jobeject = new JSONObject();
				jobeject.putOpt("用车模式", currentScheduleFlag.scheduleflagname);
				MyApplication.trackEvent("城际拼车_线路订单_选择用车模式", jobeject);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The order matters: the style pass paints the panels, refreshScheduleUI sets isPin
			// and the prices, and updatePrice then uses them.
			updateScheduleStyle();// 更新下单计划显示样式
			refreshScheduleUI();// 刷新下单计划界面
			updatePrice();// 价格

			break;

		case R.id.rl_choicebupin:

			if(StringUtils.isEmpty(departstationname) || StringUtils.isEmpty(reachstationname)){
				
				MyApplication.showToast("请先选择上下车地点");
				return;
				
			}
			
			if(null == citycarScheduleFlags || citycarScheduleFlags.size()<=0) { 
				MyApplication.showToast("当前线路不支持此模式");
				return;
			}
				
			if(!isPin){		return;  }

			// 切换选择状态
			tv_usercartime.setText(null);// 清空出发时间
			// The index is clamped back to the first vehicle type if it falls outside a rebuilt
			// list.
			if (bupinPosition < 0 || bupinPosition >= citycarScheduleFlags.size()) {
				bupinPosition = 0;
			}
			// Switching to private mode restores the last chosen vehicle type, not always the
			// first one.
			currentScheduleFlag = citycarScheduleFlags.get(bupinPosition);

			try {
				jobeject = new JSONObject();
				jobeject.putOpt("用车模式", currentScheduleFlag.scheduleflagname);
				MyApplication.trackEvent("城际拼车_线路订单_选择用车模式", jobeject);
			} catch (Exception e) {
				e.printStackTrace();
			}

			updateScheduleStyle();// 更新下单计划显示样式
			refreshScheduleUI();// 刷新下单计划界面
			updatePrice();// 价格

			break;

		case R.id.ll_coupon_info:

			// The picker opens only when coupons have been loaded and at least one exists.
			if (unuseCouponList == null || unuseCouponList.size() <= 0) { 	return; }
			if (null == orderPrepareResult || null == currentScheduleFlag) {  return;  }

			intent = new Intent(CitycarApplyOrderActivity.this, SelectCouponActivity.class);
			intent.putExtra("business", "cjyc");
			intent.putExtra("category", orderPrepareResult != null ? StringUtils.nullToEmpty(orderPrepareResult.orgcode) : null);
			// The picker receives the fare before insurance and reductions, matching the amount
			// used for the coupon query.
			intent.putExtra("amount", String.valueOf(ticketAmoutPrice));
			startActivityForResult(intent, CODE_FOR_CCOUPON);

			break;

		case R.id.ll_passengersNum: 					// 乘车人数，选择拼车的话才可以选择人数

			if(StringUtils.isEmpty(departstationname) || StringUtils.isEmpty(reachstationname)){
				
				MyApplication.showToast("请先选择上下车地点");
				return;
				
			}
			
			if (null == orderPrepareResult || null == currentScheduleFlag) {   return; }
			
			// The count dialog starts at the current count and is capped at the seat limit of the
			// current schedule.
			myDialogPresent.toshowCitycarSelectNumDialog(adult_count, maxpassengercount);
			
			break;

		case R.id.ll_makebill:						// 选择是否开发票

			// Toggling the box fires its change listener, which shows or hides the invoice tip.
			cb_makebill.setChecked(!cb_makebill.isChecked());
			
			break;
			
		case R.id.tv_otherneed:					// 其他要求

			if(StringUtils.isEmpty(departstationname) || StringUtils.isEmpty(reachstationname)){
				
				MyApplication.showToast("请先选择上下车地点");
				return;
				
			}
			
			if(null == orderPrepareResult || null == currentScheduleFlag) {   return;  }

			try
			{
				MyApplication.trackEvent("城际拼车_线路订单_行程备注", new JSONObject());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// The previous items, message and luggage count are handed back, so the dialog opens
			// with the notes already entered.
			myDialogPresent.toshowCitycarNotesDialog(remarkItems,remarkLeaveMessage,luggageamount);
			
			break;

		/* 显示价格界面，不能收起 */
		case R.id.rel_bottom:
			
			if(null == orderPrepareResult || null == currentScheduleFlag) {   return;  }
			
			// The reduction shown is the server's reduceamount only when a reduceid is present;
			// otherwise "0.00".
			String reduceamount = "0.00";
			if(StringUtils.isNotEmpty(orderPrepareResult.reduceid)&&StringUtils.isNotEmpty(orderPrepareResult.reduceid)){
				reduceamount = orderPrepareResult.reduceamount;
			}
			
			// The breakdown dialog gets unit price, rider count, surcharge, coupon amount, a fixed
			// zero insurance, the surcharge description, the mode label, the arrow view and the
			// reduction.
			myDialogPresent.toshowPriceDialog(StringUtils.formatAmount(adult_price),	String.valueOf(passengersNum),
					StringUtils.formatAmount(add_price),StringUtils.formatAmount(couponamount), StringUtils.formatPrice("0.00"), currentScheduleFlag.appendpricedescription, (isPin ? "拼车":"不拼车"), img_arrow,
					StringUtils.formatPrice(reduceamount));

			break;

		case R.id.rl_addpassenger:		// 添加乘机人
		    if(StringUtils.isEmpty(departstationname) || StringUtils.isEmpty(reachstationname)){
                MyApplication.showToast("请先选择上下车地点");
                return;
            }
			if(null == orderPrepareResult || null == currentScheduleFlag) {   return;  }
			
			// The saved-passenger cache may still be null if the passenger query has not finished
			// or returned nothing.
			if(PassengerCache.oftenUses == null) {
				PassengerCache.oftenUses = new ArrayList<OftenUse>();
			}
			
			// With saved passengers, the manager screen lets the user pick from them. With none,
			// the add form opens directly.
			if (PassengerCache.oftenUses.size() > 0) {
				intent = new Intent();
				intent.setClass(CitycarApplyOrderActivity.this, ManagerpassengerinitActivity.class);
				intent.putExtra("from", "CityCar");
				intent.putExtra("supportTypeList", supportTypeList);
				startActivity(intent);
			} else {
				openAddPassenger();
			}

			break;

		case R.id.btn_pay: // 立即预订，提交订单

			if (StringUtils.isEmpty( departstationname) || StringUtils.isEmpty( reachstationname)) {
				MyApplication.showToast("请先选择上下车地点");
				return;
			}
			
			if(null == orderPrepareResult || null == currentScheduleFlag) {   return;  }
			
			// 勾选无误后，确认用车时间
			String savetime = tv_usercartime.getText().toString();

			if (StringUtils.isEmpty(savetime)) {
				MyApplication.showToast("请选择出发时间");
				return;
			}

			if (adult_count <= 0) {
				MyApplication.showToast("至少要选择一个乘车人哦");
				return;
			}
				
			// In real-name mode the named passenger list is checked against the seat limit;
			// otherwise the picked count is checked.
			if ("1".equals(isrealname)) {
	
			    if (PassengerCache.selectedPassengers != null && PassengerCache.selectedPassengers.size() > maxpassengercount) {
	                String zui = "拼车";
	                if("1".endsWith(currentScheduleFlag.scheduleflag)){  zui = "不拼车"; }
	                MyApplication.showToast(this.getResources().getString(R.string.citycar_passengernumtip, zui,String.valueOf(maxpassengercount)));															  
	                return;
	            }
				
			} else {
				if (adult_count > maxpassengercount) {
					String zui = "拼车";
					if("1".endsWith(currentScheduleFlag.scheduleflag)){  zui = "不拼车"; }
					MyApplication.showToast(this.getResources().getString(R.string.citycar_passengernumtip, zui,String.valueOf(maxpassengercount)));															  
					return;
				}
			}
				
			// 逻辑判断错误的情况下提示
			if (StringUtils.isEmpty( et_passengerphone.getText().toString())) {
				MyApplication.showToast("请输入手机号");
				return;
			}

			MobclickAgent.onEvent(this, "btn_citycar_commintorder");

			// The displayed time is turned back into HH:mm. For example, "08点30分" becomes "08:30",
			// giving departtime as departdate + " 08:30".
			String date = DateUtils.convertFormat(savetime, "HH点mm分", "HH:mm");
			departtime = departdate + " " + date;

			try {
				jobeject = new JSONObject();
				jobeject.putOpt("出发城市", departcityname);
				jobeject.putOpt("到达城市", reachcityname);
				jobeject.putOpt("上车点", departstationname);
				jobeject.putOpt("下车点", reachstationname);
				jobeject.putOpt("日期", departdate);
				jobeject.putOpt("出发时间", savetime);
				jobeject.putOpt("用车模式", currentScheduleFlag.scheduleflagname);
				jobeject.putOpt("车型", currentScheduleFlag.vehicletypename);
				jobeject.putOpt("乘车人数", adult_count);
				jobeject.putOpt("行程备注是否添加", remark == null ? "否" : "是");
				jobeject.putOpt("订单总额", tv_ordertotalprice.getText().toString());
				MyApplication.trackEvent("城际拼车_线路订单_确认用车", jobeject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			submitOrder();

			break;

		case R.id.tv_xuzhiRead: // 服务条款
			
			if (StringUtils.isEmpty(departstationname) || StringUtils.isEmpty( reachstationname)) {
				MyApplication.showToast("请先选择上下车地点");
				return;
			}
			
			if(null == orderPrepareResult || null == currentScheduleFlag) {   return;  }
			
			try {
				MyApplication.trackEvent("城际拼车_线路订单_用车须知", new JSONObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Agreement type "100" selects the ride-notice page, and handleAgreementResult uses
			// the same code to pick the title.
			queryAgreement(orderPrepareResult.orgcode, "cjyc", "100");// 100：拼车用车条款，调接口
			break;
		}

	}

	/* 更新当前人数 */
	private void refreshPassengerCount() {

		// 更新adult_count
		if ("1".equals(isrealname)) {
			// In real-name mode the count follows the selected list and can be 0, which the submit
			// check then rejects.
			adult_count = PassengerCache.selectedPassengers.size();	
		} else {
			
			if(!isPin ){
				adult_count =1;
			}else{
				// In shared count mode the number is read back from the displayed count text, so
				// that text must hold a plain integer.
				adult_count =Integer.valueOf(tv_passangernum_pin.getText().toString());
			}
			
		}
		passengersNum = String.valueOf(adult_count);
		updatePrice();// 刷新总价

		if (isFirst) {
			// Runs only on the first recount, once the passenger list has content that could have
			// scrolled the page.
			sv_lvshow.smoothScrollTo(0, 0);
			isFirst = false;
		}

	}

	/* 时间格式处理(**月**日) */
	private String formatDate(String dateStr) {

		// Expects yyyy-MM-dd input and returns the same day as "MM月dd日".
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = sf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sf2 = new SimpleDateFormat("MM月dd日");
		return sf2.format(d);
	}

	@Override
	public void setDate(String choiceindex) {

		if(null == orderPrepareResult || null == orderPrepareResult.datelist ) {   return; }
		// The dialog reports the chosen row as a string index into one of two date lists.
		int index =Integer.valueOf(choiceindex);
		
		// 拼车且有站点时间时用站点日期，否则用普通日期
		boolean useDateList = !(isPin && orderPrepareResult.stationtimesval!=null && orderPrepareResult.stationtimesval.size()>0);
		if(useDateList){
			// An index outside the chosen list is ignored, and the earlier date stays.
			if(index <0 || index >= orderPrepareResult.datelist.size()) {  return ;  }
			CitycarDateVO dateitem =orderPrepareResult.datelist.get(index);
			// departdate keeps the value used for submission, while the view shows the label text
			// dateval.
			departdate = dateitem.date;// 时间对应关系
			tv_usercardate.setText(dateitem.dateval);
		}else{
			
			if(index <0 || index >= orderPrepareResult.stationtimesval.size()) {  return ;  }
			CitycarDateVO dateitem =orderPrepareResult.stationtimesval.get(index);
			departdate = dateitem.date;// 时间对应关系
			tv_usercardate.setText(dateitem.dateval);
			
		}

	}

	@Override
	public void setTime(String time) {

		if (StringUtils.isNotEmpty(time)) {
			// The time arrives as HH:mm and is shown as "HH点mm分", for example "08:30" becomes
			// "08点30分". The confirm step converts it back.
			String showtime = DateUtils.convertFormat(time, "HH:mm", "HH点mm分");
			tv_usercartime.setText(showtime);

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.putOpt("出发时间", showtime);
				MyApplication.trackEvent("城际拼车_线路订单_选择出发时间", jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// An empty time clears the field, so submitting is blocked until a time is picked.
			tv_usercartime.setText(null);// 清空出发时间
		}

	}
	
	private String remarkLeaveMessage = "";// 备注留言信息
	private String remarkJson = "";
	private int luggageamount;
	/**
	 * Filled from the prepare result's stationtimes, and only replaced when a result has a
	 * non-empty list.
	 */
	List<String> stationTimes = new ArrayList<String>();
	/*本功能供城际拼车使用*/
	@Override
	public void setNotes(List<RemarkItems> remarkItems, String remarkLeaveMessage,int luggageamount)
	{
		// A fresh remark object is built on every save, so fields are never carried over from an
		// earlier save.
		remark = new CitycarCreateOrderRemark();
		this.remarkItems = remarkItems;
		this.remarkLeaveMessage = remarkLeaveMessage;

		//循环遍历是否被勾选，若是，则拼接值
		remarkJson = "";
		// The description of each ticked item is appended with a trailing comma. For example,
		// ticking A and C gives "A,C,", trimmed below to "A,C".
		for(int i=0;i<this.remarkItems.size();i++){
			if(this.remarkItems.get(i).isChecked()){
				remarkJson+=remarkItems.get(i).remarkdescription+",";
			}
		}
		//备注项类别赋值
		if(StringUtils.isNotEmpty(remarkJson)){
			remark.remarkitems = remarkJson.substring(0,remarkJson.length()-1);
		}else{
			remark.remarkitems="";
		}
		//备注留言赋值
		remark.leavemessage = remarkLeaveMessage;
		//把实例备注转为json串
		remarkJson = new Gson().toJson(remark);
		//备注行李数赋值
		this.luggageamount = luggageamount;
		// Cleared notes (no tag, no text, no stop) leave the field empty again.
		tv_otherneed.setText(StringUtils.isEmpty(remark.remarkitems) && StringUtils.isEmpty(remarkLeaveMessage) && luggageamount == 0 ? null : "【已备注】");
	}

	/** MyDialogPresent's query-pay dialog is not shown from this screen, so its confirm does nothing here. */
	@Override
	public void confirmQuery() {
	}

	@Override
	public void setPassengerNum(String adultPassengerNum)
	{
		
        // The picked count is shown as given, and adult_count is parsed from the same text, so the
        // two stay in step.
        tv_passangernum_pin.setText(adultPassengerNum);
		
		adult_count = Integer.parseInt(adultPassengerNum);
		passengersNum =adultPassengerNum;
		updatePrice();// 刷新总价
		
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("乘车人数", adult_count);
			// A null current schedule throws here inside the try, so only the analytics event is
			// skipped.
			jsonObject.putOpt("用车模式", currentScheduleFlag.scheduleflagname);
			MyApplication.trackEvent("城际拼车_线路订单_选择乘车人数", jsonObject);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 获取拼车条款 | 计价规则
	 */
	private void queryAgreement(String growthCategory, String business, final String agreementType) {

		// The server and its progress dialog are created on first use and reused for later
		// agreement requests.
		if (globalServer == null) {
			globalServer = new GlobalServer();
		}
		if (agreementProgressDialog == null) {
			agreementProgressDialog = new ProgressDialog(this, globalServer);
		}

		globalServer.queryAgreementUrl(growthCategory, business, agreementType, new HttpCallback() {

			@Override
			protected void handleSuccessMessage(Object object) {

				AgreementUrlResult result = (AgreementUrlResult) object;
				handleAgreementResult(result);

			}

			@Override
			protected void dialogShow(String msg) {
				agreementProgressDialog.show();
			}

			@Override
			protected void dialogDissmiss(String msg) {
				agreementProgressDialog.dismiss();
			}

			protected void handleAgreementResult(AgreementUrlResult result) {

				// A missing result or an empty URL falls through to a failure toast, with no web
				// page opened.
				if (result != null && StringUtils.isNotEmpty( result.agreementurl)) {

					Intent intent = new Intent();
					intent.setClass(CitycarApplyOrderActivity.this, WebBrowseActivity.class);
					// The agreement page is opened without a token.
					intent.putExtra("needtoken", false);

					String url = result.agreementurl;
					String title = null;

					// Type "100" gets the ride-notice title; any other type gets the fare-rule
					// title.
					if ("100".equals(agreementType)) {// 用车须知
						title = CitycarApplyOrderActivity.this.getResources().getString(R.string.title_usecar);
					} else {// 计价规则
						title = CitycarApplyOrderActivity.this.getResources().getString(R.string.title_bus_countrule);
					}

					intent.putExtra("title", StringUtils.nullToEmpty(title));
					intent.putExtra("url", StringUtils.nullToEmpty(url));

					startActivity(intent);

				} else {

					if ("100".equals(agreementType)) {
						MyApplication.showToast("用车须知获取失败");
					} else {
						MyApplication.showToast("计价规则获取失败");
					}

				}

			}

			@Override
			protected void handleFailMessage(String message) {
				MyApplication.showToast(message);
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});

	}

	/**
	 * 维护修改乘车人信息
	 * 
	 * @param edareManagerFoByCity
	 */
	private void openEditPassenger(OftenUse edareManagerFoByCity, int position) {

		Intent intent = new Intent(this, AddPassengerActivity.class);

		Bundle bundle = new Bundle();
		// "update" mode with a position tells the editor which cached passenger to change.
		bundle.putString("classname", "CityCar");
		bundle.putString("stautename", "update");
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		intent.putExtra("oftenuse", edareManagerFoByCity);

		startActivity(intent);

	}

	/**
	 * 维护添加乘车人信息
	 * 
	 */
	private void openAddPassenger() {

		Intent intent = new Intent(this, AddPassengerActivity.class);
		// "add" mode opens an empty passenger form.
		intent.putExtra("stautename", "add");
		startActivity(intent);

	}

	/**
	 * 查询常用乘车人信息
	 * 
	 */
	private void loadOftenPassengers() {

		// When not logged in, login starts with request code CODE_LOGIN. onActivityResult reloads
		// passengers and the prepare data after success, and closes the screen on cancel.
		if (!AppState.isFirstLaunch) {
			Intent intent = new Intent(this, UserLoginAcitivty.class);
			startActivityForResult(intent, UserLoginAcitivty.CODE_LOGIN);
		} else {

			if (passengerServer == null) {
				passengerServer = new PassengerServer();
			}
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(CitycarApplyOrderActivity.this, passengerServer);
			}

			// The stored user is read again here, not taken from the activity's user field.
			VipUser user = MyApplication.getPreferenceStore().getConfig(VipUser.class);

			passengerServer.queryOftenUses(user.getUserid(), "1", "100", new HttpCallback() {

				@Override
				protected void handleSuccessMessage(Object object) {

					OftenUseChange oftenUseChange = (OftenUseChange) object;
					handleOftenUseChange(oftenUseChange);

				}

				@Override
				protected void dialogShow(String msg) {
					progressDialog.show();
				}

				@Override
				protected void dialogDissmiss(String msg) {
					progressDialog.dismiss();
				}

				protected void handleOftenUseChange(OftenUseChange oftenUseChange) {

					ArrayList<OftenUse> oftenUses = oftenUseChange.getOftenUses();

					// A null list leaves the earlier cache in place. The add-passenger branch
					// reads this cache to choose between the manager and the add form.
					if (null != oftenUses) {
						PassengerCache.oftenUses = oftenUses;
					}

				}

				@Override
				protected void handleFailMessage(String message) {
					// On failure the dialog is closed and the cache is left as it was.
					progressDialog.dismiss();
				}

				@Override
				protected void mHandleMessage(Message msg) {

				}

			});

		}

	}

	/**
	 * 校验乘车人证件号码
	 */
	public boolean checkIdCard(String IDCard) {

		// Returns false after showing a toast when the ID number is empty or contains a space.
		// submitOrder then stops at that passenger.
		if (TextUtils.isEmpty(IDCard)) {

			MyApplication.showToast("乘车人的证件号码不能为空!");
			return false;

		} else if (ValidateUtils.containsSpace(IDCard)) {

			MyApplication.showToast("乘车人的证件号码不可以包含空格,请重新填写!");
			return false;

		}
		return true;
	}

	/**
	 * 获取价格
	 */
	private void updatePrice() {

		// Example in shared mode: a unit price of 30, a surcharge of 5 and 2 riders give a ticket
		// of 65. Zero insurance keeps the total at 65, a reduction of 10 brings it to 55, and a
		// coupon of 20 leaves 35 to pay. In private mode the ticket is unit price plus surcharge
		// whatever the count.
		ticketAmoutPrice = 0;
		totalAmoutPrice = 0;
		couponamount = 0;
		realpayamount = 0;

		if (!isPin) {

			ticketAmoutPrice = adult_price + add_price;

		} else {

			ticketAmoutPrice = adult_price * adult_count + add_price;

		}

		totalAmoutPrice = ticketAmoutPrice + insurance_price;

		// 优惠券
		if (null == unuseCouponList) {
			loadCoupons();
		} else {
			refreshCouponView();
		}

		// 优惠券金额
		if (null != currentCoupon && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {

			// The coupon computes its own discount from the unit price and the ticket amount; how
			// it uses them is up to UserCouponInfo.
			couponamount = currentCoupon.discountAmount(String.valueOf(adult_price), String.valueOf(ticketAmoutPrice));

		}

		// 减免策略优惠金额成功
		if(StringUtils.isNotEmpty(orderPrepareResult.reduceamount) && StringUtils.isNotEmpty(orderPrepareResult.reduceid)){
			float reduceamount = Float.parseFloat(orderPrepareResult.reduceamount);
			if(reduceamount>0)
				totalAmoutPrice = totalAmoutPrice - reduceamount;
		}
		
		
		// 使用优惠券后的实付款
		realpayamount = totalAmoutPrice;
		if (couponamount > 0) {
			realpayamount -= couponamount;
		}

		// A coupon larger than the total would give zero or less, so the payable amount is floored
		// to 0.01. For example, a total of 55 and a coupon of 60 show 0.01.
		if (realpayamount <= 0 && totalAmoutPrice>0) {
			realpayamount = 0.01f;
		}
		// 设置开支_实付款
		tv_ordertotalprice.setText(StringUtils.formatDecimal(realpayamount, "0.00"));

	}

	/**
	 * 获取优惠券信息
	 */
	private void loadCoupons() {

		// The coupon row is made unclickable while the query runs, and refreshCouponView decides
		// its click state afterwards.
		ll_coupon_info.setOnClickListener(null);

		if (this.lotteryServer == null) {
			this.lotteryServer = new CouponServer();
		}

		lotteryServer.setSilentMode(true);

		// The coupon query uses the same business code, org code and ticket amount that the coupon
		// picker later receives.
		String category = orderPrepareResult != null ? StringUtils.nullToEmpty(orderPrepareResult.orgcode) : null;

		String amount = String.valueOf(ticketAmoutPrice);// 票价金额

		lotteryServer.getUsableCoupons("cjyc", category, amount, new HttpCallback() {

			@Override
			protected void handleSuccessMessage(Object object) {
				handleCouponList((List<UserCouponInfo>) object);
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {

			}

			protected void handleCouponList(List<UserCouponInfo> couponList) {

				unuseCouponList = couponList;
				refreshCouponView();

			}

			@Override
			protected void handleFailMessage(String message) {
				// On failure the list stays null, so the row shows no coupons and the next
				// updatePrice tries the query again.
				refreshCouponView();
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

		});

	}

	/**
	 * 刷新优惠券显示
	 */
	private void refreshCouponView() {

		// 重置
		ll_coupon_choiceone.setVisibility(View.GONE);
		tv_coupon_price.setVisibility(View.GONE);
		ll_coupon_has.setVisibility(View.GONE);
		tv_coupon_none.setVisibility(View.GONE);

		// Clicks are turned on here and turned off again in each no-coupon branch below.
		ll_coupon_info.setOnClickListener(this);

		// 判断优惠券加载情况，显示
		if (unuseCouponList == null) {
			// 没可用优惠券
			tv_coupon_none.setVisibility(View.VISIBLE);
			ll_coupon_info.setOnClickListener(null);
			return;

		} else {

			if (unuseCouponList.size() == 0) {

				tv_coupon_none.setVisibility(View.VISIBLE);
				ll_coupon_info.setOnClickListener(null);
				return;

			}

		}

		// The chosen coupon is shown only while it still applies to the current ticket amount. A
		// change in riders or mode can make it stop applying.
		if (null != currentCoupon && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {

			ll_coupon_choiceone.setVisibility(View.VISIBLE);
			tv_coupon_price.setVisibility(View.VISIBLE);

			String text = "";
			// amounttype "0" is shown through the pricetext_discount string with the coupon
			// amount, and "1" through the coupon's own discount text.
			if ("0".equals(currentCoupon.amounttype)) {
				text = getResources().getString(R.string.pricetext_discount, String.valueOf(currentCoupon.couponamount));
			} else if ("1".equals(currentCoupon.amounttype)) {
				text = StringUtils.nullToEmpty(currentCoupon.getDiscounttext());
			}

			tv_coupon_price.setText(text);

		} else {

			// The stale coupon is dropped and the usable ones are counted. For example, with three
			// coupons of which two apply to 65, the row shows "2".
			currentCoupon = null;
			int usableCount = 0;
			Iterator<UserCouponInfo> couponInterator = unuseCouponList.iterator();
			while (couponInterator.hasNext()) {

				UserCouponInfo couponinfo = couponInterator.next();
				if (couponinfo.enableDiscount(String.valueOf(ticketAmoutPrice))) {
					usableCount++;
				}
			}

			if (usableCount == 0) {

				tv_coupon_none.setVisibility(View.VISIBLE);
				ll_coupon_info.setOnClickListener(null);

			} else {

				ll_coupon_has.setVisibility(View.VISIBLE);
				tv_coupon_num.setText(String.valueOf(usableCount));

			}

		}

	}

	/**
	 * 动态生成车型合集列表,第一个单选按钮被选中，且车被选中
	 */
	private void buildCarTypeTabs() {

		/* 默认选中图标 */
		if (null == drawable_true) {

			// Both default icons are decoded and scaled once and kept in fields for later
			// rebuilds.
			drawable_true = new BitmapDrawable(ScreenAdapter.scaleBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.citycar_choicetype_default_true)));

		}
			
		/* 默认未选中图标 */
		if (null == drawable_false) {

			drawable_false = new BitmapDrawable(ScreenAdapter.scaleBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.citycar_choicetype_default_false)));

		}

		// 如果集合为空，则不进行动态车型加载
		if (null == citycarScheduleFlags || citycarScheduleFlags.size() < 0) {
			return;
		}

		// , 初始化存储带车数量的文字,选中,未选中数组
		if (asyncImageLoader == null) {
			asyncImageLoader = new BitmapLoader();
		}
		// The three lists stay parallel by index with citycarScheduleFlags. Placeholders go in
		// first so the image callbacks can replace entries with set().
		car_texts = new ArrayList<String>();
		car_selected = new ArrayList<Drawable>();
		car_unselected = new ArrayList<Drawable>();

		for (int i = 0; i < citycarScheduleFlags.size(); i++) {

			final CitycarScheduleFlag citycarScheduleFlag = citycarScheduleFlags.get(i);
			// The label adds one to seatnum, so a seatnum of 4 shows as "5座" followed by the
			// vehicle type name.
			Integer seatNum = Integer.valueOf(citycarScheduleFlag.seatnum);// 座位
			seatNum += 1;
			String text = seatNum + "座" + citycarScheduleFlag.vehicletypename;
			car_texts.add(i, text);
			car_selected.add(i, drawable_true);
			car_unselected.add(i, drawable_false);

			/* 网络下载图片 */
			final int selectedIndex = i;
			// A bitmap returned at once replaces the placeholder just below. Otherwise the
			// callback swaps the image in when it arrives.
			Bitmap selectedBitmap = asyncImageLoader.loadBitmap(citycarScheduleFlag.activeurl, new BitmapLoader.BitmapCallback() {

				@Override
				public void onBitmapLoaded(Bitmap bitmap, String icon) {

					if (null == bitmap) {   return; }

					Bitmap b_red = ScreenAdapter.scaleBitmap(bitmap);
					car_selected.set(selectedIndex, new BitmapDrawable(b_red));

					// A callback may arrive before the buttons are added or after a rebuild with
					// fewer buttons, so the index is checked against the live group first.
					if (selectedIndex >= rg_cartype.getChildCount()) {  return; }
					
					RadioButton radioButton = (RadioButton) rg_cartype.getChildAt(selectedIndex);
					if (null == radioButton) {  return;   }

					// The icon variant applied follows bupinPosition at the moment the image
					// arrives, not at the moment it was requested.
					if (selectedIndex == bupinPosition) {// 选中

						if (selectedIndex < car_selected.size() && car_selected.get(selectedIndex) != null) {
							radioButton.setCompoundDrawablesWithIntrinsicBounds(null,car_selected.get(selectedIndex), null, null);
						}

					} else {

						if (selectedIndex < car_unselected.size() && car_unselected.get(selectedIndex) != null) {
							radioButton.setCompoundDrawablesWithIntrinsicBounds(null,car_unselected.get(selectedIndex), null, null);
						}

					}

				}
			}, true);
			if (selectedBitmap != null) {
				car_selected.set(i, new BitmapDrawable(ScreenAdapter.scaleBitmap(selectedBitmap)));
			}
	
			final int unselectedIndex = i;
			Bitmap unselectedBitmap = asyncImageLoader.loadBitmap(citycarScheduleFlag.defaulturl, new BitmapLoader.BitmapCallback() {

				@Override
				public void onBitmapLoaded(Bitmap bitmap, String icon) {

					if (null == bitmap) {    return;  }

					// 非选中状态
					Bitmap b_red = ScreenAdapter.scaleBitmap(bitmap);
					car_unselected.set(unselectedIndex, new BitmapDrawable(b_red));

					if (unselectedIndex >= rg_cartype.getChildCount()) {    return;  }
					
					RadioButton radioButton = (RadioButton) rg_cartype.getChildAt(unselectedIndex);
					if (null == radioButton) { return; }

					if (unselectedIndex == bupinPosition) {// 选中

						if (unselectedIndex < car_selected.size() && car_selected.get(unselectedIndex) != null) {
							radioButton.setCompoundDrawablesWithIntrinsicBounds(null,car_selected.get(unselectedIndex), null, null);
						}

					} else {// 非选中

						if (unselectedIndex < car_unselected.size() && car_unselected.get(unselectedIndex) != null) {
							radioButton.setCompoundDrawablesWithIntrinsicBounds(null,car_unselected.get(unselectedIndex), null, null);
						}
					}

				}
			}, true);// End_ImageLoadListener

			if (unselectedBitmap != null) {
				car_unselected.set(i, new BitmapDrawable(ScreenAdapter.scaleBitmap(unselectedBitmap)));
			}

		}

		// 创建车型合集列表
		if (null == rg_cartype) { return;  }
		
		// Old buttons are removed so that each prepare result produces exactly one tab per vehicle
		// type.
		rg_cartype.removeAllViews();
		float density = getResources().getDisplayMetrics().density;

		// Each tab is 70 dp square; on a screen with density 2 that is 140 px.
		int item_width = (int) (70 * density);
		int item_height = (int) (70 * density);

		RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(item_width, item_height);

		int magin_left = (int) (15 * density);
		int magin_top = (int) (5 * density);

		params_rb.setMargins(magin_left, magin_top, magin_left, magin_top);
		for (int i = 0; i < citycarScheduleFlags.size(); i++) {

			RadioButton button = new RadioButton(this);

			button.setButtonDrawable(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.bg_select_citycar_cartype);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);// 重新设置单位
			button.setText(car_texts.get(i));
			button.setTextColor(getResources().getColorStateList(R.color.text_selected));
			button.setCompoundDrawablesWithIntrinsicBounds(null, car_unselected.get(i), null, null);

			int position_margin = (int) (2 * density);
			button.setPadding(position_margin, magin_left, position_margin, magin_top);
			button.setCompoundDrawablePadding(position_margin);
			// The id and tag are both the list index, which lets the change listener map checkedId
			// straight to a child and to a schedule.
			button.setId(i);
			button.setTag(i);
			button.setLayoutParams(params_rb);
			rg_cartype.addView(button);

		}// End_for_add_rg

		// 第一个默认单选按钮被选中，且车被选中,创建完销毁监听,重新赋值
		rg_cartype.setOnCheckedChangeListener(null);
		choiceType = 0;

		RadioButton radioButton = (RadioButton) rg_cartype.getChildAt(choiceType);
		radioButton.setChecked(true);
		radioButton.setCompoundDrawablesWithIntrinsicBounds(null, car_selected.get(choiceType), null, null);

		vehicletypeid = citycarScheduleFlags.get(choiceType).vehicletypeid;

		rg_cartype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// This works only because each button's id equals its child index in the group.
				RadioButton rb = (RadioButton) group.getChildAt(checkedId);
				int tagPosition = (Integer) rb.getTag();

				vehicletypeid = citycarScheduleFlags.get(tagPosition).vehicletypeid;// 车型（用作订单提交）

				// 点击使选中状态
				resetCarTypeIcons(group);
				rb.setCompoundDrawablesWithIntrinsicBounds(null, car_selected.get(tagPosition), null, null);

				bupinPosition = tagPosition;

				// 切换选择状态
				currentScheduleFlag = citycarScheduleFlags.get(bupinPosition);
				updateScheduleStyle();// 更新下单计划显示样式
				refreshScheduleUI();// 刷新下单计划界面

				updatePrice();// 价格

			}
		});

	}

	/**
	 * 重置选择车型图标
	 * 
	 * @param group
	 */
	protected void resetCarTypeIcons(RadioGroup group) {

		for (int i = 0; i < group.getChildCount(); i++) {

			RadioButton rb = (RadioButton) group.getChildAt(i);
			rb.setCompoundDrawablesWithIntrinsicBounds(null, car_unselected.get(i), null, null);

		}
	}

	/**
	 * Passed to the passenger manager screen as "supportTypeList".
	 */
	private String supportTypeList = OftenUse.getAllSupporType();

	/*
	 * === 网络加载 ===
	 *///============================================================

	/**
	 * 城际拼车下单准备
	 */
	private void queryPrepareOrder() {

		if (cityCarNewServer == null) {
			cityCarNewServer = new CitycarServer();
		}

		if (null == progressDialog) {
			// The progress dialog may already exist from the passenger query, tied to a different
			// server object.
			progressDialog = new ProgressDialog(CitycarApplyOrderActivity.this, cityCarNewServer);
		}

		// 请求数据
		cityCarNewServer.prepareOrder(departcityname, reachcityname, departstationname, startstationcoordinate, reachstationname, reachstationcoordinate, new HttpCallback() {

			@Override
			protected void handleSuccessMessage(Object object) {
				applyPrepareResult((CitycarOrderPrepareResult) object);
			}

			protected void applyPrepareResult(final CitycarOrderPrepareResult result) {
				
				// No usable schedules means this arrival station cannot be served. The arrival is
				// cleared and the form is reset, so the user must choose another.
				if (null == result || null == result.scheduleflaglist || result.scheduleflaglist.size() <= 0) {
					
					reachstationname = "";
					reachstationcoordinate = "";
					MyApplication.showToast("请选择其它下车地点");
					tv_reachStation.setText(null);
					orderPrepareResult = new CitycarOrderPrepareResult();
					currentScheduleFlag = null;
					resetOrderState();

				} else {

					orderPrepareResult = result;
					// Calls the activity's own method of the same name, which the callback's inner
					// method would otherwise shadow.
					CitycarApplyOrderActivity.this.applyPrepareResult(result);
					
				}

			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show();
			}

			@Override
			protected void dialogDissmiss(String msg) {
				progressDialog.dismiss();
			}

			// On failure the arrival station is cleared as well, and the server message is shown
			// when there is one.
			@Override
			protected void handleFailMessage(String message) {

				orderPrepareResult = new CitycarOrderPrepareResult();
				currentScheduleFlag = null;
				reachstationname = "";
				tv_reachStation.setText(null);

				if (StringUtils.isEmpty(message)) {
					MyApplication.showToast("请选择其它下车地点");
				} else {
					MyApplication.showToast(message);
				}

				resetOrderState();
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

		});// End_CreateOrderPreparListener

	}

	/**
	 * 初始界面状态
	 */
	private void resetOrderState() {

		// Puts the form back to the shared-panel view with zero prices and no mode data.
		rl_typeview_pin.setVisibility(View.VISIBLE);
		tv_price_pin.setText("0");
		tv_price_bupin.setText("0");
		tv_priceold_pin.setVisibility(View.GONE);
		tv_priceold_bupin.setVisibility(View.GONE);
		hs_typeview_bupin.setVisibility(View.GONE);
		tv_lijian_pin.setVisibility(View.GONE);
		tv_lijian_bupin.setVisibility(View.GONE);
		ll_add_realpassenger.setVisibility(View.GONE);
		tv_otherneed.setText(null);

		tv_ordertotalprice.setText("0.00");
		pinCitycarSchedule = null;
		// A fresh empty list, not null, so size checks elsewhere work without a null test.
		citycarScheduleFlags = new ArrayList<CitycarScheduleFlag>();
		bupinPosition = 0;
		tv_pin_xingcheng.setText("");
		tv_pin_beizhu.setText("备注：5座或7座小车");

		adult_count = 1;
		passengersNum = "1";
		tv_passangernum_pin.setText(passengersNum);
		tv_usercartime.setText(null);
		adult_price = 0;
		add_price = 0;
		// Setting the coupons to null makes the updatePrice call below start a new coupon query.
		unuseCouponList = null;
		updatePrice();

        // The invoice row is hidden until a prepare result says the route offers invoices.
        tv_makebilltip.setVisibility(View.INVISIBLE);
        cb_makebill.setChecked(false);// 默认不需要发票
        ll_makebill.setVisibility(View.GONE);


	}

	/**
	 * 解析城际拼车下单数据
	 *
	 */
	private void applyPrepareResult(CitycarOrderPrepareResult result) {

		// Coupons and time are cleared first, since both depend on the new route's prices and
		// dates.
		unuseCouponList = null;
		tv_usercartime.setText(null);

		pinCitycarSchedule = null;
		citycarScheduleFlags = new ArrayList<CitycarScheduleFlag>();
		bupinPosition = 0;

		// This branch runs when an empty result reaches this method directly; the query callback
		// already filters that case.
		if (result == null || result.scheduleflaglist == null || result.scheduleflaglist.size() <= 0) { // 清空状态
			
			currentScheduleFlag = null;
			resetOrderState();
			
		}else{

			/*判断是否有发票*/
			if("1".equals(result.haveinvoice)){
				 ll_makebill.setVisibility(View.VISIBLE);
			}else{
				 ll_makebill.setVisibility(View.GONE);
			}
			
			
			haveInterval = Integer.valueOf(result.timestep); // 时间间隔

			ll_cartype_tabs.setVisibility(View.VISIBLE);
			// Only the first flag-"3" schedule is kept, and flags other than "1" and "3" are
			// skipped. For example, flags 1,3,1,3,2 give the first 3 as the shared option and the
			// two 1s as private types.
			for (CitycarScheduleFlag item : result.scheduleflaglist) {
				
				if ("3".equals(item.scheduleflag) && pinCitycarSchedule == null) {
					
					pinCitycarSchedule = item;
					
				} else if ("1".equals(item.scheduleflag)) {
					
					citycarScheduleFlags.add(item);
					
				}
				
			}// End_while_for_parse_data

			// 初始化、默认选择
			if (pinCitycarSchedule != null) {

				rl_typeview_pin.setVisibility(View.VISIBLE);
				hs_typeview_bupin.setVisibility(View.GONE);
				currentScheduleFlag = pinCitycarSchedule;

			} else {

				if (citycarScheduleFlags == null || citycarScheduleFlags.size() <= 0) {

					rl_typeview_pin.setVisibility(View.GONE);
					hs_typeview_bupin.setVisibility(View.GONE);
					currentScheduleFlag = null;

				} else {

					rl_typeview_pin.setVisibility(View.GONE);
					hs_typeview_bupin.setVisibility(View.VISIBLE);
					currentScheduleFlag = citycarScheduleFlags.get(bupinPosition);

				}
			}
			
			// 布平车图标
			if (citycarScheduleFlags == null || citycarScheduleFlags.size() <= 0) {
				
				hs_typeview_bupin.setVisibility(View.GONE);
				
			} else {

				try {
					// Errors while building the tabs are caught, so the rest of the form still
					// fills in.
					buildCarTypeTabs();// 动态生成车型合集列表
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// 下单计划：普通，不拼车
			updateScheduleStyle();// 下单计划按钮展示

			
			// 用车条款提示
			tv_xuzhi.setText("> " + StringUtils.nullToEmpty(orderPrepareResult.useragreement));

			// 实名制展示
			isrealname = StringUtils.normalize(orderPrepareResult.isrealname);// 是否要求有实名制
			if ("1".equals(isrealname)) {
				ll_add_realpassenger.setVisibility(View.VISIBLE);
				ll_passengersNum.setVisibility(View.GONE);
			} else {
				ll_add_realpassenger.setVisibility(View.GONE);
				ll_passengersNum.setVisibility(View.VISIBLE);
			}

			tv_otherneed.setText(null);
			//获取备注项items
			remarkItems = result.remarkitems;
			
			
			//获取时间值
			if(result.stationtimes != null && result.stationtimes.size()>0) {
				stationTimes.clear();
				stationTimes.addAll(result.stationtimes);
			}
			
			// 刷新下单计划界面
			refreshScheduleUI();
			// 最后更新价格
			updatePrice();
			
		}

	}

	/**
	 * 刷新下单计划界面
	 */
	private void refreshScheduleUI() {

		// With no schedule, only the count and a 0.00 total are shown, and prices keep their
		// earlier values.
		if (currentScheduleFlag == null) {

			tv_passangernum_pin.setText(passengersNum);
			tv_ordertotalprice.setText("0.00");
			tv_passangernum_bupin.setVisibility(View.GONE);
			tv_passangernum_pin.setVisibility(View.VISIBLE);
			img_passengernum_jiantou.setVisibility(View.VISIBLE);

			return;

		}else{
			/*  界面显示提示 */
            maxpassengercount = Integer.parseInt(currentScheduleFlag.seatnum);
            if(adult_count>maxpassengercount){
                String zui = "拼车";
                if("1".endsWith(currentScheduleFlag.scheduleflag)){  zui = "不拼车"; }
                MyApplication.showToast(this.getResources().getString(R.string.citycar_passengernumtip, zui,String.valueOf(maxpassengercount)));
                                                  
            }
		}

		// The seat limit is shared through PassengerCache so the passenger screens can see it.
		if ("1".equals(isrealname)) {
			PassengerCache.maxPassengerCount = maxpassengercount;
            tv_maxPassengerCount.setText(""+maxpassengercount);
			ll_add_realpassenger.setVisibility(View.VISIBLE);
			ll_passengersNum.setVisibility(View.GONE);
			
			if(PassengerCache.selectedPassengers!=null && PassengerCache.selectedPassengers.size()>maxpassengercount){
                String zui = "拼车";
                if("1".endsWith(currentScheduleFlag.scheduleflag)){  zui = "不拼车"; }
                MyApplication.showToast(this.getResources().getString(R.string.citycar_passengernumtip, zui,String.valueOf(maxpassengercount)));
			}
		} else {

			// Outside real-name mode any named selection is discarded, so it cannot leak into a
			// later real-name order.
			if (PassengerCache.selectedPassengers != null) {
				PassengerCache.selectedPassengers.clear();
				if (orderpassengeradapter != null) {
					orderpassengeradapter.notifyDataSetChanged();
				}
			}
			ll_add_realpassenger.setVisibility(View.GONE);
			ll_passengersNum.setVisibility(View.VISIBLE);
			img_passengernum_jiantou.setVisibility(View.VISIBLE);

			// 按照人数:普通展示
			passengersNum = tv_passangernum_pin.getText().toString();
		}

		// Only flag "1" counts as private; every other flag is treated as shared.
		if ("1".equals(currentScheduleFlag.scheduleflag)) {

			isPin = false;

		} else {// 拼车
			isPin = true;
		}
		
		if (isPin) {

			tv_passangernum_pin.setText(passengersNum);
			tv_passangernum_bupin.setVisibility(View.GONE);
			tv_passangernum_pin.setVisibility(View.VISIBLE);
			img_passengernum_jiantou.setVisibility(View.VISIBLE);
			ll_passengersNum.setOnClickListener(this);
		} else {

			tv_passangernum_pin.setVisibility(View.GONE);
			img_passengernum_jiantou.setVisibility(View.GONE);
			tv_passangernum_bupin.setVisibility(View.VISIBLE);
			// Private mode shows the seat limit as "限" plus the number, for example "限4", and the
			// count field stops reacting to taps.
			String zui ="限"+maxpassengercount;
			tv_passangernum_bupin.setText(zui);
			ll_passengersNum.setOnClickListener(null);
			
		}
		
		 // 底部总价
	    String price = currentScheduleFlag.price;
	    // The base price is shown first, then overwritten by updatePrice through
	    // refreshPassengerCount below.
	    tv_ordertotalprice.setText(price);
	    
		// 单个价格变量赋值，价格变量赋值
		if (null == currentScheduleFlag.price) {
			adult_price = 0;
		} else {
			// A null price counts as 0; a non-numeric one throws.
			adult_price = Float.parseFloat(currentScheduleFlag.price);
		}

		add_price = Float.parseFloat(currentScheduleFlag.appendprice);
		// Insurance is always zero here.
		insurance_price = Float.parseFloat("0.00");

        // This recounts riders and reprices; in private count mode it sets the count to 1.
        refreshPassengerCount();// 刷新乘车人数、金额等，这里会更新价格

	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {

		if (cityCarNewServer == null) {
			cityCarNewServer = new CitycarServer();
		}

		if (null == progressDialog) {
			progressDialog = new ProgressDialog(CitycarApplyOrderActivity.this, cityCarNewServer);
		}

		List<PassengerVO> passengerVOs = new ArrayList<PassengerVO>();

		// 实名制时传乘客列表，没实名制的，直接不传
		if ("1".equals(isrealname)) {
			for (int i = 0; i < PassengerCache.selectedPassengers.size(); i++) {

				PassengerVO passengerVO = new PassengerVO();
				OftenUse edareManagerFoByCity = PassengerCache.selectedPassengers.get(i);
				// The card type must be an integer string, or parseInt throws before the order is
				// sent.
				int cardtype = Integer.parseInt(edareManagerFoByCity.getCardtype());
				passengerVO.setCardtype(cardtype);// 证件类型：
				String id = edareManagerFoByCity.getCardid();
				// One bad ID number stops the whole submission after checkIdCard shows its toast.
				if (!checkIdCard(id)) {  return; }
				passengerVO.setIdnum(edareManagerFoByCity.getCardid());
				passengerVO.setPassengername(edareManagerFoByCity.getName());
				passengerVO.setPassengerphone(edareManagerFoByCity.getMobile());

				passengerVOs.add(passengerVO);

			}// End_for_getData
		}

		String currentCid = "";
		// The coupon id is sent only if the coupon still applies to the ticket amount, which
		// matches the couponamount computed in updatePrice.
		if (null != currentCoupon && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
			currentCid = StringUtils.nullToEmpty(currentCoupon.couponid);
		}

		CitycarCreateorderRequest orderRequest = new CitycarCreateorderRequest();
		orderRequest.orgcode = orderPrepareResult.orgcode;
		orderRequest.startname = departcityname; // 城市
		orderRequest.reachname = reachcityname;
		orderRequest.startaddress = departstationname; // 上车点
		orderRequest.origin = startstationcoordinate;
		orderRequest.reachaddress = reachstationname; // 下车点
		orderRequest.destination = reachstationcoordinate;
		orderRequest.stationlock = orderPrepareResult.stationlock;
		orderRequest.passengerphone = et_passengerphone.getText().toString();
		orderRequest.passengernum = passengersNum;

		// The total sent is before the coupon; the coupon is sent separately as couponamount.
		orderRequest.totalprice = StringUtils.formatDecimal(totalAmoutPrice, "0.00");
		orderRequest.departtime = departtime;
		orderRequest.scheduleflag = currentScheduleFlag.scheduleflag;
		orderRequest.vehicletypeid = currentScheduleFlag.vehicletypeid;
		orderRequest.appendprice = currentScheduleFlag.appendprice;// 服务价
		orderRequest.couponid = currentCid;
		orderRequest.couponamount = String.valueOf(couponamount);
		orderRequest.luggageamount = String.valueOf(luggageamount);

		//此处代码，若备注不为空，则增加进去
		CitycarCreateOrderRemark remarkSubmit = new CitycarCreateOrderRemark();
		if(remark!=null){
			remarkSubmit.remarkitems = remark.remarkitems;
			remarkSubmit.leavemessage = remark.leavemessage;
		}
		orderRequest.remark = remarkSubmit;

		orderRequest.operationrouteid = currentScheduleFlag.operationrouteid;
		orderRequest.isrealname = orderPrepareResult.isrealname;
		orderRequest.passengers = passengerVOs;

		orderRequest.reduceid = orderPrepareResult.reduceid;
		orderRequest.needinvoice = cb_makebill.isChecked() ? "1":"0";

		// 请求数据
		cityCarNewServer.createOrder(orderRequest, new HttpCallback() {

			@Override
			protected void handleSuccessMessage(Object object) {
				handleCreateOrderResult((CreateOrderResult) object);
			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show();
			}

			@Override
			protected void dialogDissmiss(String msg) {
				progressDialog.dismiss();
			}

			protected void handleCreateOrderResult(CreateOrderResult result) {

				// Only status "0000" counts as a created order. Any other status shows a generic
				// failure toast.
				if ("0000".equals(result.status)) {

					String orderno = result.createorderresponse.orderno;

					Intent intent = new Intent(CitycarApplyOrderActivity.this, UseCarOrderPayListActivity.class);
					intent.putExtra("orderno", orderno);
					startActivity(intent);
					// The form closes after the hand-off to the payment list, so going back does
					// not reach an already submitted form.
					finish();

				} else {

					MyApplication.showToast("创建订单失败");

				}

			}

			@Override
			protected void handleFailMessage(String message) {
				MyApplication.showToast(message);
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

		});// End_CreateOrderPreparListener

	}

	/**
	 * 更新下单计划显示样式
	 */
	private void updateScheduleStyle() {
		
		if (currentScheduleFlag == null) { 	return;	}

		// Flag "3" highlights the shared panel and flag "1" the private panel; any other flag
		// leaves both in the reset state below.
		String item = currentScheduleFlag.scheduleflag;

		// (1.以平车为主，默认非选中状态 | 2.以布平车为主)
		// 准备工作：平车动态展示、布平车加载完动态展示
		// 1.点击平车
		// a)平车标题激活
		// b)横向滚动布平车有值的置灰，无值的去掉
		// c)平车有值的设置值
		// d)排除上下，平车点为底部的情况
		// 2.横向滚动布平车的置为选中状态
		// a)选中状态
		// b)平车默认

		// 1.布平车是否加载完毕
		// a)加载完成，没有最上面文字显示
		// b)未加载完成，则为文字

		// (1.以平车为主、默认状态非选中 | 2.以布平车为主)
		// 平车
		tv_lijian_pin.setVisibility(View.GONE);
		// Both panels are first put into the inactive style and hidden, then the branch below
		// brings up the active one.
		tv_priceold_pin.setVisibility(View.GONE);
		tv_price_pin.setText("0.00");
		tv_price_pin.setTextColor(getResources().getColor(R.color.gray_text));
		tv_rmb_pin.setTextColor(getResources().getColor(R.color.gray_text));
		tv_title_pin.setTextColor(getResources().getColor(R.color.gray_text));
		tv_pricetip_pin.setTextColor(getResources().getColor(R.color.gray_text));
		v_underline_pin.setVisibility(View.GONE);
		v_bg_pin.setBackgroundResource(R.color.background);
		img_choicetype_pin.setVisibility(View.GONE);
		rl_typeview_pin.setVisibility(View.GONE);

		// 布平车
		tv_lijian_bupin.setVisibility(View.GONE);
		tv_priceold_bupin.setVisibility(View.GONE);
		tv_price_bupin.setText("0.00");
		tv_price_bupin.setTextColor(getResources().getColor(R.color.gray_text));
		tv_rmb_bupin.setTextColor(getResources().getColor(R.color.gray_text));
		tv_title_bupin.setTextColor(getResources().getColor(R.color.gray_text));
		tv_pricetip_bupin.setTextColor(getResources().getColor(R.color.gray_text));
		v_underline_bupin.setVisibility(View.GONE);
		v_bg_bupin.setBackgroundResource(R.color.background);
		img_choicetype_bupin.setVisibility(View.GONE);
		hs_typeview_bupin.setVisibility(View.GONE);

		// A non-empty strategymarks shows the promotion label and the struck-through initial price
		// next to the current price.
		if ("3".equals(item)) {

			/* 1.以平车为主，选中状态 */
			if (StringUtils.isNotEmpty(currentScheduleFlag.strategymarks)) {
				
				tv_lijian_pin.setVisibility(View.VISIBLE);
				tv_lijian_pin.setText(currentScheduleFlag.strategymarks);
				tv_priceold_pin.setVisibility(View.VISIBLE);
				tv_priceold_pin.setText(currentScheduleFlag.initprice);
				tv_priceold_pin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
			}

			tv_rmb_pin.setVisibility(View.VISIBLE);
			tv_price_pin.setText(currentScheduleFlag.price);
			tv_price_pin.setTextColor(getResources().getColor(R.color.red));
			tv_rmb_pin.setTextColor(getResources().getColor(R.color.red));
			tv_title_pin.setTextColor(getResources().getColor(R.color.green));
			v_underline_pin.setVisibility(View.GONE);
			v_bg_pin.setBackgroundResource(R.color.white);
			img_choicetype_pin.setVisibility(View.VISIBLE);
			rl_typeview_pin.setVisibility(View.VISIBLE);

			// 行程
			if (StringUtils.isNotEmpty(orderPrepareResult.scheduledescription)) {
				// The route description and remark are added only when present, and each line is
				// blanked otherwise.
				tv_pin_xingcheng.setText("行程：" + StringUtils.nullToEmpty(orderPrepareResult.scheduledescription));
			} else {
				tv_pin_xingcheng.setText(null);
			}
			if (StringUtils.isNotEmpty(orderPrepareResult.routeremark)) {
				tv_pin_beizhu.setText("备注：" + StringUtils.nullToEmpty(orderPrepareResult.routeremark));
			} else {
				tv_pin_beizhu.setText(null);
			}
			// 2,以布平车为主，默认选中
			
			v_underline_bupin.setVisibility(View.VISIBLE);
			if (citycarScheduleFlags == null || citycarScheduleFlags.size() <= 0) {
				tv_title_bupin.setTextColor(getResources().getColor(R.color.gray_text_dd));
				tv_price_bupin.setTextColor(getResources().getColor(R.color.gray_text_dd));
				tv_rmb_bupin.setTextColor(getResources().getColor(R.color.gray_text_dd));
				tv_pricetip_bupin.setTextColor(getResources().getColor(R.color.gray_text_dd));
			} else {

				// The index is clamped here as well, since the private list may have been rebuilt
				// with fewer entries.
				if (bupinPosition < 0 || bupinPosition >= citycarScheduleFlags.size()) {
					bupinPosition = 0;
				}
				CitycarScheduleFlag flag = citycarScheduleFlags.get(bupinPosition);
				if (null != flag) {
					tv_rmb_bupin.setVisibility(View.VISIBLE);
					tv_price_bupin.setVisibility(View.VISIBLE);
					tv_price_bupin.setText(flag.price);
				}

			}// End_else

		} else if ("1".equals(item)) {

			// 1,以布平车为主，选中状态
			
			if (StringUtils.isNotEmpty(currentScheduleFlag.strategymarks)) {
				
				tv_lijian_bupin.setVisibility(View.VISIBLE);
				tv_lijian_bupin.setText(currentScheduleFlag.strategymarks);
				tv_priceold_bupin.setVisibility(View.VISIBLE);
				tv_priceold_bupin.setText(currentScheduleFlag.initprice);
				tv_priceold_bupin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
			}
			
			tv_rmb_bupin.setVisibility(View.VISIBLE);
			tv_price_bupin.setVisibility(View.VISIBLE);
			tv_price_bupin.setText(currentScheduleFlag.price);
			tv_price_bupin.setTextColor(getResources().getColor(R.color.red));
			tv_rmb_bupin.setTextColor(getResources().getColor(R.color.red));
			tv_title_bupin.setTextColor(getResources().getColor(R.color.green));
			v_underline_bupin.setVisibility(View.GONE);
			v_bg_bupin.setBackgroundResource(R.color.white);
			img_choicetype_bupin.setVisibility(View.VISIBLE);
			hs_typeview_bupin.setVisibility(View.VISIBLE);
			// 2.以平车为主
			
			v_underline_pin.setVisibility(View.VISIBLE);
			// The shared side shows its price when the route offers shared mode; otherwise its
			// texts are greyed out.
			if (pinCitycarSchedule != null) {
				tv_rmb_pin.setVisibility(View.VISIBLE);
				tv_price_pin.setVisibility(View.VISIBLE);
				tv_price_pin.setText(pinCitycarSchedule.price);
			} else {
				
				tv_title_pin.setTextColor(getResources().getColor(R.color.gray_text_dd));
				tv_price_pin.setTextColor(getResources().getColor(R.color.gray_text_dd));
				tv_rmb_pin.setTextColor(getResources().getColor(R.color.gray_text_dd));
				tv_pricetip_pin.setTextColor(getResources().getColor(R.color.gray_text_dd));

			}

		}

	}

}
