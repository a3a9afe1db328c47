/*
 * Client calls to a ride-booking backend. They cover city and route lookups, station lists, order
 * preparation and creation, order status, payment and comments. Each public method builds a list
 * of name/value pairs and appends a CitycarUrls path to UrlConfig.wycUrl. It then issues the
 * request through sendRequest with an anonymous RequestCallback that parses the JSON reply and
 * posts a Message to the caller's Handler. Several methods read the static
 * CitycarSelection.startCity and endCity, so they depend on the user having chosen cities
 * beforehand. createOrder consumes the CreateOrderPrepare that prepareCreateOrder delivers, and
 * the later order, payment and comment calls are keyed by order number.
 */
package cn.ixmelia.phone.citycar.api;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.bean.CancelOrderPrepare;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.CitycarPayResult;
import cn.ixmelia.phone.citycar.bean.CommentInfo;
import cn.ixmelia.phone.citycar.bean.CreateOrderPrepare;
import cn.ixmelia.phone.citycar.bean.DepartInServiceResult;
import cn.ixmelia.phone.citycar.bean.DepartStation;
import cn.ixmelia.phone.citycar.bean.DriverPositionResponse;
import cn.ixmelia.phone.citycar.bean.HomeActive;
import cn.ixmelia.phone.citycar.bean.OpenedReachArea;
import cn.ixmelia.phone.citycar.bean.OpenedReachCityResult;
import cn.ixmelia.phone.citycar.bean.OpenedStartCityResult;
import cn.ixmelia.phone.citycar.bean.OperatRoute;
import cn.ixmelia.phone.citycar.bean.OrderDetail;
import cn.ixmelia.phone.citycar.bean.ScheduleVo;
import cn.ixmelia.phone.citycar.bean.ValidateCityOpened;
import cn.ixmelia.phone.citycar.bean.WaitPayOrderInfoVo;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;
import cn.ixmelia.phone.citycar.cache.CitycarUrls;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.order.bean.PayGateWay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Most callbacks below share one shape. A per-callback errorMessage field is passed to
 * sendErrorMessage in onError and at the top of onResponse, and to sendResultMessage in
 * onComplete. onResponse then returns early if isRequestCanceled() is true. Otherwise it reads
 * "status", treats "0000" as success and sends what = ResultHandler.success with the parsed
 * object. Any other status, or any exception while parsing, goes to handleArrayResponse with the
 * raw text and ResultHandler.fail. Because sendErrorMessage runs before the cancel check, it is
 * called even for a canceled request.
 */
public class CityCarApi extends BaseHttpRequest {
	/**
	 * Seeds the errorMessage field of every callback in this class; no shown code reassigns it
	 * afterwards.
	 */
	private final String defaultValue = "";
	private final String fallbackValue = "";
	/**
	 * Starts false. In the shown code only getOpenedReachCities reads it, from its onStart hook,
	 * so setShowLoading has no effect on the other calls.
	 */
	private boolean showLoading = false;

	/** Whether calls that support it send the loading message (1) before they start. */
	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	/**
	 * The callbacks below send the loading message (1) in onComplete and end it (2) in onResponse
	 * and onError: onComplete is their start hook, so it runs when the request starts.
	 */
	@Override
	public RequestCall sendRequest(int type, String url, List<BasicNameValuePair> params, final RequestCallback callback) {
		// request is inherited from BaseHttpRequest; each caller's callback is wrapped so its
		// start hooks run in a fixed order and its result hooks are forwarded unchanged.
		return request(type, url, params, new RequestCallback() {
			@Override
			public void onStart() {
				// The caller's onStart runs first and its onComplete second. The wrapper defines
				// no onComplete of its own, so this line is how the caller's onComplete is
				// reached. In getOpenedReachCities with showLoading set, sendResultMessage is
				// therefore called from both hooks at start.
				callback.onStart();
				callback.onComplete();
			}

			@Override
			public void onResponse(String str) {
				callback.onResponse(str);
			}

			@Override
			public void onError() {
				callback.onError();
			}
		});
	}

