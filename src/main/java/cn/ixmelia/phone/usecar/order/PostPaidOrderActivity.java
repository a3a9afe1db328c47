/*
 * Shows a post-paid car order on a map and keeps it current until the trip ends. initPage builds
 * the layout and map, reads the order number from the Intent, asks OrderService for the order
 * detail and prepares the detail overlay. Each successful detail answer fills the views, places
 * start and end markers and schedules two repeating loops on Handlers: an order reload every 30
 * seconds and a driver-position poll every 10 seconds. Each new driver position is routed from the
 * previous one and a car marker is animated along that route. An order whose realstatus is "5"
 * hands off to UseCarOrderDetailEndActivity and closes this screen, and onDestroy clears and nulls
 * the Handlers to end both loops.
 */
package cn.ixmelia.phone.usecar.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseMapActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.bean.AgreementUrlResult;
import cn.ixmelia.phone.citycar.order.service.LocationPresenter;
import cn.ixmelia.phone.citycar.order.service.OrderService;
import cn.ixmelia.phone.citycar.order.bean.MyOrigins;
import cn.ixmelia.phone.citycar.order.bean.OrderDetail;
import cn.ixmelia.phone.citycar.order.bean.SeachorderdetailResult;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.ui.HomeGroupActivity;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.WalkRouteResult;
import com.ta.annotation.TAInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/** 后付费订单
 * 
 */
public class PostPaidOrderActivity extends BaseMapActivity{

//待出行
  private static final int DISPATCHED_ORDER = 3;
//已出发
  private static final int ALREADY_STARTED = 9;
//已到达
  private static final int ALREADY_ARRIVED = 10;
//服务中
  private static final int JOURNEY_BEGINED = 4;
//行程结束
  private static final int JOURNEY_END = 5;
  
  @TAInject
  private TextView tv_help_center;
  @TAInject
  private ImageView iv_dial;
  @TAInject
  private TextView tv_cancle_order;
  /**
   * Latest order detail from the server. It stays null until the first successful load, so click
   * paths check it or catch the resulting exception.
   */
  OrderDetail orderDetail;
  /**订单号*/
  String orderNo;
  
  /**返回时跳转的界面*/
  String backTo="";
  
  private LinearLayout ll_detaildialog;
  private DialogFactory orderDetailDialog;
  private View orderDetailView;
  private TextView starttoreach;
  private TextView startaddress;
  private TextView reach_address;
  private TextView departtime;
  private TextView tv_name;
  private TextView tv_drivername;
  private TextView tv_phone;
  private TextView tv_cartype;
  private TextView tv_kilo;
  private TextView tv_price;
  private TextView tv_description;
  private LinearLayout ll_driver_info;
  private LinearLayout ll_driver_info2;
  private TextView tv_car_num;
  /*服务商电话Dialog*/
  private Dialog serverPhoneDialog;
  private LinearLayout ll_dialog_server;
  private TextView tv_serverphone;
  private TextView tv_bus365phone;
  @TAInject
  private TextView tv_service_phone;
  /*显示订单详情*/
  @TAInject
  private TextView tv_order_detail;
  private TextView tv_remarks;
  //线路标注文本
  private TextView tv_mapTextView;
  //叫车提示信息
  private TextView tv_scheduleflagdescription;
  /**为"1"时轮询司机位置，否则地图定位到出发地*/
  private String isOrigin="1";
  private LocationPresenter locationPresenter;
  private ProgressDialog progressDialog;
  private OrderService orderserver;
  
  
  private LatLng latLngStart;
  private LatLng latLngEnd;
  private Marker markerStart;
  private Marker markerEnd;
  
  /**
   * Driver positions as "latitude,longitude" strings. lastOrigin is the previous point and
   * nowOrigin the newest one, and searchDriveRoute routes between them.
   */
  private String nowOrigin;
  private String lastOrigin;
  
  private SmoothMoveMarker smoothMarker;

  /**
   * Static, so it points at the most recent cancel prompt. Both of its buttons dismiss the dialog
   * through this field.
   */
  public static TipDialog cancelTipDialog;
  
