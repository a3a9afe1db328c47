/*
 * Fills each row of a bus schedule search list: discount price, stations, run time, departure or
 * interval times, a combined schedule type label, and a sellable or greyed style. setItemView
 * overrides MyBaseAdapter's hook to fill the holder for one item. It tags the left block with the
 * row position and attaches the listener given to the constructor, so one listener can tell rows
 * apart. openPosition and routeinfo hold the expanded row and route text; both setters only store
 * the value and call notifyDataSetChanged.
 */
package cn.ixmelia.phone.coach.ticket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.adapter.MyBaseAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleOperation;
import cn.ixmelia.phone.coach.ticket.ui.SearchSchedulerActivity;

import java.util.List;

/**
 * 车次列表适配器
 *
 */
@SuppressLint("ResourceAsColor")
public class ScheduleListAdapter extends MyBaseAdapter<SearchSchedulerActivity.ViewHolder, ScheduleOperation> {
    private Context mContext;

    // 展开详情的位置及线路信息
    private int openPosition = -1;
    private String routeinfo;
    /**
     * The listener goes to the superclass and is also kept here for the per-row wiring in
     * setItemView.
     */
    public ScheduleListAdapter(Context context, int layout, List<ScheduleOperation> datalist, Class<SearchSchedulerActivity.ViewHolder> viewHolder, View.OnClickListener listener) {
        super(context, layout, datalist, viewHolder, listener);
        this.mContext = context;
        this.listener = listener;
    }
    private View.OnClickListener listener;

    @Override
    protected void setItemView(SearchSchedulerActivity.ViewHolder holderView, ScheduleOperation item, int position) {
        String fullprice = StringUtils.nullToEmpty(item.getFullprice());
        String discountprice = StringUtils.nullToEmpty(item.getDiscountprice());
        holderView.txtDiscountPrice.setText(discountprice);
        // Reset to GONE first because rows are recycled; only discount type "5" shows the icon
        // again.
        holderView.img_discountticket.setVisibility(View.GONE);
        if ("5".equals(item.schedulediscounttype)) {
            holderView.img_discountticket.setVisibility(View.VISIBLE);
        }
        holderView.txtStartStation.setText(item.getBusshortname());
        holderView.txtReachStation.setText(item.getStationname());
        if (StringUtils.isBlank(item.getRuntimeval())) {// 只有运行时长无数据位置就留空
            holderView.tv_runtimeval.setVisibility(View.INVISIBLE);
        } else {
            holderView.tv_runtimeval.setVisibility(View.VISIBLE);
            holderView.tv_runtimeval.setText(StringUtils.nullToEmpty(item.getRuntimeval()));
        }
        // Interval schedules show a from/to pair (自/至) instead of one departure time. Added
        // schedules and ordinary ones are shown the same way, with the single departure time.
        if ("1".equals(item.getIslineschedule())) {// 区间车
            holderView.tv_starttime.setText("自" + StringUtils.nullToEmpty(item.getStarttimeval()));
            holderView.tv_endtime.setText("至" + StringUtils.nullToEmpty(item.getEndtimeval()));
            holderView.tv_starttime.setVisibility(View.VISIBLE);
            holderView.tv_endtime.setVisibility(View.VISIBLE);
            holderView.tv_banci_departtime.setVisibility(View.GONE);
        } else if ("1".equals(item.getIsaddschedule())) {
            holderView.tv_banci_departtime.setText(StringUtils.nullToEmpty(item.getDeparttime()));
            holderView.tv_starttime.setVisibility(View.GONE);
            holderView.tv_endtime.setVisibility(View.GONE);
            holderView.tv_banci_departtime.setVisibility(View.VISIBLE);
        } else {
            holderView.tv_banci_departtime.setText(StringUtils.nullToEmpty(item.getDeparttime()));
            holderView.tv_starttime.setVisibility(View.GONE);
            holderView.tv_endtime.setVisibility(View.GONE);
            holderView.tv_banci_departtime.setVisibility(View.VISIBLE);
        }
        // The position is stored as an Integer tag so the shared click listener can find which row
        // was tapped.
        holderView.ll_left.setTag(Integer.valueOf(position));
        holderView.ll_left.setOnClickListener(listener);

        // 车次类型与转义类型用" | "分隔显示
        String escapedscheduletypeval = "";
        // An escaped type of "0", or blank escape text, suppresses the second part of the label.
        if (!"0".equals(item.getEscapedscheduletype()) && !StringUtils.isBlank(item.getEscapedscheduletypeval())) {
            escapedscheduletypeval = StringUtils.nullToEmpty(item.getEscapedscheduletypeval());
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.nullToEmpty(item.scheduletypeval));
        // The separator appears only when both parts are non-empty. Parts "A" and "B" give "A |
        // B"; "A" alone gives "A".
        if (StringUtils.isNotEmpty(item.scheduletypeval) && StringUtils.isNotEmpty(escapedscheduletypeval)) {
            sb.append(" | ");
        }
        sb.append(StringUtils.nullToEmpty(escapedscheduletypeval));
        // When both parts are empty the label is made INVISIBLE, keeping its space so the row
        // layout does not shift.
        if (StringUtils.isBlank(sb.toString())) {
            holderView.tv_bus_type.setVisibility(View.INVISIBLE);
        } else {
            holderView.tv_bus_type.setVisibility(View.VISIBLE);
            holderView.tv_bus_type.setText(StringUtils.nullToEmpty(sb.toString()));
        }
        // 车次是否可售
        isCanSell(item, holderView);
    }

