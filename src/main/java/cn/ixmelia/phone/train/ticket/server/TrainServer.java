/*
 * Wraps the train ticket endpoints under UrlConfig.rootUrl + "train/". Each method packs its
 * arguments into params with fixed key names and hands them to the inherited call or raw, together
 * with 0 or 1 as the request method. Reads use 0. Login, account switch, contact refresh, seat
 * locking, refund, cancel and pay-parameter calls use 1. call also gets the type the reply decodes
 * to, or null. raw gets none. Replies go to the caller's Handler, and setActive(false) drops the
 * ones still pending. Shared state lives in TravelRequest: the silent flag and the pending
 * requests.
 */
package cn.ixmelia.phone.train.ticket.server;

import android.os.Handler;

import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.train.order.bean.ChangeTicketInfo;
import cn.ixmelia.phone.train.order.bean.ChangeTicketResult;
import cn.ixmelia.phone.train.order.bean.ChangesQueryProgressResult;
import cn.ixmelia.phone.train.order.bean.CreateOrderInfo;
import cn.ixmelia.phone.train.order.bean.PaymentResult;
import cn.ixmelia.phone.train.order.bean.QueryOrderStatusResult;
import cn.ixmelia.phone.train.order.bean.TrainOrderDetailResult;
import cn.ixmelia.phone.train.ticket.bean.LockseatResult;
import cn.ixmelia.phone.train.ticket.bean.PassengersSearchResult;
import cn.ixmelia.phone.train.ticket.bean.RefreshContactResult;
import cn.ixmelia.phone.train.ticket.bean.RefreshResult;
import cn.ixmelia.phone.train.ticket.bean.ThreePlatformAccountInfo;
import cn.ixmelia.phone.train.ticket.bean.TrainAcountSwitchResult;
import cn.ixmelia.phone.train.ticket.bean.TrainCity;
import cn.ixmelia.phone.train.ticket.bean.TrainDatas;
import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;
import cn.ixmelia.phone.train.ticket.bean.TrainSarchWait;
import cn.ixmelia.phone.train.ticket.bean.TrainStationCity;
import cn.ixmelia.phone.train.ticket.bean.TrainTimeResult;
import cn.ixmelia.phone.trip.server.TravelRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Train tickets: stations, trains and seats, the rail account and its riders, orders, changes,
 * refunds and payment.
 */
public class TrainServer extends TravelRequest {
	/**
	 * Built once when the class loads, so every endpoint here shares one prefix.
	 */
	private static final String trainUrl = UrlConfig.rootUrl + "train/";

	/** Whether the loading dialog shows for the calls */
	public void setShowProgress(boolean show) {
		// Writes the inherited silent flag, inverted.
		silent = !show;
	}

	/** false drops the replies still to come (the screen is leaving) */
	public void setActive(boolean active) {
		// Only false has an effect. true does not undo an earlier cancel.
		if (!active) cancelRequests(true);
	}

	// ---- stations and trains ----
	public void getHotCities(Handler handler) {
		// The anonymous TypeToken subclass keeps the generic element types at run time, so Gson
		// can build the list of maps rather than raw objects.
		call(0, trainUrl + "hotcities", params(), handler, new TypeToken<List<Map<String, String>>>() {}.getType(), false);
	}

	/** Stations grouped by initial */
	public void getCityMap(Handler handler) {
		call(0, trainUrl + "citymap", params(), handler, new TypeToken<Map<String, List<TrainCity>>>() {}.getType(), false);
	}

	public void searchStationCities(String name, Handler handler) {
		// The search word goes as the single param "name".
		call(0, trainUrl + "stations", params("name", name), handler, new TypeToken<List<TrainStationCity>>() {}.getType(), false);
	}

	public void queryTrainList(String departcityname, String reachcityname, String departdate, String oldticketid, Handler handler) {
		// All four values go as named params, oldticketid included, to the same "trains" endpoint.
		call(0, trainUrl + "trains", params("departcityname", departcityname, "reachcityname", reachcityname,
				"departdate", departdate, "oldticketid", oldticketid), handler, TrainDatas.class, false);
	}

