/*
 * Shows the state of a booked ride order, switching among three containers from the inflated
 * layout: payment, order message and evaluation. An order status string is mapped to an
 * Orderstatus value. That value picks which container is visible and is passed on to a child view,
 * which is created on first use. Presenters arrive through setters that either store the presenter
 * for a later child or hand it to one that already exists. Child callbacks come back here to
 * switch panels or reach the order presenter and host. Because of that,
 * setNetcarOrderdetailPresent must be called before any child reports an action.
 */
package cn.ixmelia.phone.netcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.bean.Orderstatus;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderEvaluatePresent;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderPayPresent;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderViewPresent;
import cn.ixmelia.phone.netcar.present.impl.INetcarOrderMesPresent;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 预约用车 订单状态显示view
 *
 */

public class NetCarOrderView extends LinearLayout implements INetCarOrderViewPresent.IVINetCarOrderView{
    private Context context;
    RelativeLayout rl_netcarorderpay;
    RelativeLayout rl_netcarordermes;
    RelativeLayout rl_netcarorderevaluate;
    INetCarOrderPayPresent iNetCarOrderPayPresent;
    INetcarOrderMesPresent iNetCarOrderMesPresent;
    INetCarOrderEvaluatePresent iNetCarOrderEvaluatePresent;
    NetCarOrderPay netcarorderpay;
    NetcarOrderMes netcarordermes;
    NetCarOrderEvaluate netcarorderevaluate;
    INetCarOrderViewPresent iNetCarOrderViewPresent;
    private INetCarOrderView iNetCarOrderView;
    /**
     * Filled once in the constructor and read only by setStauteShow. Codes absent from it leave
     * the current panel unchanged.
     */
    Map<String,Orderstatus> mapstatus = new HashMap<>();

    public NetCarOrderView(Context context) {
        this(context, null);
    }

