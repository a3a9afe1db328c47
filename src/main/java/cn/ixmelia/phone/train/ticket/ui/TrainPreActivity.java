/*
 * Booking screen for one train ticket: it reads the chosen train, seat class and server wait time
 * from the launching intent, loads insurance plans, checks the app login and then the 12306
 * account, and lets the user build a passenger list in the static
 * PassengerCache.selectedPassengers. calculateTotal is rerun after each change to passengers,
 * account or insurance; it refreshes the fare-detail panel and returns the total. submitOrder
 * validates the form and asks the server to lock seats, then starts the countdown and a polling
 * loop. pollOrderStatus queries the order and mHandler re-invokes it every 6 seconds; the loop
 * ends on status "5" (payment list) or once the countdown has set overTime (order detail).
 * onDestroy stops the timer and handler and empties the shared passenger lists.
 */
package cn.ixmelia.phone.train.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.AppFileUtil;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.AmountMath;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressBarDialog;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.help.ui.WebForLunboActivity;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.train.cache.PassengerCache;
import cn.ixmelia.phone.train.order.TrainOrderDetailActivity;
import cn.ixmelia.phone.train.order.bean.CreateOrderInfo;
import cn.ixmelia.phone.train.order.bean.InsuranceInfoVO;
import cn.ixmelia.phone.train.order.bean.QueryOrderStatusResult;
import cn.ixmelia.phone.train.ticket.server.TrainServer;
import cn.ixmelia.phone.train.ticket.bean.LockseatResult;
import cn.ixmelia.phone.train.ticket.bean.PriceStock;
import cn.ixmelia.phone.train.ticket.bean.SeatClazzPriceStock;
import cn.ixmelia.phone.train.ticket.bean.ThreePlatformAccountInfo;
import cn.ixmelia.phone.train.ticket.bean.TrainData;
import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;
import cn.ixmelia.phone.train.ticket.bean.TrainTime;
import cn.ixmelia.phone.train.ticket.bean.TrainTimeResult;
import cn.ixmelia.phone.train.ticket.view.OrderDialog;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 车票预订页面
 */
public class TrainPreActivity extends BaseTranslucentActivity {
    /**
     * 底部按钮和列表
     */
    @TAInject
    private LinearLayout ll_timelist, ll_login, ll_nologin, ll_passenger_rance,
            ll_amount;
    @TAInject
    private TextView submit_order;
    /**
     * 乘车人列表
     */
    private ListViewInScrollView lv_passengers;
    /**
     * Timetable stops cached by loadTrainTimes; while the list is empty, tapping ll_timelist
     * fetches them, and afterwards the timetable page opens straight from this cache.
     */
    private List<TrainTime> traintimes = new ArrayList<TrainTime>();
    /**
     * Shown only once a 12306 account is known, from loadAccountInfo or the 12306 login result,
     * and hidden again when none is found.
     */
    private LinearLayout ll_add_passenger;
    /**
     * 日期、单价
     */
    private TextView startdate, arrivedate, money, arrivetime;
    /**
     * 底部信息
     */
    @TAInject
    private CheckBox cbtn_agreement;
    /**
     * 登陆信息
     */
    private LinearLayout ll_logininfo;
    /**
     * Login row: tv_logininfo shows the 12306 account name when an account is known, and
     * tv_noLogin is shown instead when there is none.
     */
    private TextView tv_noLogin;
    private TextView tv_logininfo;

    /**
     * 底部提示信息
     */
    private TextView tv_chengyixianname, depart, starttime, trainNo,
            totaltime, arrive, seatType, tv_insurance_info_mes;
    /**
     * 协议
     */
    private String bookingNoteUrl = "/public/www/train/help/destineexplain.html";
    /**
     * These paths are appended to AppConfig.URL_PUBLIC when opened; urlForInsurance backs the
     * insurance-notice link and childrenUrl the question button on child rows.
     */
    private String urlForInsurance = "/public/www/train/help/train-insurancenote.html";
    private String childrenUrl = "/public/www/train/help/children-explain.html";
    /**
     * 底部信息
     */
    @TAInject
    private TextView tv_agreement, tv_agreement_insurance, tv_child;
    /**
     * Submit button inside the fare-detail panel; it is looked up in initDetailDialog rather than
     * injected, and it calls submitOrder just like submit_order.
     */
    private TextView submit_order_top;
    @TAInject
    private TextView tv_addpassenger;
    /**
     * Filled by calculateTotal: the adult and child counts, and one unit price that is shown for
     * both rows.
     */
    private TextView tv_adult_count, tv_adult_price, tv_children_count,
            tv_children_price;
    /**
     * 保险信息
     */
    private TextView insurance_info, tv_insurance_price, tv_insurance_count;

    /**
     * 总金额
     */
    private TextView money_amount, money_amount_top;
    /**
     * Header of the fare-detail panel; tapping it hides the panel through dialogFactory.
     */
    private LinearLayout ll_amount_top;
    /**
     * 乘车人列表适配器
     */
    private MyAdapter passagerAdapter;
    /**
     * 联系人信息
     */
    private EditText et_contact_name, et_contact_phone;
    /**
     * 实体类
     */
    private TrainData trainData;
    /**
     * Seat class with its price and stock entries; only the first PriceStock is ever read, for the
     * unit price, the tickets left and the order request.
     */
    private SeatClazzPriceStock stock;
    /**
     * Index, as a string, of the chosen plan in insuranceInfoVOs. Any value outside 0..size-1
     * means no plan is chosen. It is parsed with Integer.parseInt in updateInsurance and
     * calculateTotal, so it must stay numeric.
     */
    private String currentValue = "0";
    /**
     * 出发时间
     */
    private String departDate;
    // 费用明细
    private LinearLayout ll_adult_detail, ll_children_detail, ll_insurence;

    // 底部弹框信息
    private View dialogdismiss1;

    // 保险信息
    private List<InsuranceInfoVO> insuranceInfoVOs;

