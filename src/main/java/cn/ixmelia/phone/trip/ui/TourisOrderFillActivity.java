/*
 * Runs the ticket order form: it takes the chosen ticket and scenic spot from the launching
 * intent, loads the ticket details and bookable dates, and lets the user pick a date, a ticket
 * count, travellers, contact data and a coupon before submitting the order. Date, count and coupon
 * changes all end in updatePrice, which recomputes the totals and refreshes the coupon row.
 * Travellers are shared with other screens through the static AroundConfig.selectedPassengers and
 * AroundConfig.oftenUses lists, which this screen reads again after those screens return. Login,
 * the date calendar, coupon choice and traveller choice report back through onActivityResult by
 * request code, and a successful order opens the payment screen.
 */
package cn.ixmelia.phone.trip.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.DateUtil;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.around.config.AroundConfig;
import cn.ixmelia.phone.around.order.bean.Traveller;
import cn.ixmelia.phone.around.order.ui.AddPassengerAroundActivity;
import cn.ixmelia.phone.around.order.ui.ManagerpassengerinitAroundActivity;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.config.WebUrls;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.festicity.server.CouponServer;
import cn.ixmelia.phone.coach.order.server.PassengerServer;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;
import cn.ixmelia.phone.trip.action.TripAction;
import cn.ixmelia.phone.trip.server.TripServer;
import cn.ixmelia.phone.trip.adapter.TourisPlayerItemAdapter;
import cn.ixmelia.phone.trip.util.TripDateUtil;
import cn.ixmelia.phone.trip.bean.MpTicketInfo;
import cn.ixmelia.phone.trip.bean.MyDateBean;
import cn.ixmelia.phone.trip.bean.OrderResult;
import cn.ixmelia.phone.trip.bean.SkuInfo;
import cn.ixmelia.phone.trip.bean.TicketInfo;
import cn.ixmelia.phone.trip.bean.TravellerInfo;
import cn.ixmelia.phone.trip.bean.TripDetailResult;
import cn.ixmelia.phone.user.bean.UserCouponInfo;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.SelectCouponActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Clicks arrive in setListenerAction, which dispatches on the view id. The date tiles, price
 * breakdown panel, refund notice and order notice popup are all toggled from there.
 */
public class TourisOrderFillActivity extends BaseTranslucentActivity{

    /**
     * Request code for the traveller chooser. A RESULT_OK reply rebuilds the traveller list from
     * the shared selection.
     */
    private static final int CODE_PERSON = 108;
    private LinearLayout ll_child;
    @TAInject
    private RelativeLayout rel_order_total;
    private LinearLayout ll_container;
    @TAInject
    private LinearLayout ll_coupon_info;
    private LinearLayout ll_coupon_layout;
    private TripAction tripAction;
    private TripServer tripServer;
    @TAInject
    private LinearLayout ll_more;

    private TourisPlayerItemAdapter tourisPlayerItemAdapter;
    private ListViewInScrollView personListView;

    @TAInject
    private Button btn_create_order;     //创建订单按钮

    @TAInject
    private LinearLayout ll_lookdetail;     //查看详情布局
    @TAInject
    private LinearLayout ll_retreating;     //退改签布局
    @TAInject
    private ImageView img_minus;        //门票份数减号
    @TAInject
    private ImageView img_plus;         //门票份数加号
    private TextView tv_num;
    private PassengerServer passengerServer;
    /**
     * Ticket picked on the previous screen. Its min price is overwritten with the price of
     * whichever date is chosen, so later it holds the current unit price rather than the original
     * minimum.
     */
    private TripDetailResult.DataBean.TicketMapListBean.TicketListBean ticketListBean;
    private TripDetailResult.DataBean.ScenicInfoBean scenicInfo;
    private ProgressDialog progressDialog;
    private TextView trip_arrow;
    /**
     * Number of travellers the order needs. updateTicketInfo sets it to 0, 1 or the ticket count,
     * depending on the ticket's traveller mode, and refreshTravellers compares it with the
     * selection.
     */
    private int minNumPlayPerson = 0;
    private View dialogdismiss1;
    private TextView tv_adult_title;
    private TextView tv_child_count;
    private TextView tv_adult_count;
    private TextView tv_pay_price;
    private TextView tv_child_price;
    private TextView tv_adult_price;
    private TextView tv_total_price;
    private List<SkuInfo> skuInfos;
    private TextView ticket_ticketype;
    private TextView tv_more_ticketnum;
    private TextView tv_should_num;
    private CheckBox cbtn_agreement;
    @TAInject
    private LinearLayout ll_protocol_info;
    @TAInject
    private TextView tv_agreement_protol;

    private LinearLayout ll_coupon_has;

    private TextView tv_coupon_choiceone;
    private TextView tv_detail_coupon_price;
    private TextView tv_coupon_num;
    private TextView tv_coupon_none;
    private TextView tv_coupon_price;
    private LinearLayout ll_email;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_email;
    private LinearLayout ll_contact_info;
    private LinearLayout ll_player_info;
    @TAInject
    private LinearLayout ll_select_player;
    private TextView tv_select_player;
    private ImageView img_select_player;
    private String travellerNum;
    @TAInject
    private TextView ticket_should_know;

    /**
     * Rebuilt from AroundConfig.selectedPassengers on every refreshTravellers call. This is the
     * list the adapter shows, the one checked before submitting, and the one sent with the order.
     */
    private List<Traveller> tourists = new ArrayList<>();

    /**
     * Ticket count. It starts at 1, and the plus and minus buttons keep it between 1 and the
     * ticket's maximum.
     */
    private int initialValue = 1;
    private TextView tv_order_total;
    /**
     * Unit price times count, before any discount. It is also the amount used to check coupons and
     * to request them.
     */
    private float ticketAmoutPrice = 0;
    private float unitPrice = 0;
    /**
     * Null until a coupon request succeeds. updatePrice treats null as "not loaded" and requests
     * the coupons again on each call until a reply arrives.
     */
    private List<UserCouponInfo> unuseCouponList;
    private static final int CODE_FOR_CCOUPON = 102;
    private static final int CODE_LOGIN = 99;
    private CouponServer lotteryServer;
    /**
     * Coupon chosen on the coupon screen. updateCouponView clears it when it no longer qualifies
     * for the current amount.
     */
    private UserCouponInfo currentCoupon;

