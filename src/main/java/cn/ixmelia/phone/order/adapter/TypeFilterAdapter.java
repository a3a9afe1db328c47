/*
 * Adapter that shows a list of OrderFromFilter options as rows labeled by filterVal, styling the
 * row at index defaultSelect as selected with green text and border and every other row gray.
 * Views are recycled through a ViewHolder stored in each row's tag.
 */
package cn.ixmelia.phone.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.order.bean.OrderFromFilter;

import java.util.List;

public class TypeFilterAdapter extends BaseAdapter {

    private Context context;
    private List<OrderFromFilter> fromFilters;
    /**
     * Index of the highlighted row; it starts at 0 so the first option is selected, and a value
     * outside 0..count-1 highlights no row.
     */
    private int defaultSelect = 0;

    public TypeFilterAdapter(Context context, List<OrderFromFilter> fromFilters) {
        this.context = context;
        this.fromFilters = fromFilters;
    }

    /**
     * Only stores the index; rows already drawn keep their old styling until getView runs again,
     * for example after notifyDataSetChanged.
     */
    public void setDefaultSelect(int defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    @Override
    public int getCount() {
        return fromFilters.size();
    }

    @Override
    public Object getItem(int position) {
        return fromFilters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.orderlist_filter_item, null);
            holder = new ViewHolder();
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.ll_outside = (LinearLayout) convertView.findViewById(R.id.ll_outside);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set color and background because a recycled view may still carry the other
        // style.
        if (defaultSelect == position) {
            holder.tv_item.setTextColor(context.getResources().getColor(R.color.green_title));
            holder.ll_outside.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_bg_green_stroke_radius_5));
        } else {
            holder.tv_item.setTextColor(context.getResources().getColor(R.color.gray_text_87));
            holder.ll_outside.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_bg_gray_stroke_radius_3));
        }
        holder.tv_item.setText(fromFilters.get(position).filterVal);
        return convertView;
    }

    class ViewHolder {
        TextView tv_item;
        LinearLayout ll_outside;
    }
}
