/*
 * Lists candidate destination places, each with a name and an address. The address is hidden when
 * it is empty or the literal "[]". Every getView call inflates a new row and ignores the recycled
 * view, so each row starts with its address visible. getCount reads the list size directly, so the
 * list passed in must not be null.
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

public class NetcarReachPlaceAdapter extends BaseAdapter {
    private Context context;
    private List<NetcarReachPlaceBean.ReachPoiList> poiLists;

    public NetcarReachPlaceAdapter(Context context, List<NetcarReachPlaceBean.ReachPoiList> poiLists) {
        this.context = context;
        this.poiLists = poiLists;
    }

    @Override
    public int getCount() {
        return poiLists.size();
    }

    @Override
    public NetcarReachPlaceBean.ReachPoiList getItem(int i) {
        return poiLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder{
        private TextView addressName,addressDetail;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View parent;
        // A new row is built on every call, so hiding the address below never has to be undone for
        // a later place.
        parent = View.inflate(context, R.layout.netcar_aboard_place_item,null);
        viewHolder = new ViewHolder();
        viewHolder.addressName = parent.findViewById(R.id.addressName);
        viewHolder.addressDetail = parent.findViewById(R.id.addressDetail);
        parent.setTag(viewHolder);
        viewHolder.addressName.setText(poiLists.get(i).name);
        viewHolder.addressDetail.setText(poiLists.get(i).address);

        // An address equal to "[]" counts as empty, and its line is removed from the layout with
        // GONE.
        if (StringUtils.isEmpty(poiLists.get(i).address) || poiLists.get(i).address.equals("[]")){
            viewHolder.addressDetail.setVisibility(View.GONE);
        }
        return parent;
    }
}
