/*
 * Hosts the order screen for a shuttle-station ride and shows one of three panels at a time (order
 * messages, payment or evaluation), each in its own RelativeLayout slot. The presenter set by
 * setShuttlestationOrderdetailPresent receives the order detail from setdata and calls back
 * setStauteShow with a status code. mapstatus turns that code into an Orderstatus for
 * setOrderView. Each panel is created on its first show and added to its slot; the panels'
 * callbacks either switch panels or ask the presenter to refresh.
 * setShuttlestationOrderdetailPresent must run before setdata or any panel switch, since both use
 * the presenter.
 */
package cn.ixmelia.phone.shuttlestation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.bean.Orderstatus;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.present.ShuttlestationOrderViewPresent;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderMesPresent;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderViewPresent;

import java.util.HashMap;
import java.util.Map;

public class ShuttlestationOrderView extends LinearLayout implements IShuttlestationOrderMesPresent.IPShuttlestationOrderMes, IShuttlestationOrderViewPresent.IVIShuttlestationOrderView {
    /**
     * Message panel, created lazily; null until getShuttlestationordermes first runs.
     */
    ShuttlestationOrderMes Shuttlestationordermes;
    IShuttlestationOrderViewPresent iShuttlestationOrderViewPresent;
    RelativeLayout rl_Shuttlestationordermes, rl_Shuttlestationorderpay, rl_Shuttlestationorderevaluate;
    /**
     * Last detail from setdata. Each panel reads it when created, and the message panel also reads
     * it on every show.
     */
    SOrderDetailBean orderDetailBean;
    /*订单界面状态--初始化*/
    Map<String, Orderstatus> mapstatus = new HashMap<>();
    INetCarOrderView iNetCarOrderView;
    private ShuttlestationOrderPay shuttlestationOrderPay;
    private ShuttlestationOrderEvaluate shuttlestationOrderEvaluate;


    /**
     * Closing the evaluation without a submit calls refreshDataView; closing after one calls
     * refreshData. These are the same two presenter calls behind refreshView and
     * refreshOrderDetail below.
     */
    private ShuttlestationOrderEvaluate.IViewShuttlestationEvaluate iViewShuttlestationEvaluate = new ShuttlestationOrderEvaluate.IViewShuttlestationEvaluate() {
        @Override
        public void cancel_nocommit() {
            iShuttlestationOrderViewPresent.refreshDataView();
        }

        @Override
        public void cancel_commit() {
            iShuttlestationOrderViewPresent.refreshData();
        }
    };
    /**
     * Cancelling payment returns to the message panel in the driver_expense state, the same view
     * that status "5" gives.
     */
    ShuttlestationOrderPay.IViewShuttlestationOrderPay iViewShuttlestationOrderPay = new ShuttlestationOrderPay.IViewShuttlestationOrderPay() {
        @Override
        public void cancelPay() {
            setOrderView(Orderstatus.driver_expense);
        }
    };

    /**
     * showPay and showEvaluate switch panels here, while locationbtn is passed on to the host set
     * in setShuttlestationOrderdetailPresent.
     */
    ShuttlestationOrderMes.IViewNetcarOrderMes iViewNetcarOrderMes = new ShuttlestationOrderMes.IViewNetcarOrderMes() {
        @Override
        public void showPay() {
            setOrderView(Orderstatus.pay);
        }

        @Override
        public void showEvaluate() {
            setOrderView(Orderstatus.evalute_start);
        }

        @Override
        public void locationbtn() {
            iNetCarOrderView.locationbtn();
        }
    };
    /**
     * Construction context, kept for building the evaluation and payment panels; the message panel
     * uses getContext() instead.
     */
    private Context context;

    public ShuttlestationOrderView(Context context) {
        this(context, null);
    }

