/*
 * Guide dialog with one acknowledgement button. It supplies its layout and looks up tv_known for
 * the netcar BaseDialog, and it clears the window's decor background. A tap on tv_known is passed
 * to the host's OutClickListener before the dialog closes.
 */
package cn.ixmelia.phone.oldmancar.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.R;

import com.ta.annotation.TAInject;

public class ShareGuideDialog extends cn.ixmelia.phone.netcar.view.BaseDialog {

    @TAInject
    private TextView tv_known;

    public ShareGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        // With the decor background removed, only the inflated layout's own drawing is visible.
        this.getWindow().getDecorView().setBackground(null);
    }

    @Override
    protected View createDialogLayout() {
        return layoutInflater.inflate(R.layout.dialog_shareguide_layout, null);
    }

    @Override
    protected void init(View view) {
        tv_known = (TextView) view.findViewById(R.id.tv_known);
    }

    private OutClickListener outClickListener;

    public void setOutClickListener(OutClickListener outClickListener) {
        this.outClickListener = outClickListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_known:
                // dismiss() is inside the null check, so if no listener is set the tap leaves the
                // dialog open.
                if (outClickListener != null) {
                    outClickListener.setOutOnClicklistener();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public interface OutClickListener {
        public void setOutOnClicklistener();
    }
}
