/*
 * Route tab of the home page, hosted inside HomeGroupActivity, which it reaches through
 * getParent(). initPage sets the layout, wires the trip-recommendation grid and the order list to
 * adapters, adds the click handlers, then loads orders and recommendations. Both lists are kept as
 * long-lived ArrayLists that the adapters read; the HTTP callbacks clear and refill them, then
 * notify the adapters. The order section depends on AppState.isFirstLaunch. When it is false, the
 * place-order button starts login on the parent with request code 12, and the parent passes the
 * result back through handleActivityResult.
 */
package cn.ixmelia.phone.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.coach.festicity.view.MyGridView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.around.order.ui.AroundOrderDetailActivity;
import cn.ixmelia.phone.citycar.order.ui.UseCarOrderDetailActivity;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.ui.OrderDetailActivity;
import cn.ixmelia.phone.order.server.OrderServer;
import cn.ixmelia.phone.order.adapter.OrderlistAdapter;
import cn.ixmelia.phone.order.bean.OrderInfoVo;
import cn.ixmelia.phone.order.bean.OrderListResult;
import cn.ixmelia.phone.specialline.order.ui.SpecialOrderDetailActivity;
import cn.ixmelia.phone.train.order.TrainOrderDetailActivity;
import cn.ixmelia.phone.trip.action.TripAction;
import cn.ixmelia.phone.trip.adapter.TripRecommendAdapter;
import cn.ixmelia.phone.trip.adapter.TripRecommendHolder;
import cn.ixmelia.phone.trip.bean.RecommentResult;
import cn.ixmelia.phone.trip.ui.TripDetailActivity;
import cn.ixmelia.phone.trip.ui.TripOrderDetailActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页--路线
 */
public class HomePageRouteActivity extends BaseTranslucentActivity {
	@TAInject
	private Button btn_placeorder;// 我要下单

	private LinearLayout ll_pagehomeroute_trip_recommand;//旅游

	/**
	 * Backing list for orderlistAdapter. showOrders refills it in place so the adapter sees the
	 * new rows.
	 */
	private List<OrderInfoVo> orderInfoVos;
	private MyGridView route_mygrid;
	private TripRecommendAdapter tripRecommendAdapter = null;
	private final TripAction tripAction = new TripAction();
	/**
	 * Backing list for tripRecommendAdapter. It is also read by position in the grid click
	 * handler, so it must stay in step with the adapter.
	 */
	List<RecommentResult.DataBean.HotGoodListBean> recommendList = new ArrayList<RecommentResult.DataBean.HotGoodListBean>();

	/** 我的订单列表start */

	private LinearLayout ll_waitgo;

	/**
	 * Order list with a footer view, so its clickable positions run one past the order count.
	 */
	private ListViewInScrollView lv_order;

	private LinearLayout ll_nowaitgo;

	// 适配器
	private OrderlistAdapter orderlistAdapter;

	private OrderServer orderServer;

	private ProgressDialog progressDialog;

	/** 我的订单列表end */

	@Override
	public void initPage(Bundle savedInstanceState) {
		// The layout goes first because the adapter and listener steps that follow use its grid
		// and list views.
		setupContentView();

		setupAdapters();

		setupRouteClicks();

		refreshOrders();

		loadTripRecommend();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An activity that is reused gets a new intent instead of a new initPage, so the orders
		// are reloaded here.
		refreshOrders();
	}

