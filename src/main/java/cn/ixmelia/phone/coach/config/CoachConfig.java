package cn.ixmelia.phone.coach.config;

import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.bean.DepartCity;
import cn.ixmelia.phone.bean.LotteryEventBean;
import cn.ixmelia.phone.bean.Suggestion;
import cn.ixmelia.phone.coach.order.bean.OrderContactPerson;
import cn.ixmelia.phone.coach.ticket.bean.BusInfo;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;
import cn.ixmelia.phone.coach.ticket.bean.StationMessage;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.user.server.UserTipServer;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Shared state of the ticket screens (coach, intercity, special line, train, trips): the chosen
 * cities and stations, passengers, settings read from the server, and the
 * last payment result. Plain statics, one value per process.
 */
public class CoachConfig {

	public static final String SERVICE_PHONE = "400-000-0000";
	public static final String CUSTOMER_SERVICE_PHONE = SERVICE_PHONE;
	public static String servicePhone = SERVICE_PHONE;

	public static final String DEFAULT_CITY = "北京市";
	public static String defaultCity = DEFAULT_CITY;
	public static String defaultCityName = DEFAULT_CITY;
	public static String defaultStartCity = DEFAULT_CITY;


	// coach search
	public static CityMessage departCity = new CityMessage();
	public static StationMessage arriveStation = new StationMessage();
	public static String departTime;
	public static String netName;
	public static String netAddress;
	public static String businessCode;
	/** 预售天数 (today counts), from the setting 008; the home's calendar offers as many days. */
	public static int sellDays;
	public static int endDay;
	public static List<BusInfo> busInfos = new ArrayList<BusInfo>();
	public static String scheduleType;

	// city pickers (intercity / hired car)
	public static DepartCity selectedCity;
	public static String startCityName;
	public static String startCityCode;
	public static String endCityName;
	public static String endCityCode;
	public static String firstCityName;
	public static String firstCityCode;
	public static String secondCityName;
	public static String secondCityCode;
	public static Suggestion startSuggestion;
	public static Suggestion endSuggestion;

	// passengers and contact
	/** The order's passengers; the passenger chooser and form call them selectedPassengers. */
	public static List<OftenUse> passengers = new ArrayList<OftenUse>();
	public static List<OftenUse> selectedPassengers = new AbstractList<OftenUse>() {
		@Override
		public OftenUse get(int index) {
			return passengers.get(index);
		}

		@Override
		public int size() {
			return passengers.size();
		}

		@Override
		public OftenUse set(int index, OftenUse passenger) {
			return passengers.set(index, passenger);
		}

		@Override
		public void add(int index, OftenUse passenger) {
			passengers.add(index, passenger);
		}

		@Override
		public OftenUse remove(int index) {
			return passengers.remove(index);
		}
	};
	public static List<OftenUse> insurancePassengers = new ArrayList<OftenUse>();
	/**
	 * The account's saved passengers, one entry a passenger: the order page loads them, the
	 * passenger form adds the reloaded list, the chooser (allPassengers) lists them.
	 */
	public static List<OftenUse> oftenUses = new ArrayList<OftenUse>() {
		@Override
		public boolean addAll(Collection<? extends OftenUse> saved) {
			boolean changed = false;
			for (OftenUse passenger : saved) {
				if (!contains(passenger)) {
					changed |= add(passenger);
				}
			}
			return changed;
		}
	};
	public static List<OftenUse> allPassengers = oftenUses;
	public static List<OftenUse> extraPassengers = new ArrayList<OftenUse>();
	public static OrderContactPerson contactPerson;
	public static String defaultContactName;
	public static String defaultContactPhone;
	public static boolean passengersChanged;
	public static String cardTypes;
	public static String supportList;
	public static String certType;

	// order settings from the server
	public static String takeways;
	public static String takeWays;
	public static String ticketWay;
	public static String ticketWayType;
	public static String halfPrice;
	public static String isInsure;
	public static String myIsInsure;
	public static String remark;
	public static String servicePrice = "0";
	public static int cancelLimit;
	public static int cutoffHours;
	public static int cutoffValue;
	public static int ruleTextFirstValue;
	public static int ruleTextSecondValue;

	// activities
	public static LotteryEventBean homeConfig;
	public static LotteryEventBean homeEntryConfig;
	public static LotteryEventBean homeIconConfig;
	public static LotteryEventBean homeImageConfig;
	public static boolean lotteryEnabled;
	public static boolean rushEnabled;
	public static boolean secureEnabled;
	public static boolean activityRunning;
	public static boolean orderActivityEffective;
	public static boolean summerTripRunning;
	public static boolean floatActiveRunning;

	// payment results (set by the payment screens)
	public static String payResult;
	public static String wxPayResult;
	public static String weChatPayResult;
	public static boolean isPaySuccess;
	public static int payResultTimeOut = 30;

	// screen flow
	public static boolean resumed;
	public static boolean finishWithoutResult;
	public static boolean needResetNetcarIndex;

	/** Reads the settings of the codes ("008|012|...") and keeps the sale period (008, days). */
	public static void querySettings(String codes) {
		new UserTipServer().queryTips(codes, new HttpCallback<List<HashMap<String, String>>>() {
			@Override
			protected void handleSuccessMessage(List<HashMap<String, String>> settings) {
				for (HashMap<String, String> setting : settings) {
					if ("008".equals(setting.get("code"))) {
						sellDays = Integer.parseInt(setting.get("value"));
						endDay = sellDays;
					}
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
			}
		});
	}
}
