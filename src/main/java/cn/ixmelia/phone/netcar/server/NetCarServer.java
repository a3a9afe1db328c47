package cn.ixmelia.phone.netcar.server;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.api2.ApiUrls;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The older ride-hailing client of the appointment home: its calls under their older names, sent
 * through NetcarApi (nearby cars and login info keep NetcarApi's own methods).
 */
public class NetCarServer extends NetcarApi {

	/** Appointment times of the current city. */
	public void getAppointTime(Handler handler) {
		getAppointTime(com.amap.LocationHelper.getCity(), handler);
	}

	public void validateCityOpened(String location, ResultHandler handler) {
		validateCityOpened(location, null, handler);
	}

	/** Car types and prices for the route from origin to destination. */
	public void getVehicleTypePrice(String location, String origin, String destination,
			String businessCode, Handler handler) {
		getVehicleTypes(location, origin, destination, businessCode, null, handler);
	}

	/** Cancels the order (flag as cancelOrder); the answer is the server's map. */
	public void getOrderStatus(String orderno, String flag, Handler handler) {
		cancelOrder(orderno, flag, handler);
	}

	/** Recommended pick-up points near location (ApiUrls.recommendPointListUrl). */
	public void getNearbyRecommend(String location, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("location", location));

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
					if ("0000".equals(jsonObject.optString("status"))) {
						Message msg = Message.obtain();
						msg.what = ResultHandler.success;
						msg.obj = new Gson().fromJson(response, NearByRecommendBean.class);
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, response, ResultHandler.fail);
					}
				} catch (Exception e) {
					handleArrayResponse(handler, response, ResultHandler.fail);
				}
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, tip);
			}
		};

		sendRequest(0, UrlConfig.wycUrl + ApiUrls.recommendPointListUrl, params, callback);
	}
}
