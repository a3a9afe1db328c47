/*
 * Coach-ticket help menu: each of six rows opens WebBrowseActivity on a help page under
 * UrlConfig.rootUrl, titled from a string resource. setListenerAction picks the page by the
 * clicked view's id, and openWebPage builds the intent.
 */
package cn.ixmelia.phone.coach.help.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.config.UrlConfig;

import com.ta.annotation.TAInject;

/**
 * 帮助中心-汽车票帮助
 */
public class HelperCoachListActivity extends BaseTranslucentActivity {

	/**
	 * Field names match the ids handled in setListenerAction, and each field is marked with
	 * TAInject.
	 */
	@TAInject
	private LinearLayout ll_coachhelp_buyticket;
	@TAInject
	private LinearLayout ll_coachhelp_getticket;
	@TAInject
	private LinearLayout ll_coachhelp_refund;
	@TAInject
	private LinearLayout ll_coachhelp_suggest;
	@TAInject
	private LinearLayout ll_coachhelp_questions;
	@TAInject
	private LinearLayout ll_coachhelp_train;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.helpercoachlist);
		setTitleAndButtonIcons("汽车票问题", R.drawable.back, 0);
	}

	@Override
	public void setListenerAction(View rootView) {
		switch (rootView.getId()) {
		// The questions row and the buy-ticket row open the same help.html anchor, each with its
		// own title.
		case R.id.ll_coachhelp_questions:
			openWebPage(
					getString(R.string.title_help_questions),
					UrlConfig.rootUrl
							+ "public/www/help.html#help_sellTicketToKnow");
			break;
		case R.id.ll_coachhelp_buyticket:
			openWebPage(
					getString(R.string.title_help_buytickrts),
					UrlConfig.rootUrl
							+ "public/www/help.html#help_sellTicketToKnow");
			break;
		case R.id.ll_coachhelp_getticket:
			openWebPage(
					getString(R.string.title_help_gettickets),
					UrlConfig.rootUrl
							+ "public/www/help.html#help_getTicketToKnow");
			break;
		case R.id.ll_coachhelp_refund:
			openWebPage(
					getString(R.string.title_help_refundtickets),
					UrlConfig.rootUrl
							+ "public/www/help.html#help_refindTicketToKnow");
			break;
		// The train row opens a separate page rather than an anchor of help.html.
		case R.id.ll_coachhelp_train:
			openWebPage(getString(R.string.title_help_train_tgq),
					UrlConfig.rootUrl
							+ "public/www/reserve_take_change_help.html");
			break;
		case R.id.ll_coachhelp_suggest:
			openWebPage(getString(R.string.title_help_suggest),
					UrlConfig.rootUrl + "public/www/help.html#help_CNS");
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

	/**
	 * Passes the page as the "title" and "url" extras, the same keys the other help screens put
	 * for WebBrowseActivity.
	 */
	public void openWebPage(String title, String url) {
		Intent intent = new Intent(this, WebBrowseActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

}
