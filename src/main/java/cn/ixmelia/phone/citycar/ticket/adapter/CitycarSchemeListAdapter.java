/*
 * Lists operation routes for selection. Each row shows the start and end names, vehicle type
 * description, line price and minhourval of a CitycarOperationRoute. It also shows a slogan taken
 * from stationlockval unless stationlock is "3". A null list, whether from the constructor or from
 * setData, yields zero rows.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarOperationRoute;

import java.util.List;

/**
 * 列表展示所有车次
 * 
 */
public class CitycarSchemeListAdapter extends BaseAdapter {

	private List<CitycarOperationRoute> recommends;
	private final LayoutInflater inflater;

	public CitycarSchemeListAdapter(Context context, List<CitycarOperationRoute> recommends) {
		inflater = LayoutInflater.from(context);
		this.recommends = recommends;
	}

	/**
	 * Replaces the backing list reference; passing null leaves the list empty.
	 */
	public void setData(List<CitycarOperationRoute> recommends) {
		this.recommends = recommends;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return recommends == null ? 0 : recommends.size();
	}

	@Override
	public Object getItem(int position) {
		return recommends == null ? null : recommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		try {

			if (convertView != null) {
				// A recycled view already carries its ViewHolder from the inflate branch, so its
				// child views are not looked up again.
				holder = (ViewHolder) convertView.getTag();

			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_citycar_schemelist, null);
				holder.tv_recommend_departcity = (TextView) convertView.findViewById(R.id.tv_recommend_departcity);
				holder.tv_recommend_reachcity = (TextView) convertView.findViewById(R.id.tv_recommend_reachcity);
				holder.tv_recommend_type = (TextView) convertView.findViewById(R.id.tv_recommend_type);
				holder.tv_recommend_minprice = (TextView) convertView.findViewById(R.id.tv_recommend_minprice);
				holder.tv_slogan = (TextView) convertView.findViewById(R.id.tv_slogan);
				holder.tv_counttime = (TextView) convertView.findViewById(R.id.tv_counttime);
				convertView.setTag(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		CitycarOperationRoute resp = recommends.get(position);
		if (resp == null) {
			return null;
		}

		holder.tv_recommend_departcity.setText(resp.showstartname);
		holder.tv_recommend_reachcity.setText(resp.showendname);
		holder.tv_recommend_type.setText(resp.vehicletypedescription);
		holder.tv_recommend_minprice.setText(resp.lineprice);
		holder.tv_counttime.setText(resp.minhourval);

		// Visibility is set in both branches because a recycled row keeps the slogan state of the
		// route it last showed. GONE removes the slogan's space when stationlock is "3".
		if("3".equals(resp.stationlock))
		{
			holder.tv_slogan.setVisibility(View.GONE);
		}else
		{
			holder.tv_slogan.setVisibility(View.VISIBLE);
			holder.tv_slogan.setText(resp.stationlockval);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_recommend_departcity;
		private TextView tv_recommend_reachcity;
		private TextView tv_recommend_type;
		private TextView tv_recommend_minprice;
		private TextView tv_slogan;
		private TextView tv_counttime;
	}
}
