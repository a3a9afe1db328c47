/*
 * Shows the operating schedules of one bus line for one departure date, lets the user pick a
 * schedule and a boarding and alighting station, and then prepares an order. The route,
 * organisation, station names, date and business code arrive as intent extras. loadSchedules
 * fetches the schedule detail and turns each operating schedule into a ScheduleObj in timelist,
 * plus a RouteStation list in scheduleslist keyed by schedule code. refreshTimeSection copies
 * timelist into tempLists, draws the time buttons and selects the first schedule, which points
 * curselectlsit at that schedule's stations; station taps then set curselect flags (1 boarding, -1
 * alighting, 0 none) and the price label. The previous-day arrow, next-day arrow, calendar result
 * and latest-date link each change departdate and reload through refreshDate.
 */
package cn.ixmelia.phone.specialline.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.cityusecar.view.FlowLayout;
import cn.ixmelia.phone.specialline.order.bean.SpeciallineOrderReady;
import cn.ixmelia.phone.specialline.order.server.OrderService;
import cn.ixmelia.phone.specialline.order.ui.SpeciallineOrderFillActivity;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;
import cn.ixmelia.phone.specialline.ticket.adapter.SpecialLineDetialTimeAdapter;
import cn.ixmelia.phone.specialline.ticket.adapter.SpeciallineVehicleEndStationAdapter;
import cn.ixmelia.phone.specialline.ticket.adapter.SpeciallineVehicleSelectStationAdapter;
import cn.ixmelia.phone.specialline.ticket.adapter.SpeciallineVehicleStartStationAdapter;
import cn.ixmelia.phone.specialline.ticket.bean.EndStation;
import cn.ixmelia.phone.specialline.ticket.bean.OperationSchedule;
import cn.ixmelia.phone.specialline.ticket.bean.RouteStation;
import cn.ixmelia.phone.specialline.ticket.bean.Routevia;
import cn.ixmelia.phone.specialline.ticket.bean.ScheduleObj;
import cn.ixmelia.phone.specialline.ticket.bean.SpeciallineScheduleDetailResult;
import cn.ixmelia.phone.specialline.ticket.bean.StartStation;
import cn.ixmelia.phone.specialline.ticket.bean.UserChoose;
import cn.ixmelia.phone.ui.CanlendarActivity2;

