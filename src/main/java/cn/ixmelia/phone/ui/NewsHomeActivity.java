/*
 * Home screen that hosts four ticket-type tabs as fragments, a rotating recommendation banner, and
 * a scroll view whose position drives a sticky title bar and a back-to-top button. initHomeViews
 * builds the views, adds the bus fragment as the first current fragment and requests banner data.
 * Tab clicks route through setListenerAction to switchFragment, which hides the current fragment
 * and shows or adds the chosen one. currentFragment is the shared state that location updates,
 * scrollToTop and the next switch all read. Back must be pressed twice within two seconds to
 * finish the activity.
 */
package cn.ixmelia.phone.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ScreenAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.view.PageScrollView;
import cn.ixmelia.phone.server.QtripGlobalServer;
import cn.ixmelia.phone.bean.RecommendResults;
import cn.ixmelia.phone.bean.RecommendResults.Recommendterms;
import cn.ixmelia.phone.bean.RecommendResults.Recommendterms.Recommenddetails;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.netcar.ui.NetCarIndexActivity;
import cn.ixmelia.phone.trip.view.MyScrollView;
import cn.ixmelia.phone.ui.fragments.BusTicketFragement;
import cn.ixmelia.phone.ui.fragments.HomeBaseFragment;
import cn.ixmelia.phone.ui.fragments.InterCityFragment;
import cn.ixmelia.phone.ui.fragments.SpeciallineFragmentHome;
import cn.ixmelia.phone.ui.fragments.TrainFragment;

