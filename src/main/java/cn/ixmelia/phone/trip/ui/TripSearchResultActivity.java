/*
 * Shows ticket search results for a search term passed in the launching intent, and lets the user
 * narrow them with a sort list, a "today" toggle and two rows of filter chips for price and level.
 * On start it requests the filter definition and the first page of results without waiting for one
 * another. The filter response becomes searchFilter, whose beans carry selection flags, and
 * bindFilterData turns it into the sort list and the chips. User choices are written into those
 * flags and into the string fields that loadResults sends as request parameters, while currentpage
 * tracks the next page to fetch.
 */
package cn.ixmelia.phone.trip.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.app.view.xlistview.XListViewInScrollView;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.specialline.ticket.view.XCFlowLayout;
import cn.ixmelia.phone.trip.server.TripServer;
import cn.ixmelia.phone.trip.adapter.FilterMpAdapter;
import cn.ixmelia.phone.trip.bean.MpGoodsVo;
import cn.ixmelia.phone.trip.bean.MpSearchFilterResult;
import cn.ixmelia.phone.trip.bean.SearchMpGoodsVo;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the tab bar, reset, confirm, search box and back views, and
 * as the load-more listener of the result list.
 */
public class TripSearchResultActivity extends BaseTranslucentActivity implements View.OnClickListener, XListViewInScrollView.IXListViewListener {

    @TAInject
    private LinearLayout ll_left_back; // 返回
    @TAInject
    private TextView et_input_city;
    @TAInject
    private LinearLayout ll_compresort_btn;// 排序按钮
    @TAInject
    private LinearLayout ll_todaybook_btn;// 今日收客按钮
    @TAInject
    private LinearLayout ll_filter_btn;// 筛选按钮
    /**
     * Drop-down panel holding both the sort list and the filter body; it is visible only while the
     * sort or filter tab is selected.
     */
    private LinearLayout ll_admissionticket_sort;// 门票排序
    @TAInject
    private TextView tv_reset;// 重置
    @TAInject
    private TextView tv_confirm;// 确定
    private TextView tv_compresort;// 排序内容
    private TextView tv_filter;// 筛选内容
    private TextView tv_todaybook;//今日收客
    @TAInject
    private ImageView iv_cleartext;//清空输入框文字
    @TAInject
    private ImageView img_backtop;
    private LinearLayout ll_compresort_child_body;
    private LinearLayout ll_filter_child_body;
    private LinearLayout ll_filterbottom;
    private TextView tv_filtertop_word;
    private TextView tv_filterbottom_word;
    private XCFlowLayout xl_filtertop;
    private XCFlowLayout xl_filterbottom;
    private ProgressDialog progressDialog;
    @TAInject
    private ListViewInScrollView lv_default;
    @TAInject
    private View view_noselect;
    /**
     * Result list; its click positions run one ahead of resultList indices, so a row at position n
     * maps to resultList.get(n - 1).
     */
    private XListViewInScrollView trip_list_all;

    private LayoutInflater inflater;
    private TripSearchResultActivity.SortAdapter defaultSortAdapter;
    private TripServer tripServer;
    /**
     * Shared by reference with filterMpAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<MpGoodsVo> resultList = new ArrayList<>();
    private String productState;
    private String city;
    private String search;
    /**
     * Next page number to request; it starts at 1, is set back to 1 before a reset load and grows
     * by one after each successful response.
     */
    private int currentpage = 1;
    /**
     * Filter definition from the server; null until the loadFilterData response arrives, so the
     * methods that read it return early while it is null.
     */
    private MpSearchFilterResult searchFilter;
    /**
     * Sort options gathered from every data entry of searchFilter; the same bean objects are
     * listed, so their select flags are shared.
     */
    private List<MpSearchFilterResult.DataBean.OrderbyBean> orderbyList = new ArrayList<>();
    /**
     * Price options feeding the top chip row.
     */
    private List<MpSearchFilterResult.DataBean.FilterBean.FiltersBean> filtersBeanList = new ArrayList<>();
    /**
     * Level options feeding the bottom chip row; the bottom row is shown only when this list is
     * non-empty.
     */
    private List<MpSearchFilterResult.DataBean.FilterBean.FiltersBean> filtersBeanList2 = new ArrayList<>();
    /**
     * Currently chosen level option.
     */
    private MpSearchFilterResult.DataBean.FilterBean.FiltersBean filtersBean2;
    /**
     * Currently chosen price option.
     */
    private MpSearchFilterResult.DataBean.FilterBean.FiltersBean filtersBean1;
    /**
     * Price chips in the same order as filtersBeanList; each chip's tag holds its bean.
     */
    private final List<TextView> mViewList = new ArrayList<>();
    private final List<TextView> mViewList2 = new ArrayList<>();
    private FilterMpAdapter filterMpAdapter;
    private MpSearchFilterResult.DataBean.OrderbyBean orderbyBean;
    /**
     * Sort parameters sent with each search; at most one of the three is non-empty after a sort
     * row is tapped, and an empty one means that sort is not chosen.
     */
    private String orderByPrice = "";
    private String orderBySatisfaction = "";
    private String orderByDistance = "";
    /**
     * Matched against each filter group's type to find the price group.
     */
    private static final String FILTERPRICE = "FILTERPRICE";
    private String filterPrice = "";
    private String filterLevel = "";
    private static final String FILTERLEVEL = "FILTERLEVEL";
    /**
     * Empty until the today tab is first toggled, then "1" while it is selected and "0" after it
     * is deselected.
     */
    private String filterToday = "";