    public NetCarOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with this view as its root, so the three containers become direct
     * descendants. initView must run after inflation because findViewById searches only what has
     * been inflated. The status map is filled here so a status can be shown right after
     * construction.
     */
    public NetCarOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_netcar_orderview, this);
        this.context = context;
        initView();
        initMapStaute();
    }

    private void initView(){
        rl_netcarorderpay = (RelativeLayout) findViewById(R.id.rl_netcarorderpay);
        rl_netcarordermes = (RelativeLayout) findViewById(R.id.rl_netcarordermes);
        rl_netcarorderevaluate = (RelativeLayout) findViewById(R.id.rl_netcarorderevaluate);
    }

    // 订单状态码 -> 界面显示状态
    private void initMapStaute(){
        // Several codes share one display state: "0", "1" and "10" all give driver_wait, and "7",
        // "8" and "9" all give driver_cancel. "11" has no entry, so that code is ignored.
        mapstatus.put("0",Orderstatus.driver_wait);
        mapstatus.put("1",Orderstatus.driver_wait);
        mapstatus.put("2",Orderstatus.driver_reach);
        mapstatus.put("3",Orderstatus.driver_go);
        mapstatus.put("4",Orderstatus.driver_finish);
        mapstatus.put("5",Orderstatus.driver_expense);
        mapstatus.put("6",Orderstatus.driver_pay_finish);
        mapstatus.put("7",Orderstatus.driver_cancel);
        mapstatus.put("8",Orderstatus.driver_cancel);
        mapstatus.put("9",Orderstatus.driver_cancel);
        mapstatus.put("10",Orderstatus.driver_wait);
        mapstatus.put("100",Orderstatus.evaluate_finish_init);
        mapstatus.put("12",Orderstatus.order_close);
    }

    /**
     * This registers this view with the order presenter and keeps the host callback. The child
     * callbacks later use both fields, so without this call their showPay, locationbtn and
     * evaluate actions would have no target.
     */
    public void setNetcarOrderdetailPresent(INetCarOrderViewPresent iNetCarOrderViewPresent,INetCarOrderView iNetCarOrderView){
        this.iNetCarOrderViewPresent = iNetCarOrderViewPresent;
        this.iNetCarOrderViewPresent.setIView(this);
        this.iNetCarOrderView = iNetCarOrderView;
    }

    /**
     * Each branch shows one container and hides the other two. Nine driver, evaluation-finished
     * and close states all use the message panel, which receives the exact status to render. pay
     * uses the payment panel. The two evaluation states use the evaluation panel. Any Orderstatus
     * constant not listed leaves the visibility as it is.
     */
    private void setOrderView(Orderstatus orderstatus){
        switch (orderstatus){
            case driver_wait:
            case driver_cancel:
            case driver_reach:
            case driver_finish:
            case driver_expense:
            case driver_go:
            case evaluate_finish_init:
            case driver_pay_finish:
            case order_close:
                setViewShowStauts(rl_netcarorderevaluate, View.GONE);
                setViewShowStauts(rl_netcarordermes, View.VISIBLE);
                setViewShowStauts(rl_netcarorderpay, View.GONE);
                getNetcarordermes().setViewShow(orderstatus);
                break;
            case pay:
                setViewShowStauts(rl_netcarorderevaluate, View.GONE);
                setViewShowStauts(rl_netcarordermes, View.GONE);
                setViewShowStauts(rl_netcarorderpay, View.VISIBLE);
                getNetcarOrderPay().setViewShow();
                break;
            case evalute_start:
            case evalutate_finish:
                setViewShowStauts(rl_netcarorderevaluate, View.VISIBLE);
                setViewShowStauts(rl_netcarordermes, View.GONE);
                setViewShowStauts(rl_netcarorderpay, View.GONE);
                getOrderEvaluate().setViewShow(orderstatus);
                break;
        }
    }

    /**
     * Cancelling payment returns to the message panel in the driver_expense state. showPay has no
     * effect here.
     */
    NetCarOrderPay.IViewNetcarOrderPay iViewNetcarOrderPay = new NetCarOrderPay.IViewNetcarOrderPay() {

        @Override
        public void showPay() {

        }

        @Override
        public void cancelPay() {
            setOrderView(Orderstatus.driver_expense);

        }
    };

    /**
     * showPay first switches to the payment panel and then tells the order presenter. showEvaluate
     * only switches to the evaluation panel in its start state. locationbtn is passed straight to
     * the host.
     */
    NetcarOrderMes.IViewNetcarOrderMes iViewNetcarOrderMes = new NetcarOrderMes.IViewNetcarOrderMes() {
        @Override
        public void showPay() {
            setOrderView(Orderstatus.pay);
            iNetCarOrderViewPresent.showPay();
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
     * Both exits from evaluation hand control back to the order presenter. Leaving without
     * committing calls refreshDataView, and committing calls refreshData.
     */
    NetCarOrderEvaluate.IViewNetcarEvaluate  iViewNetcarEvaluate = new NetCarOrderEvaluate.IViewNetcarEvaluate() {
        @Override
        public void cancel_nocommit() {
            iNetCarOrderViewPresent.refreshDataView();
        }

        @Override
        public void cancel_commit() {
            iNetCarOrderViewPresent.refreshData();
        }
    };

    /**
     * A null container is skipped, so a layout without one of the ids does not break visibility
     * changes.
     */
    private void setViewShowStauts(View view,int vs){
        if(view != null){
            view.setVisibility(vs);
        }
    }

    /**
     * The child is built once, filled to the container's width and wrapped to its height. The
     * presenter and this view's callbacks are attached only if a presenter is already stored;
     * otherwise setINetCarOrderMesPresent attaches them when it is called.
     */
    private NetcarOrderMes getNetcarordermes() {
        if (netcarordermes == null) {
            netcarordermes = new NetcarOrderMes(getContext());
            if(iNetCarOrderMesPresent!= null){
                netcarordermes.setPresent(iNetCarOrderMesPresent,iViewNetcarOrderMes);
            }
            rl_netcarordermes.addView(netcarordermes, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return netcarordermes;
    }

    private NetCarOrderEvaluate getOrderEvaluate() {
        if (netcarorderevaluate == null) {
            netcarorderevaluate = new NetCarOrderEvaluate(getContext());
            if(iNetCarOrderEvaluatePresent!= null){
                netcarorderevaluate.setPresent(iNetCarOrderEvaluatePresent);
                netcarorderevaluate.setiViewNetcarEvaluate(iViewNetcarEvaluate);
            }
            rl_netcarorderevaluate.addView(netcarorderevaluate, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return netcarorderevaluate;
    }

    /**
     * Unlike the other two children, the pay callback is attached whether or not a presenter is
     * present. That way cancelPay can always return to the message panel.
     */
    private NetCarOrderPay getNetcarOrderPay() {
        if (netcarorderpay == null) {
            netcarorderpay = new NetCarOrderPay(context);
            if(iNetCarOrderPayPresent!= null){
                netcarorderpay.setPresent(iNetCarOrderPayPresent);
            }
            netcarorderpay.setIVInterface(iViewNetcarOrderPay);
            rl_netcarorderpay.addView(netcarorderpay, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return netcarorderpay;
    }

    /**
     * The presenter is stored for a child created later, or pushed into the existing child at
     * once. This means injection may happen before or after the first status is shown.
     */
    @Override
    public void setINetCarOrderMesPresent(INetcarOrderMesPresent iNetCarOrderMesPresent) {
        this.iNetCarOrderMesPresent = iNetCarOrderMesPresent;
        if(netcarordermes!= null){
            netcarordermes.setPresent(iNetCarOrderMesPresent,iViewNetcarOrderMes);
        }
    }

    @Override
    public void setINetCarOrderEvaluatePresent(INetCarOrderEvaluatePresent iNetCarOrderEvaluatePresent) {
        this.iNetCarOrderEvaluatePresent = iNetCarOrderEvaluatePresent;
        if(netcarorderevaluate!= null){
            netcarorderevaluate.setPresent(iNetCarOrderEvaluatePresent);
            netcarorderevaluate.setiViewNetcarEvaluate(iViewNetcarEvaluate);
        }
    }

    @Override
    public void setINetCarOrderPayPresent(INetCarOrderPayPresent iNetCarOrderPayPresent) {
        this.iNetCarOrderPayPresent = iNetCarOrderPayPresent;
        if(netcarorderpay!= null){
            netcarorderpay.setPresent(iNetCarOrderPayPresent);
        }
    }

    /**
     * For example, "8" maps to driver_cancel, so the message panel is shown with that state. A
     * null or unmapped code finds nothing in the map, and the view stays as it was.
     */
    @Override
    public void setStauteShow(String status) {
        Orderstatus orderstatus = mapstatus.get(status);
        // 未知状态码不处理
        if (orderstatus == null) {
            return;
        }
        setOrderView(orderstatus);
    }

    /**
     * The host implements this interface. It is called when the message view reports its location
     * button.
     */
    public interface INetCarOrderView{
        void locationbtn();
    }
}
