package cn.ixmelia.phone.train.order.listener;

import android.widget.TextView;

/** The order screen binds the actions of a ticket row; each text carries its ticket as tag. */
public interface TicketActionListener {
	void bindRefundClick(TextView refund);

	void bindChangeClick(TextView change);

	void bindPayClick(TextView pay);

	void bindTimeTableClick(TextView timetable);

	void bindCancelClick(TextView cancel);
}
