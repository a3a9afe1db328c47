package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.TranslateUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.shuttlestation.adapter.MytripListAdapter;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.bean.MyTripsBean;
import cn.ixmelia.phone.shuttlestation.bean.MyTripsBean.DateOrderVOListBean;
import cn.ixmelia.phone.user.account.UserBaseApi;

import com.ta.annotation.TAInject;

import java.util.List;

import org.json.JSONObject;

/**
 * Completed orders shown in two tabs, to review (server code 2) and reviewed (code 3), each with
 * its own list and a count in its tab label.
 */
public class OrderEvaluateActivity extends BaseTranslucentActivity {

    private MytripListAdapter mytripListAdapter;
    private ShuttleApi shuttleStationServer;
    private UserBaseApi orderEvaluateServer;
    private ProgressDialog progressDialog;
    private CommentState currentType;
    private List<DateOrderVOListBean> commonList;
    private List<DateOrderVOListBean> unCommonList;
    private TextView tv_line;
    RecyclerView mytrips_rv;
    @TAInject
    private RadioButton rab_review;
    @TAInject
    private RadioButton rab_reviewed;
    private RadioGroup rg_state;
    private TextView tv_nodata;
    private LinearLayout lin_line;
    private LinearLayout ll_bottom;
    @TAInject
    private TextView tv_bottom_time;
    @TAInject
    private TextView tv_bottom_type;
    private LinearLayout lin_title;

    /**
     * The code is the value sent to getOrderList for this state.
     */
    enum CommentState {
        COMPLETE_UNCOMMENT(2, "待评价"), COMPLETE_COMMENT(3, "已评价");
        private int code;
        private String label;

        CommentState(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // initViews4 sets the content view and the starting tab, so it runs before initViews,
        // which uses mytrips_rv from that layout.
        initViews4();
        initViews();
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mytrips_rv.setLayoutManager(linearLayoutManager);
        mytripListAdapter = new MytripListAdapter(mContext);
        mytrips_rv.setAdapter(mytripListAdapter);
        shuttleStationServer = new ShuttleApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists reload on every resume so both tab counts stay current; the two replies may
        // arrive in either order.
        loadOrders(CommentState.COMPLETE_UNCOMMENT);
        loadOrders(CommentState.COMPLETE_COMMENT);
    }

    @Override
    protected void onDestroy() {
        if (orderEvaluateServer != null) {
            orderEvaluateServer.cancelRequest(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 按钮事件监听
     */
    @Override
    public void setListenerAction(View v) {
        JSONObject json = new JSONObject();
        switch (v.getId()) {
            case R.id.rab_review: {
                // Only switches when the other tab is active, so tapping the current tab again
                // does nothing.
                if (currentType == CommentState.COMPLETE_COMMENT) {
                    currentType = CommentState.COMPLETE_UNCOMMENT;
                    rab_review.setTextColor(getResources().getColor(R.color.green_title));
                    rab_reviewed.setTextColor(getResources().getColor(R.color.common_text));
                    // The indicator moves by half the display width, e.g. 540 px on a 1080 px
                    // screen, positive here and negative for the other tab.
                    TranslateUtils.translateView(tv_line, getWindowManager().getDefaultDisplay().getWidth() / 2, 0.0F, 0.0F, 0.0F);
                    lin_line.setGravity(Gravity.LEFT);
                    lin_line.invalidate();
                    showOrders(CommentState.COMPLETE_UNCOMMENT);
                }
                break;
            }
            case R.id.rab_reviewed: {
                if (currentType == CommentState.COMPLETE_UNCOMMENT) {
                    currentType = CommentState.COMPLETE_COMMENT;
                    rab_reviewed.setTextColor(getResources().getColor(R.color.green_title));
                    rab_review.setTextColor(getResources().getColor(R.color.common_text));
                    TranslateUtils.translateView(tv_line, -getWindowManager().getDefaultDisplay().getWidth() / 2, 0.0F, 0.0F, 0.0F);
                    lin_line.setGravity(Gravity.RIGHT);
                    lin_line.invalidate();
                    showOrders(CommentState.COMPLETE_COMMENT);
                }
                break;
            }
        }
    }

    /**
     * 左标题按钮被点击后处理
     */
    @Override
    protected void onLeftButtonClick(TextView titleTx) {
        finish();
    }

    private void initViews4() {
        setContentView(R.layout.activity_orderevaluate);
        setTitleAndButtonIcons("已完成", R.drawable.back, 0);
        currentType = CommentState.COMPLETE_UNCOMMENT;
        tv_line = new TextView(this);
        // The indicator is half the screen wide and 4 px high, one tab's width.
        tv_line.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
        tv_line.setHeight(4);
        tv_line.setBackgroundColor(getResources().getColor(R.color.green_title));
        lin_line.addView(tv_line);
        lin_line.invalidate();
        // Neither radio stays checked; the highlighted tab is shown only through the text colours
        // driven by currentType.
        rg_state.clearCheck();
        rab_review.setTextColor(getResources().getColor(R.color.green_title));
    }

    private void loadOrders(final CommentState type) {
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        shuttleStationServer.getOrderList(type.code, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                handleTrips((MyTripsBean) obj);
            }

            // Stores the list and the count for the type that was requested. The visible list is
            // redrawn only when the result is for the tab that is currently active.
            protected void handleTrips(MyTripsBean bean) {
                if (type == CommentState.COMPLETE_UNCOMMENT) {
                    unCommonList = bean.getDateOrderVOList();
                    rab_review.setText("待点评(" + countOrders(unCommonList) + ")");
                } else {
                    commonList = bean.getDateOrderVOList();
                    rab_reviewed.setText("已点评(" + countOrders(commonList) + ")");
                }
                if (type == currentType) {
                    showOrders(type);
                }
            }

            @Override
            protected void handleFailMessage(String fail) {
                // Shows whatever list is stored for this type, which may be null or from an
                // earlier load, when this type's tab is active.
                if (type == currentType) {
                    showOrders(type);
                }
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void dialogShow(String text) {

            }

            @Override
            protected void dialogDissmiss(String text) {
            }
        });
    }

    /**
     * Counts orders across date groups, not groups: groups holding 2 and 3 orders give 5. A null
     * list, null group or null inner list adds 0.
     */
    private int countOrders(List<DateOrderVOListBean> orderList) {
        int sum = 0;
        if (orderList != null) {
            for (DateOrderVOListBean dateOrder : orderList) {
                if (dateOrder != null) {
                    if (dateOrder.orderList != null) {
                        sum += dateOrder.orderList.size();
                    }
                }
            }
        }
        return sum;
    }

    private void showOrders(CommentState type) {
        if (type == CommentState.COMPLETE_UNCOMMENT) {
            tv_nodata.setText("暂无待点评订单");
            mytripListAdapter.setData(unCommonList);
        } else {
            tv_nodata.setText("暂无已点评订单");
            mytripListAdapter.setData(commonList);
        }
        // The empty-state text replaces the list whenever the adapter reports no items after
        // setData.
        if (mytripListAdapter.getItemCount() == 0) {
            tv_nodata.setVisibility(View.VISIBLE);
            mytrips_rv.setVisibility(View.GONE);
        } else {
            tv_nodata.setVisibility(View.GONE);
            mytrips_rv.setVisibility(View.VISIBLE);
        }
    }
}