  /**
   * Value in milliseconds, used as the gap between driver-position queries. moveMarkerAlongPath
   * also divides it by 1000 to get a 10-second animation that lasts about one poll interval.
   */
  private int driverLatLngTimes = 10*1000;
  /**
   * Runs the driver-position loop. Message 4 queries the server, and message 1 carries a new
   * MyOrigins.Origin to route and then schedules the next message 4.
   */
  Handler locationHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
      case 1:
        MyOrigins.Origin origin=(MyOrigins.Origin)msg.obj;
        if (origin!= null){
          // 当前点
          String date = origin.origin;
          // A missing origin or origin string schedules no further message 4, so polling ends
          // there.
          if (date != null){
            // 上一点判定，
            if(StringUtils.isNotEmpty(nowOrigin)){
              // The current point becomes the previous one before the route search, so each
              // segment starts where the last animation was aimed.
              lastOrigin = nowOrigin;
              nowOrigin = date;
              // 线路画行，
              searchDriveRoute();
            }else {
              // On the first fix both ends are the same point and no route is searched, so the car
              // marker first appears after a second distinct fix.
              lastOrigin = date;
              nowOrigin = date;
            }
            locationHandler.sendEmptyMessageDelayed(4, driverLatLngTimes);
          }
        }
        break;
      case 4:
        // 查询司机当前位置
        loadDriverLocation(orderNo);
        break;
      }
      // Returning false lets the Handler's own handleMessage run as well; this Handler does not
      // override it.
      return false;
    }
  });

  /**
   * Any message reloads the order. A successful load (in drawMarkers) or a failed load (in
   * handleFailMessage) queues the next message 30 seconds later, which keeps the refresh loop
   * going.
   */
  private Handler orderHandlers = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      loadOrderDetail(orderNo);
    };
  };

  /**
   * Receives driver-origin answers from LocationPresenter. Every path either forwards a position
   * to locationHandler or reschedules a query, so one failed answer does not stop polling.
   */
  private Handler addressHandler = new HttpCallback() {
    @Override
    protected void dialogShow(String str) {}

    @Override
    protected void mHandleMessage(Message msg) {}

    @Override
    protected void handleSuccessMessage(Object obj) {
      MyOrigins myorgin=(MyOrigins)obj;
      handleOrigins(myorgin);
    }
    protected void handleOrigins(MyOrigins myOrigins) {
      // The server's isorigin flag controls the next loadDriverLocation call: any value other than
      // "1" switches from polling to centring on the departure point.
      isOrigin=myOrigins.isorigin;
      ArrayList<MyOrigins.Origin> lists=myOrigins.origins;
      if ((locationHandler != null) && (lists!=null && lists.size()>0)) {
        // 位置信息
        Message message = new Message();
        message.what = 1;
        // 集合中最后一个点为当前位置
        message.obj=lists.get(lists.size()-1);
        locationHandler.sendMessage(message);
      } else if (locationHandler != null) {
        locationHandler.sendEmptyMessageDelayed(4, driverLatLngTimes);
      }
   

    }

    @Override
    protected void handleFailMessage(String errorMessage) {
        // A null handler means onDestroy has run, so no retry is scheduled.
        if (locationHandler != null)
          locationHandler.sendEmptyMessageDelayed(4, driverLatLngTimes);
    }

    @Override
    protected void dialogDissmiss(String str) {
    }

  };
  
  @Override
  protected void onRightButtonClick(TextView view) {
	   // Same Intent as startCancelOrderActivity. The "paycancel" flag is passed to
	   // CancelOrderActivity with the order identifiers.
	   Intent intent = new Intent(this, CancelOrderActivity.class);
	   intent.putExtra("orderno", orderDetail.orderno);
	   intent.putExtra("orgcode", orderDetail.orgcode);
	   intent.putExtra("businesscode", orderDetail.businesscode);
	   intent.putExtra("flag", "paycancel");
	   startActivity(intent);
  }
  
  @Override
  protected void onLeftButtonClick(TextView tv) {
	  
    // A non-empty backTo replaces the default back action. "homegroup" opens HomeGroupActivity,
    // and any other non-empty value does nothing on this screen.
    if(backTo!=null && !"".equals(backTo))
    {
      if("homegroup".equals(backTo)){
        this.startActivity(new Intent(this, HomeGroupActivity.class));
      }
    }
    else
    {
      super.onLeftButtonClick(tv);
    }
    
  }

  @Override
  public void setListenerAction(View view) {
    switch (view.getId()) {
      case R.id.tv_order_detail:
    	// Tracking is wrapped in try so that a null orderDetail, which throws on orderstatus, only
    	// skips the event and still opens the overlay.
    	try{
    		JSONObject map = new JSONObject();
      		map.putOpt("订单号", orderNo);
      		map.putOpt("订单状态", orderDetail.orderstatus);
			MyApplication.trackEvent("城际拼车_订单详情_点击订单详情", map);
    	}
  		catch(Exception e)
  		{
  			e.printStackTrace();
  		}
        // The overlay is created once in initOrderDetailDialog and only toggled visible here; its
        // close button and backdrop set it back to GONE.
        orderDetailView.setVisibility(View.VISIBLE);
        break; 
      case R.id.tv_help_center:
    	  if(orderDetail != null) showHelpCenter(orderDetail.orgcode,"400");
        break;
      case R.id.tv_service_phone:
        // The first tap builds and shows the dialog, and later taps alternate between dismissing
        // and showing the same instance.
        if(serverPhoneDialog == null) showServicePhoneDialog();
        else if(serverPhoneDialog != null && serverPhoneDialog.isShowing()) serverPhoneDialog.dismiss();
        else serverPhoneDialog.show();
        break;
      case R.id.iv_dial:
        callDriver(orderDetail != null ? orderDetail.driverphone : null);
        break;
      case R.id.tv_cancle_order:
    	    if(orderDetail == null) break;
    	    // A confirm prompt with "是" starting CancelOrderActivity and "否" only closing the
    	    // prompt; nothing happens before the order has loaded.
    	    cancelTipDialog = new TipDialog(this, "取消订单 ","是否取消订单?",
    	              new String[]{"是","否"},new View.OnClickListener[]{
    	          new View.OnClickListener() {
    	            
    	            @Override
    	            public void onClick(View v) {
    	              startCancelOrderActivity();
    	              cancelTipDialog.dismiss();
    	            }
    	          }, 
    	          new View.OnClickListener() {
    	            
    	            @Override
    	            public void onClick(View v) {
    	              cancelTipDialog.dismiss();
    	            }
    	          }});
    	      cancelTipDialog.show();
        break;
    }
    
  }
  @Override
  protected void onDestroy() {
	  super.onDestroy();
	  // The overlay view has to be dismissed through the factory that created it.
	  if(orderDetailDialog != null && orderDetailView != null){
		  orderDetailDialog.dismiss(orderDetailView);
	  }
	  // Null handlers also make a late answer's null checks skip rescheduling.
	  if(locationHandler != null){
		  // Removing queued messages stops the pending 10-second position query and the 30-second
		  // order reload.
		  locationHandler.removeCallbacksAndMessages(null);
		  locationHandler = null;
	  }
	  if(orderHandlers != null){
		  orderHandlers.removeCallbacksAndMessages(null);
		  orderHandlers = null;
	  }
  }
  
  /**
   * OrderService must exist before loadOrderDetail runs, and ProgressDialog is tied to the same
   * service instance.
   */
  private void initData() {
	    orderserver = new OrderService();
	    progressDialog = new ProgressDialog(this, this.orderserver);
	    readIntentExtras();
	    loadOrderDetail(orderNo);
	  }
  private void readIntentExtras() {
	    orderNo = getIntent().getStringExtra("orderno");
	    backTo = getIntent().getStringExtra("backto");
	    // An empty order number shows a toast and closes the screen.
	    if(StringUtils.isEmpty(orderNo)) {
	      MyApplication.showToast("订单信息异常，请稍后重试");
	      finish();
	      return;
	    }
	  }

  @Override
  public void initPage(Bundle savedInstanceState) {
	  // Order matters: the map must exist before drawMarkers can use aMap, and
	  // initOrderDetailDialog must have created the overlay views before the first detail answer
	  // is handled, because showOrderDetail writes into them.
	  initView(savedInstanceState);
      initData();
      initOrderDetailDialog();
  }
  
  private void initView(Bundle savedInstanceState) {
    setContentView(R.layout.postpaidorder);
    setTitleAndButtonIcons("订单详情",R.drawable.back,0);
    setupMap(savedInstanceState);
  }
  
  /**
   * 初始化地图
   */
  @Override
  protected void setupMap(Bundle savedInstanceState) {
    // A layout without R.id.mMapView leaves the map uninitialised and returns early.
    mMapView = (MapView) findViewById(R.id.mMapView);
    if(mMapView == null){
      return;
    }
    // 初始化地圖
    mMapView.onCreate(savedInstanceState); 
    // 設置地圖屬性
    if (aMap == null) {
      // aMap is obtained only once, so calling setupMap again keeps the existing map and its
      // markers.
      aMap = mMapView.getMap();
      aMap.getUiSettings().setZoomControlsEnabled(false);
    }
    
  }
  
  /**
   * 显示订单详情
   * @param model
   */
  protected void showOrderDetail(SeachorderdetailResult model) {
    if(model != null){
    	
    	// The vehicle type name is added only when it is non-empty, with two spaces and brackets:
    	// start "A", reach "B" and type "X" give "A——B  (X)".
    	String ssagename=!"".equals(StringUtils.nullToEmpty(model.orderdetail.vttypename))?"  ("+model.orderdetail.vttypename+")":"";
    	starttoreach.setText(model.orderdetail.startname+"——"+model.orderdetail.reachname+ssagename);
        startaddress.setText(model.orderdetail.startaddress);
        reach_address.setText(model.orderdetail.reachaddress);
        departtime.setText(model.orderdetail.departtime);
        
        tv_name.setText(model.orderdetail.passengername);
        tv_phone.setText(model.orderdetail.passengerphone);
        tv_cartype.setText(model.orderdetail.scheduleflagdescription);
        tv_kilo.setText(model.orderdetail.rangekmval);
        
        tv_description.setText("(" +model.orderdetail.userpayval+ ")");
        tv_price.setText(model.orderdetail.userpay);
    	
     
    }
  }
  
  private void startCancelOrderActivity() {
    Intent intent = new Intent(this, CancelOrderActivity.class);
    intent.putExtra("orderno", orderDetail.orderno);
    intent.putExtra("orgcode", orderDetail.orgcode);
    intent.putExtra("businesscode", orderDetail.businesscode);
    intent.putExtra("flag", "paycancel");
    startActivity(intent);
  }
  
  private void updateStatusView(String realStatus) {
    // realstatus must be numeric; a null or non-numeric value makes parseInt throw.
    int status = Integer.parseInt(realStatus); 
    // Statuses 3, 9, 10, 4 and 5 show the driver panel with a status title. Status 5 alone leaves
    // tv_remarks untouched.
    if(status == DISPATCHED_ORDER) {
      ll_driver_info.setVisibility(View.VISIBLE);
      ll_driver_info2.setVisibility(View.GONE);
      
      setTitle("待出行");
      tv_remarks.setVisibility(View.GONE);
    } else if(status == ALREADY_STARTED) {
      ll_driver_info.setVisibility(View.VISIBLE);
      ll_driver_info2.setVisibility(View.GONE);
      
      setTitle("司机已出发");
      tv_remarks.setVisibility(View.GONE);
    } else  if(status == ALREADY_ARRIVED) {
      ll_driver_info.setVisibility(View.VISIBLE);
      ll_driver_info2.setVisibility(View.GONE);
      
      setTitle("司机已到达");
      tv_remarks.setVisibility(View.GONE);
    } else  if(status == JOURNEY_BEGINED) {
      ll_driver_info.setVisibility(View.VISIBLE);
      ll_driver_info2.setVisibility(View.GONE);
      
      setTitle("行程开始");
      tv_remarks.setVisibility(View.GONE);
    } else  if(status == JOURNEY_END) {
      ll_driver_info.setVisibility(View.VISIBLE);
      ll_driver_info2.setVisibility(View.GONE);
      
      setTitle("行程结束");
    }else {
      // Any other status number counts as "vehicle not yet assigned" and swaps in the second info
      // panel.
      ll_driver_info.setVisibility(View.GONE);
      ll_driver_info2.setVisibility(View.VISIBLE);
      
      setTitle("待分配车辆");
    }
  }
  
  private void showDriverInfo(OrderDetail order) {
    // Driver fields are filled only when updateStatusView has already made the driver panel
    // visible, so it must run first.
    if(ll_driver_info.getVisibility() == View.VISIBLE) {
      tv_drivername.setText(order.drivername);
      tv_scheduleflagdescription.setText(order.cuewords);
      tv_car_num.setText(order.vehicleno);
    }

    // departtime has to contain a space between date and time, because index 1 of the split is
    // read and a value without a space throws. The text joins the date, weekday, time, passenger
    // count with "人" and the schedule description.
    tv_mapTextView.setText(splitDateTime(order.departtime)[0] + "  " + getWeekday(order.departtime) + " "
        + splitDateTime(order.departtime)[1] + "   " + order.passengernum + "人" + order.scheduleflagdescription);
    // cuewords is set again outside the visibility check, so the hint text updates even when the
    // driver panel is hidden.
    tv_scheduleflagdescription.setText(order.cuewords);
    
  }
  
  /**服务商电话*/
  private void showServicePhoneDialog() {
    // A full-screen transparent dialog. The decor padding is set to zero and the attributes to
    // MATCH_PARENT so the dimmed backdrop covers the whole window and can catch taps.
    serverPhoneDialog = new Dialog(this, R.style.theme_dialog_alltransparen);
    Window window = serverPhoneDialog.getWindow();
    window.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams wLayoutParams = window.getAttributes();
    wLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    wLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    wLayoutParams.gravity = Gravity.CENTER;
    
    window.setAttributes(wLayoutParams);
    
    View view = getLayoutInflater().inflate(R.layout.dialog_serverphone, null);
    ll_dialog_server = (LinearLayout) view.findViewById(R.id.ll_dialog_server);
    tv_serverphone = (TextView) view.findViewById(R.id.tv_serverphone);
    tv_bus365phone = (TextView) view.findViewById(R.id.tv_bus365phone);
    
    serverPhoneDialog.setContentView(view);
    // The dialog is shown before the click listeners are attached; they are attached in the same
    // call, before any tap can reach them.
    if(serverPhoneDialog != null && !serverPhoneDialog.isShowing()) serverPhoneDialog.show();
    
    tv_serverphone.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
    		// When orderDetail is null the tracking block throws and is caught, and the null check
    		// below then skips the dial.
    		try{
    			JSONObject map = new JSONObject();
	    		map.putOpt("服务电话类型", "服务商");
	    		map.putOpt("订单号", orderNo);
	    		map.putOpt("订单状态", orderDetail.orderstatus);
	    		MyApplication.trackEvent("城际拼车_订单详情_拨打服务电话", map);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
        if(orderDetail != null) MyApplication.dial(orderDetail.orgphone);
        serverPhoneDialog.dismiss();
      }
    });
    
    tv_bus365phone.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
    		try{
    			JSONObject map = new JSONObject();
	    		map.putOpt("服务电话类型", "Coachway客服");
	    		map.putOpt("订单号", orderNo);
	    		map.putOpt("订单状态", orderDetail.orderstatus);
	    		MyApplication.trackEvent("城际拼车_订单详情_拨打服务电话", map);
    		}
	    		catch(Exception e)
	    		{
	    			e.printStackTrace();
	    		}
        // The platform customer-service number comes from CoachConfig and does not depend on the
        // order, so this button always dials.
        MyApplication.dial(CoachConfig.CUSTOMER_SERVICE_PHONE);
        serverPhoneDialog.dismiss();
      }
    });
    
    // Tapping the outer layout, the backdrop, closes the dialog.
    ll_dialog_server.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        serverPhoneDialog.dismiss();
      }
    });
  }

  private void initOrderDetailDialog(){
    orderDetailDialog = new DialogFactory(this);
    // Builds the detail overlay once and caches its TextViews. showOrderDetail fills them on every
    // reload.
    orderDetailView = orderDetailDialog.createView(R.layout.usecardetaildialog);
    starttoreach = (TextView) orderDetailView.findViewById(R.id.starttoreach);
    startaddress = (TextView) orderDetailView.findViewById(R.id.startaddress);
    reach_address= (TextView) orderDetailView.findViewById(R.id.reach_address);
    departtime= (TextView) orderDetailView.findViewById(R.id.departtime);
    
    tv_name = (TextView) orderDetailView.findViewById(R.id.tv_name);
    tv_phone = (TextView) orderDetailView.findViewById(R.id.tv_phone);
    tv_cartype = (TextView) orderDetailView.findViewById(R.id.tv_cartype);
    tv_kilo = (TextView) orderDetailView.findViewById(R.id.tv_kilo);
    tv_price = (TextView) orderDetailView.findViewById(R.id.tv_price);
    tv_description = (TextView) orderDetailView.findViewById(R.id.tv_description);
    
    // The close icon and the backdrop both just hide the view, so it can be shown again without
    // being rebuilt.
    orderDetailView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
    	  orderDetailView.setVisibility(View.GONE);
      }
    });
    orderDetailView.findViewById(R.id.ll_detaildialog).setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
    	  orderDetailView.setVisibility(View.GONE);
      }
    });
  }
  
  private void loadOrderDetail(final String orderNo){
    // The answer is handled in the callback's success or failure method; a successful load with a
    // non-ended order goes on to drawMarkers, which schedules the next reload.
    this.orderserver.queryOrderDetail(orderNo, new HttpCallback()
    {
      @Override
      protected void dialogShow(String str)
      {
      }
      @Override
      protected void mHandleMessage(Message msg)
      {
      }

      @Override
      protected void handleSuccessMessage(Object obj)
      {
        handleOrderDetail((SeachorderdetailResult)obj);
      }

      protected void handleOrderDetail(SeachorderdetailResult result) {
        if ((result != null) && (result.orderdetail != null)) {
          orderDetail = result.orderdetail;
          showOrderDetail(result);
          
          // An ended order ("5") is passed as a whole to the end screen, together with backTo when
          // it is set, and this activity finishes. No markers are drawn and no loops are scheduled
          // on this path.
          if("5".equals(result.orderdetail.realstatus)){
            Intent intent = new Intent(PostPaidOrderActivity.this, UseCarOrderDetailEndActivity.class);
            intent.putExtra("orderno", orderNo);
            intent.putExtra("orderdetail", result.orderdetail);
            if(backTo!=null && !"".equals(backTo)){
              intent.putExtra("backto", backTo);
            }
            startActivity(intent);
            finish();
          }else{
            
            // Only the exact value "0" hides the cancel button; null or any other value shows it.
            if("0".equals(result.orderdetail.isShowCancleBtn)){
              tv_cancle_order.setVisibility(View.GONE);
            }else{
              tv_cancle_order.setVisibility(View.VISIBLE);
            }
            
            // updateStatusView has to run before showDriverInfo, which reads the driver panel
            // visibility that it sets.
            updateStatusView(result.orderdetail.realstatus);
            showDriverInfo(result.orderdetail);
            drawMarkers(result);
          }
        }
      }


      @Override
      protected void dialogDissmiss(String str)
      {
      }

      @Override
      protected void handleFailMessage(String errorMessage) {
        // A failed load is shown and asked again at the next refresh, so the refresh goes on.
        MyApplication.showToast(errorMessage);
        // A null handler means the activity is destroyed, so no retry is queued.
        if (orderHandlers != null) {
          orderHandlers.sendMessageDelayed(Message.obtain(), 30 * 1000);
        }
      }
    });
  }
  
  private void showHelpCenter(String orgCode, final String helpType) {
	  	try{
			JSONObject map = new JSONObject();
			map.putOpt("订单号", orderNo);
			map.putOpt("订单状态", orderDetail.orderstatus);
			MyApplication.trackEvent("城际拼车_订单详情_点击帮助中心", map);
    	}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    // Fetches the help-centre page address for the organisation code and opens it in
	    // WebBrowseActivity. A failed request shows nothing.
	    this.orderserver.queryAgreementUrl(orgCode,helpType, new HttpCallback()
	    {
	      @Override
	      protected void dialogShow(String str)
	      {
	      }
	      @Override
	      protected void mHandleMessage(Message msg)
	      {
	      }

	      @Override
	      protected void handleSuccessMessage(Object obj)
	      {
	    	  handleAgreementUrl((AgreementUrlResult)obj);
	      }

	      protected void handleAgreementUrl(AgreementUrlResult result) {
	    	if(result != null&& StringUtils.isNotEmpty(result.agreementurl))
	  		{
	  			Intent intent = new Intent();
	  			intent.setClass(mContext, WebBrowseActivity.class);
	  			intent.putExtra("needtoken", false);
	  			String url = result.agreementurl;
	  			// For help type "400", the only type used here, the page title is the server's
	  			// agreementname; other types would use the count-rule string resource.
	  			intent.putExtra("title", StringUtils.nullToEmpty("400".equals(helpType)?StringUtils.nullToEmpty(result.agreementname):mContext.getResources().getString(R.string.title_bus_countrule)));
	  			intent.putExtra("url", StringUtils.nullToEmpty(url));
	  			mContext.startActivity(intent);
	  		}
	  		else
	  		{
	  			MyApplication.showToast("帮助中心获取失败");
	  		}
	  	  }

	      @Override
	      protected void dialogDissmiss(String str) {
	      }

	      @Override
	      protected void handleFailMessage(String errorMessage) {
	      }
	    });
	  }
  
  private void searchDriveRoute() {
      // Both points are needed; the first fix only sets them, so the search begins from the second
      // fix on.
      if (StringUtils.isEmpty(lastOrigin))
          return;
      if (StringUtils.isEmpty(nowOrigin))
          return;
      // Each string is split at the comma, and the first part is used as latitude and the second
      // as longitude.
      String[] starts = lastOrigin.split(",");
      String[] ends = nowOrigin.split(",");

      LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(starts[0]),
              Double.parseDouble(starts[1]));
      LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(ends[0]),
              Double.parseDouble(ends[1]));

      final FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);
      // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
      DriveRouteQuery query = new DriveRouteQuery(fromAndTo,
              2, null,
              null, "");
      // The search runs asynchronously, and the listener handles the answer. Only the drive
      // callback does anything.
      RouteSearch routeSearch = new RouteSearch(PostPaidOrderActivity.this);
      routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
          @Override
          public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
          }

          @Override
          public void onDriveRouteSearched(
                  DriveRouteResult driveRouteResult, int rCode) {
              // On success the first returned path animates the car. A failed search or a null
              // result shows a toast, while an empty path list shows nothing.
              if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                  if (driveRouteResult != null
                          && driveRouteResult.getPaths() != null) {
                      if (driveRouteResult.getPaths().size() > 0) {
                          final DrivePath drivePath = driveRouteResult
                                  .getPaths().get(0);
                          try {
                            moveMarkerAlongPath(drivePath);
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                          
                      } else if (driveRouteResult != null
                              && driveRouteResult.getPaths() == null) {
                        MyApplication.showToast("地图信息检索失败");
                      }

                  } else {
                    MyApplication.showToast("地图信息检索失败");
                  }
              } else {
                MyApplication.showToast("地图信息检索失败");
              }
          }

          @Override
          public void onWalkRouteSearched(WalkRouteResult result, int rcode) {
          }

          @Override
          public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
          }
      });
      routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
  
  }
  
  public void moveMarkerAlongPath(final DrivePath path) {
	    // Points from every step's polyline are joined in order into one route; steps without a
	    // polyline are skipped.
	    if (path == null || path.getSteps() == null
	            || path.getSteps().size() <= 0)
	        return;

	    List<LatLonPoint> points = new ArrayList<LatLonPoint>();
	    for (int i = 0; i < path.getSteps().size(); i++) {
	        DriveStep step = path.getSteps().get(i);
	        if (step == null || step.getPolyline() == null) {
	            continue;
	        }
	        points.addAll(step.getPolyline());
	    }
	    List<LatLng> latLngs = new ArrayList<LatLng>();

	    for (int i = 0; i < points.size(); i++) {
	        latLngs.add(new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude()));
	    }

	    // One SmoothMoveMarker is reused across fixes. Stopping the old animation first keeps two
	    // moves from overlapping.
	    if (smoothMarker == null) {
	        smoothMarker = new SmoothMoveMarker(aMap);
	        smoothMarker.getMarker().showInfoWindow();
	    } else {
	        smoothMarker.stopMove();
	    }
	    smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.blackcar));
	    // 取轨迹点的第一个点 平滑移动到第n个点
	    LatLng first = latLngs.get(0);
	    // Finds the route point nearest the route's first point, puts the first point at that
	    // index and animates only from there to the end. If no step had a polyline, get(0) throws
	    // and the caller catches it.
	    Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngs, first);
	    latLngs.set(pair.first, first);
	    List<LatLng> subList = latLngs.subList(pair.first, latLngs.size());
	    smoothMarker.setPoints(subList);
	    // driverLatLngTimes of 10000 ms gives a 10-second move, so the car reaches the newest fix
	    // at about the time the next one is queried.
	    smoothMarker.setTotalDuration(driverLatLngTimes/1000);
	    smoothMarker.startSmoothMove();


	}
  
  private void drawMarkers(SeachorderdetailResult result) {
    String originStr = result.orderdetail.origin;
    String destinationStr = result.orderdetail.destination;
    // origin and destination are "latitude,longitude" strings. Each must have two numeric parts or
    // parsing throws.
    String[] origins = originStr.split(",");
    String[] destinations = destinationStr.split(",");
    
   
    latLngStart = new LatLng(Double.parseDouble(origins[0]), Double.parseDouble(origins[1]));
    latLngEnd = new LatLng(Double.parseDouble(destinations[0]), Double.parseDouble(destinations[1]));
    // Markers are added only on the first load. Later reloads reuse them and only move the camera.
    if(markerStart == null){
    	markerStart = aMap.addMarker(new MarkerOptions().position(latLngStart).title("出发地").snippet(originStr));	
    }
    
    if(markerEnd == null){
    	markerEnd = aMap.addMarker(new MarkerOptions().position(latLngEnd).title("到达地").snippet(destinationStr));
    }
    
    
    
    // Frames both points with 150 pixels of padding on every reload, so the view returns to start
    // and end every 30 seconds.
    LatLngBounds bounds = new LatLngBounds.Builder().include(latLngStart).include(latLngEnd).build();
    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    // A new presenter is created on each reload and is the one loadDriverLocation uses from then
    // on.
    locationPresenter = new LocationPresenter();
    orderNo = getIntent().getStringExtra("orderno");
    // A position query is queued one second after each successful load; this is how the 10-second
    // polling loop starts.
    if (locationHandler != null) {
      locationHandler.sendEmptyMessageDelayed(4, 1000);
    }
    if (orderHandlers != null) {
      orderHandlers.sendMessageDelayed(Message.obtain(), 30 * 1000);
    }
  }

  public void loadDriverLocation(String orderNo) {
    
    // Polls only while isOrigin is "1". Otherwise the camera zooms to the departure point, and no
    // next query is scheduled, so polling ends.
    if("1".equals(isOrigin)){
      locationPresenter.setPolling(true);
      locationPresenter.queryDriverOrigins(orderNo, addressHandler);
    }
    else
      aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngStart, 20f));
  }
  
  /**
   * Dials the given number when it is non-empty. Otherwise the toast tells the user the order is
   * still being assigned.
   */
  public void callDriver(String orgcode) {
	if(orgcode != null && !"".equals(orgcode))
	{
		MyApplication.dial(orgcode);
	}
	else
	{
		MyApplication.showToast("订单分配中，暂无电话信息");
	}
	  
  }
  
  @SuppressLint("SimpleDateFormat") 
  private String getWeekday(String dateStr) {
    String weekday = "星期";
    // Parsing expects "yyyy-MM-dd HH:mm". A date that fails to parse is caught, and the Calendar
    // keeps the current time, so today's weekday is shown.
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Calendar c=Calendar.getInstance();
    try {
      
      c.setTime(sdf.parse(dateStr));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Saturday to Monday are listed; Sunday, the only day left, falls to default and gives "星期天".
    switch(c.get(Calendar.DAY_OF_WEEK))
    {
      case Calendar.SATURDAY:
        weekday+="六";
        break;
      case Calendar.FRIDAY:
        weekday+="五";
        break;
      case Calendar.THURSDAY:
        weekday+="四";
        break;
      case Calendar.WEDNESDAY:
        weekday+="三";
        break;
      case Calendar.TUESDAY:
        weekday+="二";
        break;
      case Calendar.MONDAY:
        weekday+="一";
        break;
      default:
        weekday+="天";
    }
    return weekday;
  }

  /**
   * Splits at each space, so "date time" gives two parts. A string with no space gives one part,
   * and a null string throws.
   */
  public static String[] splitDateTime(String datetime){
    return datetime.split(" ");
  }
}