    /**
     * Caches the checkable text of a recycled sort row.
     */
    class ViewHolder {
        CheckedTextView check_select;
    }

    @Override
    public void initPage(Bundle arg0) {
        // The layout must be set before initData, which reads the views.
        setContentView(R.layout.activity_tripsearchresult);
        inflater = LayoutInflater.from(this);

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the search term and product state from the intent, wires up both adapters and the
     * listeners, then fires both requests.
     */
    private void initData() {
        search = getIntent().getStringExtra("search");
        productState = getIntent().getStringExtra("productstate");
        et_input_city.setText(search);

        filterMpAdapter = new FilterMpAdapter(mContext, resultList);
        // Load more stays off until a results response reports further pages.
        trip_list_all.setPullRefreshEnable(false);//禁用下拉刷新
        trip_list_all.setPullLoadEnable(false);
        trip_list_all.setXListViewListener(this);
        trip_list_all.setAdapter(filterMpAdapter);

        defaultSortAdapter = new TripSearchResultActivity.SortAdapter();
        lv_default.setAdapter(defaultSortAdapter);

        setListeners();
        loadFilterData();// 筛选数据
        // If searchFilter is still null at this point, resetFilters only clears the chosen beans
        // and the tab states.
        resetFilters();
        // The first load runs with empty sort and filter parameters.
        loadResults(true);
    }

    private void setListeners() {

        // 默认排序适配器监听
        lv_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //所有的支持排序都加上值
                defaultSortAdapter.notifyDataSetChanged();
                // For each data entry, clears every sort flag and marks the tapped position, then
                // takes that bean's value only for the parameter its fieldname names and blanks
                // the other two. Example: a bean with fieldname "orderbydistance" and value v
                // gives orderByDistance = v, orderByPrice = "" and orderBySatisfaction = "". The
                // position comes from the flattened orderbyList and indexes each entry's own list,
                // so every entry must have more than position items; with several entries the last
                // one decides the parameters.
                for (int i = 0; i < searchFilter.getData().size(); i++) {
                    for (int j = 0; j < searchFilter.getData().get(i).getOrderby().size(); j++) {
                        searchFilter.getData().get(i).getOrderby().get(j).setSelect(false);
                    }
                    searchFilter.getData().get(i).getOrderby().get(position).setSelect(true);
                    if ("orderbyprice".equals(searchFilter.getData().get(i).getOrderby().get(position).getFieldname())) {
                        //价格
                        orderByPrice = searchFilter.getData().get(i).getOrderby().get(position).getValue();
                    } else {
                        orderByPrice = "";
                    }

                    if ("orderbyfavoriterate".equals(searchFilter.getData().get(i).getOrderby().get(position).getFieldname())) {
                        //综合满意度
                        orderBySatisfaction = searchFilter.getData().get(i).getOrderby().get(position).getValue();
                    } else {
                        orderBySatisfaction = "";
                    }

                    if ("orderbydistance".equals(searchFilter.getData().get(i).getOrderby().get(position).getFieldname())) {
                        //距离
                        orderByDistance = searchFilter.getData().get(i).getOrderby().get(position).getValue();
                    } else {
                        orderByDistance = "";
                    }
                }
                // orderbyBean records the tapped row; applyFilters then rescans the flags and
                // restarts the search at page 1.
                orderbyList.get(position).setSelect(true);
                orderbyBean = orderbyList.get(position);
                applyFilters();

                //点击排序屏幕回归
                ll_admissionticket_sort.setVisibility(View.GONE);
                // The tab label shows the chosen sort name, and the tab is deselected so the panel
                // is treated as closed.
                tv_compresort.setText(orderbyList.get(position).getName());
                tv_compresort.setSelected(false);
            }
        });


        // 门票列表适配器监听
        trip_list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping position 3 opens resultList.get(2); position 0 and any position
                // past the list end do nothing.
                int pos = position - 1;
                if (pos >= 0 && resultList != null && resultList.size() > pos) {
                    // Items carrying aLiData open their H5 detail link in the in-app browser; the
                    // rest open TripDetailActivity with the product and scenic ids.
                    if (StringUtils.isNotEmpty(resultList.get(pos).getaLiData())) {
                        //内嵌
                        Intent intent = new Intent(TripSearchResultActivity.this, WebBrowseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "景点详情");
                        bundle.putString("url", resultList.get(pos).getH5ALiDetailLink());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        //详情
                        Intent intent = new Intent(TripSearchResultActivity.this, TripDetailActivity.class);
                        intent.putExtra("lvProductId", resultList.get(pos).getLvProductId());
                        intent.putExtra("scenicId", resultList.get(pos).getScenicId());
                        startActivity(intent);
                    }
                }
            }
        });

        //监听滚动回顶按钮
        trip_list_all.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the estimated scroll offset exceeds one row
                // height, that is, after roughly the first row has scrolled away.
                if (trip_list_all.getChildCount() != 0 && getScrollY() > trip_list_all.getChildAt(0).getHeight()) {
                    img_backtop.setVisibility(View.VISIBLE);
                } else {
                    img_backtop.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Estimates the pixel scroll offset of the result list, assuming every row has the height of
     * the first visible child. Example: firstVisiblePosition 4, child height 200 and top -50 give
     * 50 + 4 * 200 = 850. Returns 0 when the list has no children.
     */
    public int getScrollY() {
        View c = trip_list_all.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = trip_list_all.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            /**************************************门票***********************************************/
            case R.id.ll_compresort_btn://综合排序
                // Tab indices: 0 is sort, 1 is today, 2 is filter.
                toggleTab(0);
                break;
            case R.id.ll_todaybook_btn://今日收客
                toggleTab(1);
                break;
            case R.id.ll_filter_btn://筛选
                toggleTab(2);
                break;
            // Tapping the search box closes this page and returns to the screen that opened it.
            case R.id.et_input_city://选择城市
                //关闭当前搜索结果页
                finish();
                break;
            case R.id.tv_reset:// 重置
                //重置状态
                resetFilters();
                defaultSortAdapter.notifyDataSetChanged();
                //重置显示
                tv_filter.setSelected(false);

                // selectFilter then re-marks by label, so only an option named "不限" stays
                // selected; a group with no option of that name ends with none selected.
                filterPrice = "";
                filterLevel = "";
                selectFilter(FILTERPRICE, "不限");
                selectFilter(FILTERLEVEL, "不限");

                ll_admissionticket_sort.setVisibility(View.GONE);

                //重置数据
                bindFilterData();
                applyFilters();
                ll_admissionticket_sort.setVisibility(View.GONE);

                break;
            case R.id.tv_confirm:// 确定
                // Chip taps only update the flags and parameter strings; the search runs here,
                // with whatever parameters they hold.
                applyFilters();

                tv_compresort.setSelected(false);
                tv_filter.setSelected(false);
                ll_admissionticket_sort.setVisibility(View.GONE);
                break;
            // Tapping the dimmed area outside the panel closes it without searching.
            case R.id.view_noselect:
                tv_compresort.setSelected(false);
                tv_filter.setSelected(false);
                ll_admissionticket_sort.setVisibility(View.GONE);//点击空白处，关闭界面
                break;
            case R.id.img_backtop:
                // The button is hidden at once instead of waiting for the scroll listener.
                trip_list_all.smoothScrollToPosition(0);
                img_backtop.setVisibility(View.GONE);
                break;
            case R.id.ll_left_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while searchFilter is null. Otherwise it rescans the flags to set orderbyBean,
     * filtersBean1 (price) and filtersBean2 (level), where the last selected bean of each kind
     * wins, then reloads from page 1. The request itself is built from the string parameter
     * fields, not from these beans.
     */
    private void applyFilters() {
        if (searchFilter == null) {
            return;
        }

        //选择排序上的值
        for (int i = 0; i < searchFilter.getData().size(); i++) {
            for (int j = 0; j < searchFilter.getData().get(i).getOrderby().size(); j++) {
                if (searchFilter.getData().get(i).getOrderby().get(j).isSelect()) {
                    orderbyBean = searchFilter.getData().get(i).getOrderby().get(j);
                }
            }

            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                //选择价格上的值
                if (FILTERPRICE.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        if (searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).isSelect()) {
                            filtersBean1 = searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k);
                        }
                    }
                }
            }

            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                //选择级别上的值
                if (FILTERLEVEL.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        if (searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).isSelect()) {
                            filtersBean2 = searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k);
                        }
                    }
                }
            }
        }

        // The list is about to jump to the top, so the back-to-top button is hidden.
        img_backtop.setVisibility(View.GONE);
        currentpage = 1;

        loadResults(true);
    }

    /**
     * Clears the chosen beans and both tab states even when searchFilter is null; otherwise it
     * flags only the first option of every price and level group. Each such group must have at
     * least one option, since index 0 is read.
     */
    private void resetFilters() {
        orderbyBean = null;
        filtersBean1 = null;
        filtersBean2 = null;
        tv_compresort.setSelected(false);
        tv_filter.setSelected(false);
        if (searchFilter == null) {
            return;
        }

        for (int i = 0; i < searchFilter.getData().size(); i++) {
            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                if (FILTERPRICE.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).setSelect(false);
                    }
                    searchFilter.getData().get(i).getFilter().get(j).getFilters().get(0).setSelect(true);
                }
            }

            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                if (FILTERLEVEL.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).setSelect(false);
                    }
                    searchFilter.getData().get(i).getFilter().get(j).getFilters().get(0).setSelect(true);
                }
            }
        }
    }

    /**
     * Indices 0 and 2 toggle their own tab and deselect the other one. Index 1 flips the today
     * parameter and reloads at once; it deselects both panel tabs, so the panel closes. The panel
     * is then shown if either panel tab is selected: sort shows the sort list, filter shows the
     * chip body.
     */
    private void toggleTab(int index) {
        if (index == 0) {
            tv_filter.setSelected(false);
            if (tv_compresort.isSelected()) {
                tv_compresort.setSelected(false);
            } else {
                tv_compresort.setSelected(true);
            }
        }

        if (index == 1) {
            tv_compresort.setSelected(false);
            tv_filter.setSelected(false);

            if (tv_todaybook.isSelected()) {
                // "0" is sent after the tab is deselected; it does not return to the empty value
                // used before the first toggle.
                filterToday = "0";
                tv_todaybook.setSelected(false);
            } else {
                filterToday = "1";
                tv_todaybook.setSelected(true);
            }

            currentpage = 1;
            loadResults(true);
        }

        if (index == 2) {
            tv_compresort.setSelected(false);

            if (tv_filter.isSelected()) {
                tv_filter.setSelected(false);
            } else {
                tv_filter.setSelected(true);
            }
        }

        if (tv_compresort.isSelected() || tv_filter.isSelected()) {
            ll_admissionticket_sort.setVisibility(View.VISIBLE);

            if (index == 0) {
                lv_default.setVisibility(View.VISIBLE);//默认排序展示
                ll_filter_child_body.setVisibility(View.GONE);//筛选选择器隐藏
                ll_filterbottom.setVisibility(View.GONE);
            } else {
                lv_default.setVisibility(View.GONE);
                ll_filter_child_body.setVisibility(View.VISIBLE);
                // The level row is shown only when there are level options to pick.
                if (filtersBeanList2.size() > 0) {
                    ll_filterbottom.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ll_admissionticket_sort.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the three option lists and both chip rows and hides the level row, then rebuilds all
     * of them from searchFilter's flags. The sort tab label takes the first sort option's name if
     * it is selected, else the name of the last selected option.
     */
    private void bindFilterData() {

        if (orderbyList.size() > 0) {
            orderbyList.clear();
        }
        if (filtersBeanList.size() > 0) {
            filtersBeanList.clear();
        }
        if (filtersBeanList2.size() > 0) {
            filtersBeanList2.clear();
        }

        xl_filtertop.removeAllViews();
        xl_filterbottom.removeAllViews();
        ll_filterbottom.setVisibility(View.GONE);


        if (searchFilter != null && searchFilter.getData() != null) {
            for (int i = 0; i < searchFilter.getData().size(); i++) {

                //展示综合排序的值
                orderbyList.addAll(searchFilter.getData().get(i).getOrderby());
                // Reads index 0 of the flattened list, so at least one sort option must exist by
                // the first entry.
                if (orderbyList.get(0).isSelect()) {
                    tv_compresort.setText(orderbyList.get(0).getName());
                } else {
                    for (int j = 0; j < orderbyList.size(); j++) {
                        if (orderbyList.get(j).isSelect()) {
                            tv_compresort.setText(orderbyList.get(j).getName());
                        }
                    }
                }

                //展示筛选上面的值
                for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {

                    //所有的数据填充进去
                    if (FILTERPRICE.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                        // The price group's name becomes the top row heading and its options are
                        // appended.
                        tv_filtertop_word.setText(searchFilter.getData().get(i).getFilter().get(j).getName());
                        filtersBeanList.addAll(searchFilter.getData().get(i).getFilter().get(j).getFilters());
                    }

                    //所有的数据填充进去
                    if (FILTERLEVEL.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {

                        // A level group exists, so its row is shown.
                        ll_filterbottom.setVisibility(View.VISIBLE);
                        tv_filterbottom_word.setText(searchFilter.getData().get(i).getFilter().get(j).getName());
                        filtersBeanList2.addAll(searchFilter.getData().get(i).getFilter().get(j).getFilters());
                    }
                }
                //构建最上面的流布局菜单择按钮
                buildTopFilterViews();
                if (filtersBeanList2.size() > 0) {
                    buildBottomFilterViews();
                }
            }
        }

        // The sort list redraws its check marks from the flags.
        defaultSortAdapter.notifyDataSetChanged();
    }

    /**
     * 构造其他标签
     */
    private void buildTopFilterViews() {
        // The view list restarts so it matches the chips built below.
        if (mViewList.size() > 0)
            mViewList.clear();
        for (int i = 0; i < filtersBeanList.size(); i++) {
            // MarginLayoutParams values are pixels, not density-independent units.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 5;
            lp.rightMargin = 18;
            lp.topMargin = 10;
            lp.bottomMargin = 5;

            // Inflated against the row for its layout params but not attached, so addView below
            // adds it exactly once.
            final TextView textView = (TextView) inflater.inflate(R.layout.text_filterword, xl_filtertop, false);
            textView.setText(filtersBeanList.get(i).getName());
            textView.setTextSize(14);
            // Selected chips are green with white text; highlightFilter uses the same two styles.
            if (filtersBeanList.get(i).isSelect()) {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_green));
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_grayf5));
                textView.setTextColor(getResources().getColor(R.color.text_gray_green));
            }

            // The tag holds the option bean, which the click handler and highlightFilter read
            // back.
            textView.setTag(filtersBeanList.get(i));
            textView.setGravity(Gravity.CENTER);

            mViewList.add(textView);
            xl_filtertop.addView(textView, lp);
        }

        // Listeners are attached only after every chip is in mViewList.
        bindTopFilterClicks();
    }

    /**
     * 构造其他标签
     */
    private void buildBottomFilterViews() {
        // Mirrors buildTopFilterViews for the level options and the bottom row.
        if (mViewList2.size() > 0)
            mViewList2.clear();
        for (int i = 0; i < filtersBeanList2.size(); i++) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 5;
            lp.rightMargin = 18;
            lp.topMargin = 10;
            lp.bottomMargin = 5;

            final TextView textView = (TextView) inflater.inflate(R.layout.text_filterword, xl_filterbottom, false);
            textView.setText(filtersBeanList2.get(i).getName());
            textView.setTextSize(14);
            if (filtersBeanList2.get(i).isSelect()) {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_green));
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_grayf5));
                textView.setTextColor(getResources().getColor(R.color.text_gray_green));
            }

            // The tag is read back by the level click handler.
            textView.setTag(filtersBeanList2.get(i));
            textView.setGravity(Gravity.CENTER);

            mViewList2.add(textView);
            xl_filterbottom.addView(textView, lp);
        }

        // Listeners are attached only after every level chip is in mViewList2.
        bindBottomFilterClicks();
    }

    /**
     * Tapping a price chip marks its option in searchFilter by name, stores its value as the price
     * parameter and repaints the row; no search runs until confirm.
     */
    private void bindTopFilterClicks() {
        if (mViewList.size() > 0) {
            for (final TextView textView : mViewList) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filtersBean1 = (MpSearchFilterResult.DataBean.FilterBean.FiltersBean) textView.getTag();
                        selectFilter(FILTERPRICE, filtersBean1.getName());
                        filterPrice = filtersBean1.getValue();
                        highlightFilter(mViewList, filtersBean1);
                    }
                });
            }
        }
    }

    /**
     * Same as the price chips, for the level row and level parameter.
     */
    private void bindBottomFilterClicks() {
        if (mViewList2.size() > 0) {
            for (final TextView textView : mViewList2) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filtersBean2 = (MpSearchFilterResult.DataBean.FilterBean.FiltersBean) textView.getTag();
                        highlightFilter(mViewList2, filtersBean2);
                        filterLevel = filtersBean2.getValue();
                        selectFilter(FILTERLEVEL, filtersBean2.getName());
                    }
                });
            }
        }
    }

    /**
     * Selects, within every group of the given type, each option whose name equals name and
     * deselects the rest. Matching is by label, so two options with one label would both be
     * selected, and an unknown label leaves none selected. Does nothing while searchFilter is
     * null.
     */
    private void selectFilter(String type, String name) {
        if (searchFilter == null) {
            return;
        }
        for (int i = 0; i < searchFilter.getData().size(); i++) {
            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                if (type.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        if (name.equals(searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).getName())) {
                            searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).setSelect(true);
                        } else {
                            searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).setSelect(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 筛选高亮
     *
     * @param filtersBean
     */
    private void highlightFilter(List<TextView> mViewList, MpSearchFilterResult.DataBean.FilterBean.FiltersBean filtersBean) {
        // The chip whose tag equals the given bean is painted selected; all others are painted
        // plain.
        for (int i = 0; i < mViewList.size(); i++) {
            if (filtersBean.equals(mViewList.get(i).getTag())) {
                mViewList.get(i).setBackground(getResources().getDrawable(R.drawable.shape_radus5_green));
                mViewList.get(i).setTextColor(getResources().getColor(R.color.white));
            } else {
                mViewList.get(i).setBackground(getResources().getDrawable(R.drawable.shape_radus5_grayf5));
                mViewList.get(i).setTextColor(getResources().getColor(R.color.text_gray_green));
            }
        }
    }

    /**************************门票********************************/
    // 门票结果
    private void loadResults(final boolean reset) {
        // The server and progress dialog are created lazily and shared with loadFilterData.
        if (tripServer == null) {
            tripServer = new TripServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(
                    mContext, tripServer);
        }

        // Coordinates are sent as empty strings when no current location is known.
        String lat = "";
        String lon = "";
        if (AppState.currentLocation != null) {
            lat = "" + AppState.currentLocation.getLatitude();
            lon = "" + AppState.currentLocation.getLongitude();
        }

        // Requests page currentpage with ten rows per page, passing the search term through
        // formatParam and the current sort, filter and today parameters.
        tripServer.searchMpGoods("" + currentpage, "10", StringUtils.formatParam(search), city,
                orderByPrice, orderBySatisfaction, orderByDistance, filterPrice, filterLevel, filterToday, lat, lon,
                new HttpCallback() {
                    @Override
                    protected void handleSuccessMessage(Object o) {
                        // The success payload here is a JSON string, parsed below.
                        parseResult((String) o);
                    }

                    @Override
                    protected void dialogShow(String msg) {
                    }

                    @Override
                    protected void dialogDissmiss(String msg) {
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // On failure only the load-more footer is stopped; the list and
                        // currentpage stay as they were.
                        trip_list_all.stopLoadMore();
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }

                    // currentpage is advanced first, so it names the next page. Example: a reset
                    // load of page 1 leaves currentpage at 2; a totalPage of "3" satisfies 3 >= 2
                    // and enables load more; after page 3 it is 4, and 3 >= 4 fails, disabling it.
                    protected void parseResult(String result) {
                        currentpage++;
                        // A reset replaces the old rows; a load-more response is appended after
                        // them.
                        if (resultList.size() > 0 && reset) {
                            resultList.clear();
                        }

                        Gson gson = new Gson();
                        SearchMpGoodsVo resultBean = gson.fromJson(result, SearchMpGoodsVo.class);

                        // When the response has no rows the whole list is hidden.
                        if (resultBean.getRows() != null && resultBean.getRows().size() > 0) {
                            trip_list_all.setVisibility(View.VISIBLE);
                            resultList.addAll(resultBean.getRows());

                            // Only a reset load jumps back to the first row.
                            if (reset)
                                trip_list_all.setSelection(0);

                            // totalPage must be a numeric string, or parseInt throws.
                            if (Integer.parseInt(resultBean.getTotalPage()) >= currentpage) {
                                trip_list_all.setPullLoadEnable(true);
                            } else {
                                trip_list_all.setPullLoadEnable(false);
                            }
                        } else {
                            trip_list_all.setVisibility(View.GONE);
                        }

                        // The adapter is notified in both branches so it always matches
                        // resultList.
                        filterMpAdapter.notifyDataSetChanged();

                        trip_list_all.stopLoadMore();
                    }
                });
    }

    private void loadFilterData() {
        if (tripServer == null) {
            tripServer = new TripServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(
                    mContext, tripServer);
        }
        // Unlike loadResults, this callback receives an already parsed MpSearchFilterResult.
        tripServer.getSearchFilter(new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object o) {
                applyFilterResult((MpSearchFilterResult) o);
            }

            @Override
            protected void dialogShow(String msg) {
            }

            @Override
            protected void dialogDissmiss(String msg) {
            }

            @Override
            protected void handleFailMessage(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            protected void applyFilterResult(MpSearchFilterResult result) {
                // Stores the definition, then marks the first sort option of each entry and the
                // first option of every filter group as the default. Each of these lists must be
                // non-empty, since index 0 is read.
                searchFilter = result;

                for (int i = 0; i < searchFilter.getData().size(); i++) {
                    searchFilter.getData().get(i).getOrderby().get(0).setSelect(true);

                    for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                        searchFilter.getData().get(i).getFilter().get(j).getFilters().get(0).setSelect(true);
                    }
                }
                // Builds the sort list and chips from the defaults just set.
                bindFilterData();
            }
        });
    }


    /**************************综合排序********************************/

    /**
     * 综合排序适配器
     */
    private class SortAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows orderbyList, which bindFilterData rebuilds.
            return orderbyList.size();
        }

        @Override
        public Object getItem(int i) {
            return orderbyList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TripSearchResultActivity.ViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(TripSearchResultActivity.this, R.layout.tourist_common_defaultfilter_item, null);
                viewHolder = new TripSearchResultActivity.ViewHolder();
                viewHolder.check_select = (CheckedTextView) view.findViewById(R.id.check_select);
                view.setTag(viewHolder);
            } else {
                viewHolder = (TripSearchResultActivity.ViewHolder) view.getTag();
            }
            // Text and check mark come from the bean flags, so changing a flag and then calling
            // notifyDataSetChanged updates the marks.
            viewHolder.check_select.setText(orderbyList.get(i).getName());
            if (orderbyList.get(i).isSelect()) {
                viewHolder.check_select.setChecked(true);
            } else {
                viewHolder.check_select.setChecked(false);
            }
            return view;
        }
    }

    /**
     * No extra view actions are bound here; clicks are routed through onClick.
     */
    @Override
    public void setListenerAction(View view) {

    }

    /**
     * Asks for the next page and appends it to the current rows.
     */
    @Override
    public void onLoadMore() {
        // 请求数据
        loadResults(false);
    }

    /**
     * Pull-to-refresh is turned off in initData, so no refresh work is done here.
     */
    @Override
    public void onRefresh() {

    }
}