    @TAInject
    private LinearLayout ll_today;
    @TAInject
    private LinearLayout ll_tomorrow;
    @TAInject
    private LinearLayout ll_aftertomorrow;
    private TextView today_date;
    private TextView tv_todayprice;
    private TextView tv_tomorrowprice;
    private TextView tv_aftertomorrow;
    private TextView tv_aftertomorrowprice;
    private TextView tomorrow_date;
    private LinearLayout ll_select_date;
    private TextView tv_paydate;
    /**
     * JSON array of every bookable date and its price, built in updateDateViews and handed to the
     * calendar page's script.
     */
    private String dateStr = "";
    private List<MyDateBean> dateBeans = new ArrayList<>();
    private int totalMonth;
    /**
     * Play date of the current selection. It is sent with the order and passed to the calendar
     * page as the preselected day.
     */
    private String datetime = "";

    LayoutInflater inflater;

    private VipUser user;

    private View popupView;
    private PopupWindow popupWindow;

    private TranslateAnimation animation;

    private MpTicketInfo mpTicketInfo;
    @TAInject
    private TextView tv_agreement;   //门票预定协议文本

    /**
     * Tracks whether the price breakdown panel is open, so the total row toggles it and the arrow
     * icon matches.
     */
    boolean priceExpanded;

    TipDialog tipDialog;
    private TextView tv_retreat_tip;
    @TAInject
    private ImageView img_intro;
    private TextView tv_intro;

    /**
     * checkLogin runs before initViews. Unless AppState.isFirstLaunch is set, it starts the login
     * screen for a result while this form still finishes loading underneath.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitleAndButtonIcons("订单填写", R.drawable.back, 0);
        setContentView(R.layout.activity_trip_orderfill);
        checkLogin();
        initViews();
    }

    private void initViews() {
        // The shared selection is emptied so travellers picked for an earlier order do not appear
        // on this one.
        AroundConfig.selectedPassengers.clear();
        tripServer = new TripServer();
        progressDialog = new ProgressDialog(this, tripServer);
        //获取门票和景点信息
        Bundle bundle = getIntent().getBundleExtra("orderbundle");
        // Both beans come from the "orderbundle" extra. Without either one, nothing else on the
        // form can be priced, so the screen closes right away.
        ticketListBean = (TripDetailResult.DataBean.TicketMapListBean.TicketListBean) bundle.get("ticketlistbean");
        scenicInfo = (TripDetailResult.DataBean.ScenicInfoBean) bundle.get("scenicinfo");

        if (ticketListBean == null || scenicInfo == null) {
            MyApplication.showToast("景点信息有误，请稍后再试");
            finish();
            return;
        }
        //加载门票详情
        loadTicketDetail();

        //游玩人列表
        tourisPlayerItemAdapter = new TourisPlayerItemAdapter(this, tourists);
        // The adapter holds the same tourists list object, so refreshTravellers only has to refill
        // that list and notify the adapter.
        personListView.setAdapter(tourisPlayerItemAdapter);

        tourisPlayerItemAdapter.setOutListener(new TourisPlayerItemAdapter.OutListener() {
            @Override
            public void deleteListener(int postion) {
                // Removes by position from the shared list. Adapter positions match it because
                // tourists is rebuilt from that list in the same order.
                AroundConfig.selectedPassengers.remove(postion);

                refreshTravellers();
                // This runs after refreshTravellers, so after any deletion the prompt reads as
                // unfilled, even if enough travellers remain.
                img_select_player.setVisibility(View.VISIBLE);
                tv_select_player.setText("请选择游玩人");
            }

            @Override
            public void contactListener(int postion, boolean check) {
                if (check) {
                    // Checking a traveller copies their name, phone and email into the contact
                    // fields. Unchecking leaves the fields as they are.
                    fillContactInfo(AroundConfig.selectedPassengers.get(postion).getName(),
                            AroundConfig.selectedPassengers.get(postion).getMobile(),
                            AroundConfig.selectedPassengers.get(postion).getEmail());

                    tourisPlayerItemAdapter.selectOne(postion);
                }
            }
        });
        //价格弹出框
        inflater = getLayoutInflater();
        // The price breakdown layout is inflated into ll_container, so every detail view below is
        // looked up inside that container rather than in the activity layout.
        inflater.inflate(R.layout.dialog_trip_price, ll_container);
        ll_child = (LinearLayout) ll_container.findViewById(R.id.ll_child);
        ll_coupon_layout = (LinearLayout) ll_container.findViewById(R.id.ll_coupon_layout);

        dialogdismiss1 = ll_container.findViewById(R.id.dialogdismiss1);
        tv_total_price = (TextView) ll_container.findViewById(R.id.tv_total_price);
        tv_adult_title = (TextView) ll_container.findViewById(R.id.tv_adult_title);
        tv_adult_price = (TextView) ll_container.findViewById(R.id.tv_adult_price);
        tv_adult_count = (TextView) ll_container.findViewById(R.id.tv_adult_count);
        tv_detail_coupon_price = (TextView) ll_container.findViewById(R.id.tv_detail_coupon_price);
        tv_pay_price = (TextView) ll_container.findViewById(R.id.tv_pay_price);
        tv_child_price = (TextView) ll_container.findViewById(R.id.tv_child_price);
        tv_child_count = (TextView) ll_container.findViewById(R.id.tv_child_count);
        // Tapping the dimmed area closes the breakdown and resets the arrow and flag the same way
        // the total row does when it collapses.
        dialogdismiss1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_container.getVisibility() == View.VISIBLE) {
                    ll_container.setVisibility(View.GONE);
                    trip_arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_pricebottom_up), null);
                    priceExpanded = false;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful login runs checkLogin again to load the user and travellers. A cancelled
        // login closes the form, because an order needs a user id.
        if (requestCode == CODE_LOGIN) {
            if (RESULT_OK == resultCode) {
                checkLogin();
            } else {
                MyApplication.showToast("取消登录");
                finish();
            }
        }

        //价格日历页返回所选的日期和价格
        if (101 == requestCode && RESULT_OK == resultCode
                && null != data) {
            // Request code 101 is the calendar page opened from ll_more. Missing extras become
            // empty strings rather than null.
            final String date = StringUtils.nullToEmpty(data.getStringExtra("date"));
            final String price = StringUtils.nullToEmpty(data.getStringExtra("price"));

            //刷新日期和价格
            TourisOrderFillActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Tiles are cleared first. Only a picked date among the first three entries of
                    // skuInfos lights up a tile. For example, a match at index 5 only updates
                    // tv_paydate and leaves every tile unselected.
                    resetDateSelection();
                    //将价格改变
                    ticketListBean.setMinPrice(price);
                    tv_adult_price.setText("" + price);
                    //改变日期
                    datetime = date;
                    for (int i = 0; i < skuInfos.size(); i++) {
                        if (date.equals(skuInfos.get(i).getPlayDate())) {
                            tv_paydate.setText(skuInfos.get(i).getFullDate() + "(" + skuInfos.get(i).getWeek() + ")");

                            if (i == 0) {
                                ll_today.setSelected(true);
                            } else if (i == 1) {
                                ll_tomorrow.setSelected(true);
                            } else if (i == 2) {
                                ll_aftertomorrow.setSelected(true);
                            }
                        }
                    }
                    updatePrice();
                }
            });
        }

        // A null coupon in the reply clears the current choice, so the order then carries no
        // coupon.
        if (CODE_FOR_CCOUPON == requestCode && RESULT_OK == resultCode && null != data) {
            UserCouponInfo couponInfo = (UserCouponInfo) data.getSerializableExtra("coupon");
            if (couponInfo == null) {
                currentCoupon = null;
            } else {
                currentCoupon = couponInfo;
            }
            updatePrice();
        }

        //游玩人选择成功后
        if (CODE_PERSON == requestCode && RESULT_OK == resultCode) {
            // The chooser edits AroundConfig.selectedPassengers directly, so the list only needs
            // rebuilding here.
            refreshTravellers();
        }
    }

    /**
     * 更新门票信息
     */
    private void updateTicketInfo() {
        // Called once the ticket details arrive, and again on each count change, because the
        // traveller requirement can depend on the count.
        if (null == mpTicketInfo) {
            return;
        }
        travellerNum = mpTicketInfo.travellerNum;
        // "TRAV_NUM_NO" hides the traveller section and needs none. "TRAV_NUM_ONE" needs one. Any
        // other mode needs one traveller per ticket, so with a count of 3 the form asks for 3.
        if ("TRAV_NUM_NO".equalsIgnoreCase(travellerNum)) {
            //不需要游玩人
            ll_player_info.setVisibility(View.GONE);
            minNumPlayPerson = 0;
        } else if("TRAV_NUM_ONE".equalsIgnoreCase(travellerNum)) {
            //一人一票
            minNumPlayPerson = 1;
            ll_player_info.setVisibility(View.VISIBLE);
        }else {
            //多人一票
            minNumPlayPerson = initialValue;
            ll_player_info.setVisibility(View.VISIBLE);
        }

        ticket_ticketype.setText(mpTicketInfo.getProductName()+"-"+mpTicketInfo.getGoodsName());
        tv_more_ticketnum.setText(mpTicketInfo.getMaxiNum());
        tv_should_num.setText(String.valueOf(minNumPlayPerson));

        // The contact section is shown only for tickets that require a booker, and order
        // validation checks those fields only in that case.
        if (mpTicketInfo.getIsBooker()) {
            ll_contact_info.setVisibility(View.VISIBLE);
        } else {
            ll_contact_info.setVisibility(View.GONE);
        }

        // The refund rules arrive as HTML and are rendered as styled text in the collapsible
        // refund notice.
        tv_retreat_tip.setText(Html.fromHtml(mpTicketInfo.getRefundRuleNotice()));

        // Re-evaluates the select-traveller prompt against the new minNumPlayPerson.
        refreshTravellers();
    }

