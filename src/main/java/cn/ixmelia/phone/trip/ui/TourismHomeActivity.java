/*
 * Builds a scrolling travel home screen: a looping top banner, three fixed ad images and a middle
 * banner, a sideways list of local hot items, a ticket list and a two-column grid of nearby-trip
 * products. initPage sizes the views, binds adapters to three list fields, resolves the located
 * city and then starts network requests whose callbacks clear and refill those same lists and
 * notify their adapters. Scroll position drives the title bar's opacity and which tab is checked
 * in two mirrored radio groups, with rb_State shared between tab clicks and scrolling. Campaign
 * status queries decide whether a draggable floating button appears and whether a translucent web
 * page opens. A city picked in the search screen returns through onActivityResult and reloads the
 * three product lists.
 */
package cn.ixmelia.phone.trip.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.AnimUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.UrlRouter;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.PageScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.around.ticket.ui.AroundHomeActivity;
import cn.ixmelia.phone.around.ticket.ui.AroundProductDetailActivity;
import cn.ixmelia.phone.server.QtripGlobalServer;
import cn.ixmelia.phone.bean.RecommendResults;
import cn.ixmelia.phone.bean.RecommendResults.Recommendterms;
import cn.ixmelia.phone.bean.RecommendResults.Recommendterms.Recommenddetails;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.festicity.config.ActivityCodeKeys;
import cn.ixmelia.phone.coach.festicity.server.CouponServer;
import cn.ixmelia.phone.coach.festicity.bean.ActiveBean;
import cn.ixmelia.phone.trip.server.TripServer;
import cn.ixmelia.phone.trip.adapter.StaggeredHomeAdapter;
import cn.ixmelia.phone.trip.adapter.StaggeredHomeZbyAdapter;
import cn.ixmelia.phone.trip.bean.LocalHot;
import cn.ixmelia.phone.trip.bean.QualityRecomendMp;
import cn.ixmelia.phone.trip.bean.QualityRecomendZby;
import cn.ixmelia.phone.trip.view.MyScrollView;
import cn.ixmelia.phone.trip.view.SpacesItemDecoration;
import cn.ixmelia.phone.ui.HomeGroupActivity;
import cn.ixmelia.phone.ui.HomePageTranslucentWebActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:旅游首页
 */