import com.ta.annotation.TAInject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SpeciallineVehicleDetailActivity extends BaseTranslucentActivity
		implements android.widget.RadioGroup.OnCheckedChangeListener,
		SpecialLineDetialTimeAdapter.ITimeAdapterSelect,
		SpecialLineDetialTimeAdapter.SelectMoreListener,
		SpeciallineVehicleStartStationAdapter.ResidualnumberListener {

	private TextView tv_daychoice;
	private FlowLayout flowlayout_list;// 展示时间
	private LayoutInflater layoutInflater;
	/**
	 * When false, populateTimeItems draws at most eight items and turns the eighth one, when
	 * present, into a more button. Tapping that button sets this to true, and refreshTimeSection
	 * sets it back to false on every reload.
	 */
	private boolean showMore = false;
	/**
	 * Gets a new SpeciallineVehicleSelectStationAdapter each time a schedule is selected; taps on
	 * its rows run onStationClick.
	 */
	private ListView lv_showStation;// 选择站点的展示
	/**
	 * Recreated by every selectSchedule call for the current curselectlsit and null before the
	 * first one, which is why callers check it before notifying.
	 */
	private SpeciallineVehicleSelectStationAdapter selectStationAdapter; // 站点展示适配器
	/** @{Inject */
	@TAInject
	private RelativeLayout rl_next_step;// 按钮布局
	@TAInject
	private Button btn_next;
	@TAInject
	private TextView tv_daybefore, tv_dayafter;
	@TAInject
	private LinearLayout ll_daychoice;
	/**
	 * Hidden at the start of every load and shown by loadSchedules when a loaded result has no
	 * operating schedules.
	 */
	private LinearLayout ll_nodate;// 无车次提示布局
					
	@TAInject
	private TextView tv_nodata_err;
	/** @} */
	private ListView lv_depart, lv_reach;// 上下车站点ListView
	private SpeciallineVehicleStartStationAdapter adapter_depart;
	private SpeciallineVehicleEndStationAdapter adapter_reach;
	/** 用户选择界面相关控件 */
	private TextView tv_schedule_description;// 班次说明
	/**
	 * Its text doubles as selection state: submitOrder refuses to continue while it reads 0.00,
	 * the value every reset writes.
	 */
	private TextView tv_total_lineprice;//总计
	private String routecode;// 线路编号
	private String orgcode;// 机构编号
	private String departstationname;// 上车站名称
	private String reachstationname;// 下车站名称
	private String departdate;// 出发日期
	/**
	 * Code of the selected schedule, set by selectSchedule and sent both to prepareOrder and to
	 * the order-fill screen.
	 */
	private String schedulecode;
	private StartStation startStation;// 上车站点
	private List<StartStation> startStations;
	private EndStation endStation;
	private List<EndStation> endStations;
	/**
	 * Station accepted as the alighting point by the last successful onStationClick; it is passed
	 * to the map screen.
	 */
	private RouteStation currentRoute;
	/**
	 * Dialog for order preparation, created lazily in submitOrder around orderServer; schedule
	 * loading uses pd instead.
	 */
	private ProgressDialog progressDialog;// 进度条
	/** 提交订单服务 */
	private OrderService orderServer;
	/**
	 * Dialog bound to lineInfoServer in initData and driven by the loadSchedules callback.
	 */
	private ProgressDialog pd;
	/**
	 * 车次明细服务
	 */
	private LineInfoServer lineInfoServer;
	/** 后台返回数据相关 */
	private SpeciallineScheduleDetailResult scheduleDetail;
	/**
	 * 请求参数--业务编号
	 */
	private String businesscode;
	/**
	 * 余票
	 */
	private String residualnumber = "";
	/**
	 * Counts every tap on the station list, including ignored ones, and is sent cumulatively with
	 * each tracking event; nothing here resets it.
	 */
	private int pressCount = 0;
	/**
	 * 班次列表副本
	 */
	private List<ScheduleObj> tempLists = new ArrayList<ScheduleObj>();
	/**
	 * key:班次编号 ;value :该班次的站点集合
	 */
	private Map<String, List<RouteStation>> scheduleslist = new HashMap<String, List<RouteStation>>();
	/** 所有运行班次 */
	private List<ScheduleObj> timelist = new ArrayList<ScheduleObj>();
	/**
	 * 当前选中班次的站点列表
	 */
	private List<RouteStation> curselectlsit = new ArrayList<RouteStation>();
	/**
	 * 最后一次能有班次日期
	 */
	private String lastBuyDate;

	/**
	 * 最近班次
	 */
	private LinearLayout ll_nearby_time;
	/**
	 * Holds the boarding name, alighting name and schedule id that the next-step button submits.
	 * selectSchedule, onStationClick and resetSelection keep it in step with the curselect flags.
	 */
	private UserChoose userchoose = new UserChoose();
	/**
	 * Shows lastBuyDate formatted by DateUtils.formatDate; tapping it makes that date the
	 * departure date and reloads.
	 */
	@TAInject
	private TextView tv_latestscheduledate;// 最近班次时间
	/**
	 * 地图
	 */
	private OperationSchedule operationSchedule;
	private List<OperationSchedule> operationschedules;
	@TAInject
	private TextView tv_lineMap;

	@Override
	public void initPage(Bundle savedInstanceState) {
		// initData writes to the date label and the previous-day button, so the frame and layout
		// are set first.
		setTitleAndButtonIcons("车次列表", R.drawable.back, 0);// 初始化框架布局
		super.setContentView(R.layout.activity_specialline_vehicle_detail);
		initData();// 初始化数据
	}
	
	/**
	 * 刷新班次列表
	 */
	private void refreshScheduleView(){		
		// Only delegates to refreshTimeSection; loadSchedules calls it after each non-null result,
		// including an empty one.
		refreshTimeSection();//刷新时间
	}

	private void initData() {
		// Reads the line parameters from the launching intent, creates the schedule service with
		// its dialog, prepares the previous-day button and date label for departdate, and starts
		// the first load.
		Intent intentDate = getIntent();
		lineInfoServer = new LineInfoServer();
		pd = new ProgressDialog(this, lineInfoServer);
		/** 拿需要用到的值 */
		routecode = intentDate.getStringExtra("routecode");
		orgcode = intentDate.getStringExtra("orgcode");
		departstationname = intentDate.getStringExtra("departstationname");
		reachstationname = intentDate.getStringExtra("reachstationname");
		departdate = intentDate.getStringExtra("departdate");
		businesscode = intentDate.getStringExtra("businesscode");
		/**
		 * 判断当前日期前一天
		 */
		Calendar calendar = DateUtils.toCalendar(departdate);
		// Disables the previous-day button for a past date; nothing on this path re-enables it,
		// unlike refreshDate.
		checkBeforeButton(calendar.getTime());
		/** 点击日期显示 */
		showDateText();
		/**
		 * 加载班次
		 */
		loadSchedules(routecode, departstationname, orgcode, reachstationname,
				departdate, businesscode);

	}

	@Override
	public void setListenerAction(View v) {
		// One click dispatcher for the injected views; each case either opens another screen,
		// submits, or changes departdate and reloads.
		switch (v.getId()) {
		case R.id.ll_daychoice:/** 加载日期布局 */
		{
			Intent intent = new Intent(this, CanlendarActivity2.class).putExtra(
					"choicedate", departdate);// 打开日历，传入当前日期
			// Request code 5 is the only one onActivityResult handles; the calendar has to return
			// a "date" string array.
			startActivityForResult(intent, 5);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
			break;
		case R.id.rl_next_step:// 点击下一步
		{
			// userchoose.scheduleid is passed as the contract argument, and submitOrder may
			// replace it for a child schedule.
			submitOrder(userchoose.scheduleid + "", userchoose.departname,
					userchoose.reachname);
		}

			break;		
		case R.id.tv_daybefore:{
			//不允许选择 昨天的数据
			Date parsedDepartDate = null;
			try {
				// The parsed departure date is compared with the current instant. A date-only
				// pattern parses to the start of its day, so moving back from today is refused as
				// well.
				parsedDepartDate = DateUtils.getDateFormat().parse(departdate);// 出发日期
				java.util.Date nowdt = new java.util.Date();
				boolean isBeforeNow = parsedDepartDate.before(nowdt);
				String lastSaledateString = DateUtils.getDateFormat().format(nowdt);
				if(isBeforeNow){
					MyApplication.showToast("查询日期不可小于最小可售日期:"+lastSaledateString);
					return;//不能早于今天
				}	
				// Shifting also clears the station choice before reloading. A departdate that
				// cannot be parsed skips this branch without any message.
				shiftDate(-1);//开始日期变为前一天的日期			
			} catch (ParseException e1) {
				  
			} 
		}
			break;
		case R.id.tv_dayafter:// 后一天
			shiftDate(+1);// 开始日期变为后一天的日期
			break;
		case R.id.tv_lineMap:// 点击查看地图
		{			
			String startname = null;String startstationcode = null;
			String endname = null;String endstationcode = null;
			if(curselectlsit==null){
				return;
			}
			// Boarding is the station flagged 1 and alighting the one flagged -1. With several
			// flagged, the last in list order wins, and a missing flag leaves that name null.
			for(RouteStation stat:curselectlsit){
				if(stat==null){
					continue;
				}
				if (stat.curselect == 1) {
					startstationcode = stat.stationcode;
					startname = stat.stationname;
				}
				if (stat.curselect == -1) {
					endstationcode = stat.stationcode;
					endname = stat.stationname;
				}
			}
			// The map screen receives the full schedule detail, the selected operating schedule,
			// the alighting RouteStation and the two chosen names.
			Intent scheduleDetailIntent = new Intent(this,SpeciallineVehicleMapActivity.class);
			scheduleDetailIntent.putExtra("scheduledetail", scheduleDetail);
			scheduleDetailIntent.putExtra("operationschedule", operationSchedule);
			scheduleDetailIntent.putExtra("route", currentRoute);
			scheduleDetailIntent.putExtra("startstationname", startname);
			scheduleDetailIntent.putExtra("endstationname", endname);
			scheduleDetailIntent.putExtra("routecode", routecode);
			startActivity(scheduleDetailIntent);
		}
			break;
		case R.id.tv_latestscheduledate://点击最近时间
		{
			// loadSchedules sets lastBuyDate only when a load returned no schedules but a
			// non-empty latest schedule date.
			departdate = lastBuyDate;
			refreshDate();
		}
			break;		
		default:
			break;
		}
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The two radio buttons switch between the boarding and alighting lists. Choosing the
		// alighting tab without startStation only shows a warning, and the switch still happens.
		switch (checkedId) {
		case R.id.rb_depart:
			lv_depart.setVisibility(View.VISIBLE);
			lv_reach.setVisibility(View.GONE);
			break;
		case R.id.rb_reach:
			lv_depart.setVisibility(View.GONE);
			lv_reach.setVisibility(View.VISIBLE);

			if (startStation == null) {
				MyApplication.showToast("请先选择上车站点");
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		//专线巴士_进入选择班次页面
		MyApplication.trackEvent("专线巴士_进入选择班次页面", new JSONObject());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * 提交订单下单
	 */
	@SuppressLint("HandlerLeak")
	private void submitOrder(String contract, String departname, String reachname) {
		// Validates the current choice and asks OrderService to prepare an order; on success the
		// order-fill screen opens. The service and its dialog are created once and reused for
		// later submissions.
		if (orderServer == null) {
			orderServer = new OrderService();
		}
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this, orderServer);
		}
		
		String departnameStation = userchoose.departname;
		String reachnameStation = userchoose.reachname;

		// A boarding station with an empty code is treated as a child schedule: the scheduleid of
		// its end station with an empty code replaces contract, and the last such end station
		// wins. This runs before the checks below.
		for (RouteStation tempStation : curselectlsit) {
			if (tempStation.stationname.equals(departnameStation)) {
				if (tempStation.stationcode.equals("")) {
					// 是子车次
					List<EndStation> tempEndList = tempStation.endstationlist;
					for (EndStation ends : tempEndList) {
						if (ends.stationcode.equals("")) {
							contract = ends.scheduleid + "";
						}
					}
				}
			}
		}
		// The checks run in order: boarding name, alighting name, then price.
		if (StringUtils.isEmpty(departname)) {
			MyApplication.showToast("请先选择上车站点");
			return;
		}
		if (StringUtils.isEmpty(reachname)) {
			MyApplication.showToast("请先选择下车站点");
			return;
		}

		// A label still at 0.00 means no price was set for the pair, for example after a reset or
		// a rejected alighting tap.
		if (tv_total_lineprice.getText().toString().equals("0.00")) {
			MyApplication.showToast("请先选择上下车站点");
			return;
		}
		try 
		{
			// Tracking errors are caught so they never stop the order request below.
			JSONObject obj = new JSONObject();
			obj.putOpt("日期", departdate);
			obj.putOpt("班次时间", scheduleDetail.departdate);
			obj.putOpt("上车点", departnameStation);
			obj.putOpt("下车点", reachnameStation);
			obj.putOpt("票价", tv_total_lineprice.getText().toString());			
			MyApplication.trackEvent("专线巴士_选择班次_选定班次",obj);			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// The organisation, departure time and business code come from the loaded scheduleDetail,
		// so a schedule must have been loaded. The HttpCallback drives progressDialog through
		// dialogShow and dialogDissmiss.
		orderServer.prepareOrder(contract, scheduleDetail.orgcode, schedulecode,
				scheduleDetail.departdate, departnameStation,
				reachnameStation, scheduleDetail.businesscode,

				new HttpCallback() {
					//准备订单数据
					protected void onOrderReady(SpeciallineOrderReady
							orderReady) {
						// A null result is reported as an order preparation error instead of
						// opening the fill screen.
						if (orderReady != null) {

							Intent intent = new Intent(
									SpeciallineVehicleDetailActivity.this,
									SpeciallineOrderFillActivity.class);
							intent.putExtra("orderready", orderReady);
							intent.putExtra("schedulecode", schedulecode);
							intent.putExtra("operationschedule",
									operationSchedule);
							startActivity(intent);
						} else {
							MyApplication.showToast("订单准备异常");
						}
					};
					@Override
					protected void mHandleMessage(Message msg) {						
						
					}
					@Override
					protected void handleSuccessMessage(Object result) {
						onOrderReady((SpeciallineOrderReady) result);					
					}

					@Override
					protected void handleFailMessage(String err) {							
						MyApplication.showToast(err);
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
	public void setResidualnumber(TextView view) {// 余票
		// Callback from the start-station adapter that writes the remaining-ticket text into the
		// given view; a null view is ignored.
		if (view != null) {			
			view.setText("余票" + StringUtils.nullToEmpty(residualnumber));
		}
	}
	/**
	 * 选择日期的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results leave the current date and schedules untouched.
		if (resultCode != RESULT_OK)
			return;
		if (data == null)
			return;
		switch (requestCode) {
		case 5:// 选择日期
			String[] choiceDate = data.getStringArrayExtra("date");// 日历返回的选中日期
			if (choiceDate != null) {
				// Only the first returned date is used.
				departdate = choiceDate[0];
				refreshDate();
			}
			break;		
		}
	}

	/**
	 * 用于刷新时间 通过网络请求刷新数据
	 */
	private void refreshDate() {

		// departdate must have year, month and day separated by dashes. Each part is parsed as an
		// integer, so fewer than three parts fail at split[2].
		Calendar calendar = DateUtils.toCalendar(departdate);
		String[] split = departdate.trim().split("-");
		int year = Integer.valueOf(split[0]);
		int month = Integer.valueOf(split[1]);
		int day = Integer.valueOf(split[2]);

		Calendar instance = Calendar.getInstance();

		instance.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so a month part of 03 becomes 2. Only year, month and
		// day are set; the time of day stays at now, which does not affect the weekday.
		instance.set(Calendar.MONTH, month - 1);
		instance.set(Calendar.DAY_OF_MONTH, day);
		String dayOfWeek = DateUtils.getWeekDay(instance);// 出发日期

		// The label reuses the raw string parts, so any leading zeros in departdate stay in the
		// text.
		String String_month = split[1];
		String String_day = split[2];
		tv_daychoice.setText(String_month + "月" + String_day + "日  "
				+ dayOfWeek);
		
		loadSchedules(routecode, departstationname, orgcode, reachstationname,
				departdate, businesscode);
		try {
			Date time = calendar.getTime();
			// The button is re-enabled first and then disabled again for past dates, because
			// checkBeforeButton can only disable it.
			tv_daybefore.setEnabled(true);
			tv_daybefore.setTextColor(getResources().getColor(
					R.color.white_text));
			checkBeforeButton(time);
		} catch (Exception e) {
		}
	}

	/**
	 * 日期早于当前时间时禁用前一天按钮
	 * 
	 * @param time
	 */
	private void checkBeforeButton(Date time) {
		// Dates on or after the current instant leave the button in whatever state it already has.
		if (time.before(new Date())) {
			tv_daybefore.setEnabled(false);
			tv_daybefore.setTextColor(Color.parseColor("#88ffffff"));
		}
	}

	/**
	 * 按天数偏移出发日期
	 * 
	 * @param value
	 */
	private void shiftDate(int value) {
		// Adds value days, with negative values moving back, then clears the station choice and
		// reloads through refreshDate. A parse failure leaves departdate unchanged.
		try {
			Date date1 = DateUtils.getDateFormat().parse(
					departdate);
			Date addDays = DateUtils.addDays(date1, value);
			departdate = DateUtils.getDateFormat().format(
					addDays);
			resetSelection();
			refreshDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void resetSelection() {
		// Walking the current schedule's stations, it clears each curselect flag and the chosen
		// names. The price label is reset to 0.00, so submitOrder rejects the order until a new
		// pair is picked.
		for (RouteStation stat : curselectlsit) {
			userchoose.departname = "";
			userchoose.reachname = "";
			stat.curselect = 0;
		}
		setTotalPrice("0.00");
	}

	/**
	 * 点击日期显示调用
	 */
	private void showDateText() {

		// Builds the label with DateUtils.formatDate, whereas refreshDate builds it from the split
		// string parts.
		Calendar calendar = DateUtils.toCalendar(departdate);
		String target = DateUtils.formatDate(calendar);
		// 出发日期
		String dayOfWeek = DateUtils.getWeekDay(calendar);
		tv_daychoice.setText(target + "  " + dayOfWeek);
	}
	
	/**
	 * 刷新班次时间区域
	 */
	private void refreshTimeSection(){		
		// Click handlers and selectSchedule index into tempLists, so it is refilled from timelist
		// before the views are rebuilt.
		tempLists.clear();
		tempLists.addAll(timelist);
		//显示第一个班次的说明
		if(tempLists!=null&&tempLists.size()>0){
			String dec = tempLists.get(0).scheduledecription;
			if(TextUtils.isEmpty(dec)){
				tv_schedule_description.setVisibility(View.GONE);
			}else{
				tv_schedule_description.setVisibility(View.VISIBLE);
			
				tv_schedule_description.setText("班次说明："+dec);
			}
		}else{
			tv_schedule_description.setVisibility(View.GONE);
		}
		if (layoutInflater == null) {
			layoutInflater = LayoutInflater.from(this);
		}
		// Every reload starts collapsed. The first schedule is then selected; with no schedules,
		// that just clears the station list.
		showMore = false;
		//填充时间
		populateTimeItems();
		//选中第一班车
		selectSchedule(0);
	}
	/**
	 * 填充时间
	 */
	private void populateTimeItems(){
		// Each call rebuilds all items from timelist, and the first item is highlighted again each
		// time.
		flowlayout_list.removeAllViews();// 刷新列表时 得先清空所有---以下是动态加载多个按时间的部分
		final int size = timelist.size();
		if (timelist == null || size == 0) {
			return;
		}
		// Example: 12 schedules while collapsed give a limit of 8, so seven time items plus a more
		// slot. When expanded, or with eight schedules or fewer, every schedule gets an item; with
		// exactly eight, the eighth is the more slot while collapsed.
		int limit = Math.min(8, size);
		if (showMore || (size <= 8)) {
			limit = size;
		}
		for (int i = 0; i < limit; i++) {
			//填充界面元素
			View view = layoutInflater.inflate(
					R.layout.item_specline_vehicle_detail_time, null);
			LinearLayout ll_showMes = (LinearLayout) view
					.findViewById(R.id.ll_showMes);
			TextView tv_selectMore = (TextView) view
					.findViewById(R.id.tv_selectMore);
			TextView tv_showtime = (TextView) view
					.findViewById(R.id.tv_showtime);
			TextView tv_residuenum = (TextView) view
					.findViewById(R.id.residuenum);
			ImageView iv_ls = (ImageView) view.findViewById(R.id.iv_ls);
			// A scheduletype of "0" with a head departure time is shown as a first-to-last range
			// with the icon; everything else shows only departtime.
			if ("0".equals(timelist.get(i).scheduletype)) {
				if (!TextUtils.isEmpty(timelist.get(i).headdeparttime)) {
					iv_ls.setVisibility(View.VISIBLE);
					tv_showtime.setText("首班" + timelist.get(i).headdeparttime
							+ " 末班" + timelist.get(i).departtime);
				} else {
					iv_ls.setVisibility(View.INVISIBLE);
					tv_showtime.setText(timelist.get(i).departtime);
				}
			} else {
				iv_ls.setVisibility(View.INVISIBLE);
				tv_showtime.setText(timelist.get(i).departtime);
			}
			tv_residuenum.setText(timelist.get(i).residualnumber);
			
			// Item 0 starts highlighted to match selectSchedule(0) in refreshTimeSection.
			if (i == 0) {
				//初始的第一项
				view.findViewById(R.id.ll_showMes).setBackground(
						getResources().getDrawable(
								R.drawable.shape_green_radius5));
				((TextView) view.findViewById(R.id.tv_showtime))
						.setTextColor(getResources().getColor(R.color.white));
			} else {
				view.findViewById(R.id.ll_showMes).setBackground(
						getResources().getDrawable(
								R.drawable.shape_gray_radius));
				((TextView) view.findViewById(R.id.tv_showtime))
						.setTextColor(getResources().getColor(
								R.color.black_text_33));
			}
			//按钮状态更改
			if (!showMore && i == 7){
				//第8个位置显示更多按钮
				iv_ls.setVisibility(View.INVISIBLE);
				// The eighth item keeps its schedule data but shows only the more button, which
				// rebuilds the list expanded.
				tv_selectMore.setVisibility(View.VISIBLE);
				ll_showMes.setVisibility(View.GONE);
			}else{
				tv_selectMore.setVisibility(View.GONE);
				ll_showMes.setVisibility(View.VISIBLE);
			}
			//添加事件监听
			tv_selectMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMore = true;
					populateTimeItems();
				}

			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A child's position in the flow layout equals its schedule index, because
					// items are added in timelist order from zero. That index j drives both the
					// description and selectSchedule.
					for (int j = 0; j < flowlayout_list.getChildCount(); j++) {
						final View _v = flowlayout_list.getChildAt(j);
						if (v != _v) {
							_v.findViewById(R.id.ll_showMes).setBackground(
									getResources().getDrawable(
											R.drawable.shape_gray_radius));
							((TextView) _v.findViewById(R.id.tv_showtime))
									.setTextColor(getResources().getColor(
											R.color.black_text_33));
						} else {
							_v.findViewById(R.id.ll_showMes).setBackground(
									getResources().getDrawable(
											R.drawable.shape_green_radius5));
							((TextView) _v.findViewById(R.id.tv_showtime))
									.setTextColor(getResources().getColor(
											R.color.white));
							//班次描述
							if (tempLists != null&&j<tempLists.size()) {
								String dec = tempLists
										.get(j).scheduledecription;
								if (TextUtils.isEmpty(dec)) {
									tv_schedule_description
											.setVisibility(View.GONE);
								} else {
									tv_schedule_description
											.setVisibility(View.VISIBLE);
									tv_schedule_description
											.setText("班次说明：" + dec);
								}
							}else{
								tv_schedule_description.setVisibility(View.GONE);
							}
							selectSchedule(j);
						}
					}

				}
			});
			flowlayout_list.addView(view);// 将View添加进流式布局中
		}
	}
	
	/**
	 * 车次明细----
	 */
	@SuppressLint("HandlerLeak")
	private void loadSchedules(String routecode, String departstationname,
			String ticketorgcode, String reachstationname, String departDate,
			String businessCode) {
		// The schedule data is cleared before the request, but the views are rebuilt only when a
		// non-null result arrives.
		timelist.clear();
		scheduleslist.clear();
		ll_nodate.setVisibility(View.GONE);
		
		// Results come back through HttpCallback: pd is shown and dismissed by the dialog hooks,
		// and a failure only raises a toast.
		lineInfoServer.getScheduleDetail(ticketorgcode,
				routecode, departDate, departstationname, reachstationname,businessCode,new HttpCallback() {
					@Override
					protected void mHandleMessage(Message msg) {						
						
					}
					@Override
					protected void handleSuccessMessage(Object result) {
						onScheduleLoaded((SpeciallineScheduleDetailResult) result);
					}
					@Override
					protected void handleFailMessage(String err) {						
						MyApplication.showToast(err);	
					}
					@Override
					protected void dialogDissmiss(String msg) {
						pd.dismiss();
					}
					@Override
					protected void dialogShow(String msg) {
						pd.show();
					}
					protected void onScheduleLoaded(SpeciallineScheduleDetailResult result) {
						// A null result changes nothing further, so the data cleared before the
						// request stays empty.
						if (result != null) {
							timelist.clear();
							scheduleslist.clear();
							scheduleDetail = result;
							//拿到班次数据
							List<OperationSchedule> operationschedules = scheduleDetail.operationschedules;
							
							// With no operating schedules, a missing or empty latestscheduledate
							// reports that the line has no schedules. Otherwise the nearest
							// bookable date is shown as a link that loads that date.
							if(operationschedules == null || scheduleDetail.operationschedules.size() <= 0){//班次没有数据
								//最近一天
								if(result.latestscheduledate == null){
									//完全没有
									tv_nodata_err.setText("该线路暂无车次可用");
									ll_nodate.setVisibility(View.VISIBLE);
									ll_nearby_time.setVisibility(View.GONE);
								}else{
									//最后能买到班次的日期
									lastBuyDate = StringUtils
											.nullToEmpty(result.latestscheduledate
													.toString());
									if(StringUtils.isNotEmpty(lastBuyDate)){									
										ll_nearby_time.setVisibility(View.VISIBLE);
										tv_nodata_err.setText("抱歉，当前无可用车次了");
										ll_nodate.setVisibility(View.VISIBLE);	
										String departDateTime = DateUtils.formatDate(DateUtils.toCalendar(lastBuyDate));
										tv_latestscheduledate.setText(""+departDateTime);
									}else{
										ll_nearby_time.setVisibility(View.GONE);
										tv_nodata_err.setText("该线路暂无车次可用");
										ll_nodate.setVisibility(View.VISIBLE);
									}
								}
								
								//清空该加载的几个全局变量：日期、车次班次等数据	防止切换出现缓存值
								timelist.clear();
								// The leftover station list and price are cleared so the previous
								// date's choice cannot be submitted.
								scheduleslist.clear();
								curselectlsit.clear();									
								setTotalPrice("0.00");
								// If a station adapter already exists, it is refreshed together
								// with the schedule view before the method returns.
								if(selectStationAdapter!=null){
									 selectStationAdapter.notifyDataSetChanged();//刷新某一天的时候 刷新adapter
									 refreshScheduleView();
									 return;
								}
								refreshScheduleView();
								return;
							}
							
							// index is the schedule's position in operationschedules;
							// findRouteStation uses it to read that same schedule's station lists.
							int index=0;
							for (OperationSchedule operationSchedule : scheduleDetail.operationschedules) {
								RouteStation routeStation = null;
								List<RouteStation> routeStations = new ArrayList<RouteStation>();
								String departDate = operationSchedule.departtime;
								String schedulecode = operationSchedule.schedulecode;
								String residualnumber = operationSchedule.residualnumber;// 余票
								// Each routevia becomes one RouteStation, in route order. A code
								// found in neither the start lists nor the end lists still gets an
								// entry, with no code or name.
								for (Routevia routevia : operationSchedule.routevialist) {
									routeStation = findRouteStation(scheduleDetail,routevia.stationcode,index);
									routeStation.origin = routevia.origin;
									routeStations.add(routeStation);
								}
								ScheduleObj lineProduct = new ScheduleObj();
								lineProduct.residualnumber = residualnumber;
								lineProduct.scheduletype = operationSchedule.scheduletype;
								lineProduct.scheduletypeval = operationSchedule.scheduletypeval;
								lineProduct.scheduledecription = operationSchedule.scheduledecription;
								lineProduct.headdeparttime = operationSchedule.headdeparttime;
								lineProduct.departtime = departDate;
								lineProduct.schedulecode = schedulecode;

								timelist.add(lineProduct);
								// A repeated schedulecode overwrites the earlier station list, so
								// both time items then share the later list.
								scheduleslist.put(schedulecode, routeStations);
								
								index++;	
							}
							//刷新适配器
							refreshScheduleView();
						}
					}
				
		});// 通过线路编号获取站点列表
	}
	
	/**
	 * 得到每个站点的信息
	 */
	private RouteStation findRouteStation( SpeciallineScheduleDetailResult scheduleDetail, String stationCode,int schedulecodeindex) {
		// Builds a RouteStation for stationCode from the schedule at schedulecodeindex. It walks
		// every start station and each start station's end list, and later matches overwrite code,
		// name, time and remarks.
		RouteStation routeStation = new RouteStation();
		int index = 0;
		routeStation.isupdown = 0;//0：可上可下；1：只能上车；-1：只能下车
		routeStation.isouttime = 0;
		routeStation.curselect = 0;
		for (OperationSchedule operationSchedule : scheduleDetail.operationschedules) {
			if(index==schedulecodeindex){
				for (StartStation startStation : operationSchedule.startstationlist) {
					if(startStation==null){
						continue;
					}
					if (startStation.stationcode.equals(stationCode)) {
						routeStation.stationcode = startStation.stationcode;// 赋值站点编号
						routeStation.stationname = startStation.stationname;// 站名
						routeStation.departtime = startStation.departtime;// 到达时间
						routeStation.remarks = startStation.remarks;
						// A start match turns -1 into 0 and anything else into 1. endstationlist
						// is taken only from a start match.
						if (routeStation.isupdown == -1) {							
							routeStation.isupdown = 0;
						} else {
							routeStation.isupdown = 1;//在这个站点只能上车
						}
						try{
							// isselect "1" gives 0 and anything else gives 1; the catch falls back
							// to 0.
							routeStation.isouttime = toSelectFlag(startStation.isselect);
						}catch(Exception e){
							routeStation.isouttime = 0;
						}
						routeStation.endstationlist = startStation.endstationlist;
					}
					List<EndStation> endstationlist = startStation.endstationlist;
					if (endstationlist != null && endstationlist.size() > 0) {
						for (EndStation endStation : endstationlist) {

							if (endStation.stationcode.equals(stationCode)) {
								routeStation.stationcode = endStation.stationcode;
								routeStation.stationname = endStation.stationname;
								routeStation.departtime = endStation.reachtime;
								routeStation.remarks = endStation.remarks;
								routeStation.lineprice = endStation.lineprice;
								// An end match turns 1 into 0 and anything else into -1. Price and
								// reach time come from the last matching end station.
								if (routeStation.isupdown == 1) {
									routeStation.isupdown = 0;
								} else {
									routeStation.isupdown = -1;// 在这个站点只能下车
								}

								try{
									routeStation.isouttime = toSelectFlag(endStation.isselect);
								}catch(Exception e){
									routeStation.isouttime = 0;
								}
							}
						}
					}
				}								
			}
			index++;
		}		 
		return routeStation;
	}
	/**
	 * 转换是否选择标记
	 * @param isselect
	 */
	private int toSelectFlag( String isselect){
		// Example: "1" gives 0, so the station stays selectable. "0" or null gives 1, which blocks
		// taps on every station except the last.
		if("1".equals(isselect)){			
			return 0;
		}else{			
			return 1;//非"1"就是过期
		}
		
	}
	/**
	 * 选择班次时间
	 * 
	 * @param scheduleposition
	 *            班次点击的班次:默认第一班次
	 */
	private void selectSchedule(int scheduleposition) {

		// The price is reset first, so a schedule without a resolved pair shows 0.00.
		setTotalPrice("0.00");//初始化班次价格
		// An empty list or an out-of-range position clears the current station list in place and
		// notifies any existing adapter.
		if (tempLists == null || tempLists.size() <= 0
				|| scheduleposition >= tempLists.size()) {
			setTotalPrice("0.00");
			curselectlsit.clear();
			if(selectStationAdapter!=null){
				selectStationAdapter.notifyDataSetChanged();
			}
			return;
		}

		final String schecode = tempLists.get(scheduleposition).schedulecode;// 一个班次
		schedulecode = schecode;// 当前班次编号
		// curselectlsit is the same list object stored in scheduleslist, so flags set on it
		// persist when the user switches to another schedule and back.
		curselectlsit = scheduleslist.get(schecode);
				
		// With exactly two stations the pair is fixed: the first boards and the second alights.
		// The schedule id comes from the first station's first end station and the price from the
		// second station.
		if (curselectlsit != null && curselectlsit.size() == 2) {// 如果只有两个站点 则直接设置首尾站
			curselectlsit.get(0).curselect = 1;
			curselectlsit.get(1).curselect = -1;
			userchoose.departname = curselectlsit.get(0).stationname;
			userchoose.reachname = curselectlsit.get(1).stationname;			
			userchoose.scheduleid = curselectlsit.get(0).endstationlist.get(0).scheduleid;			
			setTotalPrice(curselectlsit.get(1).lineprice);//默认设置价格
		}else{
			if(curselectlsit==null){
				curselectlsit = new ArrayList<RouteStation>();
			}
			// Restores the chosen names, price and schedule from flags already set on this
			// schedule's stations. Names are cleared first and then filled from those flags.
			userchoose.departname = "";
			userchoose.reachname = "";
			// With several flagged stations the first name wins, while the price comes from the
			// last station flagged -1.
			for(RouteStation stat:curselectlsit){
				if(stat.curselect==-1){
					setTotalPrice(stat.lineprice);//已选下车点时设置价格
				}
				if(stat.curselect==1){
					if(StringUtils.isEmpty(userchoose.departname)){
						userchoose.departname = stat.stationname;
					}
				}else if(stat.curselect==-1){
					if(StringUtils.isEmpty(userchoose.reachname)){
						userchoose.reachname = stat.stationname;
					}
				}
			}			
			// Passing -1 excludes no index, so these return the last flagged stations.
			// applyEndStation then derives the price and schedule id from the boarding station's
			// end list.
			int departIndex = findDepartIndex(-1);
			int reachIndex = findReachIndex(-1);
			if (departIndex >= 0 && reachIndex >= 0) {
				applyEndStation(curselectlsit.get(departIndex).endstationlist, curselectlsit.get(reachIndex).stationcode);
			}
		}	
			
		//获取适配器
		selectStationAdapter = new SpeciallineVehicleSelectStationAdapter(
				SpeciallineVehicleDetailActivity.this, curselectlsit);		
		// scheduleposition indexes tempLists, which follows operationschedules order, so the same
		// index picks the matching operating schedule. An out-of-range index keeps the previous
		// operationSchedule.
		if(scheduleDetail!=null&scheduleDetail.operationschedules!=null&
				scheduleDetail.operationschedules.size()>scheduleposition){
			operationSchedule = scheduleDetail.operationschedules.get(scheduleposition);
		}
		if(operationSchedule!=null){
			selectStationAdapter.setScheduletype(operationSchedule.scheduletype);
		}
		lv_showStation.setAdapter(selectStationAdapter);
		lv_showStation
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {//上下车点击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						//不是终点站时，已过发车时间的站点不处理
						if(position==curselectlsit.size()-1){//终点站直接处理
							// The last station is always handled, even when out of time, so it can
							// still become the alighting point. Other stations with isouttime 1
							// are ignored.
							onStationClick(position);
						}else{
							if(curselectlsit.get(position).isouttime!=1){
								onStationClick(position);
							}
						}						
						// Counted for every tap, whether or not the station changed.
						pressCount++;
						try {
							JSONObject obj = new JSONObject();
							obj.putOpt("点选次数", ""+pressCount);			
							MyApplication.trackEvent("专线巴士_选择班次_选择上下车点",obj);							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 返回作为启程站点的索引
	 */
	private int findDepartIndex(int lastindex) {
		// Returns the highest index with a positive flag, skipping lastindex, or -1 when there is
		// none. Example: flags 0,1,0,-1 give 1, and findDepartIndex(1) gives -1.
		int index = -1;
		for (int i = 0; i < curselectlsit.size(); i++) {
			if (curselectlsit.get(i).curselect > 0) {
				// 如果是启程站点
				if (lastindex != i) {
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * 返回作为终点站点索引
	 */
	private int findReachIndex(int lastindex) {
		// Same for negative flags: flags 0,1,0,-1 give 3, and findReachIndex(3) gives -1.
		int index = -1;

		for (int i = 0; i < curselectlsit.size(); i++) {
			if (curselectlsit.get(i).curselect < 0) {// 如果是终点站点			
				if (lastindex != i) {
					index = i;
				}
			}
		}
		return index;
	}
	/**
	 * 判断是否能作为终点站
	 * @param endstationlist
	 * @param stationCode
	 * @return 能作为终点站时返回true
	 */
	private boolean applyEndStation( List<EndStation> endstationlist,
			String stationCode) {
		//设置某个站点能否作为终点站的标志
		boolean istermin = false;
		// Every matching end station sets the price and userchoose.scheduleid, so the last match
		// wins, even when the call is used only as a check. With no match, both stay as they were
		// and the result is false.
		for (EndStation endstation : endstationlist) {
			if (endstation.stationcode.equals(stationCode)) {
				//能作为终点站
				setTotalPrice(endstation.lineprice);
				userchoose.scheduleid = endstation.scheduleid;
				istermin = true;
			}
		}
		return istermin;
		
	}

	/**
	 * 站点点击事件
	 * 
	 * @param position
	 */
	private void onStationClick(int position) {		
		//获取当前点击item的一些数据
		int chooseflag = curselectlsit.get(position).curselect;			
		// Taps act on curselect. An unflagged station becomes the boarding point when there is
		// none. If it lies before the boarding point and may board, the boarding point moves
		// there. If it lies after and is in the boarding station's end list, it becomes the
		// alighting point. Tapping a flagged station clears it.
		String currentCode = curselectlsit.get(position).stationcode;
		String currentStation = curselectlsit.get(position).stationname;
		/**如果当前没有选择站点*/
		if(chooseflag==0){
			final int departIndex = findDepartIndex(position);
			if (departIndex >= 0) {// 如果上车站点已经选中返回的是上车站点索引 ，没选中是-1
				// 已选上车点 				
				if (position<departIndex&&curselectlsit.get(position).isupdown < 0) {
					//如果这个点不可上车，已经选择上车点
					MyApplication.showToast(currentStation + "不能作为上车站点！");
					return;
				}else{
					// Moving the boarding point resets every flag and both names; departname is
					// filled again when an alighting station is picked.
					if(position<departIndex&&curselectlsit.get(position).isupdown >= 0){					
						//选到了上车点之前且可上车的站点，改为新的上车点
						resetSelection();
						curselectlsit.get(position).curselect = 1;
						selectStationAdapter.notifyDataSetChanged();
						return;
					}else{
						//选到了上车点之后的站点 
						userchoose.departname = curselectlsit.get(departIndex).stationname;
						int findReachIndex = findReachIndex(position);
						// Any previous alighting station is unflagged before the new one is
						// checked, so a rejected tap leaves no station flagged -1.
						if(findReachIndex>0){
							userchoose.reachname = curselectlsit.get(findReachIndex).stationname;
							curselectlsit.get(findReachIndex).curselect = 0;
						}												
						List<EndStation> endstationlist = curselectlsit.get(departIndex).endstationlist;
						// On success applyEndStation has already set the price and schedule id for
						// this pair.
						if(!applyEndStation(endstationlist,currentCode)){//判断能否作为终点站											
							MyApplication.showToast(currentStation + "不能作为"
									+ curselectlsit.get(departIndex).stationname + "下车点!");
							return;
						}else{//可以作为终点站						
							currentRoute = curselectlsit.get(position);
							userchoose.reachname = curselectlsit.get(position).stationname;
							curselectlsit.get(position).curselect = -1;//默认作为下车点
						}
					}
				}
			}else{
				//没选上车点
				if (curselectlsit.get(position).isupdown > 0 || curselectlsit.get(position).isupdown == 0) {
					//可以作为上车点
					if(curselectlsit.get(position).isouttime==1){
						// With no boarding point yet, a station with isouttime 1 cannot start the
						// trip, and alighting-only stations with isupdown -1 are rejected below.
						MyApplication.showToast(currentStation + "已过发车时间！");
						return;
					}else{						
						userchoose.departname = curselectlsit.get(position).stationname;
						userchoose.reachname = "";
						curselectlsit.get(position).curselect = 1;//默认作为上车点
					}
				} else {
					//不可以作为上车点
					MyApplication.showToast(currentStation + "不能作为上车站点！");
					return;
				}
			}
		}else{
			// Unselecting the boarding point also drops any alighting flag, the alighting name and
			// the price.
			if(chooseflag==1){
				// 选的是上车点
				userchoose.departname = "";// 已经是上车点 点击后
				for (RouteStation stat : curselectlsit) {
					if (stat.curselect < 0) {// 同时选的下车点也退掉
						userchoose.reachname = "";
						stat.curselect = 0;
					}
				}
				setTotalPrice("0.00");// 默认
			}else if(chooseflag==-1){
				userchoose.reachname = "";
				setTotalPrice("0.00");// 默认
			}
			// The tapped station is unflagged after the names and price are cleared.
			curselectlsit.get(position).curselect = 0;
		}
		if (selectStationAdapter != null) {
			selectStationAdapter.notifyDataSetChanged();// 刷新某一天的时候 刷新adapter
		}

	}

	/**
	 * 此处设置起始站点的总价和
	 * 
	 * @param price
	 */
	private void setTotalPrice(String price) {
		// The label is the only place the price is kept; submitOrder reads it back.
		tv_total_lineprice.setText(price);//总计 
		
	}
	/**
	 * 刷新点击更多事件
	 */
	@Override
	public void setSelectMoreListener(TextView tv_selectMore) {
		// Adapter callback that only refreshes tempLists from timelist; the flow layout is not
		// rebuilt here.
		tempLists.clear();
		tempLists.addAll(timelist);
	}

	
	/**
	 * Required by ITimeAdapterSelect and left empty; schedule taps go through the flow layout
	 * listeners instead.
	 */
	@Override
	public void select(int position) {
		
	}

	
}