    /**
     * 更新日期相关视图与数据
     */
    private void updateDateViews() {
        //控制按钮变回原来的布局
        resetDateSelection();

        //刷新3天的日期和价格
        if (skuInfos != null && skuInfos.size() > 0) {
            ll_today.setVisibility(View.VISIBLE);
            // The first date is selected by default. Its price and play date become the current
            // selection before the first price update.
            ll_today.setTag(skuInfos.get(0));
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String format = sf.format(date);

            SkuInfo skuinfo = (SkuInfo) ll_today.getTag();
            // A null first entry returns here, before the later tiles and the calendar data are
            // set up.
            if (null == skuinfo) {
                return;
            }
            datetime = skuinfo.getPlayDate();
            today_date.setText(DateUtil.getDayLabel(skuInfos.get(0).getPlayDate()) + skuInfos.get(0).getShortDate());
            ll_today.setFocusable(true);
            ll_today.setClickable(true);
            ll_today.setSelected(true);
            ll_today.setTag(skuInfos.get(0));
            tv_todayprice.setText("￥" + skuInfos.get(0).getLvSellPrice());
            tv_paydate.setText(skuInfos.get(0).getFullDate() + "(" + skuInfos.get(0).getWeek() + ")");
            ticketListBean.setMinPrice(skuInfos.get(0).getLvSellPrice());

            // This is the first updatePrice call after the details load, and it triggers the first
            // coupon request.
            updatePrice();
        } else {
            ll_today.setVisibility(View.GONE);
        }

        // Tiles without a date are hidden. With two dates, for example, the day-after tile is gone
        // and no "more" entry appears.
        if (skuInfos != null && skuInfos.size() > 1) {
            ll_tomorrow.setVisibility(View.VISIBLE);
            ll_tomorrow.setTag(skuInfos.get(1));

            SkuInfo skuInfo = (SkuInfo) ll_tomorrow.getTag();
            if (null == skuInfo) {
                return;
            }

            tomorrow_date.setText(DateUtil.getDayLabel(skuInfos.get(1).getPlayDate()) + skuInfos.get(1).getShortDate());
            ll_tomorrow.setTag(skuInfos.get(1));
            tv_tomorrowprice.setText("￥" + skuInfos.get(1).getLvSellPrice());
        } else {
            ll_tomorrow.setVisibility(View.GONE);
        }

        if (skuInfos != null && skuInfos.size() > 2) {
            ll_aftertomorrow.setVisibility(View.VISIBLE);
            ll_aftertomorrow.setTag(skuInfos.get(2));

            SkuInfo skuInfo = (SkuInfo) ll_aftertomorrow.getTag();
            if (null == skuInfo) {
                return;
            }
            tv_aftertomorrow.setText(DateUtil.getDayLabel(skuInfos.get(2).getPlayDate()) + skuInfos.get(2).getShortDate());
            ll_aftertomorrow.setTag(skuInfos.get(2));
            tv_aftertomorrowprice.setText("￥" + skuInfos.get(2).getLvSellPrice());
        } else {
            ll_aftertomorrow.setVisibility(View.GONE);
        }


        // The "more dates" entry appears only when there are more than three selectable dates.
        if (skuInfos != null && skuInfos.size() > 3) {
            ll_more.setVisibility(View.VISIBLE);
        } else {
            ll_more.setVisibility(View.GONE);
        }

        // The calendar range runs from the current month to the month of the last bookable date.
        // totalMonth is passed to the calendar page script.
        SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        String startTime = sft.format(date);//开始时间，即当前月份

        SkuInfo skuInfo = skuInfos.get(skuInfos.size() - 1);
        String endTime = skuInfo.getPlayDate();

        totalMonth = TripDateUtil.monthsBetween(startTime, endTime);
        // The bean list is cleared before refilling, so a repeated load does not duplicate dates
        // in dateStr.
        if (dateBeans.size() > 0) {
            dateBeans.clear();
        }

        //将所有的需要显示的日期和价格放入集合中
        for (SkuInfo skuInfo1 : skuInfos) {
            MyDateBean myDateBean = new MyDateBean();
            myDateBean.setMydate(TripDateUtil.formatDate(skuInfo1.getPlayDate()));
            // Prices are parsed as numbers so that dateStr carries numeric prices rather than
            // strings.
            myDateBean.setPrice(Double.parseDouble(skuInfo1.getLvSellPrice()));
            dateBeans.add(myDateBean);
        }
        // The explicit list type makes Gson serialize the whole list of MyDateBean.
        Gson gson = new Gson();
        Type type = new TypeToken<List<MyDateBean>>() {}.getType();
        dateStr = gson.toJson(dateBeans, type);
    }

