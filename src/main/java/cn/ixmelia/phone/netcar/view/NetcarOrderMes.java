/*
 * A compound LinearLayout that inflates the net-car order panel, binds its child views and sends
 * taps either to a presenter or to a host callback interface. The host calls setPresent, which
 * registers this view with the presenter and starts it. The presenter then pushes data back
 * through setDetailData, setDriverMes and setCancelinfoText, and switches panels through
 * setViewShow or showCanceledView. Both of these first call viewhide and then reveal only the
 * parts that fit the state. The safe-center presenter must be supplied through
 * setSafeCenterDialogPresent, and order data through setDetailData, before the taps that read
 * them.
 */
package cn.ixmelia.phone.netcar.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.bean.ActualPay;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.Orderstatus;
import cn.ixmelia.phone.netcar.present.impl.INetcarOrderMesPresent;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;
import cn.ixmelia.phone.oldmancar.view.SafeCenterDialog;

public class NetcarOrderMes extends LinearLayout implements View.OnClickListener,
        INetcarOrderMesPresent.IVNetcarOrderMes, SafeCenterDialog.OutClickListener {
    /**
     * Each override from here to NumberProtectOnClickListener has an empty body, so these
     * callbacks take no action in this view.
     */
    @Override
    public void settingContactTopOnClickListener(LinearLayout settingContactTop) {

    }

    @Override
    public void closeOnClickListener() {

    }

    @Override
    public void policeCallOnClickListener() {

    }

    @Override
    public void contactOnClickListener() {

    }

    @Override
    public void shareOnClickListener() {

    }

    @Override
    public void JourneyRecordingOnClickListener() {

    }

    @Override
    public void AuthenticationOnClickListener() {

    }

    @Override
    public void NumberProtectOnClickListener() {

    }

    /**
     * Host-side actions this view does not carry out itself: payment, location and evaluation. The
     * host supplies them through setPresent.
     */
    public interface IViewNetcarOrderMes {

        void showPay();

        void locationbtn();

        void showEvaluate();
    }

    /**
     * Null until setPresent runs; most branches of onClick call it, so taps before that point
     * would dereference null.
     */
    INetcarOrderMesPresent iNetcarOrderMesPresent;
    IViewNetcarOrderMes iViewNetcarOrderMes;
    /**
     * Set only by setSafeCenterDialogPresent. It must be non-null before the first safe-center
     * tap, because onClick calls setBeforeView on it.
     */
    ISafeCenterPresent iSafeCenterPresent;
    /**
     * Created on the first safe-center tap and reused on later ones.
     */
    SafeCenterDialog safeCenterDialog;
    RelativeLayout rl_netcartop;
    RelativeLayout rl_drivermes;
    LinearLayout ll_orderoperate;
    private LinearLayout li_orderDetail_li;
    /**
     * The last order given to setDetailData. setDetailshow and the fee-question tap both read its
     * fields.
     */
    CallCarBean.Orderinfo orderinfo;
    LinearLayout ll_driver_reach;
    LinearLayout ll_cancelordermes;
    LinearLayout ll_services;

    LinearLayout ll_time;
    TextView tv_time;

    //支付信息
    LinearLayout ll_showpay;
    LinearLayout pay_finish;
    TextView tv_pay;

    //司机信息
    ImageView iv_showsafecenter;
    TextView tv_drivername;
    TextView tv_pingfen;
    TextView tv_ordernum;
    TextView tv_prompt;
    TextView tv_totprice;
    TextView tv_showquestion;
    TextView tv_contactservice_2;
    TextView tv_vehicleno;
    TextView tv_brandname;
    ImageView iv_phone;//联系司机
    ImageView iv_location;//定位
    LinearLayout ll_cancelorder;
    LinearLayout ll_contactservice;//联系客服
    LinearLayout ll_evaluate;

    //已经取消订单
    LinearLayout ll_cancelordershow;
    TextView tv_startname;
    TextView tv_endname;
    LinearLayout ll_contact_service;
    LinearLayout ll_cancelrule;
    LinearLayout ll_cancelorderoperate;//确认取消订单界面
    TextView tv_evaluate_text;
    TextView tv_cancel_rule;
    TextView tv_cancel_txt1;
    TextView tv_surecancel;
    TextView tv_cancelno;
    View line_view;


    /**
     * Starts empty and is only stored by setCancelinfoText. If that call does not come before
     * showCanceledView, the cancel message shows an empty string.
     */
    String cancelInfoText = "";
    /**
     * Holds the one tip dialog, so showCancelFailedDialog can close a previous dialog before
     * opening a new one.
     */
    TipDialog tipDialog;

    public NetcarOrderMes(Context context) {
        this(context, null);
    }

    public NetcarOrderMes(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this as the root attaches the layout's views as children, so the findViewById
     * lookups below find them. initListener must run after the lookups, or it would call
     * setOnClickListener on null fields.
     */
    public NetcarOrderMes(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_netcar_ordermes, this);
        rl_netcartop = findViewById(R.id.rl_netcartop);
        rl_drivermes = findViewById(R.id.rl_drivermes);
        ll_orderoperate = findViewById(R.id.ll_orderoperate);
        li_orderDetail_li = findViewById(R.id.li_orderDetail_li);
        ll_driver_reach = findViewById(R.id.ll_driver_reach);
        ll_cancelordermes = findViewById(R.id.ll_cancelordermes);
        ll_services = findViewById(R.id.ll_services);
        ll_time = findViewById(R.id.ll_time);
        tv_time = findViewById(R.id.tv_time);

        //支付金额显示
        ll_showpay = findViewById(R.id.ll_showpay);
        pay_finish = findViewById(R.id.pay_finish);
        tv_pay = findViewById(R.id.tv_pay);

        //司机信息显示
        iv_showsafecenter = findViewById(R.id.iv_showsafecenter);
        tv_drivername = findViewById(R.id.tv_drivername);
        tv_pingfen = findViewById(R.id.tv_pingfen);
        tv_ordernum = findViewById(R.id.tv_ordernum);
        tv_prompt = findViewById(R.id.tv_prompt);
        tv_totprice = findViewById(R.id.tv_totprice);
        tv_showquestion = findViewById(R.id.tv_showquestion);
        tv_contactservice_2 = findViewById(R.id.tv_contactservice_2);
        tv_vehicleno = findViewById(R.id.tv_vehicleno);
        tv_brandname = findViewById(R.id.tv_brandname);
        iv_phone = findViewById(R.id.iv_phone);
        iv_location = findViewById(R.id.iv_location);
        ll_cancelorder = findViewById(R.id.ll_cancelorder);
        ll_contactservice = findViewById(R.id.ll_contactservice);
        ll_evaluate = findViewById(R.id.ll_evaluate);

        //已经取消订单
        ll_cancelordershow = findViewById(R.id.ll_cancelordershow);
        tv_startname = findViewById(R.id.tv_startname);
        tv_endname = findViewById(R.id.tv_endname);
        ll_contact_service = findViewById(R.id.ll_contact_service);
        ll_cancelrule = findViewById(R.id.ll_cancelrule);
        ll_cancelorderoperate = findViewById(R.id.ll_cancelorderoperate);
        tv_evaluate_text = findViewById(R.id.tv_evaluate_text);
        tv_cancel_rule = findViewById(R.id.tv_cancel_rule);
        tv_cancel_txt1 = findViewById(R.id.tv_cancel_txt1);
        tv_surecancel = findViewById(R.id.tv_surecancel);
        tv_cancelno = findViewById(R.id.tv_cancelno);
        line_view = findViewById(R.id.line_view);
        initListener();
    }

    /**
     * Registers this view as the single click listener; onClick tells the sources apart by view
     * id.
     */
    private void initListener() {
        iv_showsafecenter.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        ll_orderoperate.setOnClickListener(this);
        ll_contactservice.setOnClickListener(this);
        tv_showquestion.setOnClickListener(this);
        tv_contactservice_2.setOnClickListener(this);
        tv_pay.setOnClickListener(this);

        ll_evaluate.setOnClickListener(this);
        ll_cancelorder.setOnClickListener(this);
        ll_contact_service.setOnClickListener(this);
        ll_cancelrule.setOnClickListener(this);
        li_orderDetail_li.setOnClickListener(this);
        ll_showpay.setOnClickListener(this);

        tv_cancel_rule.setOnClickListener(this);
        tv_cancelno.setOnClickListener(this);
        tv_surecancel.setOnClickListener(this);
        ll_services.setOnClickListener(this);
    }

    /**
     * The view is registered with the presenter before onCreate, so anything onCreate sends back
     * reaches an attached view. init then runs after the presenter has started.
     */
    public void setPresent(INetcarOrderMesPresent iNetcarOrderMesPresent, IViewNetcarOrderMes iViewNetcarOrderMes) {
        this.iNetcarOrderMesPresent = iNetcarOrderMesPresent;
        this.iViewNetcarOrderMes = iViewNetcarOrderMes;
        iNetcarOrderMesPresent.setIView(this);
        iNetcarOrderMesPresent.onCreate();
        init();
    }

    private void init() {

    }

    /**
     * Every call starts from the hidden baseline of viewhide, so no panel carries over from the
     * previous status. driver_wait and driver_reach share one layout. For driver_expense, the top
     * bar, driver info, pay row and pay button are shown while pay_finish stays hidden. Statuses
     * without a case leave everything hidden after viewhide.
     */
    public void setViewShow(Orderstatus showview) {
        viewhide();
        switch (showview) {
            case driver_wait:
            case driver_reach:
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_orderoperate.setVisibility(VISIBLE);
                iv_phone.setVisibility(VISIBLE);
                break;
            case driver_cancel:
                ll_time.setVisibility(VISIBLE);
                rl_netcartop.setVisibility(VISIBLE);
                ll_cancelorderoperate.setVisibility(VISIBLE);
                ll_cancelordershow.setVisibility(VISIBLE);
                ll_driver_reach.setVisibility(VISIBLE);
                // Sets the prompt for this state, but a later setDetailData replaces it whenever
                // the order's infoText is non-empty.
                tv_prompt.setText("司机接单后3分钟内免费取消");
                iv_phone.setVisibility(GONE);
                break;
            case driver_go:
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_services.setVisibility(VISIBLE);
                iv_phone.setVisibility(VISIBLE);
                break;
            case driver_finish:
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_driver_reach.setVisibility(VISIBLE);
                iv_phone.setVisibility(GONE);
                break;
            case driver_expense:
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_showpay.setVisibility(VISIBLE);
                tv_pay.setVisibility(VISIBLE);
                iv_phone.setVisibility(GONE);
                break;
            case driver_pay_finish:
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_showpay.setVisibility(VISIBLE);
                pay_finish.setVisibility(VISIBLE);
                // driver_pay_finish and evaluate_finish_init show the same panels and differ only
                // in this label.
                tv_evaluate_text.setText("评价本次服务");
                iv_phone.setVisibility(GONE);
                break;
            case evaluate_finish_init:
                rl_netcartop.setVisibility(VISIBLE);
                rl_drivermes.setVisibility(VISIBLE);
                ll_showpay.setVisibility(VISIBLE);
                pay_finish.setVisibility(VISIBLE);
                tv_evaluate_text.setText("查看评价");
                iv_phone.setVisibility(GONE);
                break;
            case order_close:
                rl_netcartop.setVisibility(VISIBLE);
                ll_time.setVisibility(VISIBLE);
                ll_cancelordershow.setVisibility(VISIBLE);
                ll_driver_reach.setVisibility(VISIBLE);
                tv_prompt.setText("订单关闭");
                // INVISIBLE hides the divider but keeps its space. The next viewhide sets it back
                // to VISIBLE.
                line_view.setVisibility(INVISIBLE);
                iv_phone.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Resets every panel that depends on state and makes the divider visible again. iv_phone and
     * tv_prompt are not reset here, so each case in setViewShow sets the phone icon itself.
     */
    private void viewhide() {
        rl_netcartop.setVisibility(GONE);
        rl_drivermes.setVisibility(GONE);
        ll_orderoperate.setVisibility(GONE);
        ll_driver_reach.setVisibility(GONE);
        ll_showpay.setVisibility(GONE);
        pay_finish.setVisibility(GONE);
        tv_pay.setVisibility(GONE);
        ll_cancelordershow.setVisibility(GONE);
        ll_cancelorderoperate.setVisibility(GONE);
        ll_cancelordermes.setVisibility(GONE);
        ll_time.setVisibility(GONE);
        line_view.setVisibility(VISIBLE);
        ll_services.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_showsafecenter:
                // The first tap links the safe-center presenter back to this view and builds the
                // dialog, passing this as its outside-click listener. Later taps only show the
                // same dialog again.
                if (safeCenterDialog == null) {
                    iSafeCenterPresent.setBeforeView(this);
                    safeCenterDialog = new SafeCenterDialog(getContext(), this, iSafeCenterPresent);

                }
                safeCenterDialog.show();
                break;
            case R.id.tv_pay:
                // Payment is left to the host, not the presenter.
                iViewNetcarOrderMes.showPay();
                break;
            case R.id.tv_contactservice_2:
                iNetcarOrderMesPresent.contactService();
                break;
            case R.id.iv_phone:
                iNetcarOrderMesPresent.contactdriver();
                break;
            case R.id.iv_location:
                iViewNetcarOrderMes.locationbtn();
                break;
            case R.id.ll_contactservice:
                iNetcarOrderMesPresent.contactService();
                break;
            case R.id.ll_cancelorder:
                iNetcarOrderMesPresent.cancelOrderPrepare();
                break;
            case R.id.tv_showquestion:
                // Opens the in-app browser on the fee help page. The order number and business
                // code are appended as query parameters, so with orderno A1 and businesscode B2
                // the URL ends in ?orderno=A1&businesscode=B2. setDetailData must have run first.
                intent = new Intent(getContext(), WebBrowseActivity.class);
                intent.putExtra("title", "费用疑问");
                intent.putExtra("url", UrlConfig.baseUrl + "/public/www/netcar/help/netcar-pricedetail.html?orderno=" +
                        orderinfo.orderno +
                        "&businesscode=" +
                        orderinfo.businesscode);
                getContext().startActivity(intent);
                break;
            case R.id.ll_contact_service:
                iNetcarOrderMesPresent.contactService();
                break;
            case R.id.ll_services:
                iNetcarOrderMesPresent.contactService();
                break;
            // The rule text and its row share one handler.
            case R.id.tv_cancel_rule:
            case R.id.ll_cancelrule:
                iNetcarOrderMesPresent.showCancelRule();
                break;
            case R.id.tv_surecancel:
                // Confirms the cancellation; the presenter handles the outcome, for example
                // through showCancelFailedDialog or showCanceledView.
                iNetcarOrderMesPresent.cancelorder();
                break;
            case R.id.tv_cancelno:
                // Declining the cancellation does not change visibility here. It asks the
                // presenter to reload the order, and the presenter then chooses the view to show.
                iNetcarOrderMesPresent.refreshOrderDetail();
                break;
            case R.id.ll_evaluate:
                iViewNetcarOrderMes.showEvaluate();
                break;
        }
    }

    /**
     * Copies the current order into the text views, passing most fields through
     * StringUtils.safeString. The prompt is replaced only when infoText is non-empty, so otherwise
     * the text set by setViewShow stays. The time shows appointdate, and falls back to receivetime
     * when appointdate is null or empty: an empty appointdate with receivetime 10:30 shows 10:30.
     */
    private void setDetailshow() {
        tv_drivername.setText(orderinfo.drivername);
        // The vehicle line joins colour and plate number with a middle dot.
        tv_vehicleno.setText(StringUtils.safeString(orderinfo.vehicleColor)+"·"+StringUtils.safeString(orderinfo.vehicleno));
        tv_brandname.setText(StringUtils.safeString(orderinfo.brandname));
        tv_totprice.setText(StringUtils.safeString(orderinfo.totalprice));
        if (!StringUtils.isEmpty(orderinfo.infoText)) {
            tv_prompt.setText(StringUtils.safeString(orderinfo.infoText));
        }
        tv_startname.setText(StringUtils.safeString(orderinfo.departstationname));
        tv_endname.setText(StringUtils.safeString(orderinfo.reachstationname));
        tv_time.setText(TextUtils.isEmpty(orderinfo.appointdate) ? orderinfo.receivetime : orderinfo.appointdate);
    }

    @Override
    public void setSafeCenterDialogPresent(ISafeCenterPresent iSafeCenterPresent) {
        // Kept for the lazy creation of the safe-center dialog in onClick.
        this.iSafeCenterPresent = iSafeCenterPresent;
    }

    @Override
    public void setDetailData(CallCarBean.Orderinfo orderinfo) {
        // Stored before refreshing, because setDetailshow reads the field, not a parameter.
        this.orderinfo = orderinfo;
        setDetailshow();
    }

    @Override
    public void setDriverMes(ActualPay actualPay) {
        tv_ordernum.setText(StringUtils.safeString(actualPay.totalorder));
        tv_pingfen.setText(StringUtils.safeString(actualPay.driverscore));
    }

    @Override
    public void setCancelinfoText(String cancelInfoText) {
        // Only stores the text; it appears when showCanceledView runs.
        this.cancelInfoText = cancelInfoText;
    }

    @Override
    public void showCancelFailedDialog(String showCancel) {
        // A previous dialog is dismissed if it is showing and then dropped, so at most one failure
        // dialog is open.
        if (tipDialog != null) {
            if (tipDialog.isShow()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
        // There is one OK button. Its listener dismisses whatever tipDialog refers to when it is
        // tapped, which is this new instance unless another one has replaced it since.
        tipDialog = new TipDialog(
                getContext(),
                "取消失败", StringUtils.safeString(showCancel),
                new String[]{"确定"},
                new OnClickListener[]{
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                            }
                        }
                }
        );
        tipDialog.show();
    }

    @Override
    public void showCanceledView() {
        viewhide();
        rl_netcartop.setVisibility(VISIBLE);
        ll_cancelordermes.setVisibility(VISIBLE);
        tv_cancel_txt1.setText(cancelInfoText);
    }
}
