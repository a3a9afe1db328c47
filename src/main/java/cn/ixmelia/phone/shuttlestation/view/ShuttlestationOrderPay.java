/*
 * Shows the payment step of a shuttle-station order: a panel with price fields, a list of payment
 * gateways and a pay button. setPresent builds a ShuttlestationOrderPayPresent from the order
 * detail and registers this view as its IView, so that presenter can call back initViewMes and
 * setPayData. setPayData fills the gateway RecyclerView, whose adapter reports taps into payIndex.
 * Tapping pay sends payIndex to the presenter, the cancel icon goes to the host through
 * IViewShuttlestationOrderPay, and the fee-question text opens a web page for the order.
 * setPresent and setIVInterface must both be called before the pay and cancel buttons are tapped.
 */
package cn.ixmelia.phone.shuttlestation.view;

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
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.RecyclerDivider;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.shuttlestation.adapter.ShuttleStationPayAdapter;
import cn.ixmelia.phone.shuttlestation.bean.SGatewayVo;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.present.ShuttlestationOrderPayPresent;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderPayPresent;

import java.util.List;

public class ShuttlestationOrderPay extends LinearLayout implements View.OnClickListener, IShuttlestationOrderPayPresent.IVShuttlestationOrderPay {
    Context mContext;
    RecyclerView rv_pay;
    LinearLayout li_orderpay;
    RelativeLayout rl_showtit;
    TextView tv_showpay;
    TextView tv_allprice;
    TextView tv_userpayprice;
    TextView tv_coupon;
    TextView tv_shouldpay;
    TextView tv_showquestion;
    TextView tv_pay;
    ImageView iv_cancel;
    TextView tv_vehicleno;
    /**
     * Host callback set by setIVInterface; onClick uses it for the cancel icon.
     */
    IViewShuttlestationOrderPay iViewNetcarOrderPay;
    private ShuttleStationPayAdapter shuttleStationPayAdapter;
    /**
     * Index of the selected gateway in the list last given to setPayData; 0 selects the first
     * entry until the adapter reports a tap.
     */
    int payIndex = 0;
    /**
     * Detail shown in the price fields. It stays null until initViewMes runs, and setPresent uses
     * that null to fill the fields only once.
     */
    SOrderDetailBean orderDetailBean;
    private ShuttlestationOrderPayPresent shuttlestationOrderPayPresent;


    public ShuttlestationOrderPay(final Context context) {
        this(context, null);
        // Only this constructor stores mContext, and only after the chained constructors return;
        // setPresent hands mContext to the presenter, so views built through the other
        // constructors leave it null.
        this.mContext = context;
    }


