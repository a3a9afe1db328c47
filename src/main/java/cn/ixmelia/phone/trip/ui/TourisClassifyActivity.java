/*
 * Shows travel products for a search term under three tabs (ALL, MP, ZBY), with a sort panel and a
 * tag-based filter panel, and reloads the list whenever the text, tab, sort or filters change. A
 * filter configuration fetched once from TripServer is stored in searchFilter, and its per-option
 * isSelect flags are the single record of what the user picked. switchCategory copies the current
 * tab's options from searchFilter into orderbyList, filtersBeanList and filtersBeanList2 and
 * builds the tag views. applyFilter copies the selected options into orderbyBean, filtersBean1 and
 * filtersBean2, then starts one of three requests. Each request's callback replaces the contents
 * of resultList. switchCategory can only fill the panels after searchFilter has arrived, so the
 * filter callback runs it for whichever tab is current at that moment.
 */
package cn.ixmelia.phone.trip.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.AnimUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.around.ticket.ui.AroundProductDetailActivity;
import cn.ixmelia.phone.specialline.ticket.view.XCFlowLayout;
import cn.ixmelia.phone.trip.server.TripServer;
import cn.ixmelia.phone.trip.adapter.FilterCommonAdapter;
import cn.ixmelia.phone.trip.bean.GoodsVo;
import cn.ixmelia.phone.trip.bean.SearchFilterResult;
import cn.ixmelia.phone.trip.bean.SearchGoodsVo;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

//旅游分类页面（ALL、MP、ZBY）
public class TourisClassifyActivity extends BaseTranslucentActivity implements View.OnClickListener{

    /**
     * Blank area that closes both panels when tapped; see the view_noselect case in onClick.
     */
    @TAInject
    private View view_noselect;
    /**
     * Product result list: a non-selectable footer is added in setupViews, and a tap opens a
     * detail screen chosen from the tapped row's data.
     */
    private ListView trip_list_all;
    /**
     * Sort options list, drawn by SortAdapter straight from orderbyList.
     */
    @TAInject
    private ListView lv_default;
    private LinearLayout ll_default;
    /**
     * Sort tab label; setTabArrow stores its selected state, which toggleSortPanel reads as "sort
     * panel open".
     */
    private TextView tv_default;
    @TAInject
    private LinearLayout ll_default_btn;
    @TAInject
    private LinearLayout ll_filter_btn;
    private LinearLayout ll_filter;
    /**
     * Filter tab label; its selected state means "filter panel open" in the same way tv_default's
     * does.
     */
    private TextView tv_filter;
    /**
     * Holds one tag per price option of the current tab, rebuilt by buildTopFilters from
     * filtersBeanList.
     */
    private XCFlowLayout xl_filtertop;
    /**
     * Holds the level or days tags from filtersBeanList2; its ll_filterbottom section is shown
     * only when that list has entries.
     */
    private XCFlowLayout xl_filterbottom;
    private LinearLayout ll_filterbottom;
    private TextView tv_filtertop_word;
    private TextView tv_filterbottom_word;
    @TAInject
    private TextView tv_reset;
    @TAInject
    private TextView tv_confirm;

    /**
     * Cleared in setupListeners before ALL is checked, so ALL is the starting tab.
     */
    private RadioGroup rg_state;
    @TAInject
    private EditText et_input_city;
    @TAInject
    private ImageView iv_cleartext;
    @TAInject
    private LinearLayout ll_left_back;
    /**
     * Container of the green underline; switching its gravity to left, center or right places the
     * line under the matching tab.
     */
    @TAInject
    private LinearLayout lin_line;
    @TAInject
    private RadioButton rab_all;
    @TAInject
    private RadioButton rab_mp;
    @TAInject
    private RadioButton rab_zby;

    /**
     * Overlay holding both the sort list and the filter section; it is hidden whenever neither tab
     * label is selected.
     */
    private LinearLayout ll_tourism_sort;

    private LayoutInflater inflater;
    private TextView tv_line;

    /**
     * The list is only cleared and refilled in place, never replaced, and the adapter it was given
     * to is notified after each refill.
     */
    private List<GoodsVo> resultList = new ArrayList<GoodsVo>();
    private FilterCommonAdapter filterCommonAdapter;//旅游对应产品结果列表

    /**
     * Also used as a multiplier for the underline's animation offset in onClick, so the order
     * ALL=0, MP=1, ZBY=2 must match the tab positions.
     */
    private int rb_State = 0;//当前选中的RadioButton对应的下标 0为ALL,1为MP,2为ZBY(对应下方的对应常量)

    private SortAdapter defaultSortAdapter;//默认排序选择
    /**
     * Filled with addAll from searchFilter, so it holds the same bean objects as the current tab's
     * orderby list, and a flag set through either list shows in the other.
     */
    private List<SearchFilterResult.DataBean.OrderbyBean> orderbyList = new ArrayList<SearchFilterResult.DataBean.OrderbyBean>();
    /**
     * Price options of the current tab, shown by buildTopFilters.
     */
    private List<SearchFilterResult.DataBean.FilterBean.FiltersBean> filtersBeanList = new ArrayList<SearchFilterResult.DataBean.FilterBean.FiltersBean>();
    /**
     * Level options, days options, or both when a tab has both groups; shown by
     * buildBottomFilters.
     */
    private List<SearchFilterResult.DataBean.FilterBean.FiltersBean> filtersBeanList2 = new ArrayList<SearchFilterResult.DataBean.FilterBean.FiltersBean>();

    //分类常量
    private static final String FILTERALL = "ALL";
    private static final String FILTERMP = "MP";
    private static final String FILTERZBY= "ZBY";
    /**
     * Being static, this keeps its value across instances of the activity in the same process;
     * every path through setupViews sets it again.
     */
    private static String FilterCommon = FILTERALL;//当前分类

