/*
 * Shows the signed-in user's trip and order list in a RecyclerView, loaded through
 * ShuttleApi.getOrderList with a status read once from the launching intent plus optional time and
 * order-source filter codes. Two grids, and two bottom-sheet dialogs opened from the bottom bar,
 * each store a selection in timeFilter or fromFilter and then call loadOrders again, so the two
 * filters combine. onResume reloads with whatever is selected at that moment, and the response
 * handler either fills the shared orderInfoVos list and hands it to the adapter or shows the
 * no-data view. Back navigation depends on the "tag" intent extra.
 */
package cn.ixmelia.phone.order.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.coach.festicity.view.MyGridView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.order.adapter.TimeFilterAdapter;
import cn.ixmelia.phone.order.adapter.TypeFilterAdapter;
import cn.ixmelia.phone.order.bean.OrderFromFilter;
import cn.ixmelia.phone.order.bean.OrderTimeFilter;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.adapter.MytripListAdapter;
import cn.ixmelia.phone.shuttlestation.bean.MyTripsBean;
import cn.ixmelia.phone.ui.HomeActivity;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 *我的行程列表页面
 */
public class OrderListActivity extends BaseTranslucentActivity {
    /**
     * Status values passed to loadOrders through filtertype; updateTitle picks a title for 4 and 5
     * and treats every other value, including OrderList_ALL, as the default case.
     */
    public static final int OrderList_ALL = 0;

    public static final int OrderList_WAITPAY = 4;
    public static final int OrderList_WAITGO = 5;

    public static final int OrderType_NULL = -1;//未设定
    public static final int OrderType_WYKC = 6;
    public static final int OrderType_CJPC = 7;

    @TAInject
    private TextView right_filter;
    @TAInject
    private ImageView iv_arrow;
    @TAInject
    private LinearLayout ll_right_filter;
    @TAInject
    private TextView tv_bottom_time;
    @TAInject
    private TextView tv_bottom_type;
    /**
     * Hidden by updateTitle whatever the status, so the bottom bar with the type and time dialogs
     * starts out invisible.
     */
    private LinearLayout ll_bottom;

    private ListView list_time;
    private ListView list_type;
    private LinearLayout ll_filter_results;
    private Dialog dialogtime;
    private Dialog dialogOrdertype;


    private MyGridView mygride_time;
    private MyGridView mygride_type;

    /**
     * Filled by updateTitle and then copied into tv_titles by initView.
     */
    private String title;
    /**
     * Read from the "filtertype" intent extra in initView and sent unchanged as the status on
     * every load.
     */
    private int filtertype;
    private List<OrderTimeFilter> timeFilters;
    /**
     * Stays null until a time option is picked; while null, loadOrders sends a null time code.
     */
    private OrderTimeFilter timeFilter;
    private List<OrderFromFilter> fromFilters;
    /**
     * Stays null until an order-source option is picked; while null, loadOrders sends a null
     * source code.
     */
    private OrderFromFilter fromFilter;


    private TextView tv_nodata;

    private TextView tv_titles;
    private TypeFilterAdapter typeFilterAdapter;
    private TimeFilterAdapter timeFilterAdapter;
    /**
     * One list instance kept across loads: each response clears and refills it before it is given
     * to the adapter again.
     */
    private List<MyTripsBean.DateOrderVOListBean> orderInfoVos;

    /**
     * Created lazily on the first loadOrders call and reused after that.
     */
    private ShuttleApi shuttleStationServer;

    /**
     * Created lazily in loadOrders, shown and dismissed through the request callbacks, and
     * dismissed again in onDestroy.
     */
    private ProgressDialog progressDialog;

    @TAInject
    private TextView btn_left_back;
    RecyclerView mytrips_rv;
    private MytripListAdapter mytripListAdapter;


    /**
     * Overwritten in initView by the "tag" extra, which is null when the intent lacks it; only the
     * exact value "UseCarOrdersDetailActivity" changes what back does.
     */
    private String tag = "";

