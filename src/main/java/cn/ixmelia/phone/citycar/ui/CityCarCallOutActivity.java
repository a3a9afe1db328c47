/*
 * Drives a city-car booking screen: it reads a CreateOrderPrepare from the launching intent, shows
 * the route on a map, lists the vehicle types horizontally, and collects a passenger count and a
 * departure time through two bottom dialogs before creating an order. initPage runs parseParams
 * and then initView. initView builds the map, the vehicle list and its click handlers, opens the
 * passenger dialog (which then leads into the time dialog) and loads coupons. The dialogs share
 * state through fields: passengernum, mDate/mTime, departtime, scheduleFlag and vehicleLists.
 * confirmUseCarTime refilters the vehicle list for the chosen time. callCar checks passengers,
 * time and vehicle in that order, prices the order, requires a stored user and sends the request.
 */
package cn.ixmelia.phone.citycar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.AmountMath;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.DisplayUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.citycar.adapter.CityCarUseCarTimeDialogAdapter;
import cn.ixmelia.phone.citycar.adapter.CityCarVechicleTypeAdapter;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CreateOrderPrepare;
import cn.ixmelia.phone.citycar.bean.DateVO;
import cn.ixmelia.phone.citycar.bean.ScheduleVo;
import cn.ixmelia.phone.citycar.bean.TimeVO;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.festicity.service.CouponService;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.view.CustomLinearLayoutManager;
import cn.ixmelia.phone.user.bean.UserCouponInfo;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.amap.api.maps.AMap;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @desc: 拼车
 */
public class CityCarCallOutActivity extends BaseTranslucentActivity {

    /**
     * These four injected views are exactly the ids that setListenerAction switches on.
     */
    @TAInject
    private View image_location;
    @TAInject
    private View v_number;
    @TAInject
    private View v_time;
    @TAInject
    private View tv_callcar; //叫车
    private TextView tv_time;
    private TextView tv_number;
    private RecyclerView vehicleType_recyclerview;

    private AMap aMap;
    private String startCity;//出发城市
    private String endCity;//到达城市
    /**
     * Stays null when the intent has no "orderPrepare" extra; most methods below return early in
     * that case.
     */
    private CreateOrderPrepare orderPrepare;
    private CityCarMapHelper aMapHelper;
    /**
     * Index into vehicleLists. fillVehicleData and confirmUseCarTime reset it to 0, and addVehicle
     * moves it to wherever the previous selection lands after refiltering.
     */
    private int carTypeSelectIndex = 0; // 当前选中的车型index
    /**
     * The selected type; callCar proceeds only if this object is still contained in vehicleLists.
     */
    private ScheduleVo scheduleFlag; // 当前选中的车型
    /**
     * A separate list filled from orderPrepare.vehicleList, so confirmUseCarTime can clear and
     * refilter it while the source keeps every type.
     */
    private List<ScheduleVo> vehicleLists;//车型列表
    private CityCarVechicleTypeAdapter vechicleTypeAdapter;
    private Dialog useNumDialog;
    private Dialog useCarTimeDialog;
    /**
     * 0 means no count chosen yet; only the passenger dialog's confirm button writes it, with a
     * value from 1 to 4.
     */
    private int passengernum = 0;
    /**
     * Built by confirmUseCarTime as date plus a space plus start time; while it is empty, callCar
     * opens the time dialog instead of ordering.
     */
    private String departtime;//用车时间
    /**
     * appendprice and totalprice are written by calculatePrice just before createOrder and are
     * sent as strings.
     */
    private String appendprice;//附加费用
    private String totalprice = "0";//总价格
    private TipDialog dialog;
    private ProgressDialog progressDialog;
    private CityCarApi cityCarServer;
    /**
     * Request code for the login screen; onActivityResult runs callCar again when the login
     * returns RESULT_OK.
     */
    private static final int CODE_LOGIN = 0x63;

    private List<UserCouponInfo> couponInfoList;

