/*
 * Sends the shuttle-station HTTP requests and turns each JSON reply into an Android Message for
 * the caller's Handler or ResultHandler. Each public method builds a list of BasicNameValuePair
 * form fields and passes it to the inherited sendRequest with UrlConfig.wycUrl (UrlConfig.baseUrl
 * in fetchUserInfo) plus a path. With the request it passes an anonymous RequestCallback. In most
 * methods that callback passes a loading text to sendResultMessage in onStart and to
 * sendErrorMessage in onSuccess and onFinish, and onSuccess checks isRequestCanceled before
 * parsing. Replies are judged by a "status" field equal to "0000", or by a boolean "success" field
 * in fetchUserInfo, and failures go to handleArrayResponse. getAgreements also writes the shared
 * AppState.agreementMessages field, and fetchUserInfo reads the static MyApplication.deviceId.
 */
package cn.ixmelia.phone.shuttlestation.api;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.AgreementMessage;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.bean.OpenedStartCityResult;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.api2.ApiUrls;
import cn.ixmelia.phone.netcar.bean.CommentInfo;
import cn.ixmelia.phone.netcar.bean.TrackInfo;
import cn.ixmelia.phone.netcar.pay.PayHandler;
import cn.ixmelia.phone.shuttlestation.config.ShuttlestationUrls;
import cn.ixmelia.phone.shuttlestation.bean.AffirmCall;
import cn.ixmelia.phone.shuttlestation.bean.CallBeforeBean;
import cn.ixmelia.phone.shuttlestation.bean.MyTripsBean;
import cn.ixmelia.phone.shuttlestation.bean.SDPSameShow;
import cn.ixmelia.phone.shuttlestation.bean.SGatewayVo;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.bean.ShuttleStartPlaceBean;
import cn.ixmelia.phone.shuttlestation.bean.StationBean;
import cn.ixmelia.phone.shuttlestation.bean.TicketListBean;
import cn.ixmelia.phone.shuttlestation.bean.TripplanningBean;
import cn.ixmelia.phone.ui.bean.UpdateUserInformationtBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shuttle-station network calls. Each method builds form parameters and sends the request. Results
 * are posted to the given Handler: what=ResultHandler.success carries the parsed result on status "0000", and failures
 * go through handleArrayResponse, with ResultHandler.fail as the code unless stated otherwise.
 */
public class ShuttleApi extends BaseHttpRequest{
	
	
	/**
	 * 获取上车点列表
	 * @param cityName
	 * @param location
	 * @param keywords
	 * @param handler
	 */
	public void getStartPlaces(String cityName, String location, String keywords, final Handler handler) {
		// Three form fields are sent under lowercase keys: cityName as "cityname", keywords as
		// "keyword", and location as "location". Other methods use camel-case keys such as
		// "cityName", so each key has to match its own endpoint.
		final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("cityname", cityName));
		parameters.add(new BasicNameValuePair("keyword", keywords));
		parameters.add(new BasicNameValuePair("location", location));
		// The full URL joins UrlConfig.wycUrl and the ShuttlestationUrls path without adding a
		// separator. The first argument is 0 here, as it is everywhere in this class except
		// callBefore, getPayParams and submitComment, which pass 1.
		sendRequest(0, UrlConfig.wycUrl + ShuttlestationUrls.searchStartPointPath, parameters,
				new RequestCallback() {
					// The loading text is a field of this one callback instance, so onStart,
					// onSuccess and onFinish all hand the same string to the base-class helpers.
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						// This runs before the cancel check, so the loading text reaches
						// sendErrorMessage even when the result of a canceled request is then
						// dropped.
						sendErrorMessage(handler, loadingText);
						// Once the request is canceled, no ResultHandler.success or ResultHandler.fail reaches the handler
						// from onSuccess.
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							// optString returns an empty string rather than null when "status" is
							// missing, so a reply without a status fails the "0000" test and goes
							// to handleArrayResponse instead of throwing.
							String status = json.optString("status");
							// The body is parsed before the status is checked. If parsing throws,
							// the catch below sends ResultHandler.fail even when status is 0000.
							ShuttleStartPlaceBean result = GsonUtils.fromJson(content, ShuttleStartPlaceBean.class);
							if ("0000".equals(status)) {
								// The receiver gets a ShuttleStartPlaceBean in obj. Message.obtain
								// reuses a pooled message, so only what and obj carry meaning
								// here.
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = result;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							// Bad JSON or a parse error takes the same ResultHandler.fail path as a non-0000
							// status.
							handleArrayResponse(handler, content, ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}
				});
	}
	
