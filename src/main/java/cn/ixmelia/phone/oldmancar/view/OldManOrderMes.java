/*
 * Shows one ride order as an inflated panel whose sections are switched on per order state, filled
 * from order details, and wired to presenters for cancelling, contacting, sharing, paying and
 * price help. The host first calls setPresent, setOrderPayPresent and setSafeCenterDialogPresent,
 * and the presenters then push data back through setDetailData, setPayData, setCancelinfoText and
 * the dialog callbacks. setViewShow decides which sections are visible, and setDetailshow fills
 * their texts. Clicks are routed in onClick either to a presenter or to the host through
 * IViewNetcarOrderMes. payIndex and orderinfo are the shared state that later clicks read.
 */
package cn.ixmelia.phone.oldmancar.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.OldManTipDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.bean.ActualPay;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.GatewayVo;
import cn.ixmelia.phone.netcar.bean.Orderstatus;
import cn.ixmelia.phone.oldmancar.adapter.OldManPayAdapter;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderMesPresent;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderPayPresent;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;

import java.util.List;

/**
 * The presenter and host fields stay null until their setters run, so each click handler assumes
 * its setter was called earlier.
 */
public class OldManOrderMes extends LinearLayout implements View.OnClickListener, IOldManOrderMesPresent.IVNetcarOrderMes, IOldManOrderPayPresent.IVNetCarOrderPay, SafeCenterDialog.OutClickListener {
    private LinearLayout li_orderDetail_li;
    RelativeLayout rl_netcartop;
    private LinearLayout ll_showStation;
    private LinearLayout ll_price;
    private LinearLayout ll_priceDetail;
    private LinearLayout ll_prompt;
    private LinearLayout ll_drivermes;
    private LinearLayout ll_showPay;
    private LinearLayout ll_priceDetail2;
    private LinearLayout ll_btnTop;
    private LinearLayout ll_bottom;
    private TextView tv_orderStatusName;
    private TextView tv_orderPrompt;
    private TextView tv_startNmae;
    private TextView tv_endName;
    private TextView tv_totprice;
    private TextView tv_promptTile;
    private TextView tv_promptContent;
    private TextView tv_vehicleno;
    private TextView tv_brandname;
    private TextView tv_drivername;
    private TextView tv_totprice2;
    private TextView tv_cancelOrder;
    private TextView tv_phone;
    private TextView tv_services;
    private TextView tv_phone_2;
    private TextView tv_evaluate;
    private TextView tv_pay;
    ImageView iv_showsafecenter;
    ImageView iv_location;
    RecyclerView rv_pay;
    private LinearLayout ll_orderoperate;
    private TextView tv_share;
    private TextView tv_contactservice;
    /**
     * Built on the first safe-center click and then reused for every later click.
     */
    SafeCenterDialog safeCenterDialog;
    IOldManOrderMesPresent iNetcarOrderMesPresent;
    IViewNetcarOrderMes iViewNetcarOrderMes;
    ISafeCenterPresent iSafeCenterPresent;
    /**
     * Set by setDetailData; the price-detail click reads orderno and businesscode from it, so it
     * must be set before that section can be clicked.
     */
    CallCarBean.Orderinfo orderinfo;
    private OldManPayAdapter netcarPayAdapter;
    IOldManOrderPayPresent iNetCarOrderPayPresent;
    TipDialog tipDialog;
    OldManTipDialog cancelDialog;
    /**
     * Body text for the cancel confirmation; the dialog shows an empty body until the presenter
     * sends a text through setCancelinfoText.
     */
    String cancelInfoText = "";
    /**
     * Index of the payment row last chosen in the adapter, passed to paySure; it stays 0 until the
     * adapter reports a selection.
     */
    int payIndex = 0;

    public OldManOrderMes(Context context) {
        this(context, null);
    }