    public ShuttlestationOrderPay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ShuttlestationOrderPay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_shuttlestation_orderpay,this);
        li_orderpay = (LinearLayout) findViewById(R.id.li_orderpay);
        rl_showtit = (RelativeLayout) findViewById(R.id.rl_showtit);
        rv_pay = (RecyclerView) findViewById(R.id.rv_pay);
        tv_showpay = (TextView) findViewById(R.id.tv_showpay);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        tv_userpayprice = (TextView) findViewById(R.id.tv_userpayprice);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_shouldpay = (TextView) findViewById(R.id.tv_shouldpay);
        tv_showquestion = (TextView) findViewById(R.id.tv_showquestion);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        iv_cancel = (ImageView)findViewById(R.id.iv_cancel);
        tv_vehicleno = (TextView)findViewById(R.id.tv_vehicleno);
        iv_cancel.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_showquestion.setOnClickListener(this);
        // li_orderpay and rl_showtit get the listener, but onClick has no case for them; because
        // they are now clickable, they take taps without passing them to views beneath.
        li_orderpay.setOnClickListener(this);
        rl_showtit.setOnClickListener(this);

    }

    public void setPresent(IShuttlestationOrderPayPresent.IPShuttlestationOrderPay ipNetcarOrderPay, SOrderDetailBean data) {
        // Without a detail there is no order number for the presenter, so nothing is built.
        if (data==null){
            return;
        }
        // A new presenter is made on every call, keyed by the order number of the given detail.
        shuttlestationOrderPayPresent = new ShuttlestationOrderPayPresent(mContext, ipNetcarOrderPay,data.data.orderno);
        shuttlestationOrderPayPresent.setIView(this);
        shuttlestationOrderPayPresent.setOrderDetail(data);
        shuttlestationOrderPayPresent.initShowData();
        // Fills the fields only on the first call where the presenter returns a non-null detail;
        // later calls replace the presenter but leave the shown prices as they are.
        if (orderDetailBean==null){
            orderDetailBean=shuttlestationOrderPayPresent.getDetailmes();
            if (orderDetailBean!=null){
                // Passes the argument rather than the presenter's copy, so orderDetailBean ends up
                // holding data.
                initViewMes(data);
            }
        }
    }

    public void setIVInterface(IViewShuttlestationOrderPay iViewNetcarOrderPay) {
        this.iViewNetcarOrderPay = iViewNetcarOrderPay;
    }




    /**
     * Adapter callback; the chosen index is only stored here and is read when pay is tapped.
     */
    ShuttleStationPayAdapter.ClickInter clickInter = new ShuttleStationPayAdapter.ClickInter() {
        @Override
        public void select(int index) {
            payIndex = index;
        }
    };

    /**
     * Every call builds a fresh adapter. payIndex is reset in setPayData.
     */
    private void setshuttleStationPayAdapter( List<SGatewayVo> gateVos) {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        rv_pay.setLayoutManager(mLinearLayoutManager);
        shuttleStationPayAdapter=new ShuttleStationPayAdapter(getContext(), clickInter);
        shuttleStationPayAdapter.setGateVos(gateVos);
        // The guard keeps repeated setPayData calls from stacking a second divider.
        if (rv_pay.getItemDecorationCount() == 0) {
            rv_pay.addItemDecoration(new RecyclerDivider(getContext(), 0, 1, getResources().getColor(R.color.divider_line)));
        }
        rv_pay.setAdapter(shuttleStationPayAdapter);

    }

    private void initShowData() {
        tv_allprice.setText(orderDetailBean.data.totalprice);
        tv_userpayprice.setText(orderDetailBean.data.userpayprice);
        tv_coupon.setText(orderDetailBean.data.tollfee);
        tv_showpay.setText("支付" + orderDetailBean.data.drivername);
        tv_vehicleno.setText(orderDetailBean.data.vehicleno);
        // This is the second write to tv_coupon, so the text shown is thirdpartyfee and the
        // tollfee set above is replaced.
        tv_coupon.setText(orderDetailBean.data.thirdpartyfee);
        // The amount due shows the same totalprice as tv_allprice.
        tv_shouldpay.setText(orderDetailBean.data.totalprice);
    }

    @Override
    public void initViewMes(SOrderDetailBean data) {
        orderDetailBean = data;
        initShowData();


    }

    @Override
    public void setPayData(List<SGatewayVo> data) {
        // Reset before the new list arrives, so an index from a longer earlier list cannot point
        // past the end of the new one.
        payIndex = 0;
        setshuttleStationPayAdapter(data);
    }

    public void setViewShow() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                iViewNetcarOrderPay.cancelPay();
                break;
            case R.id.tv_pay:
                // Needs the presenter from setPresent; it receives the index into the gateway list
                // it supplied.
                shuttlestationOrderPayPresent.paySure(payIndex);
                break;
            case R.id.tv_showquestion:
                //费用疑问
                Intent intent=new Intent(getContext(), WebBrowseActivity.class);
                // Status "5" gets the fee-detail title; any other status gets the fee-question
                // title.
                if("5".equals(orderDetailBean.status)){
                    intent.putExtra("title","费用明细");
                }else {
                    intent.putExtra("title","费用疑问");
                }
                // The page address carries the order number and business code as query parameters,
                // for example orderno=A1&businesscode=B2.
                intent.putExtra("url", UrlConfig.baseUrl+"/public/www/netcar/help/netcar-pricedetail.html?"+"orderno="+orderDetailBean.data.orderno+"&businesscode="+orderDetailBean.data.businesscode);
                getContext().startActivity(intent);
                break;
        }
    }



    /**
     * Implemented by the host so it is told when the user dismisses the payment panel.
     */
    public interface IViewShuttlestationOrderPay {
        void cancelPay();
    }
}
