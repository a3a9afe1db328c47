/*
 * Message center listing the signed-in user's push messages from a local table. Every onResume
 * reloads the rows for the current userid, sorts them newest first by msg_time, toggles the
 * empty-result view and hands the list to a single NotificationAdapter. The right button asks for
 * confirmation, then deletes that user's rows and clears the shown list.
 */
package cn.ixmelia.phone.coach.help.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.TableDao;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.bean.PushMessage;
import cn.ixmelia.phone.coach.help.adapter.NotificationAdapter;
import cn.ixmelia.phone.coach.help.date.DateParser;
import cn.ixmelia.phone.coach.help.sort.BubbleSorter;
import cn.ixmelia.phone.coach.help.sort.ItemComparator;
import cn.ixmelia.phone.user.bean.VipUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息通知
 * 
 */
public class NewsNotificationActivity extends BaseTranslucentActivity {

	private ListView lv_showmes;
	private RelativeLayout rv_noresult;

	private List<PushMessage> extendMessages;

	// 本地数据库操作类
	private TableDao<PushMessage> sqliteHanler;

	private NotificationAdapter notificationAdapter;

	TipDialog mTipDialog;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonTexts("消息中心", "", "清空", R.drawable.back, 0);
		setContentView(R.layout.notificationscenter);
	}

	@Override
	protected void onResume() {
		// Reloading here, not in initPage, means messages stored while the screen was away appear
		// when it returns.
		super.onResume();
		// 加载消息
		initViews();
	}

	@Override
	protected void onRightButtonClick(TextView btnRightTextView) {
		// The confirmation opens only when there is something to clear.
		if (extendMessages != null && extendMessages.size() > 0) {
			mTipDialog = new TipDialog(mContext, "温馨提示", "确定要清空消息吗?", new String[] { "取消", "确定" }, new View.OnClickListener[] { new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTipDialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTipDialog.dismiss();
					clearMessages();
				}
			} });
			mTipDialog.show();
		}
	}

	private void initViews() {
		// Starts from an empty list so that, if loadMessages throws before assigning, the
		// empty-result view is shown.
		extendMessages = new ArrayList<PushMessage>();
		// 从本地数据库加载消息
		loadMessages();
		// 排序
		sortMessages();
		if (extendMessages.size() < 1) {
			// 显示无结果
			rv_noresult.setVisibility(View.VISIBLE);
		} else {
			// 隐藏无结果
			rv_noresult.setVisibility(View.GONE);
		}
		// set adapter
		if (notificationAdapter == null) {
			// Created once; later resumes pass the new list through setData and
			// notifyDataSetChanged. The adapter also gets this activity as its click listener.
			notificationAdapter = new NotificationAdapter(this, R.layout.notificationscenter_item, extendMessages, ViewHolder.class, this);
		} else {
			notificationAdapter.setData(extendMessages);
			notificationAdapter.notifyDataSetChanged();
		}

		lv_showmes.setAdapter(notificationAdapter);
	}

	private void loadMessages() {
		if (sqliteHanler == null) {
			sqliteHanler = new TableDao<PushMessage>(PushMessage.class);
		}
		try {
			String userid = MyApplication.getConfigManager().getConfig(VipUser.class).getUserid();
			// Rows come back filtered by userid and ordered by id descending; sortMessages then
			// reorders them by msg_time.
			extendMessages = sqliteHanler.query(true, "userid=" + userid, null, null, "id desc", null);
			// release follows the query inside the try, so it is skipped if the query or the
			// config lookup throws.
			sqliteHanler.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearMessages() {
		// The empty-result view is shown before the delete, so it stays visible even if the delete
		// throws.
		rv_noresult.setVisibility(View.VISIBLE);
		if (sqliteHanler == null) {
			sqliteHanler = new TableDao<PushMessage>(PushMessage.class);
		}
		try {
			String userid = MyApplication.getConfigManager().getConfig(VipUser.class).getUserid();

			sqliteHanler.deleteWhere("userid=" + userid);
			sqliteHanler.release();
			// 清空数据
			extendMessages.clear();
			notificationAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 排序
	 */
	private void sortMessages() {
		if (extendMessages != null && extendMessages.size() > 0) {
			BubbleSorter<PushMessage> bubbleSorter = new BubbleSorter<PushMessage>();
			bubbleSorter.setComparator(new ItemComparator() {
				@Override
				public int compare(Object o1, Object o2) {
					PushMessage item1 = (PushMessage) o1;
					PushMessage item2 = (PushMessage) o2;
					DateParser parser = DateParser.getInstance();
					Date date1 = parser.parse(item1.msg_time);
					Date date2 = parser.parse(item2.msg_time);
					// Returning 1 when item1 is older makes BubbleSorter swap it behind item2.
					// With item j older than item j+1, they swap, putting the newer first. Equal
					// or newer times return 0, so equal times keep their database order.
					if (date1.getTime() < date2.getTime()) {
						return 1;// 交换数据元素位置
					} else {
						return 0;// 不交换位置
					}
				}
			});
			bubbleSorter.sort(extendMessages);
		}
	}

	/**
	 * Row views that NotificationAdapter fills in setItemView.
	 */
	public static class ViewHolder {
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_time;
		public ImageView icon;
	}

	@Override
	public void setListenerAction(View rootView) {

	}

}
