/*
 * Binds each NoticeBean to a notice row. The overview, title and update time each pass through
 * StringUtils.formatText and are rendered as HTML, and the title color shows whether the notice
 * was read.
 */
package cn.ixmelia.phone.coach.help.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.adapter.MyBaseAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.help.bean.NoticeBean;
import cn.ixmelia.phone.coach.help.ui.NoticeListActivity;

import java.util.List;

public class NoticeListAdapter extends MyBaseAdapter<NoticeListActivity.ViewHolder, NoticeBean> {
	private Context context;

	public NoticeListAdapter(Context context, int itemId,
			List<NoticeBean> dataList, Class<NoticeListActivity.ViewHolder> viewHolderClass,
			View.OnClickListener onClickListener) {
		super(context, itemId, dataList, viewHolderClass, onClickListener);
		this.context = context;
	}

	@Override
	protected void setItemView(NoticeListActivity.ViewHolder holder, NoticeBean item, int position) {
		holder.tv_notice_content.setText(Html.fromHtml(StringUtils.formatText(item.getOverview())));
		holder.tv_notice_title.setText(Html.fromHtml(StringUtils.formatText(item.getTitle())));
		holder.tv_notice_time.setText(Html.fromHtml(StringUtils.formatText(item.getUpdatetime())));
		// Any getHasRead above 0 counts as read and gets the gray title; 0 or below gets black.
		// Both branches set a color, so no row depends on the color its holder had before.
		if(item.getHasRead()>0){
			holder.tv_notice_title.setTextColor(context.getResources().getColor(R.color.title_gray_text));
		}else{
			holder.tv_notice_title.setTextColor(context.getResources().getColor(R.color.black_text));
		}
	}
}