    /**
     * 更新门票界面的所有价格信息视图，根据所选的优惠券计算优惠金额
     */
    private void updatePrice() {
        // The unit price comes from the chosen date's price stored on ticketListBean. For example,
        // "58.5" with a count of 2 gives 117.0.
        unitPrice = 0;
        if (null != ticketListBean) {
            unitPrice = Float.valueOf(StringUtils.nullToEmpty(ticketListBean.getMinPrice()));
        }
        ticketAmoutPrice = unitPrice * initialValue;

        //更新优惠券
        if (unuseCouponList == null) {
            // With no coupon list yet, a request is started. Otherwise the coupon row is
            // refreshed, which may drop a coupon that no longer fits the new amount.
            loadCoupons();
        } else {
            updateCouponView();
        }

        float discountAmount = 0;

        // A discount applies only while the chosen coupon qualifies for the current total. Both
        // unit price and total are passed because the coupon computes its own amount from them.
        if (null != currentCoupon
                && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
            discountAmount = currentCoupon.discountAmount(String.valueOf(unitPrice), String.valueOf(ticketAmoutPrice));
        }

        float payPrice = ticketAmoutPrice - discountAmount;

        //实付金额不大于0时，显示0.01元
        if (payPrice <= 0 && initialValue > 0) {
            payPrice = (float) 0.01;
        }

        //优惠金额
        tv_detail_coupon_price.setText(String.valueOf(discountAmount));

        //门票名称
        tv_adult_title.setText(mpTicketInfo.getGoodsName());

        //有优惠时显示优惠行
        if (discountAmount > 0) {
            ll_coupon_layout.setVisibility(View.VISIBLE);
        } else {
            ll_coupon_layout.setVisibility(View.GONE);
        }
        //成人金额
        tv_adult_price.setText(ticketListBean.getMinPrice());

        //总金额
        tv_total_price.setText(StringUtils.formatPrice(ticketAmoutPrice));

        //成人份数
        tv_adult_count.setText("" + initialValue);

        //实际支付
        tv_pay_price.setText(StringUtils.formatPrice(payPrice));
        // The bottom bar shows the same pay price, and submitOrder reads its text as the order
        // total.
        tv_order_total.setText(StringUtils.formatPrice(payPrice));
    }

