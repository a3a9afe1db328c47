/*
 * Builds a non-cancelable dialog from the tip_headicon_dialog layout, with an optional icon, an
 * optional title, a scrollable message and one to three buttons chosen by the length of the button
 * text array. Both constructors only store their arguments and then call initView, which creates
 * the Dialog, finds the views and wires the click listeners. The other methods work on the dialog
 * and views that initView stored. A null listener, or no button texts, gives a button that just
 * dismisses the dialog.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;

/**
 * 提示dialog
 */
public class TipsDialog {

	/**
	 * The value -1 means no icon; the second constructor leaves it at -1, so the icon view keeps
	 * the visibility the layout gives it.
	 */
	private int headIcon = -1;
	ImageView iv_head;
	TextView tv_head;
	TextView tv_tip;

	private String head;
	private CharSequence text;
	private Context context;

	private String buttonStrings[];
	private OnClickListener onClickListeners[];
	private int type;
	Dialog dialog;
	private View view;

	/**
	 * 带有消息图标的Dialog
	 * 
	 * @param context
	 *            上下文
	 * @param headIcon
	 *            消息图标R.drawable.xxxx
	 * @param head
	 *            主标题
	 * @param text
	 *            Tip
	 * @param buttonStrings
	 *            最左侧代表屏幕左侧
	 * @param onClickListeners
	 *            对应buttonStrings
	 */

	public TipsDialog(Context context, int headIcon, String head,
			CharSequence text, String[] buttonStrings,
			OnClickListener[] onClickListeners) {
		this.context = context;
		this.headIcon = headIcon;
		this.head = head;
		this.text = text;
		this.buttonStrings = buttonStrings;
		this.onClickListeners = onClickListeners;
		initView();
	}

	/**
	 * 常规Dialog
	 * 
	 * @param context
	 *            上下文
	 * @param head
	 *            主标题
	 * @param text
	 *            Tip
	 * @param buttonStrings
	 *            最左侧代表屏幕左侧
	 * @param onClickListeners
	 *            对应buttonStrings
	 */
	public TipsDialog(Context context, String head, CharSequence text,
			String[] buttonStrings, OnClickListener[] onClickListeners,
			int type) {
		this.context = context;
		this.head = head;
		this.text = text;
		this.buttonStrings = buttonStrings;
		this.onClickListeners = onClickListeners;
		this.type = type;
		initView();
	}

	/** 初始化内容 */
	public void initView() {
		// With a null context nothing is built, so show and dismiss do nothing, while setMessge,
		// isShow and hidehead would act on null fields.
		if (context == null) {
			return;
		}
		dialog = new Dialog(context, R.style.tip_dialog);
		// Back presses and outside touches do not close the dialog, so only a button listener or
		// dismiss can close it.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		LayoutParams layoutParams = window.getAttributes();
		// The width is 80% of the default display width; for example, a 1080 px wide display gives
		// 864 px.
		layoutParams.width = (int) (((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth() * 0.8);
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
		// An empty BitmapDrawable replaces the window background, so only the layout's own
		// backgrounds are drawn.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		view = LayoutInflater.from(context).inflate(
				R.layout.tip_headicon_dialog, null);
		dialog.setContentView(view);
		iv_head = (ImageView) dialog.findViewById(R.id.iv_head);
		if (headIcon != -1) {
			iv_head.setVisibility(View.VISIBLE);
			iv_head.setImageResource(headIcon);
		}
		tv_head = (TextView) dialog.findViewById(R.id.tv_head);
		// The title view is only made visible for a non-empty head, but the text is set either
		// way.
		if (!StringUtils.isEmpty(head)) {
			tv_head.setVisibility(View.VISIBLE);
		}
		// The title's compound drawables are read here so that case 3 can re-apply them with
		// intrinsic bounds.
		Drawable[] drawables = tv_head.getCompoundDrawables();
		tv_head.setText(head);

		tv_tip = (TextView) dialog.findViewById(R.id.tv_tip);
		tv_tip.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_tip.setText(text);

		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btn_left = (Button) dialog.findViewById(R.id.btn_left);
		Button btn_right = (Button) dialog.findViewById(R.id.btn_right);
		View tip_dialog_view = dialog.findViewById(R.id.tip_dialog_view);

		// Every button and the divider are hidden first, and each case shows only what it uses. A
		// length above three matches no case, so no button is shown and only dismiss can close the
		// dialog.
		btn_cancel.setVisibility(View.GONE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		tip_dialog_view.setVisibility(View.GONE);

		// With null or empty button texts, any listeners passed in are ignored and one dismissing
		// button is shown.
		if (buttonStrings == null) {
			justOneButton(btn_cancel);
		} else {
			switch (buttonStrings.length) {
			case 0:
				justOneButton(btn_cancel);
				break;
			case 1:
				btn_cancel.setVisibility(View.VISIBLE);
				// A null text in a one-element array falls back to the default label.
				if (buttonStrings[0] == null) {
					btn_cancel.setText("确定");
				} else {
					btn_cancel.setText(buttonStrings[0]);
				}
				tip_dialog_view.setVisibility(View.GONE);
				// For lengths one to three, onClickListeners needs at least as many entries as
				// buttonStrings, or the index throws ArrayIndexOutOfBoundsException.
				setListener(onClickListeners[0], btn_cancel);
				break;
			case 2:
				btn_left.setVisibility(View.VISIBLE);
				btn_right.setVisibility(View.VISIBLE);
				btn_left.setText(buttonStrings[0]);
				btn_right.setText(buttonStrings[1]);
				tip_dialog_view.setVisibility(View.VISIBLE);
				setListener(onClickListeners[0], btn_left);
				setListener(onClickListeners[1], btn_right);
				break;
			case 3:
				// 第一个监听器作用于标题，其余两个对应左右按钮
				btn_left.setVisibility(View.VISIBLE);
				btn_right.setVisibility(View.VISIBLE);
				tip_dialog_view.setVisibility(View.VISIBLE);
				tv_head.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
						drawables[1], drawables[2], drawables[3]);
				// In the three-button case, buttonStrings[0] is never shown, and the left and
				// right buttons take entries 1 and 2.
				btn_left.setText(buttonStrings[1]);
				btn_right.setText(buttonStrings[2]);
				setListener(onClickListeners[0], tv_head);
				setListener(onClickListeners[1], btn_left);
				setListener(onClickListeners[2], btn_right);
				break;
			default:
				break;
			}
		}
	}

	/** 只有一个button */
	private void justOneButton(Button btn_cancel) {
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText("确定");
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 设置点击事件 */
	private void setListener(OnClickListener onClickListener, TextView textView) {
		// A listener that is supplied replaces the dismiss behaviour entirely, so it must call
		// dismiss itself if the dialog should close.
		if (onClickListener == null) {
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else {
			textView.setOnClickListener(onClickListener);
		}
	}

	/** 设置内容 */
	public void setMessge(String head, String tip) {
		// Only the texts change, so a title hidden at construction stays hidden.
		tv_head.setText(head);
		tv_tip.setText(tip);
	}

	public void show() {
		if (dialog == null) {
			return;
		}
		// Show is skipped only when the context is an Activity that is finishing. Any other
		// context always shows the dialog.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			dialog.show();
		}
	}

	public void show(String head, String tip) {
		setMessge(head, tip);
		show();
	}

	public boolean isShow() {
		return dialog.isShowing();
	}

	public void hidehead() {
		tv_head.setVisibility(View.GONE);
	}

	/** 移除Dialog */
	public void dismiss() {
		// The null check covers the case where initView returned early because the context was
		// null.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