	/**
	 * 验证城市是否已开通
	 * 
	 * @param location
	 *            定位坐标
	 * @param cityName
	 *            城市名称
	 * @param businessCodes
	 *            需要查询的业务类型
	 * @param handler
	 */
	public void validateCityOpened(String location, String cityName,
			String businessCodes, final ResultHandler<ValidateCityOpened> handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("location", location));
		params.add(new BasicNameValuePair("cityName", cityName));
		// Route pairs are added only when businessCodes is exactly the empty string. A null
		// businessCodes does not match, because the literal is the receiver of equals. Each side
		// is added only if that city has been selected.
		if ("".equals(businessCodes) ) {
			if (CitycarSelection.startCity != null) {
				params.add(new BasicNameValuePair("departcityname",
						CitycarSelection.startCity.cityname));
				params.add(new BasicNameValuePair("startRouteName",
						CitycarSelection.startCity.routeName));
			}
			if (CitycarSelection.endCity != null) {
				params.add(new BasicNameValuePair("reachcityname",
						CitycarSelection.endCity.cityname));
				params.add(new BasicNameValuePair("endRouteName",
						CitycarSelection.endCity.routeName));
			}
		}
		// Always appended, after any route pairs, whatever value was passed in.
		params.add(new BasicNameValuePair("businesscodes", businessCodes));

