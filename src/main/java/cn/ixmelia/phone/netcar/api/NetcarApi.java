/*
 * Wraps the car-booking backend endpoints so each public method builds a list of name/value
 * parameters and a RequestCallback, then passes both to the inherited sendRequest with a URL made
 * of UrlConfig.wycUrl plus an ApiUrls path. Every callback follows the same path: onStart calls
 * sendResultMessage, onResponse calls sendErrorMessage, drops the result if isRequestCanceled,
 * then reads "status" with org.json, where only the exact string "0000" counts as success. On
 * success the parsed bean, list, map or string goes to the caller's Handler in a Message whose
 * what is ResultHandler.success, or a PayHandler code for payment. Any other status, or any
 * exception thrown while parsing, goes to handleArrayResponse with the raw body and the failure
 * code. Calls share no state, because each one creates its own parameter list and callback.
 */
package cn.ixmelia.phone.netcar.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.api2.ApiUrls;
import cn.ixmelia.phone.netcar.bean.ActualPay;
import cn.ixmelia.phone.netcar.bean.AppointTime;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.CityLabel;
import cn.ixmelia.phone.netcar.bean.CommentInfo;
import cn.ixmelia.phone.netcar.bean.ContactRealutBean;
import cn.ixmelia.phone.netcar.bean.DPSameShow;
import cn.ixmelia.phone.netcar.bean.GatewayVo;
import cn.ixmelia.phone.netcar.bean.LoginInfoBean;
import cn.ixmelia.phone.netcar.bean.NearByCarBean;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;
import cn.ixmelia.phone.netcar.bean.ShareResultBean;
import cn.ixmelia.phone.netcar.bean.StartPlaceBean;
import cn.ixmelia.phone.netcar.bean.TrackInfo;
import cn.ixmelia.phone.netcar.bean.ValidateCityOpenedBean;
import cn.ixmelia.phone.netcar.bean.VechicleTypeBean;
import cn.ixmelia.phone.netcar.pay.PayHandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 请求方式：0 为 GET，1 为 POST；消息：ResultHandler.success/fail 为成功/失败，PayHandler.GETPAYPARAMSSUCCESS/GETPAYPARAMSFAIL 为支付成功/失败
public class NetcarApi extends BaseHttpRequest {

