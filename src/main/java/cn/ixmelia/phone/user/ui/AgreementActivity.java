/*
 * Shows the agreement prompt as a dialog-like window, 85% of the screen width and wrapping its
 * content height, with a scrolling text in which two phrases become orange links that each open
 * WebBrowseActivity on a help page. The caller gets RESULT_OK from btn_ok or RESULT_CANCELED from
 * btn_exit. Back presses and touches outside are ignored, which leaves these two buttons as the
 * way to close the page.
 */
package cn.ixmelia.phone.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.inter.LinkSpan;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.config.UrlConfig;

import com.ta.annotation.TAInject;

/*** 协议确认页面 */

public class AgreementActivity extends BaseTranslucentActivity {

	private TextView tv_privacy_content;
	@TAInject
	private TextView btn_exit;
	@TAInject
	private Button btn_ok;
	private String[] urls = new String[2];

	@Override
	public void initPage(Bundle bundle) {
		setContentView(R.layout.activity_agreement);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// 获取屏幕宽
		int width = dm.widthPixels;

		// The int cast truncates any fraction: a 1080-pixel-wide screen gives a 918-pixel window.
		params.width = (int) (width * 0.85);
		this.getWindow().setAttributes(params);
		// Together with the empty onBackPressed, this keeps the user from closing the window
		// without picking one of the two buttons.
		setFinishOnTouchOutside(false);
		setTitle(null);

		// 协议地址
		urls[0] = UrlConfig.baseUrl + "/public/www/netcar/help/netcar-server.html";
		urls[1] = UrlConfig.baseUrl + "/public/www/netcar/help/client-personandprivacy.html";
		initViews();
	}

	@Override
	public void onBackPressed() {
		// 返回键不关闭页面
	}

	@Override
	public void setListenerAction(View widget) {
		switch (widget.getId()) {
		case R.id.btn_exit:
			// An empty Intent is returned as result data rather than null, so the caller only has
			// to check the result code.
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
			break;
		case R.id.btn_ok:
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			break;
		default:
			break;
		}
	}

	private void initViews() {
		showPrivacyLinks();
	}

	// 展示协议链接
	private void showPrivacyLinks() {
		// Set before linkify runs, so long agreement text can scroll inside the TextView.
		tv_privacy_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		String content_link_str = getString(R.string.privacy_content);
		String link_one_str = getString(R.string.privacy_link_one);
		String link_two_str = getString(R.string.privacy_link_two);

		// Each of the two link phrases found in content_link_str gets its own LinkSpan with the
		// orange color, the false flag and a click listener, and linkify applies them to
		// tv_privacy_content.
		new LinkSpan.LinkBuilder()
				.addLink(
						link_one_str,
						new LinkSpan(getResources().getColor(R.color.orange),
								false, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												AgreementActivity.this,
												WebBrowseActivity.class);
										// The page address is built from UrlConfig.baseUrl plus
										// the server help path and passed under the "url" extra
										// key.
										intent.putExtra(
												"url",
												UrlConfig.baseUrl
														+ UrlConfig.netcarServerHelpPath);
										startActivity(intent);
									}
								}))
				.addLink(
						link_two_str,
						new LinkSpan(getResources().getColor(R.color.orange),
								false, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												AgreementActivity.this,
												WebBrowseActivity.class);
										intent.putExtra(
												"url",
												UrlConfig.baseUrl
														+ UrlConfig.clientPersonPrivacyPath);
										startActivity(intent);
									}
								})).linkify(tv_privacy_content, content_link_str);

	}
}