    /**
     * parseParams must run first because initView and everything it starts read orderPrepare.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        //参数解析
        parseParams();
        //页面初始化
        initView();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.image_location:
                refreshMap();
                break;
            case R.id.v_number:
                // false here means confirming or closing the dialog does not go on to the time
                // dialog.
                showUseNumDialog(false);
                break;
            case R.id.v_time:
                showUseCarTimeDialog();
                break;
            case R.id.tv_callcar:
                callCar();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLeftButtonClick(TextView mLeftButton) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // 如果useNumDialog 或者useCarTimeDialog弹出，走默认返回处理
        if (null != useNumDialog && useNumDialog.isShowing()) {
            super.onBackPressed();
        } else if (null != useCarTimeDialog && useCarTimeDialog.isShowing()) {
            super.onBackPressed();
        } else {
            onLeftButtonClick(btn_left);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-entering callCar repeats every check, so the order is only sent if passengers, time
        // and vehicle are still valid.
        if (requestCode == CODE_LOGIN && Activity.RESULT_OK == resultCode) {
            callCar();
        }
    }

    /**
     * @desc 参数解析
     **/
    private void parseParams() {
        //接收参数
        CreateOrderPrepare orderPrepare = (CreateOrderPrepare) getIntent().getSerializableExtra("orderPrepare");
        // Assigned even when null, so the later null guards see the missing extra.
        this.orderPrepare = orderPrepare;
        if (orderPrepare == null) {
            return;
        }
        // The route names are used only to build the title in initView.
        startCity = orderPrepare.startRouteName;
        endCity = orderPrepare.endRouteName;
    }