	/** Last day that can be booked ("yyyy-MM-dd"): type "1" new tickets, "2" a change from the old departure */
	public void queryPreSaleDate(String type, String time, Handler handler) {
		// The reply type is null here, as it is for the pay-parameter and pay-result calls.
		call(0, trainUrl + "presaledate", params("type", type, "time", time), handler, null, false);
	}

	/** Stops of a train */
	public void queryTrainTimes(String trainno, String departstation, String arrivestation, String departdate, Handler handler) {
		call(0, trainUrl + "traintimes", params("trainno", trainno, "departstation", departstation,
				"arrivestation", arrivestation, "departdate", departdate), handler, TrainTimeResult.class, false);
	}

	// ---- rail account and riders ----
	public void getAccountHistory(Handler handler) {
		call(0, trainUrl + "accounts", params(), handler, new TypeToken<List<ThreePlatformAccountInfo>>() {}.getType(), false);
	}

	/** Binds a rail account; the reply says how long to wait for the check */
	public void login(String username, String password, Handler handler) {
		// The username and password go as plain params with method 1. The reply decodes to
		// TrainSarchWait.
		call(1, trainUrl + "login", params("username", username, "password", password), handler, TrainSarchWait.class, false);
	}

	public void switchAccount(String id, String username, Handler handler) {
		call(1, trainUrl + "switchaccount", params("id", id, "username", username), handler, TrainAcountSwitchResult.class, true);
	}

	/** Riders of a rail account */
	public void queryPassengers(String username, Handler handler) {
		// Decodes to a bare list of TrainPassenger. The no-argument overload below hits the same
		// endpoint but decodes to PassengersSearchResult.
		call(0, trainUrl + "passengers", params("username", username), handler, new TypeToken<List<TrainPassenger>>() {}.getType(), false);
	}

	/** Riders of the main rail account */
	public void queryPassengers(Handler handler) {
		call(0, trainUrl + "passengers", params(), handler, PassengersSearchResult.class, true);
	}

	public void queryContacts(Handler handler) {
		// Identical request to queryPassengers(Handler): same endpoint, empty params, reply type
		// and flag.
		call(0, trainUrl + "passengers", params(), handler, PassengersSearchResult.class, true);
	}

	public void triggerRefreshContact(String bindname, Handler handler) {
		// Starts a refresh with method 1. queryRefreshResult reads its outcome with method 0 and
		// the same bindname.
		call(1, trainUrl + "refreshcontact", params("bindname", bindname), handler, RefreshContactResult.class, true);
	}

	public void queryRefreshResult(String bindname, Handler handler) {
		call(0, trainUrl + "refreshresult", params("bindname", bindname), handler, RefreshResult.class, true);
	}

	// ---- ordering ----
	/** Whether the user may order now: {status,msg,data} */
	public void preOrder(Handler handler) {
		// raw takes no reply type. The same holds for the change pre-order, insurance, refund
		// info, refund, cancel and cancel-change calls.
		raw(0, trainUrl + "preorder", params(), handler);
	}

	public void changeTicketPreOrder(String orderno, String oldticketid, String departdate, Handler handler) {
		raw(0, trainUrl + "changepreorder", params("orderno", orderno, "oldticketid", oldticketid, "departdate", departdate), handler);
	}

	public void queryInsurance(String price, String departstation, String arrivestation, String trainno, Handler handler) {
		raw(0, trainUrl + "insurance", params("price", price, "departstation", departstation, "arrivestation",
				arrivestation, "trainno", trainno), handler);
	}

	public void lockSeat(CreateOrderInfo info, Handler handler) {
		// A fresh Gson serializes the whole CreateOrderInfo into one "order" param, so the field
		// names Gson emits are what the endpoint receives.
		call(1, trainUrl + "lockseat", params("order", new Gson().toJson(info)), handler, LockseatResult.class, false);
	}

