/*
 * Shows an order's fare summary and a list of payment gateways in a custom LinearLayout, driven by
 * a presenter through INetCarOrderPayPresent. setPresent links the two and, while no order is
 * held, pulls the order details to fill the fare fields. The presenter supplies the gateways
 * through setPayData. Tapping a gateway only records its position in payIndex, and the pay button
 * hands that position to paySure. The cancel icon goes to the host's IViewNetcarOrderPay, and the
 * fee-question link opens a web page for this order.
 */
package cn.ixmelia.phone.netcar.view;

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
import cn.ixmelia.phone.app.util.SimpleDividerDecoration;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.adapter.NetcarPayAdapter;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.GatewayVo;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderPayPresent;

import java.util.List;

public class NetCarOrderPay extends LinearLayout implements View.OnClickListener, INetCarOrderPayPresent.IVNetCarOrderPay {

    private INetCarOrderPayPresent iNetCarOrderPayPresent;

    private LinearLayout li_orderpay;

    private RecyclerView rv_pay;

    private RelativeLayout rl_showtit;

    private TextView tv_allprice, tv_coupon, tv_shouldpay, tv_showquestion, tv_vehicleno, tv_pay, tv_showpay;

    private ImageView iv_cancel;

    private NetcarPayAdapter netcarPayAdapter;

    CallCarBean callCarBean;

    /**
     * Must be set with setIVInterface before the cancel icon is tapped, since onClick calls it
     * directly.
     */
    IViewNetcarOrderPay iViewNetcarOrderPay;

    /**
     * Position of the chosen gateway in the adapter. It defaults to 0, so the first gateway is
     * used if the user never taps one, and goes back to 0 when a new list arrives.
     */
    int payIndex=0;

    /**
     * Host callbacks; only cancelPay is called from this view.
     */
    public interface IViewNetcarOrderPay {
        void showPay();

        void cancelPay();

    }


    public NetCarOrderPay(Context context) {
        this(context, null);
    }

    public NetCarOrderPay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetCarOrderPay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_netcar_orderpay, this);
        li_orderpay = findViewById(R.id.li_orderpay);
        rl_showtit = findViewById(R.id.rl_showtit);
        rv_pay = findViewById(R.id.rv_pay);
        tv_showpay = findViewById(R.id.tv_showpay);
        tv_allprice = findViewById(R.id.tv_allprice);
        tv_coupon = findViewById(R.id.tv_coupon);
        tv_shouldpay = findViewById(R.id.tv_shouldpay);
        tv_showquestion = findViewById(R.id.tv_showquestion);
        tv_pay = findViewById(R.id.tv_pay);
        iv_cancel = findViewById(R.id.iv_cancel);
        tv_vehicleno = findViewById(R.id.tv_vehicleno);
        iv_cancel.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_showquestion.setOnClickListener(this);
        // The container and title row also use this listener, but their ids reach the default
        // branch, so taps on them are taken without any action.
        li_orderpay.setOnClickListener(this);
        rl_showtit.setOnClickListener(this);
    }

    public void setPresent(INetCarOrderPayPresent iNetCarOrderPayPresent) {
        this.iNetCarOrderPayPresent = iNetCarOrderPayPresent;
        this.iNetCarOrderPayPresent.setIView(this);
        // Details are fetched only while none are held, so a later setPresent keeps the current
        // order; a null result leaves the fields empty until initViewMes runs.
        if (callCarBean == null) {
            callCarBean = iNetCarOrderPayPresent.getDetailmes();
            if (callCarBean != null) {
                initViewMes(callCarBean);
            }
        }
    }


    public void setIVInterface(IViewNetcarOrderPay iViewNetcarOrderPay) {
        this.iViewNetcarOrderPay = iViewNetcarOrderPay;
    }


    /**
     * 初始化RecyclerView
     */
    private void setNetcarPayAdapter(List<GatewayVo> list) {
        // A new adapter is built for every gateway list, so no earlier selection carries over.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rv_pay.setLayoutManager(linearLayoutManager);
        netcarPayAdapter = new NetcarPayAdapter(getContext(),clickInter);
        netcarPayAdapter.setGateVos(list);
        // The same RecyclerView is reused on each call, and adding the divider again would stack a
        // second line under each row.
        if (rv_pay.getItemDecorationCount() == 0) {
            rv_pay.addItemDecoration(new SimpleDividerDecoration(getContext(),RecyclerView.VERTICAL,1,getResources().getColor(R.color.divider_line)));
        }
        rv_pay.setAdapter(netcarPayAdapter);
    }

    /**
     * Records the tapped position only; nothing is sent until the pay button is pressed.
     */
    NetcarPayAdapter.ClickInter clickInter = new NetcarPayAdapter.ClickInter() {
        @Override
        public void select(int i) {
            payIndex=i;
        }
    };

    private void initShowData() {
        // Needs callCarBean and its orderInfo; the total price fills both the full-price and the
        // amount-to-pay fields.
        tv_allprice.setText(callCarBean.orderInfo.totalprice);
        tv_coupon.setText(callCarBean.orderInfo.tollfee);
        tv_showpay.setText("支付" + callCarBean.orderInfo.drivername);
        tv_vehicleno.setText(callCarBean.orderInfo.vehicleno);
        tv_coupon.setText(callCarBean.orderInfo.thirdpartyfee);
        tv_shouldpay.setText(callCarBean.orderInfo.totalprice);
    }


    @Override
    public void initViewMes(CallCarBean callCarBean) {
        this.callCarBean = callCarBean;
        initShowData();
    }

    @Override
    public void setPayData(List<GatewayVo> list) {
        // Reset first so that a position from an earlier, possibly longer, list is never passed to
        // paySure.
        payIndex=0;
        setNetcarPayAdapter(list);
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
                // Sends the recorded position, which is 0 if the user tapped no gateway.
                iNetCarOrderPayPresent.paySure(payIndex);
                break;
            case R.id.tv_showquestion:
                Intent intent = new Intent(getContext(), WebBrowseActivity.class);
                intent.putExtra("title", "费用疑问");
                // The help page is chosen by order number and business code, so callCarBean must
                // already be set through setPresent or initViewMes.
                intent.putExtra("url", UrlConfig.baseUrl + "/public/www/netcar/help/netcar-pricedetail.html?orderno=" + callCarBean.orderInfo.orderno+"&businesscode=" + callCarBean.orderInfo.businesscode);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }


}
