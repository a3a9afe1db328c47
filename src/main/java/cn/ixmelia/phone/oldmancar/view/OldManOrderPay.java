/*
 * A payment panel for one ride order. It shows the order's total, fees, driver and vehicle from a
 * CallCarBean, lists payment gateways in a RecyclerView, and sends the chosen row index to the
 * presenter when the pay button is tapped. setPresent registers this view with the presenter and,
 * if no order is shown yet, pulls the order detail from it. Order data and gateway lists arrive
 * through initViewMes and setPayData. The adapter's select callback stores the tapped row in
 * payIndex, which onClick reads; cancel taps go to the listener given to setIVInterface.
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
import cn.ixmelia.phone.app.util.SimpleDividerDecoration;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.GatewayVo;
import cn.ixmelia.phone.oldmancar.adapter.OldManPayAdapter;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderPayPresent;

import java.util.List;

public class OldManOrderPay extends LinearLayout implements View.OnClickListener, IOldManOrderPayPresent.IVNetCarOrderPay{
    private LinearLayout li_orderpay;
    private TextView tv_pay;
    private IOldManOrderPayPresent iNetCarOrderPayPresent;
    private RelativeLayout rl_showtit;
    private ImageView iv_cancel;
    private TextView tv_vehicleno;
    
    private TextView tv_showpay;
    private TextView tv_allprice;
    private TextView tv_coupon;
    private TextView tv_shouldpay;
    private TextView tv_showquestion;

    /**
     * Stays null until setPresent or initViewMes supplies an order; initShowData and the
     * fee-question link both read orderInfo from it, so neither works before then.
     */
    CallCarBean callCarBean;


    public OldManOrderPay(Context context) {
        this(context,null);
    }

    public OldManOrderPay(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OldManOrderPay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this view as its parent, so initView can look its children
        // up directly with findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_netcar_orderpay, this);
        initView();
    }

    private void initView() {
        li_orderpay=(LinearLayout)findViewById(R.id.li_orderpay);
        rl_showtit=(RelativeLayout)findViewById(R.id.rl_showtit);
        rv_pay=(RecyclerView)findViewById(R.id.rv_pay);
        tv_showpay=(TextView)findViewById(R.id.tv_showpay);
        tv_allprice=(TextView)findViewById(R.id.tv_allprice);
        tv_coupon=(TextView)findViewById(R.id.tv_coupon);
        tv_shouldpay=(TextView)findViewById(R.id.tv_shouldpay);
        tv_showquestion=(TextView)findViewById(R.id.tv_showquestion);
        tv_pay=(TextView)findViewById(R.id.tv_pay);
        iv_cancel=(ImageView)findViewById(R.id.iv_cancel);
        tv_vehicleno=(TextView)findViewById(R.id.tv_vehicleno);
        
        iv_cancel.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_showquestion.setOnClickListener(this);
        // These two views also get this listener even though onClick has no case for them, so taps
        // on them are taken here and do nothing.
        li_orderpay.setOnClickListener(this);
        rl_showtit.setOnClickListener(this);
    }

    public void setPresent(IOldManOrderPayPresent iNetCarOrderPayPresent) {
        this.iNetCarOrderPayPresent=iNetCarOrderPayPresent;
        iNetCarOrderPayPresent.setIView(this);
        // The detail is fetched only when no order is shown yet, so setting a presenter again does
        // not replace an order already passed in through initViewMes.
        if(callCarBean==null){
            callCarBean=iNetCarOrderPayPresent.getDetailmes();
            if(callCarBean!=null) {
                initViewMes(callCarBean);
            }
        }
    }

    public void setIVInterface(IViewNetcarOrderPay iViewNetcarOrderPay){
        this.iViewNetcarOrderPay=iViewNetcarOrderPay;
    }

    /**
     * A new adapter is built on every call, and it reports row taps through clickInter.
     */
    private void setNetcarPayAdapter(List<GatewayVo> queryGatewayList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_pay.setLayoutManager(linearLayoutManager);
        netcarPayAdapter = new OldManPayAdapter(getContext(),clickInter);
        netcarPayAdapter.setGateVos(queryGatewayList);
        // RecyclerView keeps its decorations when the adapter is replaced, so this check stops
        // each new gateway list from stacking one more divider.
        if (rv_pay.getItemDecorationCount() == 0) {
            SimpleDividerDecoration itemDecoration= new SimpleDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.divider_line));
            rv_pay.addItemDecoration(itemDecoration);
        }
        rv_pay.setAdapter(netcarPayAdapter);
    }


    private void initShowData(){
        // Each field is copied as text as it stands, with no formatting; tv_shouldpay shows the
        // same totalprice as tv_allprice.
        tv_allprice.setText(callCarBean.orderInfo.totalprice);
        tv_coupon.setText(callCarBean.orderInfo.tollfee);
        tv_showpay.setText("支付"+callCarBean.orderInfo.drivername);
        tv_vehicleno.setText(callCarBean.orderInfo.vehicleno);

        // tv_coupon is set a second time here, so the text it keeps is thirdpartyfee.
        tv_coupon.setText(callCarBean.orderInfo.thirdpartyfee);
        tv_shouldpay.setText(callCarBean.orderInfo.totalprice);

    }

    private OldManPayAdapter netcarPayAdapter;
    private RecyclerView rv_pay;
    /**
     * Defaults to the first row, so paySure gets 0 if the user never taps a row. It is reset to
     * the first row when a new list arrives.
     */
    int payIndex=0;
    IViewNetcarOrderPay iViewNetcarOrderPay;

    /**
     * Field initializers run before the constructor body, so this callback already exists whenever
     * setNetcarPayAdapter builds an adapter.
     */
    OldManPayAdapter.ClickInter clickInter=new OldManPayAdapter.ClickInter() {
        @Override
        public void select(int pos) {
            payIndex=pos;
        }
    };
    
    public void setViewShow(){
        
    }

    /* ---------------------- 实现方法   ----------------------- */
    @Override
    public void initViewMes(CallCarBean carBean) {
        this.callCarBean=carBean;
        initShowData();
    }

    @Override
    public void setPayData(List<GatewayVo> queryGatewayList) {
        payIndex=0;
        setNetcarPayAdapter(queryGatewayList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_pay:
                // The index is the adapter row, counted from 0, not a gateway id, so the presenter
                // has to resolve it against the list it passed to setPayData.
                iNetCarOrderPayPresent.paySure(payIndex);
                break;
            case R.id.tv_showquestion:
                Intent intent=new Intent(getContext(), WebBrowseActivity.class);
                intent.putExtra("title","费用疑问");
                // With orderno A1 and businesscode B2, the URL is baseUrl followed by the
                // price-detail page path and "?orderno=A1&businesscode=B2".
                intent.putExtra("url",UrlConfig.baseUrl+"/public/www/netcar/help/netcar-pricedetail.html?orderno="+callCarBean.orderInfo.orderno+"&businesscode="+callCarBean.orderInfo.businesscode);
                getContext().startActivity(intent);
                break;
            case R.id.iv_cancel:
                // Needs setIVInterface to have been called first, because the listener field has
                // no default.
                iViewNetcarOrderPay.cancelPay();
                break;
        }
    }

    public interface IViewNetcarOrderPay{
        void showPay();
        void cancelPay();
    }
}
