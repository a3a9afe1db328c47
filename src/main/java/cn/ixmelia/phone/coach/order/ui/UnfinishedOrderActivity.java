/*
 * Shows the user's pending coach-ticket order and lets the user pay for it or cancel it. initPage
 * either fetches the order through loadUnfinishedOrder or renders one already held, and a
 * successful fetch flows into showOrderDetails. showOrderDetails fills the header views, stores
 * the order and its tickets, and starts a per-second payment countdown that closes the page when
 * it runs out. Clicks are split between two handlers: onClick handles the title-bar buttons, and
 * setListenerAction toggles the passenger list, opens payment, or asks to confirm cancellation.
 * cancelOrder picks one of two server calls by the order's isbook flag, and a successful cancel on
 * either path stops the countdown and finishes the page.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.AppFileUtil;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.server.CoachOrderServer;
import cn.ixmelia.phone.coach.order.server.CoachPayServer;
import cn.ixmelia.phone.coach.order.bean.CoachCancelBookOrderResult;
import cn.ixmelia.phone.coach.order.bean.Orders;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.coach.ticket.bean.Ticket;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.ui.HomeGroupActivity;
import cn.ixmelia.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 未完成订单
 */
public class UnfinishedOrderActivity extends BaseTranslucentActivity {
	@TAInject
	private TextView tv_departtime, tv_departdate, tv_payable, rechstation, tv_runtimeval, departstation;
	@TAInject
	private Button continuepaymoney, noorderpaymoney;
	@TAInject
	private LinearLayout open_detail;
	@TAInject
	private ImageView img_arrow;
	@TAInject
	private TextView homepageorder_letgo_tv;
	/**
	 * Tracks whether the passenger list is expanded; setListenerAction reads it to decide between
	 * inflating rows and clearing linearlayout001, then flips it.
	 */
	private boolean openDetail = false;
	private TextView tv_detailword;
	private LinearLayout linearlayout001, ll_daojishi;
	private View item;
	@TAInject
	private TextView textView4;
	@TAInject
	private TextView tv_timeleft;
	/**
	 * Created in showOrderDetails. It is cancelled on destroy, after a successful cancel, and when
	 * it finishes.
	 */
	private CountDownTimer downTime;
	/**
	 * Taken from the order in showOrderDetails and read by showTicketDetails each time the detail
	 * section is expanded.
	 */
	private ArrayList<Ticket> tickets;
	/**
	 * The order currently shown, assigned in showOrderDetails. The pay and cancel actions read its
	 * order number and isbook flag.
	 */
	private Orders unfinishedOrder = null;
	private CoachOrderServer orderServer;
	private CoachPayServer payServer;
	private ScrollView sl_orderdetails;
	private RelativeLayout rv_noresult;
	private String userid;
	private VipUser user;
	private TipDialog tipDialog;
	/**
	 * Host sent with the non-book cancel call. It is replaced in initPage by the "currenthost"
	 * intent extra when that extra is not empty.
	 */
	private String currentHost = AppConfig.defaultHost;

