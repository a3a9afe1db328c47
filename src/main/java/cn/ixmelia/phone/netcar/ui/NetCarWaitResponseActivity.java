/*
 * Shows the screen a rider waits on after placing a ride order: a map with start and end markers,
 * a timer bubble, and panels for cancelling or calling again. initPage sets the layout, starts the
 * map and calls initViews, which reads the order from the Intent extras and starts the countdown
 * in startWaitTimer. The countdown calls back into stepTime and overtime. stepTime updates the
 * bubble text and polls the order detail, and the response can draw the route, show a timeout
 * cancellation or open the order detail screen. Clicks and back presses toggle the cancel panels,
 * and currentStatus records whether the order is still being called or is ready to be called
 * again. isWYKC chooses between the quick-car layout (elapsed time and tips) and the appointment
 * layout.
 */
package cn.ixmelia.phone.netcar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.MyTimeTextView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.util.DateUtils;

import com.amap.LocationHelper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.ta.annotation.TAInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * 等待系统接单页面
 * 
 */
public class NetCarWaitResponseActivity extends BaseTranslucentActivity
		implements MyTimeTextView.CountDownTimeOverListener, AMap.InfoWindowAdapter {
	private MapView mMapView;
	/**
	 * ll_cancelordermes is the cancel confirmation panel, and ll_appointment_tip is the
	 * appointment notice. The click and back handlers show one while hiding the other, or while
	 * hiding tv_cancel.
	 */
	private LinearLayout ll_cancelordermes, ll_cancel_order,
			ll_appointment_tip;
	@TAInject
	private TextView tv_cancel_tip, tv_surecancel, tv_cancelno, tv_cancel;
	private TextView tv_appointment_content, tv__appointment_tip,
			tv_cancel_title, tv_cancel_content;
	/**
	 * Passed to showCancelStatus. It gets 1 when the rider's own cancel request succeeds, and 2
	 * when a poll reports status "7".
	 */
	private final int CANCEL_ORDER_ACTIVE = 1;
	private final int CANCEL_ORDER_PASSIVE = 2;
	private MyTimeTextView tv_netcar_time;
	private TextView tv_netcar_seperate;
	private TextView tv_netcar_info;
	private ImageView icon_cancel;
	private Marker marker, endmarker;
	private ProgressDialog progressDialog;
	/**
	 * Stays true until the first poll that carries an orderInfo and gets past the status-7
	 * appointment check. This keeps the route and markers to a single draw.
	 */
	private boolean isFirstRequest = true;
	private NetcarApi netcarServer;
	/**
	 * All three values are in seconds. mWaitTime is the elapsed wait and grows by one on each
	 * stepTime. mGrabTime and mAllowWaitTime are the limits that choose which tip the quick-car
	 * bubble shows.
	 */
	public int mAllowWaitTime;
	public int mWaitTime;
	public int mGrabTime;
	private SimpleDateFormat format;
	/**
	 * Starts as CANCEL_CALL. It becomes RECALL after a successful cancel, a timeout in overtime,
	 * or a status-7 poll. From then on, tv_cancel and the back key simply finish the activity.
	 */
	private CallStatus currentStatus = CallStatus.CANCEL_CALL;
	private String currentOrderno, vttypeid, destination, phone;
	String createtime = "";
	private CallCarBean.Orderinfo orderinfo;
	LinearLayout infoWindow = null;
	private TipDialog tipDialog;
	boolean isReqStep = false;
	/**
	 * Set once the detail screen has been started, so that a later poll landing before finish()
	 * takes effect does not start it a second time.
	 */
	boolean isGoDetail = false;
	String businesscode = "";
	String appointdate = "";
	String departCityName;
	String reachCityName;
	String reachCityCode;
	DateUtils timeUtils = new DateUtils();
	private AMap aMap;
	/**
	 * True only when the businesscode extra is exactly "wykc". A null or any other code takes the
	 * appointment layout.
	 */
	private boolean isWYKC = false;

	private enum CallStatus {
		CANCEL_CALL, RECALL;
	}

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_netcar_wait_response);
		setTitleAndButtonIcons("等待接单", R.drawable.back, 0);
		// The MapView gets the saved state before initViews runs, so the map exists by the time
		// the timer starts and polling can call showRoute.
		initMap(savedInstanceState);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		progressDialog = new ProgressDialog(this);
		Intent intent = getIntent();
		vttypeid = intent.getStringExtra("vttypeid");
		createtime = intent.getStringExtra("createtime");
		businesscode = getIntent().getStringExtra("businesscode");
		appointdate = getIntent().getStringExtra("appointdate");
		currentOrderno = intent.getStringExtra("orderno");
		mWaitTime = intent.getIntExtra("waitTime", 0);
		mGrabTime = intent.getIntExtra("grabTime", 0);
		mAllowWaitTime = intent.getIntExtra("allowWaitTime", 0);
		createtime = getIntent().getStringExtra("createtime");
		isWYKC = "wykc".equals(businesscode);
		// When an order number is present, the elapsed counter is taken from the lowercase
		// "waittime" extra, replacing the value just read under "waitTime". The countdown length
		// itself is recomputed inside startWaitTimer from appointdate.
		if (!StringUtils.isEmpty(currentOrderno)) {
			createInfoWindow();
			int waitTime = getIntent().getIntExtra("waittime", 0);
			mWaitTime = waitTime;
			startWaitTimer(currentOrderno, String.valueOf(waitTime));
		} else {
			startWaitTimer(currentOrderno, String.valueOf(mAllowWaitTime));
		}
		// Appointment orders open with the appointment notice showing and tv_cancel hidden, while
		// quick-car orders keep tv_cancel as the entry to cancelling.
		if (!isWYKC) {
			// 进来后，显示预约不同的布局
			ll_appointment_tip.setVisibility(View.VISIBLE);
			tv_cancel.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置监听事件处理
	 */
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		// "No" closes the confirmation and restores whichever control the opening path hid:
		// tv_cancel for quick car, or the appointment notice otherwise.
		case R.id.tv_cancelno:
			if (isWYKC) {
				ll_cancelordermes.setVisibility(View.GONE);
				tv_cancel.setVisibility(View.VISIBLE);
			}else {
				ll_cancelordermes.setVisibility(View.GONE);
				ll_appointment_tip.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.tv_cancel_tip:
			ll_cancelordermes.setVisibility(View.VISIBLE);
			ll_appointment_tip.setVisibility(View.GONE);
			break;

		case R.id.tv_surecancel:
			// Confirming sends cancel type "1", the rider-initiated type.
			requestCancelOrder(currentOrderno, "1");
			break;

		case R.id.tv_cancel:
			// One button serves both states. Before cancellation it opens the confirmation with
			// the default info text; after RECALL it closes the screen.
			switch (currentStatus) {
			case RECALL:
				finish();
				break;
			case CANCEL_CALL:
				ll_cancelordermes.setVisibility(View.VISIBLE);
				tv_cancel.setVisibility(View.GONE);
				tv_netcar_info.setVisibility(View.VISIBLE);
				tv_netcar_info.setText(getString(R.string.wyc_waitorder_default));
				break;
			default:
				break;
			}

			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppState.isDebugMode = true;
	}

	@Override
	protected void onLeftButtonClick(TextView leftButtonInTitle) {
		handleBackAction();
	}

	@Override
	public void onBackPressed() {
		handleBackAction();
	}

	/**
	 * Both the title bar back button and the system back key come here. While the order is still
	 * live, back opens the cancel confirmation instead of leaving, so the rider cannot walk away
	 * from an active call without confirming.
	 */
	private void handleBackAction() {
		if (!currentStatus.equals(CallStatus.RECALL)) {
			if (isWYKC) {
				ll_cancelordermes.setVisibility(View.VISIBLE);
				tv_cancel.setVisibility(View.GONE);
				tv_netcar_info.setVisibility(View.VISIBLE);
			} else {
				ll_cancelordermes.setVisibility(View.VISIBLE);
				ll_appointment_tip.setVisibility(View.GONE);
			}
		} else {
			finish();
		}
	}

	private void initMap(Bundle bundle) {
		mMapView.onCreate(bundle);
		mMapView.getMap().getUiSettings().setZoomPosition(1);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Every marker gets the same single cached layout, so the start and end markers share one
		// timer bubble.
		return createInfoWindow();
	}

	/**
	 * The bubble is built lazily and only once. tv_netcar_time, tv_netcar_info and
	 * tv_netcar_seperate are assigned only here, so this must run before any of them is used.
	 * Registering this activity as the countdown listener is what connects the timer to stepTime
	 * and overtime.
	 */
	private LinearLayout createInfoWindow() {
		if (infoWindow == null) {
			infoWindow = (LinearLayout) View.inflate(this,
					R.layout.item_netcar_mapinfowindow, null);
			infoWindow.setBackgroundResource(R.drawable.map_netcar_2);
			infoWindow.setGravity(Gravity.CENTER);
			infoWindow.setPadding(25, 15, 25, 15);
			tv_netcar_time = (MyTimeTextView) infoWindow
					.findViewById(R.id.tv_netcar_time);
			tv_netcar_info = (TextView) infoWindow
					.findViewById(R.id.tv_netcar_info);
			tv_netcar_seperate = (TextView) infoWindow
					.findViewById(R.id.tv_netcar_seperate);
			tv_netcar_time.setCountDownTimeOverListener(this);
		}
		return infoWindow;
	}

	private void showRoute(CallCarBean.Orderinfo routeOrder) {
		if (aMap == null) {
			aMap = mMapView.getMap();
		}

		SwLocation departSwLocation = LocationHelper
				.parseSwLocation(routeOrder.departstationcoordinate);
		// The coordinates arrive as text, and Double.parseDouble throws if a lat or lng string is
		// not numeric. That would abort the poll response that called this method.
		LatLng departLatLng = new LatLng(Double.parseDouble(departSwLocation.lat),
				Double.parseDouble(departSwLocation.lng));

		SwLocation reachSwLocation = LocationHelper
				.parseSwLocation(routeOrder.reachstationcoordinate);
		LatLng reachLatLng = new LatLng(Double.parseDouble(reachSwLocation.lat),
				Double.parseDouble(reachSwLocation.lng));

		initLocationStyle();
		if (marker == null) {
			marker = aMap.addMarker(createMarkerOptions(
					routeOrder.departstationname, R.drawable.start_icon,
					departLatLng));
			endmarker = aMap.addMarker(createMarkerOptions(
					routeOrder.reachstationname, R.drawable.end_icon,
					reachLatLng));
			// The adapter is set before showInfoWindow, so the first window shown already uses the
			// shared timer bubble rather than a default title window.
			aMap.setInfoWindowAdapter(this);
			marker.showInfoWindow();
		} else {
			marker.hideInfoWindow();
			endmarker.showInfoWindow();
		}
		// The camera fits both stations, padded 80 dp on two sides and 260 dp on the other two,
		// leaving room for the bubble and the bottom panels.
		LatLngBounds bounds = computeBounds(departLatLng.latitude,
				departLatLng.longitude, reachLatLng.latitude,
				reachLatLng.longitude);
		aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds,
				CommonUtils.dipToPx(this, 80), CommonUtils.dipToPx(this, 80),
				CommonUtils.dipToPx(this, 260),
				CommonUtils.dipToPx(this, 260)));
	}

	/**
	 * The marker icon is a bitmap rendered from an inflated view carrying the station icon and
	 * name. The same name also serves as the title and snippet.
	 */
	public MarkerOptions createMarkerOptions(String msg, int icon, LatLng pos) {
		return new MarkerOptions().position(pos).title(msg).snippet(msg)
				.icon(BitmapDescriptorFactory.fromView(createMarkerView(icon,
						msg))).draggable(false);
	}

	public View createMarkerView(int icon, String msg) {
		View convertView = LayoutInflater.from(this.mContext).inflate(
				R.layout.netcar_response_marker_point, null);
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView tv_station_name = (TextView) convertView
				.findViewById(R.id.tv_station_name);
		tv_station_name.setText(msg);
		iv_icon.setImageResource(icon);
		return convertView;
	}

	/**
	 * Takes the corners from the larger and smaller of each axis. For example, start (31.2, 121.5)
	 * and end (30.9, 121.8) give south 30.9, west 121.5, north 31.2 and east 121.8. So sw is
	 * (30.9, 121.5) and ne is (31.2, 121.8), whichever point comes first.
	 */
	public static LatLngBounds computeBounds(Double startNorth,
			Double startEast, Double endNorth, Double endEast) {
		Double north = startNorth >= endNorth ? startNorth : endNorth;
		Double south = startNorth >= endNorth ? endNorth : startNorth;
		Double west = startEast >= endEast ? endEast : startEast;
		Double east = startEast >= endEast ? startEast : endEast;
		LatLng sw = new LatLng(south, west);
		LatLng ne = new LatLng(north, east);
		return new LatLngBounds(sw, ne);
	}

	private void initLocationStyle() {
		BitmapDescriptor locationIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.location_netcar_icon);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(locationIcon);
		// The transparent stroke and fill hide the accuracy circle, leaving only the custom
		// location icon on the map.
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);
		myLocationStyle.myLocationType(5);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * 开启等待时间计时
	 * 
	 * @param orderno
	 * 
	 * @param second
	 *            等待秒数
	 */
	private void startWaitTimer(String orderno, String second) {
		// Guarantees that tv_netcar_time exists even if the countdown starts before any marker has
		// asked for its window.
		createInfoWindow();
		tv_netcar_time.isShowHMS(false, true, true);

		// With an appointment time, the countdown runs until that time. For example, an
		// appointment 90 s ahead gives 90000 ms / 1000 = 90 seconds; a time already past clamps to
		// 0. Without one, Integer.MAX_VALUE seconds keeps overtime from being reached in practice.
		if (!StringUtils.isEmpty(appointdate)) {
			Date appointmentdate = timeUtils.parseDate(appointdate, "yyyy-MM-dd HH:mm");
			Date currentTime = new Date();
			double time = Double
					.valueOf(String.valueOf((appointmentdate.getTime() - currentTime
							.getTime()) / 1000));
			second = String.valueOf(Math.round(time < 0 ? 0 : time));
			tv_netcar_time.isSettext(false);
		} else {
			second = String.valueOf(Integer.MAX_VALUE);
			tv_netcar_time.isSettext(false);
		}
		tv_netcar_time.setTimes(Long.parseLong(second + ""));
		// Begins the run only when it is not already running. A repeat call therefore just
		// replaces the remaining time.
		if (!tv_netcar_time.isRun()) {
			tv_netcar_time.setRun(true);
			tv_netcar_time.beginRun();
		}
	}

	/**
	 * 请求取消订单
	 * 
	 * @param orderNo
	 *            订单编号
	 * @param cancelType
	 *            取消类型，主动取消：1，被动取消：2
	 */
	private void requestCancelOrder(String orderNo, String cancelType) {
		if (netcarServer == null)
			netcarServer = new NetcarApi();
		// The run flag is cleared before the request so the ticks pause while it is pending. On
		// failure, isRun is false, so the branch stops the timer, sets the flag and begins again,
		// which resumes counting.
		tv_netcar_time.setRun(false);
		netcarServer.cancelOrder(orderNo, cancelType,
				new ResultHandler() {

					@Override
					protected void handleSuccessMessage(Object suc) {
						onCancelSuccess((Map<String, String>) suc);

					}

					@Override
					protected void handleFailMessage(String msg) {

						MyApplication.showToast(msg);
						AppState.isDebugMode = true;
						if (!tv_netcar_time.isRun()) {
							tv_netcar_time.stopRun();
							tv_netcar_time.setRun(true);
							tv_netcar_time.beginRun();
						}
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

					/**
					 * 取消订单成功后，显示取消提示
					 */
					protected void onCancelSuccess(Map<String, String> suc) {
						AppState.isDebugMode = true;
						showCancelStatus(CANCEL_ORDER_ACTIVE);
						ll_appointment_tip.setVisibility(View.GONE);
						ll_cancelordermes.setVisibility(View.GONE);
						tv_cancel.setVisibility(View.VISIBLE);
						currentStatus = CallStatus.RECALL;
						tv_cancel.setText("重新呼叫");

					}

				});
	}

	@Override
	public void overtime() {
		tv_netcar_time.setRun(false);
		tv_netcar_time.setText("附近暂无车辆");
		tv_netcar_info.setVisibility(View.GONE);
		tv_cancel.setText("重新呼叫");
		currentStatus = CallStatus.RECALL;
	}

	/**
	 * 计时器计数
	 */
	@Override
	public void stepTime() {
		// Each tick adds one second to mWaitTime before formatting it. Formatting in GMT makes the
		// millisecond count read as a duration with no local offset. For example, 59 becomes 60,
		// which gives hour 0 and "01:00"; 3600 gives hour 1 and "01:00:00".
		String date;
		// 求出小时
		int mWaitTime2 = mWaitTime + 1;
		mWaitTime = mWaitTime2;
		double hour = Math.floor(mWaitTime2 / 3600);
		// 如果超出1小时，显示为HH:mm:ss格式
		tv_netcar_seperate.setVisibility(View.VISIBLE);
		if (hour > 0) {
			format = new SimpleDateFormat("HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = format.format(mWaitTime2 * 1000);
		} else {
			format = new SimpleDateFormat("mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = format.format(mWaitTime2 * 1000);
		}
		if (isWYKC) {
			// 如果该业务为网约快车，则显示等待时间
			Spanned html = Html
					.fromHtml("<font color= '#333333'>等待时间<br/></font><font color= '#ff720e'>"
							+ date + "</font>");
			tv_netcar_time.setText(html);
			tv_netcar_time.setVisibility(View.VISIBLE);
			// 在0到抢单时间之间，显示抢单提示
			if (mWaitTime > 0 && mWaitTime < mGrabTime) {
				tv_netcar_info.setText(getString(
						R.string.wyc_waitorder_vie_tip, String
								.valueOf(mGrabTime)));
			}
			/*
			 * 等待时间不小于抢单时间并且不超过允许等待时间时，显示此提示
			 */
			else if (mWaitTime >= mGrabTime && mWaitTime <= mAllowWaitTime) {
				tv_netcar_info.setText(getString(R.string.wyc_waitorder_before_tip));
			} 
			// 其余情况显示车辆较少的提示
			else {
				tv_netcar_info.setText(getString(R.string.wyc_waitorder_carlack_tip));
			}

		} else {
			// 否则隐藏等待时间，显示默认提示
			tv_netcar_time.setVisibility(View.GONE);
			tv_netcar_info.setText(getString(R.string.wyc_waitorder_default));
			tv_netcar_seperate.setVisibility(View.GONE);
		}
		// This skips the status poll while one is in flight; the request's end (dialogDissmiss,
		// sent on every answer and on a network error) resets the flag.
		if (isReqStep)
			return;

		if (netcarServer == null)
			netcarServer = new NetcarApi();

		isReqStep = true;
		// Polls by the order number from the Intent. If that number is empty, the request still
		// goes out with it as given.
		netcarServer.getOrderDetail(currentOrderno,
				new ResultHandler() {

					@Override
					protected void dialogShow(String msg) {

					}

					@Override
					protected void dialogDissmiss(String msg) {
						isReqStep = false;
					}

					@Override
					protected void handleSuccessMessage(Object suc) {
						CallCarBean stepResult = (CallCarBean) suc;
						onStepResponse(stepResult);

					}

					@Override
					protected void handleFailMessage(String msg) {

						MyApplication.showToast(msg);
						isReqStep = false;
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

					// The flag is cleared here as well as in dialogDissmiss. A response without
					// orderInfo changes nothing, and the next tick polls again.
					protected void onStepResponse(CallCarBean stepResult) {
						isReqStep = false;
						if (stepResult.orderInfo == null) {
							return;
						}
						orderinfo = stepResult.orderInfo;

						// 不为空，并且状态为7，则显示提示
						if (!TextUtils.isEmpty(stepResult.orderInfo.appointdate)
								&& stepResult.orderInfo.status.equals("7")) {
							// A status-7 appointment order only stops the timer and shows a toast,
							// without the cancellation panel. The next check handles status 7 with
							// no appointdate as a timeout cancellation.
							MyApplication.showToast("没有为您找到合适的车辆");
							tv_netcar_time.setRun(false);
							return;
						}

						if (isFirstRequest) {
							showRoute(stepResult.orderInfo);
							isFirstRequest = false;
						}
						// 如果不是网约快车，并且订单状态为0
						if (stepResult.orderInfo.status.equals("0") && !isWYKC) {
							// For appointment orders still at status "0", the notice is refreshed
							// on every poll with the server's cancelDate.
							Spanned html = Html
									.fromHtml("<font color= '#333333'>正在全力为您寻找司机，为了不耽误您的行程，将在</font><font color= '#ff720e'>"
											+ stepResult.orderInfo.cancelDate
											+ "</font><font color= '#333333'>前告知您预约结果，请您耐心等待！</font>");

							tv_appointment_content.setText(html);
						}

						if (stepResult.orderInfo.status.equals("7")) {
							showCancelStatus(CANCEL_ORDER_PASSIVE);
							ll_appointment_tip.setVisibility(View.GONE);
							ll_cancelordermes.setVisibility(View.GONE);
							tv_netcar_time.setRun(false);
							return;
						}

						// 状态不是0、8、7时跳转到订单详情
						if (!stepResult.orderInfo.status.equals("0")
								&& !stepResult.orderInfo.status.equals("8")
								&& !stepResult.orderInfo.status.equals("7")
								&& !isGoDetail) {
							// Any status other than 0, 8 or 7 means the order has moved on. The
							// timer stops, the detail screen opens with the same order number, and
							// this screen finishes.
							tv_netcar_time.setRun(false);
							Intent intent = new Intent(
									NetCarWaitResponseActivity.this,
									NetCarOrderdetailActivity.class);
							intent.putExtra("orderno", currentOrderno);
							startActivity(intent);
							isGoDetail = true;
							finish();
						}

					}

				});

	}

	/**
	 * 订单取消类型设置 CANCEL_ORDER_ACTIVE：主动取消 CANCEL_ORDER_PASSIVE ：被动取消
	 * 
	 * @param cancelType
	 */
	private void showCancelStatus(int cancelType) {
		// Switches to the cancelled state. It fills in the icon and text for the cancellation
		// type, shows the cancel panel and sets tv_cancel to "call again" under RECALL. It also
		// stops the timer and hides both info windows. The markers are null-checked because they
		// exist only after showRoute has run.
		switch (cancelType) {
		case CANCEL_ORDER_ACTIVE:
			// 显示主动取消布局
			icon_cancel.setImageResource(R.drawable.icon_netcar_cancel_success);
			tv_cancel_title.setText("您主动取消了订单！");
			tv_cancel_content.setText("您可以重新下单！");
			break;
		case CANCEL_ORDER_PASSIVE:
			// 显示被动取消布局
			icon_cancel.setImageResource(R.drawable.icon_netcar_tip);
			tv_cancel_title.setText("超时取消订单！");
			tv_cancel_content.setText("附近车辆较少，没有为您找到合适的车辆！");
			break;
		}
		ll_cancel_order.setVisibility(View.VISIBLE);
		// 标题设置为取消成功
		setTitle("取消成功");
		// 设置按钮为重新呼叫！
		tv_cancel.setText("重新呼叫");
		tv_cancel.setVisibility(View.VISIBLE);
		currentStatus = CallStatus.RECALL;
		tv_netcar_time.setRun(false);
		if (marker != null) {
			marker.hideInfoWindow();
		}
		if (endmarker != null) {
			endmarker.hideInfoWindow();
		}
	}

	@Override
	protected void onDestroy() {
		// The run flag is cleared before the map is destroyed, so the countdown does not keep
		// updating this screen's views after it has been torn down.
		if (tv_netcar_time != null) {
			tv_netcar_time.setRun(false);
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

}