	/**
	 * Sends the pre-call query. Both status 0000 and status 1111 reach the handler as ResultHandler.success
	 * carrying the raw response text, so the receiver has to read status itself to tell the two
	 * apart. Any other status goes to handleArrayResponse with ResultHandler.fail.
	 */
	public void callBefore(String location, String flag, String origin, String destination, String stationId, String cityName, String departName,
			String reachName, String cityCode, String peopleNum, String ticketNum, String useCarType, String date,
			final ResultHandler<String> resultHandler) {
		// Thirteen form fields are sent, one for each String argument, and each keeps its
		// argument's name as its key. They are added in a different order from the signature, with
		// stationId between origin and destination.
		final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("location", location));
		parameters.add(new BasicNameValuePair("flag", flag));
		parameters.add(new BasicNameValuePair("origin", origin));
		parameters.add(new BasicNameValuePair("stationId", stationId));
		parameters.add(new BasicNameValuePair("destination", destination));
		parameters.add(new BasicNameValuePair("cityName", cityName));
		parameters.add(new BasicNameValuePair("departName", departName));
		parameters.add(new BasicNameValuePair("reachName", reachName));
		parameters.add(new BasicNameValuePair("cityCode", cityCode));
		parameters.add(new BasicNameValuePair("peopleNum", peopleNum));
		parameters.add(new BasicNameValuePair("ticketNum", ticketNum));
		parameters.add(new BasicNameValuePair("useCarType", useCarType));
		parameters.add(new BasicNameValuePair("date", date));
		// Unlike getStartPlaces, the path is a literal string rather than a ShuttlestationUrls
		// constant, and the first argument to sendRequest is 1.
		sendRequest(1, UrlConfig.wycUrl + "app/wyc/passenger/jsz/v1/callBefore", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(resultHandler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(resultHandler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							// The parsed CallBeforeBean is not put into the message. If this parse
							// throws, the catch still sends ResultHandler.fail, even when status
							// is 0000 or 1111.
							CallBeforeBean result = GsonUtils.fromJson(content, CallBeforeBean.class);
							if ("0000".equals(status)) {
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = content;
								resultHandler.sendMessage(message);
							} else if ("1111".equals(status)){
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = content;
								resultHandler.sendMessage(message);
							} else {
								handleArrayResponse(resultHandler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(resultHandler, content, ResultHandler.fail);
						}
					}
					@Override
					public void onFinish() {
						sendErrorMessage(resultHandler, loadingText);
					}
				});
	}
	