    //总筛选条件
    private static final String FILTERPRICE = "FILTERPRICE";
    private static final String FILTERLEVEL = "FILTERLEVEL";
    private static final String FILTERDAYS = "FILTERDAYS";

    /**
     * Null until the filter request succeeds; after that it holds the isSelect flags of every tab,
     * which applyFilter reads back.
     */
    private SearchFilterResult searchFilter;//获取筛选

    //筛选条件
    private SearchFilterResult.DataBean.OrderbyBean orderbyBean;//选中的默认排序
    private SearchFilterResult.DataBean.FilterBean.FiltersBean filtersBean1;//第一个FlowLayout筛选参数
    /**
     * Written by both the level and the days group, so it carries whichever of the two applyFilter
     * or a bottom tag click set last.
     */
    private SearchFilterResult.DataBean.FilterBean.FiltersBean filtersBean2;//第二个FlowLayout筛选参数
    private String search;//搜索 et_input_city
    private String productState;//搜索分类 ALL、MP、ZBY

    /**
     * Price tag views, kept in step with the children of xl_filtertop so that clicks and
     * highlightFilter can reach them.
     */
    private final List<TextView> mViewList = new ArrayList<TextView>();
    /**
     * Bottom tag views, kept in step with the children of xl_filterbottom.
     */
    private final List<TextView> mViewList2 = new ArrayList<TextView>();

    @TAInject
    private ImageView img_backtop;//回到顶部

    /**
     * Created lazily by whichever request method runs first, then shared by all four requests.
     */
    private TripServer tripServer;
    private ProgressDialog progressDialog;

    /**
     * The inflater is created before setupViews because the tag builders reached through
     * switchCategory inflate with it.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_touris_classify);
        inflater = LayoutInflater.from(this);
        setupViews();
    }

    /**
     * Re-syncs the clear icon with the current text whenever the screen comes back to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (StringUtils.isNotEmpty(et_input_city.getText().toString())){
            iv_cleartext.setVisibility(View.VISIBLE);
        }else {
            iv_cleartext.setVisibility(View.GONE);
        }
    }

    /**
     * 设置数据
     */
    private void setupViews() {

        //传递过来的搜索字
        search = getIntent().getStringExtra("search");
        //分类 （ALL、MP、ZBY）
        productState = getIntent().getStringExtra("productstate");
        // The "search" extra must be present, since its length is read on the next line to put the
        // cursor after the text.
        et_input_city.setText(search);
        et_input_city.setSelection(search.length());

        // The adapter is created over resultList, which the request callbacks later refill.
        filterCommonAdapter = new FilterCommonAdapter(mContext,resultList);
        trip_list_all.setAdapter(filterCommonAdapter);
        //添加空白布局
        View view = View.inflate(getBaseContext(), R.layout.nomoredata_tourism_item, null);
        // Passing false for isSelectable keeps taps on the footer from reaching the item listener,
        // so clicked positions always fall inside resultList.
        trip_list_all.addFooterView(view, "", false);
        defaultSortAdapter = new SortAdapter();
        lv_default.setAdapter(defaultSortAdapter);

        // setupListeners runs first so the underline exists and ALL is checked before any tab is
        // chosen below; resetFilters then clears the chosen beans, and only clears the arrows if
        // the filter data has not been stored yet.
        setupListeners();//设置监听
        loadFilterData();//加载筛选条件
        resetFilters();//清除上次筛选
        //加载请求分类数据
        //若跳转过来的参数分类是MP、ZBY应该加载相应数据
        if (StringUtils.isNotEmpty(productState) && productState.equals(FILTERMP)){//分类是MP
            requestMpGoods();
            switchCategory(FILTERMP);
            rab_mp.setChecked(true);
            lin_line.setGravity(Gravity.CENTER);
            rb_State = 1;
        }else if(StringUtils.isNotEmpty(productState) && productState.equals(FILTERZBY)){//分类是ZBY
            requestZbyGoods();
            switchCategory(FILTERZBY);
            rab_zby.setChecked(true);
            lin_line.setGravity(Gravity.RIGHT);
            rb_State = 2;
        }else {
            //其他一律是ALL
            FilterCommon = FILTERALL;
            // The ALL branch sets FilterCommon directly and does not call switchCategory, because
            // the panels are built by the filter callback instead.
            requestAllGoods();
        }

        //输入监听
        et_input_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // Every text change stores the trimmed text and runs applyFilter, so each keystroke
            // starts a new request for the current tab.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.toString()==null || (("").equals(s.toString())))){
                    iv_cleartext.setVisibility(View.VISIBLE);
                }else {
                    iv_cleartext.setVisibility(View.GONE);
                }
                //输入监听与搜索时调用
                search = s.toString().trim();
                applyFilter(rb_State);//搜索筛选条件
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //搜索时调用，输入监听时不调用
        et_input_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the keyboard's search action is consumed (true); any other action returns false
            // and gets the default handling.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {

