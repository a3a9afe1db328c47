/*
 * Shows one train ticket order, fetched from TrainServer by the "orderno" intent extra, with its
 * tickets, contact and insurance fields, and an amount breakdown in an overlay view. The order is
 * loaded on each resume and on pull-to-refresh, and it is polled every 5 seconds while its status
 * is "1" and the activity is not paused. Each load sets orderInfo and CURRENT_STATUS. The title's
 * right button, the pay bar and the per-ticket actions all read these two fields.
 * TicketListAdapter calls back the bind* methods for each row, and those methods attach the
 * refund, change, pay, timetable and cancel actions for that row's ticket.
 */
package cn.ixmelia.phone.train.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.AppFileUtil;
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.app.view.pulltorefresh.MyListener;
import cn.ixmelia.phone.app.view.pulltorefresh.PullToRefreshLayout;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.train.order.listener.TicketActionListener;
import cn.ixmelia.phone.train.order.bean.CancelResult;
import cn.ixmelia.phone.train.order.bean.ChangeTicketBean;
import cn.ixmelia.phone.train.order.bean.RefundInfoResult;
import cn.ixmelia.phone.train.order.bean.RefundSuccess;
import cn.ixmelia.phone.train.order.bean.TrainOrderDetail;
import cn.ixmelia.phone.train.order.bean.TrainOrderDetailResult;
import cn.ixmelia.phone.train.order.bean.TrainOrderInfo;
import cn.ixmelia.phone.train.ticket.server.TrainServer;
import cn.ixmelia.phone.train.ticket.adapter.TicketListAdapter;
import cn.ixmelia.phone.train.ticket.bean.TrainTime;
import cn.ixmelia.phone.train.ticket.bean.TrainTimeResult;
import cn.ixmelia.phone.train.ticket.ui.TrainListActivity;
import cn.ixmelia.phone.train.ticket.ui.TrainOrderPayListActivity;
import cn.ixmelia.phone.train.ticket.ui.TrainTimeListActivity;
import cn.ixmelia.phone.ui.HomeGroupActivity;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：火车票订单详情页
 */
public class TrainOrderDetailActivity extends BaseTranslucentActivity implements TicketActionListener {
	/**
	 * Overlay view built by dialogFactory from train_amount_detail. setListenerAction shows and
	 * hides it by toggling its visibility, and onDestroy hands it back to the factory to dismiss.
	 */
	private View dialogDetail; // 金额详情信息dialog
	private DialogFactory dialogFactory; // 用于管理金额显示详情商品详情DialogView

	private TextView tv_tip, ordernumber, ticketnumber, phonenumber;
	private TextView money_amount;
	//详情dialog
	TextView totalAmountTopText;
	private TextView tv_insurance_price, tv_insurance_count;
	TextView submitOrderTopButton;
	TextView adultPriceText, adultCountText;
	TextView childPriceText, childCountText;

	private LinearLayout ll_amount_top, ll_insurence, ll_children_detail, ll_adult_detail;

	@TAInject
	private LinearLayout ll_amount;
	private ImageView arrow;

	/**
	 * Backing list shared with ticketListAdapter. It is cleared and refilled in place so the
	 * adapter keeps the same list instance.
	 */
	private List<TrainOrderDetail> ordertails = new ArrayList<TrainOrderDetail>();
	private ListViewInScrollView ticket_list;
	private LinearLayout ll_order, ll_ticketnumber;
	/**
	 * Numeric order status taken from the last successful load. onRightButtonClick branches on it.
	 */
	private int CURRENT_STATUS = 0;
	private TrainServer trainServer;
	private TicketListAdapter ticketListAdapter;
	private LinearLayout ll_insurance_info;
	private TextView tv_insurance_info, tv_insurance_dieinsure;
	public TrainOrderInfo orderInfo;
	@TAInject
	private TextView submit_order;
	private String orderno;

	private PullToRefreshLayout refresh_view;

