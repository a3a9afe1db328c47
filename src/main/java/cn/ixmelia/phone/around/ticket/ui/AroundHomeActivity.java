/*
 * Shows a city-based list of nearby goods under a rotating banner, with sort and filter panels
 * that re-query the list. On start it resolves the city, then loads the banner, the sort and
 * filter options, and page 1 of goods. Sort and filter choices are stored as select flags inside
 * searchFilter and copied into orderbyList and the two chip lists for display.
 * collectSelectedFilters reads the flags back into orderbyBean, filtersBean1 and filtersBean2 and
 * then reloads page 1. The scroll offset drives the title bar's alpha and whether ll_top or
 * ll_contact is shown, and switchTab reuses onScroll to pin the bar while a panel is open.
 */
package cn.ixmelia.phone.around.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.PageScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.app.view.xlistview.XListViewInScrollView;
import cn.ixmelia.phone.around.ticket.adapter.TuijianHomeAdapter;
import cn.ixmelia.phone.around.ticket.bean.AroundGoods;
import cn.ixmelia.phone.around.ticket.bean.ZbySearchFilterResult;
import cn.ixmelia.phone.server.QtripGlobalServer;
import cn.ixmelia.phone.bean.RecommendResults;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.specialline.ticket.view.XCFlowLayout;
import cn.ixmelia.phone.trip.server.TripServer;
import cn.ixmelia.phone.trip.view.MyScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the goods list's load-more listener and as mScrollView's scroll listener; initViews
 * registers both, and both feed the same header state and goods query.
 */
public class AroundHomeActivity extends BaseTranslucentActivity implements XListViewInScrollView.IXListViewListener, MyScrollView.OnScrollListener {

    private PageScrollView psv_top;
    /**
     * Next page to request. Starts at 1, is reset to 1 before each fresh query, and is incremented
     * in parseGoods after every response that reaches it, so after page 1 loads it holds 2 for the
     * next load-more.
     */
    private int currentpage = 1;
    private List<AroundGoods> aroundGoods;
    private ProgressDialog progressDialog;
    @TAInject
    private TextView et_input_city;
    /**
     * Scroll offset at which the title turns fully opaque and ll_top replaces ll_contact. It is
     * set once after the first layout to psv_top's height minus 120 and stays 0 until then.
     */
    private int mHeight;
    private QtripGlobalServer qtripGlobalServer;

    @TAInject
    private LinearLayout ll_right_search, ll_filter_btn, ll_compresort_btn, ll_todaybook_btn, ll_filter_child, ll_todaybook_child, ll_compresort_child, ll_filter_btn_top, ll_compresort_btn_top;
    private RelativeLayout parent;
    @TAInject
    private MyScrollView mScrollView;
    @TAInject
    private LinearLayout ll_top;
    private LinearLayout ll_title;
    @TAInject
    private LinearLayout ll_contact;
    @TAInject
    private TextView tv_confirm;
    @TAInject
    private TextView tv_reset;
    private TextView right_search, tv_filter_child, tv_todaybook_child, tv_compresort_child;
    private XListViewInScrollView lv_tuijian;
    private TuijianHomeAdapter adapter;
    private String city;
    private ProgressDialog dialog;
    private LinearLayout ll_compresort_child_body, ll_filter_child_body;
    private LinearLayout ll_filterbottom;
    private XCFlowLayout xl_filterbottom,xl_filtertop;
    private TextView tv_filtertop_word,tv_filterbottom_word;
    private TextView tv_compresort_top, tv_compresort, tv_filter, tv_todaybook;
    private TripServer tripServer;
    @TAInject
    private View view_noselect;
    @TAInject
    private LinearLayout ll_left_back;
    private TextView tv_nodata;

