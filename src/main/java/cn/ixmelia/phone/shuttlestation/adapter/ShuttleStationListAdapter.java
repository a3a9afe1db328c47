/*
 * A ListView adapter for a list of stations. Each row shows the station name and address and an
 * icon chosen by station type. The address line is shown only when both the name and the address
 * are non-empty.
 */
package cn.ixmelia.phone.shuttlestation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.shuttlestation.bean.StationBean;

import java.util.List;

public class ShuttleStationListAdapter extends BaseAdapter {

    private Context context;
    private List<StationBean.StationListBean> poiLists;

    public ShuttleStationListAdapter(Context context, List<StationBean.StationListBean> lists) {
        this.context = context;
        this.poiLists = lists;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return poiLists == null ? 0 : poiLists.size();
    }

    @Override
    public StationBean.StationListBean getItem(int position) {
        return poiLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. Both visibility branches are still set, so the
        // result does not depend on the layout's default.
        View view = View.inflate(context, R.layout.shuttle_aboard_place_item, null);
        ViewHolder holder = new ViewHolder();
        holder.addressName = (TextView) view.findViewById(R.id.addressName);
        holder.addressDetail = (TextView) view.findViewById(R.id.addressDetail);
        holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
        view.setTag(holder);
        holder.addressName.setText(poiLists.get(position).getStationName());
        holder.addressDetail.setText(poiLists.get(position).getStationAddress());
        // The address is hidden when either field is empty. For example, a name that is present
        // with an empty address shows the name alone.
        if (StringUtils.isEmpty(poiLists.get(position).getStationName()) || StringUtils.isEmpty(poiLists.get(position).getStationAddress())) {
            holder.addressDetail.setVisibility(View.GONE);
        } else {
            holder.addressDetail.setVisibility(View.VISIBLE);
        }
        // nullToEmpty keeps a null type from reaching the String switch, which would otherwise
        // throw. A type of "1" shows the bus icon, "2" shows the train icon, and null or any other
        // value shows the default place icon.
        switch (StringUtils.nullToEmpty(poiLists.get(position).getStationType())) {
            case "1"://汽车站
                holder.iv_img.setImageResource(R.drawable.shuttle_bus);
                break;
            case "2"://火车站
                holder.iv_img.setImageResource(R.drawable.shuttle_train);
                break;
            default:
                holder.iv_img.setImageResource(R.drawable.aboard_place);
                break;
        }
        return view;
    }

    class ViewHolder {
        private TextView addressName;
        private TextView addressDetail;
        private ImageView iv_img;
    }

}
