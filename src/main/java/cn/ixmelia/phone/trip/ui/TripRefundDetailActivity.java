/*
 * Shows the outcome of a refund request. initPage takes two serializable extras, the server's
 * refund detail and the order's refund info bean passed on from the reason screen, and bindDetail
 * writes their fields into text views. The title back button just closes the screen.
 */
package cn.ixmelia.phone.trip.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.trip.bean.RefundInfos;
import cn.ixmelia.phone.trip.bean.RefundResult;

public class TripRefundDetailActivity extends BaseTranslucentActivity {
    /**
     * Server result of the refund submission, read from the "refunddeatil" key under the exact
     * spelling the sending screen uses.
     */
    RefundResult.RefundDeatil refundDetail;
    private TextView tv_producname;
    private TextView tv_reason;
    private TextView text_tip;
    private TextView tv_price;
    private TextView tv_refund_price;
    private TextView top;
    private TextView bottom;
    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_face;
    private TextView tvorderno;
    /**
     * Order refund info passed through from the reason screen; it supplies the first order item's
     * price and name and the refund explanation.
     */
    private RefundInfos.RefundBean beans;

    @Override
    public void setListenerAction(View v) {

    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.triprefunddetail);
        setTitleAndButtonIcons("退款详情",R.drawable.back,0);
       refundDetail = (RefundResult.RefundDeatil) getIntent().getSerializableExtra("refunddeatil");
       beans = (RefundInfos.RefundBean) getIntent().getSerializableExtra("refundinfos");
        bindDetail(refundDetail);
    }

    @Override
    protected void onLeftButtonClick(TextView titleLeft) {
        finish();
    }
    /**
     * Both detail and beans must be non-null, and beans must have at least one order item. Only
     * the first item is shown, so a unit price of 99 and a name of X give "￥99|X".
     */
    private void bindDetail(RefundResult.RefundDeatil detail) {
        text_tip.setText(detail.getRefundCustomerInfo());
        tvorderno.setText("订单号：" + detail.getOrderCode());
        tv_producname.setText("订单名:" + detail.getProductName());
        tv_reason.setText(detail.getReason());
        tv_price.setText(detail.getTotalFee());
        tv_refund_price.setText(detail.getDeductFee());
        top.setText("￥" + beans.getOrderItemList().get(0).getUnitPrice() + "|" + beans.getOrderItemList().get(0).getGoodsName());
        bottom.setText("退款说明：" + beans.getRefundExplain());
        tv_name.setText(detail.getLinker());
        tv_mobile.setText(detail.getMobile());
        tv_face.setText(detail.getRefundFee());
    }




}
