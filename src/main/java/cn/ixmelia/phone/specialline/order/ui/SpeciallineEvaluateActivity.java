/*
 * Rates a special-line order with three rating bars and sends the score to the server, or shows a
 * rating already given. When the "hasevaluated" extra is 1 the screen is read-only, and
 * loadEvaluation fills the order labels and bars from the server. Otherwise the labels come from
 * the passed OrderInfoVO or, when it is absent, from loadOrderInfo. The button runs
 * validateRatings, which builds evaluatevalue and calls submitEvaluation, and the activity
 * finishes on success. All three requests share one progressDialog, built on server.
 */
package cn.ixmelia.phone.specialline.order.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.specialline.order.server.OrderService;
import cn.ixmelia.phone.specialline.order.bean.OrderInfo;
import cn.ixmelia.phone.specialline.order.bean.OrderInfoVO;
import cn.ixmelia.phone.specialline.order.bean.SpecialWebAssessment;
import cn.ixmelia.phone.specialline.order.bean.SpecialWebassessmentVo;

import com.ta.annotation.TAInject;

import java.util.List;

public class SpeciallineEvaluateActivity extends BaseTranslucentActivity {
    private String orderno;
    private OrderService server;
    /**
     * Three whole-star scores joined by "|" in validateRatings, e.g. "4|3|5".
     */
    private String evaluatevalue;
    private ProgressDialog progressDialog;
    private OrderInfoVO orderInfoVO;

    @TAInject
    private Button btn_evaluate;
    private RatingBar rab_1, rab_2, rab_3;
    private TextView tv_citycar_orderno, tv_citycar_ordertime, tv_citycar_startname, tv_citycar_reachname;
    private EditText et_suggestcontent;
    /**
     * Read from the "hasevaluated" extra with a default of 0. Only the value 1 selects read-only
     * mode.
     */
    private int hasevaluated;


