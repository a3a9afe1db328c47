/*
 * A ListView adapter for place search results. Each row shows a POI name and its address. The
 * address line is hidden when the address is empty or is the literal "[]".
 */
package cn.ixmelia.phone.shuttlestation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.shuttlestation.bean.ShuttleStartPlaceBean;

import java.util.List;

public class ShuttleSelectReachAdapter extends BaseAdapter {

    private Context context;
    private List<ShuttleStartPlaceBean.PoiListBean> poiLists;

    public ShuttleSelectReachAdapter(Context context, List<ShuttleStartPlaceBean.PoiListBean> poiLists) {
        this.context = context;
        this.poiLists = poiLists;
    }

    @Override
    public int getCount() {
        // There is no null check, so the constructor must receive a non-null list.
        return poiLists.size();
    }

    @Override
    public ShuttleStartPlaceBean.PoiListBean getItem(int position) {
        return poiLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Because the address
        // starts visible in every fresh row, the hide branch below needs no matching branch that
        // makes it visible again.
        View view = View.inflate(context, R.layout.shuttle_aboard_place_item, null);
        ViewHolder holder = new ViewHolder();
        holder.addressName = (TextView) view.findViewById(R.id.addressName);
        holder.addressDetail = (TextView) view.findViewById(R.id.addressDetail);
        view.setTag(holder);
        holder.addressName.setText(poiLists.get(position).getName());
        holder.addressDetail.setText(poiLists.get(position).getAddress());
        // An address of exactly "[]" is treated like an empty address. For example, an address of
        // "[]" hides the detail line, while an address of "[x]" is shown.
        if (StringUtils.isEmpty(poiLists.get(position).getAddress())
                || poiLists.get(position).getAddress().equals("[]") ) {
            holder.addressDetail.setVisibility(View.GONE);

        }
        return view;
    }

    class ViewHolder {
        private TextView addressName;
        private TextView addressDetail;

    }
}
