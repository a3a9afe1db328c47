/*
 * Lets a passenger confirm a shuttle-station car call. It reads the trip details from the
 * launching Intent, asks the server for a pre-call quote through callBefore, and fills a
 * horizontal vehicle-type list, the passenger-count row, the discount row and the start and end
 * map markers from the reply. The selection state (useCarType, selectPosition, peopleNum,
 * ticketNum, selectDate, ticketList) is shared by the dialogs and handlers, and several of its
 * changes are sent back through requestCallCar so the quote is recalculated. The call button
 * checks login and a recording flag, which onResume refreshes, before createOrder places the
 * order; the reply then opens an order page or a failure dialog. A "1111" quote status instead
 * hands the trip to route planning and closes this screen.
 */
package cn.ixmelia.phone.shuttlestation.ui;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.FragmentMapBase;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.citycar.ui.CityCarWaitPayActivity;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;
import cn.ixmelia.phone.netcar.ui.NetCarOrderdetailActivity;
import cn.ixmelia.phone.netcar.ui.NetCarPlanRouteActivity;
import cn.ixmelia.phone.shuttlestation.adapter.PassengerListAdapter;
import cn.ixmelia.phone.shuttlestation.adapter.ShuttleVehicleTypeAdapter;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.bean.AffirmCall;
import cn.ixmelia.phone.shuttlestation.bean.CallBeforeBean;
import cn.ixmelia.phone.shuttlestation.bean.TicketListBean;
import cn.ixmelia.phone.shuttlestation.listener.DriverCommentListener;
import cn.ixmelia.phone.shuttlestation.view.TimeDialog;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.JourneyRecordingActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <h3>Description: 确定呼叫界面</h3>
 */
public class ConfirmCallCarActivity extends BaseTranslucentActivity implements AMap.OnMyLocationChangeListener {

    /**
     * Request code for the login screen opened from the call button. onActivityResult acts only on
     * DISCOUNTS_CODE, so a login result triggers nothing here.
     */
    private static final int LOGIN_CODE = 1;

    /**
     * Request code for the ticket selection page. A RESULT_OK reply under this code replaces
     * ticketList and requests a fresh quote.
     */
    private static final int DISCOUNTS_CODE = 2;

    private String stationId;
    private LinearLayout ll_callCar;
    private RecyclerView vehicleType_recyclerview;
    private List<CallBeforeBean.CarInfoBean> carInfoBeanList;
    private ShuttleVehicleTypeAdapter vehicleTypeAdapter;
    private ProgressDialog progressDialog;
    private ShuttleApi shuttleStationServer;
    private FragmentMapBase mMapView;
    private AMap aMap;
    private String location;
    private String cityName;
    private String cityCode;
    private String departName;
    private String reachName;
    private String flag;
    private String origin;
    private String destination;
    private String reachlocation;
    private String departlocation;
    /**
     * Passenger count as a string, sent with both callBefore and createOrder. It starts at "1" and
     * is overwritten by every quote reply that contains cars.
     */
    private String peopleNum = "1";
    /**
     * Stays empty until an item click, a ticket result, a quote reply or the passenger commit sets
     * it. While it is empty, requestCallCar derives it from the adapter's carpool flag.
     */
    private String useCarType ="";
    private TimeDialog timeDialog;
    private TextView tv_number;
    private TextView tv_time;
    /**
     * The last parsed quote reply. It is null until the first successful callBefore, and
     * drawRouteMarkers, updateDiscounts and showTimeDialog each check it before use.
     */
    private CallBeforeBean callBeforeBean;
    @TAInject
    private ImageView image_location;
    @TAInject
    private LinearLayout ll_time;
    @TAInject
    private LinearLayout ll_number;
    private Dialog passengerDialog;
    private List<String> passengerList;
    /**
     * Picker indexes and values from the last time selection. They are passed back into TimeDialog
     * so the dialog reopens at that choice.
     */
    private int mDataSelect= 0;
    private int mHourSelect= 0;
    private int minuteSelect= 0;
    private String mDataSelectValue= "";
    private String mHourSelectValue= "";
    private String mMinuteSelectValue= "";
    /**
     * Either "现在", empty or a picked date. confirmCall treats "现在" and empty as an immediate call
     * and anything else as a booking.
     */
    private String selectDate = "";
    /**
     * Index shared by carInfoBeanList and the quote's active info list. Item clicks, quote replies
     * and the passenger commit set it.
     */
    private int selectPosition = 0;
    private VipUser vipUser;
    private Parcelable appointTime;
    /**
     * Ticket count as a string. onActivityResult sets it from the list size, and each quote reply
     * then replaces it with the server's value.
     */
    private String ticketNum;
    /**
     * Tickets chosen on the ticket page. It is never null after construction or onActivityResult,
     * and its size drives the passenger count, the discount row and the ticket id string.
     */
    private List<TicketListBean.TicketsBean> ticketList;
    @TAInject
    private LinearLayout ll_discounts;
    private TextView tv_discounts;
    @TAInject
    private ImageView imageview_safecenter;
    private LinearLayout ll_discountsdetails;
    private TextView tv_discountsprice;
    private TextView tv_person;
    /**
     * Launch flag that is only forwarded to the route planning screen.
     */
    private boolean hasContact = false;
    @TAInject
    TextView tv_callcar;
    private TipDialog reselectDialog;
    /**
     * Discount entry for the selected vehicle. updateDiscounts replaces it, and its id is sent
     * with createOrder.
     */
    private CallBeforeBean.ActiveInfoListBean activeInfoListBean;
    private TipDialog unpaidOrderDialog;
    private TipDialog appointmentUpperLimitDialog;

