/*
 * Lists places from a nearby-recommendation result, each row showing a name line and an address
 * line. Rows are reused through a ViewHolder stored in the view's tag, so child views are looked
 * up only when a row is first inflated. The list passed to the constructor is read on every call,
 * so it must be non-null, and the adapter must be notified after the list changes.
 */
package cn.ixmelia.phone.netcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;

import java.util.List;

public class NetcarHistoryPlaceAdapter extends BaseAdapter {
    private Context context;
    private List<NearByRecommendBean.PoiList> dataLists;

    public NetcarHistoryPlaceAdapter(Context context, List<NearByRecommendBean.PoiList> dataLists) {
        this.context = context;
        this.dataLists = dataLists;
    }

    @Override
    public int getCount() {
        return dataLists.size();
    }

    @Override
    public NearByRecommendBean.PoiList getItem(int i) {
        return dataLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        private TextView tv_addressName,tv_addressDetail;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        View parent = view;

        if (parent == null) {
            parent = View.inflate(context, R.layout.netcar_history_place_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_addressName = parent.findViewById(R.id.tv_addressName);
            viewHolder.tv_addressDetail = parent.findViewById(R.id.tv_addressDetail);
            parent.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) parent.getTag();
        }

        // Both texts are rewritten on every bind, so a reused row never shows the previous place.
        viewHolder.tv_addressName.setText(dataLists.get(i).name);
        viewHolder.tv_addressDetail.setText(dataLists.get(i).address);

        return parent;
    }

}
