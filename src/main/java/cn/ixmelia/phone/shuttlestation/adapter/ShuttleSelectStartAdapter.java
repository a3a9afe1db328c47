/*
 * A ListView adapter for starting-place search results. Each row shows a POI name and its address,
 * and the address line is hidden when it is empty or the literal "[]".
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

public class ShuttleSelectStartAdapter extends BaseAdapter {

    private Context context;
    private List<ShuttleStartPlaceBean.PoiListBean> poiLists;

    public ShuttleSelectStartAdapter(Context context, List<ShuttleStartPlaceBean.PoiListBean> poiLists) {
        this.context = context;
        this.poiLists = poiLists;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. getItem and getView still need a non-null list.
        return poiLists == null ? 0 : poiLists.size();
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
        // Each call inflates a fresh row and ignores convertView. The detail line therefore starts
        // visible and only ever needs hiding.
        View view = View.inflate(context, R.layout.shuttle_aboard_place_item, null);
        ViewHolder holder = new ViewHolder();
        holder.addressName = (TextView) view.findViewById(R.id.addressName);
        holder.addressDetail = (TextView) view.findViewById(R.id.addressDetail);
        view.setTag(holder);
        holder.addressName.setText(poiLists.get(position).getName());
        holder.addressDetail.setText(poiLists.get(position).getAddress());
        // A result whose address is "[]" is shown with its name only, the same as an empty
        // address.
        if (StringUtils.isEmpty(poiLists.get(position).getAddress())
                || poiLists.get(position).getAddress().equals("[]")) {
            holder.addressDetail.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        private TextView addressName;
        private TextView addressDetail;
    }

}
