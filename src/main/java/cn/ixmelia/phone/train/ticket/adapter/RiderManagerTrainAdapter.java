/*
 * Fills one row of the rider picker. It shows name, id, check state and rider kind, and ticks the
 * row when the passenger is in the shared PassengerCache selection. The tick is read each time a
 * row is bound, so a change to the selection appears only after the rows are bound again.
 */
package cn.ixmelia.phone.train.ticket.adapter;

import android.content.Context;
import android.view.View;

import cn.ixmelia.phone.app.adapter.MyBaseAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.train.cache.PassengerCache;
import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;
import cn.ixmelia.phone.train.ticket.ui.RiderManagerTrainActivity;

import java.util.List;

/** Riders of the rail account: name, id number and whether the railway has checked them. */
public class RiderManagerTrainAdapter extends MyBaseAdapter<RiderManagerTrainActivity.ViewHolder, TrainPassenger> {

	public RiderManagerTrainAdapter(Context context, int layout, List<TrainPassenger> items,
			Class<RiderManagerTrainActivity.ViewHolder> holder, View.OnClickListener listener) {
		super(context, layout, items, holder, listener);
	}

	@Override
	protected void setItemView(RiderManagerTrainActivity.ViewHolder holder, TrainPassenger p, int position) {
		holder.tv_name.setText(StringUtils.nullToEmpty(p.name));
		holder.tv_cardid.setText(StringUtils.nullToEmpty(p.idnum));
		holder.tv_ispass.setText("1".equals(p.verificationflag) ? "已通过" : "待核验");
		// "2" gives 儿童; any other value, null included, gives 成人.
		holder.tv_type.setText("2".equals(p.passengertype) ? "儿童" : "成人");
		// contains compares through TrainPassenger.equals, which matches on idnum and
		// passengertype. A separate object with the same id and type therefore shows as ticked. A
		// null selection leaves every row unticked.
		holder.ct_status.setChecked(PassengerCache.selectedPassengers != null && PassengerCache.selectedPassengers.contains(p));
	}
}
