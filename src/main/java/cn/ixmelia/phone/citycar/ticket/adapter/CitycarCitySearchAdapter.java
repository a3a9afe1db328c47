/*
 * Lists departure cities for a search, showing each city's display name. For cities whose isopen
 * is "0" it also shows a parenthesised message. The list comes only from setDepartCities, and
 * nothing here calls notifyDataSetChanged.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.ticket.bean.OpenedStartCityResponse;

import java.util.List;

/**
 * 城际拼车搜索城市列表适配器
 */
public class CitycarCitySearchAdapter extends BaseAdapter {

    private final LayoutInflater inflate;
    private List<OpenedStartCityResponse> departCities;

    public CitycarCitySearchAdapter(Context mContext) {
        inflate = LayoutInflater.from(mContext);
    }

    /**
     * Stores the reference as given. It must be a non-null list before the view asks for getCount,
     * because getCount reads its size directly.
     */
    public void setDepartCities(List<OpenedStartCityResponse> departCities) {
        this.departCities = departCities;
    }

    @Override
    public int getCount() {
        return departCities.size();
    }

    @Override
    public Object getItem(int position) {
        return departCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the item root's layout params are not applied; the
            // lint warning for this is suppressed above.
            convertView = inflate.inflate(R.layout.item_search_citycar_city, null);
            holder.txt_show_city = (TextView) convertView.findViewById(R.id.txt_item_search_city);
            holder.txt_item_search_tip = (TextView) convertView.findViewById(R.id.txt_item_search_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_show_city.setText(departCities.get(position).showname);
        // When isopen is "0" the tip shows "(" + extendmsg + ")", so extendmsg "soon" gives
        // "(soon)". Any other value, including null, clears and hides the tip, so a reused row
        // drops an earlier tip.
        if ("0".equals(departCities.get(position).isopen)) {
            holder.txt_item_search_tip.setVisibility(View.VISIBLE);
            holder.txt_item_search_tip.setText("(" + departCities.get(position).extendmsg + ")");
        } else {
            holder.txt_item_search_tip.setText("");
            holder.txt_item_search_tip.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * 城市名字
         */
        TextView txt_show_city;
        /**
         * 提示信息
         */
        TextView txt_item_search_tip;
    }
}
