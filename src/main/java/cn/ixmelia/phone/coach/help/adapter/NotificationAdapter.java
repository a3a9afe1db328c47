/*
 * Fills a notification row from a PushMessage: the content, the formatted title, an icon picked
 * from business_scene, and msg_time re-rendered from yyyy-MM-dd HH:mm:ss to MM/dd  HH:mm. Icon and
 * time are cleared before the try, so after a failure they show nothing rather than whatever the
 * holder held.
 */
package cn.ixmelia.phone.coach.help.adapter;

import android.content.Context;
import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.adapter.MyBaseAdapter;
import cn.ixmelia.phone.app.util.DateUtil;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.bean.PushMessage;
import cn.ixmelia.phone.coach.help.ui.NewsNotificationActivity;

import java.util.List;

public class NotificationAdapter extends MyBaseAdapter<NewsNotificationActivity.ViewHolder, PushMessage>{

	public NotificationAdapter(Context context, int itemId,
			List<PushMessage> dataList,
			Class<NewsNotificationActivity.ViewHolder> viewHolderClass,
			View.OnClickListener onClickListener) {
		super(context, itemId, dataList, viewHolderClass, onClickListener);
	}

	@Override
	protected void setItemView(NewsNotificationActivity.ViewHolder holder, PushMessage item, int position) {
		// Fields are set in order. An exception, such as an unparsable msg_time, is only logged,
		// and any later field is left blank.
		holder.icon.setImageDrawable(null);
		holder.tv_time.setText("");
		try {
			
			holder.tv_content.setText(item.content);
			holder.tv_title.setText(StringUtils.formatText(item.title));
			// 设置类型图标
			holder.icon.setImageResource(getResourcesId(item.business_scene));
			// 设置时间
			holder.tv_time.setText(DateUtil.format(DateUtil.parse(item.msg_time,"yyyy-MM-dd HH:mm:ss"),"MM/dd  HH:mm"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Uses the same code-to-case mapping as getResourcesId, returning a label instead of an icon.
	 */
	private String getTypeName(String business_scene){
		
		switch (business_scene) {
		case "301":
			return "系统消息";
		case "201":
			return "支付消息";
		default:
			return "行程消息";
		}
	}
	
	private int getResourcesId(String business_scene){
		// A null business_scene makes the String switch throw NullPointerException, which the
		// catch in setItemView logs, leaving the time blank. Any code other than "301" and "201"
		// gets the schedule icon.
		switch (business_scene) {
		case "301":
			return R.drawable.icon_system_message;
		case "201":
			return R.drawable.icon_pay_message;
		default:
			return R.drawable.icon_schdule_message;
		}
	}

}
