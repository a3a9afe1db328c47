/*
 * Lists nearby recommended places, each with a name and an address line. The address is hidden
 * when it is empty or the literal "[]". Every getView call inflates a fresh row and ignores the
 * recycled view, so no state carries over between rows. A null list is shown as empty.
 */
package cn.ixmelia.phone.netcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;

import java.util.List;

public class NetcarPlaceAdapter extends BaseAdapter {
    private Context context;
    private List<NearByRecommendBean.PoiList> poiLists;

    public NetcarPlaceAdapter(Context context, List<NearByRecommendBean.PoiList> poiLists) {
        this.context = context;
        this.poiLists = poiLists;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no element is ever requested from it.
        return poiLists == null ? 0 : poiLists.size();
    }

    @Override
    public NearByRecommendBean.PoiList getItem(int i) {
        return poiLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        private TextView addressName, addressDetail;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View parent;
        // A new row is inflated on every call, so the address line always starts visible and only
        // ever needs hiding, never showing again.
        parent = View.inflate(context, R.layout.netcar_aboard_place_item, null);
        viewHolder = new ViewHolder();
        viewHolder.addressName = parent.findViewById(R.id.addressName);
        viewHolder.addressDetail = parent.findViewById(R.id.addressDetail);
        parent.setTag(viewHolder);
        viewHolder.addressName.setText(poiLists.get(i).name);
        viewHolder.addressDetail.setText(poiLists.get(i).address);

        // An address equal to "[]" is treated like an empty one, and its line is removed from the
        // layout with GONE.
        if (StringUtils.isEmpty(poiLists.get(i).address) || poiLists.get(i).address.equals("[]")) {
            viewHolder.addressDetail.setVisibility(View.GONE);
        }
        return parent;
    }
}
