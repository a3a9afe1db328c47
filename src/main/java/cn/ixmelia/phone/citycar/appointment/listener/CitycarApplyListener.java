package cn.ixmelia.phone.citycar.appointment.listener;

import cn.ixmelia.phone.citycar.cityusecar.bean.RemarkItems;

import java.util.List;

/** What the order-fill dialogs (MyDialogPresent) hand back to the order screen. */
public interface CitycarApplyListener {
	/** index of the chosen day */
	void setDate(String date);

	/** chosen time ("HH:mm" or the hour) */
	void setTime(String time);

	/** chosen remark items, the message and the number of stops on the way (0 = none) */
	void setNotes(List<RemarkItems> remarkItems, String message, int roadstops);

	void setPassengerNum(String passengerNum);

	/** the confirm button of the query dialog */
	void confirmQuery();
}