    private View evaluate_xuxian;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.speciallineevaluate);
        setTitleAndButtonTexts("订单评价", "", "", R.drawable.back, 0);

        server = new OrderService();
        progressDialog = new ProgressDialog(this, server);

        // Switches this view to software rendering on versions above Honeycomb, the release that
        // introduced setLayerType.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            evaluate_xuxian.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        orderInfoVO = (OrderInfoVO) getIntent().getSerializableExtra("OrderInfoVO");
        orderno = getIntent().getStringExtra("orderno");
        hasevaluated = getIntent().getIntExtra("hasevaluated", 0);


        // Read-only mode hides the input and the button and makes the bars indicators so they
        // cannot be changed. The return skips order-info loading, because loadEvaluation fills the
        // same labels.
        if (hasevaluated == 1) {
            et_suggestcontent.setVisibility(View.GONE);
            btn_evaluate.setVisibility(View.GONE);

            rab_1.setIsIndicator(true);
            rab_2.setIsIndicator(true);
            rab_3.setIsIndicator(true);

            loadEvaluation(orderno);
            return;
        }


        // A passed OrderInfoVO takes priority, and its order number replaces the one from the
        // extra.
        if (orderInfoVO != null) {
            orderno = orderInfoVO.orderno;
            showOrderInfo();
        } else {
            loadOrderInfo(orderno);
        }


    }

    /**
     * 显示订单信息
     */
    private void showOrderInfo() {
        // Needs orderInfoVO to be non-null; it is only called after that check.
        tv_citycar_orderno.setText(orderInfoVO.orderno);
        tv_citycar_ordertime.setText(orderInfoVO.departdate);
        tv_citycar_startname.setText(orderInfoVO.departname);
        tv_citycar_reachname.setText(orderInfoVO.reachname);
    }

    @Override
    public void setListenerAction(View v) {
        // Only the evaluate button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_evaluate:
                validateRatings();
                break;
        }
    }

    /**
     * 提交评价
     */
    private void submitEvaluation() {
        // No request is sent when the order number or the score is missing, e.g. when there is
        // neither an "orderno" extra nor an OrderInfoVO.
        if (orderno == null || evaluatevalue == null) {
            return;
        }
        server.saveEvaluation(orderno, evaluatevalue, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                onEvaluationSubmitted((String) o);
            }

            @Override
            protected void dialogShow(String s) {
                progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String s) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            protected void onEvaluationSubmitted(String rs) {
                finish();
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure the server's message is shown and the screen stays open, so the user
                // can submit again.
                MyApplication.showToast(msg);

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

        });
    }

    /**
     * 验证评价等级
     * 评价成功则，提交评价到后台
     */
    private void validateRatings() {
        // A bar left at zero blocks submission with a toast. This is the only check made before
        // the request.
        if (rab_1.getRating() == 0 || rab_2.getRating() == 0 || rab_3.getRating() == 0) {
            Toast.makeText(this, "最低分不能为0", Toast.LENGTH_SHORT).show();
            return;
        }

        // The int casts truncate fractional ratings, so bars at 4.5, 3 and 5 give "4|3|5".
        evaluatevalue = (int) rab_1.getRating() + "|" + (int) rab_2.getRating() + "|" + (int) rab_3.getRating();
        submitEvaluation();
    }

    /**
     * 加载评价详情
     */
    private void loadEvaluation(String orderno) {
        server.queryEvaluation(orderno, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                onEvaluationLoaded((SpecialWebassessmentVo) o);

            }

            @Override
            protected void dialogShow(String s) {
                progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String s) {
                progressDialog.dismiss();
            }

            protected void onEvaluationLoaded(SpecialWebassessmentVo rs) {
                // A null result shows a "query failed" toast, and the labels and bars are left
                // unchanged.
                if (rs != null) {
                    tv_citycar_orderno.setText(rs.orderno);
                    tv_citycar_ordertime.setText(rs.departdate);
                    tv_citycar_startname.setText(rs.departname);
                    tv_citycar_reachname.setText(rs.reachname);

                    List<SpecialWebAssessment> specialWebAssessments = rs.specialwebAssessment;

                    if (specialWebAssessments == null || specialWebAssessments.size() < 0) {
                        return;
                    }

                    // Entries fill the bars in list order: index 0 goes to rab_1, 1 to rab_2 and 2
                    // to rab_3. Any further entries are ignored, and with fewer entries the
                    // remaining bars stay unchanged. Each value passes through toString and
                    // Float.valueOf, so "4" becomes 4.0f and a non-numeric value throws
                    // NumberFormatException.
                    for(int i=0;i<specialWebAssessments.size();i++) {
                        switch (i) {
                            case 0:
                                rab_1.setRating(Float.valueOf(specialWebAssessments.get(i).evaluatevalue.toString()));
                                break;
                            case 1:
                                rab_2.setRating(Float.valueOf(specialWebAssessments.get(i).evaluatevalue.toString()));
                                break;
                            case 2:
                                rab_3.setRating(Float.valueOf(specialWebAssessments.get(i).evaluatevalue.toString()));
                                break;
                        }
                    }

                } else {
                    MyApplication.showToast("查询失败");
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    /**
     * 根据订单号从服务器获取订单详情
     */
    private void loadOrderInfo(String orderno) {
        server.queryOrderInfo(orderno, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                onOrderInfoLoaded((OrderInfo) o);
            }

            protected void onOrderInfoLoaded(OrderInfo rs) {
                // A null result leaves the labels and the order number as they were, with no
                // message.
                if (rs != null) {
                    // The server's order number replaces the field, so a later submit sends this
                    // value.
                    SpeciallineEvaluateActivity.this.orderno = rs.orderno;
                    tv_citycar_orderno.setText(rs.orderno);
                    tv_citycar_ordertime.setText(rs.departdate);
                    tv_citycar_startname.setText(rs.departname);
                    tv_citycar_reachname.setText(rs.reachname);

                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // Shows the server's failure message. The labels stay empty, but a submit can
                // still run with the order number from the extra.
                MyApplication.showToast(msg);
            }

            @Override
            protected void dialogDissmiss(String s) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String s) {
                progressDialog.show();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

}