	/**
	 * Called with the parent's result, because login is started via getParent() with request code
	 * 12.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 12:
				// Code 12 matches the login request sent from the place-order button. A successful
				// login loads the orders directly, without checking AppState.isFirstLaunch.
				if (RESULT_OK == resultCode) {
					loadOrderList();
				} else {
					MyApplication.showToast("取消登录");
				}
				break;
			default:
				break;
		}
	}

	private void setupAdapters() {
		tripRecommendAdapter = new TripRecommendAdapter(this, R.layout.route_grid_item, recommendList, TripRecommendHolder.class, this);
		route_mygrid.setAdapter(tripRecommendAdapter);

		orderInfoVos = new ArrayList<OrderInfoVo>();
		orderlistAdapter = new OrderlistAdapter(this, orderInfoVos, this);
		// A click on this footer gives a position equal to the order count, which openOrderDetail
		// ignores.
		View orderbottomlayout = LayoutInflater.from(this).inflate(R.layout.order_bottom_layout, null);//列表的footer
		lv_order.addFooterView(orderbottomlayout);
		lv_order.setAdapter(orderlistAdapter);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openOrderDetail(position);
			}

		});
	}

	/**
	 * 打开订单详情
	 * 
	 * @param position
	 */
	private void openOrderDetail(int position) {
		// The size check also filters footer clicks. For example, with 3 orders the footer is
		// position 3, and 3 > 3 fails, so nothing opens.
		if (orderInfoVos != null && orderInfoVos.size() > position) {
			Intent intent = new Intent();
			OrderInfoVo orderInfoVo = orderInfoVos.get(position);
			// The business code picks the detail screen. Only bus orders also pass isbook and
			// contactphone, and a code matching no branch opens nothing.
			if ("bus".equals(orderInfoVo.business)) {
				intent.setClass(this, OrderDetailActivity.class);
				intent.putExtra("orderno", StringUtils.nullToEmpty(orderInfoVo.orderno));
				intent.putExtra("isbook", StringUtils.nullToEmpty(orderInfoVo.isbook));
				intent.putExtra("contactphone", StringUtils.nullToEmpty(orderInfoVo.contactphone));
				startActivity(intent);
			} else if ("cjyc".equals(orderInfoVo.business) || "jcyc".equals(orderInfoVo.business)
					|| "yyyc".equals(orderInfoVo.business)
					|| "xzyc".equals(orderInfoVo.business)  ||"yc".equals(orderInfoVo.business)) {
				intent.setClass(this, UseCarOrderDetailActivity.class);
				intent.putExtra("orderno", StringUtils.nullToEmpty(orderInfoVo.orderno));
				startActivity(intent);
			} else if ("bs".equals(orderInfoVo.business) || "jdbs".equals(orderInfoVo.business) || "xybs".equals(orderInfoVo.business) || "jcbs".equals(orderInfoVo.business)) {
				intent.setClass(this, SpecialOrderDetailActivity.class);
				intent.putExtra("orderno", StringUtils.nullToEmpty(orderInfoVo.orderno));
				startActivity(intent);
			} else if ("mp".equals(orderInfoVo.business)) {
				intent.setClass(this, TripOrderDetailActivity.class);
				intent.putExtra("orderno", StringUtils.nullToEmpty(orderInfoVo.orderno));
				startActivity(intent);
			} else if ("zby".equals(orderInfoVo.business)) {
				intent.setClass(this, AroundOrderDetailActivity.class);
				intent.putExtra("orderno", StringUtils.nullToEmpty(orderInfoVo.orderno));
				startActivity(intent);
			}  else if ("train".equals(orderInfoVo.business)) {
				intent.setClass(this, TrainOrderDetailActivity.class);
				intent.putExtra("orderno", StringUtils.nullToEmpty(orderInfoVo.orderno));
				startActivity(intent);
			}
		}
	}

