/*
 * Fills each notification-centre row from an ExtendMessage, showing null fields as empty text.
 * datetime is split at its first space into a date and a time.
 */
package cn.ixmelia.phone.coach.help.adapter;

import android.content.Context;
import android.view.View;

import cn.ixmelia.phone.app.adapter.MyBaseAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.bean.ExtendMessage;
import cn.ixmelia.phone.coach.help.ui.NotificationscenterActivity;

import java.util.List;

/**
 * Stored messages of the old notification centre: text, the ticket it is about, date and time
 * (datetime "yyyy-MM-dd HH:mm:ss" split at the space).
 */
public class MessageCenterAdapter extends MyBaseAdapter<NotificationscenterActivity.ViewHolder, ExtendMessage> {

	public MessageCenterAdapter(Context context, int itemId, List<ExtendMessage> dataList,
			Class<NotificationscenterActivity.ViewHolder> viewHolderClass, View.OnClickListener onClickListener) {
		super(context, itemId, dataList, viewHolderClass, onClickListener);
	}

	@Override
	protected void setItemView(NotificationscenterActivity.ViewHolder holder, ExtendMessage item, int position) {
		String datetime = StringUtils.nullToEmpty(item.datetime);
		// Example: "D T" gives "D" as the date and "T" as the time; a value with no space goes
		// whole to tv_date and leaves tv_time empty.
		int space = datetime.indexOf(' ');
		holder.tv_content.setText(StringUtils.nullToEmpty(item.content));
		holder.tv_ticketname.setText(StringUtils.nullToEmpty(item.remark));
		holder.tv_date.setText(space < 0 ? datetime : datetime.substring(0, space));
		holder.tv_time.setText(space < 0 ? "" : datetime.substring(space + 1));
	}
}