		String url = UrlConfig.wycUrl
				+ CitycarUrls.validateCityOpenedPath;
		// This callback leaves onError and onComplete empty. A network failure therefore posts
		// nothing to the handler, and no start or error message is sent around this request.
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
			}

			@Override
			public void onResponse(String str) {
				if (isRequestCanceled()) {
					return;
				} else {
					try {
						// The status is read with a plain JSONObject before the Gson parse. This
						// way a non-success reply is never mapped onto ValidateCityOpened, and
						// malformed text throws here into the catch.
						JSONObject jo = new JSONObject(str);
						String status = jo.optString("status");
						if ("0000".equals(status)) {
							ValidateCityOpened vco = GsonUtils.fromJson(str,
									ValidateCityOpened.class);
							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = vco;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * 获取已开通的出发城市列表
	 * 
	 * @param letter
	 *            首字母
	 * @param handler
	 */
	public void getOpenedStartCities(String letter,
			final ResultHandler<OpenedStartCityResult> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("letter", letter));
		// The business codes pair is always sent with a fixed value here, unlike
		// validateCityOpened where the caller supplies it.
		params.add(new BasicNameValuePair("businesscodes", ""));
		String url = UrlConfig.wycUrl
				+ CitycarUrls.listOpenedDepartRouteNamePath;
		sendRequest(0, url, params, new RequestCallback() {
			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {
					try {
						OpenedStartCityResult oscr = GsonUtils.fromJson(str,
								OpenedStartCityResult.class);
						// If the parse yields null, reading status throws a NullPointerException.
						// The catch below then reports fail instead of crashing the callback.
						String status = oscr.status;
						if ("0000".equals(status)) {

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = oscr;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}

					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			// Although declared after the methods, this instance field of the anonymous class is
			// initialized when the callback object is constructed, so it is set before any hook
			// runs.
			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 获取开通城市列表
	 * 
	 * @param letter
	 *            首字母
	 * @param handler
	 */
	public void getOpenedDepartCities(String letter,
			final ResultHandler<OpenedStartCityResult> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("letter", letter));
		// Same flow as getOpenedStartCities and the same result type, but on a different path and
		// without the business codes pair.
		String url = UrlConfig.wycUrl + CitycarUrls.listCityByLetterPath;
		sendRequest(0, url, params, new RequestCallback() {
			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {
					try {
						OpenedStartCityResult oscr = GsonUtils.fromJson(str,
								OpenedStartCityResult.class);
						String status = oscr.status;
						if ("0000".equals(status)) {
							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = oscr;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 获取出发站点列表
	 * 
	 * @param letter
	 *            首字母
	 * @param departCityName
	 *            出发地城市名称
	 * @param reachCityName
	 *            目的地城市名称
	 * @param location
	 *            定位坐标,仅在首字母为空时传递
	 * @param handler
	 */
	public void getDepartStations(String letter, String departCityName,
			String reachCityName, String location,
			final ResultHandler<List<DepartStation>> handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("letter", letter));
		params.add(new BasicNameValuePair("departcityname", departCityName));
		params.add(new BasicNameValuePair("reachcityname", reachCityName));
		// Route names come from the shared selection and are sent only for sides that have been
		// chosen. With neither selected, only the letter and the two city names go out.
		if (CitycarSelection.startCity != null) {
			params.add(new BasicNameValuePair("startRouteName",
					CitycarSelection.startCity.routeName));
		}

		if (CitycarSelection.endCity != null) {
			params.add(new BasicNameValuePair("endRouteName",
					CitycarSelection.endCity.routeName));
		}

		// The location is sent only when a location exists and no letter filter is given. For
		// example, letter "B" with a valid location sends no location pair; an empty letter with
		// that location sends it.
		if (StringUtils.isNotEmpty(location)
				&& StringUtils.isEmpty(letter)) {
			params.add(new BasicNameValuePair("location", location));
		}
		String url = UrlConfig.wycUrl
				+ CitycarUrls.recommendPointListPath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				// Unlike the other calls here, this callback has no isRequestCanceled check, so a
				// reply to a canceled request is still parsed and posted.
				JSONObject jo;
				try {
					jo = new JSONObject(str);
					String status = jo.optString("status");
					// The station array is taken out as a string and parsed separately, so the
					// success message carries a List of DepartStation and not a wrapper object.
					String list = jo.optString("departStationList");
					if ("0000".equals(status)) {

						List<DepartStation> departStationList = GsonUtils
								.<DepartStation>fromJsonList(
										list,
										new TypeToken<List<DepartStation>>() {
										}.getType());

						Message msg = handler.obtainMessage();
						msg.what = ResultHandler.success;
						msg.obj = departStationList;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				} catch (Exception e) {
					handleArrayResponse(handler, str, ResultHandler.fail);
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 查询终点城市列表
	 * 
	 * @param departRouteName
	 *            出发线路名称
	 * @param letter
	 *            城市首字母
	 * @param handler
	 */
	public void getOpenedReachCities(String departRouteName, String letter,
			final ResultHandler<OpenedReachCityResult> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("departRouteName", departRouteName));
		params.add(new BasicNameValuePair("letter", letter));

		String url = UrlConfig.wycUrl
				+ CitycarUrls.listOpenedReachRouteNamePath;
		sendRequest(0, url, params, new RequestCallback() {
			@Override
			public void onStart() {
				// This is the only reader of showLoading. When it is false, the start message
				// comes only from onComplete via the sendRequest wrapper.
				if (showLoading) sendResultMessage(handler, errorMessage);
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {
					try {
						OpenedReachCityResult orcr = GsonUtils.fromJson(str,
								OpenedReachCityResult.class);
						String status = orcr.status;
						if ("0000".equals(status)) {

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = orcr;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {

						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 获取可达区域
	 * 
	 * @param departCityName
	 *            出发城市
	 * @param reachCityName
	 *            终点城市
	 * @param location
	 *            定位地址坐标
	 * @param handler
	 */
	public void getOpenedReachArea(String departCityName, String reachCityName,
			String location, final ResultHandler<OpenedReachArea> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("departcityname", departCityName));
		params.add(new BasicNameValuePair("reachcityname", reachCityName));
		// startCity and endCity are dereferenced without a null check. Both must be selected
		// before this call, or a NullPointerException is thrown before any request is sent.
		params.add(new BasicNameValuePair("startRouteName",
				CitycarSelection.startCity.routeName));
		params.add(new BasicNameValuePair("endRouteName",
				CitycarSelection.endCity.routeName));
		// Only null is filtered out; an empty location string is still sent as a pair.
		if (null != location) {
			params.add(new BasicNameValuePair("location", location));
		}

		String url = UrlConfig.wycUrl + CitycarUrls.reachCityAreaPath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {

					try {
						OpenedReachArea ora = GsonUtils.fromJson(str,
								OpenedReachArea.class);
						String status = ora.status;
						if ("0000".equals(status)) {

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = ora;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}

					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 查询可达到站点列表
	 * 
	 * @param location
	 *            定位坐标
	 * @param letter
	 *            城市首字母
	 * @param departCityName
	 *            出发地城市名称
	 * @param reachCityName
	 *            目的地城市名称
	 * @param departStationName
	 *            站点名称
	 * @param handler
	 */
	public void getDepartStationList(String location, String letter,
			String departCityName, String reachCityName,
			String departStationName,
			final ResultHandler<List<DepartStation>> handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		// Every pair here is added unconditionally, including a null location or letter. As in
		// getOpenedReachArea, both selected cities must be non-null.
		params.add(new BasicNameValuePair("location", location));
		params.add(new BasicNameValuePair("letter", letter));
		params.add(new BasicNameValuePair("departcityname", departCityName));
		params.add(new BasicNameValuePair("reachcityname", reachCityName));
		params.add(new BasicNameValuePair("departstationname", departStationName));
		params.add(new BasicNameValuePair("startRouteName",
				CitycarSelection.startCity.routeName));
		params.add(new BasicNameValuePair("endRouteName",
				CitycarSelection.endCity.routeName));

		String url = UrlConfig.wycUrl + CitycarUrls.openedReachAreaPath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(str);
						String status = jo.optString("status");
						String list = jo.optString("departStationList");
						if ("0000".equals(status)) {

							List<DepartStation> departStationList = GsonUtils
									.<DepartStation>fromJsonList(
											list,
											new TypeToken<List<DepartStation>>() {
											}.getType());

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = departStationList;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 验证线路是否已开通
	 * 
	 * @param departCity
	 *            出发地城市
	 * @param reachCity
	 *            目的地城市,可为空
	 * @param handler
	 */
	public void checkRouteAvailable(CityVO departCity, CityVO reachCity,
			final ResultHandler<String> handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Either city may be null. Its name and route pairs are then simply left out, so the
		// server receives only the side that was given.
		if (departCity != null) {
			params.add(new BasicNameValuePair("departcityname",
					departCity.cityname));
			params.add(new BasicNameValuePair("startRouteName",
					departCity.routeName));
		}
		if (reachCity != null) {
			params.add(new BasicNameValuePair("reachcityname",
					reachCity.cityname));
			params.add(new BasicNameValuePair("endRouteName",
					reachCity.routeName));
		}

		String url = UrlConfig.wycUrl + CitycarUrls.validateRoutePath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {

					JSONObject jo;
					try {
						jo = new JSONObject(str);
						String status = jo.optString("status");
						if ("0000".equals(status)) {

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							// On success the raw response text is posted, not a parsed object, so
							// the receiver does its own parsing.
							msg.obj = str;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}

					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}

				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 根据出发地城市查询运营线路
	 * 
	 * @param departCityName
	 *            出发地城市名称
	 * @param startRouteName
	 *            出发线路名称
	 * @param handler
	 */
	public void getOperatRoutes(String departCityName, String startRouteName,
			final ResultHandler<List<OperatRoute>> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// These keys use camel case, unlike the lower-case city name keys in the other lookups;
		// the server sees exactly these names.
		params.add(new BasicNameValuePair("departCityName", departCityName));
		params.add(new BasicNameValuePair("startRouteName", startRouteName));

		String url = UrlConfig.wycUrl
				+ CitycarUrls.operatRouteByDepartCityPath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {

					try {
						JSONObject jo = new JSONObject(str);

						String status = jo.optString("status");

						// The route array is extracted as a string and parsed into a List of
						// OperatRoute, which becomes msg.obj on success.
						String list = jo.optString("operationRouteList");

						if ("0000".equals(status)) {

							List<OperatRoute> orList = GsonUtils
									.<OperatRoute>fromJsonList(
											list,
											new TypeToken<List<OperatRoute>>() {
											}.getType());

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = orList;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 查询出发地服务信息
	 * 
	 * @param departCityName
	 *            出发地城市名称
	 */
	public void getDepartInService(String departCityName,
			String reachCityName, String startRouteName, String endRouteName,
			String location, final ResultHandler<DepartInServiceResult> handler) {
		// All five values are passed straight through, with no null filtering and no reads from
		// CitycarSelection.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("departcityname", departCityName));
		params.add(new BasicNameValuePair("reachcityname", reachCityName));
		params.add(new BasicNameValuePair("startRouteName", startRouteName));
		params.add(new BasicNameValuePair("endRouteName", endRouteName));
		params.add(new BasicNameValuePair("location", location));

		String url = UrlConfig.wycUrl + CitycarUrls.departInServicePath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {
					try {
						DepartInServiceResult dis = GsonUtils.fromJson(str,
								DepartInServiceResult.class);

						String status = dis.status;
						if ("0000".equals(status)) {
							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = dis;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 下单准备数据
	 * 
	 * @param departCityName
	 *            出发地城市名称
	 * @param reachCityName
	 *            目的地城市名称
	 * @param departName
	 *            出发地点
	 * @param reachName
	 *            目的地点
	 * @param depart_coordinate
	 *            出发地点坐标
	 * @param reachcorrdinate
	 *            目的地点坐标
	 * @param handler
	 */
	public void prepareCreateOrder(String departCityName,
			String reachCityName, String departName, String reachName,
			String depart_coordinate, String reachcorrdinate,
			final ResultHandler<CreateOrderPrepare> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("departcityname", departCityName));
		params.add(new BasicNameValuePair("reachcityname", reachCityName));
		// Both selected cities must be non-null here, because their route names are read without a
		// check.
		params.add(new BasicNameValuePair("startRouteName",
				CitycarSelection.startCity.routeName));
		params.add(new BasicNameValuePair("endRouteName",
				CitycarSelection.endCity.routeName));
		params.add(new BasicNameValuePair("departName", departName));
		params.add(new BasicNameValuePair("reachName", reachName));

		params.add(new BasicNameValuePair("departcoordinate", depart_coordinate));
		params.add(new BasicNameValuePair("reachcorrdinate", reachcorrdinate));

		String url = UrlConfig.wycUrl
				+ CitycarUrls.createOrderPreparePath;
		// Request type 1 is used by this call and by the other calls that change data
		// (createOrder, cancelOrder, payOrder, submitComment); the lookups use 0.
		sendRequest(1, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {

					try {
						// The whole reply is mapped to CreateOrderPrepare. On success that object
						// becomes msg.obj and is the value later passed to createOrder.
						CreateOrderPrepare prepare = GsonUtils.fromJson(str,
								CreateOrderPrepare.class);
						String status = prepare.status;
						if ("0000".equals(status)) {

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = prepare;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}

					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 创建城际拼车订单
	 * 
	 * @param prepare
	 * @param scheduleVo
	 * @param passengerName
	 *            乘客姓名
	 * @param passengerPhone
	 *            乘客电话
	 * @param passengerNum
	 *            乘车人数
	 * @param totalPrice
	 *            总价
	 * @param appendPrice
	 *            附加费
	 * @param departTime
	 *            出发时间
	 * @param handler
	 */
	public void createOrder(CreateOrderPrepare prepare, ScheduleVo scheduleVo,
			String passengerName, String passengerPhone, String passengerNum,
			String totalPrice, String appendPrice, String departTime,
			final ResultHandler<String> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Names, addresses and coordinates come from the CreateOrderPrepare returned by
		// prepareCreateOrder, not from the current selection. prepare and scheduleVo must both be
		// non-null.
		params.add(new BasicNameValuePair("startname", prepare.startCityName));
		params.add(new BasicNameValuePair("reachname", prepare.reachCityName));
		if (CitycarSelection.startCity != null) {
			params.add(new BasicNameValuePair("startRouteName",
					CitycarSelection.startCity.routeName));
		}
		if (CitycarSelection.endCity != null) {
			params.add(new BasicNameValuePair("endRouteName",
					CitycarSelection.endCity.routeName));
		}
		params.add(new BasicNameValuePair("startaddress", prepare.departName));
		params.add(new BasicNameValuePair("origin", prepare.departcoordinate));
		params.add(new BasicNameValuePair("reachaddress", prepare.reachName));
		params.add(new BasicNameValuePair("destination", prepare.reachcoordinate));
		// scheduleflag is converted with String.valueOf so it can be sent as a text pair whatever
		// its declared type.
		params.add(new BasicNameValuePair("scheduleflag", String.valueOf(scheduleVo.scheduleflag)));
		params.add(new BasicNameValuePair("vehicletypeid", scheduleVo.vehicletypeid));
		params.add(new BasicNameValuePair("passengername", passengerName));
		params.add(new BasicNameValuePair("passengerphone", passengerPhone));
		params.add(new BasicNameValuePair("passengernum", passengerNum));
		params.add(new BasicNameValuePair("totalprice", totalPrice));
		params.add(new BasicNameValuePair("appendprice", appendPrice));
		params.add(new BasicNameValuePair("departtime", departTime));
		String url = UrlConfig.wycUrl + CitycarUrls.cjycCreateOrderPath;
		sendRequest(1, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {

					try {
						JSONObject jo = new JSONObject(str);
						String status = jo.optString("status");
						// Two status codes count as success here, "0000" and "0111". Both post the
						// raw reply text with ResultHandler.success, leaving the receiver to tell
						// them apart by reading status.
						if ("0000".equals(status) || "0111".equals(status)) {

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = str;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}

					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 获取订单详情
	 * 
	 * @param orderNo
	 *            订单号
	 * @param handler
	 */
	public void getOrderDetail(String orderNo, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));

		String url = UrlConfig.wycUrl + CitycarUrls.orderDetailPath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
				// Only this call turns a transport error into a fail message as well, so the
				// receiver gets ResultHandler.fail even when no response text exists.
				handleArrayResponse(handler, "", ResultHandler.fail);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {

					JSONObject jo;
					try {
						jo = new JSONObject(str);
						String status = jo.optString("status");
						// The order detail is a nested object. Its text is extracted first and
						// then parsed alone into OrderDetail, so msg.obj holds only the inner
						// detail.
						String detail = jo.optString("orderDetail");
						if ("0000".equals(status)) {

							OrderDetail od = GsonUtils.fromJson(detail,
									OrderDetail.class);
							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = od;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 获取待支付订单详情
	 * 
	 * @param orderNo
	 *            订单号
	 * @param handler
	 */
	public void getWaitPayOrderInfo(String orderNo, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));

		String url = UrlConfig.wycUrl
				+ CitycarUrls.waitPayOrderDetailPath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(str);
						String status = jo.optString("status");
						// As in getOrderDetail, only the nested waitPayOrderInfoVo object is
						// parsed and posted, not the envelope with its status.
						String detail = jo.optString("waitPayOrderInfoVo");
						if ("0000".equals(status)) {

							WaitPayOrderInfoVo od = GsonUtils.fromJson(detail,
									WaitPayOrderInfoVo.class);

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = od;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 获取取消单准备数据
	 * 
	 * @param orderNo
	 *            订单号
	 * @param handler
	 */
	public void getCancelOrderPrepare(String orderNo, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));

		String url = UrlConfig.wycUrl
				+ CitycarUrls.cancelOrderPreparePath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {

					try {
						JSONObject jo = new JSONObject(str);
						String status = jo.optString("status");
						if ("0000".equals(status)) {

							// Here the whole reply, status included, is mapped to
							// CancelOrderPrepare, unlike the nested parse in getWaitPayOrderInfo.
							CancelOrderPrepare cop = GsonUtils.fromJson(str,
									CancelOrderPrepare.class);
							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = cop;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 取消订单
	 * 
	 * @param orderNo
	 *            订单号
	 * @param handler
	 */
	public void cancelOrder(String orderNo, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));

		String url = UrlConfig.wycUrl + CitycarUrls.cancelOrderPath;
		// Uses request type 1, like the other calls that change an order.
		sendRequest(1, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {

					JSONObject jo;
					try {
						jo = new JSONObject(str);

						String status = jo.optString("status");
						jo.optString("");
						if ("0000".equals(status)) {

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							// The success message carries no data from the response; the receiver
							// should rely on msg.what alone.
							msg.obj = "";
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 获取司机当前位置
	 * 
	 * @param driverNum
	 *            司机编号
	 * @param orderNo
	 *            订单号
	 * @param handler
	 */
	public void getDriverPosition(String driverNum, String orderNo,
			final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("drivernum", driverNum));
		params.add(new BasicNameValuePair("orderno", orderNo));

		String url = UrlConfig.wycUrl
				+ CitycarUrls.driverPositionPath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {

					JSONObject jo;
					try {
						jo = new JSONObject(str);
						String status = jo.optString("status");

						if ("0000".equals(status)) {

							// The full reply is mapped to DriverPositionResponse only after the
							// status check passes. Any other status goes to handleArrayResponse
							// with the raw text.
							DriverPositionResponse dp = GsonUtils.fromJson(str,
									DriverPositionResponse.class);
							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = dp;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 查询在线支付可选网关列表
	 * 
	 * @param orderNo
	 *            订单号
	 * @param handler
	 */
	public void getPayGateways(String orderNo, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));

		String url = UrlConfig.wycUrl + CitycarUrls.gatewaysPath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(str);
						String status = jo.optString("status");
						String gatewayList = jo.optString("gatewayList");
						if ("0000".equals(status)) {

							List<PayGateWay> payGateWays = GsonUtils
									.<PayGateWay>fromJsonList(
											gatewayList,
											new TypeToken<List<PayGateWay>>() {
											}.getType());
							// Message.obtain takes a message from the global pool instead of
							// binding it to the handler; Handler.sendMessage sets the target when
							// it enqueues the message, so delivery is the same.
							Message msg = Message.obtain();
							msg.obj = payGateWays;
							msg.what = ResultHandler.success;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}

		});
	}

	/**
	 * 支付
	 * 
	 * @param gatewayId
	 *            网关id
	 * @param orderNo
	 *            订单号
	 * @param payTradeName
	 *            交易名称
	 * @param couponId
	 *            优惠券id
	 * @param userPay
	 *            支付金额
	 * @param handler
	 */
	public void payOrder(String gatewayId, String orderNo, String payTradeName,
			String couponId, String userPay, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("gatewayid", gatewayId));
		params.add(new BasicNameValuePair("orderno", orderNo));
		params.add(new BasicNameValuePair("paytradename", payTradeName));
		params.add(new BasicNameValuePair("couponid", couponId));
		params.add(new BasicNameValuePair("userpay", userPay));

		String url = UrlConfig.wycUrl + CitycarUrls.payParamPath;
		sendRequest(1, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {

					JSONObject jo;
					try {
						jo = new JSONObject(str);
						String status = jo.optString("status");
						// Only the "message" field of the reply is forwarded on success, as the
						// payload for the payment step.
						String message = jo.optString("message");

						if ("0000".equals(status)) {
							Message msg = Message.obtain();
							msg.obj = message;
							// This call posts what codes 9 and 10 instead of ResultHandler.success
							// and fail, so a receiver must handle these two values to see the
							// outcome.
							msg.what = 9;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, 10);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, 10);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 查询支付状态
	 * 
	 * @param orderNo
	 *            订单号
	 * @param handler
	 */
	public void getPayResult(String orderNo,
			final ResultHandler<CitycarPayResult> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));
		// The user type pair is always sent with the fixed value "0"; callers cannot change it.
		params.add(new BasicNameValuePair("usertype", "0"));

		String url = UrlConfig.wycUrl + CitycarUrls.payStatusPath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {
					try {
						// There is no status check. Any reply that parses is posted as success
						// with the CitycarPayResult, so the receiver must inspect its fields to
						// learn the payment state. Only a parse failure reports fail.
						CitycarPayResult result = GsonUtils.fromJson(str,
								CitycarPayResult.class);
						Message msg = handler.obtainMessage();
						msg.obj = result;
						msg.what = ResultHandler.success;
						handler.sendMessage(msg);

					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}

		});
	}

	/**
	 * 获取订单评价信息
	 * 
	 * @param orderNo
	 *            订单号
	 * @param handler
	 */
	public void getCommentInfo(String orderNo, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));

		String url = UrlConfig.wycUrl + CitycarUrls.commentInfoPath;
		sendRequest(0, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(str);
						String status = jo.optString("status");
						String message = jo.optString("");

						if ("0000".equals(status)) {

							// Parsed with a new Gson instance instead of GsonUtils, so any
							// settings GsonUtils applies elsewhere are not applied to CommentInfo.
							Gson gson = new Gson();
							CommentInfo ci = gson.fromJson(str,
									CommentInfo.class);

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							msg.obj = ci;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 订单评论
	 * 
	 * @param orderNo
	 *            订单号
	 * @param starLevel
	 *            星级
	 * @param label
	 *            标签
	 * @param comment
	 *            评论内容
	 * @param phone
	 *            电话
	 * @param handler
	 */
	public void submitComment(String orderNo, String starLevel, String label,
			String comment, String phone, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));
		params.add(new BasicNameValuePair("starlevel", starLevel));
		params.add(new BasicNameValuePair("label", label));
		params.add(new BasicNameValuePair("comment", comment));
		params.add(new BasicNameValuePair("phone", phone));

		String url = UrlConfig.wycUrl + CitycarUrls.commentDriverPath;
		sendRequest(1, url, params, new RequestCallback() {

			@Override
			public void onError() {
				sendErrorMessage(handler, errorMessage);
			}

			@Override
			public void onResponse(String str) {
				sendErrorMessage(handler, errorMessage);
				if (isRequestCanceled()) {
					return;
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(str);
						String status = jo.optString("status");
						String message = jo.optString("");

						if ("0000".equals(status)) {

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							// On success the raw reply text is posted, as in checkRouteAvailable
							// and createOrder.
							msg.obj = str;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			String errorMessage = defaultValue;

			@Override
			public void onComplete() {
				sendResultMessage(handler, errorMessage);
			}
		});
	}

	/**
	 * 首页是否显示活动入口
	 * 
	 * @param handler
	 */
	public void checkHomeActiveShown(final ResultHandler<Boolean> handler) {
		String url = UrlConfig.wycUrl + CitycarUrls.checkJoinActivityPath;
		// No parameters are sent; null is passed for the list itself.
		sendRequest(0, url, null, new RequestCallback() {

			@Override
			public void onResponse(String str) {
				if (isRequestCanceled()) {
					return;
				} else {

					try {
						HomeActive ha = GsonUtils.fromJson(str,
								HomeActive.class);
						String status = ha.status;
						if ("0000".equals(status)) {

							Message msg = handler.obtainMessage();
							msg.what = ResultHandler.success;
							// Only showPic equal to 1 yields true; every other value, including 0
							// and any unexpected number, yields false.
							msg.obj = ha.showPic == 1 ? true : false;
							handler.sendMessage(msg);
						} else {
							handleArrayResponse(handler, str, ResultHandler.fail);
						}
					} catch (Exception e) {
						handleArrayResponse(handler, str, ResultHandler.fail);
					}
				}
			}

			// Both hooks are empty, as in validateCityOpened: no start or error message is sent
			// around this request, and a transport error posts nothing to the handler.
			@Override
			public void onError() {
			}

			@Override
			public void onComplete() {
			}
		});
	}
}
