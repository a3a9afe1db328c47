package cn.ixmelia.phone.specialline.ticket.adapter;

import android.widget.TextView;

/**
 * Listeners of the schedule-time cells of the route detail screen (the cells themselves are built
 * by SpeciallineVehicleDetailActivity).
 */
public class SpecialLineDetialTimeAdapter {

	/** a schedule cell was picked */
	public interface ITimeAdapterSelect {
		void select(int position);
	}

	/** the "more" cell was pressed */
	public interface SelectMoreListener {
		void setSelectMoreListener(TextView tv_selectMore);
	}
}
