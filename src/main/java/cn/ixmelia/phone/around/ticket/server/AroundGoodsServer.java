package cn.ixmelia.phone.around.ticket.server;

import android.os.Handler;

import cn.ixmelia.phone.around.ticket.bean.AroundGoodsDtail;
import cn.ixmelia.phone.around.ticket.bean.RoomListResult;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.trip.server.TravelRequest;

/** Around-trip goods: a product's detail and the room choices of a group. */
public class AroundGoodsServer extends TravelRequest {
	private static final String aroundUrl = UrlConfig.rootUrl + "around/";

	public void getGoodsDetail(String goodsid, Handler handler) {
		call(0, aroundUrl + "goodsdetail", params("goodsid", goodsid), handler, AroundGoodsDtail.class, false);
	}

	/** Room counts for adults and children (with or without a package) */
	public void getRoomList(String adult, String childRoom, String deposit, String ispackage, Handler handler) {
		call(0, aroundUrl + "rooms", params("adult", adult, "childroom", childRoom, "deposit", deposit, "ispackage", ispackage),
				handler, RoomListResult.class, true);
	}
}
