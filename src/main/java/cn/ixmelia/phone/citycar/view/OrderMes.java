/*
 * A compound view that inflates the city-car order panel and switches its sub-panels on a string
 * status code. The host calls init with its callback, which also creates the presenter, and then
 * calls setMes for each order. setMes hands the order to the presenter, then showview picks the
 * visible panels and showdata fills the texts and the driver portrait. Clicks go either to the
 * presenter or to the host callback. The view-interface methods show the cancel confirmation,
 * re-run showview, forward a refresh to the host or open a call dialog.
 */
package cn.ixmelia.phone.citycar.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.citycar.bean.OrderDetail;
import cn.ixmelia.phone.citycar.present.ICityCarOrderMesPresent;
import cn.ixmelia.phone.citycar.present.impl.CityCarOrderMesPresent;

import com.bumptech.glide.Glide;

/**
 * Acts both as the view side of the presenter pair, through IVCitycarOrderMes, and as the single
 * click listener for all of its clickable children.
 */
public class OrderMes extends LinearLayout implements View.OnClickListener, ICityCarOrderMesPresent.IVCitycarOrderMes {
    /**
     * Host callback passed to init; onClick and refreshOrderDetail forward to it, so init must run
     * before any click reaches them.
     */
    ICityCarOrderMesPresent.IPCityCarOrderMes ipCityCarOrderMes;
    private TextView tv_dispatch_txt1, tv_dispatch_txt2, tv_cancel_txt1, tv_cancel_txt2, tv_cancelno, tv_surecancel, tv_drivername,
            tv_pingfen, tv_ordernum, tv_vehicleno, tv_brandname;
    private RelativeLayout rl_waitdispatch, rl_drivermes;
    private LinearLayout ll_cancelordermes, ll_orderoperate, ll_contactservice, ll_cancelorder, ll_contactservice_include, ll_evaluateinclude, ll_contactservice1, ll_evaluate;
    private ImageView iv_phone, iv_driver_portrait;
    private LinearLayout ll_showpayprice;
    private TextView tv_payprice;
    private RelativeLayout rl_cancelmes;
    private TextView tv_orderstauts, tv_refundprice, tv_cancelmes_txt1, tv_cancelmes_txt2;
    private LinearLayout ll_cancelrule, ll_cancel_include;
    private TextView tv_evaluate_text, tv_refundtext, tv_pay_status;
    private ImageView iv_location, iv_showsafecenter;
    @Override
    public void setDetailData(OrderDetail detail) {

    }

    private LinearLayout ll_showrefundprice;
    private TextView cellphone_pay;

    public OrderMes(Context context) {
        this(context, null);
    }

