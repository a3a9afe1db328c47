/*
 * Holds the shuttle quote reply as plain strings and lists, read only through getters apart from
 * the selection flag on each car. TimeDialog walks dateRoller down through each day's hours to
 * their minutes, and the offers and cars come as separate lists that nothing here links together.
 */
package cn.ixmelia.phone.shuttlestation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接送站呼叫前报价 (ShuttleApi.callBefore): the cars with their prices, the offers, the bookable
 * times and the values the server settled on (car type, date, passengers, tickets).
 */
public class CallBeforeBean implements Serializable {
	/**
	 * One entry per car type; which one is chosen is kept in isSelected on the entry itself.
	 */
	private List<CarInfoBean> carInfo;
	private List<ActiveInfoListBean> activeInfoList;
	private String useCarType;
	/** bookable days, each with its hours and minutes */
	private List<DateRollerBean> dateRoller;
	/** the chosen date ("" = now) */
	private String data;
	/** "lat,lng" */
	private String origin;
	private String destination;
	private String departName;
	private String reachName;
	/**
	 * Counts arrive as strings and need parsing before arithmetic; each car also carries its own
	 * peopleNum list.
	 */
	private String peopleNum;
	private String ticketNum;

	public List<CarInfoBean> getCarInfo() {
		return carInfo;
	}

	public List<ActiveInfoListBean> getActiveInfoList() {
		return activeInfoList;
	}

	public String getUseCarType() {
		return useCarType;
	}

	public List<DateRollerBean> getDateRoller() {
		return dateRoller;
	}

	public String getData() {
		return data;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDestination() {
		return destination;
	}

	public String getDepartName() {
		return departName;
	}

	public String getReachName() {
		return reachName;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public String getTicketNum() {
		return ticketNum;
	}

	public static class CarInfoBean implements Serializable {
		private String name;
		private String currentPrice;
		private String preferentialAmount;
		/** "1" carpool open */
		private String openCarpool;
		/**
		 * A list here, unlike the single peopleNum string on the outer bean.
		 */
		private List<String> peopleNum;
		private String quotationWay;
		private String quotationWayStr;
		private String activeurl;
		private String defaulturl;
		private BcPriceBean bcPrice;
		/**
		 * Public and outside the getters: UI state only, false on every freshly built entry, and
		 * serialized with the rest when the bean is passed on.
		 */
		public boolean isSelected;

		public String getName() {
			return name;
		}

		public String getCurrentPrice() {
			return currentPrice;
		}

		public String getPreferentialAmount() {
			return preferentialAmount;
		}

		public String getOpenCarpool() {
			return openCarpool;
		}

		public List<String> getPeopleNum() {
			return peopleNum;
		}

		public String getQuotationWay() {
			return quotationWay;
		}

		public String getQuotationWayStr() {
			return quotationWayStr;
		}

		public String getActiveurl() {
			return activeurl;
		}

		public String getDefaulturl() {
			return defaulturl;
		}

		public BcPriceBean getBcPrice() {
			return bcPrice;
		}

		/** 价格明细 */
		public static class BcPriceBean implements Serializable {
			/**
			 * Duration and mileage each pair with a fee string; totalPriceJSZ is a separate string
			 * and is not computed from them here.
			 */
			private String duration;
			private String durationFee;
			private String mileage;
			private String mileageFee;
			private String totalPriceJSZ;

			public String getDuration() {
				return duration;
			}

			public String getDurationFee() {
				return durationFee;
			}

			public String getMileage() {
				return mileage;
			}

			public String getMileageFee() {
				return mileageFee;
			}

			public String getTotalPriceJSZ() {
				return totalPriceJSZ;
			}
		}
	}

	/** 优惠活动 */
	public static class ActiveInfoListBean implements Serializable {
		private String id;
		/** "1" offer usable */
		private String canUse = "0";
		/** "1" tickets must be verified */
		private String checkTicket;

		public String getId() {
			return id;
		}

		public String getCanUse() {
			return canUse;
		}

		public String getCheckTicket() {
			return checkTicket;
		}
	}

	/** one bookable day: its label and hours */
	public static class DateRollerBean implements Serializable {
		private String date;
		/**
		 * An hour's minutes list may be empty or null; TimeDialog then shows one blank minute row
		 * and reports an empty minute.
		 */
		private List<HourBean> hours;

		public String getDate() {
			return date;
		}

		public List<HourBean> getHours() {
			return hours;
		}
	}

	/**
	 * Declared at the outer level, not inside DateRollerBean, and reached through
	 * DateRollerBean.getHours.
	 */
	public static class HourBean implements Serializable {
		private String hour;
		/**
		 * When the hour reads "现在", TimeDialog's combined date string ignores these.
		 */
		private List<String> minutes;

		public String getHour() {
			return hour;
		}

		public List<String> getMinutes() {
			return minutes;
		}
	}
}
