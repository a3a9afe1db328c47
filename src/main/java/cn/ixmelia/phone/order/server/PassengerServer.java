package cn.ixmelia.phone.order.server;

import android.os.Handler;

/**
 * 常用乘车人 as the order pages ask for them: the coach passenger calls, plus queryPassengers (the
 * same list as queryOftenUses, answered as OftenUseChange).
 */
public class PassengerServer extends cn.ixmelia.phone.coach.order.server.PassengerServer {

	public void queryPassengers(String userid, String type, String size, Handler handler) {
		queryOftenUses(userid, type, size, handler);
	}
}
