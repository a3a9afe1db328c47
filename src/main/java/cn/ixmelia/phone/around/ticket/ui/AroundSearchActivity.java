/*
 * Drives a search screen for nearby-trip goods. On start it requests recommended destinations and
 * shows them as tappable hot-word chips, and on each resume it reloads saved keywords into a
 * second flow layout. Typing fires an association request whose rows fill the list adapter, while
 * an empty field swaps back to the history and recommendation panel. Every route to the result
 * page forwards the launching intent's city and a keyword, and all routes except history chips
 * first store the keyword through saveSearchKeyword. Stale association replies are dropped by
 * comparing a per-request number with searchSeq.
 */
package cn.ixmelia.phone.around.ticket.ui;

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
import cn.ixmelia.phone.around.ticket.adapter.SearchAssociationZbyAdapter;
import cn.ixmelia.phone.around.ticket.bean.ZbyGoodsResult;
import cn.ixmelia.phone.around.ticket.bean.ZbyGoodsVo;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.specialline.ticket.view.XCFlowLayout;
import cn.ixmelia.phone.trip.action.TripAction;
import cn.ixmelia.phone.trip.server.TripServer;
import cn.ixmelia.phone.trip.bean.ThemeResult;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边游搜索页面
 */
public class AroundSearchActivity extends BaseTranslucentActivity {

    @TAInject
    private ListViewInScrollView lv_tickets;
    private EditText et_input_city;
    @TAInject
    private LinearLayout ll_left_back, ll_searchcity, ll_ticketmore;
    private TripAction tripAction;
    private int searchSeq;// 最近一次联想请求的序号
    private TripServer tripServer;
    private ScrollView sv_fragment_tourism;
    private LayoutInflater inflater;
    /**
     * Backing list of zbyAdapter, so it is cleared and refilled in place rather than replaced;
     * list taps index into it and the keyboard Search action checks its size.
     */
    private List<ZbyGoodsVo> zbyList = new ArrayList<ZbyGoodsVo>();
    private SearchAssociationZbyAdapter zbyAdapter;
    /**
     * keyword holds the last non-empty text typed and is used by the footer, both bars and the
     * keyboard action; city is read from the "city" intent extra in initFooter and forwarded
     * unchanged to every result page.
     */
    private String keyword, city;
    private LinearLayout ll_historyandrecommend, ll_hotword, ll_history, ll_nodata,ll_loadmoremp;
    @TAInject
    private ImageView iv_cleartext, img_clear;
    // 搜索历史数据库操作
    private EntityDao<ZbyGoodsVo> busLineSqliteHanler;

    private TextView tv_searchword,tv_searchwordzbynum,tv_searchwordmp;
    /**
     * Passed unchanged as the first argument to both tripAction requests.
     */
    private final int requestMethod = 0;
    /**
     * Only the recommend-destination callback shows and dismisses this dialog; the association
     * callback leaves its dialog hooks empty, so typing never shows it.
     */
    private ProgressDialog progressDialog;
    // 热门城市及景点
    private final List<String> themes = new ArrayList<String>();
    private MyApplication mApplication;// 全局变量
    /**
     * Goods names from the latest history query, rebuilt by loadHistory before showHistory renders
     * them as chips.
     */
    private final List<String> historyname = new ArrayList<String>();
    private List<ZbyGoodsVo> histories = new ArrayList<ZbyGoodsVo>();
    private TextView tv_nohistory;
    // 上边热门城市列表
    private XCFlowLayout trip_hotword;
    /**
     * Collects hot-word chips as showHotWords creates them; bindHotWordClicks attaches a listener
     * to every entry here.
     */
    private final List<TextView> mList = new ArrayList<TextView>();
    // 搜索历史列表
    private XCFlowLayout trip_history;
    private final List<TextView> mHistoryList = new ArrayList<TextView>();
    /**
     * Copy of the hot-word strings being rendered; each showHotWords call replaces its contents
     * before building chips.
     */
    private final List<String> beanss = new ArrayList<String>();
    private View moredatamp;

