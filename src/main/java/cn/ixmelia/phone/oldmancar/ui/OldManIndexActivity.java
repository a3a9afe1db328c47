/*
 * Runs the assisted taxi-call screen. The pickup point comes from the launching intent, and the
 * pickup and destination can be changed through two picker screens whose results return through
 * onActivityResult. The call itself goes to NetcarApi with service type "10". A successful call
 * opens the wait-response screen, and a failed call opens one of two TipDialogs whose buttons may
 * cancel the order or send the call again. The call button works only while the "whetherRecording"
 * preference is true, and loadRecordingState refreshes that flag on every resume. Login info
 * fetched at start decides whether the unfinished-order banner shows and which screen tapping it
 * opens.
 */
package cn.ixmelia.phone.oldmancar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.citycar.ui.CityCarOrderDetailActivity;
import cn.ixmelia.phone.citycar.ui.CityCarWaitPayActivity;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.LoginInfoBean;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;
import cn.ixmelia.phone.netcar.ui.NetCarOrderdetailActivity;
import cn.ixmelia.phone.netcar.ui.NetCarWaitResponseActivity;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.ui.MytripsActivity;
import cn.ixmelia.phone.shuttlestation.ui.OrderDetailActivity;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.JourneyRecordingActivity;

import com.noober.background.view.BLTextView;
import com.ta.annotation.TAInject;

import java.util.Map;

/**
 * 助老打车
 */
public class OldManIndexActivity extends BaseTranslucentActivity {
	/**起点*/
	@TAInject
	private LinearLayout ll_start;
	/**终点*/
	@TAInject
	private LinearLayout ll_reach;
	/**切换起点*/
	@TAInject
	private LinearLayout ll_changeStart;
	/**进行中行程提示*/
	@TAInject
	private RelativeLayout rl_route;
	/**开始呼叫*/
	@TAInject
	private BLTextView tv_callcar;
	/**
	 * Banner text with the number of unfinished trips. Only showUnfinishedOrderPrompt fills it.
	 */
	private TextView tv_prompt;
	/**上车点提示*/
	private String startPlaceMsg = "正在获取上车地点...";
	/**
	 * Placeholder texts. The destination click compares startPlaceMsg with startPlace.cityname and
	 * this one with startPlace.location, so a pending or failed lookup is not taken as a real
	 * pickup point.
	 */
	private String startPlaceFailMsg = "获取位置失败,请重新定位";

	/**上车点*/
	private TextView tv_statt_address;
	/** 终点输入编辑框 */
	@TAInject
	private EditText et_reach_address;
	/** 当前车型 */
	private int carType = 1;
	/** 上车点位置 */
	private NearByRecommendBean.PoiList startPlace;
	/** 终点位置 */
	private NetcarReachPlaceBean.ReachPoiList reachPlace;

	/**
	 * Read from preferences only when the call button is pressed with recording done. The dialogs
	 * and the wait screen later read its phone number from here.
	 */
	private VipUser vipUser;
	/** 约车网络服务 */
	private NetcarApi netcarServer;
	/** 进度框 */
	private ProgressDialog progressDialog;
	/**
	 * Request codes for the wait-response and order-detail screens. onActivityResult here acts
	 * only on the two place-picker codes, so results for these are ignored.
	 */
	public static final int CODE_WAIT_CAR = 60;
	public static final int CODE_ORDER_CAR = 80;
	/**呼叫接口请求失败 */
	private TipDialog callFailedDialog;
	/** 远程呼叫弹窗 */
	private TipDialog remoteDialog;

	/**
	 * Set only when login info reports at least one unfinished order. The banner click reads it.
	 */
	private LoginInfoBean loginInfoBean;
	/**
	 * Created lazily in loadRecordingState.
	 */
	private ShuttleApi shuttleStationServer;
	/**预约时间*/
	private String selectdate;
	/**
	 * 起始地点界面RequestCode
	 */
	private static final int CODE_NET_CAR_START_PLACE = 2;
	/**终点界面RequestCode*/
	private static final int CODE_NET_CAR_REACH_PLACE = 3;
	/**
	 * Pickup label passed in the launching intent. It is shown at start, and callCar uses it as
	 * startPlace.name when the chosen place has no name.
	 */
	private String currentText;