                    search = et_input_city.getText().toString().trim();
                    applyFilter(rb_State);//搜索筛选条件
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 设置横线及监听器
     */
    private void setupListeners() {
        //横线
        tv_line = new TextView(this);
        // The underline is one third of the screen wide and 4 pixels high, matching the three
        // equal tabs.
        tv_line.setWidth(getWindowManager().getDefaultDisplay().getWidth()/3);
        tv_line.setHeight(4);
        tv_line.setBackgroundColor(getResources().getColor(R.color.green_title));
        lin_line.addView(tv_line);

        // clearCheck first so that the setChecked call on ALL is what leaves a single tab checked.
        rg_state.clearCheck();
        rab_all.setChecked(true);

        //默认排序
        lv_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Clears every orderby flag of the current tab in searchFilter and sets the tapped
            // one; the same position works in searchFilter and orderbyList because orderbyList was
            // filled from that list in the same order.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                defaultSortAdapter.notifyDataSetChanged();
                //设置 Orderby 选中状态
                for (int i = 0; i< searchFilter.getData().size();i++){
                    // Only the entry whose type equals FilterCommon is changed, so the other tabs
                    // keep their own sort choice.
                    if (FilterCommon.equals(searchFilter.getData().get(i).getType())){
                        for (int o = 0;o<searchFilter.getData().get(i).getOrderby().size();o++){
                            searchFilter.getData().get(i).getOrderby().get(o).setSelect(false);
                        }
                        //选中状态
                        searchFilter.getData().get(i).getOrderby().get(position).setSelect(true);
                    }
                }

                //选中状态
                orderbyList.get(position).setSelect(true);
                // applyFilter reads the flag back from searchFilter and overwrites orderbyBean
                // with this same object, so both paths agree.
                orderbyBean = orderbyList.get(position);

                applyFilter(rb_State);//排序筛选

                // After a sort choice the overlay closes, the tab label shows the chosen option's
                // name and its arrow turns back down.
                ll_tourism_sort.setVisibility(View.GONE);
                tv_default.setText(orderbyList.get(position).getName());
                setTabArrow(false,tv_default);
            }
        });

        //景区列表选择
        trip_list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Picks the target screen from the row: a non-empty aLiData opens the web page at
            // getH5ALiDetailLink, business "4" opens TripDetailActivity with the product and
            // scenic ids, and anything else opens AroundProductDetailActivity with goodsid.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (StringUtils.isNotEmpty(resultList.get(position).getaLiData())){//ali对接
                    Intent intent = new Intent(TourisClassifyActivity.this, WebBrowseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title","景点详情");
                    bundle.putString("url",resultList.get(position).getH5ALiDetailLink());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    if("4".equals(resultList.get(position).getBusiness())){
                        Intent intentZBY = new Intent(TourisClassifyActivity.this, TripDetailActivity.class);
                        intentZBY.putExtra("lvProductId", resultList.get(position).getLvProductId());
                        intentZBY.putExtra("scenicId", resultList.get(position).getScenicId());
                        startActivity(intentZBY);
                    }else {
                        Intent intent = new Intent(TourisClassifyActivity.this, AroundProductDetailActivity.class);
                        intent.putExtra("goodsid", resultList.get(position).getGoodsId());
                        startActivity(intent);
                    }
                }
            }
        });
        // Only onScroll is used; it re-evaluates the back-to-top button on every scroll callback.
        trip_list_all.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button shows once the estimated scroll distance exceeds the height of the
                // first visible row, and is hidden when the list has no children.
                if (trip_list_all.getChildCount() != 0 && getListScrollY() > trip_list_all.getChildAt(0).getHeight()) {
                    img_backtop.setVisibility(View.VISIBLE);
                } else {
                    img_backtop.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Estimates the list's scroll distance in pixels, assuming every row is as tall as the first
     * visible one.
     */
    public int getListScrollY() {
        View c = trip_list_all.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = trip_list_all.getFirstVisiblePosition();
        int top = c.getTop();
        // Example: first visible position 3, row height 200 and top -50 give 50 + 600 = 650.
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Left empty; clicks go through onClick instead.
     */
    @Override
    public void setListenerAction(View view) {

    }

    /**
     * Handles every clickable control on the screen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping outside the panels closes both tabs and the overlay without reloading the
            // list.
            case R.id.view_noselect:
                //点击空白处收起筛选窗口
                setTabArrow(false,tv_default);
                setTabArrow(false,tv_filter);
                ll_tourism_sort.setVisibility(View.GONE);
                break;
            // A tap on the tab that is already current does nothing, so no reload happens.
            case R.id.rab_all:
                if (rb_State != 0){

                    setTabArrow(false,tv_default);
                    setTabArrow(false,tv_filter);

                    // The start offset is rb_State times a third of the screen width, read before
                    // rb_State changes; leaving ZBY on a 1080-pixel screen gives 720.
                    AnimUtils.translate(tv_line, rb_State * getWindowManager().getDefaultDisplay().getWidth() / 3, 0, 0, 0);
                    // rb_State and FilterCommon change before applyFilter runs, so the new tab's
                    // choices and request are the ones used.
                    rb_State = 0;
                    lin_line.setGravity(Gravity.LEFT);//设置线条位置
                    switchCategory(FILTERALL);
                    applyFilter(rb_State);
                }
                break;
            case R.id.rab_mp:
                if (rb_State != 1){

                    setTabArrow(false,tv_default);
                    setTabArrow(false,tv_filter);
                    // MP sits in the middle, so the offset is minus a third of the width when
                    // coming from ALL and plus a third when coming from ZBY.
                    if (rb_State == 0){
                        AnimUtils.translate(tv_line, -getWindowManager().getDefaultDisplay().getWidth() / 3, 0, 0, 0);
                    }else {
                        AnimUtils.translate(tv_line, getWindowManager().getDefaultDisplay().getWidth() / 3, 0, 0, 0);
                    }

                    rb_State = 1;
                    lin_line.setGravity(Gravity.CENTER);//设置线条位置
                    switchCategory(FILTERMP);
                    applyFilter(rb_State);
                }
                break;
            case R.id.rab_zby:
                if (rb_State != 2){

                    setTabArrow(false,tv_default);
                    setTabArrow(false,tv_filter);

                    // On a 1080-pixel screen the offset is -720 when coming from ALL and -360 when
                    // coming from MP.
                    AnimUtils.translate(tv_line, -(2 - rb_State) * getWindowManager().getDefaultDisplay().getWidth() / 3, 0, 0, 0);
                    rb_State = 2;
                    lin_line.setGravity(Gravity.RIGHT);//设置线条位置
                    switchCategory(FILTERZBY);
                    applyFilter(rb_State);
                }
                break;
            case R.id.iv_cleartext:
                //清空文本框上文字
                et_input_city.setText(null);
                // setText above already fires the TextWatcher, which sets search to the empty
                // string before this call runs.
                applyFilter(rb_State);
                break;
            case R.id.ll_left_back:
                finish();
                break;
            // Index 0 asks toggleSortPanel for the sort panel and index 1 for the filter panel.
            case R.id.ll_default_btn:
                toggleSortPanel(0);
                break;
            case R.id.ll_filter_btn:
                toggleSortPanel(1);
                break;
            // Resets the current tab's flags to the first option of each group, rebuilds its
            // panels from those flags, and reloads directly rather than through applyFilter, so
            // the request goes out with null sort and filter beans.
            case R.id.tv_reset:
                resetFilters();
                defaultSortAdapter.notifyDataSetChanged();
                ll_tourism_sort.setVisibility(View.GONE);
                //重选加载ALL、MP、ZBY
                switch (rb_State){
                    case 0:
                        switchCategory(FILTERALL);
                        requestAllGoods();
                        break;
                    case 1:
                        switchCategory(FILTERMP);
                        requestMpGoods();
                        break;
                    case 2:
                        switchCategory(FILTERZBY);
                        requestZbyGoods();
                        break;
                }
                break;
            // Applies the tags chosen in the filter panel, which up to now only changed flags in
            // searchFilter, and then closes the panel.
            case R.id.tv_confirm:
                applyFilter(rb_State);
                setTabArrow(false,tv_default);
                setTabArrow(false,tv_filter);
                ll_tourism_sort.setVisibility(View.GONE);
                break;
            // Scrolls smoothly to the first row and hides the button at once rather than waiting
            // for onScroll.
            case R.id.img_backtop://回到顶部
                trip_list_all.smoothScrollToPosition(0);
                img_backtop.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 按当前选中项筛选并刷新列表
     */
    private void applyFilter(int state){
        // Until the filter data is stored (or when its request failed), typing and tab changes
        // send the search without filter choices.
        //设置选中筛选项 赋值给注册的成员变量
        for (int i=0;searchFilter!=null && i< searchFilter.getData().size();i++){
            // Only the current tab's entry is read; when several options in a group are flagged,
            // the last one in list order wins.
            if (FilterCommon.equals(searchFilter.getData().get(i).getType())){
                // If no option is flagged the previous orderbyBean stays, since the field is only
                // assigned on a match.
                for (int o = 0;o<searchFilter.getData().get(i).getOrderby().size();o++){
                    if (searchFilter.getData().get(i).getOrderby().get(o).isSelect()){
                        orderbyBean = searchFilter.getData().get(i).getOrderby().get(o);
                    }
                }

                // The price group's selected option becomes filtersBean1.
                for (int k = 0;k<searchFilter.getData().get(i).getFilter().size();k++){
                    if (FILTERPRICE.equals(searchFilter.getData().get(i).getFilter().get(k).getType())){//价格
                        for (int r = 0;r<searchFilter.getData().get(i).getFilter().get(k).getFilters().size();r++){
                            if (searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r).isSelect()){
                                filtersBean1 = searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r);
                            }
                        }
                    }
                }

                // The level group's selected option goes into filtersBean2.
                for (int k = 0;k<searchFilter.getData().get(i).getFilter().size();k++){
                    if (FILTERLEVEL.equals(searchFilter.getData().get(i).getFilter().get(k).getType())){//级别
                        for (int r = 0;r<searchFilter.getData().get(i).getFilter().get(k).getFilters().size();r++){
                            if (searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r).isSelect()){
                                filtersBean2 = searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r);
                            }
                        }
                    }
                }

                // The days group also goes into filtersBean2 and is read after level, so in a tab
                // with both groups a selected days option replaces the level one.
                for (int k = 0;k<searchFilter.getData().get(i).getFilter().size();k++){
                    if (FILTERDAYS.equals(searchFilter.getData().get(i).getFilter().get(k).getType())){//天数
                        for (int r = 0;r<searchFilter.getData().get(i).getFilter().get(k).getFilters().size();r++){
                            if (searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r).isSelect()){
                                filtersBean2 = searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r);
                            }
                        }
                    }
                }
            }
        }

        // The list is about to be reloaded, so the back-to-top button is hidden until the user
        // scrolls again.
        img_backtop.setVisibility(View.GONE);//筛选时回到顶部隐藏

        //点击对应类型进行刷新
        switch (state){
            // Each state picks its own request method; a value outside 0 to 2 starts no request.
            case 0:
                requestAllGoods();
                break;
            case 1:
                requestMpGoods();
                break;
            case 2:
                requestZbyGoods();
                break;
        }
    }

    /**
     * 重置筛选项（每项选中第一个）
     */
    private void resetFilters() {
        // The beans are cleared even when searchFilter is null, so the next request then goes out
        // without sort or filter choices.
        filtersBean1 = null;
        filtersBean2 = null;
        orderbyBean = null;
        setTabArrow(false,tv_default);
        setTabArrow(false,tv_filter);
        // Without filter data only the beans and arrows are reset.
        if(searchFilter==null)return;
        for (int i=0;i< searchFilter.getData().size();i++){
            // Only the current tab's flags are reset; the other tabs keep their selections.
            if (FilterCommon.equals(searchFilter.getData().get(i).getType())){
                for (int o = 0;o<searchFilter.getData().get(i).getOrderby().size();o++){
                    searchFilter.getData().get(i).getOrderby().get(o).setSelect(false);
                }
                // Option 0 is marked as the default choice, so the orderby list must have at least
                // one entry.
                searchFilter.getData().get(i).getOrderby().get(0).setSelect(true);
                for (int k = 0;k<searchFilter.getData().get(i).getFilter().size();k++){
                    if (FILTERPRICE.equals(searchFilter.getData().get(i).getFilter().get(k).getType())){//价格
                        for (int r = 0;r<searchFilter.getData().get(i).getFilter().get(k).getFilters().size();r++){
                            searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r).setSelect(false);
                        }
                        // Each price, level and days group must likewise have at least one option
                        // for get(0) to succeed.
                        searchFilter.getData().get(i).getFilter().get(k).getFilters().get(0).setSelect(true);
                    }
                }

                for (int k = 0;k<searchFilter.getData().get(i).getFilter().size();k++){
                    if (FILTERLEVEL.equals(searchFilter.getData().get(i).getFilter().get(k).getType())){//级别
                        for (int r = 0;r<searchFilter.getData().get(i).getFilter().get(k).getFilters().size();r++){
                            searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r).setSelect(false);
                        }
                        searchFilter.getData().get(i).getFilter().get(k).getFilters().get(0).setSelect(true);
                    }
                }

                for (int k = 0;k<searchFilter.getData().get(i).getFilter().size();k++){
                    if (FILTERDAYS.equals(searchFilter.getData().get(i).getFilter().get(k).getType())){//天数
                        for (int r = 0;r<searchFilter.getData().get(i).getFilter().get(k).getFilters().size();r++){
                            searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r).setSelect(false);
                        }
                        searchFilter.getData().get(i).getFilter().get(k).getFilters().get(0).setSelect(true);
                    }
                }
            }
        }
    }

    /**
     * 控制排序选择页面显示（默认排序/筛选）
     */
    private void toggleSortPanel(int position) {

        // The two tab labels' selected states act as the open flags: tapping the open tab closes
        // it, and tapping the other one closes that one and opens this one, so at most one stays
        // selected.
        if (position == 0){//默认排序
            if (tv_default.isSelected()){//默认排序点击已为点击选中状态
                setTabArrow(false,tv_default);
            }else if (tv_filter.isSelected()){//筛选项目打开则关闭其他，打开自己
                setTabArrow(true,tv_default);
                setTabArrow(false,tv_filter);
            }else {
                setTabArrow(true,tv_default);
            }
        }

        // Same toggle for the filter tab, mirrored.
        if (position == 1){//筛选
            if (tv_filter.isSelected()){//筛选点击已为点击选中状态
                setTabArrow(false,tv_filter);
            }else if (tv_default.isSelected()){//默认排序项目打开则关闭其他，打开自己
                setTabArrow(false,tv_default);
                setTabArrow(true,tv_filter);
            }else {
                setTabArrow(true,tv_filter);
            }

        }

        // The overlay is shown only if a tab is still selected after the toggle, and then only the
        // section for the tab that was tapped.
        if (tv_default.isSelected() || tv_filter.isSelected()){
            ll_tourism_sort.setVisibility(View.VISIBLE);
            if (position == 0){//默认排序
                lv_default.setVisibility(View.VISIBLE);
                ll_filter.setVisibility(View.GONE);
                ll_filterbottom.setVisibility(View.GONE);
            }else {//筛选项目
                lv_default.setVisibility(View.GONE);
                ll_filter.setVisibility(View.VISIBLE);
                // The bottom tag section is shown only when the current tab has level or days
                // options.
                if (filtersBeanList2.size() > 0){
                    ll_filterbottom.setVisibility(View.VISIBLE);
                }
            }

        }else {
            ll_tourism_sort.setVisibility(View.GONE);
        }
    }

    /**
     * 点击默认排序时设置图标
     */
    private void setTabArrow(boolean isSelect, TextView titleBtn) {
        // The selected state set here is what toggleSortPanel later reads.
        titleBtn.setSelected(isSelect);
        Drawable green = getResources().getDrawable(R.drawable.tourist_green_up_arrow);
        // Bounds must be set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws the drawables at their existing bounds.
        green.setBounds(0, 0, green.getMinimumWidth(),
                green.getMinimumHeight());
        Drawable gray = getResources().getDrawable(
                R.drawable.tourist_gray_down_arrow);
        gray.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
        if (isSelect) {
            titleBtn.setCompoundDrawables(null, null, green, null);
        } else {
            titleBtn.setCompoundDrawables(null, null, gray, null);
        }
    }

    /**
     * 切换类型 （赋值筛选条件）
     */
    private void switchCategory(String type) {

        // Must be set first, since every loop below and later calls to applyFilter and
        // resetFilters match entries against FilterCommon.
        FilterCommon = type;

        //默认排序/筛选 窗口隐藏
        ll_tourism_sort.setVisibility(View.GONE);
        //清除已添加的筛选项+重置筛选项
        ll_filterbottom.setVisibility(View.GONE);
        // The lists and tag views are emptied before refilling so repeated calls do not add
        // duplicates; with no filter data they stay empty and the sort list shows no rows.
        if (orderbyList.size()>0)orderbyList.clear();
        if (filtersBeanList.size()>0)filtersBeanList.clear();
        if (filtersBeanList2.size()>0)filtersBeanList2.clear();
        xl_filtertop.removeAllViews();
        xl_filterbottom.removeAllViews();
        ll_filterbottom.setVisibility(View.GONE);

        // Panels are filled only once the filter data has arrived; loadFilterData's callback calls
        // this method again for that reason.
        if(searchFilter!=null && searchFilter.getData()!=null){
            for (int i=0;i< searchFilter.getData().size();i++){
                // The label shows the fixed default text while option 0 is selected, otherwise the
                // name of the last selected option; this needs at least one orderby entry.
                if (FilterCommon.equals(searchFilter.getData().get(i).getType())){
                    //默认排序赋值
                    orderbyList.addAll(searchFilter.getData().get(i).getOrderby());
                    //默认排序文字
                    if (orderbyList.get(0).isSelect()){//若为初始状态展示默认排序
                        tv_default.setText("默认排序");
                    }else {
                        for (int l=0;l<orderbyList.size();l++){
                            if (orderbyList.get(l).isSelect()){
                                tv_default.setText(orderbyList.get(l).getName());
                            }
                        }
                    }

                    // Price options feed the top section; level and days options are both appended
                    // to filtersBeanList2, and when a tab has both, the days caption is the one
                    // left showing.
                    for (int k = 0;k<searchFilter.getData().get(i).getFilter().size();k++){
                        if (FILTERPRICE.equals(searchFilter.getData().get(i).getFilter().get(k).getType())){//价格
                            tv_filtertop_word.setText("价格范围");
                            filtersBeanList.addAll(searchFilter.getData().get(i).getFilter().get(k).getFilters());
                        }
                        if (FILTERLEVEL.equals(searchFilter.getData().get(i).getFilter().get(k).getType())){//级别
                            ll_filterbottom.setVisibility(View.VISIBLE);
                            tv_filterbottom_word.setText("景区级别");
                            filtersBeanList2.addAll(searchFilter.getData().get(i).getFilter().get(k).getFilters());
                        }
                        if (FILTERDAYS.equals(searchFilter.getData().get(i).getFilter().get(k).getType())){//天数
                            ll_filterbottom.setVisibility(View.VISIBLE);
                            tv_filterbottom_word.setText("出行天数");
                            filtersBeanList2.addAll(searchFilter.getData().get(i).getFilter().get(k).getFilters());
                        }
                    }
                    //绘制筛选项
                    buildTopFilters();
                    //绘制级别标签
                    if (filtersBeanList2.size()>0){
                        // Bottom tags are built only when there are level or days options, which
                        // keeps mViewList2 from the previous tab otherwise.
                        buildBottomFilters();
                    }
                }
            }
        }

        // orderbyList has just been replaced, so the sort list is redrawn.
        defaultSortAdapter.notifyDataSetChanged();
    }

    /**
     * 展示弹出筛选（第一个筛选）
     */
    private void buildTopFilters() {
        // Views in mViewList belong to the previous build; the FlowLayout itself was emptied by
        // switchCategory.
        if (mViewList.size()>0)mViewList.clear();
        for (int i=0;i<filtersBeanList.size();i++){
            // The margins are plain pixel values passed to the FlowLayout along with each view.
            MarginLayoutParams lp = new MarginLayoutParams ( MarginLayoutParams. WRAP_CONTENT ,MarginLayoutParams. WRAP_CONTENT );
            lp.leftMargin = 5;
            lp. rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 5;
            // Inflated with attachToRoot false so the view is added only once, by the addView call
            // below with its own margins.
            TextView itemView = (TextView) inflater.inflate(R.layout.text_filterword, xl_filtertop, false );
            itemView.setText(filtersBeanList.get(i).getName());
            if (filtersBeanList.get(i).isSelect()){
                itemView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_green));
                itemView.setTextColor(getResources().getColor(R.color.white));
            }else {
                itemView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_grayf5));
                itemView.setTextColor(getResources().getColor(R.color.text_gray_green));
            }
            // The tag carries the option bean, which the click listener and highlightFilter use to
            // find out which option a view stands for.
            itemView.setTag(filtersBeanList.get(i));
            itemView.setGravity(Gravity.CENTER);
            mViewList.add(itemView);
            xl_filtertop.addView(itemView, lp);
        }
        //点击监听
        bindTopFilterClicks();
    }

    /**
     * 展示弹出筛选（第二个筛选）
     */
    private void buildBottomFilters() {
        // Builds the bottom tags the same way the top ones are built, from filtersBeanList2 into
        // xl_filterbottom and mViewList2.
        if (mViewList2.size()>0)mViewList2.clear();
        for (int i=0;i<filtersBeanList2.size();i++){
            MarginLayoutParams lp = new MarginLayoutParams ( MarginLayoutParams. WRAP_CONTENT ,MarginLayoutParams. WRAP_CONTENT );
            lp.leftMargin = 5;
            lp. rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 5;
            TextView itemView = (TextView) inflater.inflate(R.layout.text_filterword, xl_filterbottom, false );
            itemView.setText(filtersBeanList2.get(i).getName());
            if (filtersBeanList2.get(i).isSelect()){
                itemView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_green));
                itemView.setTextColor(getResources().getColor(R.color.white));
            }else {
                itemView.setBackground(getResources().getDrawable(R.drawable.shape_radus5_grayf5));
                itemView.setTextColor(getResources().getColor(R.color.text_gray_green));
            }
            itemView.setTag(filtersBeanList2.get(i));
            itemView.setGravity(Gravity.CENTER);
            mViewList2.add(itemView);
            xl_filterbottom.addView(itemView, lp);
        }
        //点击监听
        bindBottomFilterClicks();
    }

    /**
     * 弹出筛选（第一个筛选点击事件）
     */
    private void bindTopFilterClicks() {
        // Each price tag tap records its bean, marks the same-named option as the only selected
        // one in searchFilter's price group, and recolors all the price tags; the list is reloaded
        // only after confirm or another applyFilter path.
        if (mViewList.size()>0){
            for (final TextView tab : mViewList){
                tab.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // applyFilter later overwrites this from the flags set on the next line,
                        // so both end with the same option.
                        filtersBean1 = (SearchFilterResult.DataBean.FilterBean.FiltersBean) tab.getTag();
                        selectFilterItem(FILTERPRICE,filtersBean1.getName());//选中和未选中
                        highlightFilter(mViewList,filtersBean1);//选中高亮显示
                    }
                });
            }

        }
    }

    /**
     * 弹出筛选（第二个筛选点击事件）
     */
    private void bindBottomFilterClicks() {
        // A bottom tag tap always updates filtersBean2 and the highlighting, but changes the
        // stored flags only on the MP tab (level group) or the ZBY tab (days group).
        if (mViewList2.size()>0){
            for (final TextView tab : mViewList2){
                tab.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The bean is read from the view's tag, set when the tag view was built.
                        filtersBean2 = (SearchFilterResult.DataBean.FilterBean.FiltersBean) tab.getTag();
                        highlightFilter(mViewList2,filtersBean2);//选中高亮显示
                        //景区级别和出行天数
                        if (FilterCommon.equals(FILTERMP)){
                            // On any other tab the flags are not changed here, so applyFilter can
                            // later replace filtersBean2 with the option that is still flagged.
                            selectFilterItem(FILTERLEVEL,filtersBean2.getName());
                        }else if (FilterCommon.equals(FILTERZBY)){
                            selectFilterItem(FILTERDAYS,filtersBean2.getName());
                        }
                    }
                });
            }

        }
    }

    /**
     * 赋值筛选标签
     */
    private void selectFilterItem(String name,String itemName) {
        // Selection is by name: every option in the named group whose name equals itemName is
        // flagged, and all the others are cleared.
        for (int i=0;i< searchFilter.getData().size();i++){
            if (FilterCommon.equals(searchFilter.getData().get(i).getType())){
                for (int k = 0;k<searchFilter.getData().get(i).getFilter().size();k++){
                    if (name.equals(searchFilter.getData().get(i).getFilter().get(k).getType())){ //根据参数名赋值
                        for (int r = 0;r<searchFilter.getData().get(i).getFilter().get(k).getFilters().size();r++){
                            // If two options share a name, both end up selected; if none matches,
                            // the whole group is left unselected.
                            if (itemName.equals(searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r).getName())){
                                searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r).setSelect(true);
                            }else {
                                searchFilter.getData().get(i).getFilter().get(k).getFilters().get(r).setSelect(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 对选中项高亮显示
     */
    private void highlightFilter(List<TextView> list,SearchFilterResult.DataBean.FilterBean.FiltersBean item) {
        // Each view is compared with equals against its tag bean; the match gets the green style
        // and every other view the gray one.
        for (int i=0;i<list.size();i++){
            // The tag beans are the same objects held by the filter lists and searchFilter, so a
            // bean read from one view matches that view.
            if (item.equals(list.get(i).getTag())){
                list.get(i).setBackground(getResources().getDrawable(R.drawable.shape_radus5_green));
                list.get(i).setTextColor(getResources().getColor(R.color.white));
            }else {
                list.get(i).setBackground(getResources().getDrawable(R.drawable.shape_radus5_grayf5));
                list.get(i).setTextColor(getResources().getColor(R.color.text_gray_green));
            }
        }

    }

    /**
     * 综合请求返回列表（ALL）
     */
    private void requestAllGoods() {

        // tripServer and progressDialog are created once and reused by every later request.
        if (tripServer == null) {
            tripServer = new TripServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, tripServer);
        }
        // Search text and the LocationHelper values pass through nullToEmpty or String.valueOf, so
        // the request receives strings.
        tripServer.searchAllGoods(orderbyBean,filtersBean1, StringUtils.nullToEmpty(search),
                StringUtils.nullToEmpty(com.amap.LocationHelper.getCity()), String.valueOf(com.amap.LocationHelper.getLatitudeString()),String.valueOf(com.amap.LocationHelper.getLongitudeString()), "app", "50", "","", "DESC", "", "","1", new HttpCallback() {
                    // The success value is treated as a JSON string and parsed below; the fail and
                    // dialog hooks are empty, so after a failed request the list keeps its
                    // previous rows.
                    @Override
                    protected void handleSuccessMessage(Object t) {
                        parseGoodsList((String)t);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    // The ALL request passes only orderbyBean and filtersBean1; filtersBean2 is
                    // not sent for this tab.
                    @Override
                    protected void handleFailMessage(String message) {

                    }

                    @Override
                    protected void dialogShow(String msg) {

                    }

                    @Override
                    protected void dialogDissmiss(String msg) {

                    }

                    // Clears before adding so the list shows only this response's rows, then tells
                    // the adapter to redraw.
                    protected void parseGoodsList(String data) {
                        //清空列表
                        if (resultList.size()>0)resultList.clear();

                        // Gson maps the JSON into SearchGoodsVo, whose rows replace the list
                        // contents.
                        SearchGoodsVo searchGoodsVo = new Gson().fromJson(data, SearchGoodsVo.class);
                        //获取数据
                        resultList.addAll(searchGoodsVo.getRows());
                        filterCommonAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     *  综合请求返回列表 MP专用
     */
    private void requestMpGoods() {

        // The MP request sends filtersBean2 as well, so the level choice reaches the server.
        if (tripServer == null) {
            tripServer = new TripServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, tripServer);
        }
        // Same flow as requestAllGoods: the reply string is parsed into SearchGoodsVo and replaces
        // the contents of resultList.
        tripServer.searchMpGoods(orderbyBean,filtersBean1,filtersBean2, StringUtils.nullToEmpty(search),
                StringUtils.nullToEmpty(com.amap.LocationHelper.getCity()), String.valueOf(com.amap.LocationHelper.getLatitudeString()),String.valueOf(com.amap.LocationHelper.getLongitudeString()), "app", "1", "50", "","", "", "", "DESC", "", "", new HttpCallback() {
                    @Override
                    protected void handleSuccessMessage(Object t) {
                        parseGoodsList((String)t);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void handleFailMessage(String message) {

                    }

                    @Override
                    protected void dialogShow(String msg) {

                    }

                    @Override
                    protected void dialogDissmiss(String msg) {

                    }

                    protected void parseGoodsList(String data) {
                        //清空列表
                        if (resultList.size()>0)resultList.clear();

                        SearchGoodsVo searchGoodsVo = new Gson().fromJson(data, SearchGoodsVo.class);
                        //获取数据
                        resultList.addAll(searchGoodsVo.getRows());
                        filterCommonAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     *  综合请求返回列表 ZBY专用
     */
    private void requestZbyGoods() {

        // The ZBY request also sends filtersBean2, here holding the days choice.
        if (tripServer == null) {
            tripServer = new TripServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, tripServer);
        }

        // Same callback handling as the other two requests; only the server method and its
        // trailing arguments differ.
        tripServer.searchZbyGoods(orderbyBean,filtersBean1,filtersBean2, StringUtils.nullToEmpty(search),
                StringUtils.nullToEmpty(com.amap.LocationHelper.getCity()), String.valueOf(com.amap.LocationHelper.getLatitudeString()),String.valueOf(com.amap.LocationHelper.getLongitudeString()), "app", "1", "50", "","", "", "", "DESC", "", new HttpCallback() {
                    @Override
                    protected void handleSuccessMessage(Object t) {
                        parseGoodsList((String)t);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void handleFailMessage(String message) {

                    }

                    @Override
                    protected void dialogShow(String msg) {

                    }

                    @Override
                    protected void dialogDissmiss(String msg) {

                    }

                    protected void parseGoodsList(String data) {
                        //清空列表
                        if (resultList.size()>0)resultList.clear();

                        SearchGoodsVo searchGoodsVo = new Gson().fromJson(data, SearchGoodsVo.class);
                        //获取数据
                        resultList.addAll(searchGoodsVo.getRows());
                        filterCommonAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 加载筛选条件
     */
    private void loadFilterData() {
        // Started once from setupViews with the initial search text; it is not repeated when the
        // search text changes.
        if (tripServer == null) {
            tripServer = new TripServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, tripServer);
        }

        tripServer.getSearchFilter(StringUtils.nullToEmpty(search), "", new HttpCallback() {
            // Unlike the goods requests, this callback receives an already parsed
            // SearchFilterResult and casts it.
            @Override
            protected void handleSuccessMessage(Object t) {
                applyFilterResult((SearchFilterResult) t);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleFailMessage(String message) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            // Stores the data, then marks option 0 of the sort list and of every filter group as
            // selected for the ALL, MP and ZBY entries; entries of other types are left as
            // received.
            protected void applyFilterResult(SearchFilterResult data) {
                // From here on applyFilter, resetFilters and switchCategory work on this object
                // instead of skipping the filter data.
                searchFilter = data;
                //设置默认排序第一个为选中
                for (int i=0;i< searchFilter.getData().size();i++){
                    // Each matched entry needs a non-empty orderby list and non-empty filter
                    // groups, since index 0 is read from each.
                    if (FILTERALL.equals(searchFilter.getData().get(i).getType())){//ALL
                        searchFilter.getData().get(i).getOrderby().get(0).setSelect(true);//默认排序
                        for (int o = 0;o<searchFilter.getData().get(i).getFilter().size();o++){//每个分类
                            searchFilter.getData().get(i).getFilter().get(o).getFilters().get(0).setSelect(true);//第一项选中
                        }
                    }
                    if (FILTERMP.equals(searchFilter.getData().get(i).getType())){//MP
                        searchFilter.getData().get(i).getOrderby().get(0).setSelect(true);//默认排序
                        for (int o = 0;o<searchFilter.getData().get(i).getFilter().size();o++){//每个分类
                            searchFilter.getData().get(i).getFilter().get(o).getFilters().get(0).setSelect(true);//第一项选中
                        }
                    }
                    // The three blocks are identical apart from the type they match.
                    if (FILTERZBY.equals(searchFilter.getData().get(i).getType())){//ZBY
                        searchFilter.getData().get(i).getOrderby().get(0).setSelect(true);//默认排序
                        for (int o = 0;o<searchFilter.getData().get(i).getFilter().size();o++){//每个分类
                            searchFilter.getData().get(i).getFilter().get(o).getFilters().get(0).setSelect(true);//第一项选中
                        }
                    }
                }
                //刷新筛选
                switchCategory(FilterCommon);
            }
        });
    }

    /**
     * Row holder for SortAdapter, caching the row's CheckedTextView so findViewById runs only when
     * a row is first inflated.
     */
    class ViewHolder {
        CheckedTextView check_select;
    }

    /**
     * 默认排序adapter
     */
    private class SortAdapter extends BaseAdapter {

        /**
         * The count is read live from orderbyList, so switchCategory and notifyDataSetChanged are
         * enough to change the rows.
         */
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

        /**
         * Each row shows an option's name and is checked exactly when that option's isSelect flag
         * is set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its holder; the text and checked state are set again on every
            // call, so no stale state carries over.
            if (convertView == null) {
                convertView = View.inflate(TourisClassifyActivity.this, R.layout.tourist_common_defaultfilter_item, null);
                holder = new ViewHolder();
                holder.check_select = (CheckedTextView) convertView.findViewById(R.id.check_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.check_select.setText(orderbyList.get(position).getName());
            // The checked state mirrors the flags shared with searchFilter, so a redraw after a
            // sort tap shows the new choice.
            if (orderbyList.get(position).isSelect()){
                holder.check_select.setChecked(true);
            }else {
                holder.check_select.setChecked(false);
            }

            return convertView;
        }
    }

}
