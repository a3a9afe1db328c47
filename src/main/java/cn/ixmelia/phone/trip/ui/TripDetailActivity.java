/*
 * Shows a scenic-spot ticket detail page. On startup it reads a product id and a scenic id from
 * the launching intent and requests the detail from the server. The response fills the header
 * texts, the image banner, the address and an expandable list of ticket types, then triggers a
 * second request for recommended goods in the same city, which fill a grid. Scroll callbacks fade
 * the title bar in as the page moves down. Click handlers open share, notice, introduction, map,
 * order and web pages using values kept from the detail response, so those pages get null or zero
 * values until that response has arrived.
 */
package cn.ixmelia.phone.trip.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.coach.festicity.view.MyGridView;
import cn.ixmelia.phone.app.view.PageScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.coach.festicity.ui.ShareToChoiceActivity;
import cn.ixmelia.phone.trip.action.TripAction;
import cn.ixmelia.phone.trip.adapter.TripRecommendAdapter;
import cn.ixmelia.phone.trip.adapter.TripRecommendHolder;
import cn.ixmelia.phone.trip.bean.RecommentResult;
import cn.ixmelia.phone.trip.bean.TripDetailResult;
import cn.ixmelia.phone.trip.view.ExpandableListViewInScrollView;
import cn.ixmelia.phone.trip.view.MTimeTextView;
import cn.ixmelia.phone.trip.view.MyScrollView;