	/**
	 * The layout must be set before initData, because initData writes to tv_statt_address. The
	 * netcarServer check keeps an existing instance if one is already set.
	 */
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("助老打车",R.drawable.back,0);
		setContentView(R.layout.activity_oldman_index);
		if (this.netcarServer == null) {
			this.netcarServer = new NetcarApi();
		}
		initData();
		initViews();
		loadLoginInfo();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_callcar:
			// loadRecordingState writes this flag on each resume. Until it is true, the button
			// opens the journey-recording screen instead of calling.
			if(MyApplication.getPreferences().getBoolean("whetherRecording", false)){
				vipUser = MyApplication.getPreferences().getConfig(VipUser.class);

				String businessCode="";

				String phone = vipUser.getPhonenum();

				// Nothing in this class changes carType from its initial 1, so this picks "wykc".
				// The same choice is repeated in the dialog and cancel handlers.
				if (carType == 1) {
					businessCode = "wykc";
				} else {
					businessCode = "yydc";
				}
				// A normal call sends phoneTip as null. The remote-call confirm button sends "1"
				// instead.
				String extra = null;
				String originLocation = startPlace.location;
				// The destination is optional, and an empty string is sent when none was chosen.
				String reachLocation = reachPlace == null ? "" : reachPlace.location;
				String orderCity = com.amap.LocationHelper.getLocationString();
				callCar(phone, originLocation, reachLocation, orderCity, extra,
						businessCode);
			}
			else{
				startActivity(new Intent(OldManIndexActivity.this, JourneyRecordingActivity.class));
			}
			break;
		// The pickup row and its switch button both open the pickup picker, seeded with the
		// current pickup coordinates and city.
		case R.id.ll_start:
		case R.id.ll_changeStart:
			/**切换起点*/
			startStartPlaceActivity(startPlace.location, startPlace.cityname);
			break;
		case R.id.et_reach_address:
		case R.id.ll_reach:
			// The destination picker opens only for a real pickup point. A null place, an empty
			// location, or either placeholder message shows a toast instead.
			if(startPlace==null || StringUtils.isEmpty(startPlace.location) || startPlaceMsg.equals(startPlace.cityname) || startPlaceFailMsg.equals(startPlace.location)){
				MyApplication.showToast("请选择上车地点");
			}else{
				startReachPlaceActivity(startPlace.location, startPlace.cityname);
			}
			break;
		case R.id.rl_route:
			// More than one unfinished order opens the trip list. Exactly one goes straight to
			// that order through openUnfinishedOrder.
			if (loginInfoBean.unfinshOrderNum > 1) {
				Intent i = new Intent(mContext, MytripsActivity.class);
				startActivity(i);
			} else {
				openUnfinishedOrder();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns another result code, so both places stay unchanged.
		if(Activity.RESULT_OK == resultCode){
			switch (requestCode){
				case CODE_NET_CAR_START_PLACE:
					if(data != null){
						// The pickers return the keys "startplace" and "reachplace" in lower case,
						// unlike the "startPlace" key that initData reads.
						startPlace = (NearByRecommendBean.PoiList) data.getSerializableExtra("startplace");
					}
					tv_statt_address.setText(startPlace.name);
					break;
				case CODE_NET_CAR_REACH_PLACE:
					if(data != null){
						reachPlace = (NetcarReachPlaceBean.ReachPoiList) data.getSerializableExtra("reachplace");
					}
					et_reach_address.setText(reachPlace.name);
					break;
				default:
					break;
			}
		}
	}

