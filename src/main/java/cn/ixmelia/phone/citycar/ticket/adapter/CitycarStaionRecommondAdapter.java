/*
 * Turns a list of CitycarDepartStation into rows of citycar_item_startaddress. A station whose
 * inscope is "0" is greyed and tagged with the out-of-range tip. For the others, the tag text
 * comes from stationflag together with the isonlylockstation value set before the list is drawn.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarDepartStation;

import java.util.List;

/**
 * 推荐站点列表: name, address and a tag (固定点 / 推荐点, or the out-of-range tip for a station the
 * rider cannot pick). When the line takes fixed stations only, no tag is shown for fixed points.
 */
public class CitycarStaionRecommondAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final List<CitycarDepartStation> data;
	/**
	 * Read on every getView, so after a change the rows only redraw once notifyDataSetChanged is
	 * called; null behaves like any value other than "1".
	 */
	private String isonlylockstation;

	public CitycarStaionRecommondAdapter(Context context, List<CitycarDepartStation> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	/** "1": the line serves its fixed stations only. */
	public void setIsonlylockstation(String isonlylockstation) {
		this.isonlylockstation = isonlylockstation;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row comes back with the previous station's text, colours and tag, so every
		// field below is set again on each call.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.citycar_item_startaddress, null);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
		TextView tv_recommontag = (TextView) convertView.findViewById(R.id.tv_recommontag);
		CitycarDepartStation station = data.get(position);
		tv_name.setText(station.showstationname);
		tv_address.setText(station.address);
		// Only the exact string "0" marks a station out of range; null or any other inscope value
		// counts as usable.
		boolean usable = !"0".equals(station.inscope);
		int text = context.getResources().getColor(usable ? R.color.common_text : R.color.common_text_gray);
		tv_name.setTextColor(text);
		tv_address.setTextColor(text);
		// Made visible first because a recycled row may have been hidden by the last branch for an
		// earlier station.
		tv_recommontag.setVisibility(View.VISIBLE);
		if (!usable) {
			tv_recommontag.setText(context.getResources().getString(R.string.citycar_outscope_tip));
			tv_recommontag.setTextColor(text);
			tv_recommontag.setBackgroundResource(R.drawable.shape_nouse_radius);
		} else {
			tv_recommontag.setTextColor(context.getResources().getColor(R.color.special_yellow));
			tv_recommontag.setBackgroundResource(R.drawable.shape_yellow_radius);
			// Example: stationflag "0" with isonlylockstation "1" fails both tests and hides the
			// tag; stationflag "1" shows 推荐点 whatever the setting; a null or other flag also hides
			// it.
			if ("0".equals(station.stationflag) && !"1".equals(isonlylockstation))
				tv_recommontag.setText("固定点");
			else if ("1".equals(station.stationflag))
				tv_recommontag.setText("推荐点");
			else
				tv_recommontag.setVisibility(View.GONE);
		}
		return convertView;
	}
}
