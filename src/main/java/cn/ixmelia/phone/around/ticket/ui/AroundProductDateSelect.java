/*
 * Shows a web page whose title, url, price note and token flag come from the launching intent.
 * With a non-empty note, a right-hand button toggles a dialog that shows it. loadPage adds
 * platform and token query parameters before loading.
 */
package cn.ixmelia.phone.around.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.coach.order.view.TipDialog;

public class AroundProductDateSelect extends BaseWebBrowseActivity {
	private String title = "";
	private String url = "";
	/**
	 * Defaults to true, so the parameters are added unless the "needtoken" extra is false.
	 */
	private boolean needToken=true;
	private TipDialog tipDialog;
	private String minPriceNote;

	@Override
	@SuppressLint({ "SdCardPath", "SetJavaScriptEnabled" })
	public void initPage(Bundle arg0) {
		super.initPage(arg0);
		readIntentExtras();

		if(StringUtils.isNotEmpty(minPriceNote)){
			//初始化标题显示控件。
			setTitleAndButtonTexts(title, "","起价说明", R.drawable.back, 0);

			tipDialog = new TipDialog(this,"起价说明", minPriceNote,new String[]{"知道了"}, new View.OnClickListener[]{
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							tipDialog.dismiss();
						}
					}});
		}else{
			setTitleAndButtonIcons(title, R.drawable.back,0);
		}
		loadPage(url);
	}

	@Override
	protected void onRightButtonClick(TextView tv_right) {
		// tipDialog exists only when a note was given; without one, taps do nothing.
		if(tipDialog != null && !tipDialog.isShow()){
			tipDialog.show();
		}else{
			if(tipDialog != null)
				tipDialog.dismiss();
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		this.url = intent.getStringExtra("url");
		this.minPriceNote = intent.getStringExtra("minPriceNote");
		this.needToken = intent.getBooleanExtra("needtoken", true);
	}
	
	@Override
	protected void loadPage(String url) {
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		if(this.needToken){
			if(!url.contains("?")){
				sb.append("?");
			}
			if(!url.contains("fromto")){
    			sb.append("&");
    			sb.append("fromto=");
    			sb.append("android");
    		}
    		if(!url.contains("token")){
    			sb.append("&");
    			sb.append("token=");
    			sb.append(TokenUtil.getToken());
    		}
		}
		
		final String pageUrl = sb.toString();
		// Nothing loads when the base class has no webView.
		if(webView != null)
			webView.loadUrl(pageUrl);
	}
	
}
