package cn.ixmelia.phone.netcar.view;

import android.content.Context;
import android.widget.TextView;

import com.ta.annotation.TAInject;

/**
 * The share guide dialog, as the elderly-mode copy writes it (same layout, listener and codes).
 */
public class ShareGuideDialog extends cn.ixmelia.phone.oldmancar.view.ShareGuideDialog {

    // BaseDialog binds and wires only the concrete class's own fields.
    @TAInject
    private TextView tv_known;

    public ShareGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