    /**
     * Current sort choice and the selected price (filtersBean1) and days (filtersBean2) options,
     * all passed to queryAroundGoods. Null means nothing has been picked; collectSelectedFilters
     * refreshes them from searchFilter's select flags.
     */
    private ZbySearchFilterResult.DataBean.OrderbyBean orderbyBean;
    private ZbySearchFilterResult.DataBean.FilterBean.FiltersBean filtersBean1;
    private ZbySearchFilterResult.DataBean.FilterBean.FiltersBean filtersBean2;
    /**
     * Sort and filter options from the server, and the source of truth for which options are
     * selected, through each bean's select flag. Null until loadSearchFilter succeeds.
     */
    private ZbySearchFilterResult searchFilter;
    /**
     * Flattened copies of searchFilter's sort options and of the price and days option lists.
     * populateFilters rebuilds them, and they back the sort list and the two chip rows.
     */
    private List<ZbySearchFilterResult.DataBean.OrderbyBean> orderbyList = new ArrayList<>();
    private List<ZbySearchFilterResult.DataBean.FilterBean.FiltersBean> filtersBeanList = new ArrayList<>();
    private List<ZbySearchFilterResult.DataBean.FilterBean.FiltersBean> filtersBeanList2 = new ArrayList<>();
    /**
     * Type values that identify the price group (top chip row) and the days group (bottom chip
     * row) among searchFilter's filter groups.
     */
    private static final String FILTERPRICE = "FILTERPRICE";
    private static final String FILTERDAYS = "FILTERDAYS";
    private LayoutInflater inflater;
    @TAInject
    private LinearLayout ll_admissionticket_sort;

    /**
     * Chip views currently in xl_filtertop and xl_filterbottom, kept parallel to filtersBeanList
     * and filtersBeanList2 so that one tap can recolour the whole row.
     */
    private final List<TextView> mViewList = new ArrayList<>();//存放标签元素的数组
    private final List<TextView> mViewList2 = new ArrayList<>();//存放标签元素的数组
    @TAInject
    private ListView lv_default;

    /**
     * Banner items from the latest recommend response, handed to psv_top.
     */
    private List<RecommendResults.Recommendterms.Recommenddetails> mRecommenddetails = new ArrayList<>();
    private OrderbyAdapter defaultSortAdapter;
    /**
     * Set by onLoadMore so that dialogShow skips the progress dialog for that one request;
     * dialogShow then clears it.
     */
    private boolean isLoadMore;

    /**
     * The city must be resolved first, because initViews shows it and requestRecommend sends it.
     * Page 1 of goods is then requested with whatever beans are set, which are all null on first
     * start.
     */
    @Override
    public void initPage(Bundle bundle) {
        initCity();
        MobclickAgent.onEvent(this, "btn_around_home");
        initViews();
        loadGoods(true);
    }

    /**
     * Takes the city from the intent extra "city", else the located city if the location helper
     * reports one, else CoachConfig.DEFAULT_CITY, so city is never empty afterwards.
     */
    private void initCity() {
        city = getIntent().getStringExtra("city");
        if (StringUtils.isEmpty(city)) {
            // 定位城市是否有效
            if (com.amap.LocationHelper.hasCity()) {
                city = com.amap.LocationHelper.getCity();
            }
        }
        if (StringUtils.isEmpty(city)) {
            city = CoachConfig.DEFAULT_CITY;
        }
    }

