/*
 * A container for an order screen that shows one of three slots, for order messages, evaluation or
 * payment, according to the order's status. setStauteShow looks the status code string up in
 * mapstatus and passes the result to setOrderView. That method sets the visibility of the slots
 * and, for most statuses, creates the child view of the visible slot on first use and passes it
 * the status. Child presenters arrive through the setINetCar…Present methods. Each stores its
 * presenter and also hands it to a child that already exists, while the lazy getters hand stored
 * presenters to children created later. The children call back through the anonymous listener
 * fields, which switch slots or call the outer presenter and INetCarOrderView.
 */
package cn.ixmelia.phone.oldmancar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.bean.Orderstatus;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderEvaluatePresent;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderMesPresent;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderPayPresent;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderViewPresent;

import java.util.HashMap;
import java.util.Map;

public class OldManOrderView extends LinearLayout implements IOldManOrderViewPresent.IVINetCarOrderView {
    RelativeLayout rl_netcarorderpay;
    RelativeLayout rl_netcarordermes;
    RelativeLayout rl_netcarorderevaluate;
    IOldManOrderViewPresent  iNetCarOrderViewPresent;
    IOldManOrderMesPresent iNetCarOrderMesPresent;
    IOldManOrderEvaluatePresent iNetCarOrderEvaluatePresent;
    IOldManOrderPayPresent iNetCarOrderPayPresent;
    private INetCarOrderView iNetCarOrderView;

    /**
     * Keys are the status codes as strings, and several codes share a state: "0", "1" and "10" map
     * to driver_wait, and "7", "8" and "9" map to driver_cancel. Only the exact strings put in
     * initMapStaute match.
     */
    Map<String,Orderstatus> mapstatus=new HashMap<>();

    OldManOrderEvaluate netcarorderevaluate;
    OldManOrderMes netcarordermes;
    OldManOrderPay netcarorderpay;

    private Context context;

    public OldManOrderView(Context context) {
        this(context,null);
    }

