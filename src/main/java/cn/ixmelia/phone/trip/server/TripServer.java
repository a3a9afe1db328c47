/*
 * Builds each trip request as a path under the root url's "trip/" plus its parameter pairs, and
 * hands both with the caller's handler to the inherited call. The search screens' sort and filter
 * beans are turned into parameter text by choiceValue before they are sent. The filter and
 * pay-info requests also name a result class and pass true; the list and detail requests pass null
 * and false. The quality, filters and goods paths are each shared by several methods, which are
 * told apart only by the type or business parameter.
 */
package cn.ixmelia.phone.trip.server;

import android.os.Handler;

import cn.ixmelia.phone.around.ticket.bean.ZbySearchFilterResult;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.trip.bean.MpSearchFilterResult;
import cn.ixmelia.phone.trip.bean.SearchFilterResult;
import cn.ixmelia.phone.trip.bean.TripOrderPayInfo;

/**
 * Trip goods: home lists, searches of all goods / scenic tickets (mp) / around trips (zby) with
 * their sort and filter choices, ticket details and the pay page of an order. Lists reach the
 * screen as the text of the reply's "data".
 */
public class TripServer extends TravelRequest {
	/**
	 * Built once when the class loads; every request below appends its own path to it.
	 */
	private static final String tripUrl = UrlConfig.rootUrl + "trip/";

	/** The value a sort or filter choice sends (a sort: "fieldname ASC|DESC") */
	private static String choiceValue(Object bean) {
		// A sort choice joins field and direction with a space, so fieldname "price" and value
		// "DESC" give "price DESC". A filter choice sends its value alone. Any other object, null
		// included, sends an empty string.
		if (bean instanceof SearchFilterResult.DataBean.OrderbyBean)
			return ((SearchFilterResult.DataBean.OrderbyBean) bean).fieldname + " " + ((SearchFilterResult.DataBean.OrderbyBean) bean).value;
		if (bean instanceof SearchFilterResult.DataBean.FilterBean.FiltersBean) return ((SearchFilterResult.DataBean.FilterBean.FiltersBean) bean).value;
		return "";
	}

	/** Local hot goods of a city: {rows} */
	public void getLocalHots(String city, String locationCity, Handler handler) {
		call(0, tripUrl + "localhots", params("city", city, "locationcity", locationCity), handler, null, false);
	}

	public void getQualityMp(String city, String locationCity, String lat, String lng, Handler handler) {
		// Uses the same quality path as getQualityZby; only type "mp" tells the two requests
		// apart.
		call(0, tripUrl + "quality", params("type", "mp", "city", city, "locationcity", locationCity, "lat", lat, "lng", lng), handler, null, false);
	}

	public void getQualityZby(String city, String locationCity, String lat, String lng, Handler handler) {
		call(0, tripUrl + "quality", params("type", "zby", "city", city, "locationcity", locationCity, "lat", lat, "lng", lng), handler, null, false);
	}

	/** Sort and filter choices of the all-goods search */
	public void getSearchFilter(String keyword, String type, Handler handler) {
		// Three choice requests share the filters path: business "all" here, and "mp" and "zby"
		// below. Each is read into its own result class.
		call(0, tripUrl + "filters", params("business", "all", "keyword", keyword, "type", type), handler, SearchFilterResult.class, true);
	}

	/** Sort and filter choices of the ticket search */
	public void getSearchFilter(Handler handler) {
		// The ticket choices are asked with business "mp" alone, with no keyword or type.
		call(0, tripUrl + "filters", params("business", "mp"), handler, MpSearchFilterResult.class, true);
	}

	/** Sort and filter choices of the around-trip list */
	public void querySearchFilter(String keyword, String type, Handler handler) {
		call(0, tripUrl + "filters", params("business", "zby", "keyword", keyword, "type", type), handler, ZbySearchFilterResult.class, true);
	}