    @Override
    public void initPage(Bundle arg0) {
        // initView creates mytripListAdapter and the filter lists that loadOrders and the click
        // handlers use.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, with the current status and filter
        // selections, so returning to the page always refreshes the list.
        loadOrders(filtertype);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                // In this branch HomeActivity is started and this activity is left running instead
                // of being finished.
                if (tag != null && "UseCarOrdersDetailActivity".equals(tag)) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
            case R.id.right_filter:
            case R.id.iv_arrow:
                // Toggles the filter panel; the arrow points up while the panel is open and down
                // while it is closed.
                if (ll_filter_results.getVisibility() == View.VISIBLE) {
                    ll_filter_results.setVisibility(View.GONE);
                    iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_white));
                } else {
                    ll_filter_results.setVisibility(View.VISIBLE);
                    iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_white));
                }
                break;
            case R.id.tv_bottom_type:
                showTypeDialog();
                break;
            case R.id.tv_bottom_time:
                showTimeDialog();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onLeftButtonClick(TextView tv) {

        // Same rule as the back button in setListenerAction, for the base class's left title
        // button.
        if (tag != null && "UseCarOrdersDetailActivity".equals(tag)) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void initView() {
        setTitle(null);
        setContentView(R.layout.activity_orderlist);
        // Falls back to OrderList_ALL (0) when the extra is missing, which selects the default
        // branch of updateTitle.
        filtertype = getIntent().getIntExtra("filtertype", OrderList_ALL);
        tag = getIntent().getStringExtra("tag");

        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mytrips_rv.setLayoutManager(manager);
        mytripListAdapter = new MytripListAdapter(mContext);
        Log.e("<<<<<<<<<<<<<<<", "<<<<<<<<<<<<<<<<<<<<<<");
        mytrips_rv.setAdapter(mytripListAdapter);

        // Must run before the next line, since it is what assigns title.
        updateTitle(filtertype);
        tv_titles.setText(title);
        orderInfoVos = new ArrayList<>();
        initViews();
        initTypeFilter();
    }

    /**
     * 根据参数定一个标题
     */
    private void updateTitle(int filtertype) {
        // Both views are hidden first and only the default branch shows the time grid again; for
        // example status 5 gives the waiting-to-go title with the time grid hidden, while status 0
        // shows the time grid and hides the right-hand filter.
        ll_bottom.setVisibility(View.GONE);
        mygride_time.setVisibility(View.GONE);
        switch (filtertype) {
            case OrderList_WAITGO:
                title = getString(R.string.title_orderlist_waitgo);
                break;
            case OrderList_WAITPAY:
                title = getString(R.string.title_orderlist_waitpay);
                break;
            default:
                title = getString(R.string.order_status_name);
                mygride_time.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
                ll_right_filter.setVisibility(View.GONE);
                break;
        }
    }

    void initViews() {
        // Builds the time options only once; the dialog in showTimeDialog reuses this same list.
        if (timeFilters == null) {
            timeFilters = new ArrayList<>();
            timeFilters.add(new OrderTimeFilter(0, "全部"));
            timeFilters.add(new OrderTimeFilter(1, "当天"));
            timeFilters.add(new OrderTimeFilter(3, "一周"));
            timeFilters.add(new OrderTimeFilter(4, "一个月"));
            timeFilters.add(new OrderTimeFilter(5, "三个月"));
        }

        timeFilterAdapter = new TimeFilterAdapter(this, timeFilters);
        mygride_time.setAdapter(timeFilterAdapter);
        mygride_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid pick closes the panel, moves the highlight, stores the choice and
                // reloads; the source filter already chosen is kept and sent as well.
                ll_filter_results.setVisibility(View.GONE);
                timeFilterAdapter.setDefaultSelect(position);
                timeFilterAdapter.notifyDataSetChanged();
                timeFilter = timeFilters.get(position);
                iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_white));
                loadOrders(filtertype);
            }
        });
    }

    void showTimeDialog() {
        // A dialog that exists and is hidden is shown again; in any other case a new dialog is
        // built and replaces the field.
        if (dialogtime != null && !dialogtime.isShowing()) {
            dialogtime.show();
        } else {
            // Only fills the list when it is still null; after initViews has run, the five options
            // it built are the ones shown.
            if (timeFilters == null) {
                timeFilters = new ArrayList<>();
                timeFilters.add(new OrderTimeFilter(0, "全部"));
                timeFilters.add(new OrderTimeFilter(1, "一天"));
                timeFilters.add(new OrderTimeFilter(2, "三天"));
                timeFilters.add(new OrderTimeFilter(3, "一周"));
                timeFilters.add(new OrderTimeFilter(4, "一个月"));
                timeFilters.add(new OrderTimeFilter(5, "三个月"));
            }

            dialogtime = new Dialog(this, R.style.theme_dialog_canlendar);
            View view = getLayoutInflater().inflate(R.layout.trainlist_dialog_sort, null);
            list_time = (ListView) view.findViewById(R.id.list_sort);
            // ArrayAdapter shows each option's toString() as the row text.
            list_time.setAdapter(new ArrayAdapter<>(this, R.layout.item_trainlist_sort_singlechoice,
                    timeFilters));
            // Row 0 is checked every time the dialog is built, whatever timeFilter currently
            // holds.
            if (timeFilters != null && timeFilters.size() > 0)
                list_time.setItemChecked(0, true);

            list_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    if (dialogtime != null && dialogtime.isShowing()) {
                        dialogtime.dismiss();
                    }
                    // The position indexes the same list the adapter shows, so the row and the
                    // stored filter match.
                    timeFilter = timeFilters.get(position);
                    loadOrders(filtertype);
                }
            });

            dialogtime.setContentView(view);
            dialogtime.setCancelable(true);
            dialogtime.setCanceledOnTouchOutside(true);

            // 调整dialog背景大小
            Window dialogWindow = dialogtime.getWindow();
            // Removing the decor padding lets the MATCH_PARENT width below reach the screen edges.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 消除边距

            // Full width, a fixed height from the dimension resource and bottom gravity make the
            // dialog sit as a sheet at the bottom of the screen.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_bottom_maxheight);
            lp.gravity = Gravity.BOTTOM;

            dialogWindow.setAttributes(lp);

            dialogtime.show();

        }
    }

    private void initTypeFilter() {
        // Built once; codes that join several tokens with '#' are passed to the API as they are,
        // without being split here.
        if (fromFilters == null) {
            fromFilters = new ArrayList<>();
            fromFilters.add(new OrderFromFilter(OrderFromFilter.All_FROM, "全部订单"));
            fromFilters.add(new OrderFromFilter("bus", "汽车票"));
            fromFilters.add(new OrderFromFilter("xzyc#yyyc#cjyc", "城际拼车"));
            fromFilters.add(new OrderFromFilter("jdbs#jcbs#xybs#dzbs#cjkc", "专线巴士"));
            fromFilters.add(new OrderFromFilter("mp", "门票"));
            fromFilters.add(new OrderFromFilter("zby", "周边游"));
            fromFilters.add(new OrderFromFilter("train", "火车票"));
            fromFilters.add(new OrderFromFilter(OrderFromFilter.All_WYC, "网约车"));

        }

        typeFilterAdapter = new TypeFilterAdapter(this, fromFilters);
        mygride_type.setAdapter(typeFilterAdapter);
        mygride_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same order of steps as the time grid: store the choice, close the panel, move
                // the highlight, reset the arrow and reload with the time filter kept.
                fromFilter = fromFilters.get(position);
                ll_filter_results.setVisibility(View.GONE);
                typeFilterAdapter.setDefaultSelect(position);
                typeFilterAdapter.notifyDataSetChanged();
                iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_white));
                loadOrders(filtertype);
            }
        });
    }

    void showTypeDialog() {
        // Same reuse rule as showTimeDialog: only an existing hidden dialog is shown again.
        if (dialogOrdertype != null && !dialogOrdertype.isShowing()) {
            dialogOrdertype.show();
        } else {
            // Only fills the list when it is still null; after initTypeFilter has run, its eight
            // options are the ones listed here.
            if (fromFilters == null) {
                fromFilters = new ArrayList<>();
                fromFilters.add(new OrderFromFilter(OrderFromFilter.All_FROM, "全部"));
                fromFilters.add(new OrderFromFilter("bus", "汽车票"));
                fromFilters.add(new OrderFromFilter("xzyc#yyyc", "现在用车"));
                fromFilters.add(new OrderFromFilter("xzyc#yyyc", "预约用车"));
                fromFilters.add(new OrderFromFilter("cjyc", "城际用车"));
                fromFilters.add(new OrderFromFilter("jdbs", "景点巴士"));
                fromFilters.add(new OrderFromFilter("jcbs", "机场巴士"));
                fromFilters.add(new OrderFromFilter("xybs", "校园巴士"));
                fromFilters.add(new OrderFromFilter("mp", "门票"));
                fromFilters.add(new OrderFromFilter("zby", "周边游"));
                fromFilters.add(new OrderFromFilter("train", "火车票"));
                fromFilters.add(new OrderFromFilter(OrderFromFilter.All_WYC, "网约车"));

            }
            dialogOrdertype = new Dialog(this, R.style.theme_dialog_canlendar);
            View view = getLayoutInflater().inflate(R.layout.trainlist_dialog_sort, null);
            list_type = (ListView) view.findViewById(R.id.list_sort);
            list_type.setAdapter(new ArrayAdapter<OrderFromFilter>(this, R.layout.item_trainlist_sort_singlechoice,
                    fromFilters));
            // As in the time dialog, the first row is checked on every build regardless of
            // fromFilter.
            if (fromFilters != null && fromFilters.size() > 0)
                list_type.setItemChecked(0, true);

            list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    if (dialogOrdertype != null && dialogOrdertype.isShowing()) {
                        dialogOrdertype.dismiss();
                    }
                    // Only the source filter changes; the time filter and status stay as they
                    // were.
                    fromFilter = fromFilters.get(position);
                    loadOrders(filtertype);
                }
            });

            dialogOrdertype.setContentView(view);
            dialogOrdertype.setCancelable(true);
            dialogOrdertype.setCanceledOnTouchOutside(true);

            // 调整dialog背景大小
            Window dialogWindow = dialogOrdertype.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 消除边距

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_bottom_maxheight);
            lp.gravity = Gravity.BOTTOM;

            dialogWindow.setAttributes(lp);

            dialogOrdertype.show();

        }
    }


    /**
     * Sends the status with both optional filters; a chosen time option with code 3 is sent as the
     * string "3", and an unset filter is sent as null.
     */
    private void loadOrders(int status) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        shuttleStationServer.getOrderList(status, timeFilter == null ? null : String.valueOf(timeFilter.code),
                fromFilter == null ? null : fromFilter.code, new ResultHandler() {

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void dialogDissmiss(String msg) {
                // progressDialog is never null in these callbacks, because it is created at the
                // top of loadOrders before the request starts.
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }

            @Override
            protected void handleSuccessMessage(Object data) {
                // The success payload is cast straight to MyTripsBean.
                handleTrips((MyTripsBean) data);
            }

            protected void handleTrips(MyTripsBean myTripsBean) {
                // Dismissed here as well as in dialogDissmiss, so the spinner goes away as soon as
                // results are handled.
                progressDialog.dismiss();
                // Only a non-null bean with a non-empty list counts as data; a null bean, a null
                // list or an empty list all take the no-data branch.
                if (myTripsBean != null && myTripsBean.getDateOrderVOList() != null && myTripsBean.getDateOrderVOList().size() > 0) {
                    if (orderInfoVos == null) {
                        orderInfoVos = myTripsBean.getDateOrderVOList();
                    } else {

                        // Refilling the existing instance keeps the list object the adapter was
                        // given before the same.
                        orderInfoVos.clear();
                        orderInfoVos.addAll(myTripsBean.getDateOrderVOList());
                    }
                    mytripListAdapter.setData(orderInfoVos);
                    tv_nodata.setVisibility(View.GONE);
                    mytrips_rv.setVisibility(View.VISIBLE);
                } else {
                    // The adapter is given the emptied list, so rows from an earlier load are not
                    // left behind under the no-data view.
                    if (orderInfoVos == null) {
                        orderInfoVos = new ArrayList<>();
                    } else {
                        orderInfoVos.clear();
                    }
                    mytripListAdapter.setData(orderInfoVos);
                    tv_nodata.setVisibility(View.VISIBLE);
                    mytrips_rv.setVisibility(View.GONE);
                }

            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                // On failure only the views are switched; orderInfoVos and the adapter keep
                // whatever the last successful load put in them.
                tv_nodata.setVisibility(View.VISIBLE);
                mytrips_rv.setVisibility(View.GONE);
            }
        });
    }
}