    /**
     * Creates both objects up front so confirmCall and showPassengerDialog can read them before
     * any quote or ticket result has arrived.
     */
    public ConfirmCallCarActivity(){
        activeInfoListBean = new CallBeforeBean.ActiveInfoListBean();
        ticketList = new ArrayList<>();
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_confrim_call_car);
        setTitleAndButtonIcons("确认呼叫", R.drawable.back, 0);
        initData();
        initViews();
        initVehicleTypeList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results under DISCOUNTS_CODE are handled. Cancels and login results fall
        // through.
        if(resultCode == RESULT_OK){
            if(requestCode == DISCOUNTS_CODE){
                // The extra may be absent. In that case null is replaced by an empty list, so
                // later size checks never see null.
                ticketList = ((List<TicketListBean.TicketsBean>)data.getSerializableExtra("ticketList"));
                if(ticketList == null) ticketList = new ArrayList<>();
                // Set for every result, including "0" when no ticket was chosen.
                ticketNum = String.valueOf(ticketList.size());
                if(ticketList!=null&&ticketList.size()>0){
                    // Three or more tickets switch the vehicle type to "2" and leave peopleNum
                    // unchanged. For example, 2 tickets set peopleNum to "2" and keep the type,
                    // and 0 tickets change neither.
                    if (ticketList.size() >= 3) {
                        useCarType = "2";
                    } else {
                        peopleNum = String.valueOf(ticketList.size());
                    }
                }
                // Asks for a new quote with the updated counts. The reply then overwrites
                // peopleNum and ticketNum with the server's values.
                requestCallCar();
            }
        }

    }

    /**
     * Reads every trip field from the launching Intent. Missing extras stay null and are passed as
     * they are to callBefore and createOrder. The progress dialog and ShuttleApi are created only
     * once.
     */
    private void initData(){
        if(progressDialog == null)progressDialog =new ProgressDialog(mContext);
        if(shuttleStationServer ==null)shuttleStationServer = new ShuttleApi();
        Intent intent = getIntent();
        location = intent.getStringExtra("location");
        flag = intent.getStringExtra("flag");
        origin = intent.getStringExtra("origin");
        destination = intent.getStringExtra("destination");
        stationId = intent.getStringExtra("stationId");
        cityName = intent.getStringExtra("cityName");
        departName = intent.getStringExtra("departName");
        reachName = intent.getStringExtra("reachName");
        cityCode = intent.getStringExtra("cityCode");
        departlocation = intent.getStringExtra("departlocation");
        reachlocation = intent.getStringExtra("reachlocation");
        // Kept as a Parcelable and used only as an extra for the route planning screen.
        appointTime = getIntent().getParcelableExtra("appointTime");
        hasContact = getIntent().getBooleanExtra("hasContact",false);
    }

    /**
     * Sets up the horizontal list over carInfoBeanList, which the quote handler and
     * keepSecondCarOnly later refill. It ends by sending the first quote request.
     */
    private void initVehicleTypeList(){
        if(carInfoBeanList == null) carInfoBeanList = new ArrayList<>();
        if(vehicleTypeAdapter == null) vehicleTypeAdapter = new ShuttleVehicleTypeAdapter(this,carInfoBeanList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        vehicleType_recyclerview.setLayoutManager(layoutManager);
        vehicleType_recyclerview.setAdapter(vehicleTypeAdapter);
        vehicleTypeAdapter.setOnItemClickListener(new ShuttleVehicleTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String openCarOnRoad) {
                selectPosition = position;
                // Position n gives type n+1. For example, 0 gives "1", while 1 gives "2".
                useCarType = String.valueOf(selectPosition + 1);
                updateNumberView(position);
            }

            @Override
            public void onClockDetail(int position) {
                CallBeforeBean.CarInfoBean carInfoBean = carInfoBeanList.get(position);
                CallBeforeBean.CarInfoBean.BcPriceBean bcPriceBean = carInfoBean.getBcPrice();
                Intent intent = new Intent(ConfirmCallCarActivity.this, WebBrowseActivity.class);
                String peopleNum = "";
                String userCarWay = "1";
                // For a car with carpool "1", the URL carries the current passenger count and
                // usecarway "3". For any other car, peoplenum is empty and usecarway is "1".
                if("1".equals(carInfoBean.getOpenCarpool())){
                    peopleNum = ConfirmCallCarActivity.this.peopleNum;
                    userCarWay = "3";
                }
                String preferentialAmount =  carInfoBean.getPreferentialAmount() == null ? "0" : carInfoBean.getPreferentialAmount();
                // Total shown equals preferential amount plus current price. For example, "5" and
                // "20.5" give 25.5, sent as "25.5". A missing preferential amount counts as "0",
                // and the current price must be a numeric string because Double.valueOf throws
                // otherwise.
                double totalA = Double.valueOf(preferentialAmount) + Double.valueOf(carInfoBean.getCurrentPrice());
                String totalPrice = String.valueOf(totalA);
                String url = UrlConfig.rootUrl+"public/www/netcar/help/netcar-jsz-pricedetail.html?peoplenum="+peopleNum+"&usecarway="+userCarWay+
                        "&totalprice="+totalPrice+"&quotationway="+StringUtils.nullToEmpty(carInfoBean.getQuotationWay())+"&duration="+StringUtils.nullToEmpty(bcPriceBean.getDuration())+"&durationfee="+StringUtils.nullToEmpty(bcPriceBean.getDurationFee())+
                        "&mileagefee="+StringUtils.nullToEmpty(bcPriceBean.getMileageFee())+"&mileage="+StringUtils.nullToEmpty(bcPriceBean.getMileage())+"&citycode="+StringUtils.nullToEmpty(cityCode);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
        // First quote request, sent once the list and its click listener are in place.
        requestCallCar();
    }

    private void requestCallCar() {
        // Only runs while no type is chosen and the adapter reports a carpool flag. A flag of "1"
        // gives type "1", and any other non-empty flag gives "2". An empty flag leaves the type
        // empty.
        if(StringUtils.isEmpty(useCarType) && StringUtils.isNotEmpty(vehicleTypeAdapter.getOpenCarpool())){
            if("1".equals(vehicleTypeAdapter.getOpenCarpool())){ //是否开启走开功能 1开启 非1不开启
                useCarType = "1";
            }else{
                useCarType = "2";
            }
        }
        // Sends all current selections. A failed request leaves the screen and state unchanged
        // because handleFailMessage does nothing.
        shuttleStationServer.callBefore(location, flag, origin, destination, stationId, cityName,
                departName, reachName, cityCode, peopleNum,ticketNum, useCarType,selectDate, new ResultHandler() {
                    @Override
                    protected void handleSuccessMessage(Object o) {
                        String result = (String) o;
                        handleResponse(result);
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                    }

                    @Override
                    protected void dialogShow(String message) {
                        // The handler shows the progress dialog around the request and dismisses
                        // it afterwards.
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    protected void dialogDissmiss(String message) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    protected void handleResponse(String result) {
                        try {
                            // The "1111" status is read from the raw JSON before it is parsed into
                            // CallBeforeBean. That status skips all view updates and diverts to
                            // route planning.
                            if ("1111".equals(new JSONObject(result).optString("status"))) {
                                navigateToRoutePlan();
                                return;
                            }
                            CallBeforeBean callBeforeBean1 = GsonUtils.fromJson(result, CallBeforeBean.class);
                            callBeforeBean = callBeforeBean1;
                            // A reply with no cars leaves the list, the selection and the markers
                            // as they were, although callBeforeBean is still replaced.
                            if (callBeforeBean1.getCarInfo() != null&&callBeforeBean1.getCarInfo().size()>=1) {
                                carInfoBeanList.clear();
                                carInfoBeanList.addAll(callBeforeBean1.getCarInfo());
                                // Each vehicle card is sized from the screen width minus 20dp.
                                vehicleTypeAdapter.setContentWidth(getScreenWidth() - CommonUtils.dipToPx(ConfirmCallCarActivity.this, 20));
                                if(StringUtils.isNotEmpty(callBeforeBean1.getUseCarType())){ //有选择的车型
                                    useCarType = StringUtils.nullToEmpty(callBeforeBean1.getUseCarType());
                                    // A reply type of "1" selects position 0. Type "2" selects
                                    // position 1 when there are two cars, but position 0 when only
                                    // one car came back, because index 1 would not exist. A
                                    // non-numeric type makes parseInt throw, and the catch below
                                    // stops the rest of the update.
                                    if("2".equals(useCarType) && carInfoBeanList.size()==1){ //拼车推荐公务车的时候
                                        selectPosition = 0;
                                    }else{
                                        selectPosition = Integer.parseInt(useCarType) - 1;
                                    }
                                }else{
                                    useCarType = "";
                                    selectPosition = 0;
                                }
                                vehicleTypeAdapter.setSelectPosition(selectPosition);
                                // The server's date, count and ticket count replace local values,
                                // so after each reply the quote is the source of truth.
                                selectDate = StringUtils.nullToEmpty(callBeforeBean1.getData());
                                peopleNum = StringUtils.nullToEmpty(callBeforeBean1.getPeopleNum());
                                ticketNum = StringUtils.nullToEmpty(callBeforeBean1.getTicketNum());
                                // Refreshes the passenger row and discount row for the new
                                // selection, then redraws the map markers.
                                updateNumberView(selectPosition);
                                updateDiscounts(selectPosition);
                                drawRouteMarkers();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the start and arrival places from the Intent values, not from the quote. It sends
     * them with carType 1, the contact flag and the appointment time to route planning, then
     * finish removes this screen from the back stack.
     */
    private void navigateToRoutePlan() {
        NearByRecommendBean.PoiList departPlace = new NearByRecommendBean.PoiList();
        //城市编码
        departPlace.citycode = cityCode;
        //城市名称
        departPlace.cityname = cityName;
        //地址
        departPlace.name = departName;
        //位置
        departPlace.location = departlocation;

        NetcarReachPlaceBean.ReachPoiList arriPlace = new NetcarReachPlaceBean.ReachPoiList();
        //城市编码
        arriPlace.citycode = cityCode;
        //城市名称
        arriPlace.cityname = cityName;
        //地址
        arriPlace.name = reachName;
        //位置
        arriPlace.location = reachlocation;
        Intent intent = new Intent(this, NetCarPlanRouteActivity.class);
        intent.putExtra("carType", 1);
        intent.putExtra("hasContact",hasContact);
        intent.putExtra("startPlace", departPlace);
        intent.putExtra("reachPlace", arriPlace);
        intent.putExtra("appointTime", appointTime);
        startActivity(intent);
        finish();
    }

    /**
     * Initializes the location map helper on every call, with this activity as listener. Markers
     * are only added once a quote exists.
     */
    private void drawRouteMarkers() {
        CityCarMapHelper carMapHelper = new CityCarMapHelper(mContext);
        carMapHelper.initLocationMap(this, this);
        if (callBeforeBean == null ) return;
        // Origin and destination in the quote are comma-separated pairs. The first value goes into
        // LatLng as latitude and the second as longitude.
        String[] startArr = callBeforeBean.getOrigin().split(",");
        String[] arrivalArr = callBeforeBean.getDestination().split(",");
        if (startArr.length > 1 || arrivalArr.length > 1) {
            LatLng startLatlng = new LatLng(Double.valueOf(startArr[0]), Double.valueOf(startArr[1]));
            LatLng arrLatlng = new LatLng(Double.valueOf(arrivalArr[0]), Double.valueOf(arrivalArr[1]));
            // Each marker icon is an inflated layout that shows the station name, converted into a
            // bitmap descriptor.
            View startLayout = LayoutInflater.from(this).inflate(R.layout.netcar_icon_start, null);
            TextView startAddress = (TextView) startLayout.findViewById(R.id.address);
            startAddress.setTextColor(getResources().getColor(R.color.common_text));
            startAddress.setText(StringUtils.nullToEmpty(callBeforeBean.getDepartName()));
            aMap.addMarker(new MarkerOptions().position(startLatlng)
                    .icon(BitmapDescriptorFactory.fromView(startLayout)));

            View arrLayout = LayoutInflater.from(this).inflate(R.layout.netcar_icon_reach, null);
            TextView arrAddress = (TextView) arrLayout.findViewById(R.id.address);
            arrAddress.setTextColor(getResources().getColor(R.color.common_text));
            arrAddress.setText(StringUtils.nullToEmpty(callBeforeBean.getReachName()));
            aMap.addMarker(new MarkerOptions().position(arrLatlng)
                    .icon(BitmapDescriptorFactory.fromView(arrLayout)));

            //调整视野以同时显示起点和终点
            LatLngBounds.Builder build = LatLngBounds.builder();
            build.include(startLatlng);
            build.include(arrLatlng);
            LatLngBounds latLngBounds = build.build();
            // Padding is 120 px on the left and right, twice the title bar height on top, and the
            // call panel height plus 200 at the bottom, so both markers stay clear of the
            // overlays. Both heights read 0 before layout has run.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, 120, 120,
                    titleView.getHeight()*2,ll_callCar.getHeight()+200));
        }
    }

    protected void initViews() {
		// If the map fragment is not found, the method returns early and aMap stays unset.
		if ((mMapView = (FragmentMapBase) getSupportFragmentManager().findFragmentById(R.id.map)) == null)
            return;
        aMap = mMapView.getMap();
        // Makes pinch zoom scale around the map center instead of the touch point.
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
    }

    /**
     * Shows or hides the discount row for one vehicle position. The row is hidden when there is no
     * active info, when canUse is "0" or unrecognised, or when checkTicket is not "1".
     */
    private void updateDiscounts(int position){
        if(callBeforeBean==null||callBeforeBean.getActiveInfoList()==null||callBeforeBean.getActiveInfoList().size()==0){
            ll_discounts.setVisibility(View.GONE);
            return;
        }
        /**是否优惠0：隐藏优惠,不展示入口1：展示入口*/
        activeInfoListBean = callBeforeBean.getActiveInfoList().get(position);
        switch (activeInfoListBean.getCanUse()){
            case "0":
                ll_discounts.setVisibility(View.GONE);
                break;
            case "1":
                /**1.是否验证票0：不验证票,下单无需选择验证票，直接下单 1：需要验证票,跳转到优惠券选择页面*/
                if("1".equals(activeInfoListBean.getCheckTicket())){
                    /**2.优惠金额有值时显示 人次+xx.xx  无值显示"请选择"*/
                    ll_discounts.setVisibility(View.VISIBLE);
                    // With no tickets the row shows the "choose" text. For example, with 2 tickets
                    // it shows the details view with "2" and the preferential amount of the car at
                    // the same position.
                    tv_discounts.setVisibility(View.VISIBLE);
                    ll_discountsdetails.setVisibility(View.GONE);
                    if(ticketList!=null&&ticketList.size()>0){  //有选择优惠券
                        tv_discounts.setVisibility(View.GONE);
                        ll_discountsdetails.setVisibility(View.VISIBLE);
                        tv_person.setText(String.valueOf(ticketList.size()));
                        tv_discountsprice.setText(StringUtils.nullToEmpty(callBeforeBean.getCarInfo().get(position).getPreferentialAmount()));
                    }
                }else {
                    ll_discounts.setVisibility(View.GONE);
                }
                break;
            default:
                ll_discounts.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setListenerAction(View view) {
        // Routes clicks from the injected views and the call button.
        switch (view.getId()){
            case R.id.image_location:
                drawRouteMarkers();
                break;
            case R.id.ll_number:  //人数选择
                showPassengerDialog();
                break;
            case  R.id.ll_time:  //时间选择
                showTimeDialog();
                break;
            case R.id.ll_discounts:  //优惠券
                // The ticket page receives the service flag. The station name is the reach name
                // for flag "6" and the depart name for any other flag.
                Intent intent = new Intent(this, QueryTicketActivity.class);
                intent.putExtra("servicetype", flag);
                if ("6".equals(flag)) {
                    intent.putExtra("stationname", reachName);
                } else {
                    intent.putExtra("stationname", departName);
                }
                launchIntentForResult(intent, DISCOUNTS_CODE);
                break;
            case R.id.tv_callcar:
                // When AppState.isFirstLaunch is false, the login screen opens and no call is
                // made.
                if(!AppState.isFirstLaunch){
                    startActivityForResult(new Intent(this, UserLoginAcitivty.class), LOGIN_CODE);
                    return;
                }
                // checkRecordingStatus stores whetherRecording on each resume. Only a true value
                // loads the stored VipUser and places the call; otherwise the journey recording
                // page opens.
                if (MyApplication.getConfigManager().getBoolean("whetherRecording", false)) {
                    vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
                    confirmCall();
                } else {
                    startActivity(new Intent(this, JourneyRecordingActivity.class));  //行程录制
                }
                break;
        }
    }

    /**
     * Assembles the order fields from the current state and sends createOrder. vipUser must
     * already be loaded, which setListenerAction does just before calling this.
     */
    private void confirmCall() {
        StringBuffer sb = new StringBuffer();
        String bookUse = "1";
        // The initial "1" is always overwritten. bookUse is "3" when the adapter's carpool flag is
        // "1", and "1" otherwise.
        bookUse = "1".equals(vehicleTypeAdapter.getOpenCarpool())?"3":"1"; //1.平台叫车 2.交易员叫车 3.拼车地图叫车
        String bookOrNo = "1";
        // An immediate call sends an empty date with bookOrNo "1", and selectDate itself is
        // cleared. Any picked date is sent as a booking with "2".
        if ("现在".equals(selectDate) || StringUtils.isEmpty(selectDate)) {  //是否现在或为空
            selectDate = "";  //选择时间
            bookOrNo = "1";
        } else {
            bookOrNo = "2";
        }
        String ticketIdStr;
        // Ticket ids are joined with a trailing comma. For example, ids "a" and "b" give "a,b,". A
        // null id adds an empty entry, and no tickets give "".
        if(ticketList.size()>0){
            for (int i=0;i<ticketList.size();i++){
                TicketListBean.TicketsBean ticketsBean = ticketList.get(i);
                sb.append(StringUtils.nullToEmpty(ticketsBean.getTicketid()));
                sb.append(",");
            }
            ticketIdStr = sb.toString();
        }else{
            ticketIdStr = "";
        }
        // The same cityCode and cityName values fill both pairs of city parameters. The discount
        // id comes from the active info chosen in updateDiscounts, or is empty before any quote.
        shuttleStationServer.createOrder(vipUser.getPhonenum(), origin, destination, departName, reachName,
                selectDate, cityCode, cityCode, cityName, cityName, location, peopleNum, ticketIdStr, bookUse,
                bookOrNo, flag,StringUtils.nullToEmpty(activeInfoListBean.getId()), new ResultHandler() {
                    @Override
                    protected void handleSuccessMessage(Object o) {
                        AffirmCall affirmCall = (AffirmCall) o;
                        handleCallResult(affirmCall);
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        MyApplication.showToast(msg);
                    }

                    protected void handleCallResult(AffirmCall affirmCall) {
                        // A missing reply or missing data shows a generic failure toast.
                        if (affirmCall == null || affirmCall.getData() == null) {
                            MyApplication.showToast("呼叫失败！");
                            return;
                        }
                        AffirmCall.DataBean callResult = affirmCall.getData();
                        // On success the order detail opens with isfirst set, and this screen
                        // stays open underneath it.
                        if ("1".equals(callResult.getCallSuccess())) {
                            Intent intent = new Intent(ConfirmCallCarActivity.this, OrderDetailActivity.class);
                            intent.putExtra("orderno", StringUtils.nullToEmpty(callResult.getOrderno()));
                            intent.putExtra("isfirst", true);
                            startActivity(intent);
                        } else {
                            String status = StringUtils.nullToEmpty(callResult.getCallStatus());
                            // Statuses "1" and "7" open the unpaid order dialog, "4" and "5" open
                            // the limit dialog, and "2", "3" and "6" show fixed toasts. Any other
                            // status does nothing.
                            switch (status) {
                                case "1":
                                case "7":
                                    showUnpaidOrderDialog(StringUtils.nullToEmpty(callResult.getOrderno()),callResult.getBusinesscode(),callResult.getFailureText());
                                    break;
                                case "2":
                                    MyApplication.showToast("您选择的预约用车时间不合法");
                                    break;
                                case "3":
                                    MyApplication.showToast("呼叫距离过远");
                                    break;
                                case "4":
                                case "5":
                                    showAppointmentLimitDialog(callResult.getFailureText());
                                    break;
                                case "6":
                                    MyApplication.showToast("添加用车订单失败");
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * The passenger row is visible only for a carpool-enabled car at the given position, showing
     * peopleNum followed by "人乘车". An empty list returns without changing anything.
     */
    private void updateNumberView(int position){
        if(carInfoBeanList.size()<1) return;
        CallBeforeBean.CarInfoBean carInfoBean = carInfoBeanList.get(position);
        if(carInfoBean!=null){
            if("1".equals(carInfoBean.getOpenCarpool())){  //开启走闲
                ll_number.setVisibility(View.VISIBLE);
                tv_number.setText(peopleNum+"人乘车");
            }else{
                ll_number.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog is created once and wired to dialogShow. It is only shown when the quote has a
     * non-empty date roller, so before the first quote the click does nothing. The stored indexes
     * reopen it at the last pick.
     */
    private void showTimeDialog(){
        if(timeDialog == null){
            timeDialog = new TimeDialog(ConfirmCallCarActivity.this);
            timeDialog.setOnTimePickedListener(dialogShow);
        }
        if(callBeforeBean!=null && callBeforeBean.getDateRoller()!= null&&callBeforeBean.getDateRoller().size()>0){
            timeDialog.toShowShuttleSelectTimeDialog(callBeforeBean.getDateRoller(),true,mHourSelect,mDataSelect,
                    minuteSelect,mHourSelectValue,mDataSelectValue,mMinuteSelectValue);
        }
    }

    /**
     * Stores the picked time for confirmCall without requesting a new quote. An empty date, or one
     * containing "现在", is stored as "现在". The empty case returns before the indexes are saved, and
     * any exception falls back to "现在".
     */
    private DriverCommentListener dialogShow = new DriverCommentListener() {
        @Override
        public void onDriverCommented(String date,int dayIndex, int hourIndex, int minuteIndex, String dayValue, String hourValue, String minuteValue) {
            try {
                if(StringUtils.isEmpty(date)){
                    tv_time.setText("现在");
                    selectDate = "现在";
                    return;
                }
                if(date.contains("现在")){
                    tv_time.setText("现在");
                    selectDate = "现在";
                }else{
                    tv_time.setText(date);
                    selectDate = date;
                }
                mDataSelect = dayIndex;
                mHourSelect = hourIndex;
                ConfirmCallCarActivity.this.minuteSelect = minuteIndex;
                mDataSelectValue = dayValue;
                mHourSelectValue = hourValue;
                mMinuteSelectValue = minuteValue;
            }catch (Exception e){
                e.printStackTrace();
                tv_time.setText("现在");
                selectDate = "现在";
            }
        }
    };

    /**
     * Count highlighted in the passenger dialog. It is reset each time the dialog opens.
     */
    private int passengerCount = 1; //临时变量存储
    private void showPassengerDialog() {
        // Options always come from the first car, not the selected one. They are only filled when
        // that car has carpool "1", so otherwise the list is empty.
        CallBeforeBean.CarInfoBean carInfoBean = carInfoBeanList.get(0);
        if(carInfoBean == null) return;
        if(passengerList == null){
            passengerList = new ArrayList<>();
        }else{
            passengerList.clear();
        }
        if("1".equals(carInfoBean.getOpenCarpool())) {
            List<String> peopleOptions = carInfoBean.getPeopleNum();
            if (peopleOptions != null && peopleOptions.size() > 0) {
                passengerList.addAll(peopleOptions);
            }
        }
        // Sets the starting highlight. An empty peopleNum or "3" gives 1, and any other value is
        // parsed. For example, "2" gives passengerCount 2 and highlights row index 1.
        if (StringUtils.isEmpty(peopleNum) || "3".equals(peopleNum)) {
            passengerCount = 1;
        }else{
            passengerCount = Integer.parseInt(peopleNum);
        }
        View mContentView = LayoutInflater.from(this).inflate(R.layout.dialog_shuttle_usenum, null);
        ImageView imgClose = mContentView.findViewById(R.id.img_close);  //关闭按钮
        RecyclerView recyclerView = mContentView.findViewById(R.id.rv_num);  //乘客数量listview
        Button btnCommit = mContentView.findViewById(R.id.btn_commit);  //确定按钮
        final PassengerListAdapter passengerListAdapter = new PassengerListAdapter(ConfirmCallCarActivity.this,passengerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(ConfirmCallCarActivity.this));
        recyclerView.setAdapter(passengerListAdapter);
        // The adapter receives the ticket count and calls showDialog back when it asks for
        // re-verification.
        passengerListAdapter.setTicketCount(ticketList.size());
        if(passengerList!=null&&passengerList.size()>0){
            passengerListAdapter.setMposition(passengerCount - 1);
        }
        passengerListAdapter.setClick(new PassengerListAdapter.Click() {
            @Override
            public void ItemClick(int position,boolean isClick) {
                // Only clicks flagged true change the count. peopleNum is updated at once, so
                // closing without commit still keeps the new value.
                if(isClick){
                    passengerCount = position + 1;
                    peopleNum = String.valueOf(passengerCount);
                }
            }

            @Override
            public void showDialog() {
                // The cancel button closes both the tip and the passenger dialog. The second
                // button closes only the tip and reopens the ticket page.
                reselectDialog = new TipDialog(ConfirmCallCarActivity.this,"",
                        "您已验证两人乘车，你确认要重新选择吗？",
                        new String[]{"取消","重新认证"},
                        new View.OnClickListener[]{
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(passengerDialog!=null)passengerDialog.dismiss();
                                        if(reselectDialog!=null) reselectDialog.dismiss();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Re-verifying reopens the ticket page under
                                        // DISCOUNTS_CODE, so its result comes back through
                                        // onActivityResult. This request carries the same
                                        // servicetype and stationname extras as the discount entry.
                                        if(reselectDialog!=null) reselectDialog.dismiss();
                                       Intent intent = new Intent(ConfirmCallCarActivity.this, QueryTicketActivity.class);
                                       intent.putExtra("servicetype", flag);
                                       if ("6".equals(flag)) {
                                           intent.putExtra("stationname", reachName);
                                       } else {
                                           intent.putExtra("stationname", departName);
                                       }
                                       launchIntentForResult(intent,DISCOUNTS_CODE);
                                    }
                                }
                        });
                reselectDialog.show();
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a count of 3 selects position 1, hides the passenger row, sets type
                // "2" and trims the list to the second car when there are at least two, all
                // without a new quote. Counts of 1 or 2 request a fresh quote with the updated
                // peopleNum.
                if(passengerCount>2){
                    vehicleTypeAdapter.setSelectPosition(1);
                    selectPosition = 1;
                    ll_number.setVisibility(View.GONE);
                    useCarType = "2";
                    if(carInfoBeanList.size()>1) keepSecondCarOnly();
                }else{
                    requestCallCar();
                }
                if(passengerDialog!=null) passengerDialog.dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(passengerDialog!=null) passengerDialog.dismiss();
            }
        });
        // The dialog is created once, and its content view is replaced on every open. It sits at
        // the bottom at full width and wrapped height, and a touch outside does not close it.
        if (passengerDialog == null)
            passengerDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        passengerDialog.setContentView(mContentView);
        Window dialogWindow = passengerDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setAttributes(lp);
        passengerDialog.setCanceledOnTouchOutside(false);
        passengerDialog.show();
    }

    /**
     * Replaces the list with only the entry at index 1. The caller checks that at least two
     * entries exist.
     */
    private void keepSecondCarOnly() {
        CallBeforeBean.CarInfoBean carInfoBean = carInfoBeanList.get(1);
        carInfoBeanList.clear();
        carInfoBeanList.add(carInfoBean);
        // Recomputes the card width for the shortened list and redraws the adapter.
        vehicleTypeAdapter.setContentWidth(getScreenWidth() - CommonUtils.dipToPx(ConfirmCallCarActivity.this, 20));
        vehicleTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Required by AMap.OnMyLocationChangeListener, which drawRouteMarkers registers. Location
     * updates are ignored.
     */
    @Override
    public void onMyLocationChange(Location location) {

    }

    /**
     * Width in pixels of the default display, read from its DisplayMetrics.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Shows the server's failure text with cancel and enter buttons. Enter opens a page chosen by
     * business code: the net car detail with a toast for "wykc" or "yydc", the city car payment
     * page for the three "cjpc" codes, and the shuttle order detail for "jsz". Any other code only
     * closes the dialog.
     */
    private void showUnpaidOrderDialog(String orderNo, String businesscode,String failureText){
        unpaidOrderDialog = new TipDialog(this,"提示",
                failureText,
                new String[]{"取消","进入"},
                new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(unpaidOrderDialog != null) unpaidOrderDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if("wykc".equals(businesscode)||"yydc".equals(businesscode)){
                                    MyApplication.showToast(getResources().getString(R.string.wyc_unfinishorder_tip));
                                    Intent intent = new Intent(ConfirmCallCarActivity.this,NetCarOrderdetailActivity.class);
                                    intent.putExtra("orderno",orderNo);
                                    startActivity(intent);
                                }else if("cjpc".equals(businesscode)||"cjpcpc".equals(businesscode)||"cjpcbc".equals(businesscode)){ //城际拼车未支付订单
                                    Intent intent = new Intent(ConfirmCallCarActivity.this, CityCarWaitPayActivity.class);
                                    intent.putExtra("orderno",StringUtils.nullToEmpty(orderNo));
                                    startActivity(intent);
                                }else if("jsz".equals(businesscode)){  //接送站
                                    Intent intent = new Intent(ConfirmCallCarActivity.this,OrderDetailActivity.class);
                                    intent.putExtra("orderno", StringUtils.nullToEmpty(orderNo));
                                    startActivity(intent);
                                }
                                if(unpaidOrderDialog != null) unpaidOrderDialog.dismiss();
                            }
                        }
                });
        unpaidOrderDialog.show();
    }

    /**
     * One-button dialog with the server's failure text. Acknowledging it closes the dialog and
     * opens the trips list.
     */
    private void showAppointmentLimitDialog(String failureText){
        appointmentUpperLimitDialog = new TipDialog(this,"确认",failureText,
                new String[]{"知道"},
                new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(appointmentUpperLimitDialog!=null) appointmentUpperLimitDialog.dismiss();
                                Intent intent = new Intent(ConfirmCallCarActivity.this, MytripsActivity.class);
                                startActivity(intent);
                            }
                        }
                });
        appointmentUpperLimitDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkRecordingStatus();
    }

    /**
     * Asks the server for the recording flag and saves it under "whetherRecording" for the call
     * button to read. A failed request keeps the previously stored value.
     */
    private void checkRecordingStatus() {
        if(shuttleStationServer==null){
            shuttleStationServer = new ShuttleApi();
        }
        shuttleStationServer.checkFlag( new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object o) {
                Boolean isSucceed = (Boolean) o;
                saveRecordingStatus(isSucceed);
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            protected void saveRecordingStatus(Boolean isSucceed) {
                MyApplication.getConfigManager().setBoolean("whetherRecording", isSucceed);
            }
        });
    }
}