    public OldManOrderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OldManOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_oldman_orderview, this);
        this.context=context;
        initView();
        initMapStaute();
    }

    private void initView(){
        rl_netcarorderpay=(RelativeLayout)findViewById(R.id.rl_netcarorderpay);
        rl_netcarordermes=(RelativeLayout)findViewById(R.id.rl_netcarordermes);
        rl_netcarorderevaluate=(RelativeLayout)findViewById(R.id.rl_netcarorderevaluate);
    }

    private void initMapStaute(){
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
        mapstatus.put("13",Orderstatus.passenger_cancel);
    }

    /**
     * Registers this view with the outer presenter. The INetCarOrderView stored here is called
     * when the message child asks for locationbtn, so it must be set before that happens.
     */
    public void setNetcarOrderdetailPresent(IOldManOrderViewPresent iNetCarOrderViewPresent,INetCarOrderView iNetCarOrderView) {
        this.iNetCarOrderViewPresent=iNetCarOrderViewPresent;
        this.iNetCarOrderViewPresent.setIView(this);
        this.iNetCarOrderView=iNetCarOrderView;
    }

    private void setOrderView(Orderstatus orderstatus){
        switch (orderstatus){
            // The wait and cancel states lay out the slots exactly as the next group does; both
            // show only the message slot and pass the status to its child.
            case driver_wait:
            case driver_cancel:
                setViewShowStauts(rl_netcarorderevaluate, GONE);
                setViewShowStauts(rl_netcarordermes, VISIBLE);
                setViewShowStauts(rl_netcarorderpay, GONE);
                getNetcarordermes().setViewShow(orderstatus);
                break;
            case driver_reach:
            case driver_finish:
            case driver_expense:
            case driver_go:
            case evaluate_finish_init:
            case driver_pay_finish:
            case passenger_cancel:
            case order_close:
                setViewShowStauts(rl_netcarorderevaluate, GONE);
                setViewShowStauts(rl_netcarordermes, VISIBLE);
                setViewShowStauts(rl_netcarorderpay, GONE);
                getNetcarordermes().setViewShow(orderstatus);
                break;
            // The pay state keeps the message slot visible but neither creates its child nor
            // passes it the status; payment display goes through the showPay callback instead.
            case pay:
                setViewShowStauts(rl_netcarorderevaluate, GONE);
                setViewShowStauts(rl_netcarordermes, VISIBLE);
                setViewShowStauts(rl_netcarorderpay, GONE);
                break;
            // Only the evaluation states show the evaluation slot, creating its child on first
            // use.
            case evalute_start:
            case evalutate_finish:
                setViewShowStauts(rl_netcarorderevaluate, VISIBLE);
                setViewShowStauts(rl_netcarordermes, GONE);
                setViewShowStauts(rl_netcarorderpay, GONE);
                getOrderEvaluate().setViewShow(orderstatus);
                break;
        }
    }

    private void setViewShowStauts(View view, int status) {
        // Null is tolerated because a slot id missing from the inflated layout makes findViewById
        // return null.
        if (view != null) {
            view.setVisibility(status);
        }
    }

    /**
     * The child is created lazily and attached once. The message and pay presenters are wired in
     * only if the message presenter was already set when the child was created; otherwise
     * setINetCarOrderMesPresent wires the message presenter later.
     */
    private OldManOrderMes getNetcarordermes() {
        if (netcarordermes == null) {
            netcarordermes = new OldManOrderMes(getContext());
            if(iNetCarOrderMesPresent!=null){
                netcarordermes.setPresent(iNetCarOrderMesPresent,iViewNetcarOrderMes);
                netcarordermes.setOrderPayPresent(iNetCarOrderPayPresent);
            }
            rl_netcarordermes.addView(netcarordermes, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return netcarordermes;
    }

    private OldManOrderEvaluate getOrderEvaluate() {
        if (netcarorderevaluate == null) {
            netcarorderevaluate = new OldManOrderEvaluate(getContext());
            // The evaluation callbacks are attached together with the presenter, so a child
            // created before any presenter arrives gets both later from
            // setINetCarOrderEvaluatePresent.
            if(iNetCarOrderEvaluatePresent!=null){
                netcarorderevaluate.setPresent(iNetCarOrderEvaluatePresent);
                netcarorderevaluate.setiViewNetcarEvaluate(iViewNetcarEvaluate);
            }
            rl_netcarorderevaluate.addView(netcarorderevaluate, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return netcarorderevaluate;
    }

    private OldManOrderPay getNetcarOrderPay(){
        if(netcarorderpay==null){
            netcarorderpay=new OldManOrderPay(context);
            if(iNetCarOrderPayPresent!=null){
                netcarorderpay.setPresent(iNetCarOrderPayPresent);
            }
            // The cancel callback is attached whether or not a presenter exists, since
            // OldManOrderPay needs it to handle the cancel icon.
            netcarorderpay.setIVInterface(iViewNetcarOrderPay);
            rl_netcarorderpay.addView(netcarorderpay, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return netcarorderpay;
    }

    /* -------------------- 实现方法  --------------------- */
    @Override
    public void setINetCarOrderMesPresent(IOldManOrderMesPresent iNetCarOrderMesPresent) {
        this.iNetCarOrderMesPresent=iNetCarOrderMesPresent;
        if (netcarordermes != null) {
            netcarordermes.setPresent(iNetCarOrderMesPresent,iViewNetcarOrderMes);
        }
    }

    @Override
    public void setINetCarOrderEvaluatePresent(IOldManOrderEvaluatePresent iNetCarOrderEvaluatePresent) {
        this.iNetCarOrderEvaluatePresent=iNetCarOrderEvaluatePresent;
        if (netcarorderevaluate != null) {
            netcarorderevaluate.setPresent(iNetCarOrderEvaluatePresent);
            netcarorderevaluate.setiViewNetcarEvaluate(iViewNetcarEvaluate);
        }
    }

    @Override
    public void setINetCarOrderPayPresent( IOldManOrderPayPresent iNetCarOrderPayPresent) {
        this.iNetCarOrderPayPresent=iNetCarOrderPayPresent;
        // Only the message child gets the pay presenter here; it is not passed to an existing
        // OldManOrderPay.
        if(netcarordermes!=null){
            netcarordermes.setOrderPayPresent(iNetCarOrderPayPresent);
        }
    }

    @Override
    public void setStauteShow(String status) {
        // For example, "8" maps to driver_cancel, which shows the message slot and passes
        // driver_cancel to that child.
        setOrderView(mapstatus.get(status));
    }

    OldManOrderPay.IViewNetcarOrderPay iViewNetcarOrderPay=new OldManOrderPay.IViewNetcarOrderPay() {
        @Override
        public void showPay() {
        }
        @Override
        public void cancelPay() {
            // Cancelling payment goes back to the driver_expense layout: the message slot becomes
            // visible and its child is given driver_expense.
            setOrderView(Orderstatus.driver_expense);
        }
    };
    OldManOrderMes.IViewNetcarOrderMes iViewNetcarOrderMes=new OldManOrderMes.IViewNetcarOrderMes() {
        @Override
        public void showPay() {
            // The layout switches to the pay state before the outer presenter is told, so the
            // slots are already set when the presenter reacts.
            setOrderView(Orderstatus.pay);
            iNetCarOrderViewPresent.showPay();
        }
        @Override
        public void locationbtn() {
            iNetCarOrderView.locationbtn();
        }
        @Override
        public void showEvaluate() {
            setOrderView(Orderstatus.evalute_start);
        }
    };
    
    /**
     * Both evaluation outcomes go to the outer presenter: cancel_commit calls refreshData and
     * cancel_nocommit calls refreshDataView.
     */
    OldManOrderEvaluate.IViewNetcarEvaluate iViewNetcarEvaluate=new OldManOrderEvaluate.IViewNetcarEvaluate() {
        @Override
        public void cancel_commit() {
            iNetCarOrderViewPresent.refreshData();
        }

        @Override
        public void cancel_nocommit() {
           iNetCarOrderViewPresent.refreshDataView();
        }
    };

    public interface INetCarOrderView{
        void locationbtn();
    }
    
    
}