	/**
	 * 设置路线点击事件
	 */
	private void setupRouteClicks() {
		route_mygrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows with empty ALi data open the native trip detail, with the numeric ids
				// turned into strings. Other rows open a web page at h5ALiDetailLink.
				RecommentResult.DataBean.HotGoodListBean tripTicketsBean = recommendList.get(position);
				if (StringUtils.isEmpty(tripTicketsBean.getALiData())) {
					Intent route_trip = new Intent(HomePageRouteActivity.this, TripDetailActivity.class);
					route_trip.putExtra("lvProductId", tripTicketsBean.getLvProductId() + "");
					route_trip.putExtra("scenicId", tripTicketsBean.getScenicId() + "");
					startActivity(route_trip);
				} else {
					Intent intent = new Intent(HomePageRouteActivity.this, WebBrowseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "景点详情");
					bundle.putString("url", tripTicketsBean.h5ALiDetailLink);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 加载旅游推荐
	 */

	@SuppressLint("HandlerLeak")
	private void loadTripRecommend() {
		// On success the result goes to showRecommend; on failure the whole recommendation section
		// is hidden.
		tripAction.requestHotGoods(0,AppConfig.travelBaseUrl+ "travel/interface/menpiao/v4.1/getTicketHotGoodsListFromMongo"
				, "10"
				, ""
				, new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object data) {
						RecommentResult recommentResult = (RecommentResult) data;
						showRecommend(recommentResult);
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

					@Override
					protected void dialogDissmiss(String msg) {

					}

					@Override
					protected void dialogShow(String msg) {

					}

					protected void showRecommend(RecommentResult recommentResult) {
						// Clearing first means each response replaces the grid's contents instead
						// of adding to them.
						if (recommendList.size() > 0) {
							recommendList.clear();
						}

						// A full result with an empty list leaves the section's visibility as it
						// was, while a missing data chain hides it.
						if(recommentResult != null&&recommentResult.getData()!=null&&recommentResult.getData().getHotGoodList()!=null) {

							if (recommentResult.getData().getHotGoodList().size() > 0) {
								List<RecommentResult.DataBean.HotGoodListBean> list = recommentResult.getData().getHotGoodList();
								recommendList.addAll(list);
								ll_pagehomeroute_trip_recommand.setVisibility(View.VISIBLE);
							}
						}else{
							ll_pagehomeroute_trip_recommand.setVisibility(View.GONE);
						}

						// Runs on every response so the grid matches the list even when it was
						// only cleared.
						tripRecommendAdapter.notifyDataSetChanged();
					}

					@Override
					protected void handleFailMessage(String msg) {
						ll_pagehomeroute_trip_recommand.setVisibility(View.GONE);
					}

				});
	}

	private void setupContentView() {
		setContentView(R.layout.activity_home_page_route);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_placeorder:// 我要下单：已登录切换页面，未登录先登录
			// With the flag set, the button just switches the parent to tab 1. Without it, login
			// starts on the parent, whose result returns through handleActivityResult.
			if (AppState.isFirstLaunch) {
				if (getParent() instanceof HomeGroupActivity) {
					((HomeGroupActivity) getParent()).switchTab(1);
				}
			} else {
				if (getParent() instanceof HomeGroupActivity) {
					Intent ulogin = new Intent(this, UserLoginAcitivty.class);
					getParent().startActivityForResult(ulogin, 12);
				}

			}

			break;
		case R.id.btn_orderlist:// 进入订单列表
			if (getParent() instanceof HomeGroupActivity) {
				((HomeGroupActivity) getParent()).switchTab(1);
			}
			break;
		default:
			break;
		}
	}

	private void refreshOrders() {
		// Orders are only requested when AppState.isFirstLaunch is true. Otherwise the
		// empty-orders view is shown at once.
		if (AppState.isFirstLaunch) {
			loadOrderList();
		} else {
			ll_waitgo.setVisibility(View.GONE);
			ll_nowaitgo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches between the order list and the empty view by whether any orders are held.
	 */
	private void updateOrderVisibility() {
		if (orderInfoVos != null && orderInfoVos.size() > 0) {
			ll_waitgo.setVisibility(View.VISIBLE);
			ll_nowaitgo.setVisibility(View.GONE);
		} else {
			ll_waitgo.setVisibility(View.GONE);
			ll_nowaitgo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查询待出行订单
	 */
	@SuppressLint("HandlerLeak")
	private void loadOrderList() {
		// The server and the dialog are created once and reused by later reloads, and the dialog
		// is bound to this server.
		if (orderServer == null) {
			orderServer = new OrderServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, orderServer);
		}
		orderServer.queryOrderList("", "0", String.valueOf(2), new HttpCallback() {

			@Override
			protected void handleSuccessMessage(Object data) {
				OrderListResult orderListResult = (OrderListResult) data;
				showOrders(orderListResult);

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void dialogDissmiss(String msg) {
				// The callback controls the dialog, so it stays up only while the request is in
				// progress.
				progressDialog.dismiss();
			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show();
			}

			protected void showOrders(OrderListResult orderListResult) {
				// A missing result keeps the previous orders, and updateOrderVisibility
				// still shows them if any remain.
				if (orderListResult != null && orderListResult.orderinfos != null) {
					if (orderInfoVos == null) {
						orderInfoVos = orderListResult.orderinfos;
					} else {
						orderInfoVos.clear();
						orderInfoVos.addAll(orderListResult.orderinfos);
					}
					orderlistAdapter.notifyDataSetChanged();
				}
				updateOrderVisibility();
			}

			@Override
			protected void handleFailMessage(String msg) {
				// A failure shows the message only and leaves the current list and visibility
				// unchanged.
				MyApplication.showToast(msg);
			}

		});
	}

}