	private ProgressDialog pd;
	TipDialog tipDialog;
	private Handler handler;
	private TipDialog cancelDialog;
	/**
	 * Set to false by the first scheduled poll and never set back in this class. After that, every
	 * later load, including pull-to-refresh and onResume, skips the progress dialog.
	 */
	private boolean showLoadingDialog = true;
	/**
	 * True between onPause and onResume. While it is true, a finishing load does not schedule the
	 * next 5-second poll.
	 */
	private boolean detailPaused;

	private List<TrainTime> traintimes = new ArrayList<TrainTime>();
	private Dialog refundTipDialog;
	/**
	 * Caller tag from the intent. The value "payList" redirects back navigation to
	 * HomeGroupActivity.
	 */
	private String from;

	@Override
	public void initPage(final Bundle savedInstanceState) {
		setContentView(R.layout.trainorderdetail);
		setTitleAndButtonTexts("订单详情", "返回", null, R.drawable.back, 0);

		// Read before any load, because onResume runs after initPage and uses orderno right away.
		from = getIntent().getStringExtra("from");
		orderno = getIntent().getStringExtra("orderno");
		dialogFactory = new DialogFactory(this);
		initAmountDialog(dialogFactory);

		trainServer = new TrainServer();
		// The progress dialog is tied to trainServer. Every callback below shows and dismisses
		// this one dialog around its request.
		pd = new ProgressDialog(this, trainServer);

		ticketListAdapter = new TicketListAdapter(this, ordertails);
		// The adapter reports each row back through the TicketActionListener bind* methods below,
		// so per-ticket clicks reach this activity.
		ticketListAdapter.setOuterClikListener(this);
		ticket_list.setAdapter(ticketListAdapter);

		submit_order.setText("确认支付");

		//下拉刷新
		refresh_view.setOnRefreshListener(new MyListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				loadOrderDetail(orderno);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		detailPaused = false;
		// Loads on every resume, not only the first. Returning from payment or a ticket change
		// therefore shows fresh status and also restarts polling if the status is still "1".
		loadOrderDetail(orderno);
	}

	@Override
	protected void onDestroy() {
		if (dialogFactory != null && dialogDetail != null) {
			dialogFactory.dismiss(dialogDetail);
		}
		super.onDestroy();
	}

	@Override
	protected void onLeftButtonClick(TextView back) {

		// When the page was opened from the payment list, back goes to the home screen instead of
		// returning to that list.
		if ("payList".equals(from)) {
			startTargetActivity(HomeGroupActivity.class);
		} else {
			super.onLeftButtonClick(back);
		}
	}

	@Override
	public void onBackPressed() {
		if ("payList".equals(from)) {
			startTargetActivity(HomeGroupActivity.class);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void setListenerAction(View view) {
		// Clicks from the main layout and from the overlay view arrive here. ll_amount opens the
		// breakdown, and ll_amount_top closes it.
		switch (view.getId()) {
			case R.id.ll_amount:
				dialogDetail.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_amount_top:
				dialogDetail.setVisibility(View.GONE);
				break;
			case R.id.submit_order:
			case R.id.submit_order_top:
				// Both pay buttons need orderInfo from a completed load. They pass only the order
				// number and finish this page; onLeftButtonClick and onBackPressed route from
				// "payList" to the home screen.
				Intent intent = new Intent(TrainOrderDetailActivity.this, TrainOrderPayListActivity.class);
				intent.putExtra("orderno", orderInfo.orderno);
				startActivity(intent);
				finish();
				break;
		}
	}

	/**
	 * 说明：初始化掂起dialogview
	 * @param factory
	 */
	private void initAmountDialog(DialogFactory factory) {
		// Every overlay child view is looked up here once. fillPriceDetails later writes into
		// these cached references.
		dialogDetail = factory.createView(R.layout.train_amount_detail, true, true);
		ll_amount_top = (LinearLayout) dialogDetail.findViewById(R.id.ll_amount_top);
		adultPriceText = (TextView) dialogDetail.findViewById(R.id.tv_adult_price);
		adultCountText = (TextView) dialogDetail.findViewById(R.id.tv_adult_count);
		childPriceText = (TextView) dialogDetail.findViewById(R.id.tv_children_price);
		childCountText = (TextView) dialogDetail.findViewById(R.id.tv_children_count);
		totalAmountTopText = (TextView) dialogDetail.findViewById(R.id.money_amount_top);
		submitOrderTopButton = (TextView) dialogDetail.findViewById(R.id.submit_order_top);
		tv_insurance_price = (TextView) dialogDetail.findViewById(R.id.tv_insurance_price);
		tv_insurance_count = (TextView) dialogDetail.findViewById(R.id.tv_insurance_count);
		ll_insurence = (LinearLayout) dialogDetail.findViewById(R.id.ll_insurence);
		ll_children_detail = (LinearLayout) dialogDetail.findViewById(R.id.ll_children_detail);
		ll_adult_detail = (LinearLayout) dialogDetail.findViewById(R.id.ll_adult_detail);
		submitOrderTopButton.setText("确认支付");
		// The activity is the click listener, so these overlay ids are handled in
		// setListenerAction.
		submitOrderTopButton.setOnClickListener(this);
		ll_amount_top.setOnClickListener(this);
	}

	/**
	 * 说明：处理订单的金额详情
	 * @param order
	 */
	private void fillPriceDetails(TrainOrderInfo order) {

		if (order == null) {
			return;
		}
		// A null ticket list is treated as empty, which leaves both counts at 0 and both price
		// texts at "0.0".
		List<TrainOrderDetail> ticketdetails = order.tickets != null ? order.tickets : new ArrayList<TrainOrderDetail>();
		String adult_price = "";
		String children_price = "";
		int adult_count = 0;
		int children_count = 0;
		// A passengertype of "1" counts as adult and any other value counts as child. Each group
		// keeps the price of its last ticket. For example, types 1,1,2 priced "100","100","50"
		// give 2 adults at "100" and 1 child at "50".
		for (TrainOrderDetail t : ticketdetails) {
			if ("1".equals(t.passengertype)) {
				adult_count++;
				adult_price = t.ticketprice;
			} else {
				children_count++;
				children_price = t.ticketprice;
			}

		}
		if (!"".equals(adult_price)) {
			adultPriceText.setText(adult_price);
		} else {
			adultPriceText.setText("0.0");
		}
		// A group with no tickets has its row hidden entirely. Its price text is still set to
		// "0.0".
		if (adult_count > 0) {
			ll_adult_detail.setVisibility(View.VISIBLE);
			adultCountText.setText(adult_count + "");
		} else {
			ll_adult_detail.setVisibility(View.GONE);
		}
		if (!"".equals(children_price)) {
			childPriceText.setText(children_price + "");
		} else {
			childPriceText.setText("0.0");
		}
		if (children_count > 0) {
			ll_children_detail.setVisibility(View.VISIBLE);
			childCountText.setText(children_count + "");
		} else {
			ll_children_detail.setVisibility(View.GONE);
		}
		totalAmountTopText.setText(order.totalorderprice);

		try {
			// The insurance row is shown only when both the insured count and the premium are
			// non-empty. On any exception while filling it, the row is hidden.
			if (!StringUtils.isNotEmpty(order.insurenum) || !StringUtils.isNotEmpty(order.premium)) {
				ll_insurence.setVisibility(View.GONE);
			} else {
				ll_insurence.setVisibility(View.VISIBLE);
				tv_insurance_price.setText(StringUtils.toSafeString(order.premium));
				tv_insurance_count.setText(StringUtils.toSafeString(order.insurenum));
			}
		} catch (Exception e) {
			ll_insurence.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * 说明：加载订单详情信息
	 * @param orderno
	 */
	public void loadOrderDetail(String orderno) {
		HttpCallback callBack = new HttpCallback() {

			@Override
			protected void handleSuccessMessage(Object obj) {
				showOrderDetail((TrainOrderDetailResult) obj);
			}

			protected void showOrderDetail(TrainOrderDetailResult trainOrderResult) {
				if (trainOrderResult.data == null) {
					return;
				}
				// Assigned before the fill calls below, because updateStatusButtons reads
				// orderInfo.paystatus. The status strings must parse as integers, or
				// Integer.parseInt throws.
				orderInfo = trainOrderResult.data;

				updateStatusButtons(trainOrderResult.data.status);
				updateOrderVisibility(trainOrderResult.data.status);
				setCurrentStatus(trainOrderResult.data.status);
				fillOrderInfo(trainOrderResult.data);
				fillPriceDetails(trainOrderResult.data);

				ticketListAdapter.setTrainOrderInfo(trainOrderResult.data);
				// Rows are replaced only when the response has at least one ticket. An empty or
				// null list leaves the previously shown rows in place.
				if (trainOrderResult.data.tickets != null && trainOrderResult.data.tickets.size() > 0) {
					ordertails.clear();
					ordertails.addAll(trainOrderResult.data.tickets);
					ticketListAdapter.notifyDataSetChanged();
				}
				final String orderNo = trainOrderResult.data.orderno;
				// Status "1" schedules a reload after 5000 ms. Removing all pending callbacks
				// first keeps at most one poll queued, even when onResume, pull-to-refresh and
				// earlier polls overlap. Each poll repeats this check, so polling stops once the
				// status changes.
				if (trainOrderResult.data.status.equals("1") && !detailPaused) {
					if (handler == null) {
						handler = new Handler();
					}
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showLoadingDialog = false;
							loadOrderDetail(orderNo);
						}
					}, 5000);
				}

			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showMessage(msg);
			}

			@Override
			protected void dialogDissmiss(String dialogStr) {
				pd.dismiss();
			}

			@Override
			protected void dialogShow(String dialogStr) {
				// Only the spinner is suppressed after polling starts. dialogDissmiss still calls
				// pd.dismiss on every request.
				if (showLoadingDialog) {
					pd.show();
				}
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}
		};
		// The request uses the method's parameter, not the field. Polls and refund reloads can
		// pass an order number taken from a response.
		trainServer.getOrderDetail(orderno, callBack);
	}

	/**
	 * 说明：依据订单信息，填充各个控件的显示
	 * @param orderInfo
	 */
	private void fillOrderInfo(TrainOrderInfo orderInfo) {
		if (orderInfo == null) {
			return;
		}
		tv_tip.setText(orderInfo.operatedesc);
		ordernumber.setText(orderInfo.orderno);
		phonenumber.setText(orderInfo.contactphone);
		money_amount.setText(orderInfo.totalorderprice);
		// The ticket-number row is hidden only when order12306 is null. An empty string still
		// shows the row.
		if (orderInfo.order12306 != null) {
			ll_ticketnumber.setVisibility(View.VISIBLE);
			ticketnumber.setText(orderInfo.order12306);
		} else {
			ll_ticketnumber.setVisibility(View.GONE);
		}

		// The insurance summary is hidden only when premium, insurance count and death-insurance
		// amount are all empty. If any one is present, both formatted strings are shown, and the
		// empty fields are passed to the format as they are.
		if (!StringUtils.isNotEmpty(orderInfo.premium) && !StringUtils.isNotEmpty(orderInfo.insurenum) && !StringUtils.isNotEmpty(orderInfo.dieinsureamount)) {
			ll_insurance_info.setVisibility(View.GONE);
		} else {
			ll_insurance_info.setVisibility(View.VISIBLE);

			String str = getString(R.string.train_orderinfo_insureinfo, orderInfo.premium, orderInfo.insurenum);

			tv_insurance_info.setText(str);

			String dieStr = getString(R.string.train_orderinfo_dieinsureamount, orderInfo.dieinsureamount);
			tv_insurance_dieinsure.setText(dieStr);

		}

	}

	/**
	 * 说明：设置按钮状态和按钮的显示
	 * @param status
	 */
	private void updateStatusButtons(String status) {
		// Maps the status to the right title button: 0 gives cancel, 2 and 4 give reorder, 3 gives
		// book-return, and 1 or any other value clears the text. The button text is set both
		// through setRightButtonText and directly on btn_right.
		int st = Integer.parseInt(status);
		int pay_status = Integer.parseInt(orderInfo.paystatus);
		if (st == 0) {
			setRightButtonText("取消订单");
			btn_right.setText("取消订单");
		} else if (st == 1) {
			setRightButtonText(null);
			btn_right.setText(null);
		} else if (st == 4) {
			setRightButtonText("重新下单");
			btn_right.setText("重新下单");
		} else if (st == 3) {
			setRightButtonText("预订返程");
			btn_right.setText("预订返程");
		} else if (st == 2) {
			setRightButtonText("重新下单");
			btn_right.setText("重新下单");
		} else {
			setRightButtonText(null);
			btn_right.setText(null);
		}

	}

	@Override
	protected void onRightButtonClick(TextView action) {
		// The branches match the labels set by updateStatusButtons. Status 1 and unknown values
		// fall through and do nothing.
		switch (CURRENT_STATUS) {
			case 0:
				if (orderInfo != null) {
					tipDialog = new TipDialog(this, "提示", "一个账号一天取消3次订单后(包括自动取消)当天不可以再用该12306账号买票，是否取消订单？", new String[]{
							"是", "否"}, new View.OnClickListener[]{new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
							// Cancels the whole order. The couldchangesubmit flag is "0" and the
							// ticket ids are null, unlike the per-ticket cancel in
							// bindCancelClick, which sends "1" and the ids.
							cancelOrder(orderInfo.orderno, "0", "0", null, null);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					}});
					tipDialog.show();
				}
				break;
			case 4:
			case 2:
				// Reorder searches the same route and the same formatted departure date again,
				// passing month "3" to the train list.
				Intent intent = new Intent(this, TrainListActivity.class);
				intent.putExtra("departcityname", orderInfo.fromstation);
				intent.putExtra("reachcityname", orderInfo.tostation);
				intent.putExtra("departdate", AppFileUtil.formatDepartDate(StringUtils.toSafeString(orderInfo.deptimeFormat)));
				intent.putExtra("month", "3");
				startActivity(intent);
				break;
			case 3:
				// Book-return swaps the stations, so the search runs from the order's arrival
				// station back to its departure station.
				Intent returnIntent = new Intent(this, TrainListActivity.class);
				returnIntent.putExtra("departcityname", orderInfo.tostation);
				returnIntent.putExtra("reachcityname", orderInfo.fromstation);
				returnIntent.putExtra("departdate", AppFileUtil.formatDepartDate(StringUtils.toSafeString(orderInfo.deptimeFormat)));
				returnIntent.putExtra("month", "3");
				startActivity(returnIntent);
				break;
		}
	}

	private void setCurrentStatus(String status) {
		// The order status must be an integer string, or Integer.parseInt throws
		// NumberFormatException.
		CURRENT_STATUS = Integer.parseInt(status);
	}

	private void updateOrderVisibility(String status) {

		int st = Integer.parseInt(status);

		if (st == 0) {
			// The pay bar is visible only for status 0, the same status for which the right button
			// offers cancellation.
			ll_order.setVisibility(View.VISIBLE);
		} else {
			ll_order.setVisibility(View.GONE);
		}

	}

	@Override
	public void bindRefundClick(TextView refund) {
		// The adapter stores the row's TrainOrderDetail as the view tag before calling this
		// method. It is read once at bind time and captured by the listener.
		final TrainOrderDetail detail = (TrainOrderDetail) refund.getTag();
		refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trainServer.getRefundInfo(detail.id, new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object obj) {
						showRefundInfo((String) obj);
					}

					protected void showRefundInfo(String result) {
						// This callback receives the raw response string and parses it here with
						// Gson. Only the status "0000" opens the refund confirmation. Any other
						// status shows the server message in a single-button dialog.
						RefundInfoResult refundRes = new Gson().fromJson(result, RefundInfoResult.class);
						if ("0000".equals(refundRes.status)) {
							showRefundDialog(refundRes, detail.id);
						} else {
							String str = StringUtils.toSafeString(refundRes.msg);
							tipDialog = new TipDialog(TrainOrderDetailActivity.this, "退票信息", str, new String[]{
									"好"}, new View.OnClickListener[]{new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									tipDialog.dismiss();
								}
							}});
							tipDialog.show();
						}
					}