    public OldManOrderMes(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this LinearLayout itself, so every findViewById below searches
     * that inflated tree, and the listeners can only be attached after all lookups are done.
     */
    public OldManOrderMes(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_oldman_ordermes, this);
        rl_netcartop = (RelativeLayout) findViewById(R.id.rl_netcartop);
        li_orderDetail_li = (LinearLayout) findViewById(R.id.li_orderDetail_li);
        ll_showStation = (LinearLayout) findViewById(R.id.ll_showStation);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_priceDetail = (LinearLayout) findViewById(R.id.ll_priceDetail);
        ll_prompt = (LinearLayout) findViewById(R.id.ll_prompt);
        ll_drivermes = (LinearLayout) findViewById(R.id.ll_drivermes);
        ll_showPay = (LinearLayout) findViewById(R.id.ll_showPay);
        ll_priceDetail2 = (LinearLayout) findViewById(R.id.ll_priceDetail2);
        ll_btnTop = (LinearLayout) findViewById(R.id.ll_btnTop);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_orderStatusName = (TextView) findViewById(R.id.tv_orderStatusName);
        tv_orderPrompt = (TextView) findViewById(R.id.tv_orderPrompt);
        tv_startNmae = (TextView) findViewById(R.id.tv_startNmae);
        tv_endName = (TextView) findViewById(R.id.tv_endName);
        tv_totprice = (TextView) findViewById(R.id.tv_totprice);
        tv_promptTile = (TextView) findViewById(R.id.tv_promptTile);
        tv_promptContent = (TextView) findViewById(R.id.tv_promptContent);
        tv_vehicleno = (TextView) findViewById(R.id.tv_vehicleno);
        tv_brandname = (TextView) findViewById(R.id.tv_brandname);
        tv_drivername = (TextView) findViewById(R.id.tv_drivername);
        tv_totprice2 = (TextView) findViewById(R.id.tv_totprice2);
        tv_cancelOrder = (TextView) findViewById(R.id.tv_cancelOrder);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_services = (TextView) findViewById(R.id.tv_services);
        tv_phone_2 = (TextView) findViewById(R.id.tv_phone_2);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        iv_showsafecenter = (ImageView) findViewById(R.id.iv_showsafecenter);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        rv_pay = (RecyclerView) findViewById(R.id.rv_pay);
        ll_orderoperate = (LinearLayout) findViewById(R.id.ll_orderoperate);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_contactservice = (TextView) findViewById(R.id.tv_contactservice);
        initListener();
    }


    /**
     * The view is registered with the pay presenter here, so this setter must run before the pay
     * button is tapped, because onClick calls paySure on this field.
     */
    public void setOrderPayPresent(IOldManOrderPayPresent iNetCarOrderPayPresent) {
        this.iNetCarOrderPayPresent = iNetCarOrderPayPresent;
        this.iNetCarOrderPayPresent.setIView(this);

    }

    private void initListener() {
        iv_showsafecenter.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        tv_cancelOrder.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_services.setOnClickListener(this);
        tv_phone_2.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        ll_priceDetail.setOnClickListener(this);
        ll_priceDetail2.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_contactservice.setOnClickListener(this);
    }

    private void init() {
    }

    /**
     * setIView runs before onCreate so the presenter already holds this view when its creation
     * step runs; the host must be stored first, because setViewShow and some clicks call it.
     */
    public void setPresent(IOldManOrderMesPresent iNetcarOrderMesPresent, IViewNetcarOrderMes iViewNetcarOrderMes) {
        this.iNetcarOrderMesPresent = iNetcarOrderMesPresent;
        this.iViewNetcarOrderMes = iViewNetcarOrderMes;
        iNetcarOrderMesPresent.setIView(this);
        iNetcarOrderMesPresent.onCreate();
        init();
    }

    @Override
    public void initViewMes(CallCarBean callCarBean) {

    }

