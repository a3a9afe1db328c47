/*
 * Lists previously used destinations, each as a name and an address. Row views are reused through
 * a ViewHolder kept in each view's tag. The address line is shown only when the address is
 * non-empty and not the literal "[]". The list given to the constructor is read directly on each
 * call, so it must be non-null.
 */
package cn.ixmelia.phone.netcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;

import java.util.List;

public class NetcarReachHistoryPlaceAdapter extends BaseAdapter {
    private Context context;
    private List<NetcarReachPlaceBean.ReachPoiList> dataLists;

    public NetcarReachHistoryPlaceAdapter(Context context, List<NetcarReachPlaceBean.ReachPoiList> dataLists) {
        this.context = context;
        this.dataLists = dataLists;
    }

    @Override
    public int getCount() {
        return dataLists.size();
    }

    @Override
    public NetcarReachPlaceBean.ReachPoiList getItem(int i) {
        return dataLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        private TextView tv_addressName, tv_addressDetail;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        View parent = view;

        // Child views are looked up only for newly inflated rows; a recycled row supplies its
        // holder from the tag.
        if (parent == null) {
            parent = View.inflate(context, R.layout.netcar_history_place_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_addressName = parent.findViewById(R.id.tv_addressName);
            viewHolder.tv_addressDetail = parent.findViewById(R.id.tv_addressDetail);
            parent.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) parent.getTag();
        }

        viewHolder.tv_addressName.setText(dataLists.get(i).name);
        viewHolder.tv_addressDetail.setText(dataLists.get(i).address);

        // Visibility is set in both branches because a reused row may still be GONE from an
        // earlier place. Without the VISIBLE branch, a valid address could stay hidden.
        if (!StringUtils.isEmpty(dataLists.get(i).address) && !dataLists.get(i).address.equals("[]")) {
            viewHolder.tv_addressDetail.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_addressDetail.setVisibility(View.GONE);
        }

        return parent;
    }

}