	/**
	 * 查询路径规划
	 */
	public void queryStrategy(final Handler handler) {

		// No query parameters are sent. The endpoint is called with an empty list, so the result
		// depends only on the path and whatever sendRequest adds on its own.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		// A new anonymous callback is built on every call, so its tip field and its closure over
		// handler belong to this one request and cannot leak into a later one.
		RequestCallback callback = new RequestCallback() {

			// The text handed to both helpers. It is never reassigned, so every helper call in
			// this callback receives an empty string.
			String tip = "";

			@Override
			public void onStart() {
				// Runs when the request begins, before any response or error arrives.
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				// This runs before the cancellation check. It therefore fires for every response
				// that reaches the callback, including canceled ones and ones that later fail to
				// parse, and it is the same call onError makes.
				sendErrorMessage(handler, tip);

				// A canceled request sends nothing further to the handler, neither a success nor a
				// failure message, so the caller must not wait on one after canceling.
				if (isRequestCanceled()) {
					return;
				}

				// Any exception from here on is caught below and reported with the raw body as
				// ResultHandler.fail. For example, a body of plain text instead of a JSON object
				// makes the JSONObject constructor throw.
				try {
					JSONObject jsonObj = new JSONObject(response);
					// optString returns an empty string when the field is absent. A body without a
					// status therefore falls into the failure branch instead of throwing.
					String status = jsonObj.optString("status");
					// The value is read before the status check. On success, the strategy text
					// becomes the payload, or an empty string if the field is missing.
					String strategy = jsonObj.optString("strategy");

					// Worked example: {"status":"0000","strategy":"2"} delivers "2" with what =
					// ResultHandler.success, while {"status":"1001"} goes to the else branch and
					// on to handleArrayResponse.
					if ("0000".equals(status)) {
						// handler.obtainMessage already targets this handler, and sendMessage sets
						// the target in any case. This form and the Message.obtain used elsewhere
						// in the class reach the handler the same way.
						Message msg = handler.obtainMessage();
						msg.what = ResultHandler.success;
						msg.obj = strategy;
						handler.sendMessage(msg);
					} else {
						// The raw body is passed on, not a parsed object, together with
						// ResultHandler.fail as the what code the helper should use.
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				// On a transport-level error only this one helper is called. No ResultHandler.fail
				// message is produced on this path, unlike in cancelOrder, submitPay and
				// getCancelText.
				sendErrorMessage(handler, tip);
			}
		};

		// Method 0 goes to the route-plan path appended to the base URL, and the callback above
		// receives the outcome.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.driveRoutePlanUrl, params, callback);
	}

	/**
	 * 获取登录信息
	 * 
	 * @param handler
	 */
	public void getLoginInfo(final ResultHandler<LoginInfoBean> handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The location is taken from LocationHelper at the moment of the call, so the caller
		// supplies no coordinates to this method.
		params.add(new BasicNameValuePair("location", com.amap.LocationHelper.getLocationString()));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// The bean is parsed from the full body before the status is checked. A body
					// that is valid JSON but does not match LoginInfoBean throws, and is reported
					// as a failure even when the status is 0000.
					LoginInfoBean bean = GsonUtils.fromJson(response,
							LoginInfoBean.class);

					if ("0000".equals(status)) {
						// The parsed bean is the payload. The receiving ResultHandler reads
						// msg.obj as a LoginInfoBean, matching its type parameter.
						Message msg = Message.obtain();
						msg.obj = bean;
						msg.what = ResultHandler.success;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The login-info request carries only the location parameter built above.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.loginInfoUrl, params, callback);
	}

	/**
	 * 根据经纬度查询该城市是否开通
	 * 
	 * @param location
	 * @param cityName
	 * @param handler
	 */
	public void validateCityOpened(String location, String cityName,
			final ResultHandler<ValidateCityOpenedBean> handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Both the coordinate string and the city name are sent, under the camel-case keys
		// location and cityName. The spelling must match what the server reads.
		params.add(new BasicNameValuePair("location", location));
		params.add(new BasicNameValuePair("cityName", cityName));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {

				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {

					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					// A plain new Gson is used here instead of GsonUtils. Parsing still happens
					// before the status check, so a body that Gson rejects ends in the catch block
					// whatever its status.
					ValidateCityOpenedBean bean = new Gson().fromJson(response,
							ValidateCityOpenedBean.class);

					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = bean;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}

			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The city-opened check is sent with method 0 to its own path and returns a
		// ValidateCityOpenedBean on success.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.validateCityOpenedUrl, params, callback);
	}

	/**
	 * 查询附近车辆
	 * 
	 * @param location
	 * @param page
	 * @param size
	 * @param handler
	 */
	public void getNearbyCars(String location, String page, String size,
			final ResultHandler<NearByCarBean> handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("location", location));
		// page and size are strings passed through exactly as given. Nothing here defaults them or
		// checks their range, so values such as "0" or an empty string reach the server unchanged.
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("size", size));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {

					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// The whole response maps onto NearByCarBean, so the car list and any paging
					// fields come from the one Gson pass.
					NearByCarBean bean = GsonUtils.fromJson(response,
							NearByCarBean.class);

					// Only the "0000" status sends the bean. Even an empty car list arrives as a
					// success as long as the status matches.
					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.obj = bean;
						msg.what = ResultHandler.success;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}

			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// Nearby-car search uses the seachNearCarUrl path with method 0.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.seachNearCarUrl, params, callback);
	}

	/**
	 * 城市业务标签列表
	 * 
	 * @param handler
	 */

	public void getCityLabels(final String location, final String cityName,
			final ResultHandler<List<CityLabel>> handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("location", location));
		// The same location and cityName keys as validateCityOpened are used, so a caller can pass
		// both requests identical values.
		params.add(new BasicNameValuePair("cityName", cityName));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// When businessLabelList is a JSON array, org.json's optString returns its
					// JSON text, and Gson turns that text into a list of CityLabel below.
					String labelsString = jsonObj.optString("businessLabelList");

					// 解析出列表数据
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic element type at runtime.
					// Because of it, Gson builds CityLabel objects rather than untyped maps for
					// each element.
					TypeToken<List<CityLabel>> token = new TypeToken<List<CityLabel>>() {
					};
					List<CityLabel> resultList = gson.fromJson(labelsString,
							token.getType());

					// The list is parsed for every status, but it is sent only when the status is
					// 0000. A parse error on a failure status still ends as ResultHandler.fail
					// through the catch block.
					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.obj = resultList;
						msg.what = ResultHandler.success;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The label-list request goes to getBusinessLabelListUrl, and the callback delivers a
		// List<CityLabel> as msg.obj.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.getBusinessLabelListUrl, params, callback);
	}

