package cn.ixmelia.phone.citycar.order.service;

import android.os.Handler;

import cn.ixmelia.phone.citycar.order.bean.Pay;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** 城际用车支付: pay types and the pay parameters of one type for an order. */
public class PayServer extends CitycarRequest {

	/** @param type pay channel kind ("1" = app) */
	public void getPayTypes(String type, Handler handler) {
		call(0, citycarUrl + "paytypes", params("type", type), handler, new TypeToken<List<Pay>>() {}.getType(),
				false);
	}

	/** Pay parameters (text) handed to the chosen pay app */
	public void getPayInfo(String paytypeid, String orderno, Handler handler) {
		call(1, citycarUrl + "payinfo", params("paytypeid", paytypeid, "orderno", orderno), handler, null, false);
	}
}