    /**
     * Built once from AppConfig.BASE_URL and used only by loadRecommendThemes.
     */
    private final String recommendDestinationUrl = AppConfig.BASE_URL
            + "travel/interface/zby/v4.1/recommenddestination_v4.1";

    @Override
    public void initPage(Bundle savedInstanceState) {
        // The layout must be set before initFooter and the other init methods touch its views.
        setContentView(R.layout.activity_around_search);
        setTitle(null);
        hideTitleBar();
        tripAction = new TripAction();
        inflater = LayoutInflater.from(this);
        tripServer = new TripServer();
        progressDialog = new ProgressDialog(this, tripAction);

        // 列表添加脚部
        initFooter();

        // 初始化热门城市标题及内容
        initHotWordArea();

        // 初始化搜索控件
        initSearchViews();

    }

    private void initFooter() {
        // Read first because every later navigation from this screen forwards it as the "city"
        // extra.
        city = getIntent().getStringExtra("city");
        //在Activity或自定义adapter中渲染得到view实例
        moredatamp = View.inflate(getBaseContext(),
                R.layout.moredata_tourismlist_item, null);
        ll_loadmoremp = (LinearLayout) moredatamp.findViewById(R.id.ll_loadmore);
        // The footer sits below the association rows, so it scrolls with them inside the list.
        lv_tickets.addFooterView(moredatamp);

        ll_loadmoremp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same action as the ll_ticketmore and ll_searchcity branches: store the current
                // keyword, then open the result page with city and keyword.
                saveSearchKeyword(keyword);
                Intent i = new Intent(AroundSearchActivity.this, AroundSearchResultActivity.class);
                i.putExtra("city", city);
                i.putExtra("search", keyword);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs after initPage and again whenever the screen returns, so a keyword saved before
        // opening the result page appears in history on return; its first run also creates
        // busLineSqliteHanler, which saveSearchKeyword needs.
        super.onResume();
        // 加载搜索历史
        loadHistory();
    }

