/*
 * Shows a paged list of notices fetched from the server and marks each one read or unread against
 * a local SQLite table of opened notices. initPage sets up the list and asks NoticeRequest for
 * page 1. Results come back through baseHandler, which appends the page, advances the page
 * counter, re-reads the table and recomputes the read flags. Tapping a row records the notice in
 * the table and opens its URL in WebBrowseActivity. onResume then re-reads the table so the flags
 * reflect what was opened.
 */
package cn.ixmelia.phone.coach.help.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.TableDao;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.app.view.xlistview.XListView;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.help.adapter.NoticeListAdapter;
import cn.ixmelia.phone.coach.help.bean.NoticeBean;
import cn.ixmelia.phone.coach.help.notice.NoticeRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心
 * 
 */
public class NoticeListActivity extends BaseTranslucentActivity implements
		XListView.IXListViewListener {
	private XListView list_notices;
	private NoticeRequest noticeServer;
	private ProgressDialog progressDialog;
	private RelativeLayout rv_noresult;
	/**
	 * Next page to request; starts at 1 and advances only when a response brings at least one
	 * notice.
	 */
	private int currentNoticePagenum = 1;
	/**
	 * Page count reported by the server; while it is 0 (nothing parsed yet) onLoadMore never caps
	 * requests.
	 */
	private int totalNoticePage = 0;

	/**
	 * Local table of notices the user has opened; a notice found in it counts as read.
	 */
	private TableDao<NoticeBean> sqliteHanler;
	/**
	 * Backing list shared with the adapter; each loaded page is appended after the earlier ones.
	 */
	private ArrayList<NoticeBean> noticeBeansList;
	/**
	 * Latest snapshot of the table, used both for read matching and to avoid inserting the same
	 * notice twice.
	 */
	private ArrayList<NoticeBean> noticeBeansList_sql;

	private NoticeListAdapter adapter;

	@Override
	public void initPage(Bundle savedInstanceState) {
		this.setTitleAndButtonIcons(getResources()
				.getString(R.string.title_notice), R.drawable.back, 0);
		setContentView(R.layout.noticelist);
		noticeBeansList = new ArrayList<NoticeBean>();
		noticeBeansList_sql = new ArrayList<NoticeBean>();
		sqliteHanler = new TableDao<NoticeBean>(NoticeBean.class);

		list_notices.setPullLoadEnable(true);
		// Only bottom load-more is active; onRefresh does nothing.
		list_notices.setPullRefreshEnable(false);
		list_notices.setXListViewListener(this);
		adapter = new NoticeListAdapter(this,
				R.layout.notice_list_item, noticeBeansList,
				ViewHolder.class, this);
		list_notices.setAdapter(adapter);

		list_notices.setOverScrollMode(View.OVER_SCROLL_NEVER);

		/** 点击列表进入详情 */
		list_notices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Row 0 is skipped and the data index is position minus one, so tapping position 3
				// opens noticeBeansList.get(2).
				if (position <= 0) {
					return;
				}
				if (noticeBeansList != null) {
					if (noticeBeansList.size() > position - 1) {
						NoticeBean bean = noticeBeansList.get(position - 1);
						// 标为已读
						if (bean.getHasRead() == 0
								&& !noticeBeansList_sql.contains(bean)) {
							// Only the table row is written here; the bean's flag is recomputed in
							// onResume after returning from the browser.
							sqliteHanler.insert(bean);

						}
						Intent to = new Intent();
						to.setClass(NoticeListActivity.this,
								WebBrowseActivity.class);
						to.putExtra("title",
								getResources().getString(
										R.string.title_notice_detial));
						to.putExtra("url", bean.getUrl());
						startActivity(to);

					}

				}
			}
		});

		noticeServer = new NoticeRequest();
		progressDialog = new ProgressDialog(this, noticeServer);

		// First request; later pages come from onLoadMore using the advanced counter.
		loadPage(currentNoticePagenum, AppState.pageCountLimit);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// 如果sqlite中有数据就执行标记已读未读操作
		this.noticeBeansList_sql = (ArrayList<NoticeBean>) this.sqliteHanler
				.query(false, null, null, null, null, null);
		if (noticeBeansList.size() > 0) {
			if (noticeBeansList_sql.size() > 0) {
				markReadStatus(noticeBeansList, noticeBeansList_sql);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		noticeServer.reload();
		// Drops pending results so the handler does not touch views of a destroyed screen.
		baseHandler.removeCallbacksAndMessages(null);
		noticeBeansList.clear();
		if (sqliteHanler != null) {
			sqliteHanler.release();
		}
	}

	/**
	 * 已读未读标志与SQLite里存储的进行匹配
	 * 
	 * @param all
	 *            所有数据
	 * @param sqlite
	 *            存储数据
	 */
	private void markReadStatus(List<NoticeBean> all, List<NoticeBean> sqlite) {
		NoticeBean notice;
		// Each notice is set read, then reset to unread if the snapshot lacks it; matching uses
		// NoticeBean's equals, so with snapshot {B}, list [A, B] ends as A=0, B=1.
		for (int i = 0; i < all.size(); i++) {
			notice = all.get(i);
			notice.setHasRead(1);
			if (!sqlite.contains(notice)) {
				notice.setHasRead(0);
			}
		}
	}

	/**
	 * 加载指定页的公告
	 */
	private void loadPage(int currentPage, int pageSize) {
		// The response arrives later through baseHandler, not as a return value.
		noticeServer.loadNotices(currentPage, pageSize, baseHandler);
	}

	/*
	 * 展示通知消息
	 */
	@SuppressWarnings("unchecked")
	private final ResultHandler<String> baseHandler = new ResultHandler<String>() {
		@Override
		protected void handleSuccessMessage(String t) {
			parseNoticeResponse(t);
		}

		@Override
		protected void dialogShow(String method) {
			progressDialog.show();
		}

		@Override
		protected void dialogDissmiss(String method) {
			try {
				// Exceptions from dismissing are only printed.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleFailMessage(String message) {

			list_notices.stopRefresh();
			list_notices.stopLoadMore();

			MyApplication.showToast(message);
			// The empty view is shown on failure even when earlier pages are still listed.
			rv_noresult.setVisibility(View.VISIBLE);
		}

		@Override
		protected void mHandleMessage(Message msg) {
		}

		protected void parseNoticeResponse(String jsonStr) {

			list_notices.stopRefresh();
			list_notices.stopLoadMore();

			try {

				JSONObject jsobj = new JSONObject(jsonStr);
				// A missing "totalpage" or "notice" key throws and lands in the catch below.
				totalNoticePage = jsobj.getInt("totalpage");
				String jsonres = jsobj.getString("notice");
				Gson gson = new Gson();
				List<NoticeBean> noticeList = gson.fromJson(jsonres,
						new TypeToken<List<NoticeBean>>() {
						}.getType());

				if (noticeList != null && noticeList.size() > 0) {
					// Page 1 returning 10 notices moves the next request to page 2; an empty page
					// leaves the counter unchanged.
					currentNoticePagenum++;
					rv_noresult.setVisibility(View.GONE);
					noticeBeansList.addAll(noticeList);

					noticeBeansList_sql = (ArrayList<NoticeBean>) sqliteHanler
							.query(false, null, null, null, null, null);
					if (noticeBeansList_sql.size() > 0) {
						// Flags are recomputed over the whole list, earlier pages included.
						markReadStatus(noticeBeansList, noticeBeansList_sql);
					}

					noticeBeansList.size();
					adapter.notifyDataSetChanged();
				} else {
					MyApplication.showToast("暂无更多公告信息!");
					// An empty page keeps the list visible when earlier pages exist.
					if (noticeBeansList.size() > 0) {
						rv_noresult.setVisibility(View.GONE);
					} else {
						rv_noresult.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				MyApplication.showToast("公告信息加载失败");
				if (noticeBeansList.size() > 0) {
					rv_noresult.setVisibility(View.GONE);
				} else {
					rv_noresult.setVisibility(View.VISIBLE);
				}
			}
		}

	};

	// 加载更多
	@Override
	public void onLoadMore() {
		if (totalNoticePage != 0) {
			// With totalpage 3, after three loaded pages the counter is 4, so the request is
			// refused.
			if (currentNoticePagenum > totalNoticePage) {
				MyApplication.showToast("已经没有更多公告信息了");
				list_notices.stopLoadMore();
				list_notices.stopRefresh();
				return;
			}
		}

		loadPage(currentNoticePagenum, AppState.pageCountLimit);
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Holds the three text views of a notice_list_item row; passed to the adapter by class.
	 */
	public static class ViewHolder {

		public TextView tv_notice_title;

		public TextView tv_notice_content;

		public TextView tv_notice_time;
	}

	@Override
	public void setListenerAction(View v) {
		
	}
}
