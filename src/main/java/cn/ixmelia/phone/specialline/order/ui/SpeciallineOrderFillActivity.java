/*
 * Drives the order-filling screen for a line-bus ticket. It reads the SpeciallineOrderReady and
 * OperationSchedule passed in the Intent, shows the trip, and collects passengers, an optional
 * insurance policy, a coupon, the invoice choice and agreement consent, then creates the order
 * through OrderService and opens the pay list. Selected passengers live in the static
 * PassengerCache, which the add and manage passenger screens share, so onResume rereads it and
 * recomputes the total with updatePrice. The insurance choice is an index string into
 * orderReady.insuranceInfoVOs; updateSelectedInsurance turns it into the premium fields that
 * updatePrice and submitOrder read. Setup runs initData, then either a login screen or
 * initUserAndDialog plus loadPassengers, then loadAgreement; picker results come back through
 * onActivityResult.
 */
package cn.ixmelia.phone.specialline.order.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.festicity.server.CouponServer;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;
import cn.ixmelia.phone.order.server.PassengerServer;
import cn.ixmelia.phone.specialline.common.PassengerCache;
import cn.ixmelia.phone.specialline.order.server.OrderService;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarOrderpassengeradapter;
import cn.ixmelia.phone.specialline.order.bean.PassengerVO;
import cn.ixmelia.phone.specialline.order.bean.SpeciallineOrderReady;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;
import cn.ixmelia.phone.specialline.ticket.bean.OperationSchedule;
import cn.ixmelia.phone.user.bean.UserCouponInfo;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.SelectCouponActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * 专线巴士订单提交
 */
public class SpeciallineOrderFillActivity extends BaseTranslucentActivity {

    /**
     * Coupon row. refreshCouponView attaches this activity as its click listener only while at
     * least one coupon applies, and loadCoupons detaches it while a request is running.
     */
    @TAInject
    private LinearLayout ll_coupon_info;
    private LinearLayout ll_coupon_detail;
    private TextView tv_couponprice_detail;
    private TextView tv_coupon_price;
    private TextView tv_coupon_num;
    private LinearLayout ll_coupon_has;
    private TextView tv_allprice, tv_price;
    private TextView tv_coupon_none;
    private TextView tv_coupon_choiceone;
    private VipUser user;
    private OrderService orderServer;
    private ProgressDialog progressDialog;
    /**
     * Coupon returned by SelectCouponActivity. refreshCouponView sets it back to null once it no
     * longer applies to ticketAmoutPrice, and submitOrder sends its id only if it still applies.
     */
    private UserCouponInfo currentCoupon;
    private static final int CODE_FOR_CCOUPON = 102;
    private CouponServer lotteryServer;
    /**
     * Coupons from the last query. Null means not loaded yet or the load failed, which makes
     * updatePrice start loadCoupons. An empty list means there are no coupons.
     */
    private List<UserCouponInfo> unuseCouponList;
    /**
     * Ticket total without insurance or coupon: lineprice times the number of selected passengers,
     * recomputed in updatePrice. For example, "30" with 2 passengers gives 60.0. It is the amount
     * sent to coupon queries and to enableDiscount.
     */
    private float ticketAmoutPrice = 0;
    @TAInject
    private LinearLayout ll_makebill;
    private DialogFactory dialogFactory;
    private View detaildialog;
    /**
     * Required extra "orderready". initData finishes the activity when it is absent, and most
     * methods read it without a null check.
     */
    private SpeciallineOrderReady orderReady;
    private TextView tv_businessname;
    private TextView tv_vehicleno;
    private PreferenceStore preferenceHandle;
    private CitycarOrderpassengeradapter orderpassengeradapter;
    /**
     * Lets refreshPassengerList scroll the page to the top on its first call only, not on later
     * refreshes.
     */
    private boolean isFirst = true;
    private ListView lv_show_passenger;
    private Button btn_ok;
    /**登录请求码*/
    private static final int CODE_LOGIN = 99;
    @TAInject
    private RelativeLayout rl_addpassenger;
    @TAInject
    private TextView tv_agreement;
    private CheckBox cbtn_agreement;
    @TAInject
    private TextView tv_have_agreed;
    @TAInject
    private TextView tv_xuzhi;
    @TAInject
    private View rl_topNotice;
    private TextView tv_topNotice_left;
    private ScrollView sv_lvshow;
    private PassengerServer passengerServer;
    private EditText ed_contact_name;
    private EditText ed_contact_phone;
    private LinearLayout ll_adult_detail;
    /**
     * Single PassengerVO reused as the contact. Each submit overwrites its name and phone with the
     * current field values.
     */
    private PassengerVO contact;
    private TextView tv_adult_price;
    private TextView tv_adult_count;
    private LinearLayout ll_amount_top;
    private View dialogdismiss1;
    private TextView submit_order_top;
    private TextView money_amount_top;
    /**
     * Default agreement title, used in the "please agree" toast. parseAgreement replaces it with
     * the server's value.
     */
    private String agreementname = "用车协议";
    private String agreementurl;