    @Override
    public void setListenerAction(View v) {
        // Dispatches by view id; ll_ticketmore and ll_searchcity behave identically, saving the
        // keyword typed last and opening the result page.
        switch (v.getId()) {
            case R.id.iv_cleartext:
                // 清空搜索文本
                et_input_city.setText(null);
                break;
            case R.id.ll_left_back:// 返回上一个Activity
                finish();
                break;
            case R.id.img_clear:// 清空搜索历史
                try {
                    // The DAO receives the condition string as given and is closed straight after;
                    // an exception is only printed, and the in-memory list and chips below are
                    // cleared either way.
                    busLineSqliteHanler.delete("");
                    busLineSqliteHanler.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                histories.clear();
                trip_history.removeAllViews();
                img_clear.setVisibility(View.GONE);
                tv_nohistory.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_ticketmore:
                saveSearchKeyword(keyword);//查询的关键词存值
                Intent i = new Intent(AroundSearchActivity.this, AroundSearchResultActivity.class);
                i.putExtra("city", city);
                i.putExtra("search", keyword);
                startActivity(i);
                break;
            case R.id.ll_searchcity:
                saveSearchKeyword(keyword);//查询的关键词存值
                Intent intent = new Intent(AroundSearchActivity.this, AroundSearchResultActivity.class);
                intent.putExtra("city", city);
                intent.putExtra("search", keyword);
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化热门城市标题及内容
     */
    private void initHotWordArea() {

        // 加载推荐景点
        loadRecommendThemes();
        // 先清空热门城市列表
        trip_hotword.removeAllViews();
    }

    /**
     * 填充热词
     *
     * @param strings 热门关键词列表
     */
    private void showHotWords(List<String> strings) {
        // Copies the input before iterating; when called with themes, beanss becomes a second copy
        // of that list.
        beanss.clear();
        beanss.addAll(strings);
        for (int i = 0; i < beanss.size(); i++) {
            // Each chip gets its own params; MarginLayoutParams takes raw pixels, so these margins
            // are not scaled by screen density.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 5;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 5;
            // Inflated against trip_hotword with attachToRoot false so the layout resolves its
            // attributes, then added explicitly with lp below.
            TextView views = (TextView) inflater.inflate(
                    R.layout.text_hotword, trip_hotword, false);
            views.setText(beanss.get(i));
            views.setTextColor(getResources().getColor(R.color.common_text));
            // The tag carries the keyword that the click handler reads back.
            views.setTag(beanss.get(i));
            views.setGravity(Gravity.CENTER);
            mList.add(views);
            trip_hotword.addView(views, lp);
        }
        // Only reached after chips exist, because showThemes calls this method only for non-empty
        // data.
        ll_hotword.setVisibility(View.VISIBLE);
        bindHotWordClicks();
    }

    /**
     * 绑定推荐景点点击
     */
    private void bindHotWordClicks() {
        for (TextView list : mList) {
            list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tag from the captured chip, which is the same view as v.
                    String tag = (String) list.getTag();// 获取Tag
                    // Hot words are stored in history before navigating, unlike history chips.
                    saveSearchKeyword(tag);
                    Intent intent = new Intent(AroundSearchActivity.this, AroundSearchResultActivity.class);
                    mApplication = (MyApplication) getApplication();
                    intent.putExtra("city", city);
                    intent.putExtra("search", tag);
                    AroundSearchActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * 获取搜索历史
     */
    private void loadHistory() {
        try {
            // Created lazily on the first resume and reused afterwards.
            if (busLineSqliteHanler == null) {
                busLineSqliteHanler = new EntityDao<ZbyGoodsVo>(
                        ZbyGoodsVo.class);
            }
            // Ordered by _id descending so later inserts come first; saveSearchKeyword deletes and
            // re-inserts a repeated keyword, which moves it to the front if _id grows with each
            // insert.
            histories = busLineSqliteHanler
                    .query(true, null, null, null, "_id DESC",
                            "3");

            // Closed after each query, just as saveSearchKeyword closes after its writes.
            busLineSqliteHanler.close();
            if (histories.size() > 0) {
                img_clear.setVisibility(View.VISIBLE);
            } else {
                img_clear.setVisibility(View.GONE);
            }
            // 先清空搜索历史
            trip_history.removeAllViews();
            // Rebuilt from scratch so showHistory renders only the rows of this query.
            historyname.clear();
            for (int i = 0; i < histories.size(); i++) {
                String name = histories.get(i).getGoodsName();
                historyname.add(name);
            }
            showHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示搜索历史、是否显示无搜索历史
     */
    private void showHistory() {
        // Same chip construction and margins as showHotWords, but against trip_history.
        for (int i = 0; i < historyname.size(); i++) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 5;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 5;
            TextView views = (TextView) inflater.inflate(
                    R.layout.text_hotword, trip_history, false);
            views.setMaxLines(2);// 设置显示行数
            views.setText(historyname.get(i));
            views.setTextColor(getResources().getColor(R.color.common_text));
            views.setTag(historyname.get(i));
            views.setGravity(Gravity.CENTER);
            // bindHistoryClicks attaches a listener to every entry collected here.
            mHistoryList.add(views);
            trip_history.addView(views, lp);
        }
        // Example: a query returning no rows leaves historyname empty, so no chips are added and
        // the no-history text is shown.
        if (historyname.size() == 0) {
            tv_nohistory.setVisibility(View.VISIBLE);
        } else {
            tv_nohistory.setVisibility(View.GONE);
        }
        bindHistoryClicks();
    }

    /**
     * 绑定搜索历史点击跳转
     */
    private void bindHistoryClicks() {
        for (TextView list : mHistoryList) {
            list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // History chips navigate without calling saveSearchKeyword, so tapping one
                    // does not change the stored order.
                    String tag = (String) list.getTag();
                    Intent intent = new Intent(AroundSearchActivity.this, AroundSearchResultActivity.class);
                    intent.putExtra("city", city);
                    intent.putExtra("search", tag);
                    mApplication = (MyApplication) getApplication();
                    AroundSearchActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * 搜索类目、热词保存历史数据库
     */
    private void saveSearchKeyword(String keyword) {
        try {
            // 转义单引号，避免拼接的查询条件出错
            busLineSqliteHanler.delete("goodsName='" + String.valueOf(keyword).replace("'", "''") + "'");
            ZbyGoodsVo value = new ZbyGoodsVo();
            value.setGoodsName(keyword);
            busLineSqliteHanler.insert(value);
            // Closed after the insert; loadHistory reopens access through the same DAO on the next
            // query.
            busLineSqliteHanler.close();
            // After each saved keyword, clears the search category and theme stored on the
            // application.
            mApplication = (MyApplication) getApplication();
            mApplication.setSearchCategory((String) null);
            mApplication.setSearchTheme((String) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索后跳转相关
     */
    private void initSearchViews() {
        // The adapter shares zbyList, so handleResult only has to refill the list and call
        // notifyDataSetChanged.
        zbyAdapter = new SearchAssociationZbyAdapter(this, zbyList);
        lv_tickets.setAdapter(zbyAdapter);
        lv_tickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(AroundSearchActivity.this,
                        AroundProductDetailActivity.class);
                // position indexes straight into zbyList, the adapter's backing list.
                intent.putExtra("goodsid", zbyList.get(position).getGoodsId());
                startActivity(intent);
            }
        });

        // 设置输入栏文本监听
        et_input_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each non-empty change switches to result mode and sends a new association
                // request, bumping searchSeq each time.
                if ((s.toString() != null) && !"".equals(s.toString())) {
                    // Mirrors the typed text into both labels of the result area.
                    tv_searchword.setText(s.toString());
                    tv_searchwordmp.setText(s.toString());
                    ll_historyandrecommend.setVisibility(View.GONE);
                    iv_cleartext.setVisibility(View.VISIBLE);
                    keyword = s.toString();// 获取搜索关键字
                    searchAssociation(keyword);// 搜索关键字

                } else {
                    // Clearing the field hides results and no-data and restores the
                    // history/recommend panel; keyword keeps its last non-empty value.
                    iv_cleartext.setVisibility(View.GONE);
                    sv_fragment_tourism.setVisibility(View.GONE);
                    ll_historyandrecommend.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 点击软键盘上的Search按钮事件
        et_input_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard Search action only opens the result page when the field is not
                    // empty and the last association request returned goods. Returning false
                    // otherwise leaves the action to the default handling.
                    if (zbyList.size() > 0 && et_input_city.getText().length() > 0) {
                        Intent intent = new Intent(
                                AroundSearchActivity.this,
                                AroundSearchResultActivity.class);
                        // Stores the keyword before navigating, as the other result-page routes
                        // do.
                        saveSearchKeyword(keyword);// 查询的关键词存值
                        intent.putExtra("city", city);
                        intent.putExtra("search", keyword);
                        startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                } else
                    return false;
            }
        });

    }

    /**
     * Tags each request with a number and keeps only the newest reply. Example: typing a then ab
     * sends requests 1 and 2; if reply 1 arrives after searchSeq became 2, seq differs from
     * searchSeq and it is dropped, so rows never fall back to an older keyword.
     */
    protected void searchAssociation(String input) {
        final int seq = ++searchSeq;
        tripAction.requestSearchAssociation(requestMethod, AppConfig.BASE_URL + "travel/interface/zby/v4.1/searchassociation_v4.1",
                input, city, new HttpCallback() {

                    @Override
                    protected void handleSuccessMessage(Object t) {
                        if (seq != searchSeq) return;
                        handleResult((String) t);
                    }

                    protected void handleResult(String object) {
                        // Cleared before parsing, so a reply that fails to parse leaves an empty
                        // list once notifyDataSetChanged runs.
                        if (zbyList.size() > 0) {
                            zbyList.clear();
                        }
                        try {
                            JSONObject json = new JSONObject(object);
                            // optString avoids a JSONException when the zbygoods key is absent;
                            // the value is then handed to Gson as a string.
                            String zbygoods = json.optString("zbygoods");
                            Gson gson = new Gson();
                            final ZbyGoodsResult zbyGoodsResult = gson.fromJson(
                                    zbygoods, ZbyGoodsResult.class);
                            // A missing result object, missing rows or zero rows all show
                            // ll_nodata and hide the result scroll view.
                            if (zbyGoodsResult == null) {
                                ll_nodata.setVisibility(View.VISIBLE);
                                sv_fragment_tourism.setVisibility(View.GONE);
                            } else if (zbyGoodsResult.getRows() == null) {
                                ll_nodata.setVisibility(View.VISIBLE);
                                sv_fragment_tourism.setVisibility(View.GONE);
                            } else if (zbyGoodsResult.getRows().size() <= 0) {
                                ll_nodata.setVisibility(View.VISIBLE);
                                sv_fragment_tourism.setVisibility(View.GONE);
                            } else {
                                ll_nodata.setVisibility(View.GONE);
                                sv_fragment_tourism.setVisibility(View.VISIBLE);
                                // Rows are appended to the just-cleared list, so zbyList holds
                                // exactly this reply's rows.
                                zbyList.addAll(zbyGoodsResult.getRows());
                            }
                            // The count label is updated through runOnUiThread whenever a result
                            // object exists, even with zero rows; for example a total of 12 shows
                            // as 约12个.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (zbyGoodsResult != null) {
                                        tv_searchwordzbynum.setText("约" + zbyGoodsResult.getTotal() + "个");
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs on every path, including after a JSONException, so the list always
                        // reflects the cleared or refilled zbyList.
                        zbyAdapter.notifyDataSetChanged();
                    }

                    // Failed association requests are ignored; the list keeps whatever it held
                    // before.
                    @Override
                    protected void handleFailMessage(String message) {
                    }

                    @Override
                    protected void dialogDissmiss(String token) {
                    }

                    @Override
                    protected void dialogShow(String token) {
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }
                });
    }

    /**
     * 加载推荐景点
     */
    private void loadRecommendThemes() {
        // Fetches recommended destinations once per initPage; the "ZBY", "1" and "REC" arguments
        // are passed through as given.
        tripAction.requestRecommendDestination(requestMethod, recommendDestinationUrl,
                "ZBY", "1", "REC", new HttpCallback() {

                    @Override
                    protected void handleSuccessMessage(Object t) {
                        // The success payload is cast straight to ThemeResult, so the callback
                        // expects TripAction to deliver that type.
                        showThemes((ThemeResult) t);
                    }

                    // 显示推荐景点
                    protected void showThemes(ThemeResult themeResult) {
                        // themes is emptied before refilling so repeated replies do not stack
                        // entries.
                        if (themes.size() > 0) {
                            themes.clear();
                        }
                        // Only non-empty data is rendered; otherwise showHotWords is not called
                        // and ll_hotword is not made visible here.
                        if ((themeResult != null)
                                && (themeResult.data != null)
                                && (themeResult.data.size() > 0)) {
                            themes.addAll(themeResult.data);
                            showHotWords(themes);
                        }
                    }

                    @Override
                    protected void handleFailMessage(String message) {
                    }

                    @Override
                    protected void dialogDissmiss(String token) {
                        // Paired with dialogShow below, so the dialog stays up only while this
                        // request is running.
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void dialogShow(String token) {
                        progressDialog.show();
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }
                });
    }
}