					@Override
					protected void handleFailMessage(String msg) {
						MyApplication.showMessage(msg);
					}

					@Override
					protected void dialogDissmiss(String dialogStr) {
						pd.dismiss();
					}

					@Override
					protected void dialogShow(String dialogStr) {
						pd.show();
					}

					@Override
					protected void mHandleMessage(Message msg) {
					}
				});
			}
		});

	}

	@Override
	public void bindChangeClick(TextView change) {
		final TrainOrderDetail detail = (TrainOrderDetail) change.getTag();
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//启动火车票查询界面
				ChangeTicketBean changeTicket = new ChangeTicketBean();
				changeTicket.arrive = detail.tostation;
				changeTicket.depart = detail.fromstation;
				changeTicket.oldTicketid = detail.id;
				changeTicket.trainno = detail.trainno;
				changeTicket.passengername = detail.passengername;
				changeTicket.deptimeFormat = detail.deptimeFormat;
				changeTicket.orderno = orderInfo.orderno;

				Intent intent = new Intent(TrainOrderDetailActivity.this, TrainListActivity.class);
				intent.putExtra("departcityname", changeTicket.depart);
				intent.putExtra("reachcityname", changeTicket.arrive);
				intent.putExtra("departdate", AppFileUtil.formatDepartDate(StringUtils.toSafeString(changeTicket.deptimeFormat)));
				intent.putExtra("month", "3");
				intent.putExtra("changeticketbean", changeTicket);
				startActivity(intent);
			}
		});
	}

	@Override
	public void bindPayClick(TextView pay) {
		final TrainOrderDetail detail = (TrainOrderDetail) pay.getTag();
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pays for one ticket rather than the whole order. The ticket id, the old ticket
				// id and the "orderPre" source go with the order number, and this page finishes.
				Intent intent = new Intent(TrainOrderDetailActivity.this, TrainOrderPayListActivity.class);
				intent.putExtra("orderno", orderInfo.orderno);
				intent.putExtra("ticketid", detail.id);
				intent.putExtra("oldticketid", detail.oldticketid);
				intent.putExtra("from", "orderPre");
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void bindTimeTableClick(TextView timetable) {
		final TrainOrderDetail detail = (TrainOrderDetail) timetable.getTag();
		timetable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The departure date is formatted the same way as the dates sent to the train
				// search. The request shows the shared progress dialog while it runs.
				trainServer.queryTrainTimes(detail.trainno, detail.fromstation, detail.tostation, AppFileUtil.formatDepartDate(detail.deptimeFormat), new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object obj) {
						showTrainTimes((TrainTimeResult) obj);
					}

					@Override
					protected void dialogShow(String dialogStr) {
						pd.show();
					}

					@Override
					protected void dialogDissmiss(String dialogStr) {
						// Dismissal is wrapped in try/catch, so an exception from pd.dismiss is
						// printed and the callback goes on.
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					protected void showTrainTimes(TrainTimeResult result) {
						// A null result or a null timetable list shows an error toast instead of
						// opening the timetable screen.
						if (result != null && result.getTraintime() != null) {
							traintimes.clear();
							traintimes.addAll(result.getTraintime());
							Intent intent = new Intent(TrainOrderDetailActivity.this, TrainTimeListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("departstation", detail.fromstation);
							bundle.putString("arrivestation", detail.tostation);
							// The list object from the result is passed as a Serializable extra,
							// so its runtime type must implement Serializable. The copy in
							// traintimes is not what gets sent.
							bundle.putSerializable("traintimes", (Serializable) result.getTraintime());
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							MyApplication.showMessage("获取时刻表信息失败");
						}
					}

					@Override
					protected void handleFailMessage(String msg) {
						MyApplication.showMessage(msg);
					}

					@Override
					protected void mHandleMessage(Message msg) {
					}
				});
			}
		});
	}

	@Override
	public void bindCancelClick(TextView cancel) {
		final TrainOrderDetail detail = (TrainOrderDetail) cancel.getTag();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog = new TipDialog(TrainOrderDetailActivity.this, "提示", "一个账号一天取消3次订单后(包括自动取消)当天不可以再用该12306账号买票，是否取消订单？", new String[]{
						"是", "否"}, new View.OnClickListener[]{new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
						// Per-ticket cancel sends couldchangesubmit "1" with this ticket's id and
						// old ticket id. It shows the same confirmation text as the whole-order
						// cancel.
						cancelOrder(orderInfo.orderno, "0", "1", detail.id, detail.oldticketid);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
					}
				}});
				tipDialog.show();
			}
		});
	}

	private void refundTicket(String orderno, String ticketid) {
		HttpCallback callBack = new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				showRefundSuccess((String) obj);
			}

			protected void showRefundSuccess(String result) {
				// A successful refund reloads the order named in the response's data.orderno, not
				// the orderno argument.
				RefundSuccess refund = new Gson().fromJson(result, RefundSuccess.class);
				loadOrderDetail(refund.data.orderno);
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showMessage(msg);
			}

			@Override
			protected void dialogDissmiss(String dialogStr) {
				pd.dismiss();
			}

			@Override
			protected void dialogShow(String dialogStr) {
				pd.show();
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}
		};
		trainServer.refundTicket(orderno, ticketid, callBack);
	}

	private void cancelOrder(final String orderno, String ispay, String couldchangesubmit, String ticketid, String oldticketid) {
		HttpCallback callBack = new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				showCancelResult((String) obj);
			}

			protected void showCancelResult(String result) {
				CancelResult cancelRes = new Gson().fromJson(result, CancelResult.class);
				// Concatenating with "" turns a null msg into the text "null" instead of throwing.
				String msg = "" + cancelRes.msg;
				cancelDialog = new TipDialog(TrainOrderDetailActivity.this, "提示", msg, new String[]{"知道了"}, new View.OnClickListener[]{new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelDialog.dismiss();
						// The order is reloaded only after the user closes the result dialog. The
						// orderno captured from the method argument is used for that reload.
						loadOrderDetail(orderno);
					}
				}});
				cancelDialog.show();
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showMessage(msg);
			}

			@Override
			protected void dialogDissmiss(String dialogStr) {
				pd.dismiss();
			}

			@Override
			protected void dialogShow(String dialogStr) {
				pd.show();
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}
		};
		trainServer.cancelOrder(orderno, ispay, couldchangesubmit, ticketid, oldticketid, callBack);

	}

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling. The flag blocks an in-flight load from scheduling the next poll, and
        // removeCallbacksAndMessages drops any reload already queued.
        detailPaused = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void showRefundDialog(RefundInfoResult result, final String ticketid) {
		View root = LayoutInflater.from(this).inflate(R.layout.train_refund_dialog, null);
		TextView tv_head = (TextView) root.findViewById(R.id.tv_head);
		final TextView tv_tip1 = (TextView) root.findViewById(R.id.tv_tip1);
		TextView tv_tip2 = (TextView) root.findViewById(R.id.tv_tip2);
		Button btn_left = (Button) root.findViewById(R.id.btn_left);
		Button btn_right = (Button) root.findViewById(R.id.btn_right);
		btn_left.setText("退票");
		btn_right.setText("取消");

		// Builds one line each for ticket price, fee and expected refund. The premium line is
		// added only when the premium is non-empty.
		StringBuilder strbuilder = new StringBuilder();
		strbuilder.append("车票票款：").append(result.data.ticketprice);
		strbuilder.append("\n手续费约：").append(result.data.fee);
		if (StringUtils.isNotEmpty(result.data.premium)) {
			strbuilder.append("\n乘意险款：").append(result.data.premium);
		}
		strbuilder.append("\n预退票款：").append(result.data.actualrefundamount);

		tv_head.setText("退票信息");
		tv_tip1.setText(strbuilder.toString());
		tv_tip2.setText(StringUtils.toSafeString(result.data.refundlimitation));

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the refund for this ticket and closes the dialog right away.
				// refundTicket's own callback reloads the order on success.
				refundTicket(orderInfo.orderno, ticketid);

				if (refundTipDialog != null) {
					refundTipDialog.dismiss();
				}
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (refundTipDialog != null) {
					refundTipDialog.dismiss();
				}
			}
		});
		// A new Dialog replaces refundTipDialog on each call. Both button listeners dismiss
		// whatever dialog the field holds at click time.
		refundTipDialog = new Dialog(this, R.style.theme_dialog_canlendar);
		refundTipDialog.setContentView(root);
		refundTipDialog.show();
	}

}
