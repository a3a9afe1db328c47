/*
 * Opens the coach announcement list page in the web view, passing the departure id, date, depart
 * type and sale type from the starting Intent as query parameters.
 */
package cn.ixmelia.phone.coach.ticket.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;

public class ScheduleNoticeListActivity extends BaseWebBrowseActivity {
	
	private final String announcelist = AppConfig.baseUrl + "/public/www/coach/ticket/coach-announcelist.html";
	private String departid;
	private String departdate;
	private String departtype;
	private String selltype;

	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		setTitleAndButtonIcons("公告说明列表", R.drawable.back, 0);
		// Extras must be read before loadPage, which appends them.
		this.readIntentExtras();
		loadPage(announcelist);
	}

	/**
	 * Missing extras become empty strings, so each parameter is sent empty instead of "null";
	 * without an Intent the fields stay null and StringBuffer writes "null".
	 */
	private void readIntentExtras() {
		Intent intent = this.getIntent();
		if (intent != null) {
			departid = StringUtils.nullToEmpty(intent.getStringExtra("departid"));
			departdate = StringUtils.nullToEmpty(intent.getStringExtra("departdate"));
			departtype = StringUtils.nullToEmpty(intent.getStringExtra("departtype"));
			selltype =  StringUtils.nullToEmpty(intent.getStringExtra("selltype"));
		}
	}

	@Override
	protected void loadPage(String url) {
		// Example: departid "12", departdate "d" and empty types give
		// url?fromto=android&id=12&departtype=&date=d&selltype=&clienttype=1, with values appended
		// as they are.
		StringBuffer sb = new StringBuffer();
		sb.append(url).append("?")
				.append("fromto=").append("android")
				.append("&id=").append(departid)
				.append("&departtype=").append(departtype)
				.append("&date=").append(departdate)
				.append("&selltype=").append(selltype)
				.append("&clienttype=").append(1);
		webView.loadUrl(sb.toString());
	}
}
