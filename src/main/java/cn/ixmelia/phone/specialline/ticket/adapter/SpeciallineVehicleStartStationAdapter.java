/*
 * Lists the start stations of a line as a vertical timeline and highlights one chosen row. The
 * owner calls selectStataion with a row index, which stores it and redraws. getView then paints
 * that row orange with the selected icon and gives every other row the default style. An optional
 * listener is handed each row's ticket text view to fill in.
 */
package cn.ixmelia.phone.specialline.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.specialline.ticket.bean.StartStation;

import java.util.List;

/**
 * 专线班车--出发站选择适配器
 *
 *
 */

public class SpeciallineVehicleStartStationAdapter extends BaseAdapter implements ListAdapter{

	/**
	 * Optional. When it is null, the ticket view keeps whatever the layout or a recycled row left
	 * in it.
	 */
	private ResidualnumberListener numberListener;//设置余票数的监听者
	private Context context;
	private List<StartStation> data;
	/**
	 * Index of the highlighted row. -1 matches no position, so nothing is highlighted until
	 * selectStataion is called.
	 */
	private int select=-1;

	public interface ResidualnumberListener{
		/**
		 * Receives only the text view, not the position or station, so the listener cannot tell
		 * rows apart.
		 */
		public void setResidualnumber(TextView tv_tickets);
	}

	public void setNumberListener(ResidualnumberListener numberListener) {
		this.numberListener = numberListener;
	}

	public SpeciallineVehicleStartStationAdapter(Context context, List<StartStation> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		// Needs a non-null list. getCount reports 0 for null, so the positions the list view
		// requests stay in range.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder=null;
		if(v==null){
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specialline_vehicleldetiallist, parent, false);
			holder=new ViewHolder();
			holder.tv_name=((TextView) v.findViewById(R.id.tv_name));
			holder.tv_nametip=((TextView) v.findViewById(R.id.tv_nametip));
			holder.tv_tickets=((TextView) v.findViewById(R.id.tv_tickets));
			holder.tv_time=((TextView) v.findViewById(R.id.tv_time));
			holder.v_leftlinetop=v.findViewById(R.id.v_leftlinetop);
			holder.v_leftlinebottom=v.findViewById(R.id.v_leftlinebottom);
			holder.img_lefticon = ((ImageView) v.findViewById(R.id.img_lefticon));
			holder.img_left_selected = (ImageView) v.findViewById(R.id.img_left_selected);
			v.setTag(holder);
		}else{
			holder=(ViewHolder) v.getTag();
		}
		// Timeline ends: the first row hides the line above its icon and the last row hides the
		// line below; a single row hides both.
		if(position==0){
			holder.v_leftlinetop.setVisibility(View.INVISIBLE);
		}else{
			holder.v_leftlinetop.setVisibility(View.VISIBLE);
		}
		if(position==data.size()-1){
			holder.v_leftlinebottom.setVisibility(View.INVISIBLE);
		}else{
			holder.v_leftlinebottom.setVisibility(View.VISIBLE);
		}
		// Both branches set the icon and text color, because a recycled row may come from the
		// previously selected position.
		if(select==position){
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.orange));
			holder.img_lefticon.setVisibility(View.GONE);
			holder.img_left_selected.setVisibility(View.VISIBLE);
			holder.img_left_selected.setImageResource(R.drawable.specialline_station_up_orange);
		}else{
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.common_text));
			holder.img_lefticon.setVisibility(View.VISIBLE);
			holder.img_left_selected.setVisibility(View.GONE);
		}
		holder.tv_time.setText(StringUtils.safeString(data.get(position).departtimeval));
		holder.tv_name.setText(StringUtils.safeString(data.get(position).stationname));
		holder.tv_nametip.setText("备注："+ StringUtils.safeString(data.get(position).remarks));

		// Called on every bind, including rebinds after scrolling or notifyDataSetChanged.
		if(numberListener!=null)
			numberListener.setResidualnumber(holder.tv_tickets);
		return v;
	}
	/**
	 * Any int is accepted, and an index outside the list highlights nothing. notifyDataSetChanged
	 * rebinds the visible rows so the old highlight clears.
	 */
	public void selectStataion(int select){
		this.select=select;
		this.notifyDataSetChanged();
	}
	public int getselectStataion(){
		return select;
	}

	class ViewHolder{
		TextView tv_name;
		TextView tv_nametip;
		TextView tv_tickets;
		TextView tv_time;
		View v_leftlinetop;
		View v_leftlinebottom;
		ImageView img_lefticon;
		ImageView img_left_selected;
	}
}
