package cn.ixmelia.phone.coach.ticket.server;

import android.os.Handler;

import cn.ixmelia.phone.coach.api.CoachRequest;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 班次详情 (order parameters of a schedule) for the guest order page.
 */
public class CoachTicketServer extends CoachRequest {

	public void queryScheduleDetail(String userid, String scheduleid, Handler handler) {
		call(0, coachUrl + "scheduledetail", params("userid", userid, "id", scheduleid), handler,
				new TypeToken<HashMap<String, String>>() {}.getType());
	}
}