	/**
	 * 开城配置
	 * @param letter
	 * @param resultHandler
	 */
	public void getOpenedStartCities(String letter, final ResultHandler<OpenedStartCityResult> resultHandler) {
		// Only letter comes from the caller. The "businesscodes" field is the fixed value "jsz" in
		// every call from this method.
		final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("letter", letter));
		parameters.add(new BasicNameValuePair("businesscodes", "jsz"));
		sendRequest(0, UrlConfig.wycUrl + ShuttlestationUrls.openedCityListPath, parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(resultHandler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(resultHandler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							// The whole reply, not only its "data" part, is mapped onto
							// OpenedStartCityResult. A parse failure here takes the catch path to
							// ResultHandler.fail.
							OpenedStartCityResult result = GsonUtils.fromJson(content, OpenedStartCityResult.class);
							if ("0000".equals(status)) {
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = result;
								resultHandler.sendMessage(message);
							} else {
								handleArrayResponse(resultHandler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(resultHandler, content, ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(resultHandler, loadingText);
					}

				});
	}

	/**
	 * 查询用户票列表
	 * 
	 * @param mobile
	 * @param departStationId
	 * @param intervalTime
	 * @param resultHandler
	 */
	public void getTicketList(String mobile, String departStationId, String intervalTime,
			final ResultHandler<TicketListBean> resultHandler) {
		// The argument names do not match the keys they fill. mobile goes into "phone",
		// departStationId into "stationname" and intervalTime into "servicetype". For example, a
		// call with ("138", "S1", "2") sends phone=138, stationname=S1, servicetype=2.
		final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("phone", mobile));
		parameters.add(new BasicNameValuePair("stationname", departStationId));
		parameters.add(new BasicNameValuePair("servicetype", intervalTime));
		// This is a literal path with no leading slash, appended directly to UrlConfig.wycUrl.
		sendRequest(0, UrlConfig.wycUrl + "app/wyc/passenger/jsz/v1/getTicketList", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(resultHandler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(resultHandler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							// The whole reply is mapped onto TicketListBean before the status
							// test, so a reply that fails to map gives ResultHandler.fail whatever
							// its status.
							TicketListBean result = GsonUtils.fromJson(content, TicketListBean.class);
							if ("0000".equals(status)) {
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = result;
								resultHandler.sendMessage(message);
							} else {
								handleArrayResponse(resultHandler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(resultHandler, content, ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(resultHandler, loadingText);
					}
				});
	}

	/**
	 * 请求首页站点列表
	 * 
	 * @param departCity
	 * @param keywords
	 * @param resultHandler
	 */
	public void searchStations(String departCity, String keywords, final ResultHandler<StationBean> resultHandler) {
		final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		// departCity is sent under "cityname" and keywords under "keyword", the same keys
		// getStartPlaces uses, but the request goes to a different literal path.
		parameters.add(new BasicNameValuePair("cityname", departCity));
		parameters.add(new BasicNameValuePair("keyword", keywords));
		sendRequest(0, UrlConfig.wycUrl + "app/wyc/passenger/seachStationList", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(resultHandler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(resultHandler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							// A StationBean is built from the full reply text and handed to the
							// receiver as obj on status 0000.
							StationBean result = GsonUtils.fromJson(content, StationBean.class);
							if ("0000".equals(status)) {
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = result;
								resultHandler.sendMessage(message);
							} else {
								handleArrayResponse(resultHandler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(resultHandler, content, ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(resultHandler, loadingText);
					}
				});
	}

	/**
	 * 新订单，新订单创建
	 * 
	 * @param mobile
	 * @param orign
	 * @param destination
	 * @param depart
	 * @param reach
	 * @param departDate
	 * @param departCityCode
	 * @param reachCityCode
	 * @param departCityName
	 * @param reachCityName
	 * @param location
	 * @param passengerNum
	 * @param busOrderNos
	 * @param scheduleFlag
	 * @param timeEffectType
	 * @param serviceType
	 * @param activeId
	 * @param resultHandler
	 */
	public void createOrder(String mobile, String orign, String destination, String depart, String reach,
			String departDate, String departCityCode, String reachCityCode, String departCityName, String reachCityName,
			String location, String passengerNum, String busOrderNos, String scheduleFlag, String timeEffectType,String serviceType,String activeId,
			ResultHandler<AffirmCall> resultHandler) {
		// Eighteen form fields are sent, and "businesscode" is the fixed "jsz". Some arguments are
		// renamed on the wire: orign becomes "origin", depart becomes "departstationname", reach
		// becomes "reachstationname" and departDate becomes "appointDate". The list is not final
		// because no callback captures it here.
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("businesscode", "jsz"));
		parameters.add(new BasicNameValuePair("phone", mobile));
		parameters.add(new BasicNameValuePair("origin", orign));
		parameters.add(new BasicNameValuePair("destination", destination));
		parameters.add(new BasicNameValuePair("departstationname", depart));
		parameters.add(new BasicNameValuePair("reachstationname", reach));
		parameters.add(new BasicNameValuePair("appointDate", departDate));
		parameters.add(new BasicNameValuePair("departCityCode", departCityCode));
		parameters.add(new BasicNameValuePair("reachCityCode", reachCityCode));
		parameters.add(new BasicNameValuePair("departCityName", departCityName));
		parameters.add(new BasicNameValuePair("reachCityName", reachCityName));
		parameters.add(new BasicNameValuePair("location", location));
		parameters.add(new BasicNameValuePair("passengerNum", passengerNum));
		parameters.add(new BasicNameValuePair("busOrderNos", busOrderNos));
		parameters.add(new BasicNameValuePair("scheduleFlag", scheduleFlag));
		parameters.add(new BasicNameValuePair("timeEffectType", timeEffectType));
		parameters.add(new BasicNameValuePair("serviceType", serviceType));
		parameters.add(new BasicNameValuePair("activeId", activeId));
		// Sending is delegated to submitOrder. Because that method is protected, a subclass or a
		// class in this package can post a different parameter list and still get the same
		// AffirmCall handling.
		submitOrder(parameters, resultHandler);
	}

	/**
	 * Posts an already built parameter list to the order-add path. On status 0000 it delivers the
	 * parsed AffirmCall as ResultHandler.success, and on anything else it goes through handleArrayResponse with
	 * ResultHandler.fail.
	 */
	protected void submitOrder(final List<BasicNameValuePair> parameters,
			final ResultHandler<AffirmCall> resultHandler) {
		// The path begins with a slash and is appended as it stands to UrlConfig.wycUrl. The same
		// holds for the other "/jsz/v1/order/..." paths below.
		sendRequest(0, UrlConfig.wycUrl + "/jsz/v1/order/add", parameters, new RequestCallback() {
			String loadingText = "查询中";

			@Override
			public void onStart() {
				sendResultMessage(resultHandler, loadingText);
			}

			@Override
			public void onSuccess(String content) {
				sendErrorMessage(resultHandler, loadingText);
				if (isRequestCanceled()) {
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					// The AffirmCall is built from the full reply. On 0000 that object, not the
					// raw text, is what the ResultHandler receives in obj.
					AffirmCall result = GsonUtils.fromJson(content, AffirmCall.class);
					if ("0000".equals(status)) {
						Message message = Message.obtain();
						message.what = ResultHandler.success;
						message.obj = result;
						resultHandler.sendMessage(message);
					} else {
						handleArrayResponse(resultHandler, content, ResultHandler.fail);
					}
				} catch (Exception e) {
					handleArrayResponse(resultHandler, content, ResultHandler.fail);
				}
			}

			@Override
			public void onFinish() {
				sendErrorMessage(resultHandler, loadingText);
			}
		});
	}

	/**
	 * 订单详情
	 * 
	 * @param orderNo
	 * @param handler
	 */
	public void getOrderDetail(String orderNo, final Handler handler) {
		// The order number is the only field, sent under the lowercase key "orderno". The cancel,
		// position, track, travel-plan and gateway calls use the same key.
		final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", orderNo));
		sendRequest(0, UrlConfig.wycUrl + "/jsz/v1/order/get", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							// SOrderDetailBean is mapped from the whole reply, so any top-level
							// fields beside "data" are available to it as well.
							SOrderDetailBean result = GsonUtils.fromJson(content, SOrderDetailBean.class);
							if ("0000".equals(status)) {
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = result;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content, ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}
				});
	}
	
	/**
	 * 取消订单前获取取消提示文字
	 * 
	 * @param orderNo
	 * @param handler
	 */
	public void getCancelPreview(String orderNo, final Handler handler) {
		// This asks for the text to show before a cancellation. cancelOrder, further down, is the
		// call that performs the cancellation.
		final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", orderNo));
		sendRequest(0, UrlConfig.wycUrl + "/jsz/v1/order/cancelpre", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							if ("0000".equals(status)) {
								String data = json.optString("data");
								// data is read as a string and parsed again. If data is absent,
								// optString gives an empty string, the parse throws, and the catch
								// sends ResultHandler.fail.
								JSONObject jsonObject  = new JSONObject(data);
								// If "data" parses but has no "cancelText", optString returns an
								// empty string, and the handler still gets ResultHandler.success
								// with "" in obj.
								String cancelText = jsonObject.optString("cancelText");
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = cancelText;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content, ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}
				});
	}


	/**
	 * 新订单，取消订单
	 * 
	 * @param orderNo
	 * @param handler
	 */
	public void cancelOrder(String orderNo, final Handler handler) {
		// This sends the same single "orderno" field as getCancelPreview, but to the cancel path.
		// The outcome is decided inside "data", not by status alone.
		final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", orderNo));
		sendRequest(0, UrlConfig.wycUrl + "/jsz/v1/order/cancel", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							if ("0000".equals(status)) {
								String data = json.optString("data");
								JSONObject jsonObject = new JSONObject(data);
								// "text" is read before the isSuccess test, so the same server
								// text goes out as obj on both the success branch and the fail
								// branch.
								String text = jsonObject.optString("text");
								// optBoolean gives false when "isSuccess" is missing or is not a
								// boolean. For example, data {"isSuccess":true,"text":"ok"} sends
								// ResultHandler.success with "ok", while data {"text":"no"} sends
								// ResultHandler.fail with "no".
								if(jsonObject.optBoolean("isSuccess")){
									Message message = Message.obtain();
									message.what = ResultHandler.success;
									message.obj = text;
									handler.sendMessage(message);
								}else{
									Message message = Message.obtain();
									// This fail message is built directly with the server text in
									// obj, rather than through handleArrayResponse. On this branch
									// the receiver therefore gets a plain String with
									// ResultHandler.fail.
									message.what = ResultHandler.fail;
									message.obj = text;
									handler.sendMessage(message);
								}
							} else {
								handleArrayResponse(handler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content, ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						// After every request, whatever happened in onSuccess, onFinish hands
						// empty content to handleArrayResponse with code ResultHandler.fail before sending the
						// loading text.
						handleArrayResponse(handler, "", ResultHandler.fail);
						sendErrorMessage(handler, loadingText);
					}
				});
	}

	/**
	 * 获取路径规划策略
	 * @param handler
	 */
	public void getStrategy(final Handler handler) {
		// No form fields are sent. The request carries only what sendRequest itself adds.
		List<BasicNameValuePair>  parameters = new ArrayList<BasicNameValuePair>();
		sendRequest(0, UrlConfig.wycUrl + ShuttlestationUrls.driveRoutePlanPath, parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							// "strategy" is read from the top level of the reply, not from "data",
							// and is read before the status test. It is an empty string when
							// absent, so a 0000 reply without it delivers "".
							String strategy = json.optString("strategy");
							if ("0000".equals(status)) {
								// handler.obtainMessage takes a pooled message with its target
								// already set to this handler. It serves the same purpose as
								// Message.obtain followed by sendMessage on the same handler.
								Message message = handler.obtainMessage();
								message.what = ResultHandler.success;
								message.obj = strategy;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content,ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content,ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}

				});

	}

	/**
	 * 获取订单车辆位置
	 * @param orderNo
	 * @param handler
	 */
	public void getOrderPosition(String orderNo, final Handler handler) {
		// This sends only the order number, and the vehicle position arrives inside "data".
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", orderNo));
		sendRequest(0, UrlConfig.wycUrl + "/jsz/v1/order/position", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							if ("0000".equals(status)) {
								String data = json.optString("data");
								// Only the "data" text is mapped onto SDPSameShow, unlike
								// getOrderDetail, which maps the whole reply. An exception here
								// sends ResultHandler.fail through the catch.
								SDPSameShow result = GsonUtils.fromJson(data, SDPSameShow.class);
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = result;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content, ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}
				});

	}

	/**
	 * 获取轨迹
	 * @param orderNo
	 * @param handler
	 */
	public void getOrderTrack(String orderNo, final Handler handler) {
		// The path comes from ShuttlestationUrls.trackInfoPath. The reply holds the track in a
		// top-level "track" field rather than in "data".
		List<BasicNameValuePair>  parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", orderNo));
		sendRequest(0, UrlConfig.wycUrl + ShuttlestationUrls.trackInfoPath, parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							if ("0000".equals(status)) {
								String track = json.optString("track");
								Gson gson = new Gson();
								// This uses a plain Gson instance instead of GsonUtils. Gson
								// returns null for an empty string, so a 0000 reply with no
								// "track" sends ResultHandler.success with a null obj.
								TrackInfo trackInfo = gson.fromJson(track,
										TrackInfo.class);
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = trackInfo;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content,ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content,ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}

				});

	}
	
	/**
	 * 获取行程
	 * @param orderNo
	 * @param handler
	 */
	public void getTravelPlan(String orderNo, final Handler handler) {
		List<BasicNameValuePair>  parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", orderNo));
		sendRequest(0, UrlConfig.wycUrl + "/jsz/v1/order/travelplan", parameters,
				new RequestCallback() {
					// This loading text differs from the "查询中" used by the other methods, so
					// anything keyed on that text will see a different value for this request.
					String loadingText = "加载中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							if ("0000".equals(status)) {
								String data = json.optString("data");
								// The anonymous TypeToken subclass keeps the full generic type
								// List<TripplanningBean> at run time. Without it, type erasure
								// would leave only a raw List for the parser.
								Type hisBeans = new TypeToken<List<TripplanningBean>>() {
								}.getType();
								List<TripplanningBean> tripParses = GsonUtils
										.fromJsonList(data, hisBeans);
								
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = tripParses;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content,ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content,ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}

				});

	}

