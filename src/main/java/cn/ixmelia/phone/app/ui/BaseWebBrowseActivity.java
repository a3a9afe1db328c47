package cn.ixmelia.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.tool.JsCallWindowTool;
import cn.ixmelia.phone.app.view.ProgressDialog;

/**
 * Base of the H5 pages: a WebView (with the "jscallwindow" JS bridge) under the title bar.
 * Subclasses call super.initPage and then loadPage with their url. mWebView and webView are the
 * same view (subclasses use both names).
 */
public abstract class BaseWebBrowseActivity extends BaseTranslucentActivity {

    protected WebView mWebView;
    protected WebView webView;
    /** page address, subclasses set or read it */
    protected String url;
    /** page title */
    protected String title;
    /** history steps the left button goes back in the page (set by the page, 0: close) */
    public int backStackCount;
    private ProgressBar pb_web;
    /** the page's loading bar, for subclasses */
    protected View loadingView;
    /** a progress dialog for subclasses' requests */
    protected ProgressDialog progressDialog;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.core_activity_webbrowse);
        pb_web = (ProgressBar) findViewById(R.id.core_pb_web);
        loadingView = pb_web;
        progressDialog = new ProgressDialog(this);
        mWebView = (WebView) findViewById(R.id.core_webview);
        webView = mWebView;
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        mWebView.addJavascriptInterface(new JsCallWindowTool(this, mWebView), JsCallWindowTool.JsCallNativeTag);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pushDataToWeb();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request == null || request.isForMainFrame()) {
                    showLoadError();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pb_web != null) {
                    pb_web.setProgress(newProgress);
                    pb_web.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                onPageTitle(pageTitle);
            }
        });
    }

    /**
     * 加载页面（可重写）
     */
    protected void loadPage(String url) {
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onLeftButtonClick(TextView btnLeft) {
        if (backStackCount > 0 && mWebView != null && mWebView.canGoBackOrForward(-backStackCount)) {
            mWebView.goBackOrForward(-backStackCount);
            return;
        }
        super.onLeftButtonClick(btnLeft);
    }

    /** Back one step in the page's history, or close the screen at its first page. */
    protected void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closePage();
        }
    }

    /** Closes the screen. */
    protected void closePage() {
        finish();
    }

    /**
     * Ends the page with the page's result (extra "setjsdata").
     */
    public void returnResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("setjsdata", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Called when the page has loaded; subclasses hand data to the page here.
     */
    protected void pushDataToWeb() {
    }

    /**
     * The page title reported by the web page; kept only while no title was given.
     */
    protected void onPageTitle(String pageTitle) {
    }

    /**
     * 页面加载失败: shows the error panel; a tap on it reloads (onRetryClick).
     */
    protected void showLoadError() {
        View error = findViewById(R.id.rl_pageloaderror);
        if (error != null && contentView != null) {
            contentView.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRetryClick() {
        View error = findViewById(R.id.rl_pageloaderror);
        if (error != null) {
            error.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Empties the page (before the screen closes).
     */
    protected void clearWebView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
        }
    }

    protected void onPauseWebView() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    protected void onResumeWebView() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeWebView();
    }

    @Override
    public void setListenerAction(View v) {
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
