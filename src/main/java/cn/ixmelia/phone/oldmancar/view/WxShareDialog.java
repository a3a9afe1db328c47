/*
 * Share dialog with a share icon and a cancel link, both routed to a WxSharePresent. The icon
 * starts the share, and the cancel link closes the dialog and then asks the presenter to show its
 * previous view. BaseDialog is not imported, so it refers to the class of that name in this
 * package.
 */
package cn.ixmelia.phone.oldmancar.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.present.impl.WxSharePresent;

import com.ta.annotation.TAInject;

public class WxShareDialog extends BaseDialog {
    @TAInject
    private ImageView iv_wx_share;
    @TAInject
    private TextView tv_cancel;
    /**
     * onClick calls this without a null check, so the constructor must be given a presenter.
     */
    private WxSharePresent wxSharePresent;

    public WxShareDialog(Context context, WxSharePresent wxSharePresent) {
        super(context, R.style.theme_dialog_halftransparent);
        this.wxSharePresent = wxSharePresent;
    }

    @Override
    protected View createDialogLayout() {
        return layoutInflater.inflate(R.layout.dialog_wxshare_layout, null);

    }

    @Override
    protected void init(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wx_share:
                wxSharePresent.onKeyWxShare();
                break;
            case R.id.tv_cancel:
                // The dialog is dismissed before showBeforeView runs, so the previous view comes
                // back with the dialog already gone.
                dismiss();
                wxSharePresent.showBeforeView();
                break;
            default:
                break;
        }
    }
}
