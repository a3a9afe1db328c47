package cn.ixmelia.phone.citycar.order.service;

import android.os.Handler;

import cn.ixmelia.phone.citycar.order.bean.MyOrigins;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;

/** Driver positions of an order, polled by the order screens. */
public class LocationPresenter extends CitycarRequest {

	/** A polling presenter asks quietly (no loading messages). */
	public void setPolling(boolean polling) {
		this.silent = polling;
	}

	public void queryDriverOrigins(String orderno, Handler handler) {
		call(0, citycarUrl + "driverorigins", params("orderno", orderno), handler, MyOrigins.class, true);
	}
}
