package cn.ixmelia.phone.coach.ticket.bean;

/**
 * Schedule list filter: only schedules on sale, and a bit mask of the stations shown (bit i is
 * station i of CoachConfig.busInfos; 0 means all).
 */
public class TicksFilter {
	private boolean onSale;
	private int station;

	public boolean isOnSale() { return onSale; }
	public void setOnSale(boolean onSale) { this.onSale = onSale; }
	public int getStation() { return station; }
	public void setStation(int station) { this.station = station; }
}
