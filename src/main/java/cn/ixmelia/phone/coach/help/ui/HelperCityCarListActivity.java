/*
 * Help screen for car-use questions. A tap on ll_citycarhelp_question requests an agreement by
 * code "104" through the UserApi that initPage creates. On success, the returned title and
 * relative path open in WebBrowseActivity, with the path joined to UrlConfig.wycUrl. On failure,
 * the message is shown as a toast.
 */
package cn.ixmelia.phone.coach.help.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.UserApi;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.config.UrlConfig;

import com.ta.annotation.TAInject;

/**
 * 用车常见问题列表
 */
public class HelperCityCarListActivity extends BaseTranslucentActivity {
	private UserApi userApi;

	@TAInject
	private LinearLayout ll_citycarhelp_question;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.helpercitycarlist);
		setTitleAndButtonIcons("用车问题", R.drawable.back, 0);
		userApi = new UserApi();
	}
	@Override
	public void setListenerAction(View rootView) {
		switch (rootView.getId()) {
		case R.id.ll_citycarhelp_question:
			initViews();
			break;
		default:
			break;
		}
	}
	
	private void initViews() {
		 userApi.requestUseCarAgreementByCode(
				"104",new ResultHandler<String[]>() {
					@Override
					protected void mHandleMessage(Message msg) {
					}
					@Override
					protected void handleSuccessMessage(String[] result) {
						 showQuestionPage(result);
					}
					@Override
					protected void handleFailMessage(String result) {
						MyApplication.showToast( result);
					}
					// These handler hooks are empty, so no loading dialog appears for this
					// request.
					@Override
					protected void dialogDissmiss(String loadingText) {
					}
					@Override
					protected void dialogShow(String loadingText) {
					}
					protected void showQuestionPage(String[] result) {
						String url = "";
						String title = "";
						// A non-empty result is read as the title at index 0 and the relative path
						// at index 1. A null or empty one still opens the page, with an empty
						// title and wycUrl joined to an empty path.
						if (result != null && result.length > 0) {
							title = result[0];
							url = result[1];
						}
						url = CommonUtils.joinUrl(UrlConfig.wycUrl, url);
						Intent intent = new Intent();
						intent.setClass(HelperCityCarListActivity.this,WebBrowseActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				});
	}

}