    public ShuttlestationOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShuttlestationOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initView looks up the slot layouts.
        LayoutInflater.from(context).inflate(R.layout.view_shuttlestation_orderview, this);
        this.context = context;
        initView();
        initMapStaute();
    }

    private void initView() {
        // setViewShowStauts tolerates a missing slot, but the panel getters call addView on these
        // slots directly.
        rl_Shuttlestationorderpay = (RelativeLayout) findViewById(R.id.rl_netcarorderpay);
        rl_Shuttlestationordermes = (RelativeLayout) findViewById(R.id.rl_netcarordermes);
        rl_Shuttlestationorderevaluate = (RelativeLayout) findViewById(R.id.rl_netcarorderevaluate);


    }

    /**
     * Maps status codes to Orderstatus values; codes not listed, such as "11", have no entry.
     */
    private void initMapStaute() {
        /*订单状态*/
        mapstatus.put("0", Orderstatus.driver_wait);
        mapstatus.put("1", Orderstatus.driver_driving);
        mapstatus.put("2", Orderstatus.driver_reach);
        mapstatus.put("3", Orderstatus.driver_go);
        mapstatus.put("4", Orderstatus.driver_finish);
        mapstatus.put("5", Orderstatus.driver_expense);
        mapstatus.put("6", Orderstatus.driver_pay_finish);
        mapstatus.put("7", Orderstatus.overtime_cancel);
        mapstatus.put("8", Orderstatus.passenger_cancel);
        mapstatus.put("9", Orderstatus.driver_cancel);
        mapstatus.put("10", Orderstatus.driver_wait_start);
        // "100" maps to a post-evaluation state, which setOrderView shows in the message panel,
        // not the evaluation panel.
        mapstatus.put("100", Orderstatus.evaluate_finish_init);
        mapstatus.put("12", Orderstatus.order_close);
    }

    public void setShuttlestationOrderdetailPresent(Context context, INetCarOrderView iNetCarOrderView, IShuttlestationOrderViewPresent.IPShuttlestationOrderView iPShuttlestationOrderView) {
        this.iNetCarOrderView = iNetCarOrderView;
        // A new presenter is made on each call and given this view as its IView, so it can call
        // this view's interface methods back.
        iShuttlestationOrderViewPresent = new ShuttlestationOrderViewPresent(context, iPShuttlestationOrderView);
        iShuttlestationOrderViewPresent.setIView(this);
    }


    public void setdata(SOrderDetailBean data) {
        orderDetailBean = data;
        // Stored first, so any panel built while the presenter handles the detail reads this
        // value.
        iShuttlestationOrderViewPresent.setOrderDetail(data);

    }


    /**
     * Shows exactly one slot and hides the other two, then passes the state to the shown panel.
     * For example, driver_wait hides evaluation and payment, shows messages and calls
     * setViewShow(driver_wait).
     */
    private void setOrderView(Orderstatus orderstatus) {
        switch (orderstatus) {
            case driver_wait:
            case driver_wait_start:
            case driver_cancel:
            case passenger_cancel:
            case overtime_cancel:
            case driver_driving:
            case driver_reach:
            case driver_finish:
            case driver_expense:
            case driver_go:
            case evaluate_finish_init:
            case driver_pay_finish:
            case order_close:
                /*订单进行状态*/
                setViewShowStauts(rl_Shuttlestationorderevaluate, GONE);
                setViewShowStauts(rl_Shuttlestationordermes, VISIBLE);
                setViewShowStauts(rl_Shuttlestationorderpay, GONE);
                // The getter creates the panel on first use and otherwise pushes
                // orderDetailBean.data to it, so the panel has current data before its state
                // changes.
                getShuttlestationordermes().setViewShow(orderstatus);
                break;
            case pay:
                /*支付*/
                setViewShowStauts(rl_Shuttlestationorderevaluate, GONE);
                setViewShowStauts(rl_Shuttlestationordermes, GONE);
                setViewShowStauts(rl_Shuttlestationorderpay, VISIBLE);
                // The payment panel gets its prices only when getShuttlestationOrderPay first
                // creates it; later shows reuse it as it is.
                getShuttlestationOrderPay().setViewShow();
                break;
            case evalute_start:
            case evalutate_finish:
                /*评价界面*/
                setViewShowStauts(rl_Shuttlestationorderevaluate, VISIBLE);
                setViewShowStauts(rl_Shuttlestationordermes, GONE);
                setViewShowStauts(rl_Shuttlestationorderpay, GONE);
                // Like the payment panel, the evaluation panel receives orderDetailBean only when
                // it is created.
                getShuttlestationOrderEvaluate().setViewShow(orderstatus);
                break;
            // Other Orderstatus values leave all visibilities unchanged.
            default:
                break;
        }
    }

    @Override
    public void setStauteShow(String status) {
        // status must be a key of mapstatus, because an unknown code gives null and a switch on a
        // null enum throws NullPointerException. For example, "5" gives driver_expense and shows
        // the message panel.
        setOrderView(mapstatus.get(status));
    }

    private void setViewShowStauts(final View view, int stauts) {
        if (view != null) {
            view.setVisibility(stauts);
        }
    }


    private ShuttlestationOrderMes getShuttlestationordermes() {
        if (Shuttlestationordermes == null) {
            Shuttlestationordermes = new ShuttlestationOrderMes(getContext());
            // Passes the message callbacks and registers this view as the panel's presenter-side
            // callback.
            Shuttlestationordermes.setPresent(iViewNetcarOrderMes, orderDetailBean,this);
            rl_Shuttlestationordermes.addView(Shuttlestationordermes);
        } else {
            // orderDetailBean must be non-null here, since its data field is read directly.
            Shuttlestationordermes.setDetailData(orderDetailBean.data);
        }
        return Shuttlestationordermes;
    }

    @Override
    public void setIShuttlestationOrderMesPresent() {
        // Reapplies the current detail to an existing message panel; before the panel exists this
        // does nothing, since creation does the same setup.
        if (Shuttlestationordermes != null) {
            Shuttlestationordermes.setPresent(iViewNetcarOrderMes, orderDetailBean,this);
        }
    }

    private ShuttlestationOrderEvaluate getShuttlestationOrderEvaluate() {
        if (shuttlestationOrderEvaluate == null) {
            shuttlestationOrderEvaluate = new ShuttlestationOrderEvaluate(context);
            shuttlestationOrderEvaluate.setData(orderDetailBean);
            shuttlestationOrderEvaluate.setiViewNetcarEvaluate(iViewShuttlestationEvaluate);
            rl_Shuttlestationorderevaluate.addView(shuttlestationOrderEvaluate);
        }
        return shuttlestationOrderEvaluate;
    }

    @Override
    public void setIShuttlestationOrderEvaluatePresent() {
    }

    private ShuttlestationOrderPay getShuttlestationOrderPay() {
        if (shuttlestationOrderPay == null) {
            // Uses the one-argument constructor, the only one that stores the context
            // ShuttlestationOrderPay passes to its presenter.
            shuttlestationOrderPay = new ShuttlestationOrderPay(context);
            // getPay comes from the presenter, so that presenter must already be set; setPresent
            // builds nothing if orderDetailBean is null.
            shuttlestationOrderPay.setPresent(iShuttlestationOrderViewPresent.getPay(),orderDetailBean);
            shuttlestationOrderPay.setIVInterface(iViewShuttlestationOrderPay);
            rl_Shuttlestationorderpay.addView(shuttlestationOrderPay);
        }
        return shuttlestationOrderPay;
    }

    @Override
    public void setIShuttlestationOrderPayPresent() {
        // Only an existing pay panel is refreshed; it gets a new presenter built from the current
        // detail.
        if (shuttlestationOrderPay != null) {
            shuttlestationOrderPay.setPresent(iShuttlestationOrderViewPresent.getPay(), orderDetailBean);
        }
    }



    @Override
    public void refreshOrderDetail() {
        // Delegates to the presenter; this is the same call the evaluation callback makes after a
        // submit.
        iShuttlestationOrderViewPresent.refreshData();
    }

    @Override
    public void refreshView() {
        // Delegates to the presenter; this is the same call the evaluation callback makes when
        // closed without a submit.
        iShuttlestationOrderViewPresent.refreshDataView();
    }

    /**
     * Implemented by the host to receive the location button tap forwarded from the message panel.
     */
    public interface INetCarOrderView {
        void locationbtn();
    }

    @Override
    public void location() {

    }






}
