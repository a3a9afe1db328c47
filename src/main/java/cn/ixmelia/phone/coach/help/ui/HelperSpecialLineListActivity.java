/*
 * Bus-line help screen whose one row, ll_common_question, opens the special-line help page under
 * UrlConfig.rootUrl in WebBrowseActivity.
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
 * 专线常见问题列表
 */
public class HelperSpecialLineListActivity extends BaseTranslucentActivity {
	
	@TAInject
	private LinearLayout ll_common_question;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.helperspeciallinelist);
		setTitleAndButtonIcons("巴士问题", R.drawable.back, 0);
	}
	@Override
	public void setListenerAction(View rootView) {
		switch (rootView.getId()) {
		// The title is fixed text here rather than a string resource, and the url is built from
		// rootUrl at click time.
		case R.id.ll_common_question:
			Intent intent = new Intent();
			intent.setClass(HelperSpecialLineListActivity.this,WebBrowseActivity.class);
			intent.putExtra("title","常见问题");
			intent.putExtra("url", UrlConfig.rootUrl+"public/www/speciallinehelp.html");
			startActivity(intent);
			
			break;
		// Any other view id does nothing.
		default:
			break;
		}
	}
}