import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TripDetailActivity extends BaseTranslucentActivity implements MyScrollView.OnScrollListener {

    /**
     * Endpoint for the ticket detail request, built once from the configured base URL and used
     * only by requestDetail.
     */
    private final String detailUrl = AppConfig.BASE_URL + "travel/interface/menpiao/4.1/getTicketProductDetail";
    @TAInject
    private TextView tv_top_name;
    @TAInject
    private TextView tv_city_local;
    private ExpandableListViewInScrollView exlist;
    /**
     * The same list instance is handed to TicketExpandableAdapter, so it must be cleared and
     * refilled in place rather than replaced, followed by notifyDataSetChanged.
     */
    private final List<TripDetailResult.DataBean.TicketMapListBean> ticketMapLists = new ArrayList<>();
    private TicketExpandableAdapter mdapter;
    private ProgressDialog progressDialog;
    private PageScrollView psv_fragment_bus;
    private RelativeLayout fl_ps;
    private LinearLayout tab_header;
    /**
     * Scroll threshold in pixels, computed in onWindowFocusChanged and read in onScroll.
     */
    private int tabLayoutTop;
    private MyScrollView mScrollView;
    private RelativeLayout rl_own_title;
    private TextView tv_own_title;
    @TAInject
    private TextView btn_own_left;
    @TAInject
    private TextView btn_own_right;
    private RelativeLayout parent;
    /**
     * Height of fl_ps, captured once by the global layout listener in setupViews after the first
     * layout pass.
     */
    private int mHeight;
    private String lvProductId;
    private TextView tv_pagecount;
    private TextView tv_pagenum;
    @TAInject
    private View rl_note;
    @TAInject
    private View rl_indroduce;
    private String scenicId;
    private LinearLayout ll_otherrecommand;
    public ShareBean shareBean;
    private String noteUrl;
    private String distCity, address, goodsname;
    /**
     * Index 0 holds the latitude and index 1 the longitude from the detail response; both stay 0.0
     * until it arrives, and the array goes to the map page as "addresslocation".
     */
    private final double[] baiduLocation = new double[2];
    private TripDetailResult.DataBean.ScenicInfoBean scenicInfo;
    private TripRecommendAdapter tripRecommendAdapter = null;
    private TripAction tripAction;
    private TextView sceniclevel;
    private String indroduceUrl;
    private MyGridView route_mygrid;
    /**
     * Shared with TripRecommendAdapter through its constructor, so handleRecommend refills this
     * same instance before notifying the adapter.
     */
    List<RecommentResult.DataBean.HotGoodListBean> hotGoodList = new ArrayList<>();

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Views must be set up before handleIntent, because the detail callback writes into the
        // views and adapters created here.
        setupViews();
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(TripDetailActivity.this, "btn_trip_detail");
    }

    /**
     * 初始化界面
     */
    private void setupViews() {
        // tv_own_title and the other views are used right after this call without a lookup in this
        // method, so they must already be assigned when it returns.
        setContentView(R.layout.tripdetail);
        setTitle(null);
        setRootFitsSystemWindows(false);
        tv_own_title.setText("景点详情");
        tripAction = new TripAction();
        // The dialog is built around the same tripAction that performs the requests.
        progressDialog = new ProgressDialog(TripDetailActivity.this, tripAction);
        mdapter = new TicketExpandableAdapter(ticketMapLists);
        exlist.setAdapter(mdapter);
        // Starts the page at the top, so the first onScroll values begin near zero and the title
        // bar starts transparent.
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        mScrollView.setOnScrollListener(this);
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the height is recorded only once, after
                // the first layout, when fl_ps has a real size.
                parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeight = fl_ps.getHeight();
            }
        });
        tripRecommendAdapter = new TripRecommendAdapter(this, R.layout.tripdetail_recommend_grid_item, hotGoodList, TripRecommendHolder.class, this);
        route_mygrid.setAdapter(tripRecommendAdapter);
        route_mygrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommentResult.DataBean.HotGoodListBean hotGoodListBean = hotGoodList.get(position);
                // Items without ALi data open another instance of this page for the recommended
                // product; items with it open the H5 link in a web page instead.
                if(StringUtils.isEmpty(hotGoodListBean.getALiData())){
                    Intent intent = new Intent(mContext, TripDetailActivity.class);
                    // The ids are turned into strings with "" + value because handleIntent reads
                    // them back as String extras.
                    intent.putExtra("lvProductId", ""+hotGoodListBean.getLvProductId());
                    intent.putExtra("scenicId", ""+hotGoodListBean.getScenicId());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, WebBrowseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "景点详情");
                    bundle.putString("url", hotGoodListBean.h5ALiDetailLink);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 处理得到的数据信息
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Plain string extras are read first; the reflective pass below can overwrite them.
            lvProductId = intent.getStringExtra("lvProductId");
            scenicId = intent.getStringExtra("scenicId");
            // 判断获取bundle
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Looks through the fields declared directly on the bundle's class for one named
                // mMap and reads the ids from that map with toString, so non-string values such as
                // numbers still become strings. A missing key throws inside the try, which is
                // caught and logged, leaving whatever was already assigned.
                Class<?> clazz = extras.getClass();
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    if ("mMap".equals(field.getName())) {
                        try {
                            @SuppressWarnings("unchecked")
                            Map<String, Object> mMap = (Map<String, Object>) field.get(extras);
                            lvProductId = mMap.get("lvProductId").toString();
                            scenicId = mMap.get("scenicId").toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Called even when the intent carries no ids, in which case null ids are sent.
            requestDetail();
        }
    }

    private void requestDetail() {
        // Recreates the action and dialog if they are missing, so this request never runs against
        // a null tripAction.
        if (tripAction == null) {
            tripAction = new TripAction();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, tripAction);
        }
        tripAction.requestTicketDetail(1, detailUrl, lvProductId, scenicId, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(final Object msg) {
                handleDetail((TripDetailResult) msg);
            }

            /**
             * 将信息显示在界面上
             */
            protected void handleDetail(final TripDetailResult mTripDetailResult) {
                // Any missing level of the response shows an error toast and leaves the page
                // unchanged; the recommendation request is not made in that case.
                if (null == mTripDetailResult || null == mTripDetailResult.getData() || null == mTripDetailResult.getData().getScenicInfo()) {
                    MyApplication.showToast("景点信息有误，请稍后再试");
                } else {
                    // Clears earlier tickets so a repeated response does not add the same ticket
                    // types twice.
                    if (ticketMapLists.size() > 0) {
                        ticketMapLists.clear();
                    }
                    if (null != mTripDetailResult.getData().getScenicInfo()) {
                        tv_own_title.setText(mTripDetailResult.getData().getScenicInfo().getGoodsName());
                        tv_top_name.setText(mTripDetailResult.getData().getScenicInfo().getGoodsName());
                        sceniclevel.setText(mTripDetailResult.getData().getScenicInfo().getScenicLevel());
                        // scenicInfo is kept for the order page, and the following fields feed the
                        // share, notice, introduction and map click handlers.
                        scenicInfo = mTripDetailResult.getData().getScenicInfo();
                        distCity = mTripDetailResult.getData().getScenicInfo().getDistCity();
                        noteUrl = mTripDetailResult.getData().getScenicInfo().getScenicNotice();
                        indroduceUrl = mTripDetailResult.getData().getScenicInfo().getScenicIntroduce();
                        // Double.valueOf throws when a coordinate string is null or not numeric,
                        // which stops this handler before the banner, address and tickets are
                        // filled.
                        baiduLocation[0] = Double.valueOf(mTripDetailResult.getData().getScenicInfo().getBaiduLatitude());
                        baiduLocation[1] = Double.valueOf(mTripDetailResult.getData().getScenicInfo().getBaiduLongitude());
                        address = mTripDetailResult.getData().getScenicInfo().getScenicDetailAddress();
                        goodsname = mTripDetailResult.getData().getScenicInfo().getGoodsName();
                        shareBean = mTripDetailResult.getData().sharebean;
                    }
                    // The banner is set up only when at least one image exists; otherwise it keeps
                    // its layout defaults.
                    if (null != mTripDetailResult.getData().getImageList() && mTripDetailResult.getData().getImageList().size() > 0) {
                        setupBanner(mTripDetailResult.getData().getImageList());
                    }
                    if (null != mTripDetailResult.getData().getScenicInfo()) {
                        if (null != mTripDetailResult.getData().getScenicInfo().getScenicDetailAddress()) {
                            tv_city_local.setText(mTripDetailResult.getData().getScenicInfo().getScenicDetailAddress() + "");
                        } else {
                            tv_city_local.setText("");
                        }
                    }
                    // The list is only expanded when it has at least one group, because
                    // expandGroup(0) and setSelection(0) refer to the first group.
                    if (null != mTripDetailResult.getData().getTicketMapList() && mTripDetailResult.getData().getTicketMapList().size() > 0) {
                        List<TripDetailResult.DataBean.TicketMapListBean> ticketMapList = mTripDetailResult.getData().getTicketMapList();
                        ticketMapLists.addAll(ticketMapList);
                        mdapter.notifyDataSetChanged();
                        exlist.expandGroup(0);
                        exlist.setSelection(0);
                    }
                    // Recommendations are requested only after a valid detail response, because
                    // the request uses distCity taken from it.
                    requestRecommendList();
                }
            }

            @Override
            protected void handleFailMessage(final String msg) {
                MyApplication.showToast(msg);
            }

            @Override
            protected void dialogDissmiss(String a) {
                // The detail request drives the progress dialog through these two callbacks; the
                // recommendation request leaves them empty and shows none.
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String a) {
                progressDialog.show();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    private void setupBanner(List<String> backImgs) {
        // Resizes the banner view with ScreenAdapter before images are set.
        ScreenAdapter.adapt(TripDetailActivity.this, psv_fragment_bus, 750, 400);
        // The images are copied, and the copy's size sets the total page count, e.g. three images
        // show "3".
        List<String> images = new ArrayList<>();
        for (int i = 0; i < backImgs.size(); i++) {
            images.add(backImgs.get(i));
        }
        tv_pagecount.setText(String.valueOf(images.size()));
        psv_fragment_bus.setBackImages(images, R.drawable.default_netnone_750x330);
        // 拿起自定义轮播控件
        psv_fragment_bus.setLoopTime(5);
        psv_fragment_bus.setIsShowClose(false);
        psv_fragment_bus.setIsShowDot(false);
        psv_fragment_bus.setChangeCallBack(new PageScrollView.ChangeCallBack() {
            @Override
            public void onChange(int index) {
                // The callback index is zero-based, so index 0 shows page "1".
                tv_pagenum.setText(String.valueOf(index + 1));
            }
        });
        // An ArrayList copy is kept because putStringArrayListExtra needs that type; the viewer
        // gets every image plus the clicked index.
        final ArrayList<String> imageList = new ArrayList<>(images);
        psv_fragment_bus.setClickCallBack(new PageScrollView.ClickCallBack() {
            @Override
            public void onClick(int index) {
                Intent intent = new Intent(mContext, ShowPicturesActivity.class);
                intent.putStringArrayListExtra("images", imageList);
                intent.putExtra("position", index);
                TripDetailActivity.this.startActivity(intent);
            }
        });
        psv_fragment_bus.startLoop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Converts 10dp to pixels and subtracts it together with the title height from the
            // bottom of tab_header. For example, at density 3 the offset is 30px, so a bottom of
            // 900 and a title height of 150 give 900 - 150 - 30 = 720. It is recomputed each time
            // the window gains focus, after layout has given the views their sizes.
            int shutOff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int tabHeight = tab_header.getBottom() - tv_own_title.getHeight();
            tabLayoutTop = tabHeight - shutOff;
        }
    }

    @Override
    public void setListenerAction(View view) {
        // Dispatches clicks on the views bound to this activity, using values stored by the detail
        // callback.
        switch (view.getId()) {
            case R.id.btn_own_left:
                TripDetailActivity.this.finish();
                break;
            case R.id.btn_own_right:
                Intent intent = new Intent();
                intent.setClass(mContext, ShareToChoiceActivity.class);
                // The share page is opened even without a share bean; the extra is added only when
                // the detail response supplied one.
                if (shareBean != null) intent.putExtra("sharebean", shareBean);
                startActivity(intent);
                break;
            // Introduction and notice rows open the same page and differ only in which URL from
            // the detail response is passed.
            case R.id.rl_indroduce:
                Intent intentInd = new Intent(TripDetailActivity.this, TripDetailNoteActivity.class);
                intentInd.putExtra("url", indroduceUrl);
                intentInd.putExtra("goodsname", goodsname);
                startActivity(intentInd);
                break;
            case R.id.rl_note:
                Intent intentNote = new Intent(TripDetailActivity.this, TripDetailNoteActivity.class);
                intentNote.putExtra("url", noteUrl);
                intentNote.putExtra("goodsname", goodsname);
                startActivity(intentNote);
                break;
            case R.id.tv_city_local:
                Intent intentAddr = new Intent(TripDetailActivity.this, TripDetailMapActivity.class);
                intentAddr.putExtra("addresslocation", baiduLocation);
                intentAddr.putExtra("address", address);
                intentAddr.putExtra("goodsname", goodsname);
                startActivity(intentAddr);
                break;
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // The threshold only appears in the log; the three bands below depend on scrollY alone.
        final int searchLayoutTop = tabLayoutTop;
        Log.i("woxx", "scrollY:" + scrollY + "searchLayoutTop:" + searchLayoutTop);
        // Up to 10px the title bar is fully transparent with black icons for a light banner behind
        // it.
        if (scrollY <= 10) {
            rl_own_title.setBackgroundResource(R.color.alltransparent);
            tv_own_title.setTextColor(getResources().getColor(R.color.alltransparent));
            btn_own_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_back_black, 0, 0, 0);
            btn_own_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trip_detail_share_black, 0);
        } else if (scrollY <= 100) {
            tv_own_title.setTextColor(getResources().getColor(R.color.white));
            rl_own_title.setBackgroundResource(R.color.green_title);
            rl_own_title.setAlpha(scrollY / 100.0F);
            btn_own_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
            btn_own_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trip_detail_share, 0);
        } else {
            tv_own_title.setTextColor(getResources().getColor(R.color.white));
            rl_own_title.setBackgroundResource(R.color.green_title);
            rl_own_title.setAlpha(1);
            btn_own_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
            btn_own_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trip_detail_share, 0);
        }
    }

    @SuppressLint("HandlerLeak")
    private void requestRecommendList() {
        // Uses the city from the detail response; a failed or empty result hides the
        // recommendation section.
        tripAction.requestHotGoods(0, AppConfig.BASE_URL + "travel/interface/menpiao/v4.1/getTicketHotGoodsListFromMongo", "2", distCity, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object msg) {
                handleRecommend((RecommentResult) msg);
            }

            /**
             * 将推荐的产品数据显示在控件上
             */
            protected void handleRecommend(final RecommentResult mTripRecommentResult) {
                // Clearing first means an empty or failed result also empties the grid once the
                // adapter is notified below.
                if (hotGoodList.size() > 0) {
                    hotGoodList.clear();
                }
                if (null == mTripRecommentResult || null == mTripRecommentResult.getData() || null == mTripRecommentResult.getData().getHotGoodList()) {
                    ll_otherrecommand.setVisibility(View.GONE);
                } else if (mTripRecommentResult.getData().getHotGoodList().size() > 0) {
                    List<RecommentResult.DataBean.HotGoodListBean> hotGoodList_result = mTripRecommentResult.getData().getHotGoodList();
                    hotGoodList.addAll(hotGoodList_result);
                    ll_otherrecommand.setVisibility(View.VISIBLE);
                } else {
                    ll_otherrecommand.setVisibility(View.GONE);
                }
                // Called in every branch so the grid always matches hotGoodList, including after
                // it was cleared.
                tripRecommendAdapter.notifyDataSetChanged();
            }

            @Override
            protected void handleFailMessage(final String msg) {
                ll_otherrecommand.setVisibility(View.GONE);
            }

            @Override
            protected void dialogDissmiss(String a) {

            }

            @Override
            protected void dialogShow(String a) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    /**
     * Renders ticket types as groups and their tickets as children. It reads the activity's
     * ticketMapLists instance directly, so changes to that list appear after notifyDataSetChanged.
     */
    class TicketExpandableAdapter extends BaseExpandableListAdapter {
        private final List<TripDetailResult.DataBean.TicketMapListBean> groups;

        public TicketExpandableAdapter(List<TripDetailResult.DataBean.TicketMapListBean> groups) {
            this.groups = groups;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes every ticket type has a non-null ticket list.
            return groups.get(groupPosition).getTicketList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getTicketList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses convertView when the list recycles a row and inflates the header layout
                // only when there is none.
                convertView = View.inflate(TripDetailActivity.this, R.layout.expandlist_header_view, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview_arrow);
            ((TextView) convertView.findViewById(R.id.text_type)).setText(groups.get(groupPosition).getTicketTypeName());
            // The arrow points up for an expanded group and down for a collapsed one.
            if (isExpanded) {
                imageView.setImageResource(R.drawable.icon_pricebottom_up);
            } else {
                imageView.setImageResource(R.drawable.icon_pricebottom_down);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(TripDetailActivity.this, R.layout.expandlist_child_view, null);
            }
            final TextView tv_pre = (TextView) convertView.findViewById(R.id.tv_pre);
            TextView categoryTV = (TextView) convertView.findViewById(R.id.catory);
            TextView priceTv = (TextView) convertView.findViewById(R.id.tv_price);
            TextView booktime = (TextView) convertView.findViewById(R.id.booktime);
            TextView ticket_note = (TextView) convertView.findViewById(R.id.ticket_note);
            final MTimeTextView pay_time = (MTimeTextView) convertView.findViewById(R.id.pay_time);
            // Listeners are set again on every bind, so a recycled row always refers to the
            // positions it currently shows.
            ticket_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 订票须知
                    Intent ticketNote = new Intent(TripDetailActivity.this, WebBrowseActivity.class);
                    ticketNote.putExtra("url", groups.get(groupPosition).getTicketList().get(childPosition).getBookTicketNotice());
                    ticketNote.putExtra("title", "订票须知");
                    startActivity(ticketNote);
                }
            });
            //数据显示
            booktime.setText(groups.get(groupPosition).getTicketList().get(childPosition).getBookTime());
            categoryTV.setText(groups.get(groupPosition).getTicketList().get(childPosition).getLvGoodsName());
            priceTv.setText(groups.get(groupPosition).getTicketList().get(childPosition).getMinPrice() + "");
            TripDetailResult.DataBean.TicketMapListBean.TicketListBean ticketListBean = groups.get(groupPosition).getTicketList().get(childPosition);
            //倒计时
            pay_time.setTag(ticketListBean);
            pay_time.setTimes(((TripDetailResult.DataBean.TicketMapListBean.TicketListBean) pay_time.getTag()).getCountDownTime());
            // A recycled row may already have its countdown running; the isRun check avoids
            // starting it a second time.
            if (!pay_time.isRun()) {
                pay_time.setRun(true);
                pay_time.beginRun();
            }
            // 秒杀
            tv_pre.setTag(ticketListBean);
            // Flash-sale tickets depend on state: "0" shows the countdown, "1" shows the buy
            // button, and any other value stops the countdown and shows sold out. Other tickets
            // always show the booking button.
            if ("yes".equals(ticketListBean.getMsFlag())) {
                if ("0".equals(ticketListBean.getState())) {//活动未开始
                    tv_pre.setVisibility(View.GONE);
                    pay_time.setVisibility(View.VISIBLE);
                } else if ("1".equals(ticketListBean.getState())) {//活动进行中
                    tv_pre.setVisibility(View.VISIBLE);
                    pay_time.setVisibility(View.GONE);
                    tv_pre.setText("立即抢购");
                } else {//活动已结束
                    tv_pre.setVisibility(View.GONE);
                    pay_time.setVisibility(View.VISIBLE);
                    pay_time.stopRun();
                    pay_time.setText("已抢光");
                }
            } else {
                tv_pre.setText("预订");
                tv_pre.setVisibility(View.VISIBLE);
                pay_time.setVisibility(View.GONE);
            }
            tv_pre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(TripDetailActivity.this, "btn_trip_book");
                    Intent preintent = new Intent(TripDetailActivity.this, TourisOrderFillActivity.class);
                    Bundle orderIntent = new Bundle();
                    // Passes the tagged ticket together with the scenic info from the detail
                    // response; scenicInfo is null if the detail request never succeeded.
                    orderIntent.putSerializable("ticketlistbean", (TripDetailResult.DataBean.TicketMapListBean.TicketListBean) tv_pre.getTag());
                    orderIntent.putSerializable("scenicinfo", scenicInfo);
                    preintent.putExtra("orderbundle", orderIntent);
                    startActivity(preintent);
                }
            });
            pay_time.setCountDownTimeOverListener(new MTimeTextView.CountDownTimeOverListener() {
                @Override
                public void overtime() {
                    pay_time.stopRun();
                    pay_time.setVisibility(View.GONE);
                    tv_pre.setText("立即抢购");
                    tv_pre.setVisibility(View.VISIBLE);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