	private void initViews(){
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * The label shown is currentText, not startPlace.name. The two can differ until the user picks
	 * a place.
	 */
	private void initData() {
		Intent intent = getIntent();
		this.startPlace = (NearByRecommendBean.PoiList) intent.getSerializableExtra("startPlace");
		this.currentText = intent.getStringExtra("currentText");
		tv_statt_address.setText(this.currentText);
	}

	/**
	 * 切换上车地点
	 * 
	 * @param location
	 * @param city
	 */
	private void startStartPlaceActivity(String location, String city) {
		// Passes the current pickup as "location" and "cityname". The result comes back under
		// CODE_NET_CAR_START_PLACE.
		Intent intent = new Intent(this, OldManStartPlaceActivity.class);
		intent.putExtra("location", location);
		intent.putExtra("cityname", city);
		startActivityForResult(intent, CODE_NET_CAR_START_PLACE);
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * 切换终点地点
	 *
	 * @param location
	 * @param city
	 */
	private void startReachPlaceActivity(String location, String city) {
		// The destination picker is seeded with the pickup coordinates and city, not the current
		// destination.
		Intent intent = new Intent(this, OldManReachPlaceActivity.class);
		intent.putExtra("location", location);
		intent.putExtra("cityname", city);
		startActivityForResult(intent, CODE_NET_CAR_REACH_PLACE);
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * 呼叫汽车约车
	 *
	 * @param contactPhone
	 * @param originLocation
	 * @param reachLocation
	 * @param orderCity
	 * @param phoneTip
	 * @param businessCode
	 */
	private void callCar(final String contactPhone,
						 final String originLocation, final String reachLocation, String orderCity,
						 String phoneTip, String businessCode) {
		// Also reached from dialog and cancel callbacks, so the API object is created here if
		// still missing.
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		// The server gets a pickup name even when the picker returned none.
		if (StringUtils.isEmpty(startPlace.name)) {
			startPlace.name = this.currentText;
		}
		// Service type "10" is the same value openUnfinishedOrder checks to route back to the
		// assisted screens. Destination name and city fields become empty strings when no
		// destination is set.
		netcarServer.callCar(originLocation, reachLocation, "10",
				contactPhone, startPlace.name, reachPlace == null ? "" : reachPlace.name,
				startPlace.citycode, startPlace.cityname,
				reachPlace == null ? "" : reachPlace.citycode,
				reachPlace == null ? "" : reachPlace.cityname, orderCity,
				phoneTip, businessCode,selectdate,
				new ResultHandler() {
					@Override
					protected void handleSuccessMessage(Object obj) {
						onCallSuccess((CallCarBean) obj);
					}

					// A null result is dropped without any message.
					protected void onCallSuccess(CallCarBean bean) {
						if(bean == null)
							return;
						handleCallResult(bean);
					}

					@Override
					protected void dialogDissmiss(String msg) {
						progressDialog.dismiss();
					}

					@Override
					protected void dialogShow(String msg) {
						progressDialog.show();
					}

					@Override
					protected void handleFailMessage(String msg) {
						// An empty server message falls back to a generic retry prompt.
						msg = StringUtils.isEmpty(msg)?"呼叫失败，请重试":msg;
						MyApplication.showToast(msg);
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}
				});
	}
	/**
	 * 处理呼叫结果
	 * 
	 * @param bean
	 */
	private void handleCallResult(CallCarBean bean) {
		// callSuccess 1 opens the wait screen. Otherwise callStatus 1 opens the failure dialog, 3
		// opens the remote-call dialog, and any other status does nothing.
		if (bean.callSuccess == 1) {// 呼叫成功，跳转到等待应答页面
			startWaitResponseActivity(bean.waitTime, bean.grabTime, bean.allowWaitTime, bean.orderInfo.createtime, bean.orderInfo.orderno);
		} else {// 失败状态
			switch (bean.callStatus) {
			case 1:
				showCallFailedDialog(bean);
				break;
			case 3:// 远程呼叫
				showRemoteCallDialog(bean);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 呼叫成功跳转到等待应答界面
	 * 
	 * @param waitTime
	 * @param grabTime
	 * @param allowWaitTime
	 * @param createTime
	 * @param orderNo
	 */
	private void startWaitResponseActivity(int waitTime, int grabTime,
			int allowWaitTime, String createTime, String orderNo) {
		// Sends the phone number, coordinates, timing values and order number that the wait screen
		// receives as extras.
		Intent i = new Intent(this, OldManWaitResponseActivity.class);
		i.putExtra("phone", vipUser.getPhonenum());
		i.putExtra("origin", startPlace.location);
		i.putExtra("destination", reachPlace == null ? "" : reachPlace.location);
		i.putExtra("waitTime", waitTime);
		i.putExtra("grabTime", grabTime);
		i.putExtra("allowWaitTime", allowWaitTime);
		i.putExtra("createtime", createTime);
		i.putExtra("orderno", orderNo);
		// The wait screen starts only when carType is 1. For any other type only the transition
		// below runs.
		if (carType == 1) {
			i.putExtra("businesscode", "wykc");
			startActivityForResult(i, CODE_WAIT_CAR);
		} 
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	/**
	 * 呼叫后台失败提示
	 * 
	 * @param bean
	 */
	private void showCallFailedDialog(final CallCarBean bean) {
		// The "去处理" button closes the dialog and passes the same call result to openOrderDetail.
		callFailedDialog = new TipDialog(this, "呼叫失败", bean.failureText,
				new String[] { "取消", "去处理" }, new View.OnClickListener[] {
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								callFailedDialog.dismiss();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								callFailedDialog.dismiss();
								openOrderDetail(bean);
							}
						} });
		callFailedDialog.show();
	}

	/**
	 * 远程呼叫弹窗
	 * 
	 * @param bean
	 */
	private void showRemoteCallDialog(final CallCarBean bean) {
		// Both buttons lead to a new call. "取消" cancels the order with type "1", and cancelOrder's
		// handlers then send the call again with phoneTip null. "确认呼叫" sends it again directly
		// with phoneTip "1".
		remoteDialog = new TipDialog(this, "", bean.failureText,
				new String[] { "取消", "确认呼叫" }, new View.OnClickListener[] {
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								cancelOrder(bean.orderInfo.orderno, "1");
								remoteDialog.dismiss();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String businessCode = "";

								if (carType == 1) {
									businessCode = "wykc";
								} else {
									businessCode = "yydc";
								}

								callCar(vipUser.getPhonenum(),
										startPlace.location,
										reachPlace == null ? "" : reachPlace.location,
										com.amap.LocationHelper.getLocationString(), "1", businessCode);
								remoteDialog.dismiss();
							}
						} });
		remoteDialog.show();
	}

	/** 取消订单请求失败次数 */
	int falinum = 0;

	/**
	 * 取消订单
	 * 
	 * @param orderno
	 * @param cancelType
	 */
	private void cancelOrder(String orderno, String cancelType) {
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		// Both outcomes send the call again. Success resets falinum and calls. Failure calls only
		// while falinum is below 3: the failures seen at 0, 1 and 2 each call again, and from the
		// fourth failure on nothing is sent.
		netcarServer.cancelOrder(orderno, cancelType, new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				// The returned map is only cast; its contents are never read.
				onCancelResult((Map<String, String>) obj);
			}

			@Override
			protected void handleFailMessage(String msg) {
				if (falinum < 3) {
					String businessCode = "";

					if (carType == 1) {
						businessCode = "wykc";
					} else {
						businessCode = "yydc";
					}
					callCar(vipUser.getPhonenum(), startPlace.location,
							reachPlace == null ? "" : reachPlace.location, com.amap.LocationHelper.getLocationString(), null, businessCode);
				}
				falinum++;
			}

			protected void onCancelResult(Map<String, String> bean) {
				falinum = 0;
				String businessCode = "";

				if (carType == 1) {
					businessCode = "wykc";
				} else {
					businessCode = "yydc";
				}
				callCar(vipUser.getPhonenum(), startPlace.location,
						reachPlace == null ? "" : reachPlace.location, com.amap.LocationHelper.getLocationString(), null, businessCode);
			}

			@Override
			protected void dialogDissmiss(String msg) {

			}

			@Override
			protected void dialogShow(String msg) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	/**
	 * 打开订单详情
	 * 
	 * @param bean
	 */
	private void openOrderDetail(CallCarBean bean) {
		// Only "wykc" orders are handled. Status "0" cancels with type "1", which then sends the
		// call again. Any other status shows a toast and opens the assisted order detail.
		String businessCode = bean.orderInfo.businesscode;
		if ("wykc".equals(businessCode)) {
			if (bean.orderInfo.status.equals("0"))
			{
				cancelOrder(bean.orderInfo.orderno, "1");
			} else {
				MyApplication.showToast(getResources().getString(R.string.wyc_unfinishorder_tip));
				Intent intent = new Intent(this, OldManOrderdetailActivity.class);
				intent.putExtra("orderno", bean.orderInfo.orderno);
				// The extra fields are added only when the order status is non-empty. The order
				// number is always passed.
				if (bean.orderInfo != null
						&& !StringUtils.isEmpty(bean.orderInfo.status)) {
					intent.putExtra("createtime", bean.orderInfo.createtime);
					intent.putExtra("appointdate", bean.orderInfo.appointdate);
					intent.putExtra("origin", bean.orderInfo.departstationcoordinate);
					intent.putExtra("appointdate", bean.orderInfo.appointdate);
				}
				startActivityForResult(intent, CODE_ORDER_CAR);
			}
		}
	}
	/**
	 * The login info drives the unfinished-order banner. On failure the banner stays as the layout
	 * defines it.
	 */
	private void loadLoginInfo() {
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		// A successful reply with a null bean hides the banner through showUnfinishedOrderPrompt.
		// A failure does nothing.
		netcarServer.getLoginInfo(new ResultHandler() {

			@Override
			protected void handleSuccessMessage(Object obj) {
				onLoginInfo((LoginInfoBean) obj);
			}

			protected void onLoginInfo(LoginInfoBean bean) {
				showUnfinishedOrderPrompt(bean);
			}

			@Override
			protected void handleFailMessage(String msg) {

			}
		});
	}

	/**
	 * 显示进行中行程提示
	 *
	 * @param loginInfoBean
	 */
	private void showUnfinishedOrderPrompt(LoginInfoBean loginInfoBean) {
		// Example: a count of 2 shows the banner with "您有2个进行中的行程". A count of 0 or a null bean
		// hides it and keeps any earlier loginInfoBean.
		if (loginInfoBean != null && loginInfoBean.unfinshOrderNum > 0) {
			this.loginInfoBean = loginInfoBean;
			rl_route.setVisibility(View.VISIBLE);
			tv_prompt.setText("您有"
					+ String.valueOf(loginInfoBean.unfinshOrderNum) + "个进行中的行程");
		} else {
			rl_route.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示进行中的订单
	 */
	private void openUnfinishedOrder() {
		// Guards against a banner tap before login info has arrived.
		if (loginInfoBean == null || loginInfoBean.unfinshOrderNum <= 0) {
			return;
		}
		// Null is turned into "" because a Java switch on a null String throws
		// NullPointerException.
		String businessCode = StringUtils.nullToEmpty(loginInfoBean.unfinshedOrderBusinessCode);
		String status = StringUtils.nullToEmpty(loginInfoBean.redirectStatus);
		// Routes by business code and redirect status. Any unlisted code or status does nothing.
		switch (businessCode) {
			case "wykc":
			case "yydc":
				switch (status) {
					case "1":
						// 等待应答
						if ("10".equals(loginInfoBean.unfinishedOrder.serviceType)) {
							startActivity(new Intent(mContext, OldManWaitResponseActivity.class).putExtra("orderno", loginInfoBean.orderno).putExtra("businesscode", loginInfoBean.unfinshedOrderBusinessCode));
						} else {
							startActivity(new Intent(mContext, NetCarWaitResponseActivity.class).putExtra("orderno", loginInfoBean.orderno).putExtra("businesscode", loginInfoBean.unfinshedOrderBusinessCode));
						}
						break;
					// Status "2" falls through to "3", so both open the order detail.
					case "2":
						// 订单详情
					case "3":
						if ("10".equals(loginInfoBean.unfinishedOrder.serviceType)) {
							startActivity(new Intent(mContext, OldManOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
						} else {
							startActivity(new Intent(mContext, NetCarOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
						}
						break;
				}
				break;
			// For "jsz" the detail screen opens whatever the status is.
			case "jsz":
				startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
				break;
			case "cjpcbc":
			case "cjpcpc":
			case "cjpc":
				// Statuses "1" and "2" open the order detail, "3" opens the payment screen, and
				// any other status does nothing.
				switch (status) {
					case "1":
					case "2":
						startActivity(new Intent(mContext, CityCarOrderDetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
						break;
					case "3":
						startActivity(new Intent(mContext, CityCarWaitPayActivity.class).putExtra("orderno", loginInfoBean.orderno));
						break;
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppState.isDebugMode = true;
		// Refreshed on every resume, so returning from the journey-recording screen updates the
		// flag the call button checks.
		loadRecordingState();
	}

	/**
	 * 查询行程录入状态并保存
	 */
	private void loadRecordingState() {
		if (shuttleStationServer == null) {
			shuttleStationServer = new ShuttleApi();
		}
		shuttleStationServer.checkFlag(new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				saveRecordingState((Boolean) obj);
			}
			protected void saveRecordingState(Boolean data) {
				// A failed check leaves the stored flag as it was. Its default when read is false.
				MyApplication.getPreferences().setBoolean("whetherRecording", data);
			}
			@Override
			protected void handleFailMessage(String msg) {

			}
		});
	}

}