	/**
	 * 搜索起点
	 * 
	 * @param cityName
	 * @param location
	 * @param keyword
	 * @param page
	 * @param size
	 * @param handler
	 */
	public void searchStartPlaces(final String cityName, final String location,
			final String keyword, String page, String size, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// This endpoint uses the lower-case key cityname, unlike validateCityOpened and
		// getCityLabels. Renaming it to match them would change what the server receives.
		params.add(new BasicNameValuePair("cityname", cityName));
		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("location", location));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("size", size));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				// The search inputs and the raw body are written to the error log after the
				// cancellation check and before parsing, so canceled requests are not logged.
				Log.e("<<<<<<<<<<<<<<", cityName + "::::" + location + ":::"
						+ keyword);
				Log.e("<<<<<<<<<<<<<<<<", response);

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// The whole body maps onto StartPlaceBean before the status test, so a
					// malformed success body is turned into a failure by the catch block.
					StartPlaceBean bean = GsonUtils.fromJson(response,
							StartPlaceBean.class);

					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = bean;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The start-point search goes to seachStartPointUrl, and the results arrive as a
		// StartPlaceBean.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.seachStartPointUrl, params, callback);
	}

	/**
	 * 搜索终点
	 * 
	 * @param cityName
	 * @param keyword
	 * @param page
	 * @param size
	 * @param handler
	 */
	public void searchReachPlaces(String cityName, String keyword, String page,
			String size, final Handler handler) {

		// The request has the same shape as searchStartPlaces, minus the location parameter, and
		// it also uses the lower-case cityname key.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("cityname", cityName));
		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("size", size));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// Results map onto NetcarReachPlaceBean, a different type from the start
					// search even though the request is nearly identical.
					NetcarReachPlaceBean bean = GsonUtils.fromJson(response,
							NetcarReachPlaceBean.class);

					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = bean;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The start and end searches share the callback pattern but hit different paths,
		// seachStartPointUrl and seachStopPointUrl.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.seachStopPointUrl, params, callback);
	}

	/**
	 * 获取可选车辆类型
	 * 
	 * @param location
	 * @param origin
	 * @param destination
	 * @param businessCode
	 * @param appointDate
	 * @param handler
	 */
	public void getVehicleTypes(String location, String origin,
			String destination, String businessCode, String appointDate,
			final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("location", location));
		params.add(new BasicNameValuePair("origin", origin));
		params.add(new BasicNameValuePair("destination", destination));
		// businesscode and appointDate use the same keys that callCar sends, so the caller can
		// reuse the values it chose here when placing the order.
		params.add(new BasicNameValuePair("businesscode", businessCode));
		params.add(new BasicNameValuePair("appointDate", appointDate));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// The response is parsed into VechicleTypeBean, spelled as the type is
					// declared, before the status is examined.
					VechicleTypeBean bean = GsonUtils.fromJson(response,
							VechicleTypeBean.class);

					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = bean;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The vehicle-type query goes to callBeforeUrl with method 0, and the result arrives as a
		// VechicleTypeBean.
		sendRequest(0, UrlConfig.wycUrl + ApiUrls.callBeforeUrl,
				params, callback);
	}

	/**
	 * 叫车
	 * 
	 * @param origin
	 * @param destination
	 * @param serviceType
	 * @param phone
	 * @param departStationName
	 * @param reachStationName
	 * @param departCityCode
	 * @param departCityName
	 * @param reachCityCode
	 * @param reachCityName
	 * @param location
	 * @param force
	 * @param businessCode
	 * @param appointDate
	 * @param handler
	 */
	public void callCar(String origin, String destination, String serviceType,
			String phone, String departStationName, String reachStationName,
			String departCityCode, String departCityName, String reachCityCode,
			String reachCityName, String location, String force,
			String businessCode, String appointDate, final Handler handler) {

		// Twelve fixed parameters are added first, in this order: origin through appointDate. The
		// optional force comes next, then location and platform.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("origin", origin));
		params.add(new BasicNameValuePair("destination", destination));
		params.add(new BasicNameValuePair("serviceType", serviceType));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("departstationname",
				departStationName));
		params.add(new BasicNameValuePair("reachstationname", reachStationName));
		params.add(new BasicNameValuePair("departCityCode", departCityCode));
		params.add(new BasicNameValuePair("departCityName", departCityName));
		params.add(new BasicNameValuePair("reachCityCode", reachCityCode));
		params.add(new BasicNameValuePair("reachCityName", reachCityName));
		params.add(new BasicNameValuePair("businesscode", businessCode));
		params.add(new BasicNameValuePair("appointDate", appointDate));

		// TextUtils.isEmpty is true for both null and "". A force of null or "" therefore omits
		// the key entirely, while any non-empty value such as "1" is sent as given.
		if (!TextUtils.isEmpty(force)) {
			params.add(new BasicNameValuePair("force", force));
		}

		params.add(new BasicNameValuePair("location", location));
		// platform is fixed at "1" for every call-car request built here. The caller cannot change
		// it.
		params.add(new BasicNameValuePair("platform", "1"));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					CallCarBean bean = GsonUtils.fromJson(response,
							CallCarBean.class);

					// On 0000 the CallCarBean goes to the handler. getOrderDetail later parses its
					// response into this same bean type.
					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = bean;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// callCar and callCarByVehicleType send to the same callDriverUrl. They differ only in
		// sending serviceType versus vttypeid.
		sendRequest(0, UrlConfig.wycUrl + ApiUrls.callDriverUrl,
				params, callback);
	}

	
	
	/**
	 * 叫车
	 * 
	 * @param origin
	 * @param destination
	 * @param vehicleTypeId
	 * @param phone
	 * @param departStationName
	 * @param reachStationName
	 * @param departCityCode
	 * @param departCityName
	 * @param reachCityCode
	 * @param reachCityName
	 * @param location
	 * @param force
	 * @param businessCode
	 * @param appointDate
	 * @param handler
	 */
	public void callCarByVehicleType(String origin, String destination, String vehicleTypeId,
			String phone, String departStationName, String reachStationName,
			String departCityCode, String departCityName, String reachCityCode,
			String reachCityName, String location, String force,
			String businessCode, String appointDate, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("origin", origin));
		params.add(new BasicNameValuePair("destination", destination));
		// The vehicle type id goes under the key vttypeid, in the position serviceType holds in
		// callCar. The rest of the list is identical.
		params.add(new BasicNameValuePair("vttypeid", vehicleTypeId));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("departstationname",
				departStationName));
		params.add(new BasicNameValuePair("reachstationname", reachStationName));
		params.add(new BasicNameValuePair("departCityCode", departCityCode));
		params.add(new BasicNameValuePair("departCityName", departCityName));
		params.add(new BasicNameValuePair("reachCityCode", reachCityCode));
		params.add(new BasicNameValuePair("reachCityName", reachCityName));
		params.add(new BasicNameValuePair("businesscode", businessCode));
		params.add(new BasicNameValuePair("appointDate", appointDate));

		// Same rule as callCar: force is added only when it is non-null and non-empty.
		if (!TextUtils.isEmpty(force)) {
			params.add(new BasicNameValuePair("force", force));
		}

		params.add(new BasicNameValuePair("location", location));
		params.add(new BasicNameValuePair("platform", "1"));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					CallCarBean bean = GsonUtils.fromJson(response,
							CallCarBean.class);

					// The success path and the failure path both match callCar's, so one handler
					// can serve both ways of calling a car.
					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = bean;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The request is sent with method 0 to the same path as callCar.
		sendRequest(0, UrlConfig.wycUrl + ApiUrls.callDriverUrl,
				params, callback);
	}
	
	
	/**
	 * 获取客服电话
	 * 
	 * @param handler
	 */
	public void getServicePhone(final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// A missing phone field yields an empty string, which is still delivered as a
					// success when the status is 0000. Receivers should check for an empty
					// payload.
					String phone = jsonObj.optString("phone");

					if ("0000".equals(status)) {
						Message msg = handler.obtainMessage();
						msg.what = ResultHandler.success;
						msg.obj = phone;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The service-phone request sends no parameters and delivers the number as a plain string.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.getServicePhoneUrl, params, callback);
	}

	/**
	 * 取消订单
	 * 
	 * @param orderNo
	 * @param flag
	 * @param handler
	 */
	public void cancelOrder(String orderNo, String flag, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));
		// flag is forwarded as given, with no check here.
		params.add(new BasicNameValuePair("flag", flag));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {

				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					// The entire body is read as a string-to-string map. Gson reads number and
					// boolean values as strings but throws on a nested object or array, which
					// sends ResultHandler.fail even when the status is 0000.
					Map<String, String> map = new Gson().fromJson(response,
							new TypeToken<Map<String, String>>() {
							}.getType());

					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						// Callers receive the whole response as a map, so any top-level field,
						// including status itself, can be read from msg.obj.
						msg.obj = map;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
				// Unlike most methods here, a transport error also sends a failure through
				// handleArrayResponse with an empty body, so the caller is told through
				// ResultHandler.fail.
				handleArrayResponse(handler, "", ResultHandler.fail);
			}
		};

		// The cancel request goes to cancelOrderUrl with method 0. getCancelText calls a separate
		// path before it.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.cancelOrderUrl, params, callback);
	}

	/**
	 * 获取同车人信息
	 * 
	 * @param orderNo
	 * @param handler
	 */
	public void getSameShow(String orderNo, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {

				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");

					// DPSameShow is parsed only after the status matches, so a failure status
					// never attempts the bean conversion.
					if ("0000".equals(status)) {
						DPSameShow bean = new Gson().fromJson(response,
								DPSameShow.class);

						// If the Gson conversion above throws, execution never reaches here and
						// the catch block sends ResultHandler.fail instead.
						Message msg = handler.obtainMessage();
						msg.what = ResultHandler.success;
						msg.obj = bean;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The same-car information request carries only the order number.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.dpSameShowUrl, params, callback);
	}

	/**
	 * 获取实付金额
	 * 
	 * @param orderNo
	 * @param handler
	 */
	public void getActualPay(String orderNo, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {

				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					String message = jsonObject.optString("");

					if ("0000".equals(status)) {
						Message msg = handler.obtainMessage();
						// The ActualPay bean is built only inside the success branch. A Gson error
						// here is caught and turned into a failure carrying the raw body.
						ActualPay bean = new Gson().fromJson(response,
								ActualPay.class);
						msg.obj = bean;
						msg.what = ResultHandler.success;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The amount to pay is fetched from getActualPayUrl with method 0.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.getActualPayUrl, params, callback);
	}

	/**
	 * 获取支付网关列表
	 * 
	 * @param orderNo
	 * @param version
	 * @param handler
	 */
	public void getGatewayList(String orderNo, String version,
			final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));
		// version is sent alongside the order number, and both are passed through without checks.
		params.add(new BasicNameValuePair("version", version));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					// The list is read as text before the status test. When gatewayList holds a
					// JSON array, optString yields its serialized form, which Gson parses below.
					String listStr = jsonObject.optString("gatewayList");

					if ("0000".equals(status)) {
						Gson gson = new Gson();
						// The TypeToken captures List<GatewayVo> so that each array element
						// becomes a GatewayVo and not a generic map.
						TypeToken<List<GatewayVo>> token = new TypeToken<List<GatewayVo>>() {
						};
						List<GatewayVo> results = gson.fromJson(listStr,
								token.getType());

						Message msg = handler.obtainMessage();
						msg.what = ResultHandler.success;
						msg.obj = results;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);

				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The gateway list request goes to gateWaysUrl, and on success the callback delivers a
		// List<GatewayVo>.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.gateWaysUrl, params, callback);
	}

	/**
	 * 订单支付
	 * 
	 * @param gatewayid
	 * @param orderno
	 * @param businesscode
	 * @param openid
	 * @param notificationurl
	 * @param paytradename
	 * @param handler
	 */
	public void submitPay(String gatewayid, String orderno,
			String businesscode, String openid, String notificationurl,
			String paytradename, final Handler handler) {

		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("gatewayid", gatewayid));
		pairs.add(new BasicNameValuePair("orderno", orderno));
		pairs.add(new BasicNameValuePair("businesscode", businesscode));
		pairs.add(new BasicNameValuePair("openid", openid));
		pairs.add(new BasicNameValuePair("paytradename", paytradename));
		// All six payment fields are added with no null or empty checks, so whatever the caller
		// passes is sent.
		pairs.add(new BasicNameValuePair("notificationurl", notificationurl));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");

					// optString never returns null, so calling equals on status cannot throw here.
					// A missing status compares as an empty string and takes the failure branch.
					if (status.equals("0000")) {
						// The message field is the payload the success case forwards. It is read
						// only when the status is 0000.
						String message = jsonObject.optString("message");
						Message msg = Message.obtain();
						msg.obj = message;
						// Payment results use PayHandler codes rather than ResultHandler ones. The
						// handler passed here must act on GETPAYPARAMSSUCCESS and
						// GETPAYPARAMSFAIL, or the outcome goes unhandled.
						msg.what = PayHandler.GETPAYPARAMSSUCCESS;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								PayHandler.GETPAYPARAMSFAIL);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							PayHandler.GETPAYPARAMSFAIL);

				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
				// A transport error also reports GETPAYPARAMSFAIL with an empty body, so a network
				// failure reaches the handler as the payment failure code too.
				handleArrayResponse(handler, "", PayHandler.GETPAYPARAMSFAIL);
			}
		};

		// Payment is the first request in the class sent with method 1. The order number, gateway
		// and callback URL go to paymentUrl.
		sendRequest(1, UrlConfig.wycUrl + ApiUrls.paymentUrl,
				pairs, callback);
	}

	/**
	 * 确认订单
	 * 
	 * @param orderNo
	 * @param handler
	 */
	public void confirmOrder(String orderNo, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Only the order number is sent. The server looks up the rest.
		params.add(new BasicNameValuePair("orderno", orderNo));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					String message = jsonObject.optString("");

					if ("0000".equals(status)) {
						Message msg = handler.obtainMessage();
						msg.what = ResultHandler.success;
						// Success carries an empty string as obj, so the what code alone tells the
						// caller the request succeeded.
						msg.obj = "";
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// This method sends to payStatusUrl with method 0, keyed only by the order number.
		sendRequest(0, UrlConfig.wycUrl + ApiUrls.payStatusUrl,
				params, callback);
	}

	/**
	 * 获取评论信息
	 * 
	 * @param orderNo
	 * @param handler
	 */
	public void getComment(String orderNo, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					String message = jsonObject.optString("");

					if ("0000".equals(status)) {
						// CommentInfo is built from the whole body, and only after the status
						// check passes.
						CommentInfo info = new Gson().fromJson(response,
								CommentInfo.class);

						Message msg = handler.obtainMessage();
						msg.what = ResultHandler.success;
						msg.obj = info;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// Comment details are fetched from getCommentInfoUrl for one order number.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.getCommentInfoUrl, params, callback);
	}

	/**
	 * 提交评论
	 * 
	 * @param orderno
	 * @param starlevel
	 * @param label
	 * @param comment
	 * @param phone
	 * @param handler
	 */
	public void submitComment(String orderno, String starlevel, String label,
			String comment, String phone, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderno));
		params.add(new BasicNameValuePair("starlevel", starlevel));
		params.add(new BasicNameValuePair("label", label));
		params.add(new BasicNameValuePair("comment", comment));
		// The star level, label, text and phone are sent as given. Any formatting or range rules
		// for the star level are left to the server.
		params.add(new BasicNameValuePair("phone", phone));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					String message = jsonObject.optString("");

					if ("0000".equals(status)) {
						Message msg = handler.obtainMessage();
						msg.what = ResultHandler.success;
						// The raw response text, not a parsed object, is the success payload, so
						// the caller must read any fields it needs from that string.
						msg.obj = response;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {

				sendErrorMessage(handler, tip);
			}
		};

		// Comment submission uses method 1, like the other requests that change server data:
		// submitPay, shareTrip, reportPosition and the contact add and delete calls.
		sendRequest(1, UrlConfig.wycUrl
				+ ApiUrls.commentDriverUrl, params, callback);
	}

	/**
	 * 获取分享结果
	 * 
	 * @param orderNo
	 * @param handler
	 */
	public void getShareResult(String orderNo, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderNo));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// The whole body maps onto ShareResultBean before the status check. As
					// elsewhere, a conversion error on any status becomes ResultHandler.fail.
					ShareResultBean bean = GsonUtils.fromJson(response,
							ShareResultBean.class);

					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = bean;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}

			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// Share results come from shareRouteUrl with method 0, keyed by the order number.
		sendRequest(0, UrlConfig.wycUrl + ApiUrls.shareRouteUrl,
				params, callback);
	}

	/**
	 * 分享行程
	 * 
	 * @param sharebegin
	 * @param shareend
	 * @param contactlist
	 * @param value
	 * @param handler
	 */
	public void shareTrip(String sharebegin, String shareend,
			String contactlist, String value, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// sharebegin and shareend are sent as given, together with the contact list string.
		params.add(new BasicNameValuePair("sharebegin", sharebegin));
		params.add(new BasicNameValuePair("shareend", shareend));
		params.add(new BasicNameValuePair("contactlist", contactlist));
		params.add(new BasicNameValuePair("", value));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					String message = jsonObject.optString("");

					if ("0000".equals(status)) {
						Message msg = handler.obtainMessage();
						msg.what = ResultHandler.success;
						// As in confirmOrder, success carries an empty string, and only the what
						// code signals the outcome.
						msg.obj = "";
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);

				}

			}

			@Override
			public void onError() {

				sendErrorMessage(handler, tip);
			}
		};

		// Trip sharing is sent with method 1 to batchUpdateParamUrl.
		sendRequest(1, UrlConfig.wycUrl
				+ ApiUrls.batchUpdateParamUrl, params, callback);
	}

	/**
	 * 一键呼叫上报位置
	 * 
	 * @param position
	 * @param location
	 * @param orderno
	 * @param phone
	 * @param handler
	 */
	public void reportPosition(String position, String location,
			String orderno, String phone, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("position", position));
		params.add(new BasicNameValuePair("location", location));
		params.add(new BasicNameValuePair("orderno", orderno));
		// The position text, location, order number and phone all travel in the one request.
		params.add(new BasicNameValuePair("phone", phone));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					String message = jsonObject.optString("");

					// Only the failure case reaches the handler. A 0000 reply sends no message, so
					// callers get no success notice from this request.
					if (!"0000".equals(status)) {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {

				sendErrorMessage(handler, tip);
			}
		};

		// The position report goes to oneCallUrl with method 1.
		sendRequest(1, UrlConfig.wycUrl + ApiUrls.oneCallUrl,
				params, callback);
	}

	/**
	 * 添加或修改联系人
	 * 
	 * @param value
	 * @param contactname
	 * @param contactphone
	 * @param userid
	 * @param username
	 * @param handler
	 */
	public void addContact(String value, String contactname,
			String contactphone, String userid, String username,
			final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("", value));
		params.add(new BasicNameValuePair("contactname", contactname));
		// The phone number passes through StringUtils.formatPhoneNumber before sending, so the
		// server receives the formatted form, not the raw input.
		params.add(new BasicNameValuePair("contactphone", StringUtils
				.formatPhoneNumber(contactphone)));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("username", username));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					String message = jsonObject.optString("");

					if ("0000".equals(status)) {
						Message msg = handler.obtainMessage();
						msg.what = ResultHandler.success;
						// Success again carries only an empty string. Callers that need the saved
						// contact must fetch the list with getContacts.
						msg.obj = "";
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);

				}

			}

			@Override
			public void onError() {

				sendErrorMessage(handler, tip);
			}
		};

		// Adding and editing share one path, addOrEditContactUrl, sent with method 1.
		sendRequest(1, UrlConfig.wycUrl
				+ ApiUrls.addOrEditContactUrl, params, callback);
	}

	/**
	 * 删除联系人
	 * 
	 * @param value
	 * @param handler
	 */
	public void deleteContact(String value, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("", value));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					String message = jsonObject.optString("");

					if ("0000".equals(status)) {
						// Message.obtain is used here, where the two neighbouring contact methods
						// use handler.obtainMessage. Delivery is the same because sendMessage sets
						// the target.
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = "";
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);

				}

			}

			@Override
			public void onError() {

				sendErrorMessage(handler, tip);
			}
		};

		// Contact removal is sent with method 1 to remContactUrl.
		sendRequest(1, UrlConfig.wycUrl
				+ ApiUrls.remContactUrl, params, callback);
	}

	/**
	 * 获取联系人列表
	 * 
	 * @param handler
	 */
	public void getContacts(final ResultHandler<ContactRealutBean> handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// The full body maps onto ContactRealutBean, spelled as the type is declared,
					// and the receiving ResultHandler reads msg.obj as that type.
					ContactRealutBean bean = GsonUtils.fromJson(response,
							ContactRealutBean.class);

					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = bean;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The contact list request sends no parameters and goes to getAllContactUrl.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.getAllContactUrl, params, callback);
	}

	/**
	 * 获取订单详情
	 * 
	 * @param orderno
	 * @param handler
	 */
	public void getOrderDetail(String orderno, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderno));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.optString("status");
					// Order details reuse CallCarBean, the same type callCar and
					// callCarByVehicleType deliver, so one view can render either result.
					CallCarBean bean = GsonUtils.fromJson(response,
							CallCarBean.class);

					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = bean;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The order detail is fetched from orderInfoUrl by order number.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.orderInfoUrl, params, callback);
	}

	/**
	 * 获取取消说明
	 * 
	 * @param orderno
	 * @param handler
	 */
	public void getCancelText(String orderno, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderno));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");

					if ("0000".equals(status)) {

						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						// The cancelText field is read only on success and sent as a string. A
						// missing field gives an empty string, not a failure.
						msg.obj = jsonObject.optString("cancelText");
						handler.sendMessage(msg);

					} else {

						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				// Here the failure message with an empty body is sent before the other helper, the
				// reverse of the order used in cancelOrder and submitPay.
				handleArrayResponse(handler, "", ResultHandler.fail);
				sendErrorMessage(handler, tip);
			}
		};

		// This sends to cancelOrderPrepareUrl. It is separate from cancelOrderUrl, which
		// cancelOrder uses.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.cancelOrderPrepareUrl, params, callback);

	}

	/**
	 * 获取位置跟踪信息
	 * 
	 * @param orderno
	 * @param handler
	 */
	public void getTrackInfo(String orderno, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderno));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");

					if ("0000".equals(status)) {

						Message msg = Message.obtain();
						msg.what = ResultHandler.success;

						// Only the nested track value is parsed. optString returns that object's
						// JSON text, and Gson maps the text onto TrackInfo.
						TrackInfo trackInfo = new Gson().fromJson(
								jsonObject.optString("track"), TrackInfo.class);
						msg.obj = trackInfo;
						handler.sendMessage(msg);

					} else {

						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}

				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// Tracking data comes from getTrackInfoUrl, keyed by order number, with method 0.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.getTrackInfoUrl, params, callback);

	}

	/**
	 * 获取可选用车时间
	 * 
	 * @param cityName
	 * @param handler
	 */
	public void getAppointTime(String cityName, final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The key is cityName in camel case, matching validateCityOpened rather than the search
		// methods.
		params.add(new BasicNameValuePair("cityName", cityName));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");

					if ("0000".equals(status)) {

						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						// AppointTime is built from the whole body, only after the status matches.
						AppointTime appointTime = new Gson().fromJson(
								response, AppointTime.class);

						msg.obj = appointTime;
						handler.sendMessage(msg);

					} else {

						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {
					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The selectable times are fetched from getAppointTimeUrl with method 0.
		sendRequest(0, UrlConfig.wycUrl
				+ ApiUrls.getAppointTimeUrl, params, callback);

	}

	/**
	 * 获取司机信息
	 * 
	 * @param orderno
	 * @param bizCode
	 * @param handler
	 */
	public void getDriverMessage(String orderno, String bizCode,
			final Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", orderno));
		// isDriver is fixed at "1". The caller supplies only the order number and the business
		// code.
		params.add(new BasicNameValuePair("isDriver", "1"));
		params.add(new BasicNameValuePair("businesscode", bizCode));

		RequestCallback callback = new RequestCallback() {

			String tip = "";

			@Override
			public void onStart() {
				sendResultMessage(handler, tip);
			}

			@Override
			public void onResponse(String response) {
				sendErrorMessage(handler, tip);

				if (isRequestCanceled()) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");

					if ("0000".equals(status)) {

						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						// The success payload is the message field, read as a string and held in
						// driverPhone here.
						String driverPhone = jsonObject.optString("message");

						msg.obj = driverPhone;
						handler.sendMessage(msg);

					} else {

						handleArrayResponse(handler, response,
								ResultHandler.fail);
					}
				} catch (Exception e) {

					handleArrayResponse(handler, response,
							ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		// The driver request is sent to getMidNumUrl with method 0.
		sendRequest(0, UrlConfig.wycUrl + ApiUrls.getMidNumUrl,
				params, callback);

	}
}