    @Override
    public void setListenerAction(View v) {

        switch (v.getId()) {
            case R.id.ll_today://今天
                // Each tile clears the others, selects itself, then copies its tag's date and
                // price into the current selection before repricing.
                resetDateSelection();
                ll_today.setSelected(true);
                SkuInfo minSkuInfo = (SkuInfo) ll_today.getTag();
                if (null == minSkuInfo) {
                    return;
                }
                //设置日期
                tv_paydate.setText(minSkuInfo.getFullDate() + "(" + minSkuInfo.getWeek() + ")");
                ticketListBean.setMinPrice(minSkuInfo.getLvSellPrice());
                datetime = minSkuInfo.getPlayDate();
                updatePrice();
                break;
            case R.id.ll_tomorrow://明天
                resetDateSelection();
                ll_tomorrow.setSelected(true);
                SkuInfo tomorrowSkuInfo = (SkuInfo) ll_tomorrow.getTag();
                if (null == tomorrowSkuInfo) {
                    return;
                }
                //设置日期
                tv_paydate.setText(tomorrowSkuInfo.getFullDate() + "(" + tomorrowSkuInfo.getWeek() + ")");
                ticketListBean.setMinPrice(tomorrowSkuInfo.getLvSellPrice());
                datetime = tomorrowSkuInfo.getPlayDate();
                updatePrice();
                break;
            case R.id.ll_aftertomorrow://后天
                resetDateSelection();
                ll_aftertomorrow.setSelected(true);
                SkuInfo dateaftetSkuInfo = (SkuInfo) ll_aftertomorrow.getTag();
                if (null == dateaftetSkuInfo) {
                    return;
                }
                //设置日期
                tv_paydate.setText(dateaftetSkuInfo.getFullDate() + "(" + dateaftetSkuInfo.getWeek() + ")");
                ticketListBean.setMinPrice(dateaftetSkuInfo.getLvSellPrice());
                datetime = dateaftetSkuInfo.getPlayDate();
                updatePrice();
                break;
            case R.id.ll_more://更多
                //打开日期选择页面
                Intent intent = new Intent(this, WebBrowseActivity.class);
                intent.putExtra("title", "日期选择");
                // The calendar page gets the current day in its URL. After it loads, a script call
                // passes the month span, all dates and prices, and the current day. The choice
                // comes back through request code 101.
                intent.putExtra("url", WebUrls.chooseDayUrl + "?chooseday=" + datetime);
                intent.putExtra("endloadjs", "javascript:setinitstart('" + totalMonth + "','" + dateStr + "','" + datetime + "')");
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_agreement://门票预订协议
                Intent intent2 = new Intent(this, WebBrowseActivity.class);
                intent2.putExtra("url", AppConfig.serverUrl + "public/www/trip/help/tripnote.html");
                intent2.putExtra("title", "《门票委托预订协议》");
                startActivity(intent2);
                break;
            case R.id.tv_agreement_protol://勾选协议并打开协议页面
            {
                // Tapping the agreement text flips the checkbox and also opens the agreement page.
                if (cbtn_agreement.isChecked()) {
                    cbtn_agreement.setChecked(false);
                } else {
                    cbtn_agreement.setChecked(true);
                }
                Intent intent3 = new Intent(this, WebBrowseActivity.class);
                intent3.putExtra("url", AppConfig.serverUrl + "public/www/trip/help/tripnote.html");
                intent3.putExtra("title", "《门票委托预订协议》");
                startActivity(intent3);
            }
            break;
            case R.id.img_minus://减号
                // The count never drops below 1. Reaching 1 greys the minus icon, and plus turns
                // green because there is room to grow again.
                if (initialValue > 1) {
                    initialValue--;
                }

                if (initialValue == 1) {
                    img_minus.setImageResource(R.drawable.icon_minus_gray);
                }
                img_plus.setImageResource(R.drawable.icon_plus_green);

                tv_num.setText(initialValue + "");
                // A count change keeps the chosen date and its price. Only the totals are
                // recomputed.
                updateTicketInfo();
                updatePrice();
                break;
            case R.id.img_plus://加号
                if (mpTicketInfo == null) {
                    return;
                }

                // Guarded by the ticket's maximum. With a maximum of "5", a count of 4 becomes 5
                // and the plus icon turns grey, and further taps leave it at 5.
                if (initialValue < Integer.parseInt(mpTicketInfo.getMaxiNum())) {
                    initialValue++;
                }

                if (initialValue == Integer.parseInt(mpTicketInfo.getMaxiNum())) {
                    img_plus.setImageResource(R.drawable.icon_plus_gray);
                }
                img_minus.setImageResource(R.drawable.icon_minus_green);

                tv_num.setText(initialValue + "");
                // updateTicketInfo runs before updatePrice so the traveller requirement follows
                // the new count.
                updateTicketInfo();
                updatePrice();
                break;
            case R.id.ll_retreating://退改签
                // Toggles the refund notice and flips its arrow icon to match.
                if (tv_retreat_tip.getVisibility() == View.VISIBLE) {
                    tv_retreat_tip.setVisibility(View.GONE);
                    img_intro.setImageResource(R.drawable.icon_down_green);
                } else {
                    tv_retreat_tip.setVisibility(View.VISIBLE);
                    img_intro.setImageResource(R.drawable.icon_up_green);
                }
                break;
            case R.id.ticket_should_know:           //门票须知弹出框
                // The popup is shown first, then the window behind it is dimmed. Its dismiss
                // listener restores the brightness.
                showNoteDialog();
                dimWindow();
                break;
            case R.id.rel_order_total://价格明细
                // Opens or closes the price breakdown and swaps the arrow icon. The flag keeps
                // both in step with dialogdismiss1's close action.
                if (!priceExpanded) {
                    ll_container.setVisibility(View.VISIBLE);
                    trip_arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_pricebottom_down), null);
                    priceExpanded = true;
                } else {
                    ll_container.setVisibility(View.GONE);
                    trip_arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_pricebottom_up), null);
                    priceExpanded = false;
                }
                break;
            case R.id.ll_coupon_info://优惠券
                // The coupon screen opens only when coupons were loaded. It gets the same category
                // key and amount used to load them.
                if (unuseCouponList != null && unuseCouponList.size() > 0) {
                    String category = scenicInfo.getGoodsId() + "," + ticketListBean.getLvGoodsId();
                    Intent coupon_intent = new Intent(this, SelectCouponActivity.class);
                    coupon_intent.putExtra("business", "mp");
                    coupon_intent.putExtra("category", category);
                    coupon_intent.putExtra("amount", String.valueOf(ticketAmoutPrice));
                    startActivityForResult(coupon_intent, CODE_FOR_CCOUPON);
                }
                break;
            case R.id.btn_create_order://创建订单
                if (null == mpTicketInfo) {
                    return;
                }
                // Contact checks run only for booker tickets, in this order: name, phone, phone
                // format, then email when the email row is shown. The first failure moves the
                // cursor to the field's end and stops.
                if (mpTicketInfo.getIsBooker()) {
                    //填写联系人信息
                    if (StringUtils.isEmpty(et_name.getText().toString())) {//说明姓名没有填写
                        MyApplication.showToast("请填写联系人真实姓名");
                        et_name.setSelection(et_name.getText().toString().length());
                        ll_contact_info.setSelected(true);
                        return;
                    }

                    if (StringUtils.isEmpty(et_phone.getText().toString())) {
                        MyApplication.showToast("请填写联系人手机号码");
                        et_phone.setSelection(et_phone.getText().toString().length());
                        ll_contact_info.setSelected(true);
                        return;
                    }

                    if (!ValidateUtils.isMobile(et_phone.getText().toString())) {
                        MyApplication.showToast("请填写正确的手机号码");
                        et_phone.setSelection(et_phone.getText().toString().length());
                        ll_contact_info.setSelected(true);
                        return;
                    }
                    if (ll_email.getVisibility() == View.VISIBLE) {

                        if (StringUtils.isEmpty(et_email.getText().toString())) {
                            et_email.setSelection(et_email.getText().toString().length());
                            MyApplication.showToast("请填写游玩人邮箱地址");
                            return;
                        }

                        if (!ValidateUtils.isEmail(et_email.getText().toString())) {
                            et_email.setSelection(et_email.getText().toString().length());
                            MyApplication.showToast("请填写正确的游玩人邮箱地址");
                            return;
                        }
                    }
                }
                // With no travellers and a positive minimum, the traveller section is only
                // highlighted, with no toast, and submission stops.
                if (tourists.size() <= 0) {
                    if (Integer.parseInt(mpTicketInfo.getMinNum()) > 0) {
                        ll_player_info.setSelected(true);
                        return;
                    }
                }
                ll_player_info.setSelected(false);
                // The agreement is checked after the other fields, so its toast appears only once
                // everything else is filled.
                if (!cbtn_agreement.isChecked()) {
                    MyApplication.showToast("请仔细阅读并同意《门票委托预订协议》");
                    return;
                }

                ll_contact_info.setSelected(false);
                // The analytics event is recorded only once validation has passed, just before the
                // request is sent.
                MobclickAgent.onEvent(this, "btn_trip_commitorder");
                submitOrder();
                break;
            case R.id.ll_select_player://添加游玩人
                selectPlayer();
                break;
        }
    }

    /**
     * Clears the highlight on the three tiles and the "more" entry before a new date is marked.
     */
    void resetDateSelection() {
        ll_today.setSelected(false);
        ll_tomorrow.setSelected(false);
        ll_aftertomorrow.setSelected(false);
        ll_more.setSelected(false);

    }

    /**
     * 刷新游玩人
     */
    private void refreshTravellers() {
        // The shared selection is the source of truth. Each entry is converted to a Traveller, and
        // a non-empty selection clears the missing-traveller highlight.
        tourists.clear();
        if (AroundConfig.selectedPassengers != null && AroundConfig.selectedPassengers.size() > 0) {
            for (OftenUse oftenUse:AroundConfig.selectedPassengers) {
                Traveller traveller = new Traveller(oftenUse);
                tourists.add(traveller);
            }
            ll_player_info.setSelected(false);
        }

        if (tourists.size()>0){
            personListView.setVisibility(View.VISIBLE);
        } else{
            personListView.setVisibility(View.GONE);
        }

        // The prompt asks for more travellers only while fewer are chosen than required. For
        // example, 1 of 3 shows "请选择游玩人" with its icon, and 3 of 3 shows "重新选择游玩人".
        if ((minNumPlayPerson - tourists.size() > 0)) {
            img_select_player.setVisibility(View.VISIBLE);
            tv_select_player.setText("请选择游玩人");
        } else {
            img_select_player.setVisibility(View.GONE);
            tv_select_player.setText("重新选择游玩人");
        }

        // Any contact check mark is cleared, because positions may have shifted after the rebuild.
        tourisPlayerItemAdapter.selectOne(-1);
        tourisPlayerItemAdapter.notifyDataSetChanged();
    }

    private void selectPlayer() {
        if(AroundConfig.oftenUses==null){
            AroundConfig.oftenUses = new ArrayList<>();
        }

        // With saved travellers, the manager screen opens with the required count and reports back
        // through CODE_PERSON. With none, the add form opens instead.
        if (AroundConfig.oftenUses.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(TourisOrderFillActivity.this, ManagerpassengerinitAroundActivity.class);
            intent.putExtra("from", "OrderFill");
            intent.putExtra("pessengernum", String.valueOf(minNumPlayPerson));
            startActivityForResult(intent, CODE_PERSON);
        } else {
            openAddPassenger();
        }
    }

    private void openAddPassenger() {
        // Started without a result code, so returning from it does not rebuild the traveller list
        // here.
        Intent intent = new Intent(this, AddPassengerAroundActivity.class);
        intent.putExtra("stautename", "add");
        startActivity(intent);
    }


    /**
     * 判断是否登录，未登录时跳转到登录页面
     */
    private void checkLogin() {
        // A stored user fills the contact fields and starts loading saved travellers. Otherwise
        // login opens for a result handled by CODE_LOGIN.
        if (AppState.isFirstLaunch) {
            user = MyApplication.getConfigStore().getConfig(VipUser.class);
            if (null != user) {
                loadPassengers(user.getUserid());
                fillContactInfo(user.getRealname(), user.getPhonenum(), user.getEmail());
            }
        } else {
            Intent intent = new Intent(this, UserLoginAcitivty.class);
            startActivityForResult(intent, CODE_LOGIN);
        }
    }

    /*
    填写联系人姓名、手机号和邮箱
     */
    private void fillContactInfo(String name, String phone, String email) {
        // Does nothing until a user has been loaded, so the adapter's contact action has no effect
        // before login.
        if (null != user) {
            et_name.setText(StringUtils.nullToEmpty(name));
            et_phone.setText(StringUtils.nullToEmpty(phone));
            et_email.setText(StringUtils.nullToEmpty(email));
        }
    }

    /*
       更新优惠券视图
       */
    private void updateCouponView() {
        // All coupon indicators are hidden and the row made clickable first, then exactly one
        // state is shown below.
        tv_coupon_choiceone.setVisibility(View.GONE);
        tv_coupon_price.setVisibility(View.GONE);
        ll_coupon_has.setVisibility(View.GONE);
        tv_coupon_none.setVisibility(View.GONE);
        ll_coupon_info.setOnClickListener(this);

        // A missing or empty list shows "none", and the row is made unclickable, so the coupon
        // screen cannot open.
        if (unuseCouponList == null) {
            tv_coupon_none.setVisibility(View.VISIBLE);
            ll_coupon_info.setOnClickListener(null);
            return;
        }
        if (unuseCouponList.size() == 0) {
            //无
            tv_coupon_none.setVisibility(View.VISIBLE);
            ll_coupon_info.setOnClickListener(null);
            return;
        }

        // A qualifying chosen coupon shows its label. Type "0" formats couponamount into a string
        // resource, type "1" uses the coupon's own text, and any other type leaves the label
        // blank.
        if (null != currentCoupon
                && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
            //选中一张可用优惠券

            tv_coupon_choiceone.setVisibility(View.VISIBLE);
            tv_coupon_price.setVisibility(View.VISIBLE);
            //优惠券信息
            String priceText = "";
            if ("0".equals(currentCoupon.amounttype)) {
                priceText = getResources().getString(R.string.pricetext_discount, String.valueOf(currentCoupon.couponamount));
            } else if ("1".equals(currentCoupon.amounttype)) {
                priceText = StringUtils.nullToEmpty(currentCoupon.getDiscounttext());
            }
            tv_coupon_price.setText(priceText);
            return;
        } else {
            //未选优惠券，如果可用优惠券列表存在可用券，显示有可用券
            currentCoupon = null;
            // With no usable choice, the coupons that qualify for the current total are counted.
            // For example, 3 loaded with 2 qualifying shows "2", and 0 qualifying shows "none" and
            // disables the row.
            int count = 0;
            for (UserCouponInfo coupon : unuseCouponList) {
                if (coupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
                    count++;
                }
            }
            if (count == 0) {
                tv_coupon_none.setVisibility(View.VISIBLE);
                ll_coupon_info.setOnClickListener(null);
            } else {
                ll_coupon_has.setVisibility(View.VISIBLE);
                tv_coupon_num.setText(String.valueOf(count));
            }
        }


    }

    private void loadCoupons() {
        // The row stays unclickable until the reply arrives and updateCouponView sets its state
        // again.
        ll_coupon_info.setOnClickListener(null);
        if (null == ticketListBean || null == scenicInfo) {
            return;
        }
        if (null == lotteryServer) {
            lotteryServer = new CouponServer();
        }

        // Silent mode is set on the coupon server, and this callback's dialog hooks are left
        // empty.
        lotteryServer.setSilentMode(true);

        // The category key is the scenic goods id and ticket goods id joined by a comma, the same
        // key the coupon screen receives.
        String caterid = scenicInfo.getGoodsId() + "," + ticketListBean.getLvGoodsId();
        String amount = String.valueOf(ticketAmoutPrice);
        lotteryServer.getUsableCoupons("mp", caterid, amount, new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object result) {
                handleCoupons((List<UserCouponInfo>) result);
            }

            protected void handleCoupons(List<UserCouponInfo> result) {
                unuseCouponList = result;
                updateCouponView();
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure the list stays null, so "none" is shown and the next updatePrice asks
                // again.
                updateCouponView();
            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    @Override
    protected void onLeftButtonClick(TextView titleString) {
        // Backing out asks for confirmation. Only "确定" closes the form, and both buttons dismiss
        // the dialog.
        tipDialog = new TipDialog(this, "提示", "您的订单尚未完成，是否确定要离\n\t\t\t\t\t\t\t开当前页面？",
                new String[]{"确定", "取消"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                tipDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        }});

        tipDialog.show();

    }

    /**
     * 获取所有的游玩人信息
     */
    @SuppressLint("HandlerLeak")
    private void loadPassengers(String userid) {
        if (null == passengerServer) {
            passengerServer = new PassengerServer();
        }
        // Saved travellers are fetched for the user and stored in the shared
        // AroundConfig.oftenUses, which selectPlayer reads to choose which screen to open.
        passengerServer.queryOftenUses(userid, "1", "100", new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object result) {
                handlePassengers((OftenUseChange) result);
            }

            protected void handlePassengers(OftenUseChange result) {
                // The shared list is cleared before the null check, so a reply without travellers
                // leaves it empty and selectPlayer opens the add form.
                AroundConfig.oftenUses.clear();
                if (result == null || result.getOftenUses() == null) {
                    return;
                }
                AroundConfig.oftenUses.addAll(result.getOftenUses());
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }

            @Override
            protected void dialogDissmiss(String msg) {
                // Dismissal is wrapped in a try block, and any exception is only printed.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    /**
     * 加载门票详情
     */
    private void loadTicketDetail() {
        // Requests the ticket details for the chosen product, goods id and ticket type. The reply
        // drives both the ticket section and the date tiles.
        tripServer.queryTicketDetail(scenicInfo.getLvProductId(), ticketListBean.getLvGoodsId(), "", "", ticketListBean.getTicketType(), new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object result) {
                handleTicketDetail((String) result);
            }

            protected void handleTicketDetail(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String ticket = jsonObject.optString("ticket");
                    String sku = jsonObject.optString("sku");
                    Gson gson = new Gson();
                    mpTicketInfo = gson.fromJson(ticket, MpTicketInfo.class);
                    // Ticket info and date list come from the "ticket" and "sku" fields of one
                    // JSON reply. A parse error is logged and reported to the user with a message.
                    skuInfos = gson.fromJson(sku, new TypeToken<List<SkuInfo>>() {}.getType());

                    // Ticket info is applied before the dates, because updateDateViews ends in
                    // updatePrice, which reads mpTicketInfo.
                    updateTicketInfo();
                    //更新日期相关视图与数据
                    updateDateViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.showToast("门票信息加载失败，请稍后再试");
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }

            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    /**
     * 创建订单
     */
    private void submitOrder() {

        // The order holds a single ticket line. Its total is the displayed pay price text, so it
        // includes any coupon discount and the 0.01 floor.
        TicketInfo ticketInfo = new TicketInfo();
        ticketInfo.goodsId = "" + ticketListBean.getLvGoodsId();
        ticketInfo.ticketType = ticketListBean.getTicketType();
        ticketInfo.num = "" + initialValue;
        ticketInfo.totlePrice = tv_order_total.getText().toString();
        ticketInfo.unitPrice = "" + ticketListBean.getMinPrice();


        List<TicketInfo> ticketInfos = new ArrayList<>();
        ticketInfos.add(ticketInfo);

        List<TravellerInfo> travellerInfos = new ArrayList<>();
        // Each selected traveller is sent with name, mobile and credentials only.
        for (int i = 0; i < tourists.size(); i++) {
            TravellerInfo travellerInfo = new TravellerInfo();
            travellerInfo.name = tourists.get(i).name;
            travellerInfo.mobile = tourists.get(i).mobile;
            travellerInfo.credentials = tourists.get(i).credentials;
            travellerInfos.add(travellerInfo);
        }

        String couponid = "";
        // The coupon id is sent only while the coupon still qualifies. Otherwise an empty id goes
        // with the order.
        if (currentCoupon != null && currentCoupon.enableDiscount(String.valueOf(ticketAmoutPrice))) {
            couponid = StringUtils.nullToEmpty(currentCoupon.couponid);
        }
        //创建订单服务请求
        tripAction = new TripAction();
        // The contact phone and name are read from the fields even for tickets without a booker,
        // where that section is hidden.
        tripAction.saveTicketOrder(couponid, scenicInfo.getGoodsId(), MyApplication.getConfigStore().getConfig(VipUser.class).getUserid(),
                scenicInfo.getLvProductId(), ticketInfos, datetime, tv_order_total.getText().toString(), travellerInfos, null, 1,
                AppConfig.serverUrl + "travel/interface/order/v4.1/saveTicketOrder", et_phone.getText().toString(),
                et_name.getText().toString(), ticketListBean.getMsFlag(), new HttpCallback() {
                    @Override
                    protected void handleSuccessMessage(Object result) {
                        handleOrderResult((OrderResult) result);
                    }

                    protected void handleOrderResult(OrderResult result) {
                        if (result == null || result.getData() == null) {
                            MyApplication.showToast("创建订单异常，请稍后重试");
                            return;
                        }
                        // Only status "0000" opens the payment screen with the new order code.
                        if ("0000".equals(result.getStatus())) {
                            Intent intent = new Intent(TourisOrderFillActivity.this, TourisOrderPayActivity.class);
                            intent.putExtra("orderno", result.getData().getOrderCode());
                            intent.putExtra("from", "makeorder");
                            startActivity(intent);
                        }

                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        MyApplication.showToast(msg);
                    }

                    @Override
                    protected void dialogDissmiss(String msg) {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void dialogShow(String msg) {
                        progressDialog.show();
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }
                });
    }

    /*
    展示门票须知
    */
    private void showNoteDialog() {

        // The popup, its view and its slide animation are built once and reused. Only the
        // listeners and web content are set again on each show.
        if (null == popupWindow) {
            popupView = View.inflate(this, R.layout.popu_tourisorder_note, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreWindow();
                }
            });
            // A background drawable together with focus and outside touch lets a touch outside the
            // popup close it, which runs the dismiss listener.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            // Slides the content up from one parent height below its place to its final position,
            // over 200 ms, speeding up as it goes.
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
        }

        TextView tv_qurey = (TextView) popupView.findViewById(R.id.tv_qurey);
        WebView webView = (WebView) popupView.findViewById(R.id.web_note);
        View dialogdismiss = popupView.findViewById(R.id.dialogdismiss1);

        //关闭滚动到边缘时的效果
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        //点击确定关闭弹窗
        tv_qurey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses and restores the window brightness. The dismiss listener also
                // restores it.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    restoreWindow();
                }
            }
        });

        dialogdismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        if (null != mpTicketInfo) {
            try {
                // The order note is wrapped in a page whose script sets the root font size to
                // clientWidth/750 times 100 px. For example, a 375 px wide view gets 50 px, so rem
                // sizes scale with the screen.
                String head = "<html><head><style type=\"text/css\">*{" +
                        "padding:0;margin:0;}body{color: rgb(51, 51, 51);" +
                        "font: 12px \"微软雅黑\";margin: 0;padding: 0}" +
                        "</style></head><body><script type=\"text/javascript\">\n\t        // rem适配\n\t        (function(doc, win) {\n\t            var docEl = doc.documentElement,\n\t                resizeEvt = 'orientationchange' in window ? 'orientationchange' : 'resize',\n\t                recalc = function() {\n\t                    var clientWidth = docEl.clientWidth;\n\t                    if (!clientWidth) return;\n\t                    docEl.style.fontSize = 100 * (clientWidth / 750) + 'px';\n\t                };\n\t            if (!doc.addEventListener) return;\n\t            win.addEventListener(resizeEvt, recalc, false);\n\t            doc.addEventListener('DOMContentLoaded', recalc, false);\n\t        })(document, window);\n\t    </script>";
                String data = StringUtils.nullToEmpty(mpTicketInfo.getOrderNote());
                String foot = "</body></html>";
                data = head + data + foot;
                //开启js脚本
                WebSettings setting = webView.getSettings();
                // JavaScript must be on for the font size script in the wrapper to run.
                setting.setJavaScriptEnabled(true);
                setting.setSupportZoom(true);
                // The note is loaded as an inline UTF-8 HTML string with no base URL.
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("error", e.getMessage());

            }
        }
        // Anchored to the ll_contact view and placed at the bottom center of the window, then slid
        // in by the shared animation.
        popupWindow.showAtLocation((View) findViewById(R.id.ll_contact), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);

    }

    //背景变暗
    private void dimWindow() {
        // Lowering the window alpha to 0.3 dims the form behind the notice popup. restoreWindow
        // sets it back to 1.0.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.3f;
        getWindow().setAttributes(params);
    }

    // 恢复window透明度
    private void restoreWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }
}
