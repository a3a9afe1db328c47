/*
 * Shows one goods detail page and lets the user pick a departure date. loadGoodsDetail reads
 * "goodsid" from the current intent and fetches the detail through AroundGoodsServer, and
 * showGoodsDetail then fills the labels, theme tags, four HTML sections, the date grid and the
 * image banner. Scrolling calls onScroll, which fades the title bar, shows the floating tab strip
 * and posts message 103 so the highlighted tab follows the scroll position. The tab offsets top0
 * to top3 are only valid after layout, so scheduleMeasure re-measures them 800 ms after each
 * content change. Tapping a tab scrolls to its offset, and the order button and date cells open
 * the date selection page.
 */
package cn.ixmelia.phone.around.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.GridViewInScrollView;
import cn.ixmelia.phone.app.view.NoScrollWebView;
import cn.ixmelia.phone.app.view.PageScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.around.config.AroundConfig;
import cn.ixmelia.phone.around.ticket.server.AroundGoodsServer;
import cn.ixmelia.phone.around.ticket.adapter.DataCostAdapter;
import cn.ixmelia.phone.around.ticket.bean.AroundGoodsDtail;
import cn.ixmelia.phone.around.ticket.bean.DateCost;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.festicity.ui.ShareToChoiceActivity;
import cn.ixmelia.phone.specialline.ticket.view.XCFlowLayout;
import cn.ixmelia.phone.trip.ui.ShowPicturesActivity;
import cn.ixmelia.phone.trip.view.MyScrollView;

import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边游商品详情
 */
public class AroundProductDetailActivity extends BaseTranslucentActivity implements View.OnClickListener, MyScrollView.OnScrollListener {
    private final static String LOGTAG = "Around_ProductDetail";
    /**
     * 头部顶部标题栏
     */
    private RelativeLayout rl_titleView;
    @TAInject
    private TextView btn_back;
    @TAInject
    private TextView tv_titleView;
    @TAInject
    private TextView btn_own_right;
    /**
     * 全部日期
     */
    private TextView tv_alldate;
    /**
     * The banner's current page number, shown 1-based, and its total image count.
     */
    private TextView tv_pagenum, tv_pagecount;
    /**
     * 头部区域内置的banners
     */
    private PageScrollView psv_fragment_bus;
    /**
     * 底部下单订单
     */
    @TAInject
    private Button btn_create_order;
    private TextView tv_departureCity;
    private TextView tv_goodsName;
    private TextView tv_goodsCode;
    private TextView tv_minPrice;
    private TextView tv_unit;
    private TextView tv_favorableRate;
    /**
     * 悬浮顶部标签列表
     */
    private LinearLayout ll_tabs_top;
    private TextView tv_tab0_top;
    private TextView tv_tab1_top;
    private TextView tv_tab2_top;
    private TextView tv_tab3_top;
    private View line_declare0_top;
    private View line_declare1_top;
    private View line_declare2_top;
    private View line_declare3_top;
    /**
     * 浮动滑上顶部界面
     */
    private ImageButton ib_top;
    /**
     * 中部标签层
     */
    private LinearLayout ll_tab;
    private TextView tv_tab0;
    private TextView tv_tab1;
    private TextView tv_tab2;
    private TextView tv_tab3;
    private View line_declare0;
    private View line_declare1;
    private View line_declare2;
    private View line_declare3;
    /**
     * 中部详情区域
     */
    private NoScrollWebView webV0_content, webV1_content, webV2_content, webV2_2_content, webV3_content;
    /**
     * The getTop values of tv0 to tv3 anchor the scroll offsets of the four tab sections; tv2_2 is
     * not measured.
     */
    private TextView tv0, tv1, tv2, tv2_2, tv3;
    private LinearLayout ll_top;
    private MyScrollView mScrollView;
    /**
     * Stays null until a load succeeds, and most click paths check it before reading detail
     * fields.
     */
    private AroundGoodsDtail goodsDtail;
    private String goodsid;
    private AroundGoodsServer goodsServer;
    private ProgressDialog dialog;
    private GridViewInScrollView gv_datecost;
    /**
     * Filled by initDateCosts with the text after the fifth character of each shown departure
     * date, followed by its week.
     */
    private List<String> dataStrings = new ArrayList<String>();
    /**
     * Index in goodsDtail.dateCostList of the selected date; -1 until details with at least one
     * date have loaded.
     */
    private int dateSelect = -1;
    /**
     * The selected date entry; after a load with no dates it is an empty DateCost rather than
     * null.
     */
    private DateCost dateCost;
    private DataCostAdapter dataCostAdapter;
    private String totalMonth;// 总月份
    private long lastScrollTime;


