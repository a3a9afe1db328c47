/*
 * Runs the scenic-spot ticket search screen. It shows recommended hot words fetched from the
 * server, the newest saved searches read from a local table, and a ticket list that is searched
 * again on each edit of the search box. initPage builds the list footer, requests the themes and
 * wires the list and box listeners, and onResume reloads the history so words saved before opening
 * a result page appear on return. Hot words, history entries, the footer, the more button, the
 * bottom search bar and the keyboard search key each open TripSearchResultActivity with a "search"
 * extra. Most of these read the shared keyword field, which the text watcher sets.
 */
package cn.ixmelia.phone.trip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.db.EntityDao;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.specialline.ticket.view.XCFlowLayout;
import cn.ixmelia.phone.trip.action.TripAction;
import cn.ixmelia.phone.trip.adapter.SearchAssociationMpAdapter;
import cn.ixmelia.phone.trip.bean.GoodsVo;
import cn.ixmelia.phone.trip.bean.MpGoodsByKeyWordResult;
import cn.ixmelia.phone.trip.bean.MpGoodsVo;
import cn.ixmelia.phone.trip.bean.ThemeResult;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索景点门票页面
 */
public class TripSearchActivity extends BaseTranslucentActivity {

    private EditText et_input_city;//搜索框
    private LinearLayout ll_hotword , ll_historyandrecommend;//热门推荐和搜索记录标题
    private LinearLayout ll_history;
    private LayoutInflater inflater;//视图加载类
    /**
     * Holds each hot-word view that showHotwords creates; bindHotwordClicks walks it to attach
     * click listeners.
     */
    private final List<TextView> mList = new ArrayList<TextView>();//热门列表
    /**
     * Holds each history view that showHistory creates; bindHistoryClicks walks it to attach click
     * listeners.
     */
    private final List<TextView> mHistoryList = new ArrayList<TextView>();//搜索历史列表
    private XCFlowLayout trip_history,trip_hotword;//搜索记录和热门的流式布局
    private TextView tv_nohistory;//暂无历史记录
    private MyApplication mApplication;//全局
    private LinearLayout ll_loadmoremp;
    @TAInject
    private LinearLayout ll_ticketmore,ll_left_back;//门票更多,左侧返回按钮
    @TAInject
    private ImageView img_clear,iv_cleartext;//清除，清除编辑框上的文字
    private final List<String> themes = new ArrayList<String>();//推荐列表
    private final List<String> historyname = new ArrayList<String>();//重新定义的显示名称
    /**
     * Copy of the words passed to showHotwords, which refills it on each call before building the
     * views.
     */
    private final List<String> shownHotwords = new ArrayList<String>();
    private SearchAssociationMpAdapter mpAdapter;//门票适配器
    private LinearLayout ll_nodata;//无数据
    @TAInject
    private LinearLayout ll_searchcity;//跳转到列表页
    private ScrollView sv_fragment_tourism;//滚动控件
    /**
     * Backing list of mpAdapter; showGoods clears and refills it, and the item click and keyboard
     * search handlers read it.
     */
    private List<GoodsVo> mpList = new ArrayList<GoodsVo>();//门票列表
    /**
     * keyword holds the latest non-empty text of the search box, set in onTextChanged, and stays
     * null until the user types; city is read from the launching intent in initFooter.
     */
    private String keyword, city;//关键字 ，城市
    // 搜索历史记录
    private List<MpGoodsVo> histories = new ArrayList<MpGoodsVo>();
    private TextView tv_searchword,tv_searchwordmp, tv_searchwordmpnum;
    /**
     * History DAO, created on first use in loadHistory; onResume runs that before the user can tap
     * anything that calls saveHistory.
     */
    private EntityDao<MpGoodsVo> busLineSqliteHanler;//门票数据库处理类
    private final String recommendDestinationUrl = AppConfig.baseUrl
            + "travel/interface/homepage/v4.0/recommenddestination";//推荐请求URL
    private final int requestMethod = 0;//请求方式
    private View moredatamp;
    @TAInject
    private ListViewInScrollView lv_tickets;//列表
    private TripAction tripAction;//请求
    private ProgressDialog progressDialog;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.tripsearch);
        tripAction = new TripAction();
        inflater = LayoutInflater.from(this);
        // Tied to tripAction; only the theme request callbacks show and dismiss it.
        progressDialog = new ProgressDialog(this, tripAction);
        // initFooter runs before initListeners because it adds the footer view before the adapter
        // is set, an order older ListView versions require for addFooterView.
        initFooter();
        loadRecommendations();
        initListeners();

    }

    private void initFooter() {
        city = getIntent().getStringExtra("city");
        moredatamp = View.inflate(getBaseContext(),
                R.layout.moredata_tourismlist_item, null);
        ll_loadmoremp = (LinearLayout) moredatamp.findViewById(R.id.ll_loadmore);
        lv_tickets.addFooterView(moredatamp);
        // Opens the result page limited to "MP" products with the current keyword; unlike the
        // bottom search bar it saves no history.
        ll_loadmoremp.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent intentmp = new Intent(TripSearchActivity.this,
                        TripSearchResultActivity.class);
                intentmp.putExtra("productstate", "MP");
                intentmp.putExtra("search", keyword);
                startActivity(intentmp);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up entries saved before a result page was opened, such as
        // a tapped hot word.
        loadHistory();
    }


    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.img_clear://清除历史
                // Resets the history area to its empty state: the DAO is closed, the in-memory
                // list and flow layout are emptied, the clear icon is hidden and the no-history
                // label is shown.
                busLineSqliteHanler.delete("");
                busLineSqliteHanler.close();
                histories.clear();
                trip_history.removeAllViews();
                img_clear.setVisibility(View.GONE);
                tv_nohistory.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_cleartext://X，清除编辑框上的文字
                et_input_city.setText(null);
                break;
            case R.id.ll_left_back://左侧返回按钮
                finish();
                break;
            case R.id.ll_searchcity://底部搜索
                Intent intent = new Intent(TripSearchActivity.this,
                        TripSearchResultActivity.class);
                // The keyword is saved before the launch, so the next onResume lists it among the
                // history entries.
                saveHistory(keyword);
                intent.putExtra("search", keyword);
                startActivity(intent);
                break;
            case R.id.ll_ticketmore://门票更多
                Intent intentmp = new Intent(TripSearchActivity.this,
                        TripSearchResultActivity.class);
                // Same launch as the footer click: "MP" products for the current keyword, without
                // saving history.
                intentmp.putExtra("productstate", "MP");
                intentmp.putExtra("search", keyword);
                startActivity(intentmp);
                break;
            default:
                break;
        }
    }


    /**
     * 加载热门推荐
     */
    private void loadRecommendations() {
        loadThemes();
        // Clears the hot-word flow layout; showHotwords adds one view per theme when the theme
        // request succeeds.
        trip_hotword.removeAllViews();
    }

    /**
     * 展示热点
     *
     * @param hotwords
     */
    private void showHotwords(List<String> hotwords) {
        shownHotwords.clear();
        shownHotwords.addAll(hotwords);
        for (int i = 0; i < shownHotwords.size(); i++) {
            // Margins are raw pixel values, 5 left, 10 right, 10 top and 5 bottom, the same as the
            // history views use.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 10;
            layoutParams.topMargin = 10;
            layoutParams.bottomMargin = 5;
            TextView tv = (TextView) inflater.inflate(R.layout.text_hotword, trip_hotword,
                    false);
            tv.setText(shownHotwords.get(i));
            tv.setTextColor(getResources().getColor(R.color.common_text));
            // The tag carries the word, so the click listener can read it back from the view
            // without reaching into the list.
            tv.setTag(shownHotwords.get(i));
            tv.setGravity(Gravity.CENTER);
            mList.add(tv);
            trip_hotword.addView(tv, layoutParams);

        }
        // The section becomes visible here, and showThemes calls this method only when the server
        // returned at least one theme.
        ll_hotword.setVisibility(View.VISIBLE);
        bindHotwordClicks();
    }

    /**
     * 绑定热门列表点击事件
     */
    private void bindHotwordClicks() {
        // Each listener reads the word from the view's tag, saves it to history first, then opens
        // the result page with it as the "search" extra.
        for (TextView hotword : mList) {
            hotword.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String word = (String) hotword.getTag();
                    saveHistory(word);
                    Intent intent = new Intent(TripSearchActivity.this,
                            TripSearchResultActivity.class);
                    mApplication = (MyApplication) getApplication();
                    intent.putExtra("search", word);
                    startActivity(intent);

                }
            });
        }
    }


    /**
     * 加载最近三条搜索历史记录
     */
    private void loadHistory() {
        if (busLineSqliteHanler == null) {
            busLineSqliteHanler = new EntityDao<MpGoodsVo>(
                    MpGoodsVo.class);
        }
        // Reads history rows ordered by _id descending with a limit argument of "3", so at most
        // three entries are shown; the DAO is closed right after the read.
        histories = busLineSqliteHanler.query(true, null, null,
                null, "_id DESC", "3");
        busLineSqliteHanler.close();
        // The clear icon is shown only when there is at least one entry to clear.
        if (histories.size() > 0) {
            img_clear.setVisibility(View.VISIBLE);
        } else {
            img_clear.setVisibility(View.GONE);
        }
        // Old views and names are dropped before rebuilding, because onResume calls this on every
        // return and the views would otherwise pile up.
        trip_history.removeAllViews();
        historyname.clear();
        for (int i = 0; i < histories.size(); i++) {
            historyname.add(histories.get(i).getGoodsName());
        }
        showHistory();
    }

    /**
     * 展示历史记录
     */
    private void showHistory() {
        for (int i = 0; i < historyname.size(); i++) {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 10;
            layoutParams.topMargin = 10;
            layoutParams.bottomMargin = 5;
            TextView tv = (TextView) inflater.inflate(R.layout.text_hotword,
                    trip_history, false);
            // History names may wrap to two lines, unlike hot words, which set no line limit.
            tv.setMaxLines(2);
            tv.setText(historyname.get(i));
            tv.setTextColor(getResources().getColor(R.color.common_text));
            tv.setTag(historyname.get(i));
            tv.setGravity(Gravity.CENTER);
            mHistoryList.add(tv);
            trip_history.addView(tv, layoutParams);


        }

        // The no-history label follows the entry count: shown for zero entries, hidden otherwise.
        if (historyname.size() == 0) {
            tv_nohistory.setVisibility(View.VISIBLE);
        } else {
            tv_nohistory.setVisibility(View.GONE);
        }

        bindHistoryClicks();

    }

    /**
     * 绑定搜索历史记录点击事件
     */
    private void bindHistoryClicks() {
        // History clicks reopen the search with the stored name but, unlike hot-word clicks, do
        // not save it again.
        for (final TextView historyView : mHistoryList) {
            historyView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String word = (String) historyView.getTag();
                    Intent intent = new Intent(TripSearchActivity.this,
                            TripSearchResultActivity.class);
                    intent.putExtra("search", word);
                    mApplication = (MyApplication) getApplication();
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 保存历史记录
     *
     * @param keyword
     */
    private void saveHistory(String keyword) {
        // 转义单引号，避免拼接出错误的条件语句
        String escaped = keyword == null ? null : keyword.replace("'", "''");
        // Matching rows are deleted before the insert so each name is stored once; saving "West
        // Lake" twice leaves one row, the newer one. With the escaping, O'Hare becomes the
        // condition goodsName='O''Hare'.
        busLineSqliteHanler.delete("goodsName='" + escaped + "'");
        MpGoodsVo history = new MpGoodsVo();
        history.setGoodsName(keyword);
        busLineSqliteHanler.insert(history);
        busLineSqliteHanler.close();
        // 清除全局变量
        mApplication = (MyApplication) getApplication();
        mApplication.setCityName(null);
        mApplication.setCityCode(null);
    }

    /**
     * 初始化门票列表和搜索框监听
     */
    private void initListeners() {
        // 门票列表
        mpAdapter = new SearchAssociationMpAdapter(TripSearchActivity.this,
                mpList);
        lv_tickets.setAdapter(mpAdapter);

        lv_tickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(TripSearchActivity.this,
                        TripDetailActivity.class);
                // arg2 is the clicked row position and is used directly as the index into mpList;
                // both ids are passed as strings by concatenating them with "".
                intent.putExtra("lvProductId", "" + mpList.get(arg2).getLvProductId());
                intent.putExtra("scenicId",
                        "" + mpList.get(arg2).getScenicId());
                startActivity(intent);
            }
        });

        // 编辑框改变监听，按关键字搜索门票
        et_input_city.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // An emptied box hides the clear icon, the results and the no-data panel, and
                // brings back the history and recommendation area.
                if (s.toString() == null || "".equals(s.toString())) {
                    iv_cleartext.setVisibility(View.GONE);
                    sv_fragment_tourism.setVisibility(View.GONE);
                    ll_historyandrecommend.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);

                } else {
                    // Each non-empty change updates both labels and keyword, then starts a new
                    // request, so every keystroke triggers a search.
                    tv_searchword.setText(s.toString());
                    tv_searchwordmp.setText(s.toString());
                    ll_historyandrecommend.setVisibility(View.GONE);
                    iv_cleartext.setVisibility(View.VISIBLE);
                    keyword = s.toString();
                    searchTickets(keyword);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        et_input_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key only opens the result page when the field is not empty and
                    // the current keyword has already returned tickets. Otherwise it returns
                    // false, so the editor's default action runs instead.
                    if (mpList.size() > 0 && et_input_city.getText().length() > 0) {
                        // 切换到产品列表
                        Intent intent = new Intent(TripSearchActivity.this,
                                TripSearchResultActivity.class);
                        // Saves the keyword before launching, matching the bottom search bar.
                        saveHistory(keyword);
                        intent.putExtra("search", keyword);
                        startActivity(intent);

                        return true;
                    }
                }
                return false;
            }
        });


    }

    /**
     * Counts searchTickets calls; each callback compares the value it captured with this counter
     * so that only the newest request updates the list.
     */
    private int searchSeq;// 最近一次搜索请求的序号
    /**
     * 关键字搜索
     *
     * @param keyword 搜索关键字
     */
    protected void searchTickets(final String keyword) {
        // Example: typing "a" then "ab" gives seq 1 and then 2; if the reply for "a" arrives last,
        // 1 != 2, so it is dropped and the list keeps the "ab" results.
        final int seq = ++searchSeq;
        tripAction.searchTicketsByKeyword(
                0,
                AppConfig.baseUrl
                        + "travel/interface/menpiao/v4.1/getTicketFromMongoByKeyWord",
                keyword, new HttpCallback() {
                    // The dialog hooks are left empty, so searching while typing shows no progress
                    // dialog.
                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void dialogShow(String message) {

                    }

                    @Override
                    protected void dialogDissmiss(String message) {
                    }

                    @Override
                    protected void handleSuccessMessage(Object data) {
                        if (seq != searchSeq) return;
                        showGoods((MpGoodsByKeyWordResult) data);
                    }

                    protected void showGoods(final MpGoodsByKeyWordResult data) {
                        // The list is emptied first, so results from an earlier keyword never
                        // remain beside a reply that has none.
                        if (mpList.size() > 0) {
                            mpList.clear();
                        }
                        // A null reply, a null goods set and an empty goods set all show the
                        // no-data panel and hide the results; only a non-empty set fills the list.
                        if (data == null) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            sv_fragment_tourism.setVisibility(View.GONE);

                        }
                        else
                        {

                        if (data.getAppGoodsSet() == null) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            sv_fragment_tourism.setVisibility(View.GONE);

                        } else {
                            if (data.getAppGoodsSet().size() <= 0) {
                                ll_nodata.setVisibility(View.VISIBLE);
                                sv_fragment_tourism.setVisibility(View.GONE);
                            } else {
                                ll_nodata.setVisibility(View.GONE);
                                sv_fragment_tourism.setVisibility(View.VISIBLE);
                                mpList.addAll(data.getAppGoodsSet());

                            }
                        }
                        }
                        // The total count label is updated inside runOnUiThread; when data is null
                        // it is skipped, so the label keeps its previous value.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (data != null) {
                                    tv_searchwordmpnum.setText("约" + data.getTotal() + "个");
                                }
                            }
                        });
                        // The adapter is notified in every case, so a cleared list is also redrawn
                        // as empty.
                        mpAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void handleFailMessage(String failMessage) {
                    }
                });

    }


    /**
     * 加载推荐主题
     */
    private void loadThemes() {
        // Requests the recommended themes using the configured URL and request method; the
        // arguments are passed as they stand and the reply goes to showThemes.
        tripAction.requestRecommendDestination(
                requestMethod,
                recommendDestinationUrl,
                "MP", "1", "REC", new HttpCallback() {

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void dialogShow(String message) {
                        // The progress dialog appears only around this request, not around keyword
                        // searches.
                        progressDialog.show();
                    }

                    @Override
                    protected void dialogDissmiss(String message) {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void handleSuccessMessage(Object data) {
                        showThemes((ThemeResult) data);

                    }

                    protected void showThemes(final ThemeResult data) {
                        // Themes are refilled on each reply; for a null or empty reply
                        // showHotwords is not called, so no hot words are added and the section's
                        // visibility is left as it was.
                        if (themes.size() > 0) {
                            themes.clear();
                        }
                        if (data != null && data.data != null
                                && data.data.size() > 0) {
                            themes.addAll(data.data);
                            showHotwords(themes);
                        }


                    }

                    @Override
                    protected void handleFailMessage(String failMessage) {

                    }
                });

    }
}
