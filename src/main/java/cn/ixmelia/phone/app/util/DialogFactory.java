package cn.ixmelia.phone.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * Panels shown over an activity's screen (price details, notes, pickers): the layout is added as a
 * window of the activity (the callers take it off with WindowManager.removeViewImmediate), hidden
 * until showDialog (or setVisibility) shows it.
 */
public class DialogFactory {
	private final Context context;

	public DialogFactory(Context context) {
		this.context = context;
	}

	public View createView(int layoutId) {
		return createView(layoutId, false, false);
	}

	public View createDialogView(int layoutId) {
		return createView(layoutId);
	}

	public View createView(int layoutId, boolean hideOnOutsideTouch) {
		return createView(layoutId, hideOnOutsideTouch, false);
	}

	/**
	 * @param hideOnOutsideTouch a tap on the panel's background (outside its content) hides it
	 * @param fullScreen         kept for the callers; the panel always fills the content frame
	 */
	public View createView(int layoutId, boolean hideOnOutsideTouch, boolean fullScreen) {
		Activity activity = (Activity) context;
		final View view = LayoutInflater.from(context).inflate(layoutId, null);
		view.setVisibility(View.GONE);
		view.setClickable(true);
		if (hideOnOutsideTouch) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideDialog(view);
				}
			});
		}
		activity.getWindowManager().addView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT));
		return view;
	}

	public void showDialog(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hideDialog(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/** Takes the panel off the screen. */
	public void dismiss(View view) {
		if (view != null && view.isAttachedToWindow()) {
			((Activity) context).getWindowManager().removeViewImmediate(view);
		}
	}
}
