/*
 * Binds a list of GateWay entries to rows of a single-choice list. Each row shows the entry's
 * display name, an icon picked from its numeric code, an optional tip line and a marker showing
 * whether its position is the selected one. The selected position lives in one int field shared by
 * getView and selectOne. selectOne changes that field and asks the list to redraw, so every
 * visible row re-runs getView and the marker moves. Rows are recycled through a ViewHolder stored
 * in each view's tag.
 */
package cn.ixmelia.phone.citycar.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.bean.GateWay;

import java.util.List;

public class UseCarOrderPaylistAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    /**
     * The caller's list is kept as given, so edits to it appear only after the adapter is told to
     * redraw, for example through selectOne.
     */
    private List<GateWay> data;

    /**
     * Codes compared with the parsed paytradename in getView; codes 2 and 5 map to the same icon.
     */
    private final int PAYWAY_ZFB = 1;
    private final int PAYWAY_YL = 2;
    private final int PAYWAY_YLQ = 5;
    private final int PAYWAY_WX = 6;
    private final int PAYWAY_JD = 9;
    private final int PAYWAY_YZF = 10;
    private final int PAYWAY_WT = 33;
    /**
     * Position of the chosen row; starting at 0 marks the first row before selectOne is ever
     * called.
     */
    private int select = 0;

    public UseCarOrderPaylistAdapter(Context context, List<GateWay> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never calls getView or getItem on it.
        return data == null ? 0 : data.size();
    }


    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh view is inflated and its child lookups are cached once; a recycled view brings
        // its holder back through getTag, which avoids repeated findViewById calls.
        if(view == null){
            // attachToRoot is false because the list adds the returned row itself.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_specialline_paylist, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_head_paytype = view.findViewById(R.id.tv_head_paytype);
            holder.img_select = view.findViewById(R.id.img_select);
            holder.iv_left_paytype = view.findViewById(R.id.iv_left_paytype);
            holder.tv_activite_tip = (TextView) view.findViewById(R.id.tv_activite_tip);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        if(i >= data.size()){
            return null;
        }
        GateWay gateWay = data.get(i);
        if(gateWay == null){
            return null;
        }
        // Both branches set an image because a recycled row may still show the previous row's
        // marker.
        if(select == i){
            holder.img_select.setImageResource(R.drawable.icon_choosed_green);
        }else {
            holder.img_select.setImageResource(R.drawable.icon_annular_gray);
        }
        holder.tv_head_paytype.setText(StringUtils.nullToEmpty(gateWay.paytradenameval));

        // A null or empty code becomes 0, which falls to the default branch; for example "6"
        // parses to 6 and picks the PAYWAY_WX icon. Any other non-numeric text makes parseInt
        // throw NumberFormatException.
        int paytype = StringUtils.isNotEmpty(gateWay.paytradename) ? Integer.parseInt(gateWay.paytradename) : 0;
        // Codes without a case clear the background.
        switch (paytype){
            case PAYWAY_WX:
                holder.iv_left_paytype.setBackgroundResource(R.drawable.paylist_square_wx);
                break;
            case PAYWAY_ZFB:
                holder.iv_left_paytype.setBackgroundResource(R.drawable.paylist_square_zfb);
                break;
            case PAYWAY_YL:
                holder.iv_left_paytype.setBackgroundResource(R.drawable.paylist_square_yl);
                break;
            case PAYWAY_YLQ:
                holder.iv_left_paytype.setBackgroundResource(R.drawable.paylist_square_yl);
                break;
            case PAYWAY_JD:
                holder.iv_left_paytype.setBackgroundResource(R.drawable.jd_pays);
                break;
            case PAYWAY_YZF:
                holder.iv_left_paytype.setBackgroundResource(R.drawable.yzf_pays);
                break;
            case PAYWAY_WT:
                holder.iv_left_paytype.setBackgroundResource(R.drawable.paylist_square_ywt);
                break;
            default:
                holder.iv_left_paytype.setBackgroundResource(0);
                break;
        }
        // An empty tip is hidden with GONE, so it takes no space and no tip from a recycled row
        // stays visible.
        if (StringUtils.isNotEmpty(data.get(i).getwaydecription)) {
            holder.tv_activite_tip.setVisibility(View.VISIBLE);
            holder.tv_activite_tip.setText(data.get(i).getwaydecription);
        } else {
            holder.tv_activite_tip.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Cache of a row's child views, kept in the row's tag so recycled rows skip the lookups.
     */
    class ViewHolder{
        TextView tv_head_paytype;
        TextView tv_bottom_paytype;
        ImageView img_select;
        ImageView iv_left_paytype;
        TextView tv_activite_tip;
    }

    /**
     * Takes a position without a range check; a value that matches no row leaves every row
     * unmarked. notifyDataSetChanged makes the list rebind its visible rows so the marker moves.
     */
    public void selectOne(int select) {
        this.select = select;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the last index passed to selectOne, or 0 if none was passed.
     */
    public int getSelect() {
        return select;
    }
}