    /**
     * Stopped with shutdownNow by myHandler when the countdown reaches zero.
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Seconds left on the reading countdown. Each message handled by myHandler shows the value and
     * then decrements it.
     */
    private int countdownSeconds;
    private OperationSchedule operationSchedule;
    @TAInject
    private TextView btn_make_appointment;
    @TAInject
    private LinearLayout ll_amount;
    private LinearLayout ll_agreement;
    private View view_dashline;
    @TAInject
    private LinearLayout ll_passenger_rance;
    private TextView insurance_info;
    private String businesscode;
    private TextView tv_topNotice_right;
    private TextView tv_departtime;
    private TextView tv_departdate;
    private TextView tv_runtimeval;
    private TextView tv_startstation;
    private TextView tv_endstation;
    /**
     * Index of the chosen policy in orderReady.insuranceInfoVOs, kept as text and parsed with
     * Integer.parseInt where used. "-1", or any value outside the list, means no insurance.
     */
    private String currentValue = "-1";
    /**
     * Per-person premium as text. "0" when no policy is selected; updatePrice parses it with
     * Float.valueOf.
     */
    private String currentPremium = "0";
    private String premiumid = "";
    /**
     * Parsed from orderReady.mustbuyinsur. Values 0 and 1 preselect the recommended policy, 2
     * starts with no insurance, and the value is passed on to the insurance picker.
     */
    private int mustBuyInsur;
    private TextView tv_insurance_supporttip;
    private TextView tv_insurance_info_mes;
    @TAInject
    private LinearLayout ll_showNOInsurance;
    private TextView tv_no_insurance;
    /**
     * "1" while a valid policy is selected, "0" otherwise. It gates the premium in the total, the
     * insurance row of the detail dialog and the count sent with the order.
     */
    private String currentPremiumcount = "0";
    /**
     * Supported card types, replaced by orderReady.specialcertsupport in fillOrderInfo and passed
     * to the passenger management screen.
     */
    private String supportTypeList = "1";
    /**
     * specialcertinsurance text of the selected policy. countInsuredPassengers counts a passenger
     * when this text contains the passenger's card type.
     */
    private String insuraceSupportType = "";
    private String specialcertinsurancedesc = "";
    /**
     * Number of selected passengers the policy covers, recomputed in updatePrice. When it is 0,
     * submitOrder sends a premium count of "0".
     */
    private int insuranceSupportNum = 0;
    private TextView tv_makebilltip;
    private CheckBox cb_makebill;
    private LinearLayout ll_insurence;
    private TextView tv_insurance_price;
    private TextView tv_insurance_count;
    private TextView tv_maxPassengerCount;
    private TextView tv_chengyixianname;
    private ImageView arrow;
    private TextView tv_detailword;
    private static final int CODE_FOR_SPECIALLINEINSURANCE = 51;

    @Override
    public void initPage(Bundle savedInstanceState) {
        // initData must run before either branch because both read orderReady. loadAgreement runs
        // whether or not login is needed.
        setTitleAndButtonIcons("订单填写", R.drawable.back, 0);
        setContentView(R.layout.activity_specialline_orderfill);
        initData();
        // When AppState.isFirstLaunch is false the login screen opens first. Its result, under
        // CODE_LOGIN, either finishes setup or closes this screen.
        if (!AppState.isFirstLaunch) {
            Intent intent = new Intent(this, UserLoginAcitivty.class);
            startActivityForResult(intent, CODE_LOGIN);
        } else {
            initUserAndDialog();
            loadPassengers();
        }
        loadAgreement();
    }

