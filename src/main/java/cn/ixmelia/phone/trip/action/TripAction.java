/*
 * Sends trip requests to an address and request method that the caller supplies. Each method only
 * maps its arguments to fixed param keys and picks the reply class for the inherited call. No
 * state is kept between calls; replies arrive on the given Handler. saveTicketOrder is the one
 * method that serializes structured input: its ticket and traveller lists are turned into JSON
 * strings first.
 */
package cn.ixmelia.phone.trip.action;

import android.os.Handler;

import cn.ixmelia.phone.trip.bean.MpGoodsByKeyWordResult;
import cn.ixmelia.phone.trip.bean.OrderResult;
import cn.ixmelia.phone.trip.bean.ReasonResult;
import cn.ixmelia.phone.trip.bean.RecommentResult;
import cn.ixmelia.phone.trip.bean.RefundResult;
import cn.ixmelia.phone.trip.bean.ThemeResult;
import cn.ixmelia.phone.trip.bean.TicketInfo;
import cn.ixmelia.phone.trip.bean.TicketProductResult;
import cn.ixmelia.phone.trip.bean.TravellerInfo;
import cn.ixmelia.phone.trip.bean.TripDetailResult;
import cn.ixmelia.phone.trip.server.TravelRequest;

import com.google.gson.Gson;

import java.util.List;

/**
 * Trip calls whose address the screen gives (travel/interface/...), with the request method
 * (0 GET, 1 POST) in front.
 */
public class TripAction extends TravelRequest {

	public void requestTicketDetail(int method, String url, String lvProductId, String scenicId, Handler handler) {
		// lvProductId and scenicId are the two identifiers sent for one product detail.
		call(method, url, params("lvProductId", lvProductId, "scenicId", scenicId), handler, TripDetailResult.class, true);
	}

	public void requestHotGoods(int method, String url, String type, String distCity, Handler handler) {
		call(method, url, params("type", type, "distCity", distCity), handler, RecommentResult.class, true);
	}

	public void searchTicketsByKeyword(int method, String url, String keyword, Handler handler) {
		// The key is "keyWord" with a capital W, unlike the "keyword" key used by
		// getTicketProducts.
		call(method, url, params("keyWord", keyword), handler, MpGoodsByKeyWordResult.class, false);
	}

	/** Hot words of a business ("ALL", "MP", "ZBY") */
	public void requestRecommendDestination(int method, String url, String type, String page, String tag, Handler handler) {
		call(method, url, params("type", type, "page", page, "tag", tag), handler, ThemeResult.class, true);
	}

	/** Goods whose name starts with the word: {mpgoods, zbygoods} */
	public void requestSearchAssociation(int method, String url, String csCode, String lat, String word, Handler handler) {
		// No reply type is given. The overload below differs by argument count and sends only
		// "word" and "city".
		call(method, url, params("csCode", csCode, "lat", lat, "word", word), handler, null, false);
	}

	public void requestSearchAssociation(int method, String url, String input, String city, Handler handler) {
		call(method, url, params("word", input, "city", city), handler, null, false);
	}

	public void getTicketProducts(int method, String url, String page, String pageSize, String keyword, String city,
			String orderByPrice, String orderBySatisfaction, String orderByDistance, String filterPrice,
			String filterLevel, String filterToday, String lat, String lng, Handler handler) {
		// Several keys differ from the argument names: pageSize goes as "pagesize", and the filter
		// arguments go as "price", "level" and "today". The sort flags are lowercased.
		call(method, url, params("page", page, "pagesize", pageSize, "keyword", keyword, "city", city, "orderbyprice",
				orderByPrice, "orderbysatisfaction", orderBySatisfaction, "orderbydistance", orderByDistance, "price",
				filterPrice, "level", filterLevel, "today", filterToday, "lat", lat, "lng", lng), handler,
				TicketProductResult.class, true);
	}

	public void getRefundReasons(int method, String url, Handler handler) {
		call(method, url, params(), handler, ReasonResult.class, true);
	}

	/**
	 * Sends the reason's code and its name together under separate keys.
	 */
	public void refundTicket(int method, String url, String orderno, String reasonCode, String reasonName, Handler handler) {
		call(method, url, params("orderno", orderno, "reasonCode", reasonCode, "reasonName", reasonName), handler,
				RefundResult.class, true);
	}

	/**
	 * Here method and url sit in the middle of the argument list, not in front as in the other
	 * methods.
	 */
	public void saveTicketOrder(String couponid, String goodsId, String userid, String lvProductId, List<TicketInfo> tickets,
			String date, String total, List<TravellerInfo> travellers, String remark, int method, String url, String phone,
			String name, String msFlag, Handler handler) {
		// One Gson serves both lists, which go out as JSON text under "tickets" and "travellers";
		// every other value is sent as given.
		Gson gson = new Gson();
		call(method, url, params("couponid", couponid, "goodsId", goodsId, "userid", userid, "lvProductId", lvProductId,
				"tickets", gson.toJson(tickets), "date", date, "total", total, "travellers", gson.toJson(travellers),
				"remark", remark, "phone", phone, "name", name, "msFlag", msFlag), handler, OrderResult.class, true);
	}
}