	public void queryOrderStatus(String orderno, Handler handler) {
		call(0, trainUrl + "orderstatus", params("orderno", orderno), handler, QueryOrderStatusResult.class, false);
	}

	public void lockChangeSeat(ChangeTicketInfo info, Handler handler) {
		// Same scheme as lockSeat, but the JSON goes under the key "ticket".
		call(1, trainUrl + "lockchangeseat", params("ticket", new Gson().toJson(info)), handler, ChangeTicketResult.class, false);
	}

	public void queryChangeProgress(String orderno, String oldticketid, String ticketid, Handler handler) {
		// Both the old and the new ticket ids are sent, alongside the order number.
		call(0, trainUrl + "changeprogress", params("orderno", orderno, "oldticketid", oldticketid, "ticketid", ticketid),
				handler, ChangesQueryProgressResult.class, false);
	}

	// ---- orders ----
	public void getOrderDetail(String orderno, Handler handler) {
		call(0, trainUrl + "orderdetail", params("orderno", orderno), handler, TrainOrderDetailResult.class, true);
	}

	public void getRefundInfo(String ticketid, Handler handler) {
		raw(0, trainUrl + "refundinfo", params("ticketid", ticketid), handler);
	}

	public void refundTicket(String orderno, String ticketid, Handler handler) {
		// Uses method 1, while the matching getRefundInfo reads with 0.
		raw(1, trainUrl + "refund", params("orderno", orderno, "ticketid", ticketid), handler);
	}

	public void cancelOrder(String orderno, String ispay, String couldchangesubmit, String ticketid, String oldticketid, Handler handler) {
		// ispay and couldchangesubmit pass through as the strings given, with no checks here.
		raw(1, trainUrl + "cancel", params("orderno", orderno, "ispay", ispay, "couldchangesubmit", couldchangesubmit,
				"ticketid", ticketid, "oldticketid", oldticketid), handler);
	}

	public void cancelChange(String orderno, String originalorderno, String changetype, String oldticketid, String ticketid, Handler handler) {
		raw(1, trainUrl + "cancelchange", params("orderno", orderno, "originalorderno", originalorderno, "changetype",
				changetype, "oldticketid", oldticketid, "ticketid", ticketid), handler);
	}

	// ---- payment ----
	public void getPayList(String orderno, Handler handler) {
		call(0, trainUrl + "paylist", params("orderno", orderno), handler, PaymentResult.class, false);
	}

	public void getChangePayList(String orderno, String ticketid, Handler handler) {
		// Same "paylist" endpoint as getPayList; the change variant only adds ticketid. payparams
		// and payresult below follow the same pattern.
		call(0, trainUrl + "paylist", params("orderno", orderno, "ticketid", ticketid), handler, PaymentResult.class, false);
	}

	/** The pay parameters of the chosen way, as text for the pay SDK */
	public void getPayParams(String paytradeid, String orderno, Handler handler) {
		// Method 1 with no reply type, keyed by paytradeid and orderno.
		call(1, trainUrl + "payparams", params("paytradeid", paytradeid, "orderno", orderno), handler, null, false);
	}

	public void getChangePayParams(String paytradeid, String orderno, String ticketid, Handler handler) {
		call(1, trainUrl + "payparams", params("paytradeid", paytradeid, "orderno", orderno, "ticketid", ticketid), handler, null, false);
	}

	/** "1" paid, "2" not paid */
	public void getPayResult(String orderno, Handler handler) {
		// Read with method 0. The reply type is null, so the "1"/"2" value is not decoded into a
		// class here.
		call(0, trainUrl + "payresult", params("orderno", orderno), handler, null, false);
	}

	public void getChangePayResult(String orderno, String ticketid, Handler handler) {
		call(0, trainUrl + "payresult", params("orderno", orderno, "ticketid", ticketid), handler, null, false);
	}
}
