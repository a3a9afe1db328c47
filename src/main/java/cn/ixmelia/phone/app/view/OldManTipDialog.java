/*
 * Builds a non-cancelable, centred tip dialog as soon as it is constructed, filling a title and a
 * scrollable message. It then reveals one, two or three clickable controls depending on how many
 * button strings are given. Listeners pair with the strings by index, and a null listener makes
 * its control just dismiss the dialog. After construction, show displays the dialog, setMessge
 * swaps the texts and dismiss closes it.
 */
package cn.ixmelia.phone.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;

public class OldManTipDialog {
    private Context context;
    private String head;
    private CharSequence text;
    private String[] buttonStrings;
    private View.OnClickListener[] onClickListeners;
    Dialog dialog;
    private View view;
    private int type;
    TextView tv_head;
    TextView tv_tip;

    public OldManTipDialog(Context context, String head, CharSequence text, String[] buttonStrings,
            View.OnClickListener[] onClickListeners) {
        this.context = context;
        this.head = head;
        this.text = text;
        this.buttonStrings = buttonStrings;
        this.onClickListeners = onClickListeners;
        initView();
    }

    /**
     * The type argument is stored but not read by the code here.
     */
    public OldManTipDialog(Context context, String head, CharSequence text, String[] buttonStrings, View.OnClickListener[] onClickListeners, int type) {
        this.context = context;
        this.head = head;
        this.text = text;
        this.buttonStrings = buttonStrings;
        this.onClickListeners = onClickListeners;
        this.type = type;
        initView();
    }


    public void initView() {
        // With no context, dialog and the text views stay null: show and dismiss then do nothing,
        // while setMessge, isShow and hidehead need the views built.
        if (null == context) return;
        dialog = new Dialog(context, R.style.tip_dialog);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px display.
        layoutParams.width = (int) (width * 0.8);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        view = LayoutInflater.from(context).inflate(
                R.layout.oldman_tip_dialog, null);
        dialog.setContentView(view);
        tv_head = (TextView) dialog.findViewById(R.id.tv_head);
        // A non-empty head makes the title visible; otherwise the title keeps whatever visibility
        // the layout gives it.
        if (!StringUtils.isEmpty(head)) {
            tv_head.setVisibility(View.VISIBLE);
        }
        // The title's compound drawables are captured now so the three-button case can reapply
        // them with intrinsic bounds.
        Drawable headDrawable[] = tv_head.getCompoundDrawables();
        tv_head.setText(head);
        tv_tip = (TextView) dialog.findViewById(R.id.tv_tip);
        tv_tip.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_tip.setText(text);
        Button buttonSingle = (Button) dialog
                .findViewById(R.id.btn_cancel);
        Button buttonLeft = (Button) dialog
                .findViewById(R.id.btn_left);
        Button buttonRight = (Button) dialog
                .findViewById(R.id.btn_right);
        View line = dialog.findViewById(R.id.tip_dialog_view);
        // Every button and the divider start hidden, and each case below reveals only what it
        // uses.
        buttonSingle.setVisibility(View.GONE);
        buttonLeft.setVisibility(View.GONE);
        buttonRight.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        // A null array gives one default button that dismisses, and the listener array is not read
        // at all.
        if (null == buttonStrings) {
            justOneButton(buttonSingle);
            return;
        }
        // onClickListeners must hold at least as many entries as buttonStrings. Any length above
        // three matches no case and leaves every button hidden.
        switch (buttonStrings.length) {
            case 1:
                buttonSingle.setVisibility(View.VISIBLE);
                if (null == buttonStrings[0]) {
                    buttonSingle.setText("确定");
                } else {
                    buttonSingle.setText(buttonStrings[0]);
                }

                line.setVisibility(View.GONE);
                setListener(onClickListeners[0], buttonSingle);
                break;
            case 2:
                buttonLeft.setVisibility(View.VISIBLE);
                buttonRight.setVisibility(View.VISIBLE);
                buttonLeft.setText(buttonStrings[0]);
                buttonRight.setText(buttonStrings[1]);
                line.setVisibility(View.VISIBLE);
                setListener(onClickListeners[0], buttonLeft);
                setListener(onClickListeners[1], buttonRight);

                break;
            // With three strings, entry 0 is not shown as text; its listener goes on the title.
            // Strings 1 and 2 label the left and right buttons.
            case 3:
                buttonLeft.setVisibility(View.VISIBLE);
                buttonRight.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tv_head.setCompoundDrawablesWithIntrinsicBounds(headDrawable[0], headDrawable[1], headDrawable[2], headDrawable[3]);
                buttonLeft.setText(buttonStrings[1]);
                buttonRight.setText(buttonStrings[2]);
                setListener(onClickListeners[0], tv_head);
                setListener(onClickListeners[1], buttonLeft);
                setListener(onClickListeners[2], buttonRight);

                break;
            case 0:
                justOneButton(buttonSingle);

                break;
        }
    }

    /**
     * Default single button labelled "确定" that only closes the dialog.
     */
    private void justOneButton(Button btn) {
        btn.setVisibility(View.VISIBLE);
        btn.setText("确定");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A supplied listener replaces the dismiss behaviour, so the dialog stays open unless that
     * listener closes it.
     */
    private void setListener(View.OnClickListener clickListener, TextView view) {
        if (clickListener == null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Replaces only the texts; the title's visibility is not changed, so an initially hidden title
     * stays hidden.
     */
    public void setMessge(String head, String content) {
        tv_head.setText(head);
        tv_tip.setText(content);
    }

    public void show() {
        if (null == dialog)
            return;
        // The dialog is skipped for an Activity that is finishing; a non-Activity context always
        // shows it.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }

    }

    public void show(String head, String content) {
        setMessge(head, content);
        show();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void hidehead() {
        tv_head.setVisibility(View.GONE);
    }

    /**
     * Safe to call when initView returned early, because dialog is then null.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