    public OrderMes(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. The layout is inflated into this LinearLayout first, so
     * every findViewById below searches inside it, and listeners are attached only after all views
     * are found.
     */
    public OrderMes(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_citycar_ordermes, this);
        tv_dispatch_txt1 = (TextView) findViewById(R.id.tv_dispatch_txt1);
        tv_dispatch_txt2 = (TextView) findViewById(R.id.tv_dispatch_txt2);
        tv_cancel_txt1 = (TextView) findViewById(R.id.tv_cancel_txt1);
        tv_cancel_txt2 = (TextView) findViewById(R.id.tv_cancel_txt2);
        tv_cancelno = (TextView) findViewById(R.id.tv_cancelno);
        tv_surecancel = (TextView) findViewById(R.id.tv_surecancel);
        tv_drivername = (TextView) findViewById(R.id.tv_drivername);
        tv_pingfen = (TextView) findViewById(R.id.tv_pingfen);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_vehicleno = (TextView) findViewById(R.id.tv_vehicleno);
        tv_brandname = (TextView) findViewById(R.id.tv_brandname);
        rl_waitdispatch = (RelativeLayout) findViewById(R.id.rl_waitdispatch);
        ll_cancelordermes = (LinearLayout) findViewById(R.id.ll_cancelordermes);
        ll_orderoperate = (LinearLayout) findViewById(R.id.ll_orderoperate);
        ll_contactservice = (LinearLayout) findViewById(R.id.ll_contactservice);
        ll_cancelorder = (LinearLayout) findViewById(R.id.ll_cancelorder);
        ll_contactservice_include = (LinearLayout) findViewById(R.id.ll_contactservice_include);
        ll_evaluateinclude = (LinearLayout) findViewById(R.id.ll_evaluateinclude);
        ll_contactservice1 = (LinearLayout) findViewById(R.id.ll_contactservice1);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        rl_drivermes = (RelativeLayout) findViewById(R.id.rl_drivermes);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_driver_portrait = (ImageView) findViewById(R.id.iv_driver);
        ll_showpayprice = (LinearLayout) findViewById(R.id.ll_showpayprice);
        tv_payprice = (TextView) findViewById(R.id.tv_payprice);
        rl_cancelmes = (RelativeLayout) findViewById(R.id.rl_cancelmes);
        tv_orderstauts = (TextView) findViewById(R.id.tv_orderstauts);
        tv_refundprice = (TextView) findViewById(R.id.tv_refundprice);
        tv_cancelmes_txt1 = (TextView) findViewById(R.id.tv_cancelmes_txt1);
        tv_cancelmes_txt2 = (TextView) findViewById(R.id.tv_cancelmes_txt2);
        ll_cancelrule = (LinearLayout) findViewById(R.id.ll_cancelrule);
        ll_cancel_include = (LinearLayout) findViewById(R.id.ll_cancel_include);
        tv_evaluate_text = (TextView) findViewById(R.id.tv_evaluate_text);
        tv_refundtext = (TextView) findViewById(R.id.tv_refundtext);
        tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_showsafecenter = (ImageView) findViewById(R.id.iv_showsafecenter);
        ll_showrefundprice = (LinearLayout) findViewById(R.id.ll_showrefundprice);
        cellphone_pay = (TextView) findViewById(R.id.cellphone_pay);
        setListener();
    }

    /**
     * Routes each clickable child to onClick; a view added to the layout but not registered here
     * never reaches onClick.
     */
    public void setListener() {
        tv_cancelno.setOnClickListener(this);
        tv_surecancel.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        ll_contactservice.setOnClickListener(this);
        ll_cancelorder.setOnClickListener(this);
        ll_contactservice1.setOnClickListener(this);
        ll_evaluate.setOnClickListener(this);
        ll_cancelrule.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_showsafecenter.setOnClickListener(this);
        ll_showpayprice.setOnClickListener(this);
        ll_showrefundprice.setOnClickListener(this);
        cellphone_pay.setOnClickListener(this);
    }

    /**
     * Must be called before setMes: it stores the host callback and builds a new presenter bound
     * to this view and its context. Calling it again replaces the presenter.
     */
    public void init(ICityCarOrderMesPresent.IPCityCarOrderMes ipCityCarOrderMes) {
        this.ipCityCarOrderMes = ipCityCarOrderMes;
        iCityCarOrderMesPresent = new CityCarOrderMesPresent();
        iCityCarOrderMesPresent.setIView(this);
        iCityCarOrderMesPresent.setContext(getContext());
    }

    /**
     * Created in init and null until then, so setMes or a presenter action click before init
     * throws.
     */
    ICityCarOrderMesPresent iCityCarOrderMesPresent;
    OrderDetail orderDetail;
    /**
     * Status code string that drives showview; setMes sets it from the caller and showCancelDialog
     * overwrites it with "10".
     */
    String ordershowStauts;

    /**
     * Both fields are stored before the presenter's onCreate and before showview and showdata,
     * because all of them read orderDetail or ordershowStauts.
     */
    public void setMes(OrderDetail orderDetail, String ordershowStauts) {
        this.orderDetail = orderDetail;
        this.ordershowStauts = ordershowStauts;
        iCityCarOrderMesPresent.setOrderDetail(orderDetail);//传入订单
        iCityCarOrderMesPresent.onCreate();
        showview();//设置view
        showdata();//设置数据
    }