    private void isCanSell(ScheduleOperation scheduleOperation, SearchSchedulerActivity.ViewHolder holderView) {
        // Any failed guard returns before restyling, leaving a recycled row with its previous
        // colors.
        if (scheduleOperation == null || holderView == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        Resources resources = mContext.getResources();
        if (resources == null) {
            return;
        }
        // 如果可售
        if ("1".equals(scheduleOperation.getIscansell())) {
            holderView.rl_item.setBackgroundResource(R.color.white);
            holderView.tv_ticketprice0.setTextColor(resources.getColor(R.color.red_text));
            holderView.txtDiscountPrice.setTextColor(resources.getColor(R.color.red_text));
            holderView.tv_banci_departtime.setTextColor(resources.getColor(R.color.common_text));
            holderView.tv_starttime.setTextColor(resources.getColor(R.color.common_text));
            holderView.tv_endtime.setTextColor(resources.getColor(R.color.common_text));
            holderView.tv_scheduledetail.setTextColor(resources.getColor(R.color.gray_text));
            holderView.txtStartStation.setTextColor(resources.getColor(R.color.black_text));
            holderView.txtReachStation.setTextColor(resources.getColor(R.color.black_text));
            holderView.tv_ticketnum.setTextColor(resources.getColor(R.color.gray_text_87));
            holderView.view_startpoint.setBackgroundResource(R.drawable.buslistbeginstation_solid);
            holderView.view_endpoint.setBackgroundResource(R.drawable.buslistendstation_solid);
            Drawable drawable = resources.getDrawable(R.drawable.detail_arrow_darkgray_down);
            // setCompoundDrawables draws nothing without bounds, so bounds are set from the
            // drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holderView.tv_scheduledetail.setCompoundDrawables(drawable, null, null, null);
            Drawable cartypedrawable = resources.getDrawable(R.drawable.citycar_item_cartype);
            cartypedrawable.setBounds(0, 0, cartypedrawable.getMinimumWidth(), cartypedrawable.getMinimumHeight());
            holderView.tv_bus_type.setCompoundDrawables(cartypedrawable, null, null, null);
            // Bookable schedules show the booking text in green; others show the remaining-ticket
            // text in the color set above.
            if ("1".equals(scheduleOperation.getIsbook())) {// 预定班次
                holderView.tv_ticketnum.setText(StringUtils.nullToEmpty(scheduleOperation.getBookstr()));
                holderView.tv_ticketnum.setTextColor(resources.getColor(R.color.green));
            } else {
                holderView.tv_ticketnum.setText(scheduleOperation.residualnumberval);
            }

        } else {// 不可售
            holderView.rl_item.setBackgroundResource(R.color.white);
            holderView.tv_ticketprice0.setTextColor(resources.getColor(R.color.gray_text));
            holderView.txtDiscountPrice.setTextColor(resources.getColor(R.color.gray_text));
            holderView.tv_banci_departtime.setTextColor(resources.getColor(R.color.gray_text));
            holderView.tv_starttime.setTextColor(resources.getColor(R.color.gray_text));
            holderView.tv_endtime.setTextColor(resources.getColor(R.color.gray_text));
            holderView.tv_scheduledetail.setTextColor(resources.getColor(R.color.gray_text));
            holderView.txtStartStation.setTextColor(resources.getColor(R.color.gray_text));
            holderView.txtReachStation.setTextColor(resources.getColor(R.color.gray_text));
            holderView.tv_ticketnum.setTextColor(resources.getColor(R.color.gray_text));
            holderView.view_startpoint.setBackgroundResource(R.drawable.circle_bg_gray_3);
            holderView.view_endpoint.setBackgroundResource(R.drawable.circle_bg_gray_3);
            Drawable drawable = resources.getDrawable(R.drawable.detail_arrow_gray_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holderView.tv_scheduledetail.setCompoundDrawables(drawable, null, null, null);
            Drawable cartypedrawable = resources.getDrawable(R.drawable.citycar_item_cartype_gray);
            cartypedrawable.setBounds(0, 0, cartypedrawable.getMinimumWidth(), cartypedrawable.getMinimumHeight());
            holderView.tv_bus_type.setCompoundDrawables(cartypedrawable, null, null, null);

            // Unsellable rows show the reason text in place of the ticket count and hide the
            // discount icon even for type "5".
            holderView.tv_ticketnum.setText(StringUtils.nullToEmpty(scheduleOperation.iscansellval));
            holderView.img_discountticket.setVisibility(View.GONE);
        }
    }

    /**
     * 打开一个车次的详情局视图
     */
    public void openOneDetail(int position) {
        // Toggles the expanded row. With openPosition 3, opening 3 sets it to -1, while opening 5
        // sets it to 5.
        if (position == openPosition) { // 打开已经打开的一项，则关闭
            openPosition = -1;
        } else {
            openPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * 设置线路信息并刷新列表
     */
    public void openOneDetailString(String routeinfo) {
        // Only stores the text and redraws the list.
        this.routeinfo = routeinfo;
        notifyDataSetChanged();
    }
}