	/**
	 * 支付方式
	 * @param orderNo
	 * @param type
	 * @param handler
	 */
	public void getGateways(String orderNo,String type,final Handler handler) {
		// Only "orderno" is sent. The type argument is not added to the parameter list.
		List<BasicNameValuePair>  parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", orderNo));
		sendRequest(0, UrlConfig.wycUrl + "/jsz/v1/order/gateways", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							if ("0000".equals(status)) {
								String data = json.optString("data");
								Gson gson = new Gson();
								// "data" is read as a JSON array of SGatewayVo. If it is absent,
								// Gson gets an empty string and returns null, which the handler
								// receives as obj with ResultHandler.success.
								List<SGatewayVo> gateways = gson.fromJson(data, new TypeToken<List<SGatewayVo>>(){}.getType());
								Message message = handler.obtainMessage();
								message.what = ResultHandler.success;
								message.obj = gateways;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content,ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content,ResultHandler.fail);
						}
					}
					@Override
					public void onFinish() {
						// onFinish passes empty content to handleArrayResponse with code ResultHandler.fail here
						// too, so the handler must cope with that call even after a ResultHandler.success.
						handleArrayResponse(handler, "",ResultHandler.fail);
						sendErrorMessage(handler, loadingText);
					}
				});

	}


	/**
	 * 请求支付字符串
	 * @param gatewayid 支付方式ID
	 * @param orderno 订单号
	 * @param businesscode 业务类型
	 * @param openid
	 * @param notificationurl
	 * @param paytradename 交易名称
	 * @param handler
	 */
	public void getPayParams(String gatewayid,String orderno,String businesscode,String openid
			,String notificationurl,String paytradename,final Handler handler) {
		// Six fields are sent, one per String argument. Each key is its argument's name, and
		// paytradename is added before notificationurl.
		List<BasicNameValuePair>  parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("gatewayid", gatewayid));
		parameters.add(new BasicNameValuePair("orderno", orderno));
		parameters.add(new BasicNameValuePair("businesscode", businesscode));
		parameters.add(new BasicNameValuePair("openid", openid));
		parameters.add(new BasicNameValuePair("paytradename", paytradename));
		parameters.add(new BasicNameValuePair("notificationurl", notificationurl));
		sendRequest(1, UrlConfig.wycUrl + "jsz/v1/order/payparam", parameters,
				new RequestCallback() {
					// The loading text here is empty, so onStart, onSuccess and onFinish pass ""
					// to the base-class helpers instead of a visible label.
					String loadingText = "";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							// Payment uses its own message codes: PayHandler.GETPAYPARAMSSUCCESS and
							// GETPAYPARAMSFAIL, not ResultHandler.success and ResultHandler.fail. The "message" field of the response holds the
							// payment string.
							if (status.equals("0000")) {
								String message = json.optString("message");
								Message msg = Message.obtain();
								msg.obj = message;
								msg.what = PayHandler.GETPAYPARAMSSUCCESS;
								handler.sendMessage(msg);
							} else {
								// Both failure routes pass PayHandler.GETPAYPARAMSFAIL as the
								// code, so a payment handler gets its own fail code even for
								// malformed JSON.
								handleArrayResponse(handler, content,PayHandler.GETPAYPARAMSFAIL);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content,PayHandler.GETPAYPARAMSFAIL);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}
				});
	}


	
	/**
	 * Sends billCode under the key "orderno" to the pay-status path. On status 0000 the handler
	 * gets ResultHandler.success with an empty string in obj, so the message only signals that the
	 * payment is settled and carries no data. Any other status or a parse error goes through
	 * handleArrayResponse with ResultHandler.fail.
	 */
	public void getPayStatus(String billCode,final Handler handler) {
		List<BasicNameValuePair>  parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", billCode));
		sendRequest(0, UrlConfig.wycUrl + "/jsz/v1/order/paystatus", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							json.optString("resultMsg");
							if ("0000".equals(status)) {
								Message message = handler.obtainMessage();
								message.what = ResultHandler.success;
								message.obj = "";
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content,ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content,ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}

				});

	}

	/**
	 * 获取评论详情
	 * @param orderno
	 * @param handler
	 */
	public void getComment(String orderno, final Handler handler) {
		// The path comes from ShuttlestationUrls.commentInfoPath, and "orderno" is the only field.
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", orderno));
		sendRequest(0, UrlConfig.wycUrl + ShuttlestationUrls.commentInfoPath, parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							json.optString("");
							if ("0000".equals(status)) {
								// The whole reply is mapped onto CommentInfo with a new Gson, and
								// only after the status test. A mapping error still reaches the
								// catch and ResultHandler.fail.
								CommentInfo commentInfo = new Gson().fromJson(content, CommentInfo.class);
								Message message = handler.obtainMessage();
								message.what = ResultHandler.success;
								message.obj = commentInfo;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content,ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content,ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}

				});

	}

	/**
	 * startLevel is sent as "starlevel" and labelLevel as "label". On success, the raw response
	 * text is passed on as ResultHandler.success.
	 */
	public void submitComment(String orderno, String startLevel, String labelLevel, String comment, String mobile,final Handler handler) {
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", orderno));
		parameters.add(new BasicNameValuePair("starlevel", startLevel));
		parameters.add(new BasicNameValuePair("label", labelLevel));
		parameters.add(new BasicNameValuePair("comment", comment));
		parameters.add(new BasicNameValuePair("phone", mobile));
		// The first argument is 1 for this request, as in callBefore and getPayParams.
		sendRequest(1, UrlConfig.wycUrl + "/jsz/v1/order/comment", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							json.optString("");
							if ("0000".equals(status)) {
								Message message = handler.obtainMessage();
								message.what = ResultHandler.success;
								// The receiver gets the unparsed reply text and must read any
								// fields it needs from it.
								message.obj = content;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content,ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content,ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}

				});

	}

	/**
	 * 获取订单列表
	 * @param type
	 * @param handler
	 */
	public void getOrderList(int type,final Handler handler) {
		// Passing null for both filters means neither "timefilter" nor "fromfilter" is added, so
		// only "type" is sent.
		getOrderList(type, null, null, handler);
	}

	/** With order.ui.OrderListActivity's filters (null = not set): timefilter = OrderTimeFilter.code, fromfilter = business codes joined by '#'. */
	public void getOrderList(int type, String timefilter, String fromfilter, final Handler handler) {
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		// type is turned into text with String.valueOf. For example, type 2 becomes "2".
		parameters.add(new BasicNameValuePair("type", String.valueOf(type)));
		// The filters are skipped only when null. An empty string is still sent as a field with an
		// empty value.
		if (timefilter != null) parameters.add(new BasicNameValuePair("timefilter", timefilter));
		if (fromfilter != null) parameters.add(new BasicNameValuePair("fromfilter", fromfilter));
		sendRequest(0, UrlConfig.wycUrl + "app/wyc/passenger/getOrderList", parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							if ("0000".equals(status)) {
								// MyTripsBean is mapped from the full reply with a plain Gson
								// instance after the status test passes.
								MyTripsBean myTripsBean = new Gson().fromJson(content,MyTripsBean.class);
								Message message = handler.obtainMessage();
								message.what = ResultHandler.success;
								message.obj = myTripsBean;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content,ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content,ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}

				});

	}


	/**
	 * 获取电话号码
	 * @param handler
	 */
	public void getPhone(final Handler handler) {
		// No form fields are sent. The number arrives in a top-level "phone" field.
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		sendRequest(0, UrlConfig.wycUrl + ShuttlestationUrls.servicePhonePath, parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							// This read comes before the status test and gives "" when "phone" is
							// absent, so a 0000 reply without it sends an empty string.
							String  phone = json.optString("phone");
							if ("0000".equals(status)) {
								Message message = handler.obtainMessage();
								message.what = ResultHandler.success;
								message.obj = phone;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content,ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content,ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}

				});

	}


	/**
	 * 根据订单获取电话号码
	 * @param orderId
	 * @param type
	 * @param handler
	 */
	public void getOrderMessage(String orderId,String type,final Handler handler) {
		// "isDriver" is the fixed "1" in every call, and the type argument is sent as
		// "businesscode". The path comes from ApiUrls in the netcar package, not from
		// ShuttlestationUrls.
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("orderno", orderId));
		parameters.add(new BasicNameValuePair("isDriver", "1"));
		parameters.add(new BasicNameValuePair("businesscode", type));
		sendRequest(0, UrlConfig.wycUrl + ApiUrls.getMidNumUrl, parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							if ("0000".equals(status)) {
								Message message = Message.obtain();
								// The number is taken from the reply's "message" field, and an
								// empty string is delivered if that field is missing.
								String midnumber = json.optString("message");
								message.what = ResultHandler.success;
								message.obj = midnumber;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content, ResultHandler.fail);
						}
					}
					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}
				});
	}



	/**
	 * 获取用户详情
	 * @param handler
	 */
	public void fetchUserInfo(final Handler handler) {
		// This is the only method here built on UrlConfig.baseUrl instead of UrlConfig.wycUrl. It
		// sends the static MyApplication.deviceId as "deviceid", so that value should be set
		// before the call.
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("deviceid", MyApplication.deviceId));
		sendRequest(0, UrlConfig.baseUrl + ShuttlestationUrls.userInfoPath, parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							// Success here depends on a boolean "success" field, not on status
							// "0000". optBoolean gives false when the field is missing, so such a
							// reply goes to handleArrayResponse.
							Boolean status = json.optBoolean("success");
							// The reply is mapped before the success test. A mapping error sends
							// ResultHandler.fail even when "success" is true.
							UpdateUserInformationtBean result = GsonUtils.fromJson(content, UpdateUserInformationtBean.class);
							if (status) {
								Message message = Message.obtain();
								message.what = ResultHandler.success;
								message.obj = result;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							handleArrayResponse(handler, content, ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}
				});
	}

	/**
	 * 查询布尔标志位（data字段）
	 * @param handler
	 */
	public void checkFlag(final Handler handler) {
		// No form fields are sent. The path comes from ShuttlestationUrls.searchTripRecordingPath.
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		sendRequest(0, UrlConfig.wycUrl + ShuttlestationUrls.searchTripRecordingPath, parameters,
				new RequestCallback() {
					String loadingText = "查询中";

					@Override
					public void onStart() {
						sendResultMessage(handler, loadingText);
					}

					@Override
					public void onSuccess(String content) {
						sendErrorMessage(handler, loadingText);
						if (isRequestCanceled()) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							// Read before the status check. It is false when data is missing, so
							// on ResultHandler.success a false value can mean either an explicit false or an
							// absent field.
							Boolean flag = json.optBoolean("data");
							if ("0000".equals(status)) {
								Message message = handler.obtainMessage();
								message.what = ResultHandler.success;
								message.obj = flag;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
								handleArrayResponse(handler, content, ResultHandler.fail);
						}
					}

					@Override
					public void onFinish() {
						sendErrorMessage(handler, loadingText);
					}
				});
	}

	/**
	 * 请求所有协议
	 * @param handler
	 */
	public void getAgreements(final Handler handler) {
		// The only field is "type", with the fixed value "1".
		List<BasicNameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("type", "1"));
		sendRequest(0, UrlConfig.wycUrl + ShuttlestationUrls.agreementMessagePath, parameters,
				new RequestCallback() {
					// onStart and onFinish are empty here, so this request sends no loading text
					// through sendResultMessage or sendErrorMessage.
					@Override
					public void onFinish() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String content) {
						// Unlike the other callbacks, onSuccess here does not check
						// isRequestCanceled first, so a reply is parsed and can update AppState
						// whatever the request's cancel state.
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							if ("0000".equals(status)) {
								String data = json.optString("data");
								// When status is 0000 but data is empty, the method returns
								// without sending any message, and AppState.agreementMessages keeps its
								// previous value.
								if (StringUtils.isEmpty(data)) {
									return;
								}
								Gson gson = new Gson();
								// "data" is read as a JSON object whose keys become map keys and
								// whose values are mapped onto AgreementMessage. The TypeToken
								// keeps the Map<String, AgreementMessage> type at run time.
								Map<String, AgreementMessage> agreementMap = gson.fromJson(data, new TypeToken<Map<String, AgreementMessage>>() {
								}.getType());
								// The map is stored in the shared AppState field before the
								// handler is told, so code reading AppState.agreementMessages on ResultHandler.success
								// already sees the new value.
								AppState.agreementMessages = agreementMap;
								Message message = handler.obtainMessage();
								message.what = ResultHandler.success;
								message.obj = agreementMap;
								handler.sendMessage(message);
							} else {
								handleArrayResponse(handler, content, ResultHandler.fail);
							}
						} catch (Exception e) {
							// Exceptions are only logged here and no message is sent. After a
							// parse error the handler hears nothing, and
							// AppState.agreementMessages keeps its previous value.
							LogUtils.logInfo("getOneParams", e.getMessage());
						}
					}
				});
	}

}