    /**
     * Hides every switchable panel first, so each status shows only its own set.
     * ll_showrefundprice and tv_refundtext are not reset here, so they keep their last state
     * except where cases 5, 6 and 7 set them. "100" and any code not listed leave everything
     * hidden.
     */
    private void showview() {
        rl_waitdispatch.setVisibility(GONE);
        ll_cancelordermes.setVisibility(GONE);
        rl_drivermes.setVisibility(GONE);
        ll_orderoperate.setVisibility(GONE);
        ll_contactservice_include.setVisibility(GONE);
        ll_evaluateinclude.setVisibility(GONE);
        tv_cancelmes_txt2.setVisibility(GONE);
        ll_showpayprice.setVisibility(GONE);
        rl_cancelmes.setVisibility(GONE);
        ll_cancel_include.setVisibility(GONE);
        cellphone_pay.setVisibility(GONE);
        tv_pay_status.setVisibility(GONE);
        iv_phone.setVisibility(GONE);
        switch (ordershowStauts) {
            case "0":
                rl_drivermes.setVisibility(VISIBLE);
                ll_orderoperate.setVisibility(VISIBLE);
                iv_phone.setVisibility(VISIBLE);
                // The phone payment button appears only when paystatus is "0" and ordertype is
                // "0"; otherwise it stays hidden from the reset above. "0".equals also accepts a
                // null ordertype.
                if (orderDetail.paystatus.equals("0")) {
                    cellphone_pay.setVisibility("0".equals(orderDetail.ordertype) ? VISIBLE : GONE);
                }
                break;
            case "1":
                rl_drivermes.setVisibility(VISIBLE);
                break;
            case "2":
            case "3":
                rl_drivermes.setVisibility(VISIBLE);
                ll_contactservice_include.setVisibility(VISIBLE);
                iv_phone.setVisibility(VISIBLE);
                break;
            case "4"://待评价
                rl_drivermes.setVisibility(VISIBLE);
                ll_contactservice_include.setVisibility(VISIBLE);
                ll_evaluateinclude.setVisibility(VISIBLE);
                ll_showpayprice.setVisibility(VISIBLE);
                tv_evaluate_text.setText("去评价");
                break;
            case "5":
                rl_cancelmes.setVisibility(VISIBLE);
                tv_orderstauts.setText("订单已失效");
                ll_showrefundprice.setVisibility(GONE);
                break;
            case "6":
                rl_drivermes.setVisibility(VISIBLE);
                ll_contactservice_include.setVisibility(VISIBLE);
                ll_cancel_include.setVisibility(VISIBLE);
                rl_cancelmes.setVisibility(VISIBLE);
                // Status 6 keeps the driver panel next to the cancel panel. With paystatus "0" no
                // refund row or second cancel line is shown; otherwise the refund row shows one of
                // two labels, the first for paystatus "2" and the second for any other value.
                if (orderDetail.paystatus.equals("0")) {
                    ll_showrefundprice.setVisibility(GONE);
                    tv_cancelmes_txt2.setVisibility(GONE);
                } else {
                    ll_showrefundprice.setVisibility(VISIBLE);
                    tv_refundtext.setText(orderDetail.paystatus.equals("2") ? "已退款" : "退款中");
                    tv_cancelmes_txt2.setVisibility(VISIBLE);
                }
                tv_orderstauts.setText("订单已取消");
                break;
            case "7"://订单已取消
                rl_cancelmes.setVisibility(VISIBLE);
                // Same paystatus split as status 6 but without the driver panel, and the else
                // branch leaves tv_cancelmes_txt2 hidden from the reset above.
                if (orderDetail.paystatus.equals("0")) {
                    ll_showrefundprice.setVisibility(GONE);
                    tv_cancelmes_txt2.setVisibility(GONE);
                } else {
                    ll_showrefundprice.setVisibility(VISIBLE);
                    tv_refundtext.setText(orderDetail.paystatus.equals("2") ? "已退款" : "退款中");
                }
                ll_cancel_include.setVisibility(VISIBLE);
                tv_orderstauts.setText("订单已取消");
                break;
            case "8":
                rl_drivermes.setVisibility(VISIBLE);
                ll_showpayprice.setVisibility(VISIBLE);
                ll_contactservice_include.setVisibility(VISIBLE);
                ll_evaluateinclude.setVisibility(VISIBLE);
                tv_evaluate_text.setText("去评价");
                break;
            case "9"://已评价
                rl_drivermes.setVisibility(VISIBLE);
                ll_showpayprice.setVisibility(VISIBLE);
                ll_contactservice_include.setVisibility(VISIBLE);
                ll_evaluateinclude.setVisibility(VISIBLE);
                tv_evaluate_text.setText("查看评价");
                break;
            case "10"://取消订单
                ll_cancelordermes.setVisibility(VISIBLE);
                break;
            case "11":
                rl_drivermes.setVisibility(VISIBLE);
                ll_orderoperate.setVisibility(VISIBLE);
                break;
            case "12":
                rl_waitdispatch.setVisibility(VISIBLE);
                break;
            case "13":
                rl_waitdispatch.setVisibility(VISIBLE);
                ll_orderoperate.setVisibility(VISIBLE);
                // The payment status text shows only for ordertype "0".
                tv_pay_status.setVisibility("0".equals(orderDetail.ordertype) ? VISIBLE : GONE);
                setViewText(tv_pay_status, orderDetail.paystatusname);
                if (orderDetail.paystatus.equals("0")) {
                    cellphone_pay.setVisibility("0".equals(orderDetail.ordertype) ? VISIBLE : GONE);
                }
                break;
            case "100":
                break;
        }
    }

