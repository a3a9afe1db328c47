/*
 * Builds the train-ticket tab of the home screen: it inflates the layout, sends every click to one
 * onClick, and fills the departure and arrival stations from a search saved in the config manager
 * or, failing that, from the current location's city. The station and date pickers are started
 * with request codes. Their results come back through onActivityResult, which updates the depart,
 * arrival and departDate fields that startTrainSearch and onResume read. Starting a search saves
 * the chosen stations as JSON so a later creation restores them. A recommend request fills the
 * middle carousel only when it succeeds.
 */
package cn.ixmelia.phone.ui.fragments;

import cn.ixmelia.phone.coach.api.AppState;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.view.PageScrollView;
import cn.ixmelia.phone.around.ticket.ui.AroundHomeActivity;
import cn.ixmelia.phone.server.QtripGlobalServer;
import cn.ixmelia.phone.bean.RecommendResults;
import cn.ixmelia.phone.bean.RecommendResults.Recommendterms;
import cn.ixmelia.phone.bean.RecommendResults.Recommendterms.Recommenddetails;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.hotel.ui.HotelActivity;
import cn.ixmelia.phone.train.ticket.bean.TrainSearchLocal;
import cn.ixmelia.phone.train.ticket.ui.TrainListActivity;
import cn.ixmelia.phone.train.ticket.ui.TrainStartCitySearchActivity;
import cn.ixmelia.phone.trip.ui.TourismHomeActivity;
import cn.ixmelia.phone.trip.ui.TripHomeListActivity;
import cn.ixmelia.phone.ui.CanlendarActivity2;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页-火车票Fragment
 */
public class TrainFragment extends HomeBaseFragment implements View.OnClickListener {

	// Constants
	private static final int CODE_TRAIN_START = 40;
	/**
	 * Request codes that onActivityResult matches to tell which picker returned, so the three
	 * values must stay distinct.
	 */
	private static final int CODE_TRAIN_REACH = 41;
	private static final int CODE_TRAIN_TIME = 42;

	@TAInject
	private View v_hometourism, v_hometickets, v_homearound, v_homehotel;
	private ImageView img_hometourism, img_hometickets, img_homearound, img_homehotel;

	private TextView tv_departcity;
	private TextView tv_reachcity;
	private LinearLayout ll_choicedate;
	private TextView tv_departdate;
	private TextView tv_departdate2;
	private TextView tv_departdate3;
	private TextView tv_departdate4;

	// 中部图片
	private LinearLayout ll_middle_train;
	private LinearLayout ll_start;
	private LinearLayout ll_reach;
	private PageScrollView psv_train_middle;
	private Button btn_search;
	private Switch sw_trainhome;
	private ImageView img_exchangestation;

	/**
	 * Date string produced by DateUtils.toDateString; set to today on creation, replaced by the
	 * calendar picker's first returned value, and rendered into the four date labels by onResume.
	 */
	private String departDate;
	/**
	 * Track the station names shown in tv_departcity and tv_reachcity; the swap path writes these
	 * first and then copies them back into the views.
	 */
	private String depart, arrival;
	private QtripGlobalServer qtripGlobalServer;
	private List<Recommenddetails> mRecommenddetails = new ArrayList<Recommenddetails>();

	@Override
	public View createContentView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.activity_new_train, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		v_hometourism = view.findViewById(R.id.v_hometourism);
		v_hometickets = view.findViewById(R.id.v_hometickets);
		v_homearound = view.findViewById(R.id.v_homearound);
		v_homehotel = view.findViewById(R.id.v_homehotel);
		img_hometourism = (ImageView) view.findViewById(R.id.img_hometourism);
		img_hometickets = (ImageView) view.findViewById(R.id.img_hometickets);
		img_homearound = (ImageView) view.findViewById(R.id.img_homearound);
		img_homehotel = (ImageView) view.findViewById(R.id.img_homehotel);

		tv_departcity = (TextView) view.findViewById(R.id.tv_departcity);
		tv_reachcity = (TextView) view.findViewById(R.id.tv_reachcity);
		ll_choicedate = (LinearLayout) view.findViewById(R.id.ll_choicedate);

