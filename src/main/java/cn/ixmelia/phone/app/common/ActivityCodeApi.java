package cn.ixmelia.phone.app.common;

import android.os.Handler;

import cn.ixmelia.phone.coach.api.CoachRequest;
import cn.ixmelia.phone.coach.festicity.bean.ActivityCode;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 活动码: the order page's activities and whether each is in effect.
 */
public class ActivityCodeApi extends CoachRequest {

	public void queryActivityCodes(Handler handler) {
		call(0, coachUrl + "activitycodes", params(), handler, new TypeToken<List<ActivityCode>>() {}.getType());
	}
}
