/*
 * Lets the user pick a refund reason for an order and submit the refund. On start it shows order
 * and fee details from the "refundinfos" extra and fetches the reason list from the server;
 * ReasonAdapter shows that list, and the first entry is preselected. Tapping a row makes it the
 * only checked one and stores its name and code. The row named "其他" opens a text box whose text
 * replaces the name at submit time. A successful submit opens TripRefundDetailActivity with the
 * server result and the same info bean, then closes this screen.
 */
package cn.ixmelia.phone.trip.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.trip.action.TripAction;
import cn.ixmelia.phone.trip.bean.ReasonResult;
import cn.ixmelia.phone.trip.bean.RefundInfos;
import cn.ixmelia.phone.trip.bean.RefundResult;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class TripRefundReasonActivity extends BaseTranslucentActivity {
    /**
     * setListenerAction acts only on clicks whose view id is this view's id.
     */
    @TAInject
    private TextView text_refund;

    /**
     * ReasonAdapter holds this same list object, so the list is cleared and refilled in place and
     * notifyDataSetChanged then redraws the rows; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<ReasonResult.DataBean> reasons = new ArrayList<>();
    private ListViewInScrollView reson_container;
    private ReasonAdapter mAdapter;
    private LinearLayout ll_input_reason;
    private EditText input_reason;
    private TextView tv_orderno, tv_productname, tv_price, refund_price, tv_ticket_info, explain, last_refund;
    private String orderno;
    /**
     * Empty means nothing is chosen, and setListenerAction blocks submission in that case. Free
     * text may overwrite reasonName while reasonCode keeps the selected row's code.
     */
    private String reasonName="";
    private String reasonCode="";
    private TripAction tripAction;
    private ProgressDialog pd;


    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.triprefundreason);
        setTitleAndButtonIcons("退款申请", R.drawable.back, 0);
        initViews();
        mAdapter = new ReasonAdapter(reasons);
        reson_container.setAdapter(mAdapter);
        reson_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares by reference, so only the tapped object stays checked even when another
                // entry has equal fields; tapping row 2 of 4 unchecks rows 0, 1 and 3.
                reasons.get(position).setChecked(true);
                for (ReasonResult.DataBean reason : reasons) {
                    if (reason != reasons.get(position)) {
                        reason.setChecked(false);
                    }
                }
                // Only a name exactly equal to "其他" shows the free-text box. Any other choice
                // hides it, so its text is ignored when submitting.
                if ("其他".equals(reasons.get(position).getName())) {
                    ll_input_reason.setVisibility(View.VISIBLE);
                } else {
                    ll_input_reason.setVisibility(View.GONE);
                }
                reasonName = reasons.get(position).getName();
                reasonCode = reasons.get(position).getCode();
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    private void initViews() {
        tripAction = new TripAction();
        // The dialog is shown and hidden only by the refund submission callback; the reason
        // request's dialog callbacks do nothing.
        pd = new ProgressDialog(this, tripAction);
        loadReasons();
        orderno = getIntent().getStringExtra("orderno");
        // This extra is dereferenced straight away, so the launching screen must supply it.
        RefundInfos.RefundBean extra = (RefundInfos.RefundBean) getIntent().getSerializableExtra("refundinfos");
        tv_orderno.setText("订单号: " + orderno);
        tv_productname.setText("订单名: " + extra.getProductName());
        tv_price.setText("" + extra.getTotalFee());
        refund_price.setText("" + extra.getDeductFee());
        StringBuilder tip = new StringBuilder();
        // If the order item list is empty or null, the exception is caught and the text keeps what
        // was added before it, for example "¥ 10 | Name _ ", because " _ " is appended before
        // get(0) is evaluated.
        try {
            tip.append("¥ ")
                    .append(extra.getDeductFee())
                    .append(" | ").append(extra.getProductName())
                    .append(" _ ").append(extra.getOrderItemList().get(0).getTicketTypeName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_ticket_info.setText(tip.toString());
        explain.setText("扣款说明:  " + extra.getRefundExplain());
        last_refund.setText("" + extra.getRefundFee());
    }

    /**
     * 请求退款原因列表
     */
    private void loadReasons() {
        String url = AppConfig.apiUrl + "travel/interface/menpiao/refundReasons";

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                onReasonsLoaded((ReasonResult) o);
            }

            @Override
            protected void handleFailMessage(String s) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogDissmiss(String s) {

            }

            @Override
            protected void dialogShow(String tip) {

            }

            // Replaces the list contents with the server's reasons. A null or empty result leaves
            // the list empty and reasonName and reasonCode as they were. Otherwise the first
            // reason is checked and recorded, as a tap on row 0 would do, except that the
            // free-text box's visibility is not changed.
            protected void onReasonsLoaded(ReasonResult result) {
                if (reasons.size() > 0) {
                    reasons.clear();
                }
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    reasons.addAll(result.getData());
                }
                if (reasons != null && reasons.size() > 0) {
                    reasons.get(0).setChecked(true);
                    reasonName = reasons.get(0).getName();
                    reasonCode = reasons.get(0).getCode();
                }
                mAdapter.notifyDataSetChanged();
            }
        };
        tripAction.getRefundReasons(0,url,httpCallback);
    }

    @Override
    public void setListenerAction(View v) {
        // Checks run in order. A visible text box must be non-empty, and its text becomes
        // reasonName; then an empty reasonName blocks the request. For example, "其他" with the
        // typed text "late" sends the code of "其他" together with the name "late".
        if (v.getId() == R.id.text_refund) {
            if (ll_input_reason.getVisibility() == View.VISIBLE) {
                String detailReason = input_reason.getText().toString();
                if (TextUtils.isEmpty(detailReason)) {
                    showToast("对不起，您没有填写具体退款原因，请您填写后提交，谢谢！");
                    return;
                }else{
                    reasonName = detailReason;
                }
            }

            if ("".equals(reasonName)){
                showToast("对不起，您没有选择具体退款原因，请您选择后提交，谢谢！");
                return;
            }
            submitRefund();
        }
    }

    /**
     * 退款
     */
    private void submitRefund() {
        String url = AppConfig.apiUrl + "travel/interface/menpiao/refundTicket";
        // The callback shows the progress dialog while the request runs, dismisses it afterwards
        // and shows any failure text through MyApplication.
        tripAction.refundTicket(1,url, orderno, reasonCode, reasonName, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                onRefundSuccess((RefundResult) o);
            }

            @Override
            protected void handleFailMessage(String s) {
                MyApplication.showMessage(s);
            }

            @Override
            protected void dialogDissmiss(String s) {
                pd.dismiss();
            }

            @Override
            protected void dialogShow(String s) {
                pd.show();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            protected void onRefundSuccess(RefundResult result) {
                Intent intent = new Intent(TripRefundReasonActivity.this, TripRefundDetailActivity.class);
                // Passes on the same info extra that initViews read, so the detail screen can show
                // the order item and explanation; finish removes this form from the back stack.
                RefundInfos.RefundBean extra = (RefundInfos.RefundBean) getIntent().getSerializableExtra("refundinfos");
                intent.putExtra("refunddeatil", result.getData());
                intent.putExtra("refundinfos", extra);
                startActivity(intent);
                finish();
            }


        });
    }

    /**
     * Builds a custom toast, centred on screen: white text with an icon above it on the toast_bg
     * background. Padding is 20dp and the maximum width is 180dp, both converted to pixels, so at
     * a density of 2.0 that is 40px and 360px.
     */
    private void showToast(String msg) {
        Toast toast = new Toast(this);
        TextView view = new TextView(this);
        view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.refund_view, 0, 0);
        view.setText(msg);
        view.setTextColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
        view.setMaxWidth(maxWidth);
        view.setBackgroundResource(R.drawable.toast_bg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * The checked state lives in the data beans, not in the row views, so it survives scrolling;
     * the item id is simply the position.
     */
    class ReasonAdapter extends BaseAdapter {
        List<ReasonResult.DataBean> items;


        public ReasonAdapter(List<ReasonResult.DataBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused, and both text and checked state are set on every call so a
            // reused row never keeps the previous item's state.
            if (convertView == null) {
                convertView = View.inflate(TripRefundReasonActivity.this, R.layout.trip_reason_item, null);
            }
            CheckedTextView ch = (CheckedTextView) convertView.findViewById(R.id.chtext);
            ch.setText(items.get(position).getName());
            ch.setChecked(items.get(position).getChecked());
            return convertView;
        }
    }
}