    // 提示框
    private TipDialog tipDialog;
    /**
     * Order number from the last successful seat lock; the delayed poll rounds run by mHandler
     * read it, and the payment page receives it.
     */
    private String currentOrderno;
    /**
     * Only updated by updateProgress, and only while it is non-null.
     */
    ProgressBarDialog progressBar;
    /**
     * 订票进度弹框
     */
    private OrderDialog orderDialog;
    /**
     * Two views built by DialogFactory: noteDialog is hidden by tv_continue, and detaildialog is
     * the fare-detail panel that calculateTotal fills.
     */
    private View noteDialog, detaildialog;
    private TextView tv_continue;

    // 获取购买保险的信息的数量和id
    private String premiumid = "";
    /**
     * Number of insurance copies as a string; calculateTotal sets it to the adult count, so
     * children get no insurance, and submitOrder puts it into the order.
     */
    private String insurenum = "0";
    /**
     * Set by updateInsurance: the price of one copy of the chosen plan (or "0"), and "1" or "0"
     * for whether a plan is chosen. calculateTotal adds insurance only when currentPremiumcount is
     * "1".
     */
    private String currentPremium = "0";
    private String currentPremiumcount = "0";
    /**
     * Set by the countdown's onFinish; pollOrderStatus checks it at the start of every round.
     */
    private boolean overTime = false;
    private int maxTime = 90; // 最长等待时间（秒）
    private int currentTime = 0; // 当前时间
    /**
     * 获取座位和其他信息
     */
    private TrainServer trainServer;
    /**
     * progressDialog is built with trainServer and shown or hidden by the HTTP callbacks; several
     * methods create either one if it is still null.
     */
    private ProgressDialog progressDialog;
    private DialogFactory dialogFactory;
    /**
     * 12306 account in use; adding passengers needs it to be non-null, and it comes from
     * loadAccountInfo or the 12306 login result.
     */
    private ThreePlatformAccountInfo accountInfo;

    /**
     * 请求码
     */
    // 登录
    private final static int CODE_LOGIN = 99;
    private VipUser vipUser;
    /**
     * Also used as the Message.what that makes mHandler run the next pollOrderStatus round.
     */
    private final static int CODE_LOGIN_12306 = 100;
    private final static int CODE_AddPassager = 101; // 添加出行人
    private final static int CODE_FOR_INSURANCE = 50;

    /**
     * Ticks once a second and counts currentTime up for the lock-seat progress bar. When it
     * finishes, it only sets overTime; the next polling round reads that flag and leaves the page.
     * The length is read from maxTime when this field is initialised, so it starts as 90 × 1000
     * ms until readIntentData rebuilds it with the server wait time.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(
            maxTime * 1000, 1000) {
        @Override
        public void onTick(long late) {
            currentTime++;
            updateProgress(currentTime);
        }

        @Override
        public void onFinish() {
            overTime = true;
        }
    };

    /**
     * Order matters: readIntentData sets trainData, stock and trainServer, which initViews and
     * loadInsurance use, and initViews creates the adapter and the panel views before any login
     * result reaches onActivityResult, which uses passagerAdapter and money_amount.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.trainpre);
        setTitleAndButtonTexts("车票预订", "", "", R.drawable.back, 0);
        readIntentData();
        initViews();
        checkLogin();
    }

    /**
     * 显示预定说明
     */
    @Override
    protected void onRightButtonClick(TextView textView) {
        // The title-bar right button opens the booking notes, the same page the agreement link
        // opens but with a different title.
        Intent intent = new Intent(this, WebForLunboActivity.class);
        intent.putExtra("url", AppConfig.URL_PUBLIC + bookingNoteUrl);
        intent.putExtra("title", "预订说明");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Coming back to this page collapses the fare-detail panel with GONE, so the next tap on
        // ll_amount goes through dialogFactory.showDialog again.
        super.onResume();
        if (detaildialog.getVisibility() == View.VISIBLE) {
            detaildialog.setVisibility(View.GONE);
        }
    }