		tv_departdate = (TextView) view.findViewById(R.id.tv_departdate);
		tv_departdate2 = (TextView) view.findViewById(R.id.tv_departdate2);
		tv_departdate3 = (TextView) view.findViewById(R.id.tv_departdate3);
		tv_departdate4 = (TextView) view.findViewById(R.id.tv_departdate4);

		ll_middle_train = (LinearLayout) view.findViewById(R.id.ll_middle_train);
		ll_start = (LinearLayout) view.findViewById(R.id.ll_start);
		ll_start.setOnClickListener(this);
		ll_reach = (LinearLayout) view.findViewById(R.id.ll_reach);
		ll_reach.setOnClickListener(this);

		psv_train_middle = (PageScrollView) view.findViewById(R.id.psv_train_middle);

		btn_search = (Button) view.findViewById(R.id.btn_search);
		sw_trainhome = (Switch) view.findViewById(R.id.sw_trainhome);
		img_exchangestation = (ImageView) view.findViewById(R.id.img_exchangestation);

		tv_departcity.setOnClickListener(this);
		tv_reachcity.setOnClickListener(this);
		ll_choicedate.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		img_exchangestation.setOnClickListener(this);
		v_hometourism.setOnClickListener(this);
		v_hometickets.setOnClickListener(this);
		v_homearound.setOnClickListener(this);
		v_homehotel.setOnClickListener(this);
		ScreenAdapter.adapt(activity, psv_train_middle, 750, 154);

