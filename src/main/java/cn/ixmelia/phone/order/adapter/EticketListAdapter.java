/*
 * Binds a list of ETicket records to rows of the eticket_item layout for a list view. getView
 * inflates a row only when no recycled view is passed in, caches its child views in a ViewHolder
 * kept in the row's tag, and then hands the holder to setValue. setValue chooses one of two bottom
 * panels from service_type. It picks the icon and the header text colors from whether
 * ticket_status and checked_ticket_status are both "0". The context and the list are held for the
 * adapter's lifetime and are shared by every row.
 */
package cn.ixmelia.phone.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.DateUtil;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.order.bean.ETicket;

import java.util.Date;
import java.util.List;

/**
 * 电子票列表
 */
public class EticketListAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and to resolve color resources on every bind in setValue.
	 */
	private Context mContext;
	/**
	 * Stored as given in the constructor and not copied here; it may be null, which every read
	 * below checks.
	 */
	private List<ETicket> dataList;

	public EticketListAdapter(Context mContext, List<ETicket> dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view has nothing to draw.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list; an index outside the list is passed straight to List.get.
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
		// its cached holder back from the tag set at the end of this block.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.eticket_item, null);
			holder = new ViewHolder();
			holder.img_type = (ImageView) convertView
					.findViewById(R.id.img_type);
			holder.tv_typename = (TextView) convertView
					.findViewById(R.id.tv_typename);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_startname = (TextView) convertView
					.findViewById(R.id.tv_startname);
			holder.tv_reachname = (TextView) convertView
					.findViewById(R.id.tv_reachname);

			// Kept as a plain View because only its visibility is ever changed; it wraps the panel
			// used for service_type "0".
			holder.rl_bottom_qcp = convertView.findViewById(R.id.rl_bottom_qcp);
			holder.tv_qcp_name = (TextView) convertView
					.findViewById(R.id.tv_qcp_name);
			holder.tv_qcp_tickettype = (TextView) convertView
					.findViewById(R.id.tv_qcp_tickettype);
			holder.tv_qcp_schedulecode = (TextView) convertView
					.findViewById(R.id.tv_qcp_schedulecode);
			holder.tv_qcp_seatno = (TextView) convertView
					.findViewById(R.id.tv_qcp_seatno);
			holder.tv_qcp_eticketno = (TextView) convertView
					.findViewById(R.id.tv_qcp_eticketno);
			holder.tv_qcp_entranceno = (TextView) convertView
					.findViewById(R.id.tv_qcp_entranceno);

			// Plain View wrapping the panel used for service_type "1"; setValue toggles it
			// together with rl_bottom_qcp.
			holder.rl_bottom_zxbs = convertView.findViewById(R.id.rl_bottom_zxbs);
			holder.tv_zxbs_name = (TextView) convertView
					.findViewById(R.id.tv_zxbs_name);
			holder.tv_zxbs_seatno = (TextView) convertView
					.findViewById(R.id.tv_zxbs_seatno);
			holder.tv_zxbs_carno = (TextView) convertView
					.findViewById(R.id.tv_zxbs_carno);
			holder.tv_zxbs_eticketno = (TextView) convertView
					.findViewById(R.id.tv_zxbs_eticketno);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Guards against a position past the current end of the list, for example after the list
		// shrinks before the view is redrawn.
		if (dataList != null && dataList.size() > position) {
			final ETicket data = dataList.get(position);
			if (data == null)
				return null;

			// All binding is done in setValue, which resets the shared views on every call, so a
			// recycled row starts from the holder it already has.
			setValue(data, holder);
		} else {
			return null;
		}

		return convertView;
	}

	private void setValue(ETicket data, ViewHolder holder) {
		// Both panels are hidden first, so a row recycled from one service type shows only the
		// panel for the new type. For example, a row last bound to type "1" and reused for type
		// "0" ends with rl_bottom_qcp visible and rl_bottom_zxbs gone.
		holder.rl_bottom_zxbs.setVisibility(View.GONE);
		holder.rl_bottom_qcp.setVisibility(View.GONE);
		if ("1".equals(data.service_type)) 
		{
			holder.rl_bottom_zxbs.setVisibility(View.VISIBLE);
			
			holder.tv_typename.setText(StringUtils.emptyIfNull("专线巴士"));
			holder.tv_zxbs_name.setText("乘车人：" + StringUtils.emptyIfNull(data.customer_name));
			holder.tv_zxbs_seatno.setText("座位：" + StringUtils.emptyIfNull(data.seat_no));
			holder.tv_zxbs_carno.setText("车牌号：" + StringUtils.emptyIfNull(data.vehicle_no));
			holder.tv_zxbs_eticketno.setText("电子票号："
					+ StringUtils.emptyIfNull(data.eticket_number));
			// The green icon needs both status fields to be exactly "0"; any other value,
			// including null, gives the gray icon.
			if ("0".equals(data.ticket_status)&&"0".equals(data.checked_ticket_status)){
				holder.img_type.setImageResource(R.drawable.zxbs_green);
			} else {
				holder.img_type.setImageResource(R.drawable.eticket_zxbs_gray);
			}
		}
		
		else if ("0".equals(data.service_type)) {
			// 汽车票
			holder.rl_bottom_qcp.setVisibility(View.VISIBLE);

			holder.tv_typename.setText(StringUtils.emptyIfNull("汽车票"));
			holder.tv_qcp_name.setText("乘车人：" + StringUtils.emptyIfNull(data.customer_name));
			holder.tv_qcp_tickettype.setText(StringUtils.emptyIfNull(data.ticket_type));
			holder.tv_qcp_schedulecode.setText("车次："+ StringUtils.emptyIfNull(data.schedule_code));
			holder.tv_qcp_seatno.setText("座位：" + StringUtils.emptyIfNull(data.seat_no));
			holder.tv_qcp_eticketno.setText("电子票号："
					+ StringUtils.emptyIfNull(data.eticket_number));
			holder.tv_qcp_entranceno.setText("检票口："+ StringUtils.emptyIfNull(data.ticket_entrance));
			if ("0".equals(data.ticket_status)&&"0".equals(data.checked_ticket_status)){
				holder.img_type.setImageResource(R.drawable.bus_green);
			} else {
				holder.img_type.setImageResource(R.drawable.eticket_bus_gray);
			}

		} else {
			// Any service_type other than "0" or "1" leaves both panels hidden, shows the bus_gray
			// icon and clears the type label.
			holder.img_type.setImageResource(R.drawable.bus_gray);
			holder.tv_typename.setText("");
		}
		
		// Uses the same test as the icon choice so that text color and icon agree. For example,
		// ticket_status "0" with checked_ticket_status "1" gives a gray icon and
		// common_text_second text.
		if ("0".equals(data.ticket_status)&&"0".equals(data.checked_ticket_status)) {
			holder.tv_typename.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.green));
			
		} else {
			holder.tv_typename.setTextColor(mContext.getResources().getColor(R.color.common_text_second));
			holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.common_text_second));
			holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.common_text_second));
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.common_text_second));
		}

		holder.tv_startname.setText(StringUtils.emptyIfNull(data.bus_station_name));

		holder.tv_reachname.setText(StringUtils.emptyIfNull(data.reach_station_name));
		// depart_date is expected as year-month-day and is shown again as month and day only, so
		// the year is dropped from the row.
		Date date = DateUtil.parse(data.depart_date, "yyyy-MM-dd");
		holder.tv_date.setText(DateUtil.format(date, "MM月dd日"));

		holder.tv_time.setText(StringUtils.emptyIfNull(data.depart_time));

		holder.tv_status.setText(StringUtils.emptyIfNull(data.display_name));

	}
	
	/**
	 * Caches one row's child views so that rebinding a recycled row needs no new lookups; the
	 * instance lives in the row view's tag.
	 */
	protected class ViewHolder {
		private ImageView img_type;
		private TextView tv_typename;
		private TextView tv_date;
		private TextView tv_time;
		private TextView tv_status;
		private TextView tv_startname;
		private TextView tv_reachname;

		private View rl_bottom_qcp;
		private TextView tv_qcp_name;
		private TextView tv_qcp_tickettype;
		private TextView tv_qcp_schedulecode;
		private TextView tv_qcp_seatno;
		private TextView tv_qcp_eticketno;
		private TextView tv_qcp_entranceno;

		private View rl_bottom_zxbs;
		private TextView tv_zxbs_name;
		private TextView tv_zxbs_seatno;
		private TextView tv_zxbs_carno;
		private TextView tv_zxbs_eticketno;
	}
}