import com.amap.LocationHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsHomeActivity extends BaseLocationActivity implements
		MyScrollView.OnScrollListener {

	/**
	 * Back-to-top button, shown by onScroll whenever the scroll position is greater than zero and
	 * hidden by the clicks that scroll to the top.
	 */
	private LinearLayout ll_back_totop;
	/**
	 * Fragment now shown in R.id.content. switchFragment hides it, so it must be updated after
	 * each switch. initHomeViews sets it to the bus fragment.
	 */
	private HomeBaseFragment currentFragment;
	/**
	 * Parent activity, assigned from getParent() in scrollToTop and onScroll. The btn_* click
	 * cases use it to hide its header.
	 */
	private HomeGroupActivity homeGroup;
	private TextView tv_bus;
	private TextView tv_intercity;
	private TextView tv_specialbus;
	private TextView tv_train;
	private View line_bus;
	private View line_intercity;
	private View line_specialbus;
	private View line_train;
	private View line_netcar;
	/**
	 * Shown together with rl_title only on KitKat and later, once the page scrolls past rl_head.
	 */
	private TextView top_20;
	private RelativeLayout rl_head;
	private RelativeLayout rl_title;
	private TextView btn_busticket;
	private TextView btn_specicalcar;
	private TextView btn_specialbus;
	private TextView btn_train;
	// 定位功能相关
	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption locationClientOption = null;
	private PageScrollView img_top;
	private MyScrollView mScrollView;
	/**
	 * Last recommendation response. It is null until the first successful request, and both banner
	 * callbacks return early while it is null.
	 */
	private RecommendResults mRecommendResults;
	/**
	 * Details of the first recommendation term, indexed by banner position in the click and change
	 * callbacks. handleRecommend refills it in place.
	 */
	private List<RecommendResults.Recommendterms.Recommenddetails> mRecommenddetails = new ArrayList<RecommendResults.Recommendterms.Recommenddetails>();
	private boolean isExit = false;// 是否退出
	/**
	 * 当前选中的Tab
	 */
	private int currentSelected;

	/**
	 * Clears isExit when the delayed message 0 posted by onKeyDown arrives, which closes the
	 * two-second double-back window.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 处理Handler发送消息
			if (msg.what == 0) {
				isExit = false;
			}
		}

	};
	private FragmentManager mFragmentManager;
	/**
	 * Reused for each transaction; every switch begins a new one before hiding and showing
	 * fragments.
	 */
	private FragmentTransaction transaction;
	private BusTicketFragement busTicketFragement;
	private TrainFragment trainFragment;
	private InterCityFragment interCityFragment;
	private SpeciallineFragmentHome speciallineFragmentHome;
	private QtripGlobalServer qtripGlobalServer;
	private TextView tv_netcar;

	@Override
	public void initPage(Bundle savedInstanceState) {
		hideTitleBar();
		// Runs before location can start, so the bus fragment is already currentFragment when
		// onLocationReceived forwards a result.
		initHomeViews();
		// Location is started only when LocationHelper.hasCity() returns false.
		if (!LocationHelper.hasCity()) {
			super.initViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Banner rotation resumes only after the banner has been initialised; onPause stops it
		// under the same check.
		if (null != img_top && img_top.hasInit) {
			img_top.startLoop();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != img_top && img_top.hasInit) {
			img_top.stopLoop();
		}

	}

	@Override
	protected void onLocationReceived(AMapLocation amapLocation) {
		super.onLocationReceived(amapLocation);
		// Null locations and a missing current fragment are ignored; otherwise only the shown
		// tab's fragment receives the location.
		if (amapLocation == null) {
			return;
		}
		if (currentFragment == null) {
			return;
		}
		currentFragment.handleLocation(amapLocation);
	}

	@Override
	public void setListenerAction(View view) {
		// Clicking tv_netcar launches NetCarIndexActivity instead of switching tabs, so the
		// current tab highlight is kept.
		if (R.id.tv_netcar != view.getId()) {
			resetTabSelection();// 重置Tabl UI
		}
		switch (view.getId()) {
		// Each btn_* case scrolls to the top and hides the sticky title, the back-to-top button
		// and the parent header. It then falls through with no break into the tab case below it.
		// For example, btn_specicalcar ends up selecting the intercity tab.
		case R.id.btn_busticket:
			mScrollView.smoothScrollTo(0, 0);
			top_20.setVisibility(View.GONE);
			rl_title.setVisibility(View.GONE);
			ll_back_totop.setVisibility(View.GONE);
			homeGroup.setHeaderVisibility(View.GONE);
		case R.id.tv_bus:// 长途汽车
			tv_bus.setSelected(true);
			line_bus.setVisibility(View.VISIBLE);
			currentSelected = R.id.tv_bus;
			// switchFragment runs before currentFragment is reassigned, so it hides the previously
			// shown fragment. Reversing these two lines would hide the new fragment instead.
			switchFragment(busTicketFragement);
			currentFragment = busTicketFragement;

			break;

		case R.id.btn_specialbus:
			mScrollView.smoothScrollTo(0, 0);
			top_20.setVisibility(View.GONE);
			rl_title.setVisibility(View.GONE);
			ll_back_totop.setVisibility(View.GONE);
			homeGroup.setHeaderVisibility(View.GONE);
		case R.id.tv_specialbus:// 专线
			tv_specialbus.setSelected(true);
			line_specialbus.setVisibility(View.VISIBLE);
			currentSelected = R.id.tv_specialbus;
			switchFragment(speciallineFragmentHome);
			currentFragment = speciallineFragmentHome;
			break;
		case R.id.btn_specicalcar:
			mScrollView.smoothScrollTo(0, 0);
			top_20.setVisibility(View.GONE);
			rl_title.setVisibility(View.GONE);
			ll_back_totop.setVisibility(View.GONE);
			homeGroup.setHeaderVisibility(View.GONE);
		case R.id.tv_intercity: // 城际
			tv_intercity.setSelected(true);
			line_intercity.setVisibility(View.VISIBLE);
			currentSelected = R.id.tv_intercity;
			switchFragment(interCityFragment);
			currentFragment = interCityFragment;
			break;
		case R.id.btn_train:
			mScrollView.smoothScrollTo(0, 0);
			top_20.setVisibility(View.GONE);
			rl_title.setVisibility(View.GONE);
			ll_back_totop.setVisibility(View.GONE);
			homeGroup.setHeaderVisibility(View.GONE);
		case R.id.tv_train: // 火车
			tv_train.setSelected(true);
			line_train.setVisibility(View.VISIBLE);
			currentSelected = R.id.tv_train;
			switchFragment(trainFragment);
			currentFragment = trainFragment;
			break;
		case R.id.ll_back_totop:

			ll_back_totop.setVisibility(View.GONE);
			// scrollToTop also re-highlights the tab that matches currentFragment.
			scrollToTop();
			break;
		case R.id.tv_netcar:
			Intent intent = new Intent();
			intent.setClass(this, NetCarIndexActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * UI 初始化
	 */
	private void initHomeViews() {
		// The layout must be set before any findViewById below. The fragments must be created
		// before the initial add transaction uses busTicketFragement.
		setContentView(R.layout.activity_newhome_fragment);
		createFragments();
		qtripGlobalServer = new QtripGlobalServer();
		tv_bus = (TextView) findViewById(R.id.tv_bus);
		tv_intercity = (TextView) findViewById(R.id.tv_intercity);
		tv_specialbus = (TextView) findViewById(R.id.tv_specialbus);
		tv_train = (TextView) findViewById(R.id.tv_train);

		ll_back_totop = (LinearLayout) findViewById(R.id.ll_back_totop);
		ll_back_totop.setOnClickListener(this);

		btn_busticket = (TextView) findViewById(R.id.btn_busticket);
		btn_busticket.setOnClickListener(this);
		btn_specicalcar = (TextView) findViewById(R.id.btn_specicalcar);
		btn_specicalcar.setOnClickListener(this);
		btn_specialbus = (TextView) findViewById(R.id.btn_specialbus);
		btn_specialbus.setOnClickListener(this);
		btn_train = (TextView) findViewById(R.id.btn_train);
		btn_train.setOnClickListener(this);

		top_20 = (TextView) findViewById(R.id.top_20);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		mScrollView = (MyScrollView) findViewById(R.id.mScrollView);
		mScrollView.setOnScrollListener(this);

		img_top = (PageScrollView) findViewById(R.id.img_top);
		img_top.setClickCallBack(new PageScrollView.ClickCallBack() {

			@Override
			public void onClick(int position) {

				if (null == mRecommendResults) {
					return;
				}
				if (position >= 0) {
					// An index outside mRecommenddetails, or a result with no terms, throws inside
					// this try and is only printed.
					try {
						Recommenddetails detail = mRecommenddetails
								.get(position);
						String eventName = "APP_首页_banner（顶）_有图片有链接点击";// 默认
						// An item whose picture never loaded reports the no-image event. A loaded
						// picture with an empty outlink reports the image-without-link event.
						// Otherwise the default image-with-link name is kept.
						if (!detail.picLoadDone) {
							// 广告无图片时
							eventName = "APP_首页_banner（顶）_无图片点击";
						} else if (StringUtils.isEmpty(detail.outlink)) {
							// 有图片但没有链接
							eventName = "APP_首页_banner（顶）_有图片无连接点击";
						}

						JSONObject json = new JSONObject();
						json.putOpt("推荐位编号", mRecommendResults.repositioncode);
						json.putOpt("推荐位名称",
								mRecommendResults.recommendterms.get(0).title);
						json.putOpt("内容编号", detail.getRetermcode());
						json.putOpt("内容名称", detail.getDescription());
						MyApplication.trackEvent(eventName, json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Reports a banner display each time the page changes, but skips items whose picture has
		// not loaded.
		img_top.setChangeCallBack(new PageScrollView.ChangeCallBack() {

			@Override
			public void onChange(int position) {
				if (null == mRecommendResults) {
					return;
				}
				if (position >= 0) {
					try {
						Recommenddetails detail = mRecommenddetails
								.get(position);
						if (!detail.picLoadDone) {
							return;// 广告无图时不向时底层传展示数据
						}
						JSONObject json = new JSONObject();
						json.putOpt("推荐位编号", mRecommendResults.repositioncode);
						json.putOpt("推荐位名称",
								mRecommendResults.recommendterms.get(0).title);
						json.putOpt("内容编号", detail.getRetermcode());
						json.putOpt("内容名称", detail.getDescription());
						MyApplication.trackEvent("APP_首页_banner（顶）_展示",
								json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		line_bus = findViewById(R.id.line_bus);
		line_intercity = findViewById(R.id.line_intercity);
		line_specialbus = findViewById(R.id.line_specialbus);
		line_train = findViewById(R.id.line_train);
		line_netcar = findViewById(R.id.line_netcar);
		// Bus is the initial tab, matching the fragment added below.
		tv_bus.setSelected(true);
		line_bus.setVisibility(View.VISIBLE);

		tv_bus.setOnClickListener(this);
		tv_intercity.setOnClickListener(this);
		tv_specialbus.setOnClickListener(this);
		tv_train.setOnClickListener(this);
		tv_netcar.setOnClickListener(this);

		mFragmentManager = this.getSupportFragmentManager();
		// The bus fragment is added rather than replaced, so later switches can hide and show each
		// added fragment. commitAllowingStateLoss lets the commit go ahead even after state has
		// been saved.
		transaction = mFragmentManager.beginTransaction();
		transaction.add(R.id.content, busTicketFragement);
		currentFragment = busTicketFragement;
		transaction.commitAllowingStateLoss();

		// 750 and 300 are the same proportions as the placeholder drawable passed to setLunboData.
		ScreenAdapter.adapt(this, img_top, 750, 300);


		loadRecommendData();
	}

	@Override
	protected void onDestroy() {
		// Stops a running location client before releasing it, then nulls the field so a second
		// call skips this block.
		if (locationClient != null) {
			if (locationClient.isStarted())
				locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// home_tab_tag values 0 to 3 select bus, intercity, special line or train by simulating a
		// click, which goes through setListenerAction. A missing extra yields -1, which changes
		// nothing, as does any other value.
		int index = intent.getIntExtra("home_tab_tag", -1);
		switch (index) {
		case 0:
			tv_bus.performClick();
			break;
		case 1:

			tv_intercity.performClick();
			break;
		case 2:
			tv_specialbus.performClick();
			break;
		case 3:

			tv_train.performClick();

			break;
		default:
			break;
		}

	}

	/**
	 * 清除Tab操作
	 */
	private void resetTabSelection() {
		tv_bus.setSelected(false);
		line_bus.setVisibility(View.GONE);
		tv_intercity.setSelected(false);
		line_intercity.setVisibility(View.GONE);
		tv_specialbus.setSelected(false);
		line_specialbus.setVisibility(View.GONE);
		tv_train.setSelected(false);
		line_train.setVisibility(View.GONE);
		// Clears every tab, including tv_netcar; callers then select exactly one.
		tv_netcar.setSelected(false);
		line_netcar.setVisibility(View.GONE);
	}

	private void createFragments() {
		busTicketFragement = new BusTicketFragement();
		interCityFragment = new InterCityFragment();
		speciallineFragmentHome = new SpeciallineFragmentHome();
		trainFragment = new TrainFragment();
	}

	private void switchFragment(Fragment fragment) {
		// Locks on the activity's Class object, so all instances share one lock around the
		// transaction.
		synchronized (getClass()) {
			if (fragment != null) {
				transaction = mFragmentManager.beginTransaction();
				// A fragment that is already added is only shown again, keeping its state; on a
				// first visit it is added to R.id.content. A null fragment does nothing.
				if (fragment.isAdded()) {

					transaction.hide(currentFragment).show(fragment);
				} else {
					transaction.hide(currentFragment).add(R.id.content,
							fragment);
				}
				transaction.commitAllowingStateLoss();
			}
		}
	}

	/** 加载首页广告牌 */
	private void loadRecommendData() {
		// An empty modifyTime is passed for the initial request.
		requestRecommend(AppConfig.recommendPosition, "");
	}

	/** 推荐数据 */
	@SuppressLint("HandlerLeak")
	private void requestRecommend(String recommendNum, final String modifyTime) {
		// Only success is handled. Failures, dialogs and raw messages are ignored, leaving the
		// banner with whatever it already shows.
		qtripGlobalServer.queryRecommend(recommendNum, modifyTime,
				new HttpCallback() {

					@Override
					protected void handleFailMessage(String arg0) {
					}

					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(Object resultObject) {
						RecommendResults result = (RecommendResults) resultObject;
						handleRecommend(result);
					}

					@Override
					protected void dialogShow(String arg0) {
					}

					@Override
					protected void dialogDissmiss(String flag) {
					}

					/** 处理推荐数据 */
					protected void handleRecommend(RecommendResults result) {
						if (null != result) {
							// The result is kept even when it has no details.
							mRecommendResults = result;
							// Only the first recommendation term is used. Its details replace
							// mRecommenddetails so that callback positions match the banner's
							// items.
							List<Recommendterms> terms = result.recommendterms;
							if (null != terms && terms.size() > 0) {
								List<Recommenddetails> alldetails = terms.get(0).recommenddetails;
								if (null != alldetails && alldetails.size() > 0) {
									mRecommenddetails.clear();
									mRecommenddetails.addAll(alldetails);
									img_top.setLunboData(alldetails,
											R.drawable.default_netnone_750x300);
									// A single item is shown without rotation; with two or more,
									// the banner loops using a loop time of 6.
									if (mRecommenddetails.size() > 1) {
										img_top.setLoopTime(6);
										img_top.startLoop();
									}
								}
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The first Back press arms exit and schedules message 0 after 2000 ms to disarm it; a
			// second press before then finishes. For example, presses at 0 ms and 1500 ms exit,
			// while a second press at 2500 ms only shows the toast again.
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(this, "再按一次 退出程序", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				finish();
			}
			// Back is consumed in both cases, so the default handling never runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void scrollToTop() {
		top_20.setVisibility(View.GONE);
		rl_title.setVisibility(View.GONE);
		// Refreshes homeGroup from getParent() before hiding its header.
		homeGroup = (HomeGroupActivity) getParent();
		homeGroup.setHeaderVisibility(View.GONE);
		mScrollView.smoothScrollTo(0, 0); // x为0,y为0表示Y轴滑动到顶端
		// Resets the recorded scroll position together with the smooth scroll.
		flagY = 0;
		resetTabSelection();
		// Re-highlights the tab of the shown fragment. Any other type, including null, falls to
		// the train tab.
		if (currentFragment instanceof BusTicketFragement) {
			tv_bus.setSelected(true);
			line_bus.setVisibility(View.VISIBLE);
		} else if (currentFragment instanceof InterCityFragment) {
			tv_intercity.setSelected(true);
			line_intercity.setVisibility(View.VISIBLE);
		} else if (currentFragment instanceof SpeciallineFragmentHome) {
			tv_specialbus.setSelected(true);
			line_specialbus.setVisibility(View.VISIBLE);
		} else {
			tv_train.setSelected(true);
			line_train.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Last scroll position seen by onScroll; set to 0 at the top.
	 */
	private int flagY = 0;

	@Override
	public void onScroll(int scrollY) {
		homeGroup = (HomeGroupActivity) getParent();
		// The title bar appears once the scroll passes the header's height. If rl_head is 400 px
		// high, scrollY 401 shows it and 400 hides it. top_20 appears only on KitKat and later.
		if (scrollY > rl_head.getHeight()) {

			rl_title.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上版本
				top_20.setVisibility(View.VISIBLE);
			} else {
				top_20.setVisibility(View.GONE);
			}

		} else {

			rl_title.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上版本
				top_20.setVisibility(View.GONE);
			} else {
				top_20.setVisibility(View.GONE);
			}

		}
		// Any scroll away from the top shows the back-to-top button.
		if (scrollY > 0) {
			flagY = scrollY;
			setBackToTopVisible(View.VISIBLE);
		} else {
			flagY = 0;
			setBackToTopVisible(View.GONE);
		}
	}

	public void setBackToTopVisible(int visibility) {
		ll_back_totop.setVisibility(visibility);
	}

}
