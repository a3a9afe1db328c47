/*
 * Shows a modal loading spinner, an animated GIF loaded through Glide, with an optional line of
 * text over an Activity, and can stop a linked BaseHttpRequest. Both constructors store the
 * Activity, and the request if given, before initView builds the dialog; with a null Activity
 * nothing is built. show and dismiss check isFinishing and isDestroyed so the dialog window is not
 * touched for an Activity that is going away. cancelNetWork calls cancelRequest(true) on the
 * stored request before dismissing.
 */
package cn.ixmelia.phone.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ProgressDialog {

    private ImageView img_dialog_ring;
    private TextView tv_loading;
    private Dialog loadingDialog;

    public Activity mContext = null;

    public BaseHttpRequest endHandle = null;

    public ProgressDialog(Activity context) {
        mContext = context;
        initView();
    }

    public ProgressDialog(Activity context, BaseHttpRequest handle) {
        endHandle = handle;
        mContext = context;

        initView();
    }

    private void initView() {
        if (mContext == null)
            return;

        View loadingView = LayoutInflater.from(mContext).inflate(
                R.layout.loading_dialog, null);// 得到加载view
        img_dialog_ring = (ImageView) loadingView.findViewById(R.id.img_dialog_ring);
        tv_loading = (TextView) loadingView.findViewById(R.id.tv_loading);

        // The text starts hidden; only show(String) with non-empty text makes it visible.
        tv_loading.setVisibility(View.GONE);

        // The drawable resource id is loaded as a GIF. SOURCE disk caching stores the original
        // data, and dontAnimate drops Glide's fade-in so the ring appears at once.
        Glide.with(mContext).load(Integer.valueOf(R.drawable.loading_ring)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(img_dialog_ring);

        loadingDialog = new Dialog(mContext, R.style.loading_dialog);// 创建自定义样式dialog
        // By default neither Back nor a touch outside the dialog closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(loadingView);

        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    public void show(String text) {
        if (mContext == null) {
            return;
        }

        if (img_dialog_ring == null) {
            img_dialog_ring.setVisibility(View.VISIBLE);
        }

        // Empty text hides the label, so an earlier message does not linger when the dialog is
        // reused.
        if (tv_loading != null && StringUtils.isNotEmpty(text)) {
            tv_loading.setText(text);
            tv_loading.setVisibility(View.VISIBLE);
        } else {
            if (tv_loading != null)
                tv_loading.setVisibility(View.GONE);
        }

        if (loadingDialog != null && mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
            loadingDialog.show();
        }
    }

    public void show() {
        if (mContext == null) {
            return;
        }

        if (img_dialog_ring == null) {
            img_dialog_ring.setVisibility(View.VISIBLE);
        }

        if (tv_loading != null)
            tv_loading.setVisibility(View.GONE);

        if (loadingDialog != null && mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
            loadingDialog.show();
        }
    }

    public void dismiss() {
        if (mContext == null) {
            return;
        }

        if (img_dialog_ring == null) {
            img_dialog_ring.setVisibility(View.GONE);
        }

        if (tv_loading != null)
            tv_loading.setVisibility(View.GONE);

        // The views are reset first, but the window is left alone once the Activity is finishing
        // or destroyed.
        if (mContext.isFinishing() || mContext.isDestroyed()) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void cancel() {
        // Dialog.cancel closes the window and runs the empty cancel listener; unlike
        // cancelNetWork, it does not stop endHandle.
        if (loadingDialog != null)
            loadingDialog.cancel();
    }

    public void setEndHandle(BaseHttpRequest handle) {
        endHandle = handle;
    }

    public void setCancelable(boolean flag) {
        if (loadingDialog != null)
            loadingDialog.setCancelable(flag);
    }

    /**
     * The request is cancelled before dismiss; a null endHandle just dismisses.
     */
    public void cancelNetWork() {
        if (endHandle != null) {
            endHandle.cancelRequest(true);
        }

        dismiss();
    }
}