    /**
     * Order matters here: resetFilters needs inflater, and the adapter must exist before loadGoods
     * in initPage fills aroundGoods and notifies it.
     */
    private void initViews() {
        setContentView(R.layout.activity_around_home);
        setTitle(null);
        hideTitleBar();
        inflater = LayoutInflater.from(this);

        //精选接口
        requestRecommend();
        // Runs before searchFilter exists, so it only clears the chip rows, installs the sort
        // adapter and its click listener, and returns early.
        resetFilters();
        loadSearchFilter();
        // Starts at the top; from here on, scroll changes reach onScroll.
        mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.setOnScrollListener(this);

        // The 750 and 300 passed here match the 750x300 default banner drawable used in
        // requestRecommendData.
        ScreenAdapter.adapt(this, psv_top, 750, 300);
        // The height can only be read after the first layout pass. The listener removes itself
        // first so that later layouts do not recompute mHeight.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AroundHomeActivity.this.parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);//不要重复监听
                //不能在onCreated()方法中直接调用,此时控件未加载完毕,测量值为0
                mHeight = psv_top.getHeight();
                // Makes the title fully opaque 120 units before the banner's full height. For
                // example, a 420-unit banner gives mHeight 300.
                mHeight = mHeight - 120;
            }
        });

        aroundGoods = new ArrayList<>();
        adapter = new TuijianHomeAdapter(this, aroundGoods);
        // Both pull gestures start off; parseGoods turns load-more on once a full page of 10
        // arrives.
        lv_tuijian.setPullRefreshEnable(false);
        lv_tuijian.setPullLoadEnable(false);
        lv_tuijian.setAdapter(adapter);
        lv_tuijian.setXListViewListener(this);
        lv_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts by one because list position 0 has no entry in aroundGoods. A tap on it
                // becomes -1 and fails the bounds check below.
                position = position - 1;
                if (aroundGoods != null && position >= 0 && aroundGoods.size() > position) {
                    AroundGoods tappedGoods = aroundGoods.get(position);
                    // Goods with both aLiData and an H5 detail link open that link in
                    // WebBrowseActivity; all other goods open AroundProductDetailActivity by goods
                    // id.
                    if (StringUtils.isNotEmpty(tappedGoods.getaLiData())
                            && StringUtils.isNotEmpty(tappedGoods.getH5ALiDetailLink())) {
                        // 如果有alady取的是h5地址
                        Intent intent = new Intent(AroundHomeActivity.this, WebBrowseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "景点详情");
                        bundle.putString("url", tappedGoods.getH5ALiDetailLink());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // 跳转到详情页面
                        Intent intent = new Intent(AroundHomeActivity.this, AroundProductDetailActivity.class);
                        intent.putExtra("goodsid", tappedGoods.getGoodsId());
                        startActivity(intent);
                    }
                }
            }
        });
        //初始化城市
        right_search.setText(city);
        //筛选默认隐藏
        ll_todaybook_child.setVisibility(View.GONE);

    }

    /**
     * Dispatches taps by view id. The sort and filter buttons exist twice, in the in-page bar and
     * in the pinned top copy; taps on the top copy reset the header and scroll to the top before
     * switchTab opens or closes the panel.
     */
    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.ll_left_back:
                city = "北京市";
                finish();
                break;
            case R.id.et_input_city:
                //跳转到搜索页面
                Intent intent = new Intent(AroundHomeActivity.this, AroundSearchActivity.class);
                intent.putExtra("city", city);
                startActivity(intent);
                break;
            case R.id.ll_compresort_btn:
            case R.id.ll_compresort_btn_top:
                if (v.getId() == R.id.ll_compresort_btn_top) {
                    onScroll(0);
                    mScrollView.smoothScrollTo(0, 0);
                }
                switchTab(0);
                break;
            // Toggles the today-book option: switchTab(1) highlights it and switchTab(4) clears
            // every tab. The selected state of ll_todaybook_child is the toggle memory for both
            // this button and ll_todaybook_child itself.
            case R.id.ll_todaybook_btn:
                if (ll_todaybook_child.isSelected()) {
                    ll_todaybook_child.setSelected(false);
                    switchTab(4);
                } else {
                    ll_todaybook_child.setSelected(true);
                    switchTab(1);
                }
                break;
            case R.id.ll_filter_btn:
            case R.id.ll_filter_btn_top:
                if (v.getId() == R.id.ll_filter_btn_top) {
                    onScroll(0);
                    mScrollView.smoothScrollTo(0, 0);
                }
                switchTab(2);
                break;
            case R.id.ll_compresort_child:
                switchTab(0);
                break;
            case R.id.ll_todaybook_child:
                onScroll(0);
                if (ll_todaybook_child.isSelected()) {
                    ll_todaybook_child.setSelected(false);
                    switchTab(4);
                } else {
                    ll_todaybook_child.setSelected(true);
                    switchTab(1);
                }
                break;
            case R.id.ll_filter_child:
                switchTab(2);
                break;
            case R.id.ll_right_search:
                //跳转到城市选择页面
                intent = new Intent(AroundHomeActivity.this, AroundCitySearchActivity.class);
                intent.putExtra("type", "1");//类型
                // Request code 10003 is matched in onActivityResult to pick up the chosen city.
                startActivityForResult(intent, 10003);
                break;
            // Applies the chips chosen so far: collectSelectedFilters reads the flags that
            // selectFilterValue set and reloads page 1, then the filter panel closes.
            case R.id.tv_confirm:
                // 将选中的发送给后台筛选数据
                collectSelectedFilters();
                onScroll(0);
                ll_filter_child.setSelected(false);
                tv_filter_child.setSelected(false);
                ll_admissionticket_sort.setVisibility(View.GONE);
                break;
            // resetFilters clears the beans and chips and re-selects the first price and days
            // option. collectSelectedFilters then re-reads the flags and reloads page 1, and
            // populateFilters rebuilds the chips. resetFilters leaves sort flags as they are, so
            // the current sort choice is read back into orderbyBean.
            case R.id.tv_reset:
                onScroll(0);
                ll_filter_child.setSelected(false);
                tv_filter_child.setSelected(false);
                resetFilters();
                collectSelectedFilters();
                defaultSortAdapter.notifyDataSetChanged();
                ll_admissionticket_sort.setVisibility(View.GONE);
                populateFilters();
                break;
            // A tap outside the panels closes both of them; switchTab(4) also clears the
            // today-book highlight.
            case R.id.view_noselect:
                onScroll(0);
                ll_compresort_child.setSelected(false);
                ll_filter_child.setSelected(false);
                ll_todaybook_child.setSelected(false);
                switchTab(4);

                ll_admissionticket_sort.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    //初始化重置筛选条件
    private void resetFilters() {
        orderbyBean = null;
        filtersBean1 = null;
        filtersBean2 = null;
        // Hidden until populateFilters finds a days group.
        ll_filterbottom.setVisibility(View.GONE);

        defaultSortAdapter = new OrderbyAdapter();
        lv_default.setAdapter(defaultSortAdapter);
        tv_filtertop_word.setText("价格区间");
        tv_filterbottom_word.setText("景区级别");
        if (filtersBeanList.size() > 0) {
            filtersBeanList.clear();
        }
        if (filtersBeanList2.size() > 0) {
            filtersBeanList2.clear();
        }
        xl_filtertop.removeAllViews();
        xl_filterbottom.removeAllViews();

        // filtersBeanList has just been cleared, so this leaves mViewList empty and adds no chips.
        refreshTopFilters();
        if (filtersBeanList2.size() > 0) {
            refreshBottomFilters();
        }

        // A tap selects the option at that position in every data entry's orderby list, records it
        // and reloads page 1 through collectSelectedFilters. It then closes the panel and copies
        // the option name to all three sort labels. Each entry's orderby list must have more than
        // position items.
        lv_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Requesting the redraw before the flags change still shows the new check mark,
                // because the list rebinds on a later layout pass after this handler returns.
                defaultSortAdapter.notifyDataSetChanged();

                for (int i = 0; i < searchFilter.getData().size(); i++) {
                    for (int j = 0; j < searchFilter.getData().get(i).getOrderby().size(); j++) {
                        searchFilter.getData().get(i).getOrderby().get(j).setSelect(false);
                    }
                    searchFilter.getData().get(i).getOrderby().get(position).setSelect(true);
                }

                orderbyList.get(position).setSelect(true);
                orderbyBean = orderbyList.get(position);

                collectSelectedFilters();
                onScroll(0);
                ll_compresort_child.setSelected(false);
                tv_compresort_child.setSelected(false);
                ll_admissionticket_sort.setVisibility(View.GONE);
                tv_compresort.setText(orderbyList.get(position).getName());
                tv_compresort_top.setText(orderbyList.get(position).getName());
                tv_compresort_child.setText(orderbyList.get(position).getName());
            }
        });
        // Before loadSearchFilter succeeds there are no groups to reset.
        if (searchFilter == null) {
            return;
        }

        for (int i = 0; i < searchFilter.getData().size(); i++) {
            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                if (FILTERPRICE.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).setSelect(false);
                    }
                    // Index 0 is each group's default option, the same one applyFilters selects at
                    // first; an empty group makes get(0) throw.
                    searchFilter.getData().get(i).getFilter().get(j).getFilters().get(0).setSelect(true);
                }
            }
            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                if (FILTERDAYS.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).setSelect(false);
                    }
                    searchFilter.getData().get(i).getFilter().get(j).getFilters().get(0).setSelect(true);
                }
            }
        }
    }

    /**
     * Walks every data entry and keeps the last selected sort, price and days option it finds, so
     * with several entries a later entry's choice wins. A bean is left unchanged when nothing in
     * its group is selected. Returns early when searchFilter is null; otherwise it always ends by
     * reloading page 1.
     */
    private void collectSelectedFilters() {
        if (searchFilter == null) {
            return;
        }
        for (int i = 0; i < searchFilter.getData().size(); i++) {
            for (int j = 0; j < searchFilter.getData().get(i).getOrderby().size(); j++) {
                if (searchFilter.getData().get(i).getOrderby().get(j).isSelect()) {
                    orderbyBean = searchFilter.getData().get(i).getOrderby().get(j);
                }
            }
            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                if (FILTERPRICE.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {
                        if (searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).isSelect()) {
                            filtersBean1 = searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k);
                        }
                    }
                }
            }
            for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                if (FILTERDAYS.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                    for (int k = 0; k < searchFilter.getData().get(i).getFilter().get(j).getFilters().size(); k++) {

                        if (searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k).isSelect()) {
                            filtersBean2 = searchFilter.getData().get(i).getFilter().get(j).getFilters().get(k);
                        }
                    }
                }
            }
        }
        // New criteria always start again from page 1 and replace the current list.
        currentpage = 1;
        loadGoods(true);
    }

    /**
     * Rebuilds mViewList as one chip per price option, green with white text when selected and
     * grey otherwise. Each chip is tagged with its bean for the click handler and for
     * updateFilterViews. This method only adds views to xl_filtertop and never removes any.
     */
    private void refreshTopFilters() {
        if (mViewList.size() > 0) {
            mViewList.clear();
        }
        for (int i = 0; i < filtersBeanList.size(); i++) {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);

            // MarginLayoutParams margins are in raw pixels, so these values are not scaled by
            // screen density.
            layoutParams.leftMargin = 5;//设置左间距
            layoutParams.rightMargin = 18;//设置右间距
            layoutParams.topMargin = 10;//设置上间距
            layoutParams.bottomMargin = 5;//设置下间距

            TextView textView = (TextView) inflater.inflate(R.layout.text_filterword, xl_filtertop, false);
            textView.setText(filtersBeanList.get(i).getName());//标签的内容
            textView.setTextSize(14);

            if (filtersBeanList.get(i).isSelect()) {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_green));
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_grayf5));
                textView.setTextColor(getResources().getColor(R.color.text_gray_green));
            }
            textView.setTag(filtersBeanList.get(i));//将筛选项作为标签
            textView.setGravity(Gravity.CENTER);

            mViewList.add(textView);
            xl_filtertop.addView(textView, layoutParams);
        }
        bindTopFilterClicks();

    }

    /**
     * Same as refreshTopFilters, but for the days group, filling xl_filterbottom and mViewList2.
     */
    private void refreshBottomFilters() {
        if (mViewList2.size() > 0) {
            mViewList2.clear();
        }
        for (int i = 0; i < filtersBeanList2.size(); i++) {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);

            layoutParams.leftMargin = 5;//设置左间距
            layoutParams.rightMargin = 18;//设置右间距
            layoutParams.topMargin = 10;//设置上间距
            layoutParams.bottomMargin = 5;//设置下间距

            TextView textView = (TextView) inflater.inflate(R.layout.text_filterword, xl_filterbottom, false);
            textView.setText(filtersBeanList2.get(i).getName());//标签的内容
            textView.setTextSize(14);

            if (filtersBeanList2.get(i).isSelect()) {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_green));
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_grayf5));
                textView.setTextColor(getResources().getColor(R.color.text_gray_green));
            }
            textView.setTag(filtersBeanList2.get(i));//将筛选项作为标签
            textView.setGravity(Gravity.CENTER);

            mViewList2.add(textView);
            xl_filterbottom.addView(textView, layoutParams);
        }
        bindBottomFilterClicks();

    }

    //选择上部的
    private void bindTopFilterClicks() {
        if (mViewList.size() > 0) {
            for (final TextView textView : mViewList) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZbySearchFilterResult.DataBean.FilterBean.FiltersBean tappedBean = (ZbySearchFilterResult.DataBean.FilterBean.FiltersBean) textView.getTag();
                        selectFilterValue(FILTERPRICE, tappedBean.getName());
                        updateFilterViews(mViewList, tappedBean);
                    }
                });
            }
        }
    }

    /**
     * Same as bindTopFilterClicks for the days row, using the FILTERDAYS groups.
     */
    private void bindBottomFilterClicks() {
        if (mViewList2.size() > 0) {
            for (final TextView textView : mViewList2) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZbySearchFilterResult.DataBean.FilterBean.FiltersBean tappedBean = (ZbySearchFilterResult.DataBean.FilterBean.FiltersBean) textView.getTag();
                        selectFilterValue(FILTERDAYS, tappedBean.getName());
                        updateFilterViews(mViewList2, tappedBean);
                    }
                });
            }
        }
    }

    /**
     * Makes a group single-choice: in every group of the given type, the option whose name equals
     * name is selected and all others are cleared. Matching is by name, so two options with the
     * same name in one group would both be selected. searchFilter is non-null whenever chips
     * exist, since chips are built only from it.
     */
    private void selectFilterValue(String type, String name) {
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
     * Recolours one chip row so that only the chip whose tag equals the tapped bean looks
     * selected. It works from the tags, not from searchFilter's flags.
     */
    private void updateFilterViews(List<TextView> filters, ZbySearchFilterResult.DataBean.FilterBean.FiltersBean filterBean) {
        for (int i = 0; i < filters.size(); i++) {
            if (filterBean.equals(filters.get(i).getTag())) {
                filters.get(i).setBackground(getResources().getDrawable(R.drawable.shape_radus5_green));
                filters.get(i).setTextColor(getResources().getColor(R.color.white));
            } else {
                filters.get(i).setBackground(getResources().getDrawable(R.drawable.shape_radus5_grayf5));
                filters.get(i).setTextColor(getResources().getColor(R.color.text_gray_green));
            }
        }
    }

    /**
     * Copies searchFilter into orderbyList and the two chip lists, updates the group titles and
     * sort labels, and rebuilds both chip rows. ll_filterbottom becomes visible only when a days
     * group exists.
     */
    private void populateFilters() {
        ll_admissionticket_sort.setVisibility(View.GONE);
        ll_filterbottom.setVisibility(View.GONE);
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
                orderbyList.addAll(searchFilter.getData().get(i).getOrderby());
                // When the first sort option is the selected one, the labels read "默认排序";
                // otherwise they show the selected option's name. orderbyList accumulates across
                // entries, so get(0) is always the first entry's first option.
                if (orderbyList.get(0).isSelect()) {
                    tv_compresort.setText("默认排序");
                    tv_compresort_top.setText("默认排序");
                    tv_compresort_child.setText("默认排序");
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
                    if (FILTERDAYS.equals(searchFilter.getData().get(i).getFilter().get(j).getType())) {
                        ll_filterbottom.setVisibility(View.VISIBLE);
                        tv_filterbottom_word.setText(searchFilter.getData().get(i).getFilter().get(j).getName());
                        filtersBeanList2.addAll(searchFilter.getData().get(i).getFilter().get(j).getFilters());

                    }
                }
                // Called once per data entry, with the lists accumulated up to that entry.
                refreshTopFilters();
                if (filtersBeanList2.size() > 0) {
                    refreshBottomFilters();
                }
            }
        }
        defaultSortAdapter.notifyDataSetChanged();
    }

    /**
     * Index 0 toggles the sort panel and 2 toggles the filter panel. Any other value closes both;
     * 1 also highlights today-book, and other values clear it. Opening a panel calls
     * onScroll(mHeight + 1) to force the opaque title and pinned ll_top; closing calls
     * onScroll(0). ll_admissionticket_sort is visible exactly while the sort or filter panel is
     * selected.
     */
    private void switchTab(int index) {
        if (index == 0) {
            if (ll_compresort_child.isSelected()) {
                onScroll(0);
                ll_compresort_child.setSelected(false);
                tv_compresort_child.setSelected(false);
            } else {
                // mHeight + 1 is the smallest value that takes onScroll's last branch; with
                // mHeight 300 it passes 301.
                onScroll(mHeight + 1);
                ll_compresort_child.setSelected(true);
                tv_compresort_child.setSelected(true);
            }
            ll_filter_child.setSelected(false);
            ll_todaybook_child.setSelected(false);
            ll_compresort_child_body.setVisibility(View.VISIBLE);
            ll_filter_child_body.setVisibility(View.GONE);
            tv_todaybook_child.setSelected(false);
            tv_todaybook.setSelected(false);
            tv_filter_child.setSelected(false);
            ll_filterbottom.setVisibility(View.GONE);

        } else if (index == 2) {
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
            ll_todaybook_child.setSelected(false);
            ll_compresort_child_body.setVisibility(View.GONE);
            ll_filter_child_body.setVisibility(View.VISIBLE);
            tv_compresort_child.setSelected(false);
            tv_todaybook_child.setSelected(false);
            tv_todaybook.setSelected(false);
            // The days row appears only when the server supplied a days group.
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
            if (index == 1) {
                tv_todaybook_child.setSelected(true);
                tv_todaybook.setSelected(true);
            } else {
                tv_todaybook_child.setSelected(false);
                tv_todaybook.setSelected(false);
            }

        }

        if (ll_compresort_child.isSelected() || ll_filter_child.isSelected()) {
            ll_admissionticket_sort.setVisibility(View.VISIBLE);
        } else {
            ll_admissionticket_sort.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        loadGoods(false);
    }

    @Override
    public void onRefresh() {

    }

    @SuppressLint("HandlerLeak")
    private void loadGoods(final boolean isRefresh) {
        if (tripServer == null) {
            tripServer = new TripServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(AroundHomeActivity.this, tripServer);
        }

        // The page size "10" here must match the >= 10 check in parseGoods, which decides whether
        // another page may exist.
        tripServer.queryAroundGoods(orderbyBean, filtersBean1, filtersBean2, city, "10", currentpage + "", new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                parseGoods((String) obj);
            }

            protected void parseGoods(String content) {
                // Advances on every response that reaches this method, including one whose JSON
                // fails to parse.
                currentpage++;
                // The list is cleared only once the new page has arrived, so a failed refresh
                // leaves aroundGoods as it was.
                if (aroundGoods.size() > 0 && isRefresh) {
                    aroundGoods.clear();
                }
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Goods are read from the "zbyList" key; a null or empty parsed list falls to
                    // the branches below.
                    String zbyListJson = jsonObject.optString("zbyList");
                    List<AroundGoods> goodslist = gson.fromJson(zbyListJson, new TypeToken<List<AroundGoods>>() {
                    }.getType());
                    if (goodslist != null && goodslist.size() > 0) {
                        tv_nodata.setVisibility(View.GONE);
                        lv_tuijian.setVisibility(View.VISIBLE);
                        aroundGoods.addAll(goodslist);
                        if (isRefresh) {
                            lv_tuijian.setSelection(0);
                        }
                        // A full page of 10 means more may follow, so load-more stays on. A page
                        // of 7, for example, is the last one and switches it off.
                        if (goodslist.size() >= 10) {
                            lv_tuijian.setPullLoadEnable(true);
                        } else {
                            lv_tuijian.setPullLoadEnable(false);
                        }
                    } else if (!isRefresh) {
                        lv_tuijian.setPullLoadEnable(false);
                    } else {
                        // Alpha 0 keeps the title transparent while there is no list to scroll
                        // over.
                        ll_title.setBackgroundColor(Color.argb(0, 31, 204, 158)); // 无数据时，标题栏为透明色
                        tv_nodata.setVisibility(View.VISIBLE);
                        lv_tuijian.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ll_title.setBackgroundColor(Color.argb(0, 31, 204, 158)); // 无数据时，标题栏为透明色
                    tv_nodata.setVisibility(View.VISIBLE);
                    lv_tuijian.setVisibility(View.GONE);
                }
                // Runs after every parse, whether it succeeded or hit a JSON error, so the list
                // shows any clearing and the load-more state always ends.
                adapter.notifyDataSetChanged();
                lv_tuijian.stopLoadMore();
            }

            @Override
            protected void handleFailMessage(String message) {
                lv_tuijian.stopLoadMore();
                ll_title.setBackgroundColor(Color.argb(0, 31, 204, 158)); // 无数据时，标题栏为透明色
                MyApplication.showToast(message);
                tv_nodata.setVisibility(View.VISIBLE);
                lv_tuijian.setVisibility(View.GONE);
            }

            @Override
            protected void dialogDissmiss(String message) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String message) {
                if (!isLoadMore) {
                    progressDialog.show();
                } else {
                    isLoadMore = false;
                }
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    /**
     * Fetches the sort and filter options with two empty arguments. Failures are silent, so the
     * panels stay empty and goods are queried with null beans.
     */
    private void loadSearchFilter() {
        if (tripServer == null) {
            tripServer = new TripServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, tripServer);
        }


        tripServer.querySearchFilter("", "", new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object obj) {

                applyFilters((ZbySearchFilterResult) obj);
            }

            // Marks the first sort option of each data entry and the first option of every filter
            // group as selected, the defaults the panels show, then fills the panels. Each of
            // those lists needs at least one item.
            protected void applyFilters(ZbySearchFilterResult result) {
                searchFilter = result;
                for (int i = 0; i < searchFilter.getData().size(); i++) {
                    searchFilter.getData().get(i).getOrderby().get(0).setSelect(true);
                    for (int j = 0; j < searchFilter.getData().get(i).getFilter().size(); j++) {
                        searchFilter.getData().get(i).getFilter().get(j).getFilters().get(0).setSelect(true);
                    }
                }
                populateFilters();
            }

            @Override
            protected void handleFailMessage(String message) {

            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void dialogShow(String message) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }


    // 接受回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            if (data != null) {
                city = data.getStringExtra("city");
                right_search.setText(city);
                currentpage = 1;
                loadGoods(true);
            }

        }
    }

    // 滚动隐藏/显示筛选器
    @Override
    public void onScroll(int height) {
        if (height <= 0) {
            ll_top.setVisibility(View.GONE);
            ll_contact.setVisibility(View.VISIBLE);
            ll_title.setBackgroundColor(Color.argb(0, 31, 204, 158));

        } else if (height > 0 && height <= mHeight) {
            ll_top.setVisibility(View.GONE);
            ll_contact.setVisibility(View.VISIBLE);
            // 渐变色
            float scale = (float) height / mHeight;
            float alpha = (255 * scale);
            ll_title.setBackgroundColor(Color.argb((int) alpha, 31, 204, 158));
        } else {
            ll_title.setBackgroundColor(Color.argb(255, 31, 204, 158));
            ll_top.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the city as set by initCity at the time initViews runs.
     */
    private void requestRecommend() {
        requestRecommendData(AppConfig.RECOMMEND_TYPE_AROUND,city);
    }

    @SuppressLint("HandlerLeak")
    private void requestRecommendData(String sign, String city) {
        if (qtripGlobalServer == null) {
            qtripGlobalServer = new QtripGlobalServer();
        }
        qtripGlobalServer.queryRecommend(sign, city, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object _datas) {
                applyRecommend((RecommendResults) _datas);
            }

            protected void applyRecommend(RecommendResults recommendResults) {

                if (recommendResults == null) {
                    return;
                }
                List<RecommendResults.Recommendterms> recommendterms = recommendResults.recommendterms;
                if (recommendterms == null || recommendterms.size() <= 0) {
                    return;
                }
                List<RecommendResults.Recommendterms.Recommenddetails> recommenddetails = recommendterms.get(0).recommenddetails;
                if (recommenddetails == null || recommenddetails.size() <= 0) {
                    return;
                }
                // Cleared first so the banner list mirrors only the latest response.
                mRecommenddetails.clear();
                mRecommenddetails.addAll(recommenddetails);
                psv_top.setLunboData(mRecommenddetails, R.drawable.default_netnone_750x300);
                psv_top.setLoopTime(3);
                psv_top.startLoop();

            }

            @Override
            protected void handleFailMessage(String errorMessage) {
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void dialogShow(String TipMsg) {
            }

            @Override
            protected void dialogDissmiss(String TipMsg) {
            }
        });
    }

    /**
     * Holds the check view of a recycled sort row so getView skips findViewById.
     */
    class ViewHolder {
        CheckedTextView check_select;
    }

    /**
     * Shows orderbyList as a check list and reads it at draw time; callers change orderbyList or
     * its flags and then call notifyDataSetChanged.
     */
    private class OrderbyAdapter extends BaseAdapter {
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
            ViewHolder vh;
            if (convertView == null) {
                // Rows are inflated only when there is no recycled view; recycled rows reuse the
                // holder stored in their tag.
                convertView = View.inflate(mContext, R.layout.tourist_common_defaultfilter_item, null);
                vh = new ViewHolder();
                vh.check_select = (CheckedTextView) convertView.findViewById(R.id.check_select);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.check_select.setText(orderbyList.get(position).getName());

            // The check state comes from each bean's select flag, set by the sort click handler
            // and by applyFilters.
            if (orderbyList.get(position).isSelect()) {
                vh.check_select.setChecked(true);
            } else {
                vh.check_select.setChecked(false);
            }

            return convertView;
        }


    }



}