    /**
     * Every call starts from a fully hidden state, so only the sections named for the given state
     * end up visible. Any state without a case, including the default, leaves everything hidden.
     * Example: driver_wait shows the top bar, prompt, driver info and top buttons, and nothing
     * else.
     */
    public void setViewShow(Orderstatus orderstatus) {
        viewhide();
        switch (orderstatus) {
            case driver_wait:
            case driver_reach:
                rl_netcartop.setVisibility(VISIBLE);
                ll_prompt.setVisibility(VISIBLE);
                ll_drivermes.setVisibility(VISIBLE);
                ll_btnTop.setVisibility(VISIBLE);
                break;
            case order_close:
                rl_netcartop.setVisibility(VISIBLE);
                ll_prompt.setVisibility(VISIBLE);
                ll_bottom.setVisibility(VISIBLE);
                // The prompt title is overwritten here, so whichever of this and setDetailshow
                // runs last decides the title text.
                tv_promptTile.setText("订单关闭");
                break;
            case driver_go:
                rl_netcartop.setVisibility(VISIBLE);
                ll_drivermes.setVisibility(VISIBLE);
                ll_orderoperate.setVisibility(VISIBLE);
                ll_prompt.setVisibility(VISIBLE);
                break;
            case driver_cancel:
            case passenger_cancel:
                rl_netcartop.setVisibility(VISIBLE);
                ll_showStation.setVisibility(VISIBLE);

                break;
            case driver_finish:
                rl_netcartop.setVisibility(VISIBLE);

                ll_prompt.setVisibility(VISIBLE);
                ll_drivermes.setVisibility(VISIBLE);
                break;
            case driver_expense:
                rl_netcartop.setVisibility(VISIBLE);
                ll_prompt.setVisibility(VISIBLE);
                ll_drivermes.setVisibility(VISIBLE);
                ll_showPay.setVisibility(VISIBLE);
                tv_pay.setVisibility(VISIBLE);
                // The host is asked to show its payment UI, so iViewNetcarOrderMes must be set
                // before this state arrives.
                iViewNetcarOrderMes.showPay();

                break;
            // The top bar stays hidden in this state, and the evaluate button keeps whatever label
            // it had before.
            case driver_pay_finish:
                ll_showStation.setVisibility(VISIBLE);
                ll_price.setVisibility(VISIBLE);
                tv_evaluate.setVisibility(VISIBLE);
                ll_showStation.setVisibility(VISIBLE);

                ll_drivermes.setVisibility(VISIBLE);
                break;
            case evaluate_finish_init:
                ll_drivermes.setVisibility(VISIBLE);
                ll_price.setVisibility(VISIBLE);
                tv_evaluate.setVisibility(VISIBLE);
                // The same evaluate button is relabelled here, and setViewShow never restores its
                // original text, so later states keep this label.
                tv_evaluate.setText("查看评价");
                ll_showStation.setVisibility(VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Resets every section that setViewShow can turn on. The prompt texts and the evaluate label
     * are not touched here.
     */
    private void viewhide() {
        rl_netcartop.setVisibility(GONE);
        ll_showStation.setVisibility(GONE);

        ll_price.setVisibility(GONE);
        ll_prompt.setVisibility(GONE);
        ll_drivermes.setVisibility(GONE);
        ll_showPay.setVisibility(GONE);
        ll_btnTop.setVisibility(GONE);

        ll_bottom.setVisibility(GONE);
        tv_evaluate.setVisibility(GONE);
        tv_pay.setVisibility(GONE);
        ll_orderoperate.setVisibility(GONE);
    }

    @Override
    public void settingContactTopOnClickListener(LinearLayout ll_orderoperate) {

    }

    @Override
    public void JourneyRecordingOnClickListener() {

    }

    @Override
    public void contactOnClickListener() {

    }

    @Override
    public void policeCallOnClickListener() {

    }

    @Override
    public void shareOnClickListener() {

    }

    @Override
    public void closeOnClickListener() {

    }

    @Override
    public void setDriverMes(ActualPay actualPay) {

    }

    @Override
    public void AuthenticationOnClickListener() {

    }

    @Override
    public void NumberProtectOnClickListener() {

    }

    /**
     * Routes each registered view id to its action. Ids that share a case trigger the same
     * presenter call, for example both phone buttons contact the driver.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_location:
                iViewNetcarOrderMes.locationbtn();
                break;

            case R.id.iv_showsafecenter:
                // setBeforeView is called only when the dialog is first created, and
                // iSafeCenterPresent must be set by then or this branch throws.
                if (safeCenterDialog == null) {
                    iSafeCenterPresent.setBeforeView(OldManOrderMes.this);
                    safeCenterDialog = new SafeCenterDialog(getContext(), OldManOrderMes.this, iSafeCenterPresent);
                }
                safeCenterDialog.show();

                break;
            case R.id.ll_priceDetail:
            case R.id.ll_priceDetail2:
                intent = new Intent(getContext(), WebBrowseActivity.class);
                intent.putExtra("title", "费用疑问");
                // The query values are joined as raw strings without encoding. Example: orderno
                // "A1" and businesscode "B" give the path ending
                // "netcar-pricedetail.html?orderno=A1&businesscode=B".
                intent.putExtra("url", UrlConfig.baseUrl + "/public/www/netcar/help/netcar-pricedetail.html?orderno=" + orderinfo.orderno + "&businesscode=" +
                        orderinfo.businesscode);
                getContext().startActivity(intent);
                break;
            case R.id.tv_share:

                iSafeCenterPresent.routerShare();
                break;
            case R.id.tv_contactservice:
            case R.id.tv_services:

                iNetcarOrderMesPresent.contactService();
                break;
            case R.id.tv_cancelOrder:
                iNetcarOrderMesPresent.cancelOrderPrepare();
                break;
            case R.id.tv_phone_2:
            case R.id.tv_phone:
                iNetcarOrderMesPresent.contactdriver();
                break;
            case R.id.tv_evaluate:
                iViewNetcarOrderMes.showEvaluate();
                break;
            case R.id.tv_pay:
                // payIndex comes from the adapter callback in clickInter; if no row was tapped,
                // index 0 is sent.
                iNetCarOrderPayPresent.paySure(payIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the order first, because setDetailshow reads every field from this.orderinfo.
     */
    @Override
    public void setDetailData(CallCarBean.Orderinfo orderinfo) {
        this.orderinfo = orderinfo;
        setDetailshow();
    }

    @Override
    public void setCancelinfoText(String cancelInfoText) {
        this.cancelInfoText = cancelInfoText;
    }

    /**
     * Any earlier failure dialog is dismissed and dropped first, so only one is ever on screen. A
     * null message is shown as an empty body.
     */
    @Override
    public void showCancelFailedDialog(String message) {
        if (tipDialog != null) {
            if (tipDialog.isShow()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
        tipDialog = new TipDialog(getContext(), "取消失败", StringUtils.nullToEmpty(message), new String[]{"确定"},
                new View.OnClickListener[]{
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This reads the field when the button is tapped, so it dismisses
                                // the dialog that is current at that moment.
                                tipDialog.dismiss();
                            }
                        }
                });
        tipDialog.show();
    }

    @Override
    public void showCanceledView() {
        showCancelDialog();
    }

    /**
     * Each call builds a new adapter; payIndex is not reset, so an earlier selection index still
     * applies.
     */
    @Override
    public void setPayData(List<GatewayVo> gatewayVos) {
        setNetcarPayAdapter(gatewayVos);
    }

    /**
     * Only fills texts and colours and never changes section visibility, so it works together with
     * setViewShow rather than replacing it.
     */
    private void setDetailshow() {
        tv_drivername.setText(orderinfo.drivername);
        tv_vehicleno.setText(StringUtils.nullToEmpty(orderinfo.vehicleno));
        // The colour is joined to the brand with a middle dot only when it is not empty. Example:
        // colour "红" with brand "X" gives "红·X", while an empty colour gives just "X".
        tv_brandname.setText((StringUtils.isEmpty(orderinfo.vehicleColor) ? "" : orderinfo.vehicleColor + "·") + StringUtils.nullToEmpty(orderinfo.brandname));
        tv_totprice.setText(StringUtils.nullToEmpty(orderinfo.totalprice));
        tv_totprice2.setText(StringUtils.nullToEmpty(orderinfo.totalprice));

        // Both prompt views show the same info text, and they are shown or hidden together.
        if (!StringUtils.isEmpty(orderinfo.infoText)) {
            tv_orderPrompt.setText(StringUtils.nullToEmpty(orderinfo.infoText));
            tv_promptContent.setText(StringUtils.nullToEmpty(orderinfo.infoText));
            tv_orderPrompt.setVisibility(VISIBLE);
            tv_promptContent.setVisibility(VISIBLE);
        } else {
            tv_orderPrompt.setVisibility(GONE);
            tv_promptContent.setVisibility(GONE);
        }
        tv_startNmae.setText(StringUtils.nullToEmpty(orderinfo.departstationname));
        // An empty destination shows a placeholder in the gray colour; the else branch sets the
        // common colour back, so a view reused for another order does not keep the gray.
        if (StringUtils.isEmpty(orderinfo.reachstationname)) {
            tv_endName.setText("未选择目的地");
            tv_endName.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            tv_endName.setText(StringUtils.nullToEmpty(orderinfo.reachstationname));
            tv_endName.setTextColor(getResources().getColor(R.color.common_text));
        }

        // equals is called on status directly, so status must not be null. A code that none of the
        // branches match leaves both labels as they were.
        String status = orderinfo.status;

        // Each branch writes the same label to the header and the prompt title, so the two always
        // match after this method.
        if (status.equals("0")) {
            tv_orderStatusName.setText("等待接单");
            tv_promptTile.setText("等待接单");
        } else if (status.equals("1")) {

            tv_orderStatusName.setText("接驾中");
            tv_promptTile.setText("接驾中");
        } else if (status.equals("2")) {

            tv_orderStatusName.setText("司机已到达");
            tv_promptTile.setText("司机已到达");


        } else if (status.equals("3")) {

            tv_orderStatusName.setText("行程中");
            tv_promptTile.setText("行程中");

        } else if (status.equals("4")) {
            tv_orderStatusName.setText("行程结束");
            tv_promptTile.setText("行程结束");
        } else if (status.equals("5")) {
            tv_orderStatusName.setText("待支付");
            tv_promptTile.setText("待支付");
        } else if (status.equals("10")) {
            tv_orderStatusName.setText("等待接驾");
            tv_promptTile.setText("等待接驾");
        } else if (status.equals("12")) {
            tv_orderStatusName.setText("订单关闭");
            tv_promptTile.setText("订单关闭");
        } else if (status.equals("7") || status.equals("8") || status.equals("9")) {

            tv_orderStatusName.setText("订单取消");
            tv_promptTile.setText("订单取消");
        } else if (status.equals("13")) {
            tv_orderStatusName.setText("订单取消");
            tv_promptTile.setText("订单取消");
        } else if (status.equals("6")) {
            tv_orderStatusName.setText("已完成");
            tv_promptTile.setText("已完成");
        }


    }

    @Override
    public void setSafeCenterDialogPresent(ISafeCenterPresent iSafeCenterPresent) {
        this.iSafeCenterPresent = iSafeCenterPresent;
    }

    /**
     * The adapter calls select when a row is chosen; the position is only recorded here and is
     * used later by the pay button.
     */
    OldManPayAdapter.ClickInter clickInter = new OldManPayAdapter.ClickInter() {
        @Override
        public void select(int posion) {
            payIndex = posion;
        }
    };

    /**
     * A vertical, non-reversed list; a new layout manager and adapter are set on every call, so
     * the old list is replaced completely.
     */
    private void setNetcarPayAdapter(List<GatewayVo> gateVos) {
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_pay.setLayoutManager(mLayoutManager);
        netcarPayAdapter = new OldManPayAdapter(getContext(), clickInter);
        netcarPayAdapter.setGateVos(gateVos);
        rv_pay.setAdapter(netcarPayAdapter);
    }

    /**
     * Replaces any dialog already open, as showCancelFailedDialog does. The first button only
     * closes the dialog, and the second closes it and then asks the presenter to cancel the order.
     */
    private void showCancelDialog() {
        if (cancelDialog != null) {
            if (cancelDialog.isShow()) {
                cancelDialog.dismiss();
            }
            cancelDialog = null;
        }

        cancelDialog = new OldManTipDialog(getContext(), "", StringUtils.nullToEmpty(cancelInfoText),
                new String[]{"暂不取消", "确认取消"}, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before cancelorder is called, so the dialog is already closed when the
                // presenter reacts.
                cancelDialog.dismiss();

                iNetcarOrderMesPresent.cancelorder();
            }
        }
        });
        cancelDialog.show();
    }

    /**
     * Callbacks that the host screen provides for the location button, the evaluate button and the
     * driver_expense state, which this view cannot handle by itself.
     */
    public interface IViewNetcarOrderMes {

        void locationbtn();


        void showEvaluate();

        void showPay();


    }
}
