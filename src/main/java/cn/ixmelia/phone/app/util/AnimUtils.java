package cn.ixmelia.phone.app.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Moves a tab indicator line.
 */
public class AnimUtils {
	/** Slides the view by the given deltas (pixels) and keeps it where it ends. */
	public static void translate(View view, float fromX, float toX, float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(200);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