@SuppressLint("InflateParams")
public class TourismHomeActivity extends BaseTranslucentActivity implements
		MyScrollView.OnScrollListener {
	@TAInject
	private LinearLayout ll_right_search, ll_left_back;
	private LinearLayout tab_add;
	@TAInject
	private TextView tv_word;
	private TextView right_search;

	/**
	 * Two radio groups mirror each other: every tab change made in switchTab and onScroll checks
	 * the matching button in both rg_state and rg_state1, so the two sets of buttons agree.
	 */
	@TAInject
	private RadioButton rab_tickets, rab_around, rab_tickets1, rab_around1;
	@TAInject
	private MyScrollView mScrollView;
	private RadioGroup rg_state, rg_state1;
	@TAInject
	private ImageView img_advertisement1, img_advertisement2,
			img_advertisement3, img_middle;
	@TAInject
	private TextView tv_hometicket, tv_homearound, tv_homespecial, tv_homecar;
	private LinearLayout ll_topinsc, ll_tickets, ll_mpandzby, ll_title,
			tab_parent;
	private ProgressDialog progressDialog;
	/**
	 * tab下画线的容器
	 */
	@TAInject
	private LinearLayout lin_line, lin_line1;
	private PageScrollView psv_top;
	private TextView tv_line, tv_line1;
	private RecyclerView rlv_locationhot, rlv_around;
	private QtripGlobalServer qtripGlobalServer;
	private TripServer tripServer;
	/**
	 * city stays null until the city picker returns one; locationCity is the located or default
	 * city, sent with every ad request and alongside city in the ticket and nearby queries.
	 */
	private String city, locationCity, urlAdvertisement1, urlAdvertisement2,
			urlAdvertisement3, img_middle_outlink; // 城市，首页广告的链接
	/**
	 * 0 means the tickets tab is selected and 1 the nearby tab; setListenerAction, switchTab and
	 * onScroll all read it, and onScroll also flips it as the user scrolls.
	 */
	private int rb_State = 0;
	/**
	 * These three lists are handed to adapters in initViews and refilled in place (clear, then
	 * addAll) by the loaders, so each adapter keeps seeing the same instance; assigning a new list
	 * to a field would detach it from its adapter.
	 */
	private List<LocalHot> localHots = new ArrayList<LocalHot>();
	private List<QualityRecomendMp> qualityRecomendMps = new ArrayList<QualityRecomendMp>();
	private List<QualityRecomendZby> qualityRecomendZbies = new ArrayList<QualityRecomendZby>();
	private StaggeredHomeAdapter mStaggeredHomeAdapter;
	private StaggeredHomeZbyAdapter mZbyAdapter;
	private MyMpAdapter mMpAdapter;
	private ListViewInScrollView lv_ticket; // 门票列表
	/**
	 * Height of the top banner, read once after the first layout pass; onScroll uses it as the
	 * distance over which the title bar fades in. While it is still 0 any positive scroll gives
	 * full opacity, so no division by zero occurs.
	 */
	private int mHeight;
	private RelativeLayout parent;
	private RelativeLayout rl_float_view;
	/** 横向item之间的距离 */
	int itemSpacing = 10;
	/**
	 * Written on ACTION_UP of the floating view's touch listener and read by its click listener,
	 * so a drag that ends on the view does not also count as a tap.
	 */
	private boolean isClick = false;

	@Override
	public void initPage(Bundle savedInstanceState) {
		// initViews must run before initData, because initViews sets locationCity and
		// loadAdvertisements sends it with each request.
		setContentView(R.layout.activity_tourismhome);
		setTitle(null);
		hideTitleBar();
		initTabLines();
		// The summer campaign query is skipped once a previous response has set the shared flag to
		// running, so the pop-up page is not requested again while the flag stays set.
		if (!CoachConfig.summerTripRunning) {
			checkActivity();
		}
		initViews();
		initData();
	}

	private void initData() {
		loadAdvertisements();
		loadLocalHots();
		loadQualityMp();
		loadQualityZby();
	}

	private void initViews() {
		ll_topinsc.setFocusable(true);
		ll_topinsc.setFocusableInTouchMode(true);
		ll_topinsc.requestFocus();
		// Each size pair matches the placeholder drawable used for that slot: 750x300 for the
		// looping banner and 250x280 for the three ads.
		ScreenAdapter.adapt(this, psv_top, 750, 300);
		ScreenAdapter.adapt(this, img_advertisement1, 250, 280);
		ScreenAdapter.adapt(this, img_advertisement2, 250, 280);
		ScreenAdapter.adapt(this, img_advertisement3, 250, 280);
		// 为RecyclerView设置适配器
		mStaggeredHomeAdapter = new StaggeredHomeAdapter(this, localHots);
		// 设置item布局样式
		rlv_locationhot.setLayoutManager(new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.HORIZONTAL));
		rlv_locationhot.addItemDecoration(new SpacesItemDecoration(itemSpacing));
		rlv_locationhot.setAdapter(mStaggeredHomeAdapter);

		mMpAdapter = new MyMpAdapter(this, qualityRecomendMps);
		lv_ticket.setAdapter(mMpAdapter);

		rlv_around.setLayoutManager(new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL));
		mZbyAdapter = new StaggeredHomeZbyAdapter(this, qualityRecomendZbies);
		rlv_around.addItemDecoration(new SpacesItemDecoration(15));
		rlv_around.setAdapter(mZbyAdapter);

		// Click positions index straight into the list fields, which is valid because each adapter
		// renders those same list instances.
		lv_ticket
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View itemView,
							int position, long id) {
						Intent intent = new Intent(TourismHomeActivity.this,
								TripDetailActivity.class);
						intent.putExtra("lvProductId",
								qualityRecomendMps.get(position)
										.getLvProductId());
						intent.putExtra("scenicId", qualityRecomendMps.get(
								position).getScenicId());
						startActivity(intent);
					}
				});
		mZbyAdapter
				.setOnItemClickLitener(new StaggeredHomeZbyAdapter.OnItemClickLitener() {

					@Override
					public void onItemClick(View view, int position) {
						Intent intent = new Intent(TourismHomeActivity.this,
								AroundProductDetailActivity.class);
						intent.putExtra("goodsid", qualityRecomendZbies.get(
								position).getGoodsId());
						startActivity(intent);
					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				});
		mStaggeredHomeAdapter
				.setOnItemClickLitener(new StaggeredHomeAdapter.OnItemClickLitener() {

					@Override
					public void onItemClick(View view, int position) {
						// Items with ALiData open their H5 detail link in a web page; otherwise
						// goodsType "4" opens the ticket detail with product and scenic ids, and
						// every other item opens the nearby product detail by goods id.
						if (StringUtils.isNotEmpty(localHots.get(position)
								.getALiData())) {// 阿里数据
							Intent intent = new Intent(TourismHomeActivity.this,
									WebBrowseActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", "景点详情");
							bundle.putString("url", localHots.get(position)
									.getH5ALiDetailLink());
							intent.putExtras(bundle);
							startActivity(intent);
						} else if ("4".equals(localHots.get(position)
								.getGoodsType())) {// 门票
							Intent intent = new Intent(TourismHomeActivity.this,
									TripDetailActivity.class);
							intent.putExtra("lvProductId", localHots
									.get(position).getLvProductId());
							intent.putExtra("scenicId", localHots.get(position)
									.getMp_scenicId());
							startActivity(intent);
						} else {
							Intent intent = new Intent(TourismHomeActivity.this,
									AroundProductDetailActivity.class);
							intent.putExtra("goodsid", localHots.get(position)
									.getGoodsId());
							startActivity(intent);
						}
					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				});
		// Resets to the top before attaching the listener, so the initial scroll is not reported
		// to onScroll.
		mScrollView.fullScroll(ScrollView.FOCUS_UP);
		mScrollView.setOnScrollListener(this);
		// The banner's height is only known after layout; the listener removes itself first so
		// mHeight is read once, from the first completed pass.
		parent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						parent.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mHeight = psv_top.getHeight();
					}
				});
		// Uses the located city, run through StringUtils.formatCity, when one is available;
		// otherwise the configured default city fills both locationCity and the city label.
		if (StringUtils.isNotEmpty(com.amap.LocationHelper
				.getCity())) {// 获取到定位信息，否则使用默认城市
			locationCity = StringUtils.formatCity(com.amap.LocationHelper
					.getCity());
		} else {
			locationCity = CoachConfig.defaultCity;
		}
		right_search.setText(locationCity);
		// Float view setup waits on this query: initFloatView is called from its success callback,
		// not here.
		loadActiveStatus();
	}

	private void initFloatView() {
		// When the campaign flag is off the view is hidden and no touch or click handling is
		// attached.
		if (!CoachConfig.floatActiveRunning) {
			rl_float_view.setVisibility(View.GONE);
		} else {
			rl_float_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Screen bounds are read on every event, so they follow rotation or resizing
					// between gestures.
					DisplayMetrics dm = getResources().getDisplayMetrics();
					int action = event.getAction();
					int screenWidth = dm.widthPixels;
					// The lower bound for dragging is the screen height less 160 pixels, applied
					// in the ACTION_MOVE clamp below.
					int screenHeight = dm.heightPixels - 160;
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						firstX = (int) event.getRawX();
						firstY = (int) event.getRawY();
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int x = location[0];
						int y = location[1];
						// The touch counts only inside a circle of radius half the view width,
						// centred that far right of and below the view's top-left corner. With a
						// width of 100 the centre is 50,50. A touch 30px right and 40px down of
						// the centre gives a distance of 50 and is accepted; anything farther returns false
						// and drops the gesture.
						int radius = (v.getRight() - v.getLeft()) / 2;
						int dx = Math.abs(x + radius - lastX);
						int dy = Math.abs(y + radius - lastY);
						// 获取到距离与点击处的半径长度
						int distance = (int) Math
								.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
						if (distance > radius) {
							return false;
						}
						dragging = true;
						break;
					case MotionEvent.ACTION_MOVE:
						// Moves only when ACTION_DOWN landed inside the circle; each step shifts
						// all four edges by the finger's delta and then clamps them. With
						// screenWidth 1080, a 200-wide view and a new left of 950, right becomes
						// 1150 > 1080, so left is set to 880 and right to 1080.
						if (dragging) {
							int rawX = (int) event.getRawX();
							int rawY = (int) event.getRawY();
							int left = rawX - lastX;
							int top = rawY - lastY;
							floatLeft = v.getLeft() + left;
							floatBottom = v.getBottom() + top;
							int floatRight = v.getRight() + left;
							floatTop = v.getTop() + top;
							if (floatLeft < 0) { // 不可以越左界
								floatLeft = 0;
								floatRight = floatLeft + v.getWidth();
							}
							if (floatTop < 0) { // 不可以越上界
								floatTop = 0;
								floatBottom = floatTop + v.getHeight();
							}
							if (floatRight > screenWidth) { // 不可以越右界
								floatLeft = screenWidth - v.getWidth();
								floatRight = screenWidth;
							}
							if (floatBottom > screenHeight) { // 不可以越下界
								floatBottom = screenHeight;
								floatTop = floatBottom - v.getHeight();
							}
							v.layout(floatLeft, floatTop, floatRight,
									floatBottom);
							v.postInvalidate();
							// Storing the current raw position makes the next ACTION_MOVE delta
							// relative to this event rather than to the start of the drag.
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
						}
						break;
					case MotionEvent.ACTION_UP:
						dragging = false;
						int endX = (int) event.getRawX();
						int endY = (int) event.getRawY();
						int mx = Math.abs(endX - firstX);
						int my = Math.abs(endY - firstY);
						float density = dm.density;
						// v.layout only lasts until the next layout pass; writing the dragged
						// position into fixed-size 66x57 dp layout params with matching margins
						// keeps the view where it was dropped.
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								(int) (density * 66.0F), (int) (density * 57.0F));
						params.leftMargin = v.getLeft();
						params.topMargin = v.getTop();
						params.setMargins(v.getLeft(), v.getTop(), 0, 0);
						v.setLayoutParams(params);
						// A gesture counts as a tap only when it ends within 5 pixels of where it
						// began on both axes; moving 4 pixels right and 3 down is a tap, 6 pixels
						// right is a drag.
						if (mx < 5 && my < 5) {
							isClick = true;
						}else{
							isClick = false;
						}
						break;
					}
					// The result comes from the activity's own onTouchEvent rather than from this
					// listener, leaving the view's normal handling to run so its click listener
					// can still fire.
					return TourismHomeActivity.super.onTouchEvent(event);
				}
			});
			rl_float_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the campaign page only for taps, and checks the flag again in case it
					// was switched off after the listener was attached.
					if (isClick) {
						Intent intent = new Intent(TourismHomeActivity.this, WebBrowseActivity.class);
						if(!CoachConfig.floatActiveRunning){
							return;
						}
						intent.putExtra("url", AppConfig.webUrl+ActivityCodeKeys.floatActivePath);
						startActivity(intent);
					}
				}
			});
			rl_float_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化顶部tab的下画线
	 */
	private void initTabLines() {
		tv_line = new TextView(this);
		// Each underline is half the screen width and 4 pixels tall, one for each radio group's
		// line container.
		tv_line.setWidth(this.getWindowManager().getDefaultDisplay().getWidth() / 2);
		tv_line.setHeight(4);
		tv_line.setBackgroundColor(getResources().getColor(R.color.green_title));
		tv_line1 = new TextView(this);
		tv_line1.setWidth(this.getWindowManager().getDefaultDisplay().getWidth() / 2);
		tv_line1.setHeight(4);
		tv_line1.setBackgroundColor(getResources().getColor(R.color.green_title));
		lin_line.addView(tv_line);
		lin_line.invalidate();
		lin_line1.addView(tv_line1);
		lin_line1.invalidate();
		// Starts both groups on the tickets tab, matching the initial rb_State of 0.
		rg_state.clearCheck();
		rab_tickets.setChecked(true);
		rg_state1.clearCheck();
		rab_tickets1.setChecked(true);
	}

	/**
	 * 加载广告
	 */
	private void loadAdvertisements() {
		// Five independent requests, all for locationCity; responses can arrive in any order, and
		// each callback fills only the slot whose position key it was made with.
		requestAdvertisements(AppConfig.adTicketTop, locationCity);// 门票头部广告
		requestAdvertisements(AppConfig.adTicketMiddle, locationCity);// 门票中部广告
		requestAdvertisements(AppConfig.adTicket1, locationCity);// 首页1
		requestAdvertisements(AppConfig.adTicket2, locationCity);// 首页2
		requestAdvertisements(AppConfig.adTicket3, locationCity);// 首页3
	}

	@Override
	protected void onTitleClick(TextView textView) {
		super.onTitleClick(textView);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_word:
			startActivity(new Intent(this, TourismSearchActivity.class)
					.putExtra("city", right_search.getText().toString()));
			break;
		case R.id.img_advertisement1:
			if (StringUtils.isNotEmpty(urlAdvertisement1)){
				UrlRouter.navigate(mContext, urlAdvertisement1);
			}
			break;
		case R.id.img_advertisement2:
			if (StringUtils.isNotEmpty(urlAdvertisement2)){
				UrlRouter.navigate(mContext, urlAdvertisement2);
			}// 首页广告2
			break;
		case R.id.img_advertisement3:
			if (StringUtils.isNotEmpty(urlAdvertisement3)){
				UrlRouter.navigate(mContext, urlAdvertisement3);
			}// 首页广告3
			break;
		case R.id.img_middle:
			if (StringUtils.isNotEmpty(img_middle_outlink))// 中部banner
			{
				UrlRouter.navigate(mContext, img_middle_outlink);
			}
			break;
		case R.id.ll_left_back:
			finish();
			break;
		case R.id.ll_right_search:// 城市选择
			startActivityForResult(new Intent(this,
					TourismCitySearchActivity.class), 10002);
			break;
		case R.id.rab_tickets:
			// Each tab button acts only when rb_State actually changes, so tapping the
			// already-selected tab neither scrolls nor animates.
			if (rb_State == 1) {
				rb_State = 0;
				switchTab(rb_State);
			}
			break;
		case R.id.rab_around:
			if (rb_State == 0) {
				rb_State = 1;
				switchTab(rb_State);
			}
			break;
		case R.id.rab_tickets1:
			if (rb_State == 1) {
				rb_State = 0;
				switchTab(rb_State);
			}
			break;
		case R.id.rab_around1:
			if (rb_State == 0) {
				rb_State = 1;
				switchTab(rb_State);
			}
			break;
		case R.id.tv_hometicket:// 跳转-》门票列表
			startActivity(new Intent(mContext, TripHomeListActivity.class));
			break;
		case R.id.tv_homearound:// 周边游
			startActivity(new Intent(mContext, AroundHomeActivity.class));
			break;
		// Both shortcuts open HomeGroupActivity with a home_tab_tag of 1 or 2 and then finish this
		// screen.
		case R.id.tv_homecar:
			Intent intent_car = new Intent(mContext, HomeGroupActivity.class);
			intent_car.putExtra("homegroup_tag", 1);
			intent_car.putExtra("home_tab_tag", 1);
			startActivity(intent_car);
			finish();
			break;
		case R.id.tv_homespecial:
			Intent intent_special = new Intent(mContext, HomeGroupActivity.class);
			intent_special.putExtra("homegroup_tag", 1);
			intent_special.putExtra("home_tab_tag", 2);
			startActivity(intent_special);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the city picker result (request code 10002, RESULT_OK, non-null data) is handled;
		// it reloads the three product lists but not the ads, which stay keyed to locationCity.
		if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				city = data.getStringExtra("city");
				right_search.setText(city);
				loadLocalHots();
				loadQualityMp();
				loadQualityZby();
			}
		}
	}

	/**
	 * Scrolls so the chosen section lands just below the title bar and the tab bar tab_add, then
	 * checks both groups and moves both underlines to the matching half.
	 */
	private void switchTab(int tab) {
		if (tab == 0) {
			rab_tickets.setChecked(true);
			rab_tickets1.setChecked(true);
			// With ll_mpandzby at 1200, a 150 title and a 100 tab_add, the tickets section scrolls
			// to 950.
			int top = ll_mpandzby.getTop() - ll_title.getHeight()-tab_add.getHeight();
			onScroll(top);
			mScrollView.smoothScrollTo(0, top);
			AnimUtils.translate(tv_line, (this.getWindowManager()
					.getDefaultDisplay().getWidth() / 2), 0.0F, 0.0F, 0.0F);// 动画效果
			AnimUtils.translate(tv_line1, (this.getWindowManager()
					.getDefaultDisplay().getWidth() / 2), 0.0F, 0.0F, 0.0F);// 动画效果
			lin_line.setGravity(Gravity.LEFT);
			lin_line.invalidate();
			lin_line1.setGravity(Gravity.LEFT);
			lin_line1.invalidate();
		} else {
			rab_around.setChecked(true);
			rab_around1.setChecked(true);
			// The nearby target skips past the whole tickets block plus 10 dp; with a 2000
			// ll_tickets and 10 dp = 30 pixels, the earlier example gives 1200 + 2000 - 150 - 100
			// + 30 = 2980.
			int spare = 10;
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, spare,
					getResources().getDisplayMetrics());
			int top = ll_mpandzby.getTop() + ll_tickets.getHeight()
					- ll_title.getHeight()-tab_add.getHeight() + height;
			// onScroll is called with the final position before the smooth scroll starts, so the
			// title bar and pinned tab update at once instead of waiting for the animation.
			onScroll(top);
			mScrollView.smoothScrollTo(0, top);
			AnimUtils.translate(tv_line,
					(-this.getWindowManager().getDefaultDisplay().getWidth() / 2),
					0.0F, 0.0F, 0.0F);// 动画效果
			AnimUtils.translate(tv_line1, (-this.getWindowManager()
					.getDefaultDisplay().getWidth() / 2), 0.0F, 0.0F, 0.0F);// 动画效果
			lin_line.setGravity(Gravity.RIGHT);
			lin_line.invalidate();
			lin_line1.setGravity(Gravity.RIGHT);
			lin_line1.invalidate();
		}
	}

	/**
	 * @Description:加载本地热门
	 */
	@SuppressLint("HandlerLeak")
	private void loadLocalHots() {
		// The three product loaders share one TripServer and one ProgressDialog, created by
		// whichever loader runs first; the dialog is built with that server.
		if (tripServer == null) {
			tripServer = new TripServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, tripServer);
		}
		tripServer.getLocalHots(city, com.amap.LocationHelper
				.getCity(), new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object object) {
				parseLocalHots((String) object);
			}

			protected void parseLocalHots(String result) {
				// Clears before parsing, so a response that fails JSON parsing leaves the list
				// empty and the adapter, still notified below, shows no items.
				if (localHots.size() > 0) {
					localHots.clear();
				}
				Gson gson = new Gson();
				List<LocalHot> mDatas;
				try {
					JSONObject jsonObject = new JSONObject(result);
					mDatas = gson.fromJson(jsonObject.optString("rows"),
							new TypeToken<List<LocalHot>>() {
							}.getType());
					localHots.addAll(mDatas);
					// Positions are renumbered after every refill so each item's stored index
					// matches its place in the list.
					updateLocalPositions();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mStaggeredHomeAdapter.notifyDataSetChanged();
			}

			@Override
			protected void dialogDissmiss(String result) {
				progressDialog.dismiss();
			}

			@Override
			protected void dialogShow(String result) {
				progressDialog.show();
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void handleFailMessage(String errMsg) {

			}
		});
	}

	/**
	 * @Description:门票精选
	 */
	@SuppressLint("HandlerLeak")
	private void loadQualityMp() {
		if (tripServer == null) {
			tripServer = new TripServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, tripServer);
		}
		// Sends the picked city, the located city and the raw coordinates as strings;
		// loadQualityZby sends the same set.
		tripServer.getQualityMp(city, locationCity,
				String.valueOf(com.amap.LocationHelper.getLatitudeString()),
				String.valueOf(com.amap.LocationHelper.getLongitudeString()),
				new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object object) {
						parseQualityMp((String) object);
					}

					protected void parseQualityMp(String result) {
						if (qualityRecomendMps.size() > 0) {
							qualityRecomendMps.clear();
						}
						Gson gson = new Gson();
						List<QualityRecomendMp> mDatas;
						try {
							JSONObject jsonObject = new JSONObject(result);
							mDatas = gson.fromJson(jsonObject.optString("rows"),
									new TypeToken<List<QualityRecomendMp>>() {
									}.getType());
							qualityRecomendMps.addAll(mDatas);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mMpAdapter.notifyDataSetChanged();
					}

					@Override
					protected void dialogDissmiss(String result) {
						progressDialog.dismiss();
					}

					@Override
					protected void dialogShow(String result) {
						progressDialog.show();
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

					@Override
					protected void handleFailMessage(String errMsg) {

					}
				});
	}

	/**
	 * @Description:周边游品质推荐
	 */
	@SuppressLint("HandlerLeak")
	private void loadQualityZby() {
		if (tripServer == null) {
			tripServer = new TripServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, tripServer);
		}
		tripServer.getQualityZby(city, locationCity,
				String.valueOf(com.amap.LocationHelper.getLatitudeString()),
				String.valueOf(com.amap.LocationHelper.getLongitudeString()),
				new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object object) {
						parseQualityZby((String) object);
					}

					protected void parseQualityZby(String result) {
						if (qualityRecomendZbies.size() > 0) {
							qualityRecomendZbies.clear();
						}
						Gson gson = new Gson();
						List<QualityRecomendZby> mDatas;
						try {
							JSONObject jsonObject = new JSONObject(result);
							mDatas = gson.fromJson(jsonObject.optString("rows"),
									new TypeToken<List<QualityRecomendZby>>() {
									}.getType());
							qualityRecomendZbies.addAll(mDatas);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mZbyAdapter.notifyDataSetChanged();
					}

					@Override
					protected void dialogDissmiss(String result) {
						progressDialog.dismiss();
					}

					@Override
					protected void dialogShow(String result) {
						progressDialog.show();
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

					@Override
					protected void handleFailMessage(String errMsg) {

					}
				});
	}

	/**
	 * Shared by all five ad callbacks; each response with details clears and refills it before
	 * reading its own slot's data.
	 */
	private List<Recommenddetails> mRecommenddetails = new ArrayList<Recommenddetails>();

	@SuppressLint("HandlerLeak")
	private void requestAdvertisements(final String position,
			String recommendcity) {
		if (qtripGlobalServer == null) {
			qtripGlobalServer = new QtripGlobalServer();
		}
		qtripGlobalServer.queryRecommend(position, recommendcity,
				new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object object) {
						parseRecommend((RecommendResults) object);
					}

					protected void parseRecommend(
							RecommendResults recommendResults) {
						if (recommendResults != null) {
							List<Recommendterms> recommendterms = recommendResults.recommendterms;
							// Only the first term is read, and an empty or missing term or detail
							// list leaves that slot's previous image and link unchanged.
							if (recommendterms != null
									&& recommendterms.size() > 0) {
								List<Recommenddetails> recommenddetails = recommendterms
										.get(0).recommenddetails;
								if (recommenddetails != null
										&& recommenddetails.size() > 0) {
									mRecommenddetails.clear();
									mRecommenddetails.addAll(recommenddetails);
									// The top slot feeds every detail to the looping banner and
									// restarts its loop; each single-image slot below uses only
									// the first detail's outlink and picurl.
									if (AppConfig.adTicketTop.equals(position)) {
										psv_top.setLunboData(
												mRecommenddetails,
												R.drawable.default_netnone_750x300);
										psv_top.setLoopTime(3);
										psv_top.startLoop();
									}
									if (AppConfig.adTicketMiddle.equals(position)) {
										img_middle_outlink = mRecommenddetails
												.get(0).getOutlink();
										// A failure starting one image load is caught so the
										// remaining slot checks in this callback still run.
										try {
											Glide
													.with(TourismHomeActivity.this)
													.load(mRecommenddetails.get(0).getPicurl())
													.placeholder(R.drawable.default_netnone_710x138)
													.error(R.drawable.default_netnone_710x138)
													.into(img_middle);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if (AppConfig.adTicket1.equals(position)) {
										urlAdvertisement1 = mRecommenddetails
												.get(0).getOutlink();
										try {
											Glide
													.with(TourismHomeActivity.this)
													.load(mRecommenddetails.get(0).getPicurl())
													.placeholder(R.drawable.default_netnone_250x280)
													.error(R.drawable.default_netnone_250x280)
													.into(img_advertisement1);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if (AppConfig.adTicket2.equals(position)) {
										urlAdvertisement2 = mRecommenddetails
												.get(0).getOutlink();
										try {
											Glide
													.with(TourismHomeActivity.this)
													.load(mRecommenddetails.get(0).getPicurl())
													.placeholder(R.drawable.default_netnone_250x280)
													.error(R.drawable.default_netnone_250x280)
													.into(img_advertisement2);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if (AppConfig.adTicket3.equals(position)) {
										urlAdvertisement3 = mRecommenddetails
												.get(0).getOutlink();
										try {
											Glide
													.with(TourismHomeActivity.this)
													.load(mRecommenddetails.get(0).getPicurl())
													.placeholder(R.drawable.default_netnone_250x280)
													.error(R.drawable.default_netnone_250x280)
													.into(img_advertisement3);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}

					@Override
					protected void dialogDissmiss(String result) {
					}

					@Override
					protected void dialogShow(String result) {
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

					@Override
					protected void handleFailMessage(String errMsg) {

					}
				});
	}

	@SuppressLint("HandlerLeak")
	private void checkActivity() {
		// Looks for the summer campaign id among the returned actives and copies its running state
		// into the shared flag.
		new CouponServer().queryActives("2152", new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object object) {
				parseActives((List<ActiveBean>) object);
			}

			protected void parseActives(List<ActiveBean> list) {
				if (list == null) {
					return;
				}
				for (ActiveBean bean : list) {
					if (ActivityCodeKeys.summerTripActiveId.equals(bean
							.getActiveid())) {
						CoachConfig.summerTripRunning = "1".equals(bean
								.getIsrunning());
						// When running, opens a translucent web page over this screen with a fade
						// transition instead of the default slide.
						if (CoachConfig.summerTripRunning) {
							String url = AppConfig.baseUrl
									+ "/public/www/active/2018/summertrip2018/summertrip-alert.html";
							startActivity(new Intent(TourismHomeActivity.this,
									HomePageTranslucentWebActivity.class).putExtra(
									"url", url));
							TourismHomeActivity.this.overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					}
				}
			}

			@Override
			protected void dialogDissmiss(String result) {
			}

			@Override
			protected void dialogShow(String result) {
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void handleFailMessage(String errMsg) {

			}
		});
	}

	/**
	 * Drag state for the floating view: first* hold where the gesture began, for the tap test on
	 * ACTION_UP; last* hold the previous event, for move deltas; dragging is set only when
	 * ACTION_DOWN lands inside the view's circle.
	 */
	private int firstY;
	private int lastY;
	private int lastX;
	private int firstX;
	int floatLeft = 0;
	int floatBottom = 0;
	int spare = 0;
	int floatTop = 0;
	boolean dragging = false;

	/**
	 * Scroll offset past which the pinned tab bar is shown and automatic tab switching begins.
	 */
	private int tabLayoutTop;// 上滑距离-》切换tab

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Recomputed each time the window gains focus, once the views have real positions;
			// until then it is 0.
			tabLayoutTop = ll_mpandzby.getTop() + tab_parent.getHeight();
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// 头部透明度随滑动而改变
		if (scrollY <= 0) {
			// The title bar keeps one green colour and only its alpha changes; with mHeight 300
			// and scrollY 150, scale is 0.5 and alpha 127.
			ll_title.setBackgroundColor(Color.argb(0, 31, 204, 158));
		} else if (scrollY > 0 && scrollY <= mHeight) {// 滑动距离小于banner图的高度时，设置背景透明度渐变
			float scale = (float) scrollY / mHeight;
			float alpha = 255.0F * scale;
			ll_title.setBackgroundColor(Color.argb((int) alpha, 31, 204, 158));
		} else {
			ll_title.setBackgroundColor(Color.argb(255, 31, 204, 158));
		}
		// 切换旅游门票和周边游
		if (scrollY >= tabLayoutTop) {
			tab_add.setVisibility(View.VISIBLE);
			int spare = 10;
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, spare,
					getResources().getDisplayMetrics());
			// Using the numbers from switchTab, the ticket band is 950 <= scrollY < 2980 and
			// nearby starts above 2980; each branch fires only when rb_State is on the other tab,
			// so scrolling within one band does not replay the animation.
			if (rb_State == 1
					&& scrollY >= (ll_mpandzby.getTop() - ll_title.getHeight()-tab_add.getHeight())
					&& scrollY < ll_mpandzby.getTop() + ll_tickets.getHeight()
							- ll_title.getHeight() -tab_add.getHeight() + height) {
				rb_State = 0;
				rab_tickets.setChecked(true);
				rab_tickets1.setChecked(true);
				AnimUtils.translate(tv_line, (this.getWindowManager()
						.getDefaultDisplay().getWidth() / 2), 0.0F, 0.0F, 0.0F);// 动画效果
				AnimUtils.translate(tv_line1, (this.getWindowManager()
						.getDefaultDisplay().getWidth() / 2), 0.0F, 0.0F, 0.0F);// 动画效果
				lin_line.setGravity(Gravity.LEFT);
				lin_line.invalidate();
				lin_line1.setGravity(Gravity.LEFT);
				lin_line1.invalidate();
			} else if (rb_State == 0
					&& scrollY > (ll_mpandzby.getTop() + ll_tickets.getHeight()
							- ll_title.getHeight()) -tab_add.getHeight() + height) {
				rab_around.setChecked(true);
				rab_around1.setChecked(true);
				rb_State = 1;
				AnimUtils.translate(tv_line, (-this.getWindowManager()
						.getDefaultDisplay().getWidth() / 2), 0.0F, 0.0F, 0.0F);// 动画效果
				AnimUtils.translate(tv_line1, (-this.getWindowManager()
						.getDefaultDisplay().getWidth() / 2), 0.0F, 0.0F, 0.0F);// 动画效果
				lin_line.setGravity(Gravity.RIGHT);
				lin_line.invalidate();
				lin_line1.setGravity(Gravity.RIGHT);
				lin_line1.invalidate();
			}
		} else {
			tab_add.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders the ticket list over the same list instance the activity refills; getItemId is just
	 * the position.
	 */
	class MyMpAdapter extends BaseAdapter {
		private final Context context;
		private List<QualityRecomendMp> items;

		public MyMpAdapter(Context context, List<QualityRecomendMp> items) {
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
			// New rows cache their child views in a ViewHolder stored as the tag; recycled rows
			// read it back instead of searching the hierarchy again.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.trip_list_item_mp, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
				holder.scenicname = (TextView) convertView
						.findViewById(R.id.tv_trip_hot_scenicname);
				holder.gradename = (TextView) convertView
						.findViewById(R.id.tv_trip_hot_gradename);
				holder.tv_trip_scenicLevel = (TextView) convertView
						.findViewById(R.id.tv_trip_scenicLevel);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_trip_hot_price);
				holder.tv_trip_rate = (TextView) convertView
						.findViewById(R.id.tv_trip_rate);
				holder.tv_trip_scenicCity = (TextView) convertView
						.findViewById(R.id.tv_trip_scenicCity);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the first row gets 10 dp top padding; the else branch resets it, since a
			// recycled row that was once first would otherwise keep the gap.
			if(position == 0){
				int spare = 10;
				int height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, spare,
						getResources().getDisplayMetrics());
				convertView.setPadding(0, height, 0, 0);
			}else{
				convertView.setPadding(0, 0, 0, 0);
			}
			holder.scenicname.setText(items.get(position).getGoodsName());
			holder.gradename.setText(items.get(position).getScenicCity());
			// The level label is blanked both when empty and when it is the literal "无评级"
			// placeholder.
			if (StringUtils.isNotEmpty(items.get(position)
					.getScenicLevel())
					&& !"无评级".equals(items.get(position).getScenicLevel()))
				holder.tv_trip_scenicLevel.setText(items.get(position)
						.getScenicLevel());
			else
				holder.tv_trip_scenicLevel.setText("");
			holder.tv_price.setText(items.get(position).getMinPrice());
			holder.tv_trip_rate.setText(StringUtils.formatText(items
					.get(position).getRate() + "满意"));
			// Distance shows as kilometres only when present and not "--"; otherwise the label is
			// cleared so a recycled row shows no stale value.
			if (StringUtils.isNotEmpty(items.get(position)
					.getDistance())
					&& !"--".equals(items.get(position).getDistance()))
				holder.tv_trip_scenicCity.setText("距离约"
						+ items.get(position).getDistance() + "公里");
			else
				holder.tv_trip_scenicCity.setText("");
			String image_url = items.get(position).getImgUrl();
			try {
				// Images are cropped with 3 dp rounded corners on all four sides; load failures
				// are caught so the row is still returned.
				int spare_5 = 3;
				int height_5 = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, spare_5,
						getResources().getDisplayMetrics());
				Glide.with(TourismHomeActivity.this)
						.load(image_url)
						.placeholder(R.drawable.default_netnone_160x160)
						.error(R.drawable.default_netnone_160x160)
						.bitmapTransform(new Transformation[] { new image.transform.rounded.corners.RoundedCornerTransformation(TourismHomeActivity.this,
								height_5, 0, image.transform.rounded.corners.RoundedCornerTransformation.CornerType.ALL) })
						.into(holder.iv_title);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_title;
			TextView scenicname;
			TextView gradename;
			TextView tv_price;
			TextView tv_trip_rate;
			TextView tv_trip_scenicLevel;
			TextView tv_trip_scenicCity;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 更新本地热门项的位置序号
	 */
	private void updateLocalPositions() {
		for (int i = 0; i < localHots.size(); i++) {
			localHots.get(i).setLocalposition(i);
		}
	}

	/**
	 * 悬浮状态
	 */
	private void loadActiveStatus() {
		String activeId = ActivityCodeKeys.floatActiveId;
		// Queries the floating campaign; success updates the shared flag and then calls
		// initFloatView, so a null list or a failed request never reaches initFloatView and the
		// view keeps its layout state.
		new CouponServer().queryActives(activeId, new HttpCallback() {

			@Override
			protected void handleSuccessMessage(Object object) {
				parseActives((List<ActiveBean>) object);
			}

			protected void parseActives(List<ActiveBean> list) {
				if (list == null) {
					return;
				}
				for (ActiveBean bean : list) {
					if (ActivityCodeKeys.floatActiveId
							.equals(bean.getActiveid())) {
						CoachConfig.floatActiveRunning = "1".equals(bean
								.getIsrunning());
					}
				}
				initFloatView();
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void handleFailMessage(String errMsg) {

			}

			@Override
			protected void dialogDissmiss(String result) {
			}

			@Override
			protected void dialogShow(String result) {
			}
		});
	}

}