    /**
     * Fills every text no matter which panels showview made visible, so hidden panels already hold
     * current data when a later status reveals them.
     */
    private void showdata() {
        tv_dispatch_txt1.setText(StringUtils.toDisplayText(orderDetail.text));
        tv_dispatch_txt2.setText(StringUtils.toDisplayText(orderDetail.secondtext));
        tv_cancel_txt1.setText(StringUtils.toDisplayText(orderDetail.text));
        tv_cancel_txt2.setText(StringUtils.toDisplayText(orderDetail.secondtext));
        // Restores the normal color, since showCancelDialog switches this line to text_orange.
        tv_cancel_txt2.setTextColor(getResources().getColor(R.color.common_text));
        tv_cancelmes_txt1.setText(StringUtils.toDisplayText(orderDetail.text));
        // Glide shows driver_head while the portrait loads.
        Glide.with(getContext()).load(orderDetail.drivericon).placeholder(R.drawable.driver_head).into(iv_driver_portrait);
        setViewText(tv_drivername, orderDetail.drivername);
        setViewText(tv_pingfen, orderDetail.driverscore);
        setViewText(tv_ordernum, orderDetail.driverordercount);
        setViewText(tv_vehicleno, orderDetail.vehicleno);
        // Joined as color·brand; Java string concatenation turns a null part into the word null.
        setViewText(tv_brandname, orderDetail.vehiclecolor + "·" + orderDetail.vehiclebrandname);
        setViewText(tv_payprice, orderDetail.totalprice);
        setViewText(tv_refundprice, orderDetail.refundprice);
        setViewText(tv_pay_status, orderDetail.paystatusname);
        //用于高亮显示其中的一句话
        if (!TextUtils.isEmpty(orderDetail.obviousshow) && !TextUtils.isEmpty(orderDetail.text) && orderDetail.text.contains(orderDetail.obviousshow)) {
            int numstart = orderDetail.text.indexOf(orderDetail.obviousshow);
            SpannableString spannableString = new SpannableString(orderDetail.text);
            int colorOfred = Color.parseColor("#FF720E");
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the color.
            spannableString.setSpan(new ForegroundColorSpan(colorOfred), numstart, numstart + orderDetail.obviousshow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_dispatch_txt1.setText(spannableString);
        }
        // Same highlight rule for secondtext, but it lands on tv_cancelmes_txt2, and the else
        // branch gives that view the plain text; tv_dispatch_txt2 keeps the plain text set above.
        if (!TextUtils.isEmpty(orderDetail.obviousshow) && !TextUtils.isEmpty(orderDetail.secondtext) && orderDetail.secondtext.contains(orderDetail.obviousshow)) {
            int numstart = orderDetail.secondtext.indexOf(orderDetail.obviousshow);
            SpannableString spannableString = new SpannableString(orderDetail.secondtext);
            int colorOfred = Color.parseColor("#FF720E");
            spannableString.setSpan(new ForegroundColorSpan(colorOfred), numstart, numstart + orderDetail.obviousshow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_cancelmes_txt2.setText(spannableString);
        } else {
            tv_cancelmes_txt2.setText(StringUtils.toDisplayText(orderDetail.secondtext));
        }
    }

    /**
     * Every driver, price and status field goes through StringUtils.toDisplayText here; the
     * parameter is any TextView despite its name.
     */
    private void setViewText(TextView tv_dispatch_txt1, String text) {
        tv_dispatch_txt1.setText(StringUtils.toDisplayText(text));
    }


    @Override
    public void onClick(View v) {
        // Cancel, driver call and customer service go to the presenter, and the remaining actions
        // go to the host callback. Both contact-service entries lead to the same call, and the
        // pay-price and refund-price rows share one action.
        switch (v.getId()) {
            case R.id.tv_cancelno://取消订单-取消
                ipCityCarOrderMes.refreshview();
                break;
            case R.id.tv_surecancel://取消订单-确定取消
                iCityCarOrderMesPresent.cancelorder();//取消订单
                break;
            case R.id.iv_phone://联系司机
                iCityCarOrderMesPresent.contactdriver();
                break;
            case R.id.ll_cancelorder://取消订单
                iCityCarOrderMesPresent.cancelOrderPrepare();
                break;
            case R.id.ll_contactservice://联系客服
                iCityCarOrderMesPresent.contactService();
                break;
            case R.id.ll_contactservice1://联系客服
                iCityCarOrderMesPresent.contactService();
                break;
            case R.id.ll_evaluate://去评价
                ipCityCarOrderMes.showevalutate();
                break;
            case R.id.ll_cancelrule://订单取消规则
                ipCityCarOrderMes.cancelRule();
                break;
            case R.id.iv_location:
                ipCityCarOrderMes.location();
                break;
            case R.id.iv_showsafecenter:
                ipCityCarOrderMes.showSafe();
                break;
            case R.id.ll_showpayprice:
            case R.id.ll_showrefundprice:
                ipCityCarOrderMes.priceRule();
                break;
            case R.id.cellphone_pay://手机代付
                ipCityCarOrderMes.callphonePay();
                break;
        }
    }

    /**
     * Cancel confirmation texts stored by setCancelinfoText and read by showCancelDialog, so they
     * must be set before the dialog is shown.
     */
    String cancelText, cancelSecondText, obviousshow;

    @Override
    public void setCancelinfoText(String cancelText, String cancelSecondText, String obviousshow) {
        this.cancelText = cancelText;
        this.cancelSecondText = cancelSecondText;
        this.obviousshow = obviousshow;
    }

    @Override
    public void refreshOrderDetail() {
        ipCityCarOrderMes.refreshOrderDetail();
    }

    @Override
    public void showCancelDialog() {
        // Same highlight rule as showdata, applied to the cancel prompt only when obviousshow is
        // non-empty and found in cancelText; otherwise the plain cancelText is set.
        if (!TextUtils.isEmpty(obviousshow) && !TextUtils.isEmpty(cancelText) && cancelText.contains(obviousshow)) {
            int numstart = cancelText.indexOf(obviousshow);
            SpannableString spannableString = new SpannableString(cancelText);
            int colorOfred = Color.parseColor("#FF720E");
            spannableString.setSpan(new ForegroundColorSpan(colorOfred), numstart, numstart + obviousshow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_cancel_txt1.setText(spannableString);
        } else {
            tv_cancel_txt1.setText(cancelText);
        }
        tv_cancel_txt2.setText(cancelSecondText);
        tv_cancel_txt2.setTextColor(getResources().getColor(R.color.text_orange));
        // Status "10" makes showview show only the cancel confirmation panel. The status stays
        // "10" for later refreshview calls until setMes stores a new one.
        ordershowStauts = "10";
        showview();//设置view
    }

    @Override
    public void refreshview() {
        showview();
    }

    /**
     * The call dialog currently shown, or null; both of its buttons clear this field after
     * dismissing.
     */
    private TipDialog dialog;

    @Override
    public void showContractDialog(String text, final String phone) {
        // Each call drops any earlier dialog and builds a new one, so the current text and phone
        // number are shown.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialog == null) {
            // The first listener only closes the dialog; the second closes it and then dials
            // phone.
            dialog = new TipDialog(getContext(), "提示", text, new String[]{"取消", "立即拨打"}, new OnClickListener[]{new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                    // The cast requires this view's context to be an Activity; phone is final so
                    // the listener can capture it.
                    MyApplication.callPhone(phone, (Activity) getContext());
                }
            },});
        }
        dialog.show();
    }
}