	public void searchAllGoods(SearchFilterResult.DataBean.OrderbyBean orderby, SearchFilterResult.DataBean.FilterBean.FiltersBean price,
			String keyword, String city, String lat, String lng, String source, String pageSize, String a, String b,
			String sort, String c, String d, String page, Handler handler) {
		// Only orderby and price pass through choiceValue, so a choice left unselected (null) goes
		// out as an empty value.
		call(0, tripUrl + "goods", params("business", "all", "orderby", choiceValue(orderby), "price", choiceValue(price), "keyword", keyword,
				"city", city, "lat", lat, "lng", lng, "source", source, "page", page, "pagesize", pageSize, "sort", sort), handler, null, false);
	}

	public void searchMpGoods(SearchFilterResult.DataBean.OrderbyBean orderby, SearchFilterResult.DataBean.FilterBean.FiltersBean price,
			SearchFilterResult.DataBean.FilterBean.FiltersBean level, String keyword, String city, String lat, String lng,
			String source, String page, String pageSize, String a, String b, String c, String d, String sort, String e,
			String f, Handler handler) {
		// Adds a level filter to the all-goods parameters and switches business to "mp".
		call(0, tripUrl + "goods", params("business", "mp", "orderby", choiceValue(orderby), "price", choiceValue(price), "level", choiceValue(level),
				"keyword", keyword, "city", city, "lat", lat, "lng", lng, "source", source, "page", page, "pagesize", pageSize,
				"sort", sort), handler, null, false);
	}

	/** Ticket search with its own sort and filter values */
	public void searchMpGoods(String page, String pageSize, String keyword, String city, String orderByPrice,
			String orderBySatisfaction, String orderByDistance, String filterPrice, String filterLevel, String filterToday,
			String lat, String lng, Handler handler) {
		// Unlike the bean overload, each sort goes in its own parameter (orderbyprice,
		// orderbysatisfaction, orderbydistance), and the filters are sent as plain text rather
		// than beans.
		call(0, tripUrl + "goods", params("business", "mp", "page", page, "pagesize", pageSize, "keyword", keyword,
				"city", city, "orderbyprice", orderByPrice, "orderbysatisfaction", orderBySatisfaction, "orderbydistance",
				orderByDistance, "price", filterPrice, "level", filterLevel, "today", filterToday, "lat", lat, "lng", lng),
				handler, null, false);
	}

	public void searchZbyGoods(SearchFilterResult.DataBean.OrderbyBean orderby, SearchFilterResult.DataBean.FilterBean.FiltersBean price,
			SearchFilterResult.DataBean.FilterBean.FiltersBean days, String keyword, String city, String lat, String lng,
			String source, String page, String pageSize, String a, String b, String c, String d, String sort, String e,
			Handler handler) {
		// Like the ticket search, but a days filter takes the place of level and business is
		// "zby".
		call(0, tripUrl + "goods", params("business", "zby", "orderby", choiceValue(orderby), "price", choiceValue(price), "days", choiceValue(days),
				"keyword", keyword, "city", city, "lat", lat, "lng", lng, "source", source, "page", page, "pagesize", pageSize,
				"sort", sort), handler, null, false);
	}

	/** Around-trip goods of a city: {zbyList} */
	public void queryAroundGoods(ZbySearchFilterResult.DataBean.OrderbyBean orderby,
			ZbySearchFilterResult.DataBean.FilterBean.FiltersBean price, ZbySearchFilterResult.DataBean.FilterBean.FiltersBean days,
			String city, String pageSize, String page, Handler handler) {
		// Has a path of its own and sends no business parameter; orderby, price and days pass
		// through choiceValue.
		call(0, tripUrl + "aroundgoods", params("orderby", choiceValue(orderby), "price", choiceValue(price), "days", choiceValue(days), "city", city,
				"pagesize", pageSize, "page", page), handler, null, false);
	}

	/** Ticket and its bookable days: {ticket, sku} */
	public void queryTicketDetail(String lvProductId, String lvGoodsId, String a, String b, String ticketType, Handler handler) {
		call(0, tripUrl + "ticketdetail", params("lvProductId", lvProductId, "lvGoodsId", lvGoodsId, "ticketType", ticketType),
				handler, null, false);
	}

	public void getOrderPayInfo(String orderCode, Handler handler) {
		// Names TripOrderPayInfo as its result class, as the filter requests do.
		call(0, tripUrl + "orderpayinfo", params("orderCode", orderCode), handler, TripOrderPayInfo.class, true);
	}
}