	private ProgressDialog progressDialog;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.unfinishedorder);
		setTitleAndButtonTexts(getString(R.string.title_unfinished_order), "", "", R.drawable.back, 0);

		String currenthost = getIntent().getStringExtra("currenthost");
		if (!StringUtils.isEmpty(currenthost)) {
			currentHost = currenthost;
		}

		user = MyApplication.getInstance().getConfig(VipUser.class);
		orderServer = new CoachOrderServer();
		payServer = new CoachPayServer();
		progressDialog = new ProgressDialog(this, orderServer);
		userid = MyApplication.getInstance().getConfig(VipUser.class).getUserid();
		// The details and countdown stay hidden until the fetch returns an order; onOrdersLoaded
		// makes them visible again.
		if (unfinishedOrder == null) {
			sl_orderdetails.setVisibility(View.INVISIBLE);
			ll_daojishi.setVisibility(View.INVISIBLE);
			loadUnfinishedOrder();
		} else {
			showOrderDetails(unfinishedOrder);
		}

	}

	@Override
	protected void onDestroy() {
		// downTime is only created once an order is shown, so it may still be null when leaving the
		// page before that happens.
		try {
			if (downTime != null) {
				downTime.cancel();
			}
			// The dismissal sits inside the try block, so an exception here is printed and
			// super.onDestroy still runs.
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void setListenerAction(View ctrl) {
		switch (ctrl.getId()) {
		case R.id.open_detail:
			// The first tap inflates one row per ticket plus a booker row and switches the arrow
			// and label to collapse. The next tap clears the rows and restores the expand state.
			if (!openDetail) {
				img_arrow.setImageResource(R.drawable.unorder_up);
				tv_detailword.setText("收起详情");
				showTicketDetails();
				openDetail = true;
			} else {
				img_arrow.setImageResource(R.drawable.unorder_down);
				tv_detailword.setText("展开详情");
				linearlayout001.removeAllViews();
				openDetail = false;
			}
			break;

		case R.id.continuepaymoney:
			Intent intent = new Intent();
			intent.setClass(UnfinishedOrderActivity.this, CoachOrderPayListActivity.class);
			// The pay list screen gets the order number and isbook flag of the order set by
			// showOrderDetails.
			intent.putExtra("orderno", unfinishedOrder.orderno);
			intent.putExtra("isbook", unfinishedOrder.isbook);
			startActivity(intent);
			break;
		case R.id.noorderpaymoney:
			// A cancelLimit of 0 falls back to 3 in the warning text, so 0 is shown as 3 times
			// while 5 stays 5.
			int limit = CoachConfig.cancelLimit;
			String tips;
			String text = "" + limit;
			if (TextUtils.isEmpty(text) || limit == 0) {
				limit = 3;
			}
			tips = "一天内" + limit + "次申请车票成功后取消订单，当日将不能再在网站购票！";

			// The first button only closes the dialog; the second closes it and then runs
			// cancelOrder.
			tipDialog = new TipDialog(UnfinishedOrderActivity.this, "", tips, new String[] { "取消", "确认" },
					new View.OnClickListener[] { new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
							cancelOrder();
						}
					} });
			tipDialog.show();
			break;
		case R.id.homepageorder_letgo_tv:
			// Opens the home screen and finishes this page, so going back does not return here.
			intent = new Intent(UnfinishedOrderActivity.this, HomeGroupActivity.class);
			startActivity(intent);
			UnfinishedOrderActivity.this.finish();
			break;
		}
	}

	@Override
	public void onClick(View ctrl) {
		// The right title button asks for confirmation using the same cancel-limit fallback as the
		// noorderpaymoney case. Any other id is passed on to setListenerAction.
		switch (ctrl.getId()) {
		case R.id.btn_left:
			onLeftButtonClick(btn_left);
			break;
		case R.id.btn_right:
			int limit = CoachConfig.cancelLimit;
			String tips;
			String text = "" + limit;
			if (TextUtils.isEmpty(text) || limit == 0) {
				limit = 3;
			}
			tips = "同一账户一天内取消" + limit + "次订单后，当日不可再次预订车票，您是否确认取消订单？";
			// The buttons read no and yes; only the second runs cancelOrder.
			tipDialog = new TipDialog(UnfinishedOrderActivity.this, "", tips, new String[] { "否", "是" },
					new View.OnClickListener[] { new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
							cancelOrder();
						}
					} });
			tipDialog.show();
			break;
		default:
			setListenerAction(ctrl);
			break;
		}
	}

	private void cancelOrder() {
		// An isbook of "1" uses the booked-order cancel on orderServer. Any other value, including
		// null, falls through to the payServer cancel below.
		if ("1".equals(unfinishedOrder.isbook)) {
			if (orderServer == null)
				orderServer = new CoachOrderServer();
			HttpCallback back = new HttpCallback() {

				@Override
				protected void mHandleMessage(Message msg) {
				}

				@Override
				protected void handleSuccessMessage(Object obj) {
					CoachCancelBookOrderResult result = (CoachCancelBookOrderResult) obj;
					onCancelResult(result);
				}

				protected void onCancelResult(CoachCancelBookOrderResult result) {
					// A null result shows a retry toast and leaves the page open.
					if (result == null) {
						MyApplication.showToast("取消订单异常，请重试~");
						return;
					}
					// Only a successful result stops the countdown and closes the page. Otherwise
					// the server message is shown, or empty text when that message is null.
					if (result.success) {
						downTime.cancel();
						MyApplication.showToast("取消订单成功");
						finish();
					} else {
						MyApplication.showToast(StringUtils.emptyIfNull(result.message));
					}
				}

				@Override
				protected void handleFailMessage(String err) {
					MyApplication.showToast(err);
				}

				@Override
				protected void dialogDissmiss(String msg) {
					progressDialog.dismiss();
				}

				@Override
				protected void dialogShow(String msg) {
					progressDialog.show();
				}
			};
			orderServer.cancelBookOrder(unfinishedOrder.orderno, back);

			// Returning here keeps the non-book cancel below from also being sent.
			return;
		}
		// 取消非预订单的订单
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void handleSuccessMessage(Object obj) {
				String result = (String) obj;
				onPayResult(result);
			}

			protected void onPayResult(String result) {
				try {
					// Dismisses the progress dialog directly, then hides the details, shows the
					// empty view and finishes the page.
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				downTime.cancel();
				sl_orderdetails.setVisibility(View.INVISIBLE);
				ll_daojishi.setVisibility(View.INVISIBLE);
				rv_noresult.setVisibility(View.VISIBLE);

				finish();
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showToast(msg);
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void dialogDissmiss(String msg) {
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

		};
		// Sends currentHost, the shown order's number and the user id read in initPage.
		payServer.cancelOrder(currentHost, unfinishedOrder.getOrderno(), userid, httpCallback);
	}

	/**
	 * 加载未完成订单订单
	 */
	private void loadUnfinishedOrder() {
		HttpCallback callback = new HttpCallback() {
			@Override
			protected void dialogShow(String msg) {
				progressDialog.show();
			}

			@Override
			protected void handleSuccessMessage(Object obj) {
				Orders order = (Orders) obj;
				onOrdersLoaded(order);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
				// A failed fetch shows the empty view, and the details hidden in initPage stay
				// hidden.
				rv_noresult.setVisibility(View.VISIBLE);
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			protected void onOrdersLoaded(Orders order) {
				// A null order means nothing is pending, so the empty view takes the place of the
				// details.
				if (order == null) {
					sl_orderdetails.setVisibility(View.INVISIBLE);
					ll_daojishi.setVisibility(View.INVISIBLE);
					rv_noresult.setVisibility(View.VISIBLE);
					return;
				}

				rv_noresult.setVisibility(View.GONE);
				sl_orderdetails.setVisibility(View.VISIBLE);
				ll_daojishi.setVisibility(View.VISIBLE);
				setTitleAndButtonTexts(getString(R.string.title_unfinished_order), "", "", R.drawable.back, 0);
				showOrderDetails(order);
			}

		};
		orderServer.getUnfinishedOrder(callback);
	}

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	public void showOrderDetails(Orders order) {
		this.unfinishedOrder = order;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setLenient(false);
		// The depart date is split on "-" and read as year, month and day, so it needs three
		// numeric parts. For month 3 the calendar gets MONTH 2, because Calendar months count from
		// 0.
		String[] dateParts = unfinishedOrder.getDepartdate().trim().split("-");
		int year = Integer.valueOf(dateParts[0]);
		int month = Integer.valueOf(dateParts[1]);
		int day = Integer.valueOf(dateParts[2]);

		// Starting from the current time, only the date fields are replaced before DAY_OF_WEEK is
		// read. That field runs from 1 for Sunday to 7 for Saturday.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, (month - 1));
		calendar.set(Calendar.DAY_OF_MONTH, day);
		int number = calendar.get(Calendar.DAY_OF_WEEK);
		textView4.setText(AppFileUtil.dayOfWeekName(number));

		tv_departtime.setText(unfinishedOrder.getDeparttimeval() + "发车");
		tv_departdate.setText(unfinishedOrder.getDepartdateval());
		// Prefixes the payable price with the yen/yuan sign.
		tv_payable.setText("\u00A5" + unfinishedOrder.getUserPayPrice());
		// The run-time label is removed from the layout when the value is blank.
		if (StringUtils.isBlank(unfinishedOrder.getRuntimeval())) {
			tv_runtimeval.setVisibility(View.GONE);
		} else {
			tv_runtimeval.setVisibility(View.VISIBLE);
			tv_runtimeval.setText(StringUtils.emptyIfNull(unfinishedOrder.getRuntimeval()));
		}
		departstation.setText(unfinishedOrder.getDepartname());
		rechstation.setText(unfinishedOrder.getReachname());
		departstation.getPaint().setFakeBoldText(true);
		rechstation.getPaint().setFakeBoldText(true);

		// The remaining pay time is parsed as milliseconds, the unit CountDownTimer expects. A
		// non-numeric value throws NumberFormatException.
		long paytimeleft = Long.parseLong(unfinishedOrder.getPaytimeleft());
		// Ticks every 1000 ms. With 125900 ms left, onTick gets 125 whole seconds and the label
		// shows 02 and 05.
		downTime = new CountDownTimer(paytimeleft, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				long leftSecond = millisUntilFinished / 1000;
				showTimeLeft(leftSecond);
			}

			@Override
			public void onFinish() {
				MyApplication.showToast("该未完成订单已过时");
				downTime.cancel();
				UnfinishedOrderActivity.this.finish();
			}
		};
		downTime.start();
		tickets = unfinishedOrder.getTicket();
	}

	/**
	 * 显示订购人的信息
	 */
	private void showTicketDetails() {
		linearlayout001.removeAllViews();
		for (int i = 0; i < tickets.size(); i++) {
			// CoachConfig.scheduleType is overwritten on every pass, so after the loop it holds
			// the last ticket's schedule type.
			CoachConfig.scheduleType = tickets.get(i).getScheduletype();
			item = LayoutInflater.from(UnfinishedOrderActivity.this).inflate(R.layout.detailordersmessitem, null);
			TextView chengchereninfo = (TextView) item.findViewById(R.id.vipchengchereninfo);
			// Only the first row keeps its section heading. Later rows set it INVISIBLE, which
			// hides it but keeps its layout space.
			if (i != 0) {
				chengchereninfo.setVisibility(View.INVISIBLE);
			}
			TextView user_name = (TextView) item.findViewById(R.id.user_name);
			TextView user_ticket_type = (TextView) item.findViewById(R.id.tv_ticket_type);
			TextView user_castId = (TextView) item.findViewById(R.id.user_castId);
			TextView user_cardtype_name = (TextView) item.findViewById(R.id.tv_card_num);
			TextView user_phone = (TextView) item.findViewById(R.id.user_phone);
			user_name.setText(tickets.get(i).getPassengername());
			user_castId.setText(tickets.get(i).getIdnum());
			user_cardtype_name.setText(OftenUse.geTypeFrontName(mContext, tickets.get(i).getCardtype()));
			user_phone.setText(tickets.get(i).getPassengephone());
			user_ticket_type.setText(StringUtils.emptyIfNull(tickets.get(i).getTickettypeval()));
			item.setTag(tickets.get(i).getId());
			// Each ticket's free flag is set to "NoRefund" as its row is built.
			tickets.get(i).setFreeflag("NoRefund");
			linearlayout001.addView(item);
		}

		// After the passenger rows, one booker row is appended. Its heading is relabelled, and it
		// shows the order's own name and phone rather than a ticket's.
		View bookerItem = LayoutInflater.from(UnfinishedOrderActivity.this).inflate(R.layout.detailordersbottomitem, null);
		TextView tv_dingpiaoren = (TextView) bookerItem.findViewById(R.id.vipchengchereninfo);
		tv_dingpiaoren.setText("订票人");
		TextView user_name = (TextView) bookerItem.findViewById(R.id.user_name);
		TextView user_phone = (TextView) bookerItem.findViewById(R.id.user_phone);
		user_name.setText(unfinishedOrder.getPassengername());
		user_phone.setText(unfinishedOrder.getPassengerphone());
		linearlayout001.addView(bookerItem);
	}

	private void showTimeLeft(long leftTime) {
		// Splits the seconds into whole minutes and leftover seconds, and the "00" pattern pads
		// both to two digits, so 65 gives 01 and 05. Only the minutes are followed by the unit
		// mark.
		long minute = leftTime / 60;
		long second = leftTime % 60;
		DecimalFormat decimalFormat = new DecimalFormat("00");
		String html = "<html><font size='18px' color='#F10F00' >" + decimalFormat.format(minute)
				+ "</font><font size='13px' color='#909090'>分</font>" + "<font size='18px' color='#F10F00'>"
				+ decimalFormat.format(second) + "</font>" + "</html>";
		// The red and grey font tags are turned into styled text through Html.fromHtml before
		// being set on the label.
		tv_timeleft.setText(Html.fromHtml(html));
	}

}