		// Runs only after every view is found, because it writes restored or located station names
		// into the city text views.
		initTrainData();
		loadTopIcons();
	}

	// 加载顶部四个入口图标，失败时显示本地默认图
	private void loadTopIcons() {
		// The loop below reads indexes 0 to 3, so fewer than four configured icons skips remote
		// loading and leaves the layout's own images.
		if (CoachConfig.homeIconConfig == null || CoachConfig.homeIconConfig.active == null || CoachConfig.homeIconConfig.active.size() < 4) {
			return;
		}
		for (int i = 0; i < 4; i++) {
			// Defaults that match case 0; each other case replaces both the target view and its
			// fallback drawable.
			ImageView imageView = img_hometourism;
			int defaultImg = R.drawable.home_tourism;
			switch (i) {
			case 0:
				imageView = img_hometourism;
				break;
			case 1:
				imageView = img_hometickets;
				defaultImg = R.drawable.home_tickets;
				break;
			case 2:
				imageView = img_homearound;
				defaultImg = R.drawable.home_around;
				break;
			case 3:
				imageView = img_homehotel;
				defaultImg = R.drawable.home_hotel;
				break;
			}
			// The icon URL is the image base plus the configured entry; the local drawable shows
			// while loading and stays if the load fails.
			Glide.with(activity) //
					.load(AppConfig.imageBaseUrl + CoachConfig.homeIconConfig.active.get(i)).placeholder(defaultImg).error(defaultImg) //
					.into(imageView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 初始化日历
		if (StringUtils.isNotEmpty(departDate)) {
			String leavdatestr = departDate;
			// 格式化日期
			Calendar dalendar = DateUtils.parseDate(leavdatestr);
			tv_departdate.setText(DateUtils.getDateText(dalendar));
			tv_departdate2.setText("(" + DateUtils.getWeekText(dalendar) + ")");
			tv_departdate4.setVisibility(View.VISIBLE);
			// tv_departdate4 shows a today or tomorrow label and is hidden for any other date.
			if (DateUtils.isToday(leavdatestr)) {
				tv_departdate4.setText("今天");
			} else if (DateUtils.isTomorrow(leavdatestr)) {
				tv_departdate4.setText("明天");
			} else {
				tv_departdate4.setVisibility(View.GONE);
			}
			tv_departdate3.setText(DateUtils.getSecondaryText(dalendar));
		}
	}

	private void initTrainData() {
		// Sets departDate first so onResume has a date to render.
		initDepartDate();

		qtripGlobalServer = new QtripGlobalServer();
		loadRecommends();

		// Restores the stations saved by startTrainSearch; when no TrainSearchLocal is parsed, the
		// views keep the layout's text.
		String json = MyApplication.getConfigManager().getString("trainSearchLocal", "");
		TrainSearchLocal trainSearchLocal = new Gson().fromJson(json, TrainSearchLocal.class);
		if (trainSearchLocal != null) {
			depart = trainSearchLocal.getTrainDepart();
			arrival = trainSearchLocal.getTrainArrival();
			tv_departcity.setText(depart);
			tv_reachcity.setText(arrival);
		}
		// The location city is used only when no departure station was restored; handleLocation
		// also refuses to overwrite a non-empty depart.
		if (AppState.currentLocation != null && StringUtils.isEmpty(tv_departcity.getText().toString().trim())) {
			handleLocation(AppState.currentLocation);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		// The default label comes first but still matches only ids not listed below.
		switch (v.getId()) {
		default:
			break;
		case R.id.tv_departcity:
		case R.id.ll_start:
			Intent intent2 = new Intent(activity, TrainStartCitySearchActivity.class);
			intent2.putExtra("cityindex", "0");
			startActivityForResult(intent2, CODE_TRAIN_START);
			break;
		case R.id.tv_reachcity:
		case R.id.ll_reach:
			Intent intent3 = new Intent(activity, TrainStartCitySearchActivity.class);
			intent3.putExtra("cityindex", "1");
			startActivityForResult(intent3, CODE_TRAIN_REACH);
			break;
		case R.id.btn_search:
			// 查询
			startTrainSearch();
			break;
		case R.id.img_exchangestation:
			// Swapping needs both stations, so it stops with a toast naming whichever one is
			// empty.
			if (StringUtils.isEmpty(tv_departcity.getText().toString())) {
				MyApplication.showToast("请选择出发地");
				return;
			} else if (StringUtils.isEmpty(tv_reachcity.getText().toString())) {
				MyApplication.showToast("请选择目的地");
				return;
			}
			@SuppressWarnings("rawtypes")
			ObjectAnimator anim;
			// Always rotates from 0 to 180 degrees, so the icon turns the same way on every tap.
			anim = ObjectAnimator.ofFloat(img_exchangestation, "rotation", 0F, 180F);
			anim.setDuration(300);
			anim.start();
			// 交换站点
			setStations(tv_departcity.getText().toString(), tv_reachcity.getText().toString());
			tv_departcity.setText(depart);
			tv_reachcity.setText(arrival);
			break;
		case R.id.ll_choicedate:
			// 选择日期
			Intent intent4 = new Intent(activity, CanlendarActivity2.class);
			// Lets the calendar offer 3 × 30 = 90 days; the same "3" is sent as the month extra
			// when searching.
			intent4.putExtra("endday", Integer.parseInt("3") * 30);
			// Passes the current date so the calendar starts from the chosen day.
			intent4.putExtra("choicedate", departDate);
			startActivityForResult(intent4, CODE_TRAIN_TIME);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.v_homearound:
			// 附近景点
			startActivity(new Intent(activity, AroundHomeActivity.class));
			break;
		case R.id.v_homehotel:
			// 酒店预订
			startActivity(new Intent(activity, HotelActivity.class));
			break;
		case R.id.v_hometickets:
			// 门票购买
			startActivity(new Intent(activity, TripHomeListActivity.class));
			break;
		case R.id.v_hometourism:
			// 景点预订
			startActivity(new Intent(activity, TourismHomeActivity.class));
			break;
		}
	}

	private void startTrainSearch() {
		String departStation = tv_departcity.getText().toString();
		String arrivalStation = tv_reachcity.getText().toString();
		if (StringUtils.isEmpty(departStation)) {
			MyApplication.showToast("请选择出发地");
			return;
		}
		if (StringUtils.isEmpty(arrivalStation)) {
			MyApplication.showToast("请选择目的地");
			return;
		}
		// A checked switch sends typeposition 1 to the result list, otherwise 0.
		int typeposition = sw_trainhome.isChecked() ? 1 : 0;
		Intent intent = new Intent(activity, TrainListActivity.class);
		intent.putExtra("departcityname", tv_departcity.getText().toString());
		intent.putExtra("reachcityname", tv_reachcity.getText().toString());
		intent.putExtra("departdate", departDate);
		intent.putExtra("typeposition", typeposition);
		intent.putExtra("month", "3");
		// Only the two station names are persisted; the date and the switch state are not saved.
		TrainSearchLocal trainSearchLocal = new TrainSearchLocal();
		trainSearchLocal.setTrainDepart(tv_departcity.getText().toString());
		trainSearchLocal.setTrainArrival(tv_reachcity.getText().toString());
		MyApplication.getConfigManager().setString("trainSearchLocal", new Gson().toJson(trainSearchLocal));
		startActivity(intent);
	}

	/**
	 * Parameter order is arrival then depart; only the fields change, so callers must update the
	 * text views themselves.
	 */
	public void setStations(String arrival, String depart) {
		this.depart = depart;
		this.arrival = arrival;
	}

	@Override
	public void handleLocation(AMapLocation aMapLocation) {
		if (aMapLocation == null) {
			return;
		}
		// 解析location
		String locationCity = aMapLocation.getCity();
		if (StringUtils.isEmpty(locationCity)) {
			return;
		}
		// The trimmed city fills the departure only while depart is empty, so a saved or picked
		// station is never replaced by location.
		String cityName = StringUtils.trimCityName(locationCity);
		if (StringUtils.isNotEmpty(cityName) && StringUtils.isEmpty(depart)) {
			depart = cityName;
			tv_departcity.setText(depart);
		}
	}

	// ActivityResult回馈
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no data, leaves the stations and date unchanged.
		if (Activity.RESULT_OK != resultCode || data == null) {
			return;
		}
		// Each picker's result goes to its own field; the station cases also update their text
		// view, while the date is shown on the next onResume.
		switch (requestCode) {
		case CODE_TRAIN_START:
			// 出发站
			String startStation = data.getStringExtra("stationname");
			// A missing station name keeps the previously chosen station.
			if (startStation != null) {
				depart = startStation;
				tv_departcity.setText(depart);
			}
			break;
		case CODE_TRAIN_REACH:
			// 到达站
			String reachStation = data.getStringExtra("stationname");
			if (reachStation != null) {
				arrival = reachStation;
				tv_reachcity.setText(arrival);
			}
			break;
		case CODE_TRAIN_TIME:
			// 出发日期
			String[] info = data.getStringArrayExtra("date");
			if (info != null) {
				// Only the first element of the returned date array is used.
				departDate = info[0];
			}
			break;
		default:
			break;
		}
	}

	private void initDepartDate() {
		// Keeps an existing date, so a date picked earlier is not reset to today.
		if (StringUtils.isNotEmpty(departDate)) {
			return;
		}
		departDate = DateUtils.toDateString(Calendar.getInstance());
	}

	// 加载推荐信息
	private void loadRecommends() {
		// Requests the train recommend data with an empty type id.
		requestRecommends(AppConfig.recommendTrainDataName, "");
	}

	// 通过接口加载推荐信息
	@SuppressLint("HandlerLeak")
	private void requestRecommends(String dataname, String datatypeid) {
		// Only the success hook acts; failure and dialog hooks are empty, so a failed request
		// leaves the carousel hidden or showing its earlier items.
		qtripGlobalServer.queryRecommend(dataname, datatypeid, new HttpCallback() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(Object object) {
				// Relies on queryRecommend delivering a RecommendResults object to the success
				// hook.
				RecommendResults results = (RecommendResults) object;
				showRecommends(results);
			}

			@Override
			protected void handleFailMessage(String err) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			// Each null or empty level returns early, so the carousel is changed only when the
			// first term has at least one detail.
			protected void showRecommends(RecommendResults results) {
				if (results == null) {
					return;
				}
				List<Recommendterms> recommendtermlist = results.recommendterms;
				if (recommendtermlist == null || recommendtermlist.size() <= 0) {
					return;
				}
				// Only the first recommend term's details feed the carousel; later terms are
				// ignored.
				List<Recommenddetails> item = recommendtermlist.get(0).recommenddetails;
				if (item == null || item.size() <= 0) {
					return;
				}
				// Clears before adding so a repeated response replaces the items instead of
				// appending duplicates.
				mRecommenddetails.clear();
				mRecommenddetails.addAll(item);
				// The drawable is the fallback image the carousel is given for its items.
				psv_train_middle.setLunboData(mRecommenddetails, R.drawable.default_netnone_750x154);
				if (mRecommenddetails.size() > 0) {
					ll_middle_train.setVisibility(View.VISIBLE);
				} else {
					ll_middle_train.setVisibility(View.GONE);
				}
			}
		});
	}

}
