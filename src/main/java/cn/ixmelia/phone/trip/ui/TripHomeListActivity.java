/*
 * Drives a ticket-listing screen: a recommendation banner on top, collapsible sort and filter
 * panels, and a paged list of ticket products inside a scroll view. initPage wires the views and
 * starts three independent requests (banner recommendations, filter/sort configuration, and,
 * through onResume, the first ticket page). User choices are written into shared request fields
 * (orderBy*, filterPrice, filterLevel, filterToday, word, cityname), and every reload goes through
 * loadTickets with currentpage reset to 1. The fetched configuration, searchFilter, is the single
 * record of which sort and filter values are selected. refreshFilterLists rebuilds the panel lists
 * and chips from it, and applySelection reads the selected entries back. The scroll position
 * drives a pinned second-level menu and a fading title bar.
 */
package cn.ixmelia.phone.trip.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.PageScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.app.view.xlistview.XListViewInScrollView;
import cn.ixmelia.phone.server.QtripGlobalServer;
import cn.ixmelia.phone.bean.RecommendResults;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.specialline.ticket.view.XCFlowLayout;
import cn.ixmelia.phone.trip.action.TripAction;
import cn.ixmelia.phone.trip.server.TripServer;
import cn.ixmelia.phone.trip.bean.MpSearchFilterResult;
import cn.ixmelia.phone.trip.bean.TicketProduct;
import cn.ixmelia.phone.trip.bean.TicketProductResult;
import cn.ixmelia.phone.trip.view.MyScrollView;

import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import image.transform.rounded.corners.RoundedCornerTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 门票列表页面
 */
