/*
 * Gives three orderings of train list entries by turning time strings into minutes and subtracting
 * them: earliest departure first, latest departure first, and shortest journey first. All three
 * share the minutes helper, so a null or unparsable time sorts as 0.
 */
package cn.ixmelia.phone.train.ticket.comparator;

import cn.ixmelia.phone.train.ticket.bean.TrainData;

import java.util.Comparator;

/** Sort orders of the train list; times are "HH:mm", cost times "H:mm" or minutes. */
public class TrainComparators {

	private static int minutes(String time) {
		if (time == null) return 0;
		try {
			String[] p = time.split(":");
			// "08:30" splits into two parts, giving 8*60+30 = 510. "95" has no colon and parses as
			// 95 minutes. "1:2:3" has three parts, so the whole string is parsed, that fails, and
			// the result is 0.
			return p.length == 2 ? Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim()) : Integer.parseInt(time.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static final Comparator<TrainData> DEPART_TIME_ASC = new Comparator<TrainData>() {
		@Override
		public int compare(TrainData a, TrainData b) {
			return minutes(a.departTime) - minutes(b.departTime);
		}
	};

	public static final Comparator<TrainData> DEPART_TIME_DESC = new Comparator<TrainData>() {
		@Override
		public int compare(TrainData a, TrainData b) {
			return minutes(b.departTime) - minutes(a.departTime);
		}
	};

	public static final Comparator<TrainData> COST_TIME = new Comparator<TrainData>() {
		@Override
		public int compare(TrainData a, TrainData b) {
			return minutes(a.costTime) - minutes(b.costTime);
		}
	};
}
