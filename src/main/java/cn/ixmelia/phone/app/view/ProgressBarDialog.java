/*
 * Wraps a non-cancelable Dialog that shows an optional title, optional content text and a progress
 * bar. The constructor inflates the layout once and keeps the title, content and progress bar
 * views. The text setters hide a view when its text is empty and show it otherwise. setMax and
 * setProgress keep a bound and a clamped value in fields and push them into the ProgressBar, so
 * setProgress clamps against whatever max was set before it. show only opens the dialog for an
 * Activity that is not finishing, and dismiss only closes it while it is showing.
 */
package cn.ixmelia.phone.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;

public class ProgressBarDialog {

    private final TextView dialog_title;
    private final TextView dialog_content;
    private ProgressBar dialog_progressbar;
    private final Dialog loadingDialog;

    public Context mcontext = null;

    private int mMax = 100;
    private int mProgressVal = 0;

    public ProgressBarDialog(Activity context) {
        // Inflated with no parent, so only the dialog_view layout taken from it below becomes the
        // dialog's content, stretched to MATCH_PARENT in both directions.
        View loadingView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_progressbardialog, null);// 得到加载view
        LinearLayout dialog_view = loadingView.findViewById(R.id.dialog_view);// 加载布局
        dialog_title = loadingView.findViewById(R.id.dialog_title);
        dialog_content = loadingView.findViewById(R.id.dialog_content);
        dialog_progressbar = loadingView.findViewById(R.id.dialog_progressbar);
        mcontext = context;
        loadingDialog = new Dialog(context, R.style.tip_dialog);
        // Starts non-cancelable, so Back does not close it until setCancelable(true) is called.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(
                dialog_view,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The listener does nothing, so a cancel only closes the window and leaves the stored
        // progress and texts unchanged.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    // 设置文本
    public void setText(final String title_text, final String content_text){
        // A title that StringUtils.isEmpty reports empty hides the view rather than leaving a
        // blank line; the content view follows the same rule on its own.
        if (StringUtils.isEmpty(title_text)) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setText(title_text);
            dialog_title.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isEmpty(content_text)) {
            dialog_content.setVisibility(View.GONE);
        } else {
            dialog_content.setText(content_text);
            dialog_content.setVisibility(View.VISIBLE);
        }
    }

    // 设置标题文本
    public void setTitle(final String title_text){
        if (StringUtils.isEmpty(title_text)) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setText(title_text);
            dialog_title.setVisibility(View.VISIBLE);
        }
    }

    // 设置内容文本
    public void setContent(final String content_text){
        if (StringUtils.isEmpty(content_text)) {
            dialog_content.setVisibility(View.GONE);
        } else {
            dialog_content.setText(content_text);
            dialog_content.setVisibility(View.VISIBLE);
        }
    }

    // 显示对话框
    public void show(){
        if (mcontext == null){
            return;
        }
        // Showing is skipped for an Activity that is finishing, since its window is going away; a
        // context that is not an Activity never shows the dialog.
        if (loadingDialog != null && mcontext != null && mcontext instanceof Activity) {
            if (!((Activity) mcontext).isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    // 隐藏对话框
    public void dismiss() {
        // Guarded by isShowing, so calling dismiss twice, or before show, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // 设置返回可点击
    public void setCancelable(boolean flag) {
        loadingDialog.setCancelable(flag);
    }

    public void setMax(int max){
        // Zero or negative values are ignored and the previous max (default 100) stays. The
        // stored bound and the ProgressBar's max change; the stored value is left as it is.
        if (max > 0) {
            mMax = max;
            if (dialog_progressbar != null) {
                dialog_progressbar.setMax(mMax);
            }
        }
    }

    /**
     * Clamps to the range 0..mMax before storing. With the default max of 100, 150 becomes 100 and
     * -5 becomes 0; after setMax(50), 80 becomes 50.
     */
    public void setProgress(int progress){
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        mProgressVal = progress;
        updateProgress();
    }

    // 更新进度条的值
    private void updateProgress(){
        if (dialog_progressbar == null) {
            return;
        }
            dialog_progressbar.setProgress(mProgressVal);
    }
}