    /**
     * 监听动作
     */
    @Override
    public void setListenerAction(View v) {
        // One handler for every view that has this activity as its listener, both injected views
        // and those inside the two dialogs; it dispatches on the view id.
        switch (v.getId()) {
            case R.id.tv_continue:
                noteDialog.setVisibility(View.GONE);
                break;
            case R.id.ll_amount_top:
                dialogFactory.hideDialog(detaildialog);
                break;
            case R.id.ll_amount:
                // INVISIBLE is only made visible again; GONE, as set by onResume, or an already
                // visible panel is made visible and also shown through dialogFactory.
                if (detaildialog.getVisibility() == View.INVISIBLE) {
                    detaildialog.setVisibility(View.VISIBLE);
                } else {
                    detaildialog.setVisibility(View.VISIBLE);
                    dialogFactory.showDialog(detaildialog);
                }
                break;
            // 关闭明细弹框
            case R.id.dialogdismiss1:
                dialogFactory.hideDialog(detaildialog);
                break;
            case R.id.tv_child:
                // Child ticket: allowed only while 1 to 4 passengers are selected, so the list
                // never goes past 5. The child is copied from the most recently added passenger
                // who is not a child.
                if (PassengerCache.selectedPassengers != null && PassengerCache.selectedPassengers.size() > 0
                        && PassengerCache.selectedPassengers.size() < 5) {
                    // 最后添加的一位成人乘客
                    TrainPassenger passagerChoose = null;
                    try {
                        // Walks backwards; any type other than "2" counts as an adult. If index 0
                        // is reached and it is also a child, every passenger is a child, so it
                        // stops with a toast.
                        for (int i = PassengerCache.selectedPassengers.size() - 1; i >= 0; i--) {
                            if (!"2".equals(PassengerCache.selectedPassengers.get(i)
                                    .getPassengertype())) {
                                passagerChoose = PassengerCache.selectedPassengers.get(i);
                                break;
                            } else {
                                if (i == 0) {
                                    MyApplication.showToast("请至少添加一名成人");
                                    return;
                                }
                            }
                        }
                        // The clone is a separate object, so changing its type and name leaves the
                        // adult entry as it was. Example: adult "Wang" yields child "Wang(Wang)";
                        // the adapter later cuts the name at "(" to print "请使用Wang身份证取票".
                        TrainPassenger childPassenger = passagerChoose.clone();
                        childPassenger.setPassengertype("2");
                        String passagername = StringUtils.nullToEmpty(childPassenger
                                .getName());
                        // A name that already contains both "(" and ")" is kept as it is, so the
                        // brackets are not added twice.
                        if (!passagername.contains("(")
                                || !passagername.contains(")")) {
                            childPassenger.setName(childPassenger.getName() + "("
                                    + childPassenger.getName()
                                    + ")");
                        }
                        PassengerCache.selectedPassengers.add(childPassenger);
                        // Refresh the list, then recount; calculateTotal also rewrites the detail
                        // panel and returns the new total for the bottom bar.
                        passagerAdapter.notifyDataSetChanged();
                        money_amount.setText(calculateTotal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Reached with an empty list or with five or more passengers.
                    if (PassengerCache.selectedPassengers.size() >= 5) {
                        MyApplication.showToast("最多添加5位乘车人");
                    } else {
                        MyApplication.showToast("请先添加成人信息");
                    }
                }
                break;
            case R.id.tv_agreement:
                Intent intentForAgreement = new Intent(this, WebForLunboActivity.class);
                intentForAgreement.putExtra("url", AppConfig.URL_PUBLIC + bookingNoteUrl);
                intentForAgreement.putExtra("title", "火车票代购协议");
                startActivity(intentForAgreement);
                break;
            case R.id.tv_agreement_insurance:
                Intent intent = new Intent(this, WebForLunboActivity.class);
                intent.putExtra("url", AppConfig.URL_PUBLIC + urlForInsurance);
                intent.putExtra("title", "乘意险说明");
                startActivity(intent);
                break;
            // 去12306登录页面
            case R.id.ll_nologin:
                // The 12306 login page returns the account in the "accountinfo" extra, which
                // onActivityResult reads.
                Intent intent12306 = new Intent(this,
                        UserLoginTrainActivity.class);
                startActivityForResult(intent12306, CODE_LOGIN_12306);
                break;
            case R.id.tv_addpassenger:
                // Passengers can only be chosen once a 12306 account is known; its account name is
                // passed to the passenger page as "bindname".
                if (accountInfo != null) {
                    Intent riderIntent = new Intent(TrainPreActivity.this, RiderManagerTrainActivity.class);
                    riderIntent.putExtra("bindname", StringUtils.nullToEmpty(accountInfo.getUsername()));
                    startActivityForResult(riderIntent, CODE_AddPassager);
                } else {
                    MyApplication.showToast("请先登录12306");
                }
                break;
            case R.id.submit_order:
                submitOrder();
                break;
            case R.id.submit_order_top:
                submitOrder();
                break;
            case R.id.ll_passenger_rance:
                // Opens only after plans were loaded; the plan list and current index go out, and
                // the chosen index comes back under the same "currentposition" key.
                if (insuranceInfoVOs != null && insuranceInfoVOs.size() > 0) {
                    // 保险界面
                    Intent it = new Intent(this, TrainInsuranceActivity.class);
                    // 保险信息
                    it.putExtra("insuranceinfovos",
                            (Serializable) insuranceInfoVOs);
                    // 当前选中保险
                    it.putExtra("currentposition", currentValue);
                    startActivityForResult(it, CODE_FOR_INSURANCE);
                }
                break;
            case R.id.ll_timelist:
                // The first tap fetches the timetable; loadTrainTimes fills traintimes, so later
                // taps reuse it without a request.
                if (traintimes.size() > 0) {
                    Intent trainintent = new Intent(TrainPreActivity.this,
                            TrainTimeListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("traintimes",
                            (Serializable) traintimes);
                    bundle.putString("departstation",
                            trainData.getDepartStation());
                    bundle.putString("arrivestation",
                            trainData.getArriveStation());
                    trainintent.putExtras(bundle);
                    startActivity(trainintent);
                } else {
                    loadTrainTimes();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从登录页面返回
        if (CODE_LOGIN == requestCode) {
            // App login: success runs the same two steps checkLogin runs for a logged-in user, and
            // cancelling closes the booking page, since it cannot go on without a login.
            if (RESULT_OK == resultCode) {
                fillContactInfo();
                loadAccountInfo();
            } else {
                MyApplication.showToast("取消登录");
                finish();
            }
        } // 12306登录界面
        else if (CODE_LOGIN_12306 == requestCode) {
            // A cancelled login or a missing extra keeps the previous account state unchanged.
            if (RESULT_OK == resultCode && data != null) {
                ThreePlatformAccountInfo accountinfo = (ThreePlatformAccountInfo) data
                        .getSerializableExtra("accountinfo");
                if (accountinfo != null) {
                    accountInfo = accountinfo;
                    ll_logininfo.setVisibility(View.VISIBLE);
                    tv_noLogin.setVisibility(View.GONE);
                    ll_add_passenger.setVisibility(View.VISIBLE);
                    tv_logininfo.setText(StringUtils.nullToEmpty(accountInfo
                            .getUsername()));
                    // Recount after the account change; this also refreshes the totals and the
                    // detail panel.
                    passagerAdapter.notifyDataSetChanged();
                    money_amount.setText(calculateTotal());
                }
            }
        }// 添加乘客
        else if (CODE_AddPassager == requestCode) {
            // The passenger page returns no data here; the adapter and calculateTotal read
            // PassengerCache.selectedPassengers, so a refresh and a recount show whatever the
            // cache now holds.
            if (RESULT_OK == resultCode) {
                if (passagerAdapter != null) {
                    passagerAdapter.notifyDataSetChanged();
                    money_amount.setText(calculateTotal());
                }
            }
        } // 从保险界面回来
        else if (requestCode == CODE_FOR_INSURANCE) {
            if (resultCode == RESULT_OK && data != null) {
                // An empty index keeps the earlier choice; otherwise it replaces currentValue, and
                // calculateTotal reruns updateInsurance with it.
                String position = data.getStringExtra("currentposition");
                if (StringUtils.isEmpty(position)) {
                    return;
                }
                currentValue = position;
                money_amount.setText(calculateTotal());
            }
        }
    }

    /**
     * 读取intent数据
     */
    private void readIntentData() {
        // Reads the extras "traindata", "stock", "departdate" and "waittime"; waittime is a string
        // of whole seconds, and Integer.parseInt throws NumberFormatException on anything else.
        Intent intent = getIntent();
        trainData = (TrainData) intent.getExtras().get("traindata");
        stock = (SeatClazzPriceStock) intent.getExtras().get("stock");
        departDate = intent.getExtras().getString("departdate");
        int serverwaittime = Integer.parseInt(intent.getExtras().getString(
                "waittime"));
        // maxTime sets the length of the wait and is the value currentTime is set to when polling
        // ends.
        maxTime = serverwaittime;
        // The same ticks and end as the field's timer, over the server's wait time.
        final CountDownTimer ticks = countDownTimer;
        // The new timer forwards to the old one, so it counts currentTime and sets overTime the
        // same way, but over maxTime seconds. Example: waittime "60" gives 60 000 ms with a tick
        // every 1 000 ms.
        countDownTimer = new CountDownTimer(maxTime * 1000, 1000) {
            @Override
            public void onTick(long late) {
                ticks.onTick(late);
            }

            @Override
            public void onFinish() {
                ticks.onFinish();
            }
        };
        // trainServer must exist before loadInsurance below; the ProgressDialog is built with it.
        trainServer = new TrainServer();
        progressDialog = new ProgressDialog(this, trainServer);
        // The insurance row stays disabled until updateInsurance finds plans.
        ll_passenger_rance.setClickable(false);
        // Without usable stock or train data, the insurance query still runs, with empty strings.
        String price = "", departstation = "", arrivestation = "",
                trainno = "";
        if (stock != null && stock.getPriceStocks() != null && stock.getPriceStocks().size() > 0
                && trainData != null) {
            price = StringUtils.nullToEmpty(stock.getPriceStocks().get(0).getPrice());
            departstation = StringUtils.nullToEmpty(trainData.getDepartStation());
            arrivestation = StringUtils.nullToEmpty(trainData.getArriveStation());
            trainno = StringUtils.nullToEmpty(trainData.getTrainNo());
        }
        loadInsurance(price, departstation, arrivestation, trainno);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Both dialogs are built first so that the detail-panel views exist before any
        // calculateTotal call writes to them.
        dialogFactory = new DialogFactory(this);
        initNoteDialog(dialogFactory);
        initDetailDialog(dialogFactory);
        startdate.setText(DateUtils.formatDate(trainData.departdate));
        arrivedate.setText(DateUtils.formatDate(trainData.arrivedate));
        ll_amount.setClickable(false);
        if (trainData == null) {
            return;
        }
        depart.setText(trainData.getDepartStation());
        starttime.setText(trainData.getDepartTime());
        trainNo.setText(trainData.getTrainNo());
        String totaltimes = "耗时"
                + DateUtils.formatCostTime(trainData.getCostTime());
        totaltime.setText(totaltimes);
        arrive.setText(trainData.getArriveStation());
        arrivetime.setText(trainData.getArriveTime());
        if (stock == null) {
            return;
        }
        seatType.setText(StringUtils.nullToEmpty(stock.getSeatClazz()));
        if (stock.getPriceStocks() != null && stock.getPriceStocks().size() > 0) {
            money.setText(StringUtils.nullToEmpty(stock.getPriceStocks().get(0)
                    .getPrice()));
        }
        // The passenger list is static and shared; it is created here only if absent, and
        // onDestroy empties it.
        if (PassengerCache.selectedPassengers == null) {
            PassengerCache.selectedPassengers = new ArrayList<TrainPassenger>();
        }
        // The adapter reads PassengerCache.selectedPassengers on every call, so
        // notifyDataSetChanged is enough after the list changes.
        passagerAdapter = new MyAdapter();
        lv_passengers.setAdapter(passagerAdapter);
    }

    /**
     * 检查是否登录
     */
    private void checkLogin() {
        // AppState.isFirstLaunch decides the path. Logged-in users get the contact info and account
        // lookup at once; the others get them from onActivityResult after a successful login.
        if (!AppState.isFirstLaunch) { // 未登录去到登录界面
            // The result comes back to onActivityResult under CODE_LOGIN.
            Intent intent = new Intent(this,
                    UserLoginAcitivty.class);
            startActivityForResult(intent, CODE_LOGIN);
        } else {
            fillContactInfo();
            loadAccountInfo();
        }
    }

    /**
     * 填充联系人信息
     */
    private void fillContactInfo() {
        // Prefills the contact fields from the stored VipUser; with none stored the fields keep
        // their content, and submitOrder asks for them if they are empty.
        vipUser = MyApplication.getConfigStore().getConfig(VipUser.class);
        if (vipUser != null) {
            et_contact_name.setText(StringUtils.nullToEmpty(vipUser.getRealname()));
            et_contact_phone.setText(StringUtils.nullToEmpty(vipUser.getPhonenum()));
        }
    }

    /**
     * 初始化说明
     */
    private void initNoteDialog(DialogFactory dialogfactory) {
        noteDialog = dialogfactory.createView(R.layout.train_pre_dialog,
                false, true);
        // tv_continue is wired to setListenerAction, which hides this notes view.
        tv_continue = (TextView) noteDialog.findViewById(R.id.tv_continue);
        tv_continue.setOnClickListener(this);
    }

    /**
     * 初始化detailDialog
     */
    private void initDetailDialog(DialogFactory dialogfactory) {
        // Looks up the panel's own buttons and fare rows once; calculateTotal and
        // updatePassengerVisibility write to them later.
        detaildialog = dialogfactory.createView(R.layout.train_amount_detail,
                false, true);
        ll_amount_top = (LinearLayout) detaildialog
                .findViewById(R.id.ll_amount_top);
        dialogdismiss1 = detaildialog.findViewById(R.id.dialogdismiss1);
        submit_order_top = (TextView) detaildialog
                .findViewById(R.id.submit_order_top);
        ll_amount_top.setOnClickListener(this);
        dialogdismiss1.setOnClickListener(this);
        submit_order_top.setOnClickListener(this);
        ll_adult_detail = (LinearLayout) detaildialog
                .findViewById(R.id.ll_adult_detail);
        tv_adult_price = (TextView) detaildialog
                .findViewById(R.id.tv_adult_price);
        tv_adult_count = (TextView) detaildialog
                .findViewById(R.id.tv_adult_count);
        ll_children_detail = (LinearLayout) detaildialog
                .findViewById(R.id.ll_children_detail);
        tv_children_count = (TextView) detaildialog
                .findViewById(R.id.tv_children_count);
        tv_children_price = (TextView) detaildialog
                .findViewById(R.id.tv_children_price);
        ll_insurence = (LinearLayout) detaildialog
                .findViewById(R.id.ll_insurence);
        tv_insurance_price = (TextView) detaildialog
                .findViewById(R.id.tv_insurance_price);
        tv_insurance_count = (TextView) detaildialog
                .findViewById(R.id.tv_insurance_count);
        money_amount_top = (TextView) detaildialog
                .findViewById(R.id.money_amount_top);
    }

    /**
     * 更新保险
     */
    private void updateInsurance() {
        // Maps currentValue to one of three states: no plans loaded (row disabled, "暂不支持购买保险"), a
        // valid index (the row shows the premium times insurenum and the maximum cover), or any
        // other index (row enabled, "暂不购买保险", no insurance). Each state sets currentPremium,
        // currentPremiumcount and premiumid, which calculateTotal and submitOrder read.
        int position = Integer.parseInt(currentValue);
        if (!(insuranceInfoVOs != null && insuranceInfoVOs.size() > 0)) {
            ll_passenger_rance.setClickable(false);
            insurance_info.setText("");
            tv_insurance_info_mes.setText("暂不支持购买保险");
            currentPremium = "0";
            currentPremiumcount = "0";
            premiumid = "";
            return;
        }
        if (position < insuranceInfoVOs.size() && position >= 0) {
            ll_passenger_rance.setClickable(true);
            // Example: premium "20" with insurenum "2" shows " ￥20x2份". insurenum is the count
            // from the last calculateTotal, so if none has run yet it is still "0" and the row
            // shows x0份.
            insurance_info.setText(" ￥"
                    + insuranceInfoVOs.get(position).getPremium() + "x"
                    + insurenum + "份");
            tv_insurance_info_mes.setText(Html
                    .fromHtml("<font color='#333333'>"
                            + "最高保额"
                            + "</font><font color='#333333'>"
                            + insuranceInfoVOs.get(position)
                            .getDieinsureamount()
                            + "</font><font color='#333333'>元"
                            + "</font>"));
            currentPremium = insuranceInfoVOs.get(position).getPremium();
            // Marks one plan as chosen; calculateTotal multiplies its premium by the adult count.
            currentPremiumcount = "1";
            premiumid = insuranceInfoVOs.get(position).getId();
        } else {
            // A negative index, or one past the end of the list, means no plan is chosen; the row
            // stays clickable so a plan can still be picked.
            ll_passenger_rance.setClickable(true);
            insurance_info.setText("");
            tv_insurance_info_mes.setText("暂不购买保险");
            currentPremium = "0";
            currentPremiumcount = "0";
            premiumid = "";
        }

    }

    /**
     * 加载12306账户信息
     */
    @SuppressLint("HandlerLeak")
    private void loadAccountInfo() {
        // Creates the server and dialog here if they are not set yet.
        if (trainServer == null) {
            trainServer = new TrainServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, trainServer);
        }
        trainServer.getAccountHistory(new HttpCallback() {

            @SuppressWarnings("unchecked")
            @Override
            protected void handleSuccessMessage(Object result) {
                handleAccountList((List<ThreePlatformAccountInfo>) result);
            }

            protected void handleAccountList(
                    List<ThreePlatformAccountInfo> list) {

                // Takes an account with ismain == 1 as the current one; the loop does not stop at
                // the first match, so with several the last one wins. Without a match, and with no
                // account already known, the login row is hidden and the not-logged-in row is
                // shown.
                if (list != null && list.size() > 0) {
                    for (ThreePlatformAccountInfo threePlatformAccountInfo : list) {
                        if (threePlatformAccountInfo != null
                                && threePlatformAccountInfo.getIsmain() == 1) {
                            accountInfo = threePlatformAccountInfo;
                            ll_logininfo.setVisibility(View.VISIBLE);
                            tv_noLogin.setVisibility(View.GONE);
                            ll_add_passenger.setVisibility(View.VISIBLE);
                            tv_logininfo
                                    .setText(StringUtils.nullToEmpty(accountInfo
                                            .getUsername()));
                        }
                    }
                }
                if (accountInfo == null) {
                    ll_logininfo.setVisibility(View.GONE);
                    tv_noLogin.setVisibility(View.VISIBLE);
                    ll_add_passenger.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                MyApplication.showToast(errMsg);
                ll_logininfo.setVisibility(View.GONE);
                tv_noLogin.setVisibility(View.VISIBLE);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogDissmiss(String dialogMessage) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String dialogMessage) {
                progressDialog.show();
            }
        });
    }

    /**
     * 提交订单
     */
    @SuppressLint("HandlerLeak")
    private void submitOrder() {
        // Checks run in this order: train and price data, passengers, contact name and phone,
        // phone format, agreement. The first failure shows a message and stops before any request
        // is sent.
        if (trainData == null || stock == null
                || stock.getPriceStocks() == null
                || stock.getPriceStocks().size() <= 0) {
            showTip("车次信息有误，请重新刷新班次下单");
            return;
        }
        String contactname = et_contact_name.getText().toString();
        String contactphone = et_contact_phone.getText().toString();
        if (PassengerCache.selectedPassengers == null || PassengerCache.selectedPassengers.size() <= 0) {
            showTip("请先添加乘客信息");
            return;
        }
        if (StringUtils.isEmpty(contactname) || StringUtils.isEmpty(contactphone)) {
            showTip("请填写订票人信息");
            return;
        }
        if (!AppFileUtil.isMobileNumber(contactphone)) {
            showTip("请填写正确的手机号");
            return;
        }
        if (!cbtn_agreement.isChecked()) {
            MyApplication.showToast("请同意《火车票委托预订协议》《乘意险说明》");
            return;
        }
        // insureID and insurenum are read before calculateTotal runs again for orderpaytotal, so
        // they hold the values from the calculation made after the last change.
        CreateOrderInfo createOrderInfo = new CreateOrderInfo();
        createOrderInfo.arrtime = trainData.getArriveTime();
        createOrderInfo.contactname = contactname;
        createOrderInfo.contactphone = contactphone;
        createOrderInfo.depdate = departDate;
        createOrderInfo.deptime = trainData.getDepartTime();
        createOrderInfo.fromstation = trainData.getDepartStation();
        createOrderInfo.insureID = premiumid;
        createOrderInfo.insurenum = insurenum;
        createOrderInfo.orderpaytotal = calculateTotal();
        // Copies the selected passengers into a new list, so later additions or removals in the
        // shared cache do not change the list held by the request.
        List<TrainPassenger> tempList = new ArrayList<>();
        tempList.addAll(PassengerCache.selectedPassengers);
        createOrderInfo.ps = tempList;
        createOrderInfo.seatclassname = stock.getSeatClazz();
        createOrderInfo.seatCode = stock.getSeatCode();
        // Only the first PriceStock is used, as everywhere else on this page.
        PriceStock priceStock = stock.getPriceStocks().get(0);
        createOrderInfo.ticketleft = priceStock.getStock();
        createOrderInfo.ticketprice = priceStock.getPrice();
        createOrderInfo.timeCost = trainData.getCostTime();
        createOrderInfo.tostation = trainData.getArriveStation();
        createOrderInfo.trainno = trainData.getTrainNo();
        if (trainServer == null) {
            trainServer = new TrainServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, trainServer);
        }
        trainServer.lockSeat(createOrderInfo, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object result) {
                handleLockResult((LockseatResult) result);
            }

            protected void handleLockResult(final LockseatResult result) {
                // A lock counts as done only with a non-empty order number; that number drives the
                // polling and the progress dialog.
                if (result != null && !StringUtils.isEmpty(result.orderno)) {
                    currentOrderno = StringUtils.nullToEmpty(result.orderno);
                    // cancel then start restarts the wait from the beginning when an order is
                    // submitted again.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.start();
                        showOrderDialog(currentOrderno);
                    }
                    // The first poll runs at once; further rounds are queued through mHandler.
                    pollOrderStatus(currentOrderno);
                } else {
                    MyApplication.showToast("服务器异常,锁座失败！！");
                }
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                MyApplication.showToast(errMsg);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogDissmiss(String dialogMessage) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String dialogMessage) {
                progressDialog.show();
            }
        });
    }

    /**
     * 计算总计
     *
     * @return 总金额
     */
    private String calculateTotal() {
        // Returns "0" and shows a toast when passengers or price data are missing. Otherwise type
        // "2" counts as a child and "1" as an adult; any other type is still charged the fare but
        // gets no insurance and appears in neither detail row.
        String totalMoney = "0";
        if (PassengerCache.selectedPassengers != null && stock != null
                && stock.getPriceStocks() != null
                && stock.getPriceStocks().size() > 0) {
            int adultCount = 0;
            int childCount = 0;
            for (TrainPassenger passenger : PassengerCache.selectedPassengers) {
                if ("2".equals(passenger.getPassengertype())) {
                    childCount++;
                } else if ("1".equals(passenger.getPassengertype())) {
                    adultCount++;
                }
            }
            // updatePassengerVisibility counts the same list again to show or hide the detail rows
            // and to enable the total bar.
            updatePassengerVisibility();
            // insurenum must be set before updateInsurance, which prints it in the insurance row.
            insurenum = String.valueOf(adultCount);
            tv_adult_count.setText(String.valueOf(adultCount));
            tv_children_count.setText(String.valueOf(childCount));
            // 更新保险
            updateInsurance();
            String insuranceMoney = currentPremium;
            // Float.valueOf needs currentPremium to be numeric; updateInsurance always sets it to
            // a plan premium or "0".
            Float currentInsurancePrice = Float.valueOf(insuranceMoney);
            // The insurance detail row is shown only with a valid plan index and at least one
            // adult.
            if (currentValue != null && insuranceInfoVOs != null
                    && insuranceInfoVOs.size() > 0) {
                int currentPosition = Integer
                        .parseInt(currentValue);
                if (currentPosition >= 0
                        && currentPosition < insuranceInfoVOs.size()) {
                    if (adultCount > 0) {
                        ll_insurence.setVisibility(View.VISIBLE);
                    } else {
                        ll_insurence.setVisibility(View.GONE);
                    }
                    tv_insurance_count.setText(insurenum);
                    tv_insurance_price.setText(insuranceMoney);
                } else {
                    ll_insurence.setVisibility(View.GONE);
                }
            } else {
                ll_insurence.setVisibility(View.GONE);
            }
            int totalPassenger = PassengerCache.selectedPassengers.size();
            String price = stock.getPriceStocks().get(0).getPrice();
            tv_adult_price.setText(price);
            tv_children_price.setText(price);
            // The fare is the unit price applied to every selected passenger, children included,
            // through AmountMath.multiply on the price string.
            totalMoney = AmountMath.multiply(
                    totalPassenger, price);
            // 加上成人保险费用
            if ("1".equals(currentPremiumcount)) {
                float totalInsurance = adultCount
                        * currentInsurancePrice;
                totalMoney = String.valueOf(Float
                        .parseFloat(totalMoney) + totalInsurance);
            }
            // Only the panel total is set here; callers put the returned value into money_amount.
            money_amount_top.setText(totalMoney);
        } else {
            MyApplication.showToast("车次信息有误，请重新刷新班次下单");
        }
        return totalMoney;
    }

    /**
     * 更新乘客可见
     */
    private void updatePassengerVisibility() {
        int adultCount = 0;
        int childCount = 0;
        if (PassengerCache.selectedPassengers.size() <= 0) {
            // The total bar accepts taps only with at least one passenger, so the detail panel
            // cannot be opened for an empty list.
            ll_amount.setClickable(false);
        } else {
            ll_amount.setClickable(true);
        }
        for (TrainPassenger passenger : PassengerCache.selectedPassengers) {
            if ("2".equals(passenger.getPassengertype())) {
                childCount++;
            } else if ("1".equals(passenger.getPassengertype())) {
                adultCount++;
            }
        }
        if (adultCount > 0) {
            ll_adult_detail.setVisibility(View.VISIBLE);
        } else {
            ll_adult_detail.setVisibility(View.GONE);
        }
        if (childCount > 0) {
            ll_children_detail.setVisibility(View.VISIBLE);
        } else {
            ll_children_detail.setVisibility(View.GONE);
        }
    }

    /**
     * 轮询订单状态
     */
    @SuppressLint("HandlerLeak")
    private void pollOrderStatus(String orderno) {
        // Each round first checks overTime; once the countdown has ended, the progress dialog is
        // closed and the user goes to the order detail page instead of waiting longer.
        if (overTime) {
            currentTime = maxTime;
            orderDialog.setMax(true);
            orderDialog.dismiss();
            orderDialog = null;
            Intent intent = new Intent(TrainPreActivity.this,
                    TrainOrderDetailActivity.class);
            intent.putExtra("orderno", StringUtils.nullToEmpty(orderno));
            intent.putExtra("from", "payList");
            startActivity(intent);
            finish();
            return;
        }
        if (trainServer == null) {
            trainServer = new TrainServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, trainServer);
        }
        // dialogShow and dialogDissmiss are empty here, so these callbacks show and hide no
        // progress dialog during polling.
        trainServer.queryOrderStatus(orderno, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object result) {
                handleOrderStatus((QueryOrderStatusResult) result);
            }

            protected void handleOrderStatus(
                    QueryOrderStatusResult queryOrderStatusResult) {
                // A missing result is handled like a pending order: another round is queued in 6
                // 000 ms. mHandler is null after onDestroy, which stops the loop.
                if (queryOrderStatusResult == null) {
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage();
                        message.what = CODE_LOGIN_12306;
                        mHandler.sendMessageDelayed(message, 6000);
                    }
                    return;
                }
                // Status "5" ends the loop with a jump to the payment list; any other status
                // queues the next round. With a 90-second wait and 6-second gaps, at most about 15
                // rounds run before overTime takes over, and fewer when requests are slow.
                if ("5".equals(queryOrderStatusResult.status)) {
                    currentTime = maxTime;
                    orderDialog.setMax(true);
                    orderDialog.dismiss();
                    orderDialog = null;
                    Intent intent = new Intent(TrainPreActivity.this,
                            TrainOrderPayListActivity.class);
                    intent.putExtra("orderno", currentOrderno);
                    intent.putExtra("from", "orderPre");
                    startActivity(intent);
                    finish();
                } else {
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage();
                        message.what = CODE_LOGIN_12306;
                        mHandler.sendMessageDelayed(message, 6000);
                    }
                }
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                // A failed request also retries after 6 000 ms, so request errors end only with
                // overTime or status "5".
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = CODE_LOGIN_12306;
                    mHandler.sendMessageDelayed(message, 6000);
                }
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogDissmiss(String dialogMessage) {

            }

            @Override
            protected void dialogShow(String dialogMessage) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages and nulling mHandler stops pending and later poll rounds, since
        // every place that schedules a round checks mHandler for null.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The passenger lists are static, so they are emptied here or the next booking page would
        // start with this page's passengers.
        if (PassengerCache.selectedPassengers != null) {
            PassengerCache.selectedPassengers.clear();
        }
        if (PassengerCache.passengers != null) {
            PassengerCache.passengers.clear();
        }
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int flag = msg.what;
            switch (flag) {
                case CODE_LOGIN_12306:
                    pollOrderStatus(currentOrderno);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 乘车人列表适配器
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count and items come straight from the shared cache; a null list is shown as empty.
            return PassengerCache.selectedPassengers == null ? 0 : PassengerCache.selectedPassengers
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return PassengerCache.selectedPassengers == null ? null : PassengerCache.selectedPassengers
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Out-of-range positions and null entries return null instead of a row.
            if (PassengerCache.selectedPassengers == null || position < 0
                    || position >= PassengerCache.selectedPassengers.size()) {
                return null;
            }

            TrainPassenger trainPassenger = PassengerCache.selectedPassengers
                    .get(position);
            if (trainPassenger == null) {
                return null;
            }
            ViewHolder viewHolder;
            // Rows are reused; the ViewHolder stored in the tag saves repeated findViewById calls
            // on a recycled row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(TrainPreActivity.this,
                        R.layout.item_train_truepassagerlist, null);
                viewHolder.tv_idnum = (TextView) convertView
                        .findViewById(R.id.tv_idnum);
                viewHolder.tv_passengertype = (TextView) convertView
                        .findViewById(R.id.tv_passengertype);
                viewHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                viewHolder.btn_del = (ImageButton) convertView
                        .findViewById(R.id.btn_del);
                viewHolder.btn_question = (ImageButton) convertView
                        .findViewById(R.id.btn_question);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name
                    .setText(StringUtils.nullToEmpty(trainPassenger
                            .getName()));
            String passengerstyle;
            // Type "1" and any unknown type show as adult with the ID number. Type "2" shows the
            // adult name from before "(" for pickup, e.g. "Wang(Wang)" gives "请使用Wang身份证取票", and
            // the question button that opens the child-ticket notes.
            if ("1".equals(trainPassenger.getPassengertype())) {
                passengerstyle = "成人票";
                viewHolder.tv_idnum
                        .setText(StringUtils.nullToEmpty(trainPassenger
                                .getIdnum())
                        );
                viewHolder.btn_question.setVisibility(View.GONE);
            } else if ("2".equals(trainPassenger.getPassengertype())) {
                passengerstyle = "儿童票";
                String name = StringUtils.nullToEmpty(trainPassenger
                        .getName());
                String adultname = name;
                if (StringUtils.isNotEmpty(name)
                        && name.contains("(")) {
                    adultname = name.substring(0, name.indexOf("("));
                }
                viewHolder.tv_idnum.setText("请使用" + adultname
                        + "身份证取票");
                viewHolder.btn_question.setVisibility(View.VISIBLE);
            } else {
                passengerstyle = "成人票";
                viewHolder.tv_idnum
                        .setText(StringUtils.nullToEmpty(trainPassenger
                                .getIdnum()));
                viewHolder.btn_question.setVisibility(View.GONE);
            }
            viewHolder.tv_passengertype.setText(passengerstyle);
            // The position is stored in the tag and read back at click time, then checked against
            // the list, which may have changed since the row was bound.
            viewHolder.btn_del.setTag(position);
            viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int postion = (Integer) v.getTag();
                    if (PassengerCache.selectedPassengers != null && postion >= 0
                            && postion < PassengerCache.selectedPassengers.size()) {
                        PassengerCache.selectedPassengers.remove(postion);
                        passagerAdapter.notifyDataSetChanged();
                        money_amount.setText(calculateTotal());
                    }
                }
            });
            viewHolder.btn_question.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TrainPreActivity.this,
                            WebBrowseActivity.class);
                    intent.putExtra("url", AppConfig.URL_PUBLIC
                            + childrenUrl);
                    intent.putExtra("title", "儿童票说明");
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds a row's views so that a recycled row is rebound without new lookups.
         */
        class ViewHolder {
            TextView tv_name, tv_passengertype, tv_idnum;
            ImageButton btn_del, btn_question;
        }
    }

    /**
     * 加载时刻表
     */
    @SuppressLint("HandlerLeak")
    private void loadTrainTimes() {
        // Uses the trainServer and progressDialog set in readIntentData, and the same depart date
        // the order uses.
        trainServer.queryTrainTimes(
                trainData.getTrainNo(),
                trainData.getDepartStation(),
                trainData.getArriveStation(), departDate, new HttpCallback() {

                    @Override
                    protected void handleSuccessMessage(Object result) {
                        handleTrainTimes((TrainTimeResult) result);
                    }

                    @Override
                    protected void dialogShow(String dialogMessage) {
                        progressDialog.show();
                    }

                    @Override
                    protected void dialogDissmiss(String dialogMessage) {
                        progressDialog.dismiss();
                    }

                    protected void handleTrainTimes(
                            TrainTimeResult trainTimeResult) {
                        // On success the cache is replaced, not appended to, and the timetable
                        // page opens at once; a missing result or list only shows a toast.
                        if (trainTimeResult != null
                                && trainTimeResult.getTraintime() != null) {
                            traintimes.clear();
                            traintimes.addAll(trainTimeResult.getTraintime());
                            Intent trainintent = new Intent(
                                    TrainPreActivity.this,
                                    TrainTimeListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("departstation",
                                    trainData.getDepartStation());
                            bundle.putString("arrivestation",
                                    trainData.getArriveStation());
                            bundle.putSerializable("traintimes", (Serializable) trainTimeResult.getTraintime());
                            trainintent.putExtras(bundle);
                            startActivity(trainintent);
                        } else {
                            MyApplication.showToast("获取时刻表信息失败");
                        }
                    }

                    @Override
                    protected void handleFailMessage(String errMsg) {
                        MyApplication.showToast(errMsg);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }
                });
    }

    /**
     * 加载保险
     */
    @SuppressLint("HandlerLeak")
    public void loadInsurance(String price, String departstation,
                              String arrivestation, String trainno) {
        // The response is a raw JSON string. Status "0000" with a non-empty "data" array of plans
        // selects plan 0 and updates the row; "0001" or a failed request leaves insurance
        // unavailable. Other statuses and JSON errors change nothing.
        trainServer.queryInsurance(price, departstation,
                arrivestation, trainno, new HttpCallback() {

                    @Override
                    protected void handleSuccessMessage(Object result) {
                        handleInsuranceResponse((String) result);
                    }

                    protected void handleInsuranceResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            String data = jsonObject.optString("data");
                            if ("0000".equals(status)) {
                                if (StringUtils.isNotEmpty(data)) {
                                    Gson gson = new Gson();
                                    // Gson reads the data array into InsuranceInfoVO objects;
                                    // currentValue is reset to "0" so the first plan is
                                    // preselected.
                                    insuranceInfoVOs = gson.fromJson(
                                            data.toString(),
                                            new TypeToken<List<InsuranceInfoVO>>() {
                                            }.getType());
                                    currentValue = "0";
                                    updateInsurance();
                                }
                            } else if ("0001".equals(status)) {
                                ll_passenger_rance.setClickable(false);
                                insurance_info.setText("");
                                tv_insurance_info_mes.setText("暂不支持购买保险");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }

                    @Override
                    protected void handleFailMessage(String errMsg) {
                        ll_passenger_rance.setClickable(false);
                        insurance_info.setText("");
                        tv_insurance_info_mes.setText("暂不支持购买保险");
                    }

                    @Override
                    protected void dialogDissmiss(String dialogMessage) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void dialogShow(String dialogMessage) {
                        progressDialog.show();
                    }
                });
    }

    /**
     * 更新进度条
     */
    private void updateProgress(int currentTime) {
        // Called from the countdown ticks; with no progress bar set it does nothing.
        if (progressBar != null) {
            progressBar.setProgress(currentTime);
        }
    }

    private void showTip(String message) {
        // One TipDialog is kept while it is open; its button dismisses it and clears the field, so
        // the next call builds a fresh dialog with the new message. If one is still open, it is
        // shown again with its first message.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this,
                    "提示", message, new String[]{"好"},
                    new android.view.View.OnClickListener[]{new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            tipDialog.dismiss();
                            tipDialog = null;
                        }
                    }});
        }
        tipDialog.show();
    }

    /**
     * 显示订票加载进度条
     */
    private void showOrderDialog(String currentOrderno) {
        // The first call builds the dialog with route, departure and train text read from the
        // views set in initViews, and the passenger names joined by "，", e.g. "A，B，C". Later calls
        // only show the existing dialog, until pollOrderStatus sets it to null.
        if (orderDialog == null) {
            orderDialog = new OrderDialog(this, currentOrderno);
            String passengers = "";
            for (int i = 0; i < PassengerCache.selectedPassengers.size(); i++) {
                if (i != PassengerCache.selectedPassengers.size() - 1) {
                    passengers = passengers
                            + PassengerCache.selectedPassengers.get(i).getName()
                            + "，";
                } else {
                    passengers = passengers
                            + PassengerCache.selectedPassengers.get(i).getName();
                }
            }
            String fromCity = depart.getText().toString();
            String toCity = arrive.getText().toString();
            String go = startdate.getText().toString() + " "
                    + starttime.getText().toString() + "发车";
            String trainno = trainNo.getText().toString();
            orderDialog.createDialog(fromCity, toCity, go, trainno, passengers);
        } else {
            orderDialog.show();
        }
    }
}
