package cn.ixmelia.phone.coach.config;

/**
 * Preference keys of a coach order; the values are the keys of the schedule check/detail replies
 * they are copied from.
 */
public class CoachPrefKeys {
	/** 每单最多乘车人数 */
	public static final String MAX_PASSENGER = "maxpassenger";
	/** 是否必须购买保险 */
	public static final String MUST_BUY_INSUR = "mustbuyinsur";
	/** 是否投保 */
	public static final String MY_INSURE = "myIsinsure";
	/** 取票方式 */
	public static final String KEY_TAKE_WAYS = "takeways";
	/** Last passengers of a user: PASSENGER_PREFIX + userid. */
	public static final String PASSENGER_PREFIX = "coachpassengers_";
}
