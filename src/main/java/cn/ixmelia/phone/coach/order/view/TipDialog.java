/*
 * Builds a dialog that cannot be cancelled, with a title, a scrollable message and up to three
 * actions; the layout depends on how many button labels are given. Both constructors store their
 * arguments and call initView at once, so the dialog and its views exist only when a non-null
 * Context was passed. show, setMessge, isShow and hidehead then work on those views. With null or
 * empty labels, a single 确定 button dismisses the dialog. One or two labels fill the single or
 * split buttons. With three labels, the first listener handles taps on the title. Any null
 * listener becomes a plain dismiss.
 */
package cn.ixmelia.phone.coach.order.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;

public class TipDialog {
    private Context context;
    private View view;
    private String head;

    TextView tv_head, tv_tip;
    private int type = 0;
    Dialog dialog;
    private String[] buttonStrings;
    private View.OnClickListener[] onClickListeners;
    public TipDialog(Context cx, String head, CharSequence tip, String[] strings, View.OnClickListener[] onClickListeners) {
        this.context = cx;
        this.head = head;
        this.text = tip;
        this.buttonStrings = strings;
        this.onClickListeners = onClickListeners;
        initView();
    }
    public TipDialog(Context cx, String head, CharSequence tip, String[] strings, View.OnClickListener[] onClickListeners, int type) {
        this.context = cx;
        this.head = head;
        this.text = tip;
        this.buttonStrings = strings;
        this.onClickListeners = onClickListeners;
        this.type = type;
        initView();
    }

    /**
     * Declared after the constructors, but both assign it before initView reads it.
     */
    private CharSequence text;

    @SuppressLint("InflateParams")
    public void initView() {
        // Without a Context nothing is built and dialog stays null; show and dismiss test for
        // that.
        if (context == null) {
            return;
        }
        dialog = new Dialog(context, R.style.tip_dialog);
        // Back presses and outside taps cannot close it, so a wired button or dismiss() is the
        // only way out.
        dialog.setCancelable(false);
        // 透明背景
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.tip_dialog, null);
        dialog.setContentView(view);
        tv_head = (TextView) dialog.findViewById(R.id.tv_head);
        // The title is only ever made visible here, never hidden, so an empty title keeps the
        // layout's own visibility.
        if (!StringUtils.isEmpty(head)) {
            tv_head.setVisibility(View.VISIBLE);
        }
        // The title's compound drawables are captured before any change so the three-label case
        // can reapply them.
        Drawable[] drawables = tv_head.getCompoundDrawables();
        tv_head.setText(head);
        tv_tip = (TextView) dialog.findViewById(R.id.tv_tip);
        tv_tip.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_tip.setText(text);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_left = (Button) dialog.findViewById(R.id.btn_left);
        Button btn_right = (Button) dialog.findViewById(R.id.btn_right);
        View v = dialog.findViewById(R.id.tip_dialog_view);
        // Every button and the divider start hidden so each case below only reveals what it uses.
        btn_cancel.setVisibility(View.GONE);
        btn_left.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        v.setVisibility(View.GONE);

        // 按按钮数量显示按钮
        if (buttonStrings == null) {
            justOneButton(btn_cancel);
        } else {
            // The listener array is indexed by the same positions as the labels, so it must be
            // non-null and at least as long whenever labels are given.
            switch (buttonStrings.length) {
                case 0:
                    justOneButton(btn_cancel);
                    break;
                case 1:
                    btn_cancel.setVisibility(View.VISIBLE);
                    // A single null label falls back to the default 确定 text.
                    if (buttonStrings[0]==null){
                        btn_cancel.setText("确定");
                    }else {
                        btn_cancel.setText(buttonStrings[0]);
                    }
                    v.setVisibility(View.GONE);
                    setListener(onClickListeners[0], btn_cancel);
                    break;
                case 2:
                    btn_left.setVisibility(View.VISIBLE);
                    btn_right.setVisibility(View.VISIBLE);
                    btn_left.setText(buttonStrings[0]);
                    btn_right.setText(buttonStrings[1]);
                    v.setVisibility(View.VISIBLE);
                    setListener(onClickListeners[0], btn_left);
                    setListener(onClickListeners[1], btn_right);
                    break;
                case 3:
                    btn_left.setVisibility(View.VISIBLE);
                    btn_right.setVisibility(View.VISIBLE);
                    v.setVisibility(View.VISIBLE);
                    // Reapplies the captured drawables using their intrinsic sizes.
                    tv_head.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
                    // In this mode the first label is not displayed. For example, with labels
                    // {"x", "取消", "确定"} the buttons read 取消 and 确定, and listener 0 fires on title
                    // taps.
                    btn_left.setText(buttonStrings[1]);
                    btn_right.setText(buttonStrings[2]);
                    setListener(onClickListeners[0], tv_head);
                    setListener(onClickListeners[1], btn_left);
                    setListener(onClickListeners[2], btn_right);
                    break;
                // Four or more labels leave every button hidden; only a call to dismiss() then
                // closes the dialog.
                default:
                    break;
            }
        }
    }

    private void justOneButton(Button button) {
        button.setVisibility(View.VISIBLE);
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes a TextView so the title can be wired as well as a button; a null listener means the
     * view just closes the dialog.
     */
    private void setListener(View.OnClickListener listener, TextView button) {
        if (listener == null)
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        else
            button.setOnClickListener(listener);
    }

    /**
     * Replaces both texts but leaves the title's visibility as it is.
     */
    public void setMessge(String head, String tip) {
        tv_head.setText(head);
        tv_tip.setText(tip);
    }

    /**
     * Skips showing when no dialog was built, or when the owning Activity is finishing, to avoid
     * attaching a window to an Activity that is going away.
     */
    public void show() {
        if (dialog == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        dialog.show();
    }

    public void show(String head, String tip) {
        setMessge(head, tip);
        this.show();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void hidehead() {
        tv_head.setVisibility(View.GONE);
    }

    /**
     * Can be called even when no dialog was built.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