    private int currentPosition = 0;

    private XCFlowLayout fl_tag;
    private TextView tv_departcity;
    private TextView tv_time_date;
    private TextView tv_time_week;

    @Override
    public void initPage(Bundle bundle) {
        // Records an analytics event each time the page is built.
        MobclickAgent.onEvent(this, "btn_around_detail");
        initViews();
        // Loading runs after initViews, because the success callback writes into the views set up
        // there.
        loadGoodsDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the old intent, and loadGoodsDetail
        // would fetch the previous goodsid again.
        setIntent(intent);
        loadGoodsDetail();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while dispatching is swallowed, and the event is then reported as
        // not handled.
        try {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Move events are also sent to the scroll view before normal dispatch, so it sees
                // drags that start over child views.
                mScrollView.dispatchTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View heights are only known once the window is laid out, so gaining or losing focus
        // re-schedules the tab offset measurement.
        scheduleMeasure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // A result for request 101 carries the picked "date"; the matching entry in
            // dateCostList becomes the selection and the grid highlight moves to it.
            if (101 == requestCode) {
                if (data != null) {
                    // nullToEmpty turns a missing extra into "", so the equals checks below cannot
                    // fail on null.
                    String date = StringUtils.nullToEmpty(data.getStringExtra("date"));
                    // 已选中同一日期时无需更新
                    if (dateCost != null && dateCost.departdate != null && dateCost.departdate.equals(date)) {
                        return;
                    }
                    if (goodsDtail != null && goodsDtail.dateCostList != null) {
                        // The loop does not stop at the first match, so if two entries share a
                        // date the later index is kept.
                        for (int i = 0; i < goodsDtail.dateCostList.size(); i++) {
                            if (date.equals(goodsDtail.dateCostList.get(i).departdate)) {
                                dateCost = goodsDtail.dateCostList.get(i);
                                dateSelect = i;
                                if (dataCostAdapter != null) {
                                    dataCostAdapter.changeState(dateSelect);
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.btn_create_order:
                // With no selected date, the page opens with an empty departdate, which means no
                // preselected date.
                if (dateCost == null) {
                    openDateSelect("");
                } else {
                    openDateSelect(dateCost.departdate);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_own_right:
                Intent intent = new Intent();
                intent.setClass(mContext, ShareToChoiceActivity.class);
                // The share page opens even before details load; it then just gets no "sharebean"
                // extra.
                if (goodsDtail != null) {
                    if (goodsDtail.sharebean != null) {
                        intent.putExtra("sharebean", goodsDtail.sharebean);
                    }
                }
                startActivity(intent);
                break;
            case R.id.tv_tab0_top:
            case R.id.tv_tab0:
                // The scroll is posted, and tab 0 is forced 200 ms later through message 104,
                // after the selections that the scroll's own 103 messages make.
                scrollToPosition(0, top0);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(104, 0), 200);
                break;
            case R.id.tv_tab1_top:
            case R.id.tv_tab1:
                scrollToPosition(0, top1);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(104, 1), 200);
                break;
            case R.id.tv_tab2_top:
            case R.id.tv_tab2:
                scrollToPosition(0, top2);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(104, 2), 200);
                break;
            case R.id.tv_tab3_top:
            case R.id.tv_tab3:
                scrollToPosition(0, top3);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(104, 3), 200);
                break;
            case R.id.ib_top:
                // Jumps to the top, resets the header through onScroll(0), hides this button, and
                // then selects tab 0 after a delay like the tab clicks do.
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                onScroll(0);
                ib_top.setVisibility(View.GONE);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(104, 0), 200);
                break;
            case R.id.tv_alldate:
                // The full date list only opens when there is at least one date; otherwise a toast
                // reports none.
                if (goodsDtail != null && goodsDtail.dateCostList != null && goodsDtail.dateCostList.size() > 0) {
                    openDateSelect("");
                } else {
                    MyApplication.showToast("没有可购团期");
                }
                break;
            default:
                break;
        }
    }

    /**
     * setContentView must come first, since every call below touches views of this layout.
     */
    private void initViews() {
        setContentView(R.layout.activity_around_product_detail);
        setTitle(null);
        hideTitleBar();
        ib_top.setOnClickListener(this);
        tv_tab0.setOnClickListener(this);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        tv_tab3.setOnClickListener(this);
        tv_tab0_top.setOnClickListener(this);
        tv_tab1_top.setOnClickListener(this);
        tv_tab2_top.setOnClickListener(this);
        tv_tab3_top.setOnClickListener(this);
        // Highlights tab 0 at the start, before any scroll event arrives.
        selectTab(0);
        tv_alldate.setOnClickListener(this);
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        mScrollView.setOnScrollListener(this);
        // Offsets are measured later, once the layout has real sizes.
        scheduleMeasure();
    }

    @Override
    public void onScroll(int t) {

        //------------------顶部头部--------------------//
        if (Math.abs(t) <= 10) {
            rl_titleView.setBackgroundResource(R.color.alltransparent);
            tv_titleView.setTextColor(getResources().getColor(R.color.alltransparent));
            ib_top.setVisibility(View.GONE);
            btn_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_back_black, 0, 0, 0);
            btn_own_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trip_detail_share_black, 0);
        } else if (t <= 100) {
            rl_titleView.setBackgroundResource(R.color.green_title);
            // Alpha grows linearly with the offset: t = 50 gives 0.5, and t = 100 gives 1.
            rl_titleView.setAlpha((float) t / 100);
            tv_titleView.setTextColor(getResources().getColor(R.color.white));
            ib_top.setVisibility(View.VISIBLE);
            btn_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
            btn_own_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trip_detail_share, 0);
        } else {
            rl_titleView.setBackgroundResource(R.color.green_title);
            rl_titleView.setAlpha(1);
            tv_titleView.setTextColor(getResources().getColor(R.color.white));
            ib_top.setVisibility(View.VISIBLE);
            btn_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
            btn_own_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trip_detail_share, 0);
        }
        //--------------------悬浮顶部标签列表-----------------//
        if (t >= top0) {
            ll_tabs_top.setVisibility(View.VISIBLE);
        } else {
            ll_tabs_top.setVisibility(View.GONE);
        }
        // Tab highlighting normally goes through message 103, so it runs after this scroll
        // callback returns rather than inside it.
        if (uiHandler == null) {
            updateTabBySroll();
        } else {
            uiHandler.sendEmptyMessage(103);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 101:
                    measureTabPositions();
                    break;
                case 102:
                    ll_top.invalidate();
                    ll_top.requestLayout();
                    mScrollView.invalidate();
                    mScrollView.requestLayout();
                    break;
                case 103:
                    updateTabBySroll();
                    break;
                case 104:
                    int mselectState = 0;
                    // If obj is null or not an Integer, the unboxing or cast throws, and tab 0 is
                    // used.
                    try {
                        mselectState = (Integer) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectTab(mselectState);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 商品请求网络
     */
    @SuppressLint("HandlerLeak")
    private void loadGoodsDetail() {
        // goodsid is read again on every call, so a new intent loads its own goods.
        goodsid = getIntent().getStringExtra("goodsid");
        // The server and its progress dialog are created once and reused for later reloads.
        if (goodsServer == null) {
            goodsServer = new AroundGoodsServer();
            dialog = new ProgressDialog(this, goodsServer);
        }
        // A missing id is sent as an empty string rather than null.
        goodsServer.getGoodsDetail(StringUtils.nullToEmpty(goodsid), new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object o) {
                onGoodsDetail((AroundGoodsDtail) o);
            }

            @Override
            protected void dialogShow(String flag) {
                dialog.show();
            }

            @Override
            protected void dialogDissmiss(String flag) {
                dialog.dismiss();
            }

            protected void onGoodsDetail(AroundGoodsDtail orderDetail) {
                // A null result leaves the earlier detail and screen as they were.
                if (orderDetail != null) {
                    goodsDtail = orderDetail;
                    showGoodsDetail(goodsDtail);
                }
            }

            @Override
            protected void handleFailMessage(String s) {
                // Failures only show the callback's message; the page keeps whatever it showed
                // before.
                MyApplication.showToast(s);
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }
        });

    }


    /**
     * 商品详情页信息填充
     *
     * @param goodsDtail
     */
    private void showGoodsDetail(AroundGoodsDtail goodsDtail) {
        if (goodsDtail == null) {
            return;
        }

        // Any exception while building tags, such as a null themes list, stops the tag loop, but
        // the rest of the page is still filled.
        try {
            // Clearing first keeps a reload from adding the tags twice.
            fl_tag.removeAllViews();
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object with a 10 px right margin is shared by every tag.
            mlp.rightMargin = 10;
            // Empty themes are skipped, so they produce no blank chips.
            for (String theme : goodsDtail.themes) {
                if (StringUtils.isNotEmpty(theme)) {
                    TextView tv_tag = (TextView) LayoutInflater.from(mContext).inflate(
                            R.layout.around_detail_text_tag, fl_tag, false);
                    tv_tag.setText(theme);
                    fl_tag.addView(tv_tag, mlp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_goodsCode.setText(StringUtils.nullToEmpty(goodsDtail.lvProductId));
        tv_goodsName.setText(StringUtils.nullToEmpty(goodsDtail.goodsName));
        tv_titleView.setText(StringUtils.nullToEmpty(goodsDtail.goodsName));
        tv_minPrice.setText(StringUtils.nullToEmpty(goodsDtail.minPrice));
        // Only the exact string "true" selects the per-portion unit; null or any other value
        // selects per-person.
        if ("true".equals(goodsDtail.isPackage)) {
            tv_unit.setText("起/份");
        } else {
            tv_unit.setText("起/人");
        }
        // A null score shows only the suffix.
        tv_favorableRate.setText(StringUtils.nullToEmpty(goodsDtail.score) + "分");


        // Each section is wrapped in the same page. Its CSS clears all padding and margins, and
        // its script sets the root font size to 100 × width / 750 px, so a 375 px wide view gets
        // 50 px and rem units in the content scale with the width. The summary HTML follows the
        // script.
        final String summaryHtml = "<html>"
                + "<head>"
                + "<style type=\"text/css\">*{padding:0;margin:0;}body{color: rgb(51, 51, 51);font: 12px \"微软雅黑\";margin: 0;padding: 0}</style>"
                + "</head>"
                + "<body>"
                + "<script type=\"text/javascript\">"
                + "\n\t        // rem适配"
                + "\n\t        (function(doc, win) {"
                + "\n\t            var docEl = doc.documentElement,"
                + "\n\t                resizeEvt = 'orientationchange' in window ? 'orientationchange' : 'resize',"
                + "\n\t                recalc = function() {"
                + "\n\t                    var clientWidth = docEl.clientWidth;"
                + "\n\t                    if (!clientWidth) return;"
                + "\n\t                    docEl.style.fontSize = 100 * (clientWidth / 750) + 'px';"
                + "\n\t                };"
                + "\n\t            if (!doc.addEventListener) return;"
                + "\n\t            win.addEventListener(resizeEvt, recalc, false);"
                + "\n\t            doc.addEventListener('DOMContentLoaded', recalc, false);"
                + "\n\t        })(document, window);"
                + "\n\t    </script>"
                + StringUtils.nullToEmpty(goodsDtail.summary) + "</body></html>";
        try {
            // JavaScript must be on, or the font-size script in the wrapper never runs.
            webV0_content.getSettings().setJavaScriptEnabled(true);
            webV0_content.getSettings().setSupportZoom(true);
            webV0_content.loadDataWithBaseURL(null,
                    summaryHtml, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("error", e.getMessage());
        }
        // Same wrapper as the summary, around the scheduling HTML, shown in the second section.
        final String schedulingHtml = "<html>"
                + "<head>"
                + "<style type=\"text/css\">*{padding:0;margin:0;}body{color: rgb(51, 51, 51);font: 12px \"微软雅黑\";margin: 0;padding: 0}</style>"
                + "</head>"
                + "<body>"
                + "<script type=\"text/javascript\">"
                + "\n\t        // rem适配"
                + "\n\t        (function(doc, win) {"
                + "\n\t            var docEl = doc.documentElement,"
                + "\n\t                resizeEvt = 'orientationchange' in window ? 'orientationchange' : 'resize',"
                + "\n\t                recalc = function() {"
                + "\n\t                    var clientWidth = docEl.clientWidth;"
                + "\n\t                    if (!clientWidth) return;"
                + "\n\t                    docEl.style.fontSize = 100 * (clientWidth / 750) + 'px';"
                + "\n\t                };"
                + "\n\t            if (!doc.addEventListener) return;"
                + "\n\t            win.addEventListener(resizeEvt, recalc, false);"
                + "\n\t            doc.addEventListener('DOMContentLoaded', recalc, false);"
                + "\n\t        })(document, window);"
                + "\n\t    </script>"
                + StringUtils.nullToEmpty(goodsDtail.scheduling) + "</body></html>";
        try {
            webV1_content.getSettings().setJavaScriptEnabled(true);
            webV1_content.getSettings().setSupportZoom(true);
            webV1_content.loadDataWithBaseURL(null,
                    schedulingHtml, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("error", e.getMessage());
        }
        // Same wrapper around priceExplainList for the third section; webV2_2_content gets no
        // content here.
        final String priceExplainHtml = "<html>"
                + "<head>"
                + "<style type=\"text/css\">*{padding:0;margin:0;}body{color: rgb(51, 51, 51);font: 12px \"微软雅黑\";margin: 0;padding: 0}</style>"
                + "</head>"
                + "<body>"
                + "<script type=\"text/javascript\">"
                + "\n\t        // rem适配"
                + "\n\t        (function(doc, win) {"
                + "\n\t            var docEl = doc.documentElement,"
                + "\n\t                resizeEvt = 'orientationchange' in window ? 'orientationchange' : 'resize',"
                + "\n\t                recalc = function() {"
                + "\n\t                    var clientWidth = docEl.clientWidth;"
                + "\n\t                    if (!clientWidth) return;"
                + "\n\t                    docEl.style.fontSize = 100 * (clientWidth / 750) + 'px';"
                + "\n\t                };"
                + "\n\t            if (!doc.addEventListener) return;"
                + "\n\t            win.addEventListener(resizeEvt, recalc, false);"
                + "\n\t            doc.addEventListener('DOMContentLoaded', recalc, false);"
                + "\n\t        })(document, window);"
                + "\n\t    </script>"
                + StringUtils.nullToEmpty(goodsDtail.priceExplainList) + "</body></html>";
        try {
            webV2_content.getSettings().setJavaScriptEnabled(true);
            webV2_content.getSettings().setSupportZoom(true);
            webV2_content.loadDataWithBaseURL(null,
                    priceExplainHtml, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("error", e.getMessage());
        }


        // Same wrapper around orderNote for the fourth section.
        final String orderNoteHtml = "<html>"
                + "<head>"
                + "<style type=\"text/css\">*{padding:0;margin:0;}body{color: rgb(51, 51, 51);font: 12px \"微软雅黑\";margin: 0;padding: 0}</style>"
                + "</head>"
                + "<body>"
                + "<script type=\"text/javascript\">"
                + "\n\t        // rem适配"
                + "\n\t        (function(doc, win) {"
                + "\n\t            var docEl = doc.documentElement,"
                + "\n\t                resizeEvt = 'orientationchange' in window ? 'orientationchange' : 'resize',"
                + "\n\t                recalc = function() {"
                + "\n\t                    var clientWidth = docEl.clientWidth;"
                + "\n\t                    if (!clientWidth) return;"
                + "\n\t                    docEl.style.fontSize = 100 * (clientWidth / 750) + 'px';"
                + "\n\t                };"
                + "\n\t            if (!doc.addEventListener) return;"
                + "\n\t            win.addEventListener(resizeEvt, recalc, false);"
                + "\n\t            doc.addEventListener('DOMContentLoaded', recalc, false);"
                + "\n\t        })(document, window);"
                + "\n\t    </script>"
                + StringUtils.nullToEmpty(goodsDtail.orderNote) + "</body></html>";
        try {
            webV3_content.getSettings().setJavaScriptEnabled(true);
            webV3_content.getSettings().setSupportZoom(true);
            webV3_content.loadDataWithBaseURL(null,
                    orderNoteHtml, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("error", e.getMessage());
        }
        // The first date is preselected, and the grid is built from the list.
        if (goodsDtail.dateCostList != null && goodsDtail.dateCostList.size() > 0) {
            dateSelect = 0;
            dateCost = goodsDtail.dateCostList.get(0);
            initDateCosts();
        } else {
            MyApplication.showToast("没有可购团期");
            dateCost = new DateCost();
        }
        // The banner is only built when there is at least one image; otherwise it keeps its
        // earlier state.
        if (goodsDtail != null && goodsDtail.imageList != null && goodsDtail.imageList.size() > 0) {
            showBanner(goodsDtail.imageList);
        }
        // An empty city leaves both labels with their earlier text.
        if (StringUtils.isNotEmpty(goodsDtail.departureCity)) {
            tv_departureCity.setText(goodsDtail.departureCity + "出发");
            tv_departcity.setText(goodsDtail.departureCity + "出发");
        }
        // The goods type is stored in the static AroundConfig.goodsType, which is shared beyond
        // this activity.
        AroundConfig.goodsType = goodsDtail.goodsType;
        // 正常页面填充信息后重新测量位置并更新
        scheduleMeasure();
    }

    private void showBanner(List<String> imageList) {
        if (imageList == null || !(imageList.size() >= 0)) {
            return;
        }
        ScreenAdapter.adapt(mContext, psv_fragment_bus, 750, 400);
        // The count shows the full list size, and onChange below turns the 0-based position into a
        // 1-based page number.
        tv_pagecount.setText(String.valueOf(imageList.size()));
        psv_fragment_bus.setBackImages(imageList, R.drawable.default_netnone_750x330);
        psv_fragment_bus.setLoopTime(5);
        psv_fragment_bus.setIsShowClose(false);
        psv_fragment_bus.setIsShowDot(false);
        psv_fragment_bus.setChangeCallBack(new PageScrollView.ChangeCallBack() {

            @Override
            public void onChange(int position) {
                tv_pagenum.setText(String.valueOf(position + 1));

            }
        });
        // The list is copied into a final ArrayList, since the click callback captures it and
        // putStringArrayListExtra takes an ArrayList.
        final ArrayList<String> mlistDatas = new ArrayList<String>(imageList);
        psv_fragment_bus.setClickCallBack(new PageScrollView.ClickCallBack() {

            @Override
            public void onClick(int position) {
                Intent intent = new Intent(mContext, ShowPicturesActivity.class);
                // The picture viewer gets every image plus the tapped position, so it opens on
                // that image.
                intent.putStringArrayListExtra("images", mlistDatas);
                intent.putExtra("position", position);
                startActivity(intent);

            }
        });
        psv_fragment_bus.startLoop();
    }

    //中部标签层
    private int top0, top1, top2, top3;
    /**
     * Heights of the title bar and the middle tab bar, subtracted from or added to the section
     * tops in measureTabPositions.
     */
    private int topheader, toptabs;

    /**
     * Each offset is a section label's top minus the title bar height, so the label stops just
     * under the header. Top0 also adds the tab bar height. Example: a title bar of 120 and
     * tv1.getTop() of 900 give top1 = 780. Before layout, heights and tops are 0, which is why
     * this runs on a delay.
     */
    private void measureTabPositions() {
        // 测量最顶部位置
        topheader = rl_titleView.getHeight();
        toptabs = ll_tab.getHeight();
        // 测量刷新选中标签的位置
        top0 = tv0.getTop() - topheader + toptabs;
        top1 = tv1.getTop() - topheader;
        top2 = tv2.getTop() - topheader;
        top3 = tv3.getTop() - topheader;
    }


    /**
     * 根据滚动位置判断视图状态
     */
    private void updateTabBySroll() {
        // Bands: up to top1 selects tab 0, up to top2 selects tab 1, below top3 selects tab 2, and
        // anything else selects tab 3. With top1 = 780, top2 = 1500 and top3 = 2200, a scroll of
        // 1000 selects tab 1 and 2200 selects tab 3.
        final int mscrollY = mScrollView.getScrollY();
        if (Math.abs(mscrollY) <= top1) {
            selectTab(0);
        } else if (Math.abs(mscrollY) <= top2) {
            // Only this band also makes the back-to-top button visible.
            ib_top.setVisibility(View.VISIBLE);
            selectTab(1);
        } else if (Math.abs(mscrollY) < top3) {
            selectTab(2);
        } else if (Math.abs(mscrollY) >= top3) {
            selectTab(3);
        }
    }

    /**
     * onScroll(y) sets the header and floating strip for the target offset first, then the smooth
     * scroll animates there. Posting runs both after the current click finishes.
     */
    private void scrollToPosition(final int x, final int y) {
        if (mScrollView != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onScroll(y);
                    mScrollView.smoothScrollTo(x, y);
                }
            });
        }
    }

    /**
     * The middle tab and its floating twin are always switched together. An already selected tab
     * is left alone, so frequent 103 messages do not reset the tabs each time. Indexes outside 0
     * to 3 change nothing.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                if (!tv_tab0.isSelected()) {
                    resetTabs();
                    tv_tab0.setSelected(true);
                    tv_tab0_top.setSelected(true);
                    line_declare0.setVisibility(View.VISIBLE);
                    line_declare0_top.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (!tv_tab1.isSelected()) {
                    resetTabs();
                    tv_tab1.setSelected(true);
                    tv_tab1_top.setSelected(true);
                    line_declare1.setVisibility(View.VISIBLE);
                    line_declare1_top.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (!tv_tab2.isSelected()) {
                    resetTabs();
                    tv_tab2.setSelected(true);
                    tv_tab2_top.setSelected(true);
                    line_declare2.setVisibility(View.VISIBLE);
                    line_declare2_top.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (!tv_tab3.isSelected()) {
                    resetTabs();
                    tv_tab3.setSelected(true);
                    tv_tab3_top.setSelected(true);
                    line_declare3.setVisibility(View.VISIBLE);
                    line_declare3_top.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重置标签状态
     */
    private void resetTabs() {
        // INVISIBLE, not GONE, keeps each underline's space, so the tab row does not shift.
        tv_tab0.setSelected(false);
        tv_tab1.setSelected(false);
        tv_tab2.setSelected(false);
        tv_tab3.setSelected(false);
        line_declare0.setVisibility(View.INVISIBLE);
        line_declare1.setVisibility(View.INVISIBLE);
        line_declare2.setVisibility(View.INVISIBLE);
        line_declare3.setVisibility(View.INVISIBLE);
        tv_tab0_top.setSelected(false);
        tv_tab1_top.setSelected(false);
        tv_tab2_top.setSelected(false);
        tv_tab3_top.setSelected(false);
        line_declare0_top.setVisibility(View.INVISIBLE);
        line_declare1_top.setVisibility(View.INVISIBLE);
        line_declare2_top.setVisibility(View.INVISIBLE);
        line_declare3_top.setVisibility(View.INVISIBLE);
    }

    /**
     * More than 7 dates shows the "all dates" link. The label list takes only the first 7 non-null
     * entries with a departdate longer than 5 characters, but the grid adapter gets the full list.
     */
    private void initDateCosts() {
        if (goodsDtail == null || goodsDtail.dateCostList == null || !(goodsDtail.dateCostList.size() >= 0)) {
            return;
        }
        if (goodsDtail.dateCostList.size() > 7) {
            tv_alldate.setVisibility(View.VISIBLE);
        } else {
            tv_alldate.setVisibility(View.GONE);
        }
        for (int i = 0; i < goodsDtail.dateCostList.size(); i++) {
            DateCost cost = goodsDtail.dateCostList.get(i);
            if (!(i < 7)) {
                continue;
            }
            if (cost == null) {
                continue;
            }
            if (cost.departdate != null && cost != null && cost.departdate.length() > 5) {
                String departdate = cost.departdate.substring(5) + " " + cost.week;
                dataStrings.add(departdate);
            }
        }
        // The adapter is rebuilt on each call, so its highlight state starts fresh.
        dataCostAdapter = new DataCostAdapter(this, goodsDtail.dateCostList);
        if (gv_datecost != null) {
            gv_datecost.setAdapter(dataCostAdapter);
            // Tapping the already selected cell does nothing. Any other valid cell becomes the
            // selection, moves the highlight and opens the date page for that date.
            gv_datecost.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    MobclickAgent.onEvent(AroundProductDetailActivity.this, "btn_around_book");
                    if (goodsDtail == null || goodsDtail.dateCostList == null || goodsDtail.dateCostList.size() == 0) {
                        return;
                    }
                    if (dateSelect == position) {
                        return;
                    }
                    if (position >= 0 && position < goodsDtail.dateCostList.size()) {
                        dateCost = goodsDtail.dateCostList.get(position);
                        dateSelect = position;
                        if (dataCostAdapter != null) {
                            dataCostAdapter.changeState(position);
                            openDateSelect(dateCost.departdate);
                        }
                    }
                }
            });
        }
    }

    /**
     * 安排测量
     */
    private void scheduleMeasure() {
        // Measurement runs 800 ms after the last call, through message 101, when layout has most
        // likely finished.
        if (uiHandler == null) {
            measureTabPositions();
        }
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                uiHandler.sendEmptyMessage(101);
            }
        }, 800);
    }

    /**
     * 打开日期选择
     *
     * @param departdate
     */
    private void openDateSelect(String departdate) {
        // goodsDtail's fields are read directly, so nothing opens before it has loaded (or after
        // its load failed).
        if (goodsDtail == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, AroundProductDateSelect.class);
        // An empty departdate opens the page with no preselected date. The title wording follows
        // the same package check, but here it is case-insensitive.
        intent.putExtra("url", AppConfig.baseUrl + AppConfig.aroundDateSelectPath + "?departdate=" + departdate + "&ispackage=" + goodsDtail.isPackage + "&goodsid=" + goodsid + "&lineDay=" + goodsDtail.lineDay + "&packageId=" + goodsDtail.packageId + "&lvProductId=" + goodsDtail.lvProductId);
        intent.putExtra("title", "true".equalsIgnoreCase(goodsDtail.isPackage) ? "选择日期和份数" : "选择日期和人数");
        // minPriceNote is passed on as is and may be null.
        intent.putExtra("minPriceNote", goodsDtail.minPriceNote);
        startActivity(intent);
    }

}