    /**
     * @desc 页面初始化
     **/
    private void initView() {
        // Without orderPrepare the layout is never set and no list, dialog or coupon query is
        // started.
        if (orderPrepare == null) {
            return;
        }
        setTitleAndButtonIcons(new StringBuilder().append(StringUtils.nullToEmpty(startCity)).append("-").append(StringUtils.nullToEmpty(endCity)), R.drawable.back, 0);
        setContentView(R.layout.activity_citycar_callout);
        aMapHelper = new CityCarMapHelper(mContext);
        aMap = aMapHelper.initMap(R.id.map);
        // A null map also stops the rest of setup. The adapter must be created in
        // initVehicleRecyclerView before fillVehicleData and initVehicleListEvents use it.
        if (aMap == null) {
            return;
        }
        // 初始化地图视野
        refreshMap();
        // 初始化 车辆类型列表
        initVehicleRecyclerView();
        // 数据填充
        fillVehicleData();
        // 列表点击事件
        initVehicleListEvents();
        // After 500 ms the passenger dialog opens with openTimePicker true, so confirming or
        // closing it leads straight into the time dialog. queryCoupons runs at once, without
        // waiting for this delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showUseNumDialog(true);
            }
        }, 500);
        // 查询优惠券列表
        queryCoupons();
    }

    /**
     * @desc 初始化地图视野
     **/
    private void refreshMap() {
        // Also reached from the location button, so it guards against a screen that never finished
        // initView.
        if (orderPrepare == null) {
            return;
        }
        if (aMapHelper == null) {
            return;
        }
        // 初始化地图显示
        aMapHelper.refreshCallOutMap(orderPrepare);
    }

    /**
     * @desc 填充车型数据
     **/
    private void fillVehicleData() {
        // 初始化车辆类型列表
        if (orderPrepare != null && orderPrepare.vehicleList != null) {
            // The adapter is handed this copy, so the filtering in confirmUseCarTime changes what
            // it shows.
            vehicleLists = new ArrayList<>();
            vehicleLists.addAll(orderPrepare.vehicleList);
            vechicleTypeAdapter.setList(vehicleLists);
            vechicleTypeAdapter.notifyDataSetChanged();
            // 默认选择第一个
            if (vehicleLists != null && vehicleLists.size() > 0) {
                // The first type is preselected. With an empty list, scheduleFlag keeps its
                // previous value and only a toast is shown.
                carTypeSelectIndex = 0;
                scheduleFlag = vehicleLists.get(carTypeSelectIndex);
                vechicleTypeAdapter.setSelectPosition(carTypeSelectIndex);
            } else {
                MyApplication.showToast("获取车型信息异常");
            }


            if (null != scheduleFlag) {
                // For a type with scheduleflag 1 the number row shows a fixed seat count from
                // seatnum, and the row is disabled so tapping it does not open the passenger
                // dialog.
                if (1 == scheduleFlag.scheduleflag) {
                    tv_number.setText("仅限" + scheduleFlag.seatnum + "人");
                    v_number.setEnabled(false);
                }
            }

            // 控制是否可以滑动
            RecyclerView.LayoutManager layoutManager = vehicleType_recyclerview.getLayoutManager();
            // Horizontal scrolling is enabled only for more than three types: three types stay
            // fixed, four can scroll.
            if (layoutManager != null && layoutManager instanceof CustomLinearLayoutManager) {
                ((CustomLinearLayoutManager) layoutManager).setScrollEnabled(vehicleLists != null && vehicleLists.size() > 3);
            }
        }
    }

    /**
     * @desc 车型recyclerview初始化
     **/
    private void initVehicleRecyclerView() {
        // 创建一个布局管理器
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        // 设置列表展示方向为水平展示
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vehicleType_recyclerview.setLayoutManager(layoutManager);

        // The adapter gets the screen width in pixels minus 20 dp, converted by
        // CommonUtils.dipToPx, to size its items.
        vechicleTypeAdapter = new CityCarVechicleTypeAdapter(this, getScreenWidth() - CommonUtils.dipToPx(this, 20));
        vehicleType_recyclerview.setAdapter(vechicleTypeAdapter);

        // adapter item 之间的分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(mContext, R.drawable.item_divider_shape);
        dividerItemDecoration.setDrawable(dividerDrawable);
        vehicleType_recyclerview.addItemDecoration(dividerItemDecoration);
    }

    /**
     * @desc 初始化车型列表事件
     **/
    private void initVehicleListEvents() {
        // Tapping an item updates scheduleFlag but not carTypeSelectIndex. The passenger row is
        // shown only for carpool ("pin") types.
        vechicleTypeAdapter.setOnItemClickListener(new CityCarVechicleTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                scheduleFlag = vehicleLists.get(index);
                if (scheduleFlag.isPin()) {
                    v_number.setVisibility(View.VISIBLE);
                } else {
                    v_number.setVisibility(View.GONE);
                }
            }

            @Override
            public void checkDetail(int index, ScheduleVo scheduleVo) {
                if (vehicleLists == null) {
                    return;
                }
                if (index < 0 || !(vehicleLists.size() > index)) {
                    return;
                }
                // 获取 选中的车型
                ScheduleVo chosenScheduleVo;
                // 选择人数默认1
                int passengers = 1;
                // Only carpool types use passengernum; other types, or a count not yet chosen (0),
                // send 1.
                if (scheduleVo.isPin()) {
                    passengers = passengernum;
                }
                if (passengers <= 0) {
                    passengers = 1;
                }
                chosenScheduleVo = vehicleLists.get(index);
                StringBuilder detailsb = new StringBuilder();
                detailsb.append(UrlConfig.rootUrl);
                detailsb.append("public/www/netcar/help/netcar-carpool-feedetail.html");
                detailsb.append("?");
                detailsb.append("departcityname=" + orderPrepare.startCityName);
                detailsb.append("&");
                detailsb.append("reachcityname=" + orderPrepare.reachCityName);
                detailsb.append("&");
                detailsb.append("departcoordinate=" + orderPrepare.departcoordinate);
                detailsb.append("&");
                detailsb.append("reachcorrdinate=" + orderPrepare.reachcoordinate);
                detailsb.append("&");
                detailsb.append("startRouteName=" + orderPrepare.startRouteName);
                detailsb.append("&");
                detailsb.append("endRouteName=" + orderPrepare.endRouteName);
                detailsb.append("&");
                detailsb.append("departName=" + orderPrepare.departName);
                detailsb.append("&");
                detailsb.append("reachName=" + orderPrepare.reachName);
                detailsb.append("&");
                detailsb.append("scheduleflag=" + chosenScheduleVo.scheduleflag);
                detailsb.append("&");
                detailsb.append("vehicletypeid=" + chosenScheduleVo.vehicletypeid);
                detailsb.append("&");
                detailsb.append("passengernum=" + passengers);
                // The coupon amount parameter is appended only when the adapter returns a
                // non-empty value.
                String couponamount = vechicleTypeAdapter.getCouponamount();
                if (StringUtils.isNotEmpty(couponamount)) {
                    detailsb.append("&");
                    detailsb.append("couponamount=" + couponamount);
                }
                Intent intent = new Intent(mContext, WebBrowseActivity.class);
                Bundle data = new Bundle();
                data.putString("url", detailsb.toString());
                intent.putExtras(data);
                launchIntent(intent);
            }
        });
    }

    /**
     * @desc 下单
     */
    private void callCar() {
        if (orderPrepare == null) {
            return;
        }

        // Non-carpool types always order for 1, so the passenger dialog can only be forced here
        // for a carpool type with passengernum still 0.
        int passengers = 1;
        if (scheduleFlag != null && scheduleFlag.isPin()) {
            passengers = passengernum;
        }

        if (passengers <= 0) {
            showUseNumDialog(false);
            return;
        }

        if (StringUtils.isEmpty(departtime)) {
            showUseCarTimeDialog();
            return;
        }

        // Guards against a selection that a time change filtered out of vehicleLists.
        if (null == scheduleFlag || vehicleLists == null || !vehicleLists.contains(scheduleFlag)) {
            MyApplication.showToast("请选择车型");
            return;
        }
        // 更新订单价格信息
        calculatePrice(passengers, scheduleFlag.initprice, scheduleFlag.appendprice);

        // The stored user is read only when AppState.isFirstLaunch is true. Otherwise vipUser
        // stays null and the login screen opens, and its OK result comes back through
        // onActivityResult.
        VipUser vipUser = null;
        if (AppState.isFirstLaunch) {
            vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
        }
        // 判断是否登录
        if (null == vipUser) {
            Intent intent = new Intent(this, UserLoginAcitivty.class);
            startActivityForResult(intent, CODE_LOGIN);
            return;
        }
        String realname = vipUser.getRealname();
        String phonenum = vipUser.getPhonenum();

        // The API object and the progress dialog are created on first use and reused for later
        // attempts; both callbacks dismiss the progress dialog.
        if (cityCarServer == null) {
            cityCarServer = new CityCarApi();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.show();
        // 下单 逻辑
        cityCarServer.createOrder(orderPrepare, scheduleFlag, realname, phonenum,
                String.valueOf(passengers), String.valueOf(totalprice), String.valueOf(appendprice), String.valueOf(departtime), new ResultHandler() {
                    @Override
                    protected void handleFailMessage(String result) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        MyApplication.showToast(result);
                    }

                    @Override
                    protected void handleSuccessMessage(Object obj) {
                        // The success payload is cast to String and parsed as JSON in
                        // handleOrderResult.
                        handleOrderResult((String) obj);
                    }

                    protected void handleOrderResult(String jsonstr) {
                        //取消progressBar对话框
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject obj = new JSONObject(jsonstr);
                            String status = obj.optString("status");
                            // "0000" leads to the wait-pay page and closes this screen. "0111"
                            // shows the server message in a dialog. Any other status only
                            // dismisses the progress dialog; a body that fails to parse shows a
                            // failure toast.
                            if ("0000".equals(status)) {
                                // Even with status "0000", an empty order number only shows a
                                // failure toast and keeps this screen open.
                                String orderno = obj.optString("orderno");
                                if (StringUtils.isEmpty(orderno)) {
                                    MyApplication.showToast("下单失败");
                                    return;
                                }
                                // Passes classFrom "orderFill" and the order number, then finishes
                                // so going back does not return to this form.
                                Intent intent = new Intent(mContext, CityCarWaitPayActivity.class).putExtra("classFrom", "orderFill").putExtra("orderno", orderno);
                                launchIntent(intent);
                                finish();
                            } else if ("0111".equals(status)) {
                                String message = obj.optString("message");
                                showCallFailDialog(message);
                            }
                        } catch (Exception jex) {
                            MyApplication.showToast("下单失败");
                        }
                    }

                });
    }

    /**
     * 获取总价
     *
     * @param passengers  乘车人数
     * @param initprice   起步价
     * @param appendprice 附加费用
     */
    private void calculatePrice(int passengers, Double initprice, Double appendprice) {

        // Prices are per passenger. For example, 2 passengers with initprice 30.0 and appendprice
        // 5.0 give an appendprice of 10 and a total of 30×2 + 10 = 70. A null price counts as 0
        // and a count of 0 or less counts as 1.
        if (passengers <= 0) {
            passengers = 1;
        }
        if (initprice == null) {
            initprice = 0d;
        }
        if (appendprice == null) {
            appendprice = 0d;
        }

        // 附加费用
        this.appendprice = AmountMath.multiply(appendprice, passengers);
        // 总价
        this.totalprice = AmountMath.add(AmountMath.multiply(initprice, passengers), this.appendprice);
    }


    /**
     * @desc 选择用车时间
     */
    private void showUseCarTimeDialog() {
        // Returns without a dialog when orderPrepare or its date list is missing or empty.
        if (orderPrepare == null) {
            return;
        }
        if (orderPrepare.datelist == null || orderPrepare.datelist.size() == 0) {
            return;
        }
        // The Dialog object is reused, but a fresh content view and fresh adapters are built on
        // every call.
        if (useCarTimeDialog == null) {
            useCarTimeDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        }
        //填充对话框的布局
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_citycar_usecartime, null);
        ImageView img_close = (ImageView) v.findViewById(R.id.img_close);
        final RecyclerView recycler_date = (RecyclerView) v.findViewById(R.id.recycler_date);
        final RecyclerView recycler_time = (RecyclerView) v.findViewById(R.id.recycler_time);

        List<DateVO> datelist = orderPrepare.datelist;
        if (datelist == null || datelist.size() <= 0) {
            return;
        }

        final List<TimeVO> timeList = new ArrayList<>();
        // tempDate starts at the last confirmed date index (0 before any choice), and the time
        // list starts with that date's times.
        tempDate = mDate;
        timeList.addAll(datelist.get(mDate).timeVOList);

        final CityCarUseCarTimeDialogAdapter adapter = new CityCarUseCarTimeDialogAdapter(this, datelist, getScreenWidth());
        adapter.setDate(tempDate);
        final CityCarUseCarTimeDialogAdapter.CityCarUseCarTimeAdapter timeAdapter = new CityCarUseCarTimeDialogAdapter.CityCarUseCarTimeAdapter(this, timeList);
        recycler_date.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_date.setAdapter(adapter);
        recycler_time.setLayoutManager(new LinearLayoutManager(this));
        recycler_time.setAdapter(timeAdapter);
        // Tapping a date only changes tempDate and swaps the shared timeList contents in place so
        // timeAdapter sees them. It then scrolls back to the top; nothing is committed until a
        // time is tapped.
        adapter.setClickCallBack(new CityCarUseCarTimeDialogAdapter.ItemClick() {
            @Override
            public void itemClickListener(List<TimeVO> datas, int position) {
                tempDate = position;
                timeList.clear();
                timeList.addAll(datas);
                timeAdapter.notifyDataSetChanged();
                recycler_time.scrollToPosition(0);

            }
        });

        // Tapping a time commits tempDate and the tapped position to mDate and mTime, closes the
        // dialog and applies the choice in confirmUseCarTime.
        timeAdapter.setClickCallBack(new CityCarUseCarTimeDialogAdapter.ItemClickCallBack() {
            @Override
            public void onItemClickListener(int pos) {
                // 更新 选中时间
                mDate = tempDate;
                mTime = pos;

                if (useCarTimeDialog != null) {
                    useCarTimeDialog.dismiss();
                }
                confirmUseCarTime();
            }
        });

        // Closing with the icon keeps the previously confirmed mDate and mTime.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useCarTimeDialog != null) {
                    useCarTimeDialog.dismiss();
                }
            }
        });


        //对话框
        useCarTimeDialog.setContentView(v);
        // 获取对话框所在的窗体
        Window dialogWindow = useCarTimeDialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The height is fixed at 385dp, so the time lists scroll inside it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DisplayUtils.dpToPx(this, 385.0F);
        dialogWindow.setAttributes(params);

        // Touching outside the dialog does not close it, so the icon or a time tap are the ways
        // out.
        useCarTimeDialog.setCanceledOnTouchOutside(false);
        useCarTimeDialog.show();
    }

    /**
     * @desc 获取屏宽
     **/
    private int getScreenWidth() {
        //获得屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /**
     * Pending passenger choice while the dialog is open; passengernum changes only when the
     * confirm button is pressed.
     */
    private int tempNum;
    private int mTime;//选中时间下标
    private int mDate;//选中日期下标
    private int tempDate;//弹窗中临时选中日期下标

    /**
     * @desc 乘车人数选择弹窗
     */
    private void showUseNumDialog(final boolean openTimePicker) {
        // 第一次弹窗，并且没有选中人数时，设置默认1
        tempNum = passengernum;
        // With no count chosen yet, the dialog preselects 1.
        if (tempNum <= 0) {
            tempNum = 1;
        }
        if (orderPrepare == null) {
            return;
        }

        final List<String> selectItems = new ArrayList<>();
        // Four fixed choices; list position p stands for p + 1 passengers.
        for (int i = 1; i <= 4; i++) {
            selectItems.add(i + "人");
        }
        //填充对话框的布局
        LayoutInflater inflater = LayoutInflater.from(this);
        //初始化控件
        View v = inflater.inflate(R.layout.dialog_citycar_usenum, null);
        ImageView img_close = (ImageView) v.findViewById(R.id.img_close);
        ListView list_num = (ListView) v.findViewById(R.id.list_num);
        Button btn_commit = (Button) v.findViewById(R.id.btn_commit);

        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext,
                R.layout.item_singlechoice,
                selectItems);
        list_num.setAdapter(arrayAdapter);
        if (selectItems.size() > 0) {
            // tempNum is 1 to 4 here, so tempNum - 1 is a valid row index.
            list_num.setItemChecked(tempNum - 1, true);
        }

        list_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tempNum = position + 1;
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text and the adapter's count are refreshed on confirm even if the choice did
                // not change.
                if (tempNum > 0) {
                    passengernum = tempNum;
                }
                tv_number.setText(passengernum + "人乘车");
                if (vechicleTypeAdapter != null) {
                    vechicleTypeAdapter.setNum(passengernum);
                }
                if (useNumDialog != null) {
                    useNumDialog.dismiss();
                }
                // Chains to the time dialog only when the dialog was opened from initView.
                if (openTimePicker) {
                    showUseCarTimeDialog();
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the pending choice; it still chains to the time dialog for the
                // first-open case.
                tempNum = 0;
                if (useNumDialog != null) {
                    useNumDialog.dismiss();
                }
                if (openTimePicker) {
                    showUseCarTimeDialog();
                }
            }
        });

        // Created once and reused, with new content set on each call.
        if (useNumDialog == null) {
            useNumDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        }

        //对话框
        useNumDialog.setContentView(v);
        // 获取对话框所在的窗体
        Window dialogWindow = useNumDialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The passenger dialog is sized to its four rows and the button.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);

        useNumDialog.setCanceledOnTouchOutside(false);
        useNumDialog.show();
    }

    /**
     * @desc 使用时间确定
     */
    private void confirmUseCarTime() {
        // mDate and mTime are checked against the current lists before use, so a stale index
        // simply leaves the previous time in place.
        if (orderPrepare == null) {
            return;
        }

        // 设置 最新用车时间
        if (!(null != orderPrepare.datelist && orderPrepare.datelist.size() > mDate)) {
            return;
        }
        DateVO dateVO = orderPrepare.datelist.get(mDate);
        if (dateVO == null) {
            return;
        }
        if (!(null != dateVO.timeVOList && dateVO.timeVOList.size() > mTime)) {
            return;
        }
        TimeVO timeVO = dateVO.timeVOList.get(mTime);
        if (timeVO == null) {
            return;
        }
        // The label uses dateval while the value sent with the order uses date; both are followed
        // by the slot's startDate.
        tv_time.setText(dateVO.dateval + " " + timeVO.startDate);
        departtime = dateVO.date + " " + timeVO.startDate;
        // 按用车时间更新可选车型
        if (vechicleTypeAdapter == null) {
            return;
        }
        if (vehicleLists == null) {
            return;
        }
        if (orderPrepare == null) {
            return;
        }
        if (orderPrepare.vehicleList == null) {
            return;
        }
        // Keeps carpool types only when the slot offers carpool and "bao" types only when it
        // offers bao, in source order. For example, with [A carpool, B bao] and B selected, a
        // bao-only slot gives [B] at index 0, and a slot with both gives [A, B] with the index
        // moved to 1.
        vehicleLists.clear();
        carTypeSelectIndex = 0;
        for (ScheduleVo schedulebean : orderPrepare.vehicleList) {
            if (schedulebean.isPin() && timeVO.hasPin()) {
                addVehicle(schedulebean);
            } else if (schedulebean.isBao() && timeVO.hasBao()) {
                addVehicle(schedulebean);
            }
        }
        // 更新选中车型
        if (vehicleLists != null) {
            // If no type matches, scheduleFlag keeps its old value, which callCar's contains check
            // then rejects.
            if (vehicleLists.size() > carTypeSelectIndex) {
                scheduleFlag = vehicleLists.get(carTypeSelectIndex);
            }
        }
        // The passenger row follows the newly selected type.
        if (scheduleFlag != null && scheduleFlag.isPin()) {
            v_number.setVisibility(View.VISIBLE);
        } else {
            v_number.setVisibility(View.GONE);
        }
        vechicleTypeAdapter.setSelectPosition(carTypeSelectIndex);
        vechicleTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one type and, if it equals the current selection, records its new index.
     */
    private void addVehicle(ScheduleVo scheduleVo) {
        if (scheduleVo == null) {
            return;
        }
        // With nothing selected yet, the type is not added, so the filtered list stays empty.
        if (scheduleFlag == null) {
            return;
        }
        if (vehicleLists == null) {
            vehicleLists = new ArrayList<>();
        }
        // Matching uses ScheduleVo.equals, and the matching element from the source list becomes
        // the selection.
        if (scheduleFlag.equals(scheduleVo)) {
            carTypeSelectIndex = vehicleLists.size();
            scheduleFlag = scheduleVo;
        }
        vehicleLists.add(scheduleVo);
    }


    /**
     * @desc 查询用户优惠券列表
     **/
    private void queryCoupons() {
        // Reads orderPrepare.orgcode without a null check; it is reached only after initView has
        // checked orderPrepare and the map.
        CouponService service = new CouponService();
        service.fetchUserCoupons("cjpc", orderPrepare.orgcode, "0", new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                handleCoupons((List<UserCouponInfo>) obj);
            }

            @Override
            protected void handleFailMessage(String result) {
            }

            protected void handleCoupons(List<UserCouponInfo> result) {
                if (result != null && result.size() > 0) {
                    // 保存优惠券信息列表
                    couponInfoList = result;
                    // 在列表的显示的时候处理 优惠券金额绑定关系
                    if (vechicleTypeAdapter != null) {
                        vechicleTypeAdapter.setCouponInfoList(couponInfoList);
                    }
                }
            }
        });
    }

    /**
     * A new TipDialog is built for each failure. Both listeners dismiss it and clear the field.
     */
    private void showCallFailDialog(String message) {
        dialog = new TipDialog(this, "呼叫失败", message,
                new String[]{"确定"},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }});
        dialog.show();
    }

}
