/*
 * Wraps each intercity-car endpoint under citycarUrl in one call to the inherited call, building
 * the query with params from name/value pairs taken in order. Replies reach the caller's Handler
 * as what 3 with the parsed object, or 4 with the server's message. Lookups use method code 0,
 * while applyOpen and createOrder use 1. The last flag picks whether Gson maps the whole body
 * (true) or only its "data" (false). A null type hands back "data" as text.
 */
package cn.ixmelia.phone.citycar.ticket.server;

import android.os.Handler;

import cn.ixmelia.phone.citycar.order.bean.CreateOrderResult;
import cn.ixmelia.phone.citycar.ticket.bean.BaiDuPlace;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarCreateorderRequest;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarDepartStationResult;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarOrderPrepareResult;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarReachCityResult;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarReachStationResult;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarReturnRoute;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarStartCityResult;
import cn.ixmelia.phone.citycar.ticket.bean.CjycFenceResult;
import cn.ixmelia.phone.citycar.ticket.bean.RouteResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 城际用车 (station ticket flow): routes, cities, stations, fences, order preparation and creation.
 */
public class CitycarServer extends CitycarRequest {

	/** 出发城市的热门线路 */
	public void queryRoutes(String departcityname, Handler handler) {
		// "data" is read through a TypeToken so that Gson builds a List of RouteResponse rather
		// than a list of generic maps.
		call(0, citycarUrl + "routes", params("departcityname", departcityname), handler,
				new TypeToken<List<RouteResponse>>() {}.getType(), false);
	}

	/** 两城之间的线路及班次 */
	public void queryRoutes(String departcityname, String reachcityname, Handler handler) {
		// Same name, one more argument: with a reach city it reads CitycarReturnRoute from the
		// "data" of routelist instead of the hot-route list.
		call(0, citycarUrl + "routelist", params("departcityname", departcityname, "reachcityname", reachcityname),
				handler, CitycarReturnRoute.class, false);
	}

	/** 申请开通线路 (no answer is shown) */
	public void applyOpen(String departcityname, String reachcityname, String latlng) {
		// No handler and no type, so call posts neither loading messages nor a reply; the server's
		// answer and any failure are dropped.
		call(1, citycarUrl + "applyopen", params("departcityname", departcityname, "reachcityname", reachcityname,
				"location", latlng), null, null, false);
	}

	/** 已开通的出发城市 (cityname like condition) */
	public void queryStartCities(String condition, String businesstype, String routetype, Handler handler) {
		call(0, citycarUrl + "startcities", params("condition", condition, "businesstype", businesstype,
				"routetype", routetype), handler, CitycarStartCityResult.class, true);
	}

	/** 定位城市是否开通 ("1" = opened) */
	public void queryCityOpenState(String cityname, Handler handler) {
		// With a null type, message 3 carries the text of "data" (a numeric 1 arrives as the
		// string "1"), or null when the reply has no "data".
		call(0, citycarUrl + "cityopenstate", params("cityname", cityname), handler, null, false);
	}

	/** 出发城市可到达的城市 */
	public void getReachCities(String departcityname, String condition, String businesstype, String routetype,
			Handler handler) {
		call(0, citycarUrl + "reachcities", params("departcityname", departcityname, "condition", condition,
				"businesstype", businesstype, "routetype", routetype), handler, CitycarReachCityResult.class, true);
	}

	/** 上车站点 (keyword empty = recommended ones near origin) */
	public void getDepartStations(String departcityname, String reachcityname, String keyword, String origin,
			Handler handler) {
		// params turns a null keyword or origin into "", so the server always receives the field,
		// empty rather than missing.
		call(0, citycarUrl + "departstations", params("departcityname", departcityname, "reachcityname",
				reachcityname, "keyword", keyword, "origin", origin), handler, CitycarDepartStationResult.class, true);
	}

	/** 下车站点 */
	public void getReachStations(String departcityname, String reachcityname, String departstationname,
			String keyword, Handler handler) {
		call(0, citycarUrl + "reachstations", params("departcityname", departcityname, "reachcityname",
				reachcityname, "departstationname", departstationname, "keyword", keyword), handler,
				CitycarReachStationResult.class, true);
	}

	/** 坐标所在地点 ("lat,lng") */
	public void getPlaceByLocation(String location, Handler handler) {
		// Whole is false here, so only the "data" object is mapped onto BaiDuPlace and the status
		// wrapper is left out.
		call(0, citycarUrl + "place", params("location", location), handler, BaiDuPlace.class, false);
	}

	/** 站点服务范围 (围栏) */
	public void getFences(String departcityname, String reachcityname, String fenceflag, Handler handler) {
		call(0, citycarUrl + "fences", params("departcityname", departcityname, "reachcityname", reachcityname,
				"fenceflag", fenceflag), handler, CjycFenceResult.class, true);
	}

	/** 下单准备 */
	public void prepareOrder(String departcityname, String reachcityname, String departstationname,
			String departcoordinate, String reachstationname, String reachcoordinate, Handler handler) {
		call(0, citycarUrl + "orderprepare", params("departcityname", departcityname, "reachcityname",
				reachcityname, "departstationname", departstationname, "departcoordinate", departcoordinate,
				"reachstationname", reachstationname, "reachcoordinate", reachcoordinate), handler,
				CitycarOrderPrepareResult.class, true);
	}

	/** 创建订单: the request goes as JSON in "order" */
	public void createOrder(CitycarCreateorderRequest request, Handler handler) {
		// The whole order is serialised with Gson into the single "order" field; whole is true, so
		// CreateOrderResult is built from the full reply body.
		call(1, citycarUrl + "createorder", params("order", new Gson().toJson(request)), handler,
				CreateOrderResult.class, true);
	}
}
