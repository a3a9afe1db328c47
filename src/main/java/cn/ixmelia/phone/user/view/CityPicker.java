/*
 * Shows a web page inside a dialog that is built on first use and relays the page's JavaScript
 * callbacks back to the caller. The page reaches city or cancle through the object registered as
 * "android". WebView invokes those methods off the main thread, so both hop onto the UI thread
 * before they notify the listener or dismiss the dialog.
 */
package cn.ixmelia.phone.user.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import cn.ixmelia.phone.config.UrlConfig;

/**
 * City picker shown as a web page in a dialog; the page reports the choice through
 * JavaScriptObject (fun1FromAndroid / cancle), which is passed on to the CityPickerListener.
 */
public class CityPicker implements JavaScriptListener {

	private final Activity activity;
	private final CityPickerListener listener;
	private Dialog dialog;

	public CityPicker(Activity activity, CityPickerListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public void show() {
		// Built only on the first call, so later calls reshow the same loaded page without
		// reloading it.
		if (dialog == null) {
			WebView webView = new WebView(activity);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new JavaScriptObject(this), "android");
			webView.loadUrl(UrlConfig.rootUrl + "public/www/citypicker.html");
			dialog = new Dialog(activity);
			dialog.setContentView(webView);
		}
		dialog.show();
	}

	public boolean isShow() {
		return dialog != null && dialog.isShowing();
	}

	public void close() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void city(final String city) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.getCity(city);
				close();
			}
		});
	}

	@Override
	public void cancle() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				close();
			}
		});
	}
}