@SuppressLint("InflateParams")
public class TripHomeListActivity extends BaseTranslucentActivity implements XListViewInScrollView.IXListViewListener,
        MyScrollView.OnScrollListener {

    /**
     * Type keys compared with each filter group's getType(); FILTERPRICE groups fill the top chip
     * row and FILTERLEVEL groups fill the bottom chip row.
     */
    private static final String FILTERPRICE = "FILTERPRICE";
    private static final String FILTERLEVEL = "FILTERLEVEL";
    @TAInject
    private TextView tv_word;
    @TAInject
    private TextView tv_reset;
    @TAInject
    private TextView tv_confirm;
    @TAInject
    private View view_noselect;
    @TAInject
    private LinearLayout ll_left_back;
    @TAInject
    private LinearLayout ll_right_search;
    @TAInject
    private LinearLayout ll_todaybook_btn;
    private TextView tv_todaybook;
    @TAInject
    private LinearLayout ll_todaybook_child;
    private TextView tv_todaybook_child;
    @TAInject
    private LinearLayout ll_compresort_btn;
    private TextView tv_compresort;
    @TAInject
    private LinearLayout ll_compresort_child;
    private LinearLayout ll_compresort_child_body;
    private TextView tv_compresort_child;
    @TAInject
    private LinearLayout ll_filter_btn;
    private TextView tv_filter;
    @TAInject
    private LinearLayout ll_filter_child;
    private LinearLayout ll_filter_child_body;
    private TextView tv_filter_child;
    @TAInject
    private LinearLayout ll_top;//头部2级菜单
    @TAInject
    private LinearLayout ll_compresort_btn_top;
    private TextView tv_compresort_top;
    @TAInject
    private LinearLayout ll_filter_btn_top;
    @TAInject
    private LinearLayout ll_todaybook_btn_top;
    @TAInject
    private LinearLayout ll_contact;
    private RelativeLayout parent;
    private TextView right_search;
    @TAInject
    private LinearLayout ll_admissionticket_sort;
    @TAInject
    private MyScrollView mScrollView;
    @TAInject
    private ListView lv_default;
    private XListViewInScrollView trip_listview;
    private PageScrollView psv_fragment_tripmp;
    private LinearLayout ll_filterbottom;
    private XCFlowLayout xl_filtertop;
    private XCFlowLayout xl_filterbottom;
    private TextView tv_filtertop_word;
    private TextView tv_filterbottom_word;
    private LinearLayout ll_title;
    /**
     * Scroll distance over which the title bar fades in, measured once after the first layout as
     * banner height minus 120 px; it is 0 until that layout runs.
     */
    private int mHeight;
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    private RelativeLayout rv_havenoresult;
    /**
     * Endpoint passed to tripAction for every ticket page request.
     */
    private final String getProductionUrl = AppConfig.serverUrl + "travel/interface/menpiao/v4.1/getFilterTicketProduct";
    private final int POST = 1;
    private TripAction tripAction;
    /**
     * Backing list shared with mAdapter; loadTickets clears it on a refresh and appends to it on
     * load-more.
     */
    private List<TicketProduct> scenicList;
    private MyAdapter mAdapter;
    /**
     * Number of the next page to request: reset to 1 before each fresh query and incremented after
     * every ticket response, whether or not it had rows.
     */
    private int currentpage = 1;
    private TripServer tripServer;
    private MpSearchFilterResult searchFilter;
    /**
     * Flattened sort options from all configuration groups. These are the same objects held in
     * searchFilter, so setSelect on either side is visible through both.
     */
    private List<MpSearchFilterResult.DataBean.OrderbyBean> orderbyList = new ArrayList<>();
    private DefaultSortAdapter defaultSortAdapter;
    private MpSearchFilterResult.DataBean.OrderbyBean orderbyBean;
    /**
     * Price filter values backing the top chip row; filtersBeanList2 holds the level values for
     * the bottom row, which is built only when it is non-empty.
     */
    private List<MpSearchFilterResult.DataBean.FilterBean.FiltersBean> filtersBeanList = new ArrayList<>();
    private MpSearchFilterResult.DataBean.FilterBean.FiltersBean filtersBean1;
    private List<MpSearchFilterResult.DataBean.FilterBean.FiltersBean> filtersBeanList2 = new ArrayList<>();
    private MpSearchFilterResult.DataBean.FilterBean.FiltersBean filtersBean2;
    /**
     * Chip views in the same order as filtersBeanList and filtersBeanList2; each chip's tag holds
     * its bean so that highlightFilter can find the chosen one.
     */
    private final List<TextView> mViewList = new ArrayList<>();
    private final List<TextView> mViewList2 = new ArrayList<>();
    /**
     * Request codes for the city picker and keyword search screens, read back in onActivityResult.
     */
    private final int CODE_CITY = 202;
    private final int CODE_WORD = 203;
    private String cityname;
    private String word;
    /**
     * Sort parameters sent with each request. A sort choice sets the one matching its fieldname
     * and clears the other two.
     */
    private String orderByPrice = "";
    private String orderBySatisfaction = "";
    private String orderByDistance = "";
    /**
     * Filter parameters sent with each request: the value of the chosen price and level chip, and
     * "1" or "0" for the today-bookable toggle. Empty means no value chosen.
     */
    private String filterPrice = "";
    private String filterLevel = "";
    private String filterToday = "";
    private MyApplication mApplication;
    /**
     * Banner items: the details of the first recommendation term, replaced as a whole on each
     * result.
     */
    private List<RecommendResults.Recommendterms.Recommenddetails> mRecommenddetails = new ArrayList<>();
    private QtripGlobalServer qtripGlobalServer;
    /**
     * Set by onLoadMore so the next dialogShow skips the progress dialog once and then clears the
     * flag.
     */
    private boolean isLoadMore;

    /**
     * Order matters here. The city must be resolved before right_search shows it, progressDialog
     * is created before loadSearchFilter (so that method skips its own creation), and
     * initSortFilter creates defaultSortAdapter, which refreshFilterLists later notifies. The
     * first ticket page is not loaded here but in onResume, which follows.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        initCityName();
        setContentView(R.layout.tripsearchlist);
        setTitle(null);
        hideTitleBar();
        inflater = LayoutInflater.from(this);
        right_search.setText(cityname);
        tripAction = new TripAction();
        scenicList = new ArrayList<>();
        progressDialog = new ProgressDialog(this, tripAction);
        psv_fragment_tripmp.setFocusableInTouchMode(true);
        psv_fragment_tripmp.setFocusable(true);
        // Scales the banner to a 750:300 layout ratio through ScreenAdapter.
        ScreenAdapter.adapt(this, psv_fragment_tripmp, 750, 300);
        trip_listview.setPullRefreshEnable(false);
        trip_listview.setPullLoadEnable(false);
        loadRecommendData();
        initSortFilter();
        loadSearchFilter();
        //滚动到顶部
        mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.setOnScrollListener(this);
        // The banner height is only known after layout. The listener removes itself so mHeight is
        // measured once, and until then onScroll sees mHeight 0.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        parent.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        mHeight = psv_fragment_tripmp.getHeight() - 120;
                    }
                });
        mAdapter = new MyAdapter(this, scenicList);
        trip_listview.setAdapter(mAdapter);
        trip_listview.setXListViewListener(this);
        // Rows whose aLiData is anything but the empty string (null included) open the web page
        // from h5ALiDetailLink. Other rows open the native detail screen with the product and
        // scenic ids.
        trip_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The handler treats list position 0 as a non-item row, so the row at position 1
                // maps to scenicList index 0. Positions outside the list are ignored.
                position -= 1;
                if (position >= 0 && scenicList != null && scenicList.size() > position) {

                    if (!"".equals(scenicList.get(position).aLiData)) {
                        Intent startmain = new Intent(TripHomeListActivity.this, WebBrowseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "景点详情");
                        bundle.putString("url",
                                scenicList.get(position).h5ALiDetailLink);
                        startmain.putExtras(bundle);
                        startActivity(startmain);
                    } else {
                        Intent startmain = new Intent(TripHomeListActivity.this, TripDetailActivity.class);
                        startmain.putExtra("lvProductId", scenicList.get(position).lvProductId);
                        startmain.putExtra("scenicId", scenicList.get(position).scenicId);
                        startActivity(startmain);
                    }
                }
            }

        });
    }

    /**
     * Runs before setContentView, so the resolved city is ready when initPage puts it into
     * right_search.
     */
    private void initCityName() {
        cityname = getIntent().getStringExtra("cityname");
        // The city comes from the intent extra first, then from com.amap.LocationHelper.getCity() when
        // com.amap.LocationHelper.hasCity() is true, and last from CoachConfig.defaultCityName.
        if (StringUtils.isEmpty(cityname) && com.amap.LocationHelper.hasCity()) {
            cityname = com.amap.LocationHelper.getCity();
        }
        if (StringUtils.isEmpty(cityname)) {
            cityname = CoachConfig.defaultCityName;
        }
    }

    /**
     * Only stores the new query. onActivityResult runs before onResume, and onResume reloads page
     * 1 with the updated word and cityname.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK != resultCode) {
            return;
        }
        if (null == data) {
            return;
        }

        // City and keyword searches exclude each other. Picking a city clears the keyword, and a
        // keyword clears the city, so the request carries only one of them.
        switch (requestCode) {
            case CODE_CITY:
                String city = data.getStringExtra("city");
                if (StringUtils.isNotEmpty(city)) {
                    cityname = city;
                    word = "";
                    right_search.setText(cityname);
                }
                break;
            case CODE_WORD:
                String str = data.getStringExtra("search");
                if (StringUtils.isNotEmpty(str)) {
                    word = str;
                    cityname = "";
                }
                break;
            default:
                break;
        }
        // Runs on both the city and the keyword path, so after a city pick the search box is
        // cleared to the emptied keyword.
        tv_word.setText(word);
    }

    private void loadRecommendData() {
        loadRecommends(AppConfig.tripProductCode, cityname);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onTitleClick(TextView textView) {
        super.onTitleClick(textView);
    }

    /**
     * Reloads from page 1 every time the screen comes back, including after the first initPage and
     * after onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "btn_trip_home");
        currentpage = 1;
        mApplication = (MyApplication) getApplication();
        // Uses the word field, while every other reload reads the search box text through tv_word.
        loadTickets(word, cityname, true);
    }

    /**
     * Dispatches clicks by view id. The three *_top cases for the pinned menu have no break: they
     * reset the header and scroll to the top, then fall through into the matching in-page button
     * case so both paths share the same toggle logic.
     */
    @Override
    public void setListenerAction(View action) {

        switch (action.getId()) {
            case R.id.view_noselect:
                // Tapping the dimmed area closes both panels. switchTab(1 or 4) takes the "neither
                // panel" branch and keeps the today-bookable mark as the filter stands.
                onScroll(0);
                ll_compresort_child.setSelected(false);
                ll_filter_child.setSelected(false);
                switchTab(ll_todaybook_child.isSelected() ? 1 : 4);
                ll_admissionticket_sort.setVisibility(View.GONE);
                break;
            // The result comes back under CODE_CITY; the extra "4" is only passed on to the search
            // screen.
            case R.id.ll_right_search:
                //搜索
                Intent startmain = new Intent(this, TripCitySearchActivity.class);
                startmain.putExtra("type", "4");
                startActivityForResult(startmain, CODE_CITY);
                break;
            case R.id.ll_compresort_btn_top:
                //排序
                onScroll(0);
                mScrollView.smoothScrollTo(0, 0);
            // Toggles the sort panel: opens it if closed, closes it if open, and always closes the
            // filter panel.
            case R.id.ll_compresort_btn:
                switchTab(0);
                break;
            case R.id.ll_compresort_child:
                switchTab(0);
                break;
            case R.id.ll_filter_btn_top:
                //筛选
                onScroll(0);
                mScrollView.smoothScrollTo(0, 0);
            // Toggles the filter panel and closes the sort panel; the bottom chip row is shown
            // only when level filters exist.
            case R.id.ll_filter_btn:
                switchTab(2);
                break;
            case R.id.ll_filter_child:
                switchTab(2);
                break;
            // Clears the application's back tag and page before finishing, the same as
            // onBackPressed.
            case R.id.ll_left_back:
                //返回
                mApplication.setBackTag((String) null);
                mApplication.setBackPage((String) null);
                finish();
                break;
            case R.id.ll_todaybook_btn_top:
                //今日可订
                onScroll(0);
                mScrollView.smoothScrollTo(0, 0);
            // Flips the today-bookable filter between "1" and "0". switchTab(1 or 4) closes both
            // panels and sets the highlight, then the list reloads from page 1.
            case R.id.ll_todaybook_btn:
                if (ll_todaybook_child.isSelected()) {
                    ll_todaybook_child.setSelected(false);
                    filterToday = "0";
                    switchTab(4);
                } else {
                    filterToday = "1";
                    ll_todaybook_child.setSelected(true);
                    switchTab(1);
                }
                currentpage = 1;
                loadTickets(tv_word.getText().toString(), cityname, true);
                break;
            // Same toggle as ll_todaybook_btn, but reached from inside the panel area, so it
            // resets the header first.
            case R.id.ll_todaybook_child:
                onScroll(0);
                if (ll_todaybook_child.isSelected()) {
                    ll_todaybook_child.setSelected(false);
                    filterToday = "0";
                    switchTab(4);
                } else {
                    filterToday = "1";
                    ll_todaybook_child.setSelected(true);
                    switchTab(1);
                }
                currentpage = 1;
                loadTickets(tv_word.getText().toString(), cityname, true);
                break;
            case R.id.tv_word://搜索栏
                startActivityForResult(new Intent(this, TripSearchActivity.class), CODE_WORD);
                break;
            case R.id.tv_confirm://筛选确定
                // filterPrice and filterLevel were already set by the chip clicks; this reloads
                // page 1 with them before the panel closes.
                applySelection();
                //确定也算是筛选操作完成
                onScroll(0);
                ll_filter_child.setSelected(false);
                tv_filter_child.setSelected(false);
                ll_admissionticket_sort.setVisibility(View.GONE);
                break;
            case R.id.tv_reset://筛选重置
                // Reset clears only the price and level filters. Sort flags and the orderBy*
                // parameters are kept, so the chosen sort survives.
                initSortFilter();
                defaultSortAdapter.notifyDataSetChanged();
                filterPrice = "";
                filterLevel = "";
                ll_filter_child.setSelected(false);
                tv_filter_child.setSelected(false);
                // Marks the chip named "不限" as selected in each filter group, matched by name
                // only. refreshFilterLists then redraws the chips from those flags.
                selectFilter(FILTERPRICE, "不限");
                selectFilter(FILTERLEVEL, "不限");
                refreshFilterLists();
                //请求重置后的门票列表
                applySelection();
                ll_admissionticket_sort.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the chosen beans and chip rows and installs a new sort adapter and click handler. It
     * must run before any refreshFilterLists call, which notifies defaultSortAdapter. At init the
     * filter lists are still empty, so no chips are built yet.
     */
    private void initSortFilter() {
        orderbyBean = null;
        filtersBean1 = null;
        filtersBean2 = null;
        //筛选二级菜单的val底部的二级菜单隐藏
        ll_filterbottom.setVisibility(View.GONE);
        //排序二级菜单的adapter
        defaultSortAdapter = new DefaultSortAdapter();
        lv_default.setAdapter(defaultSortAdapter);
        if (filtersBeanList.size() > 0) {
            filtersBeanList.clear();
        }
        if (filtersBeanList2.size() > 0) {
            filtersBeanList2.clear();
        }
        //筛选二级菜单的val
        xl_filtertop.removeAllViews();
        xl_filterbottom.removeAllViews();
        buildTopFilters();
        if (filtersBeanList2.size() > 0) {
            buildBottomFilters();
        }
        //排序二级菜单控制
        lv_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // position indexes orderbyList, the concatenation of all groups' sort options. The
            // same index is marked selected inside every group of searchFilter, so each group
            // needs at least position + 1 options.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                defaultSortAdapter.notifyDataSetChanged();
                //修改选择变化
                for (int i = 0; i < searchFilter.getData().size(); i++) {
                    // Clears every sort flag in the group first, so only the chosen option stays
                    // selected.
                    for (int j = 0; j < searchFilter.getData().get(i).getOrderby().size(); j++) {
                        searchFilter.getData().get(i).getOrderby().get(j).setSelect(false);
                    }
                    searchFilter.getData().get(i).getOrderby().get(position).setSelect(true);
                    //请求的参数需要改变
                    if ("orderbyprice".equals(searchFilter.getData().get(i).getOrderby().get(position).getFieldname())) {
                        orderByPrice = searchFilter.getData().get(i).getOrderby().get(position).getValue();
                    } else {
                        orderByPrice = "";
                    }
                    if ("orderbyfavoriterate".equals(searchFilter.getData().get(i).getOrderby().get(position).getFieldname())) {
                        orderBySatisfaction = searchFilter.getData().get(i).getOrderby().get(position).getValue();
                    } else {
                        orderBySatisfaction = "";
                    }
                    if ("orderbydistance".equals(searchFilter.getData().get(i).getOrderby().get(position).getFieldname())) {
                        orderByDistance = searchFilter.getData().get(i).getOrderby().get(position).getValue();
                    } else {
                        orderByDistance = "";
                    }
                }
                orderbyList.get(position).setSelect(true);
                orderbyBean = orderbyList.get(position);
                // Reloads page 1 with the new sort, then closes the sort panel and puts the
                // option's name on all three sort labels.
                applySelection();
                onScroll(0);
                ll_compresort_child.setSelected(false);
                tv_compresort_child.setSelected(false);
                ll_admissionticket_sort.setVisibility(View.GONE);
                tv_compresort.setText(orderbyList.get(position).getName());
                tv_compresort_top.setText(orderbyList.get(position).getName());
                tv_compresort_child.setText(orderbyList.get(position).getName());
            }
        });
    }

    /**
     * Rebuilds the price chip row from filtersBeanList. Each chip is green with white text when
     * its bean is selected, otherwise grey, and carries its bean as the tag. Click handlers are
     * attached last, after mViewList is complete.
     */
    private void buildTopFilters() {
        if (mViewList.size() > 0) {
            mViewList.clear();
        }

        for (int i = 0; i < filtersBeanList.size(); i++) {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixel values, not dp.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 18;
            layoutParams.topMargin = 10;
            layoutParams.bottomMargin = 5;
            TextView textView = (TextView) inflater.inflate(R.layout.text_filterword, xl_filtertop, false);
            textView.setTextSize(14);
            textView.setText(filtersBeanList.get(i).getName());
            if (filtersBeanList.get(i).isSelect()) {
                textView.setBackground(getResources().getDrawable(
                        R.drawable.shape_radus5_green));
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setBackground(getResources().getDrawable(
                        R.drawable.shape_radus5_grayf5));
                textView.setTextColor(getResources().getColor(
                        R.color.text_gray_green));
            }
            textView.setTag(filtersBeanList.get(i));
            textView.setGravity(Gravity.CENTER);
            mViewList.add(textView);
            xl_filtertop.addView(textView, layoutParams);
        }
        bindTopFilterClicks();
    }

    /**
     * Same as buildTopFilters, for the level chips in filtersBeanList2, mViewList2 and
     * xl_filterbottom.
     */
    private void buildBottomFilters() {
        if (mViewList2.size() > 0) {
            mViewList2.clear();
        }

        for (int i = 0; i < filtersBeanList2.size(); i++) {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 18;
            layoutParams.topMargin = 10;
            layoutParams.bottomMargin = 5;
            TextView textView = (TextView) inflater.inflate(R.layout.text_filterword, xl_filterbottom, false);
            textView.setText(filtersBeanList2.get(i).getName());
            textView.setTextSize(14);
            if (filtersBeanList2.get(i).isSelect()) {
                textView.setBackground(getResources().getDrawable(
                        R.drawable.shape_radus5_green));
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setBackground(getResources().getDrawable(
                        R.drawable.shape_radus5_grayf5));
                textView.setTextColor(getResources().getColor(
                        R.color.text_gray_green));
            }
            textView.setTag(filtersBeanList2.get(i));
            textView.setGravity(Gravity.CENTER);
            mViewList2.add(textView);
            xl_filterbottom.addView(textView, layoutParams);
        }
        bindBottomFilterClicks();

    }

    /**
     * A chip click only records the choice. It marks the bean selected by name in searchFilter,
     * stores its value as filterPrice and recolors the row. The list reloads only on the confirm
     * button.
     */
    private void bindTopFilterClicks() {
        if (mViewList.size() > 0) {
            for (final TextView textView : mViewList) {
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        filtersBean1 = (MpSearchFilterResult.DataBean.FilterBean.FiltersBean) textView.getTag();
                        selectFilter(FILTERPRICE, filtersBean1.getName());
                        //请求的选中参数改变
                        filterPrice = filtersBean1.getValue();
                        highlightFilter(mViewList, filtersBean1);
                    }
                });
            }
        }
    }

    /**
     * Bottom-row counterpart of bindTopFilterClicks: the chosen value becomes filterLevel.
     */
    private void bindBottomFilterClicks() {

        if (mViewList2.size() > 0) {
            for (final TextView textView : mViewList2) {
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        filtersBean2 = (MpSearchFilterResult.DataBean.FilterBean.FiltersBean) textView.getTag();
                        selectFilter(FILTERLEVEL, filtersBean2.getName());
                        //请求的选中参数改变
                        filterLevel = filtersBean2.getValue();
                        highlightFilter(mViewList2, filtersBean2);
                    }
                });
            }
        }

    }

    /**
     * In every configuration group whose type equals name, the value whose name equals filterName
     * is selected and all others are cleared. Values sharing that name are all selected. Does
     * nothing until the configuration has loaded.
     */
    private void selectFilter(String name, String filterName) {
        if (searchFilter == null) return;
        //筛选,选中变化
        for (int i = 0; i < searchFilter.getData().size(); i++) {
            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                if (name.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        if (filterName.equals(searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).getName())) {
                            searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).setSelect(true);
                        } else {
                            searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).setSelect(false);
                        }
                    }
                }
            }
        }
    }

    //重新请求列表
    private void applySelection() {
        // Reads the selected sort and filter beans back out of searchFilter; where several are
        // flagged, the last one scanned wins. It then reloads page 1. It returns without reloading
        // while the configuration is missing.
        if (searchFilter == null) return;
        for (int i = 0; i < searchFilter.getData().size(); i++) {
            for (int j = 0; j < searchFilter.getData().get(i).getOrderby().size(); j++) {//循环排序
                if (searchFilter.getData().get(i).getOrderby().get(j).isSelect()) {
                    orderbyBean = searchFilter.getData().get(i).getOrderby().get(j);
                }
            }
            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {//循环筛选
                if (FILTERPRICE.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        if (searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).isSelect()) {
                            filtersBean1 = searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k);
                        }
                    }
                }
            }
            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {//循环筛选
                if (FILTERLEVEL.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        if (searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).isSelect()) {
                            filtersBean2 = searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k);
                        }
                    }
                }
            }
        }
        // Each reload restarts at page 1, and isRefresh true makes the response replace the
        // current list.
        currentpage = 1;
        loadTickets(tv_word.getText().toString(), cityname, true);
    }

    /**
     * Chips are matched by tag with equals, so exactly the chip holding this bean turns green and
     * every other chip in the list turns grey.
     */
    private void highlightFilter(List<TextView> list, MpSearchFilterResult.DataBean.FilterBean.FiltersBean filtersBean) {
        for (int i = 0; i < list.size(); i++) {
            if (filtersBean.equals(list.get(i).getTag())) {
                list.get(i).setBackground(getResources().getDrawable(
                        R.drawable.shape_radus5_green));
                list.get(i).setTextColor(getResources().getColor(R.color.white));
            } else {
                list.get(i).setBackground(getResources().getDrawable(
                        R.drawable.shape_radus5_grayf5));
                list.get(i).setTextColor(getResources().getColor(R.color.text_gray_green));
            }
        }
    }

    /**
     * Codes: 0 toggles the sort panel, 2 toggles the filter panel, and any other value closes
     * both. In that case 1 lights the today-bookable labels and the rest (4 is used) clear them.
     * The dimmed overlay ends up visible only when one panel is selected.
     */
    private void switchTab(int resId) {
        if (resId == 0) {
            //排序菜单
            if (ll_compresort_child.isSelected()) {
                onScroll(0);
                ll_compresort_child.setSelected(false);
                tv_compresort_child.setSelected(false);
            } else {
                // mHeight + 1 puts onScroll in its past-the-banner branch, which shows the pinned
                // menu and makes the title fully opaque while a panel is open.
                onScroll(mHeight + 1);
                ll_compresort_child.setSelected(true);
                tv_compresort_child.setSelected(true);

            }
            ll_filter_child.setSelected(false);
            ll_compresort_child_body.setVisibility(View.VISIBLE);
            ll_filter_child_body.setVisibility(View.GONE);
            tv_filter_child.setSelected(false);
            ll_filterbottom.setVisibility(View.GONE);
        } else if (resId == 2) {
            //筛选菜单
            if (ll_filter_child.isSelected()) {
                onScroll(0);
                ll_filter_child.setSelected(false);
                tv_filter_child.setSelected(false);
            } else {
                onScroll(mHeight + 1);
                ll_filter_child.setSelected(true);
                tv_filter_child.setSelected(true);

            }

            ll_compresort_child.setSelected(false);
            ll_compresort_child_body.setVisibility(View.GONE);
            ll_filter_child_body.setVisibility(View.VISIBLE);
            tv_compresort_child.setSelected(false);
            // The level row appears only when level filters were loaded.
            if (filtersBeanList2.size() > 0) {
                ll_filterbottom.setVisibility(View.VISIBLE);
            }
        } else {
            ll_compresort_child.setSelected(false);
            ll_filter_child.setSelected(false);
            ll_compresort_child_body.setVisibility(View.GONE);
            ll_filter_child_body.setVisibility(View.GONE);
            tv_compresort_child.setSelected(false);
            tv_compresort.setSelected(false);
            tv_compresort_top.setSelected(false);
            tv_compresort_child.setSelected(false);
            ll_filterbottom.setVisibility(View.GONE);
            if (resId == 1) {
                tv_todaybook_child.setSelected(true);
                tv_todaybook.setSelected(true);
            } else {
                tv_todaybook_child.setSelected(false);
                tv_todaybook.setSelected(false);
            }
        }
        // The overlay follows the panel state after the branch above has run.
        if (ll_compresort_child.isSelected() || ll_filter_child.isSelected()) {
            ll_admissionticket_sort.setVisibility(View.VISIBLE);
        } else {
            ll_admissionticket_sort.setVisibility(View.GONE);
        }
    }

    /**
     * Lists orderbyList and checks each row from its isSelect flag; it shows the selection as of
     * its last notify.
     */
    private class DefaultSortAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderbyList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderbyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.tourist_common_defaultfilter_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.check_select = (CheckedTextView) convertView.findViewById(R.id.check_select);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.check_select.setText(orderbyList.get(position).getName());

            //设置状态
            if (orderbyList.get(position).isSelect()) {
                mViewHolder.check_select.setChecked(true);
            } else {
                mViewHolder.check_select.setChecked(false);
            }
            return convertView;
        }

    }

    /**
     * Holder for the sort rows of DefaultSortAdapter. MyAdapter declares its own ViewHolder, which
     * hides this one inside it.
     */
    class ViewHolder {
        CheckedTextView check_select;
    }

    /**
     * Adapter over the shared scenicList. It keeps the list reference, so changes made by
     * loadTickets appear after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private final Context context;
        private List<TicketProduct> items;

        public MyAdapter(Context context, List<TicketProduct> items) {
            this.items = items;
            this.context = context;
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.trip_list_item_new, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
                holder.scenicname = (TextView) convertView.findViewById(R.id.tv_trip_hot_scenicname);
                holder.gradename = (TextView) convertView.findViewById(R.id.tv_trip_hot_gradename);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_trip_hot_price);
                holder.text_ali = (TextView) convertView.findViewById(R.id.tv_trip_hot_ali);
                holder.tv_trip_rate = (TextView) convertView.findViewById(R.id.tv_trip_rate);
                holder.tv_trip_scenicCity = (TextView) convertView.findViewById(R.id.tv_trip_scenicCity);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.view_line = convertView.findViewById(R.id.view_line);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are recycled, so both branches set the divider and padding. The first row has
            // no divider and gets 10 dp of top padding, and every other row resets both.
            if (position == 0) {
                holder.view_line.setVisibility(View.GONE);
                int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, TripHomeListActivity.this.getResources().getDisplayMetrics());
                convertView.setPadding(0, top, 0, 0);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
                convertView.setPadding(0, 0, 0, 0);
            }

            holder.scenicname.setText(items.get(position).goodsName);
            if (StringUtils.isNotEmpty(items.get(position).scenicLevel)) {
                holder.gradename.setVisibility(View.VISIBLE);
            } else {
                holder.gradename.setVisibility(View.GONE);
            }
            // The rating shows only when rate is non-empty. The distance is hidden (its space
            // kept) when it is empty or "0".
            if (StringUtils.isNotEmpty(StringUtils.nullToEmpty(items.get(position).rate)))
                holder.tv_trip_rate.setVisibility(View.VISIBLE);
            else
                holder.tv_trip_rate.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(items.get(position).distance) && !"0".equals(items.get(position).distance))
                holder.tv_distance.setVisibility(View.VISIBLE);
            else
                holder.tv_distance.setVisibility(View.INVISIBLE);


            holder.tv_trip_scenicCity.setText(StringUtils.nullToEmpty(items.get(position).scenicCity));
            holder.gradename.setText(items.get(position).scenicLevel);
            holder.tv_price.setText(items.get(position).minPrice);
            holder.text_ali.setText(items.get(position).aLiData);
            // Rating text gets the 分 suffix, and distance text is wrapped as 距离约 … 公里.
            holder.tv_trip_rate.setText(StringUtils.nullToEmpty(items.get(position).rate + "分"));
            holder.tv_distance.setText("距离约" + StringUtils.nullToEmpty(items.get(position).distance) + "公里");

            String imgurl = items.get(position).imgUrl;
            // Images get 3 dp rounded corners on all sides, and the same placeholder is used while
            // loading and on error. Any exception from the load is printed and the row is still
            // returned.
            int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
            try {
                Glide.with(context)
                        .load(imgurl)
                        .placeholder(R.drawable.default_netnone_270x180)
                        .error(R.drawable.default_netnone_270x180)
                        .bitmapTransform(new RoundedCornerTransformation(context, radius, 0, RoundedCornerTransformation.CornerType.ALL))
                        .into(holder.iv_title);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        class ViewHolder {
            TextView scenicname;
            TextView gradename;
            TextView tv_price;
            TextView text_ali;
            TextView tv_trip_rate;
            TextView tv_trip_scenicCity;
            TextView tv_distance;
            ImageView iv_title;
            View view_line;
        }
    }

    /**
     * Clears the application's back tag and page, as the back button in the layout does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mApplication.setBackTag((String) null);
        mApplication.setBackPage((String) null);
    }

    /**
     * Called by MyScrollView and also directly with 0 to restore the unscrolled header. Below
     * mHeight the title alpha grows linearly: with mHeight 180 and scrollY 90, scale is 0.5 and
     * alpha is 127. Past mHeight the title is opaque and ll_top replaces ll_contact. With mHeight
     * still 0, any positive scroll takes the last branch, so no division by zero happens.
     */
    @Override
    public void onScroll(int scrollY) {
        if (scrollY <= 0) {
            ll_top.setVisibility(View.GONE);
            ll_contact.setVisibility(View.VISIBLE);
            ll_title.setBackgroundColor(android.graphics.Color.argb(0, 31,
                    204, 158));
        } else if (scrollY > 0 && scrollY <= mHeight) {
            ll_top.setVisibility(View.GONE);
            ll_contact.setVisibility(View.VISIBLE);
            float scale = (float) scrollY / mHeight;
            float alpha = (255 * scale);
            ll_title.setBackgroundColor(android.graphics.Color.argb(
                    (int) alpha, 31, 204, 158));
        } else {
            ll_title.setBackgroundColor(android.graphics.Color.argb(255, 31,
                    204, 158));
            ll_top.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty because pull-to-refresh is disabled in initPage.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Requests currentpage, which the last response already advanced, and appends the rows
     * (isRefresh false). The flag keeps the progress dialog hidden for this request.
     */
    @Override
    public void onLoadMore() {
        isLoadMore = true;
        loadTickets(tv_word.getText().toString(), cityname, false);
    }

    /**
     * Sends one page of 10 with the keyword, city, sort, filter and today parameters. Latitude and
     * longitude are sent as empty strings when AppState has no current location.
     */
    private void loadTickets(String keywords, String cityname, final boolean isRefresh) {
        String lat = "";
        String lng = "";
        if (AppState.currentLocation != null) {
            lat = AppState.currentLocation.getLatitude() + "";
            lng = AppState.currentLocation.getLongitude() + "";
        }

        tripAction.getTicketProducts(0, getProductionUrl, currentpage + "", "10", keywords, cityname,
                orderByPrice, orderBySatisfaction, orderByDistance, filterPrice, filterLevel, filterToday, lat, lng,
                new HttpCallback() {

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    // Advances currentpage on every result. Rows replace the list on a refresh and
                    // are appended otherwise. An empty or missing result shows the no-result view
                    // but leaves scenicList as it was.
                    protected void handleTicketResult(TicketProductResult ticketProductResult) {
                        currentpage++;
                        if (ticketProductResult.data != null && ticketProductResult.data.rows.size() > 0) {
                            rv_havenoresult.setVisibility(View.GONE);
                            trip_listview.setVisibility(View.VISIBLE);
                            if (isRefresh && scenicList.size() > 0) {
                                scenicList.clear();
                            }
                            scenicList.addAll(ticketProductResult.data.rows);
                            mAdapter.notifyDataSetChanged();
                            if (isRefresh) {
                                trip_listview.setSelection(0);
                            }
                            // Load-more stays enabled while pages remain. With totalPage "3", page
                            // 1 leaves currentpage 2 (3 >= 2, enabled), and page 3 leaves
                            // currentpage 4 (disabled). totalPage must parse as an integer.
                            if (Integer.parseInt(ticketProductResult.data.totalPage) >= currentpage) {
                                trip_listview.setPullLoadEnable(true);
                            } else {
                                trip_listview.setPullLoadEnable(false);
                            }
                        } else {
                            ll_title.setBackgroundColor(android.graphics.Color.argb(0, 31, 204, 158));
                            rv_havenoresult.setVisibility(View.VISIBLE);
                            trip_listview.setVisibility(View.GONE);
                        }
                        trip_listview.stopLoadMore();
                    }

                    @Override
                    protected void handleSuccessMessage(Object msgObj) {
                        handleTicketResult((TicketProductResult) msgObj);
                    }

                    // Any failure ends the load-more state and swaps the list for the no-result
                    // view.
                    @Override
                    protected void handleFailMessage(String msg) {
                        trip_listview.stopLoadMore();
                        ll_title.setBackgroundColor(android.graphics.Color.argb(0, 31, 204, 158));
                        rv_havenoresult.setVisibility(View.VISIBLE);
                        trip_listview.setVisibility(View.GONE);
                    }

                    @Override
                    protected void dialogDissmiss(String msg) {
                        progressDialog.dismiss();
                    }

                    // A load-more request skips the dialog once and clears isLoadMore. Every other
                    // request shows it, and dialogDissmiss hides it.
                    @Override
                    protected void dialogShow(String msg) {
                        if (!isLoadMore) {
                            progressDialog.show();
                        } else {
                            isLoadMore = false;
                        }
                    }

                });
    }

    /**
     * Fetches the sort and filter configuration once. Until it arrives, searchFilter stays null,
     * so selectFilter and applySelection do nothing. Failures leave it null.
     */
    private void loadSearchFilter() {
        if (tripServer == null) {
            tripServer = new TripServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, tripServer);
        }
        tripServer.getSearchFilter(new HttpCallback() {

            @Override
            protected void mHandleMessage(Message msg) {

            }

            // Marks the first sort option of each group and the first value of each filter group
            // as the defaults, which requires each list to be non-empty, and then builds the
            // panels from them.
            protected void handleFilterResult(MpSearchFilterResult filterResult) {

                searchFilter = filterResult;

                for (int i = 0; i < searchFilter.getData().size(); i++) {
                    searchFilter.getData().get(i).getOrderby().get(0).setSelect(true);
                    for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                        searchFilter.getData().get(i).getFilter().get(j).getFilters().get(0).setSelect(true);
                    }
                }
                refreshFilterLists();
            }

            @Override
            protected void handleSuccessMessage(Object msgObj) {
                handleFilterResult((MpSearchFilterResult) msgObj);
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            @Override
            protected void dialogDissmiss(String msg) {
            }

            @Override
            protected void dialogShow(String msg) {
            }

        });
    }

    /**
     * Rebuilds orderbyList, both filter lists and both chip rows from searchFilter's selection
     * flags. It sets the sort labels to the selected option and the row titles from their groups,
     * then notifies the sort adapter. Requires defaultSortAdapter from initSortFilter.
     */
    private void refreshFilterLists() {

        if (orderbyList.size() > 0) {
            orderbyList.clear();
        }
        if (filtersBeanList.size() > 0) {
            filtersBeanList.clear();
        }
        if (filtersBeanList2.size() > 0) {
            filtersBeanList2.clear();
        }
        //筛选二级菜单的val
        xl_filtertop.removeAllViews();
        xl_filterbottom.removeAllViews();
        if (searchFilter != null && searchFilter.getData() != null) {
            for (int i = 0; i < searchFilter.getData().size(); i++) {
                orderbyList.addAll(searchFilter.getData().get(i).getOrderby());
                // orderbyList is the flattened list, so index 0 is the first group's first option.
                // When it is not selected, the scan picks the last selected option.
                if (orderbyList.get(0).isSelect()) {
                    tv_compresort.setText(orderbyList.get(0).getName());
                    tv_compresort_top.setText(orderbyList.get(0).getName());
                    tv_compresort_child.setText(orderbyList.get(0).getName());
                } else {
                    for (int j = 0; j < orderbyList.size(); j++) {
                        if (orderbyList.get(j).isSelect()) {
                            tv_compresort.setText(orderbyList.get(j).getName());
                            tv_compresort_top.setText(orderbyList.get(j).getName());
                            tv_compresort_child.setText(orderbyList.get(j).getName());
                        }
                    }
                }

                for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                    if (FILTERPRICE.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                        tv_filtertop_word.setText(searchFilter.getData().get(i).getFilter().get(j).getName());
                        filtersBeanList.addAll(searchFilter.getData().get(i).getFilter().get(j).getFilters());
                    }
                    // Finding a level group also makes the bottom row visible; buildBottomFilters
                    // runs only when that list has values.
                    if (FILTERLEVEL.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                        ll_filterbottom.setVisibility(View.VISIBLE);
                        tv_filterbottom_word.setText(searchFilter.getData().get(i).getFilter().get(j).getName());
                        filtersBeanList2.addAll(searchFilter.getData().get(i).getFilter().get(j).getFilters());
                    }
                }
                // The chip rows are rebuilt on every pass of the group loop, so after the loop
                // they hold the values gathered from all groups.
                xl_filtertop.removeAllViews();
                buildTopFilters();
                if (filtersBeanList2.size() > 0) {
                    xl_filterbottom.removeAllViews();
                    buildBottomFilters();
                }
            }
        }
        defaultSortAdapter.notifyDataSetChanged();
    }

    //获取景点推荐
    private void loadRecommends(String productcode, String cityName) {

        // Asks for recommendations for the product code and city. Only the first term's details
        // are used, and they replace the banner data and start it looping at a loop time of 3.
        // Nothing changes on failure or empty data. It runs only from initPage, so a later city
        // change does not reload the banner.
        if (qtripGlobalServer == null) {
            qtripGlobalServer = new QtripGlobalServer();
        }

        qtripGlobalServer.queryRecommend(productcode, cityName, new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {

            }

            protected void handleRecommendResult(RecommendResults recommendResults) {
                if (recommendResults != null) {
                    List<RecommendResults.Recommendterms> recommendterms = recommendResults.recommendterms;
                    if (recommendterms != null && recommendterms.size() > 0) {
                        List<RecommendResults.Recommendterms.Recommenddetails> recommenddetails =
                                recommendterms.get(0).recommenddetails;
                        if (recommenddetails != null && recommenddetails.size() > 0) {
                            // Clears and refills the list rather than replacing it, so the list
                            // reference handed to the banner stays the same.
                            mRecommenddetails.clear();
                            mRecommenddetails.addAll(recommenddetails);
                            psv_fragment_tripmp.setLunboData(mRecommenddetails, R.drawable.default_netnone_750x300);
                            psv_fragment_tripmp.setLoopTime(3);
                            psv_fragment_tripmp.startLoop();
                        }
                    }
                }
            }

            @Override
            protected void handleSuccessMessage(Object msgObj) {
                handleRecommendResult((RecommendResults) msgObj);
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            @Override
            protected void dialogDissmiss(String msg) {
            }

            @Override
            protected void dialogShow(String msg) {
            }
        });
    }
}