    private void initData() {
        contact = new PassengerVO();
        // If the extra is missing, the activity finishes and returns early. In that case
        // loadAgreement still runs from initPage and sends empty org and business codes.
        orderReady=(SpeciallineOrderReady) getIntent().getSerializableExtra("orderready");
        if(orderReady==null){
            MyApplication.showToast("订单校验信息有误");
            finish();
            return;
        }
        businesscode = orderReady.businesscode;
        // An empty business code falls back to "bs", used for coupon queries and the order
        // request.
        if(StringUtils.isEmpty(businesscode)){
            businesscode = "bs";
        }
        try{
            // Per-order ticket limit shared through PassengerCache. Text that cannot be parsed,
            // including null, falls back to 1.
            PassengerCache.maxBuyCount = Integer.parseInt(orderReady.canbuynum);
        }catch (Exception ex){
            PassengerCache.maxBuyCount = 1;
        }
        //购买纸质发票
        cb_makebill.setChecked(false);
        tv_makebilltip.setVisibility(View.INVISIBLE);
        // Ticking the paper invoice box shows the invoice tip and unticking hides it again.
        // Tapping the whole row toggles the box through setListenerAction.
        cb_makebill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if(ischecked){
                    tv_makebilltip.setVisibility(View.VISIBLE);
                }else{
                    tv_makebilltip.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The invoice row appears only when haveinvoice is exactly "1".
        if("1".equals(orderReady.haveinvoice)){
            ll_makebill.setVisibility(View.VISIBLE);
        }else{
            ll_makebill.setVisibility(View.GONE);
        }
        //设置用户购票须知信息
        if(StringUtils.isEmpty(orderReady.NoticeDetails)){
            // The notice banner shows only when NoticeDetails is non-empty. Tapping it opens that
            // page through setListenerAction.
            rl_topNotice.setVisibility(View.GONE);
        }else{
            rl_topNotice.setVisibility(View.VISIBLE);
            tv_topNotice_left.setText(StringUtils.nullToEmpty(orderReady.childticketnotice));
            tv_topNotice_right.setText(StringUtils.nullToEmpty(orderReady.billticketnotice));
        }
        // With no policies the insurance row is hidden and mode "2" shows the "not supported"
        // text. currentValue stays "-1", so updateSelectedInsurance zeroes the premium.
        if(orderReady.insuranceInfoVOs==null || orderReady.insuranceInfoVOs.size()<=0){
            ll_passenger_rance.setVisibility(View.GONE);
            tv_no_insurance.setText("暂不支持购保");
            ll_showNOInsurance.setVisibility(View.VISIBLE);
            updateInsuranceView("2");
        }else{
            ll_passenger_rance.setVisibility(View.VISIBLE);
            // mustbuyinsur must be numeric text here; Integer.parseInt throws otherwise.
            mustBuyInsur = Integer.parseInt(orderReady.mustbuyinsur);
            if(mustBuyInsur==0){
                currentValue = findInsuranceIndex(orderReady.recommendpolicyid);
            }else if(mustBuyInsur==1){
                currentValue = findInsuranceIndex(orderReady.recommendpolicyid);
            }else if(mustBuyInsur==2){
                currentValue = "-1";
                insurance_info.setText("不购买保险");
                insurance_info.setTextColor(getResources().getColor(R.color.red_text));
                updateInsuranceView("1");
            }
        }
        // Converts currentValue into premium, policy id and support type, or resets them to zero
        // when the index is out of range.
        updateSelectedInsurance();
    }

    /**
     * Returns the list position of the recommended policy as text. It returns "-1" for an empty
     * list, and "0" (the first policy) when the id is empty or not found. With ids A, B, C and "B"
     * recommended, the result is "1".
     */
    private String findInsuranceIndex(String recommendpolicyid) {
        if(orderReady.insuranceInfoVOs==null || orderReady.insuranceInfoVOs.size()<=0){
            return "-1";
        }
        if(StringUtils.isEmpty(recommendpolicyid)){
            return "0";
        }
        for(int i=0;i<orderReady.insuranceInfoVOs.size();i++){
            if(recommendpolicyid.equals(orderReady.insuranceInfoVOs.get(i).id)){
                return String.valueOf(i);
            }
        }
        return "0";
    }

    /**
     * 刷新保险信息显示
     * @param from 0,不购买保险;1，购买了保险;2,不支持购保
     */
    private void updateInsuranceView(String from){
        // The coverage tip is hidden first and shown again only in mode "1", under the condition
        // below.
        tv_insurance_supporttip.setVisibility(View.GONE);
        if("0".equals(from)){
            insurance_info.setVisibility(View.VISIBLE);
            ll_showNOInsurance.setVisibility(View.GONE);
            tv_insurance_info_mes.setVisibility(View.GONE);
        }else if("1".equals(from)){
            insurance_info.setVisibility(View.VISIBLE);
            ll_showNOInsurance.setVisibility(View.GONE);
            tv_insurance_info_mes.setVisibility(View.VISIBLE);
            if(StringUtils.isNotEmpty(specialcertinsurancedesc)) {
                // The tip appears only when more passengers are selected than the policy covers.
                // For example, with 3 passengers and 2 covered card types it shows
                // specialcertinsurancedesc.
                if(PassengerCache.selectedPassengers!=null && PassengerCache.selectedPassengers.size()>insuranceSupportNum) {
                    tv_insurance_supporttip.setText(specialcertinsurancedesc);
                    tv_insurance_supporttip.setVisibility(View.VISIBLE);
                }
            }
        }else if("2".equals(from)){
            insurance_info.setVisibility(View.GONE);
            ll_showNOInsurance.setVisibility(View.VISIBLE);
            tv_insurance_info_mes.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If login is cancelled the screen closes. On success the same setup as the logged-in
        // branch of initPage runs.
        if(requestCode == CODE_LOGIN){
            if(Activity.RESULT_OK==resultCode){
                initUserAndDialog();
                loadPassengers();
            }else{
                MyApplication.showToast("取消登录");
                finish();
            }
        }
        // A null "coupon" extra clears the choice. onActivityResult runs before onResume, so
        // onResume then reprices with the new coupon.
        if(CODE_FOR_CCOUPON==requestCode&&Activity.RESULT_OK==resultCode){
            if(data==null){
                return;
            }
            UserCouponInfo tmpCoupon = (UserCouponInfo) data.getSerializableExtra("coupon");
            if(tmpCoupon==null){
                currentCoupon = null;
            }else{
                currentCoupon = tmpCoupon;
            }
        }
        // The returned position replaces currentValue, but only a non-empty value is passed on to
        // updateSelectedInsurance.
        if(CODE_FOR_SPECIALLINEINSURANCE==requestCode && Activity.RESULT_OK==resultCode){
            if(data==null){
                return;
            }
            currentValue = data.getStringExtra("currentposition");
            if(!StringUtils.isEmpty(currentValue)){
                updateSelectedInsurance();
            }
        }
    }

    @Override
    public void setListenerAction(View view) {
        // Single click handler for the injected views and for the detail dialog views registered
        // in bindDetailDialog.
        switch (view.getId()) {
            case R.id.rl_topNotice:
                if(orderReady==null){
                    return;
                }
                if(orderReady.NoticeDetails==null){
                    return;
                }
                /**
                 * 查看票的详情
                 */
                StringBuilder urlbuilder=new StringBuilder();
                // A relative notice path gets AppConfig.baseUrl plus "/qtrip" in front. A "?" is
                // added if the URL has none, then orgcode is appended. For example, "/n.html"
                // becomes baseUrl/qtrip/n.html?orgcode=X.
                if(!orderReady.NoticeDetails.contains("http")){
                    urlbuilder.append(AppConfig.baseUrl).append("/qtrip");
                }
                urlbuilder.append(orderReady.NoticeDetails);
                if(urlbuilder.toString().contains("?")){
                }else{
                    urlbuilder.append("?");
                }
                /**
                 * 拼接orgcode
                 */
                urlbuilder.append("orgcode")
                        .append("=").append(orderReady.orgcode);
                Intent  intentSpeciallineCityTime = new Intent(mContext, WebBrowseActivity.class);
                intentSpeciallineCityTime.putExtra("url",urlbuilder.toString());
                //设置标题
                intentSpeciallineCityTime.putExtra("title",StringUtils.nullToEmpty(orderReady.billticketnotice));
                launchIntent(intentSpeciallineCityTime);
                break;
            case R.id.ll_passenger_rance:
                // Opens the policy picker with the current index and mustbuyinsur. Its result
                // arrives under CODE_FOR_SPECIALLINEINSURANCE.
                if(orderReady.insuranceInfoVOs==null || orderReady.insuranceInfoVOs.size()<=0){
                    return;
                }
                Intent intent=new Intent(this,SpeciallineItalianInsuranceActivity.class);
                intent.putExtra("orderready",orderReady);
                intent.putExtra("currentposition", currentValue);
                intent.putExtra("mustbuyinsur",String.valueOf(mustBuyInsur));
                startActivityForResult(intent,CODE_FOR_SPECIALLINEINSURANCE);
                break;
            case R.id.ll_makebill:
                // The whole invoice row toggles the checkbox, and the checkbox listener from
                // initData updates the tip.
                boolean checked=cb_makebill.isChecked();
                cb_makebill.setChecked(!checked);
                break;
            //查看用户协议
            case R.id.tv_agreement:
                final Intent intent2 = new Intent(this, WebBrowseActivity.class);
                // The agreement page is opened with needtoken false. agreementurl stays null until
                // loadAgreement succeeds.
                intent2.putExtra("needtoken",false);
                //设置标题
                intent2.putExtra("title", agreementname);
                intent2.putExtra("url", agreementurl);
                startActivity(intent2);
                break;
            case R.id.tv_have_agreed:
                if(cbtn_agreement.isChecked()){
                    cbtn_agreement.setChecked(false);
                }else{
                    cbtn_agreement.setChecked(true);
                }
                break;
            case R.id.rl_addpassenger:
                // Both passenger screens report back only through PassengerCache, which onResume
                // reads. Stored passengers open the management screen; an empty list goes straight
                // to adding one.
                if (PassengerCache.oftenUses == null) {
                    PassengerCache.oftenUses = new ArrayList<>();
                }
                if (PassengerCache.oftenUses.size() > 0) {  // 管理乘客界面
                    final Intent intent1 = new Intent();
                    intent1.setClass(this, ManagerpassengerinitActivity.class);
                    intent1.putExtra("from", "OrderFill");
                    intent1.putExtra("supportTypeList", supportTypeList);
                    startActivity(intent1);
                } else { // 增加乘客界面
                    addPassenger();
                }
                break;
            case R.id.ll_coupon_info:// 跳转到选择优惠券界面
                //必须选择乘车人之后才可以选择优惠券
                if (PassengerCache.selectedPassengers.size() == 0) {
                    MyApplication.showToast("至少添加一位乘车人");
                    return;
                }
                if (unuseCouponList != null && unuseCouponList.size() > 0) { // 具有可以优惠券信息,跳转到选择优惠券界面
                    Intent tmpIntent = new Intent(this, SelectCouponActivity.class);
                    tmpIntent.putExtra("business", businesscode);
                    tmpIntent.putExtra("category", orderReady!=null?String.valueOf(orderReady.orgcode):null);
                    tmpIntent.putExtra("amount", String.valueOf(ticketAmoutPrice));
                    startActivityForResult(tmpIntent,CODE_FOR_CCOUPON);
                }
                break;
            case R.id.dialogdismiss1:
                dialogFactory.hideDialog(detaildialog);
                break;
            case R.id.ll_amount:
                // Both branches make the price detail view visible; only the second also shows it
                // through dialogFactory.
                if(detaildialog.getVisibility()== View.INVISIBLE){
                    detaildialog.setVisibility(View.VISIBLE);
                }else{
                    detaildialog.setVisibility(View.VISIBLE);
                    dialogFactory.showDialog(detaildialog);
                }
                break;
            case R.id.ll_amount_top://隐藏底部监听
                dialogFactory.hideDialog(detaildialog);
                break;
            case R.id.btn_make_appointment:
            // The bottom button and the dialog's submit button share this path. Submitting
            // requires the agreement box to be checked.
            case R.id.submit_order_top:// 提交订单监听
                if(cbtn_agreement.isChecked()){
                    MobclickAgent.onEvent(this, "btn_specialline_commitorder");
                    submitOrder();
                }else{
                    MyApplication.showToast("请同意" + agreementname);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The price detail view is hidden whenever the screen comes back into view.
        if(detaildialog!=null && detaildialog.getVisibility()==View.VISIBLE){
            detaildialog.setVisibility(View.GONE);
        }
        MyApplication.trackEvent("专线巴士_进入填写订单页", new JSONObject());
        try {
            // Rebuilds the contact fields, the passenger list and the price from PassengerCache
            // after returning from the passenger, coupon or insurance screens. Any exception is
            // only printed.
            if(AppState.isFirstLaunch) {  // 获取乘车人的缓存信息刷新界面
                updateContactFromPassenger();
                refreshPassengerList();
                updatePrice();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        //把所有的消息回调从消息队列中移除
        if(myHandler!=null){
            // Drops pending countdown messages so the handler does not update views after destroy.
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 实例化登录用户、表单弹窗
     */
    private void initUserAndDialog() {
        // Clears the static selection so passengers left from an earlier order do not carry over.
        // The user must be read before fillOrderInfo, which uses it for the contact fields.
        PassengerCache.selectedPassengers.clear();
        //获取用户
        preferenceHandle = MyApplication.getPreferenceStore();
        user = preferenceHandle.getConfig(VipUser.class);
        dialogFactory = new DialogFactory(this);
        bindDetailDialog(dialogFactory);
        fillOrderInfo();//填充表单
    }

    /**
     * 绑定金额明细弹出框
     */
    private void bindDetailDialog(DialogFactory dialogFactory) {
        // 详情节点
        detaildialog = dialogFactory.createView(R.layout.specialline_amount_detail, false, true);
        ll_amount_top = (LinearLayout) detaildialog.findViewById(R.id.ll_amount_top);
        dialogdismiss1 = detaildialog.findViewById(R.id.dialogdismiss1);
        submit_order_top = (TextView) detaildialog.findViewById(R.id.submit_order_top);
        ll_amount_top.setOnClickListener(this);
        dialogdismiss1.setOnClickListener(this);
        submit_order_top.setOnClickListener(this);
        // 乘客信息节点
        ll_adult_detail = (LinearLayout) detaildialog.findViewById(R.id.ll_adult_detail);
        tv_adult_price = (TextView) detaildialog.findViewById(R.id.tv_adult_price);
        tv_adult_count = (TextView) detaildialog.findViewById(R.id.tv_adult_count);
        // 优惠券节点
        ll_coupon_detail = (LinearLayout) detaildialog.findViewById(R.id.ll_coupon_detail);
        tv_couponprice_detail = (TextView) detaildialog.findViewById(R.id.tv_couponprice_detail);// 优惠券金额
        //保险节点
        ll_insurence = (LinearLayout) detaildialog.findViewById(R.id.ll_insurence);
        tv_insurance_price = (TextView) detaildialog.findViewById(R.id.tv_insurance_price);
        tv_insurance_count = (TextView) detaildialog.findViewById(R.id.tv_insurance_count);
        // 总价格
        money_amount_top = (TextView) detaildialog.findViewById(R.id.money_amount_top);// 总价格
    }

    /**
     * 刷新乘车人列表
     */
    private void refreshPassengerList() {
        // The adapter is created once and bound to the same static list. Later calls pass the list
        // again and notify the adapter.
        if (orderpassengeradapter == null) {
            orderpassengeradapter = new CitycarOrderpassengeradapter(this);
            orderpassengeradapter.setOftenUserData(PassengerCache.selectedPassengers);
            orderpassengeradapter.setIPassenger(iPassenger);
            lv_show_passenger.setAdapter(orderpassengeradapter);
        } else {
            orderpassengeradapter.setOftenUserData(PassengerCache.selectedPassengers);
            orderpassengeradapter.notifyDataSetChanged();
        }
        if(isFirst){
            sv_lvshow.smoothScrollTo(0,0);
            isFirst=false;
        }
    }

    /**
     * Orderpassengeradapter乘车人适配器的接口实现
     */
    private final IPassenger iPassenger = new IPassenger() {
        @Override
        public void selectPassenger(int position) {

        }

        @Override
        public void selectcartype(int position) {

        }

        @Override
        public void setDataFromUI() {

        }

        @Override
        public void removePassenger(int position) {
            // After a removal the list, the contact fallback and the total are all recomputed, so
            // the price reflects the new passenger count.
            PassengerCache.selectedPassengers.remove(position);
            refreshPassengerList();
            updateContactFromPassenger();
            updatePrice();
        }

        @Override
        public void editorPassenger(int position) {
            // The position refers to PassengerCache.selectedPassengers, the same list the adapter
            // shows.
            OftenUse oftenUse = PassengerCache.selectedPassengers.get(position);
            editPassenger(oftenUse,position);
        }
    };

    /**
     *编辑乘车人信息
     */
    private void editPassenger(OftenUse oftenUse,int position){
        // Sends the entry, its index and state "update". This screen rereads PassengerCache in
        // onResume.
        Intent intent = new Intent(this, AddPassengerActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("classname", "OrderFill");
        bundle.putString("stautename", "update");
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        intent.putExtra("oftenuse",oftenUse);
        startActivity(intent);
    }

    /**
     * 新增乘车人
     */
    private void addPassenger() {
        // Opens the add-passenger screen with state "add".
        Intent intent = new Intent(this, AddPassengerActivity.class);
        intent.putExtra("stautename", "add");
        startActivity(intent);
    }

    /**
     * 填充订单表单信息
     */
    private void fillOrderInfo() {
        // The whole body is inside one try block, so a failure such as a null schedule extra or a
        // malformed date leaves the remaining fields unset and is only printed.
        try {
            supportTypeList = orderReady.specialcertsupport;
            tv_price.setText(orderReady.lineprice);
            //订单的班次信息
            operationSchedule = (OperationSchedule) getIntent().getSerializableExtra("operationschedule");
            // Schedule type "0" with a head departure time shows a range such as "07:00~09:00流水班".
            // Any other case shows the single departure time.
            if (!TextUtils.isEmpty(operationSchedule.scheduletype) && "0".equals(operationSchedule.scheduletype)) {
                if (!TextUtils.isEmpty(operationSchedule.headdeparttime)) {
                    tv_departtime.setText(operationSchedule.headdeparttime+"~"+operationSchedule.departtime+"流水班");
                }else{
                    tv_departtime.setText(orderReady.departtime + "出发");
                }
            }else{
                tv_departtime.setText(orderReady.departtime + "出发");
            }
            tv_runtimeval.setText("行程"+orderReady.hourval);
            tv_startstation.setText(orderReady.startstationname);
            tv_endstation.setText(orderReady.endstationname);
            tv_businessname.setText("专线巴士");
            if(StringUtils.isNotEmpty(orderReady.vehicleno)){
                tv_vehicleno.setText("车牌号："+orderReady.vehicleno);
                tv_vehicleno.setVisibility(View.VISIBLE);
            }else{
                tv_vehicleno.setVisibility(View.GONE);
            }
            //格式化日期并显示
            String[] nowYMD = orderReady.departdate.trim().split("-");
            //把字符串转化成数值类型
            int nowYear = Integer.valueOf(nowYMD[0]);
            int nowMonth = Integer.valueOf(nowYMD[1]);
            int nowDay = Integer.valueOf(nowYMD[2]);
            Calendar lnow = Calendar.getInstance();
            lnow.set(Calendar.YEAR, nowYear);
            lnow.set(Calendar.MONTH, nowMonth - 1);
            lnow.set(Calendar.DAY_OF_MONTH, nowDay);
            String dateweek = DateUtils.getWeekName(lnow);
            String departmonth = nowYMD[1];
            String departday = nowYMD[2];
            tv_departdate.setText(departmonth + "月" + departday + "日  (" + dateweek + ")");
            tv_maxPassengerCount.setText("(一张订单可购" + PassengerCache.maxBuyCount + "张票)");
            // 联系人信息
            ed_contact_name.setText(StringUtils.nullToEmpty(user.getRealname()));
            ed_contact_phone.setText(StringUtils.nullToEmpty(user.getPhonenum()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rejects an empty card number or one containing spaces, with a toast in each case. It returns
     * true otherwise.
     */
    public boolean checkCardId(String cardid) {
        if (TextUtils.isEmpty(cardid)) {
            MyApplication.showToast("乘车人的证件号码不能为空!");
            return false;
        }
        if(ValidateUtils.containsSpace(cardid)){
            MyApplication.showToast("乘车人的证件号码不可以包含空格,请重新填写!");
            return false;
        }
        return true;
    }
    @SuppressLint("HandlerLeak")
    private void loadPassengers() {
        // Repeats the login gate so this can run from onActivityResult as well as initPage.
        if(!AppState.isFirstLaunch){
            Intent intent = new Intent(this, UserLoginAcitivty.class);
            startActivityForResult(intent, CODE_LOGIN);
            return;
        }
        if (passengerServer == null) {
            passengerServer = new PassengerServer();
        }
        if(progressDialog==null){
            // The progress dialog is created once with passengerServer. submitOrder reuses it
            // because it checks for null before creating another.
            progressDialog = new ProgressDialog(this, passengerServer);
        }
        PreferenceStore preferenceHandle = MyApplication.getPreferenceStore();
        VipUser vipUser = preferenceHandle.getConfig(VipUser.class);
        passengerServer.queryOftenUses(vipUser.getUserid(), "1", "100", new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleSuccessMessage(Object msg) {
                saveOftenUses((OftenUseChange) msg);
            }

            @Override
            protected void dialogShow(String s) {
                progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String s) {
                progressDialog.dismiss();
            }

            // PassengerCache.oftenUses is replaced only when the response holds a non-null list.
            // That list decides whether the add-passenger tap opens the manage or the add screen.
            protected void saveOftenUses(OftenUseChange oftenUseChange) {
                ArrayList<OftenUse> oftenUses = new ArrayList<>();
                oftenUses.clear();
                oftenUses = oftenUseChange.getOftenUses();
                if (oftenUses != null) {
                    PassengerCache.oftenUses = oftenUses;
                }
            }

            @Override
            protected void handleFailMessage(String tipMessage) {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * 刷新乘车人信息后动态更新联系人联系信息
     */
    private void updateContactFromPassenger() {
        // A null selection list is replaced with an empty one here, which also guards later reads
        // in updatePrice.
        if (PassengerCache.selectedPassengers == null) {
            PassengerCache.selectedPassengers = new ArrayList<>();
        }
        if (PassengerCache.selectedPassengers.size() > 0) {
            view_dashline.setVisibility(View.VISIBLE);
            //为了防止去掉乘车人刷新的界面将联系人信息初始化
            if (StringUtils.isEmpty(ed_contact_name.getText().toString().trim()) && StringUtils.isEmpty(ed_contact_phone.getText().toString().trim())) {
                ed_contact_name.setText(PassengerCache.selectedPassengers.get(0).getName());
                ed_contact_phone.setText(PassengerCache.selectedPassengers.get(0).getMobile());
            }
        } else {
            view_dashline.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载提交协议
     */
    @SuppressLint("HandlerLeak")
    private void loadAgreement() {
        // These locals hide the fields of the same name, so the raw businesscode is sent here
        // without the "bs" fallback.
        String orgcode = null;
        String businesscode = null;
        if (orderReady != null) {
            orgcode = orderReady.orgcode;
            businesscode = orderReady.businesscode;
        }
        LineInfoServer lineInfoServer=new LineInfoServer();
        lineInfoServer.getAgreement(StringUtils.nullToEmpty(orgcode), StringUtils.nullToEmpty(businesscode), new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {
            }
            @Override
            protected void handleSuccessMessage(Object msg) {
                parseAgreement((String) msg);
            }

            protected void parseAgreement(String response) {
                try {
                    // Missing keys make getString throw, which hides the agreement row. If either
                    // value is empty, the row keeps its current visibility.
                    JSONObject object = new JSONObject(response);
                    agreementname = object.getString("agreementname");
                    agreementurl = object.getString("agreementurl");
                    if(StringUtils.isNotEmpty(agreementname) && StringUtils.isNotEmpty(agreementurl)){
                        ll_agreement.setVisibility(View.VISIBLE);
                        tv_agreement.setText(agreementname);
                    }
                }catch (Exception ex){
                    ll_agreement.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleFailMessage(String tipMessage) {
                MyApplication.showToast(tipMessage);
                ll_agreement.setVisibility(View.GONE);
            }

            @Override
            protected void dialogDissmiss(String s) {

            }

            @Override
            protected void dialogShow(String s) {

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void submitOrder() {
        List<PassengerVO> passengers = new ArrayList<PassengerVO>();
        // The checks run in order: at least one passenger, a non-blank contact name and phone, a
        // valid mobile number, then each passenger's card number. The first failure shows a toast
        // and stops.
        int passengersize = PassengerCache.selectedPassengers.size();
        if (passengersize <= 0) {
            MyApplication.showToast("请选择乘车人");
            return;
        }
        String customername= ed_contact_name.getText().toString();
        String mobile=ed_contact_phone.getText().toString();
        if(StringUtils.isBlank(customername)){
            MyApplication.showToast("联系人名字不能为空");
            return;
        }
        if(StringUtils.isBlank(mobile)){
            MyApplication.showToast("联系人电话不能为空");
            return;
        }
        if(!ValidateUtils.isMobileNumber(mobile)){
            MyApplication.showToast("请输入正确的手机号");
            return;
        }
        contact.setPassengername(customername);
        contact.setPassengerphone(mobile);
        boolean toSubmit = true;
        //乘车人
        PassengerVO passenger;
        // Builds one PassengerVO per selected passenger; the card type text must parse as an
        // integer. After the first failed card check, toSubmit stays false, so only one card error
        // toast is shown.
        for(int k = 0; k < passengersize; k++){
            passenger = new PassengerVO();
            OftenUse oftenUse = PassengerCache.selectedPassengers.get(k);
            passenger.setCardtype(Integer.parseInt(oftenUse.getCardtype()));
            passenger.setIdnum(oftenUse.getCardid());
            passenger.setPassengername(oftenUse.getName());
            passenger.setPassengerphone(oftenUse.getMobile());
            passengers.add(passenger);

            //执行一次提交订单前的验证信息
            if(toSubmit){
                toSubmit = checkCardId(oftenUse.getCardid());
            }
        }
        //验证未通过，不提交创建订单
        if(!toSubmit) {
            return;
        }
        //订单信息
        String scheduleid= StringUtils.nullToEmpty(orderReady.scheduleid.toString());
        String orgcode=orderReady.orgcode;
        String schedulecode=orderReady.schedulecode;
        String departdate=orderReady.departdate;
        String fromstation=orderReady.startstationcode;
        String tostation=orderReady.endstationcode;
        String lineprice=orderReady.lineprice;
        //开始提交订单
        if (orderServer == null)
            orderServer = new OrderService();
        if(progressDialog==null)
            progressDialog = new ProgressDialog(this, orderServer);
        String couponinfoid = "";
        // The coupon id is sent only while the coupon applies to the current ticket amount;
        // otherwise an empty id goes out.
        if(currentCoupon==null){
            couponinfoid = "";
        }else{
            if(currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))){
                couponinfoid = StringUtils.nullToEmpty(currentCoupon.couponid);
            }else{
                couponinfoid = "";
            }
        }
        //提交订单统计
        try{
            // Analytics for the submit. Any JSON or null failure is printed and does not block the
            // order.
            JSONObject object = new JSONObject();
            object.putOpt("乘车人数", "" + passengers.size());
            object.putOpt("线路名称", operationSchedule.scheduledecription);
            object.putOpt("线路编码", operationSchedule.schedulecode);
            object.putOpt("上车点", orderReady.departname);
            object.putOpt("下车点", orderReady.reachname);
            object.putOpt("联系人是否是乘车人", "");
            object.putOpt("日期", departdate);
            object.putOpt("是否有优惠券", "".equals(couponinfoid)?"否":"是");
            object.putOpt("优惠券金额", tv_coupon_price.getText().toString());
            MyApplication.trackEvent("专线巴士_填写订单_提交订单", object);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        String needPaperInvoice = "0";
        if(cb_makebill.isChecked()){
            needPaperInvoice = "1";
        }
        String premiumcount = currentPremiumcount;
        // When a policy is selected but no passenger's card type is covered, the count sent is
        // "0".
        if("1".equals(premiumcount)){
            if(insuranceSupportNum<=0){
                premiumcount = "0";
            }
        }
        // On success a non-empty order number opens SpeciallinePayListActivity, and an empty one
        // shows an error toast. The screen itself stays open.
        orderServer.createOrder(couponinfoid,scheduleid, orgcode, schedulecode, departdate, fromstation, tostation, lineprice, passengers, contact,
                premiumcount, premiumid, currentPremium, businesscode, needPaperInvoice,new HttpCallback() {
                    @Override
                    protected void mHandleMessage(Message msg) {
                    }
                    @Override
                    protected void handleSuccessMessage(Object msg) {
                        handleOrderCreated((String) msg);
                    }

                    protected void handleOrderCreated(String orderno) {
                        if(StringUtils.isEmpty(orderno)){
                            MyApplication.showToast("创建订单发生异常");
                        }else{
                            Intent tmpintent = new Intent();
                            tmpintent.setClass(SpeciallineOrderFillActivity.this, SpeciallinePayListActivity.class);
                            tmpintent.putExtra("orderno", orderno);
                            tmpintent.putExtra("from", "OrderFill");
                            startActivity(tmpintent);
                        }
                    }

                    @Override
                    protected void handleFailMessage(String tipMessage) {
                        MyApplication.showToast(tipMessage);
                    }

                    @Override
                    protected void dialogDissmiss(String s) {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void dialogShow(String s) {
                        progressDialog.show();
                    }
                });

    }

    /**
     * 总金额更新，优惠券金额计算，总金额计算
     */
    private void updatePrice() {
        // The total is ticket price times passengers, plus premium times covered passengers when a
        // policy is active, minus the coupon. For example, "30" with 2 passengers, a premium of
        // "3" with 2 covered and a coupon of 10 gives 60 + 6 − 10 = 56.
        try {
            ticketAmoutPrice = 0;
            //1.车票的金额
            int passengersize = 0;
            passengersize = PassengerCache.selectedPassengers.size();
            ticketAmoutPrice = Float.valueOf(orderReady.lineprice)*passengersize;
            float alltotal =   0 + ticketAmoutPrice;
            //2,更新保险信息，并且统计用户的总价
            float insuranceonepeoplecharge = Float.valueOf(currentPremium);
            // The covered count is reset on each pass and recounted only while the index is valid.
            insuranceSupportNum = 0;
            if(currentValue != null && orderReady.insuranceInfoVOs!=null && orderReady.insuranceInfoVOs.size()>0) {
                int currentpos = Integer.parseInt(currentValue);
                // A valid index shows the covered count and the maximum payout. Any other index
                // shows the red "no insurance" label in mode "0".
                if(currentpos>=0 && currentpos<orderReady.insuranceInfoVOs.size()){
                    insuranceSupportNum = countInsuredPassengers();
                    insurance_info.setText(" ¥"+currentPremium+"x" + insuranceSupportNum + "份");
                    tv_insurance_info_mes.setText(Html.fromHtml("<font color='#5b5b5b'>最高保额</font><font color='#F10F00'>"+orderReady.insuranceInfoVOs.get(currentpos).dieinsureamountval+"</font><font color='#5b5b5b'>元</font>"));
                    insurance_info.setTextColor(getResources().getColor(R.color.black_text));
                    updateInsuranceView("1");
                }else{
                    insurance_info.setText("不购买保险");
                    insurance_info.setTextColor(getResources().getColor(R.color.red_text));
                    updateInsuranceView("0");
                }
            }
            if("1".equals(currentPremiumcount)) {
                if(insuranceSupportNum>0){
                    alltotal += (insuranceonepeoplecharge * insuranceSupportNum);
                }
            }
            //3,重新计算优惠券信息
            if(unuseCouponList==null){
                loadCoupons();
            }else{
                refreshCouponView();
            }
            float couponsPrice = 0;
            if(currentCoupon==null){
                //未具有优惠券的详情
                ll_coupon_detail.setVisibility(View.GONE);
            }else{
                if(currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))){
                    // The discount is worked out from both the unit price and the ticket total.
                    // The coupon never applies to the premium part of the total.
                    couponsPrice = currentCoupon.discountAmount(orderReady.lineprice, String.valueOf(ticketAmoutPrice));
                    ll_coupon_detail.setVisibility(View.VISIBLE);
                }else{
                    ll_coupon_detail.setVisibility(View.GONE);
                }
            }
            //4，优惠券抵消总价
            if(couponsPrice>0){
                alltotal=alltotal-couponsPrice;
            }
            // A total at or below zero becomes 0.01 while any passenger is selected. With no
            // passengers it can stay at 0.
            if(alltotal<=0){
                if(passengersize>0){
                    alltotal = (float) 0.01;
                }
            }
            tv_allprice.setText(StringUtils.formatDecimal(alltotal,"0.00"));// 总金额
            tv_adult_price.setText(orderReady.lineprice);
            tv_adult_count.setText(String.valueOf(passengersize));
            tv_couponprice_detail.setText(String.valueOf(couponsPrice));// 优惠券金额
            // 总金额显示，四舍五入并显示
            money_amount_top.setText(StringUtils.formatDecimal(alltotal,"0.00"));
            if("1".equals(currentPremiumcount)) {
                if(insuranceSupportNum>0){
                    tv_insurance_price.setText(currentPremium);
                    tv_insurance_count.setText(String.valueOf(insuranceSupportNum));
                    ll_insurence.setVisibility(View.VISIBLE);
                }else{
                    ll_insurence.setVisibility(View.GONE);
                }
            }else{
                ll_insurence.setVisibility(View.GONE);
            }
        } catch (NumberFormatException nex) {
            nex.printStackTrace();
        }
    }

    /**
     * Counts selected passengers whose card type appears as a substring of the policy's support
     * text. For example, "1,2" covers types "1" and "2". Null entries are skipped, and empty
     * support text gives 0.
     */
    public int countInsuredPassengers(){
        if(StringUtils.isEmpty(insuraceSupportType)){
            return 0;
        }
        Integer insurancenum = 0;
         for(int i=0;i< PassengerCache.selectedPassengers.size();i++){
            if(PassengerCache.selectedPassengers.get(i)!=null){
                if(StringUtils.nullToEmpty(insuraceSupportType).contains(PassengerCache.selectedPassengers.get(i).getCardtype())){
                    insurancenum = insurancenum+1;
                }
            }
         }
        return insurancenum;
    }

    private void updateSelectedInsurance(){
        // currentValue must be numeric text; "-1" or an out-of-range index resets the premium,
        // policy id and count to their "none" values.
        int currentpos = Integer.parseInt(currentValue);
        if(orderReady.insuranceInfoVOs!=null && currentpos<orderReady.insuranceInfoVOs.size() && currentpos>=0 ){
            insuraceSupportType = StringUtils.nullToEmpty(orderReady.insuranceInfoVOs.get(currentpos).specialcertinsurance);
            specialcertinsurancedesc = StringUtils.nullToEmpty(orderReady.insuranceInfoVOs.get(currentpos).specialcertinsurancedesc);
            // The label multiplies the premium by all selected passengers. updatePrice later
            // replaces it with the covered count.
            insurance_info.setText(orderReady.insuranceInfoVOs.get(currentpos).varname+" ￥" + orderReady.insuranceInfoVOs.get(currentpos).premium+"/份x"+PassengerCache.selectedPassengers.size());
            currentPremium = orderReady.insuranceInfoVOs.get(currentpos).premium;
            premiumid = orderReady.insuranceInfoVOs.get(currentpos).id;
            currentPremiumcount = "1";
        }else{
            currentPremium = "0";
            premiumid = "";
            currentPremiumcount="0";
            tv_insurance_supporttip.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private void loadCoupons() {
        // The coupon row stops responding while the request runs. refreshCouponView attaches the
        // listener again on success or failure.
        ll_coupon_info.setOnClickListener(null);
        if (lotteryServer == null) {
            lotteryServer = new CouponServer();
        }
        lotteryServer.setOnlyUsable(true);
        String business = this.businesscode;
        String category = null;
        if (orderReady != null) {
            category = String.valueOf(orderReady.orgcode);
        }
        // The amount is the ticket total at call time. If passengers change later, the cached list
        // is re-evaluated rather than fetched again.
        String amount = String.valueOf(ticketAmoutPrice);
        lotteryServer.getUsableCoupons(business, category, amount, new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {
            }
            @Override
            protected void handleSuccessMessage(Object msg) {
                saveCoupons((List<UserCouponInfo>)msg);
            }
            @Override
            protected void handleFailMessage(String tipMessage) {
                refreshCouponView();
            }
            @Override
            protected void dialogDissmiss(String s) {
            }
            @Override
            protected void dialogShow(String s) {
            }
            protected void saveCoupons(List<UserCouponInfo> couponList){
                unuseCouponList = couponList;
                refreshCouponView();
            }
        });
    }

    private void refreshCouponView() {
        // All four coupon states start hidden and the click is attached. Each branch then shows
        // exactly one state and detaches the click when nothing applies.
        tv_coupon_choiceone.setVisibility(View.GONE);
        tv_coupon_price.setVisibility(View.GONE);
        ll_coupon_has.setVisibility(View.GONE);
        tv_coupon_none.setVisibility(View.GONE);
        ll_coupon_info.setOnClickListener(this);
        if (unuseCouponList == null) {
            tv_coupon_none.setVisibility(View.VISIBLE);
            ll_coupon_info.setOnClickListener(null);
        } else {
            if(unuseCouponList.size() == 0) {
                tv_coupon_none.setVisibility(View.VISIBLE);
                ll_coupon_info.setOnClickListener(null);
            } else{
                //优惠券不为空
                if(currentCoupon!=null && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))){
                    tv_coupon_choiceone.setVisibility(View.VISIBLE);
                    tv_coupon_price.setVisibility(View.VISIBLE);
                    String couponprice = "";
                    if ("0".equals(currentCoupon.amounttype)) {
                        couponprice = getResources().getString(R.string.pricetext_discount,String.valueOf(currentCoupon.couponamount));
                    }else if("1".equals(currentCoupon.amounttype)){
                        couponprice = StringUtils.nullToEmpty(currentCoupon.getDiscounttext());
                    }
                    tv_coupon_price.setText(couponprice);
                }else{
                    //统计当前金额下可用的优惠券数量
                    currentCoupon = null;
                    int maxCouponAmount = 0;
                    for(UserCouponInfo usercouponinfo:unuseCouponList){
                        if(usercouponinfo.enableDiscount(String.valueOf(ticketAmoutPrice))){
                            maxCouponAmount++;
                        }
                    }
                    if(maxCouponAmount==0){
                        tv_coupon_none.setVisibility(View.VISIBLE);
                        ll_coupon_info.setOnClickListener(null);
                    }else{
                        ll_coupon_has.setVisibility(View.VISIBLE);
                        tv_coupon_num.setText(String.valueOf(maxCouponAmount));
                    }
                }
            }
        }
    }

    /**
     * 倒计时时间显示
     */
    @SuppressLint("HandlerLeak")
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownSeconds > 0) {
                btn_ok.setText("仔细阅读(" + countdownSeconds + ")");
                countdownSeconds--;
            } else {
                if (scheduler != null) {
                    scheduler.shutdownNow();
                }
                btn_ok.setEnabled(true);
                btn_ok.setBackgroundResource(R.drawable.btn_circle_common);
                btn_ok.setText("已读");
            }
        }
    };

}
