package cn.ixmelia.phone.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Panels shown over an activity's screen (price details, notes, pickers): the layout is inflated
 * into the activity's content frame, hidden until showDialog (or setVisibility) shows it.
 */
public class DialogFactory {
	private final Context context;

	public DialogFactory(Context context) {
		this.context = context;
	}

	public View createView(int layoutId) {
		return createView(layoutId, false, false);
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
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		final View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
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
		parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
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
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
